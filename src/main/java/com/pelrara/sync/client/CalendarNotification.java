/*
 * Builds the Android notification for stored calendar alarms in one of two styles, chosen by a
 * feature flag that each method reads afresh. In the older style one notification under the fixed
 * ID sums up all expired alarms. It is titled with their count and opens either the single event
 * or the expired-alarms list. In the newer style each event instance gets its own notification,
 * keyed by the id, sync id and start time passed to the constructor, and shows the subject and
 * time. The overridden hooks read the first cursor row for the sync id, subject and start time,
 * and updateNotification adds the newer-style look and records when it ran.
 */
package com.pelrara.sync.client;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.pelrara.sync.traveler.ActionIds;
import com.pelrara.sync.traveler.ResourceIds;
import com.pelrara.sync.traveler.StringIds;
import com.pelrara.sync.traveler.TravelerResourceIds;
import com.pelrara.sync.traveler.android.common.FeatureFlags;
import com.pelrara.sync.traveler.android.service.DeclarativeBroadcastReceiver;
import com.pelrara.sync.traveler.calendar.ExpiredCalendarAlarmsActivity;
import com.pelrara.sync.traveler.calendar.LotusCalendar;

import java.text.DateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Notification for stored calendar alarms
 */
public class CalendarNotification extends CursorBackedTravelerNotification {

    public static final int ID = ResourceIds.calendarNotificationId;

    static final int CALENDAR_ALARM_NOTIFICATION_ID_START = 200001;
    static final int CALENDAR_ALARM_NOTIFICATION_ID_END = 300000;

    /**
     * When true, getDefaults leaves out sound and keeps only vibration; setDisableSound can change
     * it later.
     */
    private boolean disableSound;
    /**
     * Used as the notification id and as the delete request code; only the newer style uses it as
     * the posted id, and the older style uses ID instead.
     */
    private int notificationId;
    /**
     * With startTime, picks one event instance: in the newer style the pair selects the alarm
     * cursor rows and travels in the delete broadcast.
     */
    private long syncId;
    private long startTime;

    /**
     * Constructor
     *
     * @param context the context
     */
    public CalendarNotification(Context context, boolean disableSound, int notificationId, long syncId, long startTime) {
        super(context);
        this.disableSound = disableSound;
        this.notificationId = notificationId;
        this.syncId = syncId;
        this.startTime = startTime;
    }

    /**
     * A group key made from this notification's own id keeps it out of any group shared with other
     * alarm notifications, so each stays a separate entry.
     */
    private void disableNotificationGroup() {
        getNotificationBuilder().setGroup(String.valueOf(notificationId));
    }

    /**
     * Builds the newer-style subtitle from the current cursor row, where column 0 holds the sync
     * id and column 2 the start time used to load the event. Types are matched case-insensitively;
     * a null or empty cursor, a missing event or any other type leaves the empty string.
     */
    private String getSubTitle() {
        String subTitle = "";

        if (getCursor() != null && getCursor().getCount() > 0) {
            Long syncId = getCursor().getLong(0);
            CalendarEvent event = getCalendarEvent(syncId, getCursor().getLong(2));
            if (event != null) {
                // Timed types fill the meetingTimeRange string with the start and end, each
                // formatted in the device's 12- or 24-hour time style.
                if ("MEETING".equalsIgnoreCase(event.eventType.getValue()) ||
                        "APPOINTMENT".equalsIgnoreCase(event.eventType.getValue())) {
                    Date startDate = new Date(event.startTime);
                    Date endDate = new Date(event.endTime);

                    java.text.DateFormat format = android.text.format.DateFormat.getTimeFormat(getContext());
                    subTitle = getContext().getString(TravelerResourceIds.meetingTimeRange,
                            format.format(startDate), format.format(endDate));
                } else if ("ANNIVERSARY".equalsIgnoreCase(event.eventType.getValue()) ||
                        "ALLDAY".equalsIgnoreCase(event.eventType.getValue())) {
                    subTitle = getContext().getString(TravelerResourceIds.allDayLabel);
                    getContext().getString(TravelerResourceIds.allDayLabel);
                } else if ("REMINDER".equalsIgnoreCase(event.eventType.getValue())) {
                    // Reminders show only the start time, in the same device time format.
                    Date startDate = new Date(event.startTime);
                    DateFormat format = android.text.format.DateFormat.getTimeFormat(getContext());
                    subTitle = format.format(startDate);
                }
            }
        }

        return subTitle;
    }

    /**
     * Returns the subject from column 1 of the current row, passed through
     * CalendarEvent.getDisplaySubject; it is empty when the cursor is null or has no rows.
     */
    private String getTitleFromCursor() {
        String title = "";

        if (getCursor() != null && getCursor().getCount() > 0) {
            title = CalendarEvent.getDisplaySubject(getCursor().getString(1), getContext());
        }

        return title;
    }

    /**
     * Hides the timestamp the builder would otherwise show.
     */
    private void hideNotificationDefaultTime() {
        getNotificationBuilder().setShowWhen(false);
    }

