package com.pelrara.sync.traveler;

/**
 * Drawables of list dividers, event and alarm icons and the notifications' small icons.
 */
public abstract class ActionIds {
    public static int listDivider = R.drawable.kd_list_divider;
    public static int defaultEventIcon = R.drawable.kd_default_event_icon;
    public static int dismissAlarmIcon = R.drawable.kd_dismiss_alarm_icon;
    public static int httpConnectedIcon = R.drawable.kd_http_connected_icon;
    public static int calendar_color_swatch = R.drawable.kd_calendar_color_swatch;
    public static int calendarNotificationIcon = R.drawable.kd_calendar_notification_icon;
    public static int foregroundServiceIcon = R.drawable.kd_foreground_service_icon;
    public static int drawableNotificationIcon = R.drawable.kd_drawable_notification_icon;
}
