/*
 * Builds the recurrence section of an event editor with Compose. Content reads frequencyState from
 * EventEditorViewModel and decides which rows appear under the Repeats row. Each row reads its
 * state from the view model (intervalState, repeatDaysState, repeatEndState, durationState,
 * isNewEventState) and writes back through the view model's setters. The single-selection rows
 * hand option strings to Spinner, then turn the picked string back into an index with indexOf.
 * Every composable gets its default view model from viewModel(owner) with the same LocalContext
 * owner, so they all share one instance and one state. A row is flagged when the event is not new
 * or lasts longer than a day, and that flag's callback shows a toast.
 */
package com.pelrara.sync.traveler.calendar

import android.content.Context
import android.text.format.DateUtils
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pelrara.sync.notes.common.LoggableApplication
import com.pelrara.sync.traveler.R
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import app.calendar.Spinner
import app.freebusy.DatePickerTheme
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Holds stateless composables. All editing state lives in EventEditorViewModel, so rows can be
 * recomposed or reordered without losing selections.
 */
object RecurrenceComposable {

    /**
     * Every default argument casts LocalContext.current to ViewModelStoreOwner. If this is hosted
     * where the context is not a ViewModelStoreOwner, the cast throws a ClassCastException during
     * composition.
     */
    @Composable
    fun Content(editorViewModel: EventEditorViewModel = viewModel(LocalContext.current as ViewModelStoreOwner)) {
        Column {
            Repeats()
            // The values 1 to 5 follow the order of recurrenceOptions, because Repeats stores the
            // picked option's index in frequencyState. Any other value, including 0, shows only
            // the Repeats row.
            when (editorViewModel.frequencyState.value) {
                1 -> {
                    DailyFrequency()
                    Until()
                }

                2 -> {
                    WeeklyFrequency()
                    WeeklyOn()
                    Until()
                }

                3 -> {
                    MonthByDateFrequency()
                    MonthlyOnDate()
                    Until()
                }

                4 -> {
                    MonthByDayFrequency()
                    MonthlyOnDay()
                    Until()
                }

                5 -> {
                    YearlyFrequency()
                    Until()
                }
            }
        }
    }

    /**
     * Shows the interval picker for daily recurrence. If intervalState is out of range, such as
     * -1, getOrNull returns null and the spinner shows "". If the picked string is not found,
     * indexOf returns -1, and that -1 is passed to setInterval unchanged.
     */
    @Composable
    fun DailyFrequency(editorViewModel: EventEditorViewModel = viewModel(LocalContext.current as ViewModelStoreOwner)) {
        // isMultiDay needs duration strictly greater than DateUtils.DAY_IN_MILLIS (86,400,000 ms).
        // An event of exactly 24 hours is not multi-day, while one of 24 hours plus 1 ms is.
        val duration = editorViewModel.durationState.collectAsState()
        val options = EventEditorViewModel.dayOptions

        val selectedIndex = editorViewModel.intervalState.value
        val selected = EventEditorViewModel.dayOptions.getOrNull(selectedIndex)?.takeIf { it.isNotEmpty() } ?: ""

        RecurrenceRowSingleSelection(
            labelId = R.string.freq_label,
            items = options,
            selectedItem = selected,
            isNewEvent = editorViewModel.isNewEventState.value,
            isMultiDay = duration.value > DateUtils.DAY_IN_MILLIS,
            onSelection = {
                editorViewModel.setInterval(EventEditorViewModel.dayOptions.indexOf(it))
            },
            isRepeating = { editorViewModel.isRepeatsEnabled() },
        )
        // The divider is drawn only for new events. The same rule applies to every row in this
        // object.
        if (editorViewModel.isNewEventState.value) {
            HorizontalDivider(color = Color.LightGray)
        }
    }

