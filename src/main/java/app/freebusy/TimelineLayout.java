/*
 * Holds stateless helpers for a day timeline, all reached through the static Companion. They
 * convert times into heights and offsets at 64 dp per hour, map meetings onto per-slot lists of
 * 15-minute availability or unavailable-attendee counts, group and column-lay overlapping events,
 * and build status and availability text from string resources. No state is shared between calls,
 * but several helpers read the system time zone, and describeAvailability also reads the current
 * clock. slotRange is the common step behind isAvailable and unavailableCountAt.
 */
package app.freebusy;

import androidx.compose.ui.unit.Density;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import app.calendar.AppEnvironment;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.comparisons.ComparisonsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;
import kotlinx.datetime.Clock;
import kotlinx.datetime.Instant;
import kotlinx.datetime.LocalDate;
import kotlinx.datetime.LocalDateTime;
import kotlinx.datetime.LocalTime;
import kotlinx.datetime.TimeZone;
import kotlinx.datetime.TimeZoneKt;

import org.jetbrains.compose.resources.StringResource;

import app.resources2.ResourceOwner;
import app.resources2.StringResourcesKt;

import ui.resources.ResourceTextResolver;

public final class TimelineLayout extends ViewModel {
    public static final TimelineHelper Companion = new TimelineHelper(null);

    public static final class TimelineHelper {

        /**
         * The marker argument is ignored; this constructor only lets the static Companion field
         * reach the private one.
         */
        public TimelineHelper(DefaultConstructorMarker marker) {
            this();
        }

        private TimelineHelper() {
        }

        // True when the two events do not overlap in time.
        private final boolean doNotOverlap(CalendarEventInfo event, CalendarEventInfo other) {
            // Ends and starts that touch do not count as overlap: 09:00–10:00 and 10:00–11:00
            // return true.
            return event.getStartTime() >= other.getEndTime() || other.getStartTime() >= event.getEndTime();
        }

        // Falls back to the system time zone when bit 4 of the mask is set.
        public static boolean spansIntoNextDayDefault(TimelineHelper helper, LocalDateTime meetingStartTime, long durationMillis, TimeZone timeZone, int defaultsMask, Object unused) {
            // eventHeightDp calls this with mask 4 and a null zone, so the system default zone is
            // always used there.
            return helper.spansIntoNextDay(meetingStartTime, durationMillis, (defaultsMask & 4) != 0 ? TimeZone.Companion.currentSystemDefault() : timeZone);
        }

        // Falls back to the system time zone when bit 2 of the mask is set.
        public static long millisUntilEndOfDayDefault(TimelineHelper helper, LocalDateTime meetingStartTime, TimeZone timeZone, int defaultsMask, Object unused) {
            return helper.millisUntilEndOfDay(meetingStartTime, (defaultsMask & 2) != 0 ? TimeZone.Companion.currentSystemDefault() : timeZone);
        }

        // Index range of the 15-minute slots covered by an event starting at the given time.
        private final SlotRange slotRange(LocalTime startTime, long eventDurationMillis, int totalSlots) {
            // The cast applies before the division by 15 (minutes per slot); for example, 09:37 is
            // 577 minutes, which gives slot 38.
            int startSlot = (int) ((long) startTime.getHour() * 60 + (long) startTime.getMinute()) / 15;
            // 900_000 ms is 15 minutes, and any remainder is truncated: 20 minutes gives 1 slot
            // and 10 minutes gives 0, which is then raised to 1.
            int slotCount = (int) (eventDurationMillis / 900_000);
            int adjustedSlotCount = RangesKt.coerceAtLeast(slotCount, 1);
            // The exclusive end is capped at totalSlots, so a late meeting is cut at the list end;
            // a start past the list yields an end below the start, which callers test for.
            int endSlotExclusive = RangesKt.coerceAtMost(adjustedSlotCount + startSlot, totalSlots);
            return new SlotRange(startSlot, endSlotExclusive);
        }

