package app.freebusy

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.MutableState

import kotlinx.datetime.LocalTime

suspend fun ScrollToSlot(
        slotTime: LocalTime,
        rowHeight: Float,
        halfRowHeight: Float,
        scrollState: ScrollState,
        viewportHeight: MutableState<Float>
): Unit {
    val slotHour = slotTime.hour
    val previousHourIndex = (slotTime.hour - 1).coerceAtLeast(0)
    // Four rows per hour, one per quarter
    val slotRowIndex = slotHour * 4 + slotTime.minute / 15
    val slotTopPixel = slotRowIndex * rowHeight.toInt()

    val firstPixel = halfRowHeight.toInt() + rowHeight.toInt() + 20
    val lastPixel =
            viewportHeight.value +
                    scrollState.value +
                    rowHeight.toInt() +
                    20

    // Scrolls only when the slot is above the visible top or past lastPixel. It then targets one
    // hour earlier, clamped at hour 0, so 09:30 with rowHeight 20 scrolls to 680 rather than 760.
    if (scrollState.value > (firstPixel + slotTopPixel) ||
                    slotTopPixel > lastPixel
    ) {
        scrollState.scrollTo((previousHourIndex * 4 + slotTime.minute / 15) * rowHeight.toInt())
    }
}