    /**
     * Weekly interval picker. It reads the same intervalState as the other frequency rows, so here
     * the stored index is read against weekOptions.
     */
    @Composable
    fun WeeklyFrequency(editorViewModel: EventEditorViewModel = viewModel(LocalContext.current as ViewModelStoreOwner)) {
        val duration = editorViewModel.durationState.collectAsState()
        val options = EventEditorViewModel.weekOptions

        val selectedIndex = editorViewModel.intervalState.value
        val selected = EventEditorViewModel.weekOptions.getOrNull(selectedIndex)?.takeIf { it.isNotEmpty() } ?: ""

        RecurrenceRowSingleSelection(
            labelId = R.string.freq_label,
            items = options,
            selectedItem = selected,
            isNewEvent = editorViewModel.isNewEventState.value,
            isMultiDay = duration.value > DateUtils.DAY_IN_MILLIS,
            onSelection = {
                editorViewModel.setInterval(EventEditorViewModel.weekOptions.indexOf(it))
            },
            isRepeating = { editorViewModel.isRepeatsEnabled() },
        )
        if (editorViewModel.isNewEventState.value) {
            HorizontalDivider(color = Color.LightGray)
        }
    }

    /**
     * Interval picker for the by-date monthly mode. Content pairs it with MonthlyOnDate.
     */
    @Composable
    fun MonthByDateFrequency(editorViewModel: EventEditorViewModel = viewModel(LocalContext.current as ViewModelStoreOwner)) {
        val duration = editorViewModel.durationState.collectAsState()
        val options = EventEditorViewModel.monthOptions

        val selectedIndex = editorViewModel.intervalState.value
        val selected = EventEditorViewModel.monthOptions.getOrNull(selectedIndex)?.takeIf { it.isNotEmpty() } ?: ""

        RecurrenceRowSingleSelection(
            labelId = R.string.freq_label,
            items = options,
            selectedItem = selected,
            isNewEvent = editorViewModel.isNewEventState.value,
            isMultiDay = duration.value > DateUtils.DAY_IN_MILLIS,
            onSelection = {
                editorViewModel.setInterval(EventEditorViewModel.monthOptions.indexOf(it))
            },
            isRepeating = { editorViewModel.isRepeatsEnabled() },
        )
        if (editorViewModel.isNewEventState.value) {
            HorizontalDivider(color = Color.LightGray)
        }
    }

    /**
     * Interval picker for the by-weekday monthly mode. Content pairs it with MonthlyOnDay.
     */
    @Composable
    fun MonthByDayFrequency(editorViewModel: EventEditorViewModel = viewModel(LocalContext.current as ViewModelStoreOwner)) {
        val duration = editorViewModel.durationState.collectAsState()
        // This row reuses monthOptions and setInterval, the same as MonthByDateFrequency, so
        // both write the same offset.
        val options = EventEditorViewModel.monthOptions

        val selectedIndex = editorViewModel.intervalState.value
        val selected = EventEditorViewModel.monthOptions.getOrNull(selectedIndex)?.takeIf { it.isNotEmpty() } ?: ""

        RecurrenceRowSingleSelection(
            labelId = R.string.freq_label,
            items = options,
            selectedItem = selected,
            isNewEvent = editorViewModel.isNewEventState.value,
            isMultiDay = duration.value > DateUtils.DAY_IN_MILLIS,
            onSelection = {
                editorViewModel.setInterval(EventEditorViewModel.monthOptions.indexOf(it))
            },
            isRepeating = { editorViewModel.isRepeatsEnabled() },
        )
        if (editorViewModel.isNewEventState.value) {
            HorizontalDivider(color = Color.LightGray)
        }
    }

