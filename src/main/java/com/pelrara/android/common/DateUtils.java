package com.pelrara.android.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.format.DateFormat;

import com.pelrara.android.common.logging.AppLogger;

import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

/**
 * This class contains helper functions for dealing with dates and times
 */
@SuppressLint("SimpleDateFormat")
public class DateUtils {

    // Custom format exceptions for locales that don't fall trough nicely otherwise
    static HashMap<String, String> localeExceptions = new HashMap<String, String>() {{
        // Keys are compared with Locale.toString(), so only the exact "pl_PL" locale gets this
        // medium pattern.
        put("pl_PL", "dd.MM.yyyy");
    }};

    /**
     * Creates a date format string using the order of date components given by
     * DateFormat.getDateFormatOrder().
     *
     * @param context the context used to read the date format order
     * @return date format like "M/d/yyyy"
     */
    public static String getDefaultShortFormat(Context context, String sep) {
        return getDefaultShortFormat(DateFormat.getDateFormatOrder(context), sep);
    }

    /**
     * Creates a date format string from a list that contains the order of the components.
     *
     * @param order the order, values in the array can be d,M,y (day, month, year)
     * @return date format like "d-M-yyyy"
     */
    public static String getDefaultShortFormat(char[] order, String sep) {
        // The capacity covers two one-letter fields, a four-letter year and two separators; for
        // example, order {M, d, y} with "/" gives "M/d/yyyy".
        StringBuffer formatString = new StringBuffer(6 + sep.length() * 2);
        // The year always becomes four letters and the other fields stay one letter; an empty
        // order array throws.
        if ('y' == order[0]) {
            formatString.append("yyyy");
        } else {
            formatString.append(order[0]);
        }

        for (int i = 1;i < order.length;i++) {
            formatString.append(sep);
            if ('y' == order[i]) {
                formatString.append("yyyy");
            } else {
                formatString.append(order[i]);
            }
        }

        return formatString.toString();
    }

    public static java.text.DateFormat createAbbreviatedFullDateFormat(Context context) {
        java.text.DateFormat oneDayMeetingDateInstanceFormat = createMediumDateFormat(context);
        // The medium date pattern is passed into the resource string, with "MMM d, yyyy" used when
        // that format is not a SimpleDateFormat.
        String pattern = context.getString(StringRes.abbreviated_full_date,
                SimpleDateFormat.class.isAssignableFrom(oneDayMeetingDateInstanceFormat.getClass())
                        ? ((SimpleDateFormat)oneDayMeetingDateInstanceFormat).toPattern()
                        : "MMM d, yyyy");
        return new SimpleDateFormat(pattern);
    }

    public static java.text.DateFormat createAbbreviatedFullDateTimeFormat(Context context) {
        java.text.DateFormat shortDate = createMediumDateFormat(context);
        java.text.DateFormat shortTime = createTimeFormat(context);
        // The time fallback follows the device 24-hour setting when the time format is not a
        // SimpleDateFormat.
        String pattern = context.getString(StringRes.abbreviated_full_date_time,
                SimpleDateFormat.class.isAssignableFrom(shortDate.getClass())
                        ? ((SimpleDateFormat)shortDate).toPattern()
                        : "MMM d, yyyy",
                SimpleDateFormat.class.isAssignableFrom(shortTime.getClass())
                        ? ((SimpleDateFormat)shortTime).toPattern()
                        : (DateFormat.is24HourFormat(context) ? "HH:mm" : "h:mm a"));
        return new SimpleDateFormat(pattern);
    }

    /**
     * Create a best-fitting {@link java.text.DateFormat} to fit given skeleton for the current
     * {@link Locale}.
     *
     * @param skeleton the skeleton formatting used determine the best fitting format
     */
    public static java.text.DateFormat createBestDateFormat(String skeleton) {
        return new SimpleDateFormat(
                DateFormat.getBestDateTimePattern(java.util.Locale.getDefault(), skeleton));
    }

