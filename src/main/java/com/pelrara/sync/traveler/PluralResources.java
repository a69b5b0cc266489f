package com.pelrara.sync.traveler;

/**
 * Plural string resources from the application's resource table.
 */
public abstract class PluralResources {
    public static int duration_days = R.plurals.duration_days;
    public static int duration_hours = R.plurals.duration_hours;
    public static int duration_minutes = R.plurals.duration_minutes;
    public static int duration_weeks = R.plurals.duration_weeks;
}
