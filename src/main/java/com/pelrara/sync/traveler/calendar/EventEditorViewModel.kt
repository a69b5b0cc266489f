package com.pelrara.sync.traveler.calendar

import android.app.Activity
import android.content.Intent
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.geometry.Offset
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModel
import com.pelrara.sync.TSS.SyncMLServer.imc.IProperty
import com.pelrara.sync.TSS.SyncMLServer.imc.Property
import com.pelrara.sync.client.AttendeeLists
import com.pelrara.sync.client.RecurrenceParts
import com.pelrara.sync.client.CalendarEvent.EventType
import com.pelrara.sync.client.CalendarEvent.OnlineMeetingInfo
import com.pelrara.sync.notes.common.LoggableApplication
import com.pelrara.sync.traveler.LayoutIds
import com.pelrara.sync.traveler.android.common.ChangeTrackingMap
import com.pelrara.sync.traveler.android.common.FeatureFlags
import com.pelrara.sync.traveler.mail.MailUtilities
import kotlinx.coroutines.flow.MutableStateFlow
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar

/** The recurrence rows (RecurrenceComposable, UntilDatePicker) know the editor's view model under this name. */
typealias RecurrenceViewModel = EventEditorViewModel

/**
 * State of the Compose event editor (EventEditorComposableActivity). EventEditorHelper loads it
 * from an intent or a stored event and builds and saves the CalendarEvent from it.
 */
class EventEditorViewModel : ViewModel() {

    /** The event type. */
    val eventTypeState: MutableState<EventType> = mutableStateOf(EventType.Appointment)
    /** The event type's index, for the collectors that reload availability when it changes. */
    val eventTypeIndex = MutableStateFlow(EventType.Appointment.index)

    /** Start of the event. */
    val startTimeState: MutableState<Calendar> = mutableStateOf(Calendar.getInstance())
    /** The start as loaded, before the user moves it. */
    val startCalendar: Calendar = Calendar.getInstance()
    /** End of the event. */
    val durationOptions: MutableState<Calendar> = mutableStateOf(Calendar.getInstance())
    /** Start of the event in epoch millis, followed by the free-time player and timeline. */
    val startMillisState = MutableStateFlow(0L)
    /** Length of the event in millis. */
    val durationState = MutableStateFlow(3600000L)

    val titleState: MutableState<String> = mutableStateOf("")
    val locationField: MutableState<String> = mutableStateOf("")
    /** Plain description. */
    val descriptionState: MutableState<String> = mutableStateOf("")
    /** Categories. */
    val categoriesState: MutableState<String> = mutableStateOf("")
    /** Private event. */
    val isPrivateState: MutableState<Boolean> = mutableStateOf(false)
    /** Shown as busy (OPAQUE). */
    val showAsBusyState: MutableState<Boolean> = mutableStateOf(true)
    val reminderState: MutableState<Boolean> = mutableStateOf(false)
    /** Alarm offset from the start in millis; null is at the start. */
    val reminderMillisState: MutableState<Long?> = mutableStateOf(null)

    /** Recurrence: frequency, interval, until and by-part indices. */
    val frequencyState: MutableState<Int> = mutableStateOf(0)
    val intervalState: MutableState<Int> = mutableStateOf(1)
    val repeatEndState: MutableState<Calendar> = mutableStateOf(Calendar.getInstance())
    val repeatDaysState: MutableState<List<Int>> = mutableStateOf(emptyList())

    /** Set while the editor creates a new event. */
    val isNewEventState: MutableState<Boolean> = mutableStateOf(true)
    /** The online meetings offered, and the one chosen. */
    val onlineMeetingsState: MutableState<List<OnlineMeetingInfo>> = mutableStateOf(emptyList())
    val onlineMeetingState: MutableState<OnlineMeetingInfo?> = mutableStateOf(null)

    /** Changed properties of an edited event against the stored one. */
    var eventChanges = ChangeTrackingMap()
    /** Comment sent with the attendee notices. */
    var noticeComment: String? = null

    /** Required attendees as typed, followed by the availability lookup. */
    val requiredState = MutableStateFlow("")
    /** Optional attendees as typed, followed by the availability lookup. */
    val optionalAttendees = MutableStateFlow("")
    /** FYI attendees as typed. */
    val fyiAttendees = MutableStateFlow("")
    val fyiAttendeeText: String get() = fyiAttendees.value
    val requiredAttendees: String get() = requiredState.value
    val optionalAttendeeText: String get() = optionalAttendees.value

