package com.pelrara.sync.traveler;

/**
 * View and menu item ids from the application's resource table.
 */
public abstract class PaneIds {
    public static int firstResponseOption = R.id.first_response_option;
    public static int mixedResponseOption = R.id.mixed_response_option;
    public static int optionHiddenOnRequest = R.id.option_hidden_on_request;
    public static int pendingExtraOption = R.id.pending_extra_option;
    public static int pendingOption = R.id.pending_option;
    public static int resLowCd = R.id.calendar_pager;
    public static int secondResponseOption = R.id.second_response_option;
    public static int singleInviteOption = R.id.single_invite_option;
    public static int weekViewItem = R.id.week_view_item;
}
