/*
 * Finishes first-time setup from an OIDC login: once the login yields an access token, the
 * user-info endpoint is called and the server address is derived from its "aud" claim. The OIDC
 * activity calls these overrides as the flow progresses. The authorization and token responses are
 * merged into the shared AuthStateStore, and resolveUserInfoUri later reads that store's discovery
 * document. The setup activity is held only weakly, so every status update is skipped once it has
 * been collected. On success the derived URI is tested and saved; any failure sets a failure cause
 * and shows the activity's error dialog.
 */
package com.pelrara.sync.traveler

import android.content.Context
import android.net.Uri
import androidx.lifecycle.lifecycleScope
import com.pelrara.android.common.LotusApplication
import com.pelrara.android.common.logging.AppLogger
import com.pelrara.android.common.oidc.AuthStateStore
import com.pelrara.android.common.oidc.OIDCActivity
import com.pelrara.android.common.oidc.OIDCUtils
import com.pelrara.android.common.oidc.OidcAuthHandler
import app.http.AppState
import java.io.IOException
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.openid.appauth.AuthState
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationResponse
import net.openid.appauth.TokenResponse
import net.openid.appauth.connectivity.DefaultConnectionBuilder
import okio.buffer
import okio.source
import org.json.JSONException
import org.json.JSONObject

/**
 * An instance of this class is used to handle the OAuth response from an OIDC server,
 * and attempt to complete the configuration of the app if all goes well and the minimum
 * configuration data can be extracted from the OIDC login sequence.
 */