        /**
         * Builds the availability sentence in the zone from TimeZone.Companion.currentSystemDefault(). It uses the
         * single-date resource when start and end share a date, and the two-date resource
         * otherwise.
         */
        public final String describeAvailability(long epochDurationMillis, LocalDateTime meetingStartTime, String availabilityText) {
            String description;
            Intrinsics.checkNotNullParameter(meetingStartTime, "meetingStartTime");
            Intrinsics.checkNotNullParameter(availabilityText, "availabilityText");

            long meetingStartMillis = TimeZoneKt.toInstant(meetingStartTime, TimeZone.Companion.currentSystemDefault()).toEpochMilliseconds();
            CharSequence meetingStartDateString = AppEnvironment.AppUtils.formatWeekdayMonthDay(meetingStartTime);
            LocalDate today = TimeZoneKt.toLocalDateTime(Clock.System.INSTANCE.now(), TimeZone.Companion.currentSystemDefault()).getDate();
            long meetingEndMillis = meetingStartMillis + epochDurationMillis;
            LocalDateTime meetingEndLocal = TimeZoneKt.toLocalDateTime(Instant.Companion.fromEpochMilliseconds(meetingEndMillis), TimeZone.Companion.currentSystemDefault());
            // The end date comes from adding the duration in the system zone, so 23:00 plus 2
            // hours lands on the next date and selects the two-date resource.
            boolean endsOnAnotherDay = !Intrinsics.areEqual(meetingStartTime.getDate(), meetingEndLocal.getDate());
            CharSequence meetingEndDateString = endsOnAnotherDay ? AppEnvironment.AppUtils.formatWeekdayMonthDay(meetingEndLocal) : "";
            CharSequence beforeText = "";
            // For a same-day meeting on today's date, the text from getFreeBusyBoxTitle replaces
            // the formatted start date in the single-date sentence.
            if (meetingEndDateString.length() == 0 && Intrinsics.areEqual(meetingStartTime.getDate(), today)) {
                beforeText = ResourceTextResolver.resolve(StringResourcesKt.getFreeBusyBoxTitle(ResourceOwner.INSTANCE));
            }
            if (meetingEndDateString.length() == 0) {
                description = ResourceTextResolver.resolve(StringResourcesKt.getStringResources2(ResourceOwner.INSTANCE), beforeText.length() != 0 ? beforeText : meetingStartDateString, AppEnvironment.AppUtils.formatTime(meetingStartTime.getTime()), AppEnvironment.AppUtils.formatTime(meetingEndLocal.getTime()), availabilityText);
            } else {
                description = ResourceTextResolver.resolve(StringResourcesKt.getStringResources(ResourceOwner.INSTANCE), meetingStartDateString, AppEnvironment.AppUtils.formatTime(meetingStartTime.getTime()), meetingEndDateString, AppEnvironment.AppUtils.formatTime(meetingEndLocal.getTime()), availabilityText);
            }
            return description;
        }

        // Box height at 64 dp per hour; a meeting running past midnight is cut at the end of its start day.
        public final float eventHeightDp(LocalDateTime meetingStartTime, long epochDurationMillis) {
            Intrinsics.checkNotNullParameter(meetingStartTime, "meetingStartTime");
            // Example: 23:00 for 2 hours spans midnight, so the height uses 3,599,000 ms to
            // 23:59:59, giving about 0.9997 h × 64 ≈ 63.98 dp; a 90-minute meeting within one day
            // gives 1.5 × 64 = 96 dp.
            return ((spansIntoNextDayDefault(this, meetingStartTime, epochDurationMillis, null, 4, null) ? millisToHours(millisUntilEndOfDayDefault(this, meetingStartTime, null, 2, null)) : millisToHours(epochDurationMillis)) * 64);
        }

