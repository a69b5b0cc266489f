package com.pelrara.sync.traveler

import app.prefs.EncryptedSharedPreferences
import com.pelrara.android.common.logging.AppLogger
import com.pelrara.android.common.oidc.OIDCActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.lang.ref.WeakReference

class InitialConfigurationActivity {
    private suspend fun oidcServerCheck() {
        AppLogger.log("OIDC: This is an OIDC server")

        // switch to the main thread to launch the OIDC login
        withContext(Dispatchers.Main) {
            // A missing key and a null result both fall back to "verse_mobile", so the login
            // always gets a non-null client ID.
            val loginClientId =
                EncryptedSharedPreferences.getInstance().getString("oidcClientID", "verse_mobile")
                    ?: "verse_mobile"
            AppLogger.log("OIDC: Launching OIDC login with client ID: $loginClientId")
            OIDCActivity.launch(
                this@InitialConfigurationActivity,
                OidcInitialConfigCallback(WeakReference(this@InitialConfigurationActivity)),
                loginClientId,
                null
            )
        }
    }

}
