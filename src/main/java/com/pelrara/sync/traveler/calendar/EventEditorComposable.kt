/*
 * Builds the Compose screen that creates or edits a calendar event, with every section reading and
 * writing one EventEditorViewModel. Each section's default parameter fetches that view model with
 * the current context cast to ViewModelStoreOwner, so sections called without one share the
 * instance scoped to the hosting activity, while Content passes its own explicitly. Content lays
 * the sections out in a scrolling column under a top bar whose close button leads to a discard
 * confirmation and whose check button starts saving. Saving runs as a chain of optional steps: a
 * too-many-attendees confirmation, the recurring-scope choice, a notice comment, and
 * external-recipient verification in another activity, ending in viewModel.save.
 */
package com.pelrara.sync.traveler.calendar

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberTopAppBarState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import androidx.compose.ui.text.font.FontWeight
import app.calendar.Spinner
import com.pelrara.sync.client.CalendarEvent
import java.util.Calendar
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextDecoration
import com.pelrara.sync.traveler.R
import com.pelrara.sync.traveler.ResourceOwner
import com.pelrara.sync.traveler.TravelerResourceIds
import com.pelrara.sync.traveler.mail.MailUtilities
import app.freebusy.CalendarComposableTheme
import dialogs.ConfirmationDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Build
import android.widget.Toast
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.paddingFromBaseline
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import com.pelrara.sync.client.CalendarStoreNext
import com.pelrara.sync.traveler.LayoutIds
import com.pelrara.sync.traveler.android.common.FeatureFlags
import android.app.Activity
import android.content.Intent
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.TextButton
import app.prefs.EncryptedSharedPreferences
import app.textinput.TextInputDialog
import com.pelrara.android.common.StringRes
import com.pelrara.sync.client.Recipient
import com.pelrara.sync.notes.common.LoggableApplication
import com.pelrara.sync.traveler.ExternalRecipientVerificationActivity

/**
 * Groups the editor's composables and the private save-routing helpers in one object, so callers
 * reach them as EventEditorComposable.Content, EventEditorComposable.Alarm and so on.
 */
object EventEditorComposable {

    /**
     * Shows a label chosen by alternateLabel above the user's address. An empty
     * currentUserEmailAddress is replaced by the address MailUtilities reports for the current
     * user, so Content's default argument still shows an address.
     */
    @Composable
    fun Title(
        currentUserEmailAddress: String,
        alternateLabel: Boolean
    ) {
        Column {
            val labelTextId = if (alternateLabel) {
                ResourceOwner.alternateTitleLabel
            } else {
                ResourceOwner.defaultTitleLabel
            }
            Text(
                text = stringResource(labelTextId),
                style = MaterialTheme.typography.titleLarge
            )
            Text(
                text = currentUserEmailAddress.ifEmpty { MailUtilities.getFromAddressForCurrentUser() },
                overflow = TextOverflow.Ellipsis,
                style = MaterialTheme.typography.titleSmall
            )
        }
    }

    /**
     * Shows the optional and FYI attendee fields, or, until they are wanted, a single tappable
     * label that reveals them. The expanded flag is saveable and nothing sets it back to false, so
     * once the fields are open they stay open for the life of the screen, surviving recreation;
     * with either list already filled they start open.
     */
    @Composable
    fun OptionalFYI(
        scrollState: ScrollState,
        topAppBarMeasuredHeight: MutableState<Int>,
        viewModel: EventEditorViewModel = viewModel(LocalContext.current as ViewModelStoreOwner)
    ) {
        // Expanded when either attendee list already has content
        var checked by rememberSaveable {
            mutableStateOf(
                viewModel.optionalAttendees.value.isNotEmpty() || viewModel.fyiAttendees.value.isNotEmpty()
            )
        }
        if (checked) {
            val optionalHintId = ResourceOwner.optionalAttendeesHint
            // Both fields get the same scroll state, measured top-bar height, touch position and
            // one-element list holding the current user's address as the required field in
            // showRequired. Each has its own remembered flag, true for this field and false for
            // the FYI field below.
            InviteeTextFieldWithTypeAheadWithChip.Content(
                viewModel.optionalAttendees,
                { viewModel.setOptionalAttendees(it) },
                optionalHintId,
                scrollState,
                topAppBarMeasuredHeight,
                listOf(MailUtilities.getFromAddressForCurrentUser()),
                viewModel.touchPositionState.value,
                remember {
                    mutableStateOf(value = true)
                },
                viewModel.isSuggestedTimesAllowed()
            )
            HorizontalDivider(color = Color.Gray)
            InviteeTextFieldWithTypeAheadWithChip.Content(
                viewModel.fyiAttendees,
                { viewModel.setFyiAttendees(it) },
                ResourceOwner.fyiAttendeesHint,
                scrollState,
                topAppBarMeasuredHeight,
                listOf(MailUtilities.getFromAddressForCurrentUser()),
                viewModel.touchPositionState.value,
                remember {
                    mutableStateOf(value = false)
                },
                viewModel.isSuggestedTimesAllowed()
            )
        } else {
            val addLabelId = ResourceOwner.addOptionalFyiLabel
            // Tapping anywhere across the padded row sets checked, which recomposes this branch
            // into the two attendee fields.
            Box(
                modifier = Modifier.fillMaxWidth().padding(
                    start = 0.dp,
                    top = 16.dp,
                    end = 16.dp,
                    bottom = 16.dp
                ).clickable(
                    onClick = {
                        checked = true
                    }
                )
            ) {
                Text(
                    text = stringResource(addLabelId),
                    style = MaterialTheme.typography.bodyLarge
                )
            }
        }
        // The closing divider is drawn in both states, so the section keeps one bottom rule
        // whether collapsed or open.
        HorizontalDivider(color = Color.Gray)
    }

