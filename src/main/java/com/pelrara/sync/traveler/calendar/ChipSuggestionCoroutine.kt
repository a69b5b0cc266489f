package com.pelrara.sync.traveler.calendar

import androidx.compose.runtime.MutableState

/**
 * Effect body that refreshes the popup state of a chip whose address passes the chip state's check.
 */
internal fun chipSuggestionCoroutine(
	chipState: InviteeValidationViewModel,
	chipData: ChipData,
	popupState: MutableState<InviteeValidationViewModel.ExternalGroupOrInvitee?>
) {
	// Popup state changes only for addresses that isExternalEmail accepts; for any other address
	// the current popupState value is left as it is.
	if (chipState.isExternalEmail(chipData.emailAddress)) {
		popupState.value = InviteeTextFieldWithTypeAheadWithChip.createChipPopupState(chipState, chipData)
	}
}
