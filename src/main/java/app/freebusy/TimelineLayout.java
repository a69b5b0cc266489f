package app.freebusy;

import af.m0_2;

import androidx.lifecycle.r0_2;

import bd.g_2;

import formatting.ResourceFormatter;

import gc.b0_2;
import gc.u_2;

import hc.w0_2;

import i3.d_2;
import i3.h_2;
import i3.w_2;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import app.calendar.AppEnvironment;

import qd.j_2;
import qd.k_2;
import qd.n_2;
import qd.p_2;
import qd.t_2;

import app.resources2.ResourceCatalog;
import app.resources2.StringResourcesKt;

import vc.m_2;
import vc.v_2;

/**
 * Holds no state of its own. The free/busy timeline helpers live on Companion.
 */
public final class TimelineLayout extends r0_2 {
    public static final TimelineHelper Companion = new TimelineHelper(null);

    public static final class TimelineHelper {

        /**
         * The argument is never read. This constructor only delegates to the private one.
         */
        public TimelineHelper(m_2 marker) {
            this();
        }

        private TimelineHelper() {
        }

        // True when the two events do not overlap in time.
        private final boolean doNotOverlap(CalendarEventInfo event, CalendarEventInfo other) {
            // Touching events, where one ends exactly when the other starts, count as not
            // overlapping.
            return event.getStartMillis() >= other.getEndMillis() || other.getStartMillis() >= event.getEndMillis();
        }

        // Falls back to the system time zone when bit 4 of the mask is set.
        public static boolean spansIntoNextDayDefault(TimelineHelper helper, n_2 meetingStartTime, long durationMillis, qd.s_2 timeZone, int defaultsMask, Object unused) {
            return helper.spansIntoNextDay(meetingStartTime, durationMillis, (defaultsMask & 4) != 0 ? qd.s_2.Companion.a() : timeZone);
        }

        // Falls back to the system time zone when bit 2 of the mask is set.
        public static long millisUntilEndOfDayDefault(TimelineHelper helper, n_2 meetingStartTime, qd.s_2 timeZone, int defaultsMask, Object unused) {
            return helper.millisUntilEndOfDay(meetingStartTime, (defaultsMask & 2) != 0 ? qd.s_2.Companion.a() : timeZone);
        }

        // Index range of the 15-minute slots covered by an event starting at the given time.
        private final SlotRange slotRange(p_2 startTime, long eventDurationMillis, int totalSlots) {
            // Whole minutes since midnight are divided into 15-minute slots, dropping any
            // remainder. For example, 09:40 is 580 minutes, which is slot 38, so a start inside a
            // slot lands in that slot.
            int startSlot = (int) ((long) startTime.e() * 60 + (long) startTime.f()) / 15;
            // 900,000 ms is 15 minutes. Durations are truncated, so 40 minutes gives 2 slots.
            int slotCount = (int) (eventDurationMillis / 900_000);
            int adjustedSlotCount = g_2.e(slotCount, 1);
            int endSlotExclusive = g_2.h(adjustedSlotCount + startSlot, totalSlots);
            return new SlotRange(startSlot, endSlotExclusive);
        }

        /**
         * Builds the availability sentence in the zone from qd.s_2.Companion.a(). It uses the
         * single-date resource when start and end share a date, and the two-date resource
         * otherwise.
         */
        public final String describeAvailability(long epochDurationMillis, n_2 meetingStartTime, String availabilityText) {
            String fourthFormat;
            v_2.g(meetingStartTime, "meetingStartTime");
            v_2.g(availabilityText, "availabilityText");

            long meetingStartMillis = t_2.b(meetingStartTime, qd.s_2.Companion.a()).j();
            CharSequence meetingStartDateString = AppEnvironment.Companion.formatWeekdayMonthDay(meetingStartTime);
            k_2 todayInGroup = t_2.c(qd.a_2.a_3.a.a(), qd.s_2.Companion.a()).e();
            long meetingEndMillis = meetingStartMillis + epochDurationMillis;
            n_2 meetingEndLocal = t_2.c(j_2.Companion.a(meetingEndMillis), qd.s_2.Companion.a());
            // True when the end falls on another date than the start. A meeting at 23:00 lasting
            // 60 minutes ends at 00:00 the next date, so it takes the two-date form.
            boolean isBeforeDay = !v_2.b(meetingStartTime.e(), meetingEndLocal.e());
            CharSequence meetingEndDateString = isBeforeDay ? AppEnvironment.Companion.formatWeekdayMonthDay(meetingEndLocal) : "";
            CharSequence beforeText = "";
            // The FreeBusyBoxTitle text replaces the date only for a same-date meeting on today's
            // date.
            if (meetingEndDateString.length() == 0 && v_2.b(meetingStartTime.e(), todayInGroup)) {
                beforeText = ResourceFormatter.format(StringResourcesKt.getFreeBusyBoxTitle(ResourceCatalog.INSTANCE));
            }
            if (meetingEndDateString.length() == 0) {
                // Placeholder order: date or title text, start time, end time, availability text.
                // The resource must keep this order.
                fourthFormat = ResourceFormatter.format(StringResourcesKt.getStringResources2(ResourceCatalog.INSTANCE), beforeText.length() != 0 ? beforeText : meetingStartDateString, AppEnvironment.Companion.formatTime(meetingStartTime.l()), AppEnvironment.Companion.formatTime(meetingEndLocal.l()), availabilityText);
            } else {
                // Placeholder order: start date, start time, end date, end time, availability
                // text.
                fourthFormat = ResourceFormatter.format(StringResourcesKt.getStringResources(ResourceCatalog.INSTANCE), meetingStartDateString, AppEnvironment.Companion.formatTime(meetingStartTime.l()), meetingEndDateString, AppEnvironment.Companion.formatTime(meetingEndLocal.l()), availabilityText);
            }
            return fourthFormat;
        }

