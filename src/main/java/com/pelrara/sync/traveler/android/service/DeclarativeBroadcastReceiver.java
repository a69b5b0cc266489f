/*
 * Receives notification-button, alarm, scheduling and system broadcasts and sends each action
 * string from onReceive to a handler that updates the mail, calendar or to-do stores, signals the
 * Controller and cancels or clears notifications. Most actions are queued on the
 * ThreadGroupExecutor group of one account, found from the intent's uuid extra, or once per
 * account. Many handlers run only when AppCrypto is active, through runIfCryptoReady. The static
 * run* helpers wrap instance methods as Unit-returning calls so they fit the Function0 lambdas
 * these helpers take. onReceive stores its context in appContext before queuing anything, and the
 * handlers read that field later.
 */
package com.pelrara.sync.traveler.android.service;

import app.prefs.EncryptedSharedPreferences;
import app.crypto.AppCrypto;

import accounts.AccountData;
import accounts.AccountsManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.PowerManager;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;


import com.pelrara.android.common.ThreadGroupExecutor;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.client.ActionNotification;
import com.pelrara.sync.client.AttachmentRetrievalQueue;
import com.pelrara.sync.client.CalendarNotification;
import com.pelrara.sync.client.CalendarStore;
import com.pelrara.sync.client.Email;
import com.pelrara.sync.client.EmailStore;
import com.pelrara.sync.client.MailNotification;
import com.pelrara.sync.client.ToDoStore;
import com.pelrara.sync.client.TodoNotification;
import com.pelrara.sync.client.TravelerNotificationManager;
import com.pelrara.sync.notes.common.LoggableApplication;
import com.pelrara.sync.traveler.android.common.ConfigSync;
import com.pelrara.sync.traveler.android.common.FeatureFlags;
import com.pelrara.sync.traveler.android.common.Utilities;
import com.pelrara.sync.traveler.calendar.CalendarUtilities;
import com.pelrara.sync.traveler.mail.EmailUtilities;
import com.pelrara.sync.traveler.mail.FolderCursors;
import com.pelrara.sync.traveler.mail.LuidIterator;
import com.pelrara.sync.traveler.TravelerResourceIds;
import com.pelrara.sync.traveler.widgets.LotusWidget;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

public class DeclarativeBroadcastReceiver extends BroadcastReceiver {
    /**
     * Assigned at the start of every onReceive, before any handler is queued. Handlers such as
     * handleAlarm, handleTodayChanged and handleBootCompleted pass it to stores, WorkManager and
     * the Controller, and some handlers check it for null first.
     */
    private Context appContext;
    /**
     * When true, refreshActionEmailsDaily rebuilds the needs-action and waiting-for lists even if
     * the stored date says they were already built today.
     */
    private boolean forceRefresh;

    /**
     * Adapter from handleEmailDelete to a Function0-style Unit result so it can be passed to
     * runForAccountFromIntent. Unlike most other adapters, it is not wrapped in runIfCryptoReady.
     */
    private static final Unit runDeleteEmail(DeclarativeBroadcastReceiver receiver, Intent intent) {
            receiver.handleEmailDelete(intent);
            return Unit.INSTANCE;
        }

    private static final Unit runCalendarResponse(DeclarativeBroadcastReceiver receiver, Intent intent, Context context) {
            receiver.handleCalendarResponse(intent, context);
            return Unit.INSTANCE;
        }

    private static final Unit runDeleteEmailsByLuid(DeclarativeBroadcastReceiver receiver, Intent intent) {
            receiver.deleteEmailsByLuid(intent);
            return Unit.INSTANCE;
        }

    private static final Unit runEmailAction(DeclarativeBroadcastReceiver receiver, Intent intent) {
            receiver.handleEmailAction(intent);
            return Unit.INSTANCE;
        }

    private static final Unit runTodoMarkCompleted(DeclarativeBroadcastReceiver receiver, Intent intent) {
            receiver.handleTodoMarkCompleted(intent);
            return Unit.INSTANCE;
        }

