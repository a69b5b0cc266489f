package com.pelrara.sync.traveler.calendar

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SelectableDates
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import datepicker.ComposeDatePicker
import java.util.Calendar
import java.util.TimeZone

/** Date picker for the recurrence end date; a picked day is merged with the start time. */
@Composable
internal fun UntilDatePicker(showDatePicker: MutableState<Boolean>, viewModel: RecurrenceViewModel) {
    // The initial selection is the UTC midnight of the current until date.
    ComposeDatePicker.content(
        { showDatePicker.value = false },
        { selectedMillis: Long ->
            val picked = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
            // The picker's millis are read as a UTC day, then combined with the start time by
            // mergeDateWithTime.
            picked.timeInMillis = selectedMillis
            viewModel.repeatEndState.value =
                RecurrenceViewModel.mergeDateWithTime(picked, viewModel.startTimeState.value)
            showDatePicker.value = false
        },
        RecurrenceViewModel.startOfDayUtc(viewModel.repeatEndState.value).timeInMillis,
        UntilDateValidator(viewModel)
    )
}

/** Allows only days on or after the day of the start time. */
@OptIn(ExperimentalMaterial3Api::class)
private class UntilDateValidator(
    private val viewModel: RecurrenceViewModel
) : SelectableDates {
    override fun isSelectableDate(timeInMillis: Long): Boolean {
        // The comparison uses the UTC midnight of the start's day, so the start day itself passes.
        // A start at 15:00 UTC allows that day's midnight.
        return timeInMillis >= RecurrenceViewModel.startOfDayUtc(viewModel.startTimeState.value).timeInMillis
    }
}
