package com.pelrara.sync.traveler.android.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.EditTextPreference;
import android.util.AttributeSet;

import com.pelrara.sync.traveler.android.common.TravelerSharedPreferences;

/**
 * Edit text preference whose value is stored in the Traveler shared preferences.
 */
public class TravelerEncryptedEditTextPreference extends EditTextPreference {

    public TravelerEncryptedEditTextPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TravelerEncryptedEditTextPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TravelerEncryptedEditTextPreference(Context context) {
        super(context);
    }

    /**
     * Writes go to the TravelerSharedPreferences store instead of the preference's default file.
     * commit() is synchronous, and true is returned even if the commit fails.
     */
    @Override
    protected boolean persistString(String value) {
        SharedPreferences prefs = TravelerSharedPreferences.get(getContext());

        prefs.edit().putString(getKey(), value).commit();
        return true;
    }

    /**
     * Reads from the same store persistString writes to, so the two must stay paired. Returns
     * defaultReturnValue when the key is absent.
     */
    @Override
    protected String getPersistedString(String defaultReturnValue) {
        SharedPreferences prefs = TravelerSharedPreferences.get(getContext());
        return prefs.getString(getKey(), defaultReturnValue);
    }

}
