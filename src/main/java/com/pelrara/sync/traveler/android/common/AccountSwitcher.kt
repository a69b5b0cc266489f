package com.pelrara.sync.traveler.android.common

import accounts.AccountData
import accounts.AccountsManager
import android.Manifest
import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.core.app.TaskStackBuilder
import com.pelrara.android.common.DialogHelper
import com.pelrara.android.common.LotusApplication
import com.pelrara.android.common.PermissionPromptHelper
import com.pelrara.android.common.ThreadGroupExecutor
import com.pelrara.android.common.logging.AppLogger
import com.pelrara.android.common.mdm.MDM
import com.pelrara.sync.client.AttachmentRetrievalQueue
import com.pelrara.sync.client.ContactsStore
import com.pelrara.sync.client.TravelerNotificationManager
import com.pelrara.sync.client.Util
import com.pelrara.sync.notes.common.LoggableApplication
import com.pelrara.sync.traveler.LotusTraveler
import com.pelrara.sync.traveler.StatusActivity
import com.pelrara.sync.traveler.TravelerResourceIds
import com.pelrara.sync.traveler.android.preference.SettingsActivity
import com.pelrara.sync.traveler.android.service.MdmListenerImpl
import com.pelrara.sync.traveler.android.service.Settings
import com.pelrara.sync.traveler.calendar.CalendarColors
import app.glance.GlanceWidgetUpdater
import java.io.File
import kotlin.system.exitProcess
import kotlinx.coroutines.runBlocking

/** Creates, switches and removes accounts and relaunches the app for the active account. */
object AccountSwitcher {
    private val attachmentQueues: AttachmentRetrievalQueue.Companion = AttachmentRetrievalQueue.Companion

    /**
     * Cleans up every account, deletes the data of deleted accounts and exits the process.
     */
    fun exitAllAccounts() {
        // toList iterates a separate list, because each cleanup removes accounts while the loop
        // runs.
        for (acct in AccountsManager.INSTANCE.getAccountCopies().toList()) {
            ThreadGroupExecutor.instance.runInGroup(
                    acct.uuid,
                    {
                        deleteActiveAccountAction(acct)
                        Unit
                    }
            )
        }
        // Runs only after every account has been cleaned up. Nothing after exitProcess runs.
        deleteAccountData()
        exitProcess(0)
    }

    /**
     * Cleans up the given account.
     *
     * @param acct The AccountData to be deleted
     */
    private fun deleteActiveAccountAction(acct: AccountData) {
        cleanUpAccount(acct.uuid)
    }

    /**
     * Removes the active account and switches to the remaining one.
     *
     * @param launchSettings determines whether to return to the settings screen when finished.
     * @param previousAccountOverride if not blank, the account that becomes the current one.
     * @return true if there were multiple accounts and the switch was started.
     */
    fun switchAccountOverride(
            launchSettings: Boolean = false,
            previousAccountOverride: String = ""
    ): Boolean {
        // With one account or none, nothing is removed and false is returned.
        if (hasMultipleAccounts()) {
            // The active UUID is read before any override, so the account removed is the one that
            // was active.
            cleanUpAccount(Settings.INSTANCE.activeUUID)
            // A blank override keeps whatever current user remains after cleanup.
            if (!previousAccountOverride.isBlank()) {
                AccountsManager.INSTANCE.setCurrentUser(previousAccountOverride)
            }
            switchToActiveAccount(launchSettings)
            return true
        }
        return false
    }

    /** Removes the current account if its email address is empty */
    private fun clearActiveAccount() {
        val acct = AccountsManager.INSTANCE.getCurrentAccount()
        // Called before the current user changes, so it removes the account being left, not the
        // target.
        if (acct.isEmailAddressEmpty()) {
            AccountsManager.INSTANCE.removeAccount(acct.uuid)
        }
    }

    /**
     * Cleans up the account with the given uuid.
     *
     * @param rowUUID The uuid of the account to be deleted
     */
    private fun deleteAccountAction(rowUUID: String) {
        cleanUpAccount(rowUUID)
    }

    /**
     * Runs the given function on the calling thread and returns its result.
     *
     * @param callable the function to be run
     */
    private fun runOnMainThread(callable: () -> Any?): Any? {
        val res: Any? = if (Looper.myLooper() == Looper.getMainLooper()) {
            callable()
        } else {
            val handler = Handler(Looper.getMainLooper())
            callable()
        }
        return res
    }

