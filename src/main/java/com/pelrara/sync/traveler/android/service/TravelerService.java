/*
 * Background sync service run as a foreground service on API 26 and later. Static hooks for
 * password entry, boot and shutdown schedule calendar alarms and start the service. onCreate and
 * onStartCommand post the foreground notification. onStartCommand starts the Controller once the
 * device is registered and crypto is initialized. A counter guarded by startCounterLock is raised
 * before each startForegroundService in notifyPasswordEntered and lowered in onStartCommand.
 * stopService uses it to avoid stopping while another start is still pending. setupWhenReady,
 * deferred until AppCrypto is active, aligns the common server URL with the configured host.
 */
package com.pelrara.sync.traveler.android.service;

import app.prefs.EncryptedSharedPreferences;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;

import com.pelrara.android.common.LotusApplication;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.android.common.storage.secret.PasswordHelper;
import app.crypto.AppCrypto;
import com.pelrara.sync.client.CalendarStore;
import com.pelrara.sync.client.ForegroundServiceNotification;
import com.pelrara.sync.client.ToDoStore;
import com.pelrara.sync.client.TravelerNotificationManager;
import com.pelrara.sync.notes.common.LoggableApplication;
import com.pelrara.sync.traveler.AccountHelper;
import com.pelrara.sync.traveler.ProblemReporterService;
import com.pelrara.sync.traveler.R;
import com.pelrara.sync.traveler.android.common.LotusService;
import com.pelrara.sync.traveler.android.common.Utilities;
import com.pelrara.sync.traveler.widgets.LotusWidget;

public class TravelerService extends LotusService {
    /**
     * Set in onCreate and read by setupWhenReady, onStartCommand and stopService, so it is null
     * until the service has been created.
     */
    public static Context mApplicationContext;
    /**
     * Once true, notifyPasswordEntered skips scheduling and starting the service. Nothing here
     * sets it back to false.
     */
    private static boolean alarmsScheduled = false;
    /**
     * Set by systemShutDown and cleared by systemStartup; while it is set, onBootCompleted
     * schedules no alarms.
     */
    private static boolean shuttingDown = false;
    public static boolean sIsTablet;

    // Counts services started in the foreground that have not yet called startForeground
    public static Integer servicesStartingThatHaveNotHadStartForegroundCalled = 0;
    /**
     * Guards every change and read of the start counter in notifyPasswordEntered, onStartCommand
     * and stopService.
     */
    private static final Object startCounterLock = new Object();

    public static void notifyPasswordEntered(Context ctx) {
        // Only the first call schedules calendar alarms and starts the service. Later calls go
        // straight to the report check below.
        if (!alarmsScheduled) {
            CalendarStore.instance(ctx).onBootCompleted(ctx);
            alarmsScheduled = true;

            AppLogger.trace("FGService: Calling start Traveler Service");
            Intent serviceIntent = new Intent(ctx, TravelerService.class);
            if (Build.VERSION.SDK_INT >= 26) {
                // The counter is raised before the start request, so a stopService that runs
                // before the new onStartCommand sees a start pending and keeps the service alive.
                synchronized (startCounterLock) {
                    AppLogger.trace("FGService: incremented servicesStartingThatHaveNotHadStartForegroundCalled = %d", ++servicesStartingThatHaveNotHadStartForegroundCalled);
                }
                ctx.startForegroundService(serviceIntent);
            }
            else {
                ctx.startService(serviceIntent);
            }
        }
        // This runs on every call, not just the first, and queues a problem report whenever the
        // dontSaveLocal key exists.
        if (EncryptedSharedPreferences.Companion.getInstance().contains("com.pelrara.android.common.dontSaveLocal")) {
            ProblemReporterService.enqueueReport(ctx, new Intent(ctx, ProblemReporterService.class));
        }
    }

    public static void onBootCompleted(Context ctx) {
        AppLogger.entry();
        // Nothing happens unless storage is sufficient and the device is registered. This method
        // schedules alarms but does not start the service.
        if (Utilities.hasEnoughStorageToRun() && Utilities.isRegistered(ctx)) {
            if (AppCrypto.getInstance().isInitialized()) {
                if (AccountHelper.getInstance(ctx).removeAccount("com.pelrara.sync.notes.android")) {
                    AppLogger.trace("Removed old account %s", "com.pelrara.sync.notes.android");
                }
                if (!shuttingDown) {
                    CalendarStore.instance(ctx).onBootCompleted(ctx);
                    ToDoStore.onBootCompleted(ctx);
                    alarmsScheduled = true;
                }
            } else if (!PasswordHelper.isPasswordPromptPending(EncryptedSharedPreferences.Companion.getInstance())) {
                Utilities.notifyMissingPassword(ctx);
            }
        }
        AppLogger.exit();
    }

