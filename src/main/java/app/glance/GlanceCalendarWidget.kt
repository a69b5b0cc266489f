package app.glance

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
import androidx.glance.appwidget.lazy.LazyColumn
import androidx.glance.background
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.ContentScale
import androidx.glance.layout.Row
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxHeight
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.layout.size
import androidx.glance.layout.width
import androidx.glance.semantics.contentDescription
import androidx.glance.semantics.semantics
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import com.pelrara.sync.traveler.DrawableIds2
import com.pelrara.sync.traveler.TravelerResourceIds
import com.pelrara.sync.traveler.calendar.CalendarUtilities

/**
 * Shows the calendar for a configured account, otherwise a prompt that launches configuration for
 * appWidgetId.
 */
@Composable
fun CalendarWidgetContent(
    state: GlanceCalendarState = GlanceCalendarState("", "", "", "", emptyList<GlanceCalendarItem>(), "", System.currentTimeMillis()),
    appWidgetId: Int = -1,
) {
    val context = LocalContext.current
    if (state.emailAddress.isNotEmpty()) {
        CalendarContent(state)
    } else {
        needsConfiguration(glanceCalendarConfigLaunch(context, appWidgetId))
    }
}

/** A background and a column with the header and either an error or the event list. */
@Composable
private fun CalendarContent(state: GlanceCalendarState) {
    Box(GlanceModifier.fillMaxSize().background(GlanceTheme.colors.background), contentAlignment = Alignment.TopCenter) {
        Column {
            CalendarWidgetHeader(state)
            if (state.errorMessage.isNotEmpty()) {
                displayErrorMessage(state.errorMessage, onTapAction = calendarLaunch(LocalContext.current, state.uuid))
            } else if (state.events.isNotEmpty()) {
                @Suppress("UNCHECKED_CAST")
                val events = state.events as List<GlanceCalendarItem>
                LazyColumn(GlanceModifier.fillMaxWidth().background(GlanceTheme.colors.background).padding(horizontal = 4.dp)) {
                    items(events.size) { index ->
                        CalendarItemRow(events[index], state.uuid)
                    }
                }
            }
        }
    }
}

/** Header row: a tap launches the calendar; the calendar icon shows at 300dp width or more. */
@Composable
fun CalendarWidgetHeader(state: GlanceCalendarState) {
    val context = LocalContext.current
    val wideEnough = LocalSize.current.width >= 300.dp
    Row(
        GlanceModifier.fillMaxWidth().background(GlanceTheme.colors.surfaceVariant)
            .padding(horizontal = 4.dp, vertical = 2.dp)
            .clickable(calendarLaunch(context, state.uuid))
            .semantics { contentDescription = state.headerInfoContentDescription },
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (wideEnough) {
            CalendarIcon()
        }
        CalendarHeaderInfo(state.emailAddress, state.currentDateText,
            if (wideEnough) GlanceModifier.defaultWeight() else GlanceModifier.defaultWeight().padding(start = 12.dp))
        CreateEventIcon(state.uuid)
    }
}

@Composable
fun CalendarIcon() {
    val context = LocalContext.current
    Image(ImageProvider(DrawableIds2.calendarIcon), context.getString(TravelerResourceIds.calendarIconDescription), GlanceModifier.size(48.dp))
}

/** Date on the first line, email on the second. */
@Composable
fun CalendarHeaderInfo(emailAddress: String, currentDateText: String, modifier: GlanceModifier = GlanceModifier) {
    Column(modifier) {
        Text(currentDateText, style = TextStyle(GlanceTheme.colors.onSurface, clampTextSize(18.sp), FontWeight.Bold), maxLines = 1)
        Text(emailAddress, style = TextStyle(GlanceTheme.colors.onSurface, clampTextSize(12.sp)), maxLines = 1)
    }
}

/** One event: a row whose tap opens the event, then a 1dp divider. */
@Composable
fun CalendarItemRow(eventItem: GlanceCalendarItem, uuid: String = "") {
    val context = LocalContext.current
    Column(GlanceModifier.fillMaxWidth()) {
        Row(GlanceModifier.fillMaxWidth().clickable(calendarEventLaunch(context, uuid, eventItem))
            .semantics { contentDescription = eventItem.eventItemInfoContentDescription }) {
            EventTypeColorBar(eventItem)
            Column(GlanceModifier.defaultWeight().padding(8.dp, 6.dp, 8.dp, 6.dp)) {
                Text(eventItem.startEndTime, style = normalTextStyle(), maxLines = 1)
                Spacer(GlanceModifier.height(1.dp))
                val summary = eventItem.summary.ifBlank { context.getString(TravelerResourceIds.noTitle) }
                Text(summary, style = largeTextStyle(), maxLines = 1)
            }
        }
        Box(GlanceModifier.fillMaxWidth().height(1.dp).background(GlanceTheme.colors.onSurfaceVariant)) {}
    }
}

/** The 8dp bar before an event row, from the event's notice action or its type. */
@Composable
fun EventTypeColorBar(eventItem: GlanceCalendarItem) {
    val drawable = if (CalendarUtilities.isTentativeEvent(eventItem.noticeAction)) DrawableIds2.tentativeEventBar
        else EventIconMapper.INSTANCE.eventTypeIcon(eventItem)
    Image(ImageProvider(drawable), null, GlanceModifier.width(8.dp).fillMaxHeight(), contentScale = ContentScale.FillBounds)
}

/** A 36dp icon that opens the event editor for uuid. */
@Composable
fun CreateEventIcon(uuid: String) {
    val context = LocalContext.current
    Image(ImageProvider(DrawableIds2.createEventIcon), context.getString(TravelerResourceIds.createEventDescription),
        GlanceModifier.size(36.dp).clickable(eventEditorLaunch(context, uuid)))
}
