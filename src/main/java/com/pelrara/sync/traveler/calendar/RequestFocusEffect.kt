/*
 * Suspend wrapper that asks the given requester to move focus to its node.
 */
package com.pelrara.sync.traveler.calendar

import androidx.compose.ui.focus.FocusRequester

internal suspend fun RequestFocusEffect(focusRequester: FocusRequester) {
    focusRequester.requestFocus()
}
