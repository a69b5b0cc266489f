package com.pelrara.sync.traveler.calendar

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

/**
 * Launches a scroll of the state to the rounded stored value plus the offset.
 */
internal fun launchScrollCoroutine(
	scope: CoroutineScope,
	state: u.t0_2,
	value: MutableState<Float>,
	offset: Int
) {
	// The target is computed inside the launched coroutine, so value is read when the coroutine
	// runs, not at call time.
	scope.launch {
		// Target position: rounded stored value plus offset
		val targetScrollPosition = value.value.roundToInt() + offset
		state.l(targetScrollPosition)
	}
}
