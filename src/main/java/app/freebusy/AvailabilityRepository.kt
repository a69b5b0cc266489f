/*
 * Keeps free/busy data for meeting attendees as per-email lists of digits, one digit per 15-minute
 * slot counted from a window start, and answers availability questions from it. applyAvailability
 * parses the raw text and sets the window. buildAvailability, findFreeSlots and
 * buildAttendeeAvailability then read that grid, limited to the selected attendees unless
 * useAllAttendees is on. Observers follow the StateFlows: dataVersion rises on each new grid,
 * isLoading marks a missing grid, and the counters rise on each emission of the collected flows.
 * Reloads go through restartRefresh, which cancels any running refresh and calls the assigned
 * refreshAction.
 */
package app.freebusy

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

import app.calendar.AppEnvironment
import app.calendar.FeatureToggle

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

import kotlinx.datetime.Clock
import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toInstant
import kotlinx.datetime.toLocalDateTime
import kotlinx.datetime.todayIn

import kotlin.math.ceil

/**
 * Holds the free/busy availability of meeting attendees in 15-minute slots, together with
 * the attendee selection and the observable state built from it.
 */
object AvailabilityRepository {
    /**
     * 15 minutes × 60 s × 1000 ms; every slot index and window bound steps by this unit.
     */
    private const val FIFTEEN_MINUTES_MILLISECONDS = 900000L
    /**
     * 24 hours × 4 slots; the length of each day grid that buildAvailability returns.
     */
    private const val TOTAL_SLOTS_PER_DAY = 96

    /**
     * Each list holds one digit per slot from windowStartMillis, where 0 is free and any other
     * digit is busy; emails are matched against the keys ignoring case.
     */
    private var availabilityByEmail: Map<String, List<Int>> = mapOf()
    /**
     * Taken from the first parsed list, so all lists are treated as having this length; windowEnd
     * is built from it.
     */
    private var windowSlotCount: Int = 0
    private var windowStartMillis: Long = 0L

    /**
     * Set true when a grid is requested but none is loaded, or by markEmpty; cleared by
     * applyAvailability and reset.
     */
    private val isLoading = MutableStateFlow(false)
    /**
     * Bumped by every applyAvailability so collectors can rebuild their views.
     */
    private val dataVersion = MutableStateFlow(0)

    /**
     * Rises once per emission of the flow given to collectRefreshCounterState; slotCounter does
     * the same for collectSlotCounterState.
     */
    private val refreshCounter = MutableStateFlow(0)
    private val slotCounter = MutableStateFlow(0)
    /**
     * Only the latest refresh coroutine is kept, so restartRefresh can cancel it.
     */
    private var refreshJob: Job? = null
    private val isRefreshing = MutableStateFlow(false)
    /**
     * Does nothing until a caller assigns it; restartRefresh runs whatever is assigned when its
     * delay ends.
     */
    var refreshAction: suspend () -> Unit = {}
    private val useAllAttendees = MutableStateFlow(false)
    /**
     * Compose states, so composables reading these getters recompose when the setters replace the
     * value.
     */
    private val attendeeList = mutableStateOf<List<String>>(listOf())
    private val extraAttendees = mutableStateOf<Set<InviteeData>>(emptySet())
    private val selectedAttendees = mutableStateOf<Set<InviteeData>>(emptySet())
    fun getSelectedAttendees() = selectedAttendees.value

    /**
     * The duration is rounded up to whole slots, so 20 minutes needs 2. Selected and extra
     * attendees are both reported; isRequiredAttendee is true only for selected ones.
     */
    fun buildAttendeeAvailability(startMs: Long, durationMillis: Long): List<AttendeeAvailability> {
        val slotsRequired = slotsNeeded(durationMillis)
        val result = mutableListOf<AttendeeAvailability>()
        val allAttendees = getSelectedAttendees() + getExtraAttendees()

        // A meeting that starts outside the loaded window or runs past its end cannot be checked,
        // so every attendee is reported unavailable.
        if (!isInWindow(startMs) || !fitsInWindow(startMs, durationMillis)) {
            for (inviteeData in allAttendees) {
                result.add(
                    AttendeeAvailability(
                        inviteeData.displayName,
                        inviteeData.emailAddress,
                        false,
                        getSelectedAttendees().contains(inviteeData),
                        isExternalEmail(inviteeData.emailAddress)
                    )
                )
            }
            return result
        }

        val startSlot = slotIndexOf(startMs)
        for (inviteeData in allAttendees) {
            // External attendees have no grid and are always unavailable; this also means
            // isFreeForRange only receives emails with a grid entry, so its first() lookup finds a
            // match.
            val isExternal = isExternalEmail(inviteeData.emailAddress)
            result.add(
                AttendeeAvailability(
                    inviteeData.displayName,
                    inviteeData.emailAddress,
                    if (isExternal) false else isFreeForRange(inviteeData.emailAddress, startSlot, slotsRequired),
                    getSelectedAttendees().contains(inviteeData),
                    isExternalEmail(inviteeData.emailAddress)
                )
            )
        }
        return result
    }

