package com.pelrara.sync.client;

import app.prefs.EncryptedSharedPreferences;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import androidx.core.app.NotificationCompat;

import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.traveler.LotusMail;
import com.pelrara.sync.traveler.R;
import com.pelrara.sync.traveler.android.service.DeclarativeBroadcastReceiver;
import com.pelrara.sync.traveler.calendar.ExpiredCalendarAlarmsActivity;
import com.pelrara.sync.traveler.calendar.LotusCalendar;
import com.pelrara.sync.traveler.todo.ExpiredTodoAlarmsActivity;
import com.pelrara.sync.traveler.todo.LotusToDo;
import com.pelrara.sync.traveler.todo.ToDoQueries;

import java.util.TimeZone;

/**
 * Functions relating to updating the various notifications displayed in
 * the notification bar.
 */
public class Notifications {

    /**
     * Action sent when the user clears all notifications.
     */
    public static final String BROADCAST_ACTION_CLEAR_ALL_NOTIFICATIONS =
            "com.pelrara.sync.traveler.service.broadcast.clearall";

    /**
     * Passed as the source-file argument to every trace call in this class.
     */
    private static final String MY_SRCFILE_NAME = "Notifications";

    private static boolean sbExpiredAlarm = false; // if we have notified
    // expired calendar alarm

    private static boolean sbExpiredAlarmTodo = false; // if we have notified
    // expired todo alarm
    /**
     * New mail notification object
     */
    public static NotificationCompat.Builder newMailNotification = null;

    /**
     * Calendar alarm notification object
     */
    public static NotificationCompat.Builder newCalendarNotification = null;

    /**
     * Todo alarm notification object
     */
    public static NotificationCompat.Builder newTodoNotification = null;

    /**
     * True once updateMailNotification has posted. clearNewMailNotification wipes the
     * received-email list only when it is set. updateNewEmailNotification rebuilds only while it
     * is set, and that guarantees newMailNotification was already created.
     */
    private static boolean sbNewMailAlert = false; // if any new email is
    // notified or not

    private static boolean isFirstEmail = true;

    // the last time that an alarm noise was made.
    private static long lastCalendarAlarmExpireTime = 0;
    private static long lastTodoAlarmExpireTime = 0;

    Context context = null;
    EmailStore emailStore = null;
    CalendarStore calStore = null;


    /**
     * Stays null when the constructor gets a null context. updateMailNotification and both alarm
     * methods return early in that case.
     */
    NotificationManager notificationManager = null;

    /**
     * Reloaded from EncryptedSharedPreferences at the start of each method that reads settings,
     * not in the constructor.
     */
    SharedPreferences preferenceManager = null;

    /**
     * Resetting the static isFirstEmail means the first mail after any instance is created is
     * announced again with the sound, vibration and light chosen in preferences.
     */
    Notifications(Context context) {
        this.context = context;
        this.emailStore = EmailStore.instance(context);
        this.calStore = CalendarStore.instance(context);
        this.notificationManager = getNotificationManager(context);
        isFirstEmail = true;
    }

    /**
     * Reset notification properties: no sound and the notification light off.
     *
     * @param notification
     */
    private void resetNotificationProperties(NotificationCompat.Builder notification) {
        // The builder is static and reused, so clearing sound and lights before applying
        // preferences stops a setting that is now off from keeping what an earlier post set.
        notification.setSound(null);

        // Zero colour and zero on/off durations switch the LED off.
        notification.setLights(0, 0, 0);
    }

    /**
     * Set LED properties
     *
     * @param notification
     */
    private void setLedProperties(NotificationCompat.Builder notification) {
        // Blue LED that is on for 500 ms and off for 1000 ms, repeating.
        notification.setLights(Color.BLUE, 500, 1000);
    }

    /**
     * @param context a user context
     * @return notification manager
     */
    private static NotificationManager getNotificationManager(Context context) {
        // Callers take a null result to mean nothing can be posted or cancelled, and skip that
        // work.
        if (context != null)
            return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        else
            return null;
    }

    // trim down email notification
    void removeMail(String luid) {
        // The luid is parsed as a decimal long, so a non-numeric string throws
        // NumberFormatException before the store changes. If the luid was not in the received
        // list, nothing is refreshed.
        boolean bRemove = emailStore.removeReceivedEmailLuid(Long.parseLong(luid));
        if (bRemove) {
            boolean isEmpty = emailStore.isReceivedEmailsEmpty();
            // When the last received email is removed, the notification is cancelled outright
            // rather than re-posted with a count of zero.
            if (isEmpty) { // just cancel current notification
                notificationManager.cancel(R.string.notify_mail);
            } else {
                // still have pending new email, just update the notification
                // message
                updateMailNotification();

            }

        }
    }

