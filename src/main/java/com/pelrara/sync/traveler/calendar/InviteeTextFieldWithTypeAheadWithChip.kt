/*
 * Renders an invitee entry field in which entered addresses show as removable chips followed by a
 * free text field, with a keyboard-navigable suggestion list beneath and a details popup for a
 * clicked chip. The whole field travels as one comma-joined string: Content collects it from a
 * StateFlow and parses it into chips. Every edit, whether typing, picking a suggestion, removing a
 * chip or leaving the field, rebuilds the string as the chips text, a comma and then the typed
 * text, and hands it to onValueChange. Content creates the shared MutableState holders (typed
 * value, last search, focus flags, popup visibility, scroll target), and the small composable
 * classes read and write them. The external-invitee classification is recomputed whenever the
 * chips or the validation view model's data version change.
 */
package com.pelrara.sync.traveler.calendar

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.InputChip
import androidx.compose.material3.InputChipDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.ripple
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.isSpecified
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.isShiftPressed
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.BaselineShift
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.viewmodel.compose.viewModel
import app.avatar.AvatarCache
import com.pelrara.sync.client.Contact
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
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

/**
 * FlowRow and FlowRowScope need ExperimentalLayoutApi, and the material TextFieldDefaults
 * decoration box needs ExperimentalMaterialApi; the opt-in covers every member of the object.
 */
@OptIn(ExperimentalLayoutApi::class, ExperimentalMaterialApi::class)
object InviteeTextFieldWithTypeAheadWithChip {

    /**
     * Updates the shared classification that gates the external-attendee note. A first chip whose
     * address the view model calls external triggers classification of the search text against the
     * last search and the invitee list. No chips resets the state to neither group nor invitee.
     * When chips exist but the first is not external, the previous value is left as it was. For
     * example, chips [internal, external] keep the old state, because only chips[0] is tested.
     */
    internal fun updateSuggestionsState(
        chips: List<ChipData>,
        inviteeValidationViewModel: InviteeValidationViewModel,
        invitees: List<String>,
        searchTextState: State<String>,
        lastSearchState: MutableState<String>,
        chipPopupState: MutableState<InviteeValidationViewModel.ExternalGroupOrInvitee>
    ) {
        if (chips.isNotEmpty() && inviteeValidationViewModel.isExternalEmail(chips[0].emailAddress)) {
            chipPopupState.value = inviteeValidationViewModel.classifyInvitees(searchTextState.value, lastSearchState.value, invitees)
        } else if (chips.isEmpty()) {
            chipPopupState.value = InviteeValidationViewModel.ExternalGroupOrInvitee(isExternalGroup = false, isExternalInvitee = false)
        }
    }

