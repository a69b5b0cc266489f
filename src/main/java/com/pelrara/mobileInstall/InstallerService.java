/*
 * Runs background update checks and downloads for the managed apps returned by
 * BadCertificateHandler.loadConfigs. Commands arrive as boolean or string extras on start intents.
 * onStartCommand routes them either to an UpdateAllAppsThread, which checks apps one at a time
 * starting with the one checked longest ago, or to a DownloadHandler for a pending download. The
 * updateThread and downloadHandler fields act as single-slot guards, and deferredPackages holds
 * single-app requests that arrive while a check runs, which finishUpdates replays before the
 * service stops. Periodic checks and retries use AlarmManager, and retry alarms are also recorded
 * as "pendingAlarm"-prefixed preferences so onCreate can set them again in a new process.
 */
package com.pelrara.mobileInstall;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.IBinder;
import android.os.SystemClock;

import com.pelrara.android.common.CommonUtil;
import com.pelrara.android.common.LotusApplication;
import com.pelrara.android.common.LotusService;
import com.pelrara.android.common.R;
import com.pelrara.android.common.crypto.AppCrypto;
import com.pelrara.android.common.http.RetryCounter;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.android.common.logging.LogArchiver;
import com.pelrara.android.common.mdm.MDM;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

public class InstallerService extends LotusService {

    /**
     * Non-null while a download started by this service is in progress; startPendingDownload will
     * not start a second one, and DownloadProgressHandler.done sets it back to null.
     */
    private DownloadHandler downloadHandler;
    /**
     * Non-null while a check thread is running; finishUpdates clears it, which lets the next
     * updateNow or updateSingleApp request start a new thread.
     */
    private UpdateAllAppsThread updateThread;
    /**
     * Package names of single-app requests received while a check was already running, kept in
     * arrival order without duplicates; the list object is also the lock for handing work between
     * onStartCommand and finishUpdates.
     */
    private ArrayList deferredPackages;

    public InstallerService()
    {
        // Created here so it is never null when used as a lock in onStartCommand and
        // finishUpdates.
        deferredPackages = new ArrayList();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so callers reach this service only through startService
        // intents.
        return null;
    }

    /**
     * Zips the logs into the app's private files directory and returns the archive's absolute
     * path, or null when the file cannot be created or LogArchiver.writeArchive reports failure.
     */
    public static String createLogArchive(Context context) {
        String result = null;
        try {
            // Opening and closing the output creates the file, or truncates an existing one, so
            // getFileStreamPath below names a file that exists.
            context.openFileOutput("LMILogs.zip", Context.MODE_PRIVATE).close();
            String path = context.getFileStreamPath("LMILogs.zip").getAbsolutePath();
            if (LogArchiver.writeArchive(path)) {
                // Only a successful archive sets the path; every failure leaves result null for
                // the caller to check.
                result = path;
            }
        } catch (FileNotFoundException ex) {
            if (AppLogger.isLoggable(AppLogger.TRACE)) {
                AppLogger.zIMPLtrace("com.pelrara.mobileInstall", "InstallerService", "exportLogs",
                        140, ex);
            }
        } catch (IOException ex) {
            if (AppLogger.isLoggable(AppLogger.TRACE)) {
                AppLogger.zIMPLtrace("com.pelrara.mobileInstall", "InstallerService", "exportLogs",
                        144, ex);
            }
        }
        return result;
    }