    /**
     * While no grid is loaded, every email counts as external.
     */
    fun isExternalEmail(emailAddress: String): Boolean {
        for (key in availabilityByEmail.keys) {
            if (key.equals(emailAddress, true)) {
                return false
            }
        }
        return true
    }

    fun getExtraAttendees() = extraAttendees.value

    fun getAttendeeList() = attendeeList.value

    /**
     * Extra attendees count only when useAllAttendees is on.
     */
    fun getAttendeeCount() = if (useAllAttendees.value) getSelectedAttendees().size + getExtraAttendees().size else getSelectedAttendees().size

    private fun getInviteeEmails() = getSelectedAttendees().map { it.emailAddress }

    /** Reads current availability state and builds the display model.*/
    fun buildAvailability(endMillis: Long): FifteenMinuteSlotAvailability {
        // 96 slots, all not-free with 0 busy; the early returns hand back this blank grid.
        val instance = FifteenMinuteSlotAvailability(
            MutableList(TOTAL_SLOTS_PER_DAY) { false },
            MutableList(TOTAL_SLOTS_PER_DAY) { 0 }
        )

        // No grid is loaded yet, so loading is flagged for observers.
        if (availabilityByEmail.isEmpty()) {
            isLoading.value = true
            return instance
        }

        if (windowStartMillis > endMillis || !isInWindow(endMillis)) {
            return instance
        }

        // Both ends are rounded to local midnight, so slotIndex starts at the grid index of the
        // first slot of endMillis's day, measured from midnight of the window's first day; a
        // window starting at midnight with endMillis on the next day gives 96.
        var currentSlot = alignToDayStart(windowStartMillis)
        val endSlot = alignToDayStart(endMillis)
        var slotIndex = slotDistance(endSlot, currentSlot)
        // Moves currentSlot up to endSlot so the loop below walks the day that contains endMillis.
        while (currentSlot < endSlot) {
            currentSlot += FIFTEEN_MINUTES_MILLISECONDS
        }

        // Only slots of that day still before the window end are filled, and slotIndex advances
        // only for filled slots; later slots keep their blank values.
        for (slot in toSlotIndexInZone(endSlot) until TOTAL_SLOTS_PER_DAY) {
            if (currentSlot < endSlot || !isBeforeWindowEnd(currentSlot)) {
                currentSlot += FIFTEEN_MINUTES_MILLISECONDS
                continue
            }

            instance.dailyAvailability[slot] = isSlotFree(slotIndex)

            // Busy counts are filled only when this toggle is on; otherwise they stay 0.
            if (FeatureToggle.instance.isEnabled("Attendees availability text")) {
                instance.dailyUnavailableAttendeeCounts[slot] = countBusyAttendees(slotIndex)
            }

            slotIndex++
            currentSlot += FIFTEEN_MINUTES_MILLISECONDS
        }

        return instance
    }

