package com.pelrara.sync.notes.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.annotation.NonNull;

import app.crypto.AppCrypto;
import app.prefs.EncryptedSharedPreferences;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.client.SyncManager;
import com.pelrara.sync.traveler.TravelerResourceIds;

/**
 * Shows a message to the user indicating whether the out of office setting has been turned on or off.
 * This is called after a config post to traveler has the info for the new OOO state.
 * See also {@link com.pelrara.sync.traveler.TravelerResourceIds#ooo_state_off}
 * Also see {@link com.pelrara.sync.traveler.TravelerResourceIds#ooo_state_on}
 */
public final class OutOfOfficeNotifier implements SyncManager.ConfigPostListener {
    /**
     * Shows a toast indicating the new Out of Office state and clears the state-changed flag.
     */
    private static void showOooStateToast(@NonNull final EncryptedSharedPreferences preferences) {
        // This runs on the main thread through the post in onConfigPosted, so sentOOOState is read
        // when the toast shows, not when it was posted.
        Context appContext = LoggableApplication.Companion.getContext();
        String message;
        if (preferences.getBoolean("sentOOOState", false)) {
            message = appContext.getString(TravelerResourceIds.ooo_state_on);
        } else {
            message = appContext.getString(TravelerResourceIds.ooo_state_off);
        }

        Toast.makeText(appContext, message, Toast.LENGTH_LONG).show();

        // Clearing the flag after the toast gives one toast per state change; later config posts
        // show nothing until the flag is set again.
        preferences.edit().putBoolean("OOOStateChanged", false).apply();
    }

    @Override
    public void onConfigPosted() {
        AppCrypto crypto = AppCrypto.getInstance();

        // Encrypted preferences are read only once AppCrypto is active; if it is not, nothing is
        // shown and OOOStateChanged stays set for a later post.
        if (!crypto.isActive()) {
            AppLogger.Companion.traceMessage(
                    "AppCrypto not initialized, returning without accessing the preference value.");
            return;
        }
        final EncryptedSharedPreferences preferences = EncryptedSharedPreferences.Companion.getInstance();
        if (preferences.getBoolean("OOOStateChanged", false)) {
            // Toast needs a Looper thread, so posting to the main looper works whatever thread
            // delivers the config post.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(() -> showOooStateToast(preferences));
        }
    }
}
