/*
 * Sets the autocomplete threshold, the number of typed characters before suggestions appear, from
 * the stored "devPlookupMinLen" preference. The view's existing threshold is kept when that key is
 * absent.
 */
package com.pelrara.sync.traveler.android.common;

import app.prefs.EncryptedSharedPreferences;
import android.content.Context;
import android.util.AttributeSet;


import com.pelrara.android.common.ui.view.LotusAutoCompleteTextView;

public class AutoCompleteTextViewWithThresholdFromServer
        extends LotusAutoCompleteTextView {
    public AutoCompleteTextViewWithThresholdFromServer(
            Context context, AttributeSet attrs) {
        super(context, attrs);
        // Read only once, in the constructor, so a later change to the preference affects only
        // views created afterwards.
        setThreshold(readThreshold(context));
    }

    private int readThreshold(Context context) {
        return EncryptedSharedPreferences.Companion.getInstance().getInt("devPlookupMinLen", getThreshold());
    }
}
