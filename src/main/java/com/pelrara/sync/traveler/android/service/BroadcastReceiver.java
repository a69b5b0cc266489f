/*
 * Receives system broadcasts (boot, connectivity, airplane mode, battery, power, time zone) and
 * the app's own broadcasts from notification buttons, alarms and schedulers, then sends each one
 * to the mail, calendar, to-do and attachment stores, the notification manager or the sync
 * Controller. onReceive first stores the context in appContext and reads registration state. It
 * then runs one if-else chain that works without crypto. If crypto is unavailable it returns at
 * that point; otherwise a second chain handles power, scheduled sync, alarm expiry, time zone, day
 * change, notification clearing and the daily needs-action refresh. Many branches check the
 * shuttingDown flag and the registered state before doing any work.
 */
package com.pelrara.sync.traveler.android.service;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.PowerManager;

import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.client.AttachmentRetrievalQueue;
import com.pelrara.sync.client.CalendarStore;
import com.pelrara.sync.client.Email;
import com.pelrara.sync.client.EmailStore;
import com.pelrara.sync.client.ToDoStore;
import com.pelrara.sync.client.TravelerNotificationManager;
import com.pelrara.sync.traveler.R;
import com.pelrara.sync.traveler.android.common.Utilities;
import com.pelrara.sync.traveler.android.common.TravelerFeatures;
import com.pelrara.sync.traveler.calendar.CalendarUtilities;
import com.pelrara.sync.traveler.mail.MailActions;
import com.pelrara.sync.traveler.mail.EmailListCallback;
import com.pelrara.sync.traveler.mail.MailQueries;
import com.pelrara.sync.traveler.problemreporter.ProblemReporterWorker;
import com.pelrara.sync.traveler.widgets.LotusWidget;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import o7.AppConfig;

import q3.WorkRequest;
import q3.WorkManagerHelper;

public class BroadcastReceiver extends android.content.BroadcastReceiver {

    /**
     * Set at the start of every onReceive call and read by startTravelerService and several store
     * lookups, so those helpers only work once onReceive has stored it.
     */
    private Context appContext;

    /**
     * Set to false by the constructor; the connectivity, battery-low, power-connected,
     * scheduled-sync, alarm-expired, time-zone and today-changed branches return early while it is
     * true.
     */
    private boolean shuttingDown;

    /**
     * When true, updateNeedsActionAndWaitingFor rebuilds the needs-action and waiting-for lists
     * even if it already ran for the current day key.
     */
    private boolean forceRefresh = false;
    /**
     * Fetched lazily by logPowerState and reused on later calls; it stays null until logPowerState
     * first runs.
     */
    private PowerManager powerManager;

    /**
     * Handles the accept, decline, tentative and cancellation buttons. The email comes from the
     * luid extra and the response kind from the CalendarNoticeAction extra, not from the intent
     * action string.
     */
    private void handleCalendarResponseAction(Intent intent, Context context)
    {
        long emailLUID = intent.getLongExtra("com.pelrara.sync.clientemail_luid", -1L);
        int action = intent.getIntExtra("CalendarNoticeAction", -1);

        List<Email> emails = new ArrayList<Email>();
        EmailStore emailStore = EmailStore.instance(context);
        // A missing luid extra yields -1 here; the null check below is the only guard against a
        // failed lookup, so the store must be able to answer for -1.
        Email originalEmail = emailStore.getMailByLuid(emailLUID);

        //Make sure not null
        if(originalEmail != null && action != -1) {
            emails.add(originalEmail);
            // The email goes to the calendar store as a one-element list. The notification is
            // cancelled only after this call, so a missing email or a missing action (-1) leaves
            // the notification visible.
            CalendarStore.instance(context).processResponseActions(action, "", new EmailListCallback(emails));
            //clear notification
            TravelerNotificationManager.INSTANCE.cancelMailNotificationByLuid(emailLUID);
        }
    }

    /**
     * Marks the to-do complete, using the current wall-clock time as the completion time;
     * startTime may be null when the intent had no start date. Cancelling the notification is left
     * to the caller.
     */
    private void markTodoCompleted(Context context, Long syncId, Long startTime, int notificationId) {
        long time = System.currentTimeMillis();
        ToDoStore store = ToDoStore.instance(context);
        store.updateCompletionStatus(syncId, startTime, time, false);
    }

