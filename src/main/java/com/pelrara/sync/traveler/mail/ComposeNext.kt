/*
 * Holds shared compose-screen logic: companion helpers check recipients' S/MIME certificates
 * against a local key-binding database and build warning dialogs, while instance methods hold the
 * draft's signing and encryption flags. Recipient checks pass the to, cc and bcc strings through
 * parseRecipients and then validateRecipients, which blocks on database lookups and marks each
 * failing address as missing, expired or untrusted. buildInvalidRecipientsMessage turns that list
 * into HTML text. On the instance side, signed and encrypted pick the send warning text and
 * decide, in queueSmimeOutbox, whether an outbox entry is built from the user's signing
 * certificate and the recipients' certificates.
 */
package com.pelrara.sync.traveler.mail

import cert.CertVerifyKt.verify
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.text.Spanned
import android.text.TextUtils
import android.widget.EditText
import android.widget.TextView
import com.elvatra.CkByteData
import com.elvatra.CkCert
import com.pelrara.sync.client.ContactsDatabase
import com.pelrara.sync.client.Email
import com.pelrara.sync.client.Recipient
import com.pelrara.sync.client.SmimeEmailParser
import com.pelrara.sync.client.room.SmimeRoomDatabase
import com.pelrara.sync.notes.common.LoggableApplication
import com.pelrara.sync.traveler.TravelerResourceIds
import com.pelrara.sync.traveler.android.common.DispatcherCache
import com.pelrara.sync.traveler.android.common.TravelerActivity
import com.pelrara.sync.traveler.android.common.Utilities
import app.smime.CertService
import androidx.core.net.MailTo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking

/**
 * Subclasses can override the field setters and getContactsDatabase, and populateFromUri writes
 * only through those hooks.
 */
abstract class ComposeNext : TravelerActivity() {
    protected var flagA: Boolean = false
    protected var flagB: Boolean = false
    protected var email: Email? = null
    protected var pending: Boolean = false

    var textView: TextView? = null
    var ccField: EditText? = null
    var toField: EditText? = null
    var bccField: EditText? = null
    var subjectField: EditText? = null
    var bodyField: EditText? = null
    /**
     * Appended as-is to any body taken from a mailto link or EXTRA_TEXT.
     */
    var signature: String? = null
    /**
     * Upper bound checked by exceedsSizeLimit; while it stays at 0, any message with a positive
     * size counts as too large.
     */
    var maxEmailSize: Int = 0
    /**
     * Read for the calendar-notice, received-S/MIME and encrypted-reply checks; when null, those
     * checks use luid 0 and an absent calendar id.
     */
    var originalEmail: Email? = null
    var forwarding: Boolean = false
    var signed: Boolean = false
    var encrypted: Boolean = false