    /**
     * Multi-select of weekdays. itemList holds Ints from repeatDaysState, but the add and remove
     * callbacks receive the option String. Matching the two is left to Spinner and the view model.
     */
    @Composable
    fun WeeklyOn(editorViewModel: EventEditorViewModel = viewModel(LocalContext.current as ViewModelStoreOwner)) {
        val duration = editorViewModel.durationState.collectAsState()
        val options = EventEditorViewModel.weekdayOptions

        // WeeklyOn, MonthlyOnDay and MonthlyOnDate all read repeatDaysState and write through
        // add/removeRepeatOption, so their picks share one list.
        val selectedItems = editorViewModel.repeatDaysState.value

        RecurrenceRowMultiSelection(
            labelId = R.string.weekly_on,
            items = options,
            itemList = selectedItems,
            onSelection = { editorViewModel.addRepeatOption(it) },
            onDeselection = { editorViewModel.removeRepeatOption(it) },
            isNewEvent = editorViewModel.isNewEventState.value,
            isMultiDay = duration.value > DateUtils.DAY_IN_MILLIS,
        )

        if (editorViewModel.isNewEventState.value) {
            HorizontalDivider(color = Color.LightGray)
        }
    }

    /**
     * Monthly-by-day multi-select built from dayLabels. Only the label resource and the item list
     * differ from WeeklyOn.
     */
    @Composable
    fun MonthlyOnDay(editorViewModel: EventEditorViewModel = viewModel(LocalContext.current as ViewModelStoreOwner)) {
        val duration = editorViewModel.durationState.collectAsState()
        val options = EventEditorViewModel.dayLabels

        val selectedItems = editorViewModel.repeatDaysState.value

        RecurrenceRowMultiSelection(
            labelId = R.string.monthly_on_day,
            items = options,
            itemList = selectedItems,
            onSelection = { editorViewModel.addRepeatOption(it) },
            onDeselection = { editorViewModel.removeRepeatOption(it) },
            isNewEvent = editorViewModel.isNewEventState.value,
            isMultiDay = duration.value > DateUtils.DAY_IN_MILLIS,
        )

        if (editorViewModel.isNewEventState.value) {
            HorizontalDivider(color = Color.LightGray)
        }
    }

    /**
     * Monthly-by-date multi-select built from dateLabels. Content shows it only when
     * frequencyState is 3.
     */
    @Composable
    fun MonthlyOnDate(editorViewModel: EventEditorViewModel = viewModel(LocalContext.current as ViewModelStoreOwner)) {
        val duration = editorViewModel.durationState.collectAsState()
        val options = EventEditorViewModel.dateLabels

        val selectedItems = editorViewModel.repeatDaysState.value

        RecurrenceRowMultiSelection(
            labelId = R.string.monthly_on_date,
            items = options,
            itemList = selectedItems,
            onSelection = { editorViewModel.addRepeatOption(it) },
            onDeselection = { editorViewModel.removeRepeatOption(it) },
            isNewEvent = editorViewModel.isNewEventState.value,
            isMultiDay = duration.value > DateUtils.DAY_IN_MILLIS,
        )

        if (editorViewModel.isNewEventState.value) {
            HorizontalDivider(color = Color.LightGray)
        }
    }

    @Composable
    fun YearlyFrequency(editorViewModel: EventEditorViewModel = viewModel(LocalContext.current as ViewModelStoreOwner)) {
        val duration = editorViewModel.durationState.collectAsState()
        val options = EventEditorViewModel.yearOptions

        val selectedIndex = editorViewModel.intervalState.value
        val selected = EventEditorViewModel.yearOptions.getOrNull(selectedIndex)?.takeIf { it.isNotEmpty() } ?: ""

        RecurrenceRowSingleSelection(
            labelId = R.string.freq_label,
            items = options,
            selectedItem = selected,
            isNewEvent = editorViewModel.isNewEventState.value,
            isMultiDay = duration.value > DateUtils.DAY_IN_MILLIS,
            onSelection =
            {
                editorViewModel.setInterval(EventEditorViewModel.yearOptions.indexOf(it))
            },
            isRepeating = { editorViewModel.isRepeatsEnabled() },
        )

        if (editorViewModel.isNewEventState.value) {
            HorizontalDivider(color = Color.LightGray)
        }
    }

