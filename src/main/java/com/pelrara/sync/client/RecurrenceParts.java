package com.pelrara.sync.client;

import android.content.Context;
import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Pair;

import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.TSS.SyncMLServer.imc.IRecur;
import com.pelrara.sync.TSS.SyncMLServer.imc.ITimezoneAdapter;
import com.pelrara.sync.TSS.SyncMLServer.imc.Parameter;
import com.pelrara.sync.TSS.SyncMLServer.imc.RecurrenceSet;
import com.pelrara.sync.TSS.SyncMLServer.imc.TimeParser;
import com.pelrara.sync.traveler.LayoutIds;
import com.pelrara.sync.traveler.TravelerResourceIds;
import com.pelrara.sync.traveler.calendar.CalendarUtilities;

import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.Vector;

/**
 * This class replicates the RECUR data as an object that client UI can read/write directly.
 */
public class RecurrenceParts implements Parcelable, Cloneable {

    // available frequency types self explanatory
    public static final int FREQ_NO_REPEAT = 0;
    public static final int FREQ_DAILY = 1;
    public static final int FREQ_WEEKLY = 2;
    public static final int FREQ_MONTHLY_DATE = 3;
    public static final int FREQ_MONTHLY_DAY = 4;
    public static final int FREQ_YEARLY = 5;
    public static final int FREQ_CUSTOM = 6;

    /**
     * Indices of the BY parts: weekdays for weekly recurrences, zero-based month dates for
     * monthly-by-date recurrences, (week - 1) * 7 + weekday for monthly-by-day recurrences,
     * and an encoded month and date for yearly recurrences.
     */
    public int[] byPartIndices;
    public int frequency, // self explanatory
            interval; // every (interval)th frequency repetition occurs
    public Calendar until; // stop repetitions earlier than the date indicated here
    public Vector<Long> rdates;
    public Vector<Long> exdates;
    public boolean hasExceptions;

    protected TimeZone timeZone; // time zone of the until field

    /**
     * Creates a non-repeating recurrence in the given time zone, or the default one if null.
     */
    public RecurrenceParts(TimeZone zone) {
        if (zone == null) {
            zone = TimeZone.getDefault();
        }
        timeZone = zone;
        frequency = FREQ_NO_REPEAT;
        interval = 1;
        // until starts at the current instant in this zone until a rule or caller sets it.
        until = Calendar.getInstance(timeZone);
    }

    /**
     * Returns the text for the current interval, in plural or singular form.
     */
    public String intervalToString(Context context, boolean plural) {
        return intervalToString(this.interval, context, plural);
    }

    /**
     * Returns the text for the given interval value, in plural or singular form, or an empty
     * string if there is none.
     */
    public String intervalToString(int intervalValue, Context context, boolean plural) {
        String inter = "";
        if (intervalValue <= 0) {
            return inter;
        }

        String[] intervalPart;

        Resources res = context.getResources();

        // FREQ_NO_REPEAT and FREQ_CUSTOM have no interval text and yield an empty string.
        switch (this.frequency) {
            case FREQ_DAILY:
                intervalPart = res.getStringArray(LayoutIds.dailyIntervals);
                break;
            case FREQ_WEEKLY:
                if (plural) {
                    intervalPart = res.getStringArray(LayoutIds.weeklyIntervalsPlural);
                } else {
                    intervalPart = res.getStringArray(LayoutIds.weeklyIntervals);
                }
                break;
            case FREQ_MONTHLY_DATE:
            case FREQ_MONTHLY_DAY:
                if (plural) {
                    intervalPart = res.getStringArray(LayoutIds.monthlyIntervalsPlural);
                } else {
                    intervalPart = res.getStringArray(LayoutIds.monthlyIntervals);
                }
                break;
            case FREQ_YEARLY:
                intervalPart = res.getStringArray(LayoutIds.yearlyIntervals);
                break;
            default:
                return inter;
        }

        // Interval n maps to element n - 1. Values beyond the array length yield an empty string.
        if (intervalValue <= intervalPart.length) {
            inter = intervalPart[intervalValue - 1];
        }
        return inter;
    }

