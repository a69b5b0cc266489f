package com.pelrara.sync.traveler.calendar

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SelectableDates
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.material3.rememberTimePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.FragmentManager
import com.pelrara.sync.client.CalendarEvent
import com.pelrara.sync.traveler.R
import com.pelrara.sync.traveler.TravelerResourceIds
import com.pelrara.sync.traveler.android.common.DateTimePickerDialog
import datepicker.ComposeDatePicker
import timepicker.ComposeTimePicker
import java.text.DateFormat
import java.util.Calendar
import java.util.TimeZone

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
                disabledTextColor = MaterialTheme.colorScheme.onBackground,
                disabledLabelColor = MaterialTheme.colorScheme.onSurfaceVariant,
                disabledContainerColor = Color.Transparent,
            ),
        )
    }

    /**
     * The Material 3 start or end (FeatureFlags.isMaterial3TimeSelectionEnabled): its date and,
     * unless the event takes whole days, its time, side by side, each with its own picker.
     */
    @Composable
    fun EventEditorSplitDateTimeSelection(
        fieldType: PickerField,
        eventType: CalendarEvent.EventType,
        startState: Calendar,
        endState: Calendar,
        onStartDateSelected: (Calendar) -> Unit,
        onEndDateSelected: (Calendar) -> Unit,
    ) {
        val dateOnly = eventType == CalendarEvent.EventType.AllDayEvent || eventType == CalendarEvent.EventType.Anniversary
        Row(Modifier.fillMaxWidth()) {
            Box(Modifier.weight(1f)) {
                ContentWithMaterial3Picker(fieldType, eventType, startState, endState, onStartDateSelected, onEndDateSelected)
            }
            if (!dateOnly) {
                Box(Modifier.weight(1f)) {
                    TimeWithMaterial3Picker(fieldType, startState, if (fieldType == PickerField.StartsField) startState else endState,
                        if (fieldType == PickerField.StartsField) onStartDateSelected else onEndDateSelected)
                }
            }
        }
    }

    /** The date of the start or end; a tap opens the Material 3 date picker. */
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    fun ContentWithMaterial3Picker(
        field: PickerField,
        eventType: CalendarEvent.EventType,
        startCalendar: Calendar,
        endCalendar: Calendar,
        onStartsChanged: (Calendar) -> Unit,
        onEndsChanged: (Calendar) -> Unit,
    ) {
        val showPicker = remember { mutableStateOf(false) }
        val shown = if (field == PickerField.StartsField) startCalendar else endCalendar
        val format = DateFormat.getDateInstance(DateFormat.MEDIUM).apply { timeZone = shown.timeZone }
        PickerTextField(format.format(shown.time), stringResource(field.labelResId)) { showPicker.value = true }
        if (showPicker.value) {
            ComposeDatePicker.content(
                { showPicker.value = false },
                { utcTimeMillis ->
                    val picked = Calendar.getInstance(TimeZone.getTimeZone("UTC")).apply { timeInMillis = utcTimeMillis }
                    // A timed event keeps its time of day on the new date; an all-day one starts the day
                    val day = RecurrenceViewModel.mergeDateWithTime(picked, shown)
                    val changed = if (eventType == CalendarEvent.EventType.AllDayEvent) RecurrenceViewModel.startOfDay(day) else day
                    if (field == PickerField.StartsField) onStartsChanged(changed) else onEndsChanged(changed)
                    showPicker.value = false
                },
                RecurrenceViewModel.startOfDayUtc(shown).timeInMillis,
                SelectableDatesValidator(field, startCalendar),
            )
        }
    }

    /** The end may not come before the start's day. */
    @OptIn(ExperimentalMaterial3Api::class)
    private class SelectableDatesValidator(val field: PickerField, val startCalendar: Calendar) : SelectableDates {
        override fun isSelectableDate(utcTimeMillis: Long): Boolean =
            field != PickerField.EndsField || utcTimeMillis >= RecurrenceViewModel.startOfDayUtc(startCalendar).timeInMillis
    }

    /** The time of the start or end (shown); a tap opens the Material 3 time picker, whose OK hands the new time to onChanged. */
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    private fun TimeWithMaterial3Picker(
        field: PickerField,
        startCalendar: Calendar,
        shown: Calendar,
        onChanged: (Calendar) -> Unit,
    ) {
        val showPicker = remember { mutableStateOf(false) }
        val format = DateFormat.getTimeInstance(DateFormat.SHORT).apply { timeZone = shown.timeZone }
        PickerTextField(format.format(shown.time), null) { showPicker.value = true }
        if (showPicker.value) {
            val state = rememberTimePickerState(shown.get(Calendar.HOUR_OF_DAY), shown.get(Calendar.MINUTE),
                android.text.format.DateFormat.is24HourFormat(LocalContext.current))
            // An end on the start's day may not come before the start's time
            val sameDay = field == PickerField.EndsField && RecurrenceViewModel.startOfDay(startCalendar).timeInMillis == RecurrenceViewModel.startOfDay(shown).timeInMillis
            val beforeRange = stringResource(TravelerResourceIds.beforeRangeMessage)
            ComposeTimePicker.Content(
                title = stringResource(field.labelResId),
                onCancel = { showPicker.value = false },
                onConfirm = {
                    val changed = (shown.clone() as Calendar).apply {
                        set(Calendar.HOUR_OF_DAY, state.hour); set(Calendar.MINUTE, state.minute); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
                    }
                    onChanged(changed)
                    showPicker.value = false
                },
                lowerLimit = if (sameDay) startCalendar.get(Calendar.HOUR_OF_DAY) * 60 + startCalendar.get(Calendar.MINUTE) else 0,
                state = state,
                onLowerLimit = { beforeRange },
            )
        }
    }

    /** A read-only field of the editor showing value; a tap calls onClick. */
    @Composable
    private fun PickerTextField(value: String, label: String?, onClick: () -> Unit) {
        TextField(
            value = value,
            onValueChange = {},
            modifier = Modifier.fillMaxWidth().clickable(onClick = onClick),
            enabled = false,
            readOnly = true,
            label = label?.let { { Text(it) } },
            singleLine = true,
            colors = TextFieldDefaults.colors(
                disabledTextColor = MaterialTheme.colorScheme.onBackground,
                disabledLabelColor = MaterialTheme.colorScheme.onSurfaceVariant,
                disabledContainerColor = Color.Transparent,
            ),
        )
    }
}