        // Offset from midnight at 64 dp per hour.
        public final float startOffsetDp(LocalDateTime meetingStartTime) {
            Intrinsics.checkNotNullParameter(meetingStartTime, "meetingStartTime");
            // hour × 4 × 16 is hour × 64, and 1.0666667 is 64/60 dp per minute, so 09:30 gives 576
            // + 32 = 608 dp; midnight returns 0, which the formula would also give.
            return meetingStartTime.getHour() == 0 && meetingStartTime.getMinute() == 0 ? (0) : ((meetingStartTime.getHour() * 4) * 16.0f + meetingStartTime.getMinute() * 1.0666667f);
        }

        // Height and offset from midnight of an event box, both at 64 dp per hour.
        public final Pair<Float, Float> eventBoxHeightAndOffset(CalendarEventInfo event) {
            Intrinsics.checkNotNullParameter(event, "event");
            LocalTime startTime = TimeZoneKt.toLocalDateTime(Instant.Companion.fromEpochMilliseconds(event.getStartTime()), TimeZone.Companion.currentSystemDefault()).getTime();
            // Unlike eventHeightDp, the height is not cut at midnight here, so an event running
            // past the end of the day gets its full height.
            float height = millisToHours(event.getEndTime() - event.getStartTime()) * 64;
            // Uses the start time in the zone from TimeZone.Companion.currentSystemDefault(). Hour and minute scale the
            // same way as startOffsetDp.
            float offset = startTime.getHour() * 64 + startTime.getMinute() * 1.0666667F;
            return TuplesKt.to(height, offset);
        }

        // True when every slot covered by the meeting is available.
        public final boolean isAvailable(LocalTime meetingStartTime, long durationMillis, List<Boolean> availabilities) {
            Intrinsics.checkNotNullParameter(meetingStartTime, "meetingStartTime");
            Intrinsics.checkNotNullParameter(availabilities, "availabilities");
            SlotRange slotRange = slotRange(meetingStartTime, durationMillis, availabilities.size());
            int size = availabilities.size();
            int startIndex = slotRange.getStartIndex();
            // A start slot outside the list, including any start on an empty list, counts as
            // unavailable.
            if (startIndex >= 0 && startIndex < size) {
                // For example, 09:00 for 60 minutes on a 96-slot list checks indices 36 to 39.
                List<Boolean> slots = availabilities.subList(slotRange.getStartIndex(), slotRange.getEndIndex());
                for (Boolean available : slots) {
                    if (!available) {
                        return false;
                    }
                }
                return true;
            }
            return false;
        }

        public final float millisToHours(long millis) {
            // 3.6E06 is milliseconds per hour, so 5,400,000 ms gives 1.5.
            return millis / 3.6E06F;
        }

        // True when the meeting ends on a later date than it starts in the given time zone.
        public final boolean spansIntoNextDay(LocalDateTime meetingStartTime, long durationMillis, TimeZone timeZone) {
            Intrinsics.checkNotNullParameter(meetingStartTime, "meetingStartTime");
            Intrinsics.checkNotNullParameter(timeZone, "timeZone");
            long endMillis = TimeZoneKt.toInstant(meetingStartTime, timeZone).toEpochMilliseconds() + durationMillis;
            // An end falling exactly at the next midnight already counts, so 23:00 plus 1 hour
            // returns true.
            return TimeZoneKt.toLocalDateTime(Instant.Companion.fromEpochMilliseconds(endMillis), timeZone).getDate().compareTo(meetingStartTime.getDate()) > 0;
        }

        // Puts each event into the first group holding an event it overlaps, or into a new group.
        public final List<Set<CalendarEventInfo>> groupOverlappingEvents(List<CalendarEventInfo> events) {
            Intrinsics.checkNotNullParameter(events, "events");
            List<Set<CalendarEventInfo>> groups = new ArrayList<>();
            // Input order decides the grouping. Groups are never merged, so an event that overlaps
            // members of two groups joins only the earlier one, and touching events land in
            // separate groups.
            nextEvent:
            for (CalendarEventInfo event : events) {
                for (Set<CalendarEventInfo> group : groups) {
                    for (CalendarEventInfo other : group) {
                        if (event.getStartTime() < other.getEndTime() && event.getEndTime() > other.getStartTime()) {
                            group.add(event);
                            continue nextEvent;
                        }
                    }
                }
                groups.add(SetsKt.mutableSetOf(new CalendarEventInfo[]{event}));
            }
            return groups;
        }

