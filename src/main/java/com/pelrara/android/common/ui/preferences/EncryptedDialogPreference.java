/*
 * Keeps a dialog preference's string value in the SharedPreferences from
 * LotusApplication.getSharedPreferences(), reading it under the preference's key.
 */
package com.pelrara.android.common.ui.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.DialogPreference;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.pelrara.android.common.LotusApplication;

public class EncryptedDialogPreference extends DialogPreference {

    public EncryptedDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected String getPersistedString(String defaultReturnValue) {
        return getSharedPreferences().getString(getKey(), defaultReturnValue);
    }

    @Override
    public SharedPreferences getSharedPreferences() {
        return LotusApplication.getSharedPreferences();
    }

    @Override
    protected boolean persistString(String value) {
        // Passing null as the default makes a missing entry read as null, so a null value writes
        // nothing and any non-null value is committed. True is returned whether or not a write
        // happened.
        if (!TextUtils.equals(value, getPersistedString(null))) {
            getSharedPreferences().edit().putString(getKey(), value).commit();
        }
        return true;
    }
}
