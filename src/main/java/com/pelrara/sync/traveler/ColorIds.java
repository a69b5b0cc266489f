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
}
