package com.pelrara.sync.traveler.calendar

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.TextUnitType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.pelrara.sync.notes.common.LoggableApplication
import com.pelrara.sync.traveler.R
import kotlinx.coroutines.launch

@OptIn(ExperimentalLayoutApi::class, ExperimentalMaterialApi::class)
object InviteeTextFieldWithTypeAheadWithChip {

    /**
     * Updates the chip popup state from the current chips and search text.
     */
    internal fun updateSuggestionsState(
        chips: List<ChipData>,
        inviteeValidationViewModel: InviteeValidationViewModel,
        invitees: List<ChipData>,
        searchTextState: State<String>,
        lastSearchState: MutableState<String>,
        chipPopupState: MutableState<InviteeValidationViewModel.ExternalGroupOrInvitee>
    ) {
        // Only the first chip decides the branch. If it is external, the popup state is
        // reclassified from the current and last search text. With no chips it resets to neither
        // external nor group. Otherwise the state is left as it was.
        if (chips.isNotEmpty() && inviteeValidationViewModel.isExternalEmail(chips[0].emailAddress())) {
            chipPopupState.value = inviteeValidationViewModel.classifyInvitees(searchTextState.value, lastSearchState.value, invitees)
        } else if (chips.isEmpty()) {
            chipPopupState.value = InviteeValidationViewModel.ExternalGroupOrInvitee(externalUser = false, group = false)
        }
    }

