/*
 * Draws one day as a vertically scrolling 24-hour grid inside a horizontal pager, and reports a
 * new date whenever the page changes. Content shows a loading message, an error message or the
 * grid. The grid places hour labels next to HourLines, which draws the fifteen-minute availability
 * slots and an accessibility overlay. CalendarEvents and AvailabilityBox sit on top, and each
 * takes its height and vertical offset from TimelineLayout. AvailabilityBox keeps its own copy of
 * the start and duration, moves them in fifteen-minute steps while dragged, reports each step
 * through onTimeChange and reports the final value through onDragFinished. availabilities is
 * indexed in quarter-hours from midnight, four per hour, so it must hold at least 96 entries.
 */
package app.freebusy

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.semantics.text
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.math.abs
import kotlinx.datetime.Clock
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.LocalTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime
import resources.Res
import resources.available
import resources.loading_availability
import resources.unable_to_retrieve_availability
import resources.unavailable
import resources.unavailable_time_range
import ui.resources.ResourceTextResolver.resolve as localizedString
import app.calendar.ComposeStateHelper
import app.calendar.FeatureToggle
import app.calendar.AppEnvironment

/**
 * Compose view of one day as a 24-hour timeline: hour labels and lines, fifteen-minute
 * availability slots, calendar events and a draggable availability box.
 */
object DailyTimeline {
    /** Font size of an event's text, chosen by the event's duration and the font scale. */
    private fun fontSizeFor(durationMillis: Long, fontScale: Float): TextUnit {
        // A duration of exactly fifteen minutes gets the smallest sizes, and the later branches
        // cover (15, 30], (30, 45] and everything longer. A duration under fifteen minutes fails
        // the first three tests and falls into the last branch. A higher font scale picks a
        // smaller sp value. For example, a 20-minute event at scale 1.3 gets 10.sp, and at scale
        // 1.6 it gets 7.sp.
        return if (durationMillis == 900000L) {
            if (fontScale <= 1.0f) 10.sp else if (fontScale <= 1.5f) 7.sp else 4.sp
        } else if (durationMillis > 900000L && durationMillis <= 1800000L) {
            if (fontScale <= 1.0f) 12.sp else if (fontScale <= 1.5f) 10.sp else 7.sp
        } else if (durationMillis > 1800000L && durationMillis <= 2700000L) {
            if (fontScale <= 1.0f) 14.sp else if (fontScale <= 1.5f) 12.sp else 8.sp
        } else {
            if (fontScale <= 1.0f) 14.sp else if (fontScale <= 1.5f) 12.sp else 10.sp
        }
    }

    /** Smaller font size, chosen by duration and font scale. */
    private fun minFontSizeFor(durationMillis: Long, fontScale: Float): TextUnit {
        // The 16.sp base is returned only for an exact fifteen-minute duration at font scale 1.0
        // or below. For example, a 40-minute event at scale 1.2 gets 12.sp, and at scale 2.0 it
        // gets 8.sp.
        val base = 16.sp
        return if (durationMillis == 900000L) {
            if (fontScale > 1.0f && fontScale <= 1.5f) 9.sp
            else if (fontScale > 1.5f) 7.sp
            else base
        } else if (durationMillis > 900000L && durationMillis <= 2700000L) {
            if (fontScale > 1.0f && fontScale <= 1.5f) 12.sp
            else 8.sp
        } else {
            if (fontScale > 1.0f && fontScale <= 1.5f) 12.sp
            else 9.sp
        }
    }

    /** Shows a centered message while attendee availability is being fetched. */
    @Composable
    fun DisplayLoadingMessage() {
        Box(modifier = Modifier.fillMaxSize()) {
            Text(localizedString(Res.string.loading_availability), Modifier.align(Alignment.Center))
        }
    }

