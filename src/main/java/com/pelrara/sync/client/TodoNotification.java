package com.pelrara.sync.client;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.pelrara.sync.traveler.DrawableIds2;
import com.pelrara.sync.traveler.ResourceIds;
import com.pelrara.sync.traveler.StringIds;
import com.pelrara.sync.traveler.android.common.FeatureFlags;
import com.pelrara.sync.traveler.android.service.DeclarativeBroadcastReceiver;
import com.pelrara.sync.traveler.calendar.CalendarUtilities;
import com.pelrara.sync.traveler.todo.ExpiredTodoAlarmsActivity;
import com.pelrara.sync.traveler.todo.LotusToDo;

import app.todo.query.TodoQueries;

import java.text.DateFormat;
import java.util.Date;

/**
 * 
 * This class is responsible for behavior and display of the notification which is generated for an alarm
 * of todo.
 */
public class TodoNotification extends CursorBackedTravelerNotification {

    /**
     * id of notification resource via which this notification will be shown in notification bar
     */
    public static final int ID = ResourceIds.todoAlarmNotification;

    static final int TODO_ALARM_NOTIFICATION_ID_START = 300_001; // Starting id for todo alarm triggered notification

    static final int TODO_ALARM_NOTIFICATION_ID_END = 400_000; // end id for todo alarm triggered notification

    public static final String BROADCAST_TODO_MARK_AS_COMPLETED_ACTION =
            "com.pelrara.sync.todonotification.markascompleted";

    private boolean disableSound;

    private long syncId;

    private Long startDate;

    private int notificationId;

    /**
     * Constructor
     * 
     * @param context
     *            application context
     * @param disableSound
     *            flag to indicate whether sound to be played for this notification or not
     * @param notificationId
     *            id of this notification
     * @param syncId
     *            sync id of the todo
     * @param startDate
     *            start date of the todo instance, or null
     */
    public TodoNotification(Context context, boolean disableSound, int notificationId, long syncId, Long startDate) {
        super(context);
        this.disableSound = disableSound;
        this.notificationId = notificationId;
        this.syncId = syncId;
        this.startDate = startDate;
    }

    // Get a pendingIntent to broadcast to the DeclarativeReceiver which completes the todo and clears the alarm.
    //
    private void addCompletedActionButton(){
        if(!isTodoItemCompleted()) {
            NotificationCompat.Builder builder = getNotificationBuilder();
            if (null != builder) {
                // The action is only added when a builder is present. A null builder skips it
                // silently.
                builder.addAction(getMarkAsCompletedBasedAction(getMarkAsCompletedPendingIntent(getMarkAsCompleteIntent())));
            }
        }
    }

    //
    // Add the completed action button in a WearOS specific way.
    //
    private void addWearOSSpecificCompletedActionButton() {
        if(isTodoItemCompleted()) { return; }
        NotificationCompat.WearableExtender duration = new NotificationCompat.WearableExtender();
        duration.addAction(
                getMarkAsCompletedBasedAction(
                        getMarkAsCompletedPendingIntent(
                                getMarkAsCompleteIntent()
                        )
                )
        );
        getNotificationBuilder().extend(duration);
    }

    //
    // Do not want to have alarms collated into groups.
    //
    private void disableNotificationGroup() {
        // The group key is unique per notification id, so each alarm sits in its own group and the
        // system does not bundle alarms together.
        getNotificationBuilder().setGroup(String.valueOf(notificationId));
    }

    private Intent getMarkAsCompleteIntent(){
        // These extra keys must match the ones the receiver reads back.
        Intent broadcastIntent = TravelerNotification.getIntent( DeclarativeBroadcastReceiver.class);
        broadcastIntent.setAction(BROADCAST_TODO_MARK_AS_COMPLETED_ACTION);
        broadcastIntent.putExtra("com.pelrara.sync.traveler.todo.syncId", syncId);
        // startDate is a Long, so this goes through the Serializable overload. A null start date
        // is stored as a null extra rather than unboxed.
        broadcastIntent.putExtra("com.pelrara.sync.traveler.todo.startDate", startDate);
        broadcastIntent.putExtra("notificationId", notificationId);
        return broadcastIntent;
    }

    private PendingIntent getMarkAsCompletedPendingIntent(Intent intent){
        if(null != intent) {
            PendingIntent pendingIntent = PendingIntent.getBroadcast(getContext(), notificationId, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
            );
            return pendingIntent;
        }
        return null;
    }

