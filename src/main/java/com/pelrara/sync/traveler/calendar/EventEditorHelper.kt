/*
 * Converts between the calendar event editor's view model and CalendarEvent objects, and saves
 * edits through CalendarStore. A new editor is seeded by loadFromBundle, and an existing event by
 * loadEventForEdit, which first records baseline values with populateChangeProps and then fills
 * the view model with populateFromEvent. At save, saveEvent calls buildEvent to assemble an event
 * from the view model state. New events are added directly; edits first go through recordChanges,
 * which compares against the baseline in eventChanges and stores the attendee difference lists
 * that notifyAttendeeChanges later reads. Each successful save shows a toast, reports the start
 * time in an Intent and requests a sync.
 */
package com.pelrara.sync.traveler.calendar

import app.prefs.EncryptedSharedPreferences
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Pair
import android.widget.Toast
import androidx.lifecycle.viewModelScope
import com.pelrara.android.common.integration.CalendarAlarm
import com.pelrara.android.common.logging.AppLogger
import com.pelrara.sync.client.AttendeeLists
import com.pelrara.sync.client.CalendarEvent
import com.pelrara.sync.client.CalendarEvent.EventType
import com.pelrara.sync.client.CalendarEvent.OnlineMeetingInfo
import com.pelrara.sync.client.CalendarStore
import com.pelrara.sync.client.ContactsDatabase
import com.pelrara.sync.client.OnlineMeetingParser
import com.pelrara.sync.client.RecurrenceParts
import com.pelrara.sync.client.Util
import com.pelrara.sync.client.room.AppRoomDatabase
import com.pelrara.sync.notes.common.LoggableApplication
import com.pelrara.sync.traveler.TravelerResourceIds
import com.pelrara.sync.traveler.android.common.ChangeTrackingMap
import com.pelrara.sync.traveler.android.common.FeatureFlags
import com.pelrara.sync.traveler.android.common.Utilities
import com.pelrara.sync.traveler.android.service.Controller
import com.pelrara.sync.traveler.android.service.SyncItemType
import com.pelrara.sync.traveler.mail.MailUtilities
import kotlinx.coroutines.launch
import java.util.Calendar
import java.util.EnumSet
import java.util.HashSet
import java.util.TimeZone

/**
 * Holds no fields of its own: every function reads or writes the EventEditorViewModel passed in or
 * used as receiver, so all editor state lives in the view model.
 */
object EventEditorHelper {

    /**
     * Parses the text with MailUtilities.generateRecipientList. Each recipient becomes its bare
     * address when the display name is blank or equals the address; otherwise it becomes the
     * quoted display name followed by the address in angle brackets. Empty text gives whatever
     * list generateRecipientList returns for it.
     */
    private fun toRecipientStrings(s: String): List<String> =
        MailUtilities.generateRecipientList(s, "").map { recipient ->
            val displayName = recipient.displayName
            when {
                displayName.isBlank() || displayName == recipient.emailAddress -> {
                    recipient.emailAddress
                }

                else -> {
                    "\"${recipient.displayName}\" <${recipient.emailAddress}>"
                }
            }
        }

    /**
     * Builds the recurrence rule in the default time zone. Anniversary events ignore the repeat
     * controls. All other types copy the frequency, interval, end date and selected days from the
     * view model. buildEvent passes event.allDay as buildUtcComponent.
     */
    private fun buildRecurrenceParts(viewModel: EventEditorViewModel, buildUtcComponent: Boolean): RecurrenceParts {
        val tz = TimeZone.getDefault()
        return RecurrenceParts(tz).let { parts ->
            if (EventType.Anniversary == viewModel.eventTypeState.value) {
                parts.frequency = 5
                // The end is set in place from the start time and then moved forward 15 years, so
                // a start in year N repeats until the same day in year N+15.
                parts.until.timeInMillis = viewModel.startTimeState.value.timeInMillis
                parts.until.add(Calendar.YEAR, 15)
            } else {
                parts.frequency = viewModel.frequencyState.value
                parts.interval = viewModel.intervalState.value
                // This assigns the view model's own Calendar rather than a copy. The UTC block
                // below replaces the reference instead of mutating it, so repeatEndState keeps its
                // local value.
                parts.until = viewModel.repeatEndState.value
                parts.byPartIndices = viewModel.repeatDaysState.value.toIntArray()
                // The until date is moved into UTC only for all-day events with a repeat and while
                // isNewEventState is set. At UTC+2, local midnight is 22:00 UTC the day before, and
                // adding 7,200,000 ms gives 00:00 UTC on the same date.
                if (buildUtcComponent && (viewModel.isNewEventState.value) && parts.frequency != 0) {
                    // Shift the end date by the local offset and express it in UTC
                    val originalDate = parts.until.timeInMillis
                    parts.until = Calendar.getInstance(CalendarUtilities.TIMEZONE_UTC).apply {
                        // getOffset is taken at the end date itself, so a daylight saving change
                        // between now and that date is reflected in the shift.
                        timeInMillis = originalDate + tz.getOffset(originalDate).toLong()
                    }
                }
            }
            // This covers anniversaries and any other event whose chosen frequency is 5. The
            // indices are derived from the start time.
            if (5 == parts.frequency) {
                parts.encodeYearlyByPartIndices(viewModel.startTimeState.value)
            }
            parts
        }
    }

