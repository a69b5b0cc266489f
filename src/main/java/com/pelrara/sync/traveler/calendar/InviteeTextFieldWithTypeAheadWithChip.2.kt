package com.pelrara.sync.traveler.calendar

import android.content.res.Resources
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.material3.InputChip
import androidx.compose.material3.InputChipDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.isSpecified
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.isShiftPressed
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.onClick
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.TextUnitType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.viewmodel.compose.viewModel
import com.pelrara.sync.client.Contact
import com.pelrara.sync.traveler.R
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import resources.Res
import resources.attendeeAvailabilityIssue
import resources.busyAttendee
import resources.dismissChipDetails
import resources.showChipDetails
import resources.unresolvedAttendee
import strings.resolveString

object InviteeTextFieldWithTypeAheadWithChip {

    @Composable
    fun AvatarWithVisibilityOffIcon(tag: String = "visibilityOff avatarImage") {
        val description = stringResource(R.string.visibility_off_avatar)
        Box(
            modifier = Modifier
                .padding(vertical = 4.dp)
                .size(34.dp)
                .clip(CircleShape)
                .background(MaterialTheme.colorScheme.y())
                .border(2.dp, MaterialTheme.colorScheme.B(), CircleShape)
                .semantics(mergeDescendants = true) {
                    testTag = tag
                    contentDescription = description
                },
            contentAlignment = Alignment.Center,
        ) {
            // The description comes from the merged parent, so the icon has none of its own.
            Icon(
                imageVector = Icons.Filled.VisibilityOff,
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                tint = MaterialTheme.colorScheme.r(),
            )
        }
    }

    @Composable
    fun ChipDetailedPopup(
        data: InviteeChip,
        viewModel: AttendeeDetailsViewModel = viewModel(),
        fetchAvailability: Boolean,
        announceAvailability: Boolean,
        onDismiss: () -> Unit = {},
    ) {
        val popupFocusRequester = remember { FocusRequester() }
        // Focuses the popup as it appears, so Escape and Back reach its key handler.
        LaunchedEffect(Unit) {
            popupFocusRequester.requestFocus()
        }
        val chipStatus = viewModel.statusFor(data.name, "", emptyList())
        Surface(
            modifier = Modifier
                .padding(top = 5.dp, bottom = 5.dp)
                .wrapContentHeight()
                .widthIn(min = 100.dp)
                .semantics(mergeDescendants = true) {
                    testTag = "chipDetailsView_" + data.name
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
            color = MaterialTheme.colorScheme.V(),
            shadowElevation = 20.dp,
        ) {
            Column {
                Text(text = data.name)
                Text(text = data.address)
                // The note needs availability fetched, announced and enabled. Busy takes
                // precedence over unresolved.
                if (fetchAvailability && announceAvailability && viewModel.isAvailabilityEnabled()) {
                    val message = if (chipStatus.isBusy) {
                        resolveString(Res.string.busyAttendee)
                    } else if (chipStatus.isUnresolved) {
                        resolveString(Res.string.unresolvedAttendee)
                    } else {
                        null
                    }
                    if (message != null) {
                        Text(text = "* $message", fontSize = 12.sp)
                    }
                }
            }
        }
    }

    @OptIn(ExperimentalLayoutApi::class)
    @Composable
    fun Content(
        typeAheadFieldStateFlow: StateFlow<String>,
        onValueChange: (String) -> Unit,
        labelId: Int,
        scrollState: ScrollState,
        topAppBarMeasuredHeight: MutableState<Int>,
        chipList: List<InviteeChip> = emptyList(),
        offset: Offset,
        hasAvailabilityData: MutableState<Boolean>,
        isAvailabilityRequested: Boolean,
        typeAheadViewModel: TypeAheadViewModel = viewModel(),
        attendeeDetailsViewModel: AttendeeDetailsViewModel = viewModel(),
    ) {
        val isAnyTypeAheadItemFocused = remember { mutableStateOf(false) }
        // Saved across recreation, so the field can regain focus afterwards.
        val focused = rememberSaveable { mutableStateOf(false) }
        var textFieldValue by remember { mutableStateOf(TextFieldValue()) }
        val density = LocalDensity.current
        val scrollToPosition = remember { mutableFloatStateOf(0f) }
        var fieldSize by remember { mutableStateOf(DpSize.Zero) }
        // Set when the lifecycle owner is destroyed, so the state restored afterwards can refocus the field.
        var isRecreated by rememberSaveable { mutableStateOf(false) }
        var typedValue by rememberSaveable { mutableStateOf("") }
        val typeAheadFieldState by typeAheadFieldStateFlow.collectAsState("")
        // Chips are rebuilt from the flow value, the typed text and the given list on every
        // recomposition.
        val chips = TypeAheadViewModel.mergeChips(typeAheadFieldState, typedValue, chipList)
        var chipDetailsVisible by rememberSaveable { mutableStateOf(false) }
        var fieldBounds by remember { mutableStateOf<Rect?>(null) }
        val textFieldFocusRequester = remember { FocusRequester() }

        // Runs on each new offset. The first run after a restore only refocuses the field. Later
        // runs close the chip details when the offset falls outside the field. While the bounds
        // are still unknown (null), nothing is closed.
        LaunchedEffect(offset) {
            if (isRecreated) {
                isRecreated = false
                if (focused.value) {
                    textFieldFocusRequester.requestFocus()
                }
            } else if (offset.isSpecified && fieldBounds?.contains(offset) == false) {
                chipDetailsVisible = false
            }
        }

        // 15 while the field is empty and unfocused, otherwise 12. The label and the typed text
        // both use this size.
        val fontSize by animateFloatAsState(
            targetValue = if (!focused.value && chips.isEmpty()) 15f else 12f,
            animationSpec = tween(durationMillis = 250, easing = FastOutSlowInEasing),
            label = "fontSize",
        )

        LaunchedEffect(typeAheadFieldState) {
            updateIfChanged(typeAheadFieldState, typedValue) { textFieldValue = it }
        }

        val lifecycleOwner = LocalLifecycleOwner.current
        // Observes the owner only while this composable is present. The observer is removed on
        // dispose.
        DisposableEffect(Unit) {
            val observer = LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY) {
                    // Read by the offset effect to refocus the field once after restore.
                    isRecreated = true
                }
            }
            lifecycleOwner.lifecycle.addObserver(observer)
            onDispose {
                lifecycleOwner.lifecycle.removeObserver(observer)
            }
        }