    // add luid to email list
    void addMail(String luid) {
        // Same parsing rule as removeMail. The notification is refreshed on every add, but only
        // the first add after isFirstEmail is reset can alert.
        emailStore.addReceivedEmailLuid(Long.parseLong(luid));
        updateMailNotification(); // update notification message
    }

    /**
     * Updates the new mail notification from the received emails.
     */
    private void updateMailNotification() {
        // Settings are stored as the strings "1" and "0". The notify key defaults to "1", so a
        // missing value means enabled.
        preferenceManager = EncryptedSharedPreferences.Companion.getInstance();
        String enableNotf = preferenceManager.getString("devPmail.notify", "1");
        boolean newEmailNotifyEnabled = enableNotf.equals("1");

        // Built lazily and kept in a static field, so the icon is set once. Every later post,
        // including the static refresh, edits this same builder.
        if (newMailNotification == null) {
            newMailNotification = new NotificationCompat.Builder(context);
            newMailNotification.setSmallIcon(R.drawable.ic_notification_mail);
        }

        // Only notify when notifications are enabled and the notification manager is not null
        if (!newEmailNotifyEnabled || null == notificationManager) {
            // This return comes after the builder is created, so a disabled setting or missing
            // manager posts nothing and leaves sbNewMailAlert unchanged.
            return;
        }

        // Only the first update after a reset alerts. For example, if three emails arrive after
        // construction, the first post applies vibration, light and ringtone per preferences, and
        // the second and third re-post silently with counts 2 and 3.
        if (isFirstEmail) {
            isFirstEmail = false;
            resetNotificationProperties(newMailNotification);
            // vibrate
            String vibrateEnabledString = preferenceManager.getString("devPmail.vibrate",
                    "0");
            if (vibrateEnabledString.equals("1")) {
                // Vibration defaults to "0", so it stays off unless it was turned on explicitly.
                newMailNotification.setDefaults(NotificationCompat.DEFAULT_VIBRATE);
            }
            // light
            if (preferenceManager.getString("devPmail.light", "1").equals("1")) {
                setLedProperties(newMailNotification);
            }
            // ringtone
            String soundUri = preferenceManager.getString("devPmail.ringtone", null);
            // A missing or empty ringtone string leaves the mail notification without sound.
            if ((soundUri != null) && (soundUri.length() > 0)) {
                newMailNotification.setSound(Uri.parse(soundUri));
            } else {
                newMailNotification.setSound(null);
            }
        } else {
            // Later posts clear defaults and sound so that a changed count does not alert again.
            newMailNotification.setDefaults(0);
            newMailNotification.setSound(null);
        }

        // allow the user to get back to the current activity
        Intent notifyIntent = new Intent(context, LotusMail.class)
                .setFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // NEW_TASK lets the activity start from a non-activity context, and CLEAR_TOP returns to
        // an existing instance instead of stacking another. The folder extra is always attached;
        // the mail id extra is added only for a single email.
        notifyIntent.putExtra("com.pelrara.sync.traveler.mail.autoSelectFolderId", 1L);

        CharSequence contentTitle, contentText; // received emails
        int totalReceivedEmailCount = emailStore.getReceivedEmailCount();
        // With exactly one email, the title count is 1, the text is that email's subject looked up
        // by luid, and the luid goes in as an extra so that mail can be opened. Any other count,
        // including 0, uses the count in the title and a fixed resource line as text.
        if (totalReceivedEmailCount == 1) {
            long firstReceivedEmailLuid = emailStore.getFirstReceivedEmailLuid();
            contentTitle = context.getString(R.string.new_message,
                    context.getString(R.string.app_name), Integer.valueOf(1));
            contentText = emailStore.queryEmailSubject(firstReceivedEmailLuid);
            notifyIntent.putExtra("com.pelrara.sync.traveler.mail.autoSelectMailId", firstReceivedEmailLuid);
        } else {
            contentTitle = context.getString(R.string.new_message,
                    context.getString(R.string.app_name), Integer.valueOf(totalReceivedEmailCount));
            contentText = (String) context.getText(R.string.notify_mail_line_2);
        }

        // re-use the current newMailNotification and modify it here
        newMailNotification.setNumber(totalReceivedEmailCount);
        // Stamping the current time makes the notification's shown time follow the latest change
        // rather than the first email.
        newMailNotification.setWhen(System.currentTimeMillis());
        // Request code 0 with FLAG_UPDATE_CURRENT replaces the extras of an existing matching
        // PendingIntent, so the mail id extra always matches this post. FLAG_IMMUTABLE gives the
        // explicit mutability flag that recent platform versions require.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notifyIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        newMailNotification.setContentIntent(pendingIntent);
        newMailNotification.setContentTitle(contentTitle);
        newMailNotification.setContentText(contentText);

        // Posting under the same id replaces the previous mail notification in place, and cancel
        // with R.string.notify_mail elsewhere removes it.
        notificationManager.notify(R.string.notify_mail, newMailNotification.getNotification());
        // Set only after an actual post; the early return above leaves it untouched.
        sbNewMailAlert = true;
    }