    /**
     * Confirmation asked before saving when attendee groups stay unexpanded. Its message is
     * formatted with 500 as its argument, and onResult gets the user's choice unchanged, true to
     * go on with the save.
     */
    @Composable
    fun TooManyAttendeesDialog(
        onResult: (Boolean) -> Unit = {}
    ) {
        val message = stringResource(ResourceOwner.tooManyAttendeesMessage, 500)
        val confirmText = stringResource(ResourceOwner.confirmLabel)
        val dismissText = stringResource(ResourceOwner.dismissLabel)
        val title = stringResource(ResourceOwner.tooManyAttendeesTitle)
        ConfirmationDialog(
            title,
            message,
            confirmText,
            dismissText,
            { onResult(it) }
        )
    }

    /**
     * Hosts the editor: one scaffold with the snackbar host that save is given, a pinned top bar,
     * and the sections in fixed order inside a vertical scroll. Which sections appear depends on
     * the event type and on isSuggestedTimesAllowed, both read from the view model on every
     * recomposition, so changing the type in EventTypeSection adds or removes fields at once.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    fun Content(
        navController: NavHostController = rememberNavController(),
        currentUserEmailAddress: String = "",
        viewModel: EventEditorViewModel = viewModel(LocalContext.current as ViewModelStoreOwner)
    ) {
        // Remembered so the same host survives recomposition; Actions passes it into
        // viewModel.save.
        val snackbarHostState = remember {
            SnackbarHostState()
        }
        // The pinned behaviour keeps the bar in place and only changes its container colour when
        // content scrolls under it, driven by the nested-scroll connection set on the Scaffold.
        val scrollBehavior = TopAppBarDefaults.pinnedScrollBehavior(rememberTopAppBarState())
        // Written by the top bar's layout callback and read by the invitee fields, which receive
        // it as MutableState<Int>; it holds 0 until the bar is first measured.
        val topAppBarMeasuredHeight = remember {
            mutableIntStateOf(0)
        }
        // Height of the blank space appended after the last section, so the lower fields can
        // scroll further up than the end of the column would otherwise allow.
        val suggestionsHeight = 350.dp
        // Pixels per dp, used below to turn the bar's measured height into dp.
        val density = LocalDensity.current.density
        CalendarComposableTheme {
            Scaffold(
                modifier = Modifier.nestedScroll(scrollBehavior.nestedScrollConnection),
                snackbarHost = {
                    SnackbarHost(hostState = snackbarHostState)
                },
                topBar = {
                    TopAppBar(
                        title = {},
                        modifier = Modifier.onGloballyPositioned {
                            // Converts pixels to dp by dividing by the density and truncating: a
                            // 168 px bar at density 3.0 stores 56, and at 2.75 it stores 61 (61.09
                            // truncated).
                            topAppBarMeasuredHeight.intValue = (it.size.height / density).toInt()
                        },
                        navigationIcon = { Navigation(viewModel) },
                        actions = { Actions(snackbarHostState, viewModel) },
                        // Scrolled content keeps the bar in surface, the colour its icons (onSurface) are drawn on
                        colors = TopAppBarDefaults.topAppBarColors(scrolledContainerColor = MaterialTheme.colorScheme.surface),
                        scrollBehavior = scrollBehavior
                    )
                }
            ) { innerPadding ->
                val scrollState = rememberScrollState()
                Column(
                    modifier = Modifier.padding(innerPadding).verticalScroll(scrollState)
                ) {
                    Title(
                        currentUserEmailAddress = currentUserEmailAddress,
                        alternateLabel = true
                    )
                    EventTypeSection(viewModel)
                    Subject(viewModel)
                    Location(viewModel)
                    StartsAndEnds(viewModel)
                    // The tappable time summary appears only when suggested times are allowed, and
                    // a tap navigates to the find-free-time route.
                    if (viewModel.isSuggestedTimesAllowed()) {
                        SelectedTime(viewModel) { navController.navigate(NavigationTarget.FindFreeTimeTarget.INSTANCE.route) }
                    }
                    // Anniversaries repeat yearly by themselves (EventEditorHelper), so, as in the classic editor, they show no recurrence
                    if (viewModel.eventTypeState.value != CalendarEvent.EventType.Anniversary) {
                        RecurrenceComposable.Content(viewModel)
                    }
                    Alarm(viewModel)
                    // Only meetings have attendees (the helper reads and saves them for meetings alone)
                    if (viewModel.eventTypeState.value == CalendarEvent.EventType.Meeting) {
                        // The attendee fields take the column's scroll state, which is why they
                        // are created inside this lambda after rememberScrollState.
                        showRequired(scrollState, topAppBarMeasuredHeight, viewModel)
                        OptionalFYI(
                            scrollState = scrollState,
                            topAppBarMeasuredHeight = topAppBarMeasuredHeight,
                            viewModel = viewModel
                        )
                    }
                    OnlineMeeting(viewModel)
                    Category(viewModel)
                    Availability(viewModel)
                    showPrivate(viewModel)
                    showDescription(viewModel)
                    Spacer(
                        modifier = Modifier.height(suggestionsHeight)
                    )
                }
                // System back pops the navigation stack directly, without the discard confirmation
                // that the close button in Navigation shows.
                BackHandler {
                    navController.popBackStack()
                }
            }
        }
    }

    /** The top bar's close button; it asks to discard the changes, and a confirmed discard closes the editor unsaved. */
    @Composable
    fun Navigation(viewModel: EventEditorViewModel = viewModel(LocalContext.current as ViewModelStoreOwner)) {
        // Plain remember, unlike the saveable flags in Actions, so an open discard dialog is not
        // restored after the activity is recreated.
        var dismissFlag by remember { mutableStateOf(false) }
        IconButton(onClick = { dismissFlag = true }) {
            Icon(imageVector = Icons.Filled.Close, contentDescription = stringResource(ResourceOwner.editorIconDescription))
        }
        if (dismissFlag) {
            ConfirmationDialog(
                stringResource(TravelerResourceIds.dismissDialogTitle),
                stringResource(TravelerResourceIds.dismissDialogMessage),
                stringResource(StringRes.discard),
                stringResource(android.R.string.cancel),
            ) { confirmed ->
                if (confirmed) viewModel.enableCancelAction()
                // Reset on either answer, so cancelling just closes the dialog and the editor
                // stays open.
                dismissFlag = false
            }
        }
    }

