/*
 * Draws one availability block on a scrollable timeline, with a draggable body plus a top and a
 * bottom resize handle. Position and height are read from topOffset and boxHeight, while every
 * gesture only adds vertical pixel deltas to topDragOffset and bottomDragOffset and reports both
 * through onDragDelta. When the box's layout reaches past either edge of the visible area, it
 * scrolls scrollState in a coroutine and adds the scrolled amount to the matching drag offset,
 * reporting through onAutoScroll. All state is passed in as MutableState, so the caller and these
 * gesture handlers share the same values.
 */
package app.freebusy

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import j2.e
import j2.g
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import resources.Res
import resources.bottom_handle_description
import resources.top_handle_description
import strings.resolveString

/**
 * Emits three or four siblings into the caller's BoxWithConstraintsScope: the block, the top
 * handle, the bottom handle and, only while handles are hidden, a 2dp strip. maxWidth from that
 * scope places the bottom handle.
 */
@Composable
private fun BoxWithConstraintsScope.AvailabilityBoxContent(
    selected: MutableState<Boolean>,
    modifier: Modifier,
    topOffset: State<Dp>,
    boxHeight: State<Dp>,
    onClick: () -> Unit,
    duration: MutableState<Long>,
    startTime: MutableState<Long>,
    label: String,
    visibleBottom: Float,
    density: Density,
    scope: CoroutineScope,
    scrolledDistance: MutableState<Float>,
    onAutoScroll: (Float, Float) -> Unit,
    scrollState: ScrollState,
    onDragStart: () -> Unit,
    onDragDelta: (Float, Float) -> Unit,
    overflowsBottom: MutableState<Boolean>,
    scrollingDown: MutableState<Boolean>,
    overflowsTop: MutableState<Boolean>,
    scrollingUp: MutableState<Boolean>,
    dragDirection: MutableState<Int>,
    autoScrollActive: MutableState<Boolean>,
    topDragOffset: MutableState<Float>,
    bottomDragOffset: MutableState<Float>,
    setDragging: (Boolean) -> Unit,
    handlesVisible: MutableState<Boolean>,
) {
    // Fill and border colours switch on selected; borderColor is also reused for both handle
    // rings.
    val backgroundColor = if (selected.value) MaterialTheme.colorScheme.a() else MaterialTheme.colorScheme.K()
    val borderColor = if (selected.value) MaterialTheme.colorScheme.s() else MaterialTheme.colorScheme.z()
    Box(
        modifier = modifier
            .offset(y = topOffset.value)
            .fillMaxWidth()
            .height(boxHeight.value)
            .padding(start = 2.dp, end = 2.dp)
            .background(backgroundColor)
            .border(2.dp, borderColor)
            .focusable(true)
            .clickable(onClick = { onClick() })
            .semantics {
                // Rebuilt from the live duration, start time and label, so accessibility text
                // tracks resizing.
                contentDescription = TimelineUtils.availabilityDescription(duration.value, startTime.value, label)
            }
            // Starts auto-scrolling when the box reaches past the bottom or top of the visible area
            .onGloballyPositioned { coordinates ->
                val parentTop = coordinates.e().y
                val height = coordinates.size.height
                val bottom = coordinates.g().y + height
                overflowsBottom.value = bottom > visibleBottom
                // One dp in pixels, added so the scroll overshoots the edge slightly; at density
                // 2.5 this is 2.5px.
                val step = TimelineUtils.dpToPx(1.dp, density)
                // Scrolling starts unless scrollingDown is set and dragDirection is -1 at the same
                // time. For example, bottom 1050, visibleBottom 1000 and step 3 give scrollBy(53).
                if (overflowsBottom.value && (!scrollingDown.value || dragDirection.value != -1)) {
                    scope.launch {
                        autoScrollActive.value = true
                        // scrollBy returns the distance actually consumed, which is smaller near
                        // the scroll limit, so that value is what gets added to the offsets.
                        val scrolled = scrollState.scrollBy(bottom - visibleBottom + step)
                        scrolledDistance.value += scrolled
                        // Only the bottom offset grows, so the lower edge keeps following the
                        // content as it moves up under the finger.
                        bottomDragOffset.value += scrolled
                        onAutoScroll(topDragOffset.value, bottomDragOffset.value)
                        // Set back only after the scroll and the callback have run, so
                        // autoScrollActive is true for the whole step.
                        autoScrollActive.value = false
                    }
                }
                // The comparison below reduces to parentTop minus scrollState.value being
                // negative.
                val visibleTop = parentTop + height - scrollState.value
                // Example: parentTop 400, height 100, scroll 450 gives visibleTop 50, which is
                // below 100, so the box overflows the top.
                overflowsTop.value = visibleTop < height
                if (overflowsTop.value && (!scrollingUp.value || dragDirection.value != 1)) {
                    scope.launch {
                        autoScrollActive.value = true
                        // With the numbers above and step 3 this is scrollBy(-53), which scrolls
                        // up. The pending launch is skipped only when scrollingUp is set and
                        // dragDirection is 1.
                        val scrolled = scrollState.scrollBy(visibleTop - height - step)
                        scrolledDistance.value += scrolled
                        topDragOffset.value += scrolled
                        onAutoScroll(topDragOffset.value, bottomDragOffset.value)
                        autoScrollActive.value = false
                    }
                }
            }
            // Moves the whole box
            .pointerInput(Unit) {
                // Dragging the body adds the same dy to both offsets, so the block moves without
                // changing length.
                detectDragGestures(
                    onDragStart = {
                        onDragStart()
                        setDragging(true)
                    },
                    onDragEnd = {
                        setDragging(false)
                    },
                    onDrag = { change, dragAmount ->
                        change.consume()
                        topDragOffset.value += dragAmount.y
                        bottomDragOffset.value += dragAmount.y
                        onDragDelta(topDragOffset.value, bottomDragOffset.value)
                    }
                )
            }
    ) {
        // Blocks with duration under 900000 get no label at all.
        if (duration.value >= 900000L) {
            val scale = LocalDensity.current.K0()
            val labelModifier = Modifier.padding(start = 24.dp)
            // Combined with the guard above, this branch covers 900000..1800000 (e.g. 1200000);
            // longer blocks such as 3600000 take the else branch with top padding and less side
            // padding at font scale over 1.5.
            val textModifier = if (duration.value in 1L..1800000L) {
                labelModifier.align(Alignment.Companion.h()).padding(horizontal = 18.dp)
            } else {
                labelModifier.padding(top = 10.dp).padding(horizontal = if (scale > 1.5f) 8.dp else 18.dp)
            }
            Text(
                text = label,
                modifier = textModifier,
                color = MaterialTheme.colorScheme.F(),
                fontWeight = FontWeight.Companion.a(),
                textAlign = TextAlign.Companion.f(),
                lineHeight = DailyTimeline.labelLineHeight(duration.value, scale),
                fontSize = DailyTimeline.labelFontSize(duration.value, scale),
            )
        }
    }

    // Top resize handle
    Box(
        modifier = modifier
            .offset(x = 20.dp, y = (topOffset.value.value - 18 + 1).dp)
            .size(36.dp)
            .semantics { contentDescription = resolveString(Res.string.top_handle_description) }
            .pointerInput(Unit) {
                // The top handle changes only topDragOffset, so only the start edge moves.
                detectDragGestures(
                    onDragStart = {
                        onDragStart()
                        setDragging(true)
                    },
                    onDragEnd = {
                        setDragging(false)
                    },
                    onDrag = { change, dragAmount ->
                        change.consume()
                        topDragOffset.value += dragAmount.y
                        onDragDelta(topDragOffset.value, bottomDragOffset.value)
                    }
                )
            }
    ) {
        // The visible dot is 12dp inside a 36dp touch target.
        Box(
            modifier
                .size(12.dp)
                .align(Alignment.Companion.e())
                .clip(CircleShape)
                .background(Color.Companion.i())
                .border(2.dp, borderColor, CircleShape)
        )
    }

    // Bottom resize handle, moved out of sight while the handles are hidden
    val bottomHandleY = if (handlesVisible.value) {
        (topOffset.value.value + boxHeight.value.value - 1 - 18).dp
    } else {
        (-36).dp
    }
    // Leaves the handle's right edge 20dp from the right, mirroring the top handle's x of 20dp.
    // For example, maxWidth 360 gives x 304, so the handle spans 304..340.
    val bottomHandleX = (maxWidth.value - 56).dp
    Box(
        modifier = modifier
            .offset(x = bottomHandleX, y = bottomHandleY)
            .size(36.dp)
            .semantics { contentDescription = resolveString(Res.string.bottom_handle_description) }
            .pointerInput(Unit) {
                // The bottom handle changes only bottomDragOffset, so only the end edge moves.
                detectDragGestures(
                    onDragStart = {
                        onDragStart()
                        setDragging(true)
                    },
                    onDragEnd = {
                        setDragging(false)
                    },
                    onDrag = { change, dragAmount ->
                        change.consume()
                        bottomDragOffset.value += dragAmount.y
                        onDragDelta(topDragOffset.value, bottomDragOffset.value)
                    }
                )
            }
    ) {
        // The touch box stays composed while hidden, but at y -36dp its 36dp height puts it
        // entirely above the origin.
        if (handlesVisible.value) {
            Box(
                modifier
                    .size(12.dp)
                    .align(Alignment.Companion.e())
                    .clip(CircleShape)
                    .background(Color.Companion.i())
                    .border(2.dp, borderColor, CircleShape)
            )
        }
    }

    // Stands in for the handles while they are hidden.
    if (!handlesVisible.value) {
        Box(
            Modifier
                .fillMaxWidth()
                .height(2.dp)
                .background(Color.Companion.i())
                .align(Alignment.Companion.d())
        )
    }
}