    /**
     * Scans the availability grid for free slots of the given duration within the visible window.
     * Returns the full list of free slots and, separately, the free slot that starts exactly
     * at [maxFirstSlotStart], or an empty slot if there is none.
     */
    fun findFreeSlots(duration: Long, maxFirstSlotStart: Long = windowStartMillis): Pair<List<Slot>, Slot> {
        // If maxFirstSlotStart or the window start falls on today or earlier, the search begins at
        // the next hour boundary after now, but not before the window start; otherwise it begins
        // at the window start.
        var start = if (isBeforeToday(maxFirstSlotStart) || isBeforeToday(windowStartMillis)) {
            nextHourBoundary(
                Clock.System
                    .now().toEpochMilliseconds()
            ).coerceAtLeast(windowStartMillis)
        } else {
            windowStartMillis
        }
        val slotList = mutableListOf<Slot>()
        // When no found slot starts at maxFirstSlotStart, a slot with start and end at epoch 0 is
        // returned as the second value.
        val firstSlot = mutableStateOf(Slot(Instant.fromEpochMilliseconds(0L), Instant.fromEpochMilliseconds(0L)))
        if (!isInWindow(maxFirstSlotStart)) {
            return Pair(slotList, readSlot(firstSlot))
        }

        var capturedFirst = false
        // For a 30-minute duration each candidate needs 2 free slots. A free start is recorded and
        // the search jumps to the next hour boundary; a busy start moves 15 minutes later.
        while (fitsInWindow(start, duration)) {
            val startIdx = slotIndexOf(start)
            val count = slotsNeeded(duration)
            if (isSlotRangeFree(startIdx, count)) {
                addSlot(slotList, start, duration)
                // Only an exact match is captured, so a maxFirstSlotStart that the search never
                // lands on yields no first slot.
                if (start == maxFirstSlotStart) {
                    writeSlot(firstSlot, slotList.last())
                    capturedFirst = true
                }
                start = nextHourBoundary(start)
            } else {
                start += FIFTEEN_MINUTES_MILLISECONDS
            }
        }

        if (!capturedFirst) {
            writeSlot(firstSlot, Slot(Instant.fromEpochMilliseconds(0L), Instant.fromEpochMilliseconds(0L)))
        }
        return Pair(slotList, readSlot(firstSlot))
    }

    fun getSlotCounterState(): StateFlow<Int> = slotCounter

    fun getRefreshCounterState(): StateFlow<Int> = refreshCounter

    fun getLoadingFlow(): StateFlow<Boolean> = isLoading

    fun getRefreshingState(): StateFlow<Boolean> = isRefreshing

    fun getDataVersionFlow(): StateFlow<Int> = dataVersion

    fun getUseAllAttendeesState(): StateFlow<Boolean> = useAllAttendees

    /**
     * Parses [availability] and replaces the availability grid, whose slot 0 starts at
     * [windowStartMillis], and the attendee list.
     */
    fun applyAvailability(availability: String, windowStartMillis: Long, emails: List<String> = emptyList()) {
        availabilityByEmail = parseAvailability(availability)
        this.windowStartMillis = windowStartMillis
        windowSlotCount = if (availabilityByEmail.isEmpty()) {
            0
        } else {
            availabilityByEmail.values.firstOrNull()?.size ?: 0
        }
        setAttendeeList(emails)
        dataVersion.value += 1
        isLoading.value = false
    }

    /**
     * Each emission counts as a refresh tick, and a non-zero value outside the loaded window, read
     * as epoch millis, triggers a reload. Each call starts another collector on the IO dispatcher.
     */
    fun collectRefreshCounterState(state: StateFlow<Long>) {
        CoroutineScope(Dispatchers.IO).launch {
            state
                .collect {
                    refreshCounter.value += 1
                    if (it != 0L && !isInWindow(it)) {
                        restartRefresh()
                    }
                }
        }
    }

    /**
     * Counts emissions only; the emitted value is ignored.
     */
    fun collectSlotCounterState(state: StateFlow<Long>) {
        CoroutineScope(Dispatchers.IO).launch {
            state
                .collect {
                    slotCounter.value += 1
                }
        }
    }

    /**
     * StateFlow collect delivers the current value at once, so the refresh also restarts as soon
     * as collection begins.
     */
    fun collectReloadOnStringState(state: StateFlow<String>) {
        CoroutineScope(Dispatchers.IO).launch {
            state
                .collect {
                    restartRefresh()
                }
        }
    }

    fun collectReloadOnIntState(state: StateFlow<Int>) {
        CoroutineScope(Dispatchers.IO).launch {
            state
                .collect {
                    restartRefresh()
                }
        }
    }

