/*
 * Manages the user's S/MIME certificates, which are stored as base64 PKCS#12 blobs in a Room
 * database and mirrored into the inherited `certificates` list, with the default alias kept in
 * encrypted preferences. An import starts in beginImport with the password dialog. importPkcs12
 * then rejects duplicates through isCertInstalled, proposes an alias through updateTitleForCert
 * and opens the alias dialog. importCertificate checks the certificate against the current user's
 * address and calls addAlias, either directly or after the validation dialog closes. The duplicate
 * and alias lookups block the caller with runBlocking while a job on another dispatcher queries
 * the database; writes run in background jobs.
 */
package com.pelrara.sync.traveler.android.preference

import app.prefs.EncryptedSharedPreferences
import android.os.Bundle
import com.elvatra.CkByteData
import com.elvatra.CkCert
import com.pelrara.sync.client.room.EmailDecryptionWorker
import com.pelrara.sync.client.room.SmimeRoomDatabase
import com.pelrara.sync.notes.common.LoggableApplication
import com.pelrara.sync.traveler.TravelerResourceIds
import com.pelrara.sync.traveler.android.common.CertificateInfoDialog
import com.pelrara.sync.traveler.android.common.DispatcherCache
import com.pelrara.sync.traveler.mail.MailUtilities
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import app.smime.CertService
import app.smime.P12ValidationResponse.P12ValidationStatus

class SmimeCertPreference : CertificateViewModel() {
	/**
	 * Set when isCertInstalled finds a stored certificate whose PEM equals the one being imported,
	 * or by setMatchedAlias. It is read by the already-installed message and is not cleared when
	 * no match is found.
	 */
	private var matchedAlias: String = ""
	private val maxAliasLength = 256

	/**
	 * certificateId is ignored: the row is looked up by alias alone, decoded from base64 and
	 * opened with its stored password. A null PEM export becomes an empty string.
	 */
	override suspend fun loadPem(alias: String, certificateId: Long): String {
		val database = SmimeRoomDatabase.getDatabase()
		val userCertificate = database.pkcs12Dao.findUserCertificate(alias)
		val ckByteData = CkByteData()
		ckByteData.appendEncoded(userCertificate?.p12Data, "base64")
		val ckCert = CkCert()
		ckCert.LoadPfxData(ckByteData, userCertificate?.p12Password)
		val pem = ckCert.exportCertPem()
		return pem ?: ""
	}

	override fun getAlreadyInstalledMessage() = LoggableApplication.getAppContext().getString(com.pelrara.sync.traveler.TravelerResourceIds.smime_dialog_title, matchedAlias)

	/**
	 * The list is filled by a launched job, so it may still be empty right after construction. An
	 * entry is primary only if its alias equals the default alias read before the job starts.
	 */
	init {
		val currentDefaultAlias = getDefaultAlias()
		val scope = CoroutineScope(DispatcherCache.dispatcherFor())
		scope.launch {
			val database = SmimeRoomDatabase.getDatabase()
			val pkcs12NonUserList = database.pkcs12Dao.getAllUserCertificates()
			for (p12 in pkcs12NonUserList) {
				val ckByteData = CkByteData()
				ckByteData.appendEncoded(p12.p12Data, "base64")
				val pem = exportPemFromP12(ckByteData, p12.p12Password)
				certificates.add(CertificateViewModel.CertificateData(p12.alias, pem, p12.alias == currentDefaultAlias))
			}
		}
	}

	companion object {
		fun getDefaultAlias(): String? {
			return EncryptedSharedPreferences.getInstance().getString("defaultSmimeAlias", null)
		}
	}

	/**
	 * Called after every import that is added, so the notice can appear on a later import as well
	 * if a stored value was changed elsewhere.
	 */
	fun applyDevPreferenceDefaults() {
		val prefs = EncryptedSharedPreferences.getInstance()
		val editor = prefs.edit()
		// A missing key reads as -1 and so always counts as different, which means the first run
		// writes every value. The truncation update notice is shown only when something changed.
		if (prefs.getInt("devPbTrunc", -1) != 0) {
			editor.putInt("devPbTrunc", 0).apply()
			editor.putString("devPbTruncEnable", "0").apply()
			isShowingTruncationUpdate = true
		}
		if (prefs.getInt("devPattachS", -1) != 500) {
			editor.putInt("devPattachS", 500).apply()
			isShowingTruncationUpdate = true
		}
		if (prefs.getInt("devPstreamingAttachS", -1) != 10000) {
			editor.putInt("devPstreamingAttachS", 10000).apply()
			isShowingTruncationUpdate = true
		}
	}

