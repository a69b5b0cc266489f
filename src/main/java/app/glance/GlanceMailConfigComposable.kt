/*
 * Runs a widget setup flow that picks an account when one is needed, lets the user browse that
 * account's folder tree, and reports the chosen folder luid with an account uuid.
 * WidgetConfiguration keeps the chosen account in saveable state and fills it from a preselected
 * uuid or the only account. shouldShowAccountPicker and canReturnToAccountPicker decide between
 * the shared account picker and FolderPicker, and pressing back from the folder list clears the
 * account. FolderPicker keeps a saveable stack of opened parent luids that starts at -1, reloads
 * and sorts the children of the top entry whenever it changes, and works out which children have
 * subfolders to choose icons and show a drill-in arrow.
 */
package app.glance

import accounts.AccountData
import accounts.AccountsManager
import androidx.activity.compose.BackHandler
import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pelrara.android.common.NamedThreadPoolDispatcher
import com.pelrara.sync.client.EmailStore
import com.pelrara.sync.client.Folder
import com.pelrara.sync.traveler.DrawableIds2
import com.pelrara.sync.traveler.TravelerResourceIds
import java.util.ArrayList
import kotlinx.coroutines.withContext

object GlanceMailConfigComposable {

    @Composable
    fun WidgetConfiguration(
        onFolderSelected: (Long, String?) -> Unit,
        preselectedAccountUuid: String? = null
    ) {
        // Recomputed on every recomposition and passed to both picker predicates.
        val accountCount = AccountsManager.INSTANCE.getAccountCopies().size
        // Null means no account has been chosen yet.
        var currentAccount by rememberSaveable { mutableStateOf<AccountData?>(null) }

        // Auto-select account: preselected, else the only account
        LaunchedEffect(currentAccount) {
            if (preselectedAccountUuid != null) {
                currentAccount =
                    AccountsManager.INSTANCE.getAccountCopies().find { it.uuid == preselectedAccountUuid }
            } else if (accountCount == 1) {
                // With exactly one account, getCurrentAccount is used rather than the copy list.
                currentAccount = AccountsManager.INSTANCE.getCurrentAccount()
            }
        }

        // Back is intercepted only while a multi-account flow without preselection is showing
        // folders; otherwise back handling is left to the caller.
        BackHandler(canReturnToAccountPicker(currentAccount, accountCount, preselectedAccountUuid)) {
            currentAccount = null
        }

        GlanceWidgetTheme.GlanceMailTheme {
            when {
                // Example: with three accounts, no preselection and no choice yet, the picker
                // shows; a tap sets currentAccount and the folder list replaces it.
                shouldShowAccountPicker(currentAccount, accountCount, preselectedAccountUuid) ->
                    UserAccountPicker { accountData ->
                        currentAccount = accountData
                    }

                else -> {
                    // Also covers the first frame with a single account, before the LaunchedEffect
                    // has filled currentAccount.
                    val accountUuid = currentAccount?.uuid ?: AccountsManager.INSTANCE.getCurrentAccount().uuid
                    FolderPicker(
                        accountUuid = accountUuid,
                        onFolderSelected = { parentLuid ->
                            onFolderSelected(
                                parentLuid,
                                currentAccount?.uuid ?: AccountsManager.INSTANCE.getCurrentAccount().uuid
                            )
                        },
                        loadSubFolders = { parentLuid ->
                            EmailStore.instance()
                                .getSubFolders(parentLuid)
                                .let(::sortFolders)
                        },
                        hasSubFolders = { parentLuid ->
                            EmailStore.instance().hasSubFolders(parentLuid)
                        },
                        initialParentLuid = -1L
                    )
                }
            }
        }
    }

    @Composable
    private fun UserAccountPicker(onAccountSelected: (AccountData) -> Unit) {
        // Delegates to the account picker shared with GlanceWidgetConfigComposable.
        GlanceWidgetConfigComposable.UserAccountPicker(onAccountSelected)
    }

