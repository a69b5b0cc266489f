package com.pelrara.sync.traveler.newwidgets

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.GlanceModifier
import androidx.glance.GlanceTheme
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.LocalContext
import androidx.glance.LocalSize
import androidx.glance.action.clickable
import androidx.glance.appwidget.action.actionRunCallback
import androidx.glance.appwidget.cornerRadius
import androidx.glance.appwidget.lazy.LazyColumn
import androidx.glance.background
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.Row
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.layout.size
import androidx.glance.semantics.contentDescription
import androidx.glance.semantics.semantics
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import app.glance.GlanceToDoItem
import app.glance.GlanceToDoState
import app.glance.clampTextSize
import app.glance.displayErrorMessage
import app.glance.glanceToDoConfigLaunch
import app.glance.largeBoldTextStyle
import app.glance.largeMediumWeightPrimaryTextStyle
import app.glance.mediumTextStyle
import app.glance.needsConfiguration
import app.glance.normalSecondaryTextStyle
import app.glance.smallTextStyle
import app.glance.todoEditorLaunch
import app.glance.todoItemLaunch
import app.glance.todoListLaunch
import com.pelrara.sync.traveler.DrawableIds
import com.pelrara.sync.traveler.TravelerResourceIds
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Root of the to-do widget: the list when the state has an email address, otherwise a prompt to
 * configure widget widgetId.
 */
@Composable
fun toDoWidgetContent(
    state: GlanceToDoState = GlanceToDoState("", "", "", "0", "", "", emptyList<GlanceToDoItem>(), "", System.currentTimeMillis()),
    widgetId: Int = -1,
) {
    if (state.emailAddress.isNotEmpty()) {
        toDoContent(state)
    } else {
        needsConfiguration(glanceToDoConfigLaunch(LocalContext.current, widgetId))
    }
}

@Composable
private fun toDoContent(state: GlanceToDoState) {
    Box(GlanceModifier.fillMaxSize().background(GlanceTheme.colors.background), contentAlignment = Alignment.TopCenter) {
        Column {
            toDoWidgetHeader(state)
            // A non-empty error message replaces the list; tapping it opens the to-do list.
            if (state.errorMessage.isNotEmpty()) {
                displayErrorMessage(state.errorMessage,
                    onTapAction = todoListLaunch(LocalContext.current, state.uuid, state.todoListUriPathSegment))
            } else if (state.items.isNotEmpty()) {
                @Suppress("UNCHECKED_CAST")
                val items = state.items as List<GlanceToDoItem>
                LazyColumn(GlanceModifier.fillMaxWidth().background(GlanceTheme.colors.background).padding(horizontal = 4.dp)) {
                    items(items.size) { index ->
                        toDoItemRow(items[index], state.uuid)
                    }
                }
            } else {
                Box(GlanceModifier.fillMaxSize().background(GlanceTheme.colors.background), contentAlignment = Alignment.TopStart) {
                    Text(LocalContext.current.getString(TravelerResourceIds.todoWidgetText), style = normalSecondaryTextStyle())
                }
            }
        }
    }
}

/**
 * Header row; tapping anywhere on it opens the list. It holds the list icon (only at 300dp width
 * or more), then name, count and email, then the create button.
 */
@Composable
fun toDoWidgetHeader(state: GlanceToDoState) {
    val wideEnough = LocalSize.current.width >= 300.dp
    Row(
        GlanceModifier.fillMaxWidth().background(GlanceTheme.colors.surfaceVariant)
            .padding(horizontal = 4.dp, vertical = 2.dp)
            .clickable(todoListLaunch(LocalContext.current, state.uuid, state.todoListUriPathSegment))
            .semantics { contentDescription = state.headerInfoContentDescription },
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (wideEnough) {
            toDoIcon()
        }
        // Without the icon the info gets a 12dp start padding instead.
        toDoHeaderInfo(state.todoListName, state.incompleteCount, state.emailAddress,
            if (wideEnough) GlanceModifier.defaultWeight() else GlanceModifier.defaultWeight().padding(start = 12.dp))
        createToDoIcon(state.uuid, state.todoListUriPathSegment)
    }
}

/** Column of list name, count badge and email (one line). */
@Composable
fun toDoHeaderInfo(todoListName: String, incompleteCount: String, emailAddress: String, modifier: GlanceModifier = GlanceModifier) {
    Column(modifier) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(todoListName, style = largeMediumWeightPrimaryTextStyle(), maxLines = 1)
            // The badge shows only when there are incomplete items; zero is formatted in the
            // default locale, as the count is.
            if (incompleteCount != String.format(Locale.getDefault(), "%d", 0)) {
                Spacer(GlanceModifier.size(8.dp))
                Box(GlanceModifier.background(GlanceTheme.colors.secondary).padding(horizontal = 4.dp, vertical = 2.dp).cornerRadius(4.dp)) {
                    Text(incompleteCount, style = smallTextStyle())
                }
            }
        }
        Text(emailAddress, style = TextStyle(GlanceTheme.colors.onSurface, clampTextSize(12.sp)), maxLines = 1)
    }
}