    /**
     * Records an expired calendar or to-do alarm in the matching store. It is reached only through
     * runAlarmExpired, so crypto is already active, and it returns early when the device is not
     * registered.
     */
    private final void handleAlarm(Intent intent) {
        Long startTime;

        if (!Utilities.isRegistered()) {
            AppLogger.Companion.traceMessage("not handling alarms since we're not registered");
            return;
        } else {
            // A partial wake lock keeps the CPU awake while the store records the expired alarm.
            PowerManager.WakeLock wakeLock = PowerStateLogger.INSTANCE.getPowerManager().newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Verse:Lotus Traveler alarm handling");
            // The lock is acquired inside the try, so the finally block releases it even if
            // reading extras or a store call throws.
            try {
                wakeLock.acquire();
                // Missing extras fall back to defaults: itemType 0 goes to the default branch, and
                // syncId -1 fails the 0 < syncId checks below.
                int itemType = intent.getIntExtra("com.pelrara.sync.client.itemType", 0);
                long syncId = intent.getLongExtra("com.pelrara.sync.client.syncId", -1);
                // startTime is null only when the extra is absent. A present value of -1 stays -1
                // and counts as non-null in the calendar check.
                if (intent.hasExtra("com.pelrara.sync.client.startTime")) {
                    long startTimeL = intent.getLongExtra("com.pelrara.sync.client.startTime", -1);
                    startTime = Long.valueOf(startTimeL);
                } else {
                    startTime = null;
                }
                String summary = intent.getStringExtra("com.pelrara.sync.client.summary");
                switch (itemType) {
                    case 256:
                        // All three extras are required here. For example, syncId 42 with a
                        // startTime but no summary is only logged, and nothing is recorded.
                        if (0 < syncId && startTime != null && summary != null) {
                            CalendarStore.instance(appContext).alarmExpired(syncId, startTime, false);
                        } else {
                            AppLogger.Companion.trace2("Extras %s, %s, %s and %s are required for calendar alarms (broadcast action: alarm expired).",
                                    "com.pelrara.sync.client.syncId",
                                    "com.pelrara.sync.client.startTime",
                                    "com.pelrara.sync.client.summary",
                                    "com.pelrara.sync.client.itemType");
                        }
                        break;
                    case 512:
                        // The summary must be present, but only syncId and startTime are passed to
                        // the store. startTime may be null for to-dos.
                        if (0 < syncId && summary != null) {
                            // start time may be null for todos
                            ToDoStore.instance(appContext).alarmExpired(syncId, startTime, false);
                        } else {
                            AppLogger.Companion.trace2("Extras %s, %s and %s are required for todo alarms (broadcast action: alarm expired).",
                                    "com.pelrara.sync.client.syncId",
                                    "com.pelrara.sync.client.summary",
                                    "com.pelrara.sync.client.itemType");
                        }
                        break;
                    default:
                        AppLogger.Companion.trace2("Unknown or unspecified item type received for alarm broadcast: %d", itemType);
                        break;
                }
            } finally {
                wakeLock.release();
            }
        }
    }

    /**
     * Queues refreshActionEmailsDaily on the executor group keyed by uuid. handleUuidBroadcast
     * passes an empty string when the extra is missing, and that empty string becomes the group
     * key.
     */
    public final void refreshForUuid(Context context, EmailStore emailStore, String uuid) {

        EncryptedSharedPreferences appPrefs = EncryptedSharedPreferences.Companion.getInstance();
        final DeclarativeBroadcastReceiver receiver = this; // Capture the instance of the receiver
        ThreadGroupExecutor threadGroupExecutor = ThreadGroupExecutor.instance;
        threadGroupExecutor.runInGroup(uuid, () -> refreshActionEmailsDaily(receiver, appPrefs, emailStore, context));
    }

    /**
     * Rebuilds the needs-action and waiting-for mail lists and their notifications at most once
     * per day, unless forceRefresh is set. The date is stored only after every step succeeds, so a
     * throw before that point leaves the day unmarked and lets the next broadcast retry.
     */
    private static final Unit refreshActionEmailsDaily(DeclarativeBroadcastReceiver receiver, EncryptedSharedPreferences appPrefs, EmailStore emailStore, Context context) {
        // The current time is truncated to the current day by zeroUnits, so every call on the same
        // day yields the same millisecond value, which is then compared with the stored one.
        long currentTimeMillis = CalendarUtilities.zeroUnits(Calendar.getInstance(), CalendarUtilities.UNITS_UPTO_CURRENTDAY).getTimeInMillis();

        // The stored default is 0, so the first run on a device always refreshes. A later run on
        // the same day finds an equal value and skips the refresh unless forceRefresh is set.
        if (receiver.forceRefresh || currentTimeMillis != appPrefs.getLong("com.pelrara.sync.traveler.android.service.last_needs_action_alarm_expired_date", 0)) {
            // Each list is set up before its notification is sent, so the notification reflects
            // the cursor just loaded.
            emailStore.setupNeedsActionEmails(FolderCursors.getTodayFlaggedThreads(context));
            TravelerNotificationManager.INSTANCE.sendNeedsActionNotification();
            emailStore.setupWaitingForEmails(FolderCursors.getTodayFlaggedCursor(context));
            TravelerNotificationManager.INSTANCE.sendWaitingForNotification();
            SharedPreferences.Editor edit = appPrefs.edit();
            edit.putLong("com.pelrara.sync.traveler.android.service.last_needs_action_alarm_expired_date", currentTimeMillis);
            edit.apply();
        }
        return Unit.INSTANCE;
    }

    /**
     * Applies an action-state change to one email named by the luid extra and then cancels its
     * action notification. A missing extra reads as -1, and then nothing is done.
     */
    private final void handleEmailAction(Intent intent) {
        long id = intent.getLongExtra("com.pelrara.sync.clientemail_luid", -1);
        if (id != -1) {
            List<Email> emails = new ArrayList<>();
            EmailStore emailStore = EmailStore.instance();
            // The store is queried by the luid's decimal string form, and the result is wrapped in
            // a one-element list because applyActionState takes a list.
            Email email = emailStore.queryEmailWithID(String.valueOf(id));
            emails.add(email);

            EmailUtilities.applyActionState(appContext, emails, 2, -2, true);

            TravelerNotificationManager.INSTANCE.cancelActionNotificationByLuid(id);
        }
    }

