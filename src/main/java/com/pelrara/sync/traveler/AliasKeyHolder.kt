/*
 * Tracks, for each active account, a key alias chosen from the Android KeyChain and whether that
 * key's private key is currently locked. The companion keeps one instance per active UUID;
 * setAlias stores the certificate subject's common name, or the raw alias if none can be read, and
 * isBlocked re-checks the lock through ClientCertManager's selected alias. KeyChain work that may
 * block is moved off the main looper onto a new thread, so from the main thread its result reaches
 * the fields only after the calling method has returned.
 */
package com.pelrara.sync.traveler

import android.os.Looper
import android.security.KeyChain
import android.security.KeyChainException
import com.pelrara.android.common.logging.AppLogger
import com.pelrara.sync.notes.common.LoggableApplication
import com.pelrara.sync.traveler.android.service.Settings
import java.security.Principal
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

open class AliasKeyHolder {

    companion object Factory {
        private val certManagers: ClientCertManager.Companion = ClientCertManager.Companion
        /**
         * Keyed by active UUID; computeIfAbsent gives concurrent callers for the same UUID one
         * shared instance.
         */
        private val instances = ConcurrentHashMap<String, AliasKeyHolder>()

        fun forActiveUser(): AliasKeyHolder {
            val uuid = Settings.INSTANCE.activeUUID
            return instances.computeIfAbsent(uuid) { AliasKeyHolder() }
        }
    }
    /**
     * Holds the common name or the raw alias, and may be written from a background thread started
     * by setAlias.
     */
    private var currentAlias: String? = null
    val alias: String?
        get() = currentAlias
    private var locked = false
    private var ready = false

    private fun selectAlias(keyAlias: String) {

        // Reduce to the certificate's common name if possible
        val cn = commonNameOf(findSubject(keyAlias))

        currentAlias = cn ?: keyAlias
    }
    /**
     * KeyChain is queried only when ClientCertManager reports SELECTED_ALIAS; any other state
     * clears the flag at once. On the main looper the check runs on a new thread, so a caller
     * there reads the value from an earlier check.
     */
    private fun refreshLocked() {
        if (certManagers.getInstance().state !== ClientCertManager.Status.SELECTED_ALIAS) {
            locked = false
        } else if (Looper.myLooper() == Looper.getMainLooper()) {
            Thread {
                locked = isKeyLocked()
            }.start()
        } else {
            locked = isKeyLocked()
        }
    }
    /**
     * Parses the subject name reflectively with X500Name; any exception is logged and yields null,
     * so selectAlias keeps the raw alias. Example: "CN=device, O=example" gives "device".
     */
    protected open fun commonNameOf(subject: Principal?): String? {
        if (subject == null) {
            return null
        }
        return try {
            val x500name = Class.forName("sun.security.x509.X500Name")
            val x500principal = x500name.getConstructor(String::class.java).newInstance(subject.name)
            x500name.getMethod("getCommonName").invoke(x500principal) as String
        } catch (e: Exception) {
            AppLogger.traceThrowable(e)
            null
        }
    }
    /**
     * Returns the subject of the first certificate in the chain, or null for an empty chain or a
     * KeyChain or interrupt failure.
     */
    protected open fun findSubject(alias: String?): Principal? {
        try {
            val certChain = KeyChain.getCertificateChain(LoggableApplication.context, alias!!)
            if (certChain != null && certChain.size > 0) {
                return certChain[0].subjectDN
            }
        } catch (e: KeyChainException) {
            AppLogger.traceThrowable(e)
        } catch (e: InterruptedException) {
            AppLogger.traceThrowable(e)
        }
        return null
    }
    fun isBlocked(): Boolean {
        refreshLocked()
        return locked || ready
    }

    /**
     * Counts the key as locked only when the KeyChainException message contains "locked" in any
     * case; other failures and interruption count as unlocked.
     */
    fun isKeyLocked(): Boolean {
        return try {
            checkPrivateKey()
            false
        } catch (e: KeyChainException) {
            val message = e.message
            val lowerCaseMessage = message?.lowercase(Locale.getDefault())
            (lowerCaseMessage != null && lowerCaseMessage.contains("locked"))
        } catch (e: InterruptedException) {
            false
        }
    }
    fun setAlias(alias: String) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Thread {
                selectAlias(alias)
            }.start()
        } else {
            selectAlias(alias)
        }
    }

    @Throws(
        KeyChainException::class,
        InterruptedException::class
    )
    protected open fun checkPrivateKey() {
        // The lookup uses ClientCertManager's alias, not the stored currentAlias.
        val alias = certManagers.getInstance().alias
        KeyChain.getPrivateKey(LoggableApplication.context, alias ?: "")
    }
}