	override val alreadyInstalledTitleResId get() = com.pelrara.sync.traveler.TravelerResourceIds.smime_dialog_message
	override val addButtonLabelResId get() = com.pelrara.sync.traveler.TravelerResourceIds.smime_dialog_confirm
	override val introResId get() = com.pelrara.sync.traveler.TravelerResourceIds.smime_dialog_cancel
	override val emptyListResId get() = com.pelrara.sync.traveler.TravelerResourceIds.smime_dialog_dismiss

	/**
	 * A blank alias or one longer than 256 characters fails without regard to the database. For
	 * example, an alias of 257 characters returns false.
	 */
	fun isAliasAvailable(): Boolean {
		val validLength = !alias.isBlank() && alias.length <= maxAliasLength

		var noConflict = true

		// Waits for the database lookup so the answer is known before returning
		runBlocking {
			val scope = CoroutineScope(DispatcherCache.dispatcherFor())
			scope.launch {
				val database = SmimeRoomDatabase.getDatabase()
				// Comparing with false means only an explicit false from the DAO marks the alias
				// as free.
				noConflict = database.pkcs12Dao.hasUserCertificate(alias) == false
			}.join()
		}

		return validLength && noConflict
	}

	fun importPkcs12(
		p12CkByteData: CkByteData,
		p12Password: String
	) {
		val ckCert = CkCert()
		ckCert.LoadPfxData(p12CkByteData, p12Password)

		val existed = isCertInstalled(ckCert)

		if (existed) {
			isShowingAlreadyInstalled = true
		} else {
			updateTitleForCert(ckCert)
			aliasError = ""
			// The callback is stored before the dialog is shown. A rejected alias clears the field
			// and sets an error while the dialog stays open for another try.
			onAliasDialogResult = { cancelled ->
				if (cancelled) {
					isShowingAliasDialog = false
					isAddButtonShown = true
				} else {
					alias = alias.trim()

					if (isAliasAvailable()) {
						isShowingAliasDialog = false
						importCertificate(alias, ckCert, p12CkByteData, p12Password)
					} else {
						aliasError = LoggableApplication.getAppContext().getString(TravelerResourceIds.smime_alias_invalid)
						alias = ""
					}
				}
			}

			isShowingAliasDialog = true
		}
	}

	override val titleResId get() = com.pelrara.sync.traveler.TravelerResourceIds.smime_certificates_title

	/**
	 * A valid certificate is added at once. Otherwise the dialog callback finishes or drops the
	 * import, and a non-fatal status is shown as a warning.
	 */
	private fun importCertificate(alias: String, ckCert: CkCert, p12CkByteData: CkByteData, p12Password: String) {
		val email = MailUtilities.getFromAddressForCurrentUser()
		val validationStatus = CertService.validateCertificate(ckCert, email)
		val validMessage = validationStatus.message

		if (validationStatus.isValid) {
			isAddButtonShown = true
			addAlias(alias, p12CkByteData, p12Password)
			applyDevPreferenceDefaults()
		} else {
			onValidationDialogResult = { cancelled -> finishImport(cancelled, alias, p12CkByteData, p12Password) }
			isValidationWarning = !validationStatus.isErrorFatal
			validationMessage = validMessage
		}
	}

	/**
	 * Clearing validationMessage closes the validation state. The certificate is stored only when
	 * the user did not cancel.
	 */
	private fun finishImport(
		cancelled: Boolean,
		alias: String,
		p12CkByteData: CkByteData,
		p12Password: String
	) {
		validationMessage = ""
		isAddButtonShown = true

		if (!cancelled) {
			addAlias(alias, p12CkByteData, p12Password)
			applyDevPreferenceDefaults()
		}
	}

	override fun appendAlias(
		message: StringBuilder,
		alias: String
	) {
		CertificateInfoDialog.Companion.appendNameRow(message, alias)
	}

	/**
	 * Each stored certificate is decoded and its PEM is compared with the candidate's, stopping at
	 * the first match. Because of the break, a match is never overwritten, and an empty table
	 * returns false.
	 */
	fun isCertInstalled(ckCert: CkCert): Boolean {
		var installed = false

		runBlocking {
			val scope = CoroutineScope(DispatcherCache.dispatcherFor())
			scope.launch {
				val database = SmimeRoomDatabase.getDatabase()
				val userCerts = database.pkcs12Dao.getAllUserCertificates()

				for (cert in userCerts) {
					val ckByteData = CkByteData()
					ckByteData.appendEncoded(cert.p12Data, "base64")
					val loadedCert = CkCert()
					loadedCert.LoadPfxData(ckByteData, cert.p12Password)

					installed = loadedCert.exportCertPem().equals(ckCert.exportCertPem())

					if (installed) {
						matchedAlias = cert.alias
						break
					}
				}
			}.join()
		}
		return installed
	}

