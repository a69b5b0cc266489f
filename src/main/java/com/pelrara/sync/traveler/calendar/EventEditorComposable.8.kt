/*
 * Builds the Compose parts of an event editor screen inside one object: a close button guarded by
 * a confirmation dialog, start and end date and time rows, and an alarm row. The public
 * composables take a RecurrenceViewModel, supplied through ViewModelUtils.hiltViewModel by
 * default, read the event type, start, end and alarm state from it on each composition, and pass
 * user changes back through its methods. The private start and end fields work instead on Calendar
 * objects and flags handed in by the caller, show dates from a DateTimeViewModel, and swap each
 * picker for a placeholder once it reports a change. A feature flag and the event type decide
 * which variant of a row is drawn.
 */
package com.pelrara.sync.traveler.calendar

import android.content.Intent
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.pelrara.sync.client.CalendarEvent
import com.pelrara.sync.traveler.android.common.FeatureFlags
import com.pelrara.sync.traveler.TravelerResourceIds
import com.pelrara.sync.traveler.ViewModelUtils

import dialogs.ConfirmationDialog

import java.text.DateFormat
import java.util.Calendar
import java.util.Date

import t1.o1_2

import app.calendar.Spinner2

import z2.p_2

/**
 * Stateless holder, so every composable here draws from its parameters, its view models and
 * remembered state only.
 */
object EventEditorComposable {

    /**
     * Pairs an activity result code with the Intent returned alongside it, which may be null when
     * the result has no data.
     */
    data class ComposeActivityResult(val resultCode:Int, val data: Intent?)

    /**
     * Shared logger; StartsField uses it to trace the start calendar when a date is picked.
     */
    val logger = LogUtil.getLogger(EventEditorComposable::class.java)

    /**
     * Opening, closing and separator strings for a recurrence pattern: "[", "]" and "|".
     */
    private val RECURRENCE_PATTERN_OPENING = "["
    private val RECURRENCE_PATTERN_ENDING = "]"
    private val RECURRENCE_PATTERN_SEPARATOR = "|"

    /**
     * Draws a close icon; tapping it sets dismissFlag, which shows the confirmation dialog on the
     * next composition. The BackHandler is always enabled, so while this composable is composed a
     * back press is consumed here and only clears dismissFlag, closing an open dialog instead of
     * leaving the screen. Only a confirmed dialog calls enableCancelAction; either button clears
     * the flag, so the dialog closes in both cases.
     */
    @Composable
    fun Navigation(
        viewModel: RecurrenceViewModel = ViewModelUtils.hiltViewModel<RecurrenceViewModel>(),
    ) {
        // remember keeps the flag across recompositions; it starts false again if Navigation
        // leaves and re-enters composition.
        var dismissFlag by remember { mutableStateOf(false) }

        val enableFlag = {
            dismissFlag = false
        }
        BackHandler(onBack = enableFlag)
        val setDismissFlagTrueAction = {
            dismissFlag = true
        }

        IconButton(onClick = setDismissFlagTrueAction) {
            Icon(imageVector = Icons.Filled.Close,
                contentDescription = "Close the Recurrence Activity"
            )
        }
        // Confirmation dialog shown when closing

        if (dismissFlag) {
            val alertTitle = stringResource(id = TravelerResourceIds.dismissDialogTitle)
            val alertMessage = stringResource(id = TravelerResourceIds.dismissDialogMessage)
            val cancelButtonText = stringResource(id = android.R.string.cancel)
            // The dismiss button uses the platform's cancel string, so its label follows the
            // device language.
            ConfirmationDialog(
                title = alertTitle,
                message = alertMessage,
                dismissButtonText = cancelButtonText,
                onButtonClick = { confirmed: Boolean ->
                    if (confirmed) {
                        viewModel.enableCancelAction()
                    }
                    dismissFlag = false
                }
            )
        }
    }