    /**
     * Draws the chips and the trailing text field inside Content's FlowRow. It is rebuilt on each
     * composition of Content and invoked with the FlowRowScope so the field can take weight.
     * Almost every field is a state holder owned by Content and shared with TypeAhead and the
     * other classes, so writes here show up there.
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
        private val isEditingState: State<Boolean>,
        private val enabled: Boolean,
        private val textFieldValueState: MutableState<TextFieldValue>,
        private val textFieldBottomState: MutableFloatState,
        private val focusChangeState: MutableState<Boolean>,
        private val fontScaleState: State<Float>
    ) {

        @Composable
        operator fun invoke(flowRowScope: FlowRowScope) {
            chips.forEach { chip ->
                key(chip.emailAddress) {
                    val isEditing = isEditingState.value
                    // The first click opens the details popup and focuses the text field. Later
                    // clicks while the popup is open only switch which recipient it shows, because
                    // currentRecipient is set on every click.
                    val onChipClick: () -> Unit = remember(isChipPopupVisible, recipientSearchViewModel, chip) {
                        {
                            if (!isChipPopupVisible.value) {
                                isChipPopupVisible.value = true
                                focusRequester.requestFocus()
                            }
                            recipientSearchViewModel.currentRecipient = chip
                        }
                    }
                    // Removal is ignored while the popup is open. Otherwise it emits the field
                    // string rebuilt from the remaining chips; the filter drops every chip equal
                    // to this one, not just the first match. Any typed text is not part of that
                    // string.
                    val onRemoveClick: () -> Unit = remember(isChipPopupVisible, onValueChange, chips, chip) {
                        {
                            if (!isChipPopupVisible.value) {
                                onValueChange(RecipientSearchViewModel.chipsToString(chips.filter { it != chip }))
                            }
                        }
                    }
                    InviteeTextFieldWithTypeAheadWithChip.inputChipView(chip, inviteeValidationViewModel, isEditing, enabled, onChipClick, onRemoveClick)
                }
            }
            // The weight lets the field fill what remains of the row. The 46dp minimum makes
            // FlowRow wrap the field to a new line when less than that is left. It drops to 0 only
            // when availability data exists and there are no chips.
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
                    // Gives the field's bottom in scrolled-content pixels, less 115dp, for
                    // TypeAhead's scroll target. Example: scroll 200px, top at y 900px, height
                    // 120px, density 2 gives 200 + 900 + 120 − 230 = 990.
                    textFieldBottomState.floatValue =
                        scrollState.value + coordinates.positionInRoot().y + coordinates.size.height - offset
                }
            }
            val positionedModifier = fieldModifier.onGloballyPositioned(onPositioned)
            // Gaining focus clears focusHandledState before the check below, so a focus gain
            // always runs onFocusUpdate. Losing focus always runs onFocusLost. onFocusUpdate is
            // skipped only when a previous blur already set focusHandledState while availability
            // data was present.
            val onFocusChange: (FocusState) -> Unit = remember(
                focusHandledState, coroutineScope, recipientSearchViewModel, hasAvailability, chips, onValueChange, lastSearchState
            ) {
                { focusState ->
                    if (focusState.isFocused) {
                        focusHandledState.value = false
                    } else {
                        coroutineScope.launch {
                            InviteeTextFieldWithTypeAheadWithChip.onFocusLost(focusChangeState)
                        }
                    }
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
                    // Concatenates without a separator. If the placeholder string were "Invitees",
                    // the description would read "editFieldInvitees".
                    contentDescription = "editField" + LoggableApplication.getAppContext().getString(placeHolderResID)
                }
            }
            // The first argument, true, merges the descendants' semantics into this node, so the
            // field reads as one element with that description.
            val textFieldModifier = focusModifier.semantics(true, semanticsProperties)
            val textStyle = TextStyle(
                color = MaterialTheme.colorScheme.onBackground,
                fontSize = MaterialTheme.typography.bodyLarge.fontSize
            )
            val cursorBrush = SolidColor(colorResource(R.color.text_cursor))
            // Edits are dropped while the chip popup is open, so the field cannot change under it.
            // Otherwise the callback stores the value and emits the chips text, a comma and the
            // typed text. Example: chips "a@x" and typed "bo" emit "a@x,bo". A newline, which
            // Enter inserts because the BasicTextField is not single-line, makes the typed text
            // wrapped as a recipient before it is emitted.
            val onTextChange: (TextFieldValue) -> Unit = remember(
                isChipPopupVisible, chips, onValueChange, lastSearchState, recipientSearchViewModel
            ) {
                { newValue ->
                    if (!isChipPopupVisible.value) {
                        textFieldValueState.value = newValue
                        var chipsText = RecipientSearchViewModel.chipsToString(chips)
                        if (chipsText.isNotEmpty()) {
                            chipsText = "$chipsText,"
                        }
                        var text = textFieldValueState.value.text
                        if (text.indexOf("\n") > -1) {
                            text = RecipientSearchViewModel.wrapRecipient(text)
                        }
                        onValueChange("$chipsText$text")
                        // This runs before the line below overwrites lastSearchState, so the new
                        // stripped text is compared with the previous search and a lookup fires
                        // only on a real change.
                        InviteeTextFieldWithTypeAheadWithChip.dispatchTextChange(text, lastSearchState.value) { lookupString ->
                            recipientSearchViewModel.onSearchTextChanged(lookupString)
                        }
                        lastSearchState.value = RecipientSearchViewModel.stripSeparators(text)
                    }
                }
            }
            // The value comes from textFieldValueState, not from the collected StateFlow. The
            // typed tail is therefore owned locally, while the chips come from the parsed string.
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
     * Wraps the inner field in the material decoration box with a transparent background and no
     * padding. enabled and isError are fixed to true and false, and the placeholder is delegated
     * to PlaceholderContent.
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
            // The decoration box gets its own fresh interaction source, separate from the one the
            // BasicTextField uses.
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
         * Shows the placeholder only when nothing is typed and there are no chips. With
         * availability data it uses the onSurface colour at the default size; otherwise it uses
         * the animated 15/12 sp size, matching the label.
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

                if (isEmpty && chips.isEmpty()) {
                    if (hasAvailability.value) {
                        Text(
                            text = stringResource(placeHolderResID),
                            color = MaterialTheme.colorScheme.onSurface
                        )
                    } else {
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
     * Fills the animated chip details popup with the recipient last clicked. The
     * AnimatedVisibilityScope it receives is not used. enabled arrives as
     * hasAvailabilityData.value, read when Content composed.
     */
    internal class SuggestionsPopupContent(
        private val recipientSearchViewModel: RecipientSearchViewModel,
        private val isEditingState: State<Boolean>,
        private val enabled: Boolean,
        private val isChipPopupVisible: MutableState<Boolean>
    ) {

        @Composable
        operator fun invoke(animatedVisibilityScope: AnimatedVisibilityScope) {
            // Set by the chip click handler in ChipsFlowContent. That click always runs before the
            // popup becomes visible.
            val recipient = recipientSearchViewModel.currentRecipient
            val isEditing = isEditingState.value
            val isEditable = enabled

            // Dismissing only hides the popup; the current recipient stays set until the next chip
            // click.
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
     * Returned from Content's DisposableEffect so the lifecycle observer is removed when the owner
     * changes or Content leaves the composition.
     */
    class LifecycleObserverDisposable(
        private val lifecycleOwner: LifecycleOwner,
        private val observer: LifecycleObserver
    ) : DisposableEffectResult {

        override fun dispose() {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }

    /**
     * The invitee field: a label, the chips and the text field in a flow row, the type-ahead list
     * under it, the availability note, and the details popup of the chip last clicked.
     * typeAheadFieldStateFlow holds the whole field text, chips first; excludeList names the
     * addresses that never become chips.
     */
    @Composable
    fun Content(
        typeAheadFieldStateFlow: StateFlow<String>,
        onValueChange: (String) -> Unit,
        labelId: Int,
        scrollState: ScrollState,
        topAppBarMeasuredHeight: MutableState<Int>,
        excludeList: List<String> = emptyList(),
        offset: Offset,
        hasAvailabilityData: MutableState<Boolean>,
        isAvailabilityRequested: Boolean,
        recipientSearchViewModel: RecipientSearchViewModel = viewModel(),
        inviteeValidationViewModel: InviteeValidationViewModel = viewModel(),
    ) {
        // Each new flow value recomposes Content and reparses the chips below.
        val searchTextState = typeAheadFieldStateFlow.collectAsState()
        // lastSearchState, focused, isChipPopupVisible and isRecreated survive recreation through
        // rememberSaveable. The typed TextFieldValue, the focus bookkeeping, the scroll target and
        // the classification start fresh.
        val lastSearchState = rememberSaveable { mutableStateOf("") }
        val textFieldValueState = remember { mutableStateOf(TextFieldValue()) }
        // The same holder is passed as focusChangeState to ChipsFlowContent and as focused to
        // TypeAhead. onFocusLost and onFocusUpdate write it, and the label, padding, font size and
        // suggestion visibility read it.
        val focused = rememberSaveable { mutableStateOf(false) }
        // True only after a blur ran onFocusUpdate while availability data existed. A focus gain
        // clears it.
        val focusHandledState = remember { mutableStateOf(false) }
        val isChipPopupVisible = rememberSaveable { mutableStateOf(false) }
        // Written by the text field's position callback and read by TypeAhead as scrollToPosition.
        val textFieldBottomState = remember { mutableFloatStateOf(0f) }
        // Starts as neither external group nor external invitee, so the note stays hidden until
        // updateSuggestionsState runs.
        val chipPopupState = remember { mutableStateOf(InviteeValidationViewModel.ExternalGroupOrInvitee(false, false)) }
        // Wrapped in a State so the classes built here read the current value of
        // isAvailabilityRequested through isEditingState.
        val isEditingState = rememberUpdatedState(isAvailabilityRequested)
        val focusRequester = remember { FocusRequester() }
        val density = LocalDensity.current
        var fieldSize by remember { mutableStateOf(DpSize.Zero) }
        // Stays null until the Box is first laid out.
        var fieldBounds by remember { mutableStateOf<Rect?>(null) }
        // Comes back true whenever the state is restored after recreation, so the field can be refocused.
        var isRecreated by rememberSaveable(stateSaver = Saver<Boolean, Boolean>(save = { true }, restore = { it })) { mutableStateOf(false) }
        // The text typed after the last chip is left out of the chips.
        val chips = RecipientSearchViewModel.parseRecipients(searchTextState.value, lastSearchState.value, excludeList)

        // Runs on each new offset. The first run after a restore only refocuses the field. Later
        // runs close the chip details when the offset falls outside the field.
        LaunchedEffect(offset) {
            if (isRecreated) {
                isRecreated = false
                if (focused.value) {
                    focusRequester.requestFocus()
                }
            } else if (offset.isSpecified && fieldBounds?.contains(offset) == false) {
                // Example: bounds (0,0)–(1080,400) and a tap at (500,900) are outside, so the
                // popup closes. While fieldBounds is null, contains yields null rather than false,
                // so nothing closes.
                isChipPopupVisible.value = false
            }
        }
        // Reruns when the parsed chip list changes by equality or when the validation data version
        // moves.
        LaunchedEffect(chips, inviteeValidationViewModel.getDataVersion()) {
            updateSuggestionsState(chips, inviteeValidationViewModel, excludeList, searchTextState, lastSearchState, chipPopupState)
        }
        // 15 while the field is empty and unfocused, otherwise 12.
        val fontScaleState = animateFloatAsState(
            targetValue = if (!focused.value && chips.isEmpty()) 15f else 12f,
            animationSpec = tween(durationMillis = 250, easing = FastOutSlowInEasing),
            label = "fontSize",
        )
        val lifecycleOwner = LocalLifecycleOwner.current
        // Keyed on the owner, so a new owner gets a fresh observer and the old one is removed by
        // the returned LifecycleObserverDisposable.
        DisposableEffect(lifecycleOwner) {
            val observer = LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY) {
                    // Marks that the next offset run should only refocus the field.
                    isRecreated = true
                }
            }
            lifecycleOwner.lifecycle.addObserver(observer)
            LifecycleObserverDisposable(lifecycleOwner, observer)
        }

        // The Box records two values from its layout: the window bounds, used by the outside-tap
        // check, and the size in dp, used for the dimming layer.
        Box(
            modifier = Modifier.onGloballyPositioned {
                fieldBounds = it.boundsInWindow()
                // Converts pixels to dp. Example: 1080×400 px at density 2.625 is about 411×152
                // dp.
                fieldSize = with(density) { DpSize(it.size.width.toDp(), it.size.height.toDp()) }
            }
        ) {
            Column {
                // The label appears once the field is focused or holds chips, at the same animated
                // size as the placeholder.
                if (focused.value || chips.isNotEmpty()) {
                    Text(
                        text = stringResource(labelId),
                        modifier = Modifier.padding(top = 4.dp),
                        fontSize = TextUnit(fontScaleState.value, TextUnitType.Sp),
                    )
                }
                // Top padding is 4dp only while the field is empty and unfocused. Bottom padding
                // is 6dp with chips, 10dp when focused and empty, and 4dp otherwise.
                FlowRow(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            top = if (chips.isEmpty() && !focused.value) 4.dp else 0.dp,
                            bottom = if (chips.isNotEmpty()) 6.dp else if (focused.value) 10.dp else 4.dp,
                        ),
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                ) {
                    // labelId doubles as the placeholder text, and hasAvailabilityData.value is
                    // passed as enabled.
                    ChipsFlowContent(
                        chips, hasAvailabilityData, focusRequester, density, scrollState, focusHandledState,
                        recipientSearchViewModel, onValueChange, lastSearchState, labelId, isChipPopupVisible,
                        inviteeValidationViewModel, isEditingState, hasAvailabilityData.value, textFieldValueState,
                        textFieldBottomState, focused, fontScaleState
                    )(this)
                }
                // onSelection clears the typed text, the last search and the results before it
                // emits the new string, then focuses the field again so typing can go on.
                TypeAhead(
                    recipientSearchViewModel = recipientSearchViewModel,
                    textFieldFocusRequester = focusRequester,
                    focused = focused,
                    scrollToPosition = textFieldBottomState,
                    scrollState = scrollState,
                    topAppBarMeasuredHeight = topAppBarMeasuredHeight,
                    offset = offset,
                    onSelection = { contact ->
                        var prefix = RecipientSearchViewModel.chipsToString(chips)
                        if (prefix.isNotEmpty()) {
                            prefix = "$prefix,"
                        }
                        // The typed text is replaced by the picked contact.
                        val fieldText = RecipientSearchViewModel.appendContact(TextFieldValue(prefix + textFieldValueState.value.text), contact).trim()
                        textFieldValueState.value = TextFieldValue()
                        lastSearchState.value = ""
                        recipientSearchViewModel.clearResults()
                        onValueChange(fieldText)
                        focusRequester.requestFocus()
                    },
                )
                // The note needs availability data, the flag set and availability requested.
                val popupValue = chipPopupState.value
                // The note also needs the classification to report an external invitee or an
                // external group.
                if (hasAvailabilityData.value && inviteeValidationViewModel.isAvailabilityLoaded() && isAvailabilityRequested &&
                    (popupValue.isExternalInvitee || popupValue.isExternalGroup)
                ) {
                    Text(
                        text = "* " + stringResource(R.string.k3calkt_external_attendee_note),
                        modifier = Modifier.padding(top = 16.dp),
                        fontSize = 12.sp,
                    )
                }
                // The view model's chips list is the suggestion list that TypeAhead shows. Back
                // empties it while it holds anything.
                BackHandler(enabled = recipientSearchViewModel.chips.isNotEmpty()) {
                    recipientSearchViewModel.clearResults()
                }
            }
            // Dimmed layer over the field that closes the chip details when tapped.
            if (isChipPopupVisible.value) {
                // Read here, outside the semantics lambda, because stringResource can only be
                // called in composition.
                val dismissDescription = stringResource(R.string.k3calkt_dismiss_chip_details)
                // The layer is drawn after the Column in the Box, so it covers the whole field and
                // takes taps meant for it. It uses the background colour at 80% alpha.
                Box(
                    modifier = Modifier
                        .size(fieldSize)
                        .background(MaterialTheme.colorScheme.background.copy(alpha = 0.8f))
                        .clickable { isChipPopupVisible.value = false }
                        .semantics { contentDescription = dismissDescription }
                )
            }
            // Centred over the field, the popup scales in and out over 300 ms.
            AnimatedVisibility(
                visible = isChipPopupVisible.value,
                modifier = Modifier.align(Alignment.Center),
                enter = scaleIn(tween(durationMillis = 300)),
                exit = scaleOut(tween(durationMillis = 300)),
            ) {
                SuggestionsPopupContent(recipientSearchViewModel, isEditingState, hasAvailabilityData.value, isChipPopupVisible)(this)
            }
            // Back closes the chip details while they are open.
            BackHandler(enabled = isChipPopupVisible.value) {
                isChipPopupVisible.value = false
            }
        }
    }