        public final EventMessages buildEventMessages(List<CalendarEventInfo> events) {
            Intrinsics.checkNotNullParameter(events, "events");

            List<CalendarEventInfo> allDayEvents = new ArrayList<>();
            // An event can be both all-day and an anniversary; it is then counted in both lists.
            for (CalendarEventInfo event : events) {
                if (event.isAllDayEvent()) {
                    allDayEvents.add(event);
                }
            }
            List<CalendarEventInfo> anniversaries = new ArrayList<>();
            for (CalendarEventInfo event : events) {
                if (event.isAnniversary()) {
                    anniversaries.add(event);
                }
            }

            // Determine All-day messaging
            String allDayMessage = allDayEvents.isEmpty() ? "" :
                    allDayEvents.size() == 1 ? ((CalendarEventInfo) CollectionsKt.first(allDayEvents)).getSummary() :
                            ResourceTextResolver.resolve(StringResourcesKt.getResourceItems(ResourceOwner.INSTANCE), Integer.valueOf(allDayEvents.size()));

            // Determine Anniversary messaging
            String anniversaryMessage = anniversaries.isEmpty() ? "" :
                    anniversaries.size() == 1 ? ((CalendarEventInfo) CollectionsKt.first(anniversaries)).getSummary() :
                            ResourceTextResolver.resolve(StringResourcesKt.getDropdownTabActionDescription(ResourceOwner.INSTANCE), Integer.valueOf(anniversaries.size()));
            return new EventMessages(allDayMessage, anniversaryMessage);
        }

        // Milliseconds from the meeting start to 23:59:59 of its start day, never negative.
        public final long millisUntilEndOfDay(LocalDateTime meetingStartTime, TimeZone timeZone) {
            Intrinsics.checkNotNullParameter(meetingStartTime, "meetingStartTime");
            Intrinsics.checkNotNullParameter(timeZone, "timeZone");
            long startMillis = TimeZoneKt.toInstant(meetingStartTime, timeZone).toEpochMilliseconds();
            // The end point is 23:59:59.000, one second short of midnight; a start after it
            // produces a negative difference, which is raised to 0.
            return Math.max(0L, TimeZoneKt.toInstant(new LocalDateTime(meetingStartTime.getDate(), new LocalTime(23, 59, 59, 0)), timeZone).toEpochMilliseconds() - startMillis);
        }

        // Text size in sp (callers apply .sp).
        public final float textSizeForHeight(float heightDp) {
            // Only boxes with heightDp at or below 1.5 get 12; any taller box gets 10.
            return heightDp <= 1.5F ? 12f : 10f;
        }

        // Highest count of unavailable attendees over the slots covered by the meeting.
        public final int unavailableCountAt(LocalTime meetingStartTime, long durationMillis, List<Integer> unavailableAttendeesCounts) {
            Intrinsics.checkNotNullParameter(meetingStartTime, "meetingStartTime");
            Intrinsics.checkNotNullParameter(unavailableAttendeesCounts, "unavailableAttendeesCounts");
            SlotRange slotRange = slotRange(meetingStartTime, durationMillis, unavailableAttendeesCounts.size());
            // Returns 0 when the start slot lies outside the list or the range is empty, so the
            // maxOrNull below always sees at least one slot.
            if (slotRange.getStartIndex() < 0 || !(slotRange.getStartIndex() < unavailableAttendeesCounts.size()) || slotRange.getEndIndex() <= slotRange.getStartIndex()) {
                return 0;
            }
            // For example, counts of 1, 3, 0 and 2 across slots 36 to 39 return 3.
            Integer maxOrNull = (Integer) CollectionsKt.maxOrNull(unavailableAttendeesCounts.subList(slotRange.getStartIndex(), slotRange.getEndIndex()));
            return maxOrNull != null ? maxOrNull.intValue() : 0;
        }

