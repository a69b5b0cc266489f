/*
 * Private helpers behind a Compose calendar event editor: an online-meeting spinner, setters that
 * write text, flags and dates into RecurrenceViewModel state, a clipboard copy helper and a
 * routine that picks what happens when saving. The spinner reads the offered meetings from
 * getAttendeeListsState and the chosen one from getEndTimeStateAlt, then builds labels that line
 * up with those options. A selection goes back through selectOnlineMeeting, which turns a spinner
 * index into an option. The helpers share no state of their own, and every value lives in the view
 * model.
 */
package com.pelrara.sync.traveler.calendar

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Build
import android.widget.Toast

import androidx.activity.result.ActivityResult
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.pelrara.sync.client.CalendarEvent
import com.pelrara.sync.notes.common.LoggableApplication
import com.pelrara.sync.traveler.ExternalRecipientVerificationActivity
import com.pelrara.sync.traveler.TravelerResourceIds

import java.util.Calendar

import app.calendar.Spinner2

/**
 * Compose UI and callbacks of the calendar event editor.
 */
object EventEditorComposable {

    private fun selectFirstOption(viewModel: RecurrenceViewModel, index: Int, item: String) {
        // The all-day flag becomes true only when the picked item equals the first entry of
        // getAllDayOptions(); the index is ignored.
        viewModel.getAllDayFlagState().value = item == RecurrenceViewModel.Utils.getAllDayOptions()[0]
    }

    @Composable
    private fun OnlineMeetingWithSpinner(viewModel: RecurrenceViewModel) {
        // Declared var because the current selection may be prepended below.
        var options = viewModel.getAttendeeListsState().value
        val selectedInfo = viewModel.getEndTimeStateAlt().value
        val noneLabel = stringResource(TravelerResourceIds.onlineMeetingNone)
        val emptyLabel = stringResource(TravelerResourceIds.onlineMeetingUnnamed)
        // Keep the current meeting selectable even if it is not among the offered ones
        if (selectedInfo != null && !options.contains(selectedInfo)) {
            // Prepending keeps labels and options aligned, e.g. options [A, B] with selected C
            // become [C, A, B] and labels [none, C, A, B].
            options = listOf(selectedInfo) + options
        }
        // The leading "none" label shifts every option by one, so label i maps to options[i - 1],
        // and null or blank names show the unnamed label.
        val labelsSafe = listOf(noneLabel) + options.map { info ->
            val raw = info.name
            if (raw.isNullOrBlank()) emptyLabel else raw
        }
        // Built the same way as the list labels, so the spinner's shown value matches one of its
        // entries: noneLabel with no selection, the unnamed label for a null or blank name.
        val selectedNameSafe = selectedInfo?.let { info ->
            info.name?.let { if (it.isBlank()) emptyLabel else it } ?: emptyLabel
        } ?: noneLabel
        val caption = stringResource(TravelerResourceIds.onlineMeetingLabel)
        // Spoken summary of caption, meeting name and, only when present, the URL, e.g. "Online
        // meeting, Weekly sync" when the URL is empty.
        val baseSummary = StringBuilder().apply {
            append(caption)
            append(", ")
            append(selectedNameSafe)
            selectedInfo?.url?.takeIf { it.isNotEmpty() }?.let { url ->
                append(", ")
                append(url)
            }
        }.toString()
        Column(Modifier.fillMaxWidth()) {
            // Keyed on options so the lambda is rebuilt when the list changes; a stale list would
            // map spinner indices to the wrong meeting.
            val onItemSelected = remember(viewModel, options) {
                { index: Int, item: String -> selectOnlineMeeting(viewModel, options, index, item) }
            }
            Spinner2.SpinnerField(
                labelsSafe,
                selectedNameSafe,
                onItemSelected,
                true,
                MaterialTheme.colorScheme.I(),
                z2.p_2.p.d(),
                caption,
                contentDescription = baseSummary,
                leadingContentDescription = selectedInfo?.url?.isNotEmpty() == true,
            )
            // The URL row appears only for a non-empty URL, matching the summary and
            // leadingContentDescription above.
            val urlValue = selectedInfo?.url?.takeIf { it.isNotEmpty() }
            if (urlValue != null) {
                val context = LocalContext.current
                val toastMsg = stringResource(TravelerResourceIds.urlCopied)
                // Keys cover every captured value, so a changed URL or message gives a fresh click
                // handler.
                val onCopyUrl = remember(context, urlValue, toastMsg) {
                    { copyUrlToClipboard(context, urlValue, toastMsg) }
                }
                Text(
                    urlValue,
                    Modifier
                        .padding(start = 16.dp, top = 0.dp, end = 16.dp, bottom = 8.dp)
                        .clickable(onClick = onCopyUrl)
                        .testTag("online_meeting_url"),
                    color = MaterialTheme.colorScheme.s(),
                    style = MaterialTheme.typography.c(),
                )
            }
        }
    }

    private fun setSubjectText(viewModel: RecurrenceViewModel, it: String) {
        viewModel.getTitleState().value = it
    }

    /**
     * Index 0 gives getOrNull(-1), which is null and clears the meeting; index 2 gives options[1];
     * an index past the end also yields null. The item text is ignored.
     */
    private fun selectOnlineMeeting(
        viewModel: RecurrenceViewModel,
        options: List<CalendarEvent.OnlineMeetingInfo>,
        index: Int,
        it: String,
    ) {
        // The first spinner entry stands for "no online meeting"
        viewModel.getEndTimeStateAlt().value = options.getOrNull(index - 1)
    }

