/*
 * Shows a Material 3 date picker dialog. Its OK button passes the selected date, in epoch
 * milliseconds, to onSelect. Cancel and dismiss requests call onDismiss. content builds one
 * DatePickerState and hands it to both the DatePicker and okButton, so OK reads whatever the
 * picker currently holds. An effect keyed on the configuration forces text input on short
 * landscape screens and keeps a saved flag that hides the mode toggle.
 */
package datepicker

import android.content.res.Configuration
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDefaults
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.DatePickerState
import androidx.compose.material3.DisplayMode
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SelectableDates
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import java.time.Instant

/**
 * Composables that show a Material 3 [DatePickerDialog].
 */
@OptIn(ExperimentalMaterial3Api::class)
object ComposeDatePicker {

    @Composable
    fun cancelButton(
        onDismiss: () -> Unit = {},
    ) {
        TextButton(
            onClick = { onDismiss() },
        ) {
            Text(stringResource(android.R.string.cancel))
        }
    }

    private fun createVisibleState(): MutableState<Boolean> = mutableStateOf(false)

    private fun applyOkSelection(pending: DatePickerState, onSelect: (Long) -> Unit) {
        // With no date selected, selectedDateMillis is null and onSelect is skipped, so pressing
        // OK does nothing.
        pending.selectedDateMillis?.let { onSelect(it) }
    }

    /**
     * content passes the state its DatePicker uses; with the default, OK reads a separate new
     * state that no picker changes.
     */
    @Composable
    fun okButton(
        state: DatePickerState = rememberDatePickerState(),
        onSelect: (Long) -> Unit = {},
    ) {
        TextButton(
            onClick = { applyOkSelection(state, onSelect) },
        ) {
            Text(stringResource(android.R.string.ok))
        }
    }

    private fun getOrientation(configuration: Configuration): Int = configuration.orientation

    @Composable
    fun content(
        onDismiss: () -> Unit = {},
        onSelect: (Long) -> Unit = {},
        initialMillis: Long = Instant.now().toEpochMilli(),
        selectableDates: SelectableDates = DatePickerDefaults.AllDates,
        compact: Boolean = false,
    ) {
        val configuration = LocalConfiguration.current
        // A compact request opens in text input, otherwise in the calendar grid.
        val mode = if (compact) {
            DisplayMode.Input
        } else {
            DisplayMode.Picker
        }
        val pending = rememberDatePickerState(
            initialSelectedDateMillis = initialMillis,
            initialDisplayMode = mode,
            selectableDates = selectableDates,
        )

        // rememberSaveable keeps the flag across recreation such as rotation; it starts false.
        val compactState = rememberSaveable { createVisibleState() }

        // In short landscape layouts use text input and hide the mode toggle.
        LaunchedEffect(configuration) {
            // configuration is the effect key, so each new configuration restarts this collection
            // and reads its orientation again.
            snapshotFlow { getOrientation(configuration) }.collect { orientation ->
                if (orientation == Configuration.ORIENTATION_LANDSCAPE &&
                    configuration.screenHeightDp < 530
                ) {
                    // Landscape below 530 dp of height switches to text input, and any other
                    // layout switches back to the requested display mode.
                    pending.displayMode = DisplayMode.Input
                    // For example, landscape with screenHeightDp 411 sets Input and this flag,
                    // which hides the mode toggle.
                    compactState.value = true
                } else {
                    // Portrait, or landscape at 600 dp tall, restores the requested mode and
                    // allows the toggle again.
                    pending.displayMode = mode
                    compactState.value = false
                }
            }
        }

        DatePickerDialog(
            onDismissRequest = onDismiss,
            confirmButton = { okButton(pending, onSelect) },
            dismissButton = { cancelButton(onDismiss) },
        ) {
            // The toggle shows only when compact is false and the short-landscape flag is clear.
            DatePicker(
                state = pending,
                showModeToggle = !compact && !compactState.value,
            )
        }
    }
}
