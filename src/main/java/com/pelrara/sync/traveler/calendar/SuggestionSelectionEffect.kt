/*
 * After a short wait, brings the suggestion box's visibility in line with focus, and may turn the
 * typed text into a new recipient. Unless pending text is due to be applied, a hidden suggestion
 * box plus non-empty field text causes the text to be wrapped as a recipient and appended after
 * the existing chips. The result goes to `onValueChange`, and the separator-free recipient is
 * stored in `text`.
 */
package com.pelrara.sync.traveler.calendar

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.text.input.TextFieldValue
import com.pelrara.sync.client.Util
import kotlinx.coroutines.delay

internal suspend fun SuggestionSelectionEffect(
    isFocused: MutableState<Boolean>,
    isSuggestionBoxVisible: MutableState<Boolean>,
    suggestionEnabledState: FocusState,
    selectedEmails: List<String>,
    onValueChange: (String) -> Unit,
    shouldApplyPendingText: MutableState<Boolean>,
    textFieldValue: MutableState<TextFieldValue>,
    text: MutableState<String>
) {
    // The 50 ms wait comes before focus is read; tests skip it through the Util flag.
    if (!Util.preventDelayDuringTest) {
        delay(50)
    }
    // Visibility is changed only while the field is unfocused; a focused field keeps the current
    // visibility.
    if (!isFocused.value) {
        isSuggestionBoxVisible.value = suggestionEnabledState.isFocused
    }
    if (!shouldApplyPendingText.readFlag()) {
        // Committing happens only when no suggestion box is open and something was typed; empty
        // text changes nothing.
        if (!isSuggestionBoxVisible.value && textFieldValue.readTextFieldValue().text.isNotEmpty()) {
            val trimmedEmail = FocusController.wrapRecipient(textFieldValue.readTextFieldValue().text)
            // A non-empty chip string gets a trailing comma before the new recipient, while with
            // no chips the recipient stands alone with no leading comma.
            val currentText = FocusController.chipsToString(selectedEmails).let {
                if (it.isNotEmpty()) {
                    "$it,"
                } else {
                    it
                }
            }
            val updatedText = currentText + trimmedEmail
            onValueChange(updatedText)
            // The field text keeps the recipient with separators stripped, while `onValueChange`
            // received the full comma-joined list.
            text.writeStringValue(FocusController.stripSeparators(trimmedEmail))
        }
    }
}