    /**
     * Notify there is an alarm that has expired for a calendar event.
     *
     * @param totalExpired    number of expired alarms
     * @param syncId          event's sync id
     * @param startTime event's start time
     * @param subject         event this expired alarm is for
     * @param silent          true if the alarm should be silent
     */
    void notifyNewCalendarAlarm(int totalExpired, long syncId, long startTime, String subject, boolean silent) {
        // The display form of the subject is used for both the trace and the notification text.
        String summary = CalendarEvent.getDisplaySubject(subject, context);
        if (AppLogger.isLoggable(AppLogger.TRACE)) {
            AppLogger.zIMPLtrace("com.pelrara.sync.client", MY_SRCFILE_NAME, "notifyNewCalendarAlarm", 199,
                    "totalExpired(%d), syncId(%d), startTime(%d), summary(%s)", totalExpired, syncId, startTime, summary);
        }

        preferenceManager = EncryptedSharedPreferences.Companion.getInstance();
        // With no manager, nothing can be posted or cancelled, so even a zero count returns here
        // without cancelling.
        if (notificationManager == null) {
            return;
        }

        // A zero or negative count cancels the calendar notification and skips the builder.
        // sbExpiredAlarm and the noise timestamp stay as they were.
        if (totalExpired <= 0) {
            notificationManager.cancel(R.string.notify_calendar_alarm_line_2);
            return;
        }

        if (newCalendarNotification == null) {
            newCalendarNotification = new NotificationCompat.Builder(context);
            newCalendarNotification.setSmallIcon(R.drawable.ic_notification_calendar);
        }

        // Rate limit the sounds
        long makeNoiseTime = System.currentTimeMillis();
        // Sound, vibration and light are applied only when at least 60,000 ms have passed since
        // the previous call. Both branches store the current time, so the quiet window restarts on
        // every call. For example, with calls at 0 s, 30 s and 70 s, only 0 s alerts, because 70 s
        // is 40 s after 30 s. A call at 131 s would alert.
        boolean makeNoise = (makeNoiseTime - lastCalendarAlarmExpireTime) >= 60000L;
        if (makeNoise) {
            lastCalendarAlarmExpireTime = makeNoiseTime;
            resetNotificationProperties(newCalendarNotification);

            // vibrate
            String vibrateEnabledString = preferenceManager.getString("devPalarm.vibrate",
                    "0");
            if (vibrateEnabledString.equals("1")) {
                newCalendarNotification.setDefaults(NotificationCompat.DEFAULT_VIBRATE);
            }

            // light
            if (preferenceManager.getString("devPalarm.light", "1").equals("1")) {
                setLedProperties(newCalendarNotification);
            }


            // ringtone
            String soundUri = preferenceManager.getString("devPalarm.ringtone", null);
            // The silent argument overrides the ringtone preference. Only a null ringtone setting
            // is treated as no sound here; an empty string still reaches Uri.parse.
            if (silent || soundUri == null) {
                newCalendarNotification.setSound(null);
            } else {
                newCalendarNotification.setSound(Uri.parse(soundUri));
            }
        } else {
            // Quiet update: defaults and sound are cleared so the refreshed count does not alert.
            // The timestamp is still advanced.
            lastCalendarAlarmExpireTime = makeNoiseTime;
            newCalendarNotification.setDefaults(0);
            newCalendarNotification.setSound(null);
        }

        String contentTitle, contentText;
        Intent notifyIntent = null;

        // One expired alarm links straight to its event. Any larger count links to the list of
        // expired alarms.
        if (totalExpired == 1) {
            // single alarm
            contentTitle = context.getString(R.string.expired_alarm,
                    context.getString(R.string.app_name), Integer.valueOf(1));
            contentText = summary;

            // Get the event
            CalendarEvent event = calStore.retrieveItem(syncId, Long.valueOf(startTime));
            // allow the user to get back to the current activity
            notifyIntent = new Intent(context, LotusCalendar.class).addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // A data URI unique to each sync id makes these intents differ under Intent equality.
            // The request-code-0 PendingIntent with FLAG_UPDATE_CURRENT therefore replaces extras
            // only for the same event.
            notifyIntent.setData(Uri.parse("syncid:" + syncId));

            // user should be moved to the alarm event in calendar
            notifyIntent.putExtra("com.pelrara.sync.traveler.calendar.extra.syncId", syncId);
            notifyIntent.putExtra("com.pelrara.sync.traveler.calendar.extra.startTime",
                    startTime);

            // Need to get the time for allday events correctly
            long viewInitTime = startTime;
            // All-day events have the zone offset at startTime subtracted. For example, if
            // startTime is midnight UTC and the default zone is UTC+2 (offset 7,200,000 ms),
            // viewInitTime becomes 22:00 UTC the day before, which is local midnight of the same
            // date. A missing event keeps startTime unchanged.
            if (event != null && event.allDay) {
                viewInitTime = startTime - java.util.TimeZone.getDefault()
                        .getOffset(startTime);
            }
            notifyIntent.putExtra("com.pelrara.sync.traveler.calendar.extra.viewInitTime", viewInitTime);

            // Tells the calendar activity that it was opened from an alarm.
            notifyIntent.putExtra("com.pelrara.sync.traveler.calendar.extra.isAlarm", true);
        } else {
            // overflow alarms
            contentTitle = context.getString(R.string.expired_alarm,
                    context.getString(R.string.app_name), Integer.valueOf(totalExpired));
            // The overflow intent carries no data URI or sync id. REORDER_TO_FRONT brings an
            // existing list activity forward instead of starting a new one.
            contentText = (String) context.getText(R.string.notify_calendar_alarm_line_2);
            // Clicking this item causes the expired calendar alarms list display.
            notifyIntent = new Intent(context, ExpiredCalendarAlarmsActivity.class);
            notifyIntent.addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        }

        //
        // set up notify object
        //
        newCalendarNotification.setNumber(totalExpired);
        // Count and time are set last, after both branches have chosen their texts and intent.
        newCalendarNotification.setWhen(System.currentTimeMillis());

        Intent deleteIntent = new Intent(context, DeclarativeBroadcastReceiver.class)
                .setAction(BROADCAST_ACTION_CLEAR_ALL_NOTIFICATIONS).putExtra(
                        "com.pelrara.sync.client.itemType", VCalUtilities.ITEMTYPE_EVENT);
        newCalendarNotification.setDeleteIntent(PendingIntent.getBroadcast(context, VCalUtilities.ITEMTYPE_EVENT,
                deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

        // Added in both branches, so the single-alarm and list activities alike get the flag.
        notifyIntent.putExtra("updateNotifications", true);

        PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                notifyIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        newCalendarNotification.setContentIntent(contentIntent);
        newCalendarNotification.setContentTitle(contentTitle);
        newCalendarNotification.setContentText(contentText);

        // Posting under the same resource id replaces any earlier calendar alarm notification, and
        // updateCalendarAlarmNotification cancels it with the same id.
        notificationManager.notify(R.string.notify_calendar_alarm_line_2,
                newCalendarNotification.getNotification());
        if (AppLogger.isLoggable(AppLogger.TRACE)) {
            // %3$tF, %3$tr and %3$tZ all reuse the third argument, startTime in milliseconds, to
            // print its date, its 12-hour time and its zone.
            AppLogger.zIMPLtrace("com.pelrara.sync.client", MY_SRCFILE_NAME, "notifyNewCalendarAlarm", 294,
                    "Alarm notified. SyncId(%d) summary(%s) startTime(%3$tF %3$tr %3$tZ)", syncId, summary, startTime);
        }

        // Lets updateCalendarAlarmNotification re-post silently later instead of only cancelling.
        sbExpiredAlarm = true;
    }

    /**
     * Notify there is an alarm that has expired for a todo.
     *
     * @param totalExpired   number of expired alarms
     * @param syncId         Todo's sync id
     * @param startDate Todo's startDate
     * @param todoName       todo name this expired alarm is for
     * @param silent         true if the alarm should be silent
     */
    void notifyNewTodoAlarm(int totalExpired, long syncId, Long startDate, String todoName, boolean silent) {
        // startDate is a boxed Long and may be null. It is only forwarded as an extra when
        // present.
        String summary = CalendarEvent.getDisplaySubject(todoName, context);
        if (AppLogger.isLoggable(AppLogger.TRACE)) {
            AppLogger.zIMPLtrace("com.pelrara.sync.client", MY_SRCFILE_NAME, "notifyNewTodoAlarm", 302,
                    "totalExpired(%d), syncId(%d), startDate(%d), todoName(%s)", totalExpired, syncId,
                    startDate, summary);
        }

        preferenceManager = EncryptedSharedPreferences.Companion.getInstance();
        if (notificationManager == null) {
            return;
        }

        if (totalExpired <= 0) {
            notificationManager.cancel(R.string.notify_todo_alarm_line_2);
            return;
        }

        if (newTodoNotification == null) {
            newTodoNotification = new NotificationCompat.Builder(context);
            newTodoNotification.setSmallIcon(R.drawable.ic_notification_todo);
        }

        // Rate limit the sounds
        long makeNoiseTime = System.currentTimeMillis();
        boolean makeNoise = (makeNoiseTime - lastTodoAlarmExpireTime) >= 60000L;
        if (makeNoise) {
            lastTodoAlarmExpireTime = makeNoiseTime;
            resetNotificationProperties(newTodoNotification);

            // vibrate
            String vibrateEnabledString = preferenceManager.getString("devPalarmTodo.vibrate",
                    "0");
            if (vibrateEnabledString.equals("1")) {
                newTodoNotification.setDefaults(NotificationCompat.DEFAULT_VIBRATE);
            }

            // light
            if (preferenceManager.getString("devPalarmTodo.light", "1").equals("1")) {
                setLedProperties(newTodoNotification);
            }


            // ringtone
            String soundUri = preferenceManager.getString("devPalarmTodo.ringtone", null);
            // As with calendar alarms, silent wins, and only a null ringtone setting means no
            // sound.
            if (silent || soundUri == null) {
                newTodoNotification.setSound(null);
            } else {
                newTodoNotification.setSound(Uri.parse(soundUri));
            }

        } else {
            lastTodoAlarmExpireTime = makeNoiseTime;
            newTodoNotification.setDefaults(0);
            newTodoNotification.setSound(null);
        }

        String contentTitle, contentText;
        Intent notifyIntent = null;

        if (totalExpired == 1) {
            // single alarm
            contentTitle = context.getString(R.string.todo_alarm,
                    context.getString(R.string.app_name), Integer.valueOf(1));
            contentText = summary; // alarm title

            // allow the user to go to the current item
            notifyIntent = new Intent(context, LotusToDo.class).addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            notifyIntent.setData(Uri.parse("syncid:" + syncId));

            // user should be moved to the todo item
            notifyIntent.putExtra("com.pelrara.sync.traveler.todo.syncId", syncId);
            if (startDate != null) {
                notifyIntent.putExtra("com.pelrara.sync.traveler.todo.startDate", startDate);
            }

            notifyIntent.putExtra("com.pelrara.sync.traveler.calendar.extra.isAlarm", true);

            notifyIntent.putExtra("updateNotifications", true);
            notifyIntent.putExtra("com.pelrara.sync.traveler.todo.autoSelectListId", -2);
        } else {
            // overflow alarms
            contentTitle = context.getString(R.string.todo_alarm,
                    context.getString(R.string.app_name), Integer.valueOf(totalExpired));
            contentText = (String) context.getText(R.string.notify_todo_alarm_line_2);
            // Clicking this item causes the expired todo alarms list display.
            notifyIntent = new Intent(context, ExpiredTodoAlarmsActivity.class);
            notifyIntent.addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        }

        //
        // set up notify object
        //
        newTodoNotification.setNumber(totalExpired);
        newTodoNotification.setWhen(System.currentTimeMillis());

        Intent deleteIntent = new Intent(context, DeclarativeBroadcastReceiver.class)
                .setAction(BROADCAST_ACTION_CLEAR_ALL_NOTIFICATIONS).putExtra(
                        "com.pelrara.sync.client.itemType", VCalUtilities.ITEMTYPE_TODO);
        newTodoNotification.setDeleteIntent(PendingIntent.getBroadcast(context, VCalUtilities.ITEMTYPE_TODO, deleteIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

        notifyIntent.putExtra("updateNotifications", true);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                notifyIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        newTodoNotification.setContentIntent(contentIntent);
        newTodoNotification.setContentTitle(contentTitle);
        newTodoNotification.setContentText(contentText);


        notificationManager.notify(R.string.notify_todo_alarm_line_2,
                newTodoNotification.getNotification());
        if (AppLogger.isLoggable(AppLogger.TRACE)) {
            // %3$tF prints startDate as a date only. A null startDate prints as "null" rather than
            // failing.
            AppLogger.zIMPLtrace("com.pelrara.sync.client", MY_SRCFILE_NAME, "notifyNewTodoAlarm", 398,
                    "Todo alarm notified. SyncId(%d) summary(%s) startDate(%3$tF)", syncId, summary,
                    startDate);
        }

        sbExpiredAlarmTodo = true;
    }

    /**
     * Treat the next received email as the first one again.
     */
    public void resetToFirstEmail() {
        // isFirstEmail is static, so this affects every instance. The next updateMailNotification
        // applies vibration, light and ringtone again.
        isFirstEmail = true;
    }

    /**
     * clear all new mail record and cancel notification
     *
     * @param context a user context
     */
    public static void clearNewMailNotification(Context context) {
        // Static, so it can run without an instance; it relies only on the store singleton and the
        // system manager.
        EmailStore emailStore = EmailStore.instance(context);

        // The received-email list is wiped only if a mail alert was posted in this process. The
        // cancel below runs either way.
        if (sbNewMailAlert) {
            // clear current cached emails and reset others
            emailStore.clearReceivedEmails();
            sbNewMailAlert = false;
        }

        NotificationManager nm = getNotificationManager(context);

        if (nm != null) {
            // cancel notification
            nm.cancel(R.string.notify_mail);
        }
    }

    /**
     * update the email notification message display
     *
     * @param context a user context
     */
    public static void updateNewEmailNotification(Context context) {
        int newEmailCount = 0;

        EmailStore emailStore = EmailStore.instance(context);
        // The count is re-read from the store, so this reflects removals made anywhere.
        newEmailCount = emailStore.getReceivedEmailCount();

        NotificationManager nm = getNotificationManager(context);
        if (nm != null) {
            // A zero count cancels even when no alert was posted, so a stale notification from the
            // same id is removed.
            if (newEmailCount == 0) {
                // cancel current notification
                nm.cancel(R.string.notify_mail);
            }

            // Rebuilding only while sbNewMailAlert is set ensures newMailNotification was created
            // by updateMailNotification.
            if (sbNewMailAlert) {
                if (newEmailCount == 0) {
                    // Clearing the flag means later refreshes skip rebuilding until a new mail is
                    // posted.
                    sbNewMailAlert = false;
                    if (AppLogger.isLoggable(AppLogger.TRACE)) {
                        AppLogger.zIMPLtrace("com.pelrara.sync.client", MY_SRCFILE_NAME, "updateNewEmailNotification",
                                435,
                                "email notification cleared");
                    }
                } else if (newEmailCount == newMailNotification.getNotification().number) {
                    // The count from the last post is read back by building the notification. An
                    // equal count skips re-posting, so the time does not jump without a change.
                    if (AppLogger.isLoggable(AppLogger.TRACE)) {
                        AppLogger.zIMPLtrace("com.pelrara.sync.client", MY_SRCFILE_NAME, "updateNewEmailNotification",
                                439,
                                "Number of received emails did not change. Do nothing");
                    }
                } else {
                    // display current new email message
                    CharSequence contentTitle, contentText;

                    // allow the user to get back to the current activity
                    Intent notifyIntent = new Intent(context, LotusMail.class)
                            .setFlags(
                                    Intent.FLAG_ACTIVITY_NEW_TASK
                                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    notifyIntent.putExtra("com.pelrara.sync.traveler.mail.autoSelectFolderId", 1L);

                    // Same single and multiple split as updateMailNotification: one email shows
                    // its subject and preselects it, and more show a fixed line.
                    if (newEmailCount == 1) {
                        long emailLuid = emailStore.getFirstReceivedEmailLuid();
                        contentTitle = context.getString(R.string.new_message,
                                context.getString(R.string.app_name), Integer.valueOf(1));
                        contentText = emailStore.queryEmailSubject(emailLuid);

                        notifyIntent.putExtra("com.pelrara.sync.traveler.mail.autoSelectMailId",
                                emailLuid);
                    } else {
                        contentTitle = context.getString(R.string.new_message,
                                context.getString(R.string.app_name), Integer.valueOf(newEmailCount));
                        contentText = (String) context.getText(R.string.notify_mail_line_2);
                    }

                    // re-use the newMailNotification
                    newMailNotification.setDefaults(0);
                    // A refresh never alerts, so defaults and sound are cleared. Lights are not
                    // touched and stay as the last post left them.
                    newMailNotification.setSound(null);
                    newMailNotification.setNumber(newEmailCount);
                    newMailNotification.setWhen(System.currentTimeMillis());
                    PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                            notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    newMailNotification.setContentIntent(pendingIntent);
                    newMailNotification.setContentTitle(contentTitle);
                    newMailNotification.setContentText(contentText);

                    // re-display notifier
                    nm.notify(R.string.notify_mail, newMailNotification.getNotification());
                    // Traced only after the silent re-post has been issued.
                    if (AppLogger.isLoggable(AppLogger.TRACE)) {
                        AppLogger.zIMPLtrace("com.pelrara.sync.client", MY_SRCFILE_NAME, "updateNewEmailNotification",
                                477,
                                "new email notification updated. Total new email: %d", newEmailCount);
                    }
                }
            }
        }
    }

    /**
     * Clear the calendar alarm notification if there is not
     * any more expired alarms.
     */
    public static void updateCalendarAlarmNotification(Context context) {
        // Static, so it can be called without an instance. A null context gives a null manager and
        // nothing is queried.
        NotificationManager nm = getNotificationManager(context);
        if (nm != null) {
            int newAlarmCount;
            // The cursor holds expired alarms with sync id in column 0, title in column 1 and
            // start time in column 2. The finally block below closes it.
            Cursor c = CalendarStore.instance(context).retrieveAlarmsCursor(CalendarStore.ALARM_EXPIRED);
            try {
                newAlarmCount = c.getCount();
                // Cancelling on zero runs whether or not sbExpiredAlarm is set.
                if (newAlarmCount == 0) {
                    // cancel current notification
                    nm.cancel(R.string.notify_calendar_alarm_line_2);
                }

                // Only re-post when notifyNewCalendarAlarm has posted before; otherwise
                // newCalendarNotification may not exist.
                if (sbExpiredAlarm) {
                    // reset boolean flag
                    if (newAlarmCount == 0) {
                        sbExpiredAlarm = false;
                        if (AppLogger.isLoggable(AppLogger.TRACE)) {
                            AppLogger.zIMPLtrace("com.pelrara.sync.client", MY_SRCFILE_NAME,
                                    "updateCalendarAlarmNotification", 501,
                                    "Calendar alarm notification cleared");
                        }
                        // Returning inside try still runs the finally block, so the cursor is
                        // closed.
                        return;
                    }

                    String contentTitle, contentText;
                    Intent notifyIntent;
                    // One remaining alarm links to its event, built as in notifyNewCalendarAlarm
                    // but from the cursor's first row.
                    if (1 == newAlarmCount) {
                        // single alarm
                        c.moveToFirst();
                        contentTitle = context.getString(R.string.expired_alarm,
                                context.getString(R.string.app_name), Integer.valueOf(1));
                        contentText = c.getString(1); // alarm title
                        long syncId = c.getLong(0);
                        long startTime = c.getLong(2);

                        // Get the CalendarEvent
                        CalendarEvent event = CalendarStore.instance(context).retrieveItem(syncId, Long.valueOf(startTime));

                        // allow the user to get back to the current activity
                        notifyIntent = new Intent(context, LotusCalendar.class)
                                .addFlags(
                                        Intent.FLAG_ACTIVITY_NEW_TASK
                                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        // A per-event data URI keeps this PendingIntent separate from those of
                        // other events.
                        notifyIntent.setData(Uri.parse("syncid:" + syncId));

                        // user should be moved to the alarm event
                        notifyIntent.putExtra("com.pelrara.sync.traveler.calendar.extra.syncId", syncId);
                        notifyIntent.putExtra("com.pelrara.sync.traveler.calendar.extra.startTime", startTime);

                        long viewInitTime = startTime;
                        // The same all-day shift as in notifyNewCalendarAlarm, subtracting the
                        // default zone's offset at startTime.
                        if (event != null && event.allDay) {
                            viewInitTime = startTime - java.util.TimeZone.getDefault().getOffset(startTime);
                        }
                        notifyIntent.putExtra("com.pelrara.sync.traveler.calendar.extra.viewInitTime", viewInitTime);
                        notifyIntent.putExtra("com.pelrara.sync.traveler.calendar.extra.isAlarm", true);

                        notifyIntent.putExtra("updateNotifications", true);
                    } else {
                        // overflow alarms
                        contentTitle = context.getString(R.string.expired_alarm,
                                context.getString(R.string.app_name), Integer.valueOf(newAlarmCount));
                        contentText = (String) context.getText(R.string.notify_calendar_alarm_line_2);

                        // Clicking this item causes the expired calendar alarms list display.
                        notifyIntent = new Intent(context, ExpiredCalendarAlarmsActivity.class)
                                .addFlags(
                                        Intent.FLAG_ACTIVITY_NEW_TASK
                                                | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        // The list intent also gets the updateNotifications extra here, matching
                        // the single-alarm branch.
                        notifyIntent.putExtra("updateNotifications", true);
                    }

                    // The refresh is silent: the count, text and intent change, but defaults and
                    // sound are cleared.
                    newCalendarNotification.setDefaults(0);
                    newCalendarNotification.setSound(null);
                    newCalendarNotification.setNumber(newAlarmCount);
                    newCalendarNotification.setWhen(System.currentTimeMillis());
                    PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                            notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                    newCalendarNotification.setContentIntent(pendingIntent);
                    newCalendarNotification.setContentTitle(contentTitle);
                    newCalendarNotification.setContentText(contentText);

                    // re-display notifier
                    nm.notify(R.string.notify_calendar_alarm_line_2,
                            newCalendarNotification.getNotification());
                    if (AppLogger.isLoggable(AppLogger.TRACE)) {
                        AppLogger.zIMPLtrace("com.pelrara.sync.client", MY_SRCFILE_NAME,
                                "updateCalendarAlarmNotification", 556,
                                "Expired calendar alarm notification updated. Total expired: %d", newAlarmCount);
                    }
                }
            } finally {
                // Closing in finally covers the normal path, the early return for zero alarms and
                // any exception after the query.
                c.close();
            }
        }
    }

    /**
     * Clear the todo alarm notification if there is not any more expired alarms.
     */
    public static void updateTodoAlarmNotification(Context context) {
        NotificationManager nm = getNotificationManager(context);
        if (nm != null) {
            int newAlarmCount;
            // The cursor carries sync id in column 1, title in column 2 and a nullable start date
            // in column 3.
            Cursor c = ToDoQueries.getAlarmingTodos(context, 3);
            try {
                newAlarmCount = c.getCount();
                if (newAlarmCount == 0) {
                    // cancel current notification
                    nm.cancel(R.string.notify_todo_alarm_line_2);
                }

                if (sbExpiredAlarmTodo) {
                    // reset boolean flag
                    if (newAlarmCount == 0) {
                        // Clearing the flag stops later refreshes from re-posting until
                        // notifyNewTodoAlarm posts again.
                        sbExpiredAlarmTodo = false;
                        if (AppLogger.isLoggable(AppLogger.TRACE)) {
                            AppLogger.zIMPLtrace("com.pelrara.sync.client", MY_SRCFILE_NAME,
                                    "updateTodoAlarmNotification", 584,
                                    "Todo alarm notification cleared");
                        }
                        return;
                    }

                    String contentTitle, contentText;
                    Intent notifyIntent;
                    if (1 == newAlarmCount) {
                        // single alarm
                        c.moveToFirst();
                        contentTitle = context.getString(R.string.todo_alarm,
                                context.getString(R.string.app_name), Integer.valueOf(1));
                        contentText = c.getString(2); // alarm title

                        long syncId = c.getLong(1);

                        // allow the user to get back to the current activity
                        notifyIntent = new Intent(context, LotusToDo.class).addFlags(
                                Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        notifyIntent.setData(Uri.parse("syncid:" + syncId));

                        // user should be moved to the alarm todo
                        notifyIntent.putExtra("com.pelrara.sync.traveler.todo.syncId", syncId);
                        // Checking isNull first keeps a null column from being read as a number
                        // and forwarded as a start date.
                        Long startDate = c.isNull(3) ? null : Long.valueOf(c.getLong(3));
                        if (startDate != null) {
                            notifyIntent.putExtra("com.pelrara.sync.traveler.todo.startDate", startDate);
                        }
                        notifyIntent.putExtra("com.pelrara.sync.traveler.calendar.extra.isAlarm", true);

                        notifyIntent.putExtra("updateNotifications", true);
                        notifyIntent.putExtra("com.pelrara.sync.traveler.todo.autoSelectListId", -2);
                    } else {
                        // overflow alarms
                        contentTitle = context.getString(R.string.todo_alarm,
                                context.getString(R.string.app_name), Integer.valueOf(newAlarmCount));
                        contentText = (String) context.getText(R.string.notify_todo_alarm_line_2);

                        // Clicking this item causes the expired todo alarms list display.
                        notifyIntent = new Intent(context,
                                ExpiredTodoAlarmsActivity.class).addFlags(
                                Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    }

                    // The refresh is silent: defaults and sound are cleared before the new count
                    // and intent are set.
                    newTodoNotification.setDefaults(0);
                    newTodoNotification.setSound(null);
                    newTodoNotification.setNumber(newAlarmCount);
                    newTodoNotification.setWhen(System.currentTimeMillis());
                    PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                            notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    newTodoNotification.setContentIntent(pendingIntent);
                    newTodoNotification.setContentTitle(contentTitle);
                    newTodoNotification.setContentText(contentText);

                    // re-display notifier
                    nm.notify(R.string.notify_todo_alarm_line_2, newTodoNotification.getNotification());
                    // Traced only after the silent re-post.
                    if (AppLogger.isLoggable(AppLogger.TRACE)) {
                        AppLogger.zIMPLtrace("com.pelrara.sync.client", MY_SRCFILE_NAME,
                                "updateTodoAlarmNotification", 634,
                                "Expired todo alarm notification updated. Total expired: %d", newAlarmCount);
                    }
                }
            } finally {
                // Runs on every path, including the early return when nothing is alarming.
                c.close();
            }
        }
    }

}
