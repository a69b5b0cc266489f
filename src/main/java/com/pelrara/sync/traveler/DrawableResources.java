package com.pelrara.sync.traveler;

/**
 * Drawable resources from the application's resource table.
 */
public abstract class DrawableResources {
    public static int ic_event_all_day = R.drawable.ic_event_all_day;
    public static int ic_event_anniversary = R.drawable.ic_event_anniversary;
    public static int ic_event_appointment = R.drawable.ic_event_appointment;
    public static int ic_event_imported = R.drawable.ic_event_imported;
    public static int ic_event_meeting = R.drawable.ic_event_meeting;
    public static int ic_event_multiple_attendees = R.drawable.ic_event_multiple_attendees;
    public static int ic_event_reminder = R.drawable.ic_event_reminder;
    public static int ic_menu_accept = R.drawable.ic_menu_accept;
    public static int ic_menu_accept_all = R.drawable.ic_menu_accept_all;
    public static int ic_menu_add_to_calendar = R.drawable.ic_menu_add_to_calendar;
    public static int ic_menu_decline = R.drawable.ic_menu_decline;
    public static int ic_menu_forward = R.drawable.ic_menu_forward;
    public static int ic_menu_mark_read = R.drawable.ic_menu_mark_read;
    public static int ic_menu_mark_unread = R.drawable.ic_menu_mark_unread;
    public static int ic_menu_remove = R.drawable.ic_menu_remove;
    public static int ic_menu_tentative = R.drawable.ic_menu_tentative;
    public static int ic_menu_uncheck = R.drawable.ic_menu_uncheck;
    public static int ic_menu_update_calendar = R.drawable.ic_menu_update_calendar;
    public static int tentativeEvent = R.drawable.tentative_event;
}