    /**
     * Fills the available space and centres the localized error text. Content shows this only when
     * isError is true and isLoading is false.
     */
    @Composable
    fun UnableToRetrieveAttendeeAvailabilityData() {
        Box(modifier = Modifier.fillMaxSize()) {
            Text(localizedString(Res.string.unable_to_retrieve_availability), Modifier.align(Alignment.Center))
        }
    }

    /** Invisible boxes over the unavailable ranges, each announcing its time range to accessibility services. */
    @Composable
    fun AccessibilityTimeLineOverLay(unavailableSlots: List<UnAvailableSlot>, pixels: Int) {
        // The overlay sits in a Column, so each unavailable range must be preceded by a blank box
        // covering the available slots since the previous range. The ranges must therefore arrive
        // in ascending order without overlap.
        Column {
            // -1 means no range has been placed yet. In that case the first gap is measured from
            // slot 0 instead of from the end of a previous range.
            var previousEnd = -1
            for (slot in unavailableSlots) {
                val start = slot.start
                val end = slot.end
                if (start > previousEnd + 1) {
                    // For example, with ranges (4,7) and (12,12) at 16 per slot: the first gap is
                    // 4*16 = 64 and its box is 64 tall. The second gap is (12-7-1)*16 = 64 and its
                    // box is 16 tall. Adjacent ranges get no gap box.
                    val gap = if (previousEnd != -1) (start - previousEnd - 1) * pixels else start * pixels
                    Box(Modifier.fillMaxWidth().height(gap.dp))
                }
                // A slot index becomes a time as index/4 hours and index%4*15 minutes, so slot 37
                // is 9:15.
                val startTime = LocalTime(start / 4, start % 4 * 15)
                val endHour = end / 4
                // The announced end is the end of the last slot, 15 minutes after its start, so
                // slot 39 ends at 10:00. Slot 95 would end at 24:00, which LocalTime cannot hold,
                // so it is announced as 00:00.
                val endTime = if (endHour == 23 && end % 4 * 15 + 15 == 60) {
                    LocalTime(0, 0)
                } else {
                    val endMinute = end % 4 * 15 + 15
                    if (endMinute == 60) LocalTime(endHour + 1, 0) else LocalTime(endHour, endMinute)
                }
                Box(
                    Modifier.fillMaxWidth().height(((end - start + 1) * pixels).dp)
                        .semantics(mergeDescendants = true) {
                            text = AnnotatedString(
                                localizedString(
                                    Res.string.unavailable_time_range,
                                    AppEnvironment.formatTime(startTime),
                                    AppEnvironment.formatTime(endTime),
                                )
                            )
                        }
                )
                previousEnd = end
            }
        }
    }

    /**
     * Builds both messages from the events and draws nothing when both are empty. Each non-empty
     * message gets its own row: the all-day message on primaryContainer and the anniversary
     * message on secondaryContainer.
     */
    @Composable
    fun AllDayOrAnniversaryEvent(calendarEvents: List<CalendarEventInfo> = emptyList()) {
        val messages = TimelineLayout.Companion.buildEventMessages(calendarEvents)

        if (messages.allDayEventMessage.isNotEmpty() || messages.anniversaryMessage.isNotEmpty()) {
            AllDayEventTheme {
                Column {
                    if (messages.allDayEventMessage.isNotEmpty()) {
                        AllDayOrAnniversaryEventRow(messages.allDayEventMessage, MaterialTheme.colorScheme.primaryContainer)
                    }
                    if (messages.anniversaryMessage.isNotEmpty()) {
                        AllDayOrAnniversaryEventRow(messages.anniversaryMessage, MaterialTheme.colorScheme.secondaryContainer)
                    }
                }
            }
        }
    }

    /**
     * A 5 dp leading spacer indents the text, which is always black on the given fill colour.
     */
    @Composable
    private fun AllDayOrAnniversaryEventRow(text: String, color: Color, modifier: Modifier = Modifier) {
        Row(modifier = modifier) {
            Spacer(Modifier.width(5.dp))
            Text(
                text = text,
                modifier = Modifier.fillMaxWidth().background(color),
                color = Color.Black,
                textAlign = TextAlign.Start,
            )
        }
    }