    /**
     * Cancelling the previous job also cancels its delayed indicator child; clearing the flag
     * keeps a cancelled refresh from leaving it shown.
     */
    fun restartRefresh() {
        refreshJob?.cancel()
        isRefreshing.value = false
        refreshJob = CoroutineScope(Dispatchers.IO).launch(Dispatchers.IO) {
            // The refreshing state is only shown when the refresh takes longer than 1.5 seconds.
            val job = launch {
                delay(1500L)
                isRefreshing.value = true
            }
            // A restart within these 100 ms cancels the job before refreshAction runs, so a burst
            // of triggers ends in one refresh.
            delay(100L)
            refreshAction()
            isRefreshing.value = false
            // Stops the indicator timer when refreshAction finishes in under 1.5 s, so the flag is
            // not set afterwards.
            job.cancel()
        }
    }

    fun getAvailabilityMap() = availabilityByEmail

    fun getWindowStart() = windowStartMillis

    fun nextHourBoundary(epochMillis: Long, timeZoneId: String = TimeZone.currentSystemDefault().id): Long = AppEnvironment.nextHourBoundary(epochMillis, timeZoneId)

    // Four 15-minute slots per hour.
    fun toSlotIndexInZone(epochMillis: Long, timeZoneId: String = TimeZone.currentSystemDefault().id): Int = AppEnvironment.getTimeOfDay(epochMillis, timeZoneId).let { it.first * 4 + it.second / 15 }

    /**
     * Clears the grid and the all-attendees switch but keeps the window start, slot count and
     * attendee selections; isInWindow is then false for every time, because it reads the slot
     * count from the empty map.
     */
    fun reset() {
        availabilityByEmail = mapOf()
        setUseAllAttendees(false)
        isLoading.value = false
    }

    fun markEmpty() {
        isLoading.value = true
    }

    private fun readSlot(state: MutableState<Slot>): Slot = state.value

    private fun writeSlot(state: MutableState<Slot>, slot: Slot) { state.value = slot }

    private fun addSlot(
        slots: MutableList<Slot>,
        start: Long,
        duration: Long
    ) {
        slots += Slot(Instant.fromEpochMilliseconds(start), Instant.fromEpochMilliseconds(start + duration))
    }

    /**
     * Works in milliseconds, so a 30-minute meeting at 23:30 fits a 96-slot window that starts at
     * midnight.
     */
    private fun fitsInWindow(start: Long, duration: Long) = start + duration <= windowEnd()
    private fun isBeforeWindowEnd(start: Long) = start < windowEnd()
    private fun alignToDayStart(epochMillis: Long) = roundDownToDayStart(epochMillis)
    private fun slotIndexOf(epochMillis: Long) = ((epochMillis - windowStartMillis) / FIFTEEN_MINUTES_MILLISECONDS).toInt()
    private fun slotDistance(startMillis: Long, endMillis: Long) = ((startMillis - endMillis) / FIFTEEN_MINUTES_MILLISECONDS).toInt()
    /**
     * Half-open: the window start is inside, but windowStart plus slots × 15 minutes is not.
     */
    fun isInWindow(epochMillis: Long): Boolean {
        val slotCount = availabilityByEmail.values.firstOrNull()?.size ?: 0
        return windowStartMillis <= epochMillis && epochMillis < windowStartMillis + (slotCount * FIFTEEN_MINUTES_MILLISECONDS)
    }

    /**
     * True for any instant whose local date is today or earlier.
     */
    private fun isBeforeToday(epochMillis: Long): Boolean {
        val zone = TimeZone.currentSystemDefault()
        val dateTime = Instant.fromEpochMilliseconds(epochMillis).toLocalDateTime(zone)
        val today = Clock.System.todayIn(zone)
        return dateTime.date <= today
    }

    private fun windowEnd() = windowStartMillis + (FIFTEEN_MINUTES_MILLISECONDS * windowSlotCount)

    /**
     * 40 minutes is 2.67 slots, so it needs 3; a zero duration needs 0.
     */
    private fun slotsNeeded(durationMillis: Long) = ceil(durationMillis.toDouble() / FIFTEEN_MINUTES_MILLISECONDS.toDouble()).toInt()

    /**
     * Keeps the local date and sets the time to 00:00 in the device zone.
     */
    private fun roundDownToDayStart(epochMillis: Long): Long {
        val instant = Instant.fromEpochMilliseconds(epochMillis)
        val zone = TimeZone.currentSystemDefault()
        return startOfDay(instant.toLocalDateTime(zone), zone).toInstant(zone).toEpochMilliseconds()
    }

