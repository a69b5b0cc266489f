package app.glance

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

/**
 * Entry point of the calendar widget account setup screen.
 */
object GlanceCalendarConfigComposable {
    /**
     * Shows the account picker in the calendar theme; only the chosen account's uuid reaches
     * onAccountSelected.
     */
    @Composable
    fun CalendarWidgetConfiguration(onAccountSelected: (String) -> Unit) {
        GlanceWidgetTheme.GlanceCalendarTheme {
            val onPicked = remember(onAccountSelected) { { account: accounts.AccountData -> onAccountSelected(account.uuid) } }
            GlanceWidgetConfigComposable.UserAccountPicker(onPicked)
        }
    }
}
