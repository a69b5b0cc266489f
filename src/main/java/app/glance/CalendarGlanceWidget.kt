package app.glance

import android.content.Context
import com.pelrara.android.common.logging.AppLogger
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import androidx.glance.state.GlanceStateDefinition as c_2
import app.ui.theme.CalendarCoachMarkScheme
import androidx.glance.LocalContext
import androidx.glance.LocalState
import androidx.glance.GlanceId as u_2
import androidx.glance.GlanceTheme
import androidx.glance.appwidget.GlanceAppWidget as b0_2
import androidx.glance.appwidget.provideContent
import androidx.glance.appwidget.GlanceAppWidgetManager as e0_2
import androidx.glance.appwidget.SizeMode as y1_2

class CalendarGlanceWidget : b0_2() {
    private val sizeModeSingle: y1_2 = y1_2.Single
    /**
     * The migrator writes GlanceCalendarState into this same store, and the cast in provideGlance() relies on
     * that type.
     */
    private val dataStore: c_2<*> = GlanceCalendarStateStore.INSTANCE

    override val sizeMode: y1_2 = sizeModeSingle

    override val stateDefinition: c_2<*> = dataStore

    override suspend fun provideGlance(context: Context, glanceId: u_2) {
        provideContent {
            val state = LocalState.current as GlanceCalendarState

            AppLogger.log("Glance: Recomposing calendar widget with state written at ${formatTimestamp(state.timestamp)}")

            GlanceTheme(CalendarCoachMarkScheme().palette) {
                CalendarWidgetContent(
                    state,
                    e0_2(LocalContext.current).getAppWidgetId(glanceId),
                )
            }
        }
    }

    /**
     * Epoch millis are shown in the default time zone, with ASCII digits from Locale.US. A new
     * SimpleDateFormat is made per call because it is not thread-safe.
     */
    private fun formatTimestamp(timestamp: Long): String =
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(Date(timestamp))
}