    /**
     * Marks a to-do instance completed at the current time, asks for a to-do sync, and removes the
     * notification from the to-do channel.
     */
    private final void handleTodoMarkCompleted(Intent intent) {
        long syncId = intent.getLongExtra("com.pelrara.sync.traveler.todo.syncId", -1);
        // A missing startDate extra reads as -1 and is turned into null, which the store receives
        // as "no instance start". For example, -1 becomes null, while 1700000000000 stays as it
        // is.
        Long instanceStart = intent.getLongExtra("com.pelrara.sync.traveler.todo.startDate", -1);
        if (instanceStart == -1) {
            instanceStart = null;
        }
        // Integer.MIN_VALUE marks a missing notificationId extra. It is passed on to
        // cancelNotification unchanged.
        int notificationId = intent.getIntExtra("notificationId", Integer.MIN_VALUE);
        updateTodoCompletion(syncId, instanceStart);
        // The completion is written before the sync signal, so the sync can pick up the change.
        Controller.Companion.signalSyncInternal(2, EnumSet.of(SyncItemType.TODOS));

        TravelerNotificationManager.INSTANCE.cancelNotification(notificationId, TravelerNotificationManager.INSTANCE.getCHANNEL_ID_TODO());
    }

    /**
     * Runs the low-battery handler only when AppCrypto is active, because the handler reads
     * encrypted preferences.
     */
    private static final Unit runBatteryLow(DeclarativeBroadcastReceiver receiver) {
            receiver.runIfCryptoReady(() -> runBatteryLowHandler(receiver));
            return Unit.INSTANCE;
        }

    private static final Unit runBatteryLowHandler(DeclarativeBroadcastReceiver receiver) {
            receiver.handleBatteryLow();
            return Unit.INSTANCE;
        }

    /**
     * Tells the Controller that power is low, but only when the disable-sync-on-low-battery
     * preference is on.
     */
    private final void handleBatteryLow() {
        AppLogger.Companion.traceMessage("Received battery low warning");
        EncryptedSharedPreferences appPrefs = EncryptedSharedPreferences.Companion.getInstance();
        // The preference defaults to true, so on a device that never set it a low-battery
        // broadcast still signals power low.
        Boolean disableSyncWhenBatteryLow = appPrefs.getBoolean("devPDisableSyncWhenLowBattery",true);
        if (disableSyncWhenBatteryLow) {
            AppLogger.Companion.traceMessage("we do care since disable sync when battery low is set");
            Controller.Companion.signalPowerLowInternal(true);
        }
    }

    /**
     * Shared by the mark-completed path. The final false flag is passed through unchanged.
     */
    private final void updateTodoCompletion(long syncId, Long instanceStart) {
        ToDoStore.instance(appContext).updateCompletionStatus(syncId, instanceStart, System.currentTimeMillis(),false);
    }

    private static final Unit runPowerConnected(DeclarativeBroadcastReceiver receiver) {
            receiver.runIfCryptoReady(() -> runPowerConnectedHandler(receiver));
            return Unit.INSTANCE;
        }

    private static final Unit runPowerConnectedHandler(DeclarativeBroadcastReceiver receiver) {
            receiver.handlePowerConnected();
            return Unit.INSTANCE;
        }

    /**
     * The counterpart of handleBatteryLow. It clears the power-low signal with false under the
     * same preference, which also defaults to true.
     */
    private final void handlePowerConnected() {
        AppLogger.Companion.traceMessage("Received power connected event");
        EncryptedSharedPreferences appPrefs = EncryptedSharedPreferences.Companion.getInstance();
        Boolean disableSyncWhenBatteryLow = appPrefs.getBoolean("devPDisableSyncWhenLowBattery",true);
        if (disableSyncWhenBatteryLow) {
            AppLogger.Companion.traceMessage("we do care since disable sync when battery low is set");
            Controller.Companion.signalPowerLowInternal(false);
        }
    }

    /**
     * Only logs the power state. onReceive calls it after the crypto check and not per account.
     */
    private static final Unit runPowerDisconnected(DeclarativeBroadcastReceiver receiver, Intent intent) {
            receiver.handleAction(intent);
            return Unit.INSTANCE;
        }

    /**
     * The scheduled-sync path is gated twice: first by the account lookup in onReceive, then here
     * by crypto readiness.
     */
    private static final Unit runSyncIntervalCrossover(DeclarativeBroadcastReceiver receiver) {
            receiver.runIfCryptoReady(() -> runScheduledSync(receiver));
            return Unit.INSTANCE;
        }

    private static final Unit runScheduledSync(DeclarativeBroadcastReceiver receiver) {
            receiver.handleScheduledSync();
            return Unit.INSTANCE;
        }

    private static final Unit runControllerWait(DeclarativeBroadcastReceiver receiver) {
            receiver.runIfCryptoReady(() -> runRestartSync(receiver));
            return Unit.INSTANCE;
        }

    private static final Unit runRestartSync(DeclarativeBroadcastReceiver receiver) {
            receiver.restartSyncService();
            return Unit.INSTANCE;
        }

    /**
     * Starts the controller service and then signals it. startTravelerService checks crypto again
     * and returns silently if it is inactive, but the signal is still sent.
     */
    private final void restartSyncService() {
        startTravelerService();
        Controller.Companion.signalControllerInternal();
    }

    /**
     * Passes the broadcast's action string, possibly null, to PowerStateLogger.
     */
    private final void handleAction(Intent intent) {
        PowerStateLogger.INSTANCE.logPowerState(intent.getAction());
    }

