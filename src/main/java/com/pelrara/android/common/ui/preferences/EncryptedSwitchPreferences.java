/*
 * Directs a switch preference's boolean and string values to the SharedPreferences from
 * LotusApplication.getSharedPreferences(). Each persist method reads the stored value under the
 * preference's key first, commits only a changed value, and always returns true.
 */
package com.pelrara.android.common.ui.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.SwitchPreference;
import android.text.TextUtils;

import com.pelrara.android.common.LotusApplication;

public class EncryptedSwitchPreferences extends SwitchPreference {

    /**
     * The constructor is protected, so instances come only from this package or from subclasses.
     */
    protected EncryptedSwitchPreferences(Context context) {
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
        // Always persist/notify the first time; don't assume the field's default of false.
        boolean oldValue = getPersistedBoolean(!value);
        // Example: switching on with no entry reads the default false, so true is committed;
        // switching on again reads true and writes nothing.
        if (value != oldValue) {
            getSharedPreferences().edit().putBoolean(getKey(), value).commit();
        }
        return true;
    }

    @Override
    protected boolean persistString(String value) {
        // With null as the default, an absent key and a null value compare equal under
        // TextUtils.equals, so nothing is written.
        if (!TextUtils.equals(value, getPersistedString(null))) {
            getSharedPreferences().edit().putString(getKey(), value).commit();
        }
        return true;
    }
}
