package app.freebusy

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import app.calendar.AppEnvironment

private val LightColors: ColorScheme = lightColorScheme(
    primary = Color(0xFF325C80),
    onPrimary = Color.White,
    primaryContainer = Color(0xFFFFFFFF),
    secondary = Color(0xFF284A66),
    onSecondary = Color.Black,
    tertiary = Color.Gray,
    surface = Color(0xFFF7F7F7),
)

private val DarkColors: ColorScheme = darkColorScheme(
    primary = Color(0xFF5596E6),
    onPrimary = Color.Black,
    primaryContainer = Color(0xFF141218),
    secondary = Color(0xFF284A66),
    onSecondary = Color.White,
    tertiary = Color.White,
    surface = Color(0xFF292929),
)

/**
 * Material theme of the date and time picker screens. Left to its default, the scheme follows
 * AppEnvironment's dark mode.
 */
@Composable
fun DatePickerTheme(
    colorScheme: ColorScheme = if (AppEnvironment.isDarkModeActive()) DarkColors else LightColors,
    content: @Composable () -> Unit,
) {
    MaterialTheme(colorScheme = colorScheme, content = content)
}