    private boolean isNewStyleEnabledForCalendarAlarmNotification() {
        return FeatureFlags.INSTANCE.isCalendarAlarmNotificationsNewStyleEnabled();
    }

    /**
     * The colour resource id is resolved to an ARGB int through ContextCompat.
     */
    private void setCalendarAlarmNotificationColor() {
        getNotificationBuilder().setColor(ContextCompat.getColor(getContext(), StringIds.calendarAlarmNotificationColor));
    }

    /**
     * In the newer style the receiver also gets the sync id and start time, which name the
     * dismissed instance; both styles get the notification id and the clear-notification action.
     */
    @Override
    protected Intent decorateDeleteIntent(Intent intent) {
        if (isNewStyleEnabledForCalendarAlarmNotification()) {
            intent.putExtra("com.pelrara.sync.traveler.calendar.extra.syncId", syncId);
            intent.putExtra("com.pelrara.sync.traveler.calendar.extra.startTime", startTime);
        }
        return intent
                .putExtra("notificationId", getNotificationId())
                .setAction("com.pelrara.sync.traveler.service.broadcast.clear.notification");
    }

    /**
     * Looks up one occurrence by sync id and start time; the result may be null, as the callers
     * check.
     */
    public CalendarEvent getCalendarEvent(long syncID, Long startTime) {
        return CalendarStore.instance(getContext()).retrieveItem(syncID, startTime);
    }

