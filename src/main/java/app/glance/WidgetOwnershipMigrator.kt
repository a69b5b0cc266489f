/*
 * Moves legacy 2x2 mail, calendar and to-do widgets bound to the active account onto Glance state.
 * For each provider class it lists the platform widget ids and keeps those whose stored uuid
 * equals the active uuid. For each kept id it writes an initial Glance state carrying that uuid
 * into the matching store, and then drops the legacy id-to-uuid mapping. A write that throws stops
 * the run before that id's mapping is removed.
 */
package app.glance

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import com.pelrara.android.common.logging.AppLogger
import com.pelrara.sync.notes.common.LoggableApplication
import com.pelrara.sync.traveler.android.service.Settings
import com.pelrara.sync.traveler.widgets.CalendarWidgetProvider.CalendarWidget2x2
import com.pelrara.sync.traveler.widgets.MailWidget.MailWidget2x2
import com.pelrara.sync.traveler.widgets.ToDoWidget.ToDoWidget2x2
import accounts.AccountsManager
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.state.updateAppWidgetState

// Hands legacy widgets owned by the active account over to their Glance state.
object WidgetOwnershipMigrator {

    suspend fun migrateLegacyWidgets() {
        // The types run one after another in this order, so an exception while migrating mail
        // means calendar and to-do are never reached.
        migrateWidgetsOfType(MailWidget2x2::class.java, "mail", ::writeMailOwnershipState)
        migrateWidgetsOfType(CalendarWidget2x2::class.java, "calendar", ::writeCalendarOwnershipState)
        migrateWidgetsOfType(ToDoWidget2x2::class.java, "todo", ::writeToDoOwnershipState)
    }

    private suspend fun migrateWidgetsOfType(
        widgetClass: Class<*>,
        type: String,
        saveOwnership: suspend (Int) -> Unit,
    ) {
        // Read once per widget type; the state writers read the active uuid again on their own.
        val activeUuid = Settings.INSTANCE.getActiveUUID()
        val component = ComponentName(LoggableApplication.getContext(), widgetClass)
        // An empty id array for this provider makes the loop below do nothing.
        val widgetIds = AppWidgetManager.getInstance(LoggableApplication.getContext())
            .getAppWidgetIds(component)
            .asSequence()

        widgetIds
            .filter { isWidgetOwnedBy(activeUuid, it) }
            .forEach { id ->
                saveOwnership(id)
                // The mapping is removed only after the Glance state has been written.
                AccountsManager.INSTANCE.removeWidgetId(id)
                AppLogger.log("Glance: Migrated legacy $type widget ownership for uuid=$activeUuid and appWidgetId=$id")
            }
    }

    private fun isWidgetOwnedBy(uuid: String?, appWidgetId: Int): Boolean {
        val widgetUuid = AccountsManager.INSTANCE.getWidgetUuid(appWidgetId)
        // Kotlin == is null-safe, so with no active uuid, a widget whose lookup also gives null
        // counts as owned.
        return widgetUuid == uuid
    }

    /**
     * The lambda ignores the previous state and replaces it with a blank calendar state. That
     * state holds the active uuid, empty strings, no items, and the current time, which the widget
     * logs when it recomposes.
     */
    private suspend fun writeCalendarOwnershipState(id: Int) {
        val glanceId = GlanceAppWidgetManager(
            LoggableApplication.getContext(),
        ).getGlanceIdBy(id)
        updateAppWidgetState(
            LoggableApplication.getContext(),
            GlanceCalendarStateStore.INSTANCE,
            glanceId,
        ) { GlanceCalendarState(Settings.INSTANCE.getActiveUUID(), "", "", "", emptyList<GlanceCalendarItem>(), "", System.currentTimeMillis()) }
    }

    /**
     * Writes a blank mail state: the active uuid, the fixed literals -1L and "0", empty strings
     * and item list, and the current time as its timestamp.
     */
    private suspend fun writeMailOwnershipState(id: Int) {
        val glanceId = GlanceAppWidgetManager(
            LoggableApplication.getContext(),
        ).getGlanceIdBy(id)
        updateAppWidgetState(
            LoggableApplication.getContext(),
            GlanceMailConfig.INSTANCE,
            glanceId,
        ) { GlanceMailState(Settings.INSTANCE.getActiveUUID(), "", -1L, "", "0", "", emptyList<GlanceMailItem>(), "", System.currentTimeMillis()) }
    }

    /**
     * Same pattern for to-do, written through GlanceToDoStateHolder.instance with the literal "0",
     * empty fields and the current time.
     */
    private suspend fun writeToDoOwnershipState(id: Int) {
        val glanceId = GlanceAppWidgetManager(
            LoggableApplication.getContext(),
        ).getGlanceIdBy(id)
        updateAppWidgetState(
            LoggableApplication.getContext(),
            GlanceToDoStateHolder.instance,
            glanceId,
        ) { GlanceToDoState(Settings.INSTANCE.getActiveUUID(), "", "", "0", "", "", emptyList<GlanceToDoItem>(), "", System.currentTimeMillis()) }
    }
}