    /**
     * Loading runs only with the feature flag on and inside viewModelScope. onlineMeetingsState is set on
     * both success and failure, with an empty list when any exception occurs.
     */
    private fun loadOnlineMeetings(viewModel: EventEditorViewModel) {
        if (FeatureFlags.INSTANCE.isSyncOnlineMeetingsEnabled()) {
            viewModel.viewModelScope.launch {
                try {
                    // Maps every stored online meeting row to OnlineMeetingInfo. The whole list is
                    // built before the state is written once.
                    val result = AppRoomDatabase.getInstance().onlineMeetingDao().getAll().map(OnlineMeetingParser.INSTANCE::toOnlineMeetingInfo)
                    viewModel.onlineMeetingsState.value = result
                    with(viewModel) {
                        if (isNewEventState.value) {
                            // Preselect an online meeting when auto-add is configured
                            val devAutoAddDefaultMeeting =
                                EncryptedSharedPreferences.getInstance().getString("devPOLMAutoAddDefaultMeeting", "0") == "1"
                            val devDefaultMeetingName =
                                EncryptedSharedPreferences.getInstance().getString("devPOLMDefaultMeeting", "")
                            val imOnlyMeeting =
                                "DOMI" == EncryptedSharedPreferences.getInstance().getString("devPOLMDefaultMeetingType", "")
                            // The preference must be "1" and the meeting type must not be "DOMI".
                            // Preselection happens only while isNewEventState is set, the flag
                            // under which saveEvent adds a new event.
                            if (devAutoAddDefaultMeeting && !imOnlyMeeting) {
                                // findOnlineMeeting falls back to the first meeting when the name
                                // is missing or unmatched, so a result is null only when no
                                // meetings are stored.
                                onlineMeetingState.value = findOnlineMeeting(result, devDefaultMeetingName)
                            }
                        }
                    }
                } catch (@Suppress("TooGenericExceptionCaught") e: Exception) {
                    viewModel.onlineMeetingsState.value = emptyList()
                    AppLogger.logException(e, "Exception encountered while attempting to load online meetings.")
                }
            }
        }
    }

    /**
     * Resets attendee responses only when a change outside personalChangeProps exists and at least
     * one of those changes is a reschedule property. Personal props are removed first, so they
     * never trigger a reset. removeAll returns true when it removed any element.
     */
    private fun clearRescheduleAttendeeStatus(viewModel: EventEditorViewModel, event: CalendarEvent) {
        val remainingChanges = HashSet(viewModel.eventChanges.getChangedKeys()).also { it.removeAll(EventChangeProps.personalChangeProps) }
        if (remainingChanges.isNotEmpty() && remainingChanges.removeAll(EventChangeProps.rescheduleChangeProps)) {
            event.attendees?.resetAttendeesStatus()
        }
    }

