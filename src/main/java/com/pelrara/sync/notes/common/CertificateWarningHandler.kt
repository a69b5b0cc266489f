package com.pelrara.sync.notes.common

import accounts.AccountsManager
import android.app.Activity
import android.app.AlertDialog
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.DialogInterface
import android.os.ConditionVariable
import androidx.core.app.NotificationCompat
import com.pelrara.android.common.CommonDrawables
import com.pelrara.android.common.CommonStrings
import com.pelrara.android.common.logging.AppLogger
import com.pelrara.sync.client.TravelerNotification
import com.pelrara.sync.client.TravelerNotificationManager
import com.pelrara.sync.traveler.TravelerDrawables
import com.pelrara.sync.traveler.TravelerResourceIds
import com.pelrara.sync.traveler.android.common.CertificateWarningActivity
import com.pelrara.sync.traveler.android.service.Settings
import app.net.ssl.CertPrompt
import app.net.ssl.ServerCertInfo
import java.security.cert.CertificateExpiredException
import java.security.cert.CertificateNotYetValidException
import java.security.cert.CertificateParsingException
import javax.net.ssl.SSLPeerUnverifiedException

/**
 * As a single object, the open dialog and the accept result are shared by every caller. Only one
 * prompt is tracked at a time.
 */
object CertificateWarningHandler : CertPrompt {
    private var currentDialog: AlertDialog? = null
    private var certificateAccepted = false