    /**
     * The popup state of one chip, from its own address alone.
     */
    internal fun createChipPopupState(
        chipState: InviteeValidationViewModel,
        chipData: ChipData
    ): InviteeValidationViewModel.ExternalGroupOrInvitee =
        chipState.classifyInvitees(RecipientSearchViewModel.chipsToString(listOf(chipData)), "", emptyList())

    /**
     * Looks up the typed recipient when it differs from the last search. Only the text after the
     * last separator is looked up.
     */
    internal fun dispatchTextChange(text: String, lastSearch: String, lookup: (String) -> Unit) {
        // Example of the change test: a stripped value that differs from lastSearch only by a
        // trailing space still counts as new, so the same trimmed text is looked up again.
        // lastSearchState is stored untrimmed in ChipsFlowContent.
        val lookupString = RecipientSearchViewModel.stripSeparators(text)
        if (lookupString != lastSearch) {
            lookup(lookupString.trim())
        }
    }

    /**
     * Focus left the field. This runs even when onFocusUpdate is skipped, so the field always
     * counts as unfocused afterwards. The suggestions stay, so the keyboard can move into them.
     */
    internal fun onFocusLost(focusChangeState: MutableState<Boolean>) {
        focusChangeState.value = false
    }

    /**
     * Records the field's focus. When focus leaves with text typed, the text becomes a recipient
     * after the chips, and the field is emptied.
     */
    internal fun onFocusUpdate(
        focusChangeState: MutableState<Boolean>,
        hasAvailability: MutableState<Boolean>,
        focusState: FocusState,
        chips: List<ChipData>,
        onValueChange: (String) -> Unit,
        focusHandledState: MutableState<Boolean>,
        textFieldValueState: MutableState<TextFieldValue>,
        lastSearchState: MutableState<String>
    ) {
        // The focus flag is recorded first, so a focus gain only updates it and returns.
        focusChangeState.value = focusState.isFocused
        if (focusState.isFocused) {
            return
        }
        val text = textFieldValueState.value.text
        // Blank text, such as spaces only, is neither committed nor cleared.
        if (text.isNotBlank()) {
            var chipsText = RecipientSearchViewModel.chipsToString(chips)
            if (chipsText.isNotEmpty()) {
                chipsText = "$chipsText,"
            }
            // The typed value and the last search are reset before the new string is emitted, so
            // they no longer hold the text that has just been committed.
            textFieldValueState.value = TextFieldValue()
            lastSearchState.value = ""
            onValueChange(chipsText + RecipientSearchViewModel.wrapRecipient(text))
        }
        // True only with availability data. In that case ChipsFlowContent skips the next
        // onFocusUpdate until focus comes back.
        focusHandledState.value = hasAvailability.value
    }

