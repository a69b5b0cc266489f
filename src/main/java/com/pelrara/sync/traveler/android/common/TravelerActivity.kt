package com.pelrara.sync.traveler.android.common

import app.prefs.EncryptedSharedPreferences
import accounts.AccountData
import accounts.AccountsHeader
import accounts.AccountsHeaderStateHolder
import android.app.ActivityManager
import android.app.AlertDialog
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AbsListView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.compose.ui.platform.ComposeView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.pelrara.android.common.AppUtils
import com.pelrara.android.common.CommonUtil
import com.pelrara.android.common.launch.ActivityCheck
import com.pelrara.android.common.launch.CheckedActivity
import com.pelrara.android.common.logging.AppLogger
import com.pelrara.android.common.mdm.MDM
import com.pelrara.android.common.ui.view.CircularImageView
import com.pelrara.sync.client.DbCrypto
import com.pelrara.sync.client.Util
import com.pelrara.sync.notes.common.LoggableApplication
import com.pelrara.sync.traveler.ActionBarController
import com.pelrara.sync.traveler.DeviceAdmin
import com.pelrara.sync.traveler.DrawerAwareFragment
import com.pelrara.sync.traveler.InitialConfigurationActivity
import com.pelrara.sync.traveler.R
import com.pelrara.sync.traveler.TravelerTitleBar
import com.pelrara.sync.traveler.android.launch.MdmAllowAccessCheck
import com.pelrara.sync.traveler.android.preference.SettingsActivity
import com.pelrara.sync.traveler.android.preference.TravelerPreferences
import com.pelrara.sync.traveler.android.service.Controller
import com.pelrara.sync.traveler.android.service.ControllerState
import com.pelrara.sync.traveler.android.service.Settings
import com.pelrara.sync.traveler.android.service.SyncItemType
import com.pelrara.sync.traveler.android.service.ConnectionState
import com.pelrara.sync.traveler.calendar.AgendaViewActivity
import com.pelrara.sync.traveler.calendar.CalendarInboxActivity
import com.pelrara.sync.traveler.calendar.DayViewActivity
import com.pelrara.sync.traveler.calendar.LotusCalendar
import com.pelrara.sync.traveler.calendar.MonthViewActivity
import com.pelrara.sync.traveler.calendar.WeekViewActivity
import com.pelrara.sync.traveler.mail.MailFolderFragment
import com.pelrara.sync.traveler.problemreporter.ProblemReporter
import com.pelrara.sync.traveler.android.launch.TravelerPasswordCheck
import app.crypto.CryptoException
import java.io.PrintWriter
import java.io.StringWriter
import java.lang.ref.WeakReference
import java.net.HttpURLConnection
import java.util.Collections
import java.util.Date
import java.util.EnumSet
import java.util.Locale
import app.http.SyncStatus
import app.resources.ThumbnailLoader
import androidx.core.text.TextUtilsCompat

abstract class TravelerActivity : CheckedActivity() {
    private var statusFragmentHelper: ExpandableFabMenu? = null

    // navigation drawers
    var drawerLayout: DrawerLayout? = null
        private set
    @JvmField
    protected var preferenceTitle: String? = null
    private var progressLayoutDrawer: View? = null
    private var atAGlanceDrawer: AtAGlanceDrawerView? = null
    private var headerLayout: LinearLayout? = null
    /**
     * Zero means the next onUserInteraction runs the MDM access check regardless of the 5-second
     * throttle.
     */
    private var lastUserInteraction: Long = 0

    /**
     * Null until onCreate, so addResultCallback drops listeners registered before then.
     */
    private var resultListeners: MutableMap<Int, MutableList<ResultCallback>>? =
        null

    @JvmField
    protected var screenHeader: ActionBarController? = null

    /**
     * [Fragment] which is currently visible to the
     * user. It's a hint for the [SideDrawerListener]
     * to know which fragment should its
     * [DrawerAwareFragment.onDrawerOpening] be called
     * once the drawer will be visible to the user.
     */
    private var currentFragment: Fragment? = null
    @JvmField
    var isRtl = false
    private var prohibitScreenOverlay = false
    var progressLayout: View? = null

    override fun setTitle(s: CharSequence) {
        actionBarHelper?.setTitleText(s.toString())
    }

    override fun setTitle(i: Int) {
        actionBarHelper?.setTitleRes(i)
    }

    /**
     * Starts true, so the sync icon stays hidden until a manual sync or
     * setProgressIconHidden(false) clears it. onStopGranted sets it back.
     */
    private var progressIconHidden = true

    /**
     * Flag to check for visibility of progress icon.
     */
    private var progressIconVisible = false
    private var enterKeyPressed = false
    private var showSyncMenu = false
    /**
     * Entries are weak, so the stack never keeps a destroyed fragment alive. Every reader skips
     * cleared references, and removeFragment prunes them.
     */
    @JvmField
    protected var fragmentStack: MutableList<WeakReference<Fragment>> =
        ArrayList()
    @JvmField
    protected var actionBarToggle: ActionBarDrawerToggle? = null

    @JvmField
    val accountsHeaderState: AccountsHeaderStateHolder = AccountsHeaderStateHolder.create()

    /**
     * Integer division truncates: 3,599,999 ms gives 0 hours (false), and 3,600,000 ms gives 1
     * (true). A negative difference, from a clock set back, gives false. A lastMillis of 0 is far
     * enough in the past to give true.
     */
    private fun isAtLeastOneHourApart(lastMillis: Long, currentMillis: Long): Boolean {
        val lastDate = Date(lastMillis)
        val currentDate = Date(currentMillis)
        val diffInMillis = currentDate.time - lastDate.time
        val diffInHours = diffInMillis / (1000 * 60 * 60)
        return diffInHours >= 1
    }

    /**
     * Lazy, so the dialog is built only when checkBatteryRestriction first touches it.
     */
    private val batteryRestrictedDialog: Dialog by lazy {
        BatteryOptimizationDialog(this).getDialog()
    }

