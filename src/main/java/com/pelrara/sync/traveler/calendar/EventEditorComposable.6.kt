/*
 * Builds the sections of an event editing form (description, end date and time, the private
 * setting and required invitees) as composable functions, each drawn above a light gray divider.
 * Every section reads its current values from an EventEditorViewModel and passes lambdas that
 * route user edits back through the private handlers below. Those handlers either write the view
 * model's state holders directly or call its methods, so the view model keeps all form state
 * across recompositions. When no view model is passed, the default viewModel() call gets the
 * instance scoped to the current owner.
 */
package com.pelrara.sync.traveler.calendar

import android.view.View
import android.widget.DatePicker
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.ScrollState
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.lifecycle.viewmodel.compose.viewModel
import com.pelrara.sync.client.CalendarEvent
import com.pelrara.sync.traveler.TravelerResourceIds
import com.pelrara.sync.traveler.android.common.FeatureFlags
import com.pelrara.sync.traveler.mail.MailUtilities
import java.text.SimpleDateFormat
import java.util.Calendar
import spinner.SpinnerSelector

class EventEditorComposable {

    companion object {
        /**
         * SimpleDateFormat pattern "E M/d" prints the short weekday then month/day without
         * padding, for example "Tue 3/5".
         */
        private val DATE_FORMATTER = SimpleDateFormat("E M/d")

        /**
         * 24 h × 60 min × 60 s × 1000 ms = 86,400,000 ms.
         */
        private const val ONE_DAY_MILLI_SEC = 86400000L
    }

    // region Description.

    @ExperimentalFoundationApi
    @Composable
    @ExperimentalMaterialApi
    fun showDescription(viewModel: EventEditorViewModel = viewModel()) {
        EventEditorStringValueTextField(
            value = viewModel.descriptionState.value,
            labelResourceId = TravelerResourceIds.descriptionLabel,
            onValueChange = { text -> onDescriptionChanged(viewModel, text) },
        )
        HorizontalDivider(color = Color.LightGray)
    }

    // endregion

    // region Ends.

    @ExperimentalFoundationApi
    @Composable
    @ExperimentalMaterialApi
    fun showEnds(viewModel: EventEditorViewModel = viewModel()) {
        // The feature flag picks between two selectors. Only the Material 3 selector gets the
        // multi-day hint. Only the other selector gets the fragment manager.
        if (FeatureFlags.isMaterial3TimeSelectionEnabled()) {
            // collectAsState turns the duration flow into Compose state, so each new emission
            // recomposes this section with the new duration.
            val eventDuration = viewModel.eventDurationFlow.collectAsState()
            DateTimeSelector.EventEditorSplitDateTimeSelection(
                fieldType = DateTimeSelector.FieldType.EndsField,
                allDayState = viewModel.allDayState.value,
                startState = viewModel.lastStartCalendar.value,
                endState = viewModel.endDateState.value,
                isMultiDayEvent = getLongValue(eventDuration) > ONE_DAY_MILLI_SEC,
                onStartDateSelected = { onStartDateChanged(viewModel, it) },
                onEndDateSelected = { onEndDateChanged(viewModel, it) },
                onAllDayChanged = { isFlagSet(viewModel) },
            )
        } else {
            DateTimeSelector.EventEditorDateTimeSelection(
                fieldType = DateTimeSelector.FieldType.EndsField,
                fragmentManager = viewModel.fragmentManager,
                allDayState = viewModel.allDayState.value,
                startState = viewModel.lastStartCalendar.value,
                endState = viewModel.endDateState.value,
                onStartDateSelected = { onStartDateChanged(viewModel, it) },
                onEndDateSelected = { onEndDateChanged(viewModel, it) },
                onAllDayChanged = { isFlagSet(viewModel) },
            )
        }
        HorizontalDivider(color = Color.LightGray)
    }

    // endregion

    // region Private

    @ExperimentalFoundationApi
    @Composable
    @ExperimentalMaterialApi
    fun showPrivate(viewModel: EventEditorViewModel = viewModel()) {
        SpinnerSelector.singleSelection(
            options = EventEditorViewModel.visibilityOptions,
            initialSelection = if (viewModel.visibilityState.value) EventEditorViewModel.visibilityOptions[1] else EventEditorViewModel.visibilityOptions[0],
            itemSelected = { index: Int, value: String ->
                onPrivateSelectionChanged(viewModel, index, value)
            },
            isEnabled = true,
            textColor = MaterialTheme.colorScheme.onSurface,
            fontWeight = FontWeight.Normal,
            label = stringResource(TravelerResourceIds.privateLabel),
        )
        HorizontalDivider(color = Color.LightGray)
    }

    // endregion

    // region Required.