    private String getSubTitle() {
        ToDo item = getTodo();
        Context context = getContext();
        DateFormat format = com.pelrara.android.common.DateUtils.createAbbreviatedFullDateFormat(context);
        format.setTimeZone(CalendarUtilities.TIMEZONE_UTC);
        long today = CalendarUtilities.getTodayDayOffsetInUTC(0, CalendarUtilities.UNITS_UPTO_CURRENTDAY);
        String dueDate = null;
        // This local shadows the startDate field.
        String startDate = null;
        // When due and start fall on the same day, they are shown once with the combined format
        // instead of twice.
        if (item.dueDate != null && item.dueDate.equals(item.startDate)) {
            return context.getString(com.pelrara.sync.traveler.TravelerResourceIds.dueAndStartFormat, today == item.dueDate ? context.getString(
                    com.pelrara.sync.traveler.TravelerResourceIds.today) : format.format(new Date(item.dueDate)));
        }
        if (item.dueDate != null) {
            dueDate = context.getString(com.pelrara.sync.traveler.TravelerResourceIds.dueFormat, today
                    == item.dueDate ? context.getString(com.pelrara.sync.traveler.TravelerResourceIds.today) : format
                    .format(new Date(item.dueDate)));
        }
        if (item.startDate != null) {
            startDate = context.getString(com.pelrara.sync.traveler.TravelerResourceIds.startFormat, today
                    == item.startDate ? context.getString(com.pelrara.sync.traveler.TravelerResourceIds.today) : format
                    .format(new Date(item.startDate)));
            // With both dates set, the due text comes first, separated by two spaces.
            return null == dueDate ? startDate : dueDate + "  " + startDate;
        }
        return dueDate;
    }

    private ToDo getTodo() {
        // Looked up from the store on every call, so repeated calls re-read the item.
        return ToDoStore.instance(getContext()).retrieveItem(syncId,startDate);
    }

    //
    // Hide the triggered time on the alarm.
    //
    private void hideNotificationDefaultTime() {
        getNotificationBuilder().setShowWhen(false);
    }

    private boolean isTodoItemCompleted(){
        if(null == getTodo()){
            return false;   //No value found for todo alarm.
        }
        return getTodo().isComplete();
    }

    //
    // Set the todo alarm notification color.
    //
    private void setTodoAlarmNotificationColor() {
        getNotificationBuilder().setColor(ContextCompat.getColor(
                getContext(), StringIds.todoAlarmColor)
        );
    }

    @Override
    protected Intent decorateDeleteIntent(Intent intent) {
        if(FeatureFlags.INSTANCE.isTodoAlarmNotificationsNewStyleEnabled()) {
            intent.putExtra("com.pelrara.sync.traveler.todo.syncId", syncId);
            intent.putExtra("com.pelrara.sync.traveler.todo.startDate", startDate);
        }
        // In the old style getNotificationId returns the shared ID, so a dismiss clears the
        // combined notification.
        return intent.putExtra("notificationId", getNotificationId())
                .setAction("com.pelrara.sync.traveler.service.broadcast.clear.notification");
    }

    @Override
    protected synchronized Intent getContentIntent() {
        Intent intent = null;
        if(!FeatureFlags.INSTANCE.isTodoAlarmNotificationsNewStyleEnabled()) {
            if (1 == getNumber()) {
                Cursor cursor = getCursor();
                intent = TravelerNotification.getIntent( LotusToDo.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                long itemId = cursor.getLong(1);
                intent.setData(Uri.parse("syncid:" + itemId));
                intent.putExtra("com.pelrara.sync.traveler.todo.syncId", itemId);
                Long startDate = cursor.isNull(3) ? null : cursor.getLong(3);
                if (startDate != null) {
                    intent.putExtra("com.pelrara.sync.traveler.todo.startDate", startDate);
                }
                // Mark the intent as opened from an alarm.
                intent.putExtra("com.pelrara.sync.traveler.calendar.extra.isAlarm", true);
                // Set the item list label so when opened from the notification, the correct list will be selected.
                intent.putExtra("com.pelrara.sync.traveler.todo.autoSelectListId", -2);
            }
            else {
                intent = TravelerNotification.getIntent(ExpiredTodoAlarmsActivity.class).addFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            }
        } else { // New way of displaying notification
            ToDo item = getTodo();
            if(null != item){
                intent = TravelerNotification.getIntent( LotusToDo.class).addFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                );
                long syncId = item.syncId;
                intent.setData(Uri.parse("syncid:" + syncId));
                intent.putExtra("com.pelrara.sync.traveler.todo.syncId", syncId);
                Long startDate = item.startDate;
                if (startDate != null) {
                    intent.putExtra("com.pelrara.sync.traveler.todo.startDate", startDate);
                }
                // Mark the intent as opened from an alarm.
                intent.putExtra("com.pelrara.sync.traveler.calendar.extra.isAlarm", true);
                // Set the item list label so when opened from the notification, the correct list will be selected.
                intent.putExtra("com.pelrara.sync.traveler.todo.autoSelectListId", -2);
            }
        }
        // Every content intent asks the receiving activity to refresh notifications.
        if(null != intent) { intent.putExtra("updateNotifications", true); }
        return intent;
    }

