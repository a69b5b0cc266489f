/*
 * Shows a popup that lists meeting attendees with their free/busy state, split into a required
 * section and an optional section. Content passes the view model's attendee list to
 * DetailedAttendeePopup, which fades DetailedAttendeeView in after a short delay. When the card is
 * closed, the popup fades it out before calling the dismiss callback. DetailedAttendeeView groups
 * the list by isRequiredAttendee and draws internal attendees with DetailedAttendeeListItem and
 * external ones with DetailedExternalAttendeeListItem. Each row gives screen readers one combined
 * text, so the section, name and status are announced together.
 */
package app.freebusy

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.InputChipDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.paneTitle
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.semantics.text
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.calendar.ComposeStateHelper
import app.freebusy.AvailabilityRepository.AttendeeAvailability
import app.resources2.ResourceCatalog
import app.resources2.getAttendeeDetailsTitle
import app.resources2.getAttendeeStatusDescription
import app.resources2.getAvailableStatusLabel
import app.resources2.getCloseButtonDescription
import app.resources2.getDismissAreaDescription
import app.resources2.getExternalAttendeeNote
import app.resources2.getFreeBusyAttendeeChairLabel
import app.resources2.getFreeBusyStatusText
import app.resources2.getNotificationStrings
import app.resources2.getResourceStrings
import app.resources2.getUnavailableStatusLabel
import accounts.AccountsManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import ui.resources.resolve

/**
 * Holds only stateless composable functions; all state lives in remember calls or in the view
 * model passed to Content.
 */
object AttendeeDetails {

    /**
     * Stacks a tap-to-dismiss strip, topOffset dp tall, above the animated card. Tapping the strip
     * calls onDismiss at once with no fade. Closing from the card fades it out first and calls
     * onDismiss afterwards.
     */
    @Composable
    fun DetailedAttendeePopup(
        attendeeList: List<AttendeeAvailability>,
        topOffset: Float = 0f,   // Height (dp) of the tap-to-dismiss area above the popup
        onDismiss: () -> Unit = {}
    ) {
        // Starts false so that AnimatedVisibility sees a false to true change and plays the
        // fade-in; starting at true would show the card with no animation.
        var visible by remember { mutableStateOf(false) }
        // This scope is tied to the composition, so a pending delayed onDismiss is cancelled if
        // the popup leaves composition before the delay ends.
        val scope = rememberCoroutineScope()

        Box {
            // Tapping the area above the popup dismisses it
            Box(
                Modifier
                    .fillMaxWidth()
                    .height(topOffset.dp)
                    .background(MaterialTheme.colorScheme.scrim)
                    .clickable(onClick = onDismiss)
                    .semantics {
                        // Gives the strip a spoken label, because otherwise it is an unlabelled
                        // clickable area.
                        contentDescription = getDismissAreaDescription(ResourceCatalog).resolve()
                    }
            )
            // Enter and exit both last 300 ms, and the delay inside the card's onDismiss is set to
            // match the exit.
            AnimatedVisibility(
                visible = visible,
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(16.dp),
                enter = fadeIn(tween(300)),
                exit = fadeOut(tween(durationMillis = 300, easing = LinearEasing))
            ) {
                // The early return stops repeated taps from scheduling more callbacks. For
                // example, with two taps 100 ms apart, the first sets visible to false and
                // schedules onDismiss 300 ms later; the second finds visible already false and
                // does nothing.
                DetailedAttendeeView(
                    attendeeList = attendeeList,
                    onDismiss = {
                        if (!visible) return@DetailedAttendeeView
                        visible = false
                        // Delay actual removal until animation completes
                        scope.launch {
                            // Must stay equal to the fadeOut tween duration. A shorter wait cuts
                            // off the fade, and a longer one leaves an invisible popup on screen,
                            // still taking input.
                            delay(300) // Animation duration
                            onDismiss()
                        }
                    }
                )
            }
            // Keyed on Unit, so it runs once each time the popup enters composition. The fade-in
            // therefore starts 100 ms after entry and finishes about 400 ms after entry.
            LaunchedEffect(Unit) {
                // Optional tiny delay so we see the animation
                delay(100)
                visible = true
            }
        }
    }

