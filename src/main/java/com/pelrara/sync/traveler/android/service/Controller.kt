package com.pelrara.sync.traveler.android.service

import accounts.AccountData
import accounts.AccountsManager
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import app.crypto.AppCrypto
import app.prefs.EncryptedSharedPreferences
import com.pelrara.android.common.ThreadGroupExecutor
import com.pelrara.android.common.logging.AppLogger
import com.pelrara.sync.client.SyncManager
import com.pelrara.sync.notes.common.LoggableApplication
import com.pelrara.sync.traveler.android.common.ConfigSync
import com.pelrara.sync.traveler.android.common.Configuration
import com.pelrara.sync.traveler.android.common.SecuritySettingsRequest
import com.pelrara.sync.traveler.android.common.ConnectionSettings
import com.pelrara.sync.traveler.android.common.StatusMessage
import com.pelrara.sync.traveler.android.service.TrackingReentrantLock.LockOwner
import java.net.HttpURLConnection
import java.util.Calendar
import java.util.Collections
import java.util.EnumSet
import java.util.WeakHashMap
import java.util.concurrent.ConcurrentHashMap

/**
 * Drives the sync sessions of one account: takes sync requests, runs them one after another on
 * the account's thread group, keeps the state the status screen shows, broadcasts
 * [STATUS_UPDATE] on every change and sets the ControllerWait and SheduledSyncIntervalCrossover
 * alarms that start it again. Its completion listeners are told once no request is left.
 */
class Controller(private val context: Context, completion: CompletionListener?) {

    /** Told by the screens and stores that follow the controller's state. */
    interface ControllerStatusChangeListener {
        fun onControllerStatusChange()
    }

    /** Listeners told when the controller has no more work; the values are unused. */
    val callbacks: MutableMap<CompletionListener, Any?> = Collections.synchronizedMap(WeakHashMap())

    val controllerFlags: ControllerFlags = ControllerFlags()

    var deviceAdminPolicyUpdateNeeded: Boolean = true

    private val lock = TrackingReentrantLock(true)
    private val uuid: String = Settings.INSTANCE.activeUUID
    private var running = false

    var syncStatus: ConnectionState = ConnectionState.INITIALIZING
        private set
    private var code = 0
    private var controllerCode = 0

    init {
        if (completion != null) {
            callbacks[completion] = null
        }
        lastStates[uuid]?.let { code = it.code }
    }

    private fun start(syncOriginator: Int, pushMessage: String?) {
        lock.lockFor(LockOwner.SignalController)
        try {
            if (syncOriginator != -1) {
                controllerFlags.syncOriginator = syncOriginator
            }
            if (pushMessage != null) {
                controllerFlags.fcmAlert = true
                restoreRequest(ControllerFlags())
            }
            if (running) {
                return
            }
            running = true
        } finally {
            lock.unlock()
        }
        Thread(ThreadGroupExecutor.instance.createThreadGroup(uuid), { run() }, "Controller").start()
    }

    private fun hasSyncRequest(flags: ControllerFlags): Boolean =
        flags.syncEmail || flags.syncContacts || flags.syncCalendar || flags.syncTodos

    private fun hasWork(flags: ControllerFlags): Boolean =
        hasSyncRequest(flags) || flags.configGet || flags.configPost || flags.securityPost

