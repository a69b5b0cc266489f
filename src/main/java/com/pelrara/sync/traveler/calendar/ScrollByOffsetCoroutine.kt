package com.pelrara.sync.traveler.calendar

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.MutableState
import kotlin.math.roundToInt

/**
 * Scrolls the state to the rounded stored value plus the offset.
 */
internal suspend fun scrollByOffsetCoroutine(
	state: ScrollState,
	value: MutableState<Float>,
	offset: Int
) {
	// Target position: rounded stored value plus offset
	val targetScrollPosition = value.value.roundToInt() + offset
	// Example: 12.6 with offset 4 targets 17. roundToInt rounds ties up, so 12.5 also gives 17.
	state.animateScrollTo(targetScrollPosition)
}