    private fun notifyAttendeeChanges(
        viewModel: EventEditorViewModel,
        isCancellation: Boolean,
        event: CalendarEvent,
        store: CalendarStore
    ): Boolean {
        // Runs only for meetings, and only when some change outside personalChangeProps exists. It
        // returns what store.notifyAttendees reports, and saveEvent uses that result to add EMAIL
        // to the synced types.
        var sentInviteNotification = false
        if (EventType.Meeting == viewModel.eventTypeState.value) {
            val remainingChanges = HashSet(viewModel.eventChanges.getChangedKeys()).also { it.removeAll(EventChangeProps.personalChangeProps) }
            if (remainingChanges.isNotEmpty()) {
                // removeAll both reports whether any reschedule property changed and strips those
                // properties, so remainingChanges then holds only the other non-personal changes.
                val onlyAttendeesChanged = remainingChanges.removeAll(EventChangeProps.rescheduleChangeProps)
                // True when nothing is left after the reschedule properties are removed, meaning
                // every non-personal change was a reschedule property.
                val onlyLocationChanged = remainingChanges.isEmpty()
                // These casts need recordChanges to have stored all three lists under these keys.
                // saveEvent calls it before this function.
                val addedAttendees = viewModel.eventChanges["attLists.added"] as AttendeeLists
                val removedAttendees = viewModel.eventChanges["attLists.removed"] as AttendeeLists
                val existingAttendees = viewModel.eventChanges["attLists.existing"] as AttendeeLists
                // The added attendees are merged into the existing list, so the existingList built
                // below includes them as well as the earlier attendees.
                existingAttendees.addAttendees(addedAttendees)
                val addedList: Pair<Int, AttendeeLists>? =
                    if (addedAttendees.size(15) > 0) Pair(2, addedAttendees) else null
                val removedList: Pair<Int, AttendeeLists>? =
                    if (removedAttendees.size(15) > 0) Pair(5, removedAttendees) else null
                // Existing attendees get code 3 when any reschedule property changed. Otherwise
                // they get code 4, provided some other change remains.
                val existingList: Pair<Int, AttendeeLists>? = when {
                    onlyAttendeesChanged -> Pair(3, existingAttendees)
                    !onlyLocationChanged -> Pair(4, existingAttendees)
                    else -> null
                }
                sentInviteNotification = store.notifyAttendees(
                    event,
                    isCancellation,
                    viewModel.noticeComment,
                    viewModel.eventChanges,
                    removedList,
                    addedList,
                    existingList
                )
            }
        }
        return sentInviteNotification
    }

    /**
     * Checks a freshly built copy of the attendees, so the expansion leaves the view model's lists
     * unchanged.
     */
    fun EventEditorViewModel.hasUnresolvedGroups(): Boolean = hasUnexpandableGroups(buildAttendees(this))

    /**
     * Returns true only when there are attendees and the group expansion reports failure or
     * throws. An empty attendee list counts as having no unresolved groups.
     */
    fun hasUnexpandableGroups(attendees: AttendeeLists): Boolean {
        var hasUnexpandableGroups = false
        if (attendees.size(15) > 0) {
            val expandSuccessful = try {
                // Any exception is logged and treated as a failed expansion rather than propagated
                // to the caller.
                ContactsDatabase.getInstance(LoggableApplication.context).expandGroupAttendees(attendees)
            } catch (e: Exception) {
                AppLogger.logException(e, "Exception encountered while expanding group attendees.")
                false
            }
            hasUnexpandableGroups = !expandSuccessful
        }
        return hasUnexpandableGroups
    }

    // Builds the attendee lists from the attendee text fields, leaving the view model's lists untouched
    fun buildAttendees(viewModel: EventEditorViewModel): AttendeeLists = (viewModel.attendeeLists.clone() as AttendeeLists).also { attendeeLists ->
        with(viewModel) {
            // This runs before the text fields are added back, so the copy is rebuilt from the
            // three fields rather than appended to.
            attendeeLists.removeAttendees(7)
            if (fyiAttendeeText.isNotBlank()) {
                // The view model's original lists are passed alongside the parsed strings. Fields
                // are added in the order fyi, optional, required, and a blank field adds nothing.
                attendeeLists.addAttendees(4, viewModel.attendeeLists, *toRecipientStrings(fyiAttendeeText).toTypedArray())
            }
            if (optionalAttendeeText.isNotBlank()) {
                attendeeLists.addAttendees(2, viewModel.attendeeLists, *toRecipientStrings(optionalAttendeeText).toTypedArray())
            }
            if (requiredAttendees.isNotBlank()) {
                attendeeLists.addAttendees(1, viewModel.attendeeLists, *toRecipientStrings(requiredAttendees).toTypedArray())
            }
        }
    }

