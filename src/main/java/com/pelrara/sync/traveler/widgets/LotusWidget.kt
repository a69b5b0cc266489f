/*
 * Builds the app's home-screen widgets on a shared base. Each provider turns a system widget
 * callback into an intent with a "callAction" tag and queues it on its own JobIntentService, and
 * onStartCommand dispatches on that tag. The service keeps one WidgetData per widget id in a
 * concurrent map. It runs per-widget work through ThreadGroupExecutor in a group named by the
 * widget's account uuid, and pushes RemoteViews through AppWidgetManager. Clicks come back as
 * "onClicked" broadcasts that the service routes to handleSecondaryAction. The companion holds the
 * launch checks and the per-widget preference helpers, keyed "widgetPref_<id>_<key>" in the
 * encrypted preferences.
 */
package com.pelrara.sync.traveler.widgets

import app.prefs.EncryptedSharedPreferences
import accounts.AccountData
import accounts.AccountsManager
import android.app.AlarmManager
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.text.format.DateUtils
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.widget.RemoteViews
import androidx.annotation.CallSuper
import androidx.core.app.JobIntentService
import com.pelrara.android.common.CommonUtil
import com.pelrara.android.common.EdgeToEdgeHelper
import com.pelrara.android.common.ThreadGroupExecutor
import com.pelrara.android.common.appwidget.BaseRemoteViewsAdapter
import com.pelrara.android.common.launch.ActivityCheck
import com.pelrara.android.common.launch.CheckedActivity
import com.pelrara.android.common.logging.AppLogger
import com.pelrara.android.common.mdm.MDM
import com.pelrara.sync.notes.common.LoggableApplication
import com.pelrara.sync.traveler.LayoutIds
import com.pelrara.sync.traveler.ResourceIds
import com.pelrara.sync.traveler.TravelerResourceIds
import com.pelrara.sync.traveler.android.common.FeatureChecks
import com.pelrara.sync.traveler.android.launch.MinStorageAvailableCheck
import com.pelrara.sync.traveler.android.launch.SecurityCheck
import com.pelrara.sync.traveler.android.launch.TravelerPasswordExpirationCheck
import com.pelrara.sync.traveler.android.service.Settings
import app.crypto.AppCrypto
import java.text.DateFormat
import java.util.Collections
import java.util.TimeZone
import java.util.concurrent.ConcurrentHashMap

/**
 * Base class for the widgets of the app.
 */
abstract class LotusWidget {
    /**
     * Lets the user pick the account for a newly added widget when more than one account exists,
     * and binds the widget to the selected account.
     */
    open class InitialConfigActivity : CheckedActivity(), AccountSelectionListener {
        /**
         * The widget id the host passed in EXTRA_APPWIDGET_ID, or 0 when the activity has no
         * intent or the extra is absent. It is read again from the launch intent on every access.
         */
        val widgetIdExtra: Int
            get() {
                val intent = intent
                var id = 0
                if (intent != null) {
                    id = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0)
                }
                return id
            }

