package com.pelrara.sync.client

import app.prefs.EncryptedSharedPreferences
import android.annotation.TargetApi
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationChannelGroup
import android.app.NotificationManager
import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.text.TextUtils
import android.util.SparseArray
import androidx.core.app.NotificationCompat
import app.todo.query.TodoQueries
import androidx.core.util.keyIterator
import accounts.AccountsManager
import com.pelrara.android.common.CommonUtil
import com.pelrara.android.common.logging.AppLogger
import com.pelrara.sync.client.TravelerNotification.NOTIFICATION_TYPE
import com.pelrara.sync.notes.common.LoggableApplication
import com.pelrara.sync.traveler.DrawableIds2
import com.pelrara.sync.traveler.TravelerResourceIds
import com.pelrara.sync.traveler.android.common.FeatureFlags
import com.pelrara.sync.traveler.android.common.TravelerActivity
import com.pelrara.sync.traveler.android.service.Settings
import com.pelrara.sync.traveler.widgets.LotusWidget
import java.util.concurrent.atomic.AtomicInteger

/**
 * As a Kotlin object it is created on first access, and that is when notificationManager is read
 * from LoggableApplication.context, so that context must already be set. All counters, maps and
 * the SparseArray are shared process-wide across every account.
 */
object TravelerNotificationManager {
    /**
     * deleteOldChannels deletes these same strings as literals, so renaming a base id also means
     * changing that list.
     */
    private const val BASE_CHANNEL_ID_ACTIONS = "com.pelrara.sync.traveler.actions"
    private const val BASE_CHANNEL_ID_MAIL = "com.pelrara.sync.traveler.mail"
    private const val BASE_CHANNEL_ID_CALENDAR = "com.pelrara.sync.traveler.calendar"
    private const val BASE_CHANNEL_ID_TODO = "com.pelrara.sync.traveler.todo"
    private const val BASE_CHANNEL_ID_CRITICAL_SYSTEM_MESSAGES = "com.pelrara.sync.traveler.critical"
    private const val BASE_CHANNEL_ID_ATTACHMENTS = "com.pelrara.sync.traveler.attachments"

    /**
     * This channel is created with IMPORTANCE_MIN and no badge, and createNotificationChannel
     * keeps it outside every channel group.
     */
    private const val BASE_CHANNEL_ID_FOREGROUND_SERVICES = "com.pelrara.sync.traveler.foreground.services"

    /**
     * When CommonUtil.isAndroid9() holds, every channel id gets the active account index appended,
     * so each account has its own channel set. With index 2 the mail id is
     * "com.pelrara.sync.traveler.mail2". The getter is evaluated on every access, so switching the
     * active account changes the id returned.
     */
    val CHANNEL_ID_ACTIONS: String
        get() {
            return if (CommonUtil.isAndroid9()) {
                BASE_CHANNEL_ID_ACTIONS + accountUniqueId
            } else {
                BASE_CHANNEL_ID_ACTIONS
            }
        }

    val CHANNEL_ID_MAIL: String
        get() {
            return if (CommonUtil.isAndroid9()) {
                BASE_CHANNEL_ID_MAIL + accountUniqueId
            } else {
                BASE_CHANNEL_ID_MAIL
            }
        }

    val CHANNEL_ID_CALENDAR: String
        get() {
            return if (CommonUtil.isAndroid9()) {
                BASE_CHANNEL_ID_CALENDAR + accountUniqueId
            } else {
                BASE_CHANNEL_ID_CALENDAR
            }
        }

    val CHANNEL_ID_TODO: String
        get() {
            return if (CommonUtil.isAndroid9()) {
                BASE_CHANNEL_ID_TODO + accountUniqueId
            } else {
                BASE_CHANNEL_ID_TODO
            }
        }

    val CHANNEL_ID_CRITICAL_SYSTEM_MESSAGES: String
        get() {
            return if (CommonUtil.isAndroid9()) {
                BASE_CHANNEL_ID_CRITICAL_SYSTEM_MESSAGES + accountUniqueId
            } else {
                BASE_CHANNEL_ID_CRITICAL_SYSTEM_MESSAGES
            }
        }

    val CHANNEL_ID_ATTACHMENTS: String
        get() {
            return if (CommonUtil.isAndroid9()) {
                BASE_CHANNEL_ID_ATTACHMENTS + accountUniqueId
            } else {
                BASE_CHANNEL_ID_ATTACHMENTS
            }
        }

    /**
     * The foreground channel also gets the account suffix, even though it is never placed in the
     * account's group.
     */
    val CHANNEL_ID_FOREGROUND_SERVICES: String
        get() {
            return if (CommonUtil.isAndroid9()) {
                BASE_CHANNEL_ID_FOREGROUND_SERVICES + accountUniqueId
            } else {
                BASE_CHANNEL_ID_FOREGROUND_SERVICES
            }
        }

    /**
     * The fixed base ids below are exactly this far apart, so an account index of 256 or more
     * added by getAccountUniqueNotificationId would run into the next base.
     */
    const val NOTIFICATION_TYPE_MAX_IDS = 256

    /**
     * Sorted by value, the bases are cert 1000000, authentication 1000256, sync 1000512, storage
     * 1000768, password 1001024, notes password 1001280, untrusted SSL 1001536, attachment 1001792
     * and foreground 1002048. Each step is 256, which leaves room for one id per account index.
     */
    const val CERT_NEEDED_NOTIFICATION_BASE_ID = 1000000
    const val AUTHENTICATION_ERROR_NOTIFICATION_BASE_ID = 1000256
    const val SYNC_ERROR_NOTIFICATION_BASE_ID = 1000512
    const val STORAGE_LOW_NOTIFICATION_BASE_ID = 1000768
    const val UNTRUSTED_SSL_NOTIFICATION_BASE_ID = 1001536
    const val NOTES_PASSWORD_REQUIRED_NOTIFICATION_BASE_ID = 1001280
    const val PASSWORD_REQUIRED_NOTIFICATION_BASE_ID = 1001024
    const val FOREGROUND_SERVICE_NOTIFICATION_BASE_ID = 1002048
    const val ATTACHMENT_DOWNLOAD_NOTIFICATION_BASE_ID = 1001792
    const val NOTIFICATION_ID = "notificationId"
    const val BROADCAST_CLEAR_NOTIFICATION = "com.pelrara.sync.traveler.service.broadcast.clear.notification"
    const val GROUP_KEY_CRITICAL_SYSTEM_MESSAGES = "com.pelrara.sync.traveler_CRITICAL_SYSTEM_MESSAGES"
    /**
     * Both summary ids lie far above every per-item band and every per-account base, so they
     * cannot clash with an item id. They are one shared value for all accounts.
     */
    const val SUMMARY_ID_FOR_CRITICAL_SYSTEM_MESSAGES = 100000000
    const val GROUP_KEY_ATTACHMENTS_NOTIFICATIONS = "com.pelrara.sync.traveler_ATTACHMENTS_NOTIFICATIONS"
    const val SUMMARY_ID_FOR_ATTACHMENT_NOTIFICATIONS = 100000001