    /**
     * Any status broadcast only re-reads Controller state; the intent content is not used.
     */
    private val statusReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            updateSyncStatusUi()
        }
    }

    // Check if the Controller (from InitializeController) has status INITIALIZING, CONNECTING, or SYNCING,
    // which makes it an active/in-progress sync. This is used to simulate a delay in hiding the
    // progress icon.
    private val isSyncInProgress: Boolean
        get() = Controller.getControllerCode() == 1 ||
                Controller.getState().syncStatus == ConnectionState.INITIALIZING
                || Controller.getState().syncStatus == ConnectionState.CONNECTING
                || Controller.getState().syncStatus == ConnectionState.SYNCING

    /**
     * Logs the running tasks of the current activity and app
     */
    private fun logRunningTasks() {
        // Only diagnostic logging, so a failure here is logged and never breaks resume.
        try {
            val activityManager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
            // Asks for at most one task, so the log names the top task only.
            val runningTaskInfo = activityManager.getRunningTasks(1)
            val stringBuilder = StringBuilder()
            for (task in runningTaskInfo) {
                stringBuilder.append("\n BaseActivity:").append(task.baseActivity?.className)
                        .append(" TopActivity:").append(task.topActivity?.className)
            }
            AppLogger.trace("These are the currently running tasks: %s", stringBuilder.toString())
        } catch (ex: Exception) {
            AppLogger.logException(ex)
        }
    }

    private fun openSettings() {
        startActivity(
            Intent(
                LoggableApplication.getInstance(),
                SettingsActivity::class.java
            )
        )
        closeLeftDrawer()
    }

    private fun checkBatteryRestriction() {
        val activityManager = getSystemService(ACTIVITY_SERVICE)
                as ActivityManager
        // isBackgroundRestricted needs API level 28. onStartGranted calls this only when
        // CommonUtil.isAndroid9() holds.
        val isBackgroundRestricted = activityManager.isBackgroundRestricted
        val preferences = EncryptedSharedPreferences.getInstance()
        val hasEverShown = preferences
                .getBoolean("batteryRestrictedWarningDialogShown", false)
        // There are three outcomes. Restricted and not yet flagged shows the warning. Restricted
        // and flagged dismisses any showing copy. Not restricted clears the flag, so the warning
        // can return if the restriction comes back.
        if (isBackgroundRestricted && !hasEverShown) {
            batteryRestrictedDialog.setCanceledOnTouchOutside(false)
            // A dialog shown for a finishing activity has no valid window to attach to. The
            // isShowing test keeps each onStart from showing it again.
            if (!isFinishing && !batteryRestrictedDialog.isShowing) {
                batteryRestrictedDialog.show()

                // make the links in the message clickable
                val messageView = batteryRestrictedDialog
                        .findViewById<View>(android.R.id.message) as TextView
                messageView.movementMethod = LinkMovementMethod.getInstance()
            }
        } else if (isBackgroundRestricted) {
            if (batteryRestrictedDialog.isShowing) {
                batteryRestrictedDialog.dismiss()
            }
        } else {
            // the restriction was lifted, so the warning may be shown again later
            preferences.edit()
                    .remove("batteryRestrictedWarningDialogShown").apply()
        }
    }

    private fun closeDrawerView(drawerView: View?) {
        AppLogger.trace(
            "ActivityClass=%s FragmentClasses=%s",
            activityName, fragmentStackDescription
        )
        // Skipped when the view or the layout is null or drawerLayout.D(view) is false, so passing
        // a drawer that initDrawers nulled is harmless.
        if (drawerView != null && drawerLayout != null && drawerLayout!!.isDrawerOpen(drawerView)) {
            drawerLayout?.closeDrawer(drawerView)
        }
    }

    private fun refreshDrawerView(drawerView: View?) {
        AppLogger.trace(
            "ActivityClass=%s FragmentClasses=%s",
            activityName, fragmentStackDescription
        )
        // Uses the same guard as closeDrawerView. Only an AtAGlanceDrawerView has widgets to
        // refresh.
        if (drawerView != null && drawerLayout != null && drawerLayout!!.isDrawerOpen(drawerView)) {
            if (drawerView is AtAGlanceDrawerView) {
                drawerView.refreshWidgets()
            }
        }
    }

    /**
     * Shows the sync progress bar layout in the action bar if there is a sync in progress.
     */
    private fun showProgressIconOrHide() {
        AppLogger.debug("Show syncProgressBar icon >> isProgressIconSetToHide value is $progressIconHidden")
        AppLogger.debug("Show syncProgressBar icon >> progressLayout value is $progressLayout")
        AppLogger.debug("Show syncProgressBar icon >> isProgressBarIconRequired() value is $isSyncInProgress")

        // Any one of these hides the icon: the hide flag is set, there is no layout to show, or no
        // sync is in progress.
        if (progressIconHidden || progressLayout == null || !isSyncInProgress) {
            hideProgressIcon()
        } else {
            // isSyncInProgress is also true for controller code 1 alone. The status is checked
            // again, so that case with any other status still hides the icon.
            val status = Controller.getState().syncStatus
            if (status == ConnectionState.INITIALIZING || status == ConnectionState.CONNECTING
                || status == ConnectionState.SYNCING
            ) {
                AppLogger.debug("Show syncProgressBar icon")
                progressLayout?.visibility = View.VISIBLE
                // Remembered so that hideProgressIcon knows a delayed hide applies.
                progressIconVisible = true
                AppLogger.debug("Show syncProgressBar icon >> Set progressLayout to visible, Visibility = ${progressLayout?.visibility?.toString()}")
            } else {
                hideProgressIcon()
            }
        }
    }

    protected abstract fun getLayoutId(): Int

    override fun createErrorIntent(): Intent {
        val intent = Intent(this, InitialConfigurationActivity::class.java)
        // Start InitialConfigurationActivity in a new task, clearing the activities above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // Lets InitialConfigurationActivity see which screen sent the user there.
        intent.putExtra(
            "com.pelrara.sync.traveler.InitialConfigurationActivity.callingActivity",
            javaClass.name
        )
        return intent
    }

    override fun shouldCheck(): Boolean {
        return Utilities.isRegistered()
    }

    override fun loadChecks(context: Context): MutableList<ActivityCheck> {
        @Suppress("UNCHECKED_CAST")
        val checks = super.loadChecks(context) as MutableList<ActivityCheck>
        // The Traveler checks run after the inherited ones, TravelerAccessCheck before
        // MdmAllowAccessCheck. The list from super must be mutable, or addAll throws
        // UnsupportedOperationException.
        Collections.addAll(checks, *DEFAULT_CHECKS)
        return checks
    }

    /**
     * Gets the class necessary to launch this activity.
     */
    private fun getActivityForUserSwitcherToLaunch(): Class<*> {
        // Matches exact classes only. The calendar views reopen through LotusCalendar after an
        // account switch. Any other screen, including subclasses of these views, relaunches its
        // own class.
        return if (javaClass == AgendaViewActivity::class.java
            || javaClass == MonthViewActivity::class.java
            || javaClass == WeekViewActivity::class.java
            || javaClass == DayViewActivity::class.java
            || javaClass == CalendarInboxActivity::class.java
        ) {
            LotusCalendar::class.java
        } else this.javaClass
    }

    private fun handleBlacklistedDialog() {
        val preferences = EncryptedSharedPreferences.getInstance()
        // Either condition shows the warning, at most once per hour through the stored timestamp.
        // A missing timestamp reads as 0, so the first check always shows it.
        if (preferences.contains("BLACKLISTED") || dbCrypto.failedToEnableEncryption) {
            val lastDisplayed = preferences.getLong("LAST_BLACKLISTED_DIALOG_DISPLAY", 0L)
            val currentDate = Date()
            if (isAtLeastOneHourApart(lastDisplayed, currentDate.time)) {
                var warningMessage =
                    "This device is using a security configuration that is no longer supported and will be removed from the next update to Verse."
                warningMessage += " Contact your administrator immediately to avoid losing access to Verse."
                // When encryption failed, its message replaces the configuration warning even if
                // both conditions hold.
                if (dbCrypto.failedToEnableEncryption) {
                    warningMessage =
                        "An error occurred during database encryption initialization. Contact your administrator immediately"
                }
                val builder = AlertDialog.Builder(this)
                builder.setTitle(R.string.blacklisted_dialog_title)
                    .setMessage(warningMessage)
                    .setPositiveButton("OK") { dialog: DialogInterface, _: Int -> dialog.dismiss() }
                builder.create().show()
                // Saved after showing, so the next hour is counted from this display.
                preferences.edit()
                    .putLong("LAST_BLACKLISTED_DIALOG_DISPLAY", currentDate.time).apply()
            }
        }
    }

    fun clearFragmentHelper() {
        AppLogger.trace(
            "ActivityClass=%s FragmentClasses=%s",
            activityName, fragmentStackDescription
        )
        statusFragmentHelper?.close()
    }

    /**
     * Adds the initial fragment to the activity.
     */
    protected open fun addInitialFragment() {
        // Subclasses without a default fragment add nothing here.
        val fragment = defaultFragment ?: return

        // Copy the activity extras into the fragment's arguments
        val extras = intent.extras
        if (extras != null) {
            // Existing arguments are kept and merged, and an extra with the same key overwrites
            // the argument value. The arguments are set before the fragment joins the transaction,
            // since Fragment.setArguments refuses once the fragment's state is saved.
            var fragmentArgs = fragment.arguments
            if (fragmentArgs == null) {
                fragmentArgs = Bundle()
                fragment.arguments = fragmentArgs
            }
            fragmentArgs.putAll(extras)
        }
        val transaction = supportFragmentManager.beginTransaction()
        transaction.detach(fragment)
        transaction.replace(
            containerId,
            fragment,
            fragmentTag
        )
        transaction.attach(fragment)
        transaction.commitAllowingStateLoss()
    }

    protected open val defaultFragment: Fragment?
        get() = null
    protected open val containerId: Int
        get() = R.id.fragment_container_frame
    protected open val fragmentTag: String?
        get() = null

    override fun onCreateGranted(savedInstanceState: Bundle?) {
        AppLogger.trace(
            "ActivityClass=%s FragmentClasses=%s",
            activityName, fragmentStackDescription
        )
        super.onCreateGranted(savedInstanceState)
        // Built first, so actionBarHelper is ready before the fragment and drawers are set up.
        createActionBarController()
        // Created once per instance; a later call reuses it.
        if (statusFragmentHelper == null) {
            statusFragmentHelper =
                ExpandableFabMenu(this, findViewById(android.R.id.content))
        }
        // The accounts header is restored collapsed unless the saved state recorded it expanded. A
        // fresh start is collapsed.
        accountsHeaderState.isExpanded =
            savedInstanceState != null && savedInstanceState.getBoolean(
                "com.pelrara.sync.traveler.android.common.isHeaderExpanded",
                false
            )
        addInitialFragment()
        initDrawers()
    }

    override fun onResumeGranted() {
        AppLogger.trace(
            "ActivityClass=%s FragmentClasses=%s",
            activityName, fragmentStackDescription
        )
        super.onResumeGranted()
        clearFragmentHelper()
        updateBackHandling()
        // This flag is static and shared by every TravelerActivity instance.
        TravelerActivity.isResumed = true
        // Zeroing the timestamp before calling onUserInteraction forces the MDM access check on
        // every resume, bypassing the 5-second throttle.
        lastUserInteraction = 0
        onUserInteraction()
        AppUtils.applyScreenshotPolicy(this)

        refreshDrawerView(progressLayoutDrawer)
        refreshDrawerView(atAGlanceDrawer)
        refreshNavigation()
        onEventOpened()
        logRunningTasks()

        // -1 remains when the secret store isn't available yet, so no dialog shows then. Only the
        // value 2 shows the reconnect prompt.
        var realTimeSyncOption = -1
        try {
            realTimeSyncOption = EncryptedSharedPreferences.getInstance()
                .getInt("realTimeSyncOption", -1)
        } catch (ignore: CryptoException) {
        }
        if (realTimeSyncOption == 2) {
            Utilities.showAlertDialogFragment(
                supportFragmentManager,
                null,
                getString(R.string.realtime_sync_reconnect_title),
                getString(R.string.realtime_sync_reconnect_message),
                null
            ) { dialog -> openPreferencesScreen(this, dialog) }
        }
        handleBlacklistedDialog()
    }

    /**
     * This method initializes drawers
     */
    fun initDrawers() {
        AppLogger.trace(
            "ActivityClass=%s FragmentClasses=%s",
            activityName, fragmentStackDescription
        )
        drawerLayout = findViewById<DrawerLayout>(R.id.drawer_layout)
        if (drawerLayout != null) {
            // The translucent status bar lets the drawer draw behind it. The drawer layout then
            // paints the status bar area with the theme's colorPrimary.
            window.setFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
            )
            val typedValue = TypedValue()
            theme.resolveAttribute(android.R.attr.colorPrimary, typedValue, true)
            val color = typedValue.data
            drawerLayout?.setStatusBarBackgroundColor(color)
            progressLayoutDrawer = findViewById(R.id.progress_layout_drawer)
            progressLayoutDrawer?.setBackgroundColor(color)
        }
        val rightDrawer = findViewById<ListView>(R.id.navigation_right_drawer)
        atAGlanceDrawer = findViewById(R.id.at_a_glance_drawer)
        Utilities.setDrawerWidthDP(applicationContext, progressLayoutDrawer)
        Utilities.setDrawerWidthDP(applicationContext, atAGlanceDrawer)
        if (drawerLayout != null) {
            val drawerListener: DrawerLayout.DrawerListener = SideDrawerListener()
            drawerLayout?.setDrawerListener(drawerListener)
            // A left drawer exists only when isRtlLayout holds, which by default means an RTL
            // locale. The toggle is created here only when a subclass forces the left drawer in a
            // left-to-right locale.
            if (isRtlLayout) {
                initLeftDrawer(rightDrawer)
                if (!isRtl) {
                    actionBarToggle =
                        ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_open, R.string.drawer_close)
                }
            } else {
                // Without a left drawer the reference is cleared, so closeLeftDrawer and the
                // listener ignore it.
                progressLayoutDrawer = null
                if (isRtl) {
                    // mobile calendar devices in a RTL locale don't have the dividing line between the list and the drawer open bar
                    if (!Util.serverSupportsNeedsAction()) {
                        headerLayout =
                            findViewById<LinearLayout>(R.id.drawer_bar_layout)
                        headerLayout?.visibility = View.GONE
                    }
                }
            }
            // In RTL the ListView becomes the right drawer and the toggle is built for it.
            // Otherwise the at-a-glance view is the right drawer. The toggle always follows the
            // start-side drawer, matching SideDrawerListener.
            if (isRightDrawerEnabled) {
                initRightDrawer(if (isRtl) rightDrawer else atAGlanceDrawer)
                if (isRtl) {
                    actionBarToggle =
                        ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_open, R.string.drawer_close)
                }
            } else {
                // hide the top dividing line
                atAGlanceDrawer = null
                if (!Util.serverSupportsNeedsAction()) {
                    headerLayout =
                        findViewById<LinearLayout>(R.id.drawer_bar_layout)
                    headerLayout?.visibility = View.GONE
                }
            }
        } else {
            // With no drawer layout, both references are cleared so that close, refresh and
            // listener calls do nothing.
            progressLayoutDrawer = null
            atAGlanceDrawer = null
        }
    }

    /**
     * Allows subclasses to override the creation of the ActionBarController.
     */
    protected open fun createActionBarController() {
        // constructor will initialize the layout being used for the actionbar
        screenHeader =
            ActionBarController(this, getLayoutId(), shouldShowNavigationHeader())
    }

    override fun onStartGranted() {
        AppLogger.trace(
            "ActivityClass=%s FragmentClasses=%s",
            activityName, fragmentStackDescription
        )
        super.onStartGranted()
        // Goes through the actionBarHelper getter, which builds the helper if it is still null.
        screenHeader = actionBarHelper
        // isFragmentStackEnabled() returns false here and is final, so the receiver is registered
        // on every start. onStopGranted always unregisters it.
        if (!isFragmentStackEnabled()) {
            // Register for the Intents from the Service
            val filter = IntentFilter(STATUS_UPDATE_ACTION)
            LocalBroadcastManager.getInstance(this).registerReceiver(
                statusReceiver,
                filter
            )
            // Refreshes at once so the UI doesn't wait for the next broadcast.
            updateSyncStatusUi()
        }
        if (CommonUtil.isAndroid9()) {
            checkBatteryRestriction()
        }
    }

    /**
     * Overrides the default onStop behavior to hide the progress icon and unregister the
     * status broadcast receiver.
     */
    override fun onStopGranted() {
        AppLogger.trace(
            "ActivityClass=%s FragmentClasses=%s",
            activityName, fragmentStackDescription
        )
        super.onStopGranted()
        // Reset so that a later start doesn't show the icon until another manual sync.
        progressIconHidden = true
        hideProgressIcon()

        // UnRegister
        LocalBroadcastManager.getInstance(this).unregisterReceiver(statusReceiver)
        // Pending TaskQueue work is dropped whenever the screen stops.
        ThumbnailLoader.companion.getInstance().clearQueue()
    }

    val isActionBarToggleOpen: Boolean
        get() = actionBarToggle != null && actionBarToggle!!.isDrawerIndicatorEnabled
    open fun onLeftDrawerClosed(drawer: View?) {}
    open fun onLeftDrawerOpened(drawer: View?) {}
    open val pagingLimit: Int
        get() = 10
    open val isRtlLayout: Boolean
        get() = isRtl
    open val isRightDrawerEnabled: Boolean
        get() = !isRtl

    fun removeFragment(fragment: Fragment) {
        AppLogger.trace(
            "ActivityClass=%s FragmentClasses=%s",
            activityName, fragmentStackDescription
        )
        // Walks backwards so that removing an entry doesn't shift entries not yet visited. Cleared
        // references are pruned along the way.
        var i = fragmentStack.size
        while (i-- > 0) {
            val weakRef = fragmentStack[i]
            if (weakRef.get() == null || weakRef.get() == fragment) {
                fragmentStack.remove(weakRef)
            }
        }
        // Back handling depends on the stack, so it is recomputed after every change.
        updateBackHandling()
    }

    /**
     * Removes a result listener from the collection, dropping the request code once no
     * listeners are left for it.
     */
    fun removeResultCallback(requestCode: Int, listener: ResultCallback) {
        if (resultListeners != null) {
            val list = resultListeners!![requestCode]
            if (list != null) {
                list.remove(listener)
                // The request code is dropped once its list is empty, so onActivityResult passes
                // that code to super.
                if (list.isEmpty()) {
                    resultListeners?.remove(requestCode)
                }
            }
        }
    }

    /**
     * Set the sub title of the activity.
     */
    fun setSubtitle(arg: String?) {
        preferenceTitle = arg
    }

    /**
     * Enable/disable the drawer indicator (hamburger icon showing up on the upper left of the
     * Activity). Can be used, for example, in a Fragment that has its own side menu.
     */
    fun setDrawerIndicatorEnabled(enable: Boolean) {
        actionBarToggle?.isDrawerIndicatorEnabled = enable
    }

    fun addFragment(fragment: Fragment?) {
        AppLogger.trace(
            "ActivityClass=%s FragmentClasses=%s",
            activityName, fragmentStackDescription
        )
        fragmentStack.add(WeakReference<Fragment>(fragment))
        updateBackHandling()
    }

    open fun refreshNavigation() {
        // The left drawer is locked closed unless isRtlLayout holds, and the right one unless
        // isRightDrawerEnabled holds.
        setLeftDrawerLockMode(if (!isRtlLayout) DrawerLayout.LOCK_MODE_LOCKED_CLOSED else DrawerLayout.LOCK_MODE_UNLOCKED)
        setRightDrawerLockMode(if (!isRightDrawerEnabled) DrawerLayout.LOCK_MODE_LOCKED_CLOSED else DrawerLayout.LOCK_MODE_UNLOCKED)
    }

    /**
     * Add a result listener - this is the listener to trigger the next embedded fragment for a flow that has to traverse
     * multiple fragments
     */
    fun addResultCallback(
        requestCode: Int,
        listener: ResultCallback?
    ) {
        // Null listeners are ignored, and a listener already registered for this code isn't added
        // twice. Before onCreate the map is null and the listener is dropped.
        if (listener == null) {
            return
        }
        val list: MutableList<ResultCallback>? =
            if (resultListeners != null) {
                resultListeners!!.computeIfAbsent(requestCode) { ArrayList() }
            } else {
                null
            }
        if (list != null && !list.contains(listener)) {
            list.add(listener)
        }
    }

    /**
     * Sets the locked status of the left drawer.
     */
    fun setLeftDrawerLockMode(lockMode: Int) {
        drawerLayout?.setDrawerLockMode(lockMode, Gravity.LEFT)
    }

    /**
     * Set whether to hide progress icon.
     *
     * @param value
     */
    fun setProgressIconHidden(value: Boolean) {
        progressIconHidden = value
    }

    /**
     * Sets the locked status of the right drawer.
     */
    fun setRightDrawerLockMode(lockMode: Int) {
        drawerLayout?.setDrawerLockMode(lockMode, Gravity.RIGHT)
    }

    fun setSyncMenuEnabled(
        enabled: Boolean,
        icsSync: Boolean,
        keypadSearch: Boolean
    ) {
        // The sync item's visibility follows keypadSearch. invalidateOptionsMenu reruns
        // onPrepareOptionsMenu to apply it.
        showSyncMenu = keypadSearch
        invalidateOptionsMenu()
    }

    fun setActionBarTitleId(titleId: Int) {
        actionBarHelper?.setContainerMarginStart(titleId)
    }

    /**
     * Sets up or updates the navigation drawer's header to represent the current account.
     */
    fun setupLeftNavDrawerHeader(drawerList: ListView): View {
        AppLogger.trace(
            "ActivityClass=%s FragmentClasses=%s",
            activityName, fragmentStackDescription
        )
        val headerView: View?
        if (FeatureFlags.INSTANCE.isUpdateNavigationDrawerHeaderEnabled()) {
            val drawerHeaderView = ComposeView(this)
            drawerHeaderView.layoutParams = AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            drawerHeaderView.setContent {
                AccountsHeader.NavigationDrawerAccountsHeader(
                    accountsHeaderState,
                    { accountData: AccountData ->
                        intent.replaceExtras(Bundle())
                        AccountSwitcher.switchAndLaunchActivity(
                            accountData.uuid,
                            this::getActivityForUserSwitcherToLaunch
                        )
                        closeLeftDrawer()
                    },
                    onManageAccount = { openSettings() }
                )
            }
            drawerList.addHeaderView(drawerHeaderView)
            // Lets focusable views inside the header take focus within the ListView.
            drawerList.setItemsCanFocus(true)
            headerView = drawerHeaderView
        } else {
            headerView = if (drawerList.headerViewsCount == 0) {
                val inflatedHeaderView = layoutInflater
                        .inflate(R.layout.drawer_header, drawerList, false)
                setNavDrawerHeaderValues(inflatedHeaderView)
                drawerList.addHeaderView(inflatedHeaderView)
                inflatedHeaderView
            } else {
                drawerList.getChildAt(0)
            }
        }
        return headerView
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_ENTER) {
            // Read and cleared in onDrawerSlide, which moves focus into the accounts header when
            // the keyboard opened the drawer.
            enterKeyPressed = true
        }
        return super.dispatchKeyEvent(event)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Filter obscured touches by consuming them.
        if (prohibitScreenOverlay && (ev.flags and MotionEvent.FLAG_WINDOW_IS_OBSCURED) != 0) {
            AppLogger.trace(
                ("Ignoring input because prohibitScreenOverlay is set and the window is obscured."
                        + " MotionEvent.flags=%d"),
                ev.flags
            )
            // Returning true consumes the event, so no view in the hierarchy receives it.
            return true
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Closes the left navigation drawer.
     */
    fun closeLeftDrawer() {
        AppLogger.trace(
            "ActivityClass=%s FragmentClasses=%s",
            activityName, fragmentStackDescription
        )
        // progressLayoutDrawer is the left drawer (see leftDrawerView). It is null when there is
        // none.
        progressLayoutDrawer?.let { drawerLayout?.closeDrawer(it) }
    }

    /**
     * Sets the left drawer view
     *
     * @param drawerView
     */
    fun setLeftDrawerView(drawerView: View?) {
        progressLayoutDrawer = drawerView
    }

    /**
     * Called on resume and after configuration changes; by default clears the status fragment helper.
     */
    open fun onEventOpened() {
        clearFragmentHelper()
    }

    /**
     * Closes the right navigation drawer.
     */
    fun closeRightDrawer() {
        AppLogger.trace(
            "ActivityClass=%s FragmentClasses=%s",
            activityName, fragmentStackDescription
        )
        atAGlanceDrawer?.let { drawerLayout?.closeDrawer(it) }
    }

    /**
     * This method is called from onBackPressed() to handle closing of left & right drawers
     */
    fun handleBackDrawerClose(): Boolean {
        AppLogger.trace(
            "ActivityClass=%s FragmentClasses=%s",
            activityName, fragmentStackDescription
        )
        // The start side is checked before the end side, so at most one drawer closes per back
        // press. True tells onBackPressed the press was used.
        if (drawerLayout != null && drawerLayout!!.isDrawerOpen(Gravity.START)) {
            drawerLayout?.closeDrawer(Gravity.START)
            return true
        }
        if (drawerLayout != null && drawerLayout!!.isDrawerOpen(Gravity.END)) {
            drawerLayout?.closeDrawer(Gravity.END)
            return true
        }
        return false
    }

    /**
     * Starts an activity for a result from a specific fragment. This allows the fragment, subclassed from SupportFragment, to define
     * code that is run when control is returned.
     *
     * @param className
     * the classname to start the activity for
     * @param requestCode
     * the request code to use with startActivityForResult(). Should be unique for each activity
     * @param extras
     * the extras to add to the Intent used to start the activity
     * @param listener
     * the listener to receive the callback on the original fragment
     */
    fun startActivityWithResult(
        className: Class<*>?, requestCode: Int,
        extras: Bundle?, listener: ResultCallback?
    ) {
        AppLogger.trace(
            "ActivityClass=%s FragmentClasses=%s",
            activityName, fragmentStackDescription
        )
        val intent = Intent(this, className)
        if (extras != null) {
            intent.putExtras(extras)
        }
        // The listener is registered before the start, so it is in place when onActivityResult
        // arrives.
        startActivityForResultWithListener(intent, requestCode, listener)
    }

    /**
     * Starts an activity for a result from a specific fragment. This allows the fragment, subclassed from SupportFragment, to define
     * code that is run when control is returned.
     *
     * @param intent
     * the activity intent to start for result
     * @param requestCode
     * the request code to use with startActivityForResult(). Should be unique for each activity
     * @param listener
     * the listener to receive the callback on the original fragment
     */
    fun startActivityForResultWithListener(
        intent: Intent?, requestCode: Int,
        listener: ResultCallback?
    ) {
        AppLogger.trace(
            "ActivityClass=%s FragmentClasses=%s",
            activityName, fragmentStackDescription
        )
        addResultCallback(requestCode, listener)
        CommonUtil.startActivityForResult(this, intent, requestCode)
    }

    protected open fun findContainerFragment(): Fragment? = supportFragmentManager.findFragmentById(containerId)

    private fun openPreferencesScreen(activity: TravelerActivity, dialog: DialogInterface) {
        dialog.dismiss()
        // Tablets for which CommonUtil.isAndroid12() holds open SettingsActivity with the
        // FORCE_SHOW action, and others open TravelerPreferences. Both receive the same screen
        // keys.
        val prefsIntent: Intent = if (CommonUtil.isTablet(activity)
            && CommonUtil.isAndroid12()) {
            // Tablets on Android 12 and up use SettingsActivity
            Intent(activity, SettingsActivity::class.java).setAction("FORCE_SHOW")
        } else {
            Intent(activity, TravelerPreferences::class.java)
        }
        prefsIntent.putExtra(
            "preferenceScreenToShow",
            activity.getString(R.string.preference_screen_key)
        )
        prefsIntent.putExtra(
            "preferenceSecondaryScreenToShow",
            activity.getString(R.string.preference_secondary_screen_key)
        )
        activity.startActivity(prefsIntent)
    }

    open fun initLeftDrawer(drawerList: View?) {}

    open fun initRightDrawer(drawerList: View?) {}

    /**
     * Handle the hardware search key
     */
    override fun onSearchRequested(): Boolean {
        return try {
            // A container fragment that isn't SearchCapable throws ClassCastException, which
            // falls back to super. With no fragment the result is false and no search starts.
            val f = findContainerFragment() as SearchCapable?
            f != null && f.onSearchRequested()
        } catch (ex: Exception) {
            super.onSearchRequested()
        }
    }

    override fun onPauseGranted() {
        AppLogger.trace(
            "ActivityClass=%s FragmentClasses=%s",
            activityName, fragmentStackDescription
        )
        // Cleared before super, so the shared flag is already false for the rest of the pause.
        TravelerActivity.isResumed = false
        // Leaving the screen starts the app password's idle time.
        TravelerPasswordCheck.performOnPauseActions(applicationContext)
        if (CommonUtil.isTablet(this)) {
            // On tablets the sync item is released on pause and set again by onCreateOptionsMenu.
            screenHeader?.setMenuItem(null)
        }
        super.onPauseGranted()
    }

    /**
     * Create the options menu, specifying which items are available based on user option
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        AppLogger.trace(
            "ActivityClass=%s FragmentClasses=%s",
            activityName, fragmentStackDescription
        )
        super.onCreateOptionsMenu(menu)
        val inflater = menuInflater
        inflater.inflate(R.menu.traveler_menu, menu)
        if (CommonUtil.isTablet(this) && menu?.findItem(R.id.sync_menu_item) != null) {
            screenHeader?.setMenuItem(menu.findItem(R.id.sync_menu_item))
        }
        return true
    }

    override fun onDestroy() {
        // An IndexOutOfBoundsException from super.onDestroy is logged rather than crashing the
        // app.
        try {
            super.onDestroy()
        } catch (e: IndexOutOfBoundsException) {
            AppLogger.logException(e)
        }
    }

    /**
     * Handle clicks on menu items
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        AppLogger.trace(
            "ActivityClass=%s FragmentClasses=%s",
            activityName, fragmentStackDescription
        )

        // The toggle gets first claim, so the home button opens the drawer when a toggle exists.
        // Otherwise home acts as back.
        if (actionBarToggle != null && actionBarToggle!!.onOptionsItemSelected(item)) {
            return true
        }
        when (item.itemId) {
            android.R.id.home -> {
                AppUtils.hideSoftInput(
                    this,
                    window.decorView.rootView.windowToken
                )
                onBackPressed()
                return true
            }
            R.id.sync_menu_item -> {
                AppLogger.info(R.string.manual_sync_requested)
                // Clearing the flag lets showProgressIconOrHide display the icon for this sync.
                progressIconHidden = false
                Controller.requestSync(
                    1,
                    EnumSet.of(
                        SyncItemType.EMAIL,
                        SyncItemType.CALENDAR,
                        SyncItemType.CONTACTS,
                        SyncItemType.TODOS
                    )
                )
                return true
            }
            R.id.help_menu_item -> {
                Utilities.showAboutScreen(this)
                return true
            }
            R.id.dump_fragment_state_menu_item -> {
                AppLogger.debug(dumpFragmentState())
                return true
            }
            R.id.problem_report_menu_item -> {
                ProblemReporter.show(this)
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        AppLogger.trace(
            "ActivityClass=%s FragmentClasses=%s",
            activityName, fragmentStackDescription
        )
        super.onPostCreate(savedInstanceState)
        // Runs after restore so the indicator matches the drawer's restored state.
        actionBarToggle?.syncState()
    }

    /**
     * Updates the options menu items, specifying which items are available based on user option
     */
    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        AppLogger.trace(
            "ActivityClass=%s FragmentClasses=%s",
            activityName, fragmentStackDescription
        )
        super.onPrepareOptionsMenu(menu)
        val syncItem = menu?.findItem(R.id.sync_menu_item)
        if (syncItem != null) {
            syncItem.isVisible = showSyncMenu
            // The enabled state is evaluated only when the item is visible.
            if (showSyncMenu) {
                syncItem.isEnabled = DeviceAdmin.checkSync()
            }
        }
        val fragmentDumpItem = menu?.findItem(R.id.dump_fragment_state_menu_item)
        if (fragmentDumpItem != null) {
            fragmentDumpItem.isVisible = Utilities.showDebugOptions()
        }
        val problemReportItem = menu?.findItem(R.id.problem_report_menu_item)
        val isBuildAlphaOrBeta = Utilities.isAlphaOrBetaBuild
        if (problemReportItem != null) {
            problemReportItem.isVisible = isBuildAlphaOrBeta
            problemReportItem.isEnabled = isBuildAlphaOrBeta
        }
        return true
    }

    open fun onFragmentResult(fragment: Fragment, resultCode: Int, resultExtras: Bundle?) {
        AppLogger.trace(
            "ActivityClass=%s FragmentClasses=%s",
            activityName, fragmentStackDescription
        )
        AppLogger.trace("Default implementation of onFragmentResult was run, finishing activity %s", this)

        // When we do the default fragment result, there's not a way to override the behavior like there is for a fragment
        setResult(resultCode, if (resultExtras != null) Intent().putExtras(resultExtras) else null)
        finish()
    }

    override fun onPendingIntent(intent: Intent) {
        AppLogger.trace(
            "ActivityClass=%s FragmentClasses=%s",
            activityName, fragmentStackDescription
        )
        // Stored first so getIntent() returns the new intent to later readers.
        setIntent(intent)
        val f = findContainerFragment()
        // A fragment that can restore state takes the new extras. Otherwise the inherited handling
        // runs.
        if (f != null && SearchCapable::class.java.isAssignableFrom(f.javaClass)) {
            (f as SearchCapable).restoreState(
                intent.extras
            )
        } else {
            super.onPendingIntent(intent)
        }
    }

    override fun onUserInteraction() {
        super.onUserInteraction()
        if (MDM.instance().isMdmControllingAccess()) {
            // The check runs at most once per 5000 ms. A check at t=10,000 skips touches until
            // after t=15,000. A denied check resets the timestamp, so the next touch checks again
            // at once.
            if (System.currentTimeMillis() - lastUserInteraction > 5000L) {
                lastUserInteraction = System.currentTimeMillis()
                if (!MDM.instance().allowAccess(this, true)) {
                    lastUserInteraction = 0
                }
            }
        }
    }

    /**
     * Handle pressing of the "back" button. The fragments on the stack decide if the back key should be
     * overridden and process that. Otherwise handle back as normal.
     */
    override fun onBackPressed() {
        AppLogger.trace(
            "ActivityClass=%s FragmentClasses=%s",
            activityName, fragmentStackDescription
        )

        // An IllegalStateException from the fragment manager is ignored here.
        try {
            // Close the drawer if open
            if (handleBackDrawerClose()) {
                return
            }
            // Starts at the top of the stack. The first SearchCapable fragment with
            // isSearchEnabled consumes the press and stops the rest.
            var ndx = fragmentStack.size - 1
            // offer the back key to the fragments on the stack, from the top down - if none have
            // dropped into the override mode we will just return to the default processing
            while (ndx >= 0) {
                val ref = fragmentStack[ndx--]
                val fragment = ref.get()
                if (fragment != null && SearchCapable::class.java.isAssignableFrom(fragment.javaClass)) {
                    if ((fragment as SearchCapable).isSearchEnabled) {
                        return
                    }
                }
            }
            // The hamburger indicator and the left drawer are restored before default back
            // handling.
            setDrawerIndicatorEnabled(true)
            setLeftDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
            // Process back key as normal
            try {
                // An IndexOutOfBoundsException from default back handling is logged and ignored.
                super.onBackPressed()
            } catch (e: IndexOutOfBoundsException) {
                AppLogger.logException(e)
            }
        } catch (e: IllegalStateException) {
        }

    }

    /**
     * Refreshes the drawers after a configuration change.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        AppLogger.trace(
            "ActivityClass=%s FragmentClasses=%s",
            activityName, fragmentStackDescription
        )
        super.onConfigurationChanged(newConfig)

        refreshDrawerView(progressLayoutDrawer)
        refreshDrawerView(atAGlanceDrawer)
        actionBarToggle?.onConfigurationChanged(newConfig)
        onEventOpened()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLogger.trace(
            "ActivityClass=%s FragmentClasses=%s",
            activityName, fragmentStackDescription
        )
        // These fields are set before super.onCreate so they are ready for anything it runs.
        isRtl = TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL
        resultListeners =
            HashMap<Int, MutableList<ResultCallback>>()
        try {
            // Until the secret is available, the flag stays false and overlaid touches are not
            // filtered.
            prohibitScreenOverlay = EncryptedSharedPreferences.getInstance().getBoolean("prohibitScreenOverlay", false)
        } catch (ignore: CryptoException) {
            AppLogger.debug("We don't have the secret yet, so using the default value for prohibitScreenOverlay.")
        }
        AppLogger.trace(
            "isRTL=%s prohibitScreenOverlay=%s",
            isRtl,
            prohibitScreenOverlay
        )

        // Set before super.onCreate so the window draws system bar backgrounds from the start.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        super.onCreate(savedInstanceState)
    }

    open fun setNavDrawerHeaderValues(headerView: View) {
        AppLogger.trace(
            "ActivityClass=%s FragmentClasses=%s",
            activityName, fragmentStackDescription
        )
        // Update the account name
        (headerView.findViewById<View>(
            R.id.navigation_drawer_header_dropdown_account_name
        ) as TextView).text = Utilities.getUserDisplayName(applicationContext)

        // Update the last sync time
        val drawerLastUpdateTextView =
            headerView.findViewById<TextView>(R.id.navigation_drawer_last_update_time)
        if (drawerLastUpdateTextView != null) {
            drawerLastUpdateTextView.text = statusTexts.getStatusText(
                Controller.getState().syncStatus.code,
                Controller.getState().lastUpdateTime
            )
        }
        val account = headerView.findViewById<CircularImageView>(R.id.navigation_drawer_accountImageView)
        // The tag holds the user ID of the photo requested for this view.
        account?.tag = Settings.INSTANCE.userID
        thumbnails.getInstance()
            .displayMailImage(Settings.INSTANCE.userID, null, account!!)
    }

    open fun shouldShowNavigationHeader(): Boolean {
        return false
    }

    open fun onRightDrawerOpened(drawer: View?) {}
    open fun onRightDrawerClosed(drawer: View?) {}
    open fun onLeftDrawerSlide(drawerView: View?, slideOffset: Float) {}
    open fun onRightDrawerSlide(drawerView: View?, slideOffset: Float) {}
    protected fun isFragmentStackEnabled(): Boolean {
        return false
    }

    val activityName: String
        get() = javaClass.simpleName

    val fragmentStackDescription: String
        get() {
            val builder = StringBuilder()
            // Top of the stack comes first and cleared references are skipped. A stack [A, B]
            // gives "B,A". A stack with nothing live gives "<empty>".
            for (i in fragmentStack.indices.reversed()) {
                val fragment = fragmentStack[i].get()
                if (fragment != null) {
                    if (i != fragmentStack.size - 1) {
                        builder.append(",")
                    }
                    builder.append(fragment.javaClass.simpleName)
                }
            }
            if (builder.isEmpty()) {
                return "<empty>"
            }
            return builder.toString()
        }

    /**
     * Id of the list that the action bar controller appends the sync progress layout to; 0 for
     * none.
     */
    open val defaultSelectionId: Int
        get() = 0
    open val defaultTodoIndex: Int
        get() = -1
    open val actionBarHelper: ActionBarController?
        get() {
            // Built on first access if still null.
            if (screenHeader == null) {
                createActionBarController()
            }
            return screenHeader
        }
    val leftDrawerView: View?
        get() = progressLayoutDrawer
    val rightDrawerView: AtAGlanceDrawerView?
        get() = atAGlanceDrawer

    /**
     * Set by a screen that shows the sync status in its own views (cleared when it resets); the
     * title bar's status update goes through it while it is set.
     */
    var updateStatusTaskResult: TravelerTitleBar.UpdateStatusTaskResult? = null

    /** The title bar's own status views show the status while no screen carrier is set. */
    open fun usesTitleBarStatus(): Boolean = updateStatusTaskResult == null

    fun getFragmentHelper(): ExpandableFabMenu? {
        AppLogger.trace(
            "ActivityClass=%s FragmentClasses=%s",
            activityName, fragmentStackDescription
        )
        return statusFragmentHelper
    }

    open fun updateSyncStatusUi() {
        val controllerState: ControllerState = Controller.getState()
        // A toast shows only for ERROR or NOT_CONNECTED together with controller code 1.
        if ((controllerState.syncStatus == ConnectionState.ERROR
                    || controllerState.syncStatus == ConnectionState.NOT_CONNECTED)
            && Controller.getControllerCode() == 1
        ) {
            val errorMessage = Controller.getStatusMessage(
                controllerState.syncStatus,
                controllerState.code,
                controllerState.lastUpdateTime,
                false
            )
            Toast.makeText(LoggableApplication.getInstance(), errorMessage.message, Toast.LENGTH_LONG)
                .show()
        }
        // The authentication error is shown only when the notification mode isn't 0.
        if (controllerState.syncStatus == ConnectionState.ERROR && controllerState.code == HttpURLConnection.HTTP_UNAUTHORIZED &&
            SyncStatus.getStatus(EncryptedSharedPreferences.getInstance()) != 0
        ) {
            AuthLockoutDialog.showAuthDialog(this)
        }
        showProgressIconOrHide()
    }

    /**
     * Updates [listFragmentVisible] from the fragments on the stack, from the top down.
     */
    fun updateBackHandling() {
        // Searches top-down and stops at the first mail list fragment that is visible; hidden
        // ones don't end the search. The field is static, so all instances share the last result.
        listFragmentVisible = false
        for (i in fragmentStack.indices.reversed()) {
            val fragment = fragmentStack[i].get()
            if (fragment is MailFolderFragment) {
                listFragmentVisible = fragment.isVisible
                if (listFragmentVisible) {
                    break
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        AppLogger.trace(
            "ActivityClass=%s FragmentClasses=%s",
            activityName, fragmentStackDescription
        )
        // Listeners are one-shot: the entry is removed before dispatch. Request code 100 always
        // goes to super, and its listeners are dropped. Codes with no listeners also go to super.
        val listeners = resultListeners?.remove(requestCode)
        if (listeners == null || requestCode == 100) {
            super.onActivityResult(requestCode, resultCode, data)
        } else {
            val bundle = data?.extras
            for (listener in listeners) {
                listener.onResult(requestCode, resultCode, bundle)
            }
        }
    }

    fun findRefreshableFragment(): Fragment? {
        // Oldest entry first. Returns the first DrawerAwareFragment reporting isActive(), or null.
        val iter = fragmentStack.iterator()
        while (iter.hasNext()) {
            val fragment = iter.next().get()
            if (fragment is DrawerAwareFragment) {
                if ((fragment as DrawerAwareFragment).isActive()) {
                    return fragment
                }
            }
        }
        return null
    }

    fun findFragmentByClassName(name: String): Fragment? {
        val iter = fragmentStack.iterator()
        while (iter.hasNext()) {
            val fragment = iter.next().get()
            // Compares the fully qualified class name, oldest entry first.
            if (fragment != null && fragment.javaClass.name == name) {
                return fragment
            }
        }
        return null
    }

    /**
     * Drawer listener that forwards drawer events to the ActionBarDrawerToggle and to the activity,
     * and notifies the visible fragment when a drawer starts opening or has closed.
     */
    private inner class SideDrawerListener : DrawerLayout.DrawerListener {
        /**
         * True means the next slide away from closed should notify a fragment.
         */
        private var dirtyDrawerState = true

        /**
         * Called while a drawer is moving: notifies the currently visible fragment once until the
         * drawer is fully closed again.
         */
        private fun checkDrawerLayoutState() {
            // Runs once per opening. The flag blocks repeats until a slide at offset 0 resets it.
            if (dirtyDrawerState) {
                dirtyDrawerState = false
                currentFragment = findRefreshableFragment()
                if (currentFragment is DrawerAwareFragment) {
                    (currentFragment as DrawerAwareFragment).onDrawerOpening()
                }
            }
        }

        /**
         * Called when the drawer is fully closed: resets the state and notifies the fragment.
         */
        private fun dirtyDrawerLayoutState() {
            // Notifies the same fragment that got onDrawerOpening, because currentFragment is kept
            // from then.
            dirtyDrawerState = true
            if (currentFragment is DrawerAwareFragment) {
                (currentFragment as DrawerAwareFragment).onDrawerClosed()
            }
        }

        override fun onDrawerClosed(drawerView: View) {
            AppLogger.trace(
                "ActivityClass=%s FragmentClasses=%s",
                activityName, fragmentStackDescription
            )
            // The toggle follows only the start-side drawer: left in a left-to-right locale, right
            // in RTL.
            if (leftDrawerView === drawerView) {
                if (!isRtl) {
                    actionBarToggle?.onDrawerClosed(drawerView)
                }
                onLeftDrawerClosed(drawerView)
            }
            if (rightDrawerView === drawerView) {
                if (isRtl) {
                    actionBarToggle?.onDrawerClosed(drawerView)
                }
                onRightDrawerClosed(drawerView)
            }
        }

        override fun onDrawerOpened(drawerView: View) {
            AppLogger.trace(
                "ActivityClass=%s FragmentClasses=%s",
                activityName, fragmentStackDescription
            )
            if (leftDrawerView === drawerView) {
                if (!isRtl) {
                    actionBarToggle?.onDrawerOpened(drawerView)
                }
                onLeftDrawerOpened(drawerView)
                // Opening one drawer closes the other.
                closeDrawerView(rightDrawerView)

                if (isRtl && leftDrawerView is AtAGlanceDrawerView) {
                    (leftDrawerView as AtAGlanceDrawerView)
                            .refreshWidgets()
                }
            }
            if (rightDrawerView === drawerView) {
                if (isRtl) {
                    actionBarToggle?.onDrawerOpened(drawerView)
                }
                onRightDrawerOpened(drawerView)
                closeDrawerView(leftDrawerView)

                if (!isRtl) {
                    rightDrawerView?.refreshWidgets()
                }
            }
            AppUtils.hideKeyboard(this@TravelerActivity)
        }

        override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
            AppLogger.trace(
                "ActivityClass=%s FragmentClasses=%s",
                activityName, fragmentStackDescription
            )
            // The last-sync text is refreshed on every slide step, so it is current when the
            // drawer shows.
            val navAccountName = drawerView.findViewById<TextView>(R.id.navigation_drawer_last_update_time)
            if (navAccountName != null) {
                navAccountName.text = statusTexts.getStatusText(
                    Controller.getState().syncStatus.code,
                    Controller.getState().lastUpdateTime
                )
            }

            if (FeatureFlags.INSTANCE.isUpdateNavigationDrawerHeaderEnabled()) {
                // Sliding any drawer collapses the accounts header.
                accountsHeaderState.isExpanded = false
                if (enterKeyPressed) {
                    enterKeyPressed = false
                    accountsHeaderState.shouldRequestFocus = true
                }
            }
            // An offset of 0 means the drawer is fully closed.
            if (slideOffset == 0f) {
                dirtyDrawerLayoutState()
            } else {
                checkDrawerLayoutState()
            }
            if (leftDrawerView === drawerView) {
                if (!isRtl) {
                    actionBarToggle?.onDrawerSlide(drawerView, slideOffset)
                }
                onLeftDrawerSlide(drawerView, slideOffset)
            }
            if (rightDrawerView === drawerView) {
                if (isRtl) {
                    actionBarToggle?.onDrawerSlide(drawerView, slideOffset)
                }
                onRightDrawerSlide(drawerView, slideOffset)
            }
        }

        override fun onDrawerStateChanged(newState: Int) {
            // not used, drawer state can be derived from the slide offset
        }
    }

    protected fun dumpFragmentState(): String {
        // Initial capacity only; the writer grows as needed.
        val sw = StringWriter(5000)
        supportFragmentManager.dump("", null, PrintWriter(sw), null)
        return sw.toString()
    }

    /**
     * Hides the progress icon on the action bar using a delay based on the configuration.
     */
    fun hideProgressIcon() {
        // Only the first hide after the icon was shown waits PROGRESS_ICON_DELAY_MILLIS (2000 ms),
        // because progressIconVisible is cleared at once. The handler uses the main looper so the
        // visibility change runs on the UI thread.
        if (Util.INSTANCE.shouldSimulateSlowSyncForProgressBarIconDisplay() && progressIconVisible) {
            AppLogger.debug("Hide syncProgressBar icon before delay")
            val handler = Handler(Looper.getMainLooper())
            handler.postDelayed({
                progressLayout?.visibility = View.GONE
                AppLogger.debug("Hide syncProgressBar icon after delay")
            }, PROGRESS_ICON_DELAY_MILLIS.toLong())
            progressIconVisible = false
        } else {
            AppLogger.debug("Hide syncProgressBar icon without delay")
            progressLayout?.visibility = View.GONE
        }
    }

    companion object {
        private const val STATUS_UPDATE_ACTION =
            "com.pelrara.sync.traveler.android.service.StatusUpdate"

        /**
         * Adds all of the default checks for Traveler.
         */
        private val DEFAULT_CHECKS = arrayOf<ActivityCheck>(
            TravelerPasswordCheck.INSTANCE,
            MdmAllowAccessCheck.instance
        )
        private const val PROGRESS_ICON_DELAY_MILLIS = 2000
        private val statusTexts: ConnectionState.Companion = ConnectionState.Companion
        private val dbCrypto: DbCrypto.Companion = DbCrypto.Companion
        private val thumbnails: ThumbnailProvider.Companion = ThumbnailProvider.Companion
        /**
         * These flags are static, so every instance shares them.
         */
        @JvmField var listFragmentVisible = false
        @JvmField var isResumed = false
    }

    /**
     * A mail shown on its own screen (one column): the toolbar gives Up in place of the drawer
     * indicator, as SinglePaneMailActivity does when it opens a mail.
     */
    fun setupSinglePaneNavigation() {
        setDrawerIndicatorEnabled(false)
    }

    /** The action bar for an ordinary item: shown, with the screen's own action button (refreshNavigation). */
    fun showDefaultActionBar() {
        actionBarHelper?.setVisible(true)
        refreshNavigation()
    }

    /** The action bar for a calendar notice: shown, without the action button (a notice takes no reply). */
    fun showNoticeActionBar() {
        actionBarHelper?.setVisible(true)
        getFragmentHelper()?.close()
    }

    /** The floating button's description: the word its icon shows. */
    fun showFabWord(word: Int) {
        findViewById<View>(com.pelrara.sync.traveler.ResourceIds.fabButton)?.contentDescription = getString(word)
    }
}
