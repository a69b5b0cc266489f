/*
 * Renders the calendar home-screen widget with Glance, using the per-widget state kept in the
 * calendar state store and the calendar coach-mark palette. On each recomposition it casts the
 * current state to GlanceCalendarState, logs when that state was written, and passes it to
 * CalendarWidgetContent along with the platform appWidgetId for this GlanceId.
 */
package app.glance

import android.content.Context
import com.pelrara.android.common.logging.AppLogger
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import androidx.glance.state.GlanceStateDefinition
import app.ui.theme.CalendarCoachMarkScheme
import androidx.glance.LocalContext
import androidx.glance.LocalState
import androidx.glance.GlanceId
import androidx.glance.GlanceTheme
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.provideContent
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.SizeMode

class CalendarGlanceWidget : GlanceAppWidget() {
    /**
     * Single mode composes one layout for the widget, not one per available size.
     */
    private val sizeModeSingle: SizeMode = SizeMode.Single
    /**
     * The migrator writes GlanceCalendarState into this same store, and the cast in provideGlance() relies on
     * that type.
     */
    private val dataStore: GlanceStateDefinition<*> = GlanceCalendarStateStore.INSTANCE

    override val sizeMode: SizeMode = sizeModeSingle

    override val stateDefinition: GlanceStateDefinition<*> = dataStore

    override suspend fun provideGlance(context: Context, glanceId: GlanceId) {
        provideContent {
            // If the store yields any other type, the cast throws ClassCastException and this
            // composition fails.
            val state = LocalState.current as GlanceCalendarState

            AppLogger.log("Glance: Recomposing calendar widget with state written at ${formatTimestamp(state.timestamp)}")

            GlanceTheme(CalendarCoachMarkScheme().palette) {
                // getAppWidgetId turns the GlanceId back into the integer id that the platform and
                // the legacy migrator use.
                CalendarWidgetContent(
                    state,
                    GlanceAppWidgetManager(LocalContext.current).getAppWidgetId(glanceId),
                )
            }
        }
    }

    /**
     * A new formatter is built on each call because SimpleDateFormat is not thread-safe; it uses
     * the device time zone, and Locale.US keeps the digits ASCII.
     */
    private fun formatTimestamp(timestamp: Long): String =
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(Date(timestamp))
}