    /**
     * Determines if there is an ongoing attachment download operation exists. Since it's a
     * notification based system, we have to know if there's a notification that is ongoing; as this
     * ensures that we aren't shutting down the data on the user.
     *
     * @return true if the ongoing download exists.
     */
    private fun isAttachmentSyncOngoing(): Boolean {
        val notificationProgress =
                attachmentQueues.instance(LoggableApplication.context).notificationProgress
        // A null progress means no download. When a download is ongoing, a long toast is shown and
        // true blocks the switch.
        if (notificationProgress != null && notificationProgress.isOngoing) {
            Toast.makeText(
                            LoggableApplication.context,
                            LoggableApplication.context.getString(
                                    TravelerResourceIds.attachmentDownloadOngoing
                            ),
                            Toast.LENGTH_LONG
                    )
                    .show()
            return true
        }
        return false
    }

    /**
     * Prevents switching to a new account for servers that don't support multiple accounts
     *
     * @return true if there is a need to disable multiple accounts
     */
    private fun rejectIfMultiAccountUnsupported(activity: Activity): Boolean {
        if (!Util.INSTANCE.serverSupportsMultipleAccounts()) {
            val serverInfo =
                    LoggableApplication.context.getString(
                            TravelerResourceIds.multipleAccountsNotSupported
                    )
            DialogHelper.showSimpleDialog(activity, serverInfo, null)
            // Callers abort on true after the dialog is shown.
            return true
        }
        return false
    }

    /**
     * Runs the task of switching the active account.
     *
     * @param UUID the UUID of the account
     * @param activityCallback the callback that launches the activity
     * @param taskCallback the callback run after the activity callback
     */
    private fun switchAccountAsync(
            UUID: String,
            activityCallback: () -> Unit,
            taskCallback: () -> Unit
    ) {
        val r: () -> Unit = { switchAccountTask(UUID, activityCallback, taskCallback) }
        runOnMainThread(r)
    }

    /**
     * Finishes all tasks, then runs both callbacks in the thread group of the account.
     *
     * @param UUID the UUID of the account
     * @param activityCallback the callback that launches the activity
     * @param taskCallback the callback run after the activity callback
     */
    private fun switchAccountTask(
            UUID: String,
            activityCallback: () -> Unit,
            taskCallback: () -> Unit
    ) {
        // All of the app's tasks are removed first, so the activity below starts without screens
        // from the previous account. The activity callback runs before the task callback; when the
        // task callback exits the process, the launch has already been requested.
        finishAllTasks()
        ThreadGroupExecutor.instance.runInGroup(
                UUID,
                {
                    activityCallback()
                    taskCallback()
                    Unit
                }
        )
    }

    /**
     * Switches the active account to the one specified by UUID then launches the match intent only
     * if the operation is still possible.
     *
     * @param uuid the id of the account to be initialized.
     * @param intent is the intent to be launched
     */
    fun switchAndLaunch(uuid: String, intent: Intent) {
        // Does nothing at all, not even changing the current user, while an attachment download is
        // ongoing.
        if (canSwitch()) {
            clearActiveAccount()
            AccountsManager.INSTANCE.setCurrentUser(uuid)
            // Started from the application context, which Android only allows with
            // FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            val launchActivity: () -> Unit = { startActivityTask(intent) }
            switchAccountAsync(uuid, launchActivity, LoggableApplication.Companion::ensureInit)
            UtilitiesNext.applyThemePreference()
        }
    }

    /**
     * Switches the active account to the one specified by UUID then launches the match intent only
     * if the operation is still possible
     *
     * @param uuid the id of the account to be initialized.
     * @param activityToLaunch returns the class of the activity to be launched.
     */
    fun switchAndLaunchActivity(uuid: String, activityToLaunch: () -> Any?) {
        if (canSwitch()) {
            clearActiveAccount()
            AccountsManager.INSTANCE.setCurrentUser(uuid)
            // Read before the switch, because finishAllTasks removes every task and the count
            // would change.
            val launchSettings = isOtherTaskRunning()
            val launchActivity: () -> Unit = {
                switchActivityTask(activityToLaunch, launchSettings)
            }
            switchAccountAsync(uuid, launchActivity, LoggableApplication.Companion::ensureInit)
            UtilitiesNext.applyThemePreference()
        }
    }