/** One tappable item row: checkbox, subject and due date, then a 1dp divider. Tapping opens the item. */
@Composable
fun toDoItemRow(toDoItem: GlanceToDoItem, accountUuid: String = "") {
    Column(
        GlanceModifier.background(GlanceTheme.colors.background).fillMaxWidth()
            .padding(start = 8.dp, top = 4.dp, end = 8.dp)
            .clickable(todoItemLaunch(LocalContext.current, accountUuid, toDoItem.syncId, toDoItem.startDate))
            .semantics { contentDescription = toDoItem.todoItemInfoContentDescription },
    ) {
        Row(GlanceModifier.fillMaxWidth().padding(top = 2.dp), verticalAlignment = Alignment.CenterVertically) {
            // The checkbox gets the row's account uuid, so the toggle targets that account.
            toDoCheckbox(toDoItem, accountUuid)
            Spacer(GlanceModifier.size(8.dp))
            Column(GlanceModifier.defaultWeight()) {
                val subject = toDoItem.subject.ifBlank { LocalContext.current.getString(TravelerResourceIds.noSubject) }
                Text(subject, style = largeBoldTextStyle(), maxLines = 1)
                // Items without a due date show no second line.
                val dueDate = toDoItem.dueDate
                if (dueDate != null) {
                    Text(dueDateLabel(dueDate), style = mediumTextStyle(), maxLines = 1)
                }
            }
        }
        Spacer(GlanceModifier.size(6.dp))
        // Divider below the item
        Box(GlanceModifier.fillMaxWidth().height(1.dp).background(GlanceTheme.colors.onSurfaceVariant)) {}
    }
}

/**
 * Checkbox image chosen by completion. Tapping runs ToggleTodoCompletionActionCallback with the
 * item's sync id, start date, the completion flag as rendered, and the account uuid.
 */
@Composable
fun toDoCheckbox(toDoItem: GlanceToDoItem, accountUuid: String) {
    Image(
        ImageProvider(if (toDoItem.isComplete) DrawableIds.checkboxChecked else DrawableIds.checkboxUnchecked),
        if (toDoItem.isComplete) "Completed" else "Incomplete",
        GlanceModifier.size(24.dp).clickable(actionRunCallback(ToggleTodoCompletionActionCallback::class.java,
            ToggleTodoCompletionActionCallback.companion.buildInputData(toDoItem.syncId, toDoItem.startDate, toDoItem.isComplete, accountUuid))),
    )
}

/** Fixed 48dp list icon. */
@Composable
fun toDoIcon() {
    val context = LocalContext.current
    Image(ImageProvider(DrawableIds.toDoWidgetIcon), context.getString(TravelerResourceIds.toDoIconDescription), GlanceModifier.size(48.dp))
}

@Composable
fun createToDoIcon(uuid: String, todoListPath: String = "") {
    val context = LocalContext.current
    Image(ImageProvider(DrawableIds.addToDo), context.getString(TravelerResourceIds.createToDo),
        GlanceModifier.size(36.dp).clickable(todoEditorLaunch(context, uuid, todoListPath)))
}

@Composable
fun dueDateLabel(dueDate: Long): String = formatDueDate(LocalContext.current, dueDate)

/**
 * dueDate is epoch millis. The result is the localized "today" string when dueDate falls on the
 * current day in the default time zone, otherwise the date as "EEE, MMM d, yyyy".
 */
private fun formatDueDate(context: Context, dueDate: Long): String {
    val today = Calendar.getInstance()
    today.set(Calendar.HOUR_OF_DAY, 0)
    today.set(Calendar.MINUTE, 0)
    today.set(Calendar.SECOND, 0)
    today.set(Calendar.MILLISECOND, 0)
    val dueDay = Calendar.getInstance()
    dueDay.timeInMillis = dueDate
    dueDay.set(Calendar.HOUR_OF_DAY, 0)
    dueDay.set(Calendar.MINUTE, 0)
    dueDay.set(Calendar.SECOND, 0)
    dueDay.set(Calendar.MILLISECOND, 0)
    return if (dueDay == today) {
        context.getString(TravelerResourceIds.today)
    } else {
        SimpleDateFormat("EEE, MMM d, yyyy", Locale.getDefault()).format(Date(dueDate))
    }
}