    /**
     * Marks one email deleted through the bulk API by wrapping its luid in a one-element set's
     * iterator. It then asks for an email sync and cancels the mail notification. A missing luid
     * extra (-1) skips all three steps.
     */
    private final void deleteEmailsByLuid(Intent intent) {
        long luid = intent.getLongExtra("com.pelrara.sync.clientemail_luid", -1);
        if (luid != -1) {
            Set<Long> luids = new HashSet<>(1);
            luids.add(luid);

            EmailStore.instance().markEmailsAsDeleted(luids.iterator(), false, false);
            Controller.Companion.signalSyncInternal(2, EnumSet.of(SyncItemType.EMAIL));
            TravelerNotificationManager.INSTANCE.cancelMailNotificationByLuid(luid);
        }
    }

    /**
     * Invokes the callback directly on the current thread only when AppCrypto is active. Otherwise
     * it logs and drops the work, and nothing here queues it for later.
     */
    private final void runIfCryptoReady(Function0<Unit> callback) {
        AppCrypto appCrypto = AppCrypto.getInstance();
        if(!appCrypto.isActive()) {
            AppLogger.Companion.traceMessage("Exiting Broadcast receiver because AppCrypto has not been initialized, not attempting to handle actions that require AppCrypto.");
        } else {
            callback.invoke();
        }

    }

    /**
     * Marks the email named by the luid extra deleted with the true flag, asks for an email sync,
     * and cancels its mail notification. It does this in that order, with no check of the extra.
     */
    private final void handleEmailDelete(Intent intent) {
        long id = intent.getLongExtra("com.pelrara.sync.clientemail_luid", -1);

        EmailStore.instance().markEmailAsDeleted(id, true);
        Controller.Companion.signalSyncInternal(2, EnumSet.of(SyncItemType.EMAIL));
        TravelerNotificationManager.INSTANCE.cancelMailNotificationByLuid(id);
    }

    /**
     * Starts the controller service, signals a scheduled sync and then a controller wake-up, and
     * finally refreshes the home-screen widgets using the application instance rather than
     * appContext. It does nothing when the device is not registered.
     */
    private final void handleScheduledSync() {
        if (!Utilities.isRegistered()) {
            AppLogger.Companion.traceMessage("not handling scheduled sync since we're not registered");
            return;
        } else {
            startTravelerService();

            Controller.Companion.signalScheduledSync();
            Controller.Companion.signalControllerInternal();
            LotusWidget.helper.refreshWidgets(LoggableApplication.Companion.getInstance());
        }
    }

    /**
     * Guards the service start on crypto. handleBootCompleted reaches this method without
     * runIfCryptoReady, so there this check is the only crypto gate.
     */
    private final void startTravelerService() {
        if (!AppCrypto.getInstance().isActive()) {
            AppLogger.Companion.traceMessage("Not calling start service because we don't have crypto");
            return;
        }
        AppLogger.Companion.traceMessage("FGService: Calling start Traveler Service");
        Controller.Companion.startControllerService(appContext);
    }

    /**
     * Gates alarm handling on crypto. Account selection has already happened in onReceive through
     * runForAccountFromIntent.
     */
    private static final Unit runAlarmExpired(DeclarativeBroadcastReceiver receiver, Intent intent) {
            receiver.runIfCryptoReady(() -> runAlarmExpiredHandler(receiver, intent));
            return Unit.INSTANCE;
        }

    private static final Unit runAlarmExpiredHandler(DeclarativeBroadcastReceiver receiver, Intent intent) {
            receiver.handleAlarm(intent);
            return Unit.INSTANCE;
        }

    /**
     * Static and not tied to a receiver instance. It uses the context captured by the lambda in
     * onReceive and runs without a crypto check.
     */
    private static final Unit runHideAttachments(Context context) {
            AttachmentRetrievalQueue.Companion.instance(context).hideAllManualRetrievals();
            return Unit.INSTANCE;
        }

    private static final Unit runEmailMarkAsRead(DeclarativeBroadcastReceiver receiver, Intent intent) {
            receiver.handleEmailMarkAsRead(intent);
            return Unit.INSTANCE;
        }

    /**
     * Sets the read status of the email named by the luid extra. A sync is requested only when the
     * auto-sync-read-status flag is on, but the notification is cancelled in either case.
     */
    private final void handleEmailMarkAsRead(Intent intent) {
        long id = intent.getLongExtra("com.pelrara.sync.clientemail_luid", -1);

        EmailStore emailStore = EmailStore.instance();
        emailStore.setReadStatus(id,false,true);
        if (FeatureFlags.INSTANCE.isMailAutoSyncReadStatusEnabled()) {
            Controller.Companion.signalSyncInternal(2, EnumSet.of(SyncItemType.EMAIL));
        }

        TravelerNotificationManager.INSTANCE.cancelMailNotificationByLuid(id);
    }

    private static final Unit runTimeZoneChanged(DeclarativeBroadcastReceiver receiver, Intent intent) {
            receiver.runIfCryptoReady(() -> runTimeZoneChangedHandler(receiver, intent));
            return Unit.INSTANCE;
        }

    private static final Unit runTimeZoneChangedHandler(DeclarativeBroadcastReceiver receiver, Intent intent) {
            receiver.handleTimeZoneChanged(intent);
            return Unit.INSTANCE;
        }