    /**
     * One invitee chip: the name (with a superscript asterisk when the attendee's availability is
     * unknown), an avatar and a remove button.
     */
    @Composable
    internal fun inputChipView(
        chip: ChipData,
        inviteeValidationViewModel: InviteeValidationViewModel,
        isEditing: Boolean,
        enabled: Boolean,
        onClick: () -> Unit,
        onRemove: () -> Unit
    ) {
        // Null until chipSuggestionCoroutine fills it. Keying remember on the chip starts a new
        // holder for a different chip.
        val popupState = remember(chip) { mutableStateOf<InviteeValidationViewModel.ExternalGroupOrInvitee?>(null) }
        // Reruns for a new chip or a new validation data version.
        LaunchedEffect(chip, inviteeValidationViewModel.getDataVersion()) {
            chipSuggestionCoroutine(inviteeValidationViewModel, chip, popupState)
        }
        val popupValue = popupState.value
        // The asterisk and the visibility-off avatar need all of these: editing, availability
        // loaded, enabled, and a non-null classification of external invitee or group. A null
        // classification shows the plain chip.
        val showExternal = isEditing && inviteeValidationViewModel.isAvailabilityLoaded() && enabled &&
            popupValue != null && (popupValue.isExternalInvitee || popupValue.isExternalGroup)
        // Every chip is drawn selected, with a transparent selected container, so each looks
        // outlined with the onBackground label colour.
        InputChip(
            selected = true,
            onClick = onClick,
            label = {
                if (showExternal) {
                    Row {
                        Text(text = chip.displayName, modifier = Modifier.padding(top = 10.dp, bottom = 10.dp), maxLines = 1, overflow = TextOverflow.Ellipsis)
                        Text(
                            text = buildAnnotatedString {
                                withStyle(SpanStyle(baselineShift = BaselineShift.Superscript)) { append("*") }
                            },
                            modifier = Modifier.padding(top = 10.dp, bottom = 10.dp),
                        )
                    }
                } else {
                    Text(text = chip.displayName, modifier = Modifier.padding(top = 10.dp, bottom = 10.dp), maxLines = 1, overflow = TextOverflow.Ellipsis)
                }
            },
            avatar = {
                if (showExternal) {
                    avatarWithVisibilityOffIcon()
                } else {
                    // The avatar bitmap is requested by display name and address.
                    Image(
                        bitmap = AvatarCache().getAvatar(chip.displayName, chip.emailAddress),
                        contentDescription = stringResource(R.string.k3calkt_avatar_image),
                        modifier = Modifier
                            .padding(vertical = 4.dp)
                            .size(34.dp)
                            .clip(CircleShape)
                            .semantics(mergeDescendants = true) { testTag = "avatarImage" },
                        contentScale = ContentScale.Crop,
                    )
                }
            },
            trailingIcon = {
                val interactionSource = remember { MutableInteractionSource() }
                val isSelected by interactionSource.collectIsFocusedAsState()
                Icon(
                    imageVector = Icons.Filled.Close,
                    contentDescription = stringResource(R.string.k3calkt_remove_chip),
                    modifier = Modifier
                        .size(InputChipDefaults.IconSize)
                        .semantics(mergeDescendants = true) { testTag = "remove" }
                        .background(if (isSelected) MaterialTheme.colorScheme.secondary else Color.Transparent)
                        .clickable(
                            interactionSource = interactionSource,
                            indication = ripple(bounded = true, color = MaterialTheme.colorScheme.secondary),
                            onClick = onRemove
                        ),
                    tint = if (isSelected) MaterialTheme.colorScheme.surface else MaterialTheme.colorScheme.onBackground,
                )
            },
            colors = InputChipDefaults.inputChipColors(
                selectedContainerColor = Color.Transparent,
                selectedLabelColor = MaterialTheme.colorScheme.onBackground,
            ),
            border = BorderStroke(1.dp, MaterialTheme.colorScheme.outline),
        )
    }