    /** The event's type, from the event_types names (indexed as EventType); an edited event keeps its type. */
    @Composable
    fun EventTypeSection(viewModel: EventEditorViewModel = viewModel(LocalContext.current as ViewModelStoreOwner)) {
        // The array order must match EventType.index: the current type's index picks the shown
        // name, and a picked name is turned back into a type through its position. Duplicate names
        // would map to the first one; for example, picking the name at position 2 calls
        // EventType.indexOf(2).
        val names = LocalContext.current.resources.getStringArray(LayoutIds.eventTypes).toList()
        // hideIcon is true whenever isNewEventState is false, so the spinner's icon is hidden
        // while editing an existing event.
        Spinner.singleSelection(names, names[viewModel.eventTypeState.value.index], { _, item ->
            viewModel.setEventType(CalendarEvent.EventType.indexOf(names.indexOf(item)))
        }, true, MaterialTheme.colorScheme.onSurfaceVariant, FontWeight.Normal,
            stringResource(TravelerResourceIds.eventTypeDialogTitle), hideIcon = !viewModel.isNewEventState.value)
        HorizontalDivider(color = Color.Gray)
    }

    /** The required attendees, with directory type-ahead. */
    @Composable
    fun showRequired(
        scrollState: ScrollState,
        topAppBarMeasuredHeight: MutableState<Int>,
        viewModel: EventEditorViewModel = viewModel(LocalContext.current as ViewModelStoreOwner)
    ) {
        // The same invitee field as the optional and FYI ones, bound to requiredState and
        // setRequiredAttendees; its remembered flag is true, like the optional field's.
        InviteeTextFieldWithTypeAheadWithChip.Content(
            viewModel.requiredState,
            { viewModel.setRequiredAttendees(it) },
            TravelerResourceIds.requiredHint,
            scrollState,
            topAppBarMeasuredHeight,
            listOf(MailUtilities.getFromAddressForCurrentUser()),
            viewModel.touchPositionState.value,
            remember { mutableStateOf(value = true) },
            viewModel.isSuggestedTimesAllowed()
        )
        HorizontalDivider(color = Color.LightGray)
    }

    /** With online meetings synced, a dropdown of the user's meetings; otherwise the event's meeting, read-only. */
    @Composable
    fun OnlineMeeting(viewModel: EventEditorViewModel = viewModel(LocalContext.current as ViewModelStoreOwner)) {
        if (CalendarStoreNext.syncOnlineMeetingsEnabled()) {
            OnlineMeetingWithSpinner(viewModel)
        } else {
            OnlineMeetingReadOnly(viewModel)
        }
    }