    /**
     * Lays out the invitee chips followed by the text field in a flow row. Text edits report all
     * chips plus the typed text as one string through onValueChange.
     */
    internal class ChipsFlowContent(
        private val chips: List<ChipData>,
        private val hasAvailability: MutableState<Boolean>,
        private val focusRequester: FocusRequester,
        private val localDensity: Density,
        private val scrollState: ScrollState,
        private val focusHandledState: MutableState<Boolean>,
        private val recipientSearchViewModel: RecipientSearchViewModel,
        private val onValueChange: (String) -> Unit,
        private val lastSearchState: MutableState<String>,
        private val placeHolderResID: Int,
        private val isChipPopupVisible: MutableState<Boolean>,
        private val inviteeValidationViewModel: InviteeValidationViewModel,
        private val isEditingState: MutableState<Boolean>,
        private val enabled: Boolean,
        private val textFieldValueState: MutableState<TextFieldValue>,
        private val textFieldBottomState: MutableFloatState,
        private val focusChangeState: MutableState<*>,
        private val fontScaleState: State<Float>
    ) {

        @Composable
        operator fun invoke(flowRowScope: FlowRowScope) {
            // Keyed by email address so each chip's composition follows its address when chips are
            // removed or reordered.
            chips.forEach { chip ->
                key(chip.emailAddress()) {
                    val isEditing = isEditingState.value
                    // The first click opens the popup and requests focus. Every click, including
                    // clicks while the popup is open, sets the chip as the current recipient.
                    val onChipClick: () -> Unit = remember(isChipPopupVisible, recipientSearchViewModel, chip) {
                        {
                            if (!isChipPopupVisible.value) {
                                isChipPopupVisible.value = true
                                focusRequester.requestFocus()
                            }
                            recipientSearchViewModel.setCurrentRecipient(chip)
                        }
                    }
                    // Ignored while the popup is open. The filter removes every chip equal to this
                    // one, and the remaining chips are reported as the new value.
                    val onRemoveClick: () -> Unit = remember(isChipPopupVisible, onValueChange, chips, chip) {
                        {
                            if (!isChipPopupVisible.value) {
                                onValueChange(RecipientSearchViewModel.Companion.chipsToString(chips.filter { it != chip }))
                            }
                        }
                    }
                    InviteeTextFieldWithTypeAheadWithChip.inputChipView(chip, inviteeValidationViewModel, isEditing, enabled, onChipClick, onRemoveClick)
                }
            }
            // The field may shrink to nothing only when availability is shown and no chips exist.
            // Otherwise it keeps at least 46dp, and weight(1f) gives it the rest of the row.
            val minWidth = (if (hasAvailability.value && chips.isEmpty()) 0f else 46f).dp
            val coroutineScope = rememberCoroutineScope()
            val textFieldValue = textFieldValueState.value
            val fieldModifier = with(flowRowScope) {
                Modifier.widthIn(min = minWidth).weight(1f)
            }.focusRequester(focusRequester)
            // Bottom edge of the field within the scrolled content, less 115dp
            val onPositioned: (LayoutCoordinates) -> Unit = remember(localDensity, scrollState) {
                { coordinates ->
                    val offset = 115.dp.value * localDensity.density
                    // The 115dp offset is converted to pixels. At density 2.0 it is 230px, so
                    // scroll 100, top 400 and height 50 give 100 + 400 + 50 - 230 = 320.
                    textFieldBottomState.floatValue =
                        scrollState.value + coordinates.positionInRoot().y + coordinates.size.height - offset
                }
            }
            val positionedModifier = fieldModifier.onGloballyPositioned(onPositioned)
            val onFocusChange: (FocusState) -> Unit = remember(
                focusHandledState, coroutineScope, recipientSearchViewModel, hasAvailability, chips, onValueChange, lastSearchState
            ) {
                { focusState ->
                    if (focusState.isFocused) {
                        // Gaining focus clears the handled flag, so the check below always lets
                        // onFocusUpdate run on focus gain.
                        focusHandledState.value = false
                    } else {
                        coroutineScope.launch {
                            InviteeTextFieldWithTypeAheadWithChip.onFocusLost(focusChangeState, recipientSearchViewModel)
                        }
                    }
                    // onFocusUpdate is skipped only when focus was already handled and
                    // availability is shown.
                    if (!(focusHandledState.value && hasAvailability.value)) {
                        coroutineScope.launch {
                            InviteeTextFieldWithTypeAheadWithChip.onFocusUpdate(
                                focusChangeState, hasAvailability, focusState, chips, onValueChange,
                                focusHandledState, textFieldValueState, lastSearchState
                            )
                        }
                    }
                }
            }
            val focusModifier = positionedModifier.onFocusChanged(onFocusChange)
            val semanticsProperties: SemanticsPropertyReceiver.() -> Unit = remember(placeHolderResID) {
                {
                    // The "editField" prefix is joined directly to the placeholder string with no
                    // separator. It is read once per placeholder id.
                    contentDescription = "editField" + LoggableApplication.getAppContext().getString(placeHolderResID)
                }
            }
            val textFieldModifier = focusModifier.semantics(true, semanticsProperties)
            val textStyle = TextStyle(
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = MaterialTheme.typography.bodyLarge.fontSize
            )
            val cursorBrush = SolidColor(colorResource(R.color.text_cursor))
            val onTextChange: (TextFieldValue) -> Unit = remember(
                isChipPopupVisible, chips, onValueChange, lastSearchState, recipientSearchViewModel
            ) {
                { newValue ->
                    if (!isChipPopupVisible.value) {
                        textFieldValueState.value = newValue
                        // Chips come first and a comma joins them to the typed text. For example,
                        // chips "a@x,b@y" and text "c" give "a@x,b@y,c". With no chips there is no
                        // leading comma.
                        var chipsText = RecipientSearchViewModel.Companion.chipsToString(chips)
                        if (chipsText.isNotEmpty()) {
                            chipsText = "$chipsText,"
                        }
                        var text = textFieldValueState.value.text
                        // A newline in the typed text makes the whole text go through
                        // wrapRecipient before it is reported.
                        if (text.indexOf("\n") > -1) {
                            text = RecipientSearchViewModel.Companion.wrapRecipient(text)
                        }
                        onValueChange("$chipsText$text")
                        // Runs before lastSearchState is overwritten below, so the lookup compares
                        // the new text against the previous search.
                        InviteeTextFieldWithTypeAheadWithChip.dispatchTextChange(text, lastSearchState.value) { lookupString ->
                            recipientSearchViewModel.onSearchTextChanged(lookupString)
                        }
                        // Stored with separators stripped, so the next comparison sees the
                        // stripped form, not the raw typed text.
                        lastSearchState.value = RecipientSearchViewModel.Companion.stripSeparators(text)
                    }
                }
            }
            BasicTextField(
                value = textFieldValue,
                onValueChange = onTextChange,
                modifier = textFieldModifier,
                textStyle = textStyle,
                cursorBrush = cursorBrush,
                decorationBox = { innerTextField ->
                    TextFieldDecorator(textFieldValueState, chips, hasAvailability, placeHolderResID, fontScaleState)(innerTextField)
                }
            )
        }
    }

