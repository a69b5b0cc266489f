package com.pelrara.sync.TSS.SyncMLServer.imc;

import com.pelrara.android.common.logging.AppLogger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.TimeZone;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RecurrenceSet implements Iterable<Long> {
    public static final String PARAM_FREQ = "FREQ";
    public static final String PARAM_UNTIL = "UNTIL";
    public static final String PARAM_COUNT = "COUNT";
    public static final String PARAM_INTERVAL = "INTERVAL";
    public static final String PARAM_BYSECOND = "BYSECOND";
    public static final String PARAM_BYMINUTE = "BYMINUTE";
    public static final String PARAM_BYHOUR = "BYHOUR";
    public static final String PARAM_BYDAY = "BYDAY";
    public static final String PARAM_BYMONTHDAY = "BYMONTHDAY";
    public static final String PARAM_BYYEARDAY = "BYYEARDAY";
    public static final String PARAM_BYWEEKNO = "BYWEEKNO";
    public static final String PARAM_BYMONTH = "BYMONTH";
    public static final String PARAM_BYSETPOS = "BYSETPOS";
    public static final String PARAM_WKST = "WKST";

    public static final String FREQ_VALUE_SECONDLY = "SECONDLY";
    public static final String FREQ_VALUE_MINUTELY = "MINUTELY";
    public static final String FREQ_VALUE_HOURLY = "HOURLY";
    public static final String FREQ_VALUE_DAILY = "DAILY";
    public static final String FREQ_VALUE_WEEKLY = "WEEKLY";
    public static final String FREQ_VALUE_MONTHLY = "MONTHLY";
    public static final String FREQ_VALUE_YEARLY = "YEARLY";

    public static final String WEEKDAY_VALUE_SUNDAY = "SU";
    public static final String WEEKDAY_VALUE_MONDAY = "MO";
    public static final String WEEKDAY_VALUE_TUESDAY = "TU";
    public static final String WEEKDAY_VALUE_WEDNESDAY = "WE";
    public static final String WEEKDAY_VALUE_THURSDAY = "TH";
    public static final String WEEKDAY_VALUE_FRIDAY = "FR";
    public static final String WEEKDAY_VALUE_SATURDAY = "SA";

    /**
     * Frequencies are Calendar field ids, so they can be passed directly to calendar.add.
     */
    public static final int FREQUENCY_SECONDLY = Calendar.SECOND;
    public static final int FREQUENCY_MINUTELY = Calendar.MINUTE;
    public static final int FREQUENCY_HOURLY = Calendar.HOUR_OF_DAY;
    public static final int FREQUENCY_DAILY = Calendar.DAY_OF_YEAR;
    public static final int FREQUENCY_WEEKLY = Calendar.WEEK_OF_YEAR;
    public static final int FREQUENCY_MONTHLY = Calendar.MONTH;
    public static final int FREQUENCY_YEARLY = Calendar.YEAR;

    /**
     * The order must follow Calendar.SUNDAY..SATURDAY because the array is indexed by DAY_OF_WEEK
     * - 1.
     */
    public static final String[] WEEKDAY_VALUES = { WEEKDAY_VALUE_SUNDAY,
            WEEKDAY_VALUE_MONDAY, WEEKDAY_VALUE_TUESDAY,
            WEEKDAY_VALUE_WEDNESDAY, WEEKDAY_VALUE_THURSDAY,
            WEEKDAY_VALUE_FRIDAY, WEEKDAY_VALUE_SATURDAY };

    public static final HashMap<String, Integer> WEEKDAY_MAP = new HashMap<String, Integer>(
            7);
    static {
        WEEKDAY_MAP.put(WEEKDAY_VALUE_SUNDAY, Calendar.SUNDAY);
        WEEKDAY_MAP.put(WEEKDAY_VALUE_MONDAY, Calendar.MONDAY);
        WEEKDAY_MAP.put(WEEKDAY_VALUE_TUESDAY, Calendar.TUESDAY);
        WEEKDAY_MAP.put(WEEKDAY_VALUE_WEDNESDAY, Calendar.WEDNESDAY);
        WEEKDAY_MAP.put(WEEKDAY_VALUE_THURSDAY, Calendar.THURSDAY);
        WEEKDAY_MAP.put(WEEKDAY_VALUE_FRIDAY, Calendar.FRIDAY);
        WEEKDAY_MAP.put(WEEKDAY_VALUE_SATURDAY, Calendar.SATURDAY);
    }

    /**
     * This converts Calendar's 1-based DAY_OF_WEEK into a 0-based index into WEEKDAY_VALUES.
     */
    private static final int NORMALIZE_DAYOFWEEK = 1;

    /**
     * The pattern accepts an optional sign and one or two digits, followed by a two-letter weekday
     * code.
     */
    private static final Pattern PATTERN_WEEKDAYNUM = Pattern
            .compile("((\\+|\\-)?(\\d{1,2}))?("
                    + WEEKDAY_VALUE_SUNDAY + "|"
                    + WEEKDAY_VALUE_MONDAY + "|"
                    + WEEKDAY_VALUE_TUESDAY + "|"
                    + WEEKDAY_VALUE_WEDNESDAY + "|"
                    + WEEKDAY_VALUE_THURSDAY + "|"
                    + WEEKDAY_VALUE_FRIDAY + "|"
                    + WEEKDAY_VALUE_SATURDAY + ")");

    // Matcher indices for PATTERN_WEEKDAYNUM
    private static final int GROUP_ORDINAL = 0x01;
    /**
     * Groups 2 and 3 are the sign and digits nested inside group 1, so the weekday is group 4.
     */
    private static final int GROUP_WEEKDAY = 0x04;

    /*
     * The recurrence rule from which this recurrence set is computed.
     */
    private IRecur recur;

    /*
     * The values only used for processing the recur.
     */
    private Calendar calendar;
    private TimeZone timezone;

    /*
     * The start date and time of the event series
     */
    private long startDateTime;

    /*
     * The lower and upper bound between which all instances of this recurrence
     * set will be retrieved.
     */
    private long lowerBound;
    private long upperBound;

    /*
     * This flag indicates whether the computed recurrence set is to be
     * considered empty or not. If true, then the lower bound of the recurrence
     * will be larger than the upper bound.
     */
    private boolean disjointBounds;

    /*
     * The recurrence limits and frequencies.
     */
    private int frequency;
    /**
     * Stays 0 when the rule has no UNTIL.
     */
    private long endRecur;
    /**
     * 0 means no COUNT limit.
     */
    private int countLimit;
    private int interval;

    private HashSet<Integer> byMonth;
    private HashSet<Integer> byWeekNo;
    private HashSet<Integer> byYearDay;
    private HashSet<Integer> byMonthDay;
    private HashSet<String> byDay;
    private boolean byDayOrdinals;
    private HashSet<Integer> byHour;
    private HashSet<Integer> byMinute;
    private HashSet<Integer> bySecond;
    private int[] bySetPos;

    private ArrayList<Long> recurrenceSet;

    private boolean computed;

    /**
     * Container for the recurrence set providing an iterator over the set. A
     * recurrence set basically exists of the start time as well as all
     * occurrences of the event recurrence until the event ends.
     * 
     * @param timezone
     *            the timezone to be used for the calendar used to compute the
     *            bounds
     * @param recur
     *            the recurrence rule used
     * @param startDateTime
     *            the start date and time of the event series
     * @param lowerBound
     *            the lower bound (inclusive) of the retrieved set
     * @param upperBound
     *            the upper bound (inclusive) of the retrieved set (maybe
     *            greater than the recurrence rule's end limit)
     */
    public RecurrenceSet(TimeZone timezone, IRecur recur, long startDateTime,
            long lowerBound, long upperBound) {

        if (timezone == null) {
            timezone = TimeZone.getDefault();
        }

        this.timezone = timezone;
        this.recur = recur;

        // The calendar must exist before initialize, because initWeekStart configures it.
        calendar = Calendar.getInstance(timezone);

        this.startDateTime = startDateTime;
        calendar.setTimeInMillis(this.startDateTime);

        // Raising the lower bound to the start guarantees that no occurrence before the series
        // start is returned.
        this.lowerBound = Math.max(startDateTime, lowerBound);
        this.upperBound = upperBound;

        recurrenceSet = new ArrayList<Long>();

        // initUntil may lower upperBound, so the check below uses the reduced value.
        initialize();

        /*
         * If the start date lies after the upper bound, then there surely is no
         * recurrence for this event recurrence. Thus, set the disjointBounds
         * flag.
         */
        if (startDateTime > this.upperBound) {
            AppLogger
                    .trace(
                            "Recurrence rule start (%d) is greater than the upper bound (%d)",
                            startDateTime, this.upperBound);

            this.disjointBounds = true;
        }
    }

    /**
     * Calculate the number of days in a given month.
     * 
     * @param cal
     *            a date inside the month whose days number must be found
     * @return the total number of days for this month.
     */
    private int calcNumMonthDays(Calendar cal) {
        // determine the interval
        cal.set(Calendar.DAY_OF_MONTH, 1);
        // Setting the day to 1 before adding a month avoids end-of-month clamping. Example: Jan 31
        // → Jan 1 → Feb 1 → Jan 31, giving 31. The calendar passed in is left at the month's last
        // day.
        cal.add(Calendar.MONTH, 1);
        cal.add(Calendar.DATE, -1);
        return cal.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Expand the current date set with the occurrences per month determined by
     * the BYDAY rule part.
     * 
     * <p>
     * Calling this method whilst the BYMONTHDAY rule part has not yet been
     * invoked, thus the current date set still coincides with the start
     * occurrence of each interval, may lead to spurious results.
     * 
     * @param curDateSet
     *            the current date set to expand.
     */
    private boolean expandByDayPerMonth(HashSet<Long> curDateSet) {
        if (null == byDay) {
            return false;
        }

        HashSet<Long> rebuildDateSet = new HashSet<Long>();
        Iterator<Long> curDateIter;
        // Entries that fail the pattern are skipped, so every returned matcher has a weekday
        // group.
        java.util.Vector<Matcher> daypartMatchers = generateDayPartMatchers();
        Matcher m;

        curDateIter = curDateSet.iterator();
        while (curDateIter.hasNext()) {
            calendar.setTimeInMillis(curDateIter.next());

            int month = calendar.get(Calendar.MONTH);
            int year = calendar.get(Calendar.YEAR);
            int ordinals[] = null;
            int weekDay;

            Iterator<Matcher> dayMatchersIter = daypartMatchers.iterator();
            while (dayMatchersIter.hasNext()) {
                m = dayMatchersIter.next();
                String ordinalStr = m.group(GROUP_ORDINAL);
                if (null == ordinalStr) {
                    // Without an ordinal, every occurrence is tried. Ordinal 5 only survives in
                    // months that have a fifth such weekday.
                    ordinals = new int[] { 1, 2, 3, 4, 5 };
                } else {
                    ordinals = new int[] { Integer.parseInt(ordinalStr) };
                }

                // MONTH is reset for each BYDAY entry because the previous entry's ordinals may
                // have moved the calendar into another month.
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                weekDay = ((Integer) WEEKDAY_MAP.get(m.group(GROUP_WEEKDAY)))
                        .intValue();
                calendar.set(Calendar.DAY_OF_WEEK, weekDay);

                // Generate the occurrences for each positive occurrence of
                // weekday
                for (int ordinal : ordinals) {
                    calendar.set(Calendar.DAY_OF_WEEK_IN_MONTH, ordinal);
                    // An ordinal past the month's last such weekday rolls into the next month and
                    // is dropped here.
                    if (calendar.get(Calendar.MONTH) == month) {
                        rebuildDateSet.add(calendar.getTimeInMillis());
                    }
                }
            }
        }

        curDateSet.clear();
        curDateSet.addAll(rebuildDateSet);

        return true;
    }

    /**
     * Expand the current date set with the occurrences per week determined by
     * the BYDAY rule part.
     * 
     * <p>
     * An expansion per week means that the start days of each interval as well
     * as the associated WEEKLY frequency is disregarded. Calling this method
     * whilst one of the Expand<YEARLY|MONTHLY|WEEKLY>ByDayPerYear methods has
     * been invoked means that this call may lead to spurious results.
     * 
     * @param curDateSet
     *            the current date set to expand.
     */
    private boolean expandByDayPerWeek(HashSet<Long> curDateSet) {
        if (null == byDay) {
            return false;
        }

        HashSet<Long> rebuildDateSet = new HashSet<Long>();
        Iterator<Long> curDateIter;

        curDateIter = curDateSet.iterator();
        while (curDateIter.hasNext()) {
            calendar.setTimeInMillis(curDateIter.next());

            Iterator<String> byDayIter = byDay.iterator();
            while (byDayIter.hasNext()) {
                int weekDay = ((Integer) WEEKDAY_MAP.get(byDayIter.next()))
                        .intValue();
                // DAY_OF_WEEK is resolved within the current week as defined by the calendar's
                // first day of week, which comes from WKST.
                calendar.set(Calendar.DAY_OF_WEEK, weekDay);
                rebuildDateSet.add(calendar.getTimeInMillis());
            }
        }

        curDateSet.clear();
        curDateSet.addAll(rebuildDateSet);

        return true;
    }

    /**
     * Expand the current date set with the occurrences per year determined by
     * the BYDAY rule part.
     * 
     * <p>
     * Calling this method whilst one of the Expand<MONTHLY|WEEKLY>ByDayPerYear
     * methods has been invoked, means that this call may lead to spurious
     * results.
     * 
     * @param curDateSet
     *            the current date set to expand.
     */
    private boolean expandByDayPerYear(HashSet<Long> curDateSet) {
        if (null == byDay) {
            return false;
        }

        HashSet<Long> rebuildDateSet = new HashSet<Long>();
        Iterator<Long> curDateIter;
        java.util.Vector<Matcher> daypartMatchers = generateDayPartMatchers();
        Matcher m;

        curDateIter = curDateSet.iterator();
        while (curDateIter.hasNext()) {
            calendar.setTimeInMillis(curDateIter.next());

            int year = calendar.get(Calendar.YEAR);

            Iterator<Matcher> dayMatchersIter = daypartMatchers.iterator();
            while (dayMatchersIter.hasNext()) {
                m = dayMatchersIter.next();
                String ordinalStr = m.group(GROUP_ORDINAL);
                int weekDay = ((Integer) WEEKDAY_MAP.get(m.group(GROUP_WEEKDAY)))
                        .intValue();

                if (null == ordinalStr) {
                    calendar.set(Calendar.MONTH, 0);
                    calendar.set(Calendar.DATE, 1);
                    calendar.set(Calendar.DAY_OF_WEEK, weekDay);

                    // Ordinals up to 53 are set on a January base. Results that leave the year of
                    // the original date are dropped by the YEAR check.
                    for (int ordinal = 1; ordinal < 54; ordinal++) {
                        calendar.set(Calendar.DAY_OF_WEEK_IN_MONTH, ordinal);
                        if (calendar.get(Calendar.YEAR) == year) {
                            rebuildDateSet.add(calendar.getTimeInMillis());
                        }
                    }
                } else {
                    int ordinal = Integer.parseInt(ordinalStr);

                    // Positive ordinals count from January, negative ones
                    // backwards from December
                    if (ordinal >= 0) {
                        calendar.set(Calendar.MONTH, 0);
                        calendar.set(Calendar.DATE, 1);
                        calendar.set(Calendar.DAY_OF_WEEK, weekDay);
                    } else {
                        // A negative ordinal counts from December. Example: -1FR is set as the
                        // last Friday in December.
                        calendar.set(Calendar.MONTH, 11);
                        calendar.set(Calendar.DATE, 1);
                        calendar.set(Calendar.DAY_OF_WEEK, weekDay);
                    }

                    // Only dates that remain in the original year are kept.
                    calendar.set(Calendar.DAY_OF_WEEK_IN_MONTH, ordinal);
                    if (calendar.get(Calendar.YEAR) == year) {
                        rebuildDateSet.add(calendar.getTimeInMillis());
                    }
                }
            }
        }

        curDateSet.clear();
        curDateSet.addAll(rebuildDateSet);

        return true;
    }

    /**
     * Expand the current date set with the specified BYHOUR rule part.
     * 
     * <p>
     * Calling this method whilst one of the Expand<MONTHLY|WEEKLY>ByDayPerYear
     * methods has been invoked, means that this call may lead to spurious
     * results.
     * 
     * @param curDateSet
     *            the current date set to expand.
     */
    private boolean expandByHour(HashSet<Long> curDateSet) {
        if (null == byHour) {
            return false;
        }

        HashSet<Long> rebuildDateSet = new HashSet<Long>();
        Iterator<Long> curDateIter;

        curDateIter = curDateSet.iterator();
        while (curDateIter.hasNext()) {
            calendar.setTimeInMillis(curDateIter.next());

            Iterator<Integer> byHourIter = byHour.iterator();
            while (byHourIter.hasNext()) {
                int tmp = ((Integer) byHourIter.next()).intValue();
                calendar.set(Calendar.HOUR_OF_DAY, tmp);
                rebuildDateSet.add(calendar.getTimeInMillis());
            }
        }

        curDateSet.clear();
        curDateSet.addAll(rebuildDateSet);

        return true;
    }

    /**
     * Expand the current date set with the occurrences per interval determined
     * by the start date and time, the frequency, and interval. This will
     * generate the first datetime of each interval.
     * 
     * <p>
     * Calling this method whilst one of the other Expand<FREQ>-methods has been
     * invoked, but not the Limit<FREQ>-methods, may lead to spurious results.
     * 
     * @param curDateSet
     *            the current date set to expand.
     */
    private void expandByInterval(HashSet<Long> curDateSet) {

        // The window is widened by one interval on each side. An interval start just before the
        // lower bound may still expand into it. Example: monthly from Jan 5 with BYMONTHDAY=20 and
        // lower bound Mar 10: Mar 5 lies outside, but its Mar 20 lies inside.
        calendar.setTimeInMillis(upperBound);
        addIntervalWithDSTCorrection(interval);
        // These locals shadow the fields. The fields stay unchanged for the final filter in
        // computeSet.
        long upperBound = calendar.getTimeInMillis();

        calendar.setTimeInMillis(lowerBound);
        addIntervalWithDSTCorrection(-interval);
        long lowerBound = calendar.getTimeInMillis();

        // Stepping always starts at the series start, so every interval start keeps the same phase
        // as DTSTART. Unless COUNT is set, only starts at or after the widened lower bound are kept.
        long dateTime = this.startDateTime;

        calendar.setTimeInMillis(dateTime);

        do {
            if (dateTime >= lowerBound || countLimit > 0)
                curDateSet.add(dateTime);
            addIntervalWithDSTCorrection(interval);
            dateTime = calendar.getTimeInMillis();
        } while (dateTime <= upperBound);
    }

    /**
     * Expand the current date set with the specified BYMINUTE rule part.
     * 
     * <p>
     * Calling this method whilst one of the Expand<FREQ>By* methods has been
     * invoked, but not the Limit<FREQ>By* methods, may lead to spurious
     * results.
     * 
     * @param curDateSet
     *            the current date set to expand.
     */
    private boolean expandByMinute(HashSet<Long> curDateSet) {
        if (null == byMinute) {
            return false;
        }

        HashSet<Long> rebuildDateSet = new HashSet<Long>();
        Iterator<Long> curDateIter;

        curDateIter = curDateSet.iterator();
        while (curDateIter.hasNext()) {
            calendar.setTimeInMillis(curDateIter.next());

            Iterator<Integer> byMinuteIter = byMinute.iterator();
            while (byMinuteIter.hasNext()) {
                int tmp = ((Integer) byMinuteIter.next()).intValue();
                calendar.set(Calendar.MINUTE, tmp);
                rebuildDateSet.add(calendar.getTimeInMillis());
            }
        }

        curDateSet.clear();
        curDateSet.addAll(rebuildDateSet);

        return true;
    }

    /**
     * Expand the current date set with the specified BYMONTH rule part.
     * 
     * <p>
     * Calling this method whilst the start date and time have not yet been
     * invoked, thus still coincides with the start occurrence of each interval,
     * may lead to spurious results.
     * 
     * @param curDateSet
     *            the current date set to expand.
     */
    private boolean expandByMonth(HashSet<Long> curDateSet) {
        if (null == byMonth) {
            return false;
        }

        HashSet<Long> rebuildDateSet = new HashSet<Long>();
        Iterator<Long> curDateIter;

        curDateIter = curDateSet.iterator();
        while (curDateIter.hasNext()) {
            calendar.setTimeInMillis(curDateIter.next());

            Iterator<Integer> byMonthIter = byMonth.iterator();
            while (byMonthIter.hasNext()) {
                int tmp = ((Integer) byMonthIter.next()).intValue();
                calendar.set(Calendar.MONTH, tmp - 1);
                rebuildDateSet.add(calendar.getTimeInMillis());
            }
        }

        curDateSet.clear();
        curDateSet.addAll(rebuildDateSet);

        return true;
    }

    /*
     * Expand the current date set with the specified BYMONTHDAY
     */
    private boolean expandByMonthDay(HashSet<Long> curDateSet) {
        if (null == byMonthDay) {
            return false;
        }

        HashSet<Long> rebuildDateSet = new HashSet<Long>();
        Iterator<Long> curDateIter;

        curDateIter = curDateSet.iterator();
        while (curDateIter.hasNext()) {
            calendar.setTimeInMillis(curDateIter.next());
            int month = calendar.get(Calendar.MONTH);
            // Same first-of-month step as calcNumMonthDays, giving the month length used to
            // resolve negative days.
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.add(Calendar.MONTH, 1);
            calendar.add(Calendar.DATE, -1);

            int monthDayCount = calendar.get(Calendar.DAY_OF_MONTH);

            Iterator<Integer> byMonthDayIter = byMonthDay.iterator();
            while (byMonthDayIter.hasNext()) {
                int tmp = ((Integer) byMonthDayIter.next()).intValue();
                if (tmp < 0) {
                    // A negative day counts back from the month end. Example: -1 in a 30-day month
                    // becomes 30, and -2 becomes 29.
                    tmp += monthDayCount + 1;
                }

                calendar.set(Calendar.DATE, tmp);
                if (calendar.get(Calendar.MONTH) == month) {
                    rebuildDateSet.add(calendar.getTimeInMillis());
                } else {
                    // A day beyond the month length (31 in April) spills over into the next month
                    // and is dropped. MONTH is reset so the next entry is computed in the original
                    // month.
                    calendar.set(Calendar.MONTH, month);
                }
            }
        }

        curDateSet.clear();
        curDateSet.addAll(rebuildDateSet);

        return true;
    }

    /**
     * Expand the current date set with the specified BYSECOND rule part.
     * 
     * <p>
     * Calling this method whilst the DTSTART has not yet been invoked, thus the
     * current date set still coincides with the start occurrence of each
     * interval, may lead to spurious results.
     * 
     * @param curDateSet
     *            the current date set to expand.
     */
    private boolean expandBySecond(HashSet<Long> curDateSet) {
        if (null == bySecond) {
            return false;
        }

        HashSet<Long> rebuildDateSet = new HashSet<Long>();
        Iterator<Long> curDateIter;

        curDateIter = curDateSet.iterator();
        while (curDateIter.hasNext()) {
            calendar.setTimeInMillis(curDateIter.next());

            Iterator<Integer> bySecondIter = bySecond.iterator();
            while (bySecondIter.hasNext()) {
                int tmp = ((Integer) bySecondIter.next()).intValue();
                calendar.set(Calendar.SECOND, tmp);
                rebuildDateSet.add(calendar.getTimeInMillis());
            }
        }

        curDateSet.clear();
        curDateSet.addAll(rebuildDateSet);

        return true;
    }

    /**
     * Expand the current date set with the occurrences per year determined by
     * the BYWEEKNO rule part.
     * 
     * <p>
     * Calling this method whilst the start date and time have not yet been
     * invoked, thus the current date set still coincides with the start
     * occurrence of each interval, may lead to spurious results.
     * 
     * @param curDateSet
     *            the current date set to expand.
     */
    private boolean expandByWeekNo(HashSet<Long> curDateSet) {
        if (null == byWeekNo) {
            return false;
        }

        HashSet<Long> rebuildDateSet = new HashSet<Long>();
        Iterator<Long> curDateIter;

        curDateIter = curDateSet.iterator();
        while (curDateIter.hasNext()) {
            calendar.setTimeInMillis(curDateIter.next());

            // A clone is used so that finding Dec 31 does not move the date being expanded.
            Calendar calCopy = (Calendar) calendar.clone();
            calCopy.set(Calendar.MONTH, 11);
            calCopy.set(Calendar.DAY_OF_MONTH, 31);
            int weekCount = calCopy.get(Calendar.WEEK_OF_YEAR);

            Iterator<Integer> byWeekNoIter = byWeekNo.iterator();
            while (byWeekNoIter.hasNext()) {
                int tmp = ((Integer) byWeekNoIter.next()).intValue();
                if (tmp < 0) {
                    // A negative week counts back from weekCount. Example: with 52 weeks, -1
                    // becomes 52.
                    tmp += weekCount + 1;
                }
                calendar.set(Calendar.WEEK_OF_YEAR, tmp);
                rebuildDateSet.add(calendar.getTimeInMillis());
            }
        }

        curDateSet.clear();
        curDateSet.addAll(rebuildDateSet);

        return true;
    }

    /*
     * Expand the current date set with the occurrences per year determined by
     * the BYYEARDAY parts.
     */
    private boolean expandByYearDay(HashSet<Long> curDateSet) {
        if (null == byYearDay) {
            return false;
        }

        HashSet<Long> rebuildDateSet = new HashSet<Long>();
        Iterator<Long> curDateIter;

        curDateIter = curDateSet.iterator();
        while (curDateIter.hasNext()) {
            calendar.setTimeInMillis(curDateIter.next());

            // The working calendar itself moves to Dec 31 to read the year length of 365 or 366.
            // The DAY_OF_YEAR set below stays in that year and keeps the time of day.
            calendar.set(Calendar.MONTH, 11);
            calendar.set(Calendar.DAY_OF_MONTH, 31);
            int yearDayCount = calendar.get(Calendar.DAY_OF_YEAR);

            Iterator<Integer> byYearDayIter = byYearDay.iterator();
            while (byYearDayIter.hasNext()) {
                int tmp = ((Integer) byYearDayIter.next()).intValue();
                if (tmp < 0) {
                    // Example: -1 becomes 365 in a common year and 366 in a leap year.
                    tmp += yearDayCount + 1;
                }
                calendar.set(Calendar.DAY_OF_YEAR, tmp);
                rebuildDateSet.add(calendar.getTimeInMillis());
            }
        }

        curDateSet.clear();
        curDateSet.addAll(rebuildDateSet);

        return true;
    }

    /**
     * Generate a vector of matchers that correspond to all parts of the BYDAY
     * rule.
     * 
     * @return the daypart matchers as a java.util.Vector of Matcher objects.
     */
    private java.util.Vector<Matcher> generateDayPartMatchers() {
        Matcher m;
        java.util.Vector<Matcher> daypartMatchers = new java.util.Vector<Matcher>();

        Iterator<String> byDayIter = byDay.iterator();
        while (byDayIter.hasNext()) {
            m = PATTERN_WEEKDAYNUM.matcher(byDayIter.next());
            // matches() requires the whole value to fit the pattern, not just a prefix.
            if (!m.matches()) {
                continue;
            }
            daypartMatchers.add(m);
        }

        return daypartMatchers;
    }

    /**
     * Limit the current date set to occurrences that occur within the limits
     * imposed by BYDAY with ordinals counted per month.
     * 
     * @param curDateSet
     *            the current date set to limit.
     */
    private void handleLimitByDayPerMonth(HashSet<Long> curDateSet) {
        Iterator<Long> i = curDateSet.iterator();
        int weekDay = 0;
        int weekIx;
        String daySpec = "";

        // Limit with byDay
        while (i.hasNext()) {
            calendar.setTimeInMillis(i.next());
            // Construct day specification from the start date
            weekDay = calendar.get(Calendar.DAY_OF_WEEK) - NORMALIZE_DAYOFWEEK;
            // DAY_OF_WEEK runs from 1 (SUNDAY) to 7, so subtracting one indexes WEEKDAY_VALUES,
            // which starts with SU.
            daySpec = WEEKDAY_VALUES[weekDay];

            // It is sufficient to consider only day names
            if (byDay.contains(daySpec)) {
                continue;
            }

            // Limits by specific weekday instance
            weekIx = (calendar.get(Calendar.DAY_OF_MONTH) + 6) / 7;
            if (byDay.contains((weekIx) + daySpec)
                    || byDay.contains("+" + (weekIx) + daySpec)) {
                continue;
            }

            // Limits by negative value
            // Use the day of week of the first to find the number of
            // occurrences of this weekday in the month
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            // The working calendar is moved to the 1st and then to the month's last day. The next
            // iteration resets it from the set element.
            int fdpos = calendar.get(Calendar.DAY_OF_WEEK) - NORMALIZE_DAYOFWEEK;
            calendar.add(Calendar.MONTH, 1);
            calendar.add(Calendar.DAY_OF_MONTH, -1);
            int lastDay = calendar.get(Calendar.DAY_OF_MONTH);
            // This is the number of days from the 1st to the first occurrence of this weekday, in
            // the range 0..6. Example: the 1st is a Wednesday (3) and the target is a Monday (1),
            // so -2 + 7 = 5 and the first Monday is the 6th.
            int offset = weekDay - fdpos;
            if (offset < 0) {
                offset += 7;
            }
            int negShift = (offset < lastDay - 28) ? 6 : 5;
            weekIx = weekIx - negShift;
            if (byDay.contains((weekIx) + daySpec)) {
                continue;
            }

            i.remove();
        }
    }

    /**
     * Limit the current date set to occurrences whose weekday is listed in
     * the BYDAY rule part (without ordinals).
     * 
     * @param curDateSet
     *            the current date set to limit.
     */
    private void handleLimitByDayPerWeek(HashSet<Long> curDateSet) {
        Iterator<Long> i = curDateSet.iterator();
        int weekDay = 0;
        String daySpec;

        // Limit with byDay
        while (i.hasNext()) {
            calendar.setTimeInMillis(i.next());
            // Construct day specification from the start date
            weekDay = calendar.get(Calendar.DAY_OF_WEEK) - NORMALIZE_DAYOFWEEK;
            daySpec = WEEKDAY_VALUES[weekDay];

            if (!byDay.contains(daySpec)) {
                i.remove();
            }
        }
    }

    /*
     * Limits the current date set with BYDAY parameter, considering
     * WEEKDAY-based ordinal occurrences, which should be limited per year.
     */
    private void handleLimitByDayPerYear(HashSet<Long> curDateSet) {
        Iterator<Long> i = curDateSet.iterator();
        int weekDay = 0;
        int weekIx;
        int calcIx;
        String daySpec = "";

        int minimalDaysInFirstWeek = calendar.getMinimalDaysInFirstWeek();
        // Both week settings are saved first and restored after the loop, because the shared
        // calendar carries the WKST configuration from initWeekStart.
        calendar.setMinimalDaysInFirstWeek(7);
        int firstDayOfWeek = calendar.getFirstDayOfWeek();

        // Limit with byDay parameter with ordinals
        while (i.hasNext()) {

            calendar.setTimeInMillis(i.next());
            // Construct day specification from the start date
            weekDay = calendar.get(Calendar.DAY_OF_WEEK);
            daySpec = WEEKDAY_VALUES[weekDay - 1];

            // No limits by general day name
            if (byDay.contains(daySpec)) {
                continue;
            }

            // Limits by specific weekday instance
            calendar.setFirstDayOfWeek(weekDay);
            // With the first day of the week set to this date's own weekday and seven minimal
            // days, WEEK_OF_YEAR counts occurrences of that weekday. Example: Jan 1 is a Thursday,
            // so the Thursday Jan 8 is week 2, the second Thursday.
            weekIx = calendar.get(Calendar.WEEK_OF_YEAR);
            if (byDay.contains((weekIx) + daySpec)
                    || byDay.contains("+" + (weekIx) + daySpec)) {
                continue;
            }

            // Limits by negative value
            // Use the last occurrence of this weekday in December
            calendar.set(Calendar.MONTH, Calendar.DECEMBER);
            calendar.set(Calendar.DAY_OF_WEEK, weekDay);
            calendar.set(Calendar.DAY_OF_WEEK_IN_MONTH, -1);

            // Turns the positive ordinal into a negative one, using the week of the last such
            // weekday in December. Example: the last Thursday is week 52 and this is the 51st, so
            // 51 - 1 - 52 = -2, matched against "-2TH".
            calcIx = weekIx - 1 - calendar.get(Calendar.WEEK_OF_YEAR);
            if (byDay.contains((calcIx) + daySpec)) {
                continue;
            }

            i.remove();
        }

        calendar.setMinimalDaysInFirstWeek(minimalDaysInFirstWeek);
        calendar.setFirstDayOfWeek(firstDayOfWeek);
    }

    /**
     * Enables the {@link RecurrenceSet} object to process the BYDAY rule part.
     * This method sets the HashSet <code>byDay</code> to the parameter values
     * that match {@link #PATTERN_WEEKDAYNUM}. If any of them carries an
     * ordinal, <code>byDayOrdinals</code> will be set to true.
     * 
     * @see #PATTERN_WEEKDAYNUM
     */
    private void initByDay() {
        String key = PARAM_BYDAY;
        Matcher m;

        Parameter[] p = recur.getParameters(key);
        if (p != null) {
            byDay = new HashSet<String>();
            for (int i = 0; i < p.length; i++) {
                m = PATTERN_WEEKDAYNUM.matcher(p[i].getValue());
                // Values that do not match the pattern are dropped silently. Setting one ordinal
                // is enough to switch limitByDay to ordinal handling.
                if (m.matches()) {
                    if (m.group(GROUP_ORDINAL) != null) {
                        byDayOrdinals = true;
                    }
                    // The matched text is stored as given, so "+2MO" and "2MO" stay distinct
                    // strings. That is why the limit methods look up both forms.
                    byDay.add(m.group());
                }
            }
        }
    }

    /**
     * Enables the {@link RecurrenceSet} object to process the BYHOUR rule
     * part. This method initializes <code>byHour</code> to the set of hour
     * values given by the BYHOUR rule part.
     */
    private void initByHour() {
        Parameter[] byHourParams = recur.getParameters(PARAM_BYHOUR);
        if (byHourParams != null) {
            byHour = new HashSet<Integer>();
            for (int i = 0; i < byHourParams.length; i++) {
                // A non-numeric value throws NumberFormatException, which propagates out of the
                // constructor. The other BYxxx parts behave the same way.
                byHour.add(Integer.parseInt(byHourParams[i].getValue()));
            }
        }
    }

    /*
     * Init the time component fields that are shared with Calendar
     */
    private void initByMinute() {
        Parameter[] byMinuteParams = recur.getParameters(PARAM_BYMINUTE);
        if (byMinuteParams != null) {
            byMinute = new HashSet<Integer>();
            for (int i = 0; i < byMinuteParams.length; i++) {
                byMinute.add(Integer.parseInt(byMinuteParams[i].getValue()));
            }
        }
    }

    private void initByMonth() {
        Parameter[] byMonthParams = recur.getParameters(PARAM_BYMONTH);
        if (byMonthParams != null) {
            byMonth = new HashSet<Integer>();
            for (int i = 0; i < byMonthParams.length; i++) {
                byMonth.add(Integer.parseInt(byMonthParams[i].getValue()));
            }
        }
    }

    private void initByMonthDay() {
        Parameter[] byMonthDayParams = recur.getParameters(PARAM_BYMONTHDAY);
        if (byMonthDayParams != null) {
            byMonthDay = new HashSet<Integer>();
            for (int i = 0; i < byMonthDayParams.length; i++) {
                byMonthDay.add(Integer.parseInt(byMonthDayParams[i].getValue()));
            }
        }
    }

    private void initBySecond() {
        Parameter[] bySecondParams = recur.getParameters(PARAM_BYSECOND);
        if (bySecondParams != null) {
            bySecond = new HashSet<Integer>();
            for (int i = 0; i < bySecondParams.length; i++) {
                bySecond.add(Integer.parseInt(bySecondParams[i].getValue()));
            }
        }
    }

    /*
     * Should only be used in conjunction with another BYxxx rule part
     */
    private void initBySetPos() {
        Parameter[] bySetPosParams = recur.getParameters(PARAM_BYSETPOS);
        if (bySetPosParams != null) {
            bySetPos = new int[bySetPosParams.length];
            for (int i = 0; i < bySetPosParams.length; i++) {
                bySetPos[i] = Integer.parseInt(bySetPosParams[i].getValue());
            }
        }
    }

    private void initByWeekNo() {
        Parameter[] byWeekNoParams = recur.getParameters(PARAM_BYWEEKNO);
        if (byWeekNoParams != null) {
            byWeekNo = new HashSet<Integer>();
            for (int i = 0; i < byWeekNoParams.length; i++) {
                byWeekNo.add(Integer.parseInt(byWeekNoParams[i].getValue()));
            }
        }
    }

    private void initByYearDay() {
        Parameter[] byYearDayParams = recur.getParameters(PARAM_BYYEARDAY);
        if (byYearDayParams != null) {
            byYearDay = new HashSet<Integer>();
            for (int i = 0; i < byYearDayParams.length; i++) {
                byYearDay.add(Integer.parseInt(byYearDayParams[i].getValue()));
            }
        }
    }

    /*
     * The limit on event recurrences
     */
    private void initCount() {
        String rValue = null;

        // No limit set
        rValue = recur.getSimpleParameter(PARAM_COUNT);
        if (rValue == null) {
            return;
        }
        // COUNT=0 leaves the result unlimited, the same as no COUNT at all.
        countLimit = Integer.parseInt(rValue);
    }

    /*
     * Parse the FREQ rule part.
     */
    private void initFrequency() {
        String rValue = recur.getSimpleParameter(PARAM_FREQ);

        if (FREQ_VALUE_WEEKLY.equals(rValue)) {
            frequency = FREQUENCY_WEEKLY;
        } else if (FREQ_VALUE_DAILY.equals(rValue)) {
            frequency = FREQUENCY_DAILY;
        } else if (FREQ_VALUE_MONTHLY.equals(rValue)) {
            frequency = FREQUENCY_MONTHLY;
        } else if (FREQ_VALUE_YEARLY.equals(rValue)) {
            frequency = FREQUENCY_YEARLY;
        } else if (FREQ_VALUE_HOURLY.equals(rValue)) {
            frequency = FREQUENCY_HOURLY;
        } else if (FREQ_VALUE_MINUTELY.equals(rValue)) {
            frequency = FREQUENCY_MINUTELY;
        } else if (FREQ_VALUE_SECONDLY.equals(rValue)) {
            frequency = FREQUENCY_SECONDLY;
        }
    }

    /*
     * The start multiple of the current frequency at which the recurrence
     * applies.
     */
    private void initInterval() {
        String rValue = recur.getSimpleParameter(PARAM_INTERVAL);

        // Default interval is 1; the interval must be a positive integer
        interval = (rValue == null) ? 1 : Integer.parseInt(rValue);
        // An INTERVAL of zero or less is replaced by 1. A non-numeric value throws
        // NumberFormatException.
        if (interval < 1) {
            AppLogger.trace("Ignoring invalid recurrence interval (%d)",
                    interval);
            interval = 1;
        }
    }

    /*
     * The time boundary for the recurrence rule
     */
    private void initUntil() {
        String rValue = null;
        TimeParser tp = null;

        rValue = recur.getSimpleParameter(PARAM_UNTIL);
        if (rValue != null) {
            tp = new TimeParser();
            tp.timeZone = timezone;
            tp.parse(rValue);
            endRecur = tp.timeMillis;
            // upperBound only ever shrinks to UNTIL, never grows.
            upperBound = Math.min(upperBound, endRecur);

            // lowerBound has already been raised to the series start by the constructor.
            if (endRecur < lowerBound) {
                AppLogger
                        .trace(
                                "Recurrence rule end (%d) is lesser than the lower bound (%d)",
                                endRecur, lowerBound);

                disjointBounds = true;
            }

        }
    }

    /*
     * The weekstart rule
     */
    private void initWeekStart() {
        int weekStart;
        String rValue = recur.getSimpleParameter(PARAM_WKST);

        if (rValue != null) {
            // An unknown WKST value yields null from WEEKDAY_MAP, and the unboxing throws
            // NullPointerException.
            weekStart = WEEKDAY_MAP.get(rValue).intValue();
        } else {
            weekStart = Calendar.SUNDAY;
        }

        calendar.setFirstDayOfWeek(weekStart);

        // With a Monday start, four minimal days gives ISO 8601 week numbering. A Sunday start
        // uses three minimal days.
        if (calendar.getFirstDayOfWeek() == Calendar.SUNDAY) {
            calendar.setMinimalDaysInFirstWeek(3);
        } else {
            calendar.setMinimalDaysInFirstWeek(4);
        }
    }

    /*
     * General initializer for all rule parts of the recurrence rule.
     */
    private void initialize() {
        // Make sure to init the FREQ first
        initFrequency();
        // Then init UNTIL s.t. upperBound will be updated first
        initUntil();
        // Continue initializing all other rule parts
        initCount();
        initInterval();
        // This configures the shared calendar's week rules, which the week-based expansions and
        // limits rely on later.
        initWeekStart();
        initByMonth();
        initByWeekNo();
        initByYearDay();
        initByMonthDay();
        initByDay();
        initByHour();
        initByMinute();
        initBySecond();
        initBySetPos();
    }

    /**
     * Apply any BYDAY rule parts to the current date set of occurrences, thus
     * implicitly limiting weekday occurrences.
     * 
     * @see #handleLimitByDayPerWeek(java.util.HashSet)
     * @see #handleLimitByDayPerMonth(java.util.HashSet)
     * @see #handleLimitByDayPerYear(java.util.HashSet)
     */
    private void limitByDay(HashSet<Long> curDateSet) {
        if (byDay == null) {
            return;
        }

        // Without ordinals, only the weekday name matters. MONTHLY, or YEARLY with BYMONTH, counts
        // ordinals within the month. Every other case counts them within the year.
        if (!byDayOrdinals) {
            handleLimitByDayPerWeek(curDateSet);
        } else if ((FREQUENCY_MONTHLY == frequency)
                || ((FREQUENCY_YEARLY == frequency) && (byMonth != null))) {
            handleLimitByDayPerMonth(curDateSet);
        } else {
            handleLimitByDayPerYear(curDateSet);
        }
    }

    /**
     * Limit the current date set to occurrences that occur within the limits
     * imposed by the BYHOURS rule part.
     * 
     * <p>
     * Calling this method whilst the start date and time have not yet been
     * invoked, thus still coincides with the start occurrence of each interval,
     * may lead to spurious results.
     * 
     * @param curDateSet
     *            the current date set to limit.
     */
    private void limitByHour(HashSet<Long> curDateSet) {
        if (byHour != null) {
            Iterator<Long> i = curDateSet.iterator();

            while (i.hasNext()) {
                calendar.setTimeInMillis(i.next());
                int hour = calendar.get(Calendar.HOUR_OF_DAY);

                if (!byHour.contains(hour)) {
                    i.remove();
                }
            }
        }
    }

    /**
     * Limit the current date set to occurrences that occur within the limits
     * imposed by the BYMINUTE rule part.
     * 
     * <p>
     * Calling this method whilst the start date and time have not yet been
     * invoked, thus still coincides with the start occurrence of each interval,
     * may lead to spurious results.
     * 
     * @param curDateSet
     *            the current date set to limit.
     */
    private void limitByMinute(HashSet<Long> curDateSet) {
        if (byMinute != null) {
            Iterator<Long> i = curDateSet.iterator();

            while (i.hasNext()) {
                calendar.setTimeInMillis(i.next());
                int minute = calendar.get(Calendar.MINUTE);

                if (!byMinute.contains(minute)) {
                    i.remove();
                }
            }
        }
    }

    /**
     * Limit the current date set to occurrences that occur within the limits
     * imposed by the BYMONTH rule part.
     * 
     * <p>
     * Calling this method whilst the start date and time have not yet been
     * invoked, thus still coincides with the start occurrence of each interval,
     * may lead to spurious results.
     * 
     * @param curDateSet
     *            the current date set to limit.
     */
    private void limitByMonth(HashSet<Long> curDateSet) {
        if (byMonth != null) {
            Iterator<Long> i = curDateSet.iterator();

            while (i.hasNext()) {
                calendar.setTimeInMillis(i.next());
                int month = calendar.get(Calendar.MONTH) + 1;

                if (!byMonth.contains(month)) {
                    i.remove();
                }
            }
        }
    }

    /**
     * Limit the current date set to occurrences that occur within the limits
     * imposed by the BYMONTHDAY rule part.
     * 
     * <p>
     * Calling this method whilst the start date and time have not yet been
     * invoked, thus still coincides with the start occurrence of each interval,
     * may lead to spurious results.
     * 
     * @param curDateSet
     *            the current date set to limit.
     */
    private void limitByMonthDay(HashSet<Long> curDateSet) {
        if (byMonthDay != null) {
            Iterator<Long> i = curDateSet.iterator();

            while (i.hasNext()) {
                long tmp = i.next();

                calendar.setTimeInMillis(tmp);
                int monthDay = calendar.get(Calendar.DAY_OF_MONTH);
                if (byMonthDay.contains(monthDay)) {
                    continue;
                }

                // Take one-based indexing into account
                int monthDayCount = calcNumMonthDays(calendar);
                // Converts to the negative form with one-based counting. Example: day 30 of a
                // 30-day month gives 30 - 30 - 1 = -1.
                int negMonthDay = monthDay - monthDayCount - 1;

                if (!byMonthDay.contains(negMonthDay)) {
                    i.remove();
                }
            }
        }
    }

    /**
     * Limit the current date set to occurrences that occur within the limits
     * imposed by the BYSECOND rule part.
     * 
     * <p>
     * Calling this method whilst the start date and time have not yet been
     * invoked, thus still coincides with the start occurrence of each interval,
     * may lead to spurious results.
     * 
     * @param curDateSet
     *            the current date set to limit.
     */
    private void limitBySecond(HashSet<Long> curDateSet) {
        if (bySecond != null) {
            Iterator<Long> i = curDateSet.iterator();

            while (i.hasNext()) {
                calendar.setTimeInMillis(i.next());
                int second = calendar.get(Calendar.SECOND);

                if (!bySecond.contains(second)) {
                    i.remove();
                }
            }
        }
    }

    /**
     * Limit the current date set with BYSETPOS rule parts.
     * 
     * @param curDateSet
     *            the current date set of recurrences
     */
    private void limitBySetPos(HashSet<Long> curDateSet) {
        // TODO: Right now, we ignore the parameter and just leave the current
        // date set unchanged.
        return;
    }

    /**
     * Limit the current date set to occurrences that occur within the limits
     * imposed by the BYYEARDAY rule part.
     * 
     * <p>
     * Calling this method whilst the start date and time have not yet been
     * invoked, thus still coincides with the start occurrence of each interval,
     * may lead to spurious results.
     * 
     * @param curDateSet
     *            the current date set to limit.
     */
    private void limitByYearDay(HashSet<Long> curDateSet) {
        if (byYearDay != null) {
            Iterator<Long> i = curDateSet.iterator();

            // Last day of the year, used to count the days of the year
            Calendar calCopy = Calendar.getInstance();
            calCopy.set(Calendar.MONTH, 11);
            calCopy.set(Calendar.DAY_OF_MONTH, 31);
            int yearDayCount = calCopy.get(Calendar.DAY_OF_YEAR);

            while (i.hasNext()) {
                long tmp = i.next();

                calendar.setTimeInMillis(tmp);
                int yearDay = calendar.get(Calendar.DAY_OF_YEAR);
                if (byYearDay.contains(yearDay)) {
                    continue;
                }

                // Year could have changed. In that case, recalculate the day
                // count (which may vary due to leap years)
                int year = calendar.get(Calendar.YEAR);
                // The day count is recomputed only when the year changes, so 365 or 366 follows
                // each date's own year.
                if (calCopy.get(Calendar.YEAR) != year) {
                    calCopy.set(Calendar.YEAR, year);
                    yearDayCount = calCopy.get(Calendar.DAY_OF_YEAR);
                }

                // Take one-based indexing into account
                int negYearDay = yearDay - yearDayCount - 1;
                // Example: day 366 of a leap year gives 366 - 366 - 1 = -1, matching BYYEARDAY=-1.
                if (!byYearDay.contains(negYearDay)) {
                    i.remove();
                }
            }
        }
    }

    /**
     * Adds the interval to the Calendar instance used by this RecurrenceSet.
     * The Calendar's frequency unit is amended with {@code interval} units of
     * type {@code frequency}. It is possible that due to the amendment, the new
     * Calendar time is within an hour chunk that got lost due to the next
     * switch to DST. In that case, the time is rolled forward one hour and the
     * amendment is tried again.
     * 
     * @param interval
     *            the amendment, the interval, for the {@link #calendar} object.
     */
    protected void addIntervalWithDSTCorrection(int interval) {
        try {
            // frequency is used as the Calendar field, so interval is counted in that unit.
            calendar.add(frequency, interval);
        } catch (IllegalArgumentException e) {
            AppLogger
                    .trace("Found event inside DST hole. Try pushing forward one hour.");
            try {
                // roll changes only the hour within the 12-hour clock and carries into no other
                // field. Example: 2:30 becomes 3:30.
                calendar.roll(Calendar.HOUR, true);
                calendar.add(frequency, interval);
            }
            catch (IllegalArgumentException iae) {
                AppLogger.trace(e, "Unable to move event forward");
            }
        }
    }

    /**
     * Compute the set of recurrences with the given additional dates and
     * removed dates.
     * 
     * @param rDates
     *            the vector of additional recurrence dates.
     * @param exDates
     *            the vector of exclusion dates.
     */
    public void computeSet(Vector<Long> rDates, Vector<Long> exDates) {
        AppLogger.entry("Using time zone %s for recurrence set computation",
                timezone.getID());

        HashSet<Long> curDateSet = new HashSet<Long>();

        // When the bounds are disjoint, no dates are expanded. Only RDATEs can enter the set.
        if (disjointBounds == false) {
            expandByInterval(curDateSet);

            switch (frequency) {
            case FREQUENCY_YEARLY:
                boolean monthExpanded = expandByMonth(curDateSet);
                boolean weekExpanded = expandByWeekNo(curDateSet);
                boolean daysExpanded = expandByYearDay(curDateSet);

                // expandByMonthDay must stay as the left operand. Otherwise the short-circuit
                // would skip the BYMONTHDAY expansion whenever BYYEARDAY already expanded. When
                // either one expanded, BYDAY only filters. Otherwise BYDAY expands within the
                // week, month or year, depending on which coarser part was present.
                if (expandByMonthDay(curDateSet) || daysExpanded) {
                    limitByDay(curDateSet);
                } else {
                    if (weekExpanded) {
                        expandByDayPerWeek(curDateSet);
                    } else if (monthExpanded) {
                        expandByDayPerMonth(curDateSet);
                    } else {
                        expandByDayPerYear(curDateSet);
                    }
                }

                expandByHour(curDateSet);
                expandByMinute(curDateSet);
                expandBySecond(curDateSet);
                limitBySetPos(curDateSet);
                break;
            // BYMONTH only filters here, because the interval starts are already monthly.
            case FREQUENCY_MONTHLY:
                limitByMonth(curDateSet);
                if (expandByMonthDay(curDateSet)) {
                    limitByDay(curDateSet);
                } else {
                    expandByDayPerMonth(curDateSet);
                }

                expandByHour(curDateSet);
                expandByMinute(curDateSet);
                expandBySecond(curDateSet);
                limitBySetPos(curDateSet);
                break;
            case FREQUENCY_WEEKLY:
                limitByMonth(curDateSet);
                expandByDayPerWeek(curDateSet);
                expandByHour(curDateSet);
                expandByMinute(curDateSet);
                expandBySecond(curDateSet);
                limitBySetPos(curDateSet);
                break;
            case FREQUENCY_DAILY:
                limitByMonth(curDateSet);
                limitByMonthDay(curDateSet);
                limitByDay(curDateSet);
                expandByHour(curDateSet);
                expandByMinute(curDateSet);
                expandBySecond(curDateSet);
                limitBySetPos(curDateSet);
                break;
            case FREQUENCY_HOURLY:
                limitByMonth(curDateSet);
                limitByYearDay(curDateSet);
                limitByMonthDay(curDateSet);
                limitByDay(curDateSet);
                limitByHour(curDateSet);
                expandByMinute(curDateSet);
                expandBySecond(curDateSet);
                limitBySetPos(curDateSet);
                break;
            case FREQUENCY_MINUTELY:
                limitByMonth(curDateSet);
                limitByYearDay(curDateSet);
                limitByMonthDay(curDateSet);
                limitByDay(curDateSet);
                limitByHour(curDateSet);
                limitByMinute(curDateSet);
                expandBySecond(curDateSet);
                limitBySetPos(curDateSet);
                break;
            case FREQUENCY_SECONDLY:
                limitByMonth(curDateSet);
                limitByYearDay(curDateSet);
                limitByMonthDay(curDateSet);
                limitByDay(curDateSet);
                limitByHour(curDateSet);
                limitByMinute(curDateSet);
                limitBySecond(curDateSet);
                limitBySetPos(curDateSet);
                break;
            // A frequency matching no case keeps only the interval start dates.
            default:
                break;
            }
        }

        // Process the RDATE property first
        if (rDates != null) {
            // RDATEs are added even when disjointBounds skipped the expansion. They are then
            // filtered like every other date.
            Iterator<Long> i = rDates.iterator();
            while (i.hasNext()) {
                curDateSet.add(i.next());
            }
        }

        // EXDATEs are removed after RDATEs are added, so a date listed in both is excluded.
        if (exDates != null) {
            Iterator<Long> i = exDates.iterator();
            while (i.hasNext()) {
                curDateSet.remove(i.next());
            }
        }

        // Filter dates which lie before the start or after the upper bound
        Iterator<Long> i = curDateSet.iterator();
        while (i.hasNext()) {
            long curDate = i.next();
            // upperBound is the field, already lowered to UNTIL when that is set, so UNTIL is
            // inclusive. Dates before the series start are dropped even if they came from RDATE.
            if (curDate < startDateTime || curDate > upperBound) {
                i.remove();
            }
        }

        // Limit the result set according to COUNT
        Vector<Long> recurAscendingOrder = new Vector<Long>(curDateSet);
        Collections.sort(recurAscendingOrder);
        // COUNT keeps the earliest countLimit entries of the set as it stands here, RDATEs
        // included. It is applied before the cut at lowerBound. A countLimit of 0 means no limit.
        if (countLimit > 0 && recurAscendingOrder.size() > countLimit) {
            recurAscendingOrder.setSize(countLimit);
        }

        /*
         * Offer all results between the lower and upper bound to the caller via
         * iterator.
         */

        recurrenceSet.clear();
        // A miss returns -(insertion point) - 1, which is converted back to the first index at or
        // above lowerBound. Example: [10, 20, 30] with lowerBound 15 returns -2, so iteration
        // starts at index 1 and yields 20 and 30. An exact hit is kept, so the bound is inclusive.
        int insertionPoint = Collections.binarySearch(recurAscendingOrder,
                lowerBound);
        ListIterator<Long> recurIterator = recurAscendingOrder
                .listIterator((insertionPoint < 0) ? -insertionPoint - 1
                        : insertionPoint);
        while (recurIterator.hasNext())
            recurrenceSet.add(recurIterator.next());

        // Recomputing clears and refills recurrenceSet. Iterators obtained earlier refer to the
        // same list.
        computed = true;

        AppLogger.exit();
    }

    /**
     * Return the recurrence set has been successfully computed and the iterator
     * is useable.
     * 
     * @return the recurrence set has been successfully computed
     */
    public boolean isComputed() {
        return computed;
    }

    /**
     * Return an iterator for the recurrence set. Before the first invocation
     * of this method, the {@link #computeSet(Vector, Vector)} method needs to
     * be invoked.
     * 
     * @return an iterator for the recurrence set.
     * @throws IllegalStateException
     *             if the {@link #computeSet(Vector, Vector)} method has not yet
     *             been invoked.
     * @see #computeSet(Vector, Vector)
     */
    @Override
    public Iterator<Long> iterator() {
        // This throws until computeSet has run at least once.
        if (!computed) {
            throw new IllegalStateException(
                    "Cannot create iterator, because recurrence set has not yet been "
                            + "computed.");
        }

        return recurrenceSet.iterator();
    }
}