    /**
     * Builds a label list whose position 0 is the none entry and whose position i is options[i -
     * 1]; meetings with blank names show the unnamed label.
     */
    @Composable
    private fun OnlineMeetingWithSpinner(viewModel: EventEditorViewModel) {
        // A var because a selected meeting missing from the offered list is prepended to it below.
        var options = viewModel.onlineMeetingsState.value
        val selectedInfo = viewModel.onlineMeetingState.value
        val noneLabel = stringResource(TravelerResourceIds.onlineMeetingNone)
        val emptyLabel = stringResource(TravelerResourceIds.onlineMeetingUnnamed)
        // Keep the current meeting selectable even if it is not among the offered ones
        if (selectedInfo != null && !options.contains(selectedInfo)) {
            // Example: offered [A, B] with C selected gives options [C, A, B] and labels [none, C,
            // A, B], so C stays shown as the current choice.
            options = listOf(selectedInfo) + options
        }
        val labels = listOf(noneLabel) + options.map { if (it.name.isNullOrBlank()) emptyLabel else it.name }
        val selectedName = selectedInfo?.let { if (it.name.isNullOrBlank()) emptyLabel else it.name } ?: noneLabel
        val caption = stringResource(TravelerResourceIds.onlineMeetingLabel)
        val url = selectedInfo?.url?.takeIf { it.isNotEmpty() }
        // Picking index 0 gives getOrNull(-1), which is null and clears the meeting; index 2 in
        // the example above gives options[1], meeting A. The content description joins the
        // caption, the selected name and, when present, the URL.
        Column(Modifier.fillMaxWidth()) {
            // The first entry stands for "no online meeting"
            Spinner.singleSelection(labels, selectedName, { index, _ -> viewModel.onlineMeetingState.value = options.getOrNull(index - 1) },
                true, MaterialTheme.colorScheme.onSurfaceVariant, FontWeight.Normal, caption,
                contentDescription = caption + ", " + selectedName + (url?.let { ", $it" } ?: ""))
            // The URL line appears only for a non-empty URL, and tapping it copies the URL rather
            // than opening it.
            if (url != null) {
                val context = LocalContext.current
                val copied = stringResource(TravelerResourceIds.urlCopied)
                Text(
                    url,
                    Modifier.padding(start = 16.dp, top = 0.dp, end = 16.dp, bottom = 8.dp)
                        .clickable { copyUrlToClipboard(context, url, copied) }
                        .testTag("online_meeting_url"),
                    color = MaterialTheme.colorScheme.primary,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
        }
    }

    /**
     * Puts the URL on the clipboard as plain text labelled "URL"; the label parameter is the toast
     * text, not the clip's label.
     */
    private fun copyUrlToClipboard(context: Context, url: String, label: String) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("URL", url))
        // From API 33 the system shows its own clipboard confirmation
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            Toast.makeText(context, label, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Read-only form used when online-meeting sync is off, showing the header, the name and the
     * URL in one focusable column.
     */
    @Composable
    private fun OnlineMeetingReadOnly(viewModel: EventEditorViewModel) {
        // Returns early when the event has no online meeting, so nothing is drawn for it.
        val onlineMeeting = viewModel.onlineMeetingState.value ?: return
        val meetingTitle = stringResource(R.string.EventEditorHeaderOnlineMeeting)
        // A blank meeting name falls back to the default one.
        val meetingName = onlineMeeting.name?.takeUnless { it.isBlank() } ?: stringResource(R.string.EventEditorOnlineMeetingDefaultName)
        val description = meetingTitle + ", " + meetingName + ", " + onlineMeeting.url
        // The three texts read as one announcement of title, name and URL.
        Column(
            modifier = Modifier.fillMaxWidth().focusable().clearAndSetSemantics { contentDescription = description }
        ) {
            Text(
                meetingTitle,
                modifier = Modifier.paddingFromBaseline(bottom = 5.dp).padding(top = 3.dp, bottom = 9.dp),
                style = MaterialTheme.typography.bodyMedium,
            )
            Text(
                meetingName,
                modifier = Modifier.testTag("online_meeting_name").padding(bottom = 5.dp),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyLarge,
            )
            // A null URL shows as an empty line, keeping the three-line layout.
            Text(
                onlineMeeting.url ?: "",
                modifier = Modifier.padding(bottom = 10.dp).testTag("online_meeting_url"),
                color = MaterialTheme.colorScheme.primary,
                style = MaterialTheme.typography.bodyMedium,
            )
        }
    }

    /**
     * Binds the subject field to titleState. Reading through the by delegate subscribes this
     * composable, so each typed character recomposes the field with the new text.
     */
    @Composable
    fun Subject(
        eventEditorViewModel: EventEditorViewModel = viewModel(LocalContext.current as ViewModelStoreOwner),
    ) {
        val text: String by eventEditorViewModel.titleState

        EventEditorStringValueTextField(
            text,
            R.string.EventEditorHeaderSubject,
            { eventEditorViewModel.titleState.value = it },
        )

        HorizontalDivider(color = Color.Gray)
    }

    /** The event's location, saved with it (EventEditorHelper stores a blank one as none). */
    @Composable
    fun Location(viewModel: EventEditorViewModel = viewModel(LocalContext.current as ViewModelStoreOwner)) {
        EventEditorStringValueTextField(
            viewModel.locationField.value,
            TravelerResourceIds.locationFieldName,
            { viewModel.locationField.value = it },
        )
        HorizontalDivider(color = Color.Gray)
    }

    /**
     * The same single-line field as Subject, bound to categoriesState, so the categories are
     * edited as one free-text string.
     */
    @Composable
    fun Category(
        eventEditorViewModel: EventEditorViewModel = viewModel(LocalContext.current as ViewModelStoreOwner),
    ) {
        // the categories
        val text: String by eventEditorViewModel.categoriesState

        EventEditorStringValueTextField(
            text,
            R.string.EventEditorHeaderCateogry,
            { eventEditorViewModel.categoriesState.value = it },
        )

        HorizontalDivider(color = Color.Gray)
    }

    /**
     * The description uses the same single-line field, bound to descriptionState.
     */
    @Composable
    fun showDescription(viewModel: EventEditorViewModel = viewModel(LocalContext.current as ViewModelStoreOwner)) {
        // the plain description
        EventEditorStringValueTextField(
            viewModel.descriptionState.value,
            TravelerResourceIds.descriptionLabel,
            { viewModel.descriptionState.value = it },
        )
        HorizontalDivider(color = Color.LightGray)
    }

    /**
     * A one-line text field of the editor, its header string as label (in the theme's style) and as placeholder. Its
     * text is in the colour for text on the background: the theme's onSurface is white, for the blue bars.
     */
    @Composable
    fun EventEditorStringValueTextField(
        text: String,
        labelResId: Int,
        onValueChange: (String) -> Unit,
    ) {
        // Both container colours are transparent, so the field draws no filled background and the
        // screen's background shows through behind the text.
        TextField(
            value = text,
            onValueChange = onValueChange,
            modifier = Modifier.fillMaxWidth(),
            label = { Text(stringResource(labelResId), style = MaterialTheme.typography.bodySmall) },
            placeholder = { Text(stringResource(labelResId)) },
            singleLine = true,
            colors = TextFieldDefaults.colors(
                focusedTextColor = MaterialTheme.colorScheme.onBackground,
                unfocusedTextColor = MaterialTheme.colorScheme.onBackground,
                focusedContainerColor = Color.Transparent,
                unfocusedContainerColor = Color.Transparent,
            ),
        )
    }

    @Composable
    fun StartsAndEnds(viewModel: EventEditorViewModel = viewModel(LocalContext.current as ViewModelStoreOwner)) {
        // The start is always shown; anniversaries and reminders have no end.
        DateTimeField(EventEditorDatePickerTextField.PickerField.StartsField, viewModel)
        if (viewModel.eventTypeState.value != CalendarEvent.EventType.Anniversary
            && viewModel.eventTypeState.value != CalendarEvent.EventType.Reminder
        ) {
            DateTimeField(EventEditorDatePickerTextField.PickerField.EndsField, viewModel)
        }
    }

    /** The event's time span, underlined; a tap calls onClick. A span that wraps breaks after its dash. */
    @Composable
    fun SelectedTime(viewModel: EventEditorViewModel, onClick: () -> Unit = {}) {
        // Starts false and only ever turns true. After the first layout reports more than one
        // line, the flag recomposes the text with an explicit break, so "9:00 - 10:30" becomes
        // "9:00 -" over "10:30". Because it is not keyed on the range, a later shorter range keeps
        // the break.
        var multiline by remember { mutableStateOf(false) }
        // formatRange gets the start calendar and the end calendar kept in durationOptions.
        val range = EventEditorViewModel.formatRange(viewModel.startTimeState.value, viewModel.durationOptions.value)
        Box(Modifier.fillMaxWidth().clickable(onClick = onClick).testTag("selectedTime")) {
            Text(
                if (multiline) range.replace("- ", "-\n") else range,
                modifier = Modifier.padding(start = 0.dp, top = 16.dp, end = 4.dp, bottom = 8.dp),
                textDecoration = TextDecoration.Underline,
                onTextLayout = { if (it.lineCount > 1) multiline = true },
            )
        }
    }

    /**
     * Draws the start or end field with whichever picker the feature flag selects. Each branch
     * ends with one divider: the Material 3 function draws its own, which is why the early return
     * skips the divider here.
     */
    @Composable
    private fun DateTimeField(field: EventEditorDatePickerTextField.PickerField, viewModel: EventEditorViewModel) {
        // The Material 3 selection takes no fragment manager; the classic picker needs the view model's
        if (FeatureFlags.INSTANCE.isMaterial3TimeSelectionEnabled()) {
            Material3DateTimeField(field, viewModel)
            return
        }
        // The classic picker gets the view model's fragment manager; start and end changes go to
        // setStartTime and setEndTime whichever field this is.
        EventEditorDatePickerTextField.Content(
            field = field,
            eventType = viewModel.eventTypeState.value,
            startCalendar = viewModel.startTimeState.value,
            endCalendar = viewModel.durationOptions.value,
            fragmentManager = viewModel.pickerFragmentManager,
            onStartsChanged = { viewModel.setStartTime(it) },
            onEndsChanged = { viewModel.setEndTime(it) },
        )
        HorizontalDivider(color = Color.Gray)
    }

    /** The start or end as the Material 3 selection shows it; a picked date or time moves it as the classic picker does. */
    @Composable
    private fun Material3DateTimeField(field: EventEditorDatePickerTextField.PickerField, viewModel: EventEditorViewModel) {
        // Gets the same calendars and setters as the classic field, but no fragment manager.
        EventEditorDatePickerTextField.EventEditorSplitDateTimeSelection(
            fieldType = field,
            eventType = viewModel.eventTypeState.value,
            startState = viewModel.startTimeState.value,
            endState = viewModel.durationOptions.value,
            onStartDateSelected = { viewModel.setStartTime(it) },
            onEndDateSelected = { viewModel.setEndTime(it) },
        )
        HorizontalDivider(color = Color.Gray)
    }

    /**
     * All-day events, anniversaries and an alarm at no listed offset get a date/time field for the
     * alarm moment; other events pick the alarm from the listed offsets.
     */
    @Composable
    fun Alarm(viewModel: EventEditorViewModel = viewModel(LocalContext.current as ViewModelStoreOwner)) {
        // labels and values are parallel arrays: the index found in values is used on labels, and
        // a picked index i is stored as values[i].
        val resources = LocalContext.current.resources
        val labels = resources.getStringArray(R.array.alarm_choices).toList()
        val values = resources.getStringArray(R.array.alarm_values)
        val type = viewModel.eventTypeState.value
        // alarm_values are offsets from the start, as stored: negative before it
        val index = if (viewModel.reminderState.value) values.indexOf((viewModel.reminderMillisState.value ?: 0L).toString()) else 0
        // With the reminder off the index is 0 and the spinner shows. With the reminder on and an
        // offset whose string is not in alarm_values, the index is -1 and the date/time field
        // shows instead. All-day events and anniversaries always get the date/time field, whatever
        // the offset.
        if (type == CalendarEvent.EventType.AllDayEvent || type == CalendarEvent.EventType.Anniversary || index < 0) {
            val start = viewModel.startTimeState.value
            // Reuses the classic field with Appointment as its type and the alarm moment, start
            // plus offset, as its end calendar. The start is cloned first so the start state is
            // not changed, and only onAlarmChanged acts.
            EventEditorDatePickerTextField.Content(
                field = EventEditorDatePickerTextField.PickerField.AlarmField,
                eventType = CalendarEvent.EventType.Appointment,
                startCalendar = start,
                endCalendar = (start.clone() as Calendar).apply { timeInMillis += viewModel.reminderMillisState.value ?: 0L },
                fragmentManager = viewModel.pickerFragmentManager,
                onStartsChanged = {},
                onEndsChanged = {},
                onAlarmChanged = { onAlarmTimePicked(viewModel, it) },
            )
        } else {
            // Position 0 turns the reminder off and stores 0; any other position turns it on with
            // that position's value parsed as a Long.
            Spinner.singleSelection(labels, labels[index], { i, _ ->
                viewModel.reminderState.value = i > 0
                viewModel.setReminderMillis(if (i > 0) values[i].toLong() else 0L)
            }, true, MaterialTheme.colorScheme.onSurfaceVariant, FontWeight.Normal, stringResource(R.string.alarm_label))
        }
        HorizontalDivider(color = Color.Gray)
    }

    /** Stores the picked alarm moment, in whole minutes, as an offset from the start. */
    private fun onAlarmTimePicked(viewModel: EventEditorViewModel, timeInMillis: Long) {
        // Built in the start's time zone, with seconds and milliseconds cleared before the
        // difference is taken. A start of 10:00:00 and a pick of 09:45:30.500 give 09:45:00, an
        // offset of -900000 ms.
        val instance = Calendar.getInstance(viewModel.startTimeState.value.timeZone).apply {
            this.timeInMillis = timeInMillis
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        viewModel.setReminderMillis(instance.timeInMillis - viewModel.startTimeState.value.timeInMillis)
        // The flag is set after the offset, so Alarm finds an enabled reminder with the new value.
        viewModel.reminderState.value = true
    }

    /** Shown as busy or free. */
    @Composable
    fun Availability(viewModel: EventEditorViewModel = viewModel(LocalContext.current as ViewModelStoreOwner)) {
        // Position 1 is busy and 0 is free. The shown index and the stored index use the same
        // mapping, so the list must stay in the order free, then busy.
        val options = listOf(stringResource(R.string.show_as_free), stringResource(R.string.show_as_busy))
        Spinner.singleSelection(options, options[if (viewModel.showAsBusyState.value) 1 else 0], { i, _ ->
            viewModel.showAsBusyState.value = i == 1
        }, true, MaterialTheme.colorScheme.onSurfaceVariant, FontWeight.Normal, stringResource(R.string.EventEditorHeaderAvailability))
        HorizontalDivider(color = Color.Gray)
    }

    /** Any option but the first marks the event private. */
    @Composable
    fun showPrivate(viewModel: EventEditorViewModel = viewModel(LocalContext.current as ViewModelStoreOwner)) {
        val options = listOf(stringResource(R.string.public_event), stringResource(R.string.private_event))
        Spinner.singleSelection(options, options[if (viewModel.isPrivateState.value) 1 else 0], { i, _ ->
            viewModel.isPrivateState.value = i != 0
        }, true, MaterialTheme.colorScheme.onSurfaceVariant, FontWeight.Normal, stringResource(R.string.EventEditorHeaderVisibility))
        HorizontalDivider(color = Color.LightGray)
    }

    /**
     * Toolbar actions of the event editor. Save asks first when the attendees' groups could not all
     * be expanded (too many attendees), then goes on as routeRecipientVerification routes it; the
     * dialog flags are saveable, so an open dialog stays open after the activity is recreated.
     */
    @Composable
    fun Actions(snackbarHostState: SnackbarHostState, viewModel: EventEditorViewModel) {
        // Save can be tapped only while isSaveEnabled holds; when it is disabled, the check icon
        // is drawn at 40 percent alpha.
        val enabled = viewModel.isSaveEnabled.value
        val tooManyAttendeesDialogState = rememberSaveable { mutableStateOf(false) }
        val repeatDialogState = rememberSaveable { mutableStateOf(false) }
        val commentsDialogState = rememberSaveable { mutableStateOf(false) }
        // save captures the screen's snackbar host, so the final step of every route hands
        // viewModel.save the same host.
        val save = { viewModel.save(snackbarHostState) }
        // Registered during composition, as rememberLauncherForActivityResult must be; its result
        // goes to handleActivityResult, which may call save.
        val launcher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            handleActivityResult(viewModel, it, save)
        }
        val askComment = { commentsDialogState.value = true }
        // route starts the chain: the scope dialog when it applies, then the comment dialog, then
        // recipient verification, then save.
        val route = {
            routeRecipientVerification(viewModel, { repeatDialogState.value = true }, askComment, launcher, save)
        }
        // Unresolved groups first open the too-many-attendees confirmation; only a confirmation
        // continues to route, and a refusal drops the save.
        IconButton(onClick = {
            if (with(EventEditorHelper) { viewModel.hasUnresolvedGroups() }) tooManyAttendeesDialogState.value = true else route()
        }, enabled = enabled) {
            Icon(
                Icons.Filled.Check,
                stringResource(TravelerResourceIds.save),
                tint = if (enabled) {
                    MaterialTheme.colorScheme.onSurface
                } else {
                    MaterialTheme.colorScheme.onSurface.copy(alpha = 0.4f)
                },
            )
        }
        if (tooManyAttendeesDialogState.value) {
            TooManyAttendeesDialog { confirmed ->
                tooManyAttendeesDialogState.value = false
                if (confirmed) route()
            }
        }
        // Dismissing the scope dialog only closes it; choosing a scope stores it and continues
        // with the comment step.
        if (repeatDialogState.value) {
            // As the classic editor's scope dialog: this occurrence only, or all of them (EventEditorHelper.saveEvent reads allInstancesState)
            SaveRecurringEventDialog(viewModel, { allInstances ->
                repeatDialogState.value = false
                viewModel.allInstancesState.value = allInstances
                askCommentOrVerify(viewModel, askComment, launcher, save)
            }) { repeatDialogState.value = false }
        }
        // The comment dialog closes on either answer; only a save continues to recipient
        // verification, skipping the scope and comment checks already passed.
        if (commentsDialogState.value) {
            SaveEventWithCommentsDialog(viewModel, { commentsDialogState.value = false }) { verifyRecipients(viewModel, launcher, save) }
        }
    }

    /** An edited repeating event asks this occurrence or all (onAllowed); otherwise askCommentOrVerify goes on. */
    private fun routeRecipientVerification(
        viewModel: EventEditorViewModel,
        onAllowed: () -> Unit,
        onSkipped: () -> Unit,
        launcher: ActivityResultLauncher<Intent>,
        save: () -> Unit,
    ) {
        // New events and events without repeats skip the scope question; onSkipped is the comment
        // trigger that is passed on to askCommentOrVerify.
        if (!viewModel.isNewEventState.value && viewModel.isRepeatsEnabled()) onAllowed() else askCommentOrVerify(viewModel, onSkipped, launcher, save)
    }

    /** An edited meeting with attendees asks a comment for them (onComment); otherwise the external recipients are checked before the save. */
    private fun askCommentOrVerify(viewModel: EventEditorViewModel, onComment: () -> Unit, launcher: ActivityResultLauncher<Intent>, save: () -> Unit) {
        // New events never ask for a comment, even when they have attendees.
        if (!viewModel.isNewEventState.value && hasAttendees(viewModel)) onComment() else verifyRecipients(viewModel, launcher, save)
    }

    /** A meeting with anyone in its attendee fields. */
    private fun hasAttendees(viewModel: EventEditorViewModel): Boolean =
        viewModel.eventTypeState.value == CalendarEvent.EventType.Meeting && EventEditorHelper.buildAttendees(viewModel).size(7) > 0

    /**
     * As the classic editor's verifyExternalRecipients: with the server's "devPExternalDomain" on,
     * attendees outside the company's domains go to ExternalRecipientVerificationActivity first, and
     * its result (handleActivityResult) saves; otherwise the event is saved at once.
     */
    private fun verifyRecipients(viewModel: EventEditorViewModel, launcher: ActivityResultLauncher<Intent>, save: () -> Unit) {
        // The preference counts as on only when it is exactly "1", with "0" as its default. When
        // it is off, an empty list goes to filterExternalRecipients and the attendee names are not
        // built.
        val context = LoggableApplication.context
        val checked = EncryptedSharedPreferences.getInstance().getString("devPExternalDomain", "0") == "1"
        val external = ExternalRecipientVerificationActivity.filterExternalRecipients(context,
            if (checked) EventEditorHelper.buildAttendees(viewModel).getAttendeeNames(7, 2).map { Recipient.parse(it) } else emptyList())
        // A non-empty result launches the verification activity and leaves the save to its result;
        // an empty one saves immediately.
        if (external.isNotEmpty()) launcher.launch(ExternalRecipientVerificationActivity.createIntent(context, external)) else save()
    }

    /**
     * As the classic editor's handleVerifiedRecipients: all confirmed saves; recipients to remove
     * are taken out of the attendee fields, and the event saved if anyone is left.
     */
    private fun handleActivityResult(viewModel: EventEditorViewModel, result: ActivityResult, save: () -> Unit) {
        val data = result.data?.extras
        // A result that is not RESULT_OK, or that has no extras, ends the chain with nothing
        // saved.
        if (result.resultCode != Activity.RESULT_OK || data == null) return
        // verify_all takes precedence over to_remove; with neither key present, nothing happens.
        if (data.getBoolean("verify_all", false)) {
            save()
        } else if (data.containsKey("to_remove")) {
            val lists = EventEditorHelper.buildAttendees(viewModel)
            // Each returned recipient is removed by e-mail address from every role of a list built
            // from the current fields.
            data.getParcelableArrayList<Recipient>("to_remove")?.forEach { lists.removeAcrossAllRoles(it.emailAddress) }
            // If nobody remains, a toast is shown and the fields keep their old values, since they
            // are rewritten only below.
            if (lists.getAttendeeNames(7).isEmpty()) {
                Toast.makeText(LoggableApplication.context, TravelerResourceIds.noRecipientsRemaining, Toast.LENGTH_SHORT).show()
                return
            }
            // The fields are rewritten, comma-joined, from the names read with 1, 2 and 4 as
            // required, optional and FYI, before saving.
            viewModel.setRequiredAttendees(lists.getAttendeeNames(1).joinToString(", "))
            viewModel.setOptionalAttendees(lists.getAttendeeNames(2).joinToString(", "))
            viewModel.setFyiAttendees(lists.getAttendeeNames(4).joinToString(", "))
            save()
        }
    }

    /** Saving a changed occurrence of a repeating event: onResult gets true for all occurrences. */
    @Composable
    fun SaveRecurringEventDialog(viewModel: EventEditorViewModel, onResult: (Boolean) -> Unit, onDismiss: () -> Unit) {
        // A blank subject shows the no-subject text in the prompt. The confirm button passes true
        // and the other button false, while tapping outside calls onDismiss instead of onResult.
        val subject = viewModel.titleState.value.ifBlank { stringResource(TravelerResourceIds.noSubject) }
        AlertDialog(
            onDismissRequest = onDismiss,
            confirmButton = { TextButton(onClick = { onResult(true) }) { Text(stringResource(R.string.jcalendar_all_occurrences)) } },
            dismissButton = { TextButton(onClick = { onResult(false) }) { Text(stringResource(R.string.jcalendar_this_occurrence)) } },
            title = { Text(stringResource(TravelerResourceIds.confirmSaveTitle)) },
            text = { Text(stringResource(TravelerResourceIds.updateScopePrompt, subject)) },
        )
    }

    /** A comment for the attendees' notices (EventEditorHelper sends the view model's noticeComment with them), then onSave. */
    @Composable
    fun SaveEventWithCommentsDialog(viewModel: EventEditorViewModel, onDismiss: () -> Unit, onSave: () -> Unit) {
        // Saveable, so a typed comment survives recreation along with the open-dialog flag in
        // Actions.
        var comment by rememberSaveable { mutableStateOf("") }
        TextInputDialog(
            stringResource(TravelerResourceIds.comment_editor_comment_ht),
            stringResource(TravelerResourceIds.comment_editor_comment_hm, viewModel.titleState.value),
            comment,
            { comment = it },
            dismissText = stringResource(StringRes.comment_editor_save_hl),
            confirmText = stringResource(android.R.string.cancel),
        ) { cancelled ->
            onDismiss()
            // onDismiss runs for both outcomes; the comment is stored on the view model only when
            // the dialog was not cancelled, just before onSave.
            if (!cancelled) {
                viewModel.noticeComment = comment
                onSave()
            }
        }
    }
}
