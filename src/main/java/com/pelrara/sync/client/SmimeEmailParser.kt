package com.pelrara.sync.client

import android.content.Context
import android.text.TextUtils
import app.attachment.AttachmentHelper
import app.smime.CertService
import com.elvatra.CkByteData
import com.elvatra.CkEmail
import com.pelrara.android.common.logging.AppLogger
import com.pelrara.sync.client.room.SmimeDecryptionStatusDao.SmimeDecryptionStatus
import com.pelrara.sync.client.room.SmimeRoomDatabase
import com.pelrara.sync.client.room.SmimeUndecryptedMessageDao.SmimeUnDecryptedMessage
import com.pelrara.sync.notes.common.LoggableApplication
import com.pelrara.sync.notes.common.RFC822Parser
import com.pelrara.sync.traveler.android.common.DispatcherCache
import com.pelrara.sync.traveler.android.service.Settings
import com.pelrara.sync.traveler.android.common.Utilities
import kotlinx.coroutines.runBlocking
import org.apache.commons.collections4.map.ListOrderedMap
import org.jsoup.Jsoup
import org.jsoup.nodes.Document
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.util.UUID

/**
 * It accepts an Email object generated from decrypting a MIME encoded S/MIME message.
 * It uses the Chilkat email object to help with processing logic.
 */
object SmimeEmailParser {
    const val BASE64 = "base64"

    /**
     * Builds the decryption status from the encryption algorithm OID found in the decryption logs.
     */
    private fun generateSmimeDecryptionStatus(luid: Long, rootAlias: String, allDecryptionLogs: String): SmimeDecryptionStatus {
        // Takes the rest of the line after "encryptionAlgorithmOid: ". A line terminator must
        // follow, so an OID on the final unterminated line gives "". For example,
        // "encryptionAlgorithmOid: 1.2.3\r\n" yields "1.2.3", since "." never matches "\r".
        val encryptionAlgorithmRegex = "(?<=encryptionAlgorithmOid:\\s).*(?=(\\r\\n|\\r|\\n))"

        val oidResult = Regex(encryptionAlgorithmRegex).find(allDecryptionLogs)?.value ?: ""

        //Currently just using the OID as a String for both parameters.
        val strength = CertService.encryptionStrength(oidResult, oidResult)

        return SmimeDecryptionStatus(luid, strength, rootAlias)
    }

    private fun makeAttachmentsDirIfNeeded(destFile: String) {
        val file = File(destFile)
        if (!file.exists()) {
            file.mkdirs()
        }
    }

    /**
     * Returns the canonical file for fileName inside dir, or throws IOException if it would land
     * anywhere else.
     */
    private fun resolveInsideDir(dir: String, fileName: String): File {
        val base = File(dir).canonicalFile
        val file = File(base, fileName).canonicalFile
        // Both paths are canonical, so "../" parts and symlinks are resolved before the check. The
        // trailing separator rejects a sibling such as "/att2/x" when the directory is "/att", and
        // it also rejects a name that resolves to the directory itself.
        if (!file.path.startsWith(base.path + File.separator)) {
            throw IOException("Attachment file name resolves outside of $dir")
        }
        return file
    }

    private fun writeEncryptedAttachmentToAttachmentsDir(attachmentsDir: String,
                                                         fileName: String,
                                                         smimeOutOfLineAttachmentId: Long,
                                                         context: Context
    ): String {
        val path = resolveInsideDir(attachmentsDir, fileName)
        val destination = AttachmentHandler.getLocalPath(context, smimeOutOfLineAttachmentId)
        makeAttachmentsDirIfNeeded(attachmentsDir)
        val input = FileInputStream(File(path.path))
        val output = AttachmentOutputStream(destination)
        try {
            val buffer = ByteArray(4 * 1024)
            var read: Int = input.read(buffer)
            while (read > -1) {
                output.write(buffer, 0, read)
                read = input.read(buffer)
            }
        }
        finally {
            output.close()
            input.close()
        }
        // The copy in the attachments directory is removed only after both streams are closed.
        path.delete()

        // The caller stores this as the attachment's stored path, so it must not be null.
        return destination!!
    }

