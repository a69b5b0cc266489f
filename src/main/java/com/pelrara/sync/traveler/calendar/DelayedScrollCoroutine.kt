package com.pelrara.sync.traveler.calendar

import kotlinx.coroutines.delay

/**
 * Waits briefly and then notifies the focus controller when the offset lies outside the current bounds.
 */
internal suspend fun delayedScrollCoroutine(
	focusController: FocusController,
	offset: Long
) {
	val layoutResult = focusController.suggestionsState.value

	// Nothing happens without a layout result or when offset equals s1.e_2.b.b().
	if (layoutResult != null && !s1.e_2.j(offset, s1.e_2.b.b())) {
		val needsScroll = !layoutResult.b(offset)
		if (needsScroll) {
			// The 200 ms wait and k() run only when layoutResult.b(offset) is false.
			delay(200L)
			focusController.k()
		}
	}
}
