/*
 * Routes a check box preference's reads and writes to the SharedPreferences returned by
 * LotusApplication.getSharedPreferences() instead of the preference's default store. The persisted
 * getters read the preference's key from that store. The persist methods compare the new value
 * with the stored one first and write with a synchronous commit only when they differ.
 */
package com.pelrara.android.common.ui.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.pelrara.android.common.LotusApplication;

public class EncryptedCheckBoxPreference extends CheckBoxPreference {
    public EncryptedCheckBoxPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public EncryptedCheckBoxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EncryptedCheckBoxPreference(Context context) {
        super(context);
    }

    @Override
    protected boolean getPersistedBoolean(boolean defaultReturnValue) {
        return getSharedPreferences().getBoolean(getKey(), defaultReturnValue);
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
    protected boolean persistBoolean(boolean value) {
        // When shouldPersist() is false, nothing is read or written and false is returned, so the
        // caller knows the value was not saved.
        if (shouldPersist()) {
            // Always persist/notify the first time; don't assume the field's default of false.
            boolean oldValue = getPersistedBoolean(!value);
            // Example: storing true with no entry reads the default false, so they differ and true
            // is committed; storing true again reads true and skips the write.
            if (value != oldValue) {
                getSharedPreferences().edit().putBoolean(getKey(), value).commit();
            }
            return true;
        }
        return false;
    }

    @Override
    protected boolean persistString(String value) {
        if (shouldPersist()) {
            // A missing entry reads as null, and TextUtils.equals treats two nulls as equal, so
            // persisting null over an absent key writes nothing.
            if (!TextUtils.equals(value, getPersistedString(null))) {
                getSharedPreferences().edit().putString(getKey(), value).commit();
            }
            return true;
        }
        return false;
    }
}