    private fun createOutOfLineAttachmentFromCkEmail(ckEmail: CkEmail, email: Email, i: Int): OutOfLineAttachment {
        return OutOfLineAttachment(
                email.luid,
                getNonBlankContentId(ckEmail,i), //content identification
                ckEmail.getAttachmentContentType(i), //contentType
                ckEmail.getAttachmentHeader(i, "content-transfer-encoding"),
                ckEmail.getAttachmentHeader(i, "content-disposition"), //disposition
                ckEmail.getAttachmentHeader(i, "content-description"), //description
                ckEmail.getAttachmentFilename(i), //filename
                ckEmail.GetAttachmentSize(i).toLong())
    }

    /**
     * Not every attachment will come with a contentId. It must be non-blank.
     */
    private fun getNonBlankContentId(ckEmail: CkEmail, i: Int): String {
        val contentId = ckEmail.getAttachmentContentID(i)
        // Null and blank ids are replaced by a random UUID, so the id differs on every parse of
        // the same message.
        return contentId?.takeUnless { it.isBlank() } ?: UUID.randomUUID().toString()
    }

    /**
     * Rebuilds the MIME text from the header fields followed by the body read from the [InputBuffer].
     */
    fun extractMimeFromInputBuffer(input: InputBuffer, headers: ListOrderedMap<String, String>): String {
        // A boundary that no real email client produces, so the rest of the input is read as the body.
        val inputBufferForBodyBytes = input.readAttachment("---NEVERGONNAFINDTHISBOUNDARY")
        val msgData = StringBuilder()

        // Headers are written in the map's insertion order, each ending in CRLF as MIME requires.
        for ((name, value) in headers) {
            msgData.append("$name: $value\r\n")
        }
        // Add the blank line separator and the body..
        msgData.append("\r\n") // blank line just after headers
        return msgData.append(String(inputBufferForBodyBytes!!)).toString()
    }


    /**
     * Blocks the calling thread until the certificate lookups and decryption attempts finish.
     */
    fun loadCertificateForDecryption(mimeContent: String, ckEmail: CkEmail): String {
        return runBlocking(DispatcherCache.INSTANCE.dispatcherFor(Settings.INSTANCE.activeUUID)) {
            loadCertificateForDecryptionImpl(mimeContent, ckEmail)
        }
    }

    /**
     * Loads the user certificates into the ckEmail object one at a time until it is decrypted.
     * Returns the alias of the certificate that decrypted it, or an empty string if none did.
     */
    internal suspend fun loadCertificateForDecryptionImpl(mimeContent: String, ckEmail: CkEmail): String {
        val certificationDao = SmimeRoomDatabase.getDatabase().pkcs12Dao
        val keyPairSourceAliases = certificationDao.listUserCertificateAliases()
        // Pfx sources accumulate on ckEmail, so each retry holds every certificate added so far.
        // The returned alias is the one added when decryption first succeeded.
        keyPairSourceAliases.forEach { alias ->
            val pkcs12 = certificationDao.findUserCertificate(alias)
            pkcs12?.let {
                val ckByteData = CkByteData()
                ckByteData.appendEncoded(pkcs12.p12Data, BASE64)
                ckEmail.AddPfxSourceData(ckByteData, pkcs12.p12Password)
                // The MIME text is parsed again after each certificate is added, because
                // decryption is attempted while parsing.
                ckEmail.SetFromMimeText(mimeContent)
                if (ckEmail.get_Decrypted()) {
                    return alias
                }
            }
        }
        return ""
    }

