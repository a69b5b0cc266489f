/*
 * Renders a millisecond span as readable text and uses it to describe an alarm's start relative to
 * now. formatDuration splits the absolute span into units from weeks down to milliseconds and
 * joins the non-zero ones, using plural resources when they are given and fixed short formats
 * otherwise. formatAlarmTime chooses the message and the plural set by whether the start has
 * passed.
 */
package integration;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.pelrara.android.common.integration.CalendarAlarm;
import com.pelrara.android.common.logging.AppLogger;

import resources.DateStringResources;
import resources.DurationPlurals;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class DurationFormatter {
    /**
     * Entries 0 to 3 are plurals for weeks to minutes, and entry 4 is a string used as the join
     * separator; any array passed to formatDuration needs this layout.
     */
    public static final int longPluralIds[] = new int[] { DurationPlurals.weeksLong,
            DurationPlurals.daysLong, DurationPlurals.hoursLong, DurationPlurals.minutesLong,
            DateStringResources.separatorLong };

    public static final int shortPluralIds[] = new int[] { DurationPlurals.weeksShort,
            DurationPlurals.daysShort, DurationPlurals.hoursShort, DurationPlurals.minutesShort,
            DateStringResources.separatorShort };

    private static final String[] shortFormats = { "%d w", "%d d", "%d h", "%d m", "%d s", "%d ms" };

    /**
     * @returns time past or a time in the future in human-readable form
     */
    public static String formatDuration(long duration, Context context, int[] pluralIds) {
        final long originalDuration = duration;
        try {
            duration = Math.abs(duration);
            int[] durationNumbers = new int[shortFormats.length];
            durationNumbers[5] = (int) (duration % 1000);
            duration /= 1000;

            durationNumbers[4] = (int) (duration % 60); // seconds
            duration /= 60;

            durationNumbers[3] = (int) (duration % 60); // minutes
            duration /= 60;

            durationNumbers[2] = (int) (duration % 24); // hours
            duration /= 24;

            durationNumbers[1] = (int) (duration % 7); // days
            duration /= 7;

            durationNumbers[0] = (int) duration;
            final List<String> time = new ArrayList<String>();

            // With plurals only weeks to minutes are shown. Example: 93,784,005 ms splits into
            // [0,1,2,3,4,5], giving "1 d, 2 h, 3 m, 4 s, 5 ms" without plurals, or only the day,
            // hour and minute parts with them.
            int howMany = pluralIds == null ? durationNumbers.length : 4;

            for (int i = 0; i < howMany; i++) {
                if (durationNumbers[i] != 0) {
                    time.add(pluralIds == null
                            ? String.format(shortFormats[i], durationNumbers[i])
                            : context.getResources().getQuantityString(pluralIds[i],
                                    durationNumbers[i], durationNumbers[i]));
                }
            }
            // Every shown unit was zero, as with 30 seconds under plurals, so zero minutes is
            // returned rather than an empty string.
            if (time.isEmpty()) {
                return pluralIds == null
                        ? String.format(shortFormats[3], 0)
                        : context.getResources().getQuantityString(pluralIds[3], 0, 0);
            }
            return TextUtils.join(pluralIds == null ? ", "
                    : context.getString(pluralIds[4]), time.toArray(new String[time.size()]));
        } catch (Resources.NotFoundException ex) {
            AppLogger.trace(
                    ex,
                    "Most likely, a string was passed where a plurals was expected.");
            // Retries without plurals, so the result falls back to the short formats joined by
            // commas.
            return formatDuration(originalDuration, context, null);
        }
    }

    /**
     * @returns a String describing the alarm with respect to current time
     */
    public static String formatAlarmTime(CalendarAlarm alarm, Long now, boolean relative,
            DateFormat fmt, Context context) {
        // The title check comes first, so an untitled alarm shows the no-title text in both
        // relative and absolute modes.
        if (!alarm.hasTitle()) {
            return context.getString(DateStringResources.noTitle);
        }
        // now is unboxed here, so it must not be null; a start equal to now counts as started.
        final long time = alarm.startTime - now;
        final boolean isStarted = 0 >= time;
        if (!relative) {
            return fmt.format(new Date(alarm.startTime));
        }
        // Started alarms use the long plurals and upcoming ones the short plurals; formatDuration
        // drops the sign of time.
        return context
                .getString(isStarted ? DateStringResources.startedFormat
                        : DateStringResources.upcomingFormat,
                        formatDuration(time, context, isStarted ? longPluralIds : shortPluralIds));
    }
}
