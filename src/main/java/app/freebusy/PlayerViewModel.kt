/*
 * Holds Compose state for picking free time slots, fed by AvailabilityRepository flows and by
 * caller-supplied StateFlows. Most updates end in a findFreeSlots call: the first item of the
 * returned pair fills items and the second fills range. The interval field supplies the second
 * argument to that call. It is set by setInterval, by the interval collector or by selectPage. The
 * init block starts four repository collectors. Callbacks registered by the host get the picked
 * slot's bounds in epoch milliseconds.
 */
package app.freebusy

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.datetime.Instant

class PlayerViewModel : ViewModel() {

    /**
     * Last value given to seekTo; refreshRange and applyRunning reread it, so each recomputation
     * keeps the same first argument to findFreeSlots.
     */
    private val durationState = mutableStateOf(3600000L)
    /**
     * Starts as a zero-length slot at epoch zero until a findFreeSlots result or selectPage
     * replaces it.
     */
    private val rangeState = mutableStateOf(AvailabilityRepository.Slot(Instant.fromEpochMilliseconds(0L), Instant.fromEpochMilliseconds(0L)))
    private val itemsState = mutableStateOf(emptyList<AvailabilityRepository.Slot>())
    private val runningState = mutableStateOf(false)
    private val bufferingState = mutableStateOf(false)
    private val seekingState = mutableStateOf(false)
    private val sectionsState = mutableStateOf(emptyMap<String, List<Int>>())

    val duration: State<Long> get() = durationState
    val range: State<AvailabilityRepository.Slot> get() = rangeState
    val items: State<List<AvailabilityRepository.Slot>> get() = itemsState
    val running: State<Boolean> get() = runningState
    /**
     * Unlike the State-typed members above, these return plain values read at call time.
     */
    val seeking: Boolean get() = seekingState.value
    val buffering: Boolean get() = bufferingState.value
    val sections: Map<String, List<Int>> get() = sectionsState.value

    /**
     * Both callbacks do nothing until the host sets them, so selectPage and seekTo with
     * notifyProgress report nothing before then.
     */
    private var seekCallback: (Long) -> Unit =
        { }
    private var progressCallback: (Long) -> Unit = { }
    /**
     * selectPage overwrites this with the picked slot's start in epoch milliseconds.
     */
    private var interval: Long = 0L
    private var slotCount: Int = 0

    /**
     * Not held in this class's state; every read asks the repository.
     */
    val position: Long
        get() = AvailabilityRepository.getWindowStart()

    fun setProgressCallback(callback: (Long) -> Unit) {
        progressCallback = callback
    }

    fun setSeekCallback(callback: (Long) -> Unit) {
        seekCallback = callback
    }

    fun setInterval(value: Long) {
        interval = value
    }

    private fun updateSections(map: Map<String, List<Int>>) {
        sectionsState.value = map
    }

    /**
     * Example: with interval 500, seekTo(2000, true) reports 2500 to the progress callback, then
     * recomputes slots from 2000 and 500.
     */
    fun seekTo(duration: Long, notifyProgress: Boolean = false) {
        durationState.value = duration
        if (notifyProgress) progressCallback(duration + interval)
        val pair = AvailabilityRepository.findFreeSlots(duration, interval)
        rangeState.value = pair.second
        itemsState.value = pair.first
    }

    private fun refreshRange() {
        val pair = AvailabilityRepository.findFreeSlots(durationState.value, interval)
        rangeState.value = pair.second
        itemsState.value = pair.first
    }

    private fun applyRunning(enabled: Boolean) {
        runningState.value = enabled
        // Calls findFreeSlots without the interval; BufferingSink then calls refreshRange, which
        // recomputes with the interval and replaces this result.
        val pair = AvailabilityRepository.findFreeSlots(durationState.value)
        rangeState.value = pair.second
        itemsState.value = pair.first
    }

    /**
     * An index at or past the item count leaves range unchanged, yet both callbacks still fire
     * with the current range.
     */
    fun selectPage(i: Int) {
        if (i < itemsState.value.size) {
            rangeState.value = itemsState.value[i]
        }
        seekCallback(rangeState.value.start.toEpochMilliseconds())
        progressCallback(rangeState.value.end.toEpochMilliseconds())
        interval = rangeState.value.start.toEpochMilliseconds()
    }

    fun setSeeking(value: Boolean) {
        seekingState.value = value
    }

    fun setBuffering(value: Boolean) {
        bufferingState.value = value
    }

    private val seekSink = SeekSink()

    private inner class SeekSink : FlowCollector<Long> {
        override suspend fun emit(value: Long) {
            seekTo(value)
        }
    }

    fun collectPosition(state: StateFlow<Long>) {
        // Each emission, including the StateFlow's current value on start, runs seekTo without a
        // progress notice; every call adds another collector.
        viewModelScope.launch { state.collect(seekSink) }
    }

    private val intervalSink = IntervalSink()

    private inner class IntervalSink : FlowCollector<Long> {
        override suspend fun emit(value: Long) {
            // Zero is skipped, so a StateFlow still holding 0 leaves interval as it is.
            if (value != 0L) {
                setInterval(value)
                refreshRange()
            }
        }
    }

    fun collectInterval(state: StateFlow<Long>) {
        viewModelScope.launch { state.collect(intervalSink) }
    }

    private val pagesSink = PagesSink()

    private inner class PagesSink : FlowCollector<Int> {
        override suspend fun emit(value: Int) {
            // The emitted version is ignored: any emission reloads the map, clears the buffering
            // flag and recomputes the slots.
            updateSections(AvailabilityRepository.getAvailabilityMap())
            // size of the first section, or 0 when there is none
            slotCount = (if (sections.isNotEmpty()) sections.values.firstOrNull() else null)?.size ?: 0
            setBuffering(false)
            refreshRange()
        }
    }

    private val runningSink = RunningSink()

    private inner class RunningSink : FlowCollector<Boolean> {
        override suspend fun emit(value: Boolean) {
            setBuffering(value)
        }
    }

    private val seekingSink = SeekingSink()

    private inner class SeekingSink : FlowCollector<Boolean> {
        override suspend fun emit(value: Boolean) {
            setSeeking(value)
        }
    }

    private val bufferingSink = BufferingSink()

    /**
     * Receives the use-all-attendees state and stores it in running.
     */
    private inner class BufferingSink : FlowCollector<Boolean> {
        override suspend fun emit(value: Boolean) {
            applyRunning(value)
            refreshRange()
        }
    }

    /**
     * Each collector runs in viewModelScope and stops when the ViewModel is cleared.
     */
    private fun startCollectors() {
        viewModelScope.launch { AvailabilityRepository.getDataVersionFlow().collect(pagesSink) }
        viewModelScope.launch { AvailabilityRepository.getLoadingFlow().collect(runningSink) }
        viewModelScope.launch { AvailabilityRepository.getRefreshingState().collect(seekingSink) }
        viewModelScope.launch { AvailabilityRepository.getUseAllAttendeesState().collect(bufferingSink) }
    }

    /**
     * Must stay after the sink fields: Kotlin runs initializers in declaration order, so moving
     * this block earlier would start collectors while the sinks are still null.
     */
    init {
        startCollectors()
    }
}