    /**
     * Sets the email body from the HTML body of the [CkEmail], falling back to its plain-text body,
     * and sets the plain-text body of the email.
     */
    private fun processBody(ckEmail: CkEmail, email: Email) {
        AppLogger.trace("Email with luid=${email.luid} has a plaintext body? ${!TextUtils.isEmpty(ckEmail.plainTextBody)}  Has an HTML body? ${!TextUtils.isEmpty(ckEmail.htmlBody)}")

        if (TextUtils.isEmpty(ckEmail.plainTextBody) && TextUtils.isEmpty(ckEmail.htmlBody)) return

        // The MIME type follows HasHtmlBody, even when the body later falls back to plain text.
        if (ckEmail.HasHtmlBody()) {
            email.setMimeType("text/html")
        } else {
            email.setMimeType("text/plain")
        }

        email.setBody(ckEmail.getHtmlBody())

        if (TextUtils.isEmpty(email.getBody())) {
            email.setBody(ckEmail.getPlainTextBody())
        } else {
            // Only HTML bodies are normalized; plain text is left as is.
            normalizeHtmlAndDoNotPrettyPrint(email)
        }

        // Without a plain-text body, the body is converted to plain text.
        if (TextUtils.isEmpty(ckEmail.getPlainTextBody())) {
            email.setBodyPlain(Email.convertHtmlToPlainText(email.getBody()))
        } else {
            email.setBodyPlain(ckEmail.getPlainTextBody())
        }
    }

    /**
     * Find the total number of inline attachments and concatenate them with the current
     * list of inline attachments.
     */
    private fun processInLineAttachments(ckEmail: CkEmail, email: Email) {
        val numInlineAttachments = ckEmail.get_NumRelatedItems()
        AppLogger.trace("Email with luid=${email.luid} has $numInlineAttachments in-line attachments")

        for (i in 0 until numInlineAttachments) {
            val ckByteData = CkByteData()
            if (email.getInLineAttachments() == null) {
                email.setInLineAttachments(ArrayList())
            }

            ckEmail.GetRelatedData(i, ckByteData)
            AppLogger.trace("Attachment #$i has a size of ${ckByteData.size}")

            (email.getInLineAttachments() as MutableList<Email.InLineAttachment>).add(Email.InLineAttachment(
                    email.luid, //Email parent
                    "<${ckEmail.getRelatedContentID(i)}>", //http-content-id
                    ckEmail.getRelatedContentType(i), //content-type
                    BASE64, //content-transfer-encoding
                    "inline", // content-disposition
                    ckEmail.getRelatedFilename(i),
                    ckByteData.getEncoded(BASE64).encodeToByteArray()))
        }
    }

    /**
     * Chilkat attachments are saved separately in the CkEmail object.
     *
     * Find the total number of attachments, save each one to the attachments directory
     * and write it to the local path of its [OutOfLineAttachment].
     */
    private fun processOutOfLineAttachments(ckEmail: CkEmail, email: Email) {
        val context = LoggableApplication.appContext()
        val numOutOfLineAttachments = ckEmail.get_NumAttachments()
        AppLogger.trace("Email with luid=${email.luid} has $numOutOfLineAttachments out-of-line attachments")

        for (i in 0 until numOutOfLineAttachments) {
            val outOfLineAttachment = createOutOfLineAttachmentFromCkEmail(ckEmail, email, i)
            email.addOutOfLineAttachment(outOfLineAttachment)
            //Save the file in the attachment dir.
            //Then write the contents to the local path of the attachment
            val attachmentsDir = AttachmentHelper.instance.getAttachmentDir(context)
            // Writes the decoded attachment under its filename in the attachments directory. It is
            // then copied to the id-based path and the file is deleted.
            ckEmail.SaveAttachedFile(i, attachmentsDir)
            AppLogger.trace("ckEmail Attachment #$i has a size of ${outOfLineAttachment.getSize()}")
            // The id must be set before the copy, because the destination local path is derived
            // from it.
            val smimeOutOfLineAttachmentId = EmailStore.instance().updateOutOfLineAttachmentDataForSmime(outOfLineAttachment)
            outOfLineAttachment.setId(smimeOutOfLineAttachmentId)
            val fileName = ckEmail.getAttachmentFilename(i)
            val storedPath = writeEncryptedAttachmentToAttachmentsDir(attachmentsDir, fileName, outOfLineAttachment.getId(), context)
            outOfLineAttachment.setStoredPath(storedPath)
        }
    }

