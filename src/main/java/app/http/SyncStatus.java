package app.http;

import android.content.SharedPreferences;

/**
 * The authentication state, kept in the settings: 0 is fine; 1 means the server refused the
 * credentials (an AppState locked out), 2 that a request was held back by a lockout.
 */
public final class SyncStatus {
    public static final SyncStatus INSTANCE = new SyncStatus();
    private static final String KEY = "com.pelrara.android.common.HttpClient.sync_status";

    private SyncStatus() {
    }

    public static int getStatus(SharedPreferences prefs) {
        return prefs.getInt(KEY, 0);
    }

    public static void setStatus(SharedPreferences prefs, int status) {
        prefs.edit().putInt(KEY, status).apply();
    }
}
