/*
 * Supports the OIDC token flow with masked logging of an AuthState, extraction of the sub claim
 * from a JWT, and a serialized token refresh. refreshTokensIfNeeded takes refreshMutex, creates a
 * short-lived AuthorizationService and asks the AuthState for fresh tokens, suspending until
 * AppAuth's callback resumes it. The callback moves onto the registry dispatcher, logs through
 * dumpState, saves the state to AuthStateStore when the token changed and disposes the service
 * before resuming. Token values reach the log only through maskToken.
 */
package com.pelrara.android.common.oidc

import android.util.Base64
import com.pelrara.android.common.DispatcherRegistry
import com.pelrara.android.common.LotusApplication
import com.pelrara.android.common.logging.AppLogger
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import net.openid.appauth.AppAuthConfiguration
import net.openid.appauth.AuthState
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationService
import java.time.Instant
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter

internal object OIDCUtils {

    /**
     * Held for a whole refresh, from building the service until the callback resumes, so
     * concurrent callers run one after another.
     */
    private val refreshMutex = Mutex()

    private val json = Json {
        ignoreUnknownKeys = true
    }

    /**
     * Keeps only the last four characters: "abcdefgh" becomes "****efgh", a two-character "ab"
     * becomes "****ab", and null or empty gives "EMPTY".
     */
    private fun maskToken(token: String?): String {
        return if (token.isNullOrEmpty()) {
            return "EMPTY"
        } else {
            "****" + token.takeLast(4)
        }
    }

    fun dumpState(
        authState: AuthState
    ) {
        val accessToken = authState.accessToken
        val refreshToken = authState.refreshToken

        // Expiration is in epoch milliseconds and is shown in the device's time zone; when the
        // AuthState has no expiration the log shows null.
        val formattedExpiration = authState.accessTokenExpirationTime?.let { epochMillis ->
            ZonedDateTime.ofInstant(
                Instant.ofEpochMilli(epochMillis),
                ZoneId.systemDefault()
            ).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss z"))
        }
        AppLogger.debug("OIDC: dumpState: uuid=${LotusApplication.getDefaultUuid().take(4)}" +
                " accessToken: ${maskToken(accessToken)}," +
                " expiresAt: ${formattedExpiration}," +
                " refreshToken: ${maskToken(refreshToken)}")
    }

    /**
     * The token must split on dots into exactly three parts; the middle one is decoded as URL-safe
     * Base64 without padding and parsed as JSON to read sub.
     */
    fun extractSubject(token: String?): String? {
        if (token.isNullOrEmpty()) {
            return null
        }

        val parts = token.split(".")
        // For example "a.b" splits into two parts and returns null.
        if (parts.size != 3)
            return null

        return try {
            val payload = Base64.decode(
                parts[1],
                Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP
            ).toString(Charsets.UTF_8)
            val json = json.parseToJsonElement(payload)
            val sub = json.jsonObject["sub"]?.jsonPrimitive?.contentOrNull
            sub
        } catch (e: Exception) {
            AppLogger.debug("OIDC: Failed to extract sub from accessToken: $e")
            null
        }
    }

    /**
     * Refresh the access tokens if required; this may also do silent, non-interactive
     * refresh of the access token.
     *
     * This will perform an action defined in the [AuthState.AuthStateAction] callback
     * once a "fresh" access token is available, which may be immediately, or after
     * performing a token refresh.
     *
     */
    suspend fun refreshTokensIfNeeded(): String? {
        val entryUUID = LotusApplication.getDefaultUuid()
        val thread = Thread.currentThread()
        AppLogger.debug("OIDC: OIDCUtils.refreshTokensIfNeeded entry, entryUUID=${(entryUUID).take(4)}, thread=${thread.name}")
        // Stays null when the refresh reports an exception, so callers get null on failure.
        var accessToken: String? = null
        refreshMutex.withLock {
            val uuid = LotusApplication.getDefaultUuid()
            val authService = AuthorizationService(
                LotusApplication.getContext(),
                AppAuthConfiguration.Builder().build()
            )
            val store = AuthStateStore.getInstance()
            val authState = store.authState
            val entryToken = authState.accessToken
            AppLogger.debug("OIDC: OIDCUtils.refreshTokensIfNeeded before refresh, entryUUID=${uuid.take(4)}, entryAccessToken=${maskToken(entryToken)}, thread=${Thread.currentThread().name}")
            // Bridges AppAuth's callback to this coroutine; nothing after this block runs until
            // resume is called.
            suspendCancellableCoroutine<Unit> { continuation ->
                authState.performActionWithFreshTokens(authService,
                    object : AuthState.AuthStateAction {
                        override fun execute(
                            newAccessToken: String?,
                            idToken: String?,
                            ex: AuthorizationException?
                        ) {
                            // The callback arrives on a thread chosen by AppAuth, so its work is
                            // launched on the dispatcher for the uuid captured under the lock.
                            val thisCoroutineScope = CoroutineScope(DispatcherRegistry.getOrCreate(uuid))
                            thisCoroutineScope.launch {
                                dumpState(authState)
                                if (ex != null) {
                                    AppLogger.debug("OIDC: uuid=${LotusApplication.getDefaultUuid().take(4)} Failed to get fresh tokens due to exception: $ex")
                                } else {
                                    // Compared with the token read before the refresh: if AppAuth
                                    // hands back the same still-valid token, nothing is written to
                                    // the store.
                                    if (newAccessToken != entryToken) {
                                        AppLogger.debug("OIDC: uuid=${LotusApplication.getDefaultUuid().take(4)} performActionWithFreshTokens got new token")
                                        store.updateAuthState(authState)
                                    } else {
                                        AppLogger.debug("OIDC: uuid=${LotusApplication.getDefaultUuid().take(4)} performActionWithFreshTokens token unchanged")
                                    }
                                    accessToken = authState.accessToken
                                }
                                // Disposed before resume, so the service is released before the
                                // lock is.
                                authService.dispose()
                                continuation.resume(Unit)
                            }
                        }
                    })
            }
            AppLogger.debug("OIDC: OIDCUtils.refreshTokensIfNeeded exit, uuid=${uuid.take(4)}, returning Token=${maskToken(accessToken)}, thread=${Thread.currentThread().name}")
        }
        return accessToken
    }
}