    /**
     * Constructing a recurrenceParts structure from a simple (not a repetition set) ICal property
     */
    public RecurrenceParts(IRecur recur, TimeZone zone) {
        this(zone);
        if (recur == null) {
            return;
        }
        try {
            String freqStr = recur.getSimpleParameter("FREQ");
            // An unknown or missing FREQ leaves frequency at FREQ_NO_REPEAT.
            if ("DAILY".equals(freqStr)) {
                frequency = FREQ_DAILY;
            } else if ("WEEKLY".equals(freqStr)) {
                frequency = FREQ_WEEKLY;
                Parameter[] week = recur.getParameters("BYDAY");
                if (week != null && week.length > 0) {
                    byPartIndices = new int[week.length];
                    for (int i = 0; i < week.length; i++) {
                        // Indices are zero-based, hence the minus one.
                        byPartIndices[i] = RecurrenceSet.WEEKDAY_MAP.get(week[i].getValue()) - 1;
                    }
                }
            } else if ("MONTHLY".equals(freqStr)) {
                Parameter[] monthDays = recur.getParameters("BYMONTHDAY");
                if (monthDays != null && monthDays.length > 0) {
                    frequency = FREQ_MONTHLY_DATE;

                    byPartIndices = new int[monthDays.length];
                    for (int i = 0; i < monthDays.length; i++) {
                        // For example, BYMONTHDAY=15 is stored as 14.
                        byPartIndices[i] = Integer.parseInt(monthDays[i].getValue()) - 1;
                    }

                } else {
                    Parameter[] monthWeek = recur.getParameters("BYDAY");
                    // MONTHLY with neither BYMONTHDAY nor BYDAY leaves frequency at
                    // FREQ_NO_REPEAT.
                    if (monthWeek != null) {
                        frequency = FREQ_MONTHLY_DAY;

                        byPartIndices = new int[monthWeek.length];
                        for (int i = 0; i < monthWeek.length; i++) {
                            String byDayL = monthWeek[i].getValue();
                            int weekPos = byDayL.length() - 2; // the weekday code takes the last two characters
                            // A BYDAY value without a leading number, such as "MO", gives an empty
                            // string here. parseInt then throws, and the rule becomes FREQ_CUSTOM.
                            int weekNr = Integer.parseInt(byDayL.substring(0, weekPos));

                            // Any negative position, such as -1FR, is treated as the fifth week.
                            // That gives 28 + the weekday index.
                            if (weekNr < 0) {
                                weekNr = 5;
                            }

                            String weekD = byDayL.substring(weekPos);
                            byPartIndices[i] = (weekNr - 1) * 7 + RecurrenceSet.WEEKDAY_MAP.get(weekD) - 1;
                        }
                    }
                }
            } else if ("YEARLY".equals(freqStr)) {
                frequency = FREQ_YEARLY;
            }
        } catch (Exception e) {
            AppLogger.trace(e, "Problem creating RecurrencePart from IRecur %s", recur.getValue());
            // Whatever byPartIndices already holds stays in place. INTERVAL and UNTIL are still
            // read below, outside this try, so errors there propagate.
            frequency = FREQ_CUSTOM;
        }

        String intervalStr = recur.getSimpleParameter("INTERVAL");
        if (intervalStr != null) {
            interval = Integer.parseInt(intervalStr);
        }

        String untilStr = recur.getSimpleParameter("UNTIL");
        if (untilStr != null) {
            TimeParser parser = new TimeParser();
            // The zone must be set before parse so that UNTIL is resolved in this recurrence's
            // zone.
            parser.timeZone = timeZone;
            parser.parse(untilStr);
            until.setTimeInMillis(parser.timeMillis);
        }
    }

    /**
     * Returns the value of the by parts.
     */
    public String byPartToString(Context context) {
        if (this.byPartIndices == null || this.byPartIndices.length <= 0) {
            return "";
        }

        Resources res = context.getResources();
        String by = "";
        String[] byParts;
        switch (frequency) {
            case FREQ_MONTHLY_DATE:
                byParts = res.getStringArray(LayoutIds.monthDates);
                break;
            case FREQ_WEEKLY:
                byParts = res.getStringArray(LayoutIds.weekdays);
                break;
            case FREQ_MONTHLY_DAY:
                byParts = res.getStringArray(LayoutIds.monthWeekdays);
                break;
            default:
                return by;
        }

        String[] bys = new String[byPartIndices.length];
        for (int i = 0; i < byPartIndices.length; i++) {
            // Every index must lie within the chosen resource array, or this throws
            // ArrayIndexOutOfBoundsException.
            bys[i] = byParts[byPartIndices[i]];
        }
        by = CalendarUtilities.aggregateString(res.getString(TravelerResourceIds.listSeparator), bys);
        return by;
    }

