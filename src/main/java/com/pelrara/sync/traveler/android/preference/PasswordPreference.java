/*
 * An edit-text preference whose shown value is the current secret held by AppCrypto. Saving it
 * changes that secret and stores the value from PasswordCrypto.getEncryptedPassword() in
 * EncryptedSharedPreferences.
 */
package com.pelrara.sync.traveler.android.preference;

import app.crypto.AppCrypto;
import app.crypto.CryptoException;
import app.crypto.PasswordCrypto;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;

import app.prefs.EncryptedSharedPreferences;

import com.pelrara.android.common.ui.preferences.EncryptedEditTextPreference;

public class PasswordPreference extends EncryptedEditTextPreference
{

    public PasswordPreference(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public PasswordPreference(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public PasswordPreference(Context context)
    {
        super(context);
    }

    @Override
    protected String getPersistedString(String defaultReturnValue)
    {
        // The stored preference and defaultReturnValue are both ignored; a CryptoException yields
        // the empty string.
        String res = "";
        try {
            res = AppCrypto.getInstance().getSecret();
        } catch (CryptoException e) {
            // don't throw an exception
        }
        return res;
    }

    @Override
    public SharedPreferences getSharedPreferences() {
        return EncryptedSharedPreferences.Companion.getInstance();
    }

    @Override
    protected boolean persistString(String value) {
        boolean result = false;
        // Null or empty input stores an empty string and leaves the secret untouched.
        if(value == null || value.length() == 0) {
            result = super.persistString("");
        } else {
            // Re-entering the current secret returns true without writing anything.
            if (AppCrypto.getInstance().isInitialized() && value.equals(AppCrypto.getInstance().getSecret())) {
                result = true;
            } else {
                try {
                    // If changeSecret throws, nothing is persisted and false is returned.
                    AppCrypto.getInstance().changeSecret(value);
                    result = super.persistString(PasswordCrypto.getEncryptedPassword());
                } catch (CryptoException e) {
                    
                }
            }
        }
        
        return result;
    }

}
