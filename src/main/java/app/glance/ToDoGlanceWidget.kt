package app.glance

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.GlanceTheme
import androidx.glance.LocalContext
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.provideContent
import androidx.glance.currentState
import androidx.glance.state.GlanceStateDefinition
import app.ui.theme.ToDoCoachMarkScheme
import com.pelrara.android.common.logging.AppLogger
import com.pelrara.sync.traveler.newwidgets.toDoWidgetContent
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

public class ToDoGlanceWidget : GlanceAppWidget() {
  /**
   * Single size mode composes one layout rather than one per reported widget size.
   */
  override val sizeMode: SizeMode = SizeMode.Single

  override val stateDefinition: GlanceStateDefinition<*> = GlanceToDoStateHolder.instance

  override suspend fun provideGlance(context: Context, id: GlanceId) {
    provideContent {
      val state = currentState<GlanceToDoState>()
      val timestampStr = formatStateTimestamp(state.timestamp)
      AppLogger.trace("Glance: Recomposing to-do widget with state written at $timestampStr")
      GlanceTheme(colors = ToDoCoachMarkScheme().palette) {
        toDoWidgetContent(state, GlanceAppWidgetManager(LocalContext.current).getAppWidgetId(id))
      }
    }
  }

  /**
   * The timestamp is treated as epoch milliseconds and formatted in the device's default time
   * zone. Locale.US keeps the digits fixed, so 0 prints as "1970-01-01 00:00:00.000" when the zone
   * is UTC.
   */
  private fun formatStateTimestamp(timestamp: Long): String {
    val formatter = SimpleDateFormat(
      "yyyy-MM-dd HH:mm:ss.SSS",
      Locale.US,
    )
    return formatter.format(Date(timestamp))
  }

  public companion object
}
