/*
 * Keeps a list of S/MIME certificates bound to recipients other than the current user, loaded from
 * the Room database, and imports, rebinds and checks certificates against it. Database work runs
 * in coroutines on dispatchers from DispatcherCache, while the isShowingCheck, isShowingSave and
 * isBusy flags are set on the calling thread. Saving a certificate imports it and then rebuilds
 * the list, and reloadMutex lets only one rebuild run at a time.
 */
package com.pelrara.sync.traveler.android.preference

import android.os.Bundle
import com.elvatra.CkByteData
import com.elvatra.CkCert
import com.pelrara.android.common.logging.AppLogger
import com.pelrara.sync.client.room.SmimeRoomDatabase
import com.pelrara.sync.notes.common.LoggableApplication
import com.pelrara.sync.traveler.TravelerResourceIds
import com.pelrara.sync.traveler.android.common.DispatcherCache
import com.pelrara.sync.traveler.mail.MailUtilities
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import smime.CertificateUtils

@Suppress("BooleanMethodIsAlwaysInverted")
class CertificatePreference : CertificateViewModel() {

    /**
     * Without this lock, two reloads could interleave their clear and add steps and leave
     * duplicate or mixed entries.
     */
    private val reloadMutex = Mutex()

    init {
        // The list starts loading at construction, so it may still be empty when first read.
        reloadEntries()
        onDelete = { restoreDefaults(it) }
    }

    override suspend fun loadPem(alias: String, id: Long): String {

        // A missing row yields an empty string rather than null.
        val cert = SmimeRoomDatabase.database.smimeCertificateDao.findSmimeCertificateById(id)?.certificate ?: ""

        return cert
    }

    override fun getTitle(): String = LoggableApplication.getInstance().getString(TravelerResourceIds.certificatesTitle)

    override val messageResId: Int get() = TravelerResourceIds.certificatesMessage

    override val iconResId: Int get() = TravelerResourceIds.certificatesIcon

    override val confirmResId: Int get() = TravelerResourceIds.certificatesConfirm

    override val cancelResId: Int get() = TravelerResourceIds.certificatesCancel

    override val dismissResId: Int get() = TravelerResourceIds.certificatesDismiss

    override fun appendAlias(message: StringBuilder, alias: String) {
        // the alias is not added to the message
    }

    override fun putExtras(bundle: Bundle) {
        // Only the dialog title resource id is passed on, under the "title" key.
        bundle.putInt("title", TravelerResourceIds.certificatesDialogTitle)
    }

    /**
     * Removes the entry with the given id from the list and binds the certificate id to the email address
     *
     * @param emailAddress the email address the certificate is bound to
     * @param id           this entry's current id
     */
    fun replaceEntry(emailAddress: String, id: Long): Job {
        // The row leaves the in-memory list at once, but the binding is written in the background,
        // so callers must join the returned Job before relying on the database.
        certificates.removeIf { it.certificateId == id }
        return CoroutineScope(DispatcherCache.createDispatcher()).launch {
            SmimeRoomDatabase.database.keyBindingDao.insertCertificateId(emailAddress, id)
        }
    }

    /**
     * Clears the check state and marks the preference busy.
     *
     * @param apply
     */
    private fun restoreDefaults(apply: Boolean) {
        isShowingCheck = false
        isBusy = true
    }

    /**
     * Loads the stored certificate with the given id
     *
     * @param id this entry's current id
     * @return the status text of the loaded certificate
     */
    private suspend fun loadCertificate(id: Long): String {

        val certData = SmimeRoomDatabase.database.smimeCertificateDao.findSmimeCertificateById(id)
        val cert = CkCert()
        // When no row exists, an empty string is loaded, and the status is computed from whatever
        // state the CkCert then holds.
        cert.LoadPem(certData?.certificate ?: "")
        return getCertificateStatus(cert)
    }

    fun isCertInUse(ckCert: CkCert): Boolean {
        var isUsed = false
        // runBlocking plus join blocks the caller until the scan on the other dispatcher ends, so
        // isUsed is final when returned.
        runBlocking {
            CoroutineScope(DispatcherCache.createDispatcher()).launch {
                val mRecipient = SmimeRoomDatabase.database.keyBindingDao.getAllRecipients()
                for (recipientWithCertificates in mRecipient) {
                    recipientWithCertificates.certificateIds.forEach { id ->
                        if (!isUsed) {
                            // Certificates match by exported PEM text, and a null export counts as
                            // no match. After the first match, the remaining ids are skipped and
                            // the outer loop breaks.
                            isUsed = ckCert.exportCertPem()?.equals(SmimeRoomDatabase.database.smimeCertificateDao.findSmimeCertificateById(id)?.certificate) ?: false
                        }
                    }
                    if (isUsed) {
                        break
                    }
                }
            }.join()
        }
        return isUsed
    }

    fun importPublicKey(publicKeyCkByteData: CkByteData) {
        val publicKeyCkCert = CkCert()
        publicKeyCkCert.LoadFromBinary(publicKeyCkByteData)

        // A certificate already bound to some recipient raises the save prompt instead of being
        // imported directly.
        if(isCertInUse(publicKeyCkCert)) {
            isShowingSave = true
        } else {
            saveCertificate(publicKeyCkByteData)
        }
    }

    fun saveCertificate(publicKeyCkByteData: CkByteData): Job? {

        var mReloadList: Job? = null
        val publicKeyCkCert = CkCert()
        val success = publicKeyCkCert.LoadFromBinary(publicKeyCkByteData)

        // The error text is traced whether or not parsing succeeded.
        AppLogger.trace(publicKeyCkCert.lastErrorText())

        // Both checks must pass. For example, a parsed certificate with no email addresses still
        // takes the else branch and shows the check prompt.
        if (success && CertificateUtils.getEmailAddresses(publicKeyCkCert).isNotEmpty()) {
            mReloadList = CoroutineScope(DispatcherCache.createDispatcher()).launch {
                // Importing before reloading makes the rebuilt list include the new certificate,
                // and the returned Job finishes only after both. It is null when the certificate
                // was rejected.
                SmimeRoomDatabase.importCertificate(publicKeyCkCert)
                reloadEntries()
            }
            isBusy = true
        } else {
            isShowingCheck = true
        }

        return mReloadList
    }

    /**
     * updates the entries of the smime certificates
     */
    private fun reloadEntries() {

        // The list is emptied and refilled asynchronously, one reload at a time, so it can briefly
        // be empty or partial.
        CoroutineScope(DispatcherCache.createDispatcher()).launch {
            reloadMutex.withLock {

            certificates.clear()
            val mRecipient = SmimeRoomDatabase.database.keyBindingDao.getAllRecipients()

            for (entry in mRecipient) {

                // The current user's own certificates are left out. Every other recipient adds one
                // row per certificate id, so a recipient with two ids yields two rows.
                if(entry.emailAddress == MailUtilities.getFromAddressForCurrentUser()) {
                    continue
                }

                entry.certificateIds.forEach { id ->
                    certificates.add(CertificateData(entry.emailAddress, loadCertificate(id), false, id))
                }
            }
            }
        }
    }
}