    /**
     * Starts the activity returned by the given function.
     *
     * @param activityToLaunch returns the class of the activity to be launched
     */
    private fun switchActivityTask(activityToLaunch: () -> Any?, launchSettings: Boolean) {
        // activityToLaunch must return a Class, or the cast throws.
        startActivityWithBack(activityToLaunch() as Class<*>, launchSettings)
    }

    /**
     * Kicks off the intent.
     *
     * @param intent is the intent to be launched
     */
    private fun startActivityTask(intent: Intent) {
        LoggableApplication.context.startActivity(intent)
    }

    /**
     * Switches to the active account and launches the target activity, then exits the process.
     *
     * @param launchSettings determines whether to return to the settings screen when finished.
     */
    private fun switchToActiveAccount(launchSettings: Boolean) {
        val returnToActivity: () -> Unit = { launchTarget(launchSettings) }
        switchAccountAsync(Settings.INSTANCE.activeUUID, returnToActivity, { exitApp() })
    }

    /**
     * Launches the target activity
     *
     * @param settings determines if the settings should be loaded or not
     */
    private fun launchTarget(settings: Boolean) {
        // true opens SettingsActivity with LotusTraveler beneath it. false opens LotusTraveler
        // alone.
        val targetClass = when (settings) {
            true -> SettingsActivity::class.java
            false -> LotusTraveler::class.java
        }
        startActivityWithBack(targetClass)
    }

    /** Exits the app. */
    private fun exitApp() {
        exitProcess(0)
    }

    /**
     * Creates an AccountData, adds it and switches to it.
     */
    fun createNewAccount(activity: Activity) {
        // Short-circuits: the download check and its toast only run when the server supports
        // multiple accounts.
        if (rejectIfMultiAccountUnsupported(activity) || isAttachmentSyncOngoing()) {
            return
        }

        // Every field takes its default (mask 0xFF): empty names, no sync yet and a new UUID.
        val acct = AccountData("", "", 0, 0L, "", "", 0, false, 0xFF, null)
        AccountsManager.INSTANCE.addAccount(acct)
        AppLogger.info("SWITCHER: account created for " + acct.uuid)
        // Runs lazily inside switchActivityTask, so channels and MDM are set up after the tasks
        // are finished, in the new account's thread group.
        val returnToActivity: () -> Any? = { initializeLaunchTarget() }
        switchAndLaunchActivity(acct.uuid, returnToActivity)
    }

    fun removeAccounts(accountsToRemove: List<String>) {
        // Captured first, so a switch only happens if removing the listed accounts changed the
        // current user.
        val currentUUID = AccountsManager.INSTANCE.getCurrentUser()
        for (rowUUID in accountsToRemove) {
            // Each account is removed inside its own thread group.
            ThreadGroupExecutor.instance.runInGroup(rowUUID, { deleteAccountAction(rowUUID) })
        }

        if (currentUUID != AccountsManager.INSTANCE.getCurrentUser()) {
            switchToActiveAccount(false)
        }
    }

    /** Sets up notification channels and MDM for the new account and returns the main activity */
    private fun initializeLaunchTarget(): Class<*> {
        // create new notification channels
        TravelerNotificationManager.createAndPopulateChannels()
        // register the MDM default provider and listener
        MDM.instance().addApplicationDefaultProvider(TrustedAppPolicy(LoggableApplication.context))
        MDM.instance().addMDMListener(MdmListenerImpl())
        MDM.instance().applicationInit(LotusApplication.application)
        return LotusTraveler::class.java
    }

    /**
     * Determines whether the account is only switchable if there are no conflicting operations.
     *
     * @return true if it's ok to launch.
     */
    private fun canSwitch(): Boolean {
        return !isAttachmentSyncOngoing()
    }

    /**
     * For each deleted account, deletes the items in the data directory whose names begin with the
     * account UUID, then removes the deleted account.
     */
    fun deleteAccountData() {
        // Iterates a separate list because removeDeletedAccount runs inside the loop.
        for (deletedAccount in (AccountsManager.INSTANCE.getDeletedAccounts() as Iterable<String>).toList()) {
            val appDataDir = LoggableApplication.context.dataDir
            var appData: FileTreeWalk? = null
            if (appDataDir != null) {
                appData = appDataDir.walk()
            }

            if (appData != null) {
                // Matches at any depth by name prefix. For UUID u, "u.db" and a directory
                // "u_cache" match; "cache_u" does not.
                val filterByName: (File) -> Boolean = { file -> fileNameMatches(deletedAccount, file) }
                for (file in appData.filter(filterByName)) {
                    if (file.isDirectory) {
                        file.deleteRecursively()
                    } else {
                        file.delete()
                    }
                }
            }
            // The deleted account is dropped even when no data directory exists and nothing was
            // deleted.
            AccountsManager.INSTANCE.removeDeletedAccount(deletedAccount)
        }
    }

