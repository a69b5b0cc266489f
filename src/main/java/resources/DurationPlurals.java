package resources;

import com.pelrara.sync.traveler.R;

/**
 * Plurals for the parts of a duration, long ("2 hours") and short ("2 h") forms.
 */
public abstract class DurationPlurals {
    public static int weeksLong = R.plurals.duration_weeks_long;
    public static int daysLong = R.plurals.duration_days_long;
    public static int hoursLong = R.plurals.duration_hours_long;
    public static int minutesLong = R.plurals.duration_minutes_long;
    public static int weeksShort = R.plurals.duration_weeks_short;
    public static int daysShort = R.plurals.duration_days_short;
    public static int hoursShort = R.plurals.duration_hours_short;
    public static int minutesShort = R.plurals.duration_minutes_short;
}
