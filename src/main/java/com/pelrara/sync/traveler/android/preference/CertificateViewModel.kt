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
     * Title of the dialog
     */
    abstract fun getTitle(): String

    abstract val messageResId: Int
    abstract val confirmResId: Int
    abstract val cancelResId: Int
    abstract val dismissResId: Int
    abstract val iconResId: Int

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
    private val _isBusy = mutableStateOf(true)
    /**
     * Each property reads and writes Compose state, so composables reading it recompose on change.
     */
    var isBusy: Boolean
        get() = _isBusy.value
        set(value) {
            _isBusy.value = value
        }
    private val _aliasText = mutableStateOf("")
    var aliasText: String
        get() = _aliasText.value
        set(value) {
            _aliasText.value = value
        }
    private val _alias = mutableStateOf("")
    var alias: String
        get() = _alias.value
        set(value) {
            _alias.value = value
        }

    private val _expiration = mutableStateOf("")
    var expiration: String
        get() = _expiration.value
        set(value) {
            _expiration.value = value
        }

    private val _showDialog = mutableStateOf(false)
    var isShowingDialog: Boolean
        get() = _showDialog.value
        set(value) {
            _showDialog.value = value
        }
    private val _isBusyFlag = mutableStateOf(false)
    var isBusyFlag: Boolean
        get() = _isBusyFlag.value
        set(value) {
            _isBusyFlag.value = value
        }
    private val _titleText = mutableStateOf("")
    var titleText: String
        get() = _titleText.value
        set(value) {
            _titleText.value = value
        }
    private val _messageText = mutableStateOf("")
    var messageText: String
        get() = _messageText.value
        set(value) {
            _messageText.value = value
        }
    private val _showProgress = mutableStateOf(false)
    var isShowingProgress: Boolean
        get() = _showProgress.value
        set(value) {
            _showProgress.value = value
        }
    private val _showSave = mutableStateOf(false)
    var isShowingSave: Boolean
        get() = _showSave.value
        set(value) {
            _showSave.value = value
        }
    private val _isBusyWork = mutableStateOf(false)
    var isBusyWork: Boolean
        get() = _isBusyWork.value
        set(value) {
            _isBusyWork.value = value
        }
    private val _showCheck = mutableStateOf(false)
    var isShowingCheck: Boolean
        get() = _showCheck.value
        set(value) {
            _showCheck.value = value
        }

    /**
     * A plain field, not Compose state, so changing it triggers no recomposition.
     */
    var isChecking = false

    /**
     * Callbacks that are not set by a usage default to no-ops.
     */
    var dismissAction: () -> Unit = { noOpAction() }

    /**
     * Called with the selected alias and certificate id once the selection is confirmed.
     */
    var resultCallback: ((String, Long) -> Unit)? = null

    /**
     * What to do when an alias is selected to be used.
     */
    val selectAlias = { alias: String, certificateId: Long -> requestSelection(alias, certificateId) }

    var onShow: ((String) -> Unit)? = null
    var onShowAction: (Boolean) -> Unit = { noOpOnRename(it) }

    var onConfirm: (Boolean) -> Unit = { noOpOnDelete(it) }
    var onDelete: (Boolean) -> Unit = { noOpOnConfirm(it) }

    /**
     * Clears the busy-work flag.
     */
    val onShowDialog = { showNeither: Boolean -> resetBusyFlag(showNeither) }
    /**
     * The argument is ignored; the check is hidden and the dialog marked busy.
     */
    val onRename = { _: Boolean -> onConfirmPrimary(false) }
    var onChange: (Boolean) -> Unit = { noOpOnChange(it) }
    var onDismiss: (Boolean) -> Unit = { noOpOnDismiss(it) }


    private fun noOpOnDismiss(b: Boolean) = Unit
    private fun noOpOnChange(b: Boolean) = Unit
    private fun noOpOnConfirm(b: Boolean) = Unit
    private fun noOpOnRename(b: Boolean) = Unit
    private fun noOpOnDelete(b: Boolean) = Unit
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
        // onConfirm is bound to this selection; a later request replaces it before the earlier one
        // is confirmed.
        isShowingSave = true
        onConfirm = { finishSelection(uniqueID, certificateId, it) }
    }

    private fun finishSelection(alias: String, certificateId: Long, cancelled: Boolean) {
        // A true argument means cancelled: the callback is skipped, but the save prompt is hidden
        // either way.
        if (!cancelled) {
            resultCallback?.invoke(alias, certificateId)
        }
        isShowingSave = false
    }

    private fun resetBusyFlag(showNeither: Boolean) {
        // showNeither is ignored; only the busy-work flag is cleared.
        isBusyWork = false
    }

    private fun onConfirmPrimary(b: Boolean) {
        isShowingCheck = false
        isBusy = true
    }
}