    /**
     * Starts the Traveler service, but only if crypto is available.
     */
    private void startTravelerService() {
        if (!CryptoManager.getInstance().isCryptoAvailable()) {
            AppLogger.trace("Not calling start service because we don't have crypto");
            return;
        }

        String foregroundTrace = "FGService: Calling start Traveler Service";
        AppLogger.trace(foregroundTrace);
        // Uses appContext rather than a parameter, so this must run after onReceive has set that
        // field.
        ServiceLauncher.INSTANCE.startService(appContext);
    }

    /**
     * The per-item checks run in a fixed order: calendar alarm, to-do alarm, mail, then action
     * notification. Each is gated by its feature flag, and the first match handles the intent and
     * returns. Only ids that none of them claim reach the generic cleanup and the summary-id
     * switch below.
     */
    public void handleClearNotification(Intent intent, Context context, boolean registered) {
        TravelerNotificationManager notificationManager = TravelerNotificationManager.INSTANCE;
        // Integer.MIN_VALUE marks an intent without a notificationId extra; cleanupNotification
        // skips that value.
        int notificationId =
                intent.getIntExtra("notificationId", Integer.MIN_VALUE);

        if (shouldHandleCalendarAlarmNotification(context, notificationId)) {
            dismissCalendarAlarm(intent, context);
            return;
        }

        if (shouldHandleTodoAlarmNotification(context, notificationId)) {
            dismissTodoAlarm(intent, context);
            return;
        }

        if (shouldHandleMailNotification(context, notificationId)) {
            cancelMailNotification(intent, context);
            return;
        }

        if (shouldHandleActionNotification(context, notificationId)) {
            cancelActionNotification(intent, context);
            return;
        }

        // Runs before the switch for every id not claimed above, including the summary ids handled
        // next.
        cleanupNotification(context, notificationId);

        // Only the listed summary ids clear stored state; any other id gets nothing beyond the
        // cleanup above.
        switch (notificationId) {
            case R.id.mail_notification_id:
                clearReceivedMail(context);
                break;

            case R.id.waiting_for_notification_id:
            case R.id.needs_action_notification_id:
                clearNeedsActionNotifications(context);
                break;

            case R.id.todos_notification_id:
            case R.id.calendar_notification_id:
                dismissExpiredAlarmsForNotification(context, notificationId, registered);
                break;
        }
    }

    /**
     * Skips the Integer.MIN_VALUE sentinel, so a clear intent without an id changes nothing here;
     * otherwise it cleans up the notification under the mail group string.
     */
    void cleanupNotification(Context context, int notificationId) {
        if (notificationId != Integer.MIN_VALUE) {
            TravelerNotificationManager tnm = TravelerNotificationManager.INSTANCE;
            tnm.cleanupTravelerNotification(notificationId, "com.pelrara.sync.traveler.mail");
            return;
        }
    }

    /**
     * Does nothing when the luid extra is missing (-1), so the action notification stays shown.
     */
    void cancelActionNotification(Intent intent, Context context) {
        long emailLUID = intent.getLongExtra("com.pelrara.sync.clientemail_luid", -1L);

        if (emailLUID != -1L) {
            TravelerNotificationManager tnm = TravelerNotificationManager.INSTANCE;
            tnm.cancelActionNotificationByLuid(emailLUID);
        }
    }

    /**
     * No sentinel check here: a missing syncId (-1) or startTime (0) is passed as is to both the
     * store and the notification manager.
     */
    void dismissCalendarAlarm(Intent intent, Context context) {
        long calendarSyncId = intent.getLongExtra("com.pelrara.sync.traveler.calendar.extra.syncId", -1L);
        long calendarStartTime = intent.getLongExtra("com.pelrara.sync.traveler.calendar.extra.startTime", 0L);
        CalendarStore.instance(context).dismissExpiredAlarm(calendarSyncId, calendarStartTime);

        //clear notification
        TravelerNotificationManager tnm = TravelerNotificationManager.INSTANCE;
        tnm.cancelCalendarAlarmNotificationBySyncId(calendarSyncId);
    }

    /**
     * Same -1 guard as cancelActionNotification, but it cancels the mail notification for that
     * luid.
     */
    void cancelMailNotification(Intent intent, Context context) {
        long emailLUID = intent.getLongExtra("com.pelrara.sync.clientemail_luid", -1L);

        if (emailLUID != -1L) {
            //clear notification
            TravelerNotificationManager tnm = TravelerNotificationManager.INSTANCE;
            tnm.cancelMailNotificationByLuid(emailLUID);
        }
    }

