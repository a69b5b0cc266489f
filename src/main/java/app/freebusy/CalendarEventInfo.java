/*
 * An immutable record of one calendar event: start and end times, a non-null summary, and all-day
 * and anniversary flags. equals, hashCode and toString all cover the same five fields, so
 * instances compare by value.
 */
package app.freebusy;

import kotlin.jvm.internal.Intrinsics;

public final class CalendarEventInfo {
    private final long endTime;
    private final boolean isAllDayEvent;
    private final boolean isAnniversary;
    private final long startTime;
    private final String summary;

    /**
     * Throws when summary is null; startTime and endTime are stored as given, with no ordering
     * between them enforced.
     */
    public CalendarEventInfo(long startTime, long endTime, String summary, boolean isAllDayEvent, boolean isAnniversary) {
        Intrinsics.checkNotNullParameter(summary, "summary");
        this.startTime = startTime;
        this.endTime = endTime;
        this.summary = summary;
        this.isAllDayEvent = isAllDayEvent;
        this.isAnniversary = isAnniversary;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CalendarEventInfo)) {
            return false;
        }
        CalendarEventInfo calendarEventInfo = (CalendarEventInfo) other;
        if (this.startTime != calendarEventInfo.startTime || this.endTime != calendarEventInfo.endTime) {
            return false;
        }
        if (!Intrinsics.areEqual(this.summary, calendarEventInfo.summary)) {
            return false;
        }
        return this.isAllDayEvent == calendarEventInfo.isAllDayEvent && this.isAnniversary == calendarEventInfo.isAnniversary;
    }

    public final long getEndTime() {
        return this.endTime;
    }

    public final long getStartTime() {
        return this.startTime;
    }

    public final String getSummary() {
        return this.summary;
    }

    @Override
    public int hashCode() {
        // Folds the five fields with multiplier 31, in the same order that equals compares them,
        // so equal instances hash alike; a new field must be added to both methods.
        return (((((((Long.hashCode(this.startTime) * 31) + Long.hashCode(this.endTime)) * 31) + this.summary.hashCode()) * 31) + Boolean.hashCode(this.isAllDayEvent)) * 31) + Boolean.hashCode(this.isAnniversary);
    }

    public final boolean isAllDayEvent() {
        return this.isAllDayEvent;
    }

    public final boolean isAnniversary() {
        return this.isAnniversary;
    }

    @Override
    public String toString() {
        return "CalendarEventInfo(startTime=" + this.startTime + ", endTime=" + this.endTime + ", summary=" + this.summary + ", isAllDayEvent=" + this.isAllDayEvent + ", isAnniversary=" + this.isAnniversary + ")";
    }
}
