/*
 * Turns a chip's key input into a call to handleKeyEventWrapper. It passes the chip's index and
 * contact, the contact list, the focus controller, popup state, coroutine scope, focus requester
 * and the current highlighted value. A selection made through that call runs onSelect with this
 * chip's contact and then focusController.k().
 */
package com.pelrara.sync.traveler.calendar

import android.view.KeyEvent
import androidx.compose.runtime.State
import com.pelrara.sync.client.Contact
import kotlinx.coroutines.CoroutineScope

internal class ChipKeyEventHandler(
	private val index: Int,
	private val contact: Contact,
	private val focusController: FocusController,
	private val popupState: c0.a0_2,
	private val contacts: List<Contact>,
	private val scope: CoroutineScope,
	private val focusRequester: androidx.compose.ui.focus.l_2,
	private val highlighted: State<Boolean>,
	private val onSelect: (Contact) -> Unit
) : Function1<d2.b_2, Boolean> {
	private fun selectContact(configBlock: (Contact) -> Unit, contact: Contact, focusController: FocusController, it: Contact) {
		configBlock(contact)
		focusController.k()
	}

	/**
	 * highlighted.value is read on every event, so the wrapper sees the value at key time rather
	 * than at construction.
	 */
	fun onKeyEvent(event: KeyEvent): Boolean {
		val inviteeField = InviteeTextFieldWithTypeAheadWithChip
		val isHighlighted = highlighted.value
		return handleKeyEventWrapper(
			inviteeField,
			event,
			index,
			contact,
			isHighlighted,
			focusController,
			popupState,
			contacts,
			scope,
			{ selected: Contact -> selectContact(onSelect, contact, focusController, selected) },
			focusRequester
		)
	}

	override fun invoke(p1: d2.b_2): Boolean {
		return onKeyEvent(p1.f())
	}
}
