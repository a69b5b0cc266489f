/*
 * Builds the Glance actions that widgets use to open app screens. Every screen launch goes through
 * createBaseIntent, which sets the new-task and clear-top flags and adds the uuid only when it is
 * non-empty. Each builder then adds its own extras before wrapping the intent in
 * actionStartActivity. The three configuration launches build their intents directly instead,
 * using clear-task and the widget id.
 */
package app.glance

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.os.Parcelable
import androidx.glance.action.Action
import androidx.glance.appwidget.action.actionStartActivity
import com.pelrara.sync.traveler.LotusMail
import com.pelrara.sync.traveler.android.common.FeatureFlags
import com.pelrara.sync.traveler.android.service.Settings
import com.pelrara.sync.traveler.calendar.EventEditorActivity
import com.pelrara.sync.traveler.calendar.EventEditorComposableActivity
import com.pelrara.sync.traveler.calendar.LotusCalendar
import com.pelrara.sync.traveler.mail.Compose
import com.pelrara.sync.traveler.newwidgets.GlanceCalendarConfigActivity
import com.pelrara.sync.traveler.newwidgets.GlanceMailConfigActivity
import com.pelrara.sync.traveler.newwidgets.GlanceToDoConfigActivity
import com.pelrara.sync.traveler.todo.LotusToDo
import com.pelrara.sync.traveler.todo.TodoEditorActivity
import com.pelrara.sync.traveler.todo.TodoListUtils
import java.util.Calendar

public fun composeMailLaunch(context: Context, uuid: String): Action = actionStartActivity(createBaseIntent(context, Compose::class.java, uuid))

public fun eventEditorLaunch(context: Context, uuid: String): Action {
  // The feature flag is checked each time an action is built, so the event editor class follows
  // the flag's current value.
  val cls: Class<*> = if (FeatureFlags.INSTANCE.isUpdatedEventEditorEnabled()) {
    EventEditorComposableActivity::class.java
  } else {
    EventEditorActivity::class.java
  }
  return actionStartActivity(createBaseIntent(context, cls, uuid))
}

/**
 * The segment is resolved to a list object. An empty segment, or a key with no matching list,
 * opens the editor with only the base extras.
 */
public fun todoEditorLaunch(context: Context, uuid: String, todoListUriPathSegment: String): Action {
  val intent = createBaseIntent(context, TodoEditorActivity::class.java, uuid)
  if (todoListUriPathSegment.isNotEmpty()) {
    val todoList = TodoListUtils.getListFromKey(todoListUriPathSegment, context)
    if (todoList != null) {
      // Special list ids preset a priority (-7) or a due date at the end of today (-3) instead of a list
      when (todoList.id.toInt()) {
        -7 -> {
          val priority = TodoListUtils.priorityFromCode(todoList.subListId)
          intent.putExtra("com.pelrara.sync.traveler.todo.editor.priority", priority as Parcelable)
        }
        -3 -> {
          val cal = Calendar.getInstance()
          // Moving the time fields to 23:59:59.999 on the current local day gives the due date
          // that the -3 case presets.
          cal.set(Calendar.HOUR_OF_DAY, 23)
          cal.set(Calendar.MINUTE, 59)
          cal.set(Calendar.SECOND, 59)
          cal.set(Calendar.MILLISECOND, 999)
          intent.putExtra("com.pelrara.sync.traveler.todo.editor.dueDate", cal.timeInMillis)
        }
        else -> {
          // Negative ids other than -7 and -3 send no list extra.
          if (todoList.id >= 0) {
            intent.putExtra("com.pelrara.sync.traveler.todo.editor.list", todoList)
          }
        }
      }
    }
  }
  return actionStartActivity(intent)
}

private fun createBaseIntent(context: Context, cls: Class<*>, uuid: String): Intent {
  return Intent(context, cls).apply {
    // With clear-top, if the target activity is already in the task, the activities above it are
    // finished and the intent goes to that existing instance.
    flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
    if (uuid.isNotEmpty()) putExtra(Settings.UUID_EXTRA, uuid)
  }
}

