package com.pelrara.sync.traveler.calendar

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.FragmentManager
import com.pelrara.sync.client.CalendarEvent
import com.pelrara.sync.traveler.R
import com.pelrara.sync.traveler.android.common.DateTimePickerDialog
import java.text.DateFormat
import java.util.Calendar

/**
 * A date/time field of the event editor (start, end or alarm): its label and value; a tap opens the
 * date and time picker, whose pick PickerCallback hands to the field's change callback.
 */
object EventEditorDatePickerTextField {

    enum class PickerField(val labelResId: Int) {
        StartsField(R.string.start_date_picker_title),
        EndsField(R.string.end_date_picker_title),
        AlarmField(R.string.alarm_label),
    }

    /** The picker last opened has an upper bound. */
    private var endLimited = false

    @JvmStatic
    fun isEndLimited(editor: EventEditorDatePickerTextField): Boolean = editor.endLimited

    @Composable
    fun Content(
        field: PickerField,
        eventType: CalendarEvent.EventType,
        startCalendar: Calendar,
        endCalendar: Calendar,
        fragmentManager: FragmentManager?,
        onStartsChanged: (Calendar) -> Unit,
        onEndsChanged: (Calendar) -> Unit,
        onAlarmChanged: (Long) -> Unit = {},
        flagProvider: () -> Boolean = { false },
        enabled: Boolean = true,
    ) {
        val shown = if (field == PickerField.StartsField) startCalendar else endCalendar
        // All-day events and anniversaries pick a date only
        val dateOnly = eventType == CalendarEvent.EventType.AllDayEvent || eventType == CalendarEvent.EventType.Anniversary
        val format = if (dateOnly) DateFormat.getDateInstance(DateFormat.MEDIUM)
        else DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT)
        format.timeZone = shown.timeZone
        TextField(
            value = format.format(shown.time),
            onValueChange = {},
            modifier = Modifier.fillMaxWidth().clickable(enabled = enabled && fragmentManager != null) {
                // The end may not come before the start
                val rangeStart = if (field == PickerField.EndsField) startCalendar.timeInMillis else Long.MIN_VALUE
                val rangeEnd = Long.MAX_VALUE
                endLimited = rangeEnd != Long.MAX_VALUE
                DateTimePickerDialog.newInstance(!dateOnly, shown, rangeStart, rangeEnd, field.labelResId)
                    .setListener(PickerCallback(field, onStartsChanged, onEndsChanged, onAlarmChanged, eventType, flagProvider))
                    .show(fragmentManager!!, field.name)
            },
            enabled = false,
            readOnly = true,
            label = { Text(stringResource(field.labelResId)) },
            singleLine = true,
            colors = TextFieldDefaults.colors(
                disabledTextColor = MaterialTheme.colorScheme.onSurface,
                disabledLabelColor = MaterialTheme.colorScheme.onSurfaceVariant,
                disabledContainerColor = Color.Transparent,
            ),
        )
    }
}