    /**
     * Draws the start date inside a VerticalRow and the start time picker below it. Picked values
     * go into startTimeState through updateDate or validateTime, with the caller's callback and
     * all-day flags passed through. For an Exception event the row is disabled and marked as
     * having an empty trailing part, but the time picker below is still drawn and enabled.
     */
    @Composable
    private fun StartsField(
        calendarType: CalendarEvent.EventType,
        endTimeState: Calendar,
        startTimeState: Calendar,
        enableFlag: MutableState<Boolean>,
        disableFlag: MutableState<Boolean>,
        _isEventValidOnChangingEventTypeCallback: () -> Boolean
    ) {
        CommonVerticalRowComponentComposable.VerticalRow(
            leadingComponent = CommonVerticalRowComponentComposable.FieldType.StartsField,
            trailingComponent = {
                val manager = viewModel<DateTimeViewModel>()
                if (calendarType == CalendarEvent.EventType.AllDayEvent || calendarType == CalendarEvent.EventType.Anniversary) {
                    // All-day and anniversary events show the medium-format date only as plain
                    // text, with no date picker in the row.
                    Text(DateFormat.getDateInstance(DateFormat.MEDIUM).format(manager.startTimeForRecurrence.time))
                } else {
                    // Remembered inside the trailing lambda, so it belongs to this row slot and is
                    // lost if the slot leaves composition.
                    val startCalendarState:MutableState<Boolean> = remember{
                        mutableStateOf(true)
                    }
                    if (startCalendarState.value) {
                        // The shown date comes from DateTimeViewModel.startTimeForRecurrence,
                        // while the callback writes the picked date into the startTimeState
                        // calendar and then sets the flag false, which replaces the picker with
                        // the empty Text below.
                        DatePickerTextField( date = manager.startTimeForRecurrence.time ,
                            disabled = (calendarType == CalendarEvent.EventType.Exception),
                            onStateChangeCallback = { date: Date->
                                logger.d("OnStateChange StartTimeState:$startTimeState")

                                updateDate(
                                    date = date,
                                    timeInstance = startTimeState,
                                    onTapOnTimePickerButton = _isEventValidOnChangingEventTypeCallback,
                                    enableAllDayButton = enableFlag,
                                    disableAllDayButton = disableFlag
                                )

                                startCalendarState.value = false

                            })

                        // Keyed on the state object, not its value, so it launches once each time
                        // this branch enters composition and not on every recomposition. At that
                        // moment the flag is already true, so the write does not change it.
                        LaunchedEffect(key1 = startCalendarState) {
                        startCalendarState.value = true
                    }

                    } else {
                        // Empty space to hide it temporarily
                        Text( text = "", modifier = Modifier.offset(y = GoogleMap_ZOOMLEVEL_DEFAULT))

                    }
                }
            },
            leadingComponentText = "Start",
            skipThisField = false,
            enableThisField = (calendarType != CalendarEvent.EventType.Exception),
            isTrailingComponentNullOrEmpty = (calendarType == CalendarEvent.EventType.Exception)
        )

        // A separate flag for the time picker, which sits outside the VerticalRow and is drawn for
        // every event type, including all-day ones.
        val timeStartCalendarState:MutableState<Boolean> = remember{
            mutableStateOf(true)
        }
        if (timeStartCalendarState.value) {
            // validateTime gets startTimeState as the instance to change and endTimeState as the
            // bound to check against. After the call the flag goes false and the picker leaves
            // composition.
            TimePickerTextField(
                date =  startTimeState.time ,
                 is24hr = false,
                 disabled =   false,
                 startTime = startTimeState.time ,
                  onStateChangeCallback = { date: Date ->

                    validateTime(
                        onTapOnTimePickerButton = _isEventValidOnChangingEventTypeCallback,
                        date = date,
                        timeInstance = startTimeState,
                        endTimeState = endTimeState
                    )
                      timeStartCalendarState.value = false
                })
            LaunchedEffect(key1 = timeStartCalendarState) {
                timeStartCalendarState.value = true
            }
        }
        else {
            // Once a start time has been picked, this fixed text in 16 sp W400 stands where the
            // picker was.
            Text( text = "P#06",
                fontSize = 16.sp,
                fontWeight = FontWeight.W400)
        }
    }
    /**
     * Mirrors StartsField for the end of the event, with the same flag-and-placeholder handling
     * for both pickers. The difference is in validateTime: the end calendar is the instance
     * changed and the start calendar is passed as its bound.
     */
    @Composable
    private fun EndsField(
        calendarType: CalendarEvent.EventType,
        endTimeState: Calendar,
        startTimeState: Calendar,
        enableFlag: MutableState<Boolean>,
        disableFlag: MutableState<Boolean>,
        _isEventValidOnChangingEventTypeCallback: () -> Boolean
    ) {
        CommonVerticalRowComponentComposable.VerticalRow(
            leadingComponent = CommonVerticalRowComponentComposable.FieldType.EndsField,
            trailingComponent = {
                val manager = viewModel<DateTimeViewModel>()
                if (calendarType == CalendarEvent.EventType.AllDayEvent || calendarType == CalendarEvent.EventType.Anniversary) {
                    // Read-only medium date from endTimeForRecurrence for all-day and anniversary
                    // events.
                    Text(DateFormat.getDateInstance(DateFormat.MEDIUM).format(manager.endTimeForRecurrence.time))
                } else {
                    val endCalendarState:MutableState<Boolean> = remember{
                        mutableStateOf(true)
                    }


                    if (endCalendarState.value) {
                        // updateDate writes the picked date into endTimeState, not into the view
                        // model's endTimeForRecurrence that supplies the shown date.
                        DatePickerTextField( date = manager.endTimeForRecurrence.time,
                            disabled = (calendarType == CalendarEvent.EventType.Exception),
                            onStateChangeCallback = { date: Date->
                                updateDate(
                                    date = date,
                                    timeInstance = endTimeState,
                                    onTapOnTimePickerButton = _isEventValidOnChangingEventTypeCallback,
                                    enableAllDayButton = enableFlag,
                                    disableAllDayButton = disableFlag
                                )
                                endCalendarState.value = false
                            })

                        LaunchedEffect(key1 = endCalendarState) {
                            endCalendarState.value = true
                        }

                    } else {
                        // Empty Text offset by GoogleMap_ZOOMLEVEL_DEFAULT holds the row's place
                        // after a date pick.
                        Text(text = "", modifier = Modifier.offset(y = GoogleMap_ZOOMLEVEL_DEFAULT))
                    }
                }
            },
            leadingComponentText = "End",
            skipThisField = false,
            enableThisField = (calendarType != CalendarEvent.EventType.Exception),
            isTrailingComponentNullOrEmpty = (calendarType == CalendarEvent.EventType.Exception)
        )
        val endTimeCalendarState:MutableState<Boolean> = remember{
            mutableStateOf(true)
        }

        if (endTimeCalendarState.value) {
            // startTime is the start calendar's time, not the end's. In validateTime the start
            // calendar fills the endTimeState parameter, so the end time is checked against the
            // start.
            TimePickerTextField(
                date = endTimeState.time,
                is24hr = false,
                disabled = false,
                startTime = startTimeState.time,
                onStateChangeCallback = { date: Date ->
                    validateTime(
                        onTapOnTimePickerButton = _isEventValidOnChangingEventTypeCallback,
                        date = date,
                        timeInstance = endTimeState,
                        endTimeState = startTimeState
                    )
                    endTimeCalendarState.value = false
                })
            LaunchedEffect(key1 = endTimeCalendarState) {
                endTimeCalendarState.value = true
            }
        } else {
            // Temporarily time fields will not be visible
            Text(text = "", modifier = Modifier.offset(y = GoogleMap_ZOOMLEVEL_DEFAULT))
        }
    }

