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
import d5.a_2
import app.layout.e0_2

// Hands legacy widgets owned by the active account over to their Glance state.
object WidgetOwnershipMigrator {

    /**
     * Types run one after another, so an exception in one type stops the later types.
     */
    suspend fun migrateLegacyWidgets() {
        migrateWidgetsOfType(MailWidget2x2::class.java, "mail", ::writeMailOwnershipState)
        migrateWidgetsOfType(CalendarWidget2x2::class.java, "calendar", ::writeCalendarOwnershipState)
        migrateWidgetsOfType(ToDoWidget2x2::class.java, "todo", ::writeToDoOwnershipState)
    }

    private suspend fun migrateWidgetsOfType(
        widgetClass: Class<*>,
        type: String,
        saveOwnership: suspend (Int) -> Unit,
    ) {
        val activeUuid = Settings.getActiveUUID()
        val component = ComponentName(LoggableApplication.getContext(), widgetClass)
        val widgetIds = AppWidgetManager.getInstance(LoggableApplication.getContext())
            .getAppWidgetIds(component)
            .asSequence()

        widgetIds
            .filter { isWidgetOwnedBy(activeUuid, it) }
            .forEach { id ->
                saveOwnership(id)
                // This runs only after the Glance state is saved. If saving throws, the legacy
                // mapping stays.
                AccountsManager.INSTANCE.removeWidgetId(id)
                AppLogger.log("Glance: Migrated legacy $type widget ownership for uuid=$activeUuid and appWidgetId=$id")
            }
    }

    private fun isWidgetOwnedBy(uuid: String?, appWidgetId: Int): Boolean {
        val widgetUuid = AccountsManager.INSTANCE.getWidgetUuid(appWidgetId)
        // This is plain equality, so a null active uuid matches only widgets whose lookup also
        // gives null.
        return widgetUuid == uuid
    }

    private suspend fun writeCalendarOwnershipState(id: Int) {
        val glanceId = e0_2(
            LoggableApplication.getContext(),
        ).k(id)
        a_2.a(
            LoggableApplication.getContext(),
            GlanceCalendarStateStore,
            glanceId,
        ) { GlanceCalendarState(Settings.getActiveUUID(), "") }
    }

    private suspend fun writeMailOwnershipState(id: Int) {
        val glanceId = e0_2(
            LoggableApplication.getContext(),
        ).k(id)
        a_2.a(
            LoggableApplication.getContext(),
            GlanceMailConfig,
            glanceId,
        ) { GlanceMailState(Settings.getActiveUUID(), "") }
    }

    private suspend fun writeToDoOwnershipState(id: Int) {
        val glanceId = e0_2(
            LoggableApplication.getContext(),
        ).k(id)
        a_2.a(
            LoggableApplication.getContext(),
            GlanceToDoStateHolder,
            glanceId,
        ) { GlanceToDoState(Settings.getActiveUUID(), "") }
    }
}