    /**
     * On a time-zone change for a registered device, it logs the new zone, marks the OS device
     * config as changed, starts the controller service, updates calendar times, broadcasts the
     * widget time-format action and reschedules to-do alarms, in that order.
     */
    private final void handleTimeZoneChanged(Intent intent) {
        if (Utilities.isRegistered()) {
            String timeZone = intent.getStringExtra("time-zone");
            // The time-zone extra can be missing. That case is only logged differently, and every
            // later step still runs.
            if (timeZone != null) {
                AppLogger.Companion.infoResource(TravelerResourceIds.timeZoneChangedMessage, timeZone);
            } else {
                AppLogger.Companion.traceMessage("Broadcast action: time zone changed, but value was null");
            }
            ConfigSync.instance.markOsDeviceChanged();
            // The appContext null checks guard only the service start and the widget broadcast.
            // The store calls below receive appContext as it is.
            if (this.appContext != null) {
                Controller.Companion.startControllerService(this.appContext);
            }
            CalendarStore.instance(appContext).timeZoneChanged();
            if (this.appContext != null) {
                appContext.sendBroadcast(new Intent("com.pelrara.android.common.WidgetService.widgetTimeFormatChanged"));
            }
            ToDoStore.instance(appContext).rescheduleAlarms();
        }
    }

    private static final Unit runLocaleChanged(DeclarativeBroadcastReceiver receiver) {
            receiver.runIfCryptoReady(() -> runLocaleChangedHandler(receiver));
            return Unit.INSTANCE;
        }

    private static final Unit runLocaleChangedHandler(DeclarativeBroadcastReceiver receiver) {
            receiver.handleLocaleChanged();
            return Unit.INSTANCE;
        }

    /**
     * Like handleTimeZoneChanged, but it only marks the device config changed and starts the
     * controller service. No stores are touched.
     */
    private final void handleLocaleChanged() {
        if (Utilities.isRegistered()) {
            AppLogger.Companion.traceMessage("Broadcast action: locale changed");
            ConfigSync.instance.markOsDeviceChanged();
            if (this.appContext != null) {
                Controller.Companion.startControllerService(this.appContext);
            }
        }
    }

    private static final Unit runTodayChanged(DeclarativeBroadcastReceiver receiver, Intent intent) {
            receiver.runIfCryptoReady(() -> runTodayChangedHandler(receiver, intent));
            return Unit.INSTANCE;
        }

    private static final Unit runTodayChangedHandler(DeclarativeBroadcastReceiver receiver, Intent intent) {
            receiver.handleTodayChanged(intent);
            return Unit.INSTANCE;
        }

    /**
     * Queues a one-time WorkManager job that runs FilterCalendarEventsWorker. The work is not done
     * on the broadcast thread.
     */
    private final void handleTodayChanged(Intent intent) {
        if (!Utilities.isRegistered()) {
            AppLogger.Companion.traceMessage("not handling today changed since we're shutting down or not registered");
            return;
        } else {
            AppLogger.Companion.traceMessage("Broadcast action: today changed");

            // The job is tagged with the broadcast's action. String.valueOf turns a null action
            // into the text "null" instead of throwing.
            OneTimeWorkRequest filterCalendarEventsRequest = new OneTimeWorkRequest.Builder(FilterCalendarEventsWorker.class).addTag(String.valueOf(intent.getAction())).build();
            WorkManager.getInstance(appContext).enqueue(filterCalendarEventsRequest);
        }
    }

    private static final Unit runClearNotification(DeclarativeBroadcastReceiver receiver, Intent intent, Context context) {
            receiver.runIfCryptoReady(() -> runClearNotificationHandler(receiver, intent, context));
            return Unit.INSTANCE;
        }

    private static final Unit runClearNotificationHandler(DeclarativeBroadcastReceiver receiver, Intent intent, Context context) {
            receiver.dispatchNotificationClear(intent, context);
            return Unit.INSTANCE;
        }

    /**
     * Each of these four predicates returns true only when its new-style feature flag is on and
     * the notification manager classifies the id. With the flag off, the predicate returns false
     * and dispatchNotificationClear falls through to the fixed-id checks.
     */
    private final boolean isActionNotificationId(int notificationId) {
        return FeatureFlags.INSTANCE.isActionNotificationsNewStyleEnabled() && TravelerNotificationManager.INSTANCE.isActionNotification(notificationId);
    }

    private final boolean isTodoAlarmId(int notificationId) {
        return FeatureFlags.INSTANCE.isTodoAlarmNotificationsNewStyleEnabled() && TravelerNotificationManager.INSTANCE.isTodoAlarmNotification(notificationId);
    }

    private final boolean isCalendarAlarmId(int notificationId) {
        return FeatureFlags.INSTANCE.isCalendarAlarmNotificationsNewStyleEnabled() && TravelerNotificationManager.INSTANCE.isCalendarAlarmNotification(notificationId);
    }

    private final boolean isMailNotificationId(int notificationId) {
        FeatureFlags featureFlags = FeatureFlags.INSTANCE;
        // Either the mail flag or the calendar flag enables the mail-notification check. With both
        // flags off, it returns false without asking the manager.
        return featureFlags.isMailNotificationsNewStyleEnabled() || featureFlags.isCalendarNotificationsNewStyleEnabled() ? TravelerNotificationManager.INSTANCE.isMailNotification(notificationId) : false;
    }

