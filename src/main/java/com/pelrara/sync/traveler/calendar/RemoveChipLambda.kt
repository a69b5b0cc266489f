/*
 * Draws the remove button on an invitee chip and hands onRemove to the modifier built by d_2.d.
 * One remembered y.k_2.a() value feeds two places: y.f_2.a, whose State picks the background and
 * icon colours, and that same d_2.d call. This keeps the colours tied to the interactions the
 * handler receives.
 */
package com.pelrara.sync.traveler.calendar

import androidx.compose.foundation.layout.r_2
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.runtime.o_2
import androidx.compose.ui.Modifier
import com.pelrara.sync.traveler.TravelerResourceIds
import t1.o1_2
import v0.e1_2
import v0.f1_2
import v0.k1_2
import v0.x1_2

internal class RemoveChipLambda(private val onRemove: () -> Unit) : Function2<Composer, Int, Unit> {
	private fun isChipSelected(state: State<Boolean>): Boolean {
		return state.value
	}

	private fun applyRemoveSemantics(semantics: s2.a0_2) {
		s2.x_2.n0(semantics, "remove")
	}

	fun renderRemoveButton(composer: Composer, changed: Int) {
		if ((changed and 3) == 2 && composer.r()) {
			composer.z()
			return
		}

		if (o_2.H()) {
			o_2.P(
				1031583031,
				changed,
				-1,
				"com.pelrara.sync.traveler.calendar.InviteeTextFieldWithTypeAheadWithChip.InputChipView.<anonymous> (InviteeTextFieldWithTypeAheadWithChip.kt:615)"
			)
		}

		composer.S(736850213)
		// The interaction value is created only when p1.f() matches Composer.Companion.a() and is
		// then stored with J. Every later pass therefore gives y.f_2.a and d_2.d the same
		// instance.
		var chipState = composer.f()
		if (chipState == Composer.Companion.a()) {
			chipState = y.k_2.a()
			composer.J(chipState)
		}

		val interactiveSource = chipState as y.l_2
		composer.I()

		val isSelected = y.f_2.a(interactiveSource, composer, 6)
		val hoverState = r0.f_2.a(p0.b_2.a.a())
		val contentDescription = q2.i_2.a(TravelerResourceIds.removeChipDescription, composer, 0)

		val iconModifier = r_2.q(
			Modifier,
			f1_2.a.c()
		)

		composer.S(736863188)
		var stateValue = composer.f()
		if (stateValue == Composer.Companion.a()) {
			stateValue = ::applyRemoveSemantics
			composer.J(stateValue)
		}

		val accessibilityAction = stateValue as Function1<s2.a0_2, Unit>

		composer.I()

		val finalIconModifier = s2.q_2.c(iconModifier, true, accessibilityAction)
		composer.S(736866316)

		// When isSelected is true, the background comes from E() on the k1_2 theme; otherwise
		// o1_2.b.g() is used. The choice sits inside its own S/I group.
		val highlightColor = if (isChipSelected(isSelected)) {
			k1_2.a.a(composer, k1_2.b).E()
		} else {
			o1_2.b.g()
		}

		composer.I()
		val hoverModifier = androidx.compose.foundation.b_2.b(
			finalIconModifier,
			highlightColor,
			null,
			2,
			null
		)

		val borderConfig = k1_2.a
		val borderTheme = k1_2.b

		val borderDefinition = x1_2.c(
			true,
			0.0F,
			borderConfig.a(composer, borderTheme).E(),
			2,
			null
		)

		val clickableModifier = androidx.compose.foundation.d_2.d(
			hoverModifier,
			interactiveSource,
			borderDefinition,
			false,
			null,
			null,
			onRemove,
			28,
			null
		)

		// Each colour branch opens a group with its own key. The single composer.I() after the if
		// closes whichever group ran.
		val iconColor = if (isChipSelected(isSelected)) {
			composer.S(736883943)
			borderConfig.a(composer, borderTheme).I()
		} else {
			composer.S(736885260)
			borderConfig.a(composer, borderTheme).T()
		}

		composer.I()

		e1_2.b(
			hoverState,
			contentDescription,
			clickableModifier,
			iconColor,
			composer,
			0,
			0
		)

		if (o_2.H()) {
			o_2.O()
		}
	}

	override fun invoke(p1: Composer, p2: Int) {
		renderRemoveButton(p1, p2)
	}
}