    companion object {

        /**
         * Writes nothing when no entry has the given reason, so a reason with no recipients gets
         * no header.
         */
        private fun appendInvalidSection(builder: StringBuilder, invalidRecipients: List<InvalidRecipient>, reason: InvalidRecipient.Reason, headerResId: Int) {
            val context = LoggableApplication.getAppContext()
            val invalidList = invalidRecipients.filter { it.reason == reason }
            if (invalidList.isNotEmpty()) {
                builder.append("<br><strong><u>" + context.getString(headerResId) + "</u></strong>")
                for (item in invalidList) {
                    builder.append("<br><strong>")
                    // Escaping makes characters such as < in a display name show as text instead
                    // of being read as tags by Html.fromHtml.
                    builder.append(Html.escapeHtml(item.recipient.displayNameOrFullAddress))
                    builder.append("</strong>")
                }
                builder.append("<br>&nbsp;")
            }
        }

        /**
         * The positive button only cancels the dialog; cancelButtonAction runs from the negative
         * button.
         */
        fun createConfirmCancelDialog(context: Context, message: Spanned, cancelButtonAction: () -> Unit): AlertDialog {
            val dialog = AlertDialog.Builder(context)
                    .setTitle(TravelerResourceIds.Xb)
                    .setMessage(message)
                    .setPositiveButton(TravelerResourceIds.I4, { dialog: DialogInterface, _: Int ->
                        dialog.cancel()
                    })
                    .setNegativeButton(TravelerResourceIds.Af, { dialog: DialogInterface, _: Int ->
                        cancelButtonAction()
                    })
                    .create()
            return dialog
        }

        /**
         * Here the positive button runs okButtonAction and the negative button just cancels.
         */
        fun createOkCancelDialog(context: Context, messageId: Int, okButtonAction: () -> Unit): AlertDialog {
            val dialog = AlertDialog.Builder(context)
                    .setTitle(TravelerResourceIds.Xb)
                    .setMessage(messageId)
                    .setPositiveButton(TravelerResourceIds.zf, { dialog: DialogInterface, _: Int ->
                        okButtonAction()
                    })
                    .setNegativeButton(TravelerResourceIds.I4, { dialog: DialogInterface, _: Int ->
                        dialog.cancel()
                    })
                    .create()
            return dialog
        }

        fun getExtraEmails(bundle: Bundle): String? {
            // joinToString uses ", " as its separator, so ["a@x", "b@y"] becomes "a@x, b@y"; a
            // missing extra gives null.
            return bundle.getStringArray(Intent.EXTRA_EMAIL)?.joinToString()
        }

        /**
         * Sections always follow the order missing, expired, untrusted after the intro string,
         * whatever order the input list has.
         */
        fun buildInvalidRecipientsMessage(invalidRecipients: List<InvalidRecipient>): Spanned {
            val context = LoggableApplication.getAppContext()
            val sb = StringBuilder(context.getString(TravelerResourceIds.dh))
            sb.append("<br>&nbsp;")
            appendInvalidSection(sb, invalidRecipients, InvalidRecipient.Reason.MISSING, TravelerResourceIds.fh)
            appendInvalidSection(sb, invalidRecipients, InvalidRecipient.Reason.EXPIRED, TravelerResourceIds.eh)
            appendInvalidSection(sb, invalidRecipients, InvalidRecipient.Reason.UNTRUSTED, TravelerResourceIds.gh)
            return Html.fromHtml(sb.toString(), Html.FROM_HTML_MODE_COMPACT)
        }

        /**
         * Fields are joined in to, cc, bcc order and duplicates are kept, so an address in both to
         * and cc is checked twice.
         */
        private fun parseRecipients(toString: String?, ccString: String?, bccString: String?): MutableList<Recipient> {
            val recipients = mutableListOf<Recipient>()
            recipients.addAll(Recipient.addressStringToRecipients(Utilities.normalizeAddressList(toString)))
            recipients.addAll(Recipient.addressStringToRecipients(Utilities.normalizeAddressList(ccString)))
            recipients.addAll(Recipient.addressStringToRecipients(Utilities.normalizeAddressList(bccString)))
            return recipients
        }

        /**
         * Returns null for an unencrypted email; otherwise returns one PEM string per recipient
         * that has a stored certificate. Recipients without one are skipped, so the list can be
         * shorter than the recipient count.
         */
        private fun collectEncryptedRecipients(email: Email): MutableList<String>? {
            if (email.isEncrypted) {
                val recipients = mutableListOf<Recipient>()
                recipients.addAll(email.toRecipients)
                recipients.addAll(email.ccRecipients)
                recipients.addAll(email.bccRecipients)
                val certificates = mutableListOf<String>()
                // runBlocking keeps the calling thread waiting until every database lookup has
                // finished.
                runBlocking {
                    CoroutineScope(DispatcherCache.dispatcherFor())
                    for (recipient in recipients) {
                        val recipientEmail = recipient.emailAddress
                        val rawCert = recipientCertificate(recipientEmail)
                        rawCert?.let { cert ->
                            certificates.add(cert)
                        }
                    }
                }
                return certificates
            }
            return null
        }

        /** The PEM text of the certificate bound to the address (its first binding), or null. */
        private suspend fun recipientCertificate(emailAddress: String): String? {
            val db = SmimeRoomDatabase.getDatabase()
            val id = db.keyBindingDao.getRecipient(emailAddress)?.certificateIds?.firstOrNull() ?: return null
            return db.smimeCertificateDao.findSmimeCertificateById(id)?.certificate
        }

        private fun findInvalidRecipients(toString: String?, ccString: String?, bccString: String?): MutableList<InvalidRecipient> {
            val recipients = parseRecipients(toString, ccString, bccString)
            return validateRecipients(recipients)
        }

        /**
         * Runs the full blocking validation just to test whether the result is empty.
         */
        fun hasInvalidRecipients(toString: String?, ccString: String?, bccString: String?): Boolean {
            val invalidRecipients = findInvalidRecipients(toString, ccString, bccString)
            return invalidRecipients.isNotEmpty()
        }

        /**
         * Each recipient gets at most one entry, with the first failing check winning: no stored
         * or empty PEM gives MISSING, otherwise an expired certificate gives EXPIRED, and only
         * then is chain verification tried.
         */
        fun validateRecipients(recipients: List<Recipient>): MutableList<InvalidRecipient> {
            val invalidRecipients = mutableListOf<InvalidRecipient>()
            runBlocking {
                CoroutineScope(DispatcherCache.dispatcherFor())
                for (recipient in recipients) {
                    val recipientEmail = recipient.emailAddress
                    val certString = recipientCertificate(recipientEmail)
                    if (certString == null || certString.isEmpty()) {
                        invalidRecipients.add(InvalidRecipient(recipient, InvalidRecipient.Reason.MISSING))
                    } else {
                        val cert = CkCert()
                        cert.LoadPem(certString)
                        if (MailUtilities.certExpired(cert)) {
                            invalidRecipients.add(InvalidRecipient(recipient, InvalidRecipient.Reason.EXPIRED))
                        } else {
                            // Called before every verification so CertService is ready before
                            // verify runs.
                            CertService.ensureLoaded()
                            when (verify(cert, SmimeRoomDatabase.createCertVault())) {
                                // A verified certificate leaves the list unchanged; any other
                                // result counts as UNTRUSTED.
                                true -> 0
                                else -> invalidRecipients.add(InvalidRecipient(recipient, InvalidRecipient.Reason.UNTRUSTED))
                            }
                        }
                    }
                }
            }
            return invalidRecipients
        }

        /**
         * Value equality over recipient and reason, with hashCode built from the same two fields
         * so equal entries hash alike.
         */
        class InvalidRecipient(val recipient: Recipient, val reason: Reason) {

            enum class Reason {
                MISSING, EXPIRED, UNTRUSTED;
            }

            override fun equals(other: Any?): Boolean {
                if (this === other) {
                    return true
                }
                if (other !is InvalidRecipient) {
                    return false
                }

                if (recipient != other.recipient) {
                    return false
                }
                return reason == other.reason
            }

            override fun hashCode(): Int {
                var result = recipient.hashCode()
                result = 31 * result + reason.hashCode()
                return result
            }

            override fun toString(): String {
                return "InvalidRecipient(recipient=" + recipient + ", reason=" + reason + ")"
            }
        }

        /**
         * If the message is still undecrypted, decryption is tried first and the state checked
         * again; the editor starts only when that check passes. The return value tells the caller
         * whether it was started.
         */
        fun openEmailForEdit(activity: Activity, email: Email): Boolean {
            if (MailUtilities.isAnUnDecryptedSmimeEmail(email.luid)) {
                SmimeEmailParser.attemptSmimeDecryptionIfNeeded(email)
            }
            val stillEncrypted = MailUtilities.isAnUnDecryptedSmimeEmail(email.luid)
            if (!stillEncrypted) {
                activity.startActivity(Intent(activity, Compose::class.java)
                        .setAction("com.pelrara.sync.traveler.ComposeEmail.edit")
                        .putExtra("com.pelrara.sync.clientemail_luid", email.luid))
            }
            return !stillEncrypted
        }

        fun isCalendarNotice(email: Email?): Boolean {
            // The elvis binds tighter than !=, so a null email or id gives 0 and false; an id of
            // -1 gives false; an id of 42 gives compareTo 1 and true.
            return email?.calendarNoticeId?.compareTo(-1L) ?: 0 != 0
        }

        /**
         * Always hands the list to showSecurityWarning, even when it is empty.
         */
        fun applyRecipients(compose: Compose, toString: String?, ccString: String?, bccString: String?) {
            val invalidRecipients = findInvalidRecipients(toString, ccString, bccString)
            compose.showSecurityWarning(invalidRecipients)
        }
    }


