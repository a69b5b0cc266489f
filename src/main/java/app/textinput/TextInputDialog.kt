/*
 * Builds a dialog body with a message, one editable text field and an optional hint, and passes it
 * to contentDialog along with the title, button texts and onDismiss. The field keeps its own
 * TextFieldValue state seeded from userInput, and every accepted edit is written there and
 * reported through onUserInput. In single-line mode, edits that contain a tab or line break are
 * dropped, and Enter or the keyboard's Done action clears focus and calls onDismiss(false). A
 * one-shot effect requests focus for the field shortly after the body is first composed.
 */
package app.textinput

import android.content.res.Resources
import android.view.KeyEvent
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldColors
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay

/*
 * A small dialog with a message and a text input box.
 */
@Composable
fun TextInputDialog(
    title: String,
    message: String,
    userInput: String,
    onUserInput: (String) -> Unit,
    colors: TextFieldColors = TextFieldDefaults.colors(
        focusedContainerColor = Color.Transparent,
        unfocusedContainerColor = Color.Transparent,
        disabledContainerColor = Color.Transparent,
    ),
    multiLine: Boolean = false,
    password: Boolean = false,
    hint: String = "",
    dismissText: String = Resources.getSystem().getString(android.R.string.ok),
    confirmText: String = "",
    onDismiss: (Boolean) -> Unit = {},
) {
    contentDialog(
        title,
        {
            // The remembered instance is the same one attached through the focusRequester modifier
            // below and used by the delayed effect, so both refer to this one field.
            val focusRequester = remember { FocusRequester() }
            val focusManager = LocalFocusManager.current
            val singleLine = remember { Regex("^[^\\t\\n]*$") } // matches text without tabs or line breaks
            // Seeded once with the cursor after the last character, so userInput "abc" gives
            // TextRange(3); because remember has no key, a later change to userInput does not
            // replace this state.
            var field by remember {
                mutableStateOf(
                    TextFieldValue(
                        userInput,
                        TextRange(userInput.length)
                    )
                )
            }

            // Once the dialog has been composed, focus the input field after a small delay
            LaunchedEffect(Unit) {
                // Waits 100 ms before asking for focus; keyed on Unit, the effect runs once while
                // the body stays in composition.
                delay(100)
                focusRequester.requestFocus()
            }

            Column {
                Text(message, style = MaterialTheme.typography.bodyLarge)
                Spacer(Modifier.height(16.dp))
                TextField(
                    value = field,
                    onValueChange = {
                        // single-line input rejects values containing tabs or line breaks
                        if (multiLine || it.text.isEmpty() || singleLine.matches(it.text)) {
                            // Only accepted values update both the local state and the caller; a
                            // pasted "a\nb" in single-line mode keeps the previous text and calls
                            // neither.
                            field = it
                            onUserInput(it.text)
                        }
                    },
                    modifier = Modifier
                        .testTag("user input field")
                        .onKeyEvent { keyEvent ->
                            if (keyEvent.nativeKeyEvent.keyCode == KeyEvent.KEYCODE_TAB) {
                                // Tab moves focus to the next focusable element; in single-line
                                // mode the tab character itself is also refused by onValueChange.
                                focusManager.moveFocus(FocusDirection.Next)
                            } else if (!multiLine && keyEvent.nativeKeyEvent.keyCode == KeyEvent.KEYCODE_ENTER) {
                                // Focus is cleared before onDismiss(false), the same order the
                                // Done action uses below.
                                focusManager.clearFocus()
                                onDismiss(false)
                            }
                            // Returning false leaves the key event unconsumed, so the text field
                            // still receives it after the checks above.
                            false
                        }
                        .focusRequester(focusRequester),
                    textStyle = MaterialTheme.typography.bodyLarge,
                    visualTransformation = if (password)
                        PasswordVisualTransformation()
                    else VisualTransformation.None,
                    keyboardOptions = KeyboardOptions(
                        imeAction = if (multiLine)
                            ImeAction.Default else ImeAction.Done,
                        keyboardType = if (password) KeyboardType.Password
                        else KeyboardType.Text
                    ),
                    keyboardActions = if (multiLine)
                        KeyboardActions.Default
                    else KeyboardActions(
                        onDone = {
                            focusManager.clearFocus()
                            onDismiss(false)
                        }
                    ),
                    colors = colors,
                )
                // The hint is composed only for non-blank text, so a hint of "  " adds neither the
                // spacer nor the text.
                if (hint.isNotBlank()) {
                    Spacer(Modifier.height(8.dp))
                    // Visibility follows the userInput argument rather than the local field: alpha
                    // 1 when it is empty, alpha 0 otherwise, and at alpha 0 the text still takes
                    // its layout space, so the dialog height stays the same.
                    Text(
                        hint,
                        modifier = Modifier.alpha(
                            if (userInput.isEmpty()) 1f else 0f
                        ),
                        color = MaterialTheme.colorScheme.onSurface
                    )
                }
            }
        },
        dismissText,
        confirmText,
        onDismiss,
    )
}