    /**
     * Turns the -1 default start date into null, so the store sees "no start time" rather than -1.
     * For example, with the extra absent the store gets null; with the extra set to 5000 it gets
     * 5000.
     */
    void dismissTodoAlarm(Intent intent, Context context) {
        long todoSyncId = intent.getLongExtra("com.pelrara.sync.traveler.todo.syncId", -1L);
        // Boxed Long; the comparison below unboxes it, which is safe because getLongExtra never
        // returns null.
        Long todoStartTime = intent.getLongExtra("com.pelrara.sync.traveler.todo.startDate", -1L);
        Long todoStartTimeArg = null;
        if (todoStartTime != -1L) {
            todoStartTimeArg = todoStartTime;
        }

        ToDoStore.instance(context).dismissExpiredAlarm(todoSyncId, todoStartTimeArg);

        //clear notification
        TravelerNotificationManager tnm = TravelerNotificationManager.INSTANCE;
        tnm.cancelTodoAlarmNotificationBySyncId(todoSyncId);
    }

    /**
     * Kept as a protected hook so logPowerState can get a PowerManager from elsewhere in a
     * subclass; the class-based getSystemService returns null if the service is unavailable.
     */
    protected PowerManager getPowerManager(Context context) {
        return context.getSystemService(PowerManager.class);
    }

    /**
     * Runs at most once per day key unless forceRefresh is set. It rebuilds the needs-action list
     * and posts its notification, then does the same for waiting-for, and only then stores the day
     * key. An exception in either step skips the store, so the next broadcast tries again.
     */
    protected void updateNeedsActionAndWaitingFor(Context context, SharedPreferences preferences, EmailStore emailStore) {

        Calendar now = Calendar.getInstance();
        // Derived from the current time by CalendarUtilities.zeroUnits with UNITS_UPTO_CURRENTDAY.
        // Two broadcasts that produce the same value count as the same day, and the second one
        // skips the work.
        final long currentDayExpireTime = CalendarUtilities.zeroUnits(now, CalendarUtilities.UNITS_UPTO_CURRENTDAY).getTimeInMillis();
        // The 0 default means the first call after install, when no value is stored yet, always
        // does the update.
        if (forceRefresh || currentDayExpireTime != preferences.getLong("com.pelrara.sync.traveler.android.service.last_needs_action_alarm_expired_date", 0L)) {
            //setup 'Needs Action' and 'Waiting for' notifications
            emailStore.setupNeedsActionEmails(MailQueries.getNeedsActionQuery(context));
            TravelerNotificationManager tnm = TravelerNotificationManager.INSTANCE;
            tnm.sendNeedsActionNotification();

            //setup 'Waiting for'
            emailStore.setupWaitingForEmails(MailQueries.getWaitingForQuery(context));
            tnm.sendWaitingForNotification();

            SharedPreferences.Editor editor = preferences.edit();
            editor.putLong("com.pelrara.sync.traveler.android.service.last_needs_action_alarm_expired_date", currentDayExpireTime);
            // commit writes synchronously, so the new day key is stored before this method returns
            // and a following broadcast sees it.
            editor.commit();
        }
    }

    /**
     * Checks the feature flag first so the notification manager is only asked when action
     * notifications are on.
     */
    boolean shouldHandleActionNotification(Context context, int notificationId) {
        return (TravelerFeatures.INSTANCE.isActionNotificationEnabled()) &&
               (TravelerNotificationManager.INSTANCE.isActionNotification(notificationId));
    }

    boolean shouldHandleCalendarAlarmNotification(Context context, int notificationId) {
        return (TravelerFeatures.INSTANCE.isCalendarAlarmNotificationEnabled()) &&
               (TravelerNotificationManager.INSTANCE.isCalendarAlarmNotification(notificationId));
    }

    /**
     * Mail notifications are handled when either per-message or summary mail notifications are
     * enabled.
     */
    boolean shouldHandleMailNotification(Context context, int notificationId) {
        TravelerFeatures features = TravelerFeatures.INSTANCE;
        return (features.isMailNotificationEnabled() || (features.isMailSummaryNotificationEnabled())) &&
               (TravelerNotificationManager.INSTANCE.isMailNotification(notificationId));
    }

