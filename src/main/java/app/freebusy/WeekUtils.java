/*
 * Provides week helpers that follow the default locale's first day of week. startOfWeek converts a
 * kotlinx date to java.time, moves back to that day and converts back. weekDayNames rotates the
 * fixed Monday-first list so that it starts on that day and maps each entry to its narrow display
 * name. Both read Locale.getDefault() on every call, so a locale change affects the next call.
 */
package app.freebusy;

import kotlin.collections.CollectionsKt;

import java.time.DayOfWeek;
import java.time.format.TextStyle;
import java.time.temporal.TemporalAdjuster;
import java.time.temporal.TemporalAdjusters;
import java.time.temporal.WeekFields;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.datetime.LocalDate;

public abstract class WeekUtils {

    /** All [DayOfWeek] entries, Monday first. */
    public abstract static class DaysOfWeekHolder {
        /**
         * DayOfWeek.values() runs from Monday to Sunday, so each entry's ordinal equals its index,
         * which the sublist split in weekDayNames relies on.
         */
        public static final EnumEntries<DayOfWeek> daysOfWeek = EnumEntriesKt.enumEntries(DayOfWeek.values());
    }

    /** Returns the start of the week for the given date according to the current locale. */
    public static final LocalDate startOfWeek(LocalDate localDate) {
        Intrinsics.checkNotNullParameter(localDate, "localDate");
        java.time.LocalDate jLocalDate = java.time.LocalDate.of(localDate.getYear(), localDate.getMonthNumber(), localDate.getDayOfMonth());
        TemporalAdjuster adjuster = TemporalAdjusters.previousOrSame(WeekFields.of(Locale.getDefault()).getFirstDayOfWeek());
        // previousOrSame leaves a date that already falls on the first day unchanged. Otherwise it
        // steps back, so a Wednesday becomes the preceding Sunday or Monday, depending on the
        // locale.
        java.time.LocalDate startOfWeek = jLocalDate.with(adjuster);
        return new LocalDate(startOfWeek.getYear(), startOfWeek.getMonthValue(), startOfWeek.getDayOfMonth());
    }

    /** Returns the narrow localized week day names for the current locale, starting with the first day of the week. */
    public static final List<String> weekDayNames() {
        Locale locale = Locale.getDefault();
        DayOfWeek firstDayOfWeek = WeekFields.of(locale).getFirstDayOfWeek();
        List<DayOfWeek> baseDayList = DaysOfWeekHolder.daysOfWeek;
        // Splitting at the first day's ordinal and appending the head rotates the list. With
        // Sunday (ordinal 6), the result is Sunday followed by Monday to Saturday.
        Iterable<DayOfWeek> reorderedDays = CollectionsKt.plus(baseDayList.subList(firstDayOfWeek.ordinal(), baseDayList.size()), baseDayList.subList(0, firstDayOfWeek.ordinal()));
        ArrayList<String> dayNames = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(reorderedDays, 10));
        for (DayOfWeek day : reorderedDays) {
            // Narrow names come from java.time for the same locale.
            dayNames.add(day.getDisplayName(TextStyle.NARROW, locale));
        }
        return dayNames;
    }
}
