/*
 * Renders the mail home-screen widget with Glance from the per-widget state held in the mail state
 * store, drawn with the mail coach-mark palette. On each recomposition the current state is cast
 * to GlanceMailState, its write time is logged, and the state and platform appWidgetId are handed
 * to content.
 */
package app.glance

import android.content.Context
import com.pelrara.android.common.logging.AppLogger
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import androidx.glance.state.GlanceStateDefinition
import app.ui.theme.MailCoachMarkScheme
import androidx.glance.LocalContext
import androidx.glance.LocalState
import androidx.glance.GlanceId
import androidx.glance.GlanceTheme
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.provideContent
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.SizeMode

class MailGlanceWidget : GlanceAppWidget() {
    /**
     * Single mode composes one layout for the widget rather than one per available size.
     */
    private val sizeModeSingle: SizeMode = SizeMode.Single
    /**
     * The migrator writes GlanceMailState through this same store, and the cast in provideGlance() depends on
     * that.
     */
    private val dataStore: GlanceStateDefinition<*> = GlanceMailConfig.INSTANCE

    override val sizeMode: SizeMode = sizeModeSingle

    override val stateDefinition: GlanceStateDefinition<*> = dataStore

    override suspend fun provideGlance(context: Context, glanceId: GlanceId) {
        provideContent {
            // A state of any other type makes this cast throw ClassCastException and fails the
            // composition.
            val state = LocalState.current as GlanceMailState
            AppLogger.log("Glance: Recomposing widget with state written at ${formatTimestamp(state.timestamp)}")
            GlanceTheme(MailCoachMarkScheme().palette) {
                // The GlanceId is converted back to the integer appWidgetId, which matches the id
                // the legacy migrator keyed on.
                content(
                    state,
                    GlanceAppWidgetManager(LocalContext.current).getAppWidgetId(glanceId),
                )
            }
        }
    }

    /**
     * A fresh SimpleDateFormat per call avoids sharing a non-thread-safe formatter; the output is
     * in the device time zone with ASCII digits.
     */
    private fun formatTimestamp(timestamp: Long): String =
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(Date(timestamp))
}