public fun calendarLaunch(context: Context, uuid: String): Action = actionStartActivity(createBaseIntent(context, LotusCalendar::class.java, uuid))

public fun mailFolderLaunch(context: Context, uuid: String, folderId: Long): Action {
  val intent = createBaseIntent(context, LotusMail::class.java, uuid)
  intent.putExtra("com.pelrara.sync.traveler.mail.autoSelectFolderId", folderId)
  return actionStartActivity(intent)
}

public fun todoListLaunch(context: Context, uuid: String, todoListUriPathSegment: String): Action {
  val intent = createBaseIntent(context, LotusToDo::class.java, uuid)
  if (todoListUriPathSegment.isNotEmpty()) {
    // The segment is read as "listId.subListId". For example, "12.3" sends list 12 and sub-list 3,
    // and "12" sends only list 12. "abc.3" sends nothing because the list id does not parse, and
    // in "12.3.4" everything after the second part is ignored.
    val parts = todoListUriPathSegment.split(".")
    val listId = parts[0].toLongOrNull()
    if (listId != null) {
      intent.putExtra("com.pelrara.sync.traveler.todo.autoSelectListId", listId)
      if (parts.size > 1) {
        val subListId = parts[1].toIntOrNull()
        if (subListId != null) {
          intent.putExtra("com.pelrara.sync.traveler.todo.autoSelectSubListId", subListId)
        }
      }
    }
  }
  return actionStartActivity(intent)
}

public fun calendarEventLaunch(context: Context, uuid: String, eventItem: GlanceCalendarItem): Action {
  val eventIntent = createBaseIntent(context, LotusCalendar::class.java, uuid)
  // The view initial time takes startTime, while the startTime extra carries startTimeGmt, so the
  // two extras hold different fields of the item.
  eventIntent.putExtra("com.pelrara.sync.traveler.calendar.extra.viewInitTime", eventItem.startTime)
  eventIntent.putExtra("com.pelrara.sync.traveler.calendar.extra.syncId", eventItem.syncId)
  eventIntent.putExtra("com.pelrara.sync.traveler.calendar.extra.startTime", eventItem.startTimeGmt)
  eventIntent.putExtra("com.pelrara.sync.traveler.calendar.event.type", eventItem.eventType)
  return actionStartActivity(eventIntent)
}

public fun mailMessageLaunch(
  context: Context,
  uuid: String,
  folderId: Long,
  messageLuid: Long,
): Action {
  // The folder id goes along with the message luid so that the mail screen also selects the
  // message's folder.
  val intent = createBaseIntent(context, LotusMail::class.java, uuid).apply {
    putExtra("com.pelrara.sync.clientemail_luid", messageLuid)
    putExtra("com.pelrara.sync.traveler.mail.autoSelectFolderId", folderId)
  }
  return actionStartActivity(intent)
}

public fun todoItemLaunch(
  context: Context,
  uuid: String,
  syncId: Long,
  startDate: Long?,
): Action {
  val intent = createBaseIntent(context, LotusToDo::class.java, uuid).apply {
    putExtra("com.pelrara.sync.traveler.todo.syncId", syncId)
    // A null start date leaves the extra out entirely, so the receiver sees it as absent rather
    // than as a value.
    if (startDate != null) {
      putExtra("com.pelrara.sync.traveler.todo.startDate", startDate)
    }
  }
  return actionStartActivity(intent)
}

public fun glanceCalendarConfigLaunch(context: Context, appWidgetId: Int): Action =
  actionStartActivity(Intent(context, GlanceCalendarConfigActivity::class.java).apply {
    flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
    putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
  })

public fun glanceMailConfigLaunch(context: Context, appWidgetId: Int): Action =
  actionStartActivity(Intent(context, GlanceMailConfigActivity::class.java).apply {
    flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
    putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
  })

public fun glanceToDoConfigLaunch(context: Context, appWidgetId: Int): Action =
  actionStartActivity(Intent(context, GlanceToDoConfigActivity::class.java).apply {
    flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
    putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
  })