    /**
     * Matches the prefix to see if the file is considered a part of the account.
     *
     * @param prefix matching prefix
     * @param file The file to be checked
     * @return true if the file name begins with the designated prefix
     */
    private fun fileNameMatches(prefix: String, file: File): Boolean {
        val fileName = file.name
        // Case-sensitive comparison.
        return fileName.startsWith(prefix)
    }

    /** Finishes all existing tasks */
    private fun finishAllTasks() {
        val am =
                LoggableApplication.context
                        .getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val tasks = am.getAppTasks()
        for (task in tasks) {
            // finishAndRemoveTask also removes the task from the recent apps list.
            task.finishAndRemoveTask()
        }
    }

    private fun createLaunchIntent(destination: Class<*>): Intent {
        val intent = Intent(LoggableApplication.context, destination)
        // SettingsActivity is only stacked above LotusTraveler. Other destinations start a fresh
        // task and clear any existing one.
        if (destination != SettingsActivity::class.java) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        }
        return intent
    }

    /**
     * Determines if more than one task is running and one of them has StatusActivity on top.
     *
     * @return true if both conditions hold
     */
    private fun isOtherTaskRunning(): Boolean {
        // For example, 2 tasks with StatusActivity on top of one gives true. A single task gives
        // false even if it shows StatusActivity.
        val callable: () -> Boolean = {
            val am =
                    LoggableApplication.context
                            .getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val appTasks = am.getAppTasks()
            val taskCount = appTasks.size
            val hasStatusTask =
                    appTasks.any { task ->
                        StatusActivity::class.java.name == task.taskInfo.topActivity?.className
                    }
            val taskExists = taskCount > 1
            taskExists && hasStatusTask
        }
        return runOnMainThread(callable) as Boolean
    }

    private fun startActivityWithBack(destination: Class<*>, launchSettings: Boolean = false) {
        val taskBuilder = TaskStackBuilder.create(LoggableApplication.context)
        // Back from the destination leads to LotusTraveler, which is placed beneath it.
        if (destination == SettingsActivity::class.java || launchSettings) {
            taskBuilder.addNextIntent(createLaunchIntent(LotusTraveler::class.java))
        }
        taskBuilder.addNextIntent(createLaunchIntent(destination))
        taskBuilder.startActivities()
    }

    /**
     * Work to clean up an account that is to be removed. Clears account services and dereferences
     * the account.
     *
     * @param rowUUID The UUID of the account that is to be cleaned up
     */
    private fun cleanUpAccount(rowUUID: String) {
        AppLogger.info("SWITCHER: account $rowUUID deleted")
        // Delete the notification channels of the account.
        TravelerNotificationManager.deleteAccountChannels(rowUUID)

        val context = LoggableApplication.context
        // Contacts and calendar records are only cleared while write permission is granted;
        // otherwise they are left in place.
        if (PermissionPromptHelper.isPermissionGranted(context, Manifest.permission.WRITE_CONTACTS)) {
            ContactsStore.instance(context).removeAllRecords()
        }
        if (PermissionPromptHelper.isPermissionGranted(context, Manifest.permission.WRITE_CALENDAR)) {
            CalendarColors.getInstance().removeRecords(context)
        }
        // The account is removed only after its channels and stored records are cleared.
        AccountsManager.INSTANCE.removeAccount(rowUUID)

        // In the thread group of the account, refresh the widgets and wait for it to finish.
        val deleteAllWidgets: () -> Unit = { runBackgroundSync() }
        ThreadGroupExecutor.instance.runInGroup(rowUUID, deleteAllWidgets)
    }

    /** refreshes the widgets and blocks until done */
    private fun runBackgroundSync() {
        // runBlocking holds the calling thread until the widget refresh job completes.
        runBlocking {
            val refreshAction = GlanceWidgetUpdater.startWidgetRefresh()
            refreshAction.join()
        }
    }

    /** Returns true if there are multiple accounts to choose */
    fun hasMultipleAccounts(): Boolean {
        // Two or more accounts give true; zero or one give false.
        return AccountsManager.INSTANCE.getAccountCopies().size > 1
    }
}
