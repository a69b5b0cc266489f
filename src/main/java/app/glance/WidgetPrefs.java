package app.glance;

import app.prefs.EncryptedSharedPreferences;
import android.content.SharedPreferences;

import com.pelrara.android.common.ThreadGroupExecutor;

import kotlin.Unit;

import kotlin.jvm.internal.Intrinsics;

import app.crypto.AppCrypto;

/**
 * Utility for writing encrypted per-widget preferences.
 * <p>
 * Keys use the namespace "widgetPref_&lt;appWidgetId&gt;_&lt;key&gt;".
 */
public final class WidgetPrefs {
    public static final WidgetPrefs INSTANCE = new WidgetPrefs();

    private WidgetPrefs() {
    }
    /**
     * Builds the encrypted prefs key for a widget preference.
     */
    public final String prefKey(int appWidgetId, String key) {
        Intrinsics.checkNotNullParameter(key, "key");
        // For example, widget 12 with key "theme" gives "widgetPref_12_theme".
        return "widgetPref_" + appWidgetId + "_" + key;
    }
    /**
     * Persists a widget preference to encrypted prefs.
     *
     * @param appWidgetId widget ID
     * @param key preference key
     * @param value preference value, or null to remove
     * @param uuid id handed to the executor together with the write
     */
    public final void saveWidgetPref(int appWidgetId, String key, String value, String uuid) {
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(uuid, "uuid");
        // The write is queued on the executor group for uuid, so this returns before anything is
        // stored.
        ThreadGroupExecutor.instance.runInGroup(uuid, () -> savePref(appWidgetId, key, value));
    }

    private static final Unit savePref(int appWidgetId, String key, String value) {
        // Only writes while the crypto provider is ready
        if (AppCrypto.getInstance().isActive()) {
            SharedPreferences.Editor editor = EncryptedSharedPreferences.Companion.getInstance().edit();
            // Passing null as the value removes the key.
            editor.putString(INSTANCE.prefKey(appWidgetId, key), value);
            // apply commits in memory at once and writes to disk asynchronously.
            editor.apply();
        }
        return Unit.INSTANCE;
    }
}
