/*
 * Lays out a day's timed calendar events. All-day and multi-day events are removed first. The rest
 * are grouped into clusters of overlapping events, and each cluster becomes a Row split into
 * columns.
 */
package app.freebusy

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * diff and padding are passed unchanged to every eventBox call.
 */
@Composable fun CalendarEvents(events: List<CalendarEvent>, diff: Float, padding: Float) {
    BoxWithConstraints {
        // Timed events only, grouped into clusters of overlapping events
        val groupedEvents =
                EventGrouping.groupOverlapping(
                        events.filterNot { it.isAllDay || it.isMultiDay }
                )

        groupedEvents.forEach { clusterEvent ->
            Row {
                // Each column gets weight 1f, so columns share the row equally. For example, a
                // cluster split into three columns gives each column a third of the width.
                val subEvents = EventGrouping.splitIntoColumns(clusterEvent.toList())
                subEvents.forEach {
                    Column(Modifier.weight(1f)) {
                        Box(Modifier.fillMaxSize()) {
                            // Events in one column share a single fillMaxSize Box, so they are
                            // layered in the same space.
                            it.forEach {
                                DailyTimeline.eventBox(
                                        event = it,
                                        modifier = Modifier.fillMaxWidth(),
                                        diff,
                                        padding
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