    /**
     * Assembles a CalendarEvent from view model state without touching the store. A syncId of 0 or
     * less is replaced by the current millis. Blank title, location, description, HTML description
     * and categories all become null.
     */
    fun buildEvent(viewModel: EventEditorViewModel): CalendarEvent {
        val currentTimeMillis = System.currentTimeMillis()
        val event = CalendarEvent(
            viewModel.eventId,
            if (viewModel.syncId > 0)
                viewModel.syncId
            else
                currentTimeMillis,
            with(viewModel.uid) {
                // A blank uid is replaced by the device id joined to the current millis
                // with an underscore.
                if (isBlank()) "${Utilities.getDeviceId(LoggableApplication.context)}_$currentTimeMillis" else this
            }
        )
        event.onlineMeeting = viewModel.onlineMeetingState.value

        val emptyTitle = viewModel.titleState.value.isBlank()
        event.subject = if (emptyTitle) null else viewModel.titleState.value
        event.location = if (viewModel.locationField.value.isNotBlank()) viewModel.locationField.value else null
        event.description = if (viewModel.descriptionState.value.isNotBlank()) viewModel.descriptionState.value else null

        event.htmlDescription = if (viewModel.htmlDescription.isBlank()) null else viewModel.htmlDescription

        event.startTime = viewModel.startTimeState.value.timeInMillis
        when (viewModel.eventTypeState.value) {
            EventType.AllDayEvent, EventType.Anniversary -> {
                event.allDay = true
                // overwrite the start/end times with correct times for all day (anniversary)event
                event.startTime = event.startTime + TimeZone.getDefault().getOffset(event.startTime)

                // The end time is the day after the last day of the event
                event.endTime = (viewModel.durationOptions.value.clone() as Calendar).let { calendar ->
                    calendar.add(Calendar.DATE, 1)
                    // overwrite the start/end times with correct times for all day event
                    calendar.timeInMillis + TimeZone.getDefault().getOffset(calendar.timeInMillis)
                }
            }

            else -> {
                // Reminders end at their start time. Other timed events end at the durationOptions
                // time.
                event.endTime = if (viewModel.eventTypeState.value == EventType.Anniversary) {
                    event.startTime
                } else if (viewModel.eventTypeState.value == EventType.Reminder) {
                    event.startTime
                } else {
                    viewModel.durationOptions.value.timeInMillis
                }
            }
        }
        event.lastModified = System.currentTimeMillis()
        event.timeZone = TimeZone.getDefault()

        if (EventType.Meeting == viewModel.eventTypeState.value) {
            event.organizedByUser = true
            event.organizer = viewModel.organizer
            event.attendees = buildAttendees(viewModel).also { attendees ->
                // Expands the group attendees; the result is not used here
                hasUnexpandableGroups(attendees)
            }
        }
        event.eventType = viewModel.eventTypeState.value
        event.categories = if (viewModel.categoriesState.value.isNotBlank()) {
            viewModel.categoriesState.value
        } else {
            null
        }
        event.isPrivate = viewModel.isPrivateState.value
        event.isEncrypted = viewModel.isEncrypted
        // A true showAsBusy value maps to OPAQUE and anything else to TRANSPARENT.
        // populateFromEvent reverses this by comparing the stored value with OPAQUE.
        event.transparency = when (viewModel.showAsBusyState.value) {
            true -> "OPAQUE"
            else -> "TRANSPARENT"
        }
        // allDay decides whether buildRecurrenceParts moves the repeat end into UTC for a new
        // repeating event.
        event.rruleParts = buildRecurrenceParts(viewModel, event.allDay)
        // A recurrenceId of 0 means none, and the event keeps the recurId given by its
        // constructor.
        if (viewModel.recurrenceId != 0L) {
            event.recurId = viewModel.recurrenceId
        }

        // With a reminder on, the alarm time is the start plus reminderMillis, and a null
        // reminderMillis puts the alarm at the start. For example, a start of 36,000,000 with a
        // reminderMillis of 900,000 gives 36,900,000. With the reminder off, the alarm is all
        // zeros with no type, and populateFromEvent skips alarms whose eventId is 0.
        event.alarm = when (viewModel.reminderState.value) {
            true ->
                CalendarAlarm(
                    1,
                    event.startTime + ((viewModel.reminderMillisState.value) ?: 0L),
                    ((viewModel.reminderMillisState.value) ?: 0L),
                    "AUDIO"
                )

            else -> {
                CalendarAlarm(
                    0,
                    0,
                    0,
                    null
                )
            }
        }
        return event
    }

