package app.prefs

import android.content.Context.MODE_PRIVATE
import android.content.SharedPreferences
import android.content.SharedPreferences.Editor
import android.content.SharedPreferences.OnSharedPreferenceChangeListener
import android.preference.PreferenceManager.getDefaultSharedPreferences
import android.preference.PreferenceManager.getDefaultSharedPreferencesName
import android.text.TextUtils
import app.crypto.AppCrypto
import app.crypto.AppCrypto.State
import app.crypto.CryptoException
import com.pelrara.android.common.LotusApplication
import com.pelrara.android.common.logging.AppLogger
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.locks.ReentrantLock

/**
 * SharedPreferences with built in key and value encryption.
 *
 * Until encryption is active, reads and writes go to a separate startup preferences file. Once
 * it is active, the decrypted values are kept in the in-memory @see cache and stored encrypted
 * or obfuscated in the backing @see prefs.
 */
class EncryptedSharedPreferences private constructor() : SharedPreferences,
    AppCrypto.StateListener {
    private var prefs: SharedPreferences
    private val lock = ReentrantLock()
    /**
     * Decoded values while encryption is active, keyed by the plain key name. It is guarded by
     * lock.
     */
    private val cache = HashMap<String, Any?>()
    private var encryptedKeys: ArrayList<String>? = null
    private var changeListener: AsyncPreferenceListener? = null
    private var encryptionDone = false
    private var updating = false
    lateinit var startupPreferences: DelegatingPreferences
    private var throwOnMissingSecret = false
    private var listenerPaused = false
    private var allLoaded = false

    private var listeners: ArrayList<OnSharedPreferenceChangeListener> = ArrayList()
    private val listenersLock = Any()
    private val updateLock = Any()


    /**
     * Opens the backing preferences, which are per user when a user id is set, migrates the
     * default preferences into them and prepares the startup preferences and the list of
     * encrypted keys.
     */
    init {
        val prefsName = prefix + getDefaultSharedPreferencesName(LotusApplication.getContext())
        AppLogger.trace("SWITCHER: ESP() prefs name = $prefsName")
        prefs = LotusApplication.getContext().getSharedPreferences(prefsName, MODE_PRIVATE)

        // Only with a user id does prefsName differ from the default preferences name. Without
        // one, migrating would copy the file onto itself and then delete it.
        if (hasUserId())
            migrateDefaultPrefs()

        // Must run before initEncryptedKeys below. While encryption is inactive, contains() reads
        // startupPreferences, and reading that lateinit property before it is assigned throws
        // UninitializedPropertyAccessException.
        populateStartupPreferences()

        initEncryptedKeys()
    }

    /**
     * Fills the startup preferences from the backing preferences, decoding obfuscated keys and
     * values, unless that has already been done.
     */
    private fun populateStartupPreferences() {
        AppLogger.entry()
        // Guarded by the Companion monitor, which getStartupForRead, onStateChange and
        // encryptExistingKeys also hold.
        synchronized(Companion) {
            if (!::startupPreferences.isInitialized) {
                AppLogger.trace("Creating new startup preferences ")

                startupPreferences = DelegatingPreferences(
                    LotusApplication.getContext().getSharedPreferences(
                        prefix + "startup",
                        MODE_PRIVATE
                    ), this
                )


                // A newly created startup file for this instance is emptied, so it is rebuilt from
                // the backing preferences instead of keeping values left in it earlier.
                startupPreferences.edit().clear().commit()

                if (hasUserId()) {
                    // Removes the startup file without a user prefix, so only the prefixed one is
                    // kept when a user id is set.
                    LotusApplication.getContext().deleteSharedPreferences("startup")
                }
            }

            // The marker stays in the startup preferences, so this copy runs only until the file
            // is cleared. applyStartupChanges skips the marker and clears the file, after which
            // getStartupForRead repopulates it.
            if (!startupPreferences.contains(STARTUP_PREFERENCES_POPULATED)) {
                val edit = startupPreferences.edit()

                val prefsMap = prefs.all
                for ((uncooked, cooked) in prefsMap) {

                    if (StringObfuscator.isObfuscated(uncooked)) {
                        val rawKey = decodeKey(uncooked)
                        if (!startupPreferences.contains(rawKey)) {
                            AppLogger.trace(
                                "Adding %s to startup preferences",
                                rawKey
                            )
                            val rawValue = decodeValue(cooked as String?)
                            putValue(null, edit, rawKey, rawValue)
                        }
                    } else if (!isEncryptedKeyName(uncooked) && !startupPreferences.contains(uncooked)) {
                        AppLogger.trace("Adding %s to startup preferences", uncooked)
                        putValue(null, edit, uncooked, cooked)
                    }
                }
                edit.putBoolean(STARTUP_PREFERENCES_POPULATED, true)
                AppLogger.trace("startup preferences populated")
                edit.commit()

            }

            AppLogger.exit()
        }
    }

    /**
     * Reverses @see encodeTypedValue: deobfuscates or decrypts the stored value and converts it
     * back to its type. Typed values have the form {@code {<type><key>}<value>}, where the type
     * is one of S, T, B, F, L or I.
     *
     * @param cook
     * the raw, obfuscated or encrypted Shared Preference string
     * @return
     * the decoded value, the plain string if it has no type prefix, or null if it cannot be decoded
     */
    private fun decodeValue(cook: String?): Any? {
        cook ?: return null

        val uncook = when {
            StringObfuscator.isObfuscated(cook) -> StringObfuscator.deobfuscate(cook)
            // 5 is the length of "{enc}".
            cook.startsWith("{enc}") -> AppCrypto.getInstance().decryptValue(
                cook.substring(5),
                true
            )
            else -> cook
        }

        if (uncook == null) {
            AppLogger.trace("decrypted value is null, returning null")
            return null
        }

        // Values without a type prefix are returned unchanged as strings.
        if (!uncook.startsWith("{")) {
            AppLogger.trace("decrypted value is invalid, returning plain value")
            return uncook
        }

        val endDelimiterOffset = uncook.indexOf("}")

        //invalid value string
        if (endDelimiterOffset == -1)
            return null

        // Example: "{Icount}42" has its first "}" at offset 7, giving the prefix "{Icount}", the
        // value "42", type 'I' and the result 42.
        val cleanKeyTypePrefix = uncook.substring(0, endDelimiterOffset + 1)
        val cleanValue = uncook.substring(endDelimiterOffset + 1)

        val typePrefix = cleanKeyTypePrefix[1]

        // A malformed number throws NumberFormatException to the caller, and an unknown type
        // character yields null. 'T' turns "[a, b]" into the set {"a", "b"}, as getStringSet reads it,
        // and "[]" into the empty set.
        return when (typePrefix) {
            'S' -> cleanValue
            'I' -> cleanValue.toInt()
            'B' -> cleanValue.toBoolean()
            'F' -> cleanValue.toFloat()
            'L' -> cleanValue.toLong()
            'T' -> if (cleanValue == "[]") emptySet<String>() else cleanValue.removePrefix("[").removeSuffix("]").split(", ").toSet()
            else -> null
        }


    }

    /**
     * Creates an editor on the startup preferences, or an encrypting editor once encryption
     * is active.
     *
     * @param writeOnly
     * passed on to the encrypting editor
     */
    private fun createEditor(writeOnly: Boolean): Editor {
        // The choice is made when the editor is created. An editor obtained before encryption
        // becomes active keeps writing to the startup preferences.
        return if (!isEncryptionEnabled()) {
            getStartupForRead().edit()
        } else EncryptedPreferencesEditor(this, prefs.edit(), lock, cache, writeOnly)
    }


    /**
     * @return
     * the cached value if encryption is active, otherwise the value from the startup preferences.
     * @param defValue is returned when the preference does not exist or has another type.
     */
    override fun getString(key: String?, defValue: String?): String? {
        return try {
            if (key == null) defValue
            else if (!isEncryptionEnabled()) {
                checkReadable(key)
                getStartupForRead().getString(key, defValue)
            }
            else if (!contains(key)) {
                defValue
            } else cache[key] as String?
        } catch (e: ClassCastException) {
            AppLogger.trace(e, "Error retrieving key %s", key)
            defValue
        }

    }


    private fun getStartupForRead(): SharedPreferences {
        synchronized(Companion) {
            // After applyStartupChanges clears the startup file, it is empty, so the next read
            // while encryption is inactive refills it from the backing preferences.
            if (::startupPreferences.isInitialized
                && startupPreferences.all.isEmpty()
            ) {
                populateStartupPreferences()
            }

            return startupPreferences
        }
    }

    /**
     * Checks that the key is not one of the encrypted keys before its value is read. If it is,
     * a @see CryptoException is thrown unless @see throwOnMissingSecret is set, in which case
     * it is only logged.
     *
     * @param key
     * key to be checked
     */
    private fun checkReadable(key: String) {
        if (isSecretMissing(key)) {
            val ce =
                CryptoException("Cannot read value of $key because we don't have the secret")
            // With throwOnMissingSecret false the read is refused with CryptoException. With it
            // true the exception is only logged, and the read falls through to the startup value
            // or the default.
            if (!throwOnMissingSecret) {
                throw ce
            } else {
                AppLogger.trace(
                    ce,
                    "*=*=*=returning default value for %s",
                    key
                )
            }
        }
    }

    override fun getStringSet(key: String?, defValues: Set<String>?): Set<String>? {
        return try {
            if (key == null) defValues
            else if (!isEncryptionEnabled()) {
                checkReadable(key)
                getStartupForRead().getStringSet(key, defValues)
            }
            else if (!contains(key)) defValues
            else (cache[key] as Set<String>?) ?: defValues
        } catch (e: ClassCastException) {
            AppLogger.trace(e, "Error retrieving key %s", key)
            defValues
        }

    }

    override fun getInt(key: String?, defValue: Int): Int {
        return try {
            if (key == null) defValue
            else if (!isEncryptionEnabled()) {
                checkReadable(key)
                getStartupForRead().getInt(key, defValue)
            }
            else if (!contains(key)) defValue
            else (cache[key] as Int?).orDefault(defValue)

        } catch (e: ClassCastException) {
            AppLogger.trace(e, "Error retrieving key %s", key)
            defValue
        }

    }

    override fun getLong(key: String?, defValue: Long): Long {
        return try {
            if (key == null) defValue
            else if (!isEncryptionEnabled()) {
                checkReadable(key)
                getStartupForRead().getLong(key, defValue)
            }
            else if (!contains(key)) defValue
            else (cache[key] as Long?).orDefault(defValue)
        } catch (e: ClassCastException) {
            AppLogger.trace(e, "Error retrieving key %s", key)
            defValue
        }
    }

    override fun getFloat(key: String?, defValue: Float): Float {
        return try {
            if (key == null) defValue
            else if (!isEncryptionEnabled()) {
                checkReadable(key)
                getStartupForRead().getFloat(key, defValue)
            }
            else if (!contains(key)) defValue
            else (cache[key] as Float).orDefault(defValue)
        } catch (npe: NullPointerException) {
            AppLogger.trace(npe, "Error retrieving key %s", key)
            defValue
        } catch (e: ClassCastException) {
            AppLogger.trace(e, "Error retrieving key %s", key)
            defValue
        }
    }

    override fun getBoolean(key: String?, defValue: Boolean): Boolean {
        return try {
            if (key == null) defValue
            else if (!isEncryptionEnabled()) {
                checkReadable(key)
                getStartupForRead().getBoolean(key, defValue)
            }
            else if (!contains(key)) defValue
            else (cache[key] as Boolean?).orDefault(defValue)
        } catch (e: ClassCastException) {
            AppLogger.trace(e, "Error retrieving key %s", key)
            defValue
        }

    }

    /**
     * If encryption is enabled we ensure we have a copy of all values in our "backing" cache
     * so we only have to decrypt on the first request.
     *
     * @return
     * a map containing a list of all preferences
     *
     */
    override fun getAll(): Map<String, *> {
        return if (!isEncryptionEnabled())
            getStartupForRead().all
        else synchronized(Companion) {
            // Lock order here and in resetToPlain is the Companion monitor first, then lock.
            try {
                lock.lock()
                // allLoaded is set before decrypting, so the backing preferences are read into the
                // cache at most once per instance. Later calls only copy the cache.
                if (!allLoaded) {
                    allLoaded = true

                    val allPrefs = prefs.all

                    val decryptedPrefs = HashMap<String, Any?>()
                    for ((key, value) in allPrefs) {
                        if (key == null) continue

                        if (isEncryptedKeyName(key)) {
                            val oldKey: String?
                            try {
                                oldKey = decodeKey(key)
                                oldKey?.let {
                                    decryptedPrefs[it] = decodeValue(value as String?)
                                }
                            } catch (e: CryptoException) {
                                // values that cannot be decrypted are left out
                            } catch (e: ClassCastException) {
                                AppLogger.trace(e)
                            }

                        } else {
                            decryptedPrefs[key] = value
                        }

                    }
                    cache.putAll(decryptedPrefs)
                }

                //we've either read the data before, or we've just read the data out this time.
                val clone = cache.clone() as HashMap<*, *>
                //for safety convert back to the returned format
                val toReturn = LinkedHashMap<String, Any?>()
                // The cache is copied under the lock, so callers get a snapshot and iterate
                // without holding it.
                for ((key, value) in clone) {
                    if (key is String)
                        toReturn[key] = value
                }

                toReturn
            } finally {
                lock.unlock()
            }
        }
    }

    override fun contains(key: String?): Boolean {
        if (key == null) return false
        return if (!isEncryptionEnabled())
            getStartupForRead().contains(key)
        else cache.containsKey(key)
    }

    override fun edit(): Editor {
        return createEditor(false)
    }


    /**
     * Listen for encryption start and stop events
     *
     * @param newState
     * the current state of the appCrypto instance
     * @param oldState
     * the previous state
     */
    override fun onStateChange(newState: State, oldState: State) {

        AppLogger.trace("oldState %s, new State %s", oldState, newState)
        synchronized(Companion) {
            // Startup changes are copied in first. The listener is paused while existing entries
            // are rewritten, so that rewrite is not forwarded as preference changes.
            if (newState == State.ACTIVE) {
                applyStartupChanges()
                unregisterListener()
                encryptExistingKeys()
                registerListener()
            }

            // A RESET handed on once the crypto is active again is stale: getInstance has already
            // switched to the new key, and dropping the encrypted entries would lose what was written since.
            if (newState == State.RESET && !isEncryptionEnabled()) {
                resetToPlain()
                // Clearing updating lets the next ACTIVE state run applyStartupChanges again.
                updating = false
            }

            if (newState == State.MISSING_SECRET) {
                // Clearing updating lets the next activation copy the startup changes again.
                updating = false
            }
        }
    }

    /**
     * @param key
     * Key to check
     *
     * @return
     * true if the key is one of the keys whose values are stored encrypted.
     */
    private fun isSecretMissing(key: String?): Boolean {
        // The Companion monitor is taken before the instance monitor, the same order as
        // onStateChange uses.
        synchronized(Companion) {
            synchronized(this) {
                // resetToPlain sets encryptedKeys to null, so the list is rebuilt on the next check.
                if (encryptedKeys == null) {
                    initEncryptedKeys()
                }

                return encryptedKeys!!.contains(key)
            }
        }
    }






    /**
     * Helper method called at construction time to set up encryptedKeys, a
     * cache of all encrypted keys.
     */
    private fun initEncryptedKeys() {
        refreshEncryptedKeys(false)
    }


    override fun registerOnSharedPreferenceChangeListener(listener: OnSharedPreferenceChangeListener?) {
        if (listener != null) {
            synchronized(listenersLock) {
                // Duplicate listeners are ignored. One AsyncPreferenceListener on the backing
                // preferences serves all listeners through the shared list. It is created with the
                // first listener and dropped with the last.
                if (!listeners.contains(listener)) {
                    listeners.add(listener)
                    if (listeners.size == 1) {
                        changeListener = AsyncPreferenceListener(this, updateLock, listeners)
                        prefs.registerOnSharedPreferenceChangeListener(changeListener)
                    }
                }
            }
        } else
            AppLogger.trace("EncryptedSharedPreferences.registerOnSharedPreferenceChangeListener called with NULL listener")

    }



    override fun unregisterOnSharedPreferenceChangeListener(listener: OnSharedPreferenceChangeListener) {
        synchronized(listenersLock) {
            listeners.remove(listener)
            if (listeners.isEmpty()) {
                prefs.unregisterOnSharedPreferenceChangeListener(changeListener)
                changeListener = null
            }
        }

    }





    /**
     * Unregister the change listener from our shared preferences instance, so that changes made
     * while it is paused are not forwarded.
     */
    private fun unregisterListener() {
        // listenerPaused tells refreshEncryptedKeys that an outer caller has already paused
        // forwarding.
        listenerPaused = true
        if (changeListener != null)
            prefs.unregisterOnSharedPreferenceChangeListener(changeListener)
    }

    /**
     * Re-register the change listener onto this shared preferences instance.
     */
    private fun registerListener() {
        listenerPaused = false
        if (changeListener != null)
            prefs.registerOnSharedPreferenceChangeListener(changeListener)
    }

    /**
     * Drops the encrypted entries and the encrypted key list from the backing preferences and
     * rebuilds the cache from the plain and obfuscated entries.
     */
    @Synchronized
    private fun resetToPlain() {
        AppLogger.entry()
        synchronized(Companion) {
            try {
                lock.lock()
                cache.clear()

                val changes = prefs.edit()
                var appliedChanges = false
                val allPrefs = prefs.all
                for (existingKey in allPrefs.keys) {
                    //encrypted entries and the encrypted key list are removed
                    if (existingKey == StringObfuscator.obfuscate(encryptedValueKeysName) || !StringObfuscator.isObfuscated(
                            existingKey
                        ) && existingKey.startsWith("{enc}")
                    ) {
                        changes.remove(existingKey)
                        appliedChanges = true
                    } else if (StringObfuscator.isObfuscated(existingKey)) {
                        cache[StringObfuscator.deobfuscate(existingKey)] =
                            StringObfuscator.deobfuscate(prefs.getString(existingKey, ""))
                    } else {
                        cache[existingKey] = allPrefs[existingKey]
                    }
                }
                if (appliedChanges)
                    changes.commit()
            } finally {
                lock.unlock()
            }
        }
        // The next isSecretMissing rebuilds the list.
        encryptedKeys = null
        AppLogger.exit()
    }










    /**
     * Rebuilds the list of encrypted keys.
     *
     * @param recompute
     * Whether to recompute the list from the current keys and store it, instead of reading
     * the stored list.
     */
    @Synchronized
    fun refreshEncryptedKeys(recompute: Boolean) {

        encryptedKeys = ArrayList()
        if (contains(encryptedValueKeysName) && !recompute) {
            encryptedKeys!!.addAll(
                getString(
                    encryptedValueKeysName,
                    ""
                )!!.split(SEPARATOR_CHAR.toRegex()).dropLastWhile { it.isEmpty() })
        } else if (isEncryptionEnabled()) {
            val concatenatedString = StringBuilder()
            var first = true
            for (keyUpdated in all.keys) {
                // shouldEncrypt is false for every plain key, including the list's own key, so the
                // stored list never names itself.
                if (shouldEncrypt(keyUpdated)) {
                    if (!first)
                        concatenatedString.append(SEPARATOR_CHAR)

                    concatenatedString.append(keyUpdated)
                    encryptedKeys!!.add(keyUpdated)
                    first = false
                }
            }
            // An outer pause is kept in place. encryptExistingKeys calls this while onStateChange
            // or activate has paused the listener, and re-registering here would resume forwarding
            // before that rewrite ends.
            val pausedListener = listenerPaused

            if (!pausedListener)
                unregisterListener()

            createEditor(true)
                .putString(encryptedValueKeysName, concatenatedString.toString())
                .commit()

            if (!pausedListener)
                registerListener()
        }
    }


    /**
     * Determines whether a particular key should be encrypted.
     *
     * @param key
     * name of the key to determine encryption on
     *
     * @return
     * whether we should encrypt the key or not. Keys in @see plainKeys and null are not encrypted.
     */
    fun shouldEncrypt(key: String?): Boolean {
        return key != null && !plainKeys.contains(key)
    }

    /**
     * Blocks until the change listener has no pending or dispatching changes, or until maxTime
     * has passed. Do not call on the UI thread.
     *
     * @param maxTime
     * the maximum time in ms to wait
     *
     * @return true if there are no pending changes, false if we timed out.
     */
    fun waitForPending(maxTime: Long): Boolean {
        val startTime = System.currentTimeMillis()

        var waitTime: Long = 0
        while (waitTime < maxTime) {
            // No listener means nothing can be pending. Each wait uses only the time left; with
            // maxTime 500 and 200 ms spent, awaitChange gets 300.
            val listener = changeListener ?: return true
            if (listener.queue.size <= 0 && !listener.dispatching && listener.pending.get() <= 0) {
                return true
            }
            val remainingTime = maxTime - waitTime

            listener.awaitChange(remainingTime)
            waitTime = System.currentTimeMillis() - startTime
        }
        return false
    }

    /**
     * Copies the values changed in the startup preferences into the live preferences, removes
     * plain keys that are no longer in the startup preferences, clears the startup preferences
     * and recomputes the encrypted key list.
     */
    fun applyStartupChanges() {
        synchronized(updateLock) {
            AppLogger.entry()

            if (::startupPreferences.isInitialized
                && !updating
            ) {
                // updating stays true after this. Later activations skip the copy until a RESET or
                // MISSING_SECRET state or setUpdating(false) clears it.
                updating = true

                startupPreferences.detachIfListening()
                startupPreferences.detachListeners()


                val startupEditor = startupPreferences.edit()
                // This is the encrypting editor only if encryption is already active.
                val liveEditor = edit()

                val zeroDayPrefs = startupPreferences.all
                val definedPrefs = all

                var applyChanges = false

                for (definedKey in definedPrefs.keys) {

                    // plain keys that are missing from the startup prefs are removed
                    if (!shouldEncrypt(definedKey) && !startupPreferences.contains(definedKey)) {
                        applyChanges = true
                        liveEditor.remove(definedKey)
                        cache.remove(definedKey)
                        AppLogger.trace("****Removing %s****", definedKey)
                    }
                }

                for ((key, value) in zeroDayPrefs) {
                    if (STARTUP_PREFERENCES_POPULATED == key)
                        continue

                    // Only values that differ from the live ones are written.
                    if (value != definedPrefs[key]) {

                        AppLogger.trace("saving startup preference %s", key)
                        putValue(startupEditor, liveEditor, key, value)
                        applyChanges = true
                    }
                }


                // Live changes are committed before the startup file is cleared. The clear happens
                // even if the live commit fails.
                if (applyChanges && !liveEditor.commit())
                    AppLogger.trace("error committing preference changes")

                if (!startupEditor.clear().commit())
                    AppLogger.trace("error committing preference changes")
            }

            // Runs even when the copy was skipped, so the encrypted-key list is recomputed from
            // the current keys.
            refreshEncryptedKeys(true)
        }
        AppLogger.exit()
    }

    /**
     * Encrypts the key if it should be encrypted, otherwise obfuscates it.
     *
     * @param key
     * key to be encoded
     *
     * @return
     * the encrypted or obfuscated key
     */
    fun obfuscateKey(key: String): String {
        return if (shouldEncrypt(key)) {
            "$ENCRYPTED_PREFIX${AppCrypto.getInstance().encryptValue(key, true, key)}"
        } else {
            StringObfuscator.obfuscate(key)
        }
    }

    /**
     * Prefixes the value with {@code {<type><key>}} and encrypts or obfuscates the result,
     * depending on @see shouldEncrypt.
     *
     * @param type
     * the type character of the stored value
     * @param key
     * the key of the value
     * @param value
     * the String representation of the value
     * @return the encoded value, or null if value is null.
     */
    fun encodeTypedValue(type: Char, key: String, value: String?): String? {
        value ?: return null
        val toStore = "$TYPE_PREFIX_START$type$key$TYPE_PREFIX_END$value"

        return if (shouldEncrypt(key)) {
            val encrypted = AppCrypto.getInstance().encryptWithFlag(toStore, true)
            "$ENCRYPTED_PREFIX$encrypted"
        } else {
            StringObfuscator.obfuscate(toStore)
        }

    }



    fun encryptExistingKeys() {
        synchronized(Companion) {
            // Runs once per instance; encryptionDone is never cleared.
            if (encryptionDone || !isEncryptionEnabled()) {
                return
            } else if (AppCrypto.getInstance().isActive) {
                val existingPrefs = prefs.all
                var encryptedAny = false

                // A raw editor on the backing preferences. putValue writes the encoded entry
                // through the encrypting editor and removes the original key through this one, and
                // the removals are committed before the encoded writes.
                val startupEditor = prefs.edit()
                val liveEditor = edit()

                for ((noShortEm, leaveIt) in existingPrefs) {

                    // Entries already under encrypted keys, and keys starting with a SECRET_MARKER
                    // prefix, are left as stored.
                    if (isEncryptedKeyName(noShortEm) || matchesSecretMarker(noShortEm)) {
                        continue
                    }

                    AppLogger.trace("encrypting or obfuscating key %s", noShortEm)

                    encryptedAny = true

                    putValue(startupEditor, liveEditor, noShortEm, leaveIt)
                }

                if (encryptedAny) {
                    startupEditor.commit()
                    liveEditor.commit()
                    refreshEncryptedKeys(true)
                }
                encryptionDone = true
            }
        }
    }

    /**
     * Copies all entries of the default shared preferences into the backing preferences and
     * deletes the default shared preferences.
     */
    fun migrateDefaultPrefs() {
        val oldPreferences =
            getDefaultSharedPreferences(LotusApplication.getContext()).all

        if (hasEntries(oldPreferences)) {
            AppLogger.trace("SWITCHER: Migration required")

            val newPreferences = prefs.edit()
            // Each value is copied with its own type. A set keeps only its null and String
            // elements.
            for ((key, value) in oldPreferences) {
                when (value) {

                    is Boolean -> {
                        newPreferences.putBoolean(key, value)
                    }

                    is Float -> {
                        newPreferences.putFloat(key, value)
                    }

                    is Int -> {
                        newPreferences.putInt(key, value)
                    }

                    is Long -> {
                        newPreferences.putLong(key, value)
                    }

                    is String -> {
                        newPreferences.putString(key, value)
                    }

                    is Set<*> -> {
                        val set =
                            value.filter { it == null || it is String }.toSet() as Set<String>
                        newPreferences.putStringSet(key, set)
                    }
                }

            }
            // apply() writes asynchronously; the default file is deleted right after.
            newPreferences.apply()

            LotusApplication.getContext().deleteSharedPreferences(
                getDefaultSharedPreferencesName(
                    LotusApplication.getContext()
                )
            )
            AppLogger.trace("SWITCHER: old prefs deleted")
        }
    }

    private fun hasEntries(map: Map<String, *>): Boolean {
        return !map.isEmpty()
    }

    private fun matchesSecretMarker(key: String): Boolean {
        SECRET_MARKER.forEach {
            if (key.startsWith(it))
                return true
        }

        return false
    }

    /**
     * Applies the startup changes and encrypts the existing values, unless an update has
     * already been started.
     */
    private fun activate() {
        // Skipped while updating is set, that is, once a copy has run since the last reset.
        if (!updating) {
            applyStartupChanges()
            unregisterListener()
            encryptExistingKeys()
            registerListener()
        }
    }

    /**
     * Per-user prefix for the preference file names
     */
    private val prefix: String
        get() = if (hasUserId())
            "${LotusApplication.getDefaultUuid()}_"
        else ""

    private fun hasUserId() = !TextUtils.isEmpty(
        LotusApplication.getDefaultUuid()
    )

    companion object {
        private const val STARTUP_PREFERENCES_POPULATED: String =
            "startup_preferences_populated"

        private const val SEPARATOR_CHAR = ","

        private const val ENCRYPTED_PREFIX = "{enc}"
        private const val TYPE_PREFIX_START = "{"
        private const val TYPE_PREFIX_END = "}"
        private const val encryptedValueKeysName =
            "com.pelrara.android.common.storage.preferences.ENCRYPTED_VALUE_KEYS"

        private var instances = ConcurrentHashMap<String, EncryptedSharedPreferences>()

        /**
         * Keys which are not encrypted, only obfuscated
         */
        val plainKeys = listOf(
            "com.pelrara.android.common.dontSaveLocal",
            "com.pelrara.android.common.known_value",
            "com.pelrara.android.common.supal1",
            "com.pelrara.android.common.supal2",
            "AppCryptoVersion",
            "com.pelrara.android.common.DebugLoggingEnabled",
            "com.pelrara.android.common.LoggingSize",
            "com.pelrara.android.common.LogCatEnabled",
            "com.pelrara.android.common.LoggingEnabled",
            "com.pelrara.android.common.storage.preferences.ENCRYPTED_VALUE_KEYS",
            "com.pelrara.android.common.encryption_key",
            "com.pelrara.android.common.mdm_encryption_key",
            "com.pelrara.android.common.mdm.ts2",
            "com.pelrara.android.common.ts2",
            "com.pelrara.android.common.ts1"
        )

        /**
         * Keys starting with one of these markers are left untouched when existing keys are encrypted.
         */
        private val SECRET_MARKER = arrayOf("MaaS360SDK")


        /**
         * Gets the current instance of EncryptedSharedPreferences and also registers the instance as a listener
         * to the AppCrypto class.
         *
         * @return the EncryptedSharedPreferences instance of the active user
         */
        @JvmStatic
        @Synchronized
        fun getInstance(): EncryptedSharedPreferences {
            // Registers with AppCrypto so onStateChange receives later state changes.
            AppCrypto.getInstance().addListener(userInstance())

            if (!isEncryptionEnabled()) {
                // Clearing updating while encryption is inactive lets the next activation copy the
                // startup changes again.
                userInstance().setUpdating(false)
                userInstance().populateStartupPreferences()
            } else {
                userInstance().activate()
            }

            return userInstance()
        }

        private fun userInstance(): EncryptedSharedPreferences {
            val default = LotusApplication.getDefaultUuid()

            // One instance per active user id; computeIfAbsent constructs at most one for each id.
            return instances.computeIfAbsent(default) { EncryptedSharedPreferences() }
        }

        /**
         * Deobfuscates an obfuscated key, otherwise decrypts the key after the encrypted prefix.
         *
         * @param key
         * key to be decoded
         *
         * @return
         * the decoded key
         */
        fun decodeKey(key: String): String? {
            return if (StringObfuscator.isObfuscated(key)) {
                StringObfuscator.deobfuscate(key)
            } else {
                AppCrypto.getInstance().decryptValue(key.substring(ENCRYPTED_PREFIX.length), true)
            }
        }

        /**
         * @param key
         * The key of the key, value pair
         *
         * @return true if the key is encrypted
         */
        fun isEncryptedKeyName(key: String): Boolean {
            return key.startsWith(ENCRYPTED_PREFIX)
        }

        /**
         * @return whether AppCrypto encryption is active
         */
        fun isEncryptionEnabled(): Boolean {
            return AppCrypto.getInstance().isActive
        }

        /**
         * Writes a value with the editor matching its type and removes the key from the other editor.
         *
         * @param startupEditor
         * the editor the key is removed from, if given
         * @param liveEditor
         * the editor the value is written to
         * @param key
         * the key of the raw val
         * @param raw
         * the raw val, String, boolean ect...
         */
        fun putValue(
            startupEditor: Editor?,
            liveEditor: Editor?,
            key: String?,
            raw: Any?
        ) {
            AppLogger.entry("key=%s", key)
            // Nothing is written or removed when the live editor or the key is null.
            liveEditor ?: return
            key ?: return

            // A null or unsupported value writes nothing, but the key is still removed from the
            // startup editor.
            when (raw) {
                is Boolean -> {
                    liveEditor.putBoolean(key, raw)
                }

                is Float -> {
                    liveEditor.putFloat(key, raw)
                }

                is Int -> {
                    liveEditor.putInt(key, raw)
                }

                is Long -> {
                    liveEditor.putLong(key, raw)
                }

                is String -> {
                    liveEditor.putString(key, raw)
                }

                is Set<*> -> {
                    // Elements that are neither null nor String are dropped.
                    val set = raw.filter { it == null || it is String }.toSet() as Set<String>
                    liveEditor.putStringSet(key, set)
                }

            }
            startupEditor?.remove(key)
        }

        /**
         * Blocks until an update holding the preference lock of the current instance has finished.
         */
        fun waitForUpdate() {
            AppLogger.trace("EncryptedSharedPreferences.waitForUpdate.entry")
            // Locking and unlocking returns once the thread holding lock releases it. If no thread
            // holds it, this returns at once.
            if (!userInstance().lock.isLocked) {
                AppLogger.trace("not updating")
                return
            }
            userInstance().lock.lock()
            userInstance().lock.unlock()
            AppLogger.trace("done waiting for update")
        }
    }


    fun setUpdating(updating: Boolean) {
        this.updating = updating
    }
}

@Suppress("UNCHECKED_CAST")
private fun <T> T?.orDefault(default: T): T = NullableDefaults.withDefault(this, default) as T
