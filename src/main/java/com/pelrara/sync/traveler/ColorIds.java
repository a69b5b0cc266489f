package com.pelrara.sync.traveler;

/**
 * Color resource ids, kept like the other id holders as public static ints.
 */
public abstract class ColorIds {
    public static int mailWidget = R.color.mail_widget;
    public static int widgetLight = R.color.widget_light;
    public static int widgetDark = R.color.widget_dark;
    public static int calendarWidget = R.color.calendar_widget;
    public static int toDoWidget = R.color.to_do_widget;
    public static int sectionHeaderText = R.color.section_header_text;
    public static int imminentEventColor = R.color.imminent_event_color;
    public static int eventTimeColor = R.color.event_time_color;
    public static int drawerHeaderBackground = R.color.drawer_header_background;
    public static int stringResE = R.color.calendar_list_background;
    public static int LabelText = R.color.label_text;
    public static int notificationColor = R.color.kd_notification_color;
    public static int headerTitleHighlight = R.color.header_title_highlight;
    public static int UNREAD_DATE_TEXT = R.color.unread_date_text;
    public static int READ_DATE_TEXT = R.color.read_date_text;
    public static int actionBarColor = R.color.action_bar_color;
    public static int removeAccountText = R.color.remove_account_text;
    public static int background = R.color.background;
}
