package com.pelrara.sync.notes.common

import app.prefs.EncryptedSharedPreferences
import com.pelrara.android.common.DispatcherRegistry
import com.pelrara.android.common.logging.AppLogger
import com.pelrara.android.common.oidc.AuthStateStore
import com.pelrara.android.common.oidc.OIDCActivity
import com.pelrara.android.common.oidc.OIDCUtils
import com.pelrara.android.common.oidc.OidcAuthHandler
import com.pelrara.sync.traveler.android.common.AuthLockoutDialog
import com.pelrara.sync.traveler.android.common.SnackbarManager
import com.pelrara.sync.traveler.android.service.Controller
import app.crypto.PasswordCrypto
import app.http.AppState
import app.http.SyncStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import net.openid.appauth.AuthState
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationResponse
import net.openid.appauth.TokenResponse

/**
 * OIDC session re-authentication handler.
 *
 * It handles:
 *
 * - The authorization response
 * - The token response
 * - Success/failure handling and UI updates
 */
open class OidcSessionHandler : OidcAuthHandler() {

    /**
     * Clears any sign-in lockout before the flow begins.
     */
    override fun start() {
        // Dismiss the sign-in lockout dialog and reset its state
        AuthLockoutDialog.dismissAndReset(EncryptedSharedPreferences.getInstance())
    }

    override fun onAuthorizationResponse(resp: AuthorizationResponse, oidcActivity: OIDCActivity) {
        // Let the AuthStateStore update with the authorization response
        AuthStateStore.getInstance().updateWithAuthorization(resp, null)
    }

    override fun onTokenSuccess(tokenResponse: TokenResponse, oidcActivity: OIDCActivity) {
        // Validate that the new token corresponds to the same user before accepting it.
        if (!isSameUser(tokenResponse.accessToken)) {
            // Returns before the store is updated, so a mismatched token is never saved.
            finishWithError("User mismatch detected", oidcActivity)
            return
        }
        // Let the AuthStateStore update with the new token response
        AuthStateStore.getInstance().updateWithTokenResponse(tokenResponse, null)
    }

    /**
     * Returns true if either the subject or the stored email is missing. Only two known, differing
     * values count as a mismatch. For example, a null subject returns true.
     */
    fun isSameUser(newAccessToken: String?): Boolean {
        val newSub = OIDCUtils.extractSubject(newAccessToken)
        val storedEmail = AppState.getInstance().userSubject
        if (newSub != null && storedEmail != null) {
            return newSub == storedEmail
        }
        return true
    }

    /**
     * Clears the dontSaveLocal flag if present.
     */
    private fun clearDontSaveLocalFlag() {
        val prefs = EncryptedSharedPreferences.getInstance()
        if (prefs.contains("com.pelrara.android.common.dontSaveLocal")) {
            prefs.edit().remove("com.pelrara.android.common.dontSaveLocal").apply()
            PasswordCrypto.savePasswordParts()
        }
    }

    /**
     * After authentication succeeds: store the auth state, reset the sync status, cancel any
     * pending account-lockout notification, reset the sync state and the launcher, dismiss the
     * sign-in dialog and snackbar, then trigger a sync with the new session.
     */
    override fun onAuthStateReady(authState: AuthState, oidcActivity: OIDCActivity) {
        // The new auth state is stored before any state reset or the sync below.
        AuthStateStore.getInstance().updateAuthState(authState)

        val context = LoggableApplication.getContext()
        AppState.getInstance(context).preferences.let {
            SyncStatus.setStatus(it, 0)
        }

        // Reset UI-related state on successful sign-in
        AuthLockoutDialog.cancelNotifications(context)
        Controller.resetSyncState()

        // Reset OIDC launcher instances
        OidcAuthLauncher.FACTORY.forActiveAccount().reset()

        // The flag is removed first. Password parts are then saved only if it was present.
        clearDontSaveLocalFlag()

        AuthLockoutDialog.dismissDialog()
        SnackbarManager.dismissSignInSnackbar()

        // The sync runs asynchronously, and the activity finishes without waiting for it.
        CoroutineScope(DispatcherRegistry.getOrCreate()).launch {
            OidcSyncHelper.INSTANCE.validateUserAndTriggerSync()
        }

        // Finish the activity
        oidcActivity.finish()
    }

    override fun onAuthException(authException: AuthorizationException, oidcActivity: OIDCActivity) {
        // Both branches only log. This handler does not finish the activity.
        AppLogger.traceMessage("OIDC: AuthorizationException received $authException")
        // General error type with the user-cancelled error code
        if (authException.type == 0 && authException.code == 1) {
            // User cancelled the reauthentication flow
            AppLogger.traceMessage("OIDC: The re-authentication request was cancelled")
        } else {
            // Some other error occurred during reauthentication
            AppLogger.traceMessage("OIDC: Unexpected error encountered during reauthentication")
        }
    }
}
