package com.pelrara.sync.traveler.android.common;

import app.crypto.PasswordCrypto;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.pelrara.android.common.logging.AppLogger;

/**
 * Saves off the connection settings, so we can easily see if they change meaningfully.
 * Call {@link #load(Context, SharedPreferences)} to take a snapshot of the settings.
 * Later, if you need to see if the settings have changed, call {@link #hasChanged(Context, SharedPreferences)}
 */
public class ConnectionSettings {
    public String deviceId;
    public String username;
    public String password;
    public String serverUrl;
    public String servlet;
    public  int httpsPort;
    public String clientCertAlias;


    
    /**
     * Loads a snapshot of the active settings for connection into this object
     * @param preferences the preferences to read the settings from
     * @return true if the settings are all valid
     */
    public boolean load(final Context context, final SharedPreferences preferences) {
        boolean valid = true;
        
        // Invalidate our settings
        deviceId = "";
        serverUrl = "";
        username = "";
        password = "";
        servlet = "";
        httpsPort = 443;
        clientCertAlias = null;
        
        // Fields are reset before the try so that an exception part way through leaves blanks, not
        // values from an earlier snapshot, and load returns false.
        try {
            // Grab all the items we need
            deviceId = Utilities.getDeviceId(context);
            if (deviceId == null || deviceId.length() == 0) {
                AppLogger.trace("deviceId failed");
                valid = false;
            }
            serverUrl = preferences.getString("server.url", "");
            if (TextUtils.isEmpty(serverUrl)) {
                AppLogger.trace("server failed");
                valid = false;
            }
            username = preferences.getString("account.username", "");
            if (TextUtils.isEmpty(username)) {
                AppLogger.trace("userId failed");
                valid = false;
            }
            password = PasswordCrypto.getDecryptedPref(context, "account.password");
            // Only null fails here, so an empty decrypted password still counts as valid.
            if (password == null) {
                AppLogger.trace("password failed");
                valid = false;
            }
            // These defaults must stay the same as those in hasChanged, or a missing key would be
            // reported as a change.
            servlet = preferences.getString("server.servlet", "/traveler");
            httpsPort = preferences.getInt("server.https.port", 443);
            clientCertAlias = preferences.getString("ClientCert.Alias", null);
        } catch (Exception ex) {
            AppLogger.trace(ex);
            valid = false;
        }
        
        // The password is left out of this trace.
        AppLogger.trace("server=%s,servlet=%s,port=%d,userId=%s,deviceId=%s",
                serverUrl, servlet, httpsPort, username, deviceId);
        return valid;
    }
    
    /**
     * nulls and empty strings are treated the same
     * otherwise the provided strings must match
     * @return true if the values differ
     */
    private boolean differs(String ourValue, String currentValue) {
        // Null and "" compare equal: differs(null, "") is false, while differs("a", null) and
        // differs("", "b") are true.
        if (TextUtils.isEmpty(ourValue)) {
            return !TextUtils.isEmpty(currentValue);
        } else {
            return !ourValue.equals(currentValue);
        }
    }
    
    /**
     * Looks at the current settings and compares to the previous snapshot
     * @param newPrefs Last set of shared prefs loaded
     * @return true if any setting differs from the snapshot
     */
    public boolean hasChanged(Context context, SharedPreferences newPrefs) {
        // Returns at the first difference and never updates the snapshot; call load again to take
        // a new one.
        if (differs(deviceId, Utilities.getDeviceId(context))) {
            return true;
        }
        if (differs(serverUrl, newPrefs.getString("server.url", ""))) {
            return true;
        }
        if (differs(username, newPrefs.getString("account.username", ""))) {
            return true;
        }
        if (differs(password, PasswordCrypto.getDecryptedPref(context, "account.password"))) {
            return true;
        }
        if (differs(servlet, newPrefs.getString("server.servlet", "/traveler"))) {
            return true;
        }
        // The port is compared as a plain int, so any missing key reads as 443 on both sides.
        if (httpsPort != newPrefs.getInt("server.https.port", 443)) {
            return true;
        }
        if (differs(clientCertAlias, newPrefs.getString("ClientCert.Alias", null))) {
            return true;
        }        
        return false;
    }
}