        /**
         * Whatever result a started activity returns becomes this activity's own result, and the
         * activity closes at once, so the widget host sees the inner outcome unchanged.
         */
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            super.onActivityResult(requestCode, resultCode, data)
            setResult(resultCode, data)
            finish()
        }

        /**
         * When runChecks(false, true) returns true, creation goes on normally. Otherwise the state
         * bundle (a new one when nothing was saved) gets CheckedActivity_showErrorOnFail set to
         * false before super.onCreate. The activity then ends with RESULT_OK and a copy of its
         * launch extras, without binding any account.
         */
        override fun onCreate(savedInstanceState: Bundle?) {
            if (runChecks(false, true)) {
                super.onCreate(savedInstanceState)
            } else {
                var state = savedInstanceState
                if (state == null) {
                    state = Bundle()
                }
                state.putBoolean("CheckedActivity_showErrorOnFail", false)
                super.onCreate(state)
                val result = Intent()
                val extras = intent.extras
                if (extras != null) {
                    result.putExtras(extras)
                }
                setResult(RESULT_OK, result)
                finish()
            }
        }

        /**
         * Appends the four shared checks from activityChecks after whatever the base class loads.
         * The list from super must be mutable, because Collections.addAll writes into it.
         */
        override fun loadChecks(context: Context): MutableList<ActivityCheck> {
            val list = super.loadChecks(context)
            Collections.addAll(list, *activityChecks)
            return list
        }

        /**
         * Shows the configuration layout with edge-to-edge insets on the root view. The user is
         * only asked to pick when more than one account copy exists; otherwise the widget is bound
         * to the current account at once and the activity finishes.
         */
        override fun onCreateGranted(save: Bundle?) {
            super.onCreateGranted(save)
            setContentView(LayoutIds.widgetConfigActivity)

            EdgeToEdgeHelper.applyEdgeToEdge(window, findViewById<View>(ResourceIds.rootView))

            if (AccountsManager.INSTANCE.getAccountCopies().size > 1) {
                showAccountFragment()
            } else {
                onAccountSelected(AccountsManager.INSTANCE.getCurrentAccount())
            }
        }

        /**
         * Uses add rather than replace, so each call puts another AccountSelectionFragment into
         * the container.
         */
        fun showAccountFragment() {
            val fragment = AccountSelectionFragment()
            supportFragmentManager.beginTransaction().add(ResourceIds.fragmentContainer, fragment).commit()
        }

        /**
         * Binds the account's uuid to the widget id, asks the widget's own provider to update
         * through sendWidgetUpdate, and then finishes with RESULT_OK and EXTRA_APPWIDGET_ID. The
         * host needs that result to keep a widget that has a configuration step.
         */
        override fun onAccountSelected(account: AccountData) {
            AccountsManager.INSTANCE.bindWidget(account.uuid, widgetIdExtra)
            sendWidgetUpdate(LoggableApplication.getContext(), widgetIdExtra)

            val result = Intent()
            result.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetIdExtra)
            setResult(RESULT_OK, result)
            finish()
        }
    }

    /**
     * The callback through which the account picker reports the chosen account;
     * InitialConfigActivity implements it.
     */
    interface AccountSelectionListener {
        fun onAccountSelected(account: AccountData)
    }

    /**
     * Forwards each AppWidgetProvider callback to serviceClass as an intent. The "callAction"
     * extra names the callback and "callAppWidgetIds" carries the ids, so all widget logic runs in
     * the service's work queue rather than in the broadcast.
     */
    abstract class WidgetProvider : AppWidgetProvider() {
        /**
         * Must be exactly one of the three service classes that dispatchToService matches. Any
         * other class, including a further subclass, matches no branch, and the forwarded intents
         * go nowhere.
         */
        protected abstract val serviceClass: Class<*>

        override fun onReceive(context: Context?, intent: Intent?) {
            AppLogger.entryWithArgs("intent = %s", intent)
            // Motorola Blur home screens report widget size changes with their own action
            if (intent != null && "com.motorola.blur.home.ACTION_SET_WIDGET_SIZE" == intent.action) {
                // The original extras (widget id, spanX, spanY) are copied onto the service
                // intent, where onStartCommand stores spanY as "rows" and spanX as "columns".
                AppLogger.traceMessage("received com.motorola.blur.home.ACTION_SET_WIDGET_SIZE")
                val motorolaIntent = Intent(context, serviceClass)
                motorolaIntent.putExtra("callAction", "com.motorola.blur.home.ACTION_SET_WIDGET_SIZE")
                val extras = intent.extras
                if (extras != null) {
                    motorolaIntent.putExtras(extras)
                }
                dispatchToService(context, motorolaIntent)
            }
            // super.onReceive still runs after the size action, so standard widget actions still
            // reach onUpdate, onDeleted, onEnabled and onDisabled below.
            super.onReceive(context, intent)
        }

        /**
         * The appWidgetManager argument is not forwarded; the service fetches its own. For
         * example, ids [5, 9] become one intent with callAction "onUpdate" and callAppWidgetIds
         * [5, 9].
         */
        override fun onUpdate(context: Context?, appWidgetManager: AppWidgetManager?, appWidgetIds: IntArray?) {
            AppLogger.entryWithArgs("appWidgetIds: %s", appWidgetIds.contentToString())
            val intent = Intent(context, serviceClass)
            intent.putExtra("callAction", "onUpdate")
            intent.putExtra("callAppWidgetIds", appWidgetIds)
            dispatchToService(context, intent)
        }

        /**
         * The service drops its WidgetData for each id and clears that widget's stored
         * preferences.
         */
        override fun onDeleted(context: Context?, appWidgetIds: IntArray?) {
            AppLogger.entryWithArgs("appWidgetIds: %s", appWidgetIds.contentToString())
            val intent = Intent(context, serviceClass)
            intent.putExtra("callAction", "onDelete")
            intent.putExtra("callAppWidgetIds", appWidgetIds)
            dispatchToService(context, intent)
        }

        /**
         * The service counts onEnabled and onDisabled in providerCount and stops itself when the
         * count falls back to zero.
         */
        override fun onEnabled(context: Context?) {
            val intent = Intent(context, serviceClass)
            intent.putExtra("callAction", "onEnabled")
            dispatchToService(context, intent)
        }

        override fun onDisabled(context: Context?) {
            val intent = Intent(context, serviceClass)
            intent.putExtra("callAction", "onDisabled")
            dispatchToService(context, intent)
        }

        private fun dispatchToService(context: Context?, intent: Intent?) {
            // each widget service receives the callbacks through its work queue
            if (context == null || intent == null) {
                return
            }
            // A null context or null intent has already returned above. The match is by exact
            // class.
            when (serviceClass) {
                TodayWidget.WidgetService::class.java -> TodayWidget.WidgetService.companion.enqueueWork(context, intent)
                CalendarWidget.WidgetService::class.java -> CalendarWidget.WidgetService.enqueueWork(context, intent)
                ToDoWidget.WidgetService::class.java -> ToDoWidget.WidgetService.enqueueWork(context, intent)
            }
        }
    }

    /**
     * The base service for one widget type. It turns the tagged intents from WidgetProvider, the
     * reset alarms and the click broadcasts into view updates. Subclasses supply buildRemoteViews
     * and getReceiverClass, and optionally list adapters and collection view ids.
     */
    abstract class WidgetService : JobIntentService() {
        /**
         * The 24-hour setting seen by initState or by the last detected change;
         * checkTimeFormatChanged compares against it.
         */
        private var is24HourFormat = false
        private lateinit var timeFormat: DateFormat
        /**
         * Maps widget id to WidgetData. getWidgetData fills it from inside runInGroup blocks as
         * well as from the work thread, which is why it is a concurrent map. refreshAllWidgets and
         * widgetIds cover only the ids present here.
         */
        private var widgetDataMap: ConcurrentHashMap<Int, WidgetData> = ConcurrentHashMap()
        /**
         * Makes initState run once per service instance, on the first onStartCommand; onDestroy
         * calls onServiceStopped only when it is set.
         */
        private var isStarted = false
        /**
         * The number of onEnabled minus onDisabled calls this instance has seen. It lives only in
         * memory and never goes below zero.
         */
        private var providerCount = 0

        /**
         * densityDpi, firstRun and isLandscape are filled once by initDisplayMetrics.
         */
        private var densityDpi = 0
        private var firstRun = true
        private var isLandscape = false

        /**
         * Builds a broadcast to getReceiverClass carrying the given extras, the widget's account
         * uuid ("" when unbound), callAction "onClicked" and extraId. All clicks share request
         * code 0. Without distinct data, a second getBroadcast would match the first
         * PendingIntent, and FLAG_UPDATE_CURRENT would overwrite its extras.
         */
        protected fun buildClickPendingIntent(widgetId: Int, extraId: String?, extras: Bundle?): PendingIntent {
            val context = LoggableApplication.getContext()

            val receiverIntent = Intent(context, getReceiverClass())
            if (extras != null) {
                receiverIntent.putExtras(extras)
            }
            receiverIntent.putExtra(Settings.UUID_EXTRA, AccountsManager.INSTANCE.getWidgetUuid(widgetId) ?: "")
            receiverIntent.putExtra("callAction", "onClicked")
            receiverIntent.putExtra("extraId", extraId)

            // Always set a unique "Intent data" so that PendingIntent objects which only
            // differ in their extras are kept apart.
            val uniqueIntentData: Uri = Uri.parse(receiverIntent.toUri(Intent.URI_INTENT_SCHEME))
            AppLogger.trace2("Intent URI for click: %s (extras: %s)", uniqueIntentData, extras)
            receiverIntent.data = uniqueIntentData

            // Android 12 (S) and later require an explicit mutability flag; this PendingIntent is
            // marked mutable.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                PendingIntent.getBroadcast(context, 0, receiverIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE)
            } else {
                PendingIntent.getBroadcast(context, 0, receiverIntent, PendingIntent.FLAG_UPDATE_CURRENT)
            }
        }

        /**
         * Packs an activity intent into a bare Intent tagged with the secondary action
         * onStartActivity. Only the wrapper's extras are used later, by createLaunchPendingIntent.
         * A null input gives null.
         */
        protected fun wrapClickIntent(clickedActivityIntent: Intent?): Intent? {
            return if (clickedActivityIntent != null) {
                Intent()
                    .putExtra(SECONDARY_CALL_ACTION, ON_START_ACTIVITY)
                    .putExtra(
                        EXTRA_CLICKED_ACTIVITY_INTENT,
                        clickedActivityIntent
                    )
            } else {
                null
            }
        }

        /**
         * Records the current 24-hour setting and time format as the baseline for
         * checkTimeFormatChanged, and starts widgetDataMap over as an empty map. Overrides must
         * call super, or timeFormat stays unset until getEventFormatter fills it.
         */
        @CallSuper
        protected open fun initState() {
            AppLogger.entry2()
            is24HourFormat = android.text.format.DateFormat.is24HourFormat(applicationContext)
            timeFormat = android.text.format.DateFormat.getTimeFormat(applicationContext)
            widgetDataMap = ConcurrentHashMap()
            AppLogger.exit2()
        }

        /**
         * Skips the work once JobIntentService reports isStopped. Otherwise it runs the intent
         * through onStartCommand with flags and startId of 0, so queued work and direct starts
         * share one dispatcher, and the START_STICKY result is discarded here.
         */
        override fun onHandleWork(intent: Intent) {
            if (isStopped) {
                return
            }

            AppLogger.entry2()
            onStartCommand(intent, 0, 0)

            AppLogger.exit2()
        }

        /**
         * Handles an intent that reaches a running service directly (from its broadcast
         * receiver) the same way as queued work.
         */
        fun handleIntent(intent: Intent) {
            onHandleWork(intent)
        }

        /**
         * onServiceStopped runs only for an instance that was started. Resetting isStarted makes a
         * later start run initState again.
         */
        @CallSuper
        override fun onDestroy() {
            AppLogger.entry2()
            if (isStarted) {
                onServiceStopped()
                isStarted = false
            }
            super.onDestroy()
            AppLogger.exit2()
        }

        protected open fun onServiceStopped() {
            // No op
        }

        /**
         * Handles one tagged intent in a fixed order. First, WidgetData is created for every id in
         * callAppWidgetIds; then the extras are logged, the state is set up once, and the intent
         * is dispatched on callAction. An intent without a known callAction only does the first
         * step.
         */
        override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
            AppLogger.entryWithArgs("flags=%d, startId=%d, intent=%s", flags, startId, intent)

            // Each id is handled in its account's group. AppCrypto is started if it is not active,
            // and when it still is not active that widget gets no WidgetData here.
            val callingAppWidgetIds = intent?.getIntArrayExtra("callAppWidgetIds")
            callingAppWidgetIds?.let {
                for (widgetId in it) {
                    ThreadGroupExecutor.instance.runInGroup(AccountsManager.INSTANCE.getWidgetUuid(widgetId) ?: "") {
                        // widget data is only loaded once the crypto store is unlocked
                        if (!AppCrypto.getInstance().isActive()) {
                            AppCrypto.getInstance().init()
                            if (!AppCrypto.getInstance().isActive()) {
                                return@runInGroup
                            }
                        }
                        getWidgetData(widgetId)
                    }
                }
            }

            intent?.extras?.let { bundle ->
                val keys = bundle.keySet()
                for (key in keys) {
                    AppLogger.trace2("|%s| -> |%s|", key, "${bundle.get(key)}")
                }
            }

            if (!isStarted) {
                initState()
                isStarted = true
            }

            if (intent != null) {
                // onEnabled and onDisabled move providerCount. For example, two onEnabled calls
                // and then two onDisabled calls go 0→1→2→1→0, and stopSelf runs on the last step.
                // An onDisabled at 0 is ignored.
                val action = intent.getStringExtra("callAction")
                if (ON_ENABLED == action) {
                    AppLogger.trace2("ON_ENABLED widgetProviderCount was %d", providerCount)
                    providerCount++
                } else if (ON_DISABLED == action) {
                    AppLogger.trace2("ON_DISABLED widgetProviderCount was %d", providerCount)
                    if (providerCount > 0) {
                        providerCount--
                        if (providerCount == 0) {
                            AppLogger.traceMessage("Stopping self because there are no more widgets")
                            stopSelf()
                        }
                    }
                } else if (ON_UPDATE == action) {
                    // Rebuilds only the listed widgets, each in its account group, and then holds
                    // the work thread for two seconds.
                    updateWidgets(AppWidgetManager.getInstance(applicationContext),
                            intent.getIntArrayExtra("callAppWidgetIds"))

                    waitForOreoUpdate()
                } else if (ON_DELETE == action) {
                    removeWidgets(intent.getIntArrayExtra("callAppWidgetIds"))
                } else if ("com.motorola.blur.home.ACTION_SET_WIDGET_SIZE" == action) {
                    // A widget id of 0 means the extra is missing, and nothing happens. For
                    // example, spanX 4 and spanY 2 store rows "2" and columns "4"; a missing span
                    // is stored as "0". Only that one widget is rebuilt afterwards.
                    val appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0)
                    if (appWidgetId != 0) {
                        scheduleWidgetPref(appWidgetId, "rows", intent.getIntExtra("spanY", 0).toString())
                        scheduleWidgetPref(appWidgetId, "columns", intent.getIntExtra("spanX", 0).toString())

                        updateWidgets(AppWidgetManager.getInstance(applicationContext), intArrayOf(appWidgetId))

                        waitForOreoUpdate()
                    }
                } else if (ON_RESET == action) {
                    // Reached through the alarm that scheduleReset sets. It recreates WidgetData
                    // for the listed ids, then force-refreshes every widget in the map, not just
                    // the listed ones.
                    val appWidgetIds = intent.getIntArrayExtra("callAppWidgetIds")
                    appWidgetIds?.let {
                        for (widgetId in it) {
                            ThreadGroupExecutor.instance.runInGroup(AccountsManager.INSTANCE.getWidgetUuid(widgetId) ?: "") {
                                getWidgetData(widgetId)
                            }
                        }
                    }

                    refreshAllWidgets(true)

                    waitForOreoUpdate()
                } else if (ON_CLICKED == action) {
                    // check the time format when the user clicks, since the loaded
                    // strings depend on it
                    if (checkTimeFormatChanged()) {
                        // if we've updated the time format reload all data
                        refreshAllWidgets(true)
                    }

                    // The click's follow-up runs in the group named by the uuid the click carried,
                    // which is "" for a widget that has no account.
                    ThreadGroupExecutor.instance.runInGroup(
                        intent.getStringExtra(Settings.UUID_EXTRA) ?: ""
                    ) {
                        handleSecondaryAction(intent)
                    }
                }
            }

            return START_STICKY
        }

        /**
         * "" when the accounts manager has no display name for the widget.
         */
        protected fun getWidgetDisplayName(widgetId: Int): String {
            return AccountsManager.INSTANCE.getWidgetDisplayName(widgetId) ?: ""
        }

        /**
         * Returns the cached WidgetData, or creates and stores one on first use. Calling it is
         * also how a widget becomes known to refreshAllWidgets and widgetIds.
         */
        fun getWidgetData(widgetId: Int): WidgetData {
            var ret = widgetDataMap[widgetId]
            if (ret == null) {
                ret = WidgetData(widgetId)
                widgetDataMap[widgetId] = ret
            }
            return ret
        }

        /**
         * The id of the widget's collection (list) view, 0 for a widget without one.
         */
        open fun getListViewId(): Int {
            return 0
        }

        /**
         * The collection view refresh notifies (notifyAppWidgetViewDataChanged's view id); 0 when
         * the widget has none and is rebuilt whole instead.
         */
        protected open fun getCollectionViewId(): Int {
            return getListViewId()
        }

        /**
         * While this returns false, checkTimeFormatChanged always returns false, so the widget
         * type never reacts to time format or time zone changes.
         */
        protected open fun supportsTimeFormat(): Boolean {
            return false
        }

        /**
         * Reports a change when the 24-hour setting differs from the stored one, or when the
         * default time zone differs from the zone of the cached formatter (or no formatter
         * exists). On a change it updates the baseline and formatter, force-refreshes all widgets,
         * and broadcasts ACTION_WIDGET_TIME_FORMAT_CHANGED. For example, switching from 12-hour to
         * 24-hour returns true; a second call with no further change returns false.
         */
        private fun checkTimeFormatChanged(): Boolean {
            if (!supportsTimeFormat()) {
                return false
            }
            val currIs24Hour = android.text.format.DateFormat.is24HourFormat(applicationContext)
            val currTimeZoneId = TimeZone.getDefault().id
            val formatUnchanged = currIs24Hour == is24HourFormat
            if (formatUnchanged && this::timeFormat.isInitialized
                    && currTimeZoneId == timeFormat.calendar.timeZone.id) {
                return false
            }
            is24HourFormat = currIs24Hour
            // formatUnchanged here means only the time zone, or a missing formatter, caused the
            // change.
            if (formatUnchanged) {
                AppLogger.trace2("Time zone change detected in widget service. New time zone: %s", currTimeZoneId)
            } else {
                AppLogger.trace2("Time format change detected in widget service. Using 24 hour time format? %b", currIs24Hour)
            }

            timeFormat = android.text.format.DateFormat.getTimeFormat(applicationContext)
            refreshAllWidgets(true)
            val intent = Intent(ACTION_WIDGET_TIME_FORMAT_CHANGED)
            sendBroadcast(intent)
            return true
        }

        private fun removeWidgets(appWidgetIds: IntArray?) {
            appWidgetIds?.let {
                for (appWidgetId in it) {
                    removeWidget(appWidgetId)
                }
            }
        }

        /**
         * Only a widget with an entry in the map has its preferences cleared. An id this instance
         * never loaded keeps its stored "widgetPref_" keys.
         */
        private fun removeWidget(appWidgetId: Int) {
            AppLogger.entryWithArgs("widgetId %d", appWidgetId)
            val widgetData = widgetDataMap.remove(appWidgetId)
            if (widgetData != null) {
                scheduleClearWidgetPrefs(appWidgetId)
                widgetData.renderer
            }
        }

        /**
         * When true, WidgetData.refresh keeps the scroll indexes of a widget that has no
         * collection view.
         */
        protected open fun isPersistent(): Boolean {
            return false
        }

        /**
         * A null id array does nothing. Each id is rebuilt in its own account group, so widgets of
         * different accounts are handled through separate groups.
         */
        private fun updateWidgets(appWidgetManager: AppWidgetManager?, appWidgetIds: IntArray?) {
            AppLogger.entry2()
            appWidgetIds?.let {
                for (appWidgetId in it) {
                    ThreadGroupExecutor.instance.runInGroup(AccountsManager.INSTANCE.getWidgetUuid(appWidgetId) ?: "") {
                        refreshWidget(appWidgetManager, appWidgetId)
                    }
                }
            }
            AppLogger.exit2()
        }

        /**
         * Returns true only when an activity was started; the scroll path and all rejected cases
         * return false. For a start, the packed intent must resolve to an activity in this
         * package. Its component is then pinned to the resolved activity, and NEW_TASK is added
         * because the start comes from a service. The click's account uuid is passed on as well.
         */
        open fun handleSecondaryAction(intent: Intent): Boolean {
            AppLogger.entry2()
            val action = intent.getStringExtra(SECONDARY_CALL_ACTION)
            if (TextUtils.isEmpty(action)) {
                return false
            }
            if (ON_START_ACTIVITY == action) {
                val clickedActivityIntent = intent.getParcelableExtra<Intent>(EXTRA_CLICKED_ACTIVITY_INTENT)
                if (clickedActivityIntent == null) {
                    return false
                }
                val targetActivity = clickedActivityIntent.resolveActivity(packageManager)
                if (targetActivity == null || targetActivity.packageName != packageName) {
                    AppLogger.trace2("Widget click target outside of the app ignored (activity intent: %s)", clickedActivityIntent)
                    return false
                }
                clickedActivityIntent.component = targetActivity
                clickedActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                clickedActivityIntent.putExtra(Settings.UUID_EXTRA, intent.getStringExtra(Settings.UUID_EXTRA))

                AppLogger.trace2("Widget component clicked (activity intent: %s)", clickedActivityIntent)
                startActivity(clickedActivityIntent)
                return true
            } else if (ON_SCROLLED == action) {
                // if scrolled then pass on to widgetdata to handle
                val extras = intent.extras
                if (extras != null) {
                    val appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID)
                    val widgetData = getWidgetData(appWidgetId)
                    // For example, scrolling to index 3 while defaultIndex is -1 rebuilds the
                    // widget and arms a reset alarm one minute later. If the time format changed
                    // meanwhile, every known widget is rebuilt instead of just this one.
                    widgetData.currentIndex = extras.getInt(APP_WIDGET_EVENT_INDEX_EXTRA)
                    if (checkTimeFormatChanged()) {
                        updateWidgets(AppWidgetManager.getInstance(applicationContext), widgetIds)
                    } else {
                        refreshWidget(AppWidgetManager.getInstance(applicationContext), appWidgetId)
                    }
                    if (widgetData.currentIndex != widgetData.defaultIndex) {
                        scheduleReset(LoggableApplication.getContext(), appWidgetId, DateUtils.MINUTE_IN_MILLIS)
                    }
                }
            }
            return false
        }

        /**
         * A snapshot of the ids that have a WidgetData in this instance, in the map's iteration
         * order.
         */
        private val widgetIds: IntArray
            get() {
                val ids = IntArray(widgetDataMap.size)
                for ((i, id) in widgetDataMap.keys.withIndex()) {
                    ids[i] = id
                }
                return ids
            }

        /**
         * A forced call refreshes every widget now. Otherwise only widgets showing their default
         * index refresh now, and scrolled ones get a reset alarm one minute later. For example, a
         * widget at currentIndex 3 with defaultIndex -1 is not redrawn by an unforced call.
         */
        fun refreshAllWidgets(forceUpdateNow: Boolean) {
            AppLogger.entryWithArgs("class: %s, forceUpdateNow: %b, widgetId2WidgetDataMap.size: %d, isScreenOn: %b", javaClass.name, forceUpdateNow, widgetDataMap.size, true)
            val mapValues = widgetDataMap.values
            for (widgetData in mapValues) {
                if (forceUpdateNow || widgetData.currentIndex == widgetData.defaultIndex) {
                    AppLogger.trace2("Forced reset of widget %d", widgetData.widgetId)
                    widgetData.refresh()
                } else {
                    AppLogger.trace2("Timed reset of widget %d", widgetData.widgetId)
                    scheduleReset(LoggableApplication.getContext(), widgetData.widgetId, DateUtils.MINUTE_IN_MILLIS)
                }
            }
        }

        /**
         * Runs once per service instance; later rotations do not change isLandscape. Orientation
         * comes from comparing the default display's width and height at that moment.
         */
        protected fun initDisplayMetrics() {
            if (firstRun) {
                firstRun = false
                val display = (LoggableApplication.getContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
                isLandscape = display.width > display.height
                densityDpi = resources.configuration.densityDpi
                // Our device returned 0 for densityDpi, setting to medium (160).
                if (densityDpi == 0) {
                    densityDpi = DisplayMetrics.DENSITY_MEDIUM
                    AppLogger.traceMessage("DEVICE RETURNED 0 DENSITY, setting it to medium")
                }
            }
        }

        /**
         * Hook for widgets with a list. WidgetData.adapter calls it once per widget, and null
         * means no list.
         */
        protected open fun createAdapter(context: Context?, widgetId: Int): BaseRemoteViewsAdapter? {
            return null
        }

        /**
         * Hook called by WidgetData.refresh before list data is renewed or the widget is rebuilt;
         * null by default.
         */
        protected open fun createRenderer(context: Context?, appWidgetId: Int): EventAdapter? {
            return null
        }

        /**
         * A text-only layout whose text fires toInbox when tapped. It is built from the
         * application context's package and strings.
         */
        protected fun buildFallbackViews(toInbox: PendingIntent?): RemoteViews {
            val views = RemoteViews(LoggableApplication.getContext().packageName, LayoutIds.widgetFallback)
            views.setTextViewText(ResourceIds.fallbackText, LoggableApplication.getContext().getString(TravelerResourceIds.widgetFallbackText))
            views.setOnClickPendingIntent(ResourceIds.fallbackText, toInbox)
            return views
        }

        /**
         * The class that receives click broadcasts from buildClickPendingIntent and reset alarms
         * from scheduleReset.
         */
        protected abstract fun getReceiverClass(): Class<*>

        /**
         * One value per service instance, shared by all its widgets; getUpdateTimeStr does not use
         * its widgetId.
         */
        private var updateTime = 0L

        /**
         * Notes the time the widget views are built; getUpdateTimeStr shows it in the header.
         */
        protected fun recordUpdateTime() {
            updateTime = System.currentTimeMillis()
        }

        /**
         * The time of the last build in the user's time format, or "" before the first build.
         */
        protected fun getUpdateTimeStr(widgetId: Int): String {
            return if (updateTime == 0L) "" else getEventFormatter().format(java.util.Date(updateTime))
        }

        /**
         * The time format of the device, kept current by checkTimeFormatChanged.
         */
        protected fun getEventFormatter(): DateFormat {
            // Fills the formatter when it is used before initState has run.
            if (!this::timeFormat.isInitialized) {
                timeFormat = android.text.format.DateFormat.getTimeFormat(applicationContext)
            }
            return timeFormat
        }

        /**
         * A click that starts the given activity through this service (see handleSecondaryAction);
         * null for a null intent.
         */
        protected fun createLaunchPendingIntent(widgetId: Int, extraId: String?, activityIntent: Intent?): PendingIntent? {
            // The wrapper's extras (secondary action plus the packed activity intent) become the
            // click broadcast's extras. The path then runs from the tap to the receiver class,
            // through the service's "onClicked" handling, to handleSecondaryAction and
            // startActivity.
            val wrapped = wrapClickIntent(activityIntent) ?: return null
            return buildClickPendingIntent(widgetId, extraId, wrapped.extras)
        }

        /**
         * Shows the widget's "new entry" button and lets it fire the given intent.
         */
        protected fun setNewEntryIntent(views: RemoteViews, pendingIntent: PendingIntent?) {
            // The button is made visible even when the given PendingIntent is null.
            views.setViewVisibility(ResourceIds.widgetNewEntry, View.VISIBLE)
            views.setOnClickPendingIntent(ResourceIds.widgetNewEntry, pendingIntent)
        }

        /**
         * Open, so a subclass can supply the AlarmManager that scheduleReset uses.
         */
        protected open fun getAlarmManager(context: Context): AlarmManager {
            return context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        }

        /**
         * The request code is the widget id, and the intent has no data, so each widget has
         * exactly one reset PendingIntent. Cancelling it first means repeated scrolls leave a
         * single alarm, one minute after the last scroll. A delay of zero or less becomes one
         * minute. RTC does not wake a sleeping device. A SecurityException from cancel or setExact
         * is only logged, and then no reset is armed.
         */
        private fun scheduleReset(context: Context, appWidgetId: Int, delay: Long) {
            val intent = Intent(context, getReceiverClass())
            intent.putExtra("callAction", ON_RESET)
            val appWidgetIds = intArrayOf(appWidgetId)
            intent.putExtra("callAppWidgetIds", appWidgetIds)
            val requestCode = appWidgetId
            val alarmIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_IMMUTABLE)
            val alarmManager = getAlarmManager(context)

            try {
                alarmManager.cancel(alarmIntent)
            } catch (e: SecurityException) {
                AppLogger.traceThrowable(e)
            }

            val effectiveDelay = if (delay <= 0) DateUtils.MINUTE_IN_MILLIS else delay // default to one minute for any invalid values
            val alarmTime = System.currentTimeMillis() + effectiveDelay

            try {
                alarmManager.setExact(AlarmManager.RTC, alarmTime, alarmIntent)
            } catch (e: SecurityException) {
                AppLogger.traceThrowable(e)
            }
            AppLogger.exitWithArgs("alarmTime=%d", alarmTime)
        }

        /**
         * Returns the widget's complete view tree; a null result is passed on to updateAppWidget
         * as it is.
         */
        protected abstract fun buildRemoteViews(appWidgetId: Int): RemoteViews?

        protected open fun pushWidgetViews(appWidgetManager: AppWidgetManager?, appWidgetId: Int) {
            // Replaces the widget's entire layout with freshly built views, using the application
            // context's AppWidgetManager.
            val views = buildRemoteViews(appWidgetId)
            AppLogger.trace2("Calling AppWidgetManager.updateAppWidget for widget: %d", appWidgetId)
            val appContext = LoggableApplication.getContext()
            AppWidgetManager.getInstance(appContext).updateAppWidget(appWidgetId, views)
        }

        /**
         * Blocks the calling work thread for two seconds after update, resize and reset actions.
         * An interrupt ends the wait early and is ignored.
         */
        private fun waitForOreoUpdate() {
            try {
                AppLogger.traceMessage("Sleeping to allow widgets on Oreo and above time to update")
                Thread.sleep(2_000)
            } catch (e: InterruptedException) {
                // ignored
            }
        }

        /**
         * Makes sure the widget has a WidgetData and then pushes full views. WidgetData.refresh
         * uses this path for widgets without a collection view.
         */
        protected open fun refreshWidget(appWidgetManager: AppWidgetManager?, appWidgetId: Int) {
            AppLogger.entry2()
            getWidgetData(appWidgetId)
            pushWidgetViews(appWidgetManager, appWidgetId)
        }

        /**
         * Per-widget state. It is an inner class so it can reach the service's builders and hooks.
         * A widget counts as scrolled while currentIndex differs from defaultIndex; only this
         * class sets defaultIndex, and the scroll handler sets currentIndex.
         */
        inner class WidgetData(val widgetId: Int) {
            var defaultIndex = -1
                private set
            var currentIndex = -1

            /**
             * When CommonUtil.isAndroid16() is true, it pushes full views and then notifies the
             * collection view. Otherwise, with a collection view id above 0, only the list data is
             * invalidated and the rest of the layout stays. Without one, a non-persistent widget
             * goes back to index -1 and the whole widget is rebuilt. For example, a list-less
             * widget at currentIndex 3 returns to -1 and is redrawn.
             */
            fun refresh() {
                if (CommonUtil.isAndroid16()) {
                    val appWidgetManager = AppWidgetManager.getInstance(applicationContext)
                    appWidgetManager.updateAppWidget(this.widgetId, buildRemoteViews(this.widgetId))
                    // collection view, should notify appWidgetManager to reflect changes in collection view
                    appWidgetManager.notifyAppWidgetViewDataChanged(intArrayOf(this.widgetId), getCollectionViewId())
                } else {
                    createRenderer(applicationContext, this.widgetId)
                    val collectionViewId = getCollectionViewId()
                    if (collectionViewId > 0) {
                        AppLogger.trace2("Calling AppWidgetManager.notifyAppWidgetViewDataChanged for widget: %d", widgetId)
                        AppWidgetManager.getInstance(applicationContext).notifyAppWidgetViewDataChanged(intArrayOf(widgetId), collectionViewId)
                    } else {
                        if (isPersistent()) {
                            // don't reset index for persistent widgets
                        } else {
                            defaultIndex = -1
                            currentIndex = -1
                        }
                        refreshWidget(AppWidgetManager.getInstance(applicationContext), widgetId)
                    }
                }
            }

            override fun toString(): String {
                return "WidgetData[ " +
                        "widgetId: " + widgetId +
                        ", defaultIndex: " + defaultIndex +
                        ", currentIndex: " + currentIndex + " ]"
            }

            val renderer: EventAdapter?
                get() = null

            /**
             * The widget's list rows, made once by createAdapter (null for widgets without a list).
             */
            val adapter: BaseRemoteViewsAdapter? by lazy { createAdapter(applicationContext, widgetId) }
        }

        companion object {
            /**
             * A widget is active once it is bound to an account.
             */
            fun isActive(widgetId: Int): Boolean {
                // A null, empty or whitespace-only uuid counts as not bound.
                return !AccountsManager.INSTANCE.getWidgetUuid(widgetId).isNullOrBlank()
            }

            /**
             * WidgetProvider, scheduleReset and buildClickPendingIntent write the same tag values
             * as plain literals ("onUpdate", "onReset", "callAction" and so on). A renamed
             * constant must be renamed there too, or the action stops matching.
             */
            private const val SECONDARY_CALL_ACTION = "secondaryCallAction"
            private const val ON_START_ACTIVITY = "onStartActivity"
            private const val ON_SCROLLED = "onScrolled"
            private const val ON_ENABLED = "onEnabled"
            private const val ON_DISABLED = "onDisabled"
            private const val ON_UPDATE = "onUpdate"
            private const val ON_DELETE = "onDelete"
            private const val ON_RESET = "onReset"
            private const val ON_CLICKED = "onClicked"
            private const val APP_WIDGET_EVENT_INDEX_EXTRA = "Index"
            private const val EXTRA_CLICKED_ACTIVITY_INTENT = "com.pelrara.android.common.WidgetService.clickedActivityIntent"
            private const val ACTION_WIDGET_TIME_FORMAT_CHANGED = "com.pelrara.android.common.WidgetService.widgetTimeFormatChanged"
        }
    }

    /**
     * The widget helpers; helper exposes the companion itself as a static field for Java callers.
     */
    companion object LotusWidgetHelper {
        @JvmField
        val helper: LotusWidgetHelper = this

        /**
         * The checks InitialConfigActivity.loadChecks appends after the base class checks, in this
         * order.
         */
        private val checks = arrayOf<ActivityCheck>(SecurityCheck.INSTANCE,
                MinStorageAvailableCheck.instance,
                FeatureChecks.registeredCheck,
                TravelerPasswordExpirationCheck.INSTANCE
        )

        /**
         * True only when MDM controls access and allowAccess, called with false as its second
         * argument, denies it.
         */
        fun isAccessBlocked(): Boolean {
            return MDM.instance().isMdmControllingAccess()
                    && !MDM.instance().allowAccess(LoggableApplication.getContext(), false)
        }

        /**
         * Runs in the widget's account group and removes every key with the prefix
         * widgetPref_<id>_. For example, widget 12 loses widgetPref_12_rows and
         * widgetPref_12_columns but keeps widgetPref_120_rows, because of the trailing underscore.
         */
        fun scheduleClearWidgetPrefs(widgetId: Int) {
            val uuid = AccountsManager.INSTANCE.getWidgetUuid(widgetId) ?: ""
            ThreadGroupExecutor.instance.runInGroup(uuid) {
                val prefs = EncryptedSharedPreferences.getInstance()
                val editor = prefs.edit()
                for (key in prefs.all.keys) {
                    if (key.startsWith("widgetPref_" + widgetId + "_")) {
                        editor.remove(key)
                    }
                }
                editor.apply()
            }
        }

        /**
         * Concatenates the ids of all given providers in provider order; a provider with no
         * widgets adds nothing.
         */
        fun collectWidgetIds(widgetManager: AppWidgetManager, providers: Array<ComponentName>): IntArray {
            val ids = ArrayList<Int>()
            for (provider in providers) {
                for (widgetId in widgetManager.getAppWidgetIds(provider)) {
                    ids.add(widgetId)
                }
            }
            return ids.toIntArray()
        }

        /**
         * The value scheduleWidgetPref stored for the widget, or null when there is none or the
         * encrypted preferences are unavailable.
         */
        fun getWidgetPref(widgetId: Int, key: String): String? {
            if (!AppCrypto.getInstance().isActive) {
                return null
            }
            return EncryptedSharedPreferences.getInstance().getString(getWidgetPrefKey(widgetId, key), null)
        }

        /**
         * For example, widget 7 and key "rows" give "widgetPref_7_rows", the prefix
         * scheduleClearWidgetPrefs removes for widget 7.
         */
        fun getWidgetPrefKey(widgetId: Int, key: String): String {
            return "widgetPref_" + widgetId + "_" + key
        }

        /**
         * Returns the shared array itself, not a copy.
         */
        val activityChecks: Array<ActivityCheck>
            get() = checks

        /**
         * Binds Today widgets whose account name is missing or blank to the current account, so
         * that no widget stays without an account (DatabaseMigrator calls it once the first
         * account exists).
         */
        fun removeStaleWidgets() {
            val context = LoggableApplication.getContext()
            val widgetManager = AppWidgetManager.getInstance(context)
            val providers = arrayOf(
                ComponentName(context, TodayWidget.TodayLotusWidget::class.java)
            )
            val widgetIds = collectWidgetIds(widgetManager, providers)
            val staledIds = ArrayList<Int>()
            // A widget counts as stale when its display name is null or blank. All stale ids are
            // collected first, then each is bound to the current account's uuid.
            for (widgetId in widgetIds) {
                val widgetName = AccountsManager.INSTANCE.getWidgetDisplayName(widgetId)
                if (widgetName == null || widgetName.isBlank()) {
                    staledIds.add(widgetId)
                }
            }
            staledIds.forEach { widgetId -> AccountsManager.INSTANCE.bindWidget(AccountsManager.INSTANCE.getCurrentAccount().uuid, widgetId) }
        }

        /**
         * Brings every legacy widget up to date: the Today widgets, and the calendar and to-do
         * widgets through their services' reset.
         */
        fun refreshWidgets(context: Context) {
            TodayWidget.INSTANCE.refreshWidgets(context)
            CalendarWidget.resetWidgets(context)
            ToDoWidget.resetWidgets(context)
        }

        /**
         * The write runs in the widget's account group under getWidgetPrefKey. For example, (7,
         * "rows", "2") stores "2" at widgetPref_7_rows. The uuid is read when the call is made, so
         * the group is the one for the widget's binding at that moment.
         */
        fun scheduleWidgetPref(widgetId: Int, key: String, value: String?) {
            val uuid = AccountsManager.INSTANCE.getWidgetUuid(widgetId) ?: ""
            ThreadGroupExecutor.instance.runInGroup(uuid) {
                // When the encrypted preferences are unavailable, the value is dropped without notice.
                if (AppCrypto.getInstance().isActive) {
                    val editor = EncryptedSharedPreferences.getInstance().edit()
                    editor.putString(getWidgetPrefKey(widgetId, key), value)
                    editor.apply()
                }
            }
        }

        /**
         * Sends ACTION_APPWIDGET_UPDATE explicitly to the provider that owns the widget, so that
         * provider's onUpdate forwards the id to its service. An id without provider info sends
         * nothing.
         */
        fun sendWidgetUpdate(contextWrapper: Context, widgetId: Int) {
            AppLogger.entryWithArgs("widgetId: %d", widgetId)
            val appWidgetInfo = AppWidgetManager.getInstance(contextWrapper).getAppWidgetInfo(widgetId)
            if (appWidgetInfo == null) {
                AppLogger.exitWithArgs("AppWidgetProviderInfo null for widgetId: %d", widgetId)
                return
            }
            val intent = Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
            intent.component = appWidgetInfo.provider
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(widgetId))
            contextWrapper.sendBroadcast(intent)
        }
    }
}
