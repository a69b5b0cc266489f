package accounts

import androidx.compose.material.Typography
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.StrokeCap
import app.avatar.AvatarCache
import app.resources2.StringResourcesKt
import ui.resources.ResourceTextResolver

/**
 * What the accounts header (AccountsHeader) shows and how: the accounts and the current one, whether
 * the list is expanded, which variant (settings, picker, drawer) draws it, its texts, icons and theme.
 */
class AccountsHeaderStateHolder(
    private val showLessImage: ImageBitmap,
    private val showMoreImage: ImageBitmap,
    private val getAccountImage: (AccountData) -> ImageBitmap,
    private val getSyncStatus: (AccountData) -> String,
) {
    @Suppress("UNCHECKED_CAST")
    val accounts: MutableState<List<AccountData>> =
        mutableStateOf(AccountsManager.INSTANCE.accounts as List<AccountData>)
    val currentAccountId: MutableState<String?> = mutableStateOf(AccountsManager.INSTANCE.currentUser)

    var isExpanded by mutableStateOf(false)
    var shouldRequestFocus by mutableStateOf(false)
    var isNavigationDrawer = false
    var isAccountPicker = false
    var isSettingsHeader = false
    var isSelectable = false
    var isScrollable = false
    var isUserSwitcherEnabled = false
    var showAddAccount = false
    var showManageAccount = false
    var showAccountDetail = false
    var headerTheme: HeaderTheme = AccountsHeaderDefaults.headerTheme
    var customTheme: HeaderTheme? = null
    var drawerCustomTheme: HeaderTheme? = null

    /** A selectable header (the account picker) lists every account and reports the one tapped. */
    val isSelectionMode: Boolean
        get() = isSelectable

    val addAccountText: String by lazy { ResourceTextResolver.resolve(StringResourcesKt.getGeneralAddAccount()) }
    val manageAccountText: String by lazy { ResourceTextResolver.resolve(StringResourcesKt.getGeneralManageAccount()) }
    val expansionIndicatorDescription: String by lazy {
        ResourceTextResolver.resolve(StringResourcesKt.getGeneralExpansionIndicatorContentDescription())
    }

    val expandIcon: ImageBitmap
        get() = showMoreImage
    val collapseIcon: ImageBitmap
        get() = showLessImage

    private val theme: HeaderTheme
        get() = (if (isNavigationDrawer) drawerCustomTheme else customTheme) ?: headerTheme

    val focusedBackgroundColor: Color
        get() = theme.focusedBackgroundColor

    @Composable
    fun typography(): Typography = theme.typography

    fun avatarImage(account: AccountData): ImageBitmap = getAccountImage(account)

    fun accountDetail(account: AccountData): String = getSyncStatus(account)

    /** Reads the accounts and the current one again from AccountsManager. */
    @Suppress("UNCHECKED_CAST")
    fun refresh() {
        accounts.value = AccountsManager.INSTANCE.accounts as List<AccountData>
        currentAccountId.value = AccountsManager.INSTANCE.currentUser
    }

    companion object {
        /** A holder with the generated avatars, chevron icons and no account detail line. */
        @JvmStatic
        fun create(): AccountsHeaderStateHolder = AccountsHeaderStateHolder(
            showLessImage = chevron(up = true),
            showMoreImage = chevron(up = false),
            getAccountImage = { AvatarCache().getAvatar(it.displayName, it.emailAddress) },
            getSyncStatus = { "" },
        )

        private fun chevron(up: Boolean): ImageBitmap {
            val size = 48
            val bitmap = android.graphics.Bitmap.createBitmap(size, size, android.graphics.Bitmap.Config.ARGB_8888).asImageBitmap()
            val paint = Paint().apply {
                color = Color.Black
                strokeWidth = 6f
                strokeCap = StrokeCap.Round
            }
            val top = if (up) 30f else 18f
            val tip = if (up) 18f else 30f
            Canvas(bitmap).apply {
                drawLine(Offset(12f, top), Offset(24f, tip), paint)
                drawLine(Offset(24f, tip), Offset(36f, top), paint)
            }
            return bitmap
        }
    }
}
