/*
 * Base screen for configuring a Glance home-screen widget. It is built on CheckedActivity, but its
 * launch checks are held back until an account and password are settled. onCreate takes one of
 * four paths: an account picker when several accounts exist and none is named in the intent, the
 * plain checked start when no password is due, a password challenge, or an immediate OK finish
 * when not registered. The picker and the password result both end in runChecks and
 * onCreateGranted, which stays blocked while awaitingPassword or showingAccountPicker is set.
 * Subclasses supply the Compose wrapper and target class, and call finishWithAccount once the
 * widget is configured.
 */
package com.pelrara.sync.traveler.newwidgets

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import app.crypto.AppCrypto
import app.glance.GlanceWidgetConfigComposable
import app.glance.GlanceWidgetUpdater
import androidx.glance.appwidget.GlanceAppWidgetManager
import app.prefs.EncryptedSharedPreferences
import accounts.AccountsManager
import com.pelrara.android.common.ThreadGroupExecutor
import com.pelrara.android.common.launch.ActivityCheck
import com.pelrara.android.common.launch.CheckedActivity
import com.pelrara.sync.notes.common.LoggableApplication
import com.pelrara.sync.traveler.android.common.AppLevelPasswordUtil
import com.pelrara.sync.traveler.android.common.FeatureChecks
import com.pelrara.sync.traveler.android.common.TravelerPasswordNeededActivity
import com.pelrara.sync.traveler.android.common.Utilities
import com.pelrara.sync.traveler.android.launch.MinStorageAvailableCheck
import com.pelrara.sync.traveler.android.launch.SecurityCheck
import com.pelrara.sync.traveler.android.launch.TravelerPasswordExpirationCheck
import com.pelrara.sync.traveler.android.service.Settings
import kotlinx.coroutines.runBlocking

abstract class GlanceWidgetConfigActivity : CheckedActivity() {
    /**
     * Launch checks appended after the ones from CheckedActivity and before any from
     * getExtraChecks; they take effect only when loadChecks runs outside inSuperCreate.
     */
    private val checks = arrayOf<ActivityCheck>(
        SecurityCheck.INSTANCE,
        MinStorageAvailableCheck.instance,
        FeatureChecks.registeredCheck,
        TravelerPasswordExpirationCheck.INSTANCE,
    )

    /**
     * Set while TravelerPasswordNeededActivity is open; while it is set, onCreateGranted does
     * nothing.
     */
    private var awaitingPassword = false
    /**
     * Set while the account picker is shown; it is cleared by selectAccount, or when
     * super.onCreate has already finished the activity.
     */
    private var showingAccountPicker = false

    /**
     * While true, loadChecks returns no checks, so super.onCreate runs without the checks; they run
     * later through runChecks.
     */
    private var inSuperCreate = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // super.onCreate always receives a bundle, a fresh one on first launch, so the
        // showErrorOnFail flag below can be carried in it.
        val options = savedInstanceState ?: Bundle()