    private fun run() {
        AppLogger.entry("Controller")
        var immediateRetries = 0
        while (true) {
            // after a device-administrator change the device's security state is read again
            PolicyFlagHelper.instance.updatePolicyFromDeviceAdmin()
            lock.lockFor(LockOwner.Run)
            val flags: ControllerFlags
            try {
                if (controllerFlags.quit || controllerFlags.powerTooLow || !hasWork(controllerFlags)) {
                    if (controllerFlags.powerTooLow) {
                        setState(ConnectionState.NOT_CONNECTED, code)
                    }
                    running = false
                    break
                }
                flags = controllerFlags.clone() as ControllerFlags
                controllerFlags.syncEmail = false
                controllerFlags.syncContacts = false
                controllerFlags.syncCalendar = false
                controllerFlags.syncTodos = false
                controllerFlags.fcmAlert = false
                controllerFlags.configGet = false
                controllerFlags.configPost = false
                controllerFlags.securityPost = false
                controllerCode = flags.syncOriginator
                setState(ConnectionState.CONNECTING, 0)
            } finally {
                lock.unlock()
            }

            val rc: Long = try {
                runConfig(flags)
                // the password policy's action that disables sync holds sessions until the device complies; the
                // request is kept and the status screen shows its missing-security error (code 6) meanwhile
                if (!hasSyncRequest(flags)) 0L else if (flags.policyDisableSync) MISSING_SECURITY else runSession(flags)
            } catch (e: Exception) {
                AppLogger.trace(e)
                SESSION_FAILED or RETRY_LATER
            }

            // the server's words for the HTTP error that ended the session (its text/plain reply, else the reason phrase)
            val serverMessage = if (rc == 0L || !hasSyncRequest(flags)) null
                else SyncManager.getInstance().let { it.lastErrorMessage.takeIf { _ -> it.lastErrorCode == (rc and 0xFFFFL).toInt() } }
            lock.lockFor(LockOwner.Run)
            try {
                val baseCode = (rc and 0xFFFFL).toInt()
                if (rc == 0L) {
                    if (flags.syncSlow != 0) {
                        controllerFlags.syncSlow = 0
                        EncryptedSharedPreferences.getInstance().edit().remove(SLOW_SYNC_KEY).apply()
                    }
                    controllerCode = 0
                    immediateRetries = 0
                    setState(ConnectionState.CONNECTED, 0)
                } else if (rc and RETRY_NOW != 0L && immediateRetries < MAX_IMMEDIATE_RETRIES) {
                    immediateRetries++
                    restoreRequest(flags)
                    setState(ConnectionState.ERROR, baseCode, serverMessage)
                } else {
                    setState(ConnectionState.ERROR, baseCode, serverMessage)
                    restoreRequest(flags) // kept for the retry the ControllerWait alarm starts
                    scheduleControllerWait()
                    running = false
                    break
                }
            } finally {
                lock.unlock()
            }
        }
        scheduleIntervalCrossover()
        val listeners = synchronized(callbacks) { ArrayList(callbacks.keys) }
        callbacks.keys.removeAll(listeners)
        for (listener in listeners) {
            listener.onComplete()
        }
        AppLogger.exit("Controller")
    }

    /** Merges the types of [flags] into the pending request. */
    private fun restoreRequest(flags: ControllerFlags) {
        controllerFlags.syncEmail = controllerFlags.syncEmail || flags.syncEmail
        controllerFlags.syncContacts = controllerFlags.syncContacts || flags.syncContacts
        controllerFlags.syncCalendar = controllerFlags.syncCalendar || flags.syncCalendar
        controllerFlags.syncTodos = controllerFlags.syncTodos || flags.syncTodos
    }

    private fun connectionSettings(): ConnectionSettings {
        val settings = ConnectionSettings()
        settings.load(context, EncryptedSharedPreferences.getInstance())
        return settings
    }

    /**
     * The configuration the flags ask for: the server's settings fetched, the device's security
     * state and settings posted. The device's settings are posted too while ConfigSync holds
     * changes not yet sent (pending settings, a new locale or time zone, all settings); once the
     * server has them, ConfigSync clears them.
     */
    private fun runConfig(flags: ControllerFlags) {
        if (flags.configGet) {
            Configuration(connectionSettings()).getFromServer()
        }
        if (flags.securityPost) {
            SecuritySettingsRequest(connectionSettings()).postToServer()
        }
        ConfigSync.instance.withConfigState { state ->
            state as ConfigSync.ConfigState
            if ((flags.configPost || state.hasPendingSettings() || state.isOsDeviceChanged || state.shouldSendAll()) &&
                Configuration(connectionSettings()).postToServer() == HttpURLConnection.HTTP_OK) {
                ConfigSync.instance.applyState(state)
            }
        }
    }

