/*
 * Draws the leading part of an invitee chip as a composable body. When showIcon,
 * chipState.externalFlag and isFocused all hold and the popup holder read from popupState reports
 * b() or a(), it shows the external-chip icon. Otherwise it looks up the contact's avatar by
 * display name and email and draws it with a modifier chain built from 4 and 34 units, tagged
 * "avatarImage" and given a localized description.
 */
package com.pelrara.sync.traveler.calendar

import androidx.compose.foundation.layout.r_2
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.o_2
import androidx.compose.ui.Modifier
import app.avatar.AvatarCache
import com.pelrara.sync.traveler.TravelerResourceIds
import q1.e_2

internal class AvatarChipLambda(
	private val showIcon: Boolean,
	private val chipState: ChipState,
	private val isFocused: Boolean,
	private val chipData: ChipData,
	private val popupState: MutableState<ChipPopupState?>
) : Function2<Composer, Int, Unit> {
	private fun applyAvatarSemantics(semantics: s2.a0_2) {
		s2.x_2.n0(semantics, "avatarImage")
	}

	override fun invoke(p1: Composer, p2: Int) {
		// The body is skipped when the low two bits of p2 equal 2 and p1.r() is true. For example,
		// p2 = 6 gives 6 and 3 = 2, so only p1.z() runs.
		if ((p2 and 3) == 2 && p1.r()) {
			p1.z()
			return
		}

		if (o_2.H()) {
			o_2.P(130515096, p2, -1, "com.pelrara.sync.traveler.calendar.InviteeTextFieldWithTypeAheadWithChip.InputChipView.<anonymous> (InviteeTextFieldWithTypeAheadWithChip.kt:598)")
		}

		if (showIcon && chipState.externalFlag && isFocused && (readChipPopupHolder(popupState).b() || readChipPopupHolder(popupState).a())) {
			p1.S(1366729439)
			InviteeTextFieldWithTypeAheadWithChip.ExternalChipIcon(null, p1, 48, 1)
			p1.I()
		} else {
			p1.S(1366821478)
			val realAvatar = AvatarCache().getAvatar(chipData.displayName, chipData.emailAddress)

			val avatarBitmap = y1.a_2(realAvatar, 0L, 0L, 6, null)

			val avatarModifier = e_2.a(
				r_2.q(
					androidx.compose.foundation.layout.o_2.k(Modifier, 0.0F, i3.h_2.k(4f), 1, null),
					i3.h_2.k(34f)
				),
				h0.g_2.e()
			)

			p1.S(736840665)
			// The semantics function is built only once. A new reference is stored through p1.J
			// only when p1.f() matches Composer.Companion.a(), so later passes reuse the stored
			// reference.
			var config = p1.f()
			if (config == Composer.Companion.a()) {
				config = ::applyAvatarSemantics
				p1.J(config)
			}
			val semanticsConfig = config as Function1<s2.a0_2, Unit>
			p1.I()
			val modifierToUse = s2.q_2.c(avatarModifier, true, semanticsConfig)
			val contentScale = j2.h_2.a.b()
			val description = q2.i_2.a(TravelerResourceIds.avatarImageDescription, p1, 0)

			u.y_2.a(
				avatarBitmap,
				description,
				modifierToUse,
				null,
				contentScale,
				0.0F,
				null,
				p1,
				24576,
				104
			)
			p1.I()
		}

		if (o_2.H()) {
			o_2.O()
		}
	}
}
