/*
 * Builds a check-icon action button for the event editor, the dialogs that button can lead to, and
 * a shared icon and labelled text field. Actions reads state from EventEditorViewModel and keeps
 * three saveable flags that decide which dialog is visible. Button clicks, picker results and
 * dialog choices all go through helper functions that receive the view model, the launcher and
 * those flags. SaveEventWithCommentsDialog collects a comment and passes it to onSaveConfirm along
 * with a dismiss callback.
 */
package com.pelrara.sync.traveler.calendar

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.pelrara.android.common.StringRes
import com.pelrara.sync.traveler.ActivityViewModels
import com.pelrara.sync.traveler.TravelerResourceIds
import com.pelrara.sync.traveler.android.common.FeatureFlags
import e.c_2
import app.textinput.TextInputDialog
import app.textinput.VerseTextField
import theme.dialogTextFieldColors
import theme.editorTextFieldColors

class EventEditorComposable {

    @Composable
    fun Actions(
        snackBarHostState: SnackbarHostState,
        viewModel: EventEditorViewModel = ActivityViewModels.activityViewModel<EventEditorViewModel>(),
    ) {
        // Plain remember, not saveable, so focus highlighting starts unfocused again after
        // recreation.
        val isFocused = remember { mutableStateOf(false) }

        // Each result the launcher returns is forwarded, together with the view model, to
        // onPickerResult.
        val locationPickerLauncher = rememberLauncherForActivityResult(c_2()) { result ->
            onPickerResult(viewModel, result)
        }

        // These flags are held with rememberSaveable, so a dialog that is open stays open across
        // configuration changes.
        val tooManyAttendeesDialogState = rememberSaveable { newDialogFlagState() }
        val commentsDialogState = rememberSaveable { newPickerFlagState() }
        val repeatDialogState = rememberSaveable { newRepeatFlagState() }

        val selectedLocationTitle = viewModel.selectedLocationTitle.collectAsState()
        // Read directly rather than collected, this one value gates enabled, focusable and the
        // icon alpha.
        val editable = viewModel.superListState
        val duration = viewModel.durationState.collectAsState()

        // Warn when the event lasts longer than a day
        if (
            FeatureFlags.withFeatureEventDuration24HoursOrMoreEnabled() && readLongFromState(duration) > 1000 * 3600 * 24 &&
            viewModel.isNotFirstRun) {
            // The threshold 1000 * 3600 * 24 is 86,400,000, and the comparison is strict, so a
            // duration of exactly 86,400,000 takes the else branch. The description is set or
            // cleared on every recomposition, and isNotFirstRun must also be true for the warning.
            viewModel.setDescription(stringResource(TravelerResourceIds.warning_for_all_day_events))
        } else {
            viewModel.setDescription(null)
        }

        // Keyed on the title, so the effect restarts only when the title changes, and a restart
        // cancels a snackbar still showing. An identical title arriving twice does not show it
        // again.
        LaunchedEffect(readStringFromState(selectedLocationTitle)) {
            val message = readStringFromState(selectedLocationTitle)
            // An empty title skips the snackbar, so clearing the title shows nothing.
            if (message.isNotEmpty()) {
                snackBarHostState.showSnackbar(message)
            }
        }

        // The click handler gets the launcher and all three flags, so it can either start the
        // picker or raise one of the dialogs.
        IconButton(
            onClick = {
                handleDatePickerToggle(
                    viewModel,
                    locationPickerLauncher,
                    tooManyAttendeesDialogState,
                    repeatDialogState,
                    commentsDialogState
                )
            },
            modifier = Modifier
                .onFocusChanged { focusState -> onFocusChanged(isFocused, focusState) }
                .then(if (editable) Modifier.focusable() else Modifier)
                .background(
                    if (readBooleanValue(isFocused)) MaterialTheme.colorScheme.D()
                    else Color.g(),
                    CircleShape
                ),
            enabled = editable
        ) {
            Icon(
                imageVector = Icons.Default.Check,
                contentDescription = null,
                modifier = Modifier.alpha(if (editable) 1f else 0.38f)
            )
        }

        if (readDialogFlagState(tooManyAttendeesDialogState)) {
            // The choice callback receives the same launcher and flags as the button, so a choice
            // here can lead on to the picker or to the next dialog.
            TooManyAttendeesDialog { choice ->
                onTooManyAttendeesChoice(
                    viewModel,
                    locationPickerLauncher,
                    tooManyAttendeesDialogState,
                    repeatDialogState,
                    commentsDialogState,
                    choice
                )
            }
        }

        if (readRepeatFlagState(repeatDialogState)) {
            SaveRecurringEventDialog({ choice ->
                onRecurringChoice(viewModel, repeatDialogState, commentsDialogState, choice)
            }) {
                // The trailing lambda only hides the repeat flag and leaves the other two flags
                // untouched.
                hideFlagState(repeatDialogState)
            }
        }

        if (readAllDayFlagState(commentsDialogState)) {
            // Closing this dialog clears its flag, which removes it from composition on the next
            // pass.
            SaveEventWithCommentsDialog(onDismiss = {
                clearFlagState(commentsDialogState)
            })
        }
    }

    @Composable
    fun SaveEventWithCommentsDialog(
        viewModel: EventEditorViewModel = ActivityViewModels.activityViewModel<EventEditorViewModel>(),
        onDismiss: () -> Unit = {},
    ) {
        // The comment text is saveable, so typed input survives recreation while the dialog is
        // open.
        val commentState = rememberSaveable { createEmptyState() }

        TextInputDialog(
            title = stringResource(TravelerResourceIds.comment_editor_comment_ht),
            input = stringResource(
                TravelerResourceIds.comment_editor_comment_hm,
                viewModel.titleState.value
            ),
            text = readTitleState(commentState),
            onInputChange = { text -> onTitleChanged(commentState, text) },
            alertColor = dialogTextFieldColors(),
            dismissOnBackPress = true,
            positiveText = stringResource(StringRes.comment_editor_save_hl),
            negativeText = stringResource(android.R.string.cancel),
            onPositiveAction = { confirmed -> onSaveConfirm(onDismiss, viewModel, commentState, confirmed) }
        )
    }

    @Composable
    fun EventEditorIcon(imageVector: ImageVector, contentDescription: String) {
        Icon(
            imageVector, contentDescription,
            Modifier.padding(16.dp, 16.dp, 16.dp, 16.dp).size(24.dp)
        )
    }

    @Composable
    fun EventEditorStringValueTextField(
        textFieldValue: String,
        valueLabelStringRes: Int,
        onValueChange: (String) -> Unit
    ) {
        // A single string resource serves as the icon description, the label and the test tag. The
        // -16dp offset shifts the field left by the same amount as the icon's padding.
        VerseTextField(
            value = textFieldValue,
            onValueChange = { text -> onTextChanged(onValueChange, text) },
            leadingIcon = @Composable {
                EventEditorIcon(
                    imageVector = Icons.Default.Info,
                    contentDescription = stringResource(valueLabelStringRes)
                )
            },
            label = @Composable {
                Text(stringResource(valueLabelStringRes), maxLines = 1)
            },
            modifier = Modifier.fillMaxWidth()
                .offset(x = (-16).dp)
                .testTag(stringResource(valueLabelStringRes)),
            colors = editorTextFieldColors(),
            textStyle = MaterialTheme.typography.a()
        )
    }
}
