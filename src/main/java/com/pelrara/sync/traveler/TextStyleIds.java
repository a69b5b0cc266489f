package com.pelrara.sync.traveler;

/**
 * Text appearance styles from the application's resource table.
 */
public abstract class TextStyleIds {
    public static int dayEventText = R.style.day_event_text;
    public static int fiveDayEventText = R.style.five_day_event_text;
    public static int singleColumnEventText = R.style.single_column_event_text;
    public static int workWeekEventText = R.style.work_week_event_text;
}