    /**
     * Seeds a new editor from launch extras; only keys that are present change state. The event
     * type is applied first because the later time logic branches on it. The duration is always
     * recomputed at the end as durationOptions minus the start.
     */
    fun EventEditorViewModel.loadFromBundle(bundle: Bundle) {
        titleState.value = bundle.getString("com.pelrara.sync.traveler.eventEditor.subject", "")
        if (bundle.containsKey("com.pelrara.sync.traveler.eventEditor.eventType")) {
            setEventType(
                EventType.entries[bundle.getInt("com.pelrara.sync.traveler.eventEditor.eventType", 0)]
            )
        }
        // A day offset sets the start day. Timed types then start at the next whole hour of the
        // current clock on that day and end one hour later: at 14:25 now, the start is 15:00 and
        // the end is 16:00. All-day types start and end at that day's midnight.
        if (bundle.containsKey("com.pelrara.sync.traveler.eventEditor.eventEditor.")) {
            val dayOffset = bundle.getLong("com.pelrara.sync.traveler.eventEditor.eventEditor.", CalendarUtilities.getTodayDayOffset(0, CalendarUtilities.UNITS_UPTO_CURRENTDAY))
            val eventEditorNow = Calendar.getInstance()
            eventEditorNow.timeInMillis = dayOffset

            startTimeState.value.timeInMillis = dayOffset
            startCalendar.timeInMillis = dayOffset
            if (eventTypeState.value != EventType.Anniversary &&
                eventTypeState.value != EventType.AllDayEvent
            ) {
                val hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
                eventEditorNow.set(Calendar.HOUR_OF_DAY, hour)
                eventEditorNow.add(Calendar.HOUR_OF_DAY, 1)
                eventEditorNow.set(Calendar.MINUTE, 0)
                eventEditorNow.set(Calendar.SECOND, 0)
                eventEditorNow.set(Calendar.MILLISECOND, 0)
                startTimeState.value.timeInMillis = eventEditorNow.timeInMillis
                CalendarUtilities.zeroUnits(eventEditorNow, CalendarUtilities.UNITS_UPTO_CURRENTHOUR)
                val tempDate = (eventEditorNow.clone() as Calendar).apply { add(Calendar.HOUR_OF_DAY, 1) }
                durationOptions.value.timeInMillis = tempDate.timeInMillis
            } else {
                CalendarUtilities.zeroUnits(eventEditorNow, CalendarUtilities.UNITS_UPTO_CURRENTDAY)
                startTimeState.value.timeInMillis = eventEditorNow.timeInMillis
                durationOptions.value.timeInMillis = eventEditorNow.timeInMillis
            }
        }
        // A non-zero start time overrides the day-offset result. Anniversary and Reminder end at
        // their start; other types use endTime.
        val startTime = bundle.getLong("com.pelrara.sync.traveler.eventEditor.startTime")

        if (startTime != 0L) {
            val startInstance = Calendar.getInstance()
            startInstance.timeInMillis = startTime
            startTimeState.value.timeInMillis = startInstance.timeInMillis
            if (eventTypeState.value != EventType.Anniversary && eventTypeState.value != EventType.Reminder) {
                val endTime = bundle.getLong(
                    "com.pelrara.sync.traveler.eventEditor.endTime"
                )
                // An end that is missing or before the start becomes the start plus one hour. For
                // example, a start of 7,200,000 with an end of 3,600,000 gives an end of
                // 10,800,000.
                if (endTime == 0L || endTime < startTime) {
                    durationOptions.value.timeInMillis = Calendar.getInstance().apply {
                        timeInMillis = startTime
                        add(Calendar.HOUR_OF_DAY, 1)
                    }.timeInMillis
                } else {
                    durationOptions.value.timeInMillis = Calendar.getInstance().apply {
                        timeInMillis = endTime
                    }.timeInMillis
                }
            } else {
                durationOptions.value.timeInMillis = (startInstance.clone() as Calendar).timeInMillis
            }
        }
        // AllDayEvent adds one day because start and end both sit at midnight on the first and
        // last day. A one-day event therefore gets 0 + 86,400,000 ms.
        durationState.value = durationOptions.value.timeInMillis - startTimeState.value.timeInMillis
        if (eventTypeState.value == EventType.AllDayEvent) {
            durationState.value = durationState.value + 86400000L
        }
        // Attendee text is loaded only for meetings, which is why the event type must already be
        // set at this point.
        if (EventType.Meeting == eventTypeState.value) {
            setFyiAttendees(bundle.getString("com.pelrara.sync.traveler.eventEditor.fyi", ""))
            setOptionalAttendees(bundle.getString("com.pelrara.sync.traveler.eventEditor.optional", ""))
            setRequiredAttendees(bundle.getString("com.pelrara.sync.traveler.eventEditor.required", ""))
        }
        descriptionState.value = bundle.getString("com.pelrara.sync.traveler.eventEditor.description", "")
        locationField.value = bundle.getString("com.pelrara.sync.traveler.eventEditor.location", "")

        startMillisState.value = startTimeState.value.timeInMillis

        // Starts the online meeting load on viewModelScope. Its results arrive after this function
        // returns.
        loadOnlineMeetings(this)
    }

