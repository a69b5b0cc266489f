package app.freebusy

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.MutableState

import kotlinx.datetime.LocalTime

suspend fun ScrollToSlot(
        slotTime: LocalTime,
        ROW_HEIGHT: Float,
        halfRowHeight: Float,
        scrollState: ScrollState,
        viewportHeight: MutableState<Float>
): Unit {
    val slotExpectedIndex = slotTime.hour
    val previousHourIndex = (slotTime.hour - 1).coerceAtLeast(0)
    // Four rows per hour, one per quarter
    val slotPixedIndex = slotExpectedIndex * 4 + slotTime.minute / 15
    val slotVisualPixelIndex = slotPixedIndex * ROW_HEIGHT.toInt()

    val firstPixel = halfRowHeight.toInt() + ROW_HEIGHT.toInt() + 20
    val lastPixel =
            viewportHeight.value +
                    scrollState.value +
                    ROW_HEIGHT.toInt() +
                    20

    // Scrolls only when the slot is above the visible top or past lastPixel. It then targets one
    // hour earlier, clamped at hour 0, so 09:30 with ROW_HEIGHT 20 scrolls to 680 rather than 760.
    if (scrollState.value > (firstPixel + slotVisualPixelIndex) ||
                    slotVisualPixelIndex > lastPixel
    ) {
        scrollState.scrollTo((previousHourIndex * 4 + slotTime.minute / 15) * ROW_HEIGHT.toInt())
    }
}