    var attendeeLists = AttendeeLists()
        private set
    /** CalendarEvent id, sync id and uid of the event edited. */
    var eventId: Long = 0L
        private set
    var syncId: Long = 0L
        private set
    var uid: String = ""
        private set
    /** Rich (HTML) description. */
    var htmlDescription: String = ""
        private set
    /** Organizer of the event; a new meeting is organized by the user. */
    var organizer: Property? = MailUtilities.getFromAddressForCurrentUser().takeIf { it.isNotEmpty() }?.let { IProperty(null, "ORGANIZER", "MAILTO:$it") }
        private set
    /** Encrypted event. */
    var isEncrypted: Boolean = false
        private set
    /** Recurrence id of the edited instance. */
    var recurrenceId: Long = 0L
        private set
    /** Chosen when saving a repeating event: true applies the change to all its instances. */
    val allInstancesState: MutableState<Boolean> = mutableStateOf(false)

    /** Window size in dp (font scale applied) and the last touch, for the layout decisions. */
    val screenWidthState: MutableState<Double> = mutableStateOf(0.0)
    val screenHeightState: MutableState<Double> = mutableStateOf(0.0)
    val touchPositionState: MutableState<Offset> = mutableStateOf(Offset.Zero)
    var isInSinglePane: Boolean = false

    /** Set to true to close the editor with resultCode and resultIntent as its result. */
    val finishSignal = MutableStateFlow(false)
    private var resultCodeValue = 0
    val resultCode: Int get() = resultCodeValue
    var resultIntent: Intent? = null
        private set
    var pickerFragmentManager: FragmentManager? = null
        private set

    /** True once the editor read its intent (onCreate marks the single pane right after). */
    fun hasReadIntent(): Boolean = isInSinglePane

    fun setEventType(type: EventType) {
        eventTypeState.value = type
        eventTypeIndex.value = type.index
    }

    fun setStartTime(calendar: Calendar) {
        // The event keeps its length when the start moves
        startTimeState.value = calendar.clone() as Calendar
        durationOptions.value = (calendar.clone() as Calendar).apply { timeInMillis += durationState.value }
        startMillisState.value = calendar.timeInMillis
    }

    fun setEndTime(calendar: Calendar) {
        durationOptions.value = calendar.clone() as Calendar
        durationState.value = calendar.timeInMillis - startTimeState.value.timeInMillis
    }

