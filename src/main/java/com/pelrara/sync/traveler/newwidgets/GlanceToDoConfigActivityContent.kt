package com.pelrara.sync.traveler.newwidgets

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import app.glance.GlanceToDoConfigComposable
import app.glance.GlanceWidgetTheme
import app.glance.WidgetPrefs
import com.pelrara.android.common.logging.AppLogger
import com.pelrara.sync.traveler.android.service.Settings
import com.pelrara.sync.traveler.todo.LotusToDo

/**
 * Configuration screen for the to-do widget. It always shows the list picker and stores the chosen
 * list together with the account.
 */
class GlanceToDoConfigActivity : GlanceWidgetConfigActivity() {
    private val todoClass: Class<*> = LotusToDo::class.java

    override fun onCreateGranted(savedInstanceState: Bundle?) {
        super.onCreateGranted(savedInstanceState)
        // May be null when the intent has no such extra. It is passed to the picker unchanged.
        val activeUuid = intent.getStringExtra(Settings.UUID_EXTRA)
        AppLogger.traceMessage("Glance: Starting the to-do widget configuration for widget id " + getWidgetId())
        setContent {
            GlanceToDoConfigComposable.ToDoWidgetConfiguration(
                onListSelected = { listId, uuid -> finishTodoConfig(listId, uuid) },
                appWidgetUid = activeUuid,
            )
        }
    }

    @Composable
    override fun renderContent(content: @Composable () -> Unit) {
        GlanceWidgetTheme.GlanceToDoTheme(content)
    }

    override fun getTargetActivityClass(): Class<out Any> = todoClass

    private fun finishTodoConfig(listId: String, resolvedUuid: String) {
        // The list id is saved under "targetList" exactly as given, before finishWithAccount.
        WidgetPrefs.INSTANCE.saveWidgetPref(getWidgetId(), "targetList", listId, resolvedUuid)
        AppLogger.traceMessage("Glance: To-do configuration completed. widget=" + getWidgetId() + " uuid=" + resolvedUuid + " list=" + listId)
        finishWithAccount(resolvedUuid)
    }
}
