package com.pelrara.sync.traveler.calendar

import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.paddingFromBaseline
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.pelrara.sync.client.CalendarEvent
import com.pelrara.sync.traveler.InstanceHolder
import com.pelrara.sync.traveler.R
import java.util.Calendar
import java.util.TimeZone
import widgets.Dropdowns

object EventEditorComposable {

    @Composable
    fun Subject (
        eventEditorViewModel: EventEditorViewModel = InstanceHolder.activityViewModel(),
    ) {

        val text: String by eventEditorViewModel.titleState

        EventEditorStringValueTextField(
            text,
            R.string.EventEditorHeaderSubject,
            { eventEditorViewModel.subject = it },
        )

        HorizontalDivider(color = Color.e())
    }

    @Composable
    fun Category (
        eventEditorViewModel: EventEditorViewModel = InstanceHolder.activityViewModel(),
    ) {

        val text: String by eventEditorViewModel.titleStateAlt

        EventEditorStringValueTextField(
            text,
            R.string.EventEditorHeaderCateogry,
            { eventEditorViewModel.category = it },
        )

        HorizontalDivider(color = Color.e())
    }

    @Composable
    fun Availability (
        eventEditorViewModel: EventEditorViewModel = InstanceHolder.activityViewModel(),
    ) {

        val allDayEventState: Boolean by eventEditorViewModel.allDayFlagState
        // All-day events default to the first option, others to the second.
        val weekOption = if (allDayEventState) {
            // Indexing needs weekOptions to hold at least two entries.
            EventEditorViewModel.Utils.weekOptions[0]
        }
        else {
            EventEditorViewModel.Utils.weekOptions[1]
        }

        // The selection is recomputed whenever the all-day flag changes. Each pick goes to
        // setAvailability.
        Dropdowns.Spinner(
            EventEditorViewModel.Utils.weekOptions,
            weekOption,
            { _, item -> eventEditorViewModel.setAvailability(item) },
            true,
            MaterialTheme.colorScheme.I(),
            FontWeight.d(),
            stringResource(R.string.EventEditorHeaderAvailability),
        )
        HorizontalDivider(color = Color.e())

    }

    private fun ignoreCalendar(it: Calendar) {
    }

    private fun onStartCalendarPicked(eventEditorViewModel: EventEditorViewModel, it: Calendar) {
        eventEditorViewModel.updateStartDate(it)
    }

    // Stores the picked alarm time as an offset from the event start.
    private fun onAlarmTimePicked(eventEditorViewModel: EventEditorViewModel, timeInMillis: Long) {
        // The pick is read in the start time's zone, so the cleared fields follow the event's own
        // clock.
        val instance = Calendar.getInstance(
            TimeZone.getTimeZone(eventEditorViewModel.startTimeState.value.timeZone.id)
        ).apply {
            this.timeInMillis = timeInMillis
        }
        // Seconds and milliseconds are cleared so the offset is always whole minutes. For example,
        // with start 10:00:00.000 and a pick of 09:45:30.250, the pick becomes 09:45:00.000 and
        // the offset is -900000 ms, which is negative for an alarm before the start.
        instance.set(Calendar.SECOND, 0)
        instance.set(Calendar.MILLISECOND, 0)
        eventEditorViewModel.setAlarmOffset(
            instance.timeInMillis - eventEditorViewModel.startTimeState.value.timeInMillis
        )
        // The custom flag is set only after the offset is stored. clearAlarmOffset undoes both
        // together.
        eventEditorViewModel.customAlarmState.value = true
    }

    private fun enableState(state: MutableState<Boolean>) {
        state.value = true
    }

    private fun onEndCalendarPicked(eventEditorViewModel: EventEditorViewModel, it: Calendar) {
        eventEditorViewModel.updateEndDate(it)
    }

    private fun alwaysFalse(): Boolean {
        return false
    }

    private fun isEventEditable(eventEditorViewModel: EventEditorViewModel): Boolean {
        return eventEditorViewModel.isEditable()
    }

    private fun clearAlarmOffset(eventEditorViewModel: EventEditorViewModel) {
        // The offset and the custom flag are reset as a pair, mirroring onAlarmTimePicked.
        eventEditorViewModel.setAlarmOffset(null)
        eventEditorViewModel.customAlarmState.value = false
    }

    @Composable
    private fun OnlineMeetingReadOnly(eventEditorViewModel: EventEditorViewModel) {
        var meetingName = stringResource(R.string.EventEditorOnlineMeetingDefaultName)
        val meetingTitle = stringResource(R.string.EventEditorHeaderOnlineMeeting)
        val onlineMeeting = eventEditorViewModel.onlineMeetingState.value
        // Nothing is drawn when there is no online meeting.
        if (onlineMeeting != null) {
            // A blank meeting name falls back to the default one.
            onlineMeeting.name?.takeUnless { it.isBlank() }?.let { meetingName = it }
            // The parts are joined with ", " in the same order as they are shown, for example
            // "title, name, url".
            val description = meetingTitle + ", " + meetingName + ", " + onlineMeeting.url
            // Clearing the child semantics makes the three texts read as one announcement of
            // title, name and URL.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .focusable()
                    .clearAndSetSemantics { contentDescription = description }
            ) {
                Text(
                    meetingTitle,
                    modifier = Modifier
                        .paddingFromBaseline(bottom = 5.dp)
                        .padding(top = 3.dp, bottom = 9.dp),
                    style = MaterialTheme.typography.c(),
                )
                Text(
                    meetingName,
                    modifier = Modifier
                        .testTag("online_meeting_name")
                        .padding(bottom = 5.dp),
                    color = MaterialTheme.colorScheme.I(),
                    style = MaterialTheme.typography.a(),
                )
                Text(
                    onlineMeeting.url,
                    modifier = Modifier
                        .padding(bottom = 10.dp)
                        .testTag("online_meeting_url"),
                    color = MaterialTheme.colorScheme.s(),
                    style = MaterialTheme.typography.c(),
                )
            }
        }
    }

    @Composable
    private fun StartsAndEnds(
        eventEditorViewModel: EventEditorViewModel = InstanceHolder.activityViewModel(),
    ) {
        // The start is always shown, whatever the event type.
        Starts()
        // Anniversaries and reminders have no end.
        if (eventEditorViewModel.eventTypeState.value != CalendarEvent.EventType.Anniversary
            && eventEditorViewModel.eventTypeState.value != CalendarEvent.EventType.Reminder
        ) {
            Ends()
        }
    }

}
