/*
 * Stores an edit text preference's string and int values in the SharedPreferences from
 * LotusApplication.getSharedPreferences() rather than the default store. Each persist method reads
 * the current entry under the preference's key, commits synchronously only when the new value
 * differs, then reports true.
 */
package com.pelrara.android.common.ui.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.EditTextPreference;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.pelrara.android.common.LotusApplication;

public class EncryptedEditTextPreference extends EditTextPreference {
    public EncryptedEditTextPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public EncryptedEditTextPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EncryptedEditTextPreference(Context context) {
        super(context);
    }

    @Override
    protected int getPersistedInt(int defaultReturnValue) {
        return getSharedPreferences().getInt(getKey(), defaultReturnValue);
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
    protected boolean persistInt(int value) {
        // Always persist the first time; the complement never equals the new value.
        int oldValue = getPersistedInt(~value);
        // Example: persisting 5 with no entry reads the default ~5, which is -6, so 5 is
        // committed; persisting 5 again reads 5 and skips the write.
        if (value != oldValue) {
            getSharedPreferences().edit().putInt(getKey(), value).commit();
        }
        return true;
    }

    @Override
    protected boolean persistString(String value) {
        // A missing entry reads as null here, so an absent key and a null value compare equal and
        // nothing is written.
        if (!TextUtils.equals(value, getPersistedString(null))) {
            getSharedPreferences().edit().putString(getKey(), value).commit();
        }
        return true;
    }
}