        Box(
            modifier = Modifier.onGloballyPositioned {
                // The offset is checked against these window bounds, so it must be in window
                // coordinates.
                fieldBounds = it.boundsInWindow()
                fieldSize = DpSize(
                    with(density) { it.size.width.toDp() },
                    with(density) { it.size.height.toDp() },
                )
            }
        ) {
            Column {
                // The label appears only once the field is focused or holds chips.
                if (focused.value || chips.isNotEmpty()) {
                    Text(
                        text = stringResource(labelId),
                        modifier = Modifier.padding(top = 4.dp),
                        fontSize = TextUnit(fontSize, TextUnitType.Sp),
                    )
                }
                Column {
                    val rowDensity = LocalDensity.current
                    FlowRow(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(
                                top = if (chips.isEmpty() && !focused.value) 4.dp else 0.dp,
                                bottom = if (chips.isNotEmpty()) {
                                    6.dp
                                } else if (focused.value) {
                                    10.dp
                                } else {
                                    4.dp
                                },
                            ),
                        horizontalArrangement = Arrangement.spacedBy(6.dp),
                    ) {
                        chips.forEach { chip ->
                            InputChipView(
                                data = chip,
                                viewModel = attendeeDetailsViewModel,
                                fetchAvailability = isAvailabilityRequested,
                                announceAvailability = hasAvailabilityData.value,
                                onClick = {
                                    typeAheadViewModel.selectChip(chip)
                                    chipDetailsVisible = true
                                },
                                onRemove = {
                                    onValueChange(TypeAheadViewModel.joinChips(chips - chip))
                                },
                            )
                        }
                        BasicTextField(
                            value = textFieldValue,
                            onValueChange = { value ->
                                textFieldValue = value
                                typedValue = value.text
                                val joinedChips = TypeAheadViewModel.joinChips(chips)
                                onValueChange(if (joinedChips.isNotEmpty()) "$joinedChips,${value.text}" else value.text)
                            },
                            modifier = Modifier
                                .focusRequester(textFieldFocusRequester)
                                .onFocusChanged { focused.value = it.isFocused }
                                .onGloballyPositioned { scrollToPosition.floatValue = it.positionInRoot().y },
                            textStyle = TextStyle(fontSize = with(rowDensity) { fontSize.dp.toSp() }),
                        )
                    }
                    TypeAhead(
                        textFieldFocusRequester = textFieldFocusRequester,
                        isAnyTypeAheadItemFocused = isAnyTypeAheadItemFocused,
                        onSelection = { contact ->
                            isAnyTypeAheadItemFocused.value = false
                            typedValue = ""
                            textFieldFocusRequester.requestFocus()
                            val joinedChips = TypeAheadViewModel.joinChips(chips)
                            val prefix = if (joinedChips.isNotEmpty()) "$joinedChips," else joinedChips
                            onValueChange(
                                TypeAheadViewModel.insertContact(TextFieldValue(prefix + textFieldValue.text), contact)
                                    .trim()
                            )
                        },
                        focused = focused,
                        scrollToPosition = scrollToPosition,
                        scrollState = scrollState,
                        topAppBarMeasuredHeight = topAppBarMeasuredHeight,
                        offset = offset,
                    )
                    // The summary line needs availability data, the feature enabled, and
                    // availability requested.
                    if (hasAvailabilityData.value && attendeeDetailsViewModel.isAvailabilityEnabled() && isAvailabilityRequested) {
                        var availabilityStatus by remember {
                            mutableStateOf(AttendeeDetailsViewModel.ChipStatus(false, false))
                        }
                        // Recomputed whenever the availability version or the chip list changes.
                        LaunchedEffect(attendeeDetailsViewModel.availabilityVersion(), chips) {
                            availabilityStatus = AttendeeDetailsViewModel.ChipStatus(
                                chips.any { chipStatusOf(attendeeDetailsViewModel, it).isBusy },
                                chips.any { chipStatusOf(attendeeDetailsViewModel, it).isUnresolved },
                            )
                        }
                        // Busy wins over unresolved when chips differ. Unresolved is shown only
                        // when no chip is busy.
                        val message = if (availabilityStatus.isUnresolved && !availabilityStatus.isBusy) {
                            resolveString(Res.string.unresolvedAttendee)
                        } else if (availabilityStatus.isBusy) {
                            resolveString(Res.string.busyAttendee)
                        } else {
                            null
                        }
                        if (message != null) {
                            Text(
                                text = "* $message",
                                modifier = Modifier
                                    .padding(top = 16.dp)
                                    .align(Alignment.Start),
                                fontSize = 12.sp,
                                style = TextStyle(),
                            )
                        }
                    }
                }
                // Back clears open suggestions before leaving the screen.
                BackHandler(enabled = typeAheadViewModel.suggestions().isNotEmpty()) {
                    typeAheadViewModel.clearSuggestions()
                }
            }

            // Dimmed layer over the field that closes the chip details when tapped.
            if (chipDetailsVisible) {
                // Covers exactly the measured field size.
                Box(
                    modifier = Modifier
                        .size(fieldSize)
                        .background(MaterialTheme.colorScheme.a().copy(alpha = 0.8f))
                        .clickable { chipDetailsVisible = false }
                        .semantics {
                            contentDescription = resolveString(Res.string.dismissChipDetails)
                        }
                )
            }
            AnimatedVisibility(
                visible = chipDetailsVisible,
                modifier = Modifier.align(Alignment.Center),
                enter = scaleIn(tween(durationMillis = 300)),
                exit = scaleOut(tween(durationMillis = 300)),
            ) {
                // Nothing is shown when no chip is selected.
                typeAheadViewModel.selectedChip()?.let { chip ->
                    ChipDetailedPopup(
                        data = chip,
                        fetchAvailability = isAvailabilityRequested,
                        announceAvailability = hasAvailabilityData.value,
                        onDismiss = { chipDetailsVisible = false },
                    )
                }
            }
            // Composed after the suggestion handler, so it takes Back first while the chip details
            // are shown.
            BackHandler(enabled = chipDetailsVisible) {
                if (chipDetailsVisible) {
                    chipDetailsVisible = false
                }
            }
        }
    }

    fun runIfChipsChanged(
        chipList: List<InviteeChip>,
        typeAheadFieldValue: String,
        textFieldValue: String,
        action: () -> Unit,
    ) {
        // Acts only when the field value holds a comma; with none it never runs. Text before the
        // last comma must equal the joined chips, and text after it must equal the typed text. For
        // "a,b,c" the chips part is "a,b" and the typed part is "c". A trailing comma always
        // triggers the action.
        if (typeAheadFieldValue.contains(',')) {
            val joinedChips = TypeAheadViewModel.joinChips(chipList)
            val chipsPart = typeAheadFieldValue.substringBeforeLast(",")
            val typedPart = typeAheadFieldValue.substringAfterLast(",")
            if (joinedChips != chipsPart || typedPart != textFieldValue || typeAheadFieldValue.endsWith(",")) {
                action()
            }
        }
    }

    @Composable
    fun InputChipView(
        data: InviteeChip,
        viewModel: AttendeeDetailsViewModel = viewModel(),
        fetchAvailability: Boolean,
        announceAvailability: Boolean,
        onClick: () -> Unit = {},
        onRemove: () -> Unit = {},
    ) {
        // Stays not busy and not unresolved unless availability is fetched.
        var chipStatus by remember { mutableStateOf(AttendeeDetailsViewModel.ChipStatus(false, false)) }
        if (fetchAvailability) {
            LaunchedEffect(viewModel.availabilityVersion()) {
                chipStatus = chipStatusOf(viewModel, data)
            }
        }
        // Empty when there is no issue, and set as the description only while availability is
        // announced.
        val statusDescription = if (!chipStatus.isUnresolved && !chipStatus.isBusy) {
            ""
        } else {
            resolveString(Res.string.attendeeAvailabilityIssue)
        }
        InputChip(
            selected = true,
            onClick = onClick,
            label = {
                Text(text = data.name)
            },
            modifier = Modifier.semantics(mergeDescendants = true) {
                if (announceAvailability && viewModel.isAvailabilityEnabled()) {
                    contentDescription = statusDescription
                }
                testTag = data.name
                role = Role.Button
                onClick(label = resolveString(Res.string.showChipDetails)) { true }
            },
            avatar = {
                if (fetchAvailability && announceAvailability && viewModel.isAvailabilityEnabled() &&
                    (chipStatus.isBusy || chipStatus.isUnresolved)
                ) {
                    AvatarWithVisibilityOffIcon()
                }
            },
            trailingIcon = {
                Icon(
                    imageVector = Icons.Filled.Close,
                    contentDescription = null,
                    modifier = Modifier.clickable(onClick = onRemove),
                )
            },
            colors = InputChipDefaults.inputChipColors(
                selectedContainerColor = Color.Transparent,
                selectedLabelColor = MaterialTheme.colorScheme.I(),
            ),
            border = BorderStroke(1.dp, MaterialTheme.colorScheme.T()),
        )
    }

    @Composable
    fun TypeAhead(
        textFieldFocusRequester: FocusRequester,
        isAnyTypeAheadItemFocused: MutableState<Boolean>,
        onSelection: (Contact) -> Unit,
        focused: MutableState<Boolean>,
        scrollToPosition: MutableState<Float>,
        scrollState: ScrollState,
        topAppBarMeasuredHeight: MutableState<Int>,
        typeAheadViewModel: TypeAheadViewModel = viewModel(),
        offset: Offset,
    ) {
        val coroutineScope = rememberCoroutineScope()
        // 64 dp converted to pixels with the system density. At density 2.75 this is 176 px. A
        // measured bar shorter than this counts as collapsed.
        val minTopAppBarHeight = (64 * Resources.getSystem().displayMetrics.density).roundToInt()
        val itemPadding = with(LocalDensity.current) { 12.dp.toPx() }
        val itemHeight = with(LocalDensity.current) { 72.dp.toPx() }
        val isTopAppBarCollapsed = topAppBarMeasuredHeight.value < minTopAppBarHeight
        val suggestions = typeAheadViewModel.suggestions()
        // One focus requester per suggestion, rebuilt whenever the list changes.
        val itemFocusRequesters = remember(suggestions) {
            typeAheadViewModel.suggestions().map { FocusRequester() }
        }
        val listState = rememberLazyListState()
        // Any specified offset, such as a tap, clears the suggestions.
        LaunchedEffect(offset) {
            if (offset.isSpecified) {
                typeAheadViewModel.clearSuggestions()
            }
        }
        // The list shows only while there are suggestions and the field has focus.
        AnimatedVisibility(visible = typeAheadViewModel.suggestions().isNotEmpty() && focused.value) {
            LaunchedEffect(Unit) {
                if (isTopAppBarCollapsed) {
                    // Scrolls to the field's root y plus 12 dp minus 72 dp, in pixels. At density
                    // 2 with y = 800 the target is 800 + 24 - 144 = 680. This runs each time the
                    // list becomes visible, and only while the top app bar is collapsed.
                    scrollState.animateScrollTo((scrollToPosition.value + itemPadding - itemHeight).roundToInt())
                }
            }
            LazyColumn(
                state = listState,
                modifier = Modifier.fillMaxWidth(),
            ) {
                itemsIndexed(typeAheadViewModel.suggestions()) { index, contact ->
                    Text(
                        text = contact.toString(),
                        modifier = Modifier
                            .fillMaxWidth()
                            .focusRequester(itemFocusRequesters[index])
                            .onFocusChanged { isAnyTypeAheadItemFocused.value = it.isFocused }
                            .onKeyEvent { event ->
                                handleTypeAheadKeyEvent(
                                    event,
                                    index,
                                    contact,
                                    isAnyTypeAheadItemFocused.value,
                                    typeAheadViewModel,
                                    listState,
                                    itemFocusRequesters,
                                    coroutineScope,
                                    onSelection,
                                    textFieldFocusRequester,
                                )
                            }
                            .clickable { onSelection(contact) },
                    )
                }
            }
        }
    }

    /**
     * Busy is checked by address only when availability exists. Unresolved is checked by name only
     * when it does not. So both flags are never true together.
     */
    private fun chipStatusOf(
        viewModel: AttendeeDetailsViewModel,
        data: InviteeChip,
    ): AttendeeDetailsViewModel.ChipStatus {
        val hasAvailability = viewModel.hasAvailability(data.address)
        return AttendeeDetailsViewModel.ChipStatus(
            if (hasAvailability) viewModel.isBusy(data.address) else false,
            if (!hasAvailability) viewModel.isUnresolved(data.name) else false,
        )
    }

    /**
     * Skips empty text and text equal to what the user typed. An echo of the user's own typing
     * then never replaces the value the field already holds.
     */
    private fun updateIfChanged(text: String, typedValue: String, onChange: (TextFieldValue) -> Unit) {
        if (text.isEmpty()) {
            return
        }
        if (text == typedValue) {
            return
        }
        onChange(TypeAheadViewModel.toTextFieldValue(text))
    }

    // Keyboard navigation inside the suggestion list.
    private fun handleTypeAheadKeyEvent(
        event: KeyEvent,
        index: Int,
        contact: Contact,
        isItemFocused: Boolean,
        typeAheadViewModel: TypeAheadViewModel,
        listState: LazyListState,
        itemFocusRequesters: List<FocusRequester>,
        coroutineScope: CoroutineScope,
        onSelection: (Contact) -> Unit,
        textFieldFocusRequester: FocusRequester,
    ): Boolean {
        // Only key-down events on a focused row are handled; everything else passes through.
        if (event.type == KeyEventType.KeyDown && isItemFocused) {
            val key = event.key
            if (key != Key.Escape && key != Key.Back) {
                if (key == Key.Enter) {
                    onSelection(contact)
                    return true
                }
                // Shift+Tab returns to the field and clears suggestions. Plain Tab is consumed so
                // focus stays on the row.
                if (key == Key.Tab) {
                    if (event.isShiftPressed) {
                        dismissTypeAhead(typeAheadViewModel, textFieldFocusRequester)
                    }
                    return true
                }
                if (key != Key.DirectionDown && key != Key.DirectionUp) {
                    return false
                }
                val isDown = event.key == Key.DirectionDown
                // Down on the last row wraps to the first, and up on the first wraps to the last.
                // The list scrolls to the target first so that row is composed before it takes
                // focus. Other arrow presses return false and are left to default focus handling.
                if (if (isDown) index == typeAheadViewModel.suggestions().size - 1 else index == 0) {
                    coroutineScope.launch {
                        val target = if (isDown) 0 else typeAheadViewModel.suggestions().size - 1
                        listState.scrollToItem(target)
                        itemFocusRequesters[target].requestFocus()
                    }
                    return true
                }
                return false
            }
            // Escape and Back clear suggestions and refocus the field.
            dismissTypeAhead(typeAheadViewModel, textFieldFocusRequester)
            return true
        }
        return false
    }

    private fun dismissTypeAhead(typeAheadViewModel: TypeAheadViewModel, textFieldFocusRequester: FocusRequester) {
        typeAheadViewModel.clearSuggestions()
        textFieldFocusRequester.requestFocus()
    }
}
