/*
 * Builds the status-screen text for the active account away from the caller's thread and hands the
 * result to StatusActivity. refreshStatus creates a StatusViewState, runs updateStatusScreen on
 * the dispatcher registered for the account UUID captured at construction, and publishes only if
 * that account is still active. updateStatusScreen reads the Controller state and chooses a
 * StatusMessage: a not-connected state with code 8 has its own path that depends on crypto
 * initialization and MDM encryption, and every other state goes through
 * Controller.getStatusMessage. Any exception is recorded as the view state's error.
 */
package com.pelrara.sync.traveler

import app.crypto.AppCrypto
import app.crypto.CryptoUtil
import app.prefs.EncryptedSharedPreferences
import com.pelrara.android.common.DispatcherRegistry
import com.pelrara.android.common.StringRes
import com.pelrara.android.common.logging.AppLogger
import com.pelrara.android.common.mdm.MDM
import com.pelrara.sync.notes.common.LoggableApplication
import com.pelrara.sync.traveler.android.common.StatusMessage
import com.pelrara.sync.traveler.android.service.ConnectionState
import com.pelrara.sync.traveler.android.service.Controller
import com.pelrara.sync.traveler.android.service.Settings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class StatusScreenUpdater(
    private val statusActivity: StatusActivity
) {

    /**
     * Captured once; after an account switch this updater keeps the old UUID, and refreshStatus
     * then discards its results.
     */
    private val activeUuid: String = Settings.INSTANCE.activeUUID

    /**
     * Fills the given view state in place; each return path sets progress. Example: NOT_CONNECTED
     * with code 8, crypto not initialized and no MDM encryption gives the
     * TravelerResourceIds.statusMessage text with 1.
     */
    private fun updateStatusScreen(viewState: StatusViewState) {
        try {
            AppLogger.traceMessage("getting status message to update screen")

            viewState.controllerState = Controller.getState()

            // Disconnected with code 8 gets its own message, which depends on whether crypto is
            // initialized.
            if ((viewState.controllerState!!.syncStatus === ConnectionState.NOT_CONNECTED)
                && (viewState.controllerState!!.code == 8)
            ) {

                // Crypto initialization is checked first; only when it is not initialized does the
                // MDM encryption setting choose the text.
                if (!AppCrypto.getInstance().isInitialized()) {

                    // Before crypto is initialized, the text depends on whether the current
                    // encryption settings use MDM encryption.
                    if (CryptoUtil.usesMdmEncryption(EncryptedSharedPreferences.getInstance())) {

                        // Message names the package label of the managing MDM app
                        val messageString = LoggableApplication.context.getString(
                            StringRes.mdmManagedMessage,
                            MDM.instance().getMdmManagingPackageLabel(LoggableApplication.context)
                        )

                        viewState.progress = StatusMessage(messageString, 1)
                        AppLogger.traceMessage("got status message to update screen")
                        return
                    } else {

                        viewState.progress = StatusMessage(
                            LoggableApplication.context.getString(TravelerResourceIds.statusMessage),
                            1
                        )
                        AppLogger.traceMessage("got status message to update screen")
                        return
                    }
                }

                // crypto is initialized
                viewState.progress = StatusMessage.forStatusCode(null, 8)
                AppLogger.traceMessage("got status message to update screen")
                return
            }

            viewState.progress = Controller.getStatusMessage(
                viewState.controllerState!!.syncStatus,
                viewState.controllerState!!.code,
                viewState.controllerState!!.lastUpdateTime,
                false
            )
            AppLogger.traceMessage("got status message to update screen")
        } catch (e: Exception) {

            // Progress and controller state are cleared so the activity sees only the error, not
            // partly filled values.
            viewState.setError(e)
            viewState.progress = null
            viewState.controllerState = null
        }
    }

    fun refreshStatus(scope: CoroutineScope) {
        // The state object is created before launch and is written only inside the coroutine.
        val state = StatusViewState(statusActivity)
        scope.launch {
            // Each account UUID maps to its own dispatcher, so all updates for one account go
            // through the same dispatcher.
            val dispatcher = DispatcherRegistry.getOrCreate(activeUuid)
            withContext(dispatcher) {
                updateStatusScreen(state)
            }
            // Only publish the result if the active account did not change meanwhile
            if (Settings.INSTANCE.activeUUID == activeUuid) {
                // Only storing the result happens under the activity's lock; applying it to the
                // screen happens after the lock is released.
                synchronized(statusActivity.lock) {
                    statusActivity.setUpdateResult(state)
                }
                statusActivity.applyUpdateResult(state)
            }
        }
    }
}