	/**
	 * Returns whatever getCertificateStatus produces for the loaded certificate. This is the value
	 * stored as each list entry's second field.
	 */
	fun exportPemFromP12(p12CkByteData: CkByteData, p12Password: String): String {
		val ckCert = CkCert()
		ckCert.LoadPfxData(p12CkByteData, p12Password)
		return getCertificateStatus(ckCert)
	}

	fun beginImport(p12CkByteData: CkByteData) {
		enteredPassword = ""
		passwordError = ""
		onPasswordDialogResult = { cancelled ->
			if (cancelled) {
				isShowingPasswordDialog = false
				isAddButtonShown = true
			} else {
				val password = enteredPassword
				// The password is checked against the blob before anything else runs. On failure
				// the error is shown and the field is emptied, leaving the dialog open.
				val p12Validation = CertService.validateP12(p12CkByteData, password)

				if (p12Validation.getStatus() == P12ValidationStatus.SUCCESS) {
					isShowingPasswordDialog = false
					importPkcs12(p12CkByteData, password)
				} else {
					passwordError = p12Validation.getMessage()
					enteredPassword = ""
				}
			}
		}

		isShowingPasswordDialog = true
	}
	
	/**
	 * For a certificate with CN "Mail User" valid to 2027, the proposal is "Mail User 2027". If
	 * that alias is taken, the last five digits of the current time in milliseconds are appended,
	 * for example "Mail User 2027 48213", without a second check. A null CN gives " 2027".
	 */
	fun updateTitleForCert(ckCert: CkCert) {
		val cn = ckCert.subjectCN()
		val expirationYear = ckCert.GetValidToDt().GetDtObj(true).get_Year()
		alias = (cn ?: "") + " " + expirationYear

		if (!isAliasAvailable()) {
			val suffix = System.currentTimeMillis().toString().takeLast(5)
			alias = alias + " " + suffix
		}
	}

	/**
	 * The list changes at once, but the database delete runs later. The caller can join the
	 * returned Job to wait for it. Removing the last entry resets the encryption type to "1" and
	 * drops the default alias.
	 */
	fun removeAlias(alias: String) : Job {
		certificates.removeIf { it.alias == alias }

		if (certificates.isEmpty()) {
			prefsEditor().putString("defaultMessageEncryptionType", "1").apply()
			prefsEditor().remove("defaultSmimeAlias").apply()
		}

		return CoroutineScope(DispatcherCache.dispatcherFor()).launch {
			SmimeRoomDatabase.getDatabase().pkcs12Dao.deleteUserCertificate(alias)
		}
	}

	/**
	 * The primary flag is computed before add runs, so only the first certificate becomes primary,
	 * which matches the default written to the preferences. The decryption worker is enqueued
	 * after the blob is stored in the same job.
	 */
	fun addAlias(alias: String, p12CkByteData: CkByteData, p12Password: String): Job {
		if (certificates.size == 0) {
			prefsEditor().putString("defaultSmimeAlias", alias).apply()
		}

		val pem = exportPemFromP12(p12CkByteData, p12Password)
		certificates.add(CertificateViewModel.CertificateData(alias, pem, certificates.size == 0))
		prefsEditor().putString("defaultMessageEncryptionType", "2").apply()

		return CoroutineScope(DispatcherCache.dispatcherFor()).launch {
			SmimeRoomDatabase.importPfxData(alias, p12CkByteData, p12Password)
			EmailDecryptionWorker.enqueueDecryption()
		}
	}

	fun setMatchedAlias(alias: String) {
		matchedAlias = alias
	}

	override fun putExtras(bundle: Bundle) {
		bundle.putInt("title", TravelerResourceIds.smime_certificates_title)
	}

	/**
	 * Each call creates a fresh editor, so every write is applied on its own.
	 */
	private fun prefsEditor() = EncryptedSharedPreferences.getInstance().edit()

	/**
	 * The old primary flag is cleared before the new one is set, which keeps at most one entry
	 * primary. markAliasDefault throws if the alias is not in the list.
	 */
	fun setDefaultAlias(alias: String) {
		prefsEditor().putString("defaultSmimeAlias", alias).apply()

		clearDefaultFlag()
		markAliasDefault(alias)
	}

	private fun markAliasDefault(alias: String) {
		val index = certificates.indices.firstOrNull { certificates[it].alias == alias }!!
		certificates[index] = CertificateViewModel.CertificateData(alias, certificates[index].expiration, true)
	}

	/**
	 * Only the first primary entry is reset. This relies on at most one entry being primary.
	 */
	private fun clearDefaultFlag() {
		for (i in certificates.indices) {
			if (certificates[i].isPrimary) {
				certificates[i] = CertificateViewModel.CertificateData(certificates[i].alias, certificates[i].expiration, false)
				break
			}
		}
	}
}
