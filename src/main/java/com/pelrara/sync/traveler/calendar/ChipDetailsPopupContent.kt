/*
 * Shows the details popup for one attendee chip: an avatar, the display name, the email address
 * when it differs from the name, and a close icon in the top-end corner. The class is itself a
 * composable lambda, so the caller passes an instance where popup content is expected and `invoke`
 * builds the layout from the constructor values. The avatar branch depends on the editing flags
 * and the chip state. Each element gets a test tag keyed by the attendee's email. The close icon
 * calls `onDismiss`, and one interaction source drives both its ripple and its focus highlight.
 */
package com.pelrara.sync.traveler.calendar

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.InputChipDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.avatar.AvatarCache
import com.pelrara.sync.traveler.TravelerColorIds
import com.pelrara.sync.traveler.TravelerResourceIds

internal class ChipDetailsPopupContent(
    private val onDismiss: () -> Unit,
    private val isEditing: Boolean,
    private val chipState: InviteeValidationViewModel,
    private val isEditable: Boolean,
    private val externalGroupOrInvitee: InviteeValidationViewModel.ExternalGroupOrInvitee,
    private val attendee: ChipData
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // The Row's 25.dp end padding leaves room for the close icon, which aligns itself to
        // TopEnd in this Box and overlays the row.
        Box(modifier = Modifier, contentAlignment = Alignment.TopStart) {
            Row(modifier = Modifier.padding(start = 10.dp, top = 10.dp, end = 25.dp, bottom = 10.dp)) {
                // All four conditions must hold for the visibility-off avatar; for example, an
                // external invitee shown while not editing falls through to the cached avatar.
                if (isEditing && chipState.isAvailabilityLoaded() && isEditable && (externalGroupOrInvitee.isExternalInvitee || externalGroupOrInvitee.isExternalGroup)) {
                    InviteeTextFieldWithTypeAheadWithChip.avatarWithVisibilityOffIcon(
                        contentDescription = "chipDetailsView_profileImage_${attendee.emailAddress}"
                    )
                } else {
                    // The avatar bitmap is looked up by display name and email, then wrapped in a
                    // BitmapPainter below.
                    val avatar = AvatarCache().getAvatar(
                        attendee.displayName,
                        attendee.emailAddress
                    )
                    // Crop scaling together with the CircleShape clip fills the 40.dp circle
                    // without letterboxing.
                    Image(
                        painter = BitmapPainter(avatar),
                        contentDescription = "profile image",
                        modifier = Modifier
                            .size(40.dp)
                            .clip(CircleShape)
                            .align(Alignment.CenterVertically)
                            .semantics(mergeDescendants = true) {
                                // Merging descendants puts the image and its tag in one semantics
                                // node that tests can find by the email-keyed tag.
                                applyProfileImageSemantics(
                                    attendee,
                                    this
                                )
                            },
                        contentScale = ContentScale.Crop
                    )
                }

                Spacer(modifier = Modifier.width(10.dp))

                // Centred vertically against the 40.dp avatar, so a one-line and a two-line text
                // block both sit level with it.
                Column(
                    modifier = Modifier
                        .align(Alignment.CenterVertically)
                        .padding(end = 10.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = attendee.displayName,
                        fontSize = 20.sp,
                        modifier = Modifier.semantics(mergeDescendants = true) { applyTitleSemantics(attendee, this) }
                    )
                    // When the display name is the address itself, only one line is shown instead
                    // of the same text twice.
                    if (attendee.displayName != attendee.emailAddress) {
                        Text(
                            text = attendee.emailAddress,
                            modifier = Modifier.semantics(mergeDescendants = true) { applyEmailSemantics(attendee, this) }
                        )
                    }
                }
            }

            // The dismiss icon is highlighted while it has keyboard focus
            val interactionSource = remember { MutableInteractionSource() }
            // This is the same source passed to `clickable` below, so the focus events it collects
            // are the icon's own.
            val isFocused by interactionSource.collectIsFocusedAsState()
            // Focus shows as a solid background in the highlight colour, while presses show as a
            // bounded ripple in that same colour.
            Icon(
                imageVector = Icons.Default.Close,
                contentDescription = stringResource(TravelerResourceIds.dismissDescription),
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(10.dp)
                    .size(InputChipDefaults.IconSize)
                    .background(if (isFocused) colorResource(TravelerColorIds.dismissHighlight) else Color.Transparent)
                    .clickable(
                        interactionSource = interactionSource,
                        indication = ripple(bounded = true, color = colorResource(TravelerColorIds.dismissHighlight)),
                        onClick = onDismiss
                    )
                    .semantics(mergeDescendants = true) { applyDismissSemantics(this) },
                tint = MaterialTheme.colorScheme.onSurface
            )
        }
    }

    /**
     * Gives the close icon a fixed tag, because each popup has one close icon.
     */
    private fun ChipDetailsPopupContent.applyDismissSemantics(scope: SemanticsPropertyReceiver) {
        scope.testTag = "chipDetailsView_icon_dismiss"
    }

    /**
     * Matches the contentDescription string that the visibility-off branch passes, so both avatar
     * branches can be located by the same string.
     */
    private fun ChipDetailsPopupContent.applyProfileImageSemantics(attendee: ChipData, scope: SemanticsPropertyReceiver) {
        scope.testTag = "chipDetailsView_profileImage_${attendee.emailAddress}"
    }

    /**
     * The title, email and profile-image tags share the `chipDetailsView_` prefix and end with the
     * email, so each attendee's elements stay distinct.
     */
    private fun ChipDetailsPopupContent.applyTitleSemantics(attendee: ChipData, scope: SemanticsPropertyReceiver) {
        scope.testTag = "chipDetailsView_title_${attendee.emailAddress}"
    }

    /**
     * Only set when the email line is shown, so a test that looks for this tag finds nothing when
     * the name equals the address.
     */
    private fun ChipDetailsPopupContent.applyEmailSemantics(attendee: ChipData, scope: SemanticsPropertyReceiver) {
        scope.testTag = "chipDetailsView_email_${attendee.emailAddress}"
    }
}
