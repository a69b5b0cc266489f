/*
 * Encrypted preference store for the app that also reads values written by older versions. get
 * keeps one shared instance under a lock on EncryptedPreferences.class, built by newInstance with
 * this app's unencrypted keys and suffixes. getString decrypts old-list keys that still carry the
 * {enc} header and rewrites a boolean tsMailEncrypt as a string. migratePreference converts old
 * values to their current types as they are carried over. The two static helpers read
 * server-supplied values and fall back to a default when the key is absent.
 */
package com.pelrara.sync.traveler.android.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.android.common.storage.preferences.EncryptedPreferences;
import com.pelrara.android.common.storage.secret.SecretManager;
import com.pelrara.sync.notes.common.LoggableApplication;

import java.util.Arrays;
import java.util.List;

@SuppressLint("NewApi")
public class TravelerSharedPreferences extends EncryptedPreferences  {
    public static final String PREFERENCE_DISABLED = "0";
    public static final String PREFERENCE_ENABLED = "1";
    public static final String OLD_ENCRYPTED_VALUE_HEADER = "{enc}";
    /**
     * Filled lazily by getOldEncryptedPrefs from Preferences.ENCRYPTED_STRING_PREFERENCES, so it
     * must be read through that method rather than directly.
     */
    List oldEncryptedPrefs;

    /**
     * A null context falls back to the application context. The lock is the base class, so a
     * rebuild here cannot interleave with other code that also locks EncryptedPreferences.class.
     */
    public static SharedPreferences get(Context context) {
        if (context == null) {
            context = LoggableApplication.getContext();
        }

        synchronized(EncryptedPreferences.class) {
            // The shared instance is replaced only when checkCurrentInstance rejects it for this
            // context; otherwise the existing one is set up and returned.
            if (!checkCurrentInstance(context)) {
                instance = newInstance(context);
            }

            return setupInstance(context);
        }
    }

    private List getOldEncryptedPrefs() {
        if (this.oldEncryptedPrefs == null) {
            this.oldEncryptedPrefs = Arrays.asList(Preferences.ENCRYPTED_STRING_PREFERENCES);
        }

        return this.oldEncryptedPrefs;
    }

    protected static EncryptedPreferences newInstance(Context context) {
        EncryptedPreferences prefs = new TravelerSharedPreferences(context);
        // Keys in these lists and keys ending in these suffixes are registered on the fresh
        // instance before any caller can read through it.
        prefs.getUnEncryptedPreferences().addAll(Arrays.asList(Preferences.UNENCRYPTED_PREFERENCES));
        prefs.getUnEncryptedPreferenceSuffixes().addAll(Arrays.asList(Preferences.UNENCRYPTED_PREFERENCE_SUFFIXES));
        return prefs;
    }

    /**
     * Capabilities are stored as strings. A stored "1" gives true, while "0" or any other string
     * gives false. An absent key returns defValue.
     */
    public static boolean serverCapability(SharedPreferences prefs, String key, boolean defValue) {
        if (!prefs.contains(key)) {
            return defValue;
        } else {
            String val = prefs.getString(key, "0");
            return val.equals("1");
        }
    }

    /**
     * An absent key returns defValue, so a caller's default applies even if the stored type would
     * differ.
     */
    public static int maxEmailSizeAllowed(SharedPreferences prefs, String key, int defValue) {
        if (!prefs.contains(key)) {
            return defValue;
        } else {
            int val = prefs.getInt(key, defValue);
            return val;
        }
    }

    public TravelerSharedPreferences(Context context) {
        super(context);
    }

    public TravelerSharedPreferences(Context context, SharedPreferences prefs) {
        super(context, prefs);
    }

    /**
     * Public entry to the base class's waitForNotifies with the same timeout.
     */
    public void waitForAllNotifies(long timeout) {
        this.waitForNotifies(timeout);
    }

    @Override
    public String getString(String key, String defValue) {
        String value;
        // Decryption applies only to keys on the old encrypted list that actually exist in the
        // underlying store.
        if (this.getOldEncryptedPrefs().contains(key) && this.realPrefs.contains(key)) {
            if (this.isEncryptionAvailable()) {
                value = super.getString(key, defValue);
                // The header is five characters long, so a value like "{enc}abc" passes "abc" to
                // the decryptor. A value without the header is returned as stored.
                return value != null && value.startsWith("{enc}") ? SecretManager.getInstance().decrypt(value.substring(5), true) : super.getString(key, defValue);
            } else {
                // Without the secret, the stored value cannot be read, so the caller's default is
                // returned instead.
                AppLogger.trace("WARNING::: returning default value of %s for property %s because we don't have the secret", defValue, key);
                return defValue;
            }
        } else {
            // Only tsMailEncrypt is probed here. A ClassCastException on the string read means the
            // stored value is a boolean.
            if (key.equals("tsMailEncrypt")) {
                try {
                    value = super.getString(key, defValue);
                } catch (ClassCastException e) {
                    // The value was stored as a boolean by older versions; rewrite it as a string
                    value = this.getBoolean(key, defValue.equals("1")) ? "1" : "0";
                    SharedPreferences.Editor editor = this.edit();
                    this.replacePreferenceKeyValue(editor, editor, key, value);
                    editor.commit();
                }
            }

            // Both the plain path and the probed tsMailEncrypt path end with this read.
            return super.getString(key, defValue);
        }
    }

    @Override
    protected void migratePreference(SharedPreferences.Editor realPrefsEditor, SharedPreferences.Editor prefsEditor, String key, Object valueObj) {
        // A null key is logged and skipped, so nothing is written for it.
        if (key == null) {
            AppLogger.trace("key is null");
            return;
        } else if (this.getOldEncryptedPrefs().contains(key) && valueObj instanceof String && valueObj != null) {
            String value = (String)valueObj;
            // An old encrypted value is stored decrypted only when the secret is available.
            // Otherwise it falls through to the conversions below unchanged.
            if (value.startsWith("{enc}") && this.isEncryptionAvailable()) {
                this.replacePreferenceKeyValue(realPrefsEditor, prefsEditor, key, SecretManager.getInstance().decrypt(value.substring(5), true));
                return;
            }
        }

        // Older string forms are converted to their current types. For example, devPAllowRoaming
        // "2" becomes Integer 2. A non-numeric string throws NumberFormatException out of this
        // method.
        if (key.equals("devPAllowRoaming") && valueObj instanceof String) {
            this.replacePreferenceKeyValue(realPrefsEditor, prefsEditor, key, Integer.valueOf((String)valueObj));
        } else if (key.equals("tsMailEncrypt") && valueObj instanceof Boolean) {
            this.replacePreferenceKeyValue(realPrefsEditor, prefsEditor, key, (Boolean)valueObj ? "1" : "0");
        } else if (key.equals("devPmamRequired") && valueObj instanceof String) {
            // Any nonzero number becomes true, so "0" gives false and "3" gives true.
            this.replacePreferenceKeyValue(realPrefsEditor, prefsEditor, key, Integer.parseInt((String)valueObj) != 0);
        } else if (key.equals("devPoooAvailable") && valueObj instanceof String) {
            this.replacePreferenceKeyValue(realPrefsEditor, prefsEditor, key, Integer.valueOf((String)valueObj));
        } else {
            // Every other key is copied across with its value unchanged.
            this.replacePreferenceKeyValue(realPrefsEditor, prefsEditor, key, valueObj);
        }
    }
}
