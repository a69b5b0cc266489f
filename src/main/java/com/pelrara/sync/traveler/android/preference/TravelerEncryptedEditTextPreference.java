package com.pelrara.sync.traveler.android.preference;

import app.prefs.EncryptedSharedPreferences;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.EditTextPreference;
import android.util.AttributeSet;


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
     * Writes go to the EncryptedSharedPreferences store instead of the preference's default file.
     * commit() is synchronous, and true is returned even if the commit fails.
     */
    @Override
    protected boolean persistString(String value) {
        SharedPreferences prefs = EncryptedSharedPreferences.Companion.getInstance();

        prefs.edit().putString(getKey(), value).commit();
        return true;
    }

    /**
     * Reads from the same store persistString writes to, so the two must stay paired. Returns
     * defaultReturnValue when the key is absent.
     */
    @Override
    protected String getPersistedString(String defaultReturnValue) {
        SharedPreferences prefs = EncryptedSharedPreferences.Companion.getInstance();
        return prefs.getString(getKey(), defaultReturnValue);
    }

}
