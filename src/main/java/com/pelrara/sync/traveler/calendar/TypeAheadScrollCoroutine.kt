package com.pelrara.sync.traveler.calendar

import androidx.compose.ui.focus.l_2
import c0.a0_2
import gd.k0_2

// Scrolls the type-ahead list to its first or last item, then focuses the
// first or last focus requester.
internal suspend fun k0_2.scrollToTypeAhead(
    forward: Boolean,
    focusController: FocusController,
    listState: a0_2,
    focusRequesters: List<l_2>
) {
    // For an empty item list the backward index is -1.
    val index = if (forward) 0 else focusController.items.size - 1
    listState.l(index)
    (if (forward) focusRequesters.firstOrNull() else focusRequesters.lastOrNull())?.let {
        it.h()
    }
}
