/*
 * Reads and writes a list preference's int, long and string values through the SharedPreferences
 * from LotusApplication.getSharedPreferences() rather than the preference's default store. Each
 * persist method looks up the stored value under the preference's key, commits synchronously only
 * when the new value differs, and returns true either way.
 */
package com.pelrara.android.common.ui.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.ListPreference;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.pelrara.android.common.LotusApplication;

public class EncryptedListPreference extends ListPreference {

    public EncryptedListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EncryptedListPreference(Context context) {
        super(context);
    }

    @Override
    protected int getPersistedInt(int defaultReturnValue) {
        return getSharedPreferences().getInt(getKey(), defaultReturnValue);
    }

    @Override
    protected long getPersistedLong(long defaultReturnValue) {
        return getSharedPreferences().getLong(getKey(), defaultReturnValue);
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
        // Example: persisting 2 with no entry reads ~2, which is -3, so 2 is committed; a second
        // call with 2 finds it stored and writes nothing.
        if (value != oldValue) {
            getSharedPreferences().edit().putInt(getKey(), value).commit();
        }
        return true;
    }

    @Override
    protected boolean persistLong(long value) {
        // The bitwise complement of value, used as the default, can never equal value, so an
        // absent key always leads to a write. Example: persisting 0L with no entry reads -1L and
        // commits 0L.
        long oldValue = getPersistedLong(~value);
        if (value != oldValue) {
            getSharedPreferences().edit().putLong(getKey(), value).commit();
        }
        return true;
    }

    @Override
    protected boolean persistString(String value) {
        // TextUtils.equals treats two nulls as equal, so persisting null over a missing entry
        // writes nothing.
        if (!TextUtils.equals(value, getPersistedString(null))) {
            getSharedPreferences().edit().putString(getKey(), value).commit();
        }
        return true;
    }
}
