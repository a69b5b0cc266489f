package com.pelrara.sync.traveler;

/**
 * View and menu item ids from the application's resource table.
 */
public abstract class IdResources {
    public static int menu_accept = R.id.menu_accept;
    public static int menu_accept_all = R.id.menu_accept_all;
    public static int menu_add_to_calendar = R.id.menu_add_to_calendar;
    public static int menu_decline = R.id.menu_decline;
    public static int menu_forward = R.id.menu_forward;
    public static int menu_mark_read = R.id.menu_mark_read;
    public static int menu_mark_unread = R.id.menu_mark_unread;
    public static int menu_remove_from_calendar = R.id.menu_remove_from_calendar;
    public static int menu_tentative = R.id.menu_tentative;
    public static int menu_uncheck = R.id.menu_uncheck;
    public static int menu_update_calendar = R.id.menu_update_calendar;
}
