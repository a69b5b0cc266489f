package app.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import com.pelrara.sync.traveler.StringIds

/** The Material theme of the calendar widget's coach mark: its background colour with white text on it. */
@Composable
fun calendarCoachMarkTheme(content: @Composable () -> Unit) {
    MaterialTheme(colorScheme = calendarCoachmarkColors(), content = content)
}

@Composable
private fun calendarCoachmarkColors() = lightColorScheme(
    background = colorResource(StringIds.calendarCoachmarkBackground),
    onBackground = Color.White,
)
