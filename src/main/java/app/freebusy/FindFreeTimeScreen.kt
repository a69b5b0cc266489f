package app.freebusy

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import app.calendar.AppEnvironment
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

/** The find-free-time screen: a daily timeline of the attendees' availability for one date. */
object FindFreeTimeScreen {

    /**
     * singlePane shows the screen on its own, with a title bar naming the date and a back button
     * that pops navController; otherwise only the timeline is drawn, with no padding.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    fun Content(
        singlePane: Boolean = true,
        navController: NavHostController = rememberNavController(),
        selectedDate: Long = Clock.System.now().toEpochMilliseconds(),
        onTimeSelected: (Long) -> Unit = {},
        onRangeSelected: (Int, Long) -> Unit = { _, _ -> },
        modifier: Modifier = Modifier,
        showDatePicker: Boolean = true,
        viewModel: AvailabilityViewModel = viewModel { AvailabilityViewModel() },
    ) {
        if (singlePane) {
            var date by rememberSaveable { mutableLongStateOf(selectedDate) }
            Scaffold(
                topBar = {
                    TopAppBar(
                        title = {
                            Text(AppEnvironment.formatFullDate(
                                Instant.fromEpochMilliseconds(date).toLocalDateTime(TimeZone.currentSystemDefault())))
                        },
                        navigationIcon = {
                            IconButton(onClick = { navController.popBackStack() }) {
                                Icon(Icons.AutoMirrored.Filled.ArrowBack, null)
                            }
                        },
                    )
                },
            ) { innerPadding ->
                CombinedView(modifier, date, viewModel, showDatePicker, innerPadding, onRangeSelected) {
                    date = it
                    onTimeSelected(it)
                }
            }
        } else {
            CombinedView(modifier, selectedDate, viewModel, showDatePicker, PaddingValues(0.dp), onRangeSelected, onTimeSelected)
        }
    }

    /** The divider and the daily timeline in a padded box. */
    @Composable
    private fun CombinedView(
        modifier: Modifier,
        selectedDate: Long,
        viewModel: AvailabilityViewModel,
        showDatePicker: Boolean,
        contentPadding: PaddingValues,
        onRangeSelected: (Int, Long) -> Unit,
        onTimeSelected: (Long) -> Unit,
    ) {
        var duration by remember { mutableLongStateOf(3_600_000L) }
        Box(modifier.padding(contentPadding)) {
            Column {
                if (showDatePicker) {
                    HorizontalDivider(color = Color.Gray)
                }
                DailyTimeline.Content(
                    startDateTime = viewModel.startTime,
                    onDateTimeChange = { viewModel.startTime = it },
                    durationMillis = duration,
                    onDurationChange = { duration = it },
                    initialDateMillis = selectedDate,
                    onDateChange = onTimeSelected,
                    availabilities = viewModel.availabilities,
                    isLoading = viewModel.loadingState.value,
                    onDragFinished = onRangeSelected,
                    calendarEvents = viewModel.calendarEvents.value,
                    hasRequiredAttendees = AvailabilityRepository.getSelectedAttendees().isNotEmpty(),
                    hasOptionalAttendees = AvailabilityRepository.getExtraAttendees().isNotEmpty(),
                    unavailableAttendeesCounts = viewModel.unavailableAttendeeCounts,
                    attendeeCount = viewModel.attendeeCount.value,
                )
            }
        }
    }
}