    /**
     * Stores the S/MIME signature status of the email with the given luid.
     */
    private fun processSmimeSignature(ckEmail: CkEmail, luid: Long) {
        CertService.smimeSignatureFor(ckEmail).apply {
            this.luid = luid
            AppLogger.trace("Email with luid=$luid has smime signature status of ${this.status.name}")
            runBlocking(DispatcherCache.INSTANCE.dispatcherFor(Settings.INSTANCE.activeUUID)) {
                SmimeRoomDatabase.importCertificateBundle(this@apply)
            }
        }
    }

    /**
     * Parses the S/MIME content into the email, decrypting it if possible, and processes
     * its signature, body, attachments and attached messages.
     */
    fun parseSmimeContent(mimeContent: String, email: Email) {
        val ckEmail = CkEmail()
        val emailParsedCorrectly = ckEmail.SetFromMimeText(mimeContent)
        if(emailParsedCorrectly) { //Parsed correctly
            if (ckEmail.get_ReceivedEncrypted()) {
                // These logs come from the first parse, before the certificate loop parses the
                // same object again.
                val emailDecryptionLogs = ckEmail.lastErrorText()
                val rootCert = loadCertificateForDecryption(mimeContent, ckEmail)
                email.setEncrypted(true)
                if(!ckEmail.get_Decrypted()) {
                    // The raw MIME is stored under the luid so decryption can be retried later.
                    // The email keeps only its encrypted flag; body and attachments are not
                    // processed.
                    val unDecryptedMessage = SmimeUnDecryptedMessage(email.luid, mimeContent)
                    runBlocking(DispatcherCache.INSTANCE.dispatcherFor(Settings.INSTANCE.activeUUID)) {
                        SmimeRoomDatabase.getDatabase().trustDao.insert(unDecryptedMessage)
                    }
                    AppLogger.trace("No decryption key found for luid=${email.luid}")
                    return
                }
                val luid = email.luid
                val smimeDecryptionStatus = generateSmimeDecryptionStatus(luid, rootCert, emailDecryptionLogs!!)
                runBlocking(DispatcherCache.INSTANCE.dispatcherFor(Settings.INSTANCE.activeUUID)) {
                    // Once decrypted, the pending undecrypted record for this luid is removed and
                    // the decryption status is recorded.
                    SmimeRoomDatabase.getDatabase().trustDao.deleteByLuid(luid)
                    SmimeRoomDatabase.getDatabase().certificateEntryDao.insert(smimeDecryptionStatus)
                }
            }

            if (ckEmail.get_ReceivedSigned()) {
                email.setSigned(true)
                processSmimeSignature(ckEmail, email.luid)
            }

            processBody(ckEmail, email)

            processOutOfLineAttachments(ckEmail, email)

            processInLineAttachments(ckEmail, email)

            val numAttachedMessages = ckEmail.get_NumAttachedMessages()

            // Nested messages append their body after a response header. Their attachments are
            // added to the same email as the top-level ones.
            for (i in 0 until numAttachedMessages) {
                val subEmail = ckEmail.GetAttachedMessage(i)!!
                appendAdditionalBodyContent(subEmail, email)
                processOutOfLineAttachments(subEmail, email)
                processInLineAttachments(subEmail, email)
            }
        }
        else{
            AppLogger.trace("Email with luid=${email.luid} and subject=\"${email.subject}\" failed to load")
        }
    }

