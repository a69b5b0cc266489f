package app.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import com.pelrara.sync.traveler.StringIds

/** The Material theme of the mail widget's coach mark: its background colour with white text on it. */
@Composable
fun mailCoachMarkTheme(content: @Composable () -> Unit) {
    MaterialTheme(colorScheme = mailCoachmarkColors(), content = content)
}

@Composable
private fun mailCoachmarkColors() = lightColorScheme(
    background = colorResource(StringIds.mailCoachmarkBackground),
    onBackground = Color.White,
)
