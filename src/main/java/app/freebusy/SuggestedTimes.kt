package app.freebusy

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.calendar.AppEnvironment
import app.calendar.Spinner2
import app.resources2.Res
import app.resources2.availabilityBoxFromScopeAlt
import app.resources2.calendarEventsInviteeDetailsOpenMessage
import app.resources2.freeBusyAttendees
import app.resources2.freeBusyFifteenMin
import app.resources2.freeBusyHint
import app.resources2.freeBusyHintAttendeeChair
import app.resources2.freeBusyNotSelectedLabel
import app.resources2.stringResourceFor
import app.resources2.suggestedTimesTitle
import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime
import ui.resources.stringResource

object SuggestedTimes {

    /**
     * Keys are durations in milliseconds (15 * 60_000 = 900_000), and linkedMapOf keeps insertion
     * order, so the buttons appear as 15, 30 and 60 minutes from left to right. The labels are
     * looked up once, when the object is first initialised.
     */
    private val slotDurations = linkedMapOf(
        15 * 60_000L to stringResource(Res.string.freeBusyFifteenMin),          // 15 minutes
        30 * 60_000L to stringResource(Res.string.availabilityBoxFromScopeAlt),    // 30 minutes
        60 * 60_000L to stringResource(Res.string.freeBusyHint)            // 1 hour
    )

    /**
     * Composable function that displays a row of outlined buttons for selecting meeting durations.
     *
     * Each button represents a different meeting duration (15 minutes, 30 minutes and 1 hour).
     * The button matching the view model's `duration` (in milliseconds) is shown as selected,
     * and clicking a button passes its duration to the view model.
     */
    @Composable
    fun MeetingDuration(viewModel: PlayerViewModel = viewModel { PlayerViewModel() })
        = Row(
            modifier = Modifier.fillMaxWidth().padding(bottom = 0.dp, start = 0.dp, top = 0.dp, end = 16.dp)
        ) {
                // A button shows as selected only when the view model's duration equals its key
                // exactly, so a duration not among these keys leaves every button unselected.
                // weight(1f) gives each button an equal share of the row's width.
                for (selected in slotDurations) {
                    SelectableOutlinedButton(
                        buttonText = selected.value,
                        selected = viewModel.duration.value == selected.key,
                        onClick = {selectDuration(viewModel, selected)},
                        modifier= Modifier.padding(top = 4.dp, bottom = 0.dp, start = 0.dp, end = 4.dp)
                            .weight(1f),
                        contentPadding = PaddingValues(horizontal = 4.dp, vertical = 2.dp)
                    )
                }
        }

    private fun selectDuration(viewModel: PlayerViewModel, selected: Map.Entry<Long, String>) {
        // The argument is the key of the map entry, a duration in milliseconds, not its label.
        viewModel.seekTo(selected.key, true)
    }

    /**
     * Composable function that displays a message when there are no suggested times.
     *
     * The message includes the date one week after the view model's current position,
     * shown in the given time zone.
     */
    @Composable
    fun NoSuggestedTimesThroughMessage(timeZone: TimeZone, viewModel: PlayerViewModel = viewModel { PlayerViewModel() }) {
        // one week in milliseconds
        val time = Instant.fromEpochMilliseconds(viewModel.getPosition() + 604_800_000L).toLocalDateTime(timeZone)
        // A fixed 168 hours is added to the instant before it is converted, so across a
        // daylight-saving change the local clock time shown can differ by an hour from the
        // position's local time.
        val text = stringResource(Res.string.freeBusyHintAttendeeChair, AppEnvironment.formatTime(time))
        Text(modifier = Modifier.padding(top = 8.dp, bottom = 8.dp),
            text = text )
    }

    /**
     * Composable function that displays a scrollable row of available meeting slots.
     *
     * A heading, optionally followed by the invitees spinner, is shown above the slots.
     * While the view model is seeking a loading message is shown instead of the slots, and
     * when there are no slots a message saying so is shown.
     * The selected slot is scrolled into view automatically using a `LaunchedEffect`.
     */
    @OptIn(ExperimentalLayoutApi::class)
    @Composable
    fun SuggestedTimesList(showInvitees: Boolean = true, timeZone: TimeZone = TimeZone.currentSystemDefault(), viewModel: PlayerViewModel = viewModel { PlayerViewModel() }, ){
        val lazyListState = rememberLazyListState()
        val items = viewModel.items.value
        val selected = viewModel.range.value

        // Scroll the selected day into view
        LaunchedEffect(selected) {
            // The effect is keyed on the selected range, so it runs again only when the selection
            // changes. indexOf matches by equality and returns -1 when the range is not in the
            // current items, in which case nothing scrolls.
            val location = items.indexOf(viewModel.range.value)
            // Ensure that the selected item is scrolled into view
            if (location != -1) {
                lazyListState.l(location)
            }
        }

        FlowRow(
            modifier = Modifier.fillMaxWidth().padding(end = 16.dp),
            horizontalArrangement = Arrangement.d()
        ) {
            Text(
                text = stringResource(Res.string.suggestedTimesTitle),
                modifier = Modifier.padding(start = 0.dp, top = 16.dp, end = 8.dp, bottom = 8.dp),
                textAlign = TextAlign.f(),
                maxLines = 1
            )
            if (showInvitees)
                InviteesSpinner(viewModel)
        }

        // Seeking is checked before emptiness, so an empty list during a load shows the loading
        // message rather than the "no suggested times" message.
        if (viewModel.seeking)
            DisplayLoadingMessage()
        else {
            if (viewModel.items.value.isEmpty())
                SuggestedTimes.NoSuggestedTimesThroughMessage(timeZone, viewModel)
            else{
                LazyRow(
                    modifier = Modifier.fillMaxWidth(),
                    state = lazyListState,
                ) {
                    // The index passed to selectPage is the slot's position in items. The
                    // highlight, by contrast, comes from comparing each item with the selected
                    // range by equality.
                    items(items.size) { index ->
                        val item = items[index]
                        // Slot start instants are shown in the given time zone, so the same slot
                        // can display a different day or time in another zone.
                        val zoned: LocalDateTime = item.start.toLocalDateTime(timeZone)
                        val text = AppEnvironment.formatSlot(zoned)
                        // Display the selectable item
                        SelectableOutlinedButton(
                            buttonText = text,
                            selected = item == viewModel.range.value,
                            onClick = { viewModel.selectPage(index) },
                            modifier = Modifier.padding(top = 4.dp, bottom = 4.dp, start = 0.dp, end = 8.dp)
                        )
                    }
                }
            }
        }
    }

