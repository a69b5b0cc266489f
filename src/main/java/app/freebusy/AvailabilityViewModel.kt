package app.freebusy

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.calendar.FeatureToggle
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.datetime.Clock
import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toInstant
import kotlinx.datetime.toLocalDateTime

class AvailabilityViewModel : ViewModel() {
    val loadingState: MutableState<Boolean>
    private val availabilitiesState: MutableState<List<Boolean>>
    var dayEventsLoader: suspend (Long) -> List<CalendarEventInfo>
    private val unavailableAttendeeCountsState: MutableState<List<Int>>
    private val refreshing: MutableState<Boolean>
    val startMillis: MutableState<Long>
    val attendeeCount: MutableState<Int>
    val useAllAttendees: MutableState<Boolean>
    private val durationMillisState: MutableState<Long>
    val calendarEvents: MutableState<List<CalendarEventInfo>>
    private val startTimeState: MutableState<LocalDateTime>

    var availabilities: List<Boolean>
        get() = availabilitiesState.value
        private set(value) { availabilitiesState.value = value }

    var unavailableAttendeeCounts: List<Int>
        get() = unavailableAttendeeCountsState.value
        private set(value) { unavailableAttendeeCountsState.value = value }

    var isRefreshing: Boolean
        get() = refreshing.value
        set(value) { refreshing.value = value }

    var durationMillis: Long
        get() = durationMillisState.value
        set(value) {
            if (value != durationMillisState.value) {
                durationMillisState.value = value
            }
        }

    var startTime: LocalDateTime
        get() = startTimeState.value
        set(value) {
            if (value != startTimeState.value) {
                startTimeState.value = value
            }
        }

    fun observeDuration(state: StateFlow<Long>) {
        viewModelScope.launch {
            // Zero counts as no value and never overwrites the stored durationMillis.
            state.collect { newValue ->
                if (newValue != 0L) durationMillisState.value = newValue
            }
        }
    }

    fun observeStartMillis(state: StateFlow<Long>) {
        viewModelScope.launch {
            state.collect { newValue ->
                if (newValue != 0L) {
                    // The day's events are only reloaded when the selected day changes
                    if (isDifferentDay(newValue, startMillis.value)) {
                        // The default dayEventsLoader returns an empty list, so it must be
                        // replaced before the timeline emits for calendarEvents to fill. The day check
                        // runs before startMillis is overwritten, so it compares against the
                        // previous value; the first nonzero value is compared with 0.
                        calendarEvents.value = dayEventsLoader(startOfDayMillis(newValue))
                    }
                    // Must stay after the day check above, which reads the old value.
                    startMillis.value = newValue
                    startTimeState.value = Instant.fromEpochMilliseconds(newValue)
                        .toLocalDateTime(TimeZone.currentSystemDefault())
                    // Runs last because it reads the startMillis just stored.
                    reloadAvailability()
                }
            }
        }
    }

    /**
     * Compares local calendar dates in the system zone, so 23:59 and 00:01 on the next day differ,
     * while 00:01 and 23:59 on one day do not.
     */
    private fun isDifferentDay(firstMillis: Long, secondMillis: Long): Boolean {
        val timeZone = TimeZone.currentSystemDefault()
        return Instant.fromEpochMilliseconds(firstMillis).toLocalDateTime(timeZone).date !=
                Instant.fromEpochMilliseconds(secondMillis).toLocalDateTime(timeZone).date
    }

    private fun reloadAvailability() {
        val availability = AvailabilityRepository.buildAvailability(startMillis.value)
        availabilities = availability.dailyAvailability
        // With the toggle off, attendeeCount and unavailableAttendeeCounts keep whatever they last held.
        if (FeatureToggle.instance.isEnabled("Attendees availability text")) {
            attendeeCount.value = AvailabilityRepository.getAttendeeCount()
            unavailableAttendeeCounts = availability.dailyUnavailableAttendeeCounts
        }
    }

    // Midnight of the given instant's local day, as epoch milliseconds
    private fun startOfDayMillis(epochMillis: Long): Long {
        val timeZone = TimeZone.currentSystemDefault()
        val date = Instant.fromEpochMilliseconds(epochMillis).toLocalDateTime(timeZone).date
        return LocalDateTime(date.year, date.monthNumber, date.dayOfMonth, 0, 0, 0, 0)
            .toInstant(timeZone).toEpochMilliseconds()
    }

    private fun startCollectors() {
        viewModelScope.launch {
            AvailabilityRepository.getDataVersionFlow().collect {
                // Zero means no value has come from observeStartMillis yet, so repository changes
                // cause no reload until one does.
                if (startMillis.value > 0) reloadAvailability()
            }
        }
        viewModelScope.launch {
            AvailabilityRepository.getUseAllAttendeesState().collect {
                useAllAttendees.value = it
                if (startMillis.value > 0) reloadAvailability()
            }
        }
        viewModelScope.launch {
            AvailabilityRepository.getLoadingFlow().collect { isRefreshing = it }
        }
        viewModelScope.launch {
            AvailabilityRepository.getRefreshingState().collect { loadingState.value = it }
        }
    }

    init {
        // This initial value uses the system zone, as do later updates from the timeline.
        val now = Clock.System.now().toLocalDateTime(TimeZone.currentSystemDefault())
        loadingState = mutableStateOf(false)
        availabilitiesState = mutableStateOf(emptyList())
        unavailableAttendeeCountsState = mutableStateOf(emptyList())
        refreshing = mutableStateOf(false)
        startMillis = mutableStateOf(0L)
        attendeeCount = mutableStateOf(0)
        useAllAttendees = mutableStateOf(false)
        durationMillisState = mutableStateOf(0L)
        dayEventsLoader = { _ -> emptyList() }
        calendarEvents = mutableStateOf(emptyList())
        startTimeState = mutableStateOf(now)
        // Runs only after every state above is assigned, since it writes to them; startMillis
        // is still 0 here.
        reloadAvailability()
        startCollectors()
    }
}
