package app.freebusy;

import hc.u_2;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.TextStyle;
import java.time.temporal.TemporalAdjuster;
import java.time.temporal.TemporalAdjusters;
import java.time.temporal.WeekFields;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import mc.a_2;
import mc.b_2;

import qd.k_2;

import vc.v_2;

/**
 * Results follow Locale.getDefault() at each call, so they change if the default locale changes.
 */
public abstract class WeekUtils {

    /** All [DayOfWeek] entries, Monday first. */
    public abstract static class DaysOfWeekHolder {
        public static final a_2 daysOfWeek = b_2.a(DayOfWeek.values());
    }

    /** Returns the start of the week for the given date according to the current locale. */
    public static final k_2 startOfWeek(k_2 localDate) {
        v_2.g(localDate, "localDate");
        // Reads year, month and day in the order LocalDate.of expects.
        LocalDate jLocalDate = LocalDate.of(localDate.j(), localDate.g(), localDate.e());
        // previousOrSame returns the date itself when it already is the first day. For a
        // Sunday-first locale, a Wednesday maps back to the preceding Sunday.
        TemporalAdjuster adjuster = TemporalAdjusters.previousOrSame(WeekFields.of(Locale.getDefault()).getFirstDayOfWeek());
        LocalDate startOfWeek = jLocalDate.with(adjuster);
        return new k_2(startOfWeek.getYear(), startOfWeek.getMonthValue(), startOfWeek.getDayOfMonth());
    }

    /** Returns the narrow localized week day names for the current locale, starting with the first day of the week. */
    public static final List<String> weekDayNames() {
        Locale locale = Locale.getDefault();
        DayOfWeek firstDayOfWeek = WeekFields.of(locale).getFirstDayOfWeek();
        List<DayOfWeek> baseDayList = DaysOfWeekHolder.daysOfWeek;
        // Rotation by ordinal relies on daysOfWeek being in Monday-first ordinal order. For a
        // Sunday-first locale (ordinal 6), the result is Sunday followed by Monday through
        // Saturday.
        Iterable<DayOfWeek> reorderedDays = u_2.x0(baseDayList.subList(firstDayOfWeek.ordinal(), baseDayList.size()), baseDayList.subList(0, firstDayOfWeek.ordinal()));
        ArrayList<String> dayNames = new ArrayList<>(u_2.x(reorderedDays, 10));
        for (DayOfWeek day : reorderedDays) {
            // Narrow names can repeat, for example Tuesday and Thursday in English, so they are
            // not unique keys.
            dayNames.add(day.getDisplayName(TextStyle.NARROW, locale));
        }
        return dayNames;
    }
}
