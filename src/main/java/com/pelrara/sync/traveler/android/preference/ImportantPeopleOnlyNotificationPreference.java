/*
 * A check-box text preference row that is hidden when Util.serverSupportsFavorites reports no
 * support, and shown otherwise.
 */
package com.pelrara.sync.traveler.android.preference;

import android.content.Context;
import android.util.AttributeSet;

import com.pelrara.sync.client.Util;

/**
 * Hidden unless the server supports favorites.
 */
public class ImportantPeopleOnlyNotificationPreference extends HideableCheckBoxTextPreference {

    public ImportantPeopleOnlyNotificationPreference(Context context) {
        super(context);
    }

    public ImportantPeopleOnlyNotificationPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImportantPeopleOnlyNotificationPreference(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
    }

    @Override
    boolean isHidden() {
        // Evaluated on every bind of the row, so the row follows the current answer each time the
        // list redraws it.
        return !Util.serverSupportsFavorites();
    }
}
