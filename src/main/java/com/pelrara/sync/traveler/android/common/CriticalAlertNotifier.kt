package com.pelrara.sync.traveler.android.common

import app.prefs.EncryptedSharedPreferences
import android.app.Activity
import android.app.Dialog
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import androidx.core.app.NotificationCompat


import accounts.AccountsManager

import com.pelrara.android.common.ThreadGroupExecutor
import com.pelrara.sync.client.TravelerNotification
import com.pelrara.sync.client.TravelerNotificationManager
import com.pelrara.sync.notes.common.LoggableApplication
import com.pelrara.sync.traveler.DrawableIds2
import com.pelrara.sync.traveler.StatusActivity
import com.pelrara.sync.traveler.TravelerResourceIds
import com.pelrara.sync.traveler.android.service.Settings

import java.lang.ref.WeakReference

/**
 * Handles critical alerts coming from the server: shows an alert dialog on the
 * current activity, or a critical system notification.
 */
object CriticalAlertNotifier {

    /**
     * Recomputed on every read from the active account, so this id (and
     * hasActiveAlertNotification) follows whichever account is active at that moment.
     */
    private val notificationId: Int
        get() {
            val index = AccountsManager.INSTANCE.getOrAssignIndex(Settings.INSTANCE.activeUUID)
            return TravelerNotificationManager.getAccountUniqueNotificationId(
                TravelerNotificationManager.SYNC_ERROR_NOTIFICATION_BASE_ID,
                index,
            )
        }

    /**
     * Held weakly so a dialog from a finished activity can be collected; a cleared reference
     * counts as no dialog showing.
     */
    private var currentDialog: WeakReference<Dialog?> = WeakReference(null)

    private fun isAlertType(xStatus: Int): Boolean {
        // Only xStatus 1 or 2 counts as an alert; every other value is ignored.
        return 1 == xStatus || 2 == xStatus
    }

    /**
     * @return the most recently showed alert message
     */
    val mostRecentAlertMessage: String?
        get() = EncryptedSharedPreferences.getInstance().getString("mostRecentAlert100Message", null)

    /**
     * Store the most recent alert message
     * @param message the message from the latest alert
     */
    fun saveMostRecentAlertMessage(message: String) {
        EncryptedSharedPreferences.getInstance().edit()
            .putString("mostRecentAlert100Message", message)
            .apply()
    }

    fun shouldShowAlert(xStatus: Int): Boolean {
        return LoggableApplication.Companion.isActiveInForeground && isAlertType(xStatus)
    }

    /**
     * Shows the alert on the current activity, if there is one.
     * @param alertMessage the message returned by the server
     */
    fun showAlert(alertMessage: String) {
        val currentActivity: Activity? = LoggableApplication.currentActivityWeakReference.get()
        showAlertOnActivity(alertMessage, currentActivity)
    }

    /**
     * Show the alert dialog on the given activity.
     * @param alertMessage the message returned by the server
     * @param activity the given activity to show alert
     */
    fun showAlertOnActivity(alertMessage: String, activity: Activity?) {
        // only post alerts if there is an activity and no dialog showing
        val currentGroupUuid = ThreadGroupExecutor.instance.currentGroupUuid()
        // Skips when there is no activity or a previous alert is still showing, so alerts never
        // stack. Also skips when running in another account's thread group; a blank group uuid
        // passes.
        if (null != activity && (currentDialog.get() == null || !currentDialog.get()!!.isShowing) && (currentGroupUuid.isBlank() || currentGroupUuid == Settings.INSTANCE.activeUUID)) {
            // Dialogs must be created and shown on the UI thread, and callers may be on any
            // thread.
            activity.runOnUiThread { this.showAlertDialog(activity, alertMessage) }
        }
    }

    private fun showAlertDialog(activity: Activity, message: String) {
        val previousDialog = currentDialog.get()
        if (previousDialog != null && previousDialog.isShowing) {
            return
        }
        val dialog = Utilities.createAlertDialog(activity, activity.getString(TravelerResourceIds.alertDialogTitle), message, null)
        dialog.show()
        // The reference is replaced only after show(), so the check above always sees the newest
        // dialog.
        currentDialog = WeakReference(dialog)
    }

    fun showCriticalSystemNotification() {
        val context = LoggableApplication.appContext()

        // get the NotificationManager
        val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Use the constructor with channel to support Android O and later.
        val criticalBuilder = NotificationCompat
            .Builder(context, TravelerNotificationManager.CHANNEL_ID_CRITICAL_SYSTEM_MESSAGES)
        criticalBuilder.setSmallIcon(DrawableIds2.criticalNotificationIcon)
        criticalBuilder.setAutoCancel(true)
        criticalBuilder.setGroup("com.pelrara.sync.traveler_CRITICAL_SYSTEM_MESSAGES")

        // specify the intent to launch when notification is touched.
        val stat_intent = TravelerNotification.getIntent(StatusActivity::class.java)
        stat_intent.putExtra("EXTRA_SYNC_ERROR_NOTIFICATION", true)
        // SINGLE_TOP with CLEAR_TOP reuses an existing status screen and drops activities above
        // it, instead of stacking a new one.
        stat_intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)

        criticalBuilder.setContentTitle(context.getText(TravelerResourceIds.criticalAlertText))
        criticalBuilder.setSubText(AccountsManager.INSTANCE.getDisplayName(Settings.INSTANCE.activeUUID))

        // The per-account notification id doubles as the request code, so each account gets its
        // own PendingIntent rather than sharing one.
        criticalBuilder.setContentIntent(
            PendingIntent.getActivity(
                context,
                notificationId,
                stat_intent,
                PendingIntent.FLAG_IMMUTABLE,
            ),
        )
        val criticalMessage = criticalBuilder.build()
        // The same per-account id is reused, so a new alert replaces that account's previous one
        // instead of adding another.
        nm.notify(
            notificationId,
            criticalMessage,
        )

        // show summary notification for the group
        val groupNotification = TravelerNotificationManager.summaryNotificationForCriticalSystemMessages
        // The group summary uses one fixed id shared by all accounts.
        nm.notify(TravelerNotificationManager.SUMMARY_ID_FOR_CRITICAL_SYSTEM_MESSAGES, groupNotification)
    }

    fun hasActiveAlertNotification(context: Context): Boolean {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Matches by id alone, so only the currently active account's alert is found.
        for (statusBarNotification in notificationManager.activeNotifications) {
            if (statusBarNotification.id == notificationId) {
                return true
            }
        }
        return false
    }
}
