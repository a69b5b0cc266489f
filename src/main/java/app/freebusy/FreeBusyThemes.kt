package app.freebusy

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import app.calendar.AppEnvironment

private val AllDayEventLightTheme = lightColorScheme(
    background = Color(0xFFF5E46B),
    onBackground = Color(0xFFEEEDD7),
    surface = Color(0xFFB783E0),
    onSurface = Color(0xFFE5DFEC),
)

private val AllDayEventDarkTheme = darkColorScheme(
    background = Color(0xFFF5E46B),
    onBackground = Color(0xFFEEEDD7),
    surface = Color(0xFFB783E0),
    onSurface = Color(0xFFE5DFEC),
)

private val EventBoxLightTheme = lightColorScheme(
    background = Color(0xFFE6E6E6),
    onBackground = Color(0xFF979797),
    onSurface = Color(0xFF606060),
)

private val EventBoxDarkTheme = darkColorScheme(
    background = Color(0xFF383838),
    onBackground = Color(0xFF979797),
    onSurface = Color(0xFFC9C9C9),
)

private val AvailabilityBoxLightTheme = lightColorScheme(
    primary = Color.Black,
    background = Color(0x4DA7FAE6),
    onBackground = Color(0xFF008571),
    surface = Color(0x55F6C134),
    onSurface = Color(0xFFAE3E06),
)

private val AvailabilityBoxDarkTheme = darkColorScheme(
    primary = Color.White,
    background = Color(0x4DA7FAE6),
    onBackground = Color(0xFF008571),
    surface = Color(0x55F6C134),
    onSurface = Color(0xFFAE3E06),
)

/** Colours of the all-day and anniversary rows of the daily timeline; the default follows dark mode. */
@Composable
fun AllDayEventTheme(
    colorScheme: ColorScheme = if (AppEnvironment.isDarkModeActive()) AllDayEventDarkTheme else AllDayEventLightTheme,
    content: @Composable () -> Unit,
) {
    MaterialTheme(colorScheme = colorScheme, content = content)
}

/** Colours of the event boxes of the daily timeline; the default follows dark mode. */
@Composable
fun EventBoxTheme(
    colorScheme: ColorScheme = if (AppEnvironment.isDarkModeActive()) EventBoxDarkTheme else EventBoxLightTheme,
    content: @Composable () -> Unit,
) {
    MaterialTheme(colorScheme = colorScheme, content = content)
}

/** Colours of the free and busy boxes of the daily timeline; the default follows dark mode. */
@Composable
fun TimeLineAvailabilityBoxTheme(
    colorScheme: ColorScheme = if (AppEnvironment.isDarkModeActive()) AvailabilityBoxDarkTheme else AvailabilityBoxLightTheme,
    content: @Composable () -> Unit,
) {
    MaterialTheme(colorScheme = colorScheme, content = content)
}