    public final void dispatchNotificationClear(Intent intent, Context context) {

        // Integer.MIN_VALUE means the extra was missing. cleanupMailNotification skips that value,
        // and it matches none of the fixed ids unless one of them equals it.
        int notificationId = intent.getIntExtra("notificationId", Integer.MIN_VALUE);

        if (isCalendarAlarmId(notificationId)) {
            dismissCalendarAlarm(intent, context);
        } else if (isTodoAlarmId(notificationId)) {
            dismissTodoAlarm(intent, context);
        } else if (isMailNotificationId(notificationId)) {
            cancelMailNotification(intent);
        } else if (isActionNotificationId(notificationId)) {
            cancelActionNotification(intent);
        } else {
            // Runs for every id that reaches this branch, including the fixed ids compared below.
            cleanupMailNotification(notificationId);
            if (notificationId == CalendarNotification.ID || notificationId == TodoNotification.ID) {
                dismissExpiredAlarms(context, notificationId);
            } else if (notificationId == MailNotification.ID) {
                clearReceivedMail();
            } else if (notificationId == ActionNotification.NEEDS_ACTION_ID || notificationId == ActionNotification.WAITING_FOR_ID) {
                clearActionEmails();
            }
        }
    }

    /**
     * Skips the Integer.MIN_VALUE sentinel so a missing id is never passed to
     * cleanupTravelerNotification.
     */
    public final void cleanupMailNotification(int notificationId) {
        if (notificationId != Integer.MIN_VALUE) {
            TravelerNotificationManager.INSTANCE.cleanupTravelerNotification(notificationId, TravelerNotificationManager.INSTANCE.getCHANNEL_ID_MAIL());
        }
    }

    /**
     * Dismisses every expired alarm in the calendar or to-do store, depending on which fixed id
     * was cleared. Ids other than the two fixed ids, or an unregistered device, cause no action.
     */
    public final void dismissExpiredAlarms(Context context, int notificationId) {
        if (Utilities.isRegistered()) {
            if (CalendarNotification.ID == notificationId) {
                CalendarStore.instance(context).dismissAllExpiredAlarms();
            } else if (TodoNotification.ID == notificationId) {
                ToDoStore.instance(context).dismissAllExpiredAlarms();
            }
        }
    }

    public final void clearReceivedMail() {
        EmailStore.instance().clearReceivedEmails();
    }

    private static final Unit runUuidBroadcast(DeclarativeBroadcastReceiver receiver, Intent intent) {
            receiver.handleUuidBroadcast(intent);
            return Unit.INSTANCE;
        }

    /**
     * Clears both lists that refreshActionEmailsDaily sets up, so either action summary being
     * dismissed clears both.
     */
    public final void clearActionEmails() {
        EmailStore.instance().clearNeedsActionEmails();
        EmailStore.instance().clearWaitingForEmails();
    }

    /**
     * Cancels by luid only when the extra is present. -1 marks a missing extra.
     */
    public final void cancelActionNotification(Intent intent) {
        long luid = intent.getLongExtra("com.pelrara.sync.clientemail_luid", -1);
        if (luid != -1) {
            TravelerNotificationManager.INSTANCE.cancelActionNotificationByLuid(luid);
        }
    }

    /**
     * Applies the calendar response selected by the CalendarNoticeAction extra to the email named
     * by the luid, and then cancels its notification. All four calendar actions in onReceive share
     * this handler, and only the extra tells them apart.
     */
    private final void handleCalendarResponse(Intent intent, Context context) {
        long id = intent.getLongExtra("com.pelrara.sync.clientemail_luid", -1);
        int action = intent.getIntExtra("CalendarNoticeAction", -1);
        List<Email> emails = new ArrayList<>();
        Email single = EmailStore.instance().getMailByLuid(id);

        // Nothing happens when the luid matches no email or the action extra is missing (-1).
        if (single != null && action != -1) {
            emails.add(single);
            // The single email is wrapped in a LuidIterator because processResponseActions takes
            // an iterator. An empty string is passed as the second argument.
            CalendarStore.instance(context).processResponseActions(action, "", new LuidIterator(emails));
            TravelerNotificationManager.INSTANCE.cancelMailNotificationByLuid(id);
        }
    }

    /**
     * Same -1 guard as cancelActionNotification, but for the mail channel.
     */
    public final void cancelMailNotification(Intent intent) {
        long luid = intent.getLongExtra("com.pelrara.sync.clientemail_luid", -1);
        if (luid != -1) {
            TravelerNotificationManager.INSTANCE.cancelMailNotificationByLuid(luid);
        }
    }

    /**
     * Dismisses one expired to-do alarm in the store and cancels its notification by sync id. It
     * uses the same rule as handleTodoMarkCompleted, where a startDate of -1 becomes null.
     */
    public final void dismissTodoAlarm(Intent intent, Context context) {
        long syncId = intent.getLongExtra("com.pelrara.sync.traveler.todo.syncId", -1);
        Long instanceStart = intent.getLongExtra("com.pelrara.sync.traveler.todo.startDate", -1);
        if (instanceStart == -1) {
            instanceStart = null;
        }
        ToDoStore.instance(context).dismissExpiredAlarm(syncId, instanceStart);
        TravelerNotificationManager.INSTANCE.cancelTodoAlarmNotificationBySyncId(syncId);
    }

