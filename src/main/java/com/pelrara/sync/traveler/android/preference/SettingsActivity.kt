package com.pelrara.sync.traveler.android.preference

import accounts.AccountData
import accounts.AccountsHeader
import accounts.AccountsHeaderStateHolder
import accounts.AccountsManager
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.lightColorScheme
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import com.pelrara.android.common.CommonUtil
import com.pelrara.android.common.DarkModeHelper
import com.pelrara.sync.notes.common.LoggableApplication
import com.pelrara.sync.traveler.ResourceOwner
import com.pelrara.sync.traveler.StringIds
import com.pelrara.sync.traveler.android.common.AccountSwitcher

/**
 * One section of the settings landing screen: its title and summary string resources.
 */
data class SettingsHeader(val titleRes: Int, val summaryRes: Int)

/**
 * Settings landing screen: an accounts header followed by five section headers. Tapping a section
 * opens TravelerPreferences with the FORCE_SHOW action and that section's title as an extra.
 */
class SettingsActivity : AppCompatActivity() {
    var isTablet = false
        private set

    // The settings header offers Add account (onAddAccount below); the holder hides that row unless asked.
    private val accountData: AccountsHeaderStateHolder = AccountsHeaderStateHolder.create().apply { showAddAccount = true }

    // List order is both the display order and the search order in handleForceShowIntent. Titles
    // should stay distinct, because the first match wins.
    private val settingsHeaders = listOf(
        SettingsHeader(ResourceOwner.firstHeaderTitle, ResourceOwner.firstHeaderSummary),
        SettingsHeader(ResourceOwner.secondHeaderTitle, ResourceOwner.secondHeaderSummary),
        SettingsHeader(ResourceOwner.thirdHeaderTitle, ResourceOwner.thirdHeaderSummary),
        SettingsHeader(ResourceOwner.fourthHeaderTitle, ResourceOwner.fourthHeaderSummary),
        SettingsHeader(ResourceOwner.fifthHeaderTitle, ResourceOwner.fifthHeaderSummary),
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DarkModeHelper.setLightStatusBar(this)
        // A restored bundle overrides the shared selection, and a missing key falls back to the
        // first header. Without a bundle the shared value is kept, and it may still hold a choice
        // made by an earlier instance in the same process.
        if (savedInstanceState != null) {
            selectedTitleId = savedInstanceState.getInt("selectedSettingTitleId", ResourceOwner.firstHeaderTitle)
        }
        // CommonUtil.isTablet is only asked on first creation. After that the value comes from the
        // bundle, so it stays fixed across recreation.
        isTablet = savedInstanceState?.getBoolean("isTablet", false) ?: CommonUtil.isTablet(this)
        setContent {
            SettingsTheme {
                Scaffold(
                    topBar = { SettingsTopBar() },
                ) { padding -> SettingsBody(padding) }
            }
        }
        // This runs after the content is set. It may change the shared selection and start
        // TravelerPreferences right away.
        handleForceShowIntent()
    }