    /**
     * Draws one start/end row from the view model's current state. Both variants get the same
     * calendars and change callbacks, and both use isAllDayEnabled as the check run before a date
     * change.
     */
    @Composable
    fun Starts(
        viewModel: RecurrenceViewModel = ViewModelUtils.hiltViewModel<RecurrenceViewModel>()
    ) {
        // Material3DateTimeRow takes no picker manager; only the legacy DateTimeRow gets
        // getPickerFragmentManager().
        if (FeatureFlags.isMaterial3TimeSelectionEnabled()) {
            CommonVerticalRowComponentComposable.Material3DateTimeRow(
                leadingComponent = CommonVerticalRowComponentComposable.FieldType.StartsField,
                eventType = viewModel.getEventTypeState().value,
                startTimeState = viewModel.getStartTimeState().value,
                endTimeState = viewModel.getEndTimeState().value,
                onDateChangeCallbackForStart = viewModel::changeStartField,
                onDateChangeCallbackForEnd = viewModel::changeEndField,
                checkForEventValidBeforeDateChange = viewModel::isAllDayEnabled
            )
        } else {
            CommonVerticalRowComponentComposable.DateTimeRow(
                leadingComponent = CommonVerticalRowComponentComposable.FieldType.StartsField,
                eventType = viewModel.getEventTypeState().value,
                startTimeState = viewModel.getStartTimeState().value,
                endTimeState = viewModel.getEndTimeState().value,
                onDateChangeCallbackForStart = viewModel::changeStartField,
                onDateChangeCallbackForEnd = viewModel::changeEndField,
                pickerHandler = viewModel.getPickerFragmentManager(),
                checkForEventValidBeforeDateChange = viewModel::isAllDayEnabled,
            )
        }
        HorizontalDivider(color = o1_2.b.e())
    }


