/*
 * Handles a change of focus for the text field. While a focus request is pending and this is not a
 * repeat, a focus position outside the field's bounds cancels the pending request. Otherwise, a
 * field that is still focused asks for focus again.
 */
package com.pelrara.sync.traveler.calendar

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect

internal suspend fun FocusLossEffect(
    isFocused: MutableState<Boolean>,
    focusRequester: FocusRequester,
    focusPosition: Offset,
    shouldRequestFocus: MutableState<Boolean>,
    textFieldBounds: MutableState<Rect?>,
    isRepeat: MutableState<Boolean>
) {
    if (shouldRequestFocus.readBoolFlagAccess() && !isRepeat.readFlag()) {
        val bounds = textFieldBounds.readRectValue()
        // Unknown bounds or an unspecified position leave the pending flag unchanged.
        if (bounds != null && focusPosition != Offset.Unspecified && !bounds.contains(focusPosition)) {
            shouldRequestFocus.writeFlagValue(false)
        }
    } else if (isFocused.value) {
        focusRequester.requestFocus()
    }
}