    /**
     * Adapts a multi-choice row to Spinner.multiSelection. The arguments are passed by position,
     * so their order must match Spinner's parameter list exactly.
     */
    @Composable
    fun RecurrenceRowMultiSelection(
        labelId: Int,
        items: List<String>,
        itemList: List<Int>,
        onSelection: (String) -> Unit,
        onDeselection: (String) -> Unit,
        isNewEvent: Boolean,
        isMultiDay: Boolean,
    ) {
        val label = stringResource(labelId)
        val context = LocalContext.current
        // Read with context.getString, not stringResource, and passed to Spinner as the text after
        // the label.
        val repeats = context.getString(R.string.recurrence_freq)
        val showLabel = true

        // Unlike the single-selection row, this always shows a toast, with the message chosen by
        // isNewEvent alone.
        Spinner.multiSelection(
            items,
            itemList,
            onSelection,
            onDeselection,
            showLabel,
            MaterialTheme.colorScheme.onBackground,
            FontWeight.Normal,
            label,
            repeats,
            isMultiDay || !isNewEvent,
            { isNewEvent.showAsRecurrenceToast() },
        )
    }

    /**
     * Adapts a single-choice row to Spinner.singleSelection. The two-argument selection callback
     * drops its first argument and forwards only the item string, so callers always map the string
     * back to an index themselves.
     */
    @Composable
    fun RecurrenceRowSingleSelection(
        labelId: Int,
        items: List<String>,
        selectedItem: String,
        isNewEvent: Boolean,
        isMultiDay: Boolean,
        onSelection: (String) -> Unit,
        isRepeating: () -> Boolean,
    ) {
        val showLabel = true

        // The final lambda picks the message. If isNewEvent is true, a toast is shown only when
        // isRepeating() returns false. If isNewEvent is false, the not-editable toast
        // is always shown.
        Spinner.singleSelection(
            items,
            selectedItem,
            { _, item -> onSelection(item) },
            showLabel,
            MaterialTheme.colorScheme.onBackground,
            FontWeight.Normal,
            stringResource(labelId),
            isMultiDay || !isNewEvent,
            {
                // With the flag at isMultiDay || !isNewEvent, a new multi-day event reaches this
                // branch. It shows the not-available toast unless the view model reports that
                // repeats are enabled.
                if (isNewEvent) {
                    if (!isRepeating()) {
                        showRecurrenceToast(true)
                    }
                } else {
                    showRecurrenceToast(false)
                }
            },
        )
    }

    /**
     * Top row that chooses the recurrence kind. Its onSelection passes the option's index to
     * toggleRepeatOption, and Content reads frequencyState on the next recomposition to pick the
     * rows that follow.
     */
    @Composable
    fun Repeats(editorViewModel: EventEditorViewModel = viewModel(LocalContext.current as ViewModelStoreOwner)) {
        val duration = editorViewModel.durationState.collectAsState()
        val options = EventEditorViewModel.recurrenceOptions

        val selectedIndex = editorViewModel.frequencyState.value
        // Unlike the frequency rows, this indexes directly with no getOrNull, so a frequencyState
        // outside recurrenceOptions throws here instead of showing an empty selection.
        val selected = EventEditorViewModel.recurrenceOptions[selectedIndex]

        RecurrenceRowSingleSelection(
            labelId = R.string.repeats,
            items = options,
            selectedItem = selected,
            isNewEvent = editorViewModel.isNewEventState.value,
            isMultiDay = duration.value > DateUtils.DAY_IN_MILLIS,
            onSelection = {
                editorViewModel.toggleRepeatOption(EventEditorViewModel.recurrenceOptions.indexOf(it))
            },
            isRepeating = { editorViewModel.isRepeatsEnabled() },
        )

        if (editorViewModel.isNewEventState.value) {
            HorizontalDivider(color = Color.LightGray)
        }
    }

