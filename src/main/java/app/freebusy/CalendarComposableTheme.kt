package app.freebusy

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.ContextCompat
import app.calendar.AppEnvironment
import app.calendar.ToggleResources

private val ColorBlack221 = Color(0, 0, 0, 221)
private val ColorBlack153 = Color(0, 0, 0, 153)
private val ColorBlack122 = Color(0, 0, 0, 122)
private val ColorGray224 = Color(224, 224, 224, 255)
private val ColorGray103 = Color(103, 103, 103, 255)
private val ColorRed193 = Color(193, 12, 13, 255)
private val ColorPink255 = Color(255, 173, 173, 255)

/** The ToggleResources colours are read from the Context on every call. */
@Composable
private fun toggleColor(id: Int): Color = Color(ContextCompat.getColor(LocalContext.current, id))

@Composable
private fun getCalendarColorsLight(): ColorScheme = lightColorScheme(
    primary = ColorBlack221,
    onPrimary = ColorBlack153,
    onPrimaryContainer = Color(0xFFF2F2F2),
    secondary = Color.Black,
    secondaryContainer = ColorGray224,
    onSecondaryContainer = Color(0xFFF6F6F6),
    onTertiary = Color(0xFFC6C6C6),
    tertiaryContainer = toggleColor(ToggleResources.idThree),
    onTertiaryContainer = Color.White,
    background = Color(0xFFFFFFFF),
    onBackground = ColorBlack153,
    surface = toggleColor(ToggleResources.idThree),
    onSurface = Color.White,
    surfaceVariant = ColorBlack122,
    onSurfaceVariant = toggleColor(ToggleResources.idTwo),
    inverseSurface = Color(0xFF404040),
    onError = ColorRed193,
    outline = Color(0xFF0D4B49),
    outlineVariant = Color(0xFF949494),
)

@Composable
private fun getCalendarColorsDark(): ColorScheme = darkColorScheme(
    primary = Color.LightGray,
    onPrimary = Color.LightGray,
    onPrimaryContainer = Color(0xFF383838),
    secondary = Color.White,
    secondaryContainer = ColorGray103,
    onSecondaryContainer = Color(0xFFF6F6F6),
    onTertiary = Color(0xFF4C4C4C),
    tertiaryContainer = toggleColor(ToggleResources.idThree),
    onTertiaryContainer = Color.White,
    background = Color(0xFF141218),
    onBackground = Color.LightGray,
    surface = toggleColor(ToggleResources.idThree),
    onSurface = Color.White,
    surfaceVariant = Color.LightGray,
    onSurfaceVariant = toggleColor(ToggleResources.idOne),
    inverseSurface = Color(0xFF404040),
    onError = ColorPink255,
    outline = Color(0xFF0D4B49),
    outlineVariant = Color(0xFF696969),
)

/** Material theme of the calendar's Compose screens; left to its default it follows AppEnvironment's dark mode. */
@Composable
fun CalendarComposableTheme(
    darkTheme: Boolean = AppEnvironment.isDarkModeActive(),
    content: @Composable () -> Unit,
) {
    MaterialTheme(colorScheme = if (darkTheme) getCalendarColorsDark() else getCalendarColorsLight(), content = content)
}
