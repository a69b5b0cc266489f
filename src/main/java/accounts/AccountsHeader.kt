/*
 * Renders an accounts header in three modes: settings screen, account picker and navigation
 * drawer. Each public entry point writes mode flags and themes onto a shared
 * AccountsHeaderStateHolder before calling AccountsView, so those writes must come first.
 * AccountsView adds scroll and background modifiers and hands off to AccountsHeaderViewContents.
 * That function draws the current account and, when expanded, the other accounts plus optional
 * manage and add rows. Taps either flip the holder's isExpanded or pass the tapped AccountData to
 * a callback, and updateHeight reports an estimated height built from the holder's flags rather
 * than a measured one.
 */
package accounts

import androidx.compose.foundation.Image
import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import app.avatar.AvatarCache
import app.calendar.FeatureToggle

import config.ThemeConfig

/**
 * Stateless holder of the composables; all per-header state lives in the AccountsHeaderStateHolder
 * passed to each call.
 */
object AccountsHeader {

    /**
     * Accounts header shown on the settings screen.
     */
    @Composable
    fun SettingsAccountsHeader(
        stateHolder: AccountsHeaderStateHolder,
        onAccountTap: (AccountData) -> Unit = {},
        onAddAccount: () -> Unit = {},
    ) {
        // The custom theme is copied only when one is configured; otherwise the holder keeps
        // whatever customTheme it already had.
        if (ThemeConfig.hasCustomTheme()) {
            stateHolder.customTheme = AccountsHeaderDefaults.customTheme
        }
        // Settings mode: neither drawer nor picker, not selectable, and marked as the settings
        // header. These flags drive the modifiers and indicators chosen in
        // AccountsHeaderViewContents.
        stateHolder.isNavigationDrawer = false
        stateHolder.isAccountPicker = false
        stateHolder.isSettingsHeader = true
        stateHolder.isSelectable = false
        stateHolder.headerTheme = AccountsHeaderDefaults.headerTheme
        // No onHeightChanged or onManageAccount is passed, so height reports and manage taps go to
        // the empty defaults.
        AccountsView(
            stateHolder = stateHolder,
            onAccountTap = onAccountTap,
            onAddAccount = onAddAccount,
        )
    }

    /**
     * Accounts header shown in the account picker.
     */
    @Composable
    fun AccountPickerView(
        stateHolder: AccountsHeaderStateHolder,
        onAccountTap: (AccountData) -> Unit = {},
    ) {
        // Uses the same customTheme slot as the settings header; the drawer writes a separate
        // drawerCustomTheme.
        if (ThemeConfig.hasCustomTheme()) {
            stateHolder.customTheme = AccountsHeaderDefaults.customTheme
        }
        // Picker mode sets isSelectable true but leaves isSettingsHeader and isUserSwitcherEnabled
        // at whatever value the holder already holds.
        stateHolder.isNavigationDrawer = false
        stateHolder.isAccountPicker = true
        stateHolder.isSelectable = true
        stateHolder.headerTheme = AccountsHeaderDefaults.headerTheme
        AccountsView(stateHolder = stateHolder, onAccountTap = onAccountTap)
    }

    /**
     * Accounts header shown on the navigation drawer.
     */
    @Composable
    fun NavigationDrawerAccountsHeader(
        stateHolder: AccountsHeaderStateHolder,
        onUserAccountTap: (AccountData) -> Unit,
        onHeightChanged: (Int) -> Unit = {},
        onManageAccount: () -> Unit = {},
    ) {
        // The drawer writes drawerCustomTheme and drawerHeaderTheme rather than the settings and
        // picker theme fields.
        if (ThemeConfig.hasCustomTheme()) {
            stateHolder.drawerCustomTheme = AccountsHeaderDefaults.drawerCustomTheme
        }
        stateHolder.isNavigationDrawer = true
        stateHolder.isAccountPicker = false
        stateHolder.isSelectable = false
        // Caches the "User Switcher" toggle on the holder. AccountsHeaderViewContents still
        // queries the toggle directly when choosing row behaviour.
        stateHolder.isUserSwitcherEnabled = FeatureToggle.instance.isEnabled("User Switcher")
        stateHolder.headerTheme = AccountsHeaderDefaults.drawerHeaderTheme
        // onAddAccount is left at its default, so an add row shown in the drawer calls nothing.
        AccountsView(
            stateHolder = stateHolder,
            onAccountTap = onUserAccountTap,
            onHeightChanged = onHeightChanged,
            onManageAccount = onManageAccount,
        )
    }

