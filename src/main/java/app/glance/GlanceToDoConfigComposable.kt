package app.glance

import accounts.AccountData
import accounts.AccountsManager
import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pelrara.android.common.NamedThreadPoolDispatcher
import com.pelrara.sync.client.ToDoList
import com.pelrara.sync.client.ToDoStore
import com.pelrara.sync.notes.common.LoggableApplication
import com.pelrara.sync.traveler.R
import com.pelrara.sync.traveler.todo.SpecialToDoLists
import com.pelrara.sync.traveler.todo.TodoListUtils
import kotlinx.coroutines.withContext

/**
 * Composables for configuring the to-do glance widget: an account picker
 * (when needed) followed by a picker for the to-do list to show.
 */
object GlanceToDoConfigComposable {
    /**
     * Determines whether an account is selected that the back button can clear.
     */
    private fun isAccountPickerVisible(
        account: AccountData?,
        accountsCount: Int,
        appWidgetUid: String?,
    ): Boolean {
        // True only once an account is chosen, with more than one account and no widget uid; for
        // example two accounts, no uid and one picked gives true, while any given uid gives false.
        return account != null && accountsCount > 1 && appWidgetUid == null
    }

    /**
     * Determines whether to prompt the user to pick an account.
     */
    private fun isAccountPromptNeeded(
        account: AccountData?,
        accountsCount: Int,
        appWidgetUid: String?,
    ): Boolean {
        // The same test with no account chosen yet; with a single account, or with a uid, it is
        // always false, so the list picker is shown instead.
        return account == null && accountsCount > 1 && appWidgetUid == null
    }

    private fun copyToDoList(toDoList: ToDoList): ToDoList {
        // Sub-lists go through the constructor that takes subListId, so the copy keeps that id;
        // other lists are built without it.
        return if (toDoList.isSubList) {
            ToDoList(toDoList.id, toDoList.subListId, toDoList.nameResId, toDoList.lastModification)
        } else {
            ToDoList(toDoList.id, toDoList.nameResId, toDoList.lastModification)
        }
    }

    /**
     * A clickable row showing the name of one to-do list.
     */
    @Composable
    private fun ToDoListItem(
        context: Context,
        item: ToDoList,
        onClick: (ToDoList) -> Unit,
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 56.dp)
                .clickable { onClick(item) }
                .padding(horizontal = 16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // A null name shows as an empty row label rather than failing.
            Text(
                text = item.getName(context) ?: "",
                style = MaterialTheme.typography.bodyLarge.copy(fontSize = 16.sp),
                color = MaterialTheme.colorScheme.onSurface,
            )
        }
    }

    /**
     * List picker showing the default to-do lists followed by the user's
     * lists from the ToDoStore.
     */
    @Composable
    private fun ToDoListPicker(
        accountUuid: String,
        onListClick: (ToDoList) -> Unit,
    ) {
        // Unkeyed, so these copies are built once and reused even when accountUuid changes.
        val toDoListSource = remember {
            listOf(
                copyToDoList(SpecialToDoLists.ALL),
                copyToDoList(SpecialToDoLists.DUE_TODAY),
                copyToDoList(SpecialToDoLists.OVERDUE),
                copyToDoList(SpecialToDoLists.BY_DUE_DATE),
                copyToDoList(SpecialToDoLists.BY_PRIORITY_HIGH),
                copyToDoList(SpecialToDoLists.BY_PRIORITY_MEDIUM),
                copyToDoList(SpecialToDoLists.BY_PRIORITY_LOW),
                copyToDoList(SpecialToDoLists.COMPLETED),
            )
        }

        // Keyed on accountUuid, so a new account first shows only the special lists until its load
        // finishes.
        var lists: List<ToDoList> by remember(accountUuid) { mutableStateOf(toDoListSource) }
        LaunchedEffect(accountUuid) {
            // The store read runs on a dispatcher named after the account uuid, off the
            // composition's thread.
            val accountDispatcher = NamedThreadPoolDispatcher(accountUuid)
            val retrievedLists = withContext(accountDispatcher) {
                awaitAppActive()

                // A new mutable copy keeps the remembered source unchanged, and user lists land
                // after the special ones.
                val retrievedLists = toDoListSource.toMutableList()

                // A null result from retrieveUserLists leaves only the special lists.
                ToDoStore.instance(LoggableApplication.getInstance()).retrieveUserLists()?.let { userLists ->
                    for (userList in userLists) {
                        // Each returned entry must be non-null, or this throws.
                        retrievedLists.add(userList!!)
                    }
                }
                retrievedLists
            }
            // Assigned after withContext returns; the state change recomposes the LazyColumn with
            // the full list.
            lists = retrievedLists
        }

        val context = LocalContext.current
        GlanceWidgetConfigComposable.PickerHeader(R.string.choose_which_list) {
            LazyColumn {
                items(lists) { list ->
                    ToDoListItem(context, list, onListClick)
                }
            }
        }
    }

    /**
     * Entry point: onListSelected receives the list key and the uuid of the account it belongs to.
     */
    @Composable
    fun ToDoWidgetConfiguration(
        onListSelected: (listKey: String, accountUuid: String) -> Unit,
        appWidgetUid: String? = null,
    ) {
        val accountsCount = AccountsManager.INSTANCE.getAccountCopies().size
        var selectedAccount by remember { mutableStateOf<AccountData?>(null) }

        // Re-runs whenever selectedAccount changes, so after back sets it to null with one
        // account, the current account is chosen again at once.
        LaunchedEffect(selectedAccount) {
            when {
                appWidgetUid != null -> {
                    // Find account for this uuid.
                    val account = AccountsManager.INSTANCE.getAccountCopies().firstOrNull {
                        // If no account matches the uid, selectedAccount stays null and the uuid
                        // falls back to the current account below.
                        it.uuid == appWidgetUid
                    }
                    selectedAccount = account
                }
                accountsCount == 1 -> {
                    selectedAccount = AccountsManager.INSTANCE.getCurrentAccount()
                }
                else -> {
                    // Need to prompt the user.
                }
            }
        }

        // Enabled only while isAccountPickerVisible holds, so with one account or a widget uid the
        // system back action is left alone.
        BackHandler(enabled = isAccountPickerVisible(selectedAccount, accountsCount, appWidgetUid)) {
            // Back clears the selected account and returns to the account picker.
            selectedAccount = null
        }

        GlanceWidgetTheme.GlanceToDoTheme {
            if (isAccountPromptNeeded(selectedAccount, accountsCount, appWidgetUid)) {
                GlanceWidgetConfigComposable.UserAccountPicker { accountData -> selectedAccount = accountData }
            } else {
                // Falls back to the current account when none is selected, e.g. before the effect
                // runs or when no account matches the uid.
                val accountUuid = selectedAccount?.uuid ?: AccountsManager.INSTANCE.getCurrentAccount().uuid
                ToDoListPicker(accountUuid) { selectedList ->
                    onListSelected(TodoListUtils.formatListKey(selectedList)!!, accountUuid)
                }
            }
        }
    }
}