    fun EventEditorViewModel.loadEventForEdit(eventStartTime: Long, eventId: Long, syncId: Long) {
        val store = CalendarStore.instance(LoggableApplication.context)

        // A positive eventId that differs from syncId is used for the lookup. Otherwise
        // syncId is used.
        val event = when {
            eventId > 0 && eventId != syncId -> store.retrieveItemByIdAndStartTime(eventId, eventStartTime)
            else -> store.retrieveItem(syncId, eventStartTime)
        }
        if (event != null) {
            // populateChangeProps replaces eventChanges with a new map. It must therefore run
            // before populateFromEvent, which adds the attendee baseline to that map.
            populateChangeProps(
                event = event
            )
            populateFromEvent(
                event = event,
                eventStartTime = eventStartTime,
                eventId = eventId,
                syncId = syncId
            )

            loadOnlineMeetings(this)
        } else {
            AppLogger.warning("Event editor in edit mode could not find event with syncId = $syncId at start time = $eventStartTime")
            // If the event is gone, the editor still gets a result code and a save request rather than
            // editing nothing.
            setResultCode(Activity.RESULT_CANCELED)
            notifySaveRequested()
        }
    }

    /**
     * changedProps is the set of changed keys, so recordChanges must already have run; saveEvent
     * calls it first.
     */
    fun clearRichDescription(calendarEvent: CalendarEvent, changedProps: Set<*>) {
        // Clear the rich text description when the plain description changed
        if (Util.INSTANCE.serverSupportsRichTextCalendar() && changedProps.contains("DESC")) {
            calendarEvent.htmlDescription = ""
        }
    }

    /**
     * Records the loaded event's values as the unchanged baseline that recordChanges compares
     * against at save. The keys used here must match those in recordChanges.
     */
    fun EventEditorViewModel.populateChangeProps(event: CalendarEvent) {
        eventChanges = ChangeTrackingMap()
        eventChanges.setUnchanged("SUBJ", event.subject)
        // Empty values are stored as null
        eventChanges.setUnchanged("LOC", if (event.location.isNullOrEmpty()) null else event.location)
        // buildEvent also turns blank location, description and categories into null, so an
        // untouched empty field compares equal to this baseline.
        eventChanges.setUnchanged("DESC", if (event.description.isNullOrEmpty()) null else event.description)
        eventChanges.setUnchanged("START", event.startTime)
        eventChanges.setUnchanged("END", event.endTime)
        eventChanges.setUnchanged("ALARM", event.alarm)
        eventChanges.setUnchanged("TRANS", event.transparency)
        eventChanges.setUnchanged("SCOPE", event.isPrivate)
        eventChanges.setUnchanged("CAT", if (event.categories.isNullOrEmpty()) null else event.categories)
        eventChanges.setUnchanged("OLM", event.onlineMeeting)
    }

    /**
     * Copies a stored event into the editor state and must follow populateChangeProps. Setting the
     * new-event flag to false sends saveEvent down the update path.
     */
    fun EventEditorViewModel.populateFromEvent(event: CalendarEvent, eventStartTime: Long, eventId: Long, syncId: Long) {
        setUid(event.uid)
        titleState.value = event.subject

        setNewEvent(false)
        val eventType = event.eventType
        setEventType(eventType)

        if (EventType.Meeting == eventTypeState.value) {
            // The view model gets a clone, while the event's own lists are kept as the baseline
            // that recordChanges diffs the rebuilt attendees against.
            setAttendeeLists(event.attendees.clone() as AttendeeLists)
            eventChanges.setUnchanged("eventEditor.changeType_attendees", event.attendees)
            // Names are joined with commas back into the text fields that buildAttendees parses
            // again at save.
            setFyiAttendees(event.attendees.getAttendeeNames(4).joinToString(","))
            setOptionalAttendees(event.attendees.getAttendeeNames(2).joinToString(","))
            setRequiredAttendees(event.attendees.getAttendeeNames(1).joinToString(","))
        }
        descriptionState.value = event.description ?: ""
        setHtmlDescription(event.htmlDescription ?: "")
        // The event's id and sync id become the first and second arguments of the CalendarEvent
        // constructor when buildEvent runs at save.
        setSyncId(syncId)
        setEventId(eventId)
        locationField.value = event.location ?: ""
        // The view model's current organizer is kept when the event has none.
        setOrganizerProperty(event.organizer ?: organizer)
        isPrivateState.value = event.isPrivate
        setEncrypted(event.isEncrypted)
        showAsBusyState.value = event.transparency == "OPAQUE"
        categoriesState.value = event.categories ?: ""

        // All-day times are stored shifted by the local offset, as buildEvent does, so the offset
        // is removed here. The stored end is the day after the last day, so one day is subtracted.
        // For example, at UTC-5 a stored end of 00:00 UTC becomes local midnight and then moves
        // back to the previous day.
        if (event.allDay) {
            val tz = TimeZone.getDefault()
            // Uses eventStartTime, the instance start used for the lookup, rather than
            // event.startTime.
            startTimeState.value.timeInMillis = eventStartTime - tz.getOffset(eventStartTime)
            startCalendar.timeInMillis = eventStartTime - tz.getOffset(eventStartTime)

            val endTimeAdjustment = tz.getOffset(event.endTime)
            durationOptions.value.timeInMillis = Calendar.getInstance().apply {
                timeInMillis = event.endTime - endTimeAdjustment
                add(Calendar.DATE, -1)
            }.timeInMillis
        } else {
            startTimeState.value.timeInMillis = eventStartTime
            startCalendar.timeInMillis = eventStartTime
            durationOptions.value.timeInMillis = event.endTime
        }

        startMillisState.value = startTimeState.value.timeInMillis
        durationState.value = durationOptions.value.timeInMillis - startTimeState.value.timeInMillis

        // This is the same one-day addition as in loadFromBundle, so new and edited all-day events
        // report the same duration.
        if (eventTypeState.value == EventType.AllDayEvent) {
            durationState.value += 86400000L
        }

        val alarm = event.alarm
        // An alarm with eventId 0, as buildEvent writes when reminders are off, leaves the
        // reminder state untouched.
        if (alarm.eventId != 0) {
            setReminderMillis(alarm.endTime)
            reminderState.value = event.alarm.hasTitle()
        }
        // Recurrence settings and the recurrence id are copied only when the event has rule parts.
        event.rruleParts?.let {
            applyRecurrence(this, it)
            setRecurrenceId(event.recurId)
        }
        onlineMeetingState.value = event.onlineMeeting
    }