    /**
     * Round avatar with the visibility-off icon, shown for attendees whose availability is
     * unknown.
     */
    @Composable
    internal fun avatarWithVisibilityOffIcon(contentDescription: String = "visibilityOff avatarImage") {
        val description = stringResource(R.string.k3calkt_visibility_off_avatar)
        // Matches the normal avatar's 34dp size and 4dp vertical padding, so the chip keeps its
        // height when the icon replaces the picture.
        Box(
            modifier = Modifier
                .padding(vertical = 4.dp)
                .size(34.dp)
                .clip(CircleShape)
                .background(MaterialTheme.colorScheme.errorContainer)
                .border(2.dp, MaterialTheme.colorScheme.outlineVariant, CircleShape)
                .semantics(mergeDescendants = true) {
                    // The parameter named contentDescription becomes the test tag. The explicit
                    // this. on the next line is needed because the parameter shadows the semantics
                    // property.
                    testTag = contentDescription
                    this.contentDescription = description
                },
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                imageVector = Icons.Filled.VisibilityOff,
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                tint = MaterialTheme.colorScheme.onErrorContainer,
            )
        }
    }

    /**
     * The details popup of one recipient: avatar, name, address and a dismiss icon.
     */
    @Composable
    internal fun recipientDetailsView(
        recipient: ChipData,
        isEditing: Boolean,
        isEditable: Boolean,
        onDismiss: () -> Unit,
        inviteeValidationViewModel: InviteeValidationViewModel = viewModel(),
    ) {
        // The popup takes focus when it first composes, so its key handler receives Escape and
        // Back.
        val popupFocusRequester = remember { FocusRequester() }
        LaunchedEffect(Unit) {
            popupFocusRequester.requestFocus()
        }
        // The classification is recomputed only for a new recipient or a new data version.
        val externalGroupOrInvitee = remember(recipient, inviteeValidationViewModel.getDataVersion()) {
            createChipPopupState(inviteeValidationViewModel, recipient)
        }
        Surface(
            modifier = Modifier
                .padding(top = 5.dp, bottom = 5.dp)
                .wrapContentHeight()
                .widthIn(min = 100.dp)
                .semantics(mergeDescendants = true) {
                    testTag = "chipDetailsView_" + recipient.emailAddress
                }
                .onKeyEvent { event ->
                    if (event.type == KeyEventType.KeyDown && (event.key == Key.Escape || event.key == Key.Back)) {
                        onDismiss()
                        true
                    } else {
                        false
                    }
                }
                .focusRequester(popupFocusRequester)
                .focusable(),
            shape = RoundedCornerShape(8.dp),
            color = MaterialTheme.colorScheme.surface,
            shadowElevation = 20.dp,
        ) {
            // Receives the cached classification, the editing flags and the dismiss callback.
            ChipDetailsPopupContent(onDismiss, isEditing, inviteeValidationViewModel, isEditable, externalGroupOrInvitee, recipient)()
        }
    }

    /**
     * The suggestion list under the field, shown while there are suggestions and the field has
     * focus. Arrow keys move between rows and wrap around, Enter picks, Escape, Back and
     * Shift+Tab return to the field.
     */
    @Composable
    internal fun TypeAhead(
        recipientSearchViewModel: RecipientSearchViewModel,
        textFieldFocusRequester: FocusRequester,
        focused: MutableState<Boolean>,
        scrollToPosition: MutableFloatState,
        scrollState: ScrollState,
        topAppBarMeasuredHeight: MutableState<Int>,
        offset: Offset,
        onSelection: (Contact) -> Unit,
    ) {
        val coroutineScope = rememberCoroutineScope()
        // A measured bar shorter than 64 dp counts as collapsed.
        val isTopAppBarCollapsed = topAppBarMeasuredHeight.value < 64
        val suggestions = recipientSearchViewModel.chips
        // Keeps the list visible after focus moves from the text field into a row, when focused
        // turns false.
        val isAnyItemFocused = remember { mutableStateOf(false) }
        // One focus requester per suggestion, rebuilt whenever the list changes.
        val itemFocusRequesters = remember(suggestions) { suggestions.map { FocusRequester() } }
        val listState = rememberLazyListState()
        // Any specified tap offset clears the suggestions, including on first composition if the
        // offset is already specified.
        LaunchedEffect(offset) {
            if (offset.isSpecified) {
                recipientSearchViewModel.clearResults()
            }
        }
        AnimatedVisibility(visible = suggestions.isNotEmpty() && (focused.value || isAnyItemFocused.value)) {
            // The scroll runs only when the bar is collapsed, and again each time the suggestion
            // list changes while the list is visible.
            LaunchedEffect(suggestions) {
                if (isTopAppBarCollapsed) {
                    scrollByOffsetCoroutine(scrollState, scrollToPosition, 0)
                }
            }
            // Capped at 300dp, so longer lists scroll inside the card.
            Card(
                modifier = Modifier.fillMaxWidth().heightIn(max = 300.dp),
                elevation = CardDefaults.cardElevation(defaultElevation = 4.dp),
            ) {
                LazyColumn(state = listState, modifier = Modifier.fillMaxWidth()) {
                    itemsIndexed(suggestions) { index, contact ->
                        val interactionSource = remember { MutableInteractionSource() }
                        // A row counts as highlighted while it holds focus. The clickable reports
                        // that focus through the shared interaction source, and the key handler
                        // receives it as isItemFocused.
                        val isHighlighted by interactionSource.collectIsFocusedAsState()
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .background(if (isHighlighted) MaterialTheme.colorScheme.secondaryContainer else Color.Transparent)
                                .focusRequester(itemFocusRequesters[index])
                                .onFocusChanged { isAnyItemFocused.value = it.isFocused }
                                .onKeyEvent { event ->
                                    handleTypeAheadKeyEvent(
                                        event, index, contact, isHighlighted, suggestions, listState,
                                        itemFocusRequesters, coroutineScope, onSelection, textFieldFocusRequester,
                                        recipientSearchViewModel
                                    )
                                }
                                .clickable(interactionSource = interactionSource, indication = ripple()) { onSelection(contact) }
                                .padding(horizontal = 16.dp, vertical = 12.dp)
                                .semantics(mergeDescendants = true) { testTag = "typeAhead_$index" },
                        ) {
                            // A null display name shows as empty text.
                            Text(text = contact.display_name ?: "", style = MaterialTheme.typography.bodyLarge)
                            val address = contact.emailAddresses.firstOrNull() ?: ""
                            if (address != contact.display_name) {
                                Text(text = address, style = MaterialTheme.typography.bodySmall)
                            }
                        }
                    }
                }
            }
        }
    }

    // Keyboard navigation inside the suggestion list.
    private fun handleTypeAheadKeyEvent(
        event: KeyEvent,
        index: Int,
        contact: Contact,
        isItemFocused: Boolean,
        suggestions: List<Contact>,
        listState: LazyListState,
        itemFocusRequesters: List<FocusRequester>,
        coroutineScope: CoroutineScope,
        onSelection: (Contact) -> Unit,
        textFieldFocusRequester: FocusRequester,
        recipientSearchViewModel: RecipientSearchViewModel,
    ): Boolean {
        // Only key-down on the focused row is handled; anything else is passed on.
        if (event.type != KeyEventType.KeyDown || !isItemFocused) {
            return false
        }
        val key = event.key
        if (key == Key.Escape || key == Key.Back) {
            recipientSearchViewModel.clearResults()
            textFieldFocusRequester.requestFocus()
            return true
        }
        if (key == Key.Enter) {
            onSelection(contact)
            return true
        }
        // Tab is always consumed. Plain Tab does nothing, and Shift+Tab clears the list and
        // returns focus to the field.
        if (key == Key.Tab) {
            if (event.isShiftPressed) {
                recipientSearchViewModel.clearResults()
                textFieldFocusRequester.requestFocus()
            }
            return true
        }
        // Keys other than the arrows are not handled here.
        if (key != Key.DirectionDown && key != Key.DirectionUp) {
            return false
        }
        val isDown = key == Key.DirectionDown
        // Down on the last row wraps to the first, and up on the first wraps to the last. The
        // list scrolls to the target first so that row is composed before it takes focus.
        if (if (isDown) index == suggestions.size - 1 else index == 0) {
            // Example: with 5 rows, Down on index 4 targets 0 and Up on index 0 targets 4.
            coroutineScope.launch {
                val target = if (isDown) 0 else suggestions.size - 1
                listState.scrollToItem(target)
                itemFocusRequesters[target].requestFocus()
            }
            return true
        }
        // Moves inside the list are not consumed, so the default focus search moves to the
        // neighbouring row.
        return false
    }
}
