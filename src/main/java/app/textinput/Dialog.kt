package app.textinput

import android.content.res.Resources
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag

/*
 * Dialog composables. On the result callback, true means the dialog was dismissed and false
 * means it was confirmed.
 */
@Composable
fun messageDialog(
    title: String,
    message: String,
    confirmText: String = Resources.getSystem().getString(android.R.string.ok),
    dismissText: String = "",
    onResult: (Boolean) -> Unit = {},
    onDismiss: () -> Unit = { onResult(true) },
) {
    contentDialog(title, { Text(message, style = MaterialTheme.typography.bodyLarge) }, confirmText, dismissText, onResult, onDismiss)
}

/** An alert dialog; each button is shown only when its text is not blank. */
@Composable
fun contentDialog(
    title: String,
    text: @Composable () -> Unit,
    confirmText: String = Resources.getSystem().getString(android.R.string.ok),
    dismissText: String = "",
    onResult: (Boolean) -> Unit = {},
    onDismiss: () -> Unit = {},
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            if (confirmText.isNotBlank()) {
                TextButton({ onResult(false) }, Modifier.testTag("confirmation button")) {
                    Text(confirmText, style = MaterialTheme.typography.labelLarge)
                }
            }
        },
        dismissButton = if (dismissText.isBlank()) null else {
            { TextButton({ onResult(true) }) { Text(dismissText, style = MaterialTheme.typography.labelLarge) } }
        },
        title = { Text(title, style = MaterialTheme.typography.headlineLarge) },
        text = text,
    )
}
