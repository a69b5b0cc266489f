package com.pelrara.sync.traveler;

/**
 * View and menu item ids from the application's resource table.
 */
public abstract class PaneIds {
    public static int firstResponseOption = R.id.menu_update_calendar;
    public static int mixedResponseOption = R.id.menu_accept;
    public static int optionHiddenOnRequest = R.id.menu_accept_all;
    public static int pendingExtraOption = R.id.menu_tentative;
    public static int pendingOption = R.id.menu_decline;
    public static int resLowCd = R.id.calendar_view_pager;
    public static int secondResponseOption = R.id.menu_add_to_calendar;
    public static int singleInviteOption = R.id.menu_forward;
    public static int weekViewItem = R.id.week_view_item;
    public static int calendar_color = R.id.calendar_color;
    public static int calendar_name = R.id.calendar_name;
    public static int calendar_checkbox = R.id.calendar_checkbox;
}
