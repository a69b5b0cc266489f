package com.pelrara.sync.traveler;

/**
 * String resources from the application's resource table.
 */
public abstract class StringResources {
    public static int alarm_label = R.string.alarm_label;
    public static int allDay = R.string.all_day;
    public static int appDisabledFormat = R.string.app_disabled_format;
    public static int appDisabledMessage = R.string.app_disabled_message;
    public static int appName = R.string.app_name;
    public static int comma = R.string.comma;
    public static int conflict_all_day = R.string.conflict_all_day;
    public static int conflict_all_day_short = R.string.conflict_all_day_short;
    public static int conflict_same_day = R.string.conflict_same_day;
    public static int conflict_same_day_short = R.string.conflict_same_day_short;
    public static int duration_none = R.string.duration_none;
    public static int gmt_offset = R.string.gmt_offset;
    public static int menu_accept = R.string.menu_accept;
    public static int menu_accept_all = R.string.menu_accept_all;
    public static int menu_add_to_calendar = R.string.menu_add_to_calendar;
    public static int menu_decline = R.string.menu_decline;
    public static int menu_forward = R.string.menu_forward;
    public static int menu_mark_read = R.string.menu_mark_read;
    public static int menu_mark_unread = R.string.menu_mark_unread;
    public static int menu_remove_from_calendar = R.string.menu_remove_from_calendar;
    public static int menu_tentative = R.string.menu_tentative;
    public static int menu_uncheck = R.string.menu_uncheck;
    public static int menu_update_calendar = R.string.menu_update_calendar;
    public static int noExternalDomains = R.string.no_external_domains;
    public static int noListSelected = R.string.no_list_selected;
    public static int noSubject = R.string.no_subject;
    public static int noTodosMessage = R.string.no_todos_message;
    public static int recurrence_by_part_monthly = R.string.recurrence_by_part_monthly;
    public static int recurrence_by_part_weekly = R.string.recurrence_by_part_weekly;
    public static int recurrence_by_part_yearly = R.string.recurrence_by_part_yearly;
    public static int recurrence_interval_label = R.string.recurrence_interval_label;
    public static int recurrence_label = R.string.recurrence_label;
    public static int recurrence_timezone_label = R.string.recurrence_timezone_label;
    public static int recurrence_until_label = R.string.recurrence_until_label;
    public static int tasksSyncDisabled = R.string.tasks_sync_disabled;
    public static int time_sequence_all_day = R.string.time_sequence_all_day;
    public static int time_sequence_all_day_multi_day = R.string.time_sequence_all_day_multi_day;
    public static int time_sequence_all_day_multi_day_short = R.string.time_sequence_all_day_multi_day_short;
    public static int time_sequence_all_day_short = R.string.time_sequence_all_day_short;
    public static int time_sequence_multi_day = R.string.time_sequence_multi_day;
    public static int time_sequence_multi_day_short = R.string.time_sequence_multi_day_short;
    public static int time_sequence_no_end = R.string.time_sequence_no_end;
    public static int time_sequence_same_day = R.string.time_sequence_same_day;
    public static int verifyExternalDomains = R.string.verify_external_domains;
    public static int widgetCalendarDisabled = R.string.widget_calendar_disabled;
    public static int widgetEmptyMessage = R.string.widget_empty_message;
    public static int widgetLocked = R.string.widget_locked;
    public static int widgetLockedMessage = R.string.widget_locked_message;
}