    /**
     * Composable function that displays a loading message while the suggested times are being retrieved.
     */
    @Composable
    fun DisplayLoadingMessage(){
        Text(
            modifier = Modifier.padding(top = 8.dp, bottom = 8.dp),
            text = stringResource(Res.string.stringResourceFor)
        )
    }

    /**
     * Composable function that displays the content for suggesting meeting times.
     *
     * If the availability data could not be retrieved, a message saying so is shown.
     * Otherwise the meeting duration buttons and the list of suggested times are shown.
     *
     * @see UnableToRetrieveAttendeeAvailabilityData
     */
    @Composable
    fun Content(showInvitees: Boolean = true, timeZone: TimeZone = TimeZone.currentSystemDefault(), viewModel: PlayerViewModel = viewModel { PlayerViewModel() }) {
        Column {
            // When this is true, neither the duration buttons nor the slot list is composed.
            if (viewModel.isExpandedOrEmpty())
                UnableToRetrieveAttendeeAvailabilityData()
            else {
                MeetingDuration(viewModel)
                SuggestedTimesList(showInvitees, timeZone, viewModel)
            }
        }
    }

    /**
     * Composable function that displays a spinner with two attendee options.
     *
     * The first option is initially shown when the view model's `running` state is true, the second otherwise.
     * Selecting an option tells [AvailabilityRepository] whether the first option was chosen.
     */
    @Composable
    fun InviteesSpinner( viewModel: PlayerViewModel = viewModel { PlayerViewModel() } ){
        val selected2ndIndex = 1
        // Order matters: the first entry is the one that selectItem treats as "use all attendees".
        val list = listOf(stringResource(Res.string.freeBusyNotSelectedLabel), stringResource(Res.string.freeBusyAttendees))
        val string2 = list[selected2ndIndex]
        val initial = if (viewModel.running.value) list.first() else string2
        Spinner2.singleSelection(list, initial, {index, item -> selectItem(index, item)}, color = MaterialTheme.colorScheme.A())
    }

    /**
     * The choice is decided by comparing label text rather than the index, so the two labels must
     * resolve to different strings; if they were equal, both entries would count as the first.
     */
    private fun selectItem(index: Int, item: String) {
        val useAllAttendees = item == stringResource(Res.string.freeBusyNotSelectedLabel)
        AvailabilityRepository.setUseAllAttendees(useAllAttendees)
    }

    /**
     * Outlined button whose border is thicker and uses a different color when it is selected.
     *
     * @param selected Whether the button is shown as selected.
     * @param onClick Lambda that is invoked when the button is clicked.
     */
    @Composable
    fun SelectableOutlinedButton(
        buttonText: String,
        selected: Boolean,
        onClick: () -> Unit,
        modifier: Modifier,
        contentPadding: PaddingValues = ButtonDefaults.d(),
    ) {
        OutlinedButton(
            onClick = { onClick() },
            modifier = modifier,
            shape = RoundedCornerShape(20),
            border = BorderStroke(if (selected) 2.dp else 1.dp, getButtonBorderColor(selected)),
            contentPadding = contentPadding
        ) {
            Text(modifier = Modifier.padding(1.dp),
                text = buttonText,
                style = MaterialTheme.typography.b()
            )
        }
    }

    /**
     * Displays a message indicating that attendee availability data could not be retrieved.
     */
    @Composable
    fun UnableToRetrieveAttendeeAvailabilityData(){
            Text(
                text = stringResource(Res.string.calendarEventsInviteeDetailsOpenMessage),
                modifier = Modifier.padding(bottom = 16.dp)
            )
    }

    /**
     * This is composable because it reads colours from MaterialTheme.
     */
    @Composable
    private fun getButtonBorderColor(selected: Boolean) = if (selected)
        MaterialTheme.colorScheme.K() else
        MaterialTheme.colorScheme.T()
}