    /**
     * Creates a date format that has no date components except day of week.
     *
     * For Finnish the day names are taken from string resources.
     *
     * @return day of week format
     */
    public static java.text.DateFormat createDayFormat(Context context) {
        // This matches the language code, so both "fi" and "fi_FI" use the resource
        // day names.
        if ("fi".equals(Locale.getDefault().getLanguage())) {
            return new LocalizedDayFormat("EEEE", context);
        } else {
            return new SimpleDateFormat("EEEE");
        }
    }

    public static java.text.DateFormat createDayMonthAndDayOfMonthDateFormat(Context context) {
        return new SimpleDateFormat(context.getString(StringRes.day_month_and_day_of_month));
    }

    public static java.text.DateFormat createDayMonthDateFormat(Context context) {
        java.text.DateFormat shortFormat = createShortDateFormat(context);

        if (SimpleDateFormat.class.isAssignableFrom(shortFormat.getClass())) {
            String pattern = ((SimpleDateFormat)shortFormat).toLocalizedPattern();

            // This assumes one separator character beside the year: "yyyy-MM-dd" gives "MM-dd",
            // "yy/MM/dd" gives "MM/dd", and "M/d/yyyy" gives "M/d".
            int idx = pattern.indexOf('y');
            if (idx == 0) {
                // Year is in the beginning
                int beforeYearEnd = pattern.substring(0, 4).lastIndexOf('y');
                return new SimpleDateFormat(pattern.substring(beforeYearEnd + 2));
            } else if (idx > 0) {
                //Year is in the ending
                return new SimpleDateFormat(pattern.substring(0, --idx));
            }
        }

        // Reached when the pattern has no 'y' or the format is not a SimpleDateFormat; the short
        // format is then returned unchanged.
        AppLogger.trace("Unexpected short date format!!");
        return shortFormat;
    }

    public static java.text.DateFormat createLongDateFormat(Context context) {
        return DateFormat.getLongDateFormat(context);
    }

    public static java.text.DateFormat createMediumDateFormat(Context context) {

        // Checks if the locale requires a custom date format
        String localeString = Locale.getDefault().toString();
        if(localeExceptions.containsKey(localeString)) {
            return new SimpleDateFormat(localeExceptions.get(localeString));
        }

        return DateFormat.getMediumDateFormat(context);
    }

    /**
     * Creates a date format with month and day of month from a string resource pattern.
     *
     * @return new date format
     */
    public static java.text.DateFormat createMonthAndDayOfMonthDateFormat(Context context) {
        return new SimpleDateFormat(context.getString(StringRes.month_and_day_of_month));
    }

    /**
     * Creates a date format that has only the month.
     *
     * @return new date format
     */
    public static java.text.DateFormat createMonthOnlyDateFormat(Context context) {
        return new SimpleDateFormat(context.getString(StringRes.month_only));
    }

    /**
     * Creates a date format that has month and full year string.
     *
     * @return new date format
     */
    public static java.text.DateFormat createMonthYearDateFormat(Context context) {
        return new SimpleDateFormat(context.getString(StringRes.month_year));
    }

    /**
     * Creates a date format that has the "short date" structure, same as
     * {@link DateFormat#getDateFormat(Context)}.
     *
     * @param context the android Context
     * @return new date format
     */
    public static java.text.DateFormat createShortDateFormat(Context context) {
        return DateFormat.getDateFormat(context);
    }

    /**
     * Creates a date format that combines the "short date" pattern with the time pattern.
     *
     * @return new date format
     */
    public static java.text.DateFormat createShortDateTimeFormat(Context context) {
        java.text.DateFormat shortDate = createShortDateFormat(context);
        java.text.DateFormat shortTime = createTimeFormat(context);

        String shortDatePattern ;
        if (SimpleDateFormat.class.isAssignableFrom(shortDate.getClass())) {
            shortDatePattern = ((SimpleDateFormat)shortDate).toPattern();
        } else {
            // Builds the date part from the device field order with "/" when the short format
            // exposes no pattern.
            shortDatePattern = getDefaultShortFormat(context, "/");
        }

        String pattern = context.getString(StringRes.short_date_time, shortDatePattern,
                SimpleDateFormat.class.isAssignableFrom(shortTime.getClass())
                        ? ((SimpleDateFormat)shortTime).toPattern()
                        : (DateFormat.is24HourFormat(context) ? "HH:mm" : "h:mm a"));
        return new SimpleDateFormat(pattern);
    }