    /**
     * Copies the rule into the view model. repeatEndState is updated in place, and a null
     * byPartIndices becomes an empty day list.
     */
    fun applyRecurrence(viewModel: EventEditorViewModel, ruleParts: RecurrenceParts) {
        viewModel.setFrequency(ruleParts.frequency)
        viewModel.setInterval(ruleParts.interval)
        viewModel.repeatEndState.value.timeInMillis = ruleParts.until.timeInMillis
        (ruleParts.byPartIndices?.toList() ?: ArrayList<Int>()).also {
            viewModel.setRepeatDays(it)
        }
    }

    /**
     * On the edit path, the order of recordChanges, clearRichDescription,
     * clearRescheduleAttendeeStatus, the store update and notifyAttendeeChanges matters: each
     * later step reads the changed keys or attendee lists that recordChanges writes.
     */
    fun EventEditorViewModel.saveEvent() {
        val context = LoggableApplication.context
        val store = CalendarStore.instance(context)
        val event = buildEvent(this)
        // When isNewEventState is set the event is added as new. This branch returns after storing
        // the last used event type, whether or not the add succeeded.
        if (isNewEventState.value) {
            if (store.addCalendarEvent(event)) {
                val text = context.getString(
                    TravelerResourceIds.eventCreatedMessage,
                    LoggableApplication.getBidiHandler().wrapText(event.getSubject(context))
                )
                AppLogger.info(text)
                CalendarUtilities.ToastRunnable.showToast(context, text, Toast.LENGTH_LONG)

                val types: EnumSet<SyncItemType> = EnumSet.of(SyncItemType.CALENDAR)
                // For a new meeting, all attendees go in the added slot with code 2. A true result
                // adds EMAIL to the synced types.
                if (EventType.Meeting == eventTypeState.value && store.notifyAttendees(event, true, null, null, Pair(2, event.attendees))) {
                    types.add(SyncItemType.EMAIL)
                }

                // Report the new event's start time
                val intent = Intent()
                intent.putExtra(
                    "com.pelrara.sync.traveler.eventEditor.eventEditor.",
                    event.startTime
                )
                setIntent(intent)

                // Request a sync of the changed item types
                Controller.requestSync(
                    2,
                    types
                )
            } else {
                CalendarUtilities.ToastRunnable.showToast(
                    context,
                    context.getString(TravelerResourceIds.eventSaveFailedMessage),
                    Toast.LENGTH_LONG
                )
            }

            // Save the last event type used into SharedPreferences
            EncryptedSharedPreferences.getInstance().edit().putInt(
                "calendar.lastEventTypeUsed",
                eventTypeState.value.index
            ).apply()

            return
        }
        recordChanges(event)

        clearRichDescription(event, eventChanges.getChangedKeys())

        if (event.isMeeting) {
            clearRescheduleAttendeeStatus(this, event)
        }

        var message: String? = null
        // Repeating events go through updateRecurringEvent with !isAllInstances() and the change
        // map, while single events are replaced. A message left null marks a failed save.
        if (event.rruleParts.frequency != 0) {
            val saved = store.updateRecurringEvent(event, !isAllInstances(), eventChanges)
            if (saved) {
                message = context.getString(
                    TravelerResourceIds.eventUpdatedMessage,
                    LoggableApplication.getBidiHandler().wrapText(event.getSubject(context))
                )
            }
        } else if (store.replaceCalendarEvent(event)) {
            message = context.getString(
                TravelerResourceIds.eventUpdatedMessage,
                LoggableApplication.getBidiHandler().wrapText(event.getSubject(context))
            )
        }
        if (message == null) {
            CalendarUtilities.ToastRunnable.showToast(
                context,
                context.getString(TravelerResourceIds.eventSaveFailedMessage),
                Toast.LENGTH_LONG
            )
            return
        }

        val types: EnumSet<SyncItemType> = EnumSet.of(SyncItemType.CALENDAR)
        // isAllInstances() is passed to notifyAttendeeChanges as its isCancellation flag.
        val isCancellation =
            isAllInstances()
        if (notifyAttendeeChanges(
            this,
            isCancellation,
            event,
            store
        )
        ) {
            types.add(SyncItemType.EMAIL)
        }

        AppLogger.info(message)
        CalendarUtilities.ToastRunnable.showToast(context, message, Toast.LENGTH_LONG)

        // Report the saved event's start time
        val intent = Intent()
        intent.putExtra(
            "com.pelrara.sync.traveler.eventEditor.eventEditor.",
            event.startTime
        )
        setIntent(intent)

        // Request a sync of the changed item types
        Controller.requestSync(2, types)
    }

