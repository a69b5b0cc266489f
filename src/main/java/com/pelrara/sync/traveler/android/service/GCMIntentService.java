package com.pelrara.sync.traveler.android.service;

import app.prefs.EncryptedSharedPreferences;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.pelrara.android.common.logging.AppLogger;
import app.crypto.AppCrypto;
import app.crypto.AppCrypto.State;
import app.crypto.AppCrypto.StateListener;
import com.pelrara.sync.traveler.android.common.Utilities;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class GCMIntentService extends IntentService {
    // if true, instead of using the system API, isPlayServicesAvailable returns the static boolean
    // mockPlayServicesAvailable; used for tests that don't need play services
    static boolean useMockPlayServices;
    static boolean mockPlayServicesAvailable;
    private static String errorAccountMissing = "ACCOUNT_MISSING";
    private static String errorTooManyRegistrations = "TOO_MANY_REGISTRATIONS";
    private static String errorServiceNotAvailable = "SERVICE_NOT_AVAILABLE";

    static long MAX_RETRY_DELAY = (1000 * 60 * 60 * 24);
    static final long RETRY_DELAY = 1000 * 60 * 2; // start at 2 minutes
    static long retryDelay = RETRY_DELAY;
    private static GoogleCloudMessaging gcmClient;

    public GCMIntentService() {
        super("GCMIntentService");
        useMockPlayServices = false;
        mockPlayServicesAvailable = false;
    }

    /**
     * Clears the stored registration id from storage.
     * 
     * @param context
     *            - context
     */
    private static void clearStoredRegistrationId(Context context) {
        storeRegistrationId(context, null);
    }

    private static String getProjectId(Context context) {
        SharedPreferences preferences = EncryptedSharedPreferences.Companion.getInstance();
        return preferences.getString("tsPushGCMProjectID", "YOUR_GCM_PROJECT_ID");
    }
    
    /**
     * Reads the stored registration ID; returns null if GCM is disabled, none is stored, or the app version changed
     * since it was stored.
     * 
     * @param context
     *            the app's context.
     * @return the registration ID or null if there is no valid existing registration ID.
     */
    public static String getRegistrationId(Context context) {
        if (!isGCMEnabled(context)) {
            return null;
        } else {
            String registrationId = "";
            SharedPreferences preferences = EncryptedSharedPreferences.Companion.getInstance();
            registrationId = preferences.getString("gcm.registration.id", "");
            if (registrationId.isEmpty()) {
                if (AppLogger.isLoggable(AppLogger.TRACE)) {
                    AppLogger.zIMPLtrace("com.pelrara.sync.traveler.android.service", "GCMIntentService",
                            "getRegistrationId", 92, "Registration not found.");
                }
                return null;
            } else {
                // If storedVersion is not same as currentVersion, then registration Id is not found.
                int registeredVersion = preferences.getInt("appVersion", Integer.MIN_VALUE);
                int currentVersion = getAppVersion(context);
                if (registeredVersion != currentVersion) {
                    // store the new version for the next getRegistration check, force the null
                    // return for this check
                    storeAppVersion(context, currentVersion);
                    return null;
                }
            }
            return registrationId;
        }
    }

    /**
     * @param context
     *            the calling context for acquiring package information
     * @return the app's versionCode from the manifest.
     */
    private static int getAppVersion(Context context) {
        try {
            if (AppLogger.isLoggable(AppLogger.TRACE)) {
                AppLogger.zIMPLtrace("com.pelrara.sync.traveler.android.service", "GCMIntentService", "getAppVersion",
                        113, "App version changed.");
            }
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // should never happen
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * Stores the app version in preferences with this we can tell if we need to register for GCM ID
     * 
     * @param context
     *            - the context
     * @param appVersion
     *            - the app version
     */
    private static void storeAppVersion(Context context, int appVersion) {
        if (appVersion == Integer.MIN_VALUE) {
            EncryptedSharedPreferences.Companion.getInstance().edit().remove("appVersion").commit();
        } else {
            EncryptedSharedPreferences.Companion.getInstance().edit().putInt("appVersion", appVersion).commit();
        }
    }

    /**
     * checks to see if GCM is enabled. Depends on if the server supports it and if the user has enabled it in settings
     * 
     * @param context
     *            the calling context for reading if GCM is enabled in the settings for the account
     * @return true if GCM is enabled, false otherwise.
     */
    public static boolean isGCMEnabled(Context context) {
        SharedPreferences preferences = EncryptedSharedPreferences.Companion.getInstance();
        // GCM disabled if server not supporting it
        if (!isServerSupportingGCM(context)) {
            return false;
        }
        // GCM disabled if play services are not available on device
        if (!isPlayServicesAvailable(context)) {
            return false;
        }
        // GCM is disable by user if setting is false. Default is true
        if (!preferences.getBoolean("enableGCM", true)) {
            if (AppLogger.isLoggable(AppLogger.TRACE)) {
                AppLogger.zIMPLtrace("com.pelrara.sync.traveler.android.service", "GCMIntentService", "isGCMEnabled",
                        141, "GCM Disabled by user");
            }
            return false;
        }
        return true;
    }

    /**
     * Checks to see if the basic requirements for GCM are met. Google Play Services APK must be installed on device.
     * Google play services is a resource "common" to many android application from google
     * 
     * @param context
     *            - the context
     * @return true if the preconditions are satisfied, false otherwise
     */
    private static boolean isPlayServicesAvailable(Context context) {
        // check for the google play services apk
        if (useMockPlayServices) {
            Log.i("GCMIntentService", "mock value for play services is " + mockPlayServicesAvailable);
            return mockPlayServicesAvailable;
        } else {
            int servicesState = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
            // services not available?
            if (servicesState != ConnectionResult.SUCCESS) {
                if (GooglePlayServicesUtil.isUserRecoverableError(servicesState)) {
                    Log.i("GCMIntentService", "An error has occurred.");
                } else {
                    Log.i("GCMIntentService", "This device is not supported.");
                }
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * checks to see if the server in use supports GCM both the traveler version and the PUSH/GCM pref have to be valid
     * to be supported
     * 
     * @param context
     *            - used to determine if GCM supported
     * @return true if GCM is supported false otherwise.
     */
    public static boolean isServerSupportingGCM(Context context) {
        SharedPreferences preferences = EncryptedSharedPreferences.Companion.getInstance();

        return (Utilities.getServerVersion(context) >= 901001L)
                && (preferences.getString("tsPushGCM", "0").equals("1"));

    }

    /**
     * Registers the device, or unregisters it if it has a stored registration id.
     * 
     * @param context
     *            - the context
     * @param registered
     *            - true to register, false to unregister
     */

    public static void updateRegistration(Context context, boolean registered) {
        if (registered) {
            registerDevice(context);
        } else {
            if (getRegistrationId(context) != null) {
                unregisterDevice(context);
                storeRegistrationId(context, null);
            }
        }
    }

    /**
     * Stores the registration id in the application's {@code SharedPreferences}, or removes it if null.
     * 
     * @param context
     *            application's context.
     * @param registrationId
     *            registration ID
     */
    public static void storeRegistrationId(Context context, String registrationId) {
        if (registrationId == null) {
            EncryptedSharedPreferences.Companion.getInstance().edit().remove("gcm.registration.id").commit();
        } else {
            EncryptedSharedPreferences.Companion.getInstance().edit().putString("gcm.registration.id", registrationId).commit();
        }
    };

    /**
     * Registers this handset/app with the gcm server using the configured project ID.
     * 
     * @param context
     *            - the context
     */
    public static void registerDevice(final Context context) {
        if (isPlayServicesAvailable(context)) {
            // Run this in the background as it performs network
            // operations; we do not want to block the UI.
            new AsyncTask<Void, Void, String>() {
                // Background task contacting GCM to register the application
                @Override
                protected String doInBackground(Void... params) {
                    String message;
                    try {
                        if (gcmClient == null) {
                            gcmClient = GoogleCloudMessaging.getInstance(context);
                        }
                        String registrationId = gcmClient.register(getProjectId(context));
                        message = "Device registered, registration ID=" + registrationId;
                        storeRegistrationId(context, registrationId);
                    } catch (IOException ex) {
                        message = "Error :" + ex.getMessage();
                    }
                    return message;
                }

                // On completion, of doInBackground, the system calls this
                // method.
                @Override
                protected void onPostExecute(String msg) {
                    super.onPostExecute(msg);
                    if (AppLogger.isLoggable(AppLogger.TRACE)) {
                        AppLogger.zIMPLtrace("com.pelrara.sync.traveler.android.service", "GCMIntentService",
                                "onPostExecute", 235, msg);
                    }
                }

            }.execute(null, null, null);
        }
    }

    /**
     * Unregisters this handset/app from the GCM server.
     * 
     * @param context
     *            - the context
     */
    public static void unregisterDevice(final Context context) {
        new AsyncTask<Void, Void, String>() {
            // Background task contacting GCM to unregister the application
            @Override
            protected String doInBackground(Void... params) {
                String message;
                try {
                    if (gcmClient == null) {
                        gcmClient = GoogleCloudMessaging.getInstance(context);
                    }
                    gcmClient.unregister();
                    gcmClient = null;
                    clearStoredRegistrationId(context);
                    message = "Device Unregistered";
                } catch (IOException ex) {
                    message = "Error :" + ex.getMessage();
                }
                return message;
            }

            // On completion, of doInBackground, the system calls this method.
            @Override
            protected void onPostExecute(String msg) {
                super.onPostExecute(msg);
                if (AppLogger.isLoggable(AppLogger.TRACE)) {
                    AppLogger.zIMPLtrace("com.pelrara.sync.traveler.android.service", "GCMIntentService",
                            "onPostExecute", 266, msg);
                }
            }
        }.execute(null, null, null);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // if we have no message
        if (intent == null) {
            return;
        }
        // we have no action
        if (intent.getAction() == null) {
            return;
        }

        // If app crypto is not yet initialized we need defer processing
        // until it is initialized, else just process it.
        if (!AppCrypto.getInstance().isInitialized()) {
            if (AppLogger.isLoggable(AppLogger.TRACE)) {
                AppLogger.zIMPLtrace("com.pelrara.sync.traveler.android.service", "GCMIntentService",
                        "onHandleIntent", 278,
                        "AppCrypto not initialized yet, registering a state listener to wait for it");
            }
            AppCrypto.getInstance().addListener(new StateListener() {
                @Override
                public void onStateChange(State newState, State oldState) {
                    if (newState == State.ACTIVE) {
                        AppCrypto.getInstance().removeListener(this);
                        if (AppLogger.isLoggable(AppLogger.TRACE)) {
                            AppLogger.zIMPLtrace("com.pelrara.sync.traveler.android.service", "GCMIntentService",
                                    "onStateChange", 283,
                                    "AppCrypto initialized calling onHandleIntentAppCryptoInitialized");
                        }
                        dispatchIntent(intent);
                    }
                }
            });
        } else {
            if (AppLogger.isLoggable(AppLogger.TRACE)) {
                AppLogger.zIMPLtrace("com.pelrara.sync.traveler.android.service", "GCMIntentService",
                        "onHandleIntent", 289,
                        "AppCrypto was already initialized calling onHandleIntentAppCryptoInitialized");
            }
            dispatchIntent(intent);
        }
    }

    private void dispatchIntent(Intent intent) {
        // Extract the message
        String action = intent.getAction();
        if (action.equalsIgnoreCase("com.google.android.c2dm.intent.REGISTRATION")) {
            handleRegistration(intent);
        } else if (action.equals("com.google.android.c2dm.intent.RECEIVE")) {
            handleMessage(intent);
        }

        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GCMReceiver.completeWakefulIntent(intent);
    }

    /**
     * Handles the result of registration with the GCM server.
     * 
     * @param intent
     *            - the intent, the reply of the REGISTER action.
     */
    private void handleRegistration(Intent intent) {
        String registrationId = intent.getStringExtra("registration_id");
        if (AppLogger.isLoggable(AppLogger.TRACE)) {
            AppLogger.zIMPLtrace("com.pelrara.sync.traveler.android.service", "GCMIntentService", "handleRegistration",
                    308, "Registration Id is %s", registrationId);
        }

        String error = intent.getStringExtra("error");
        if (AppLogger.isLoggable(AppLogger.TRACE)) {
            AppLogger.zIMPLtrace("com.pelrara.sync.traveler.android.service", "GCMIntentService", "handleRegistration",
                    310, "Error  is %s", error);
        }

        String unregistered = intent.getStringExtra("unregistered");
        if (AppLogger.isLoggable(AppLogger.TRACE)) {
            AppLogger.zIMPLtrace("com.pelrara.sync.traveler.android.service", "GCMIntentService", "handleRegistration",
                    312, "Unregistered is %s", unregistered);
        }

        // registration succeeded
        if (registrationId != null) {
            if (!registrationId.equals(getRegistrationId(this))) {
                if (AppLogger.isLoggable(AppLogger.TRACE)) {
                    AppLogger.zIMPLtrace("com.pelrara.sync.traveler.android.service", "GCMIntentService",
                            "handleRegistration", 316, "Registering id  %s", registrationId);
                }
                storeRegistrationId(this, registrationId); // this is a new
                                                           // registration id
            }
        } else if (error != null) {
            handleError(error);
        } else if (unregistered != null) {
            // unregistration succeeded
            clearStoredRegistrationId(this);
        }
    }

    /**
     * Handles an incoming message from the GCM server.
     * 
     * @param intent
     *            - the intent.
     */
    private void handleMessage(Intent intent) {
        if (AppLogger.isLoggable(AppLogger.TRACE)) {
            AppLogger.zIMPLtrace("com.pelrara.sync.traveler.android.service", "GCMIntentService", "handleMessage", 327,
                    "GCM message recieved %s", intent);
        }
        String push = intent.getStringExtra("x-ibm-push");
        if (push == null) {
            if (AppLogger.isLoggable(AppLogger.TRACE)) {
                AppLogger.zIMPLtrace("com.pelrara.sync.traveler.android.service", "GCMIntentService", "handleMessage",
                        330, "no x-ibm-push message, ignoring");
            }
            return;
        }
        final byte[] bytes = push.getBytes();
        Controller.HandleGCMMessage(PushPayload.fromBytes(bytes, bytes.length));
    }

    /**
     * Processes error messages from the GCM server.
     * 
     * @param error
     *            - the error found
     */
    private void handleError(String error) {
        if (AppLogger.isLoggable(AppLogger.TRACE)) {
            AppLogger.zIMPLtrace("com.pelrara.sync.traveler.android.service", "GCMIntentService", "handleError", 340,
                    "Error being returned is %s", error);
        }
        if (errorAccountMissing.equalsIgnoreCase(error)) {
            // not retried
        } else if (errorTooManyRegistrations.equalsIgnoreCase(error)) {
            // not retried
        } else if (errorServiceNotAvailable.equalsIgnoreCase(error)) {
            scheduleRegistrationRetry();
        }
    }

    /**
     * schedule a task to try to register again, doubling the delay each time up to a maximum.
     */
    void scheduleRegistrationRetry() {
        if (AppLogger.isLoggable(AppLogger.TRACE)) {
            AppLogger.zIMPLtrace("com.pelrara.sync.traveler.android.service", "GCMIntentService", "retryRegistration",
                    350, "Scheduling for registration retry.");
        }

        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                registerDevice(GCMIntentService.this);
            }
        }, retryDelay);

        retryDelay = retryDelay * 2;
        retryDelay = retryDelay > MAX_RETRY_DELAY ? MAX_RETRY_DELAY : retryDelay;
    }

}
