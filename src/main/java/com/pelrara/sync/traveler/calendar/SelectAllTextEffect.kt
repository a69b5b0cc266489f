/*
 * Passes the selected emails, the current text and the field's own text to `commitChipOnComma`,
 * together with a callback. When that callback runs, it resets the field to the last input text.
 */
package com.pelrara.sync.traveler.calendar

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue

internal suspend fun SelectAllTextEffect(
    selectedEmails: List<String>,
    text: State<String>,
    lastInputText: MutableState<String>,
    textFieldValue: MutableState<TextFieldValue>
) {
    InviteeTextFieldWithTypeAheadWithChip.Instance.commitChipOnComma(
        selectedEmails = selectedEmails,
        text = text.readTextValueAccess(),
        textFieldValueText = textFieldValue.readTextFieldValue().text
    ) {
        // This runs only if `commitChipOnComma` invokes it.
        selectAllText(lastInputText, textFieldValue)
                                                                                                                       }
}
/**
 * Despite the name, this puts a collapsed cursor at the end rather than selecting text. For
 * example, "abc" becomes the value "abc" with TextRange(3, 3).
 */
private fun selectAllText(lastInputText: MutableState<String>, textFieldValue: MutableState<TextFieldValue>) {
    textFieldValue.writeTextFieldValue(
        lastInputText.readStringValue().let { lastInputTextValue ->
            TextFieldValue(
                lastInputTextValue
            ).copy(
                selection = TextRange(
                    lastInputTextValue.length
                )
            )
        }
    )
}