    /**
     * Keyed by notification id and kept in ascending key order by SparseArray. The lookups below
     * cast each value to the class implied by its id band, so an id must only ever be stored with
     * a notification of the matching kind. Entries are added by sendNotification and the restart
     * scan, and removed only by cleanupTravelerNotification.
     */
    val travelerNotifications = SparseArray<TravelerNotification>()
    /**
     * Each counter holds the last id issued, and incrementAndGet yields the next one. Starting at
     * 100001, the first mail id is therefore 100002, which is why isMailNotification tests for
     * greater than 100001.
     */
    val emailNotificationId = AtomicInteger(100001)
    private val calendarAlarmNotificationId = AtomicInteger(200001)
    val todoAlarmNotificationId = AtomicInteger(300001)
    val needsActionNotificationId = AtomicInteger(400001)
    val waitingForNotificationId = AtomicInteger(500001)

    /**
     * Summary counters advanced by getNextId. Mail summaries run 10002..20000, needs-action
     * summaries 40002..50000 and waiting-for summaries 50002..60000 before wrapping.
     */
    val emailNotificationSummaryId = AtomicInteger(10001)
    val needsActionNotificationSummaryId = AtomicInteger(40001)
    val waitingForActionNotificationSummaryId = AtomicInteger(50001)
    /**
     * Keyed by account UUID. Once an account has a summary id, getSummaryId returns it for the
     * rest of the process, so that account's group keeps one summary id.
     */
    private val mapForEmailSummaryId =  // Need to keep in separate map as we can have multiple users.
        HashMap<String, Int>()
    private val mapForNeedsActionSummaryId =
        HashMap<String, Int>()
    private val mapForWaitingForActionSummaryId =
            HashMap<String, Int>()

    /**
     * Read once when the object is created and reused by every method here.
     */
    private val notificationManager: NotificationManager =
        LoggableApplication.context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /**
     * Plain addition: base 1001280 with account index 3 gives 1001283.
     */
    fun getAccountUniqueNotificationId(baseId: Int, accIndex: Int): Int {
        return baseId + accIndex
    }

    /**
     * Controls whether mail uses per-email ids and a mail summary. generateEmailNotificationID
     * also requires subjects to be shown.
     */
    private fun newStyleEnabled(): Boolean {
        return FeatureFlags.INSTANCE.isMailNotificationsNewStyleEnabled()
    }

    /**
     * Read again on every access, so the channel-id getters always follow whichever account is
     * active at the moment.
     */
    private val accountUniqueId: Int
        get() = AccountsManager.INSTANCE.getOrAssignIndex(Settings.INSTANCE.activeUUID)

    /**
     * Fetched on each access instead of being cached in a field.
     */
    private val sharePrefs: SharedPreferences
        get() = EncryptedSharedPreferences.getInstance()

    /**
     * Only removes the tray entry. Summaries are never stored in travelerNotifications, so there
     * is no map entry to clean up.
     */
    private fun cancelSummaryNotification(notificationId: Int) {
        notificationManager.cancel(notificationId)
    }

