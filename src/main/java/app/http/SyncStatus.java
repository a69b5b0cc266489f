package app.http;

import android.content.SharedPreferences;

/**
 * The authentication state of the last server request, kept in the settings: 0 is fine, a
 * nonzero value means the server asked for authentication (2 after a failed one).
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