        // Lays events out in columns: each event, in start order, joins the first column whose last event it does not overlap.
        public final List<List<CalendarEventInfo>> arrangeInColumns(List<CalendarEventInfo> events) {
            Intrinsics.checkNotNullParameter(events, "events");
            List<List<CalendarEventInfo>> columns = new ArrayList<>();
            nextEvent:
            for (CalendarEventInfo event : (List<CalendarEventInfo>) CollectionsKt.sortedWith(events, (Comparator<CalendarEventInfo>) (first, second) -> ComparisonsKt.compareValues(first.getStartTime(), second.getStartTime()))) {
                for (List<CalendarEventInfo> column : columns) {
                    if (TimelineLayout.Companion.doNotOverlap(event, (CalendarEventInfo) CollectionsKt.last(column))) {
                        column.add(event);
                        continue nextEvent;
                    }
                }
                columns.add(CollectionsKt.mutableListOf(new CalendarEventInfo[]{event}));
            }
            return columns;
        }

        // Ranges of consecutive unavailable slot indices, end inclusive.
        public final List<DailyTimeline.UnAvailableSlot> unavailableRanges(List<Boolean> availabilities) {
            Intrinsics.checkNotNullParameter(availabilities, "availabilities");
            List<DailyTimeline.UnAvailableSlot> ranges = new ArrayList<>();
            int size = availabilities.size();
            int rangeStart = -1;
            // Each false value opens a range if none is open, and each true value closes an open
            // range at the previous index. For example, [true, false, false, true, false] gives
            // (1, 2) and (4, 4).
            for (int index = 0; index < size; index++) {
                if (!availabilities.get(index) && rangeStart == -1) {
                    rangeStart = index;
                } else if (availabilities.get(index) && rangeStart != -1) {
                    ranges.add(new DailyTimeline.UnAvailableSlot(rangeStart, index - 1));
                    rangeStart = -1;
                }
            }
            // A run of false values reaching the end of the list is closed at the last index here.
            if (rangeStart != -1) {
                ranges.add(new DailyTimeline.UnAvailableSlot(rangeStart, availabilities.size() - 1));
            }
            return ranges;
        }

        public final boolean overlaps(float start, float length, float otherStart, float otherLength) {
            // Both comparisons are strict, so spans that only touch at an edge do not overlap.
            return start < otherLength + otherStart && start + length > otherStart;
        }

        public final int millisToMinutes(long timeMillis) {
            // Partial minutes are truncated toward zero, so 119,999 ms gives 1.
            return (int) (timeMillis / 60_000L);
        }

        public final long minutesToMillis(int minutes) {
            // Casting to long before multiplying keeps the product from overflowing int for large
            // minute counts.
            return (long) minutes * 60_000L;
        }

        public final String statusLabel(boolean isAvailable, boolean hasRequiredAttendees, boolean hasOptionalAttendees, int unavailableCount, int attendeeCount) {
            StringResource resource;
            // A single attendee is labelled as with required attendees.
            boolean requiredOrSingle = hasRequiredAttendees || attendeeCount == 1;
            // Branch order matters. The required-or-single case wins over the optional-attendee
            // cases.
            if (isAvailable && requiredOrSingle) {
                // The third branch catches every remaining available case, so the final else is
                // reached only when the status is unavailable and there are neither optional nor
                // required-or-single attendees.
                resource = StringResourcesKt.getFreeBusyAnniversariesTertiary(ResourceOwner.INSTANCE);
            } else if (isAvailable && hasOptionalAttendees) {
                resource = StringResourcesKt.getFreeBusyHint(ResourceOwner.INSTANCE);
            } else if (isAvailable && !hasOptionalAttendees) {
                resource = StringResourcesKt.getCommonStrings(ResourceOwner.INSTANCE);
            } else if (!isAvailable && requiredOrSingle) {
                resource = StringResourcesKt.getFreeBusyAnniversariesPrimary(ResourceOwner.INSTANCE);
            } else if (!isAvailable && hasOptionalAttendees) {
                resource = StringResourcesKt.defaultResource(ResourceOwner.INSTANCE);
            } else {
                resource = StringResourcesKt.defaultResource2(ResourceOwner.INSTANCE);
            }
            // Only the unavailable labels outside the required-or-single case receive the unavailable and attendee counts.
            return isAvailable || requiredOrSingle ? ResourceTextResolver.resolve(resource) : ResourceTextResolver.resolve(resource, unavailableCount, attendeeCount);
        }