    /**
     * Draws the card itself. currentUsersEmail is read from AccountsManager when the default is
     * used and is passed to each internal row so that the row can mark the current user.
     */
    @Composable
    fun DetailedAttendeeView(
        attendeeList: List<AttendeeAvailability>,
        onDismiss: () -> Unit = {},
        currentUsersEmail: String? = AccountsManager.getCurrentAccount().emailAddress
    ) {
        // Group attendees into required and optional
        val requiredAttendees = attendeeList.filter { it.isRequiredAttendee }
        // The two filters split the list, so each attendee appears in exactly one section and
        // keeps its original order. An empty list shows only the title and the close icon.
        val optionalAttendees = attendeeList.filter { !it.isRequiredAttendee }

        Surface(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            shape = RoundedCornerShape(8.dp),
            color = MaterialTheme.colorScheme.surface,
            shadowElevation = 20.dp
        ) {
            // BoxWithConstraints provides maxWidth for the title padding. It also lets the close
            // icon be drawn over the column at the top-end corner.
            BoxWithConstraints {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 8.dp)
                ) {
                    // The same string is used as the visible title and as paneTitle, so
                    // accessibility services announce the pane by this name.
                    val title = getAttendeeDetailsTitle(ResourceCatalog).resolve()
                    // The width decides the title padding. At a maxWidth of 300 dp the title gets
                    // 24 dp above and below; at 128 dp or less it gets none.
                    Text(
                        text = title,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = if (maxWidth > 128.dp) 24.dp else 0.dp)
                            .semantics { paneTitle = title },
                        color = MaterialTheme.colorScheme.onSurface,
                        fontSize = 20.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center
                    )
                    // Only this inner column scrolls, so the title stays in place while a long
                    // attendee list scrolls beneath it.
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .verticalScroll(rememberScrollState())
                    ) {
                        // ========== REQUIRED SECTION ==========
                        if (requiredAttendees.isNotEmpty()) {
                            // The required section's heading comes from getResourceStrings. The
                            // rows reuse the same string as their section label in spoken text.
                            Text(getResourceStrings(ResourceCatalog).resolve(), fontSize = 14.sp)
                            Spacer(Modifier.height(8.dp))
                            // isExternal chooses the row type. External rows show a person icon
                            // and an asterisk instead of an availability mark.
                            for (attendee in requiredAttendees) {
                                if (attendee.isExternal) {
                                    DetailedExternalAttendeeListItem(attendee)
                                } else {
                                    DetailedAttendeeListItem(attendee, currentUsersEmail)
                                }
                            }
                        }

                        // ========== OPTIONAL SECTION ==========
                        if (optionalAttendees.isNotEmpty()) {
                            // This 16 dp gap is added whenever optional attendees exist, even if
                            // the required section above is empty.
                            Spacer(Modifier.height(16.dp))
                            Text(getNotificationStrings(ResourceCatalog).resolve(), fontSize = 14.sp)
                            Spacer(Modifier.height(8.dp))
                            for (attendee in optionalAttendees) {
                                if (attendee.isExternal) {
                                    DetailedExternalAttendeeListItem(attendee)
                                } else {
                                    DetailedAttendeeListItem(attendee, currentUsersEmail)
                                }
                            }
                        }

                        // Footnote explaining the "*" marker of external attendees
                        if (attendeeList.any { it.isExternal }) {
                            // Shown once when any attendee in either section is external. It is
                            // focusable so that focus navigation can reach the note explaining the
                            // asterisk.
                            Text(
                                text = "* " + getExternalAttendeeNote(ResourceCatalog).resolve(),
                                modifier = Modifier
                                    .focusable()
                                    .padding(top = 16.dp)
                                    .align(Alignment.Start),
                                fontSize = 12.sp
                            )
                        }
                    }
                }

                // The same interaction source feeds both clickable and collectIsPressedAsState, so
                // the background tint follows the press state of this icon.
                val interactionSource = remember { MutableInteractionSource() }
                val isPressed by interactionSource.collectIsPressedAsState()
                // Declared after the Column so it is drawn on top of it. When this view is used
                // from DetailedAttendeePopup, onDismiss is the popup's fade-out wrapper, not the
                // outer dismiss.
                Icon(
                    imageVector = Icons.Outlined.Close,
                    contentDescription = getCloseButtonDescription(ResourceCatalog).resolve(),
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(10.dp)
                        .size(InputChipDefaults.AvatarSize)
                        .background(if (isPressed) MaterialTheme.colorScheme.surfaceVariant else Color.Transparent)
                        .clickable(
                            interactionSource = interactionSource,
                            indication = ripple(bounded = true, color = MaterialTheme.colorScheme.surfaceVariant),
                            onClick = onDismiss
                        )
                        .semantics(mergeDescendants = true) { testTag = "dismiss_icon" },
                    tint = MaterialTheme.colorScheme.onSurface
                )
            }
        }
    }

    @Composable
    fun DetailedAttendeeListItem(
        attendeeAvailability: AttendeeAvailability,
        currentUsersEmail: String? = AccountsManager.getCurrentAccount().emailAddress
    ) {
        val isAvailable = attendeeAvailability.isAvailable
        // Mark the entry that belongs to the current user
        val attendeeName =
            if (attendeeAvailability.emailAddress.equals(currentUsersEmail, ignoreCase = true)) {
                // The display name is passed in as a format argument, so the marked name comes
                // entirely from the resource's pattern.
                getFreeBusyAttendeeChairLabel(ResourceCatalog).resolve(attendeeAvailability.displayName)
            } else {
                attendeeAvailability.displayName
            }
        // The same colour is used for the icon's ring and for its tint, so an available attendee
        // shows primary throughout and an unavailable one shows error.
        val statusColor = if (isAvailable) {
            MaterialTheme.colorScheme.primary
        } else {
            MaterialTheme.colorScheme.error
        }
        // Draws a white circle with a 2 dp ring in the status colour. Its semantics are cleared
        // because the row's combined text already states the status.
        val iconModifier = Modifier
            .size(20.dp)
            .background(Color.White, CircleShape)
            .border(2.dp, statusColor, CircleShape)
            .clearAndSetSemantics { }
        val iconVector = if (isAvailable)
            Icons.Filled.Check else
            Icons.Filled.Close
        // The row merges its children and sets one text built from the section label, the name
        // (marked if it is the current user) and the available or unavailable label. The icon and
        // the name text clear their own semantics so nothing is read twice.
        Row(
            modifier = Modifier
                .focusable()
                .fillMaxWidth()
                .padding(8.dp)
                // Provide an explicit label for the entire list item.
                .semantics(mergeDescendants = true) {
                    text = AnnotatedString(
                        getAttendeeStatusDescription(ResourceCatalog).resolve(
                            if (attendeeAvailability.isRequiredAttendee) {
                                getResourceStrings(ResourceCatalog).resolve()
                            } else {
                                getNotificationStrings(ResourceCatalog).resolve()
                            },
                            attendeeName,
                            if (isAvailable) {
                                getAvailableStatusLabel(ResourceCatalog).resolve()
                            } else {
                                getUnavailableStatusLabel(ResourceCatalog).resolve()
                            }
                        )
                    )
                },
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                imageVector = iconVector,
                contentDescription = null,
                modifier = iconModifier,
                tint = statusColor
            )
            Text(
                text = attendeeName,
                modifier = Modifier.clearAndSetSemantics { },
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 14.sp
            )
        }
    }

    /**
     * One external attendee row. No availability is shown, so its spoken text is built only from
     * the section label and the display name.
     */
    @Composable
    fun DetailedExternalAttendeeListItem(attendeeAvailability: AttendeeAvailability) {
        Row(
            modifier = Modifier
                .focusable()
                .padding(8.dp)
                .fillMaxWidth()
                // Provide an explicit label for the entire list item.
                .semantics {
                    text = AnnotatedString(
                        getFreeBusyStatusText(ResourceCatalog).resolve(
                            if (attendeeAvailability.isRequiredAttendee) {
                                getResourceStrings(ResourceCatalog).resolve()
                            } else {
                                getNotificationStrings(ResourceCatalog).resolve()
                            },
                            attendeeAvailability.displayName
                        )
                    )
                },
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Has no contentDescription, so this icon adds nothing to the row's spoken text.
            Icon(
                imageVector = Icons.Filled.Person,
                contentDescription = null,
                modifier = Modifier.size(20.dp)
            )
            Text(
                text = attendeeAvailability.displayName,
                modifier = Modifier.clearAndSetSemantics { },
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 14.sp
            )
            // The asterisk is shifted left 4 dp and up 5 dp so that it sits like a superscript
            // next to the name and points to the footnote. It is hidden from accessibility, where
            // the footnote is read on its own.
            Text(
                text = "*",
                modifier = Modifier
                    .offset((-4).dp, (-5).dp)
                    .clearAndSetSemantics { },
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 14.sp
            )
        }
    }


    /**
     * Entry point for the popup. setRange receives the range on every recomposition of Content.
     * dismiss is reached from four places: the popup's own close path after the fade, the strip
     * above the card, the view model's dismissRequest through ComposeStateHelper.updateEffect, and
     * the system back key.
     */
    @Composable
    fun Content(
        rangeStart: Long,
        rangeEnd: Long,
        viewModel: AttendeeDetailsViewModel = viewModel { AttendeeDetailsViewModel() },
        topOffset: Float = 0f,
        dismiss: () -> Unit = {}
    ) {
        viewModel.setRange(rangeStart, rangeEnd)
        // Wraps the popup so that the MaterialTheme colours read inside it come from
        // AttendeeDetailsTheme.
        AttendeeDetailsTheme {
            DetailedAttendeePopup(viewModel.attendees, topOffset) {
                dismiss()
            }
        }
        ComposeStateHelper.updateEffect(viewModel.dismissRequest) {
            dismiss()
        }
        // Handles system back while Content is composed and calls dismiss directly, skipping the
        // fade-out that the close icon plays.
        BackHandler {
            dismiss()
        }
    }
}