    /** Moves the start to the given date, keeping its time of day. */
    fun setTimeOfDay(date: Long) {
        val day = Calendar.getInstance().apply { timeInMillis = date }
        setStartTime((startTimeState.value.clone() as Calendar).apply {
            set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH))
        })
    }

    fun setFyiAttendees(value: String) { fyiAttendees.value = value }
    fun setOptionalAttendees(value: String) { optionalAttendees.value = value }
    fun setRequiredAttendees(value: String) { requiredState.value = value }
    fun setAttendeeLists(value: AttendeeLists) { attendeeLists = value }
    fun setUid(uid: String?) { this.uid = uid ?: "" }
    fun setNewEvent(isNew: Boolean) { isNewEventState.value = isNew }
    fun setHtmlDescription(value: String) { htmlDescription = value }
    fun setSyncId(value: Long) { syncId = value }
    fun setEventId(value: Long) { eventId = value }
    fun setOrganizerProperty(value: Property?) { organizer = value }
    fun setEncrypted(value: Boolean) { isEncrypted = value }
    fun setReminderMillis(value: Long) { reminderMillisState.value = value }
    fun setRecurrenceId(value: Long) { recurrenceId = value }
    fun setFrequency(value: Int) { frequencyState.value = value }
    fun setInterval(value: Int) { intervalState.value = value }
    fun setRepeatDays(value: List<Int>) { repeatDaysState.value = value }

    /**
     * Picks the frequency, an index of recurrenceOptions. Another frequency starts over as the
     * classic editor's does: every 1, no days picked, and until on the start.
     */
    fun toggleRepeatOption(index: Int) {
        if (index != frequencyState.value) {
            frequencyState.value = index
            intervalState.value = 1
            repeatDaysState.value = emptyList()
            repeatEndState.value = startTimeState.value.clone() as Calendar
        }
    }

    /** The days the frequency is picked on: weekdays, dates or weekdays of the month. */
    private fun repeatOptions(): List<String> = when (frequencyState.value) {
        RecurrenceParts.FREQ_WEEKLY -> weekdayOptions
        RecurrenceParts.FREQ_MONTHLY_DATE -> dateLabels
        RecurrenceParts.FREQ_MONTHLY_DAY -> dayLabels
        else -> emptyList()
    }

    fun addRepeatOption(item: String) { repeatDaysState.value = repeatDaysState.value + repeatOptions().indexOf(item) }
    fun removeRepeatOption(item: String) { repeatDaysState.value = repeatDaysState.value - repeatOptions().indexOf(item) }

    /** The event repeats. */
    fun isRepeatsEnabled(): Boolean = frequencyState.value != RecurrenceParts.FREQ_NO_REPEAT
    fun isAllInstances(): Boolean = allInstancesState.value
    fun setResultCode(code: Int) { resultCodeValue = code }
    fun setIntent(intent: Intent) { resultIntent = intent }
    fun notifySaveRequested() { finishSignal.value = true }
    /** Closes the editor unsaved (its close button's discard). */
    fun enableCancelAction() { setResultCode(Activity.RESULT_CANCELED); finishSignal.value = true }
    fun setFragmentManager(fragmentManager: FragmentManager) { pickerFragmentManager = fragmentManager }

    /** The toolbar's save action is enabled. */
    val isSaveEnabled: MutableState<Boolean> = mutableStateOf(true)

    /** Saves the event to the calendar store (EventEditorHelper.saveEvent) and closes the editor. */
    fun save(snackbarHostState: SnackbarHostState) {
        with(EventEditorHelper) { saveEvent() }
        setResultCode(Activity.RESULT_OK)
        notifySaveRequested()
    }
    /** The attendee fields look up availability only where find free time is on. */
    fun isSuggestedTimesAllowed(): Boolean = FeatureFlags.INSTANCE.isFindFreeTimeEnabled()

    companion object {
        private val resources get() = LoggableApplication.context.resources

        /** The frequencies, indexed as RecurrenceParts.frequency. */
        val recurrenceOptions: List<String> get() = resources.getStringArray(LayoutIds.recurrenceFrequencies).toList()
        /** The intervals of each frequency, indexed by the interval (index 0 is blank). */
        val dayOptions: List<String> get() = listOf("") + resources.getStringArray(LayoutIds.dailyIntervals)
        val weekOptions: List<String> get() = listOf("") + resources.getStringArray(LayoutIds.weeklyIntervals)
        val monthOptions: List<String> get() = listOf("") + resources.getStringArray(LayoutIds.monthlyIntervals)
        val yearOptions: List<String> get() = listOf("") + resources.getStringArray(LayoutIds.yearlyIntervals)
        /** The by-part choices, indexed as RecurrenceParts.byPartIndices. */
        val weekdayOptions: List<String> get() = resources.getStringArray(LayoutIds.weekdays).toList()
        val dayLabels: List<String> get() = resources.getStringArray(LayoutIds.monthWeekdays).toList()
        val dateLabels: List<String> get() = resources.getStringArray(LayoutIds.monthDates).toList()

        /** The local date of day (a UTC midnight from a picker) at the time of day of time, in time's zone. */
        fun mergeDateWithTime(day: Calendar, time: Calendar): Calendar =
            (time.clone() as Calendar).apply {
                set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH))
            }

        /** A span as the editor shows it, e.g. "Tue 12/15 2:00 PM - 3:00 PM"; the end's date only when it is another day. */
        fun formatRange(start: Calendar?, end: Calendar?): String {
            if (start == null || end == null) return ""
            val date = SimpleDateFormat("E M/d")
            val time = DateFormat.getTimeInstance(DateFormat.SHORT)
            val sameDay = start.get(Calendar.YEAR) == end.get(Calendar.YEAR) && start.get(Calendar.DAY_OF_YEAR) == end.get(Calendar.DAY_OF_YEAR)
            return date.format(start.time) + " " + time.format(start.time) + " - " +
                (if (sameDay) "" else date.format(end.time) + " ") + time.format(end.time)
        }

        /** Local midnight of the calendar's date. */
        fun startOfDay(calendar: Calendar): Calendar =
            (calendar.clone() as Calendar).apply {
                set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
            }

        /** Midnight UTC of the calendar's local date. */
        fun startOfDayUtc(calendar: Calendar): Calendar =
            Calendar.getInstance(CalendarUtilities.TIMEZONE_UTC).apply {
                clear()
                set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
            }
    }
}
