package com.pelrara.sync.traveler.android.common

import android.app.AlertDialog
import android.app.Dialog
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.text.InputType
import android.widget.EditText
import androidx.core.app.NotificationCompat
import app.crypto.AppCrypto
import app.crypto.PasswordCrypto
import app.http.AppState
import app.http.SyncStatus
import com.pelrara.sync.client.TravelerNotification
import com.pelrara.sync.client.TravelerNotificationManager
import com.pelrara.sync.notes.common.OidcLauncher
import com.pelrara.sync.traveler.R
import com.pelrara.sync.traveler.StatusActivity
import com.pelrara.sync.traveler.android.service.Controller
import java.lang.ref.WeakReference

/**
 * The sign-in prompt for an authentication lockout: the server refused the stored credentials.
 * On a screen it is a dialog; in the background it is a notification that opens the status
 * screen, which shows the dialog. Signing in again clears the lockout and restarts the sync.
 */
object AuthLockoutDialog {
    @JvmField
    val instance: AuthLockoutDialog = this

    private const val NOTIFICATION_ID = 1000513

    private val oidcLaunchers: OidcLauncher.Companion = OidcLauncher.Companion

    private var currentDialog: WeakReference<Dialog?> = WeakReference(null)

    /** Shows the prompt unless one is already showing. */
    fun showAuthDialog(context: Context) {
        if (currentDialog.get()?.isShowing == true) {
            return
        }
        val dialog = AlertDialog.Builder(context)
            .setTitle(R.string.auth_lockout_title)
            .setMessage(R.string.auth_lockout_message)
            .setPositiveButton(R.string.auth_lockout_sign_in) { _, _ -> signIn(context) }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
        dialog.show()
        currentDialog = WeakReference(dialog)
    }

    /** OIDC accounts sign in through the identity provider; the others enter their password again. */
    private fun signIn(context: Context) {
        if (AppState.getInstance().isOidcAuth) {
            oidcLaunchers.getForActiveUuid().launchOidcLogin()
            return
        }
        val passwordField = EditText(context)
        passwordField.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        val dialog = AlertDialog.Builder(context)
            .setTitle(R.string.auth_lockout_password_title)
            .setView(passwordField)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                val password = passwordField.text.toString()
                if (password.isNotEmpty()) {
                    AppCrypto.getInstance().changeSecret(password)
                    PasswordCrypto.putEncryptedPref(context, "account.password", password)
                    dismissAndReset(app.prefs.EncryptedSharedPreferences.getInstance())
                    cancelNotifications(context)
                    Controller.signalAuthLockoutCompletion()
                }
            }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
        dialog.show()
        currentDialog = WeakReference(dialog)
    }

    /** Posts the sign-in notification for when no screen of the app is in front. */
    fun showAuthNotification(context: Context, prefs: SharedPreferences) {
        if (SyncStatus.getStatus(prefs) == 0) {
            return
        }
        val intent = TravelerNotification.getIntent(StatusActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        val notification = NotificationCompat.Builder(context, TravelerNotificationManager.CHANNEL_ID_CRITICAL_SYSTEM_MESSAGES)
            .setSmallIcon(android.R.drawable.stat_notify_error)
            .setContentTitle(context.getText(R.string.auth_lockout_title))
            .setContentText(context.getText(R.string.auth_lockout_message))
            .setAutoCancel(true)
            .setContentIntent(PendingIntent.getActivity(context, NOTIFICATION_ID, intent, PendingIntent.FLAG_IMMUTABLE))
            .build()
        val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        nm.notify(NOTIFICATION_ID, notification)
    }

    fun cancelNotifications(context: Context) {
        val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        nm.cancel(NOTIFICATION_ID)
    }

    /** Offline, the server can't be asked to sign in, so the prompt goes away. */
    fun onNetworkLost(context: Context) {
        dismissDialog()
    }

    fun dismissDialog() {
        currentDialog.get()?.let { if (it.isShowing) it.dismiss() }
        currentDialog = WeakReference(null)
    }

    /** Dismisses the prompt and clears the stored authentication state of the last request. */
    fun dismissAndReset(prefs: SharedPreferences) {
        dismissDialog()
        SyncStatus.setStatus(prefs, 0)
    }
}
