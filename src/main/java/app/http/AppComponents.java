package app.http;

import app.prefs.EncryptedSharedPreferences;

/**
 * Trust policy for untrusted server certificates. "RejectUntrustedCerts" is derived from the
 * server and MDM settings (see PreferenceChangeHandler); the value is read once and kept until
 * reset.
 */
public final class AppComponents {
    public static final AppComponents INSTANCE = new AppComponents();
    private Boolean rejectAll;

    private AppComponents() {
    }

    public synchronized boolean isRejectAll() {
        if (rejectAll == null) {
            rejectAll = EncryptedSharedPreferences.Companion.getInstance().getBoolean("RejectUntrustedCerts", false);
        }
        return rejectAll;
    }

    /** No setting accepts every untrusted certificate without asking. */
    public boolean isAcceptAll() {
        return false;
    }

    public synchronized void reset() {
        rejectAll = null;
    }
}
