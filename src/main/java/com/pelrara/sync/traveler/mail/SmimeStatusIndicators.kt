/*
 * Shows an email's S/MIME state in the message view: signed and encrypted icons, a status line, a
 * tappable status panel and an add-certificate section. The entry point is launchStatusUpdate,
 * which reads the stored signature and decryption records for the email's luid off the main thread
 * and then switches to Main to apply the update helpers. Messages in the outbox or sent folder are
 * judged by the email's own isSigned and isEncrypted flags rather than by stored signature
 * records. Tapping the panel builds an HTML message and shows it in a CertificateInfoDialog, and
 * may show a coachmark held by an activity-scoped view model. updateMessageViewStyle separately
 * adjusts toolbar icons, long-click handling and header rows.
 */
package com.pelrara.sync.traveler.mail

import android.content.Context
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import app.coachmark.SmimeCoachmarkViewModel
import app.smime.CertService
import app.smime.SmimeSignature
import app.smime.SmimeSignatureStatus
import com.elvatra.CkXml
import com.pelrara.sync.client.Email
import com.pelrara.sync.client.room.SmimeDecryptionStatusDao.SmimeDecryptionStatus
import com.pelrara.sync.client.room.SmimeRoomDatabase
import com.pelrara.sync.traveler.DrawableIds2
import com.pelrara.sync.traveler.TravelerResourceIds
import com.pelrara.sync.traveler.android.common.CertificateInfoDialog
import com.pelrara.sync.traveler.android.common.DispatcherCache
import com.pelrara.sync.traveler.android.common.WebViewWrapper
import com.pelrara.sync.traveler.android.preference.EncryptionPreferencesHelper
import com.pelrara.sync.traveler.contacts.ContactDetailsActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object SmimeStatusIndicators {

    /**
     * Shows the lock icon when an outgoing S/MIME message carries the isEncrypted flag, or when
     * the luid is known to be an encrypted S/MIME mail. The view's tag is set to the same drawable
     * id so the icon on screen can be read back from the view.
     */
    private fun updateEncryptedIcon(email: Email, encryptedImageView: ImageView) {
        if ((MailUtilities.isSmimeMessageInOutboxOrSentFolder(email) && email.isEncrypted) || MailUtilities.isAnEncryptedSmimeEmail(
                email.luid
            )
        ) {
            encryptedImageView.visibility = View.VISIBLE
            encryptedImageView.setImageResource(DrawableIds2.smimeEncryptedIcon)
            encryptedImageView.tag = DrawableIds2.smimeEncryptedIcon
        } else {
            encryptedImageView.visibility = View.GONE
        }
    }

    /**
     * The checks run in order: outgoing signed messages first, then a VALID signature, then the
     * five problem statuses, which get the warning icon. Any other status, including a null
     * signature, NONE and NOT_SUPPORTED, hides the view. For example, a received mail with status
     * EXPIRED shows the warning icon.
     */
    private fun updateSignedIcon(email: Email, signature: SmimeSignature?, signedImageView: ImageView) {
        if ((MailUtilities.isSmimeMessageInOutboxOrSentFolder(email) && email.isSigned)) {
            signedImageView.visibility = View.VISIBLE
            signedImageView.setImageResource(DrawableIds2.smimeSignedIcon)
            signedImageView.tag = DrawableIds2.smimeSignedIcon
        } else if (signature?.status == SmimeSignatureStatus.VALID) {
            signedImageView.visibility = View.VISIBLE
            signedImageView.setImageResource(DrawableIds2.smimeSignedIcon)
            signedImageView.tag = DrawableIds2.smimeSignedIcon
        } else if (signature?.status in
            listOf(
                SmimeSignatureStatus.TAMPERED,
                SmimeSignatureStatus.UNTRUSTED,
                SmimeSignatureStatus.SENDER_MISMATCHED,
                SmimeSignatureStatus.SENDER_MISSING,
                SmimeSignatureStatus.EXPIRED
            )
        ) {
            signedImageView.visibility = View.VISIBLE
            signedImageView.setImageResource(DrawableIds2.smimeSignatureWarningIcon)
            signedImageView.tag = DrawableIds2.smimeSignatureWarningIcon
        } else {
            signedImageView.visibility = View.GONE
        }
    }

    private fun updateStatusText(signature: SmimeSignature?, textView: TextView, email: Email) {
        // Outgoing messages have no stored verification result, so their text comes only from the
        // email's flags.
        if (MailUtilities.isSmimeMessageInOutboxOrSentFolder(email)) {
            updateEncryptedText(email, textView)
            return
        }

        // A null signature falls to the else branch. That branch sets text only for encrypted
        // mail, so otherwise the view keeps whatever text it held before.
        when (signature?.status) {
            SmimeSignatureStatus.VALID -> {
                if (MailUtilities.isAnEncryptedSmimeEmail(email.luid)) {
                    textView.setText(TravelerResourceIds.signedAndEncryptedText)
                } else {
                    textView.setText(TravelerResourceIds.signedOnlyText)
                }
            }

            // EXPIRED is kept out of this group because it has its own text, although the icon
            // logic groups it with these statuses.
            SmimeSignatureStatus.TAMPERED,
            SmimeSignatureStatus.UNTRUSTED,
            SmimeSignatureStatus.SENDER_MISMATCHED,
            SmimeSignatureStatus.SENDER_MISSING,
            -> textView.setText(TravelerResourceIds.signatureProblemText)

            SmimeSignatureStatus.EXPIRED -> textView.setText(TravelerResourceIds.signatureExpiredText)

            // A signature record that reports NONE or NOT_SUPPORTED falls back to the flag-based
            // text.
            SmimeSignatureStatus.NONE,
            SmimeSignatureStatus.NOT_SUPPORTED,
            -> updateSignedText(email, textView)

            else -> if (MailUtilities.isAnEncryptedSmimeEmail(email.luid)) {
                textView.setText(TravelerResourceIds.encryptedOnlyText)
            }
        }
    }

    /**
     * A pending encryption counts the same as completed encryption here. Signed-only mail has no
     * text of its own: isSigned true with both encryption flags false yields plainStatus.
     */
    private fun updateSignedText(email: Email, textView: TextView) {
        textView.setText(
            when {
                email.isSigned && (email.isEncrypted || email.isEncryptPend) -> {
                    TravelerResourceIds.signedEncryptedStatus
                }

                email.isEncrypted || email.isEncryptPend -> {
                    TravelerResourceIds.encryptedPendingStatus
                }

                else -> {
                    TravelerResourceIds.plainStatus
                }
            },
        )
    }

    /**
     * Reached only for outbox or sent S/MIME messages. Any unsigned message gets
     * encryptedOnlyText, even when isEncrypted is false.
     */
    private fun updateEncryptedText(email: Email, textView: TextView) {
        textView.setText(
            when {
                email.isEncrypted && email.isSigned -> {
                    TravelerResourceIds.signedAndEncryptedText
                }

                email.isSigned -> {
                    TravelerResourceIds.signedOnlyText
                }

                else -> {
                    TravelerResourceIds.encryptedOnlyText
                }
            },
        )
    }

    /**
     * The listener is set up in one of three ways. A signature with a known verification result
     * opens the full dialog. NONE or NOT_SUPPORTED makes the panel inert. No status at all opens
     * the decryption-only dialog, or leaves the panel inert when there is no decryption record.
     * Both setOnClickListener(null) and isClickable = false are needed because setting a listener
     * also makes the view clickable.
     */
    private fun setupStatusClick(
        statusPanel: View?,
        sender: String,
        signature: SmimeSignature?,
        decryptionStatus: SmimeDecryptionStatus?,
    ) {
        when (signature?.status) {
            SmimeSignatureStatus.VALID,
            SmimeSignatureStatus.TAMPERED,
            SmimeSignatureStatus.UNTRUSTED,
            SmimeSignatureStatus.SENDER_MISMATCHED,
            SmimeSignatureStatus.SENDER_MISSING,
            SmimeSignatureStatus.EXPIRED,
            -> {
                // This branch runs only when signature?.status matched a real status, so signature
                // is non-null inside the listener.
                statusPanel?.setOnClickListener {
                    showSmimeDialogFromView(statusPanel, it, sender, signature, decryptionStatus)
                }

                showCoachmarkIfNeeded(statusPanel, hasGap = true)
            }

            SmimeSignatureStatus.NONE,
            SmimeSignatureStatus.NOT_SUPPORTED,
            -> {
                statusPanel?.setOnClickListener(null)
                statusPanel?.isClickable = false
            }

            else -> {
                // Reached when no signature record exists or its status is none of the listed
                // values. Only the stored decryption record can make the panel tappable in this
                // case.
                if (decryptionStatus != null) {
                    statusPanel?.setOnClickListener {
                        showSmimeDialogNoStatus(statusPanel, decryptionStatus, it)
                    }

                    showCoachmarkIfNeeded(statusPanel, hasGap = false)
                } else {
                    statusPanel?.setOnClickListener(null)
                    statusPanel?.isClickable = false
                }
            }
        }
    }

    private fun showSmimeDialogFromView(
        view: View,
        clickedView: View,
        sender: String,
        signature: SmimeSignature,
        decryptionStatus: SmimeDecryptionStatus?,
    ) {
        // Passes the signature's status and certificate along with the sender, so the dialog can
        // add the signer-certificate section.
        showSmimeDialog(view.context, sender, signature.status, signature.certificate, decryptionStatus)
    }

    private fun showSmimeDialogNoStatus(view: View, decryptionStatus: SmimeDecryptionStatus?, clickedView: View) {
        // Passing null for sender, status and certificate makes showSmimeDialog use the no-status
        // message, skip the certificate section and, if a decryption record exists, use the
        // encrypted icon.
        showSmimeDialog(view.context, null, null, null, decryptionStatus)
    }

    private fun showSmimeDialog(
        context: Context,
        sender: String?,
        status: SmimeSignatureStatus?,
        certificate: String?,
        decryptionStatus: SmimeDecryptionStatus?,
    ) {
        // The icon and title are chosen from the status and from whether a decryption record
        // exists. For example, status EXPIRED with a decryption record gives the invalid icon and
        // unsignedTitle, because only VALID or a null status take the other branches.
        val iconRes = when {
            status == SmimeSignatureStatus.VALID -> DrawableIds2.smimeValidDialogIcon
            status == null && decryptionStatus != null -> DrawableIds2.smimeEncryptedIcon
            else -> DrawableIds2.smimeInvalidDialogIcon
        }

        val titleRes = when {
            status == SmimeSignatureStatus.VALID && decryptionStatus != null -> TravelerResourceIds.validSavedTitle

            status == SmimeSignatureStatus.VALID -> TravelerResourceIds.validTitle

            status == null && decryptionStatus != null -> TravelerResourceIds.unsignedSavedTitle

            else -> TravelerResourceIds.unsignedTitle
        }

        val fullMessage = StringBuilder().apply {
            // NONE, NOT_SUPPORTED and any other status without its own case fall to the else
            // branch and reuse the tampered message.
            val messageRes = when (status) {
                null -> TravelerResourceIds.noStatusMessage

                SmimeSignatureStatus.VALID -> if (decryptionStatus != null) {
                    TravelerResourceIds.validSavedMessage
                } else {
                    TravelerResourceIds.validMessage
                }

                SmimeSignatureStatus.TAMPERED -> TravelerResourceIds.tamperedMessage

                SmimeSignatureStatus.UNTRUSTED -> TravelerResourceIds.untrustedMessage

                SmimeSignatureStatus.SENDER_MISMATCHED,
                SmimeSignatureStatus.SENDER_MISSING,
                -> TravelerResourceIds.senderMismatchMessage

                SmimeSignatureStatus.EXPIRED -> TravelerResourceIds.expiredMessage

                else -> TravelerResourceIds.tamperedMessage
            }
            append(context.getString(messageRes))
            // The message is HTML, so sections are separated with markup rather than newlines.
            append("<br>&nbsp;<br>")

            certificate?.let {
                val x =
                    context.getString(TravelerResourceIds.signerCertificateHeading)
                append("<strong><u>$x</u></strong><br>")
                val cert = CertService.loadCertificate(it)
                // Because let and apply are inline, this return leaves showSmimeDialog itself, so
                // no dialog is shown when the certificate cannot be loaded. The return after the
                // toast below has the same effect.
                if (cert == null) {
                    return
                }
                val xml = CkXml()
                xml.LoadXml(cert.exportCertXml())
                if (!hasOidCertificate(xml)) {
                    Toast.makeText(
                        context,
                        context.getString(TravelerResourceIds.certificateInfoUnavailable),
                        Toast.LENGTH_LONG,
                    ).show()
                    return
                }
                // The child at index 1 was checked for an oid tag just above, which is what makes
                // the !! here hold.
                val xyz = xml.GetChild(1)
                val oidxyz = xyz.getChildContent("oid")!!
                val oid: String = CertService.resolveOid(oidxyz, oidxyz)
                // sender is non-null here, because the only caller that passes a certificate,
                // showSmimeDialogFromView, always passes a sender.
                CertificateInfoDialog.Companion.appendSignature(context, this, cert, sender!!, status, oid)
            }

            decryptionStatus?.let {
                // The separator goes in only when a certificate section came before it.
                if (certificate != null) {
                    append("<br>&nbsp;<br>")
                }
                val x = context.getString(TravelerResourceIds.decryptionCertificateHeading)
                append("<strong><u>$x</u></strong><br>")
                CertificateInfoDialog.Companion.appendDecryptionStatus(context, this, it)
            }
        }.toString()

        val dialogData = Bundle().apply {
            // The dialog receives its title, icon and message through these argument keys.
            putInt("title", titleRes)
            putInt("icon", iconRes)
            putString("message", fullMessage)
        }

        val dialog = CertificateInfoDialog().apply {
            arguments = dialogData
        }

        // The context must be an AppCompatActivity, or the cast throws a ClassCastException.
        dialog.show((context as AppCompatActivity).supportFragmentManager, "tag")
    }

    private fun showCoachmarkIfNeeded(statusPanel: View?, hasGap: Boolean) {
        // Not shown on the contact details screen.
        if (statusPanel?.context is AppCompatActivity && statusPanel.context !is ContactDetailsActivity) {
            val activity = statusPanel.context as AppCompatActivity
            val vm by activity.viewModels<SmimeCoachmarkViewModel>()
            val rootView = activity.findViewById<View>(android.R.id.content)!!.rootView
            vm.showIfNeeded(rootView, hasGap)
        }
    }

    fun hasOidCertificate(ckXml: CkXml): Boolean {
        // Returns false when the XML has no child at index 1, or when that child has no oid tag.
        val xml = ckXml.GetChild(1)
        return xml?.HasChildWithTag("oid") ?: false
    }

    fun configureAddCertificate(
        email: Email,
        showAddSmimeCertificateSection: View,
        showAddSmimeCertificateAction: View,
    ) {
        // Only S/MIME mail that is still undecrypted shows the section. Its action opens the
        // encryption preferences, where a certificate can be added.
        if (MailUtilities.isAnUnDecryptedSmimeEmail(email.luid)) {
            showAddSmimeCertificateSection.visibility = View.VISIBLE
            showAddSmimeCertificateAction.setOnClickListener {
                openSmimeSettings(it)
            }
        } else {
            showAddSmimeCertificateSection.visibility = View.GONE
        }
    }

    private fun openSmimeSettings(view: View) {
        EncryptionPreferencesHelper.INSTANCE.openPreferences()
    }

    /**
     * Each call starts a new CoroutineScope that is not tied to any lifecycle. The returned Job is
     * the only way to cancel the update.
     */
    fun launchStatusUpdate(
        email: Email,
        textView: TextView,
        signedImageView: ImageView,
        encryptedImageView: ImageView,
        statusPanel: View?,
    ): Job = CoroutineScope(DispatcherCache.dispatcherFor()).launch {
        // Mail that is not S/MIME, or a device without S/MIME support, gets flag-based text, an
        // inert panel and no icons, with no database access.
        if (!MailUtilities.isSmimeSupported() || (!MailUtilities.isAReceivedSmimeEmail(email.luid) && !MailUtilities.isAnOutgoingSmimeEmail(email.luid))) {
            withContext(Dispatchers.Main) {
                updateSignedText(email, textView)
                statusPanel?.setOnClickListener(null)
                statusPanel?.isClickable = false
                signedImageView.visibility = View.GONE
                encryptedImageView.visibility = View.GONE
            }
            return@launch
        }

        // Both lookups are keyed by luid and run on the DispatcherCache dispatcher, off the main
        // thread. Either can return null, and the update helpers handle that.
        val signature = SmimeRoomDatabase
            .getDatabase()
            .certificateRecordDao
            .getCertificate(email.luid)

        val decryptionStatus = SmimeRoomDatabase
            .getDatabase()
            .certificateEntryDao
            .getByLuid(email.luid)

        // Views may only be touched on the main thread, so the UI work switches to
        // Dispatchers.Main.
        withContext(Dispatchers.Main) {
            updateStatusText(signature, textView, email)
            updateSignedIcon(email, signature, signedImageView)
            updateEncryptedIcon(email, encryptedImageView)

            // Only mail in an incoming folder gets a tappable status panel. Other folders always
            // leave it inert.
            if (email.isInIncomingFolder) {
                setupStatusClick(statusPanel, email.from, signature, decryptionStatus)
            } else {
                statusPanel?.setOnClickListener(null)
                statusPanel?.isClickable = false
            }
        }
    }

    fun updateMessageViewStyle(
        send: Boolean,
        replyButtonIcon: ImageView,
        overflowButton: ImageView,
        providerContext: Context,
        currentEmail: Email?,
        bodyContent: WebView,
        folderBadge: TextView,
        ccLine: LinearLayout,
        bccLine: LinearLayout,
    ) {
        // The alternate reply and overflow icons are set only when send is true. Otherwise the
        // icons are left as they are.
        if (send) {
            replyButtonIcon.setImageResource(DrawableIds2.replyButtonIcon)
            overflowButton.setImageResource(DrawableIds2.overflowButtonIcon)
        }

        WebViewWrapper.Companion.setLongClickListener(
            providerContext,
            currentEmail?.isPrivate ?: true,
            bodyContent,
        )

        // These rows are hidden on every call, whatever the email.
        folderBadge.visibility = View.GONE
        ccLine.visibility = View.GONE
        bccLine.visibility = View.GONE
    }
}