    @TargetApi(Build.VERSION_CODES.O)
    private fun createNotificationChannel(name: String, channelId: String) {
        AppLogger.entry2()
        val manager = notificationManager
        // CHANNEL_ID_FOREGROUND_SERVICES is computed now, so with per-account ids only the active
        // account's foreground channel matches.
        val isForegroundChannel = channelId == CHANNEL_ID_FOREGROUND_SERVICES
        val existingChannel = manager.getNotificationChannel(channelId)
        // NOTE: We first delete the foreground channel if it has a group associated with it,
        //       because the foreground channel should not be associated with any group.
        if (isForegroundChannel && existingChannel?.group != null) {
            // The existence check below is done again after this delete, so the foreground channel
            // is then recreated without a group.
            deleteChannel(channelId)
        }
        // An existing channel is left as it is, so the importance, sound and vibration set below
        // only affect channels created for the first time.
        if (manager.getNotificationChannel(channelId) == null) {
            AppLogger.trace2("Channel %s does not exist yet, so creating it", name)
            val channel = NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_DEFAULT)
            // Configure the notification channel.
            if (isForegroundChannel) {
                channel.importance = NotificationManager.IMPORTANCE_MIN
                channel.setShowBadge(false)
            } else if (channelId == CHANNEL_ID_ATTACHMENTS) {
                channel.enableVibration(false)
                channel.setSound(null, null)
            }
            // The group id is the active UUID. createAndPopulateChannels creates that group before
            // it creates any channel.
            if (CommonUtil.isAndroid9() && !isForegroundChannel) {
                channel.group = Settings.INSTANCE.activeUUID
            }
            manager.createNotificationChannel(channel)
        }
        AppLogger.exit2()
    }

    /**
     * These literals equal the base ids without an account suffix, which are the ids used when
     * CommonUtil.isAndroid9() does not hold. deleteChannel skips a channel that is missing, so
     * repeated calls change nothing once they are gone.
     */
    @TargetApi(Build.VERSION_CODES.P)
    private fun deleteOldChannels() {
        // Remove the channels whose ids carry no account suffix.
        deleteChannel("com.pelrara.sync.traveler.mail")
        deleteChannel("com.pelrara.sync.traveler.actions")
        deleteChannel("com.pelrara.sync.traveler.calendar")
        deleteChannel("com.pelrara.sync.traveler.todo")
        deleteChannel("com.pelrara.sync.traveler.critical")
        deleteChannel("com.pelrara.sync.traveler.attachments")
        deleteChannel("com.pelrara.sync.traveler.foreground.services")
    }

    /**
     * Linear scan that returns the first action-band key whose notification has this luid, or -1
     * when there is none. -1 lies outside every band. Old-style action entries are built with luid
     * -1.
     */
    private fun getActionNotificationIdByLuid(luid: Long): Int {
        val len = travelerNotifications.size()
        for (i in 0 until len) {
            val key = travelerNotifications.keyAt(i)
            val `val` = travelerNotifications.valueAt(i)
            if (isActionNotification(key)) {
                if ((`val` as ActionNotification).getLuid() == luid) {
                    return key
                }
            }
        }
        return -1
    }

    /**
     * Same scan over the calendar band, matched on sync id. Old-style calendar entries carry sync
     * id -1, so a real sync id does not match them.
     */
    private fun getCalendarAlarmNotificationIdBySyncId(syncId: Long): Int {
        val len = travelerNotifications.size()
        for (i in 0 until len) {
            val key = travelerNotifications.keyAt(i)
            val `val` = travelerNotifications.valueAt(i)
            if (isCalendarAlarmNotification(key)) {
                if ((`val` as CalendarNotification).getSyncId() == syncId) {
                    return key
                }
            }
        }
        return -1
    }

    /**
     * Same scan over the mail band, matched on luid. It returns -1 when nothing matches, and
     * callers then skip the tray cancel.
     */
    private fun getEmailNotificationIdByLuid(luid: Long): Int {
        val len = travelerNotifications.size()
        for (i in 0 until len) {
            val key = travelerNotifications.keyAt(i)
            val `val` = travelerNotifications.valueAt(i)
            if (isMailNotification(key)) {
                if ((`val` as MailNotification).getLuid() == luid) {
                    return key
                }
            }
        }
        return -1
    }

    /**
     * The counter is advanced first and wraps once it passes upperLimitId. With the mail summary
     * counter at 20000, incrementAndGet gives 20001, the counter is set to 10001 and 10002 is
     * returned. The new id is recorded for the active account. No check is made against ids
     * already in use.
     */
    private fun getNextId(baseId: Int, upperLimitId: Int, counter: AtomicInteger, map: MutableMap<String, Int>): Int {
        var latestId = counter.incrementAndGet()
        if (latestId > upperLimitId) {
            counter.set(baseId)
            latestId = counter.incrementAndGet()
        }

        map[Settings.INSTANCE.activeUUID] = latestId
        return latestId
    }

    @JvmStatic
    val notesPasswordRequiredNotificationId: Int
        get() = getAccountUniqueNotificationId(NOTES_PASSWORD_REQUIRED_NOTIFICATION_BASE_ID, AccountsManager.INSTANCE.getOrAssignIndex(Settings.INSTANCE.activeUUID))

    /**
     * Returns the active account's stored summary id for the type, assigning one through getNextId
     * on first use. Every later call for that account returns the same id.
     */
    @JvmStatic
    fun getSummaryId(type: NOTIFICATION_TYPE): Int {
        when (type) {
            NOTIFICATION_TYPE.MAIL -> {
                val emailId = mapForEmailSummaryId[Settings.INSTANCE.activeUUID]
                return emailId ?: getNextId(10001, 20000, emailNotificationSummaryId, mapForEmailSummaryId)
            }
            NOTIFICATION_TYPE.NEEDS_ACTION -> {
                val needsActionId = mapForNeedsActionSummaryId[Settings.INSTANCE.activeUUID]
                return needsActionId ?: getNextId(40001, 50000, needsActionNotificationSummaryId, mapForNeedsActionSummaryId)
            }
            NOTIFICATION_TYPE.WAITING_FOR -> {
                val waitingForId = mapForWaitingForActionSummaryId[Settings.INSTANCE.activeUUID]
                return waitingForId ?: getNextId(50001, 60000, waitingForActionNotificationSummaryId, mapForWaitingForActionSummaryId)
            }
            else -> {}
        }
        // Any type other than MAIL, NEEDS_ACTION or WAITING_FOR gets 0.
        return 0
    }

    private fun getTodoAlarmNotificationIdBySyncId(syncId: Long): Int {
        val len = travelerNotifications.size()
        for (i in 0 until len) {
            val key = travelerNotifications.keyAt(i)
            val `val` = travelerNotifications.valueAt(i)
            if (isTodoAlarmNotification(key)) {
                if ((`val` as TodoNotification).getSyncId() == syncId) {
                    return key
                }
            }
        }
        return -1
    }

    /**
     * Re-sends a mail notification for every luid still in the store. With subjects hidden, each
     * call resolves to MailNotification.ID, so the loop keeps refreshing the one combined
     * notification. The loop holds the set's monitor while it runs.
     */
    private fun regenerateMailNotification(inEmailStore: EmailStore) {
        val receivedEmails: Set<Long> = inEmailStore.receivedEmails
        synchronized(receivedEmails) {
            for (luid in receivedEmails) {
                addMailNotification(luid)
            }
        }
    }

    /**
     * True when at most one notification in the mail group remains in the tray. The three checks
     * here differ only in the group key passed to isGroupEmpty.
     */
    private fun shouldCancelMailSummaryNotification(): Boolean {
        val mailGroupKey = TravelerNotification.getGroupKey(NOTIFICATION_TYPE.MAIL)
        return isGroupEmpty(mailGroupKey, notificationManager)
    }

    private fun shouldCancelNeedsActionSummaryNotification(): Boolean {
        val mailGroupKey = TravelerNotification.getGroupKey(NOTIFICATION_TYPE.NEEDS_ACTION)
        return isGroupEmpty(mailGroupKey, notificationManager)
    }

    private fun shouldCancelWaitingForSummaryNotification(): Boolean {
        val mailGroupKey = TravelerNotification.getGroupKey(NOTIFICATION_TYPE.WAITING_FOR)
        return isGroupEmpty(mailGroupKey, notificationManager)
    }

    /**
     * A missing preference counts as "1", so subjects are shown until the value is set to anything
     * else.
     */
    private fun shouldShowSubjectInNotification(): Boolean {
        val sharedPreferences = sharePrefs
        val value = sharedPreferences.getString("devPmail.showSubjectsInNotifications", "1")
        return "1" == value
    }

    /**
     * Builds or refreshes the mail notification for one received email, and then refreshes widgets
     * whenever the UI is not resumed.
     */
    fun addMailNotification(luid: Long) {

        // Nothing is posted and no widget refresh happens while the initial sync runs, if the
        // feature flag is on.
        if (FeatureFlags.INSTANCE.isDisableInitialSyncNotificationEnabled() && Util.INSTANCE.isInitialSync) {
            return
        }

        val emailStore = EmailStore.instance()
        // With no received emails left there is nothing to announce, so the active account's mail
        // notifications are cleared instead.
        if (emailStore.isReceivedEmailsEmpty) {
            cancelAllMailNotificationsForCurrentUser()
            return
        }
        // notify user of new mail
        val mailNoticationsChannelEnabled = getNotificationsAreEnabledPerChannel(CHANNEL_ID_MAIL)
        val showOnlyImportantPeople = showOnlyImportantPeopleNotificationsPreferenceValue

        AppLogger.traceMessage("addMailNotification called with New mail received (luid=$luid). ServerSupportsFavorites = " + serverSupportsFavorites() + " and showOnlyImportantPeopleNotifications = " + showOnlyImportantPeople)

        if (mailNoticationsChannelEnabled) {
            // A luid of -1 bypasses the favorites filter.
            if (serverSupportsFavorites() && showOnlyImportantPeople && luid != -1L) {
                // Check whether this notification is from a favorite contact.
                if (!isNotificationFromFavorite(emailStore, luid)) {
                    // Dropping the luid keeps mail that is not from a favorite out of later
                    // regeneration passes.
                    emailStore.removeReceivedEmailLuid(luid)
                    AppLogger.traceMessage("New mail received with favorites server support and show only important people notification enabled but mail is not from an important contact. Not displaying notifications.")
                    return
                }
                AppLogger.traceMessage("New mail received with favorites server support and show only important people notification enabled. New mail is from an important contact. Updating new mail notification.")
            }

            // With per-email ids, the fresh id normally has no map entry yet, so a new
            // MailNotification is built. With the shared MailNotification.ID, an existing entry is
            // re-sent through updateNotification, which refreshes the combined notification.
            val notificationId = generateEmailNotificationID()
            if (!updateNotification(notificationId, CHANNEL_ID_MAIL)) {
                val notification = MailNotification(LoggableApplication.context, luid, notificationId)
                sendNotification(notificationId, notification, CHANNEL_ID_MAIL)
            }
        }
        // isResumed is read at this moment, so widgets are only refreshed while the UI is in the
        // background.
        if (!TravelerActivity.isResumed) {
            AppLogger.traceMessage("New mail Notification - kicking widgets for update from sync")
            LotusWidget.helper.refreshWidgets(LoggableApplication.context)
        } else {
            AppLogger.traceMessage("New mail Notification - not kicking widgets because Traveler UI is active")
        }
    }

    /**  Clears the action notification of the given email from the notification tray.
     * @param luid Unique id of the email
     */
    fun cancelActionNotificationByLuid(luid: Long) {
        // The luid is removed from the needs-action list in the store even when no tray
        // notification is found.
        val notificationId = getActionNotificationIdByLuid(luid)
        if (notificationId != -1) {
            cancelNotification(notificationId, CHANNEL_ID_ACTIONS)
        }
        EmailStore.instance().removeNeedsActionEmailLuid(luid)
    }

    /**
     * Clears all action notifications from the notification tray.
     */
    fun cancelAllActionNotifications() {
        // Both needs-action and waiting-for luids are cleared from the store before the tray
        // entries are removed.
        EmailStore.instance().let {
            it.clearNeedsActionEmails()
            it.clearWaitingForEmails()
        }

        if (FeatureFlags.INSTANCE.isActionNotificationsNewStyleEnabled()) {
            val notificationIdsToCancel = ArrayList<Int>()
            // Ids are collected first and cleaned up afterwards, because
            // cleanupTravelerNotification removes entries from travelerNotifications and so would
            // shift the indexes being walked.
            for (notificationId in travelerNotifications.keyIterator()) {
                if (TravelerNotificationManager.isActionNotification(notificationId)) {
                    notificationManager.cancel(notificationId)
                    notificationIdsToCancel.add(notificationId)
                }
            }
            for (notificationId in notificationIdsToCancel) {
                cleanupTravelerNotification(notificationId, CHANNEL_ID_ACTIONS)
            }
        } else {
            // The old style has only these two fixed ids, one combined notification each for
            // needs-action and waiting-for.
            cancelNotification(ActionNotification.NEEDS_ACTION_ID, CHANNEL_ID_ACTIONS)
            cancelNotification(ActionNotification.WAITING_FOR_ID, CHANNEL_ID_ACTIONS)
        }
    }

    /**
     * Clears the needs action notification from the notification tray for current acount only.
     */
    fun cancelAllActionNotificationsForCurrentUser() {
        EmailStore.instance().let {
            it.clearNeedsActionEmails()
            it.clearWaitingForEmails()
        }

        if (FeatureFlags.INSTANCE.isActionNotificationsNewStyleEnabled()) {
            val notificationIdsToCancel = ArrayList<Int>()
            // The SparseArray is walked directly. That works because no entry is removed until the
            // loop below, after the scan ends.
            val notifications = travelerNotifications
            val len = notifications.size()
            for (i in 0 until len) {
                val notificationId = notifications.keyAt(i)
                val notification = notifications.valueAt(i)
                if (TravelerNotificationManager.isActionNotification(notificationId)) {
                    // Only entries whose uuid equals the active account's UUID are cancelled.
                    // Other accounts' action notifications stay.
                    if (notification.uuid.equals(Settings.INSTANCE.activeUUID)) {
                        notificationManager.cancel(notificationId)
                        notificationIdsToCancel.add(notificationId)
                    }
                }
            }

            for (notificationId in notificationIdsToCancel) {
                cleanupTravelerNotification(notificationId, CHANNEL_ID_ACTIONS)
            }
        } else {
            cancelNotification(ActionNotification.NEEDS_ACTION_ID, CHANNEL_ID_ACTIONS)
            cancelNotification(ActionNotification.WAITING_FOR_ID, CHANNEL_ID_ACTIONS)
        }

    }

    /**
     * Clears all mail notifications from the notification tray.
     */
    fun cancelAllMailNotifications() {
        // Clears the received list, then cancels every mail-band notification of every account.
        // The mail summary goes away through cleanupTravelerNotification once the group has
        // emptied.
        val ems = EmailStore.instance()
        ems.clearReceivedEmails()
        if (newStyleEnabled()) {
            val notificationIdsToCancel = ArrayList<Int>()
            for (notificationId in travelerNotifications.keyIterator()) {
                if (TravelerNotificationManager.isMailNotification(notificationId)) {
                    notificationManager.cancel(notificationId)
                    notificationIdsToCancel.add(notificationId)
                }
            }
            for (notificationId in notificationIdsToCancel) {
                cleanupTravelerNotification(notificationId, CHANNEL_ID_MAIL)
            }
        } else {
            cancelNotification(MailNotification.ID, CHANNEL_ID_MAIL)
        }
    }

    /**
     * Clears all mail notifications from the notification tray for current account only.
     */
    fun cancelAllMailNotificationsForCurrentUser() {
        val ems = EmailStore.instance()
        ems.clearReceivedEmails()

        if (newStyleEnabled()) {
            val notificationIdsToCancel = ArrayList<Int>()
            // Scans a clone, so the entries it reads are fixed even if the real map changes during
            // the loop.
            val notifications = travelerNotifications.clone()
            val len = notifications.size()
            for (i in 0 until len) {
                val notificationId = notifications.keyAt(i)
                val notification = notifications.valueAt(i)
                if (TravelerNotificationManager.isMailNotification(notificationId)) {
                    if (notification.uuid.equals(Settings.INSTANCE.activeUUID)) {
                        notificationManager.cancel(notificationId)
                        notificationIdsToCancel.add(notificationId)
                    }
                }
            }

            for (notificationId in notificationIdsToCancel) {
                cleanupTravelerNotification(notificationId, CHANNEL_ID_MAIL)
            }
        } else {
            cancelNotification(MailNotification.ID, CHANNEL_ID_MAIL)
        }
    }

    /**
     * Clears from the notification tray the calendar alarm notification
     * occurence associated with the specified sync id
     *
     * @param syncId the sync id of the calendar occurence that we want to remove
     * from the notification tray
     */
    fun cancelCalendarAlarmNotificationBySyncId(syncId: Long) {
        // Does nothing when no calendar entry has this sync id, which includes calendar
        // notifications rebuilt at restart, because the restart scan only restores the calendar
        // counter.
        val notificationId = getCalendarAlarmNotificationIdBySyncId(syncId)
        if (notificationId != -1) {
            cancelNotification(notificationId, CHANNEL_ID_CALENDAR)
        }
    }

    /**
     * Clears a notification from the notification tray and removes the
     * specified email id from the list of received mail notifications
     *
     * @param luid     the primary key of the mail Notification content provider table
     */
    fun cancelMailNotificationByLuid(luid: Long) {
        // The luid is removed from the store even when no tray notification matched it.
        val notificationId = getEmailNotificationIdByLuid(luid)
        if (notificationId != -1) {
            cancelNotification(notificationId, CHANNEL_ID_MAIL)
        }
        val es = EmailStore.instance()
        es.removeReceivedEmailLuid(luid)

        // With subjects hidden, rebuild the mail notification from the remaining emails.
        if (!shouldShowSubjectInNotification()) {
            // With subjects hidden, all mail shares MailNotification.ID. The cancel above drops
            // that shared entry, so addMailNotification then finds no map entry and builds a fresh
            // MailNotification from the remaining luids.
            regenerateMailNotification(es)
        }


    }

    /**
     * Clears a notification from the notification tray
     *
     * @param notificationId     notification id of the notification to be canceled
     */
    fun cancelNotification(notificationId: Int, channelId: String?) {
        // Tray first, then map. cleanupTravelerNotification does nothing when the id is not
        // tracked, so ids that were never posted are harmless here.
        notificationManager.cancel(notificationId)
        cleanupTravelerNotification(notificationId, channelId)
    }

    /**
     * Clears from the notification tray the todo alarm notification
     * occurence associated with the specified sync id
     *
     * @param syncId the sync id of the todo occurence that we want to remove
     * from the notification tray
     */
    fun cancelTodoAlarmNotificationBySyncId(syncId: Long) {
        val notificationId = getTodoAlarmNotificationIdBySyncId(syncId)
        if (notificationId != -1) {
            cancelNotification(notificationId, CHANNEL_ID_TODO)
        }
    }

    /**
     * Removes the untrusted-SSL notification and, once its group has emptied, the shared
     * critical-messages summary.
     */
    fun cancelUntrustedSSLNotification() {
        val context = LoggableApplication.context
        // The object is built only to read its id. Posting in notifyNewUntrustedSSLNotification
        // uses the same getNotificationId call.
        val untrustedSSLNotification = UntrustedSSLNotification(context, "")
        val notificationId = untrustedSSLNotification.getNotificationId()

        cancelNotification(notificationId, CHANNEL_ID_CRITICAL_SYSTEM_MESSAGES)
        val manager = notificationManager
        // The summary is kept while at least two group members are still active.
        if (isGroupEmpty(GROUP_KEY_CRITICAL_SYSTEM_MESSAGES, manager)) {
            manager.cancel(SUMMARY_ID_FOR_CRITICAL_SYSTEM_MESSAGES)
        }
    }

    /**
     * Drops the tracked object for the id and then checks whether any summary should go. It does
     * nothing when the id is not tracked.
     */
    fun cleanupTravelerNotification(notificationId: Int, channelId: String?) {
        val notification = travelerNotifications[notificationId]
        if (notification != null) {
            // The object's own updateNotification and cleanup run before the entry is removed from
            // the map.
            notification.updateNotification(channelId)
            AppLogger.traceMessage("Canceled notification: \n$notification")
            notification.cleanup()
            travelerNotifications.remove(notificationId)
            if (newStyleEnabled() && shouldCancelMailSummaryNotification()) {
                cancelSummaryNotification(getSummaryId(NOTIFICATION_TYPE.MAIL))
            }

            if (FeatureFlags.INSTANCE.isActionNotificationsNewStyleEnabled()) {
                if (shouldCancelNeedsActionSummaryNotification()) {
                    cancelSummaryNotification(getSummaryId(NOTIFICATION_TYPE.NEEDS_ACTION))
                }

                if (shouldCancelWaitingForSummaryNotification()) {
                    cancelSummaryNotification(getSummaryId(NOTIFICATION_TYPE.WAITING_FOR))
                }
            }
        }
    }

    /**
     * Clear the notification from the notification tray and removes them from the list of notifications that are currently active
     */
    fun clearEmailNotificationByContact(contact: Contact?): Unit? {
        // Returns null when contact is null and Unit otherwise. Each luid goes through
        // cancelMailNotificationByLuid, so with subjects hidden the combined notification is
        // rebuilt once per luid.
        return contact?.let {
            val es = EmailStore.instance()
            val luids = es.getReceivedMailLuidsFor(contact)
            for (luid in luids) {
                cancelMailNotificationByLuid(luid)
            }
        }
    }

    /**
     * The main objective of this method is to create channels just in case they are not created already
     */
    fun createAndPopulateChannels() {
        // Order matters: the account group must exist before channels are assigned to it, channels
        // without a suffix are removed, and groups of removed accounts are deleted. Then all seven
        // channels are created, and existing ones are skipped.
        AppLogger.entry2()
        if (CommonUtil.isAndroid9()) {
            // An empty display name falls back to the UUID as the visible group name.
            createChannelGroup(Settings.INSTANCE.activeUUID,
                    AccountsManager.INSTANCE.getDisplayName(Settings.INSTANCE.activeUUID).let { if (it.isEmpty()) Settings.INSTANCE.activeUUID else it })
            deleteOldChannels()
            deleteUnusedChannelGroups()
        }
        createNotificationChannel(LoggableApplication.context.getString(TravelerResourceIds.channelNameMail),CHANNEL_ID_MAIL)
        createNotificationChannel(LoggableApplication.context.getString(TravelerResourceIds.channelNameActions),CHANNEL_ID_ACTIONS)
        createNotificationChannel(LoggableApplication.context.getString(TravelerResourceIds.channelNameCalendar),CHANNEL_ID_CALENDAR)
        createNotificationChannel(LoggableApplication.context.getString(TravelerResourceIds.channelNameTodo),CHANNEL_ID_TODO)
        createNotificationChannel(LoggableApplication.context.getString(TravelerResourceIds.channelNameCriticalSystemMessages),CHANNEL_ID_CRITICAL_SYSTEM_MESSAGES)
        createNotificationChannel(LoggableApplication.context.getString(TravelerResourceIds.channelNameAttachments),CHANNEL_ID_ATTACHMENTS)
        createNotificationChannel(LoggableApplication.context.getString(TravelerResourceIds.channelNameForegroundServices),CHANNEL_ID_FOREGROUND_SERVICES)
        AppLogger.exit2()
    }

    /**
     * Only creates a missing group. The name of an existing group is changed through
     * updateChannelGroupName, not here.
     */
    @TargetApi(Build.VERSION_CODES.P)
    fun createChannelGroup(channelGroupId: String, channelGroupName: String) {
        val manager = notificationManager
        val existingGroup = manager.getNotificationChannelGroup(channelGroupId)
        if (existingGroup == null) {
            val group = NotificationChannelGroup(channelGroupId, channelGroupName)
            AppLogger.traceMessage("Channel group " + channelGroupName + " does not exist yet, so creating it")
            manager.createNotificationChannelGroup(group)
        }
    }

    @TargetApi(Build.VERSION_CODES.P)
    fun deleteAccountChannels(uuid: String) {
        try {
            notificationManager.deleteNotificationChannelGroup(uuid)
        } catch (exception: SecurityException) {
            // The group could not be deleted; keep it.
        }
    }

    /**
     * Checks existence first, so a channel that is already gone is skipped without calling delete.
     */
    @TargetApi(Build.VERSION_CODES.O)
    fun deleteChannel(channelId: String?) {
        val manager = notificationManager
        if (manager.getNotificationChannel(channelId) != null) {
            try {
                manager.deleteNotificationChannel(channelId)
            } catch (exception: SecurityException) {
                // The channel could not be deleted; keep it.
            }
        }
    }

    /**
     * Deletes every channel group that does not belong to a known account.
     */
    @TargetApi(Build.VERSION_CODES.P)
    internal fun deleteUnusedChannelGroups() {
        val manager = notificationManager
        val groups = manager.notificationChannelGroups
        // Group ids are account UUIDs, because createNotificationChannelGroup is called with
        // Settings.INSTANCE.activeUUID. Deleting a group also deletes the channels inside it.
        for (group in groups) {
            // Account copies are fetched again for every group. Any group whose id matches no
            // account is deleted along with its channels.
            val accounts = AccountsManager.INSTANCE.getAccountCopies()
            var isGroupFound = false
            for (userAccountData in accounts) {
                if (userAccountData.uuid == group.id) {
                    isGroupFound = true
                    break
                }
            }
            //If the group is found by  group id continue to next group from group list.
            if (isGroupFound) {
                continue
            }

            try {
                manager.deleteNotificationChannelGroup(group.id)
            } catch (exception: SecurityException) {
                // The group could not be deleted; keep it.
            }
        }
    }

    /**
     * Get an ID for a calendar alarm notification.
     * This is incremented atomically
     * @return the notification id
     */
    fun generateCalendarAlarmNotificationID(): Int {
        if (FeatureFlags.INSTANCE.isCalendarAlarmNotificationsNewStyleEnabled()) {
            val id = calendarAlarmNotificationId.incrementAndGet()
            if (id > 300000) {
                calendarAlarmNotificationId.set(200001)
                return calendarAlarmNotificationId.incrementAndGet()
            }
            return id
        }
        return CalendarNotification.ID
    }

    /**
     * Get an ID for an email notification.
     * This is incremented atomically
     * @return the notification id
     */
    fun generateEmailNotificationID(): Int {
        // Distinct ids are issued only when both the new style and subject display are on.
        // Otherwise every email shares MailNotification.ID and so shows as one notification.
        if (newStyleEnabled() && shouldShowSubjectInNotification()) {
            val id = emailNotificationId.incrementAndGet()
            if (id > 200000) {
                emailNotificationId.set(100001)
                return emailNotificationId.incrementAndGet()
            }
            return id
        } else {
            return MailNotification.ID
        }
    }

    /**
     * Get an ID for a needs-action notification.
     * This is incremented atomically
     * This is managed separately from the email IDs
     * @return the notification id
     */
    fun generateNeedActionNotificationID(): Int {
        // Wraps from 500000 back to 400002. With the flag off, every needs-action email shares
        // NEEDS_ACTION_ID.
        if (FeatureFlags.INSTANCE.isActionNotificationsNewStyleEnabled()) {
            val id = needsActionNotificationId.incrementAndGet()
            if (id > 500000) {
                needsActionNotificationId.set(400001)
                return needsActionNotificationId.incrementAndGet()
            }
            return id
        }
        return ActionNotification.NEEDS_ACTION_ID
    }

    /**
     * Get an ID for a todo alarm notification.
     * This is incremented atomically
     * @return the notification id
     */
    fun generateToDoAlarmNotificationID(): Int {
        if (FeatureFlags.INSTANCE.isTodoAlarmNotificationsNewStyleEnabled()) {
            val id = todoAlarmNotificationId.incrementAndGet()
            if (id > 400000) {
                todoAlarmNotificationId.set(300001)
                return todoAlarmNotificationId.incrementAndGet()
            }
            return id
        }
        return TodoNotification.ID
    }

    /**
     * Get an ID for a waiting-for notification.
     * This is incremented atomically
     * This is managed separately from the email IDs
     * @return the notification id
     */
    fun generateWaitingForActionNotificationID(): Int {
        // Wraps from 600000 back to 500002. With the flag off, every waiting-for email shares
        // WAITING_FOR_ID.
        if (FeatureFlags.INSTANCE.isActionNotificationsNewStyleEnabled()) {
            val id = waitingForNotificationId.incrementAndGet()
            if (id > 600000) {
                waitingForNotificationId.set(500001)
                return waitingForNotificationId.incrementAndGet()
            }
            return id
        }
        return ActionNotification.WAITING_FOR_ID
    }

    /**
     * An empty id, a channel that is missing and a channel set to IMPORTANCE_NONE all read as
     * disabled. Until createAndPopulateChannels has run, addMailNotification therefore posts
     * nothing.
     */
    @TargetApi(Build.VERSION_CODES.O)
    fun getNotificationsAreEnabledPerChannel(channelId: String): Boolean {
        // let's see if specific channel is disabled by the user in system settings
        if (TextUtils.isEmpty(channelId)) {
            return false
        }

        val manager = notificationManager
        val notificationChannel = manager.getNotificationChannel(channelId) ?: return false
        return if (notificationChannel.importance == NotificationManager.IMPORTANCE_NONE) {
            false
        } else {
            true
        }

    }

    /**
     * A missing preference counts as "0", which means all senders are shown.
     */
    val showOnlyImportantPeopleNotificationsPreferenceValue: Boolean
        get() = sharePrefs
            .getString("devPmail.showOnlyImportantPeopleNotifications", "0") == "1"

    /**
     * Builds a new summary on every call. No code here posts it with
     * SUMMARY_ID_FOR_ATTACHMENT_NOTIFICATIONS.
     */
    fun getSummaryNotificationForAttachmentNotifications(): Notification {
        return NotificationCompat.Builder(LoggableApplication.context, CHANNEL_ID_ATTACHMENTS)
            .setSmallIcon(DrawableIds2.iconAttachmentsSummary)
            .setGroup(GROUP_KEY_ATTACHMENTS_NOTIFICATIONS)
            .setGroupSummary(true)
            .build();
    }

    /**
     * @return the notification used to group same-group notifications
     */
    val summaryNotificationForCriticalSystemMessages: Notification
        get() = NotificationCompat.Builder(LoggableApplication.context, CHANNEL_ID_CRITICAL_SYSTEM_MESSAGES)
            .setSmallIcon(DrawableIds2.iconCriticalSystemMessagesSummary)
            .setGroup(GROUP_KEY_CRITICAL_SYSTEM_MESSAGES)
            .setGroupSummary(true)
            .build()

    /**
     * Accepts 400002..500000 and 500002..600000 plus the two fixed ids. The band starts (400001,
     * 500001) are rejected unless they equal a fixed id.
     */
    fun isActionNotification(notificationId: Int): Boolean {
        return notificationId > 400001 && notificationId <= 500000 || notificationId == ActionNotification.NEEDS_ACTION_ID || notificationId > 500001 && notificationId <= 600000 || notificationId == ActionNotification.WAITING_FOR_ID
    }

    /**
     * Accepts 200002..300000 and the fixed calendar id.
     */
    fun isCalendarAlarmNotification(notificationId: Int): Boolean {
        return notificationId > 200001 && notificationId <= 300000 || notificationId == CalendarNotification.ID
    }

    /**
     * Counts this app's active notifications that carry the group key. A group counts as empty
     * below two because the summary is itself a member: a summary plus one child gives 2 (kept),
     * and the summary alone gives 1 (empty).
     */
    fun isGroupEmpty(groupKey: String, notificationManager: NotificationManager): Boolean {
        var count = 0
        val activeNotifications = notificationManager.activeNotifications
        for (statusBarNotification in activeNotifications) {
            val group = statusBarNotification.notification.group
            if (group != null && group == groupKey) {
                count++
            }
        }
        return count < 2
    }

    /**
     * Accepts 100002..200000 and the fixed mail id.
     */
    fun isMailNotification(notificationId: Int): Boolean {
        return notificationId > 100001 && notificationId <= 200000 || notificationId == MailNotification.ID
    }

    /**
     * False when the store has no mail for the luid.
     */
    fun isNotificationFromFavorite(emailStore: EmailStore, luid: Long): Boolean {
        val mail = emailStore.getMailByLuid(luid)
        return mail != null && (FavoritesManager.instance().findFavoriteByEmailAddress(mail.from) != null)
    }

    fun isTodoAlarmNotification(notificationId: Int): Boolean {
        return notificationId > 300001 && notificationId <= 400000 || notificationId == TodoNotification.ID
    }

    /**
     * Restores the notification id counters and the tracked notifications from the
     * notifications that are still shown, so that new ids do not clash with them.
     */
    fun manageNotificationIdOnAppRestart() {
        // Only notifications whose channel equals one of the active account's current channel ids
        // are matched below. Other accounts' notifications leave no trace in counters or maps.
        val allActiveNotifications = notificationManager.activeNotifications

        if (allActiveNotifications != null) {
            var maxId = 100001
            var maxCalendarId = 200001
            var maxTodoId = 300001
            var mailSummaryId = 10001
            var needsActionSummaryId = 40001
            var actionId = 400001
            var waitingForSummaryId = 50001
            var waitingForId = 500001

            for (notification in allActiveNotifications) {
                if (CHANNEL_ID_MAIL == notification.notification.channelId) {
                    // Ids in [10001, 20000) on the mail channel are treated as the summary. The
                    // counter and the active account's map entry take the largest one seen.
                    if (10001 <= notification.id && notification.id < 20000) {
                        if (mailSummaryId < notification.id) {
                            mailSummaryId = notification.id
                        }
                        emailNotificationSummaryId.set(mailSummaryId)
                        mapForEmailSummaryId[Settings.INSTANCE.activeUUID] = mailSummaryId
                        continue
                    }

                    // Only an id higher than every mail id seen so far is registered. With tray
                    // order 100005 then 100003, the second is not re-added to the map or the
                    // store.
                    if (maxId < notification.id) {
                        maxId = notification.id
                        emailNotificationId.set(maxId)
                        val bundle = notification.notification.extras
                        // Bundle.getLong returns 0 when the extra is absent, so such a
                        // notification is registered with luid 0.
                        val luid = bundle.getLong("com.pelrara.sync.clientemail_luid")
                        EmailStore.instance().addReceivedEmailLuid(luid)
                        val mailNotification = MailNotification(LoggableApplication.context, luid, notification.id)
                        travelerNotifications.put(notification.id, mailNotification)
                    }
                } else if (CHANNEL_ID_CALENDAR == notification.notification.channelId) {
                    if (maxCalendarId < notification.id) {
                        maxCalendarId = notification.id
                        calendarAlarmNotificationId.set(maxCalendarId)
                    }
                } else if (CHANNEL_ID_TODO == notification.notification.channelId) {
                    if (maxTodoId < notification.id) {
                        maxTodoId = notification.id
                        todoAlarmNotificationId.set(maxTodoId)
                    }
                } else if (CHANNEL_ID_ACTIONS == notification.notification.channelId) {

                    // Ids on the actions channel in [40001, 50000) or [50001, 60000) are
                    // summaries, and continue keeps them out of the item handling below.
                    if (40001 <= notification.id && notification.id < 50000) {
                        if (needsActionSummaryId < notification.id) {
                            needsActionSummaryId = notification.id
                        }
                        needsActionNotificationSummaryId.set(needsActionSummaryId)
                        mapForNeedsActionSummaryId[Settings.INSTANCE.activeUUID] = needsActionSummaryId
                        continue
                    } else if (50001 <= notification.id && notification.id < 60000) {
                        if (waitingForSummaryId < notification.id) {
                            waitingForSummaryId = notification.id
                        }
                        waitingForActionNotificationSummaryId.set(waitingForSummaryId)
                        mapForWaitingForActionSummaryId[Settings.INSTANCE.activeUUID] = waitingForSummaryId
                        continue
                    }


                    // actionId keeps the largest id below 500000, which only the needs-action
                    // branch uses.
                    if (actionId < notification.id && notification.id < 500000) {
                        actionId = notification.id
                    }
                    val bundle = notification.notification.extras
                    val luid = bundle.getLong("com.pelrara.sync.clientemail_luid")

                    // Needs-action and waiting-for notifications each keep their own max id here.
                    if (400001 <= notification.id && notification.id < 500000) {
                        needsActionNotificationId.set(actionId)
                        EmailStore.instance().addNeedsActionEmailLuid(luid)
                        val needsActionNotification = ActionNotification(LoggableApplication.context, TravelerNotification.NOTIFICATION_TYPE.NEEDS_ACTION, luid, notification.id)
                        travelerNotifications.put(notification.id, needsActionNotification)
                    } else {
                        if (waitingForId < notification.id) {
                            waitingForId = notification.id
                        }
                        waitingForNotificationId.set(waitingForId)
                        EmailStore.instance().addWaitingForEmailLuid(luid)
                        val waitingForNotification = ActionNotification(LoggableApplication.context, TravelerNotification.NOTIFICATION_TYPE.WAITING_FOR, luid, notification.id)
                        travelerNotifications.put(notification.id, waitingForNotification)
                    }
                }
            }
        }
    }

    /**
     * Creates an alarm notification for a single or multiple events
     */
    fun notifyNewCalendarAlarm(showReminder: Boolean, syncId: Long, occurTime: Long) {
        // New style gives each occurrence its own id and keeps its sync id and time. The old style
        // reuses the fixed id with -1 values, so one notification stands for all alarms.
        if (FeatureFlags.INSTANCE.isCalendarAlarmNotificationsNewStyleEnabled()) {
            val calendarAlarmId = generateCalendarAlarmNotificationID()
            val notification = CalendarNotification(LoggableApplication.context, showReminder, calendarAlarmId, syncId, occurTime)
            sendNotification(calendarAlarmId, notification, CHANNEL_ID_CALENDAR)
        } else {
            val id = CalendarNotification.ID
            val notification = CalendarNotification(LoggableApplication.context, showReminder, id, -1, -1)
            sendNotification(id, notification, CHANNEL_ID_CALENDAR)
        }
    }

    /**
     * Creates an alarm notification for a single or multiple todos
     */
    fun notifyNewTodoAlarm(showReminder: Boolean, syncId: Long, occurTime: Long?) {
        // Same split as calendar. occurTime may be null in the new style.
        if (FeatureFlags.INSTANCE.isTodoAlarmNotificationsNewStyleEnabled()) {
            val todoAlarmId = generateToDoAlarmNotificationID()
            val notification = TodoNotification(LoggableApplication.context, showReminder, todoAlarmId, syncId, occurTime)
            sendNotification(todoAlarmId, notification, CHANNEL_ID_TODO)
        } else {
            val id = TodoNotification.ID
            val notification = TodoNotification(LoggableApplication.context, showReminder, id, -1, -1)
            sendNotification(id, notification, CHANNEL_ID_TODO)
        }
    }

    /**
     * Creates a notification about an untrusted SSL certificate of the given server.
     */
    fun notifyNewUntrustedSSLNotification(serverName: String) {
        // The subtitle is written to the log before posting. sendNotification then also posts the
        // critical-messages summary.
        val notification = UntrustedSSLNotification(LoggableApplication.context, serverName)
        AppLogger.logMessage(notification.getNotificationSubTitle())
        sendNotification(notification.getNotificationId(), notification, CHANNEL_ID_CRITICAL_SYSTEM_MESSAGES)
    }

    /**
     * Reset mail notification by setting it to the first email in the list of emails.
     */
    fun resetMailNotification() {
        // SparseArray keys are in ascending order, so this resets the mail entry with the lowest
        // id. The loop stops after the first mail-band key even when the value is not a
        // MailNotification.
        val len = travelerNotifications.size()
        for (i in 0 until len) {
            val key = travelerNotifications.keyAt(i)
            val `val` = travelerNotifications.valueAt(i)
            if (!isMailNotification(key)) {
                continue
            }

            val mailNotification = `val` as? MailNotification
            mailNotification?.resetToFirstEmail()
            break
        }
    }

    /**
     * Sends a needs-action notification for each needs-action email.
     */
    fun sendNeedsActionNotification() {
        // Each call gives every needs-action luid in the store a freshly generated id. A null list
        // from the store returns without posting.
        if (FeatureFlags.INSTANCE.isActionNotificationsNewStyleEnabled()) {
            val longs = EmailStore.instance().getNeedsActionEmailLuids() ?: return
            for (i in longs.indices) {
                val notificationId = generateNeedActionNotificationID()
                val notification = ActionNotification(LoggableApplication.context, TravelerNotification.NOTIFICATION_TYPE.NEEDS_ACTION, longs[i], notificationId)
                TravelerNotificationManager.sendNotification(notificationId, notification, CHANNEL_ID_ACTIONS)
            }
        } else {
            // The old style posts one combined notification under NEEDS_ACTION_ID with luid -1.
            val notification = ActionNotification(LoggableApplication.context, TravelerNotification.NOTIFICATION_TYPE.NEEDS_ACTION, -1, -1)
            TravelerNotificationManager.sendNotification(ActionNotification.NEEDS_ACTION_ID, notification, CHANNEL_ID_ACTIONS)

        }
    }

    /**
     * The map entry is stored before the build, so when the build returns null, cancelNotification
     * removes it again along with any tray entry.
     */
    fun sendNotification(notificationId: Int, travelerNotification: TravelerNotification, channelID: String) {
        travelerNotifications.put(notificationId, travelerNotification)
        var notificationObject: Notification? = null
        // Mail and action notifications are built with their luid. All other kinds use the
        // channel-only builder.
        if (travelerNotification is MailNotification) {
            notificationObject = travelerNotification.getNotification(channelID, travelerNotification.getLuid())
        } else if (travelerNotification is ActionNotification) {
            notificationObject = travelerNotification.getNotification(channelID, travelerNotification.getLuid())
        } else {
            notificationObject = travelerNotification.getNotification(channelID)
        }
        if (notificationObject != null) {
            val manager = notificationManager

            // Show notification
            manager.notify(notificationId, notificationObject)
            // Summaries are posted under the same conditions that give per-item ids, so a group
            // always gets a summary once it has separate children. A needs-action or waiting-for
            // summary uses the active account's summary id for its type.
            if (newStyleEnabled() && shouldShowSubjectInNotification() && travelerNotification is MailNotification) {
                manager.notify(this.getSummaryId(NOTIFICATION_TYPE.MAIL), (travelerNotification as MailNotification).createSummaryNotification(channelID).build())
            } else if (FeatureFlags.INSTANCE.isActionNotificationsNewStyleEnabled() && travelerNotification is ActionNotification) {
                val actionNotification = travelerNotification as ActionNotification
                val type = actionNotification.getType()
                manager.notify(if (type == NOTIFICATION_TYPE.NEEDS_ACTION) this.getSummaryId(NOTIFICATION_TYPE.NEEDS_ACTION) else this.getSummaryId(NOTIFICATION_TYPE.WAITING_FOR), actionNotification.createSummaryNotification(channelID).build())
            } else if (travelerNotification is UntrustedSSLNotification) {
                manager.notify(SUMMARY_ID_FOR_CRITICAL_SYSTEM_MESSAGES, summaryNotificationForCriticalSystemMessages)
            }
            AppLogger.traceMessage("Sent notification: \n$travelerNotification")
        } else {
            // A null notification means there is nothing to show, so any existing tray entry and
            // map entry for the id are removed.
            cancelNotification(notificationId, channelID)
            AppLogger.traceMessage("Cleared notification: \n$travelerNotification")
        }
    }

    /**
     * Sends a waiting-for notification for each waiting-for email.
     */
    fun sendWaitingForNotification() {
        // Same flow as sendNeedsActionNotification, using the waiting-for list and band.
        if (FeatureFlags.INSTANCE.isActionNotificationsNewStyleEnabled()) {
            val longs = EmailStore.instance().getWaitingForEmailLuids() ?: return
            for (i in longs.indices) {
                val notificationId = generateWaitingForActionNotificationID()
                val notification = ActionNotification(LoggableApplication.context, TravelerNotification.NOTIFICATION_TYPE.WAITING_FOR, longs[i], notificationId)
                TravelerNotificationManager.sendNotification(notificationId, notification, CHANNEL_ID_ACTIONS)
            }
        } else {
            val notification = ActionNotification(LoggableApplication.context, TravelerNotification.NOTIFICATION_TYPE.WAITING_FOR, -1, -1)
            // The old style posts one combined notification under WAITING_FOR_ID with luid -1.
            TravelerNotificationManager.sendNotification(ActionNotification.WAITING_FOR_ID, notification, CHANNEL_ID_ACTIONS)

        }
    }

    /**
     * Delegates to Util, which addMailNotification consults before applying the favorites filter.
     */
    fun serverSupportsFavorites(): Boolean {
        return Util.serverSupportsFavorites()
    }

    /**
     * Updates the existing calendar notification in the tray using the new alarm data.
     * If there is no new data, it cancels the notification using the default id.
     */
    fun updateCalendarAlarmNotification() {

        val context = LoggableApplication.context
        // The cursor lists expired alarms. use closes it on every exit, including the early
        // return. A null cursor leaves the tray unchanged.
        val c = CalendarStore.instance(context).retrieveAlarmsCursor(CalendarStore.ALARM_EXPIRED)
        if (c != null) c.use {
            val count = c.count
            if (count == 0) {
                // Works only with the fixed CalendarNotification.ID, whatever the new-style flag
                // says.
                cancelNotification(CalendarNotification.ID, CHANNEL_ID_CALENDAR)
                AppLogger.traceMessage("Calendar alarm notification cleared")
                return
            } else {
                // When the fixed id is not tracked, for example after a restart, a placeholder
                // with sync id -1 is posted so that the expired alarms still show.
                if (!updateNotification(CalendarNotification.ID, CHANNEL_ID_CALENDAR)) {
                    //Create a new dummy notification if the very first one is missing
                    val id = CalendarNotification.ID
                    sendNotification(id, CalendarNotification(context, true, id, -1, -1), CHANNEL_ID_CALENDAR)
                }
            }

            AppLogger.trace2("Expired calendar alarm notification updated. Total expired: %d", count)
        }
    }

    /**
     * Updates the channel group name of the active account.
     */
    fun updateChannelGroupName(name: String?) {
        // A null or empty name is ignored, so the group keeps its current name.
        if (name != null) {
            val channelGroupName = if (name.length > 0) {
                name
            } else null
            if (channelGroupName != null) {
                // createNotificationChannelGroup updates the existing group
                // if the group already exists with a different name.
                notificationManager.createNotificationChannelGroup(NotificationChannelGroup(Settings.INSTANCE.activeUUID, channelGroupName))
            }
        }
    }

    /**
     * Re-sends the tracked object so it rebuilds from current data. It returns false when the id
     * is not tracked, and callers then build a new object themselves.
     */
    fun updateNotification(notificationId: Int, channelID: String): Boolean {
        val notification = travelerNotifications[notificationId]
        if (notification != null) {
            sendNotification(notificationId, notification, channelID)
            return true
        }

        return false

    }

    /**
     * Updates the existing todo notification in the tray using the new alarm data.
     * If there is no new data, it cancels the notification using the default id.
     */
    fun updateTodoAlarmNotification() {
        val context = LoggableApplication.context
        val c = TodoQueries.queryAlarmsDue(context, VCalUtilities.ALARMSTATE_EXPIRED)
        if (c != null) c.use {
            if (c.count == 0) {
                cancelNotification(TodoNotification.ID, CHANNEL_ID_TODO)
                AppLogger.traceMessage("Todo alarm notification cleared")
                return
            } else {
                updateNotification(TodoNotification.ID, CHANNEL_ID_TODO)
            }

            AppLogger.trace2("Expired todo alarm notification updated. Total expired: %d", c.count)
        }
    }
}