    @ExperimentalFoundationApi
    @Composable
    fun showRequired(scrollState: ScrollState, topAppBarMeasuredHeight: MutableState<Float>, viewModel: EventEditorViewModel = viewModel()) {
        val inviteeState = viewModel.getRequiredState()
        val hintResourceId = TravelerResourceIds.requiredHint
        // The chip list holds just one entry, the current user's from address.
        val enableChip = listOf(MailUtilities.getFromAddressForCurrentUser())
        // remember keeps this same MutableState object across recompositions, starting at true.
        // The field can then change it without it being reset each time this function runs.
        val lowFrequencyDropDownState = remember { mutableStateOf(true) }
        InviteeTextFieldWithTypeAheadWithChip.Content(
            inviteeState = inviteeState,
            updateInviteeValue = { text -> onEndDateSelected(viewModel, text) },
            hintId = hintResourceId,
            scrollState = scrollState,
            topAppBarMeasuredHeight = topAppBarMeasuredHeight,
            enableChip = enableChip,
            offset = viewModel.allDayLabels.value,
            lowFrequencyDropDownState = lowFrequencyDropDownState,
            enableMultiline = viewModel.isSuggestedTimesAllowed(),
        )
        HorizontalDivider(color = Color.LightGray)
    }

    /**
     * Writing the view model's descriptionState recomposes showDescription, which reads that
     * state's value.
     */
    private fun onDescriptionChanged(viewModel: EventEditorViewModel, text: String) {
        viewModel.descriptionState.value = text
    }

    private fun onStartDateChanged(viewModel: EventEditorViewModel, date: Calendar) {
        viewModel.startDateChanged(date)
    }

    private fun onEndDateChanged(viewModel: EventEditorViewModel, date: Calendar) {
        viewModel.endDateChanged(date)
    }

    /**
     * Replaces the whole invitee text with the latest typed value rather than appending to it.
     */
    private fun onEndDateSelected(viewModel: EventEditorViewModel, text: String) {
        viewModel.inviteeState.value = text
    }

    /**
     * Builds an Invitee from a display name and a possibly null email, then adds it to the view
     * model's invitees.
     */
    private fun onEndDateSelected(viewModel: EventEditorViewModel, displayName: String, email: String?) {
        viewModel.addInvitee(Invitee.generateInviteeWithDisplayName(displayName, email))
    }

    private fun onEndDatePickerDismissed(viewModel: EventEditorViewModel) {
        viewModel.endDatePickerDismissed()
    }

    private fun onPrivateSelectionChanged(viewModel: EventEditorViewModel, index: Int, value: String) {
        // Index 0 maps to false and any other index maps to true, matching the initial selection
        // chosen in showPrivate.
        viewModel.visibilityState.value = (index != 0)
    }

    private fun onRequiredSelectionChanged(viewModel: EventEditorViewModel, value: String) {
        // Maps the selected label back to an event type through CalendarEvent.EventType and stores
        // it in repeatTypeIndex.
        viewModel.repeatTypeIndex.value = CalendarEvent.EventType.getEventTypeForLabel(value)
    }

    /**
     * A StringValue tag returns its own text. A StringResourceValue tag is resolved by its label
     * resource id.
     */
    private fun getTextFieldType(tag:TextFieldTypeTag): String {
        return when (tag) {
            is StringValue -> tag.value
            is StringResourceValue -> TravelerResourceIds.getString(tag.labelResourceId)
        }
    }

    /**
     * Only ColorResourceValue tags are resolved against the given color scheme. Every other tag
     * falls back to the scheme's onSurface color.
     */
    private fun getTextFieldColor(tag: TextFieldTypeTag, colorScheme: ColorScheme): Color {
        return when(tag) {
            is ColorResourceValue -> com.pelrara.sync.traveler.compose.utils.ColorValue.getColor(tag, colorScheme)
            else -> colorScheme.onSurface
        }
    }

    /**
     * Reading value inside a composable subscribes that composable to later changes of the state.
     */
    private fun getLongValue(longValue: State<Long>) = longValue.value

    /**
     * Delegates to the view model's all-day check. In showEnds it serves as the selectors'
     * onAllDayChanged callback.
     */
    private fun isFlagSet(viewModel: EventEditorViewModel): Boolean {
        return viewModel.isAllDay()
    }

    private fun isReadOnly(viewModel: EventEditorViewModel): Boolean {
        return viewModel.isReadOnly()
    }

    /**
     * Forwards the loaded DatePicker and its optional containing view to the view model unchanged.
     */
    fun onDatePickerLoaded(viewModel: EventEditorViewModel, dateView: DatePicker, view: View?) {
        viewModel.datePickerLoaded(dateView, view)
    }

    // endregion
}