    /**
     * Every EventBox is a child of the same box and places itself by a vertical offset, so events
     * that overlap in time are drawn over one another. availableWidth and availableHeight are
     * passed through unchanged.
     */
    @Composable
    fun CalendarEvents(
        modifier: Modifier = Modifier,
        calendarEvents: List<CalendarEventInfo> = emptyList(),
        availableWidth: Float = 0f,
        availableHeight: Float = 0f,
    ) {
        BoxWithConstraints(modifier = modifier.fillMaxWidth()) {
            calendarEvents.forEach { event ->
                EventBox(event, availableWidth = availableWidth, availableHeight = availableHeight)
            }
        }
    }

    @Composable
    private fun EventBox(
        event: CalendarEventInfo,
        modifier: Modifier = Modifier,
        availableWidth: Float,
        availableHeight: Float,
    ) {
        // TimelineLayout gives the height and top in dp. Both are animated, so an event whose
        // times change slides and stretches to its new place instead of jumping.
        val (height, top) = TimelineLayout.Companion.eventBoxHeightAndOffset(event)
        val animatedHeight = animateDpAsState(height.dp, label = "height").value
        val animatedTop = animateDpAsState(top.dp, label = "top").value
        EventBoxTheme {
            Box(modifier = modifier.offset(y = animatedTop).fillMaxWidth().height(animatedHeight)) {
                // hourHeightPx receives availableHeight, which Content sets to the hour height in
                // pixels. maxHeight is the animated height in dp.
                EventContent(
                    text = event.summary,
                    durationMillis = event.endTime - event.startTime,
                    availableWidthPx = availableWidth,
                    hourHeightPx = availableHeight,
                    maxHeight = animatedHeight.value,
                )
            }
        }
    }

    /**
     * The side bar is always drawn. The title is drawn only for events of at least fifteen
     * minutes, which is also the default duration.
     */
    @Composable
    private fun EventContent(
        text: String,
        durationMillis: Long = 900000L,
        availableWidthPx: Float,
        hourHeightPx: Float,
        maxHeight: Float,
    ) {
        Row {
            SideBar()
            if (durationMillis >= 900000L) {
                EventText(text, durationMillis, availableWidthPx, hourHeightPx, maxHeight)
            }
        }
    }

    /** Draws an event's title; the text turns light gray once it no longer fits its box. */
    @Composable
    private fun EventText(
        text: String,
        durationMillis: Long = 900000L,
        availableWidthPx: Float,
        hourHeightPx: Float,
        maxHeight: Float,
    ) {
        // The size depends on the event's duration and the current font scale, through
        // fontSizeFor.
        val fontSize = fontSizeFor(durationMillis, LocalDensity.current.fontScale)

        // The flag starts false and is set after each text layout. A change triggers a
        // recomposition, so the gray colour appears one frame after the text first overflows. The
        // line height equals the font size to keep lines tight.
        var isOverflowing by remember { mutableStateOf(false) }
        val density = LocalDensity.current
        // Events up to 30 minutes get 2 dp of top padding, and longer ones get 4 dp.
        Text(
            text = text,
            modifier = Modifier.padding(top = (if (durationMillis <= 1800000L) 2 else 4).dp),
            color = if (isOverflowing) Color.LightGray else MaterialTheme.colorScheme.surfaceBright,
            fontSize = fontSize,
            textAlign = TextAlign.Start,
            lineHeight = fontSize,
            onTextLayout = { result ->
                val textHeight = with(density) { result.size.height.toDp() }
                isOverflowing = TimelineLayout.Companion.isTextOverflowing(maxHeight, textHeight.value, availableWidthPx, hourHeightPx)
            },
        )
    }