    boolean shouldHandleTodoAlarmNotification(Context context, int notificationId) {
        return (TravelerFeatures.INSTANCE.isTodoAlarmNotificationEnabled()) &&
           (TravelerNotificationManager.INSTANCE.isTodoAlarmNotification(notificationId));
    }

    /**
     * Every new instance starts with shuttingDown false.
     */
    public BroadcastReceiver() {
        super();
        shuttingDown = false;
    }

    /**
     * Logs the device idle, power-save and interactive states next to the event name, or a
     * fallback line if no PowerManager could be obtained.
     */
    public void logPowerState(Context context, String receivedEvent) {
        if (powerManager == null) {
            powerManager = getPowerManager(context);
        }

        if (powerManager != null) {
            String msg = "Received %s, current PowerManager state: isDeviceIdleMode? %s, isPowerSaveMode? %s, isInteractive? %s";
            logTrace(msg, receivedEvent, powerManager.isDeviceIdleMode(),
                     powerManager.isPowerSaveMode(), powerManager.isInteractive());
        } else {
            String msg = "Received %s, but unable to log PowerManager state because it is null.";
            logTrace(msg, receivedEvent);
        }
    }

    /**
     * Protected so logging can be redirected by overriding this one method.
     */
    protected void logTrace(String fmt, Object... args) {
        AppLogger.trace(fmt, args);
    }

