/*
 * Draws the type-ahead's animated content as a card of suggestions and attaches a scroll effect to
 * the focus controller's current items. On each composition it reuses or rebuilds a
 * TypeAheadScrollEffect from the scope, size mode, anchor bounds and chosen index, then passes it
 * with the items to o0_2.f. It then builds the card's modifier, shape and colors, and hands
 * TypeAheadCard the list state, chips, bounds, focus requester and the same scope the effect uses.
 */
package com.pelrara.sync.traveler.calendar

import androidx.compose.foundation.layout.r_2
import androidx.compose.runtime.o0_2
import androidx.compose.runtime.o_2
import androidx.compose.runtime.q1_2
import androidx.compose.ui.focus.l_2
import c0.a0_2
import gd.k0_2
import i3.h_2
import s.e_2
import t1.v2_2
import u.t0_2
import v0.k1_2
import v0.p_2
import androidx.compose.runtime.l_2 as Composer

// Content of the type-ahead's AnimatedVisibility: keys a scroll effect on the
// current items and shows them in a card.
internal class TypeAheadVisibilityContent(
    private val showIndex: Boolean,
    private val indexValue: Int,
    private val focusController: FocusController,
    private val scope: k0_2,
    private val sizeMode: t0_2,
    private val anchorBounds: q1_2,
    private val anchorWidth: Float,
    private val anchorHeight: Float,
    private val listState: a0_2,
    private val chips: List<*>,
    private val boundsState: q1_2,
    private val configBlock: Function1<*, *>,
    private val focusRequester: l_2
) : Function3<e_2, Composer, Int, Unit> {

    /**
     * Implements Function3 by delegating to Content, so an instance can be passed wherever a
     * three-argument content function is expected.
     */
    override fun invoke(animatedScope: e_2, composer: Composer, changed: Int) = Content(animatedScope, composer, changed)

    fun Content(animatedScope: e_2, composer: Composer, changed: Int) {
        if (o_2.H()) {
            o_2.P(
                857631910,
                changed,
                -1,
                "com.pelrara.sync.traveler.calendar.InviteeTextFieldWithTypeAheadWithChip.TypeAhead.<anonymous> (InviteeTextFieldWithTypeAheadWithChip.kt:773)"
            )
        }

        // With showIndex false the index is forced to 0 (indexValue 4 gives 0), and because index
        // is one of the effect's keys, toggling showIndex can rebuild the effect.
        val index = if (showIndex) indexValue else 0
        val list =
            focusController.items

        // the effect block is remembered and only rebuilt when one of its inputs changes
        composer.S(-956899706)
        // `or` does not short-circuit, so all four composer checks run on every pass even after
        // one returns true.
        val invalid = composer.k(scope) or composer.R(sizeMode) or composer.R(anchorBounds) or composer.h(index)
        var effect = composer.f()
        if (invalid || effect === Composer.a.a()) {
            // Captures the current scope, size mode, anchor bounds and index, so a stale effect
            // would scroll with old values if the keys above were not checked.
            val scrollEffect = TypeAheadScrollEffect(scope, sizeMode, anchorBounds, index, null)
            composer.J(scrollEffect)
            effect = scrollEffect
        }
        // The cast is unchecked because the stored value comes back untyped from composer.f().
        @Suppress("UNCHECKED_CAST")
        val block = effect as suspend k0_2.() -> Unit
        composer.I()
        o0_2.f(
            list,
            block,
            composer,
            0
        )

        val modifier =
            r_2.z(
                r_2.u(
                    androidx.compose.foundation.layout.o_2.j(
                        androidx.compose.ui.d_2.a_5,
                        h_2.k(5f),
                        h_2.k(8f)
                    ),
                    0f,
                    0f,
                    0f,
                    h_2.k(270f),
                    7,
                    null
                ),
                null,
                false,
                3,
                null
            )

        val shape =
            p_2.a.b(
                h_2.k(8f),
                0f,
                0f,
                0f,
                0f,
                0f,
                composer,
                p_2.b shl 18 or 6,
                62
            )

        // Builds the color configuration from four lookups: the first and third read a() and the
        // second and fourth read I(), so they form two repeated pairs.
        val colors = k1_2.a
        val colorsStable = k1_2.b
        val colorConfig =
            v0.o_2(
                colors.a(
                    composer,
                    colorsStable
                ).a(),
                colors.a(
                    composer,
                    colorsStable
                ).I(),
                colors.a(
                    composer,
                    colorsStable
                ).a(),
                colors.a(
                    composer,
                    colorsStable
                ).I(),
                null
            )

        // TypeAheadCard is built on each pass with the same focus controller, list state and scope
        // given to the scroll effect, so the card and the effect act on one list.
        v0.r_2.a(
            modifier,
            v2_2.a(),
            colorConfig,
            shape,
            null,
            g1.d_2.d(
                727535860,
                true,
                TypeAheadCard(
                    focusController,
                    anchorWidth,
                    anchorHeight,
                    listState,
                    chips,
                    boundsState,
                    scope,
                    configBlock,
                    focusRequester
                ),
                composer,
                54
            ),
            composer,
            196662,
            16
        )

        // Paired with the check at the top of Content: both calls run only when o_2.H() is true.
        if (o_2.H()) {
            o_2.O()
        }
    }
}