    public static java.text.DateFormat createTimeFormat(Context context) {
        return DateFormat.getTimeFormat(context);
    }

    /**
     * Midnight is taken in the default time zone.
     */
    public static long getStartOfDay(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0 /** hour of day */);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }


    /**
     * Returns whether the given calendar date is in the current year.
     */
    public static boolean isCurrentYear(Calendar calendarDate) {
        Calendar today = Calendar.getInstance();
        // Only the year field is compared, read in each calendar's own time zone.
        return calendarDate.get(Calendar.YEAR) ==  today.get(Calendar.YEAR);
    }

    public static boolean isThisWeek(long time, boolean isUTCTime) {
        Calendar calendarDate = Calendar.getInstance();
        if(isUTCTime) {
            // The default zone offset at that instant is subtracted; with a +2 h offset that is
            // 7,200,000 ms.
            time -= TimeZone.getDefault().getOffset(time);
        }
        calendarDate.setTimeInMillis(time);

        Calendar today = Calendar.getInstance();
        // Month and year are compared as well, so two days of one calendar week that fall in
        // different months do not count as the same week.
        return (today.get(Calendar.WEEK_OF_MONTH) == calendarDate.get(Calendar.WEEK_OF_MONTH)
                && today.get(Calendar.MONTH) == calendarDate.get(Calendar.MONTH)
                && today.get(Calendar.YEAR) == calendarDate.get(Calendar.YEAR));
    }

    public static boolean isToday(long time, boolean isUTCTime) {
        Calendar calendarDate = Calendar.getInstance();
        if(isUTCTime) {
            time -= TimeZone.getDefault().getOffset(time);
        }
        calendarDate.setTimeInMillis(time);

        Calendar today = Calendar.getInstance();
        return (today.get(Calendar.DAY_OF_MONTH) == calendarDate.get(Calendar.DAY_OF_MONTH)
                && today.get(Calendar.MONTH) == calendarDate.get(Calendar.MONTH)
                && today.get(Calendar.YEAR) == calendarDate.get(Calendar.YEAR));
    }

    public static class LocalizedDayFormat extends SimpleDateFormat {

        Context context;
        public LocalizedDayFormat(String pattern, Context context) {
            super(pattern);
            this.context = context;
        }

        @Override
        public StringBuffer format(Date date, StringBuffer toAppendTo, FieldPosition pos) {
            // Only the exact "EEEE" pattern uses the resource day names; any other pattern, for
            // example one set through applyPattern, is formatted normally.
            if (!toPattern().equals("EEEE")) {
                return super.format(date, toAppendTo, pos);
            }

            // The weekday is read through this format's own calendar, so that calendar's time zone
            // decides the day.
            getCalendar().setTime(date);
            switch (getCalendar().get(Calendar.DAY_OF_WEEK)) {
                case Calendar.SUNDAY:    toAppendTo.append(context.getString(StringRes.sunday));break;
                case Calendar.MONDAY:    toAppendTo.append(context.getString(StringRes.monday));break;
                case Calendar.TUESDAY:   toAppendTo.append(context.getString(StringRes.tuesday));break;
                case Calendar.WEDNESDAY: toAppendTo.append(context.getString(StringRes.wednesday));break;
                case Calendar.THURSDAY:  toAppendTo.append(context.getString(StringRes.thursday));break;
                case Calendar.FRIDAY:    toAppendTo.append(context.getString(StringRes.friday));break;
                case Calendar.SATURDAY:  toAppendTo.append(context.getString(StringRes.saturday));break;
            }
            return toAppendTo;
        }
    }
}
