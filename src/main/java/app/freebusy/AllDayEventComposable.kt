/*
 * Draws a strip holding up to two message rows, one for the all-day event text and one for the
 * anniversary text, and skips each row when its string is empty. invoke forwards straight to
 * composeAllDayEvent. That method opens an outer box node, nests a row node inside it, emits the
 * rows through DailyTimeline.allDayRow, and then ends both nodes. The text is read from the
 * EventMessages given to the constructor on every call.
 */
package app.freebusy

import a0.b_2
import a0.s0_2
import a0.u0_2
import a0.v0_2
import androidx.compose.foundation.layout.f_2
import androidx.compose.foundation.layout.r_2
import androidx.compose.runtime.e4_2
import androidx.compose.runtime.l_2
import androidx.compose.runtime.o_2
import androidx.compose.ui.c_2
import androidx.compose.ui.d_2
import i3.h_2
import l1.e_2
import l2.g_2
import uc.p_2
import v0.k1_2

/**
 * Helper class to handle the rendering of all-day events and anniversaries
 */
internal class AllDayEventComposable(private val eventMessages: TimelineLayout.TimelineHelper.EventMessages) : p_2<l_2, Int, Unit> {
    override fun invoke(composer: l_2, changed: Int) {
        composeAllDayEvent(composer, changed)
    }

    fun composeAllDayEvent(composer: l_2, changed: Int) {
        // When the low two bits of changed equal 2 and composer.r() returns true, the body is
        // bypassed through composer.z(); any other changed value, such as 0, runs the full layout.
        if (changed and 3 == 2 && composer.r()) {
            composer.z()
        } else {
            // o_2.P here and o_2.O at the end both run only when o_2.H() is true, so they stay
            // paired within one call.
            if (o_2.H()) {
                o_2.P(-1824952974, changed, -1, "com.example.mobile.common.freebusy.DailyTimeline.AllDayOrAnniversaryEvent.<anonymous> (DailyTimeline.kt:388)")
            }
            val modifier = d_2.a_5
            val boxModifier = r_2.i(r_2.h(modifier, 0f, 1, null), h_2.k(30))
            val messages = eventMessages
            val alignment = e_2.a

            // Outer box node
            val boxPolicy = androidx.compose.foundation.layout.d_2.g(alignment.o(), false)
            // The box and row nodes go through the same steps in the same order: read a key hash,
            // the current locals and the resolved modifier, call composer.q(), call u(factory)
            // only when composer.l() is true and composer.G() otherwise, then write policy,
            // locals, key hash and modifier through an updater.
            val boxKeyHash = androidx.compose.runtime.h_2.a(composer, 0)
            val boxLocals = composer.E()
            val boxNodeModifier = c_2.e(composer, boxModifier)
            val node = g_2.k
            val boxFactory = node.a()
            if (composer.t() == null) {
                androidx.compose.runtime.h_2.c()
            }
            composer.q()
            if (composer.l()) {
                composer.u(boxFactory)
            } else {
                composer.G()
            }
            val boxUpdater = e4_2.a(composer)
            e4_2.b(boxUpdater, boxPolicy, node.c())
            e4_2.b(boxUpdater, boxLocals, node.e())
            val boxSetKeyHash = node.b()
            // The key hash is rewritten only when updater.l() is true or the stored f() value
            // differs, so an unchanged hash skips J and y.
            if (boxUpdater.l() || boxUpdater.f() != boxKeyHash) {
                boxUpdater.J(boxKeyHash)
                boxUpdater.y(boxKeyHash, boxSetKeyHash)
            }
            e4_2.b(boxUpdater, boxNodeModifier, node.d())

            val boxScope = f_2.a
            val rowModifier = r_2.f(modifier, 0f, 1, null)

            // Inner row node holding the message rows
            val rowPolicy = s0_2.b(b_2.a.f(), alignment.l(), composer, 0)
            val rowKeyHash = androidx.compose.runtime.h_2.a(composer, 0)
            val rowLocals = composer.E()
            val rowNodeModifier = c_2.e(composer, rowModifier)
            val rowFactory = node.a()
            if (composer.t() == null) {
                androidx.compose.runtime.h_2.c()
            }
            composer.q()
            if (composer.l()) {
                composer.u(rowFactory)
            } else {
                composer.G()
            }
            val rowUpdater = e4_2.a(composer)
            e4_2.b(rowUpdater, rowPolicy, node.c())
            e4_2.b(rowUpdater, rowLocals, node.e())
            val rowSetKeyHash = node.b()
            if (rowUpdater.l() || rowUpdater.f() != rowKeyHash) {
                rowUpdater.J(rowKeyHash)
                rowUpdater.y(rowKeyHash, rowSetKeyHash)
            }
            e4_2.b(rowUpdater, rowNodeModifier, node.d())

            val rowScope = v0_2.a

            // Each optional row is bracketed by composer.S with its own key and a matching
            // composer.I, so the pair stays balanced whether or not allDayRow runs.
            composer.S(1066218336)
            if (messages.allDayEventMessage.isNotEmpty()) {
                // Both rows are built the same way and differ only in the two accessors called on
                // k1_2.a.a(composer, k1_2.b).
                DailyTimeline.allDayRow(
                    messages.allDayEventMessage,
                    k1_2.a.a(composer, k1_2.b).s(),
                    androidx.compose.foundation.b_2.b(u0_2.c(rowScope, modifier, 1.0f, false, 2, null), k1_2.a.a(composer, k1_2.b).a(), null, 2, null),
                    composer,
                    3072,
                    0
                )
            }
            composer.I()

            composer.S(1066232410)
            if (messages.anniversaryMessage.isNotEmpty()) {
                DailyTimeline.allDayRow(
                    messages.anniversaryMessage,
                    k1_2.a.a(composer, k1_2.b).z(),
                    androidx.compose.foundation.b_2.b(u0_2.c(rowScope, modifier, 1.0f, false, 2, null), k1_2.a.a(composer, k1_2.b).K(), null, 2, null),
                    composer,
                    3072,
                    0
                )
            }
            composer.I()

            // These two composer.P() calls match the two composer.q() calls above, row first and
            // then box, and the counts must stay equal.
            composer.P()
            composer.P()
            if (o_2.H()) {
                o_2.O()
            }
        }
    }
}
