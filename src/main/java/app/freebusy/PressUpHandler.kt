/*
 * Uses the same pointer wiring as the hold handler, but its callback clears both flags, setting
 * pressed via setStart and holding via setEnd to false, before handing the event to config.g.
 * dismiss and pressContent are passed to j_2.i as given.
 */
package app.freebusy

import androidx.compose.runtime.q1_2
import androidx.compose.ui.input.pointer.PointerInputEventHandler

import f2.j0_2

import s1.e_2

import uc.a_2
import uc.l_2
import uc.p_2

import w.j_2

internal class PressUpHandler(private val dismiss: a_2<Unit>, private val pressContent: p_2<*, *, *>, private val config: l_2<e_2, Unit>, private val pressed: q1_2, private val holding: q1_2): PointerInputEventHandler {
    private fun handlePress(config: l_2<e_2, Unit>, pressed: q1_2, holding: q1_2, event: e_2) {
        DailyTimeline.setStart(pressed, false)
        DailyTimeline.setEnd(holding, false)
        config.g(event)
    }
    override suspend fun j0_2.invoke() {
        j_2.i(this, { event -> handlePress(config, pressed, holding, event) }, dismiss, null, pressContent, 4, null)
    }
}
