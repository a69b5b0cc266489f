package app.glance

import accounts.AccountData
import accounts.AccountsHeader
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.pelrara.sync.traveler.TravelerResourceIds
import accounts.AccountsHeaderStateHolder

/**
 * Pieces of the widget configuration screens: a titled picker header and the account picker.
 */
object GlanceWidgetConfigComposable {
    /**
     * A column on the widget background with an app bar titled by titleRes, then content.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    fun PickerHeader(titleRes: Int, content: @Composable () -> Unit) {
        val colors = GlanceWidgetTheme.LocalGlanceWidgetColors.current
        Column(modifier = Modifier.background(colors.background).fillMaxSize()) {
            TopAppBar(
                title = { Text(stringResource(titleRes)) },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = colors.appBarContainer,
                    titleContentColor = colors.appBarContent,
                ),
            )
            content()
        }
    }

    /**
     * The account picker under the account picker title; onChoiceMade receives the chosen account.
     */
    @Composable
    fun UserAccountPicker(onChoiceMade: (AccountData) -> Unit) {
        PickerHeader(TravelerResourceIds.accountPickerTitle) {
            val stateHolder = remember { AccountsHeaderStateHolder.create() }
            val onTap = remember(onChoiceMade) { { account: AccountData -> onChoiceMade(account) } }
            AccountsHeader.AccountPickerView(stateHolder, onTap)
        }
    }
}