    @Composable
    fun AccountsView(
        stateHolder: AccountsHeaderStateHolder,
        onAccountTap: (AccountData) -> Unit = {},
        onHeightChanged: (Int) -> Unit = {},
        onAddAccount: () -> Unit = {},
        onManageAccount: () -> Unit = {},
    ) {
        // Logged on every composition of the header, including recompositions.
        AccountsHeaderLogger.logUpdateAccountsHeaderView()
        // The remembered ScrollState starts at offset 0 and survives recomposition, so the scroll
        // position holds while isScrollable stays true.
        val scrollModifier = if (stateHolder.isScrollable) {
            Modifier.verticalScroll(remember { ScrollState(0) })
        } else {
            Modifier
        }
        // Reports the height again after each layout pass, so the host sees the value once the
        // header has been placed.
        val positionedModifier = scrollModifier.onGloballyPositioned {
            updateHeight(stateHolder, onHeightChanged)
        }
        // The built-in background is painted only without a custom theme, choosing between the
        // alternate and default colours. With a custom theme, no background is applied here.
        val backgroundModifier = if (!ThemeConfig.hasCustomTheme()) {
            if (ThemeConfig.isAlternateTheme()) {
                positionedModifier.background(AccountsHeaderDefaults.alternateBackground)
            } else {
                positionedModifier.background(AccountsHeaderDefaults.defaultBackground)
            }
        } else {
            positionedModifier
        }
        // The Column itself cannot take focus, so focus lands on the focusable rows inside it.
        Column(modifier = backgroundModifier.focusProperties { canFocus = false }) {
            AccountsHeaderViewContents(
                stateHolder = stateHolder,
                onAccountTap = onAccountTap,
                onAddAccount = onAddAccount,
                onManageAccount = onManageAccount,
                onHeightChanged = onHeightChanged,
            )
        }
        // Also reports the height during composition, before any layout pass has run.
        updateHeight(stateHolder, onHeightChanged)
    }

