package app.coachmark

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.unit.dp
import com.pelrara.sync.traveler.DimenIds
import com.pelrara.sync.traveler.DrawableIds
import com.pelrara.sync.traveler.TravelerResourceIds

/**
 * The S/MIME coach mark: over a scrim that takes the touches, a card with the feature's badge, its
 * title and description, and the Set up (when offered) and Close buttons.
 */
class SmimeCoachmarkComposable {

    @Composable
    fun content(
        visible: Boolean = true,
        showSetUpButton: Boolean = true,
        iconRes: Int = DrawableIds.smimeBadgeIcon,
        textRes: Int = TravelerResourceIds.smimeBadgeLabel,
        onSetUp: () -> Unit = {},
        onClose: () -> Unit = {},
    ) {
        Box {
            if (visible) {
                background()
            }
            card(visible, showSetUpButton, iconRes, textRes, onSetUp, onClose)
        }
    }

    @Composable
    private fun background() {
        Box(
            Modifier
                .fillMaxSize()
                .background(MaterialTheme.colorScheme.scrim.copy(alpha = 0.32f))
                .pointerInput(Unit) { detectTapGestures { } },
        )
    }

    @Composable
    private fun card(
        visible: Boolean,
        showSetUpButton: Boolean,
        iconRes: Int,
        textRes: Int,
        onSetUp: () -> Unit,
        onClose: () -> Unit,
    ) {
        AnimatedVisibility(visible = visible, modifier = Modifier.semantics { testTag = "SmimeCardAnimation" }) {
            Row(
                Modifier
                    .padding(start = 8.dp, top = 64.dp, end = 8.dp)
                    .widthIn(max = dimensionResource(DimenIds.coachmarkMaxWidth))
                    .semantics { testTag = "SmimeCard" },
            ) {
                Spacer(Modifier.width(dimensionResource(DimenIds.coachmarkSpacerWidth)))
                Card(Modifier.weight(1f)) {
                    Column(Modifier.fillMaxWidth()) {
                        badge(iconRes, textRes)
                        title(TravelerResourceIds.smimeTitle)
                        description(TravelerResourceIds.smimeDescription)
                        Row(Modifier.fillMaxWidth()) {
                            Spacer(Modifier.weight(1f))
                            if (showSetUpButton) {
                                coachmarkButton(TravelerResourceIds.setUpSmimeLabel, onSetUp)
                            }
                            coachmarkButton(TravelerResourceIds.closeLabel, onClose)
                        }
                    }
                }
            }
        }
    }

    @Composable
    fun badge(iconRes: Int = DrawableIds.smimeBadgeIcon, textRes: Int = TravelerResourceIds.smimeBadgeLabel) {
        Row(Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp), verticalAlignment = Alignment.CenterVertically) {
            Image(
                painter = painterResource(iconRes),
                contentDescription = null,
                modifier = Modifier.size(24.dp).semantics { testTag = "SmimeBadgeImage" },
            )
            Spacer(Modifier.width(8.dp))
            Text(stringResource(textRes), style = MaterialTheme.typography.labelLarge)
        }
    }

    @Composable
    private fun title(textRes: Int) {
        Text(
            stringResource(textRes),
            modifier = Modifier.padding(start = 16.dp, top = 12.dp, end = 16.dp),
            style = MaterialTheme.typography.titleMedium,
        )
    }

    @Composable
    private fun description(textRes: Int) {
        Text(
            stringResource(textRes),
            modifier = Modifier.padding(start = 16.dp, top = 8.dp, end = 16.dp),
            style = MaterialTheme.typography.bodyMedium,
        )
    }

    @Composable
    private fun coachmarkButton(textRes: Int, onClick: () -> Unit) {
        TextButton(onClick = onClick, modifier = Modifier.padding(top = 8.dp, end = 24.dp, bottom = 8.dp)) {
            Text(stringResource(textRes))
        }
    }
}