    /**
     * Shows the repeat end date and opens a date picker to change it.
     */
    @Composable
    fun Until(editorViewModel: EventEditorViewModel = viewModel(LocalContext.current as ViewModelStoreOwner)) {
        // rememberSaveable keeps the picker's open or closed state across recreation such as
        // rotation. UntilDatePicker receives this same state object, so it can close itself.
        val showDatePicker = rememberSaveable { mutableStateOf(false) }
        // The date picker opens only when isNewEventState is true. Otherwise a tap only shows the
        // not-editable toast.
        val onShowDatePicker: () -> Unit = if (editorViewModel.isNewEventState.value) {
            { showDatePicker.value = true }
        } else {
            { showRecurrenceToast(false) }
        }

        val label = stringResource(R.string.until)
        // Remembered so that clickable and collectIsPressedAsState observe the same source. A new
        // instance on each recomposition would drop the pressed state.
        val interactionSource = remember { MutableInteractionSource() }

        // Highlights the row while it is pressed.
        val isPressed = interactionSource.collectIsPressedAsState()
        // surfaceVariant is used both as this pressed background and as the ripple color, so the
        // highlight and the ripple match.
        val backgroundColor = if (isPressed.value) {
            MaterialTheme.colorScheme.surfaceVariant
        } else {
            Color.Transparent
        }

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(backgroundColor)
                .clickable(
                    interactionSource = interactionSource,
                    indication = ripple(bounded = true, color = MaterialTheme.colorScheme.surfaceVariant),
                    onClick = { onShowDatePicker() },
                ),
        ) {
            Column {
                // The 5 dp offset moves the small caption toward the date text below it.
                Text(
                    text = label,
                    modifier = Modifier
                        .offset(y = 5.dp)
                        .testTag(label + "_label"),
                    color = if (editorViewModel.isNewEventState.value) {
                        MaterialTheme.colorScheme.onSurface
                    } else {
                        MaterialTheme.colorScheme.onSurfaceVariant
                    },
                    fontSize = 12.sp,
                )
                // Re-read on every recomposition, so a date written to repeatEndState by the
                // picker appears on the next frame.
                val endDateText = editorViewModel.repeatEndState.value.formatDate()
                Text(
                    text = endDateText,
                    modifier = Modifier
                        .padding(bottom = 16.dp)
                        .testTag(label),
                    color = if (editorViewModel.isNewEventState.value) {
                        MaterialTheme.colorScheme.onSurface
                    } else {
                        MaterialTheme.colorScheme.onSurfaceVariant
                    },
                    style = MaterialTheme.typography.bodyLarge,
                )
            }

            // The picker is composed inside the Box, so it appears only while showDatePicker is
            // true and leaves composition once it is set back to false.
            if (showDatePicker.value) {
                DatePickerTheme {
                    UntilDatePicker(showDatePicker, editorViewModel)
                }
            }
        }

        if (editorViewModel.isNewEventState.value) {
            HorizontalDivider(color = Color.LightGray)
        }
    }

    /**
     * Formats with the default locale's abbreviated weekday, abbreviated month name, day without a
     * leading zero and four-digit year. A new SimpleDateFormat is built on each call.
     */
    private fun Calendar.formatDate(): String =
        SimpleDateFormat("E, MMM d, yyyy", Locale.getDefault()).format(time)

    /**
     * Lets the multi-selection callback pass isNewEvent as the receiver. true gives the
     * not-available message and false gives the not-editable one.
     */
    private fun Boolean.showAsRecurrenceToast() {
        showRecurrenceToast(this)
    }

    private fun showRecurrenceToast(
        notAvailable: Boolean,
    ) {
        val context: Context = LoggableApplication.context
        val toastText = if (notAvailable) {
            context.getString(R.string.recurrence_not_available)
        } else {
            context.getString(R.string.recurrence_not_editable)
        }
        // LENGTH_LONG is used, and each call shows a new toast, so repeated taps queue repeated
        // messages.
        Toast.makeText(context, toastText, Toast.LENGTH_LONG).show()
    }
}
