package com.pelrara.sync.traveler.android.preference

import android.content.Context
import android.os.Bundle
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import cert.CertVerifyKt.verify
import com.elvatra.CkCert
import com.pelrara.android.common.DateUtils
import com.pelrara.sync.client.room.SmimeRoomDatabase
import com.pelrara.sync.notes.common.LoggableApplication
import com.pelrara.sync.traveler.TravelerResourceIds
import com.pelrara.sync.traveler.android.common.CertificateInfoDialog
import com.pelrara.sync.traveler.android.common.DispatcherCache
import com.pelrara.sync.traveler.mail.MailUtilities
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking

/**
 * ViewModel holding the state and the callbacks of a certificate dialog.
 *
 * Sub-classes define the texts, the extras and how a certificate is loaded.
 */
abstract class CertificateViewModel : ViewModel() {

    /**
     * -1 is the certificate id when none is given.
     */
    data class CertificateData(
        val alias: String,
        val expiration: String,
        val isPrimary: Boolean = false,
        val certificateId: Long = -1L
    )

    /**
     * Message of the dialog shown when the chosen certificate is already installed
     */
    abstract fun getAlreadyInstalledMessage(): String

    abstract val alreadyInstalledTitleResId: Int
    abstract val addButtonLabelResId: Int
    abstract val introResId: Int
    abstract val emptyListResId: Int
    abstract val titleResId: Int

    /**
     * Called inside runBlocking from showCertificateDialog, so its running time blocks the caller.
     */
    abstract suspend fun loadPem(alias: String, certificateId: Long): String

    abstract fun putExtras(args: Bundle)

    abstract fun appendAlias(message: StringBuilder, alias: String)

    /**
     * Certificates shown by the dialog
     */
    val certificates = mutableStateListOf<CertificateData>()

    /**
     * State of the various display elements
     */
    private val _isAddButtonShown = mutableStateOf(true)
    /**
     * Each property reads and writes Compose state, so composables reading it recompose on change.
     */
    var isAddButtonShown: Boolean
        get() = _isAddButtonShown.value
        set(value) {
            _isAddButtonShown.value = value
        }
    private val _validationMessage = mutableStateOf("")
    var validationMessage: String
        get() = _validationMessage.value
        set(value) {
            _validationMessage.value = value
        }
    private val _alias = mutableStateOf("")
    var alias: String
        get() = _alias.value
        set(value) {
            _alias.value = value
        }

    private val _aliasError = mutableStateOf("")
    var aliasError: String
        get() = _aliasError.value
        set(value) {
            _aliasError.value = value
        }

    private val _showAliasDialog = mutableStateOf(false)
    var isShowingAliasDialog: Boolean
        get() = _showAliasDialog.value
        set(value) {
            _showAliasDialog.value = value
        }
    private val _showInvalidCertificate = mutableStateOf(false)
    var isShowingInvalidCertificate: Boolean
        get() = _showInvalidCertificate.value
        set(value) {
            _showInvalidCertificate.value = value
        }
    private val _enteredPassword = mutableStateOf("")
    var enteredPassword: String
        get() = _enteredPassword.value
        set(value) {
            _enteredPassword.value = value
        }
    private val _passwordError = mutableStateOf("")
    var passwordError: String
        get() = _passwordError.value
        set(value) {
            _passwordError.value = value
        }
    private val _showPasswordDialog = mutableStateOf(false)
    var isShowingPasswordDialog: Boolean
        get() = _showPasswordDialog.value
        set(value) {
            _showPasswordDialog.value = value
        }
    private val _showRemoveConfirmation = mutableStateOf(false)
    var isShowingRemoveConfirmation: Boolean
        get() = _showRemoveConfirmation.value
        set(value) {
            _showRemoveConfirmation.value = value
        }
    private val _showTruncationUpdate = mutableStateOf(false)
    var isShowingTruncationUpdate: Boolean
        get() = _showTruncationUpdate.value
        set(value) {
            _showTruncationUpdate.value = value
        }
    private val _showAlreadyInstalled = mutableStateOf(false)
    var isShowingAlreadyInstalled: Boolean
        get() = _showAlreadyInstalled.value
        set(value) {
            _showAlreadyInstalled.value = value
        }

    /**
     * A plain field, not Compose state, so changing it triggers no recomposition.
     */
    var isValidationWarning = false

    /**
     * Callbacks that are not set by a usage default to no-ops.
     */
    var addCertificateAction: () -> Unit = { noOpAction() }

    /**
     * Called with the selected alias and certificate id once the selection is confirmed.
     */
    var resultCallback: ((String, Long) -> Unit)? = null

    /**
     * What to do when an alias is selected to be used.
     */
    val selectAlias = { alias: String, certificateId: Long -> requestSelection(alias, certificateId) }

    var onMakePrimary: ((String) -> Unit)? = null
    var onValidationDialogResult: (Boolean) -> Unit = { noOpOnValidationDialogResult(it) }