    @Composable
    private fun AccountsHeaderViewContents(
        stateHolder: AccountsHeaderStateHolder,
        onAccountTap: (AccountData) -> Unit = {},
        onAddAccount: () -> Unit = {},
        onManageAccount: () -> Unit = {},
        onHeightChanged: (Int) -> Unit = {},
    ) {
        // Finds the account whose uuid equals currentAccountId. `first` throws
        // NoSuchElementException when no account matches, so the current id must be in the list.
        val currentAccount = stateHolder.accounts.value.first { account ->
            account.uuid == stateHolder.currentAccountId.value
        }
        // Three cases. Selection mode makes the current row a selected item that reports itself on
        // tap. A single account with the user switcher off gets no tap handling. Otherwise a tap
        // toggles isExpanded and reports the new height; for example, with two accounts, one tap
        // expands and the next collapses.
        val rowModifier = if (stateHolder.isSelectionMode) {
            Modifier.selectable(selected = true, onClick = { onAccountTap(currentAccount) })
        } else if (stateHolder.accounts.value.size <= 1 && !FeatureToggle.instance.isEnabled("User Switcher")) {
            Modifier
        } else {
            Modifier.clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = if (stateHolder.showAddAccount) ripple() else LocalIndication.current,
                onClick = {
                    stateHolder.isExpanded = !stateHolder.isExpanded
                    updateHeight(stateHolder, onHeightChanged)
                },
            )
        }
        // Saved focus flag used to swap in focusedBackgroundColor while the current row holds
        // focus.
        var isFocused by rememberSaveable { mutableStateOf(false) }
        val focusRequester = remember { FocusRequester() }
        // The chevron appears when taps can expand the header, and never in selection mode.
        val showExpansionIndicator = !stateHolder.isSelectionMode &&
            (stateHolder.accounts.value.size > 1 || FeatureToggle.instance.isEnabled("User Switcher"))
        AccountRow(
            stateHolder = stateHolder,
            account = currentAccount,
            showExpansionIndicator = showExpansionIndicator,
            modifier = rowModifier
                .background(if (isFocused) stateHolder.focusedBackgroundColor else Color.Transparent)
                .onFocusChanged { isFocused = it.isFocused }
                .focusRequester(focusRequester)
                .focusable(),
        )
        // LaunchedEffect requests focus once after this composition. Clearing the flag in the same
        // pass stops later passes from asking again.
        if (stateHolder.shouldRequestFocus) {
            LaunchedEffect(Unit) {
                focusRequester.requestFocus()
            }
            stateHolder.shouldRequestFocus = false
        }
        // Selection mode forces the expanded list open. Otherwise a divider separates the current
        // row from the others only when expanded with at least two accounts.
        if (stateHolder.isSelectionMode) {
            stateHolder.isExpanded = true
        } else if (stateHolder.isExpanded && stateHolder.accounts.value.size > 1) {
            Divider(color = Color.LightGray)
        }
        if (stateHolder.isExpanded) {
            // Lists every account except the current one. Each row has no chevron, and a tap
            // reports that account instead of toggling expansion.
            stateHolder.accounts.value
                .filter { account -> account.uuid != stateHolder.currentAccountId.value }
                .forEach { account ->
                    var isAccountFocused by rememberSaveable { mutableStateOf(false) }
                    AccountRow(
                        stateHolder = stateHolder,
                        account = account,
                        showExpansionIndicator = false,
                        modifier = Modifier
                            .clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = if (stateHolder.showAddAccount) ripple() else LocalIndication.current,
                                onClick = { onAccountTap(account) },
                            )
                            .background(if (isAccountFocused) stateHolder.focusedBackgroundColor else Color.Transparent)
                            .onFocusChanged { isAccountFocused = it.isFocused }
                            .focusable(),
                    )
                }
            // The manage row appears only when expanded. updateHeight adds 50 for it under the
            // same two conditions.
            if (stateHolder.showManageAccount) {
                DisplayIconWithText(
                    stateHolder = stateHolder,
                    text = stateHolder.manageAccountText,
                    iconTag = "manageAccountIcon",
                    icon = AccountsHeaderDefaults.manageAccountIcon,
                    iconTint = AccountsHeaderDefaults.manageAccountIconTint,
                    onClick = onManageAccount,
                )
            }
            // The add row tints its plus icon with the subtitle1 text colour so it matches the
            // label.
            if (stateHolder.showAddAccount) {
                DisplayIconWithText(
                    stateHolder = stateHolder,
                    text = stateHolder.addAccountText,
                    iconTag = "AddAccountIcon",
                    icon = Icons.Filled.Add,
                    iconTint = stateHolder.typography().subtitle1.color,
                    onClick = onAddAccount,
                )
            }
        }
        // This divider sits under the whole header whenever the add row is enabled, expanded or
        // not.
        if (stateHolder.showAddAccount) {
            Divider(color = Color.LightGray)
        }
    }

    @Composable
    private fun AccountRow(
        stateHolder: AccountsHeaderStateHolder,
        account: AccountData,
        showExpansionIndicator: Boolean,
        modifier: Modifier = Modifier,
    ) {
        // The 88 dp minimum height is the per-row figure updateHeight uses. Rows taller than that,
        // up to 155 dp, are not reflected in the reported height.
        Row(
            modifier = modifier
                .padding(start = 24.dp, end = 8.dp)
                .heightIn(min = 88.dp, max = 155.dp)
                .fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // With the feature flag on, a generated avatar replaces the state holder's image.
            val avatar = if (FeatureToggle.instance.isEnabled("Update Account Header Avatar")) {
                // AvatarCache gives the avatar drawn from name and email (cached per account).
                AvatarCache().getAvatar(account.displayName, account.emailAddress)
            } else {
                // Without the flag, the holder supplies the bitmap for this account.
                stateHolder.avatarImage(account)
            }
            // The account-specific tag is applied before ProfileImage adds its own generic
            // "UserProfileImage" tag.
            ProfileImage(
                painter = BitmapPainter(avatar),
                modifier = Modifier
                    .align(Alignment.CenterVertically)
                    .semantics { testTag = "UserProfileImage_" + account.uuid },
            )
            // The 16 dp gap is repeated in DisplayIconWithText so avatar and icon text start at
            // the same x.
            Spacer(modifier = Modifier.width(16.dp))
            // weight(1f) gives the text column all remaining width, pushing the chevron to the
            // row's end.
            AccountDetails(
                stateHolder = stateHolder,
                userAccount = account,
                modifier = Modifier
                    .weight(1f)
                    .align(Alignment.CenterVertically),
            )
            if (showExpansionIndicator) {
                ExpansionIndicator(
                    stateHolder = stateHolder,
                    modifier = Modifier.align(Alignment.CenterVertically),
                )
            }
        }
    }

    @Composable
    fun ProfileImage(
        painter: Painter,
        modifier: Modifier = Modifier,
    ) {
        // Crops the painter into a 48 dp circle with a 1 dp white ring. A null contentDescription
        // leaves the image without a spoken label.
        Image(
            painter = painter,
            contentDescription = null,
            modifier = modifier
                .semantics { testTag = "UserProfileImage" }
                .size(48.dp)
                .clip(CircleShape)
                .border(1.dp, Color.White, CircleShape),
            contentScale = ContentScale.Crop,
        )
    }

    @Composable
    private fun DisplayIconWithText(
        stateHolder: AccountsHeaderStateHolder,
        text: String,
        iconTag: String,
        icon: ImageVector,
        iconTint: Color,
        onClick: () -> Unit = {},
    ) {
        var isFocused by rememberSaveable { mutableStateOf(false) }
        // The 50 dp minimum height matches the 50 per action row counted in updateHeight. Ripple
        // shows only when the add row is enabled, and this also holds for the manage row.
        Row(
            modifier = Modifier
                .heightIn(min = 50.dp)
                .fillMaxWidth()
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = if (stateHolder.showAddAccount) ripple() else LocalIndication.current,
                    onClick = { onClick() },
                )
                .background(if (isFocused) stateHolder.focusedBackgroundColor else Color.Transparent)
                .onFocusChanged { isFocused = it.isFocused }
                .focusable(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // A 24 dp start pad plus a 48 dp box matches AccountRow's padding and avatar size, so
            // the 24 dp icon centres under the avatar column.
            Box(
                modifier = Modifier
                    .padding(start = 24.dp)
                    .size(48.dp)
                    .clip(CircleShape),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    imageVector = icon,
                    contentDescription = null,
                    modifier = Modifier
                        .semantics { testTag = iconTag }
                        .size(24.dp),
                    tint = iconTint,
                )
            }
            Spacer(modifier = Modifier.width(16.dp))
            // Labels can wrap to two lines before ellipsis, which can make the row taller than its
            // 50 dp minimum.
            Text(
                text = text,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                style = stateHolder.typography().subtitle1,
            )
        }
    }

    @Composable
    fun AccountDetails(
        stateHolder: AccountsHeaderStateHolder,
        userAccount: AccountData,
        modifier: Modifier = Modifier,
    ) {
        // Read once so the name, email and detail lines share one typography.
        val typography = stateHolder.typography()
        Column(modifier = modifier) {
            Text(
                text = userAccount.displayName,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                style = typography.subtitle1,
            )
            Spacer(modifier = Modifier.height(2.dp))
            Text(
                text = userAccount.emailAddress,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                style = typography.body2,
            )
            // The optional detail line is limited to one line, while name and email may each take
            // two.
            if (stateHolder.showAccountDetail) {
                Text(
                    text = stateHolder.accountDetail(userAccount),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = typography.body2,
                )
            }
            // Bottom spacing under the text block.
            Spacer(modifier = Modifier.height(3.dp))
        }
    }

    @Composable
    fun ExpansionIndicator(
        stateHolder: AccountsHeaderStateHolder,
        modifier: Modifier = Modifier,
    ) {
        // Shows the collapse icon while expanded and the expand icon while collapsed, so it flips
        // on each toggle.
        val icon = if (stateHolder.isExpanded) stateHolder.collapseIcon else stateHolder.expandIcon
        val tint = stateHolder.typography().subtitle1.color
        // Tinted with the subtitle1 colour so the chevron matches the account name. Unlike the
        // avatar, it carries a content description.
        Image(
            painter = BitmapPainter(icon),
            contentDescription = stateHolder.expansionIndicatorDescription,
            modifier = modifier
                .semantics { testTag = "ExpansionIndicator" }
                .size(24.dp),
            contentScale = ContentScale.Crop,
            colorFilter = ColorFilter.tint(tint),
        )
    }

    /**
     * Reports the header height: 88 per visible account row, plus 50 for each action row
     * the expanded header shows.
     */
    private fun updateHeight(
        stateHolder: AccountsHeaderStateHolder,
        onHeightChanged: (Int) -> Unit,
    ) {
        // Worked example: collapsed gives 88; expanded with 3 accounts and an add or manage row
        // gives 88 * 3 + 50 = 314. The 88 and 50 match the minimum row heights of AccountRow and
        // DisplayIconWithText. Rows that grow toward their 155 dp cap are not counted. Each action
        // row shown adds its own 50.
        onHeightChanged(
            88 * (if (stateHolder.isExpanded) stateHolder.accounts.value.size else 1) +
                (if (stateHolder.showManageAccount && stateHolder.isExpanded) 50 else 0) +
                (if (stateHolder.showAddAccount && stateHolder.isExpanded) 50 else 0)
        )
    }
}