    /**
     * All four conditions must hold: server support, not forwarding, not a calendar notice, and
     * not an S/MIME reply.
     */
    fun shouldUseSmartForwardReply(): Boolean {
        return MailUtilities.serverSupportsSmartForwardReply() && !forwarding && !isCalendarNotice(originalEmail) && !isReceivedSmimeReply()
    }

    /**
     * Picks one of six messages: the outer branch depends on whether S/MIME is the default and the
     * email is not an S/MIME draft, and the inner one on signed+encrypted, signed only, or
     * neither.
     */
    fun getSendWarningMessage(): Int {
        val defaultSmimeNotDraft = isDefaultSmimeNotDraft()
        if (defaultSmimeNotDraft) {
            if (signed && encrypted) {
                return TravelerResourceIds.a8
            }
            if (signed) {
                return TravelerResourceIds.c8
            }
            return TravelerResourceIds.Y7
        } else {
            if (signed && encrypted) {
                return TravelerResourceIds.b8
            }
            if (signed) {
                return TravelerResourceIds.d8
            }
            return TravelerResourceIds.Z7
        }
    }

    protected open fun isEncryptedReply(): Boolean {
        val useEncryption = signed || encrypted
        // && binds tighter than ||, so either flag alone is enough; otherwise the server must
        // support smart forward/reply and the original must be encrypted.
        return useEncryption || MailUtilities.serverSupportsSmartForwardReply() && originalEmail?.isEncrypted == true
    }

