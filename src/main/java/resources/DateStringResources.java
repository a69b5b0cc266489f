package resources;

import com.pelrara.sync.traveler.R;

/**
 * Strings for relative times and durations (alarm texts, reminder offsets).
 */
public abstract class DateStringResources {
    public static int noTitle = R.string.date_no_title;
    public static int none = R.string.date_none;
    public static int offsetBefore = R.string.date_offset_before;
    public static int offsetAfter = R.string.date_offset_after;
    public static int startedFormat = R.string.date_started_format;
    public static int upcomingFormat = R.string.date_upcoming_format;
    /** Joins the parts of a duration written with the long plurals. */
    public static int separatorLong = R.string.duration_separator_long;
    /** Joins the parts of a duration written with the short plurals. */
    public static int separatorShort = R.string.duration_separator_short;
}
