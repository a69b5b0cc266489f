/*
 * Shows the sync status screen: a summary text, a status icon, rows that open mail, calendar,
 * contacts, to-dos and actions, a settings and about drawer, and an options menu for syncing,
 * replacing data, security, problem reports, exit and uninstall. Status update broadcasts, or a
 * crypto state change when the receiver can't be registered yet, lead to registerStatusListener,
 * which hands the lifecycle scope to a StatusScreenUpdater. applyUpdateResult takes a
 * StatusViewState, sets the summary and icon, and may prompt for authentication or a client
 * certificate. The summary can expand and collapse; its two heights start at -1 and are measured
 * by checks posted 200 ms later, and animation is used only once both are known. Menu actions that
 * need unlocked crypto go through a password screen, and onActivityResult replays the request code
 * as the menu id.
 */
package com.pelrara.sync.traveler

import android.app.ActivityManager
import android.app.AlertDialog
import android.app.Dialog
import android.app.ProgressDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.res.Configuration
import android.graphics.Rect
import android.net.Uri
import android.opengl.GLSurfaceView
import android.os.AsyncTask
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.text.Layout
import android.text.SpannableString
import android.text.StaticLayout
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.text.style.TextAppearanceSpan
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.SubMenu
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView

import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import app.http.SyncStatus
import app.http.UnexpectedResponseFile
import app.crypto.AppCrypto
import app.crypto.CryptoException
import app.crypto.CryptoUtil
import app.prefs.EncryptedSharedPreferences
import com.pelrara.android.common.CommonDrawables

import com.pelrara.android.common.CommonStrings
import com.pelrara.android.common.CommonUtil
import com.pelrara.android.common.DialogHelper
import com.pelrara.android.common.launch.ActivityCheck
import com.pelrara.android.common.logging.AppLogger
import com.pelrara.android.common.logging.LogViewerActivity
import com.pelrara.android.common.mdm.MDM
import com.pelrara.sync.client.TravelerNotificationManager
import com.pelrara.sync.client.Util
import com.pelrara.sync.notes.common.OidcAuthLauncher
import com.pelrara.sync.notes.common.LoggableApplication
import com.pelrara.sync.notes.common.OidcLauncher
import com.pelrara.sync.traveler.android.common.AppLevelPasswordUtil
import com.pelrara.sync.traveler.android.common.AuthLockoutDialog
import com.pelrara.sync.traveler.android.common.CertificateWarningActivity
import com.pelrara.sync.traveler.android.common.CriticalAlertNotifier
import com.pelrara.sync.traveler.android.common.DrawerAdapter
import com.pelrara.sync.traveler.android.common.DrawerItem
import com.pelrara.sync.traveler.android.common.DrawerLaunchItem
import com.pelrara.sync.traveler.android.common.EllipsingTextView
import com.pelrara.sync.traveler.android.common.FeatureChecks
import com.pelrara.sync.traveler.android.common.FeatureFlags
import com.pelrara.sync.traveler.android.common.SecurityNeededActivity
import com.pelrara.sync.traveler.android.common.TravelerActivity
import com.pelrara.sync.traveler.android.common.TravelerPasswordNeededActivity
import com.pelrara.sync.traveler.android.common.Utilities
import com.pelrara.sync.traveler.android.preference.SettingsActivity
import com.pelrara.sync.traveler.android.service.Controller
import com.pelrara.sync.traveler.android.service.ControllerService
import com.pelrara.sync.traveler.android.service.SyncItemType
import com.pelrara.sync.traveler.android.service.ConnectionState
import com.pelrara.sync.traveler.calendar.LotusCalendar
import com.pelrara.sync.traveler.contacts.ContactsLauncherActivity
import com.pelrara.sync.traveler.problemreporter.ProblemReporter
import com.pelrara.sync.traveler.problemreporter.ProblemReporterWorker
import com.pelrara.sync.traveler.todo.LotusToDo

import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStreamReader
import java.lang.reflect.Method
import java.util.ArrayList
import java.util.Calendar
import java.util.Collections
import java.util.EnumSet

import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

/**
 * Displays the synchronization status and the entry points to mail, calendar, contacts,
 * to-dos and actions.
 * Status updates arrive as com.pelrara.sync.traveler.android.service.StatusUpdate broadcasts;
 * each one reloads the status and updates the summary and the status icon.
 */
open class StatusActivity : TravelerActivity(), GLSurfaceView.Renderer {
  /**
   * Set in onCreateGranted before any content is inflated, because shouldProbeGpu,
   * onResumeGranted, isPeakTime and onSurfaceCreated all read it; reading it earlier throws
   * UninitializedPropertyAccessException.
   */
  lateinit var prefs: SharedPreferences

  /**
   * Holds the replace-data chooser built for dialog id 5; its checkbox callback and
   * confirmAppReplace reach the chooser through this field.
   */
  private var activeDialog: AlertDialog? = null
  /**
   * The row used to decide whether the lower content is clipped: the to-do row, or the fallback
   * row that setupTodoRow is given when the to-do row is hidden.
   */
  var todoRowView: View? = null
  /**
   * Shown only while isTodoRowObscured is true; updateTodoVisibility switches it.
   */
  private var todoCardContainer: View? = null
  private var statusIcon: ImageView? = null

  /**
   * Hint line under the summary; it is visible only in the expanded state.
   */
  private var expandedText: TextView? = null
  var expandView: View? = null
  private var summaryContainer: View? = null
  var summaryText: EllipsingTextView? = null
  /**
   * Toggled by the touch listener and reset to false by setSummaryText, so every new summary
   * starts collapsed.
   */
  var expanded = false

  /**
   * -1 means not yet measured. checkSummaryToggle records the first height seen in each state, and
   * onConfigurationChanged and resetSummaryLayout put both back to -1.
   */
  private var collapsedHeight = -1
  private var expandedHeight = -1

  /**
   * Last status result, read under lock by getSummaryLineHeight and updateSummaryStatus; the
   * overflow check measures its message, not the text on screen.
   */
  private var updateResult: StatusViewState? = null
  /**
   * True after the password screen returns without RESULT_OK; while true, onResumeGranted does not
   * ask again unless the missing-password preference exists.
   */
  private var resultPending = false
  /**
   * Monitor that guards the reads of updateResult.
   */
  val lock: Any = Any()

  /**
   * Set by checkAuthExtra and cleared at the end of each applyUpdateResult call, so it affects
   * only the next status result.
   */
  private var forceAuthCheck = false
  /**
   * Set to true in setupContent and to false in onDestroy; applyUpdateResult prompts for
   * authentication or shows the unexpected-response dialog only while it is true.
   */
  private var inForeground = false

  /**
   * A listener waiting for crypto to become active; it is kept so pause or the next resume can
   * detach it.
   */
  private var cryptoListener: AppCrypto.StateListener? = null

  /**
   * Created on the thread that builds the activity, so the delayed layout checks run on the UI
   * thread.
   */
  private val handler = Handler()

  /**
   * The hidden GL surface added by addGpuProbeView; onSurfaceCreated hides it again.
   */
  private var glView: GLSurfaceView? = null

  /**
   * Opens the log viewer when the expanded hint text is clicked.
   */
  private val onSummaryClick = View.OnClickListener { startActivity(Intent(this@StatusActivity, LogViewerActivity::class.java)) }