    fun normalizeHtmlAndDoNotPrettyPrint(email: Email) {
        val document = Jsoup.parse(email.getBody() ?: "")
        // Pretty printing is off so that Jsoup adds no whitespace or line breaks to the HTML.
        document.outputSettings(Document.OutputSettings().prettyPrint(false))
        email.setBody(document.html())
    }

    /**
     * This needs to happen if there is at least on subemail.
     */
    private fun appendAdditionalBodyContent(subEmail: CkEmail, email: Email) {
        AppLogger.trace("Email with luid=${email.luid} has a plaintext body? ${!TextUtils.isEmpty(subEmail.plainTextBody)}  Has an HTML body? ${!TextUtils.isEmpty(subEmail.htmlBody)}")

        if (TextUtils.isEmpty(subEmail.plainTextBody) && TextUtils.isEmpty(subEmail.htmlBody)) return

        val emailForResponseHeader = generateEmailFromCkEmailForResponseHeader(subEmail)
        val responseHeader = Utilities.createResponseHeader(LoggableApplication.appContext(), emailForResponseHeader)

        val subBody = if (TextUtils.isEmpty(subEmail.htmlBody)) TextUtils.htmlEncode(subEmail.plainTextBody) else subEmail.htmlBody
        email.setBody((email.getBody() ?: "") + responseHeader + subBody)
        normalizeHtmlAndDoNotPrettyPrint(email)

        // Without a plain-text part, the whole plain body is rebuilt from the combined HTML, which
        // replaces the previous plain text.
        if (TextUtils.isEmpty(subEmail.plainTextBody)) {
            email.setBodyPlain(Email.convertHtmlToPlainText(email.getBody()))
        } else {
            email.setBodyPlain((email.bodyPlain ?: "") + Email.convertHtmlToPlainText(responseHeader) + subEmail.plainTextBody)
        }
    }

    private fun generateEmailFromCkEmailForResponseHeader(subEmail: CkEmail) =
            Email().apply {
                subject = subEmail.subject()
                from = subEmail.ck_from()
                to = (0 until subEmail.get_NumTo()).joinToString(separator = ",") { i -> subEmail.getTo(i) }
                // cc stays null when there are no CC recipients, while to becomes "" when there
                // are no To recipients.
                cc = if (subEmail.get_NumCC() == 0) null else (0 until subEmail.get_NumCC()).joinToString(separator = ",") { i -> subEmail.getCC(i) }
                date = RFC822Parser.parseDate(subEmail.emailDateStr())
            }

    fun attemptSmimeDecryptionIfNeeded(email: Email?): Boolean {
        // A null email or no pending record counts as nothing left to decrypt.
        if (email == null) return true
        val luid = email.luid
        var unDecryptedMessage: SmimeUnDecryptedMessage? = null
        runBlocking(DispatcherCache.INSTANCE.dispatcherFor(Settings.INSTANCE.activeUUID)) {
            unDecryptedMessage = SmimeRoomDatabase.getDatabase().trustDao.getByLuid(luid)
        }

        if (unDecryptedMessage != null) {
            email.parse(LoggableApplication.appContext(), ByteArrayInputStream(unDecryptedMessage!!.message.toByteArray()))
            var replacedLuid = -1L
            runBlocking(DispatcherCache.INSTANCE.dispatcherFor(Settings.INSTANCE.activeUUID)) {
                val certificateEntryDao = SmimeRoomDatabase.getDatabase().trustDao
                // The stored email is replaced only if no undecrypted record remains for the luid
                // after parsing.
                if (certificateEntryDao.getByLuid(luid) == null) {
                    replacedLuid = EmailStore.instance().replaceEmail(email, false)
                }
            }
            // False when the message is still undecrypted or replaceEmail returned -1. True when
            // there was nothing to retry.
            return replacedLuid != -1L
        } else {
            return true
        }
    }

}