    private void setupWhenReady() {
        SharedPreferences prefs = LotusApplication.getSharedPreferences(mApplicationContext);
        // The flag is stored as the string "true", and any other value counts as false. If both
        // URLs are absent, they default to "default", the contains check passes, and nothing is
        // rewritten.
        boolean useSmartCloudAuth = prefs.getString("com.pelrara.android.common.HttpClient.use_smartcloud_auth", "false").equals("true");
        String serverUrl = prefs.getString("com.pelrara.android.common.HttpClient.server_url", "default");
        String hostname = prefs.getString("server.url", "default");
        if (useSmartCloudAuth && !serverUrl.contains(hostname)) {
            boolean sslSecurity = prefs.getBoolean("server.sslSecurity", true);
            String servlet = prefs.getString("server.servlet", "/traveler");

            String newServerUrl = (sslSecurity ? "https://" : "http://") + hostname + servlet;
            AppLogger.trace("Detected common/verse server host mismatch and changing common pref from %s to %s", serverUrl, newServerUrl);
            prefs.edit().putString("com.pelrara.android.common.HttpClient.server_url", newServerUrl).commit();
        }
    }

    public static void systemShutDown() {
        shuttingDown = true;
    }

    public static void systemStartup() {
        shuttingDown = false;
    }

    @Override
    public void onCreate() {
        AppLogger.entry("FGService");
        super.onCreate();

        if (Build.VERSION.SDK_INT >= 26) {
            AppLogger.trace("FGService: Sending TravelerService notification with startForeground");
            // The notification is posted here as well as in onStartCommand, so the created service
            // is in the foreground before any start command is handled.
            startForeground(R.id.foreground_service_id,
                    new ForegroundServiceNotification(LoggableApplication.getContext())
                            .getNotification(TravelerNotificationManager.CHANNEL_ID_FOREGROUND_SERVICES));
        }

        // Stored before setupWhenReady, which reads prefs through this context.
        mApplicationContext = this.getApplicationContext();

        // If AppCrypto is not active yet, setup is deferred to a listener that removes
        // itself after running setupWhenReady.
        if (AppCrypto.getInstance().isActive()) {
            setupWhenReady();
        } else {
            AppCrypto.getInstance().addListener(new AppCrypto.StateListener() {
                @Override
                public void onStateChange(AppCrypto.State newState, AppCrypto.State oldState) {
                    if (newState == AppCrypto.State.ACTIVE) {
                        setupWhenReady();
                        AppCrypto.getInstance().removeListener(this);
                    }
                }
            });
        }
        AppLogger.exit("FGService");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        AppLogger.entry("FGService");
        // The controller is stopped before the base class tears the service down.
        Controller.stopController();
        super.onDestroy();
        AppLogger.exit("FGService");
    }

    @Override
    public void onLowMemory() {
        AppLogger.entry();
        super.onLowMemory();
        AppLogger.exit();
    }

    @Override
    public int onStartCommand(Intent intent, int flag, int startId) {
        AppLogger.entry("FGService: intent = %s, startId = %d", intent == null ? "null" : intent.toString(), startId);

        // Every start command on API 26 and later first posts the foreground notification and only
        // then lowers the counter, pairing with the raise in notifyPasswordEntered.
        if (Build.VERSION.SDK_INT >= 26) {
            AppLogger.trace("FGService: Sending TravelerService notification with startForeground");
            startForeground(R.id.foreground_service_id,
                    new ForegroundServiceNotification(LoggableApplication.getContext())
                            .getNotification(TravelerNotificationManager.CHANNEL_ID_FOREGROUND_SERVICES));

            synchronized (startCounterLock) {
                AppLogger.trace("FGService: Decremented servicesStartingThatHaveNotHadStartForegroundCalled, current value is = %d", --servicesStartingThatHaveNotHadStartForegroundCalled);
            }
        }

        // The controller runs only for a registered device with initialized crypto. A null intent
        // uses the overload without extras; otherwise syncOriginator defaults to -1 and
        // pushMessage may be null.
        if (Utilities.isRegistered(mApplicationContext) && AppCrypto.getInstance().isInitialized()) {
            if (intent != null) {
                Controller.startController(mApplicationContext, this,
                        intent.getIntExtra("syncOriginator", -1),
                        intent.getStringExtra("pushMessage"));
            } else {
                Controller.startController(mApplicationContext, this);
            }
        }
        // The lockout-cleared signal is sent even when the controller was not started above.
        if (intent != null && intent.getBooleanExtra("com.pelrara.sync.traveler.android.common.AuthenticationLockout.CLEARED", false)) {
            Controller.signalAuthenticationLockoutCompletionEvent();
        }
        AppLogger.exit("FGService");
        // The restart behaviour is whatever the base class returns.
        return super.onStartCommand(intent, flag, startId);
    }

    public void stopService() {
        LotusWidget.updateWidgets(mApplicationContext);
        synchronized (startCounterLock) {
            AppLogger.entry("FGService, servicesStartingThatHaveNotHadStartForegroundCalled = %d", servicesStartingThatHaveNotHadStartForegroundCalled);
            // The counter can drop below zero when starts come from callers that never raised it,
            // so anything under 1 means no start is pending. For example, 0 stops the service,
            // while 1 keeps it running so the pending start can still reach startForeground.
            if (servicesStartingThatHaveNotHadStartForegroundCalled < 1) {
                AppLogger.trace("FGService: Stopping current service since there is no sign of another service instance starting");
                stopForeground(/*removeNotification=*/ true);
                stopSelf();
            } else {
                AppLogger.trace("FGService: Not stopping current service since servicesStartingThatHaveNotHadStartForegroundCalled is %d", servicesStartingThatHaveNotHadStartForegroundCalled);
            }
        }
        AppLogger.exit("FGService");
    }
}