        // Box height at 64 dp per hour; a meeting running past midnight is cut at the end of its start day.
        public final float eventHeightDp(n_2 meetingStartTime, long epochDurationMillis) {
            v_2.g(meetingStartTime, "meetingStartTime");
            // Masks 4 and 2 select the default zone, so the null zone arguments are never read. A
            // 23:00 start lasting 2 hours is cut to 59 min 59 s, about 63.98 dp.
            return h_2.k((spansIntoNextDayDefault(this, meetingStartTime, epochDurationMillis, null, 4, null) ? millisToHours(millisUntilEndOfDayDefault(this, meetingStartTime, null, 2, null)) : millisToHours(epochDurationMillis)) * 64);
        }

        // Offset from midnight at 64 dp per hour.
        public final float startOffsetDp(n_2 meetingStartTime) {
            v_2.g(meetingStartTime, "meetingStartTime");
            // 4 × 16 gives 64 dp per hour, and 1.0666667 is 64/60 dp per minute. For example,
            // 09:30 gives 576 + 32 = 608 dp. Midnight returns 0 directly, the same value the
            // formula gives.
            return meetingStartTime.g() == 0 && meetingStartTime.h() == 0 ? h_2.k(0) : h_2.k((meetingStartTime.g() * 4) * 16.0f + meetingStartTime.h() * 1.0666667f);
        }

        // Height and offset from midnight of an event box, both at 64 dp per hour.
        public final u_2 eventBoxHeightAndOffset(CalendarEventInfo event) {
            v_2.g(event, "event");
            p_2 startTime = t_2.c(j_2.Companion.a(event.getStartMillis()), qd.s_2.Companion.a()).l();
            // Unlike eventHeightDp, this height is not cut at midnight. For example, 90 minutes
            // gives 96 dp.
            float height = millisToHours(event.getEndMillis() - event.getStartMillis()) * 64;
            // Uses the start time in the zone from qd.s_2.Companion.a(). Hour and minute scale the
            // same way as startOffsetDp.
            float offset = startTime.e() * 64 + startTime.f() * 1.0666667F;
            // The pair is height first, then offset.
            return b0_2.a(height, offset);
        }

        // True when every slot covered by the meeting is available.
        public final boolean isAvailable(p_2 meetingStartTime, long durationMillis, List<Boolean> availabilities) {
            v_2.g(meetingStartTime, "meetingStartTime");
            v_2.g(availabilities, "availabilities");
            SlotRange slotRange = slotRange(meetingStartTime, durationMillis, availabilities.size());
            int size = availabilities.size();
            int startIndex = slotRange.getStartIndex();
            // A start slot outside the list, including an empty list, counts as not available.
            if (startIndex >= 0 && startIndex < size) {
                List<Boolean> slots = availabilities.subList(slotRange.getStartIndex(), slotRange.getEndIndex());
                for (Boolean available : slots) {
                    // A single unavailable slot in the range makes the whole meeting unavailable.
                    if (!available) {
                        return false;
                    }
                }
                return true;
            }
            return false;
        }

        public final float millisToHours(long millis) {
            // 3,600,000 ms per hour. For example, 5,400,000 gives 1.5.
            return millis / 3.6E06F;
        }

        // True when the meeting ends on a later date than it starts in the given time zone.
        public final boolean spansIntoNextDay(n_2 meetingStartTime, long durationMillis, qd.s_2 timeZone) {
            v_2.g(meetingStartTime, "meetingStartTime");
            v_2.g(timeZone, "timeZone");
            long endMillis = t_2.b(meetingStartTime, timeZone).j() + durationMillis;
            // Compares dates only, so a meeting ending exactly at midnight counts as spanning into
            // the next day.
            return t_2.c(j_2.Companion.a(endMillis), timeZone).e().compareTo(meetingStartTime.e()) > 0;
        }

