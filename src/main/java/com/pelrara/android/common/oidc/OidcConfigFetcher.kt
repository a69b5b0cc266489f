/*
 * Finds a server's OIDC discovery document and loads it through AppAuth. fetchServiceConfiguration
 * builds the discovery URI from the server address alone, or first probes the server's traveler
 * endpoint and reads authorization_uri from the WWW-Authenticate header it returns. If the probe
 * yields nothing, it uses the generated URI instead. The fetch callback resumes the suspended
 * caller. On success it also passes a new AuthState to AuthStateStore.
 */
package com.pelrara.android.common.oidc

import android.net.Uri
import com.pelrara.android.common.logging.AppLogger
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import net.openid.appauth.AuthState
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationServiceConfiguration
import net.openid.appauth.connectivity.ConnectionBuilder
import net.openid.appauth.connectivity.DefaultConnectionBuilder
import kotlin.coroutines.resume

/** Path of the server's OIDC provider, below the server address. */
const val TRAVELER_OAUTH_PATH = "/auth/protocol/oidc/"

/** The OIDC discovery document, relative to the provider's path. */
const val OIDC_SERVICE_DOCUMENT_DEFAULT_PATH = ".well-known/openid-configuration"

/**
 * Traveler-specific fetcher for OIDC service configuration.
 */
object OidcConfigFetcher {

    /**
     * Extracts the authorization_uri from a WWW-Authenticate header and builds
     * the OIDC service configuration URI (.well-known/openid-configuration).
     */
    fun parseAuthorizationUri(wwwAuthHeader: String?): Uri? {
        val re = Regex("authorization_uri=\"([^\"]+)\"", RegexOption.IGNORE_CASE)
        if (wwwAuthHeader != null) {
            AppLogger.traceMessage("OIDC: WWW-Authenticate header: $wwwAuthHeader")
        }
        val match = wwwAuthHeader?.let { re.find(it) }
        return if (match != null) {
            val authUri = match.groupValues[1]
            // removeSuffix strips only an exact trailing "/auth", so a value ending in "/auth/"
            // passes through unchanged.
            val authUriWithoutPath =  authUri.removeSuffix("/auth")
            buildPathUri(Uri.parse(authUriWithoutPath), OIDC_SERVICE_DOCUMENT_DEFAULT_PATH)

        } else {
            null
        }
    }

    /**
     * Returns null when serverUri is null or when the fetch reports no configuration. Otherwise it
     * suspends until the AppAuth callback resumes it.
     */
    suspend fun fetchServiceConfiguration(serverUri: Uri?, achieveOidcEndpoints:Boolean): AuthorizationServiceConfiguration? {
        val serverUrl = serverUri ?: run {
            AppLogger.traceMessage("OIDC: serverUri is null, cannot fetch service configuration")
            return null
        }
        
        val serviceConfigUri = resolveServiceConfigUri(serverUrl, achieveOidcEndpoints)

        return suspendCancellableCoroutine { cont ->
            AuthorizationServiceConfiguration.fetchFromUrl(serviceConfigUri, ServiceConfigCallback(cont))
        }
    }

