/*
 * Holds a ringtone preference's chosen value as a string in the SharedPreferences from
 * LotusApplication.getSharedPreferences(), keyed by the preference's key.
 */
package com.pelrara.android.common.ui.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.RingtonePreference;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.pelrara.android.common.LotusApplication;

public class EncryptedRingtonePreference extends RingtonePreference {
    public EncryptedRingtonePreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public EncryptedRingtonePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EncryptedRingtonePreference(Context context) {
        super(context);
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
        // A missing entry reads as null, so persisting null over an absent key writes nothing.
        // Otherwise the string is committed synchronously only when it differs from the stored
        // one, and true is returned either way.
        if (!TextUtils.equals(value, getPersistedString(null))) {
            getSharedPreferences().edit().putString(getKey(), value).commit();
        }
        return true;
    }
}