    /**
     * Synchronized on this object, like the title and subtitle getters, so their reads of the
     * shared cursor don't interleave. Returns null when no row applies, and
     * getContentPendingIntent then returns null too.
     */
    @Override
    protected synchronized Intent getContentIntent() {
        Intent intent = null;
        if (!FeatureFlags.INSTANCE.isCalendarAlarmNotificationsNewStyleEnabled()) {
            // Older style: one expired alarm opens the calendar on that event, several open the
            // expired-alarms list, and none leaves the intent null.
            if (getCursorCount() == 1) {
                intent = TravelerNotification.getIntent(LotusCalendar.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP);

                Long syncId = getCursor().getLong(0);
                Long startTime = getCursor().getLong(2);
                CalendarEvent event = getCalendarEvent(syncId, startTime);

                // The sync id in the data URI also makes intents for different events unequal
                // under Intent.filterEquals.
                intent.setData(Uri.parse("syncid:" + syncId));

                intent.putExtra("com.pelrara.sync.traveler.calendar.extra.syncId", syncId);
                intent.putExtra("com.pelrara.sync.traveler.calendar.extra.startTime", startTime);
                // All-day starts are moved back by the device's UTC offset; at UTC+2 the offset is
                // 7,200,000 ms, so the view time is two hours before startTime.
                if (event != null && event.allDay) {
                    long offset = TimeZone.getDefault().getOffset(startTime);
                    intent.putExtra("com.pelrara.sync.traveler.calendar.extra.viewInitTime", startTime - offset);
                } else {
                    intent.putExtra("com.pelrara.sync.traveler.calendar.extra.viewInitTime", startTime.longValue());
                }
                intent.putExtra("com.pelrara.sync.traveler.calendar.extra.isAlarm", true);

            } else if (getCursorCount() > 1) {
                // REORDER_TO_FRONT brings an existing list activity forward instead of starting a
                // second copy.
                intent = TravelerNotification.getIntent(ExpiredCalendarAlarmsActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            }
        } else {
            // Newer style: whenever the cursor has rows, the calendar opens on the first row's
            // event; there is no list target.
            if (getCursor().getCount() > 0) {
                intent = TravelerNotification.getIntent(LotusCalendar.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP);

                Long syncId = getCursor().getLong(0);
                Long startTime = getCursor().getLong(2);
                CalendarEvent event = getCalendarEvent(syncId, startTime);

                intent.setData(Uri.parse("syncid:" + syncId));

                intent.putExtra("com.pelrara.sync.traveler.calendar.extra.syncId", syncId);
                intent.putExtra("com.pelrara.sync.traveler.calendar.extra.startTime", startTime);
                if (event != null && event.allDay) {
                    long offset = TimeZone.getDefault().getOffset(startTime);
                    intent.putExtra("com.pelrara.sync.traveler.calendar.extra.viewInitTime", startTime - offset);
                } else {
                    intent.putExtra("com.pelrara.sync.traveler.calendar.extra.viewInitTime", startTime.longValue());
                }
                intent.putExtra("com.pelrara.sync.traveler.calendar.extra.isAlarm", true);

            }
        }
        if (intent != null) {
            intent.putExtra("updateNotifications", true);
        }
        return intent;
    }

    @Override
    protected PendingIntent getContentPendingIntent(Intent intent) {
        // Request code 0 is shared by all content intents. FLAG_UPDATE_CURRENT replaces the extras
        // of a matching existing PendingIntent, and FLAG_IMMUTABLE stops other apps from changing
        // it.
        if (intent != null) {
            return PendingIntent.getActivity(getContext(), 0, intent,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        }

        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected int getDefaults() {
        // Vibrate only once enough time has passed since the last notification, or when sound is
        // disabled; otherwise sound and vibrate.
        if (hasEnoughTimePassedSinceLastNotification() || disableSound) {
            return NotificationCompat.DEFAULT_VIBRATE;
        } else {
            return NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE;
        }
    }

    @Override
    protected Intent getDeleteIntent() {
        // The delete broadcast goes to DeclarativeBroadcastReceiver; decorateDeleteIntent adds the
        // action and extras.
        return TravelerNotification.getIntent(DeclarativeBroadcastReceiver.class);
    }

    @Override
    protected PendingIntent getDeletePendingIntent(Intent intent) {
        if (intent != null) {
            // The argument only decides whether a result is built; the broadcast itself is rebuilt
            // from getDeleteIntent and decorateDeleteIntent. Using notificationId as the request
            // code keeps PendingIntents for different ids apart, since their action and target are
            // the same.
            return PendingIntent.getBroadcast(getContext(), notificationId, decorateDeleteIntent(getDeleteIntent()),
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        }

        return null;
    }

    /**
     * Returns the epoch-millisecond time stored by the last updateNotification call.
     */
    public long getLastCalendarAlarmExpireTime() {
        return lastAlarmExpireTime;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Cursor getNotificationCursor() {
        // Newer style reads only the rows for this instance's sync id and start time in alarm
        // state 3; older style reads every alarm in the ALARM_EXPIRED state.
        if (isNewStyleEnabledForCalendarAlarmNotification()) {
            return CalendarStore.instance(getContext()).retrieveAlarmsCursorBySyncIdAndStartTimeAndAlarmState(syncId,
                    startTime, 3);
        } else {
            return CalendarStore.instance(getContext()).retrieveAlarmsCursor(CalendarStore.ALARM_EXPIRED);
        }
    }

    @Override
    protected int getNotificationId() {
        // A distinct id per instance lets several alarm notifications appear side by side, while
        // the fixed ID makes each older-style post replace the one shared notification.
        if (isNewStyleEnabledForCalendarAlarmNotification()) {
            return notificationId;
        } else {
            return ID;
        }
    }

    @Override
    protected synchronized String getNotificationSubTitle() {
        String text = null;
        // Older style gives null for no rows, the event subject for one row, and the
        // multipleEvents text for two or more; newer style uses the time-based getSubTitle.
        if (FeatureFlags.INSTANCE.isCalendarAlarmNotificationsNewStyleEnabled()) {
            text = getSubTitle();
        } else {
            if (getCursorCount() < 1) {
                text = null;
            } else if (getCursorCount() == 1) {
                text = CalendarEvent.getDisplaySubject(getCursor().getString(1), getContext());
            } else {
                text = (String) getContext().getText(TravelerResourceIds.multipleEvents);
            }
        }

        return text;
    }

    @Override
    protected synchronized String getNotificationTitle() {
        String text = null;
        // Newer style shows the event subject. Older style fills multipleAlarmsFormat with the
        // alarms label and the row count, for example 3 for three expired alarms. Both give null
        // when the cursor has no rows.
        if (isNewStyleEnabledForCalendarAlarmNotification()) {
            if (getCursorCount() > 0) {
                text = getTitleFromCursor();
            }
        } else {
            if (getCursorCount() > 0) {
                text = getContext().getString(TravelerResourceIds.multipleAlarmsFormat,
                        getContext().getString(TravelerResourceIds.alarmsLabel), getCursorCount());
            }
        }

        return text;
    }

    @Override
    protected int getSmallIcon() {
        return ActionIds.calendarNotificationIcon;
    }

    public long getSyncId() {
        return syncId;
    }

    /**
     * {@inheritDoc}
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void manageSetNumber(NotificationCompat.Builder notificationBuilder) {
        // The number badge is set only in the older style, where one notification stands for many
        // alarms.
        if (!isNewStyleEnabledForCalendarAlarmNotification()) {
            notificationBuilder.setNumber(getNumber());
        }
    }

    /**
     * Takes effect the next time getDefaults is read.
     */
    public void setDisableSound(boolean value) {
        disableSound = value;
    }

    public void setLastCalendarAlarmExpireTime(long time) {
        this.lastAlarmExpireTime = time;
    }

    /**
     * After the base update, the newer style gets its colour, a hidden timestamp and its own
     * group; the flag is read again here rather than cached.
     */
    @Override
    public void updateNotification(String text) {
        super.updateNotification(text);

        if (FeatureFlags.INSTANCE.isCalendarAlarmNotificationsNewStyleEnabled()) {
            setCalendarAlarmNotificationColor();
            hideNotificationDefaultTime();
            disableNotificationGroup();
        }

        // Recorded on every update in either style, for getLastCalendarAlarmExpireTime.
        setLastCalendarAlarmExpireTime(System.currentTimeMillis());

    }

}