    override fun onRestart() {
        super.onRestart()
        // The selected screen is re-shown on return only while both flags are false. The original
        // intent is read again, so a FORCE_SHOW title is looked up again too.
        if (!PreferenceFlags.instance.enabled && !FlagStore.INSTANCE.flag) {
            handleForceShowIntent()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("selectedSettingTitleId", selectedTitleId)
        outState.putBoolean("isTablet", isTablet)
    }

    /**
     * This only runs on tablets where CommonUtil.isAndroid12L() holds. A FORCE_SHOW intent first
     * moves the selection to the header whose localized title equals the extra. In every case the
     * selected section is then launched, so a plain start on such a tablet opens the current
     * selection, which is the first section unless it was changed.
     */
    private fun handleForceShowIntent() {
        if (isTablet && CommonUtil.isAndroid12L()) {
            if (intent.action == "FORCE_SHOW") {
                val titleIntentString = intent.getStringExtra("preferenceScreenToShow")
                // A missing title extra, or one that matches no header, keeps the current selection.
                selectedTitleId = settingsHeaders.firstOrNull { getString(it.titleRes) == titleIntentString }?.titleRes ?: selectedTitleId
            }
            launchPreferenceScreen(selectedTitleId)
        }
    }

    /**
     * The title is sent as a resolved string rather than a resource id. handleForceShowIntent
     * matches that extra by comparing strings, so both sides must resolve titles in the same
     * locale.
     */
    private fun launchPreferenceScreen(titleId: Int) {
        val context = LoggableApplication.Companion.getContext()
        val screen = Intent(context, TravelerPreferences::class.java)
        screen.action = "FORCE_SHOW"
        screen.putExtra("preferenceScreenToShow", context.getString(titleId))
        // A secondary screen named in this activity's own intent is forwarded unchanged. Without
        // one, the extra is left out entirely.
        intent.getStringExtra("preferenceSecondaryScreenToShow")?.let {
            screen.putExtra("preferenceSecondaryScreenToShow", it)
        }
        screen.putExtra("fromSettingsActivity", true)
        screen.putExtra("isTablet", isTablet)
        screen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        CommonUtil.startActivity(this, screen)
    }

    /** Top bar title block: a section or settings title, with the current account's display name underneath. */
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    private fun SettingsTopBar() {
        TopAppBar(
            title = {
                Column(modifier = Modifier.fillMaxWidth()) {
                    Text(
                        text = stringResource(if (isTablet && CommonUtil.isAndroid12L()) selectedTitleId else ResourceOwner.settingsTitle),
                        color = Color.White,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold,
                    )
                    Text(
                        text = AccountsManager.INSTANCE.currentAccount.displayName,
                        color = Color.White,
                        fontSize = 11.sp,
                    )
                }
            },
            colors = TopAppBarDefaults.topAppBarColors(containerColor = MaterialTheme.colorScheme.surface),
        )
    }

    /** Body below the top bar: the accounts header, a 16 dp spacer, then the section headers. */
    @Composable
    private fun SettingsBody(padding: androidx.compose.foundation.layout.PaddingValues) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(colorResource(StringIds.headerBackgroundColor))
                .padding(padding)
                .verticalScroll(rememberScrollState()),
        ) {
            AccountsHeader.SettingsAccountsHeader(
                stateHolder = accountData,
                // Choosing an account switches to it, with this screen as the one to open.
                onAccountTap = { account: AccountData ->
                    AccountSwitcher.switchAndLaunchActivity(account.uuid) { SettingsActivity::class.java }
                },
                onAddAccount = { AccountSwitcher.createNewAccount(this@SettingsActivity) },
            )
            Spacer(modifier = Modifier.padding(top = 16.dp))
            DisplaySettingsHeaders(settingsHeaders, isTablet) { titleId -> launchPreferenceScreen(titleId) }
        }
    }

    companion object {
        const val headerSpacing = 8

        /**
         * Shared by every instance, so the selected section outlives recreation within the
         * process. onSaveInstanceState also writes it to the bundle so a new process can restore it.
         */
        private val selectedTitleState: MutableIntState = mutableIntStateOf(ResourceOwner.firstHeaderTitle)

        private var selectedTitleId: Int
            get() = selectedTitleState.intValue
            set(value) {
                selectedTitleState.intValue = value
            }

        /** Emits one DisplaySettingsHeaderItem per entry, in list order. */
        @Composable
        fun DisplaySettingsHeaders(settingsHeaderList: List<SettingsHeader>, isTablet: Boolean, onTap: (Int) -> Unit) {
            for (settingsHeader in settingsHeaderList) {
                DisplaySettingsHeaderItem(settingsHeader, isTablet, onTap)
            }
        }

        /**
         * One header row: title above summary in a clickable column. The selection is stored
         * before onTap runs, so the top bar title already names this header when the preference
         * screen is launched.
         */
        @Composable
        fun DisplaySettingsHeaderItem(settingsHeader: SettingsHeader, isTablet: Boolean, onTap: (Int) -> Unit) {
            var isFocused by remember { mutableStateOf(false) }
            // focused, selected (tablet on 12L only) and default header backgrounds
            val backgroundColor = if (isFocused) {
                colorResource(StringIds.focusedHeaderColor)
            } else if (selectedTitleId == settingsHeader.titleRes && isTablet && CommonUtil.isAndroid12L()) {
                colorResource(StringIds.selectedHeaderColor).copy(alpha = 0.6f)
            } else {
                colorResource(StringIds.headerBackgroundColor)
            }
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .onFocusChanged { isFocused = it.isFocused }
                    .background(backgroundColor)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = ripple(color = colorResource(StringIds.focusedHeaderColor)),
                    ) {
                        selectedTitleId = settingsHeader.titleRes
                        onTap(settingsHeader.titleRes)
                    },
            ) {
                Text(
                    text = stringResource(settingsHeader.titleRes),
                    modifier = Modifier.padding(start = 24.dp, top = 8.dp, end = 8.dp),
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.titleLarge,
                )
                Text(
                    text = stringResource(settingsHeader.summaryRes),
                    modifier = Modifier.padding(start = 24.dp, end = 8.dp, bottom = 8.dp),
                    style = MaterialTheme.typography.titleMedium,
                )
            }
        }
    }
}

/**
 * Theme wrapper for the settings screens: the settings colour as the surface colour.
 */
@Composable
fun SettingsTheme(content: @Composable () -> Unit) {
    val primaryColor = ContextCompat.getColor(LocalContext.current, StringIds.settingsPrimaryColor)
    MaterialTheme(
        colorScheme = lightColorScheme(surface = Color(primaryColor)),
        content = content,
    )
}
