/*
 * Runs an interactive OIDC authorization-code sign-in through AppAuth for an OidcAuthHandler.
 * Callers use Launcher.launch, which stores the handler in companion state and, when online,
 * starts this Activity with the client ID and login hint as extras. onCreate reads the service
 * configuration from AuthStateStore on a background dispatcher, builds the request and switches to
 * the main thread to launch it. authLauncher gets the result, passes a successful response to the
 * stored handler and otherwise calls its start() and closes. Because the handler lives in the
 * companion object, launch has to run before this Activity is created.
 */
package com.pelrara.android.common.oidc

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.pelrara.android.common.CommonUtil
import com.pelrara.android.common.DispatcherRegistry
import com.pelrara.android.common.LotusApplication
import com.pelrara.android.common.logging.AppLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.openid.appauth.AppAuthConfiguration
import net.openid.appauth.AuthorizationRequest
import net.openid.appauth.AuthorizationService
import net.openid.appauth.ResponseTypeValues

/**
 * Helper activity to kick off OIDC auth process.
 */
class OIDCActivity : AppCompatActivity() {

    // Service created for the sign-in attempt; disposed when this Activity is destroyed
    private var authorizationService: AuthorizationService? = null

    // One launcher for the lifetime of this Activity
    private val authLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        AppLogger.debug("OIDC: OIDCActivity received auth result, resultCode=" + result.resultCode)
        // Only RESULT_OK passes the response data on; this Activity is handed to the handler along
        // with it and is not finished here.
        if (result.resultCode == Activity.RESULT_OK) {
            pendingCallback?.handleAuthResponse(result.data, this)
        } else {
            // Cancellation or any other result code falls back to the handler's start() and closes
            // this Activity.
            pendingCallback?.start()
            finish()
        }
    }

    // Runs the action on the main thread
    private suspend fun runActionWhenReady(action: () -> Unit) {
        // onCreate's coroutine runs on a registry dispatcher, so launching the result contract and
        // finishing are moved to the main thread here.
        withContext(Dispatchers.Main) {
            action()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AppLogger.debug("OIDC: OIDCActivity onCreate")

        // The !! throws a NullPointerException if the extra is absent; launch always supplies it.
        val clientID = intent.getStringExtra("OIDC_CLIENT_ID")!!
        val loginHint = intent.getStringExtra("OIDC_LOGIN_HINT")

        lifecycleScope.launch(DispatcherRegistry.getOrCreate()) {
            val authorizationServiceConfiguration =
                AuthStateStore.getInstance().authState.authorizationServiceConfiguration

            // Without a service configuration there is nothing to launch
            authorizationServiceConfiguration?.let { config ->
                val authRequest =
                    AuthorizationRequest
                        .Builder(
                            config,
                            clientID,
                            ResponseTypeValues.CODE,
                            Uri.parse("$packageName://oauth2redirect")
                        )
                        .setScope("openid email profile Domino.user.all")
                        .setPrompt("login")
                        .setLoginHint(loginHint)
                        .build()

                val authService = AuthorizationService(
                    LotusApplication.getContext(),
                    AppAuthConfiguration.Builder().build()
                )
                // Kept in a field so onDestroy can dispose it when the Activity goes away.
                authorizationService = authService

                val intent = authService.getAuthorizationRequestIntent(authRequest)

                runActionWhenReady {
                    authLauncher.launch(intent)
                }
            } ?: runActionWhenReady {
                // With no configuration in the stored state, the handler's start() runs instead
                // and the Activity closes without launching anything.
                pendingCallback?.start()
                finish()
            }
        }
    }

    override fun onDestroy() {
        authorizationService?.dispose()
        authorizationService = null
        super.onDestroy()
    }

    companion object Launcher {

        /**
         * Shared by every instance of this Activity; each launch call replaces it, so only the
         * most recent handler receives the result.
         */
        private var pendingCallback: OidcAuthHandler? = null

        fun setPendingCallback(callback: OidcAuthHandler) {
            pendingCallback = callback
        }

        fun launch(context: Context, callback: OidcAuthHandler, clientID: String, loginHint: String?) {
            setPendingCallback(callback)

            // When offline, no Activity is started and the handler's start() is called directly.
            if (! CommonUtil.isOnline(context)) {
                AppLogger.debug("OIDC: No network is available, so cancelling form auth")
                callback.start()
            } else {
                val intent = Intent(context, OIDCActivity::class.java)

                // Starting an Activity from a non-Activity context requires
                // FLAG_ACTIVITY_NEW_TASK.
                if (context !is Activity) {
                    AppLogger.debug("OIDC: Launching OIDC auth from non-Activity context; on exit, the user may be taken to the Android home screen")
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                intent.putExtra("OIDC_CLIENT_ID", clientID)
                intent.putExtra("OIDC_LOGIN_HINT", loginHint)

                context.startActivity(intent)
            }
        }
    }
}