    private fun startOfDay(dateTime: LocalDateTime, zone: TimeZone): LocalDateTime = LocalDateTime(dateTime.year, dateTime.monthNumber, dateTime.dayOfMonth, 0, 0, 0, 0)

    /**
     * Visible attendees are all grid entries when useAllAttendees is on, otherwise the selected
     * invitees. With none visible the slot counts as free, because all() on an empty collection is
     * true.
     */
    fun isSlotFree(slot: Int): Boolean {
        val visibleEmails = if (useAllAttendees.value) availabilityByEmail.keys.toList() else getInviteeEmails()
        val visibleAvailability = availabilityByEmail.filterKeys { key -> visibleEmails.any { it.equals(key, true) } }
        return visibleAvailability.values.all { it[slot] == 0 }
    }

    fun countBusyAttendees(slot: Int): Int {
        val visibleEmails = if (useAllAttendees.value) availabilityByEmail.keys.toList() else getInviteeEmails()
        return availabilityByEmail.filterKeys { key -> visibleEmails.any { it.equals(key, true) } }.values.count { it[slot] != 0 }
    }

    /**
     * Returns false at the first slot in startSlot until startSlot + slotCount where any visible
     * attendee is busy; a slotCount of 0 is always free.
     */
    fun isSlotRangeFree(startSlot: Int, slotCount: Int): Boolean {
        val visibleEmails = if (useAllAttendees.value) availabilityByEmail.keys.toList() else getInviteeEmails()
        for (index in 0 until slotCount) {
            val visibleAvailability = availabilityByEmail.filterKeys { key -> visibleEmails.any { it.equals(key, true) } }
            if (visibleAvailability.values.any { it[startSlot + index] != 0 }) return false
        }
        return true
    }

    private fun isFreeForRange(email: String, startSlot: Int, slotCount: Int): Boolean {
        val entries = availabilityByEmail.entries.first { it.key.equals(email, true) }.value
        return (startSlot until startSlot + slotCount).none { entries[it] != 0 }
    }

    /**
     * A line is kept only if trimming and splitting on single spaces gives exactly two tokens, the
     * first starting with "Recipient=", so extra spaces drop the line. The token "FreeBusy=0201"
     * gives [0, 2, 0, 1]. A repeated email keeps its last line, and a non-digit character makes
     * digitToInt throw.
     */
    private fun parseAvailability(availabilityString: String): Map<String, List<Int>> {
        return availabilityString.split('\n').map { it.trim().split(' ') }
            .filter { it.size == 2 && it[0].startsWith("Recipient=") }
            .associate {
                val email = it[0].removePrefix("Recipient=").trim()
                val rawAvailability = it[1].removePrefix("FreeBusy=").trim()
                val emailAvailability = rawAvailability.map { char -> char.digitToInt() }
                email to emailAvailability
            }
    }

    fun setUseAllAttendees(value: Boolean) {
        useAllAttendees.value = value
    }

    fun setExtraAttendees(value: Set<InviteeData>) {
        extraAttendees.value = value
    }

    fun setAttendeeList(value: List<String>) {
        attendeeList.value = value
    }

    fun setSelectedAttendees(value: Set<InviteeData>) {
        selectedAttendees.value = value
    }

    /** Core data structure for one 15-minute availability grid covering an entire day. */
    data class FifteenMinuteSlotAvailability(
        /** Per-slot: true if every attendee is free during this 15-min slot. */
        val dailyAvailability: MutableList<Boolean>,
        /** Per-slot: count of attendees who are busy during this 15-min slot. */
        val dailyUnavailableAttendeeCounts: MutableList<Int>
    )

    /**
     * addSlot sets end to start plus the requested duration.
     */
    data class Slot(val start: Instant, val end: Instant)

    data class AttendeeAvailability(
        val displayName: String,
        val emailAddress: String,
        val isAvailable: Boolean,
        val isRequiredAttendee: Boolean,
        val isExternalAttendee: Boolean
    )
    /**
     * A data class, so the contains() checks above compare by name and email.
     */
    data class InviteeData(val displayName: String, val emailAddress: String)
}