  /**
   * Acts only on ACTION_DOWN. A summary that fits in three lines opens the log viewer, and a
   * longer one toggles between expanded and collapsed. The listener returns true for every event,
   * so the views' own click handling never runs.
   */
  private val onTouchListener = View.OnTouchListener { _, event ->
    if (event.action == MotionEvent.ACTION_DOWN) {
      if (!isSummaryOverflowing) {
        startActivity(Intent(this@StatusActivity, LogViewerActivity::class.java))
      } else {
        if (expanded) {
          expanded = false
          collapseSummary()
        } else {
          expanded = true
          expandSummary()
        }
      }
    }
    true
  }

  /**
   * Registered only while resumed with crypto active; each broadcast reloads the status.
   */
  private val statusReceiver: BroadcastReceiver = object : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
      updateSyncStatusUi()
    }
  }

  /**
   * The preferences are fetched before inflateStatusContent because the GPU probe check reads
   * them.
   */
  override fun onCreateGranted(savedInstanceState: Bundle?) {
    super.onCreateGranted(savedInstanceState)

    prefs = EncryptedSharedPreferences.getInstance()

    inflateStatusContent()
  }

  /**
   * Undoes the registrations made in onResumeGranted, so no status broadcast or crypto callback
   * reaches the activity while it is paused.
   */
  override fun onPauseGranted() {
    super.onPauseGranted()

    LocalBroadcastManager.getInstance(this).unregisterReceiver(statusReceiver)
    cryptoListener?.let { AppCrypto.getInstance().removeListener(it) }
    cryptoListener = null
  }

  /**
   * Runs on every resume: device admin check, password prompt, certificate warning, status
   * receiver or crypto listener, touch listeners, a delayed summary measurement, then the
   * sync-error extra.
   */
  override fun onResumeGranted() {
    super.onResumeGranted()

    enforceDeviceAdmin()

    // ask for the password unless MDM provides the encryption
    if ((!resultPending || prefs.contains("com.pelrara.sync.traveler.Utilities.missingPasswordNotify")) && !CryptoUtil.usesMdmEncryption(prefs)) {
      // Request code 11 is no menu id and is not in errorCodesRequiringPassword, so when the
      // password screen returns OK, handleMenuAction(11) matches nothing and returns false.
      ensurePasswordProvided(11)
    }

    CertificateWarningActivity.showIfNeeded(this)

    // With crypto locked the receiver can't be registered yet. The listener registers it once the
    // state becomes ACTIVE, and registerStatusListener loads the status once in the meantime.
    if (AppCrypto.getInstance().isActive()) {
      val f = IntentFilter("com.pelrara.sync.traveler.android.service.StatusUpdate")
      LocalBroadcastManager.getInstance(this).registerReceiver(statusReceiver, f)
      checkAuthExtra(intent)
    } else {
      // A listener left from an earlier resume is detached first, so only one waits at a time.
      cryptoListener?.let { AppCrypto.getInstance().removeListener(it) }
      val listener = object : AppCrypto.StateListener {
        override fun onStateChange(newState: AppCrypto.State, oldState: AppCrypto.State) {
          if (newState === AppCrypto.State.ACTIVE) {
            val f = IntentFilter("com.pelrara.sync.traveler.android.service.StatusUpdate")
            LocalBroadcastManager.getInstance(this@StatusActivity).registerReceiver(statusReceiver, f)
            // The listener removes itself, so the receiver is registered once per wait.
            AppCrypto.getInstance().removeListener(this)
            cryptoListener = null
          }
        }
      }
      cryptoListener = listener
      AppCrypto.getInstance().addListener(listener)
      registerStatusListener()
    }

    TravelerNotificationManager.cancelUntrustedSSLNotification()

    // These views are looked up in setupContent, so the non-null assertions rely on
    // inflateStatusContent having already run in onCreateGranted.
    expandedText!!.setOnClickListener(onSummaryClick)
    expandView!!.setOnTouchListener(onTouchListener)
    summaryContainer!!.setOnTouchListener(onTouchListener)
    summaryText!!.setOnTouchListener(onTouchListener) // consume the touch

    // Measures the summary 200 ms later, after layout has placed the views.
    scheduleToggleCheck()

    // Sync-error alerts from the launching intent are shown only when one of the two alert
    // features is on.
    if (FeatureFlags.INSTANCE.isDisplayAlert100MessagesEnabled() || FeatureFlags.INSTANCE.isDisplayPushConfigErrorMessagesEnabled()) {
      checkSyncErrorExtra(intent)
    }
  }

  /**
   * Loads the current status within the activity's lifecycle scope.
   */
  fun registerStatusListener() {
    // A new updater is made for each call and given the activity's lifecycle scope.
    val loader = StatusScreenUpdater(this)
    val scope = lifecycleScope
    loader.refreshStatus(scope)
  }

  /**
   * Reloads the status; called whenever a status update broadcast arrives.
   */
  override fun updateSyncStatusUi() {
    registerStatusListener()
  }

  override val isRtlLayout: Boolean
    get() = true

  override val isRightDrawerEnabled: Boolean
    get() = true

  /**
   * A separate method so subclasses can replace the base menu setup; a null menu throws at the
   * non-null assertion.
   */
  protected open fun superCreateOptionsMenu(menu: Menu?) {
    super.onCreateOptionsMenu(menu!!)
  }

  protected open fun superPrepareOptionsMenu(menu: Menu?) {
    super.onPrepareOptionsMenu(menu!!)
  }

  /**
   * Queues a problem-report inventory job and logs that a report was requested.
   */
  open fun reportProblem() {
    ProblemReporterWorker.enqueueInventory(true)

    AppLogger.infoResource(TravelerResourceIds.log_problem_report)
  }

  fun setUpdateResult(result: StatusViewState?) {
    updateResult = result
  }

  /**
   * securityEnforced lives in the companion object, so enableSecurity runs at most once per
   * process while the flag stays true; nothing in this class resets it.
   */
  fun enforceDeviceAdmin() {
    if (DeviceAdmin.shouldRequireDeviceAdmin() && !DeviceAdmin.isPolicyActive(this)) {
      if (!securityEnforced) {
        securityEnforced = true
        DeviceAdmin.enableSecurity(this)
      }
    }
  }

  /**
   * The id must be in the menu, because the item returned by findItem is used without a null
   * check.
   */
  protected open fun setMenuItemEnabled(menu: Menu, id: Int, enabled: Boolean) {
    menu.findItem(id).isEnabled = enabled
  }

  protected open fun setMenuItemVisible(menu: Menu, id: Int, visible: Boolean) {
    menu.findItem(id).isVisible = visible
  }

  /**
   * The drawer view must be a ListView or null; for null no drawer is set up. The adapter also
   * serves as the click listener for its own list.
   */
  private fun setupDrawer(view: View?) {
    val items = createDrawerItems()
    val listView = view as ListView?
    if (listView != null) {
      listView.setBackgroundColor(resources.getColor(StringIds.drawer_background, null))
      val adapter = DrawerAdapter(this, items, listView)
      listView.adapter = adapter
      listView.onItemClickListener = adapter
    }
  }

  /**
   * The drawer has two entries, settings and about, in that order.
   */
  private fun createDrawerItems(): ArrayList<DrawerItem> {
    val items = ArrayList<DrawerItem>()

    val settingsItem: DrawerItem = DrawerLaunchItem(this, Intent(this, SettingsActivity::class.java))
    settingsItem.setLabel(getString(TravelerResourceIds.drawer_settings))
    settingsItem.setIconId(DrawableIds2.ic_drawer_settings)
    items.add(settingsItem)

    val aboutItem: DrawerItem = DrawerLaunchItem(this, Utilities.getAboutScreenActivityIntent(this, false))
    aboutItem.setLabel(getString(TravelerResourceIds.drawer_about))
    aboutItem.setIconId(DrawableIds2.ic_drawer_about)
    items.add(aboutItem)

    return items
  }

  override fun initLeftDrawer(view: View?) {
    // Only one drawer gets items: the list is the left drawer, or the right one in a right-to-left locale.
    if (isRtl) {
      return
    }
    setupDrawer(view)
  }

  /**
   * The mirror of initLeftDrawer: the right drawer gets the items only in a right-to-left layout.
   */
  override fun initRightDrawer(view: View?) {
    if (!isRtl) {
      return
    }
    setupDrawer(view)
  }

  /**
   * Return true if emma is available.
   *
   * @return true if emma is available
   */
  open val isEmmaAvailable: Boolean
    get() {
      // Only Exception subclasses are caught, so a missing class yields false, while a linkage
      // error still propagates.
      try {
        Class.forName("com.vladium.emma.rt.RT")
        return true
      } catch (e: Exception) {
        return false
      }

    }

  fun handleMenuAction(itemId: Int): Boolean {
    // For ids in errorCodesRequiringPassword with crypto locked, the password screen opens with
    // the id as its request code. Example: id 6 while locked starts the password activity with
    // code 6; on RESULT_OK, onActivityResult calls handleMenuAction(6) again, and once crypto is
    // active, dialog 5 is shown.
    for (messageCode in errorCodesRequiringPassword) {
      if (itemId == messageCode) {
        if (!ensurePasswordProvided(messageCode)) {
          return true
        }
      }
    }

    // menu ids: 4 exit, 5 emma report, 6 replace data, 8 security, 10 uninstall, 12 report problem, 401 problem reporter
    if (itemId == ResourceIds.menu_sync_now) {
      startSyncAll()
      return true
    } else if (itemId == 4) {
      confirmExit()
      return true
    } else if (itemId == 5) {
      generateEmmaReport()
      return true
    } else if (itemId == 6) {
      showDialog(5)
      return true
    } else if (itemId == MENU_SETTINGS_ID) {
      checkDeviceAdminSecurity()
      return true
    } else if (itemId == 10) {
      showDialog(4)
      return true
    } else if (itemId == 12) {
      reportProblem()
      return true
    } else if (itemId == 401) {
      startActivity(Intent(this, ProblemReporter::class.java))
      return true
    }
    return false
  }

  /**
   * Applies one status result to the screen. An empty or missing progress message leaves the
   * summary as it is, and a new message resets it to collapsed.
   */
  fun applyUpdateResult(taskResult: StatusViewState) {
    if (taskResult.progress != null) {
      val msg = taskResult.progress!!.message
      if (msg != null && summaryText != null && msg.length > 0) {
        setSummaryText(msg)
      }
    }

    if (taskResult.controllerState != null) {
      this.updateStatusIcon(taskResult.controllerState!!.syncStatus, taskResult.controllerState!!.code)

      // Because of short-circuit evaluation, showUnexpectedResponseDialog, which also stores a
      // timestamp, runs only when the code is 599 and the activity is in the foreground.
      val dialogUp = taskResult.controllerState!!.code == 599 && inForeground && showUnexpectedResponseDialog(taskResult.activity)

      // check for auth lockout
      if (AppCrypto.getInstance().isActive() && SyncStatus.getStatus(prefs) != 0) {
        // in the foreground and without the unexpected response dialog, prompt for authentication;
        // otherwise let the controller complete the lockout
        if (!inForeground || dialogUp) {
          // Covers both a background activity and the case where the unexpected-response dialog
          // just opened.
          Controller.signalAuthLockoutCompletion()
        } else if (taskResult.controllerState!!.code == 401 || forceAuthCheck) {
          // Each forcing extra is removed before its login is launched, so a later status result
          // does not launch it again; the advanced form extra is checked before the OIDC one.
          val intent = intent
          if (intent != null && intent.getBooleanExtra("EXTRA_FORCE_ADVANCED_FORM_AUTH", false)) {
            intent.removeExtra("EXTRA_FORCE_ADVANCED_FORM_AUTH")
            OidcAuthLauncher.FACTORY.forActiveAccount().launchAuthPage()
          } else if (intent != null && intent.getBooleanExtra("EXTRA_FORCE_OIDC_AUTH", false)) {
            intent.removeExtra("EXTRA_FORCE_OIDC_AUTH")
            oidcLaunchers.getForActiveUuid().launchOidcLogin()
          } else {
            AuthLockoutDialog.showAuthDialog(taskResult.activity)
          }
        }
      }

      // The certificate prompter is asked on every result that carries a controller state; a
      // CryptoException is only logged.
      try {
        // prompt for a client certificate if one is needed
        ClientCertPrompter.getInstance().showDialog(taskResult.activity)
      } catch (e: CryptoException) {
        AppLogger.traceThrowable(e)
      }

    }
    // Cleared even when the result has no controller state.
    forceAuthCheck = false // just needs to be a single shot
  }

  /**
   * Dialog 2, the security status, is shown when the device can't apply policies, when no device
   * admin is required, or when both the password and the encryption comply. Otherwise
   * SecurityNeededActivity opens, with the password checked before encryption, and no dialog is
   * shown.
   */
  open fun checkDeviceAdminSecurity() {
    var currentDialogId = -1

    val securityRequired = DeviceAdmin.shouldRequireDeviceAdmin()

    if (!DeviceAdmin.isPolicyCapable(this)) {
      currentDialogId = 2
    } else if (!securityRequired) {
      currentDialogId = 2
    } else {
      if (DeviceAdmin.isActivePasswordSufficient(this) && DeviceAdmin.isDeviceEncryptionCompliant(this)) {
        currentDialogId = 2
      } else if (!DeviceAdmin.isActivePasswordSufficient(this)) {
        startActivity(Intent(this, SecurityNeededActivity::class.java).putExtra("com.pelrara.sync.traveler.FORCE_SHOW", true).putExtra("com.pelrara.android.common.launch.errorActivity.allowBack", true).putExtra("com.pelrara.sync.traveler.NAG_ONLY", DeviceAdmin.checkSecurity()))
      } else if (!DeviceAdmin.isDeviceEncryptionCompliant(this)) {
        startActivity(Intent(this, SecurityNeededActivity::class.java).putExtra("com.pelrara.sync.traveler.FORCE_SHOW", true).putExtra("com.pelrara.android.common.launch.errorActivity.allowBack", true).putExtra("com.pelrara.sync.traveler.NAG_ONLY", DeviceAdmin.checkSecurity()))
      }
    }

    if (currentDialogId > 0) {
      showDialog(currentDialogId)
    }
  }

  /**
   * The request code is replayed as a menu action on success, which completes the action that was
   * waiting for the password.
   */
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    if (resultCode == RESULT_OK) {
      resultPending = false
      handleMenuAction(requestCode)
    } else {
      resultPending = true
    }
  }

  override fun onConfigurationChanged(newConfig: Configuration) {
    super.onConfigurationChanged(newConfig)
    // Heights measured for the old configuration no longer apply; the container returns to
    // WRAP_CONTENT and the content is re-inflated after 200 ms.
    collapsedHeight = -1
    expandedHeight = -1
    val params = summaryContainer!!.layoutParams
    params.height = ViewGroup.LayoutParams.WRAP_CONTENT
    refreshLayoutDelayed()
  }

  // dialog ids: 2 security status, 4 uninstall confirmation, 5 data replacement, 6 uninstall progress
  override fun onCreateDialog(dialogId: Int): Dialog {
    val dialog: Dialog
    // Message precedence: not policy-capable with unsecure allowed, then password required (or
    // unsupported when the application isn't policy-capable), then the legacy app-level password,
    // else not required. The preference values count as on only when they equal "1".
    if (dialogId == 2) {
      val titleText = getString(TravelerResourceIds.security_status_title)

      val prefs = EncryptedSharedPreferences.getInstance()
      val unsecureEnabled = prefs.getString("devPbanUnsecure", "0") == "1"
      val passwordEnabled = prefs.getString("devPpwEnable", "0") == "1"
      val legacyAppLevelPassword = AppLevelPasswordUtil.usesAppLevelPassword(prefs) && !MDM.instance().isMdmControllingAccess
      val policyCapable = DeviceAdmin.isPolicyCapable(this)
      var message: String? = null
      val errors = StringBuilder()

      if (policyCapable && errors.length > 0) {
        val messageId = TravelerResourceIds.security_policy_errors
        message = getString(messageId, errors.toString())
        AppLogger.warning(message)
      }

      if (!policyCapable && unsecureEnabled) {
        message = getString(TravelerResourceIds.security_unsecure_allowed)
      } else if (passwordEnabled) {
        if (DeviceAdmin.isPolicyCapable(LoggableApplication.getInstance())) {
          if (message == null) {
            message = getString(TravelerResourceIds.security_password_required)
          }
        } else {
          message = getString(TravelerResourceIds.security_policy_unsupported)
        }
      } else if (legacyAppLevelPassword) {
        message = getString(TravelerResourceIds.security_password_required)
      } else {
        message = getString(TravelerResourceIds.security_not_required)
      }
      dialog = DialogHelper.createAlertDialog(this, titleText, message, false, null)
      // Removing the dialog on dismiss means the next showDialog(2) builds it again from the
      // current preferences instead of reusing the cached one.
      dialog.setOnDismissListener { removeDialog(2) }

    } else if (dialogId == 4) {
      // On confirmation, KEEP_PROCESS is stored and the policy removed, then the policy is polled
      // every 100 ms on the click thread. If it is still active after about 1000 ms, roughly ten
      // polls, dialog 6 takes over the waiting; otherwise the activity finishes and the
      // uninstaller starts.
      dialog = AlertDialog.Builder(this).setMessage(getString(TravelerResourceIds.confirm_uninstall)).setPositiveButton(CommonStrings.yes) { _, _ ->
        prefs.edit().putBoolean("com.pelrara.sync.traveler.DeviceAdmin.KEEP_PROCESS", true).apply()
        DeviceAdmin.removePolicy(this@StatusActivity)
        val t0 = System.currentTimeMillis()
        val SLEEP_TIME = 100
        val TIMEOUT_CONST = 1000
        while (DeviceAdmin.isPolicyActive(this@StatusActivity)) {
          try {
            Thread.sleep(SLEEP_TIME.toLong())
          } catch (e: InterruptedException) {
            // ignore
          }

          if (System.currentTimeMillis() - t0 > TIMEOUT_CONST) {
            runOnUiThread { showDialog(6) }
            return@setPositiveButton
          }
        }
        finish()
        launchUninstall()
      }.setNegativeButton(CommonStrings.no, null).create()

    } else if (dialogId == 6) {
      // Dialog 6 can't be cancelled. Its background task polls the policy every 10 s and checks
      // for cancellation only after each sleep; once the policy is gone, it dismisses the dialog,
      // finishes the activity and launches the uninstaller.
      val progressDialog = ProgressDialog(this)
      progressDialog.setTitle(getText(TravelerResourceIds.app_title))
      progressDialog.setMessage(getText(TravelerResourceIds.uninstall_waiting))
      progressDialog.setCancelable(false)
      progressDialog.isIndeterminate = true

      object : AsyncTask<Any, Any, Any>() {
        override fun doInBackground(vararg params: Any): Any? {
          AppLogger.traceMessage("waiting for deviceAdmin")
          while (DeviceAdmin.isPolicyActive(this@StatusActivity)) {
            try {
              Thread.sleep(10000)
              if (isCancelled) {
                return null
              }
            } catch (e: InterruptedException) {
              // ignore
            }

          }
          progressDialog.dismiss()
          AppLogger.traceMessage("launching uninstall ")
          this@StatusActivity.finish()
          launchUninstall()
          return null
        }
      }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null)
      return progressDialog
    } else if (dialogId == 5) {
      val state = SyncServiceChooser()

      // Each checkbox change updates the chooser state and enables the positive button only while
      // at least one box is checked; activeDialog is assigned before the dialog is returned, so it
      // is set by the time a box can be tapped.
      val dialog = AlertDialog.Builder(this).setTitle(TravelerResourceIds.replace_data_title).setMultiChoiceItems(state.items, state.checkedState) { _, which, isChecked ->
        state.checkedState[which] = isChecked
        activeDialog!!.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled = state.checkedState.any { it }
      }.setPositiveButton(TravelerResourceIds.replace_data_confirm) { _, _ ->
        if (state.checkedState.any { it }) { confirmAppReplace(state) }
        removeDialog(5)
      }.setNegativeButton(TravelerResourceIds.replace_data_cancel) { dialog, _ ->
        dialog.cancel()
        removeDialog(5)
      }.create()

      activeDialog = dialog
      return dialog
    } else {
      dialog = super.onCreateDialog(dialogId)
    }
    return dialog
  }

  override fun onCreateOptionsMenu(menu: Menu?): Boolean {
    superCreateOptionsMenu(menu)

    var subMenu: SubMenu? = null

    if (menu != null) {

      // The submenu item ids match the branches in handleMenuAction; MENU_SETTINGS_ID is the
      // security entry.
      subMenu = menu.addSubMenu(Menu.NONE, 2, Menu.NONE, TravelerResourceIds.menu_more)
      if (subMenu != null) {
        val subMenuItem = subMenu.setIcon(android.R.drawable.ic_menu_more)
        if (subMenuItem != null) {
          subMenuItem.add(Menu.NONE, 401, Menu.NONE, TravelerResourceIds.menu_troubleshooting)
          subMenuItem.add(Menu.NONE, 6, Menu.NONE, TravelerResourceIds.menu_replace_data)
          subMenuItem.add(Menu.NONE, MENU_SETTINGS_ID, Menu.NONE, TravelerResourceIds.menu_security)
          subMenuItem.add(Menu.NONE, 12, Menu.NONE, TravelerResourceIds.menu_report_problem)
          subMenuItem.add(Menu.NONE, 10, Menu.NONE, TravelerResourceIds.menu_uninstall)
        }
      }

      val exitMenuItem = menu.add(Menu.NONE, 4, Menu.NONE, TravelerResourceIds.menu_exit)
      if (exitMenuItem != null) {
        exitMenuItem.setIcon(DrawableIds2.ic_menu_exit)
      }
    }

    // This debug entry is added only when the class probed by isEmmaAvailable can be loaded.
    if (isEmmaAvailable && menu != null) {
      menu.add(Menu.NONE, 5, Menu.NONE, "Generate Emma Report")
    }

    return true
  }

  override fun onDestroy() {
    super.onDestroy()
    inForeground = false
  }

  /**
   * Draw the contents of this surface.
   */
  override fun onDrawFrame(gl: GL10) {
    // nothing - the renderer is only used to query the GPU name

  }

  /**
   * A reused activity gets new extras here, so the auth and sync-error extras are checked as they
   * are on resume.
   */
  override fun onNewIntent(intent: Intent) {
    super.onNewIntent(intent)
    if (!isFinishing) {
      checkAuthExtra(intent)
      val featureFlags = FeatureFlags.INSTANCE
      if (featureFlags.isDisplayAlert100MessagesEnabled() || featureFlags.isDisplayPushConfigErrorMessagesEnabled()) {
        checkSyncErrorExtra(intent)
      }
    }
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    return handleMenuAction(item.itemId) || super.onOptionsItemSelected(item)
  }

  override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
    superPrepareOptionsMenu(menu)

    if (menu != null) {
      // Replace data is enabled according to DeviceAdmin.checkSync. Uninstall and security are
      // hidden when MDM manages security or no device admin is required.
      setMenuItemEnabled(menu, 6, DeviceAdmin.checkSync())

      if (MDM.instance().isMdmManagingSecurity || !DeviceAdmin.shouldRequireDeviceAdmin()) {
        setMenuItemVisible(menu, 10, false)
        setMenuItemVisible(menu, MENU_SETTINGS_ID, false)
      } else {
        setMenuItemVisible(menu, 10, true)
        setMenuItemVisible(menu, MENU_SETTINGS_ID, true)
      }
    }

    return true
  }

  override fun onSurfaceChanged(gl: GL10, width: Int, height: Int) {
    // nothing

  }

  /**
   * Called when the surface is created or recreated.
   */
  override fun onSurfaceCreated(gl: GL10, config: EGLConfig) {
    // This placeholder is stored when the query fails, so the probe is not retried: shouldProbeGpu
    // only checks whether the key exists.
    var gpuName: String = "unable to determine GPU"
    try {
      gpuName = gl.glGetString(GL10.GL_RENDERER)
      AppLogger.info(String.format("Identified GPU as %s and stored in preferences", gpuName))
    } catch (e: Exception) {
      AppLogger.traceException(e, "Exception received when trying to determine GPU")
    }

    // Runs on the GL thread. The stored key keeps the probe from being added again on later
    // inflations.
    prefs.edit().putString("gpu_renderer", gpuName).apply()

    // View changes must run on the UI thread. Layout watching starts here because
    // inflateStatusContent skipped it while the probe was pending.
    runOnUiThread(Runnable {
      glView!!.visibility = View.GONE
      watchLayout()
    })
  }

  /**
   * Intentionally does nothing.
   */
  override fun onUserInteraction() {
    // nothing
  }

  /**
   * When the to-do row is hidden, the fallback row becomes the row that isTodoRowObscured
   * measures, and no to-do click handler is set.
   */
  fun setupTodoRow(hideTodoRow: Boolean, todoRow: View, todoRowCardView: View, fallbackRow: View?) {
    if (hideTodoRow) {
      todoRowCardView.visibility = View.GONE
      todoRowView = fallbackRow
    } else {
      todoRowView = todoRow
      todoRow.setOnClickListener {
        val intent = Intent(this, LotusToDo::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
      }
    }
  }

  /**
   * The actions row opens LotusActions only when enabled; otherwise it is removed from layout.
   */
  fun setupActionsRow(useActionsRow: Boolean, actionsRow: View) {
    if (useActionsRow) {
      actionsRow.setOnClickListener {
        val intent = Intent(this, LotusActions::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
      }
    } else {
      actionsRow.visibility = View.GONE
    }
  }

  protected open val summaryWidth: Int
    get() = summaryText!!.width

  fun getSummaryHeight(): Int {
    return summaryContainer!!.height
  }

  /**
   * Lays the text out at the summary's current width with the summary's paint and no extra line
   * spacing, and returns its pixel height.
   */
  protected open fun measureTextHeight(text: String?): Int {
    val paint = summaryText!!.paint
    val width = summaryWidth
    val alignment = Layout.Alignment.ALIGN_NORMAL
    val layout = StaticLayout(text, paint, width, alignment, 1f, 0f, false)
    return layout.height
  }

  /**
   * Shows the container indicator while the to-do row is not fully visible.
   */
  protected fun updateTodoVisibility() {
    val obscured = isTodoRowObscured()
    todoCardContainer!!.visibility = if (obscured) View.VISIBLE else View.GONE
  }

  fun updateSummaryVisibility(summary: String?) {
    // An empty summary leaves the expand button and ellipsizing unchanged.
    if (TextUtils.isEmpty(summary)) {
      return
    }
    if (expanded) {
      expandView!!.visibility = View.GONE
      summaryText!!.ellipsize = TextUtils.TruncateAt.END
    } else {
      // The three-line string gives the height of the collapsed view. Example: a five-line message
      // measures taller than it, so the expand button appears; a two-line message keeps it hidden.
      val collapsedHeight = measureTextHeight("A\nB\nC")
      val textHeight = measureTextHeight(summary)
      val textHigherThanContainer = textHeight > collapsedHeight
      expandView!!.visibility = if (textHigherThanContainer) View.VISIBLE else View.GONE

      summaryText!!.ellipsize = null
    }
  }

  /**
   * Returns 0 when no result or progress is stored, so isSummaryOverflowing is false and a touch
   * opens the log viewer.
   */
  protected open fun getSummaryLineHeight(): Int {
    synchronized(lock) {
      return if (updateResult != null && updateResult!!.progress != null) {
        measureTextHeight(updateResult!!.progress!!.message)
      } else {
        0
      }
    }
  }

  val isSummaryOverflowing: Boolean
    get() {
      val collapsedHeight = measureTextHeight("A\nB\nC")
      val summaryHeight = getSummaryLineHeight()
      return summaryHeight > collapsedHeight
    }

  protected fun updateSummaryStatus() {
    synchronized(lock) {
      if (updateResult != null && updateResult!!.progress != null) {
        updateSummaryVisibility(updateResult!!.progress!!.message)
      }
    }
  }

  /**
   * Adds this screen's feature check to the checks the superclass loads.
   */
  override fun loadChecks(context: Context): MutableList<ActivityCheck> {
    val checks = super.loadChecks(context)
    Collections.addAll(checks, *activityChecks)
    return checks
  }

  override fun getLayoutId(): Int {
    return ResourceIdsA.status_activity
  }

  open fun showSyncError(message: String?) {
    // A null message throws at the assertion; checkSyncErrorExtra only passes non-null messages.
    CriticalAlertNotifier.showAlertOnActivity(message!!, this)
  }

  fun isPeakTime(time: Long): Boolean {
    if (!AppCrypto.getInstance().isActive()) {
        return false
    }

    val pPeakStartTime = prefs.getInt("devPPeakStartTime", 480)
    val pPeakEndTime = prefs.getInt("devPPeakEndTime", 1020)

    // Calendar.getInstance uses the device's default time zone, so the window follows local clock
    // time.
    val calendar = Calendar.getInstance()
    calendar.timeInMillis = time

    val syncTime = calendar[Calendar.HOUR_OF_DAY] * 60 + calendar[Calendar.MINUTE]
    // Returns true inside the inclusive start to end window, in minutes of the day. With defaults
    // 480 and 1020: 07:30 gives 450, false; 12:00 gives 720, true; 17:00 gives 1020, true. Locked
    // crypto always gives false.
    return syncTime >= pPeakStartTime && syncTime <= pPeakEndTime
  }

  /**
   * The intent is started from the application context, which needs FLAG_ACTIVITY_NEW_TASK; this
   * also lets it run after the activity has called finish.
   */
  fun launchUninstall() {
    val uninstallIntent = Intent()
    uninstallIntent.action = Intent.ACTION_DELETE
    uninstallIntent.data = Uri.parse("package:$packageName")
    uninstallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
    LoggableApplication.getInstance().startActivity(uninstallIntent)
  }

  fun updateStatusIcon(status: ConnectionState, controllerStateCode: Int) {
    if (statusIcon == null) {
      return
    }
    // Any rotation from an earlier connecting or syncing state is stopped first. The tag holds the
    // chosen drawable id and is read back at the end; a state not listed below reuses the id
    // already in the tag.
    statusIcon!!.clearAnimation()
    if (status === ConnectionState.CONNECTED || status === ConnectionState.CONNECTED_FCM) {
      statusIcon!!.tag = DrawableIds2.icon_only_is_normal
    } else if (status === ConnectionState.INITIALIZING) {
      statusIcon!!.tag = DrawableIds2.icon_initialize
    } else if (status === ConnectionState.NOT_CONNECTED) {
      // Check the peak state
      val notConnectedIcon = if (isPeakTime(System.currentTimeMillis())) {
        DrawableIds2.icon_only_not_conn_peak
      } else {
        DrawableIds2.icon_only_not_conn_nonpeak
      }
      statusIcon!!.tag = notConnectedIcon
    } else if (status === ConnectionState.ERROR) {
      val code = controllerStateCode
      // Codes map to icons; for example, code 30 gives the non-peak not-connected icon, and a code
      // not listed, such as 12, gives the sync error icon.
      if (code == 4 || code == 5) {
        statusIcon!!.tag = DrawableIds2.icon_only_sync_err
      } else if (code == 6) {
        statusIcon!!.tag = DrawableIds2.icon_only_missing_security
      } else if (code == 7) {
        statusIcon!!.tag = DrawableIds2.icon_only_buffered_error
      } else if (code == 9) {
        statusIcon!!.tag = DrawableIds2.icon_only_sync_err
      } else if (code == 10) {
        statusIcon!!.tag = DrawableIds2.icon_only_not_conn_nonpeak
      } else if (code == 18) {
        statusIcon!!.tag = CommonDrawables.icon_auth_error
      } else if (code == 24 || code == 30) {
        statusIcon!!.tag = DrawableIds2.icon_only_not_conn_nonpeak
      } else if (code == 33 || code == 401 || code == 403) {
        statusIcon!!.tag = CommonDrawables.icon_auth_error
      } else {
        // else display default red icon if there is an unrecognized error code
        statusIcon!!.tag = DrawableIds2.icon_only_sync_err
      }
    } else if (status === ConnectionState.CONNECTING || status === ConnectionState.SYNCING) {
      val rotateAnim = AnimationUtils.loadAnimation(this, AnimIds.rotate)
      statusIcon!!.startAnimation(rotateAnim)
      statusIcon!!.tag = DrawableIds2.icon_initialize
    }
    statusIcon!!.setImageResource(statusIcon!!.tag as Int)
  }

  /**
   * Switches to the compact layout when the to-do row does not fit, keeping the summary text.
   */
  private fun reloadSummary() {
    val text = summaryText!!.text.toString()
    // Three blank lines give the summary its collapsed size while the to-do row is checked; if the
    // row is clipped, the compact layout replaces the content, and setupContent points every view
    // field at the new views.
    setSummaryText("\n\n\n")
    if (isTodoRowObscured()) {
      val group = findViewById<ViewGroup>(ResourceIds.status_content_container)!!
      group.removeAllViews()
      group.addView(layoutInflater.inflate(ResourceIdsA.status_content_compact, group, false))
      setupContent()
    }
    // The text captured before the swap goes into the new summary view, which also resets its
    // layout.
    setSummaryText(text)
  }

  /**
   * Animates once both heights are known. Otherwise the expanded state is set directly and, if the
   * expanded height is missing, a check is posted; that check records the height and calls this
   * method again. Example: with collapsed 120 known and expanded -1, the check stores the height,
   * and the next call animates.
   */
  private fun expandSummary() {
    if (isLayoutMeasured()) {
      animateExpand()
      return
    }
    expandedText!!.visibility = View.VISIBLE
    updateSummaryStatus()
    summaryText!!.maxLines = 5
    updateTodoVisibility()
    if (expandedHeight == -1) {
      scheduleToggleCheck()
    }
  }

  /**
   * The same two-step flow as expandSummary, but for the collapsed height; the container goes back
   * to WRAP_CONTENT so it can take its natural three-line height.
   */
  private fun collapseSummary() {
    if (isLayoutMeasured()) {
      animateCollapse()
      return
    }
    expandedText!!.visibility = View.GONE
    summaryText!!.maxLines = 3
    summaryText!!.ellipsize = null
    summaryContainer!!.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
    updateSummaryStatus()
    updateTodoVisibility()
    if (collapsedHeight == -1) {
      scheduleToggleCheck()
    }
  }

  /**
   * Animates from the current height to the recorded collapsed height over 500 ms; the line limit
   * drops to three only when the animation ends, so text doesn't jump during the shrink.
   */
  private fun animateCollapse() {
    val container = summaryContainer!!
    val height = summaryContainer!!.height
    val animation: Animation = HeightAnimation(container, height, collapsedHeight)
    animation.duration = 500L
    animation.setAnimationListener(object : Animation.AnimationListener {
      override fun onAnimationEnd(animation: Animation) {
        expandedText!!.visibility = View.GONE
        summaryText!!.maxLines = 3
        summaryText!!.ellipsize = null
        updateSummaryStatus()
        updateTodoVisibility()
      }

      override fun onAnimationRepeat(animation: Animation) {}

      override fun onAnimationStart(animation: Animation) {}
    })
    summaryContainer!!.startAnimation(animation)
  }

  /**
   * Five lines are allowed when the animation starts, so the growing container has text to show.
   * At the end, a summary still truncated offers the log viewer, and otherwise the hint offers
   * collapsing.
   */
  private fun animateExpand() {
    val container = summaryContainer!!
    val height = summaryContainer!!.height
    val animation: Animation = HeightAnimation(container, height, expandedHeight)
    animation.duration = 500L
    animation.setAnimationListener(object : Animation.AnimationListener {
      override fun onAnimationEnd(animation: Animation) {
        if (summaryText!!.isTruncated()) {
          expandedText!!.text = getString(TravelerResourceIds.summary_view_log_hint)
        } else {
          expandedText!!.text = getString(TravelerResourceIds.summary_collapse_hint)
        }
        expandedText!!.visibility = View.VISIBLE
        updateTodoVisibility()
      }

      override fun onAnimationRepeat(animation: Animation) {}

      override fun onAnimationStart(animation: Animation) {
        updateSummaryStatus()
        summaryText!!.maxLines = 5
      }
    })
    summaryContainer!!.startAnimation(animation)
  }

  /**
   * Both the collapsed and the expanded height have been measured.
   */
  private fun isLayoutMeasured(): Boolean {
    return expandedHeight != -1 && collapsedHeight != -1
  }

  /**
   * Records the current summary height for the present state and applies that state.
   */
  private fun checkSummaryToggle() {
    // An expanded summary of three lines or fewer has nothing more to show, so it is collapsed
    // instead. Only the first height seen in each state is kept, and then the current state is
    // applied again.
    val height = getSummaryHeight()
    if (expanded && summaryText!!.lineCount <= 3) {
      collapseSummary()
      return
    }
    if (expanded && expandedHeight == -1) {
      expandedHeight = height
    } else if (!expanded && collapsedHeight == -1) {
      collapsedHeight = height
    }
    if (expanded) {
      expandSummary()
      return
    }
    collapseSummary()
  }

  private fun scheduleToggleCheck() {
    // The delay gives layout time to finish before heights are read; each call posts another
    // check.
    handler.postDelayed({ checkSummaryToggle() }, 200L)
  }

  private fun refreshLayoutDelayed() {
    // Builds fresh content views after a configuration change, then measures the summary again.
    handler.postDelayed({
      inflateStatusContent()
      checkSummaryToggle()
    }, 200L)
  }

  /**
   * Returns the summary to collapsed with unknown heights and posts a new measurement.
   */
  private fun resetSummaryLayout() {
    collapsedHeight = -1
    expandedHeight = -1
    summaryContainer!!.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
    summaryText!!.maxLines = 3
    expandedText!!.visibility = View.GONE
    updateSummaryStatus()
    updateTodoVisibility()
    scheduleToggleCheck()
  }

  /**
   * Every text change collapses the summary and starts measuring again.
   */
  private fun setSummaryText(text: String) {
    summaryText!!.text = text
    expanded = false
    resetSummaryLayout()
  }

  private fun isTodoRowObscured(): Boolean {
    val visibleRect = Rect()
    // getLocalVisibleRect returns false when no part of the row is visible, which counts as
    // obscured. A partly clipped row, such as 40 of 100 pixels shown, gives a visible rect
    // different from the drawing rect and also counts as obscured.
    if (todoRowView!!.getLocalVisibleRect(visibleRect)) {
      val drawingRect = Rect()
      todoRowView!!.getDrawingRect(drawingRect)
      if (visibleRect == drawingRect) {
        return false
      }
    }
    return true
  }

  private fun inflateStatusContent() {
    // Earlier content is removed first, so repeated calls don't stack layouts.
    val group = findViewById<ViewGroup>(ResourceIds.status_content_container)!!
    group.removeAllViews()
    group.addView(layoutInflater.inflate(ResourceIdsA.status_content, group, false))
    setupContent()
    // The probe surface goes into the container's parent, so later removeAllViews calls on the
    // container leave it alone; layout watching then waits for onSurfaceCreated.
    if (shouldProbeGpu()) {
      addGpuProbeView(group.parent as ViewGroup)
      return
    }
    watchLayout()
  }

  private fun setupContent() {
    setSyncMenuEnabled(false, false, true)
    // Re-inflation runs setupContent again, so this is set back to true each time.
    inForeground = true
    val title = SpannableString(getString(TravelerResourceIds.app_title))
    // The first four characters of the title get the prefix style and the rest the suffix style; a
    // title shorter than four characters throws IndexOutOfBoundsException.
    title.setSpan(TextAppearanceSpan(this, ResourceIdsE.title_prefix), 0, 4, 0)
    title.setSpan(TextAppearanceSpan(this, ResourceIdsE.title_suffix), 4, title.length, 0)
    val bar = actionBarHelper
    if (bar != null) {
      bar.setTitleText(title)
      bar.setToolbarColor(resources.getColor(StringIds.title_bar_background, null))
      bar.setVisible(true)
    }
    val actionBar = supportActionBar
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true)
      actionBar.setHomeButtonEnabled(false)
    }
    // old servers and servers with favorites get no to-do row
    val hideTodoRow = Utilities.getServerVersion() < 853200L || Util.serverSupportsFavorites()
    findViewById<View>(ResourceIds.mail_row)!!.setOnClickListener {
      val intent = Intent(this, LotusMail::class.java)
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
      startActivity(intent)
    }
    val serverSupportsNeedsAction = Util.serverSupportsNeedsAction()
    val actionsRow = findViewById<View>(ResourceIds.actions_row)!!
    setupActionsRow(serverSupportsNeedsAction, actionsRow)
    findViewById<View>(ResourceIds.calendar_row)!!.setOnClickListener {
      val intent = Intent(this, LotusCalendar::class.java)
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
      startActivity(intent)
    }
    val contactsRow = findViewById<View>(ResourceIds.contacts_row)!!
    // These fields are assigned again on every inflation, so after the compact layout or a
    // re-inflation they refer to the new views.
    todoCardContainer = findViewById(ResourceIds.todo_card_container)
    expandView = findViewById(ResourceIds.expand_button)
    expandedText = findViewById(ResourceIds.expanded_text)
    summaryContainer = findViewById(ResourceIds.summary_container)
    val todoRow = findViewById<View>(ResourceIds.todo_row)!!
    val todoRowCard = findViewById<View>(ResourceIds.todo_row)!!
    setupTodoRow(hideTodoRow, todoRow, todoRowCard, contactsRow)
    contactsRow.setOnClickListener {
      val intent = Intent(this, ContactsLauncherActivity::class.java)
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
      startActivity(intent)
    }
    val summary = findViewById<EllipsingTextView>(ResourceIds.summary_text)
    summaryText = summary
    if (summary != null) {
      // The summary scrolls inside its bounds; a click on the text is passed to its parent
      // container.
      summary.movementMethod = ScrollingMovementMethod()
      // pass clicks on the text on to its container
      summary.setOnClickListener { v -> (v.parent as ViewGroup).performClick() }
    }
    statusIcon = findViewById(ResourceIds.status_icon)
  }

  private fun showUnexpectedResponseDialog(context: Context): Boolean {
    // The dialog is shown only when the response file is newer than the stored timestamp. A
    // missing file reports lastModified 0, which is not greater than the default "0", so nothing
    // is shown.
    val path = UnexpectedResponseFile.getResponseFilePath(context)
    val file = File(path)
    val shownTimestamp = prefs.getString("LAST_UNEXPECTED_RESPONSE_SHOWN_TIMESTAMP", "0")
    val lastShown = shownTimestamp!!.toLong()
    val lastModified = file.lastModified()
    if (lastModified > lastShown) {
      try {
        // The timestamp is stored before the file is read, so a read that fails with an
        // IOException is not tried again for the same file version.
        prefs.edit().putString("LAST_UNEXPECTED_RESPONSE_SHOWN_TIMESTAMP", file.lastModified().toString()).apply()
        val reader = BufferedReader(InputStreamReader(FileInputStream(file)))
        val builder = StringBuilder()
        reader.use {
          while (true) {
            // Lines are joined without separators before the HTML text is extracted.
            val line = reader.readLine() ?: break
            builder.append(line)
          }
        }
        val text = CommonUtil.captureTextFromHtml(builder.toString())
        AppLogger.info(text)
        AlertDialog.Builder(context).setTitle(TravelerResourceIds.unexpected_response_title).setMessage(text)
          .setPositiveButton(CommonStrings.ok, null)
          .setNeutralButton(TravelerResourceIds.reauthenticate) { _, _ -> AuthLockoutDialog.showAuthDialog(context) }
          .create().show()
        // Returns true only when the dialog was created and shown; applyUpdateResult then leaves
        // the lockout to the controller.
        return true
      } catch (e: IOException) {
        AppLogger.traceThrowable(e)
      }
    }
    return false
  }

  private fun confirmExit() {
    val builder = AlertDialog.Builder(this)
    // Exit stops ControllerService before finishing the activity; the dialog can't be dismissed by
    // tapping outside or pressing back.
    builder.setMessage(TravelerResourceIds.confirm_exit).setCancelable(false)
      .setPositiveButton(CommonStrings.yes) { dialog, _ ->
        dialog.dismiss()
        stopService(Intent(applicationContext, ControllerService::class.java))
        finish()
      }
      .setNegativeButton(CommonStrings.no) { dialog, _ -> dialog.cancel() }
    builder.create().show()
  }

  private fun startSyncAll() {
    AppLogger.infoResource(TravelerResourceIds.log_sync_all)
    // Requests a sync for every SyncItemType value.
    val types = EnumSet.allOf(SyncItemType::class.java)
    Controller.requestSync(1, types)
  }

  private fun confirmAppReplace(state: SyncServiceChooser) {
    val selected = state.selectedSummary
    AppLogger.trace("selected apps = %s", selected)
    // An empty summary of selected apps means nothing was chosen, so no confirmation is shown.
    if (selected.length > 0) {
      val builder = AlertDialog.Builder(this)
      val message = LoggableApplication.getInstance().getString(TravelerResourceIds.confirm_replace_data, selected)
      builder.setMessage(message).setCancelable(false)
        .setPositiveButton(CommonStrings.yes) { _, _ ->
          activeDialog!!.dismiss()
          requestReplaceData(state)
        }
        .setNegativeButton(CommonStrings.no) { dialog, _ ->
          dialog.cancel()
          removeDialog(5)
        }
      builder.create().show()
    }
  }

  private fun requestReplaceData(state: SyncServiceChooser) {
    val items = state.checkedItems
    for (item in items) {
      AppLogger.infoResource(TravelerResourceIds.log_replace_selected_app, item)
    }
    AppLogger.traceMessage("replace requested so clearing auth lockout")
    // The status is reset to 0 before the replace request, so applyUpdateResult's lockout branch
    // no longer applies.
    SyncStatus.setStatus(prefs, 0)
    val types = EnumSet.noneOf(SyncItemType::class.java)
    // Each checked service adds its type; for example, mail and calendar checked give {EMAIL,
    // CALENDAR}.
    if (state.isMailChecked) {
      types.add(SyncItemType.EMAIL)
    }
    if (state.isContactsChecked) {
      types.add(SyncItemType.CONTACTS)
    }
    if (state.calendarChecked) {
      types.add(SyncItemType.CALENDAR)
    }
    if (state.tasksChecked) {
      types.add(SyncItemType.TODOS)
    }
    Controller.requestReplace(1, types)
  }

  private fun generateEmmaReport() {
    val externalFilesDir = getExternalFilesDir(null)
    // The report is written only when the app's external files directory exists and external
    // storage is mounted.
    if (externalFilesDir != null && Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
      val args = arrayOfNulls<Any>(3)
      val types = arrayOfNulls<Class<*>>(3)
      val file = File(externalFilesDir, "Vendor/coverage.ec")
      try {
        file.parentFile!!.mkdirs()
        val emmaClass = Class.forName("com.vladium.emma.rt.RT")
        // The lookup matches a static dumpCoverageData(File, boolean, boolean); invoke uses a null
        // receiver, and every failure, including a missing class, is only logged.
        types[0] = file.javaClass
        types[1] = Boolean::class.javaPrimitiveType
        types[2] = Boolean::class.javaPrimitiveType
        args[0] = file
        val method: Method = emmaClass.getMethod("dumpCoverageData", *types)
        args[1] = false
        args[2] = false
        method.invoke(null, *args)
      } catch (e: Exception) {
        AppLogger.traceThrowable(e)
      }
      return
    }
    AppLogger.traceMessage("Can't create report because sdcard is not available")
  }

  private fun ensurePasswordProvided(requestCode: Int): Boolean {
    // With crypto active, any stale missing-password notification is cleared and true is returned.
    // Otherwise the password screen opens with the request code and false is returned, and
    // onActivityResult continues from that code.
    if (AppCrypto.getInstance().isActive()) {
      if (prefs.contains("com.pelrara.sync.traveler.Utilities.missingPasswordNotify")) {
        Utilities.clearMissingPasswordNotification(this)
      }
      return true
    }
    AppLogger.traceMessage("Displaying TravelerPasswordNeededActivity.")
    startActivityForResult(Intent(this, TravelerPasswordNeededActivity::class.java), requestCode)
    return false
  }

  /**
   * Adds a hidden GL surface so the GPU name can be read once in onSurfaceCreated.
   */
  private fun addGpuProbeView(group: ViewGroup) {
    // The GL ES version is only logged; a failure while reading it does not stop the probe.
    val activityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    val configurationInfo = activityManager.deviceConfigurationInfo
    try {
      AppLogger.info(String.format("GL Version: %s", configurationInfo.glEsVersion))
    } catch (e: Exception) {
      AppLogger.traceException(e, "Exception received when trying to determine GL Version")
    }
    val view = GLSurfaceView(this)
    glView = view
    // Setting the renderer starts the GL thread, which calls onSurfaceCreated with this activity
    // as the renderer.
    glView!!.setRenderer(this)
    group.addView(glView)
  }

  private fun watchLayout() {
    val group = findViewById<ViewGroup>(ResourceIds.status_content_container)!!
    // The summary is re-laid out only in portrait orientation.
    if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
      group.viewTreeObserver.addOnGlobalLayoutListener(SummaryLayoutListener(group, this))
    }
  }

  private fun shouldProbeGpu(): Boolean {
    // Probes once, while no GPU name is stored and the background GPU feature is on.
    return !prefs.contains("gpu_renderer") && FeatureFlags.INSTANCE.isShowLotusBackgroundGpu()
  }

  private fun checkAuthExtra(intent: Intent?) {
    // Only sets the flag; the extra stays on the intent, and applyUpdateResult clears the flag.
    if (intent != null && intent.getBooleanExtra("EXTRA_SHOW_AUTH_CHECK", false)) {
      forceAuthCheck = true
    }
  }

  fun checkSyncErrorExtra(intent: Intent?) {
    // Show the most recent sync error alert
    intent?.let {
      // Only the most recent alert message is shown, and the extra is removed so the same intent
      // does not show it twice.
      if (it.getBooleanExtra("EXTRA_SYNC_ERROR_NOTIFICATION", false)) {
        CriticalAlertNotifier.mostRecentAlertMessage?.let { message ->
          showSyncError(message)
        }
        it.removeExtra("EXTRA_SYNC_ERROR_NOTIFICATION")
      }
    }
  }

  class SummaryLayoutListener(private val group: ViewGroup, private val activity: StatusActivity) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
      // The listener removes itself first, so each watchLayout call causes exactly one
      // reloadSummary.
      group.viewTreeObserver.removeOnGlobalLayoutListener(this)
      activity.reloadSummary()
    }
  }

  companion object {
    private val oidcLaunchers: OidcLauncher.Companion = OidcLauncher.Companion
    /**
     * The security menu item uses this id, and checkDeviceAdminSecurity handles it.
     */
    const val MENU_SETTINGS_ID = 8

    /**
     * Shared by every instance of the activity in the process.
     */
    var securityEnforced = false

    val activityChecks = arrayOf<ActivityCheck>(FeatureChecks.STATUS_CHECK)

    /**
     * Menu or request ids that must wait for unlocked crypto; handleMenuAction sends them through
     * the password screen first.
     */
    private val errorCodesRequiringPassword = intArrayOf(410, 1, 6)
  }
}
