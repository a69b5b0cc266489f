/*
 * Keeps one password string under the "notes.password" key in the encrypted shared preferences,
 * reached through a single static instance. Store, read, Base64-encoded read and clear all use
 * that same key, and a separate "encryptpw" flag says whether a password is required.
 */
package com.pelrara.sync.syncml4j.authentication;

import android.annotation.SuppressLint;

import app.prefs.EncryptedSharedPreferences;

import base64.Base64Encoder;

public final class NotesPassword {
    public static final int $stable = 0;
    public static final NotesPassword INSTANCE;

    private NotesPassword() {
    }

    @SuppressLint({"ApplySharedPref"})
    public final void clearPassword() {
        // commit() writes synchronously, which is why the lint warning is suppressed.
        EncryptedSharedPreferences.Companion.getInstance().edit().remove("notes.password").commit();
    }

    public final boolean isPasswordRequired() {
        // Defaults to true when the flag was never stored.
        return EncryptedSharedPreferences.Companion.getInstance().getBoolean("encryptpw", true);
    }

    public final String retrieveEncodedPassword() {
        String password = this.retrievePassword();
        // Returns null instead of encoding when no password is stored.
        return password != null ? Base64Encoder.encode(password) : null;
    }

    public final String retrievePassword() {
        return EncryptedSharedPreferences.Companion.getInstance().getString("notes.password", (String)null);
    }

    @SuppressLint({"ApplySharedPref"})
    public final void storePassword(String password) {
        EncryptedSharedPreferences.Companion.getInstance().edit().putString("notes.password", password).commit();
    }

    static {
        NotesPassword instance = new NotesPassword();
        INSTANCE = instance;
    }
}