    /**
     * Returns the first meeting whose name equals name. With a null, empty or unmatched name it
     * returns the first meeting, and it returns null only for an empty list.
     */
    fun findOnlineMeeting(onlineMeetings: List<OnlineMeetingInfo>, name: String?): OnlineMeetingInfo? =
        onlineMeetings.firstOrNull {
            !name.isNullOrEmpty() && it.name == name
        } ?: onlineMeetings.firstOrNull()

    /**
     * Check for event properties that have changed
     */
    fun EventEditorViewModel.recordChanges(event: CalendarEvent) {
        // Each key and its null handling must match populateChangeProps, so that unchanged fields
        // compare equal to their baseline.
        eventChanges.putIfChanged("SUBJ", event.subject)
        eventChanges.putIfChanged("LOC", event.location)
        eventChanges.putIfChanged("DESC", event.description)
        eventChanges.putIfChanged("START", event.startTime)
        eventChanges.putIfChanged("END", event.endTime)
        eventChanges.putIfChanged("ALARM", event.alarm)
        eventChanges.putIfChanged("TRANS", event.transparency)
        eventChanges.putIfChanged("SCOPE", event.isPrivate)
        eventChanges.putIfChanged("CAT", event.categories)
        eventChanges.putIfChanged("OLM", event.onlineMeeting)
        if (event.isMeeting) {
            // Diffs the attendee baseline stored by populateFromEvent against the rebuilt
            // attendees. Added is new minus old, removed is old minus new, and existing is the
            // intersection. notifyAttendeeChanges reads these three lists back.
            val attendeeLists = eventChanges["eventEditor.changeType_attendees"] as AttendeeLists
            val newAttendees = event.attendees.setDifference(attendeeLists)
            val removedAttendees = attendeeLists.setDifference(event.attendees)
            eventChanges.setUnchanged("attLists.added", newAttendees)
            eventChanges.setUnchanged("attLists.removed", removedAttendees)
            eventChanges.setUnchanged("attLists.existing", event.attendees.setIntersection(attendeeLists))
            // If required attendees were added or removed, mark the REQ list as changed
            if (newAttendees.size(1) > 0 || removedAttendees.size(
                    1
                ) > 0
            ) {
                eventChanges.setUnchanged("REQ", null)
                eventChanges.putIfChanged("REQ", "")
            }
            if (newAttendees.size(2) > 0 || removedAttendees.size(
                    2
                ) > 0
            ) {
                // Optional attendees, type 2 as in buildAttendees, are marked the same way as
                // required ones.
                eventChanges.setUnchanged("OPT", null)
                eventChanges.putIfChanged("OPT", "")
            }
            // If any fyi attendees added or removed, mark the FYI list as changed
            if (newAttendees.size(4) > 0 || removedAttendees.size(
                    4
                ) > 0
            ) {
                eventChanges.setUnchanged("FYI", null)
                eventChanges.putIfChanged("FYI", "")
            }
        }
    }
}