    // Prefers the URI advertised by the Traveler server, falling back to the generated one.
    private suspend fun resolveServiceConfigUri(serverUrl: Uri, achieveOidcEndpoints: Boolean): Uri {
        return if(!achieveOidcEndpoints) {
            generateServiceConfigurationUri(serverUrl)
        } else {
            queryTravelerOidcConfig(serverUrl).let { oidcConfigUri ->
                if (oidcConfigUri != serverUrl) {
                    oidcConfigUri
                } else {
                    generateServiceConfigurationUri(serverUrl)
                }
            }
        }
    }

    
    /**
     * Generate service configuration URI:
     * - If path is null/empty/"/", use $uri/auth/protocol/oidc/.well-known/openid-configuration
     * - If path contains auth/protocol/oidc, append /.well-known/openid-configuration
     * - Otherwise, return unchanged
     */
    fun generateServiceConfigurationUri(uri: Uri): Uri {
        AppLogger.traceMessage("OIDC: generateServiceConfigurationUri for serverUrl: $uri")
        val path = uri.path

        return when {
            (path != null && path.isNotEmpty() && path != "/" ) ->
                    if (path.contains(TRAVELER_OAUTH_PATH.trimEnd('/'))) {
                        // 2. If path contains auth/protocol/oidc, append /.well-known/openid-configuration
                       buildPathUri(uri, OIDC_SERVICE_DOCUMENT_DEFAULT_PATH)

                    } else {
                        // 3. Otherwise, return unchanged
                        uri
                    }

            else ->
                // 1. If path is null, empty, or "/", replace it with the default OIDC configuration path
                uri.buildUpon().path("$TRAVELER_OAUTH_PATH$OIDC_SERVICE_DOCUMENT_DEFAULT_PATH").build()

        }.also {  AppLogger.traceMessage("OIDC: generateServiceConfigurationUri returning: $it") }
    }

    /**
     * appendEncodedPath does not escape its argument, so the slash inside the document path stays
     * a path separator.
     */
    private fun buildPathUri(serverUri: Uri, uriWithPath: String): Uri {
        return serverUri.buildUpon()
            .appendEncodedPath(uriWithPath)
            .build()
    }



suspend fun queryTravelerOidcConfig(
    serverUrl: Uri,
    connectionFactory: ConnectionBuilder = DefaultConnectionBuilder.INSTANCE
): Uri {
    // Build the traveler URL: {serverUrl}/traveler
    val travelerUri = if (serverUrl.pathSegments.contains("traveler")) {
        serverUrl
    } else {
        serverUrl.buildUpon()
                    .appendPath("traveler")
                    .build()
    }

    
    // Query traveler server for OIDC configuration via WWW-Authenticate header
    val wwwAuthHeader = try {
        // The blocking connection runs on the IO dispatcher. Any exception it throws becomes a
        // null header and is only logged.
        withContext(Dispatchers.IO) {
            val conn = connectionFactory.openConnection(travelerUri)
            try {
                // The header is read from the response to this request, which carries a fixed
                // bearer value.
                conn.setRequestProperty("Authorization", "Bearer OIDC_Detect")
                conn.getHeaderField("WWW-Authenticate")
            } finally {
                // Disconnect runs in finally, so the connection is released even when reading the
                // header throws.
                conn.disconnect()
            }
        }
    } catch (e: Exception) {
        AppLogger.traceMessage("OIDC: Failed to query Traveler server for OIDC configuration: ${e.message}")
        null
    }


    // Parse authorization_uri from the header
    val extracted = parseAuthorizationUri(wwwAuthHeader)
    if (extracted != null) {
        AppLogger.traceMessage("Extracted authorization_uri (without /auth): $extracted")
        return extracted
    }

    // Returning the input unchanged is the failure signal that resolveServiceConfigUri tests for.
    return serverUrl
}


    private class ServiceConfigCallback(
        private val continuation: CancellableContinuation<AuthorizationServiceConfiguration?>
    ) : AuthorizationServiceConfiguration.RetrieveConfigurationCallback {
        /**
         * A null config resumes the caller with null; the AuthorizationException is only logged.
         */
        override fun onFetchConfigurationCompleted(config: AuthorizationServiceConfiguration?, ex: AuthorizationException?) {
            if (config != null) {
                val authState = AuthState(config)
                // The fresh AuthState, holding just this configuration, is handed to the store
                // before the caller resumes.
                AuthStateStore.getInstance().updateAuthState(authState)

                AppLogger.traceMessage("OIDC: AuthState created with serviceConfiguration: $authState")
                continuation.resume(config)
            } else {
                AppLogger.traceMessage("OIDC: failed to locate service configuration $ex")
                continuation.resume(null)
            }
        }
    }
}