    /**
     * Decoration for the invitee field. It draws no background and no padding and shows the
     * placeholder.
     */
    private class TextFieldDecorator(
        private val textFieldValueState: MutableState<TextFieldValue>,
        private val chips: List<ChipData>,
        private val hasAvailability: MutableState<Boolean>,
        private val placeHolderResID: Int,
        private val fontScaleState: State<Float>
    ) {

        @Composable
        operator fun invoke(innerTextField: @Composable () -> Unit) {
            val text = textFieldValueState.value.text
            val interactionSource = remember { MutableInteractionSource() }
            TextFieldDefaults.TextFieldDecorationBox(
                value = text,
                innerTextField = innerTextField,
                enabled = true,
                singleLine = true,
                visualTransformation = VisualTransformation.None,
                interactionSource = interactionSource,
                isError = false,
                placeholder = {
                    PlaceholderContent(chips, hasAvailability, placeHolderResID, textFieldValueState, fontScaleState)()
                },
                colors = TextFieldDefaults.textFieldColors(backgroundColor = Color.Transparent),
                contentPadding = PaddingValues(0.dp)
            )
        }

        /**
         * Placeholder text for the invitee field. It is styled differently depending on whether
         * availability is shown.
         */
        private class PlaceholderContent(
            private val chips: List<ChipData>,
            private val hasAvailability: MutableState<Boolean>,
            private val placeHolderResID: Int,
            private val textFieldValueState: MutableState<TextFieldValue>,
            private val fontScaleState: State<Float>
        ) {

            @Composable
            operator fun invoke() {
                val isEmpty = textFieldValueState.value.text.isEmpty()

                // The placeholder shows only when both the typed text is empty and there are no
                // chips.
                if (isEmpty && chips.isEmpty()) {
                    if (hasAvailability.value) {
                        Text(
                            text = stringResource(placeHolderResID),
                            color = MaterialTheme.colorScheme.onSurface
                        )
                    } else {
                        // Without availability, the font scale value is used directly as the size
                        // in sp.
                        Text(
                            text = stringResource(placeHolderResID),
                            fontSize = TextUnit(fontScaleState.value, TextUnitType.Sp)
                        )
                    }
                }
            }
        }
    }

    /**
     * Popup showing the details of the recipient currently selected in the search view model.
     */
    internal class SuggestionsPopupContent(
        private val recipientSearchViewModel: RecipientSearchViewModel,
        private val isEditingState: MutableState<Boolean>,
        private val enabled: Boolean,
        private val isChipPopupVisible: MutableState<Boolean>
    ) {

        @Composable
        operator fun invoke(animatedVisibilityScope: AnimatedVisibilityScope) {
            val recipient = recipientSearchViewModel.getCurrentRecipient()
            val isEditing = isEditingState.value
            val isEditable = enabled

            // Dismissing only hides the popup; the current recipient is left as it is.
            val onDismiss: () -> Unit = remember(isChipPopupVisible) {
                { isChipPopupVisible.value = false }
            }

            InviteeTextFieldWithTypeAheadWithChip.recipientDetailsView(
                recipient,
                isEditing = isEditing,
                isEditable = isEditable,
                onDismiss = onDismiss
            )
        }
    }

    /**
     * Removes the observer from the owner's lifecycle when the surrounding effect is disposed.
     */
    class LifecycleObserverDisposable(
        private val lifecycleOwner: LifecycleOwner,
        private val observer: LifecycleObserver
    ) : DisposableEffectResult {

        override fun dispose() {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }
}
