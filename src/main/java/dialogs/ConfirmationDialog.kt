package dialogs

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable

/** A dialog asking the user to confirm; onResult gets true for confirm, false for dismiss. */
@Composable
fun ConfirmationDialog(
    title: String,
    message: String,
    confirmText: String,
    dismissText: String,
    onResult: (Boolean) -> Unit,
) {
    AlertDialog(
        onDismissRequest = { onResult(false) },
        confirmButton = { TextButton(onClick = { onResult(true) }) { Text(confirmText) } },
        dismissButton = { TextButton(onClick = { onResult(false) }) { Text(dismissText) } },
        title = { Text(title) },
        text = { Text(message) },
    )
}