    @Override
    public void onCreate() {

        super.onCreate();

        // Both guards start empty for each new service instance, so no earlier thread or download
        // is treated as running.
        updateThread = null;
        downloadHandler = null;

        // If an MDM client is installed, let them take care of updates.
        if (MDM.instance().isMdmUpdating()) {
            if (AppLogger.isLoggable(AppLogger.TRACE)) {
                AppLogger.zIMPLtrace("com.pelrara.mobileInstall", "InstallerService", "onCreate",
                        158, "MDM is handling updates");
            }
            return;
        }

        // If we installed from the play store, don't check for updates, because play will handle that
        // for us.
        if (CommonUtil.isInstalledFromPlayStore()) {
            if (AppLogger.isLoggable(AppLogger.TRACE)) {
                AppLogger.zIMPLtrace("com.pelrara.mobileInstall", "InstallerService", "onCreate",
                        163, "Installed from Play store");
            }

            return;
        }

        // Replays the retry alarms recorded by scheduleAlarm, so a retry is set again after the
        // process was killed, as its marker comment describes.
        SharedPreferences prefs = LotusApplication.getPreferences(this);

        Map preferences = prefs.getAll();

        for (Object entry : preferences.keySet()) {
            String key = (String) entry;
            if (key.startsWith("pendingAlarm")) {
                // "pendingAlarm" is 12 characters long, so this yields the command given to
                // scheduleAlarm; for example "pendingAlarmretryDownload" gives "retryDownload",
                // which becomes the boolean extra of the rescheduled intent.
                String packageName = key.substring(12);
                // getLong returns -1 when the key has no value, and such entries are not
                // rescheduled.
                long when = prefs.getLong(key, -1);
                if ((packageName != null) && (when != -1)) {
                    scheduleAlarm(packageName, when);
                }
            }
        }

        // Runs on every onCreate that gets past the MDM and Play store checks; while this is
        // false, checkAlarm sets or cancels the periodic alarm only when remindTomorrow is set.
        LotusApplication.getPreferences(this).edit().putBoolean("enableAutoUpdate", false).commit();
    }

    /**
     * Stores a configuration map for one package as a ManagedApplication. A null or empty map
     * means the package is no longer configured, so it is dismissed instead. Version is removed
     * from the incoming map and filled from the installed version only when the stored app has
     * none. Password is converted with AppCrypto.toEncryptedFormat and stored as an empty string
     * when that returns null.
     */
    static void setApplicationConfiguration(Context context, String packageID, Map config) {
        Properties props = new Properties();
        if ((config != null) && !config.isEmpty()) {
            props.putAll(config);
            if (props.containsKey("Version")) {
                props.remove("Version");
            }

            if (props.containsKey("Password")) {

                String eval = props.getProperty("Password");
                String ev2 = AppCrypto.toEncryptedFormat(eval);

                if (ev2 == null) {
                    ev2 = "";
                }

                props.setProperty("Password", ev2);
            }

            // Added after the copy, so it overrides any PackageName key in the map.
            props.put("PackageName", packageID);
            ManagedApplication app = ManagedApplication.fromProperties(props, context);
            if (app.isInstalled()) {
                // no version set, so get the current version
                if (app.getVersion() == null)
                    app.setProperty("Version", app.getInstalledVersion(app, context));
            }
            // Recorded on every call, whether or not a version was filled in above.
            app.setInstalledVersion(app.getInstalledVersion(app, context));

            // Wipe out our auth failure counter, so we can start again
            SharedPreferences sharedPrefs = context.getSharedPreferences(app.getPreferencesName(), Context.MODE_PRIVATE);
            // Uses the app's own preferences file from getPreferencesName, so only this package's
            // counter is reset.
            RetryCounter.resetRetries(sharedPrefs, 0);

            // Did the last update attempt fail with an auth error?
            int originalStatus = app.getStatus();
            // Because the configuration was just replaced, the package is checked again at once
            // through an updateSingleApp start request instead of waiting for the periodic alarm.
            if (originalStatus == 4) {
                if (AppLogger.isLoggable(AppLogger.TRACE)) {
                    AppLogger.zIMPLtrace("com.pelrara.mobileInstall", "InstallerService",
                            "setApplicationConfiguration", 227,
                            "updating package %s because it was updated and the last attempt was auth error", packageID);
                }
                Intent serviceIntent = new Intent(context, InstallerService.class);
                serviceIntent.putExtra("updateSingleApp", packageID);
                context.startService(serviceIntent);
            }

        } else {
            BadCertificateHandler.dismissPackage(packageID, context);
        }

    }