    /**
     * Returns true if the warning should be accepted.
     *
     * Certificate warnings can come in two flavors:
     *
     * - The user is inside the app and we can block its execution
     * until it gets warnings.
     *
     * - The user is not inside the app and the warning has to be handled in another flavor.
     *
     * @param badCert Bad certificate information
     * @param context Context of the request
     * @return true if certificate warning should be accepted
     */
    override fun shouldAccept(badCert: ServerCertInfo, context: Context): Boolean {
        // When SSL dialogs are disabled, every bad certificate is rejected at once. No dialog or
        // notification is shown.
        if (LoggableApplication.isSslDialogsDisabled()) {
            return false
        }

        // The certificate in the last failure might be the cause. We need to figure out
        var certificateMessage: String
        var offerUserChoice = true
        // Classify by the wrapped cause when there is one. Otherwise classify by the failure
        // itself.
        var cause = badCert.failure.cause
        if (cause == null) {
            cause = badCert.failure
        }

        if (cause is CertificateExpiredException) {
            certificateMessage = context.getString(TravelerResourceIds.certExpired)
        } else if (cause is CertificateNotYetValidException) {
            certificateMessage = context.getString(TravelerResourceIds.certNotYetValid)
        } else if (cause is CertificateParsingException) {
            certificateMessage = context.getString(TravelerResourceIds.certParsingFailed)
        } else if (cause is SSLPeerUnverifiedException) {
            // trimIndent drops the blank first and last lines, leaving "text\n\n". That blank line
            // separates the reason from the appended details.
            certificateMessage = """
                    ${context.getString(TravelerResourceIds.peerUnverified)}
                    
                    
                    """.trimIndent()
            // An unverified peer cannot be accepted. The user only gets an OK button, and the
            // result is always false.
            offerUserChoice = false
        } else {
            certificateMessage = context.getString(TravelerResourceIds.certInvalid)
        }

        // Remove newlines so that the message is logged as a single line.
        val userLogMessage = certificateMessage.replace("\n\n", " ")

        val certificate = badCert.certificate
        // The chosen format string must take four values in this order: subject, issuer, start of
        // validity, end of validity.
        certificateMessage += String.format(
                context.getString(
                        (if (offerUserChoice)
                            TravelerResourceIds.certDetailsWithChoice
                        else
                            TravelerResourceIds.certDetails)
                ),
                certificate.subjectX500Principal.name,
                certificate.issuerX500Principal.name,
                certificate.notBefore.toLocaleString(),
                certificate.notAfter.toLocaleString())

        // Stuff we need to manage the threading between this thread
        // and the UI thread when it pops up the dialog box.
        val conditionVariable = ConditionVariable()
        // Kept closed so block() waits until a dialog handler or cancel() opens it.
        conditionVariable.close()

        // This returns before any dialog or notification. The pending warning is rejected for now.
        if (CertificateWarningActivity.visible) {
            // The warning activity is already showing, so there is
            // no point in posting yet another notification
            return false
        }

        // This path blocks the calling thread until the user answers. Called on the UI thread, it
        // would wait before any button could be handled.
        if (context is Activity) {
            AppLogger.trace2("Context is an Activity. name = %s", context.getPackageName())

            // Cancelling an earlier dialog fires its cancel listener. That releases any thread
            // still blocked on that dialog.
            currentDialog?.cancel()
            currentDialog = null
            context.runOnUiThread(Thread { showAlertDialog(context, certificateMessage, offerUserChoice, conditionVariable, userLogMessage) })
            try {
                conditionVariable.block()
            } catch (exception: Exception) {
                currentDialog!!.cancel()
                AppLogger.traceThrowable(exception)
            }

            // certificateAccepted is written by a button or cancel handler before it opens the
            // condition variable. Cancellation sets it to false. Each handler clears currentDialog
            // only while it still refers to its own dialog.
            return certificateAccepted
        } else {
            val mgr = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            var notifyBuilder: NotificationCompat.Builder?

            notifyBuilder = NotificationCompat.Builder(context, TravelerNotificationManager.CHANNEL_ID_CRITICAL_SYSTEM_MESSAGES)
            notifyBuilder.setSmallIcon(TravelerDrawables.notificationIcon)
            notifyBuilder.setTicker(context.getText(TravelerResourceIds.certNotificationTitle))
            notifyBuilder.setWhen(System.currentTimeMillis())

            val notificationIntent = TravelerNotification.getIntent(CertificateWarningActivity::class.java)
            notificationIntent.putExtra("com.pelrara.android.common.CertificateWarningActivity.UserLogMessage", userLogMessage)
            notificationIntent.putExtra("com.pelrara.android.common.CertificateWarningActivity.Message", certificateMessage)
            notificationIntent.putExtra("com.pelrara.android.common.CertificateWarningActivity.OfferUserChoice", offerUserChoice)
            notificationIntent.putExtra("com.pelrara.android.common.CertificateWarningActivity.FingerPrint", badCert.fingerprint())
            // With request code 0 and FLAG_UPDATE_CURRENT, each new warning replaces the extras of
            // the existing pending intent. FLAG_IMMUTABLE is required on newer Android releases.
            val pendingIntent = PendingIntent.getActivity(context, 0,
                    notificationIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

            notifyBuilder.setContentTitle(context.getText(TravelerResourceIds.certNotificationText))
            notifyBuilder.setContentText(context.getText(TravelerResourceIds.certNotificationSubText))

            notifyBuilder.setSubText(AccountsManager.INSTANCE.getDisplayName(Settings.INSTANCE.activeUUID))
            notifyBuilder.setContentIntent(pendingIntent)
            // A fixed ID means a new warning replaces the earlier notification instead of adding
            // another.
            val notifyID = TravelerResourceIds.certNotificationText   // One special notification
            mgr.notify(notifyID, notifyBuilder.build())

            // The warning is stored for later handling, and the current request is rejected.
            CertificateWarningActivity.storeWarning(context, badCert.fingerprint(), certificateMessage, userLogMessage, offerUserChoice)
            return false
        }
    }

    private fun showAlertDialog(
        context: Context,
        certificateMessage: String,
        offerUserChoice: Boolean,
        conditionVariable: ConditionVariable,
        userLogMessage: String
    ) {
        // Build and show the alert dialog.
        val builder = AlertDialog.Builder(context)
        builder.setTitle(context.getString(TravelerResourceIds.certWarningTitle))
        builder.setMessage(certificateMessage)
        builder.setIcon(CommonDrawables.defaultIcon)
        // Back and outside touches cannot dismiss the dialog. The cancel listener runs only on an
        // explicit cancel().
        builder.setCancelable(false)
        builder.setOnCancelListener { dialogInterface -> onDialogCancelled(conditionVariable, dialogInterface) }
        
        if (offerUserChoice) {
            builder.setPositiveButton(context.getString(CommonStrings.acceptButton)) { di, i ->
                onPositiveChoice(userLogMessage, context, conditionVariable, di, i)
            }
            builder.setNegativeButton(context.getString(CommonStrings.rejectButton)) { di, i ->
                onNegativeChoice(userLogMessage, context, conditionVariable, di, i)
            }
        } else {
            builder.setPositiveButton(context.getString(CommonStrings.ok)) { di, i ->
                onAcknowledgeChoice(userLogMessage, conditionVariable, di, i)
            }
        }

        // Create the dialog but do not show it.
        currentDialog = builder.create()

        if (currentDialog != null) {
            // The caller passes an Activity only, so this cast holds on the shown path.
            currentDialog!!.setOwnerActivity(context as Activity)
        }

        // Show the certificate warning dialog.
        currentDialog?.show()
        AppLogger.traceMessage("Traveler show cert alert dialog")
    }

    private fun onDialogCancelled(conditionVariable: ConditionVariable, dialogInterface: DialogInterface) {
        if (currentDialog === dialogInterface) currentDialog = null
        certificateAccepted = false
        conditionVariable.open()
    }

    private fun onPositiveChoice(userLogMessage: String, context: Context, conditionVariable: ConditionVariable, di: DialogInterface, i: Int) {
        AppLogger.info2(userLogMessage + context.getString(TravelerResourceIds.certAcceptedLog))
        if (currentDialog === di) currentDialog = null
        certificateAccepted = true
        conditionVariable.open()
    }

    private fun onNegativeChoice(userLogMessage: String, context: Context, conditionVariable: ConditionVariable, di: DialogInterface, i: Int) {
        AppLogger.info2(userLogMessage + context.getString(TravelerResourceIds.certRejectedLog))
        if (currentDialog === di) currentDialog = null
        certificateAccepted = false
        conditionVariable.open()
    }

    private fun onAcknowledgeChoice(userLogMessage: String, conditionVariable: ConditionVariable, di: DialogInterface, i: Int) {
        AppLogger.info2(userLogMessage)
        // Acknowledging never accepts the certificate.
        if (currentDialog === di) currentDialog = null
        certificateAccepted = false
        conditionVariable.open()
    }
}