    var onRemoveConfirmationResult: (Boolean) -> Unit = { noOpOnRemoveConfirmationResult(it) }
    var onInvalidCertificateResult: (Boolean) -> Unit = { noOpOnInvalidCertificateResult(it) }

    /**
     * Hides the truncation update notice.
     */
    val onTruncationUpdateResult = { cancelled: Boolean -> hideTruncationUpdate(cancelled) }
    /**
     * The argument is ignored; the already-installed notice is hidden and the add button shown.
     */
    val onAlreadyInstalledResult = { _: Boolean -> hideAlreadyInstalled(false) }
    var onPasswordDialogResult: (Boolean) -> Unit = { noOpOnPasswordDialogResult(it) }
    var onAliasDialogResult: (Boolean) -> Unit = { noOpOnAliasDialogResult(it) }


    private fun noOpOnAliasDialogResult(cancelled: Boolean) = Unit
    private fun noOpOnPasswordDialogResult(cancelled: Boolean) = Unit
    private fun noOpOnInvalidCertificateResult(cancelled: Boolean) = Unit
    private fun noOpOnValidationDialogResult(cancelled: Boolean) = Unit
    private fun noOpOnRemoveConfirmationResult(cancelled: Boolean) = Unit
    private fun noOpAction() = Unit

    /**
     * Show the standard certificate information dialog.
     *
     * @param alias a string alias naming the SMIME certificate to show
     * @param certificateId is id of the certificate to show
     */
    fun showCertificateDialog(
        context: Context,
        alias: String,
        certificateId: Long) {
        val args = Bundle()

        // Subclass extras go in first; the "message" key put below overrides any extra of the same
        // name.
        putExtras(args)

        val message = StringBuilder()

        // The message is markup; the alias and certificate info follow this line break.
        message.append("<br>")

        appendAlias(message, alias)

        val cert = CkCert()

        // runBlocking blocks the calling thread until loadPem returns and the PEM is loaded into
        // cert.
        runBlocking {
            CoroutineScope(DispatcherCache.dispatcherFor())
            cert.LoadPem(loadPem(alias, certificateId))
        }

        CertificateInfoDialog.Companion.appendCertificate(context, message, cert)

        args.putString("message", message.toString())

        val fragment = CertificateInfoDialog()
        fragment.arguments = args

        (context as? FragmentActivity)?.let {
            // The dialog is shown only when context is a FragmentActivity; otherwise the message
            // is still built but nothing appears.
            fragment.show(it.supportFragmentManager, "tag")
        }

    }

    /**
     * Shows the status of this certificate as a short user readable string.
     *
     * @param cert to check the state of
     * @return a useful display string that shows the expiration
     */
    fun getCertificateStatus(cert: CkCert): String {
        val context = LoggableApplication.context

        var status = context.getString(TravelerResourceIds.certStatusTrusted)
        // A certificate is reported as trusted unless verification against the S/MIME store fails.
        if (!verify(cert, SmimeRoomDatabase.createCertVault())) {
            status = context.getString(TravelerResourceIds.certStatusUntrusted)
        }

        // Expiry picks the format; the trust status is shown in both.
        if (MailUtilities.certExpired(cert)) {
            return context.getString(TravelerResourceIds.certExpiredFormat, status)
        } else {
            // GetAsUnixTime64 gives seconds and the formatter takes milliseconds, e.g. 1700000000
            // s becomes 1700000000000 ms.
            val expirationString = DateUtils.createShortDateFormat(context)
                .format(cert.GetValidToDt().GetAsUnixTime64(false) * 1000)

            return context.getString(TravelerResourceIds.certExpiresOnFormat, expirationString, status)
        }
    }

    /**
     * Asks the user to confirm the selection of a certificate; the result callback
     * is called once it is confirmed.
     *
     * @param uniqueID of the certificate
     * @param certificateId is id of the certificate to use
     */
    fun requestSelection(uniqueID: String, certificateId: Long) {
        // onRemoveConfirmationResult is bound to this selection; a later request replaces it before the earlier one
        // is confirmed.
        isShowingRemoveConfirmation = true
        onRemoveConfirmationResult = { finishSelection(uniqueID, certificateId, it) }
    }

    private fun finishSelection(alias: String, certificateId: Long, cancelled: Boolean) {
        // A true argument means cancelled: the callback is skipped, but the remove confirmation is
        // hidden either way.
        if (!cancelled) {
            resultCallback?.invoke(alias, certificateId)
        }
        isShowingRemoveConfirmation = false
    }

    private fun hideTruncationUpdate(cancelled: Boolean) {
        // cancelled is ignored; only the truncation update notice is hidden.
        isShowingTruncationUpdate = false
    }

    private fun hideAlreadyInstalled(cancelled: Boolean) {
        isShowingAlreadyInstalled = false
        isAddButtonShown = true
    }
}