    private fun copyUrlToClipboard(
        context: Context,
        url: String,
        label: String,
    ) {
        val cm = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        cm.setPrimaryClip(ClipData.newPlainText("URL", url))
        // From API 33 the system shows its own clipboard confirmation, so the toast is shown only
        // on older versions.
        if (Build.VERSION.SDK_INT < 33) {
            Toast.makeText(context, label, Toast.LENGTH_SHORT).show()
        }
    }

    private fun setNotesText(viewModel: RecurrenceViewModel, it: String) {
        viewModel.getDescription().value = it
    }

    /**
     * Starts true when either the location field or the required attendee text is non-empty; the
     * state is created anew on each call.
     */
    private fun rememberHasText(viewModel: RecurrenceViewModel): MutableState<Boolean> =
        mutableStateOf(viewModel.getLocationField().isNotEmpty() || viewModel.getRequiredAttendeeText().isNotEmpty())

    private fun ignoreFlag(flag: Boolean) {}

    private fun readFlagState(state: MutableState<Boolean>): Boolean = state.value

    private fun invokeBooleanCallback(callback: (Boolean) -> Unit, value: Boolean) {
        callback.invoke(value)
    }

    private fun setBooleanState(state: MutableState<Boolean>, value: Boolean) {
        state.value = value
    }

    private fun setLocationText(viewModel: RecurrenceViewModel, it: String) {
        // Location text is written into the duration state.
        viewModel.getDurationState().value = it
    }

    private fun setTitleText(viewModel: RecurrenceViewModel, it: String) {
        viewModel.setTitle(it)
    }

    private fun setAttendeeText(viewModel: RecurrenceViewModel, it: String) {
        viewModel.setFyiAttendees(it)
    }

    private fun negate(flag: Boolean): Boolean = !flag

    private fun markTrue(state: MutableState<Boolean>) {
        setBooleanState(state, true)
    }

    private fun routeRecipientVerification(
        viewModel: RecurrenceViewModel,
        onAllowed: (Boolean) -> Unit,
        onSkipped: (Boolean) -> Unit,
        launcher: b.h_2,
    ) {
        // Branches are checked in order and the first match wins: with the reminder not hidden,
        // isNotFirstRun calls onAllowed, otherwise a meeting with any attendee text calls
        // onSkipped; external recipients under isDevExternalDomain start verification; anything
        // else runs the save callback directly.
        when {
            viewModel.isNotReminderHidden() && viewModel.isNotFirstRun() -> onAllowed(true)
            viewModel.isNotReminderHidden() &&
                viewModel.getEventType().value == CalendarEvent.EventType.Meeting &&
                viewModel.hasAnyAttendeeText() -> onSkipped(true)
            viewModel.isDevExternalDomain() && viewModel.getExternalRecipients().isNotEmpty() -> {
                val ctx = LoggableApplication.getInstance()
                // The application instance supplies the context, and the intent carries the
                // external recipient list.
                launcher.a(ExternalRecipientVerificationActivity.createIntent(ctx, viewModel.getExternalRecipients()))
            }
            else -> viewModel.getSaveCallback().invoke()
        }
    }

    /**
     * Throws if the state holds null or a non-Number, and fractional values are truncated, e.g.
     * 2.9 becomes 2.
     */
    private fun getLongValue(state: State<*>): Long = (state.value as Number).toLong()

    private fun setStartDateCallbackTarget(viewModel: RecurrenceViewModel, it: Calendar) {
        viewModel.setStartTime(it)
    }

    private fun setEndDateCallbackTarget(viewModel: RecurrenceViewModel, it: Calendar) {
        viewModel.setEndTime(it)
    }

    private fun selectToggleOption(viewModel: RecurrenceViewModel, index: Int, item: String) {
        // Unlike the all-day selector, the flag is true for every item except the first toggle
        // option.
        viewModel.getToggleState().value = item != RecurrenceViewModel.Utils.getToggleOptions()[0]
    }

    private fun readNotFirstRun(viewModel: RecurrenceViewModel): Boolean = viewModel.isNotFirstRun()

    private fun updateStartDate(viewModel: RecurrenceViewModel, it: Calendar) {
        viewModel.setStartTime(it)
    }

    private fun updateEndDate(viewModel: RecurrenceViewModel, it: Calendar) {
        viewModel.setEndTime(it)
    }

    private fun setRequiredAttendeesText(viewModel: RecurrenceViewModel, it: String) {
        viewModel.setRequiredAttendees(it)
    }

    private fun checkNotFirstRun(viewModel: RecurrenceViewModel): Boolean = viewModel.isNotFirstRun()

    private fun readToggle(state: MutableState<Boolean>): Boolean = state.value

    private fun writeToggle(state: MutableState<Boolean>, value: Boolean) {
        state.value = value
    }

    private fun emptyAction() {}

    private fun handleActivityResult(viewModel: RecurrenceViewModel, result: ActivityResult) {
        // Hands the whole activity result to the view model unchanged.
        viewModel.onAttendeeResult(result)
    }

    /**
     * Each call returns a new, unremembered state holding an empty string.
     */
    private fun createEmptyState(): MutableState<String> = mutableStateOf("")

}