    @Composable
    private fun SideBar() {
        Spacer(
            Modifier.width(5.dp).fillMaxHeight().background(MaterialTheme.colorScheme.outlineVariant)
        )
    }

    /**
     * The leading spacer is half an hour tall. Each label box that follows is a full hour tall
     * with its text centred, so each label lines up with its hour line. With hourHeight 64, the
     * 1:00 box spans 32 to 96 and is centred on 64. Only hours 1 to 23 are labelled. The labels
     * are cleared from semantics and carry the LocalTime string as their test tag.
     */
    @Composable
    private fun HourLabels(hourHeight: Int) {
        Column(modifier = Modifier.wrapContentWidth(), horizontalAlignment = Alignment.End) {
            Spacer(Modifier.size((hourHeight / 2).dp))
            for (hour in 1..23) {
                val time = LocalTime(hour, 0)
                Box(Modifier.height(hourHeight.dp).testTag(time.toString()).wrapContentWidth()) {
                    val label = if (time.hour == 0) "" else AppEnvironment.formatTime(time)
                    Text(
                        text = label,
                        modifier = Modifier.padding(8.dp).align(Alignment.CenterEnd).clearAndSetSemantics { },
                        color = MaterialTheme.colorScheme.tertiary,
                        fontSize = TimelineLayout.Companion.textSizeForHeight(LocalDensity.current.fontScale).sp,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
            }
        }
    }

    @Composable
    private fun HourLines(hourHeight: Int, availabilities: List<Boolean>) {
        // The overlay is measured in 16 per slot. It lines up with the drawn slots only while
        // hourHeight is four times that, as with the 64 that Content passes.
        val slotHeight = 16.dp
        val unavailableSlots = TimelineLayout.Companion.unavailableRanges(availabilities)
        Box(modifier = Modifier.fillMaxWidth()) {
            Column {
                for (hour in 0 until 24) {
                    Box(modifier = Modifier.fillMaxWidth().height(hourHeight.dp)) {
                        FifteenMinutesSlotsForHour(hour, availabilities)
                        Divider(
                            modifier = Modifier.height((hourHeight - 1).dp).padding(start = 8.dp).width(1.dp),
                            color = Color.Gray,
                        )
                        if (hour != 23) {
                            Divider(
                                modifier = Modifier.align(Alignment.BottomStart),
                                color = Color.Gray,
                                thickness = 1.dp,
                            )
                        }
                    }
                }
            }
            // Drawn after the Column in the same Box, so the overlay sits over the rows and covers
            // the same vertical span.
            AccessibilityTimeLineOverLay(unavailableSlots, slotHeight.value.toInt())
        }
    }

    /**
     * Splits the hour's height into four equal boxes with weight 0.25. It reads
     * availabilities[hour*4 + slot], so a list shorter than (hour+1)*4 throws. Available slots use
     * the background colour and unavailable ones use secondary.
     */
    @Composable
    fun FifteenMinutesSlotsForHour(
        hour: Int,
        availabilities: List<Boolean>,
    ) {
        Column(modifier = Modifier.fillMaxSize().clearAndSetSemantics { }.padding(start = 8.dp)) {
            val hourStart = hour * 4
            for (slot in 0 until 4) {
                val isAvailable = availabilities[hourStart + slot]
                val color = if (isAvailable) {
                    MaterialTheme.colorScheme.background
                } else {
                    MaterialTheme.colorScheme.secondary
                }
                Box(
                    modifier = Modifier.fillMaxWidth().weight(0.25f).background(color)
                        .semantics(mergeDescendants = true) {
                            // For example, hour 9, slot 1 gives the tag for LocalTime(9, 15), and
                            // selected reflects that slot's availability.
                            testTag = "fifteenMinSlot_" + LocalTime(hour, slot * 15)
                            selected = isAvailable
                        }
                )
            }
        }
    }

    @Composable
    fun AvailabilityBox(
        modifier: Modifier = Modifier,
        startDateTime: LocalDateTime = Clock.System.now().toLocalDateTime(TimeZone.currentSystemDefault()),
        durationMillis: Long = 3600000L,
        onDragFinished: (Int, Long) -> Unit = { _, _ -> },
        onTimeChange: (LocalDateTime, Long) -> Unit = { _, _ -> },
        isAvailable: MutableState<Boolean> = mutableStateOf(true),
        scrollState: ScrollState = rememberScrollState(),
        topOffset: Float = 0f,
        hasRequiredAttendees: Boolean,
        hasOptionalAttendees: Boolean,
        unavailableAttendeesCounts: List<Int>,
        attendeeCount: Int,
        onClick: () -> Unit = {},
    ) {
        // These locals are mutable copies of startDateTime and durationMillis. They are seeded
        // through ComposeStateHelper, and the drag callbacks read and write them.
        var selectedDateTime by ComposeStateHelper.rememberUpdatedState(startDateTime)
        var selectedDuration by ComposeStateHelper.rememberUpdatedState(durationMillis)
        var isValidSlot by remember { mutableStateOf(true) }
        val density = LocalDensity.current
        val coroutineScope = rememberCoroutineScope()
        // Recomputed on every composition. When the range runs into the next day, isValidSlot
        // becomes false and the box turns to the error colour.
        val outOfRange = TimelineLayout.Companion.spansIntoNextDay(selectedDateTime, selectedDuration, TimeZone.currentSystemDefault())
        val animatedHeight = animateDpAsState(
            TimelineLayout.Companion.eventHeightDp(selectedDateTime, selectedDuration).dp,
            label = "height",
        )
        isValidSlot = !outOfRange
        var dragOffset by remember { mutableStateOf(0f) }
        // One fifteen-minute step equals one 16 dp slot converted to pixels at the current
        // density.
        val slotHeightPx = with(LocalDensity.current) { 16.dp.toPx() }
        val animatedTop = animateDpAsState(TimelineLayout.Companion.startOffsetDp(selectedDateTime).dp, label = "top")
        var isResizingTop by remember { mutableStateOf(false) }
        var isResizingBottom by remember { mutableStateOf(false) }
        // Minutes since midnight of the box's start, so 9:30 is 570. The drag arithmetic works on
        // this integer and then rebuilds selectedDateTime from it.
        var startMinutes by ComposeStateHelper.rememberUpdatedState(selectedDateTime.hour * 60 + selectedDateTime.minute)
        val isTopHandlePressed = remember { mutableStateOf(false) }
        val isBottomHandlePressed = remember { mutableStateOf(false) }
        val isDragging = remember { mutableStateOf(false) }
        val isDraggingTopHandle = remember { mutableStateOf(false) }
        val isDraggingBottomHandle = remember { mutableStateOf(false) }
        // -1 means upward and 1 means downward. It is remembered across drag events so onDragEnd
        // can use the direction of the last step.
        var dragDirection by remember { mutableStateOf(-1) }

        // When the feature toggle is on, the accessibility description comes from
        // TimelineLayout.statusLabel. That label uses the number of unavailable attendees within
        // the selected time range. Otherwise the description is just the localized available or
        // unavailable text.
        val description = if (FeatureToggle.instance.isEnabled("Attendees availability text")) {
            TimelineLayout.Companion.statusLabel(
                isAvailable.value,
                hasRequiredAttendees,
                hasOptionalAttendees,
                TimelineLayout.Companion.unavailableCountAt(selectedDateTime.time, selectedDuration, unavailableAttendeesCounts),
                attendeeCount,
            )
        } else {
            if (isAvailable.value) localizedString(Res.string.available) else localizedString(Res.string.unavailable)
        }

        val onDragStart: (Offset) -> Unit = {
            isDragging.value = true
            if (isTopHandlePressed.value) {
                isDraggingTopHandle.value = true
            }
            if (isBottomHandlePressed.value) {
                isDraggingBottomHandle.value = true
            }
        }

        // Every full slot height dragged moves the box (or one of its edges) by fifteen minutes.
        val onVerticalDrag: (PointerInputChange, Float) -> Unit = onDrag@{ change, dragAmount ->
            change.consume()
            // Drag amounts build up in pixels. Nothing moves until they reach one slot height in
            // either direction. For example, at 42 px per slot, a 30 px drag does nothing, and a
            // further 20 px brings the total to 50, which moves the box one step down.
            dragOffset += dragAmount
            if (abs(dragOffset) < slotHeightPx) {
                return@onDrag
            }
            dragDirection = if (dragOffset < 0f) -1 else 1
            if ((isResizingTop && dragDirection == 1 || isResizingBottom && dragDirection == -1) &&
                selectedDuration <= 900000L
            ) {
                return@onDrag
            }
            // One slot is subtracted before the bounds check, so a step blocked at the edge of the
            // day is dropped rather than retried. Any leftover, 8 px in the example above, carries
            // into the next event. Each event moves at most one step.
            dragOffset -= dragDirection * slotHeightPx
            val durationDelta = dragDirection * 900000L
            val newStart = startMinutes + dragDirection * 15
            val withinDay = if (isResizingTop) {
                newStart >= 0 && newStart < 1426
            } else if (isResizingBottom) {
                newStart + selectedDuration / 60000 <= 1440L
            } else {
                // A plain move goes up while the new start stays at or after 0:00, and down while
                // it stays at or before 1425, which is 23:45. A box at 23:45 dragged down would
                // need 1440, so it stays where it is.
                dragDirection == -1 && newStart >= 0 || dragDirection == 1 && newStart <= 1425
            }
            if (withinDay) {
                if (isResizingTop) {
                    startMinutes = newStart
                    if (startMinutes % 15 != 0) {
                        if (dragDirection == -1) {
                            selectedDuration += startMinutes % 15 * 60000
                        } else {
                            selectedDuration -= (15 - startMinutes % 15) * 60000
                        }
                    } else {
                        selectedDuration -= durationDelta
                    }
                } else if (isResizingBottom) {
                    val remainder = (startMinutes + (selectedDuration / 60000).toInt()) % 15
                    if (remainder != 0) {
                        if (dragDirection == -1) {
                            selectedDuration -= remainder * 60000
                        } else {
                            selectedDuration += (15 - remainder) * 60000
                        }
                    } else {
                        selectedDuration += durationDelta
                    }
                } else {
                    startMinutes = newStart
                }
                if (!isResizingBottom) {
                    // A start off the fifteen-minute grid lands on the nearest quarter-hour in the
                    // drag direction. From 10:07, one step up reaches 9:52 and rounds to 10:00.
                    // One step down reaches 10:22 and rounds to 10:15.
                    if (startMinutes % 15 != 0) {
                        if (dragDirection == -1) {
                            startMinutes += 15 - startMinutes % 15
                        } else {
                            startMinutes -= startMinutes % 15
                        }
                    }
                    // The date is kept and only the hour and minute change, with seconds reset to
                    // zero.
                    selectedDateTime = LocalDateTime(
                        selectedDateTime.year,
                        selectedDateTime.monthNumber,
                        selectedDateTime.dayOfMonth,
                        startMinutes / 60,
                        startMinutes % 60,
                    )
                }
                // The parent hears about every accepted step, not only the final one, and can
                // recompose with the new start and duration.
                onTimeChange(selectedDateTime, selectedDuration)
            }
        }

        // Snaps the box to the fifteen-minute grid once dragging stops.
        val onDragEnd: () -> Unit = {
            isDragging.value = false
            isDraggingTopHandle.value = false
            isDraggingBottomHandle.value = false
            if (isResizingBottom) {
                val remainder = (startMinutes + (selectedDuration / 60000).toInt()) % 15
                if (remainder != 0) {
                    if (dragDirection == -1 && selectedDuration > 900000L) {
                        selectedDuration -= remainder * 60000
                    } else if (dragDirection == 1) {
                        selectedDuration += (15 - remainder) * 60000
                    }
                }
            } else {
                // Otherwise the start rounds up to the next quarter-hour, whatever the drag
                // direction: 10:07 becomes 10:15, and 10:00 stays. A start after 23:45 rounds
                // down to 23:45 so it stays within the day.
                val roundedStart = if (startMinutes % 15 == 0) {
                    startMinutes
                } else if (startMinutes > 1425) {
                    startMinutes - startMinutes % 15
                } else {
                    startMinutes + (15 - startMinutes % 15)
                }
                // onTimeChange is called only when rounding actually moved the start.
                // onDragFinished below always runs with the final minutes and duration.
                if (startMinutes != roundedStart) {
                    startMinutes = roundedStart
                    selectedDateTime = LocalDateTime(
                        selectedDateTime.year,
                        selectedDateTime.monthNumber,
                        selectedDateTime.dayOfMonth,
                        startMinutes / 60,
                        startMinutes % 60,
                    )
                    onTimeChange(selectedDateTime, selectedDuration)
                }
            }
            onDragFinished(startMinutes, selectedDuration)
        }

        TimeLineAvailabilityBoxTheme {
            Box(
                modifier = modifier
                    .offset(y = animatedTop.value)
                    .fillMaxWidth()
                    .height(animatedHeight.value)
                    .background(
                        if (isAvailable.value && isValidSlot) {
                            // The error colour shows when attendees are unavailable or the range
                            // fails TimelineLayout.spansIntoNextDay.
                            MaterialTheme.colorScheme.primaryContainer
                        } else {
                            MaterialTheme.colorScheme.errorContainer
                        }
                    )
                    .semantics { contentDescription = description }
                    .clickable(onClick = onClick)
                    .pointerInput(Unit) {
                        // Keyed on Unit, so the gesture coroutine is not restarted when the box
                        // recomposes. Consuming each change in onVerticalDrag keeps the
                        // surrounding vertical scroll from also scrolling during a drag.
                        detectVerticalDragGestures(
                            onDragStart = onDragStart,
                            onDragEnd = onDragEnd,
                            onVerticalDrag = onVerticalDrag,
                        )
                    },
            )
        }
    }

    @Composable
    fun Content(
        startDateTime: LocalDateTime = Clock.System.now().toLocalDateTime(TimeZone.currentSystemDefault()),
        onDateTimeChange: (LocalDateTime) -> Unit = {},
        durationMillis: Long = 1L,
        onDurationChange: (Long) -> Unit = {},
        initialDateMillis: Long = Clock.System.now().toEpochMilliseconds(),
        onDateChange: (Long) -> Unit = {},
        availabilities: List<Boolean>,
        isError: Boolean = false,
        isLoading: Boolean = false,
        onDragFinished: (Int, Long) -> Unit = { _, _ -> },
        calendarEvents: List<CalendarEventInfo> = emptyList(),
        hasRequiredAttendees: Boolean,
        hasOptionalAttendees: Boolean,
        unavailableAttendeesCounts: List<Int>,
        attendeeCount: Int,
        modifier: Modifier = Modifier,
    ) {
        // Recomputed on every composition from the start time, the duration and the slot list. It
        // is passed to AvailabilityBox, which uses it to choose its colour and description.
        val isAvailable = mutableStateOf(TimelineLayout.Companion.isAvailable(startDateTime.time, durationMillis, availabilities))
        val scrollState = rememberScrollState()
        val slotHeightPx = with(LocalDensity.current) { 16.dp.toPx() }
        // An hour is four slots, so at a density of 2.0 it is 4 * 32 = 128 px.
        val hourHeightPx = 4 * slotHeightPx
        // Once the timeline's visible height is known, it scrolls to the box's start when that is out of view.
        val viewportHeight = remember { mutableStateOf(0f) }
        // Keyed on the measured height, so it runs once with 0 on the first composition and again
        // whenever onSizeChanged reports a different height.
        LaunchedEffect(viewportHeight.value) {
            ScrollToSlot(startDateTime.time, slotHeightPx, slotHeightPx / 2, scrollState, viewportHeight)
        }
        // Loading takes priority over error, and the grid is shown only when neither is set.
        if (isLoading) {
            DisplayLoadingMessage()
        } else if (isError) {
            UnableToRetrieveAttendeeAvailabilityData()
        } else {
            var availabilityBoxOffsetX by remember { mutableStateOf(0f) }
            var availabilityBoxOffsetY by remember { mutableStateOf(0f) }
            var boxTop by ComposeStateHelper.rememberUpdatedState(TimelineLayout.Companion.startOffsetDp(startDateTime).dp)
            var boxHeight by ComposeStateHelper.rememberUpdatedState(TimelineLayout.Companion.eventHeightDp(startDateTime, durationMillis).dp)
            var isBoxHidden by rememberSaveable { mutableStateOf(false) }
            // The pager starts in the middle of a practically endless range so it can page both ways.
            val initialPage = Int.MAX_VALUE / 2
            // The page count is Int.MAX_VALUE and the first page is halfway through it, leaving
            // room to page a very long way in either direction.
            val pagerState = rememberPagerState(initialPage = initialPage) { Int.MAX_VALUE }
            // Remembered once, so a later initialDateMillis does not shift the mapping from page
            // to date.
            val initialMillis = remember { initialDateMillis }
            LaunchedEffect(pagerState.currentPage) {
                // The reported date is the initial millis plus one 86,400,000 ms day per page away
                // from the start. This also runs on the first composition with an offset of 0. For
                // example, the page just before the start reports initialMillis - 86,400,000.
                onDateChange(initialMillis + (pagerState.currentPage - initialPage) * 86_400_000L)
            }
            // Every page draws the same content and ignores its index. Each page change is only
            // reported through onDateChange.
            HorizontalPager(state = pagerState) { _ ->
                Column(modifier = modifier) {
                    AllDayOrAnniversaryEvent(calendarEvents)
                    // onSizeChanged comes before verticalScroll in the chain, so it reports the
                    // visible height of the viewport rather than the full 24-hour content.
                    Row(modifier = Modifier.onSizeChanged { viewportHeight.value = it.height.toFloat() }.verticalScroll(scrollState)) {
                        // 64 is four 16 dp slots. HourLines gets the same value, so labels, rows
                        // and the overlay share one scale.
                        HourLabels(64)
                        Box(modifier = Modifier.weight(1f)) {
                            HourLines(64, availabilities)
                            CalendarEvents(
                                calendarEvents = calendarEvents,
                                availableWidth = slotHeightPx,
                                availableHeight = hourHeightPx,
                            )
                            if (!isBoxHidden) {
                                // Placed last in the Box, so the availability box draws above the
                                // events and grid and receives touches first.
                                AvailabilityBox(
                                    startDateTime = startDateTime,
                                    durationMillis = durationMillis,
                                    onDragFinished = onDragFinished,
                                    onTimeChange = { dateTime, duration ->
                                        onDateTimeChange(dateTime)
                                        onDurationChange(duration)
                                    },
                                    isAvailable = isAvailable,
                                    scrollState = scrollState,
                                    topOffset = availabilityBoxOffsetY,
                                    hasRequiredAttendees = hasRequiredAttendees,
                                    hasOptionalAttendees = hasOptionalAttendees,
                                    unavailableAttendeesCounts = unavailableAttendeesCounts,
                                    attendeeCount = attendeeCount,
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    /** A run of unavailable fifteen-minute slots, given by the indexes of its first and last slot. */
    data class UnAvailableSlot(val start: Int, val end: Int)
}