    /**
     * Uses the calendar extra keys, not the alarm-broadcast keys read in handleAlarm. A missing
     * startTime defaults to 0 rather than -1.
     */
    public final void dismissCalendarAlarm(Intent intent, Context context) {
        long syncId = intent.getLongExtra("com.pelrara.sync.traveler.calendar.extra.syncId", -1);
        long startTime = intent.getLongExtra("com.pelrara.sync.traveler.calendar.extra.startTime", 0);
        CalendarStore.instance(context).dismissExpiredAlarm(syncId, startTime);
        TravelerNotificationManager.INSTANCE.cancelCalendarAlarmNotificationBySyncId(syncId);
    }

    /**
     * Reads the account uuid, using an empty string when it is absent, and queues the daily
     * needs-action refresh on that uuid's group.
     */
    private final void handleUuidBroadcast(Intent intent) {
        String userId = intent.getStringExtra(Settings.UUID_EXTRA);
        if (userId == null) {
            userId = "";
        }

        Context appctx = appContext;
        EmailStore emailStore = EmailStore.instance();
        refreshForUuid(appctx, emailStore, userId);
    }

    /**
     * Gated on crypto, then goes through runUuidBroadcast to handleUuidBroadcast and
     * refreshForUuid. The refresh is therefore queued on the account group again from inside it.
     */
    private static final Unit runNeedsActionAlarm(DeclarativeBroadcastReceiver receiver, Intent intent) {
            receiver.runIfCryptoReady(() -> runUuidBroadcast(receiver, intent));
            return Unit.INSTANCE;
        }

    /**
     * Sets the boot-complete alarm, starts the controller service when the device is registered,
     * and runs the app startup hook. onReceive calls this once per account, so with two accounts
     * every step runs twice. With no accounts it does not run at all.
     */
    private final void handleBootCompleted() {
        Utilities.setBootCompleteAlarm(appContext);

        if (Utilities.isRegistered()) {
            startTravelerService();
        }

        StartupHelper.INSTANCE.onAppStart(appContext);
    }

    private static final Unit runBootCompleted(DeclarativeBroadcastReceiver receiver) {
            receiver.handleBootCompleted();
            return Unit.INSTANCE;
        }

    // Runs the callback in the group of the account named by the intent's uuid extra, if that account exists.
    private final void runForAccountFromIntent(Intent intent, Function0<Unit> callback) {
        // A missing uuid extra becomes an empty string, so the lookup below uses a non-null value.
        String uuidExtra = intent.getStringExtra(Settings.UUID_EXTRA);
        if (uuidExtra == null) {
            uuidExtra = "";
        }

        // A blank uuid is only logged here. The account search still runs, and it can match only
        // an account whose uuid is the same blank string.
        if(StringsKt.isBlank(uuidExtra)) {
            AppLogger.Companion.traceMessage("Got a broadcast with a missing uuid. Action = " + intent.getAction());
        }

        List<AccountData> accountDataList = AccountsManager.INSTANCE.getAccountCopies();
        if (accountDataList == null || !accountDataList.isEmpty()) {
            for (AccountData accountData : accountDataList) {
                String uuid = accountData.getUuid();
                if (Objects.equals(uuid, uuidExtra)) {
                    // The callback is queued under the uuid from the intent, and the method
                    // returns at the first matching account.
                    ThreadGroupExecutor.instance.runInGroup(uuidExtra, callback);
                    return;
                }
            }
        }

        // Reached when no account matches. The callback is then never run.
        AppLogger.Companion.traceMessage("Got a broadcast with an invalid uuid. UUID = " + uuidExtra + ", Action = " + intent.getAction());
    }

    // Runs the callback once in the group of every account.
    private final void runForAllAccounts(Function0<Unit> callback) {
        // Each account's uuid gets its own run of the same callback. When the list is empty, the
        // callback never runs, so account-wide actions do nothing.
        List<AccountData> accountDataList = AccountsManager.INSTANCE.getAccountCopies();
        Iterator<AccountData> iterator = accountDataList.iterator();
        while (iterator.hasNext()) {
            AccountData accountData = iterator.next();
            String uuid = accountData.getUuid();
            ThreadGroupExecutor.instance.runInGroup(uuid, callback);
        }
    }

