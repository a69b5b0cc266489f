package app.glance

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import com.pelrara.sync.traveler.ColorIds

/**
 * The app bar and background colors of a widget's configuration screens.
 */
data class GlanceWidgetColors(
    val appBarContainer: Color,
    val appBarContent: Color,
    val background: Color,
)

/**
 * Themes for the widget configuration screens: each provides its widget's colors through
 * [GlanceWidgetTheme.LocalGlanceWidgetColors] and wraps the content in a MaterialTheme whose scheme
 * follows the system's dark setting, as the widget colors do.
 */
object GlanceWidgetTheme {
    /** Readable only beneath one of the three themes below. */
    val LocalGlanceWidgetColors: ProvidableCompositionLocal<GlanceWidgetColors> =
        staticCompositionLocalOf { throw IllegalStateException("No GlanceWidgetColors provided") }

    @Composable
    fun GlanceMailTheme(content: @Composable () -> Unit) =
        WidgetTheme(ColorIds.mailWidget, content)

    @Composable
    fun GlanceCalendarTheme(content: @Composable () -> Unit) =
        WidgetTheme(ColorIds.calendarWidget, content)

    @Composable
    fun GlanceToDoTheme(content: @Composable () -> Unit) =
        WidgetTheme(ColorIds.toDoWidget, content)

    @Composable
    private fun WidgetTheme(appBarColorId: Int, content: @Composable () -> Unit) {
        val darkTheme = isSystemInDarkTheme()
        val colors = GlanceWidgetColors(
            colorResource(appBarColorId),
            Color.White,
            colorResource(if (darkTheme) ColorIds.widgetDark else ColorIds.widgetLight),
        )
        val colorScheme = if (darkTheme) darkColorScheme() else lightColorScheme()
        CompositionLocalProvider(LocalGlanceWidgetColors provides colors) {
            MaterialTheme(colorScheme = colorScheme, content = content)
        }
    }
}