        // Puts each event into the first group holding an event it overlaps, or into a new group.
        public final List<Set<CalendarEventInfo>> groupOverlappingEvents(List<CalendarEventInfo> events) {
            v_2.g(events, "events");
            List<Set<CalendarEventInfo>> groups = new ArrayList<>();
            nextEvent:
            for (CalendarEventInfo event : events) {
                for (Set<CalendarEventInfo> group : groups) {
                    for (CalendarEventInfo other : group) {
                        // Strict comparisons keep touching events out of each other's group.
                        // Groups are never merged, so an event overlapping two groups joins only
                        // the first, and the result depends on input order.
                        if (event.getStartMillis() < other.getEndMillis() && event.getEndMillis() > other.getStartMillis()) {
                            group.add(event);
                            continue nextEvent;
                        }
                    }
                }
                groups.add(w0_2.e(new CalendarEventInfo[]{event}));
            }
            return groups;
        }

        /**
         * Each message is empty with no matching events, the summary with exactly one, and a
         * count-formatted resource with more. One event may count in both lists.
         */
        public final EventMessages buildEventMessages(List<CalendarEventInfo> events) {
            v_2.g(events, "events");

            List<CalendarEventInfo> allDayEvents = new ArrayList<>();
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
                    allDayEvents.size() == 1 ? ((CalendarEventInfo) hc.u_2.f0(allDayEvents)).getSummary() :
                            ResourceFormatter.format(StringResourcesKt.getResourceItems(ResourceCatalog.INSTANCE), Integer.valueOf(allDayEvents.size()));

            // Determine Anniversary messaging
            String anniversaryMessage = anniversaries.isEmpty() ? "" :
                    anniversaries.size() == 1 ? ((CalendarEventInfo) hc.u_2.f0(anniversaries)).getSummary() :
                            ResourceFormatter.format(StringResourcesKt.getDropdownTabActionDescriptionFor(ResourceCatalog.INSTANCE), Integer.valueOf(anniversaries.size()));
            return new EventMessages(allDayMessage, anniversaryMessage);
        }

        // Milliseconds from the meeting start to 23:59:59 of its start day, never negative.
        public final long millisUntilEndOfDay(n_2 meetingStartTime, qd.s_2 timeZone) {
            v_2.g(meetingStartTime, "meetingStartTime");
            v_2.g(timeZone, "timeZone");
            long startMillis = t_2.b(meetingStartTime, timeZone).j();
            // The target is 23:59:59, one second short of midnight. A 22:00 start gives 7,199,000
            // ms. A start after 23:59:59 would go negative and is clamped to 0.
            return Math.max(0L, t_2.b(new n_2(meetingStartTime.e(), new p_2(23, 59, 59, 0)), timeZone).j() - startMillis);
        }

        public final long textSizeForHeight(float heightDp) {
            // Heights of 1.5 or less take the 12 value. Anything above takes 10.
            return heightDp <= 1.5F ? w_2.f(12) : w_2.f(10);
        }

        // Highest count of unavailable attendees over the slots covered by the meeting.
        public final int unavailableCountAt(p_2 meetingStartTime, long durationMillis, List<Integer> unavailableAttendeesCounts) {
            v_2.g(meetingStartTime, "meetingStartTime");
            v_2.g(unavailableAttendeesCounts, "unavailableAttendeesCounts");
            SlotRange slotRange = slotRange(meetingStartTime, durationMillis, unavailableAttendeesCounts.size());
            // Returns 0 when the start slot lies outside the list or the range is empty, so
            // subList is never called with those bounds.
            if (slotRange.getStartIndex() < 0 || !(slotRange.getStartIndex() < unavailableAttendeesCounts.size()) || slotRange.getEndIndex() <= slotRange.getStartIndex()) {
                return 0;
            }
            Integer maxOrNull = (Integer) hc.u_2.s0(unavailableAttendeesCounts.subList(slotRange.getStartIndex(), slotRange.getEndIndex()));
            // A null result becomes 0.
            return maxOrNull != null ? maxOrNull.intValue() : 0;
        }