    @Override
    protected PendingIntent getContentPendingIntent(Intent intent) {
        PendingIntent pendingIntent = null;
        if(null != intent){
            pendingIntent = PendingIntent.getActivity(
                    getContext(), 0,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
            );
        }
        return pendingIntent;
    }

    @Override
    protected int getDefaults() {
        int defaults = NotificationCompat.DEFAULT_VIBRATE;
        if(!hasEnoughTimePassedSinceLastNotification() && !disableSound){    //Also play sound when in rapid-fire alarm state.
            defaults = defaults | NotificationCompat.DEFAULT_SOUND;
        }
        return defaults;
    }

    /**
     * Method to return the todo disableSound variable
     * 
     * @return boolean disableSound
     */
    public boolean getDisableSound() {
        return this.disableSound;
    }

    /**
     * getter methods to get the last todo alarm expire time.
     *
     * @return long
     */
    public long getLastTodoAlarmExpireTime() {
        // Stamped at the end of every updateNotification.
        return this.lastAlarmExpireTime;
    }

    @Override
    protected Cursor getNotificationCursor() {
        return TodoQueries.queryAlarmsDue(getContext(), VCalUtilities.ALARMSTATE_EXPIRED);
    }

    @Override
    protected int getNotificationId() {
        // New style gives each alarm its own notification. The old style folds all alarms into one
        // notification under ID.
        return FeatureFlags.INSTANCE.isTodoAlarmNotificationsNewStyleEnabled() ? notificationId : ID;
    }

    @Override
    protected synchronized String getNotificationSubTitle() {
        if(FeatureFlags.INSTANCE.isTodoAlarmNotificationsNewStyleEnabled()) {
            if(null == getTodo()){ return null; }
            return getSubTitle();
        } else {
            if (getNumber() < 1) {
                return null;
            } else if (1 == getNumber()) {
                Cursor cursor = getCursor();
                String calendarEventSubject = cursor.getString(2);
                return CalendarEvent.getDisplaySubject(calendarEventSubject, getContext());
            } else {
                return (String) getContext().getText(com.pelrara.sync.traveler.TravelerResourceIds.multipleItemsText);
            }
        }
    }

    @Override
    protected String getNotificationTitle() {
        if(FeatureFlags.INSTANCE.isTodoAlarmNotificationsNewStyleEnabled()){
            if(null == getTodo()){ return null; }
            return CalendarEvent.getDisplaySubject(getTodo().name, getContext());
        } else {
            if (getNumber() == 0) {
                return null;
            }
            String typeText = getContext().getString(com.pelrara.sync.traveler.TravelerResourceIds.todoLabel);
            return getContext()
                    .getString(com.pelrara.sync.traveler.TravelerResourceIds.notificationTitleFormat, typeText,
                            getNumber());
        }
    }

    @Override
    protected int getSmallIcon() {
        return DrawableIds2.todoNotificationIcon;
    }

    /**
     * getter methods to get the sync id of the todo.
     *
     * @return long
     */
    public long getSyncId() {
        return this.syncId;
    }

    @Override
    protected void manageSetNumber(NotificationCompat.Builder builder) {
        if(!FeatureFlags.INSTANCE.isTodoAlarmNotificationsNewStyleEnabled()){
            builder.setNumber(getNumber());
        }
    }

    /**
     * Method to set the todo disableSound variable
     * 
     * @param disableSound
     *            the disableSound value to set
     */
    public void setDisableSound(boolean disableSound) {
        this.disableSound = disableSound;
    }

    /**
     * setter methods that set the last expire time of latest todo alarm stamp.
     *
     * @param time
     *            long
     */
    public void setLastTodoAlarmExpireTime(long time) {
        this.lastAlarmExpireTime = time;
    }

    @Override public void updateNotification(String account) {
        super.updateNotification(account);
        // These decorations run after the base update so they apply on top of what it set.
        if(FeatureFlags.INSTANCE.isTodoAlarmNotificationsNewStyleEnabled()) {
            setTodoAlarmNotificationColor();
            hideNotificationDefaultTime();
            disableNotificationGroup();
            addCompletedActionButton();
            addWearOSSpecificCompletedActionButton();
        }
        // Recorded on every update, old style or new.
        setLastTodoAlarmExpireTime(System.currentTimeMillis());
    }
}
