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
    private val primaryAvailabilityState: MutableState<List<Boolean>>
    var durationFormatter: suspend (Long) -> List<CalendarEventInfo>
    private val secondaryAvailabilityState: MutableState<List<Int>>
    private val refreshing: MutableState<Boolean>
    val elapsedSeconds: MutableState<Long>
    val pageIndex: MutableState<Int>
    val featureEnabled: MutableState<Boolean>
    private val timestampMillis: MutableState<Long>
    val weekSlots: MutableState<List<CalendarEventInfo>>
    private val startTimeState: MutableState<LocalDateTime>

    var primaryAvailability: List<Boolean>
        get() = primaryAvailabilityState.value
        private set(value) { primaryAvailabilityState.value = value }

    var secondaryAvailability: List<Int>
        get() = secondaryAvailabilityState.value
        private set(value) { secondaryAvailabilityState.value = value }

    var isRefreshing: Boolean
        get() = refreshing.value
        set(value) { refreshing.value = value }

    var timestamp: Long
        get() = timestampMillis.value
        set(value) {
            if (value != timestampMillis.value) {
                timestampMillis.value = value
            }
        }

    var startTime: LocalDateTime
        get() = startTimeState.value
        set(value) {
            if (value != startTimeState.value) {
                startTimeState.value = value
            }
        }

    fun observeState(state: StateFlow<Long>) {
        viewModelScope.launch {
            // Zero counts as no value and never overwrites the stored timestamp.
            state.collect { newValue ->
                if (newValue != 0L) timestampMillis.value = newValue
            }
        }
    }

    fun observeTimeline(state: StateFlow<Long>) {
        viewModelScope.launch {
            state.collect { newValue ->
                if (newValue != 0L) {
                    // Week slots are only rebuilt when the selected day changes
                    if (isDifferentDay(newValue, elapsedSeconds.value)) {
                        // The default durationFormatter returns an empty list, so it must be
                        // replaced before the timeline emits for weekSlots to fill. The day check
                        // runs before elapsedSeconds is overwritten, so it compares against the
                        // previous value; the first nonzero value is compared with 0.
                        weekSlots.value = durationFormatter(startOfDayMillis(newValue))
                    }
                    // Must stay after the day check above, which reads the old value.
                    elapsedSeconds.value = newValue
                    startTimeState.value = Instant.fromEpochMilliseconds(newValue)
                        .toLocalDateTime(TimeZone.currentSystemDefault())
                    // Runs last because it reads the elapsedSeconds just stored.
                    reloadAvailability()
                }
            }
        }
    }

    /**
     * Compares local calendar dates in the system zone, so 23:59 and 00:01 on the next day differ,
     * while 00:01 and 23:59 on one day do not.
     */
    private fun isDifferentDay(l: Long, l2: Long): Boolean {
        val timeZone = TimeZone.currentSystemDefault()
        return Instant.fromEpochMilliseconds(l).toLocalDateTime(timeZone).date !=
                Instant.fromEpochMilliseconds(l2).toLocalDateTime(timeZone).date
    }

    private fun reloadAvailability() {
        val availability = AvailabilityRepository.buildAvailability(elapsedSeconds.value)
        primaryAvailability = availability.dailyAvailability
        // With the toggle off, pageIndex and secondaryAvailability keep whatever they last held.
        if (FeatureToggle.instance.isEnabled("Attendees availability text")) {
            pageIndex.value = AvailabilityRepository.getAttendeeCount()
            secondaryAvailability = availability.dailyUnavailableAttendeeCounts
        }
    }

    // Midnight of the given instant's local day, as epoch milliseconds
    private fun startOfDayMillis(l: Long): Long {
        val timeZone = TimeZone.currentSystemDefault()
        val date = Instant.fromEpochMilliseconds(l).toLocalDateTime(timeZone).date
        return LocalDateTime(date.year, date.monthNumber, date.dayOfMonth, 0, 0, 0, 0)
            .toInstant(timeZone).toEpochMilliseconds()
    }

    private fun startCollectors() {
        viewModelScope.launch {
            AvailabilityRepository.getDataVersionFlow().collect {
                // Zero means no value has come from observeTimeline yet, so repository changes
                // cause no reload until one does.
                if (elapsedSeconds.value > 0) reloadAvailability()
            }
        }
        viewModelScope.launch {
            AvailabilityRepository.getUseAllAttendeesState().collect {
                featureEnabled.value = it
                if (elapsedSeconds.value > 0) reloadAvailability()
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
        primaryAvailabilityState = mutableStateOf(emptyList())
        secondaryAvailabilityState = mutableStateOf(emptyList())
        refreshing = mutableStateOf(false)
        elapsedSeconds = mutableStateOf(0L)
        pageIndex = mutableStateOf(0)
        featureEnabled = mutableStateOf(false)
        timestampMillis = mutableStateOf(0L)
        durationFormatter = { _ -> emptyList() }
        weekSlots = mutableStateOf(emptyList())
        startTimeState = mutableStateOf(now)
        // Runs only after every state above is assigned, since it writes to them; elapsedSeconds
        // is still 0 here.
        reloadAvailability()
        startCollectors()
    }
}