    /**
     * One SyncML session through the sync engine (com.pelrara.sync.client.SyncManager over
     * client.Transport), returning its result code: 0, or the error code with RETRY_NOW or
     * RETRY_LATER added.
     */
    private fun runSession(flags: ControllerFlags): Long {
        val settings = connectionSettings()
        return SyncManager.getInstance().Sync(settings.serverUrl, settings.httpsPort, settings.servlet,
            settings.username, settings.password, flags.syncOriginator, flags.syncSlow,
            flags.syncContacts, flags.syncCalendar, flags.syncTodos, flags.syncEmail)
    }

    private fun setState(status: ConnectionState, newCode: Int, serverMessage: String? = null) {
        syncStatus = status
        code = newCode
        if (serverMessage.isNullOrEmpty()) serverMessages.remove(uuid) else serverMessages[uuid] = serverMessage
        val previous = lastStates[uuid]
        val updated = if (status == ConnectionState.CONNECTED) System.currentTimeMillis() else previous?.lastUpdateTime ?: storedUpdateTime(uuid)
        lastStates[uuid] = ControllerState(status, newCode, updated)
        if (status == ConnectionState.CONNECTED && account(uuid) != null) AccountsManager.INSTANCE.setLastUpdateTime(uuid, updated)
        broadcastStatus(context)
    }

    private fun alarmIntent(action: String): PendingIntent {
        val intent = Intent(action).setClassName(context, RECEIVER)
            .putExtra(Settings.UUID_EXTRA, uuid)
        return PendingIntent.getBroadcast(context, action.hashCode() xor uuid.hashCode(), intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    }

    /** After a failed session the ControllerWait alarm starts the controller again. */
    private fun scheduleControllerWait() {
        val alarms = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarms.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + RETRY_DELAY_MS,
            alarmIntent(ACTION_CONTROLLER_WAIT))
    }