    /**
     * Routes one start request. With no managed apps it cancels the periodic alarm and stops.
     * Otherwise the extras are tried in a fixed order (retryDownload, retryUpdate, updateNow, then
     * updateSingleApp), and the first one present wins and returns START_STICKY. Requests with
     * none of these, or an updateSingleApp for an unknown package, re-arm the periodic alarm and
     * return START_NOT_STICKY, stopping the service if no check thread is running.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (AppLogger.isLoggable(AppLogger.TRACE)) {
            AppLogger.zIMPLtrace("com.pelrara.mobileInstall", "InstallerService", "onStartCommand",
                    237, "installer service started");
        }

        int returnValue = START_NOT_STICKY;
        ArrayList appsToUpdate = BadCertificateHandler.loadConfigs(this);
        if ((appsToUpdate == null) || appsToUpdate.isEmpty()) {
            checkAlarm(true); // cancel the alarm, since there is nothing for us to do
            finishUpdates();
        } else {

            // The system passes a null intent when it restarts a sticky service; that case goes
            // straight to re-arming the alarm.
            if (intent != null) {

                boolean retryDownload = intent.getBooleanExtra("retryDownload", false);
                boolean retryUpdate = intent.getBooleanExtra("retryUpdate", false);
                boolean updateNow = intent.getBooleanExtra("updateNow", false);
                String updateSingle = intent.getStringExtra("updateSingleApp");

                boolean appUpdated = intent.getBooleanExtra("packageAdded", false);

                if (AppLogger.isLoggable(AppLogger.TRACE)) {
                    AppLogger.zIMPLtrace("com.pelrara.mobileInstall", "InstallerService",
                            "onStartCommand", 253,
                            "retryDownload=%b,retryUpdate=%b,updateNow=%b,packageAdded=%b,updateSingle=%s",
                            retryDownload, retryUpdate, updateNow, appUpdated, updateSingle);
                }

                // The alarm has fired, so its restart marker is removed; otherwise onCreate would
                // schedule it again in a later process.
                if (intent.hasExtra("pendingAlarm")) {
                    String key = intent.getStringExtra("pendingAlarm");
                    SharedPreferences prefs = LotusApplication.getPreferences(this);
                    if (prefs.contains(key)) {
                        if (AppLogger.isLoggable(AppLogger.TRACE)) {
                            AppLogger.zIMPLtrace("com.pelrara.mobileInstall", "InstallerService",
                                    "onStartCommand", 261, "removing preference %s", key);
                        }
                        prefs.edit().remove(key).commit();
                    }
                }

                if (retryDownload) {
                    startPendingDownload(appsToUpdate);
                    // Returning here skips the alarm re-arm and the packageAdded handling below.
                    return START_STICKY;
                }else if (retryUpdate) {
                    // startUpdateThread may decline to start when the apps were checked recently;
                    // START_STICKY is returned either way.
                    startUpdateThread(appsToUpdate);
                    return START_STICKY;
                } else if (updateNow) {
                    // Only one check thread runs at a time, and a second updateNow while one runs
                    // is dropped, not queued.
                    if (updateThread != null) {
                        if (AppLogger.isLoggable(AppLogger.TRACE)) {
                            AppLogger.zIMPLtrace("com.pelrara.mobileInstall", "InstallerService",
                                    "onStartCommand", 280, "updates already running");
                        }
                    } else {
                        updateThread = new UpdateAllAppsThread(appsToUpdate);
                        updateThread.start();
                    }
                    return START_STICKY;
                } else if (updateSingle != null) {
                    // Only the first managed app whose package name equals the requested one is
                    // used.
                    ArrayList appToUpdate = new ArrayList();
                    Iterator it = appsToUpdate.iterator();
                    while(it.hasNext()) {
                        ManagedApplication nextApp = (ManagedApplication) it.next();
                        if ((nextApp.getPackageName() != null) &&
                                nextApp.getPackageName().equals(updateSingle)) {
                            appToUpdate.add(nextApp);
                            break;
                        }
                    }

                    if (appToUpdate.size() > 0) {
                        // finishUpdates clears updateThread and reads the queue under this same
                        // lock, so a request either sees a running thread and is queued before the
                        // queue is drained, or sees none and starts its own thread.
                        synchronized (deferredPackages) {
                        if (updateThread != null) {
                            if (AppLogger.isLoggable(AppLogger.TRACE)) {
                                AppLogger.zIMPLtrace("com.pelrara.mobileInstall",
                                        "InstallerService", "onStartCommand", 301,
                                        "updates already running.. queuing for later");
                            }

                                synchronized (deferredPackages) {
                                    String pkg = ((ManagedApplication) appToUpdate.get(0)).getPackageName();
                                    // A package already waiting is not added twice, so repeated
                                    // requests collapse into one later check.
                                    if (!deferredPackages.contains(pkg)) {
                                        deferredPackages.add(pkg);
                                    }
                                }
                        } else {
                            updateThread = new UpdateAllAppsThread(appToUpdate);
                            updateThread.start();
                        }
                        }
                        return START_STICKY;
                    } else if (AppLogger.isLoggable(AppLogger.TRACE)) {
                        AppLogger.zIMPLtrace("com.pelrara.mobileInstall", "InstallerService",
                                "onStartCommand", 315,
                                "Update Single requested with package id %s, but no managed application found to update",
                                updateSingle);

                    }

                }


                if (appUpdated) {
                    // An app was just installed or unintalled. Reset the time for the remind me
                    // setting, if one was set.
                    LotusApplication.getPreferences(this).edit().remove("remindTomorrow").commit();
                }
            }

            // Reached by requests that started nothing. The periodic alarm is re-armed from
            // lastUpdateTime, and the service stops unless a check thread is still running.
            checkAlarm(false);
            if (updateThread == null) {
                finishUpdates();
            }
        }


        return returnValue;
    }

    /**
     * Starts a full check only if the least recently checked app was last checked more than 12960
     * minutes (216 hours) ago. The UpdateAllAppsThread constructor sorts the list, so index 0
     * holds that oldest time. Returns false only when it declines, and true when it started a
     * thread or one was already running. The list must not be empty, which onStartCommand ensures.
     */
    private boolean startUpdateThread(ArrayList appsToUpdate) {

        boolean retVal = true;
        if (updateThread == null) {
            updateThread = new UpdateAllAppsThread(appsToUpdate);
            long timestamp = updateThread.oldestTimesamp();
            // For example, a last check 200 hours ago gives a timestamp newer than the cutoff, so
            // no thread starts and updateThread goes back to null.
            if (timestamp < (System.currentTimeMillis() - (12960 * 60000L))) {
                updateThread.start();
            } else {
                updateThread = null;
                retVal = false;
            }
        }

        return retVal;
    }

