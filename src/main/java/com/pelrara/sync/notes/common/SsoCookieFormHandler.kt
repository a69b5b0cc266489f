/*
 * Supplies a web sign-in form with its page URL, target URL, cookies, cookie domain, script to
 * inject and guard value, all fixed at construction and returned unchanged by the getters. When
 * the form finishes loading, it dismisses the sign-in lockout dialog and resets its state. When a
 * cookie comes back through saveCookie, it stores the cookie, resets sync status and sign-in UI
 * and launchers, and starts a background sync. startLogin shows an alert built from the sign-in
 * title, message and button resources.
 */
package com.pelrara.sync.notes.common

import app.prefs.EncryptedSharedPreferences
import android.app.Activity
import android.net.http.SslError
import com.pelrara.android.common.DispatcherRegistry
import com.pelrara.sync.traveler.TravelerResourceIds
import com.pelrara.sync.traveler.android.common.AuthLockoutDialog
import com.pelrara.sync.traveler.android.common.SnackbarManager
import com.pelrara.sync.traveler.android.common.Utilities
import com.pelrara.sync.traveler.android.service.Controller
import app.crypto.PasswordCrypto
import app.http.AppState
import app.http.SyncStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.webform.WebFormHost

/**
 * SSO Cookie Form Handler for Traveler client.
 *
 * Traveler-specific implementation of WebFormHost that uses shared Traveler UI components.
 */
open class SsoCookieFormHandler(
    private val formUrl: String,
    private val targetUrl: String,
    private val targetCookies: List<Any>?,
    private val targetCookie: String,
    private val targetCookieDomainIncludingScheme: String,
    private val javascriptToInject: String,
    private val javascriptInjectionGuardValue: String
) : WebFormHost {

    override fun showSslError(activity: Activity, sslError: SslError) {
    }

    override fun onLoadFinished() {
        // Dismiss the sign-in lockout dialog and reset its state
        AuthLockoutDialog.dismissAndReset(EncryptedSharedPreferences.getInstance())
    }

    override fun onHttpStatus(httpStatus: Int) {
    }

    override fun getPageUrl(): String {
        return formUrl
    }

    override fun getTargetUrl(): String {
        return targetUrl
    }

    override fun getTargetCookie(): String {
        return targetCookie
    }

    override fun getCookies(): List<Any>? {
        return targetCookies
    }

    override fun onErrorCode(errorCode: Int) {
    }

    override fun getCookieDomain(): String {
        return targetCookieDomainIncludingScheme
    }

    override fun getJavascriptToInject(): String {
        return javascriptToInject
    }

    override fun getGuardValue(): String {
        return javascriptInjectionGuardValue
    }

    /**
     * Shows only the alert; no cookie or session state is touched here.
     */
    override fun startLogin(activity: Activity) {
        Utilities.showAlertDialogAndWaitForUserResponse(
            activity,
            TravelerResourceIds.signInAlertTitle,
            TravelerResourceIds.signInAlertMessage,
            TravelerResourceIds.signInAlertButton
        )
    }

    override fun saveCookie(cookieBlob: String, cookieDomain: String) {
        val context = LoggableApplication.getContext()
        // The cookie is stored before any reset, so every later step in this method runs after the
        // new cookie and domain are saved.
        AppState.getInstance(context).setCookie(cookieBlob, cookieDomain, "")
        val appState = AppState.getInstance(context)
        appState.preferences.let {
            SyncStatus.setStatus(it, 0)
        }

        // Reset UI-related state on successful sign-in
        AuthLockoutDialog.cancelNotifications(context)
        Controller.resetSyncState()

        // Reset SSO launcher instances
        OidcAuthLauncher.FACTORY.forActiveAccount().reset()

        AppState.getInstance(context).isSignedIn = false
        AppState.getInstance(context).clearSession()
        
        clearDontSaveLocalFlag()

        AuthLockoutDialog.dismissDialog()
        SnackbarManager.dismissSignInSnackbar()

        // The sync runs in a fresh coroutine on the registry's dispatcher, so saveCookie returns
        // without waiting for it. The scope is not kept anywhere, so nothing here can cancel that
        // sync.
        CoroutineScope(DispatcherRegistry.getOrCreate()).launch {
            OidcSyncHelper.INSTANCE.validateUserAndTriggerSync()
        }
    }

    /**
     * Clears the dontSaveLocal flag if present.
     */
    private fun clearDontSaveLocalFlag() {
        val prefs = EncryptedSharedPreferences.getInstance()
        // Removal and the savePasswordParts call happen only when the flag key exists; if the key
        // is absent, neither preferences nor password parts are touched.
        if (prefs.contains("com.pelrara.android.common.dontSaveLocal")) {
            prefs.edit().remove("com.pelrara.android.common.dontSaveLocal").apply()
            PasswordCrypto.savePasswordParts()
        }
    }
}
