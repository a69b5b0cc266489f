/*
 * Draws the label of an invitee chip as a composable body. It uses the same condition as
 * AvatarChipLambda's icon: showIcon, chipState.externalFlag, isFocused, and b() or a() on the
 * popup holder. When that holds, it emits a row node holding the display name and a separately
 * styled "*". Otherwise it emits only the display name. Both branches use the same text call with
 * a 10-unit modifier.
 */
package com.pelrara.sync.traveler.calendar

import a0.s0_2
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.e4_2
import androidx.compose.runtime.o_2
import androidx.compose.ui.Modifier
import androidx.compose.ui.c_2
import l1.e_2
import v0.x2_2

internal class ChipContentLambda(
	private val showIcon: Boolean,
	private val chipState: ChipState,
	private val isFocused: Boolean,
	private val chipData: ChipData,
	private val popupState: MutableState<ChipPopupState?>
) : Function2<Composer, Int, Unit> {
	override fun invoke(p1: Composer, p2: Int) {
		if ((p2 and 3) == 2 && p1.r()) {
			p1.z()
		} else {
			if (o_2.H()) {
				o_2.P(821210652, p2, -1, "com.pelrara.sync.traveler.calendar.InviteeTextFieldWithTypeAheadWithChip.InputChipView.<anonymous> (InviteeTextFieldWithTypeAheadWithChip.kt:568)")
			}

			if (showIcon && chipState.externalFlag && isFocused && (readChipPopupHolder(popupState).b() || readChipPopupHolder(popupState).a())) {
				p1.S(1365255172)
				val chipData = chipData

				// Inline row holding the name and a superscript asterisk
				val rowMeasurePolicy = s0_2.b(a0.b_2.a.f(), e_2.a.l(), p1, 0)
				val compositeKeyHash = androidx.compose.runtime.h_2.a(p1, 0)
				val localMap = p1.E()
				val rowModifier = c_2.e(p1, Modifier)
				val nodeFactory = l2.g_2.k
				val nodeConstructor = nodeFactory.a()
				// When p1.t() is null, h_2.c() is called before the row is started. Then p1.l()
				// decides whether nodeConstructor is passed to p1.u or p1.G() is called instead.
				if (p1.t() == null) {
					androidx.compose.runtime.h_2.c()
				}
				p1.q()
				if (p1.l()) {
					p1.u(nodeConstructor)
				} else {
					p1.G()
				}
				val updater = e4_2.a(p1)
				e4_2.b(updater, rowMeasurePolicy, nodeFactory.c())
				e4_2.b(updater, localMap, nodeFactory.e())
				val setCompositeKeyHash = nodeFactory.b()
				// The key hash is written only when updater.l() is true or updater.f() differs
				// from compositeKeyHash. An unchanged hash therefore causes no write.
				if (updater.l() || updater.f() != compositeKeyHash) {
					updater.J(compositeKeyHash)
					updater.y(compositeKeyHash, setCompositeKeyHash)
				}
				e4_2.b(updater, rowModifier, nodeFactory.d())

				x2_2.b(
					chipData.displayName,
					androidx.compose.foundation.layout.o_2.m(Modifier, 0.0F, i3.h_2.k(10f), 0.0F, 0.0F, 13, null),
					0L, 0L, null, null, null, 0L, null, null, 0L,
					g3.t_2.a.b(),
					false, 1, 0, null, null,
					p1,
					48,
					3120,
					120828
				)
				val superscriptStyle = v2.c0_2(
					0L, 0L, null,
					null, null, null,
					null, 0L,
					g3.a_2.c(g3.a_2.b.b()),
					null, null, 0L,
					null, null,
					null, null,
					65279, null
				)
				val asterisk = v2.d_2.b_2(0, 1, null)
				// The index returned by l is passed to k in finally, so the style pushed for "*"
				// is closed even if e throws.
				val styleIndex = asterisk.l(superscriptStyle)
				try {
					asterisk.e("*")
				} finally {
					asterisk.k(styleIndex)
				}
				x2_2.c(
					asterisk.m(),
					androidx.compose.foundation.layout.o_2.m(Modifier, 0.0F, i3.h_2.k(10f), 0.0F, 0.0F, 13, null),
					0L, 0L, null, null, null, 0L, null, null, 0L,
					0, false, 0, 0, null, null, null,
					p1,
					48,
					0,
					262140
				)
				// p1.P() closes what the p1.q() call opened for the row. It comes before p1.I(),
				// which ends the group opened with p1.S(1365255172).
				p1.P()
				p1.I()
			} else {
				p1.S(1366006271)
				x2_2.b(
					chipData.displayName,
					androidx.compose.foundation.layout.o_2.m(Modifier, 0.0F, i3.h_2.k(10f), 0.0F, 0.0F, 13, null),
					0L, 0L, null, null, null, 0L, null, null, 0L,
					g3.t_2.a.b(),
					false, 1, 0, null, null,
					p1,
					48,
					3120,
					120828
				)
				p1.I()
			}

			if (o_2.H()) {
				o_2.O()
			}
		}
	}
}