    @Composable
    private fun FolderPicker(
        accountUuid: String,
        onFolderSelected: (Long) -> Unit,
        loadSubFolders: (Long) -> List<Folder>,
        hasSubFolders: (Long) -> Boolean,
        initialParentLuid: Long
    ) {
        GlanceWidgetConfigComposable.PickerHeader(
            titleRes = TravelerResourceIds.folderPickerTitle,
            content = {
                // Path of opened parent folders; the last one is the folder being shown
                var parentLuidStack by rememberSaveable { mutableStateOf(listOf(initialParentLuid)) }
                val currentParentLuid = parentLuidStack.last()
                var subFolders by remember(currentParentLuid) { mutableStateOf(emptyList<Folder>()) }
                var parentHasSubFolders by remember(currentParentLuid) { mutableStateOf(emptyMap<Long, Boolean>()) }

                LaunchedEffect(currentParentLuid) {
                    // Both the subfolder list and each child's hasSubFolders check run inside the
                    // dispatcher built from the account uuid, after awaitAppActive returns.
                    val (folders, hasSubFoldersMap) = withContext(NamedThreadPoolDispatcher(accountUuid)) {
                        awaitAppActive()
                        val folders = loadSubFolders(currentParentLuid)
                        // Precomputing the luid-to-has-children map here keeps store queries out
                        // of row composition.
                        folders to folders.associate { folder -> folder.luid to hasSubFolders(folder.luid) }
                    }
                    // The state is assigned only after withContext returns. Because both states
                    // are remembered per currentParentLuid, the list is empty while a new level
                    // loads.
                    subFolders = folders
                    parentHasSubFolders = hasSubFoldersMap
                }

                val backEnabled = parentLuidStack.size > 1
                val onBackPressed = {
                    parentLuidStack = parentLuidStack.dropLast(1)
                }
                BackHandler(backEnabled, onBackPressed)

                LazyColumn(modifier = Modifier.fillMaxSize()) {
                    // The up row appears only below the initial parent; tapping it pops the stack
                    // just like back.
                    if (parentLuidStack.size > 1) {
                        item(key = "up") {
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .clickable { parentLuidStack = parentLuidStack.dropLast(1) }
                                    .padding(horizontal = 16.dp, vertical = 12.dp),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Icon(
                                    imageVector = Icons.Filled.ArrowBack,
                                    contentDescription = stringResource(TravelerResourceIds.folderPickerUp),
                                    modifier = Modifier.size(28.dp),
                                    tint = MaterialTheme.colorScheme.onSurface
                                )
                            }
                        }
                    }
                    // Luids must be unique within one level, since LazyColumn rejects duplicate
                    // keys.
                    items(
                        subFolders,
                        key = { folder -> folder.luid }
                    ) { folder ->
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clickable { onFolderSelected(folder.luid) }
                                .padding(horizontal = 16.dp)
                                .heightIn(min = 48.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // Luids 1 to 5 are the same system set that sortFolders and
                            // getFolderIconRes single out.
                            val systemFolderLuids = setOf(1L, 2L, 3L, 4L, 5L)
                            // A folder missing from the map is treated as having no subfolders.
                            val folderHasSubFolders = parentHasSubFolders[folder.luid] ?: false
                            Image(
                                painter = painterResource(getFolderIconRes(folder, folderHasSubFolders)),
                                contentDescription = null,
                                modifier = Modifier.size(28.dp),
                                // System folder icons keep their own colors
                                colorFilter = if (!systemFolderLuids.contains(folder.luid)) {
                                    ColorFilter.tint(MaterialTheme.colorScheme.onSurface)
                                } else {
                                    null
                                }
                            )
                            Spacer(modifier = Modifier.size(10.dp))
                            // weight(1f) takes the leftover width, so the arrow button sits at the
                            // row's end.
                            Text(
                                text = folder.name,
                                modifier = Modifier.weight(1f),
                                color = MaterialTheme.colorScheme.onSurface,
                                fontSize = 22.sp
                            )
                            if (folderHasSubFolders) {
                                // Tapping the row selects the folder, while this arrow pushes its
                                // luid. That luid becomes currentParentLuid and triggers a reload
                                // of its children.
                                IconButton(onClick = { parentLuidStack = parentLuidStack + folder.luid }) {
                                    Icon(
                                        imageVector = Icons.Filled.KeyboardArrowRight,
                                        contentDescription = null
                                    )
                                }
                            }
                        }
                    }
                }
            }
        )
    }

    /**
     * Example: accountCount 2, no preselection, account null gives true; a preselected uuid or a
     * single account always gives false.
     */
    private fun shouldShowAccountPicker(account: AccountData?, accountCount: Int, preselectedAccountUuid: String?): Boolean {
        return account == null && accountCount > 1 && preselectedAccountUuid == null
    }

    private fun canReturnToAccountPicker(account: AccountData?, accountCount: Int, preselectedAccountUuid: String?): Boolean {
        // The mirror of shouldShowAccountPicker: true only when an account is chosen in a
        // multi-account flow without preselection.
        return account != null && accountCount > 1 && preselectedAccountUuid == null
    }

    // System folders (luid 1..5) come first, ordered by luid; the other folders follow, ordered by name
    private fun sortFolders(folders: ArrayList<Folder>): List<Folder> {
        // false sorts before true, so luids up to 5 form the first group. That group also includes
        // any non-positive luid.
        val byCustom = compareBy<Folder> { it.luid > 5L }
        // Within each group the other key is null for every member, so only the group's own key
        // orders it. Example: luids 7 "b", 3, 6 "a", 1 become 1, 3, 6 "a", 7 "b".
        return folders.sortedWith(
            byCustom
                .thenBy { if (it.luid <= 5L) it.luid else null }
                .thenBy { if (it.luid > 5L) it.name else null }
        )
    }

    @DrawableRes
    private fun getFolderIconRes(folder: Folder, selectView: Boolean): Int {
        return when {
            // The fixed luids 1 to 5 take their own icons before the selected flag is considered.
            folder.luid == 1L -> DrawableIds2.systemFolderIcon1
            folder.luid == 2L -> DrawableIds2.systemFolderIcon2
            folder.luid == 3L -> DrawableIds2.systemFolderIcon3
            folder.luid == 4L -> DrawableIds2.systemFolderIcon4
            folder.luid == 5L -> DrawableIds2.systemFolderIcon5
            // selectView receives folderHasSubFolders, so the remaining four cases cross the
            // folder's selected flag with whether it has children.
            folder.selected && selectView -> DrawableIds2.selectedFolderWithSubFolders
            folder.selected && !selectView -> DrawableIds2.selectedFolder
            !folder.selected && selectView -> DrawableIds2.folderWithSubFolders
            else -> DrawableIds2.plainFolder
        }
    }

}