    /**
     * Stores the context, then matches the action in two switches. The first covers notification
     * buttons and boot, and the second covers power, scheduling, alarms and system changes. An
     * action that matches neither switch, or a null action, does nothing.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Must come first because the queued handlers read appContext instead of taking the
        // context as a parameter.
        appContext = context;
        String action = intent.getAction();
        AppLogger.Companion.trace2("received broadcast action: %s", new Object[]{action});
        System.out.println("received broadcast action: " + action);

        if (action != null) {
            switch (action) {
                case "com.pelrara.sync.MailNotification.emailmarkasread":
                    final DeclarativeBroadcastReceiver receiver = this; // Capture the instance of the receiver
                    // Notification actions carry an account uuid, so they run only for that
                    // account and only if it exists.
                    runForAccountFromIntent(intent, () -> runEmailMarkAsRead(receiver, intent));
                    return;
                case "com.pelrara.sync.MailNotification.emaildelete":
                    final DeclarativeBroadcastReceiver receiver1 = this; // Capture the instance of the receiver
                    runForAccountFromIntent(intent, () -> runDeleteEmail(receiver1, intent));
                    return;
                case "com.pelrara.sync.actionnotification.markascompleted":
                    final DeclarativeBroadcastReceiver receiver2 = this; // Capture the instance of the receiver
                    runForAccountFromIntent(intent, () -> runEmailAction(receiver2, intent));
                    return;
                case "com.pelrara.sync.MailNotification.calendar_notice_action_delete":
                    final DeclarativeBroadcastReceiver receiverAction = this; // Capture the instance of the receiver
                    runForAccountFromIntent(intent, () -> runDeleteEmailsByLuid(receiverAction, intent));
                    return;
                case "android.intent.action.BOOT_COMPLETED":
                    final DeclarativeBroadcastReceiver receiverBoot = this; // Capture the instance of the receiver
                    // Boot is handled once per account group, without a crypto check at this
                    // level.
                    runForAllAccounts(() -> runBootCompleted(receiverBoot));
                    return;
                case "com.pelrara.sync.traveler.attach.broadcast.clearAttachmentNotification":
                    // Hides manual attachment retrievals for the named account, without a crypto
                    // check.
                    runForAccountFromIntent(intent, () -> runHideAttachments(context));
                    return;
                case "com.pelrara.sync.todonotification.markascompleted":
                    final DeclarativeBroadcastReceiver receiver3 = this; // Capture the instance of the receiver
                    runForAccountFromIntent(intent, () -> runTodoMarkCompleted(receiver3, intent));
                    return;
                // The four calendar response actions fall through to one handler.
                // handleCalendarResponse reads which response to apply from an extra.
                case "com.pelrara.sync.MailNotification.calendar_accept":
                case "com.pelrara.sync.MailNotification.calendar_tentative":
                case "com.pelrara.sync.MailNotification.calendar_decline":
                case "com.pelrara.sync.MailNotification.calendar_cancellation":
                    final DeclarativeBroadcastReceiver receiverCal = this; // Capture the instance of the receiver
                    runForAccountFromIntent(intent, () -> runCalendarResponse(receiverCal, intent, context));
                    return;
            }
        }

        if (action != null) {
            switch (action) {
                case "android.intent.action.BATTERY_LOW":
                    final DeclarativeBroadcastReceiver receiverBattery = this; // Capture the instance of the receiver
                    // Each account's group runs its own crypto check and low-battery handling.
                    runForAllAccounts(() -> runBatteryLow(receiverBattery));
                    return;
                case "android.intent.action.ACTION_POWER_CONNECTED":
                    final DeclarativeBroadcastReceiver receiverPowerC = this; // Capture the instance of the receiver
                    runForAllAccounts(() -> runPowerConnected(receiverPowerC));
                    return;
                case "android.intent.action.ACTION_POWER_DISCONNECTED":
                    final DeclarativeBroadcastReceiver receiverPowerD = this; // Capture the instance of the receiver
                    // Not account-scoped. After the crypto check it runs directly on the broadcast
                    // thread.
                    runIfCryptoReady(() -> runPowerDisconnected(receiverPowerD, intent));
                    return;
                case "com.pelrara.sync.traveler.android.service.SheduledSyncIntervalCrossover":
                    final DeclarativeBroadcastReceiver receiverSync = this; // Capture the instance of the receiver
                    runForAccountFromIntent(intent, () -> runSyncIntervalCrossover(receiverSync));
                    return;
                case "com.pelrara.sync.traveler.android.service.ControllerWait":
                    final DeclarativeBroadcastReceiver receiverController = this; // Capture the instance of the receiver
                    runForAccountFromIntent(intent, () -> runControllerWait(receiverController));
                    return;
                case "com.pelrara.sync.traveler.broadcast.alarmExpired":
                    final DeclarativeBroadcastReceiver receiverAlarm = this; // Capture the instance of the receiver
                    // The alarm-expired path is: account lookup, then the crypto check, then
                    // handleAlarm with its wake lock.
                    runForAccountFromIntent(intent, () -> runAlarmExpired(receiverAlarm, intent));
                    return;
                case "android.intent.action.TIMEZONE_CHANGED":
                    final DeclarativeBroadcastReceiver receiverTimeZone = this; // Capture the instance of the receiver
                    // Time-zone, locale and day-change events apply to every account rather than
                    // one named in the intent.
                    runForAllAccounts(() -> runTimeZoneChanged(receiverTimeZone, intent));
                    return;
                case "android.intent.action.LOCALE_CHANGED":
                    final DeclarativeBroadcastReceiver receiverLocale = this; // Capture the instance of the receiver
                    runForAllAccounts(() -> runLocaleChanged(receiverLocale));
                    return;
                case "com.pelrara.sync.traveler.calendar.broadcast.todayChanged":
                    final DeclarativeBroadcastReceiver receiverToday = this; // Capture the instance of the receiver
                    runForAllAccounts(() -> runTodayChanged(receiverToday, intent));
                    return;
                case "com.pelrara.sync.traveler.service.broadcast.clear.notification":
                    final DeclarativeBroadcastReceiver receiverClear = this; // Capture the instance of the receiver
                    // A cleared notification is handled in the account named by the intent, after
                    // the crypto check.
                    runForAccountFromIntent(intent, () -> runClearNotification(receiverClear, intent, context));
                    return;
                case "com.pelrara.sync.traveler.broadcast.needsActionAlarmExpired":
                    final DeclarativeBroadcastReceiver receiverNeedsAction = this; // Capture the instance of the receiver
                    // Triggers the daily needs-action refresh for the named account, after the
                    // crypto check.
                    runForAccountFromIntent(intent, () -> runNeedsActionAlarm(receiverNeedsAction, intent));
                    return;
            }
        }
    }

}