    protected open fun getContactsDatabase(context: Context): ContactsDatabase {
        return ContactsDatabase.getInstance(context)
    }

    fun createConfirmDialog(): Dialog {
        val ok = DialogInterface.OnClickListener { dialog: DialogInterface?, which: Int ->
            dialog?.dismiss()
        }
        return AlertDialog.Builder(this)
                .setTitle(TravelerResourceIds.Xb)
                .setMessage(getSendWarningMessage())
                .setPositiveButton(TravelerResourceIds.P7, ok)
                .create()
    }

    protected open fun setToText(text: String?) {
        toField?.setText(text)
    }

    protected open fun setCcText(text: String?) {
        ccField?.setText(text)
    }

    protected open fun setBccText(text: String?) {
        bccField?.setText(text)
    }

    protected open fun setSubjectText(text: String?) {
        subjectField?.setText(text)
    }

    protected open fun setBodyText(text: String?) {
        bodyField?.setText(text)
    }

    /**
     * Only ever sets flags to true, so a flag already set by the user is never cleared by the
     * reply's state.
     */
    fun applyReplyFlags(replyEmail: Email) {
        if (replyEmail.isEncrypted || replyEmail.isEncryptPend) {
            encrypted = true
        }

        if (replyEmail.isSigned && MailUtilities.defaultEncryptionIsSmime()) {
            signed = true
        }
    }

    private fun isReceivedSmimeReply(): Boolean {
        return (MailUtilities.defaultEncryptionIsSmime() && (signed || encrypted)) || MailUtilities.isAReceivedSmimeEmail(originalEmail?.luid ?: 0L)
    }

    fun isDefaultSmimeNotDraft(): Boolean {
        return MailUtilities.defaultEncryptionIsSmime() && !MailUtilities.isAnSmimeDraft(email?.luid ?: -1L)
    }

    fun needsSmimeProcessing(): Boolean {
        // True when signing or encryption is on and either the Notes default applies to an S/MIME
        // draft or the S/MIME default applies to a non-draft.
        return (signed || encrypted) && (isNotesSmimeDraft() || isDefaultSmimeNotDraft())
    }