        when {
            // Branches are tried in order, so the picker wins even when a password is due;
            // selectAccount tests the password for the chosen account afterwards.
            shouldShowAccountPicker() -> {
                // Show picker. Create super with no-pages so we don't see the default pages
                showingAccountPicker = true
                options.putBoolean("CheckedActivity_showErrorOnFail", false)
                inSuperCreate = true
                super.onCreate(options)
                inSuperCreate = false
                if (isFinishing) {
                    showingAccountPicker = false
                    return
                }
                showAccountPicker()
            }

            // No password due: super.onCreate runs with the full check list from loadChecks.
            !checkPassword() -> super.onCreate(options) // Normal checks

            Utilities.isRegistered() -> {
                // Show password challenge & current checks
                options.putBoolean("CheckedActivity_showErrorOnFail", false)
                inSuperCreate = true
                awaitingPassword = true
                super.onCreate(options)
                inSuperCreate = false
                if (isFinishing) {
                    awaitingPassword = false
                    return
                }
                // The result arrives in onActivityResult, which runs the deferred checks.
                startActivityForResult(
                    Intent(this, TravelerPasswordNeededActivity::class.java),
                    PASSWORD_REQUEST_CODE
                )
            }

            else -> {
                // Not registered
                options.putBoolean("CheckedActivity_showErrorOnFail", false)
                inSuperCreate = true
                super.onCreate(options)
                inSuperCreate = false

                // Not registered: the caller gets RESULT_OK with the launching intent's extras
                // copied back, and then the screen closes.
                val result = Intent()
                intent.extras?.let { result.putExtras(it) }
                setResult(Activity.RESULT_OK, result)

                // When the intent is not excluded from recents and the current account has no
                // email address, the target activity is started in a new task from the application
                // context before finishing.
                if (shouldGoHome() && AccountsManager.INSTANCE.getCurrentAccount().getEmailAddress().isEmpty()) {
                    Intent(LoggableApplication.context, getTargetActivityClass()).apply {
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        LoggableApplication.context.startActivity(this)
                    }
                }
                finish()
            }
        }
    }

    /**
     * True only when registered, the intent carries no account UUID, and more than one account
     * copy exists; selectAccount adds the UUID, so later calls return false.
     */
    private fun shouldShowAccountPicker(): Boolean {
        if (!Utilities.isRegistered()) {
            return false
        }
        return intent.getStringExtra(Settings.UUID_EXTRA) == null && AccountsManager.INSTANCE.getAccountCopies().size > 1
    }

    private fun showAccountPicker() {
        setContent {
            renderContent {
                // Tapping an account hands its uuid to selectAccount.
                GlanceWidgetConfigComposable.UserAccountPicker { accountData ->
                    selectAccount(uuid = accountData.uuid)
                }
            }
        }
    }

    @Composable
    protected abstract fun renderContent(content: @Composable () -> Unit)

    protected fun getWidgetId(): Int {
        // Falls back to INVALID_APPWIDGET_ID when the intent is null or lacks the widget id extra.
        return intent?.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
            AppWidgetManager.INVALID_APPWIDGET_ID
        ) ?: AppWidgetManager.INVALID_APPWIDGET_ID
    }

    protected open fun getExtraChecks(): Array<ActivityCheck> {
        return emptyArray()
    }

    protected fun shouldGoHome(): Boolean {
        // Tests only the EXCLUDE_FROM_RECENTS bit, so it stops going home whatever other flags
        // are set.
        return (intent.flags and Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS) == 0
    }

    // True when the app password has to be entered before continuing
    private fun checkPassword(): Boolean {
        // An uninitialized crypto factory always requires the password; otherwise only an exceeded
        // timeout does. For example, initialized crypto with the timeout not exceeded gives false,
        // so onCreate takes the plain checked path.
        return if (!AppCrypto.factory.get().isInitialized) {
            true
        } else {
            AppLevelPasswordUtil.isPasswordTimeoutExceeded(EncryptedSharedPreferences.getInstance())
        }
    }

    override fun loadChecks(context: Context?): MutableList<ActivityCheck> {
        if (inSuperCreate) return mutableListOf()

        val pages = super.loadChecks(context)
        pages.addAll(checks)
        pages.addAll(getExtraChecks())
        return pages
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            PASSWORD_REQUEST_CODE -> {
                awaitingPassword = false
                // Finishes on a cancelled challenge, when crypto is still not initialized, or when
                // the deferred checks fail; otherwise grants creation, which now goes through
                // because awaitingPassword was cleared first.
                if (resultCode != Activity.RESULT_OK || !AppCrypto.factory.get().isInitialized || !runChecks(false, true)) {
                    finish()
                } else {
                    onCreateGranted(null)
                }
            }

            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    private fun selectAccount(uuid: String) {
        // Set account in intent
        AccountsManager.INSTANCE.setCurrentUser(uuid)
        intent.putExtra(Settings.UUID_EXTRA, uuid)
        // Cleared before runChecks and onCreateGranted, so the picker no longer blocks the grant.
        showingAccountPicker = false

        // Force a password check on this account
        val passwordRequired = ThreadGroupExecutor.instance.runInGroup(uuid) {
            checkPassword()
        }

        if (!passwordRequired) {
            runChecks(false, true).let { checksPassed ->
                if (checksPassed) {
                    onCreateGranted(null)
                } else {
                    finish()
                }
            }
            return
        }
        // Set before the challenge starts, so any grant arriving before its result is ignored.
        awaitingPassword = true
        ThreadGroupExecutor.instance.runInGroup(uuid) {
            startActivityForResult(
                Intent(this, TravelerPasswordNeededActivity::class.java), PASSWORD_REQUEST_CODE
            )
        }
    }

    override fun onCreateGranted(savedInstanceState: Bundle?) {
        // A grant while the picker or password screen is pending is dropped; the pending path
        // calls this again once it is resolved.
        if (!awaitingPassword && !showingAccountPicker) {
            super.onCreateGranted(savedInstanceState)
        }
    }

    protected fun finishWithAccount(accountUuid: String) {
        // Blocks the calling thread until the refresh for this widget's Glance id finishes,
        // running inside the account's thread group.
        ThreadGroupExecutor.instance.runInGroup(accountUuid) {
            runBlocking {
                GlanceAppWidgetManager(LoggableApplication.context).getGlanceIdBy(getWidgetId()).let { glanceId ->
                    GlanceWidgetUpdater.startWidgetRefresh(glanceId).join()
                }
            }
        }

        // The host receives RESULT_OK with the widget id.
        val result = Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, getWidgetId())
        setResult(Activity.RESULT_OK, result)

        // After the task is removed, the home screen is started in a new task unless the intent
        // was excluded from recents.
        finishAndRemoveTask()
        if (shouldGoHome()) {
            Intent(Intent.ACTION_MAIN).apply {
                addCategory(Intent.CATEGORY_HOME)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(this)
            }
        }
    }

    protected abstract fun getTargetActivityClass(): Class<out Any>

    companion object {
        // Tags results from TravelerPasswordNeededActivity so onActivityResult can tell them apart
        // from results it passes to super.
        private const val PASSWORD_REQUEST_CODE = 9001
    }
}