    /**
     * Sends this service an updateSingleApp start request, so the package goes through
     * onStartCommand's queueing instead of touching the thread directly.
     */
    void updateSingle(String pkgName) {
        if (AppLogger.isLoggable(AppLogger.TRACE)) {
            AppLogger.zIMPLentry("com.pelrara.mobileInstall", "InstallerService", "updateSingle", 359);
        }

        Intent updateSingle = new Intent(this, this.getClass());
        updateSingle.putExtra("updateSingleApp", pkgName);
        startService(updateSingle);

        if (AppLogger.isLoggable(AppLogger.TRACE)) {
            AppLogger.zIMPLexit("com.pelrara.mobileInstall", "InstallerService", "updateSingle", 363);
        }
    }

    /**
     * Starts a download for the first app that has a download URL and is not yet downloaded.
     * Returns true if a download started or one was already in progress, and false if no app
     * needed one.
     */
    private boolean startPendingDownload(ArrayList managedApps) {
        boolean retVal = false;
        if (downloadHandler == null) {
            // start the pending download
            Iterator iterator = managedApps.iterator();

            while (iterator.hasNext()) {
                ManagedApplication app = (ManagedApplication) iterator.next();

                if ((app.getDownloadUrl() != null) && !app.isDownloaded()) {

                    downloadHandler = new DownloadHandler(app, this);
                    // The callback shows the update notification when the download is done and
                    // schedules another retryDownload on error.
                    downloadHandler.setProgressCallback(new DownloadProgressHandler());
                    downloadHandler.start();
                    retVal = true;
                    break;
                }
            }
        } else {
            retVal = true;
        }
        return retVal;
    }