    /**
     * Returns without queuing anything if there is no email, no signing certificate, or
     * createOutboxMessage gives null.
     */
    fun queueSmimeOutbox() {
        val email = email ?: return

        val needsSmimeQueue =
            (email.isSigned || email.isEncrypted) && MailUtilities.defaultEncryptionIsSmime()

        if (needsSmimeQueue) {
            val userCert = MailUtilities.signingUserCertificate ?: return

            val userCertBin = CkByteData().apply {
                // The stored PKCS#12 data is base64 text, so it is decoded into bytes here before
                // being passed on.
                appendEncoded(userCert.p12Data, "base64")
            }
            // Null when the email is not encrypted, so a signed-only message gets no recipient
            // certificates.
            val recipients = collectEncryptedRecipients(email)

            val outboxMessage = CertService.createOutboxMessage(
                email.luid,
                MailUtilities.populateCkEmailForSmime(email),
                userCertBin,

                userCert.p12Password,
                recipients,
                email.isSigned,
                email.isEncrypted
            ) ?: return

            MailUtilities.storeOutboxMessage(outboxMessage)
        } else if (MailUtilities.isSmimeSupported()) {
            // Clean up a stale outbox entry.
            MailUtilities.clearStaleOutboxMessage(email.luid)
        }
    }

    private fun isNotesSmimeDraft(): Boolean {
        return MailUtilities.defaultEncryptionIsNotes() && MailUtilities.isAnSmimeDraft(email?.luid ?: -1L)
    }

    open fun populateFromUri(uri: Uri) {
        var argUri = uri.toString()
        val intentExtras = if (intent != null) intent.extras else null
        // Removes one doubled scheme: "mailto:mailto:a@b" becomes "mailto:a@b" after dropping the
        // first 7 characters.
        if (argUri.startsWith("mailto:mailto:")) {
            argUri = argUri.substring(7)
        }
        if (MailTo.isMailTo(argUri)) {
            val mailTo = MailTo.parse(argUri)
            val allGroupNames = getContactsDatabase(this).allGroupNames
            var toString = Compose.decodePlusIfPresent(allGroupNames, mailTo.to)
            val ccString = Compose.decodePlusIfPresent(allGroupNames, mailTo.cc)
            val bccString = Compose.decodePlusIfPresent(allGroupNames, mailTo.bcc)
            // The trailing ", " lets further addresses be appended right after the decoded ones.
            setToText(if (TextUtils.isEmpty(toString)) "" else toString + ", ")

            if (intentExtras != null) {
                val extraEmails: String? = getExtraEmails(intentExtras)
                if (!TextUtils.isEmpty(extraEmails)) {
                    // Builds on the field's current text, which already ends in ", ", so the extra
                    // addresses follow it as a list.
                    toString = toField?.text.toString() + extraEmails
                }
                // When EXTRA_EMAIL is empty, this writes back the decoded to value, which replaces
                // the text set above and drops its trailing separator.
                setToText(toString)
            }
            setCcText(if (TextUtils.isEmpty(ccString)) "" else ccString + ", ")
            setBccText(if (TextUtils.isEmpty(bccString)) "" else bccString + ", ")
            // A subject or body from the mailto link takes priority; intent extras are used only
            // when the link has none.
            var statusString = mailTo.subject
            if (statusString != null) {
                setSubjectText(statusString)
            } else if (intentExtras != null) {
                statusString = intentExtras.getString(Intent.EXTRA_SUBJECT)
                if (!TextUtils.isEmpty(statusString)) {
                    setSubjectText(statusString)
                }
            }
            statusString = mailTo.body
            if (statusString != null) {
                setBodyText(statusString + signature)
            } else if (intentExtras != null) {
                statusString = intentExtras.getString(Intent.EXTRA_TEXT)
                if (!TextUtils.isEmpty(statusString)) {
                    setBodyText(statusString + signature)
                }
            }

        }
    }

    /**
     * Requires email to be set. Example: size 900, inc 200 and maxEmailSize 1000 give 1100 > 1000,
     * so the method returns true.
     */
    fun exceedsSizeLimit(inc: Int, errStringId: Int): Boolean {
        val size = email!!.getEmailSize(shouldUseSmartForwardReply())
        if (size + inc > maxEmailSize) {
            val ab = AlertDialog.Builder(this)
            ab.setTitle(TravelerResourceIds.Cb)
            ab.setMessage(errStringId)
            ab.setPositiveButton(TravelerResourceIds.k, null)
            val dialog = ab.create()
            // Returns true even when the activity is finishing and the dialog is not shown.
            if (!isFinishing) dialog.show()
            return true
        }

        return false
    }
}