class OidcInitialConfigCallback(
    private val initialConfigurationActivityWeakReference: WeakReference<InitialConfigurationActivity>
) : OidcAuthHandler() {
    override fun start() {
        // Uses the same cause code as the cancellation branch of onAuthException.
        updateActivityStatus(13)
    }

    override fun onAuthorizationResponse(
        resp: AuthorizationResponse,
        oidcActivity: OIDCActivity
    ) {
        val authState: AuthStateStore = AuthStateStore.getInstance()
        // Passing null as the exception records a successful authorization step in the shared
        // store.
        authState.updateWithAuthorization(resp, null)
    }

    override fun onTokenSuccess(tokenResponse: TokenResponse, oidcActivity: OIDCActivity) {
        val authStateStore: AuthStateStore = AuthStateStore.getInstance()
        authStateStore.updateWithTokenResponse(tokenResponse, null)
    }

    override fun onAuthException(
        authException: AuthorizationException,
        oidcActivity: OIDCActivity
    ) {
        // Any exception that is not the general-error code 1 case is reported as RESULT_ERROR.
        updateActivityStatus(
            if (authException.type == AuthorizationException.TYPE_GENERAL_ERROR
                && authException.code == 1
            ) {
                // User cancelled the authorization flow
                13
            } else {
                RESULT_ERROR
            }
        )
    }

    override fun finishWithError(message: String, oidcActivity: OIDCActivity) {
        updateActivityStatus(RESULT_ERROR)
    }

    /**
     * In the success case, the OIDC state is recorded into the AppState singleton and the
     * server is then resolved from the user info.
     */
    override fun onAuthStateReady(
        authState: AuthState,
        oidcActivity: OIDCActivity
    ) {
        val u: OIDCUtils = OIDCUtils
        u.dumpState(authState)
        // These globals are set before the activity check below, so they stay set even if setup
        // cannot continue.
        AppState.getInstance().apply {
            isOidcEnabled = true
            userSubject = u.extractSubject(authState.accessToken)
            accessToken = authState.accessToken
        }

        // If the setup activity is gone, nothing can be configured, so the login screen is simply
        // closed.
        val activity = initialConfigurationActivityWeakReference.get() ?: run {
            oidcActivity.finish()
            return
        }

        activity.lifecycleScope.launch {
            // fetchUserInfo catches its expected errors, so the finish call after it runs in those
            // cases too.
            fetchUserInfo(authState, activity)
            oidcActivity.finish()
        }
    }

    /**
     * Reads the whole user-info response body on the IO dispatcher and returns its "aud" field,
     * which getString requires to be present.
     */
    suspend fun fetchAudience(testUri: Uri, accessToken: String): String {

        val audience = withContext(Dispatchers.IO) {
            val connection = DefaultConnectionBuilder.INSTANCE.openConnection(testUri)
            try {
                connection.setRequestProperty("Authorization", "Bearer $accessToken")
                connection.inputStream.source().buffer().use {
                    it.readString(Charsets.UTF_8)
                }
            } finally {
                // Runs even when reading the body throws, so the connection is released on every
                // path.
                connection.disconnect()
            }
        }

        val uinfo = JSONObject(audience)
        AppLogger.log("OIDC: User Info Response: $uinfo")
        return uinfo.getString("aud")
    }

    private fun updateActivityStatus(resultCode: Int) {
        // Does nothing when the activity has already been collected.
        initialConfigurationActivityWeakReference.get()?.apply {
            setFailureCause(resultCode)
            showErrorDialog()
        }
    }


    private suspend fun fetchUserInfo(
        authState: AuthState,
        activity: InitialConfigurationActivity
    ) {
        // IOException, JSONException and NullPointerException are logged and reported as
        // RESULT_ERROR, and the server is then left unsaved.
        try {
            val testUri = resolveUserInfoUri(authState, activity)
            if (testUri == null) {
                AppLogger.log("OIDC: testURI failed")
                // The failure cause is left unchanged here; only the dialog is shown.
                activity.showErrorDialog()
                return
            }

            activity.apply {
                serverUri = testUri
                // Reads back serverUri after it is assigned, so both fields describe the same
                // address.
                serverUrl = serverUri.toString()
                saveServerAndNotify()
            }

        } catch (ex: IOException) {
            AppLogger.log("OIDC: Failed to fetch userinfo: $ex")
            updateActivityStatus(RESULT_ERROR)
        } catch (ex: JSONException) {
            AppLogger.log("OIDC: Failed to fetch userinfo: $ex")
            updateActivityStatus(RESULT_ERROR)
        } catch (ex: NullPointerException) {
            AppLogger.log("OIDC: Failed to fetch userinfo: $ex")
            updateActivityStatus(RESULT_ERROR)
        }
    }

    private suspend fun resolveUserInfoUri(
        authState: AuthState,
        activity: InitialConfigurationActivity
    ): Uri? {
        val serverConfiguration = AuthStateStore.getInstance()
            .authState.authorizationServiceConfiguration
        // Throws NullPointerException when there is no configuration or discovery document;
        // fetchUserInfo catches it as RESULT_ERROR.
        val userInfoEndpoint = (
            serverConfiguration?.discoveryDoc
        )!!.userinfoEndpoint.toString()
        val accessToken = authState.accessToken.toString()
        val audience = fetchAudience(Uri.parse(userInfoEndpoint), accessToken)

        var testUri = Uri.parse(audience)
        if (!audience.endsWith("/traveler")) {
            testUri = Uri.parse("$audience/traveler")
        }
        val userInfoResponseJson =
            activity.getSharedPreferences(InitialConfigurationActivity.configPrefsName, Context.MODE_PRIVATE)
        val state = AppState.create(
            LotusApplication.getContext(),
            userInfoResponseJson,
            19974, AppState.getInstance(LotusApplication.getContext())
        )

        return withContext(Dispatchers.IO) {
            // A null state throws NullPointerException here, which fetchUserInfo also reports as
            // RESULT_ERROR.
            activity.testUri(state!!, testUri, authState.accessToken)
        }
    }

    companion object {
        /**
         * Failure cause reported to the activity when the OIDC flow fails.
         */
        const val RESULT_ERROR: Int = 8
    }
}