    /**
     * Draws the alarm row in one of two forms, chosen by event type and custom-alarm state, each
     * followed by a divider.
     */
    @Composable
    fun Alarm(
        viewModel: RecurrenceViewModel = ViewModelUtils.hiltViewModel<RecurrenceViewModel>()
    ) {
        val calendarType: CalendarEvent.EventType = viewModel.getEventTypeState().value
       // isCustomAlarm is compared with true, so a null result counts as false and leads to the
       // spinner branch.
       if (calendarType == CalendarEvent.EventType.AllDayEvent || calendarType == CalendarEvent.EventType.Anniversary || (viewModel.isCustomAlarm() == true)) {
            Row {
                Column(modifier = Modifier.weight(1f)) {
                    CommonVerticalRowComponentComposable.DateTimeRow(
                        leadingComponent = CommonVerticalRowComponentComposable.FieldType.AlarmField,
                        startTimeState = Calendar.getInstance().apply {
                            // Alarm time is the start time plus the stored offset, in a new
                            // Calendar. For example, a start of 10:00 with an offset of -900000 ms
                            // shows 09:45, and a null offset shows the start time itself.
                            timeInMillis =
                                viewModel.getStartTimeState().value.timeInMillis + (viewModel.getAlarmOffsetState().value ?: 0L)
                        },
                        endTimeState = viewModel.getEndTimeState().value,
                        isAlarmOn = viewModel.getAlarmOnState().value,
                        eventType = calendarType,
                        pickerHandler = viewModel.getPickerFragmentManager(),
                        onDateChangeCallbackForStart = {},
                        onDateChangeCallbackForEnd = {},
                        onTimeInputDoneButtonTapCallback = viewModel::validateStartTimeEndTime,
                        checkForEventValidBeforeDateChange = { false },
                    )
                }
                // The icon shows only when the alarm state is exactly true. Tapping it calls
                // clearTimeOffset, which changes the offset that the row above adds to the start
                // time.
                if (viewModel.getAlarmOnState().value == true) {
                    Icon(
                        imageVector = s0.d_2.a(p0.b_2.b_3.a),
                        contentDescription = stringResource(id = TravelerResourceIds.alarmIconDescription),
                        modifier = Modifier
                            .padding(top = 28.dp, bottom = 0.dp, start = 16.dp, end = 8.dp)
                            .size(18.dp)
                            .clickable(onClick = viewModel::clearTimeOffset)
                    )
                }
            }
        }
        else {
            // Other event types pick an alarm from a fixed list. The current choice is read from
            // snapshotStateOfAlarmString, and every selection goes through validateAlarmSelection,
            // not straight into that state.
            Spinner2.DropdownSpinner(
                itemList = RecurrenceViewModel.getAlarmTypesForSpinner(),
                itemSelected = viewModel.snapshotStateOfAlarmString,
                setItemSelected = viewModel::validateAlarmSelection,
                leadingComponentIcon = true,
                backgroundColor = MaterialTheme.colorScheme.I(),
                textColor = p_2.p.d(),
                title = stringResource(id = TravelerResourceIds.alarmSpinnerTitle)
            )
      }
        HorizontalDivider(color = o1_2.b.e())

    }
}
