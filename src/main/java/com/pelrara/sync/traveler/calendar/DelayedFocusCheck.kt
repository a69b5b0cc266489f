/*
 * Waits 50 ms, then clears the focus controller's results if the field has not regained focus by
 * then.
 */
package com.pelrara.sync.traveler.calendar

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

internal suspend fun DelayedFocusCheck(
    isFocused: MutableState<Boolean>,
    focusController: FocusController
) {
    delay(50)
    if (!isFocused.value) {
        focusController.clearResults()
    }
}