        // True when the laid-out text (converted to dp) is taller than the event box (maxHeight, dp).
        public final boolean isTextOverflowing(float maxHeight, float textHeight, float availableWidthPx, float hourHeightPx) {
            return textHeight > maxHeight;
        }

        public final float toDp(float value, Density density) {
            Intrinsics.checkNotNullParameter(density, "density");
            // Divides pixels by the density factor, so 48 px at density 2 gives 24 dp.
            return value / density.getDensity();
        }

        /**
         * Holds the two summary lines from buildEventMessages; equality and hashing use both
         * strings.
         */
        public static final class EventMessages {
            private final String allDayEventMessage;
            private final String anniversaryMessage;

            public EventMessages(String allDayEventMessage, String anniversaryMessage) {
                Intrinsics.checkNotNullParameter(allDayEventMessage, "allDayEventMessage");
                Intrinsics.checkNotNullParameter(anniversaryMessage, "anniversaryMessage");
                this.allDayEventMessage = allDayEventMessage;
                this.anniversaryMessage = anniversaryMessage;
            }

            public final String getAllDayEventMessage() {
                return this.allDayEventMessage;
            }

            public final String getAnniversaryMessage() {
                return this.anniversaryMessage;
            }

            @Override
            public boolean equals(Object other) {
                if (this == other) {
                    return true;
                }
                if (!(other instanceof EventMessages)) {
                    return false;
                }
                EventMessages eventMessages = (EventMessages) other;
                return Intrinsics.areEqual(this.allDayEventMessage, eventMessages.allDayEventMessage) && Intrinsics.areEqual(this.anniversaryMessage, eventMessages.anniversaryMessage);
            }

            @Override
            public int hashCode() {
                return this.allDayEventMessage.hashCode() * 31 + this.anniversaryMessage.hashCode();
            }

            @Override
            public String toString() {
                return "EventMessages(allDayEventMessage=" + this.allDayEventMessage + ", anniversaryMessage=" + this.anniversaryMessage + ")";
            }
        }

        /**
         * Holds the start index and exclusive end index from slotRange; the start can exceed the
         * end when the meeting begins past the last slot.
         */
        private static final class SlotRange {
            private final int startIndex;
            private final int endIndex;

            public SlotRange(int startIndex, int endIndex) {
                this.startIndex = startIndex;
                this.endIndex = endIndex;
            }

            public final int getEndIndex() {
                return this.endIndex;
            }

            public final int getStartIndex() {
                return this.startIndex;
            }

            @Override
            public boolean equals(Object other) {
                if (this == other) {
                    return true;
                }
                if (!(other instanceof SlotRange)) {
                    return false;
                }
                SlotRange slotRange = (SlotRange) other;
                return this.startIndex == slotRange.startIndex && this.endIndex == slotRange.endIndex;
            }

            @Override
            public int hashCode() {
                return Integer.hashCode(this.startIndex) * 31 + Integer.hashCode(this.endIndex);
            }

            @Override
            public String toString() {
                return "SlotRange(startIndex=" + this.startIndex + ", endIndex=" + this.endIndex + ")";
            }
        }
    }
}