        // Lays events out in columns: each event, in start order, joins the first column whose last event it does not overlap.
        public final List<List<CalendarEventInfo>> arrangeInColumns(List<CalendarEventInfo> events) {
            v_2.g(events, "events");
            List<List<CalendarEventInfo>> columns = new ArrayList<>();
            nextEvent:
            for (CalendarEventInfo event : (List<CalendarEventInfo>) hc.u_2.E0(events, (Comparator<CalendarEventInfo>) (first, second) -> jc.a_2.d(first.getStartMillis(), second.getStartMillis()))) {
                for (List<CalendarEventInfo> column : columns) {
                    // Only the column's last event is compared. Since doNotOverlap treats touching
                    // events as disjoint, back-to-back events share a column.
                    if (TimelineLayout.Companion.doNotOverlap(event, (CalendarEventInfo) hc.u_2.q0(column))) {
                        column.add(event);
                        continue nextEvent;
                    }
                }
                columns.add(hc.u_2.s(new CalendarEventInfo[]{event}));
            }
            return columns;
        }

        // Ranges of consecutive unavailable slot indices, end inclusive.
        public final List<TimelineModels.UnavailableRange> unavailableRanges(List<Boolean> availabilities) {
            v_2.g(availabilities, "availabilities");
            List<TimelineModels.UnavailableRange> ranges = new ArrayList<>();
            int size = availabilities.size();
            int rangeStart = -1;
            for (int index = 0; index < size; index++) {
                // A run opens at the first unavailable slot after an available one or at the list
                // start.
                if (!availabilities.get(index) && rangeStart == -1) {
                    rangeStart = index;
                } else if (availabilities.get(index) && rangeStart != -1) {
                    // The run closes at the slot before the first available one. For example,
                    // [true, false, false, true, false] yields (1, 2) and then (4, 4).
                    ranges.add(new TimelineModels.UnavailableRange(rangeStart, index - 1));
                    rangeStart = -1;
                }
            }
            // A run still open at the end closes at the last index. An empty list gives no ranges.
            if (rangeStart != -1) {
                ranges.add(new TimelineModels.UnavailableRange(rangeStart, availabilities.size() - 1));
            }
            return ranges;
        }

        public final boolean overlaps(float start, float length, float otherStart, float otherLength) {
            // Treats both spans as half-open, so spans that only touch do not overlap.
            return start < otherLength + otherStart && start + length > otherStart;
        }

        public final int millisToMinutes(long timeMillis) {
            // Integer division drops the remainder, so 90,000 ms gives 1.
            return (int) (timeMillis / 60_000L);
        }

        public final long minutesToMillis(int minutes) {
            // Multiplies as long so large minute counts do not overflow int.
            return (long) minutes * 60_000L;
        }

        public final String statusLabel(boolean isAllDay, boolean isAnniversary, boolean hasMultipleCalendars, int unavailableCount, int totalAttendees) {
            m0_2 resource;
            // A single attendee is labelled like an anniversary.
            boolean isAnniversaryPrimary = isAnniversary || totalAttendees == 1;
            // Branch order matters. The all-day and anniversary case wins over the calendar-count
            // cases.
            if (isAllDay && isAnniversaryPrimary) {
                resource = StringResourcesKt.getFreeBusyAnniversariesTertiary(ResourceCatalog.INSTANCE);
            } else if (isAllDay && hasMultipleCalendars) {
                resource = StringResourcesKt.getFreeBusyHint(ResourceCatalog.INSTANCE);
            } else if (isAllDay && !hasMultipleCalendars) {
                resource = StringResourcesKt.getCommonStrings(ResourceCatalog.INSTANCE);
            } else if (!isAllDay && isAnniversaryPrimary) {
                resource = StringResourcesKt.getFreeBusyAnniversariesPrimary(ResourceCatalog.INSTANCE);
            } else if (!isAllDay && hasMultipleCalendars) {
                resource = StringResourcesKt.defaultResource(ResourceCatalog.INSTANCE);
            } else {
                resource = StringResourcesKt.defaultResource2(ResourceCatalog.INSTANCE);
            }
            // Only the timed, non-anniversary labels receive the unavailable and total counts.
            return isAllDay || isAnniversaryPrimary ? ResourceFormatter.format(resource) : ResourceFormatter.format(resource, unavailableCount, totalAttendees);
        }

        public final float toDp(float value, d_2 density) {
            v_2.g(density, "density");
            return density.V0(value);
        }

        /**
         * Value holder. Equality and hash use both messages.
         */
        public static final class EventMessages {
            private final String allDayEventMessage;
            private final String anniversaryMessage;

            public EventMessages(String allDayEventMessage, String anniversaryMessage) {
                v_2.g(allDayEventMessage, "allDayEventMessage");
                v_2.g(anniversaryMessage, "anniversaryMessage");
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
                return v_2.b(this.allDayEventMessage, eventMessages.allDayEventMessage) && v_2.b(this.anniversaryMessage, eventMessages.anniversaryMessage);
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
         * Start index is inclusive and end index exclusive, matching how subList uses them.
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