    /**
     * Stores the current wall-clock time as lastUpdateTime, the base from which checkAlarm
     * computes the next periodic check.
     */
    private synchronized void recordUpdateTime() {
        SharedPreferences prefs = LotusApplication.getPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("lastUpdateTime", System.currentTimeMillis());
        editor.commit();
    }

    /**
     * Cancels or re-arms the single periodic update alarm that broadcasts to AlarmReceiver. The
     * next time is lastUpdateTime plus an interval in minutes: 1440 when remindTomorrow is set,
     * else the numeric updateInterval preference, else 12960. For example, lastUpdateTime T with
     * remindTomorrow set gives T + 1440 * 60000 = T + 86,400,000 ms. Nothing is set or cancelled
     * when neither remindTomorrow nor enableAutoUpdate is true.
     */
    private synchronized void checkAlarm(boolean cancel) {

        if (AppLogger.isLoggable(AppLogger.TRACE)) {
            AppLogger.zIMPLentry("com.pelrara.mobileInstall", "InstallerService", "checkAlarm", 394,
                    "%b", cancel);
        }

        SharedPreferences prefs = LotusApplication.getPreferences(this);

        long lastUpdateTime = prefs.getLong("lastUpdateTime", 0);
        // No check has been recorded yet, so the current time is recorded and used as the base,
        // which puts the first alarm one interval from now.
        if (lastUpdateTime == 0) {
            recordUpdateTime();
            lastUpdateTime = prefs.getLong("lastUpdateTime", 0);
        }

        long updateInterval = 12960;
        boolean remindTomorrow = prefs.getBoolean("remindTomorrow", false);
        if (remindTomorrow) {
            if (AppLogger.isLoggable(AppLogger.TRACE)) {
                AppLogger.zIMPLtrace("com.pelrara.mobileInstall", "InstallerService", "checkAlarm", 405,
                        "Remind tomorrow is set, so hardcode the update interval to 24 hrs");
            }
            updateInterval = 1440; // 24 hours in minutes
        } else if (prefs.contains("updateInterval")) {
            try {
                updateInterval = Long.parseLong(prefs.getString("updateInterval", ""));
            } catch (NumberFormatException e) {
                if (AppLogger.isLoggable(AppLogger.TRACE)) {
                    AppLogger.zIMPLtrace("com.pelrara.mobileInstall", "InstallerService", "checkAlarm",
                            412, e);
                }
            }
        }

        long nextUpdateTime;

        if (remindTomorrow || prefs.getBoolean("enableAutoUpdate", true)) {

            nextUpdateTime = lastUpdateTime + (updateInterval * 60000);

            Intent tempIntent = new Intent(this, AlarmReceiver.class);
            // Request code 0 and an identical intent give a matching PendingIntent each time,
            // which lets the cancel calls below find the alarm set earlier.
            PendingIntent sender = PendingIntent.getBroadcast(this, 0, tempIntent, 0);

            AlarmManager alarmManager = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);

            if (cancel) {
                if (AppLogger.isLoggable(AppLogger.TRACE)) {
                    AppLogger.zIMPLtrace("com.pelrara.mobileInstall", "InstallerService", "checkAlarm",
                            429, "cancelling alarm");

                }
                alarmManager.cancel(sender);
            } else {

                if (AppLogger.isLoggable(AppLogger.TRACE)) {
                    AppLogger.zIMPLtrace("com.pelrara.mobileInstall", "InstallerService", "checkAlarm",
                            435, "Setting next update check for %d ms from now",
                            nextUpdateTime - System.currentTimeMillis());
                }

                // Cancelling first keeps a single pending periodic alarm; RTC uses wall-clock
                // time, which matches the currentTimeMillis base, and does not wake the device.
                alarmManager.cancel(sender);
                alarmManager.set(AlarmManager.RTC, nextUpdateTime, sender);
            }
        } else if (AppLogger.isLoggable(AppLogger.TRACE)) {
            AppLogger.zIMPLtrace("com.pelrara.mobileInstall", "InstallerService", "checkAlarm", 440,
                    "Automatic update turned off. Not doing anything.");
        }
    }


    /**
     * Schedules the command again in five minutes (300,000 ms) on the elapsed-realtime clock.
     */
    private synchronized void scheduleRetry(String cmd) {
        scheduleAlarm(cmd, SystemClock.elapsedRealtime() + (5 * 60 * 1000));
    }

    /**
     * Sets an alarm that restarts this service with cmd as a true boolean extra (for example
     * retryDownload) plus the marker key in the pendingAlarm extra. The key is also stored in
     * preferences with the trigger time, so onCreate can set the alarm again, and onStartCommand
     * deletes it when the alarm fires.
     */
    private synchronized void scheduleAlarm(String cmd, long time) {
        String key = "pendingAlarm" + cmd;
        Intent i = new Intent(this, this.getClass());
        i.putExtra(cmd, true);
        i.putExtra("pendingAlarm", key);
        PendingIntent pi = PendingIntent.getService(this, 0, i, 0);
        AlarmManager am = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
        // ELAPSED_REALTIME counts from boot and does not wake the device, which is why
        // scheduleRetry bases its time on SystemClock.elapsedRealtime().
        am.set(AlarmManager.ELAPSED_REALTIME, time, pi);

        SharedPreferences prefs = LotusApplication.getPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();

        // now make a marker, so we know to restart this alarm if the process dies
        editor.putLong(key, time);
        editor.commit();
        if (AppLogger.isLoggable(AppLogger.TRACE)) {

            AppLogger.zIMPLtrace("com.pelrara.mobileInstall", "InstallerService", "continueLater", 462,
                    "adding preference %s", key);
        }
    }


    /**
     * Clears the running-thread guard, then either replays the oldest deferred package through
     * updateSingle, which keeps the service running, or stops the service when nothing is queued.
     * Only one deferred package is replayed per call; the next waits for the following
     * finishUpdates.
     */
    private void finishUpdates() {

        synchronized (deferredPackages) {
            updateThread = null;

            if (deferredPackages.size() > 0) {
                String nextPackage = (String) deferredPackages.get(0);
                deferredPackages.remove(0);
                if (AppLogger.isLoggable(AppLogger.TRACE)) {
                    AppLogger.zIMPLtrace("com.pelrara.mobileInstall", "InstallerService", "allDone",
                            471, "reposting deferred update of package %s", nextPackage);
                }
                updateSingle(nextPackage);

            } else {

                if (AppLogger.isLoggable(AppLogger.TRACE)) {
                    AppLogger.zIMPLtrace("com.pelrara.mobileInstall", "InstallerService", "allDone",
                            476, "installer service stopped");
                }

                InstallerService.this.stopSelf();
            }
        }
    }

    /**
     * Collects the outcome of one app's update check for UpdateAllAppsThread.run. An available
     * update either posts a notification or starts a download, depending on the askBeforeDownload
     * preference. Any update or error sets anyUpdates, which makes the run loop schedule a
     * retryDownload and stop.
     */
    private class CheckForUpdateListener implements CheckForUpdateHandler.UpdateCallbackHandler {
        public boolean anyUpdates = false;
        ManagedApplication app;
        public boolean lmiUpdated = false;

        public CheckForUpdateListener(ManagedApplication app) {
            this.app = app;
        }


        public void startCheck() {

        }

        public void endCheck(int result) {
            // 2: an update is available
            if (result == 2) {
                if (isAskBeforeDownload()) {
                    showUpdateNotification(app);
                } else {
                    downloadApp(app);
                }
                anyUpdates = true;
            }

            // 5: the installer itself was updated
            if (result == 5) {
                lmiUpdated = true;
            }
        }

        public void error(int code, String detail) {
            // Call each app that is managed, if any of them fail, schedule a retry
            anyUpdates = true;
        }
    }

    /**
     * Checks a list of apps one after another on its own thread, starting with the oldest
     * last-check time. It stops at the first app that reports an update or error, or when the
     * current check is cancelled. It then records the check time, re-arms the periodic alarm and
     * calls finishUpdates. If a check that ended without update or error reported that the
     * installer itself was updated, the installer package is then requested for a single update.
     */
    public class UpdateAllAppsThread extends Thread {

        ArrayList apps;
        CheckForUpdateHandler currentThread;

        public UpdateAllAppsThread(ArrayList apps) {
            this.apps = apps;
            // Sorts the caller's list in place, so the list passed in is reordered as well.
            Collections.sort(apps, new ManagedAppComparator());
        }

        /**
         * Valid only on a non-empty list; after the sort, index 0 has the smallest
         * getLastCheckTime.
         */
        public long oldestTimesamp() {
            return ((ManagedApplication) apps.get(0)).getLastCheckTime();
        }

        public void run() {

            Iterator it = apps.iterator();
            boolean updateSelf = false;

            while (it.hasNext()) {
                ManagedApplication nextApp = (ManagedApplication) it.next();
                currentThread = new CheckForUpdateHandler(nextApp, InstallerService.this);
                CheckForUpdateListener listener = new CheckForUpdateListener(nextApp);
                currentThread.setCallbackHandler(listener);
                // Calling run() instead of start() executes each check synchronously on this
                // thread, so checks never overlap and the listener holds the final result when it
                // returns.
                currentThread.run();
                if (listener.anyUpdates) {
                    scheduleRetry("retryDownload");
                    break;
                } else if (currentThread.isCancelled()) {
                    break;
                }

                updateSelf = updateSelf | listener.lmiUpdated;
            }

            // Cleared so a later abort has no check to cancel.
            currentThread = null;

            // Update checks are done. reset the last check time and start the alarm again
            recordUpdateTime();
            checkAlarm(false);

            // Runs after the alarm is re-armed, and may stop the service or repost a deferred
            // package.
            finishUpdates();

            if (updateSelf) {
                // Sent after finishUpdates has cleared updateThread, so onStartCommand either
                // starts a new check for the installer or queues it.
                updateSingle(InstallerService.class.getPackage().getName());
            }

        }

        /**
         * Cancels only the check currently running, if any; run stops its loop when that check
         * reports isCancelled.
         */
        public void abort() {
            if (currentThread != null) {
                currentThread.cancel();
            }
        }

        /**
         * Appends an app unless its package name is null or already in the list; entries with null
         * names never match.
         */
        public void addAppToCheck (ManagedApplication app) {
            if ((app != null) && (app.getPackageName() != null)) {
                Iterator it = apps.iterator();
                while (it.hasNext()) {
                    ManagedApplication next = (ManagedApplication) it.next();
                    if ((next.getPackageName() != null) && (next.getPackageName().equals(app.getPackageName()))) {
                        return;
                    }
                }

                apps.add(app);
            }
        }
    }

    /**
     * Orders managed apps by ascending last check time, so the app checked longest ago comes
     * first.
     */
    public class ManagedAppComparator implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            return compare((ManagedApplication) o1, (ManagedApplication) o2);
        }

        public int compare(ManagedApplication app1, ManagedApplication app2) {
            long diff = app1.getLastCheckTime() - app2.getLastCheckTime();
            // Returning only the sign avoids casting the long difference to int; a difference such
            // as 5,000,000,000 ms would not fit in an int.
            return diff < 0 ? -1 : (diff > 0 ? 1 : 0);
        }
    }

    /**
     * Posts or replaces the update notification for one app, tagged with its package name and id
     * 1, the same pair cancelNotification removes. Tapping it opens DownloadAppUpdate with the app
     * file in an extra.
     */
    private void showUpdateNotification(ManagedApplication app) {
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            Intent notificationIntent = new Intent(this, DownloadAppUpdate.class);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The current time in the data URI makes this intent differ from earlier ones, because
            // PendingIntent matching compares data but not extras.
            String timer = "timer:" + System.currentTimeMillis();
            notificationIntent.setData(Uri.parse(timer));
            notificationIntent.putExtra("com.pelrara.mobileInstall.download.appFile", app.getAppFile());

            Notification notification = new Notification();
            notification.icon = R.drawable.installer_alert;

            notification.contentIntent = PendingIntent.getActivity(this, 0, notificationIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            notification.tickerText = this.getString(R.string.update_available,
                    app.getDisplayName(this));
            // The message shows this installer's version alongside the app's configured version.
            String message = this.getString(R.string.new_app_download_msg,
                    CommonUtil.getApplicationVersion(this), app.getVersion());
            notification.setLatestEventInfo(this, this.getString(R.string.app_name), message,
                    notification.contentIntent);

            nm.notify(app.getPackageName(), 1, notification);
        }

    }

    /**
     * Receives DownloadHandler progress; only completion and errors have any effect.
     */
    public class DownloadProgressHandler implements DownloadHandler.ProgressCallback {

        @Override
        public void starting() {}

        @Override
        public void setTotalSize(long size) {}

        @Override
        public void setProgress(long current) {}

        @Override
        public void done() {
            // Now notify the user
            showUpdateNotification(InstallerService.this.downloadHandler.getDownloadRequest());
            InstallerService.this.downloadHandler = null;
        }

        @Override
        public void fail() {}

        @Override
        public void error(String errorMessage) {
            // A failed download is tried again in five minutes through the retryDownload path of
            // onStartCommand.
            scheduleRetry("retryDownload");
        }
    }

    /**
     * Starts a download for an app reported by an update check and replaces any handler already in
     * the field. Automatic retries are turned off, and an error schedules a retryDownload through
     * DownloadProgressHandler instead.
     */
    public void downloadApp(ManagedApplication app) {
        downloadHandler = new DownloadHandler(app, this);
        downloadHandler.setProgressCallback(new DownloadProgressHandler());
        downloadHandler.setAutoRetry(false);
        downloadHandler.startLooper();
    }

    /**
     * Defaults to false, so updates are downloaded without asking unless the preference is set.
     */
    public boolean isAskBeforeDownload() {
        SharedPreferences prefs = LotusApplication.getPreferences(this);
        return prefs.getBoolean("askBeforeDownload", false);
    }

    /**
     * Removes the notification posted by showUpdateNotification for this package, matching its tag
     * and id 1.
     */
    public static void cancelNotification(String packageName, Context context) {
        NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        if (nm != null) {
            nm.cancel(packageName, 1);
        }
    }

    /**
     * Removes every notification this app has posted, not only update notifications.
     */
    public static void cancelAllNotifications(Context context) {
        NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        if (nm != null) {
            nm.cancelAll();
        }
    }

    /**
     * Sets remindTomorrow and starts the service. With no other extras, onStartCommand re-arms the
     * periodic alarm, which then uses the 1440-minute interval. The flag is cleared when a
     * packageAdded start request arrives.
     */
    public static void remindTomorrow(Context context) {
        LotusApplication.getPreferences(context).edit().putBoolean("remindTomorrow", true).commit();
        context.startService(new Intent(context, InstallerService.class));
    }
}