    /**
     * The first if-else chain handles actions that don't need crypto. Actions it handles still
     * fall through to the crypto gate and the second chain, where none of them match again.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Stored before any branch because startTravelerService and several store calls read
        // appContext instead of the parameter.
        appContext = context;

        SharedPreferences prefs = AppConfig.Companion.getSharedPreferences();
        // Read once per broadcast and used by the boot, connectivity, scheduled-sync, alarm,
        // time-zone, today-changed and clear-notification paths.
        boolean registered = Utilities.isRegistered(prefs);
        String action = intent.getAction();
        AppLogger.trace("received broadcast action: %s", action);
        System.out.println("received broadcast action: " + action);

        // On boot it sets the boot-complete alarm and prepares the StartupController. The service
        // is started only when registered (and startTravelerService also needs crypto), but
        // sc.start runs either way.
        if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            Utilities.setBootCompleteAlarm(context);
            StartupController sc = StartupController.INSTANCE;
            sc.prepare(false);

            // just start service now... this will only work if crypto is actually up
            if (registered) {
                startTravelerService();
            }
            sc.start(context);

        } else if ( Intent.ACTION_AIRPLANE_MODE_CHANGED.equals(action)) {

            // Airplane-mode changes are only logged; sync state is left unchanged.
            AppLogger.trace("airplane mode action received");
            boolean state = intent.getBooleanExtra("state", false);
            AppLogger.trace("flight mode = %b", state);

        } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {


            AppLogger.trace("connectivity action received " +
                         "reason = %s", intent.getStringExtra("reason"));

            // Checked after logging the reason, so even ignored connectivity events leave a trace.
            if (shuttingDown) {
                AppLogger.trace("not handling connectivity since we're shutting down");
                return;
            }

            boolean noConnectivity = intent.getBooleanExtra("noConnectivity", false);
            boolean isFailover = intent.getBooleanExtra("isFailover", false);

            AppLogger.trace("noConnectivity = %b isFailover = %b", noConnectivity, isFailover);

            // The networkInfo extra is used only for logging; the decision below uses the active
            // network returned by ConnectivityManager.
            if (intent.hasExtra("networkInfo")) {
                Bundle bundle = intent.getExtras();
                NetworkInfo networkInfo = (NetworkInfo) bundle.get("networkInfo");
                if (networkInfo != null) {
                    AppLogger.trace("Attempting to connect to %s", networkInfo.toString());
                }
            }


            ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null) {
                AppLogger.trace("isAvailable = %b; network detailed state = %s",
                              info.isAvailable(), info.getDetailedState());

                // Needs registration, an available active network and crypto. It schedules a
                // problem-report upload, makes sure the service is running, then signals the
                // controller to retry.
                if (registered && info.isAvailable() && CryptoManager.getInstance().isCryptoAvailable()) {

                    ProblemReporterWorker.Companion.scheduleUpload();

                    AppLogger.trace("received network available event, so signalling controller");
                    startTravelerService();
                    Controller.signalRetry();
                }

            }
        } else if ("com.pelrara.sync.traveler.attach.broadcast.clearAttachmentNotification".equals(action)) {

            // Hides every pending manual attachment retrieval shown in the notification.
            AttachmentRetrievalQueue.instance(context).hideAllManualRetrievals();

        } else if ("com.pelrara.sync.traveler.attach.broadcast.clearAttachmentNotification".equals(action)) {

            AttachmentRetrievalQueue.instance(context).hideAllManualRetrievals();

        } else if ("com.pelrara.sync.MailNotification.emailmarkasread".equals(action)) {

            long emailLuid = intent.getLongExtra("com.pelrara.sync.clientemail_luid", -1L);
            // Marks the email read locally. An email sync is requested only when immediate sync is
            // on, but the notification is cancelled in both cases.
            EmailStore.instance(appContext).setReadStatus(emailLuid, false, true);

            if (TravelerFeatures.INSTANCE.isImmediateSyncEnabled()) {
                Controller.Companion.requestSync(2,
                              EnumSet.of(SyncDataType.EMAIL));
            }

            TravelerNotificationManager tnm = TravelerNotificationManager.INSTANCE;
            tnm.cancelMailNotificationByLuid(emailLuid);

        } else if ("com.pelrara.sync.MailNotification.emaildelete".equals(action)) {

            long emailLUID = intent.getLongExtra("com.pelrara.sync.clientemail_luid", -1L);
            // Unlike mark-as-read, delete always requests an email sync after marking the email
            // deleted.
            EmailStore.instance(appContext).markEmailAsDeleted(emailLUID, true);
            Controller.Companion.requestSync(2,
                          EnumSet.of(SyncDataType.EMAIL));

            //clear notification
            TravelerNotificationManager tnm = TravelerNotificationManager.INSTANCE;
            tnm.cancelMailNotificationByLuid(emailLUID);

        } else if ("com.pelrara.sync.MailNotification.calendar_accept".equals(action)
            || "com.pelrara.sync.MailNotification.calendar_decline".equals(action)
            || "com.pelrara.sync.MailNotification.calendar_tentative".equals(action)
            || "com.pelrara.sync.MailNotification.calendar_cancellation".equals(action)){
            // All four calendar responses share one handler, which picks the response from the
            // CalendarNoticeAction extra.
            handleCalendarResponseAction(intent, context);
        } else if ("com.pelrara.sync.MailNotification.calendar_notice_action_delete".equals(action)) {

            long emailLUID = intent.getLongExtra("com.pelrara.sync.clientemail_luid", -1L);
            if(emailLUID != -1L) {
                // The store's bulk delete takes an iterator, so the single luid is wrapped in a
                // one-element set.
                Set<Long> emailsToDelete = new HashSet<>(1);
                emailsToDelete.add(emailLUID);
                EmailStore emailStore  = EmailStore.instance(context);
                emailStore.markEmailsAsDeleted(emailsToDelete.iterator(), false, false);
                Controller.Companion.requestSync(2, EnumSet.of(SyncDataType.EMAIL));

                //clear notification
                TravelerNotificationManager tnm = TravelerNotificationManager.INSTANCE;
                tnm.cancelMailNotificationByLuid(emailLUID);
            }

        } else if ("com.pelrara.sync.todonotification.markascompleted".equals(action)) {

            long syncId = intent.getLongExtra("com.pelrara.sync.traveler.todo.syncId", -1L);
            Long startTime = intent.getLongExtra("com.pelrara.sync.traveler.todo.startDate", -1L);
            // Same convention as dismissTodoAlarm: a missing start date (-1) becomes null before
            // reaching the store.
            if (startTime.longValue() == -1L) {
                startTime = null;
            }

            TravelerNotificationManager tnm = TravelerNotificationManager.INSTANCE;
            int notificationId = intent.getIntExtra("notificationId", Integer.MIN_VALUE);
            markTodoCompleted(context, syncId, startTime, notificationId);
            Controller.Companion.requestSync(2,
                          EnumSet.of(SyncDataType.TODOS));


            // If the intent had no notificationId, Integer.MIN_VALUE is passed to the cancel call
            // as is.
            TravelerNotificationManager.INSTANCE.cancelNotification(notificationId,
                                                                    "com.pelrara.sync.traveler.todo");

         } else if ("com.pelrara.sync.actionnotification.markascompleted".equals(action)) {
            long emailLuid = intent.getLongExtra("com.pelrara.sync.clientemail_luid", -1L);

            if (emailLuid != -1L) {

                ArrayList<Email> emails = new ArrayList<Email>();
                // Looks up the email by its luid as a string and applies the completion action to
                // a one-element list; the action notification is cancelled only when the luid
                // extra was present.
                emails.add(EmailStore.instance(context).queryEmailWithID(Long.toString(emailLuid)));
                MailActions.applyAction(context, emails, 2, -2, true);
                TravelerNotificationManager tnm = TravelerNotificationManager.INSTANCE;
                tnm.cancelActionNotificationByLuid(emailLuid);
            }
        }

        // next handle events that are only relevant if we have not been cancelled off
        if (!CryptoManager.getInstance().isCryptoAvailable()) {
            // Every branch after this point needs crypto; broadcasts from the first chain have
            // already been handled before this return.
            AppLogger.trace("bugging out because we don't have crypto ");
            return;
        }

        if (Intent.ACTION_BATTERY_LOW.equals(action)) {
            AppLogger.trace("Received battery low warning");

            // if user preference is set, respect that
            if (prefs.getBoolean("devPDisableSyncWhenLowBattery", true)) {
                AppLogger.trace("we do care since disable sync when battery low is set");

                if (shuttingDown) {
                    AppLogger.trace("not handling battery low since we're shutting down");
                    return;
                }
                // Tells the controller power is low; the power-connected branch below clears this
                // with false.
                Controller.signalPowerLow(true);
            }

        } else if (Intent.ACTION_POWER_CONNECTED.equals(action)) {
            AppLogger.trace("Received power connected event");

            // if user preference is set, respond even if battery not low
            if (prefs.getBoolean("devPDisableSyncWhenLowBattery", true)) {
                AppLogger.trace("we do care since disable sync when battery low is set");

                if (shuttingDown) {
                    AppLogger.trace("not handling power connected since we're shutting down");
                    return;
                }
                Controller.signalPowerLow(false);
            }

        } else if ("com.pelrara.sync.traveler.android.service.SheduledSyncIntervalCrossover".equals(action)) {

            // A scheduled sync tick is ignored when not registered or shutting down. Otherwise it
            // starts the service, asks the controller to set up helper events, wakes the
            // controller and refreshes the home-screen widgets.
            if (shuttingDown || !registered) {
                AppLogger.trace("not handling scheduled sync since we're shutting down or not registered");
                return;
            }


            startTravelerService();
            Controller.requestSetupHelperEvents();
            Controller.signalController();

            LotusWidget.refreshWidgets(context);

        } else if ("com.pelrara.sync.traveler.android.service.ControllerWait".equals(action)) {
            // Unlike the scheduled tick, this wake-up has no registration or shutdown check.
            startTravelerService();
            Controller.signalController();
        } else if ("com.pelrara.sync.traveler.broadcast.alarmExpired".equals(action)) {
            //ensure that we only process expiration if not shutting down/no longer registered
            if (shuttingDown || !registered) {
                AppLogger.trace("not handling alarms since we're shutting down or not registered");
                return;
            }

            // The partial wake lock keeps the CPU on while the store records the alarm; the
            // finally block releases it even if a store call throws.
            PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
            //Use a partial wake lock to make sure that the alarm gets handled
            PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Verse:Lotus Traveler alarm handling");
            try {
                wl.acquire();
                // A missing item type gives 0, which falls to the default case and is only logged.
                // The 256 and 512 cases are the only ones handled.
                int itemType = intent.getIntExtra("com.pelrara.sync.client.itemType", 0);
                long syncId = intent.getLongExtra("com.pelrara.sync.client.syncId", -1L);
                Long startTime = null;
                // startTime stays null unless the extra exists. Calendar alarms require it, while
                // to-do alarms accept null.
                if (intent.hasExtra("com.pelrara.sync.client.startTime")) {
                    startTime = intent.getLongExtra("com.pelrara.sync.client.startTime", -1L);
                }
                long alarmTime = intent.getLongExtra("com.pelrara.sync.client.alarmTime", -1L);
                String summary = intent.getStringExtra("com.pelrara.sync.client.summary");
                intent.getStringExtra("com.pelrara.sync.client.uuid");
                switch (itemType) {
                    case 256: // calendar item
                        // A calendar alarm needs a positive syncId, a start time and a summary;
                        // otherwise the missing extras are logged and nothing is stored.
                        if (syncId > 0 && startTime != null && summary != null) {
                            CalendarStore.instance(appContext).alarmExpired(syncId, startTime, alarmTime, summary, false);
                        } else {
                            AppLogger.trace("Extras %s, %s, %s and %s are required for calendar alarms (broadcast action: alarm expired).", "com.pelrara.sync.client.syncId", "com.pelrara.sync.client.startTime", "com.pelrara.sync.client.summary", "com.pelrara.sync.client.itemType");
                        }
                        break;
                    case 512: // to-do item
                        // A to-do alarm needs only a positive syncId and a summary; startTime is
                        // passed as is, null included.
                        if (syncId > 0 && summary != null) {
                            ToDoStore.instance(appContext).alarmExpired(syncId, startTime, alarmTime, summary, false);
                        } else {
                            AppLogger.trace("Extras %s, %s and %s are required for todo alarms (broadcast action: alarm expired).", "com.pelrara.sync.client.syncId", "com.pelrara.sync.client.summary", "com.pelrara.sync.client.itemType");
                        }
                        break;
                    default:
                        AppLogger.trace("Unknown or unspecified item type received for alarm broadcast: %d", Integer.valueOf(itemType));
                        break;
                }
            } finally {
                wl.release();
            }
        } else if (Intent.ACTION_TIMEZONE_CHANGED.equals(action) && registered) {
            if (shuttingDown) {
                AppLogger.trace("not handling timezone change since we're shutting down or not registered");
                return;
            }

            String timezone = intent.getStringExtra("time-zone");
            if (timezone != null) {
                AppLogger.info(R.string.time_zone_update, timezone);
            } else {
                AppLogger.trace("Broadcast action: time zone changed, but value was null");
            }
            // After a zone change it reconfigures the controller, lets the calendar store
            // recompute, tells the widgets to redraw times, and reschedules to-do alarms for the
            // new zone.
            Controller.signalConfig(false, true);
            CalendarStore.instance(context).timeZoneChanged();

            //Tell widgets that the time format may have changed
            Intent updateWidget = new Intent("com.pelrara.android.common.WidgetService.widgetTimeFormatChanged");
            context.sendBroadcast(updateWidget);

            //Reschedule to-do alarms for the new time zone
            ToDoStore.instance(context).rescheduleAlarms();

        } else if ("com.pelrara.sync.traveler.calendar.broadcast.todayChanged".equals(action)) {
            if (shuttingDown || !registered) {
                AppLogger.trace("not handling today changed since we're shutting down or not registered");
                return;
            }

            AppLogger.trace("Broadcast action: today changed");
            // enqueue a worker to filter the calendar events
            WorkRequest work = new WorkRequest.Builder(FilterCalendarEventsWorker.class)
                    .addTag(action).build();
            WorkManagerHelper.getInstance(appContext).enqueue(work);

        } else if ("com.pelrara.sync.traveler.service.broadcast.clear.notification".equals(action)) {
            handleClearNotification(intent, context, registered);
        } else if ("com.pelrara.sync.traveler.broadcast.needsActionAlarmExpired".equals(action)) {
            // No registration or shutdown check here; the once-per-day key inside the method
            // limits repeat work.
            updateNeedsActionAndWaitingFor(appContext, prefs, EmailStore.instance(appContext));
        }
    }

    /**
     * Reached for both the needs-action and the waiting-for summary ids, so dismissing either one
     * clears both lists.
     */
    void clearNeedsActionNotifications(Context context) {
        // user has dismissed the notification, so clear
        // needs action email so that we will reset notification in next check
        EmailStore.instance(context).clearNeedsActionEmails();
        EmailStore.instance(context).clearWaitingForEmails();
    }

    /**
     * Reached only for the mail summary notification id.
     */
    void clearReceivedMail(Context context) {
        // user has dismissed the notification, so clear
        // "received" email so that we will reset notification in next check
        EmailStore.instance(context).clearReceivedEmails();
    }

    /**
     * Does nothing when not registered. Only the calendar and to-do summary ids dismiss anything,
     * and all expired alarms of that kind are dismissed at once.
     */
    void dismissExpiredAlarmsForNotification(Context context, int notificationId, boolean registered) {
        if (registered) {
            if (R.id.calendar_notification_id == notificationId) {
                //the notification was dismissed, so mark the expired calendar alarms as dismissed
                CalendarStore.instance(context).dismissAllExpiredAlarms();
            } else if (R.id.todos_notification_id == notificationId) {
                //see details for calendar dismissal above
                ToDoStore.instance(context).dismissAllExpiredAlarms();
            }
        }
    }
}