    @Override
    public Object clone() {
        RecurrenceParts rd;
        try {
            rd = (RecurrenceParts) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }

        if (byPartIndices != null) {
            rd.byPartIndices = new int[this.byPartIndices.length];
            System.arraycopy(this.byPartIndices, 0, rd.byPartIndices, 0, this.byPartIndices.length);
        }

        // until is always copied. The date vectors are copied shallowly, which suffices because
        // Long is immutable. timeZone stays shared.
        rd.until = (Calendar) this.until.clone();

        if (rdates != null) {
            rd.rdates = (Vector<Long>) rdates.clone();
        }
        if (exdates != null) {
            rd.exdates = (Vector<Long>) exdates.clone();
        }

        return rd;
    }

    /**
     * In Yearly frequency type, not more than 1 by parts is allowed, and this by part has to
     * carry encoded version of month and date values that is encoded by this class.
     *
     * @return Month and Date value pair decoded from by parts, or null if it is not yearly frequency.
     */
    public Pair<Integer, Integer> decodeYearlyByPartIndices() {
        int month;
        int date;
        if (FREQ_YEARLY != frequency || null == byPartIndices || 1 != byPartIndices.length) {
            return null; // not yearly
        }

        // Encoded as (Calendar.MONTH << 5) + DATE, with months zero-based. For March 15: (2 << 5)
        // + 15 = 79. Then 79 & 31 = 15 and 79 >> 5 = 2.
        date = byPartIndices[0] & 31; // get first 5 bits, which is the date.
        month = byPartIndices[0] >> 5; // get next 4 bits, which is the month
        return new Pair<Integer, Integer>(month, date);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Given a calendar object that defined the yearly date for recurrence set,
     * encode the month and date value into byPartIndices array for the yearly freq type
     * encoding rule is the bits above the lower 5 bits are the month value, and lower
     * 5 bits are value for the date in the month.
     *
     * @param c Calendar object for the yearly reccurence date
     */
    public void encodeYearlyByPartIndices(Calendar c) {
        if (FREQ_YEARLY != frequency) {
            return;
        }
        byPartIndices = new int[1];
        byPartIndices[0] = (c.get(Calendar.MONTH) << 5) + c.get(Calendar.DATE);
    }

    @Override
    public boolean equals(Object check) {
        if (check == null) {
            // Null counts as equal to a non-repeating recurrence.
            if (frequency == FREQ_NO_REPEAT) {
                return true;
            }
            return false;
        }
        if (!RecurrenceParts.class.isAssignableFrom(check.getClass())) {
            return false;
        }
        RecurrenceParts to = (RecurrenceParts) check;

        // rdates, exdates, hasExceptions and the time zone take no part in equality.
        if (this.frequency != to.frequency) {
            return false;
        }

        if (this.interval != to.interval) {
            return false;
        }

        if (this.until.getTimeInMillis() != to.until.getTimeInMillis()) {
            return false;
        }

        if (this.byPartIndices == null) {
            if (to.byPartIndices == null) {
                return true;
            } else {
                return false;
            }
        } else {
            if (to.byPartIndices == null) {
                return false;
            } else {
                if (this.byPartIndices.length != to.byPartIndices.length) {
                    return false;
                }
            }
        }

        if (byPartIndices != null && byPartIndices.length > 0) {
            // Sorted copies are compared, so neither object's byPartIndices is reordered.
            int[] mine = this.byPartIndices.clone();
            int[] theirs = to.byPartIndices.clone();
            Arrays.sort(mine);
            Arrays.sort(theirs);
            for (int i = 0; i < mine.length; i++) {
                if (mine[i] != theirs[i]) {
                    return false;
                }
            }
        }

        return true;
    }

    public TimeZone getTimeZone() {
        return timeZone;
    }

    public static final Creator<RecurrenceParts> CREATOR = new Creator<RecurrenceParts>() {
        @Override
        public RecurrenceParts createFromParcel(Parcel source) {
            // The read order mirrors writeToParcel. rdates, exdates and hasExceptions are not
            // parceled and come back as null or false.
            RecurrenceParts recur = new RecurrenceParts((TimeZone) CalendarUtilities.buildTimeZoneFromData(source.readString()).second);

            recur.frequency = source.readInt();
            recur.interval = source.readInt();
            recur.byPartIndices = source.createIntArray();
            recur.until.setTimeInMillis(source.readLong());

            return recur;
        }

        @Override
        public RecurrenceParts[] newArray(int size) {
            return new RecurrenceParts[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // adapter time zones are written with their full state, others by their ID
        dest.writeString(ITimezoneAdapter.class.isAssignableFrom(
                timeZone.getClass())
                ? timeZone.toString()
                : timeZone.getID());

        dest.writeInt(frequency);
        dest.writeInt(interval);
        dest.writeIntArray(byPartIndices);
        dest.writeLong(until.getTimeInMillis());
    }
}
