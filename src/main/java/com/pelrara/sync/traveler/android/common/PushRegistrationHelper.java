/*
 * Decides whether Firebase Cloud Messaging push can be used and supplies the device token.
 * isPushReady checks three gates in order: server version and server push flags, Google Play
 * services, then the user's enableGCM preference. getRegistrationToken returns the token cached in
 * encrypted preferences under gcm.registration.id. When the token is missing, it starts an
 * asynchronous Firebase request that stores the token for a later call. The static mock flags let
 * isPlayServicesAvailable return a fixed answer without calling Play services.
 */
package com.pelrara.sync.traveler.android.common;

import app.prefs.EncryptedSharedPreferences;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;


import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.messaging.FirebaseMessaging;
import com.pelrara.android.common.logging.AppLogger;

import java.util.Objects;

public abstract class PushRegistrationHelper {

    /**
     * When true, isPlayServicesAvailable skips the real check and returns
     * mockPlayServicesAvailable.
     */
    static boolean mockPlayServicesEnabled = false;
    static boolean mockPlayServicesAvailable = false; // value for mocked API success vs failure

    public static boolean isPlayServicesAvailable(Context context) {
        if (mockPlayServicesEnabled) {
            Log.i("checkPlayServices", "mock value for play services is " + mockPlayServicesAvailable);
            return mockPlayServicesAvailable;
        }

        int errorCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        // The two error branches differ only in the log line; any non-SUCCESS code yields false.
        if (errorCode != ConnectionResult.SUCCESS) {
            if (GoogleApiAvailability.getInstance().isUserResolvableError(errorCode)) {
                Log.i("checkPlayServices", "An error has occurred.");
            } else {
                Log.i("checkPlayServices", "This device is not supported.");
            }
            return false;
        }

        return true;
    }

    /**
     * Return the FCM token if it exists, otherwise return null
     */
    public static String getRegistrationToken(Context context) {
        if (!isPushReady(context)) {
            return null;
        }

        String fcmRegistrationId = EncryptedSharedPreferences.Companion.getInstance().getString("gcm.registration.id", "");
        // A missing or empty token returns null now. The request below fills the preference
        // asynchronously, so only a later call can return the token.
        if (fcmRegistrationId == null || fcmRegistrationId.isEmpty()) {
            AppLogger.trace("FCM token is missing. Requesting it from Firebase, returning null for now");
            requestFcmToken();
            return null;
        }

        return fcmRegistrationId;
    }

    /**
     * Determines whether the service is ready to receive push.
     * 1) Google Play Services must be available
     * 2) Push must be enabled on the server for this user
     * 3) Push must be enabled on the client by the user
     */
    public static boolean isPushReady(final Context context) {
        final SharedPreferences prefs = EncryptedSharedPreferences.Companion.getInstance();
        if (!isServerPushEnabled(context)) {
            return false;
        } else if (!isPlayServicesAvailable(context)) {
            return false;
        } else if (!prefs.getBoolean("enableGCM", true)) {
            AppLogger.trace("FCM Disabled by user");
            return false;
        } else {
            return true;
        }
    }

    public static boolean isServerPushEnabled(final Context context) {
        final SharedPreferences prefs = EncryptedSharedPreferences.Companion.getInstance();
        // Servers below 901001 never count as push-enabled, whatever the flags say.
        if (Utilities.getServerVersion() < 901001L) {
            return false;
        } else {
            // Push is enabled if either stored flag holds anything other than "0". Absent keys
            // default to "0", so with neither key stored this reads as disabled.
            return !Objects.equals(prefs.getString("tsPushGCM", "0"), "0") ||
                   !Objects.equals(prefs.getString("tsPushFCM", "0"), "0");
        }
    }

    private static void requestFcmToken() {
        // A failed task or an empty token is only logged and nothing is stored, so the next
        // getRegistrationToken call issues a new request.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
                    if (!task.isSuccessful()) {
                        AppLogger.trace("FCM getInstanceId failed", task.getException());
                        return;
                    }

                    String token = task.getResult();

                    if (TextUtils.isEmpty(token)) {
                        AppLogger.trace("FCM Firebase APIs returned empty token - could not be recovered");
                    } else {
                        final SharedPreferences prefs = EncryptedSharedPreferences.Companion.getInstance();
                        // apply writes asynchronously, under the same key that
                        // getRegistrationToken reads.
                        prefs.edit().putString("gcm.registration.id", token).apply();
                        AppLogger.trace("Was able to recover the FCM token from Firebase and add to preferences");
                    }
                });
    }
}
