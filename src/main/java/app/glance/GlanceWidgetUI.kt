package app.glance

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.glance.GlanceModifier
import androidx.glance.GlanceTheme
import androidx.glance.LocalContext
import androidx.glance.action.Action
import androidx.glance.action.clickable
import androidx.glance.background
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.fillMaxSize
import androidx.glance.semantics.contentDescription
import androidx.glance.semantics.semantics
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import com.pelrara.sync.traveler.TravelerResourceIds

// Widget bodies for the error state and the not-yet-configured state.

/** Shows errorMessage (also as the content description); a tap runs onTapAction when one is given. */
@Composable
fun displayErrorMessage(errorMessage: String, modifier: GlanceModifier = GlanceModifier, onTapAction: Action? = null) {
    var surfaceModifier = modifier.fillMaxSize().background(GlanceTheme.colors.background)
        .semantics { contentDescription = errorMessage }
    if (onTapAction != null) {
        surfaceModifier = surfaceModifier.clickable(onTapAction)
    }
    Box(surfaceModifier, contentAlignment = Alignment.Center) {
        Text(errorMessage, style = normalTextStyle())
    }
}

/** Shows the needs-configuration message in a box that runs startConfigAction when tapped. */
@Composable
fun needsConfiguration(startConfigAction: Action) {
    val context = LocalContext.current
    Box(GlanceModifier.fillMaxSize().background(Color.Transparent).clickable(startConfigAction),
        contentAlignment = Alignment.Center) {
        Text(context.getString(TravelerResourceIds.needsConfigurationMessage),
            style = TextStyle(GlanceTheme.colors.onBackground))
    }
}