    /**
     * With different peak and off-peak schedules, the SheduledSyncIntervalCrossover alarm fires at
     * the next start or end of the peak hours (minutes of the day in devPPeakStartTime and
     * devPPeakEndTime), so the other schedule takes over.
     */
    private fun scheduleIntervalCrossover() {
        val prefs = EncryptedSharedPreferences.getInstance()
        if (prefs.getInt("devPPeakOperationType", 1) == prefs.getInt("devPOffPeakOperationType", 1)) {
            return
        }
        val now = Calendar.getInstance()
        val minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE)
        val next = listOf(prefs.getInt("devPPeakStartTime", 480), prefs.getInt("devPPeakEndTime", 1020))
            .map { if (it > minute) it - minute else it + 1440 - minute }.min()
        val alarms = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarms.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + next * 60_000L,
            alarmIntent(ACTION_INTERVAL_CROSSOVER))
    }

    companion object {
        const val STATUS_UPDATE = "com.pelrara.sync.traveler.android.service.StatusUpdate"
        const val ACTION_CONTROLLER_WAIT = "com.pelrara.sync.traveler.android.service.ControllerWait"
        const val ACTION_INTERVAL_CROSSOVER = "com.pelrara.sync.traveler.android.service.SheduledSyncIntervalCrossover"
        private const val SERVICE = "com.pelrara.sync.traveler.android.service.ControllerService"
        private const val RECEIVER = "com.pelrara.sync.traveler.android.service.DeclarativeBroadcastReceiver"
        private const val RETRY_NOW = 0x10000L
        private const val RETRY_LATER = 0x20000L
        private const val SESSION_FAILED = 8L
        private const val MISSING_SECURITY = 6L
        private const val MAX_IMMEDIATE_RETRIES = 3
        private const val RETRY_DELAY_MS = 15 * 60_000L
        private const val SLOW_SYNC_KEY = "slowSyncType"

        private var current: Any? by UserScopedMapDelegate(null)
        private val lastStates = ConcurrentHashMap<String, ControllerState>()
        private val serverMessages = ConcurrentHashMap<String, String>()
        private val statusTexts: ConnectionState.Companion = ConnectionState.Companion

        @JvmStatic
        fun getInstance(): Controller? = current as Controller?

        @JvmStatic
        fun registerInstance(controller: Controller?) {
            current = controller
        }

        /** The state of the active account's controller, or the last one it left. */
        @JvmStatic
        fun getState(): ControllerState = Settings.INSTANCE.activeUUID.let {
            lastStates[it] ?: ControllerState(ConnectionState.NOT_CONNECTED, 0, storedUpdateTime(it))
        }

        /** The account's data that AccountsManager keeps on disk, where its last update time outlives the process. */
        private fun account(uuid: String): AccountData? =
            AccountsManager.INSTANCE.accounts.firstOrNull { (it as AccountData).uuid == uuid } as AccountData?

        /** The last update time kept with the account, 0 for none yet (AccountData's default is -1). */
        private fun storedUpdateTime(uuid: String): Long = account(uuid)?.lastUpdateTime?.coerceAtLeast(0L) ?: 0L

        /** The originator of the sync in progress, or of the last one that did not succeed. */
        @JvmStatic
        fun getControllerCode(): Int = getInstance()?.controllerCode ?: 0

        @JvmStatic
        fun getStatusMessage(status: ConnectionState, code: Int, lastUpdateTime: Long, includePolicies: Boolean): StatusMessage =
            if (status == ConnectionState.ERROR && code != 0) {
                val settings = ConnectionSettings()
                settings.load(LoggableApplication.context, EncryptedSharedPreferences.getInstance())
                val message = StatusMessage.forStatusCode(settings, code)
                // a message the server sent with its error follows the code's text
                serverMessages[Settings.INSTANCE.activeUUID]?.let { StatusMessage(message.message + "\n" + it, message.level) } ?: message
            } else {
                StatusMessage(statusTexts.getStatusText(status.code, lastUpdateTime), 3)
            }

        @JvmStatic
        fun broadcastStatus(context: Context) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(STATUS_UPDATE))
        }

        /** Marks the types to sync and wakes the controller, starting it when none runs. */
        @JvmStatic
        fun signalSyncInternal(syncOriginator: Int, types: EnumSet<SyncItemType>) {
            val controller = getInstance()
            if (controller == null) {
                startControllerService(LoggableApplication.context, syncOriginator)
                return
            }
            controller.lock.lockFor(LockOwner.SignalController)
            try {
                val flags = controller.controllerFlags
                flags.syncOriginator = syncOriginator
                flags.syncEmail = flags.syncEmail || types.contains(SyncItemType.EMAIL)
                flags.syncContacts = flags.syncContacts || types.contains(SyncItemType.CONTACTS)
                flags.syncCalendar = flags.syncCalendar || types.contains(SyncItemType.CALENDAR)
                flags.syncTodos = flags.syncTodos || types.contains(SyncItemType.TODOS)
            } finally {
                controller.lock.unlock()
            }
            controller.start(syncOriginator, null)
        }

        @JvmStatic
        fun requestSync(syncOriginator: Int, types: EnumSet<SyncItemType>) {
            AppLogger.trace("sync requested by $syncOriginator for $types")
            signalSyncInternal(syncOriginator, types)
        }

        /** Replaces the data of the given types with the server's: a slow sync of them. */
        @JvmStatic
        fun requestReplace(syncOriginator: Int, types: EnumSet<SyncItemType>) {
            EncryptedSharedPreferences.getInstance().edit().putInt(SLOW_SYNC_KEY, 2).apply()
            getInstance()?.controllerFlags?.syncSlow = 2
            requestSync(syncOriginator, types)
        }

        @JvmStatic
        fun signalControllerInternal() {
            getInstance()?.start(-1, null)
        }

        @JvmStatic
        fun signalScheduledSync() {
            val controller = getInstance() ?: return
            controller.lock.lockFor(LockOwner.SignalController)
            try {
                val fresh = ControllerFlags()
                controller.controllerFlags.syncOriginator = fresh.syncOriginator
                controller.restoreRequest(fresh)
            } finally {
                controller.lock.unlock()
            }
        }

        @JvmStatic
        fun signalPowerLowInternal(tooLow: Boolean) {
            val controller = getInstance() ?: return
            controller.controllerFlags.powerTooLow = tooLow
            controller.start(-1, null)
        }

        @JvmStatic
        fun signalAuthLockoutCompletion() {
            val controller = getInstance() ?: return
            controller.lock.lockFor(LockOwner.SignalAuthenticationLockoutCompletionEvent)
            try {
                controller.controllerFlags.authFailed = false
                app.http.AppState.getInstance().setLockoutEnabled(false)
            } finally {
                controller.lock.unlock()
            }
            controller.start(-1, null)
        }

        /**
         * Starts ControllerService for the active account. Where the system refuses a
         * foreground service start from the background, ControllerWorker runs the controller.
         */
        @JvmStatic
        @JvmOverloads
        fun startControllerService(context: Context, syncOriginator: Int = -1) {
            val uuid = Settings.INSTANCE.activeUUID
            val intent = Intent().setClassName(context, SERVICE)
                .putExtra(Settings.UUID_EXTRA, uuid)
                .putExtra("syncOriginator", syncOriginator)
            try {
                ContextCompat.startForegroundService(context, intent)
            } catch (e: IllegalStateException) {
                AppLogger.trace("FGService: start refused, enqueueing ControllerWorker")
                val data = Data.Builder().putString(Settings.UUID_EXTRA, uuid).putInt("syncOriginator", syncOriginator).build()
                WorkManager.getInstance(context).enqueue(OneTimeWorkRequest.Builder(ControllerWorker::class.java).setInputData(data).build())
            }
        }

        @JvmStatic
        fun startTravelerService(context: Context) {
            startControllerService(context)
        }

        @JvmStatic
        @JvmOverloads
        fun startController(context: Context, pushMessage: String?, completion: CompletionListener? = null) {
            startControllerInternal(context, completion, if (pushMessage != null) 3 else -1, pushMessage)
        }

        @JvmStatic
        fun startControllerWithCallback(context: Context, completion: CompletionListener?) {
            startControllerInternal(context, completion, -1, null)
        }

        /**
         * Makes sure the account has a controller with [completion] among its listeners and
         * starts it. While crypto is locked this waits for it to become active.
         */
        @JvmStatic
        fun startControllerInternal(context: Context, completion: CompletionListener?, syncOriginator: Int, pushMessage: String?) {
            val crypto = AppCrypto.getInstance()
            val controller = getInstance()
            if (!crypto.isActive()) {
                if (controller == null && completion != null) {
                    crypto.addListener(ActiveStateCreateListener(context, completion, syncOriginator, pushMessage ?: ""))
                } else {
                    crypto.addListener(CallbackRemovalListener(completion, syncOriginator, pushMessage))
                }
                return
            }
            if (controller == null) {
                registerInstance(Controller(context, completion))
            } else if (completion != null) {
                controller.callbacks[completion] = null
            }
            startControllerOf(syncOriginator, pushMessage)
        }

        @JvmStatic
        fun startControllerOf(syncOriginator: Int, pushMessage: String?) {
            getInstance()?.start(syncOriginator, pushMessage?.takeIf { it.isNotEmpty() })
        }

        @JvmStatic
        fun stopControllerInternal() {
            val controller = getInstance() ?: return
            controller.controllerFlags.quit = true
            registerInstance(null)
        }
            @JvmStatic
        fun signalSync(syncOriginator: Int, types: EnumSet<SyncItemType>) {
            signalSyncInternal(syncOriginator, types)
        }

        /** The types as flags in the order of the app flags: contacts, calendar, to-dos, notes, mail. */
        @JvmStatic
        fun signalSync(syncOriginator: Int, slowSync: Boolean, contacts: Boolean, calendar: Boolean, todos: Boolean,
                       notes: Boolean, email: Boolean) {
            val types = EnumSet.noneOf(SyncItemType::class.java)
            if (contacts) types.add(SyncItemType.CONTACTS)
            if (calendar) types.add(SyncItemType.CALENDAR)
            if (todos) types.add(SyncItemType.TODOS)
            if (email) types.add(SyncItemType.EMAIL)
            if (slowSync) signalSlowSync(syncOriginator, types) else signalSyncInternal(syncOriginator, types)
        }

        @JvmStatic
        fun signalSync(syncOriginator: Int, slowSync: Boolean, appFlags: BooleanArray) {
            signalSync(syncOriginator, slowSync, appFlags[0], appFlags[1], appFlags[2], appFlags[3], appFlags[4])
        }

        /** A slow sync of the given types: every item is compared with the server's again. */
        @JvmStatic
        fun signalSlowSync(syncOriginator: Int, types: EnumSet<SyncItemType>) {
            EncryptedSharedPreferences.getInstance().edit().putInt(SLOW_SYNC_KEY, 1).apply()
            getInstance()?.controllerFlags?.syncSlow = 1
            signalSyncInternal(syncOriginator, types)
        }

        /**
         * Asks the controller to fetch the server's configuration ([getConfig]) and/or to post the
         * device's ([postConfig]); a controller is started where none runs.
         */
        @JvmStatic
        fun signalConfig(getConfig: Boolean, postConfig: Boolean) {
            val controller = getInstance()
            if (controller == null) {
                startControllerService(LoggableApplication.context)
                return
            }
            controller.lock.lockFor(LockOwner.SignalController)
            try {
                controller.controllerFlags.configGet = controller.controllerFlags.configGet || getConfig
                controller.controllerFlags.configPost = controller.controllerFlags.configPost || postConfig
            } finally {
                controller.lock.unlock()
            }
            controller.start(-1, null)
        }

        @JvmStatic
        fun signalConfigAsync(getConfig: Boolean, postConfig: Boolean) {
            Thread({ signalConfig(getConfig, postConfig) }, "signalConfig").start()
        }

        /** Counts the settings a fetched configuration changed that are still to be committed. */
        @JvmStatic
        fun startCommitingGetConfigInternal(changedCount: Int) {
            getInstance()?.controllerFlags?.let { it.changedCountFromGetConfig += changedCount }
        }

        /** A network came back: the request that failed runs again at once. */
        @JvmStatic
        fun signalRetry() {
            val controller = getInstance() ?: return
            controller.lock.lockFor(LockOwner.SignalController)
            try {
                if (controller.syncStatus == ConnectionState.ERROR) {
                    controller.restoreRequest(ControllerFlags())
                }
            } finally {
                controller.lock.unlock()
            }
            controller.start(-1, null)
        }

        /** The app password was given: the controller that waited for it can run. */
        @JvmStatic
        fun signalPasswordSupplied(context: Context) {
            startControllerService(context.applicationContext ?: context)
        }

        /** After a new sign-in the last error no longer stands. */
        @JvmStatic
        fun resetSyncState() {
            val uuid = Settings.INSTANCE.activeUUID
            getInstance()?.let {
                it.controllerFlags.authFailed = false
                it.syncStatus = ConnectionState.NOT_CONNECTED
                it.code = 0
            }
            lastStates[uuid]?.let { lastStates[uuid] = ControllerState(ConnectionState.NOT_CONNECTED, 0, it.lastUpdateTime) }
            broadcastStatus(LoggableApplication.context)
        }

        private val statusListeners = java.util.concurrent.CopyOnWriteArrayList<ControllerStatusChangeListener>()
        private val statusReceiver = object : android.content.BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                for (listener in statusListeners) {
                    listener.onControllerStatusChange()
                }
            }
        }

        /** The listener hears every StatusUpdate broadcast until it is unregistered. */
        @JvmStatic
        fun registerListener(listener: ControllerStatusChangeListener) {
            if (statusListeners.addIfAbsent(listener) && statusListeners.size == 1) {
                LocalBroadcastManager.getInstance(LoggableApplication.context)
                    .registerReceiver(statusReceiver, android.content.IntentFilter(STATUS_UPDATE))
            }
        }

        @JvmStatic
        fun unRegisterListener(listener: ControllerStatusChangeListener) {
            if (statusListeners.remove(listener) && statusListeners.isEmpty()) {
                LocalBroadcastManager.getInstance(LoggableApplication.context).unregisterReceiver(statusReceiver)
            }
        }

        /** The originator of the current or last sync request of the active account. */
        @JvmStatic
        fun getSyncOriginator(): Int = getInstance()?.controllerFlags?.syncOriginator ?: 0
    }
}
