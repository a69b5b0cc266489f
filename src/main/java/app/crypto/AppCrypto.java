/*
 * Encrypts and decrypts strings and streams with an AES key that is stored in preferences, wrapped
 * under a user secret, and keeps one instance for each default UUID. init, initWithSecret,
 * loadKey, changeSecret and updateSecret recover or create that key, check the secret against a
 * stored known value, and build the block and stream ciphers. Each change of the lifecycle State
 * is queued and handed to registered listeners on one background thread. While MDM is encrypting,
 * the string and stream methods pass data through unchanged unless encryption is forced. The
 * preferences' lock is taken before this object's lock.
 */
package app.crypto;

import app.prefs.EncryptedSharedPreferences;
import android.content.SharedPreferences;


import com.pelrara.android.common.CommonUtil;
import com.pelrara.android.common.LotusApplication;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.android.common.mdm.MDM;

import kotlin.text.Charsets;

import kotlin.text.StringsKt;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AppCrypto {
    /**
     * Shared factory used by getInstance, so callers get the instance for the current default UUID
     * instead of calling the private constructor.
     */
    public static final Factory factory = new Factory();
    /**
     * Instances keyed by default UUID. The static block puts one instance in it when the class
     * loads, and Factory.get adds more on demand.
     */
    private static ConcurrentHashMap instances;
    /**
     * Candidate block-cipher transformations passed to CryptoUtil.selectCipher under the supal1
     * preference key; the result becomes the cipher used for string encryption.
     */
    public static final String[] cbcPaddings;
    /**
     * Candidate counter-mode transformations passed to CryptoUtil.selectCipher under the supal2
     * key; only the chosen algorithm name is kept, for the stream methods.
     */
    private static final String[] ctrPaddings;
    /**
     * Name of the stream transformation picked in initCiphers. It stays empty until a stream
     * cipher is selected, and decryptStream and encryptStream build a new Cipher from it for each
     * stream.
     */
    private String algorithm = "";
    /**
     * Created lazily by decryptWithIv for input without a valid check value, and dropped by reset.
     */
    private Cipher fallbackCipher;
    /**
     * Set once by startNotifier under notifyLock, so at most one notifier thread runs for each
     * instance.
     */
    private Thread notifierThread;
    public SecretKeySpec key;
    public Cipher cipher;
    public String secret;
    /**
     * Guarded by listenerLock; addListener keeps entries unique, and the notifier iterates over a
     * copy.
     */
    private final ArrayList listeners = new ArrayList();
    private final Object listenerLock = new Object();
    private final Object notifyLock = new Object();
    /**
     * State changes waiting for the notifier thread, in the order setState produced them.
     */
    private LinkedBlockingQueue pendingChanges = new LinkedBlockingQueue();
    private State state = State.NEVER_INIT;
    /**
     * Change the notifier is currently delivering; it is set after each take and cleared once all
     * listeners have been called.
     */
    private StateChange lastChange = null;

    static {
        // The map is filled before it is published to the static field, so Factory.get never sees
        // it empty.
        ConcurrentHashMap map = new ConcurrentHashMap();
        map.put("", new AppCrypto());
        instances = map;
        cbcPaddings = new String[]{"AES/CBC/PKCS7Padding", "AES/CBC/PKCS5Padding", "AES/CBC/NoPadding"};
        ctrPaddings = new String[]{"AES/SIC/PKCS7Padding", "AES/CTR/PKCS7Padding", "AES/SIC/PKCS5Padding", "AES/CTR/PKCS5Padding", "AES/SIC/NoPadding", "AES/CTR/NoPadding"};
    }

    private AppCrypto() {
    }

    /**
     * Creates and caches instances; get maps the current default UUID to one AppCrypto through
     * computeIfAbsent.
     */
    public static final class Factory {
        private Factory() {
        }

        private static final AppCrypto newInstance(String it) {
            return new AppCrypto();
        }

        public final AppCrypto get() {
            ConcurrentHashMap instances = AppCrypto.instances;
            String defaultUuid = LotusApplication.getDefaultUuid();
            // computeIfAbsent creates at most one instance per UUID even if several threads ask at
            // once. A later call with the same UUID returns the cached object with its key and
            // state.
            return (AppCrypto) instances.computeIfAbsent(defaultUuid, (key) -> {
                return newInstance((String) key);
            });
        }
    }

    /**
     * Immutable pair of states queued by setState. equals compares both fields by identity, which
     * is enough for enum constants.
     */
    public static final class StateChange {
        private final State previous;
        private final State current;

        public StateChange(State previous, State current) {
            this.previous = previous;
            this.current = current;
        }

        public final State getCurrent() {
            return this.current;
        }

        public final State getPrevious() {
            return this.previous;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            } else if (!(other instanceof StateChange)) {
                return false;
            } else {
                StateChange that = (StateChange) other;
                if (this.previous != that.previous) {
                    return false;
                } else {
                    return this.current == that.current;
                }
            }
        }

        @Override
        public int hashCode() {
            return this.previous.hashCode() * 31 + this.current.hashCode();
        }

        @Override
        public String toString() {
            State previous = this.previous;
            State current = this.current;
            return "StateChange(previous=" + previous + ", current=" + current + ")";
        }
    }

    /**
     * Receives the new state first and the old one second, the reverse of StateChange's
     * constructor order.
     */
    public interface StateListener {
        void onStateChange(State current, State previous);
    }

    public enum State {
        NEVER_INIT,
        ACTIVE,
        MISSING_SECRET,
        RESET;
    }

    /**
     * Subclass of CipherInputStream with no cipher. Every read, skip, available and close goes
     * straight to the wrapped stream, so MDM mode can return a CipherInputStream that yields the
     * raw bytes.
     */
    private static final class PassthroughInputStream extends CipherInputStream {
        private InputStream stream;

        /**
         * super(is) without a cipher installs a NullCipher, but the overrides bypass it and use
         * the stream kept here.
         */
        public PassthroughInputStream(InputStream is) {
            super(is);
            this.stream = is;
        }

        @Override
        public int available() throws IOException {
            return this.stream.available();
        }

        @Override
        public void close() throws IOException {
            this.stream.close();
        }

        @Override
        public boolean markSupported() {
            return this.stream.markSupported();
        }

        @Override
        public int read() throws IOException {
            return this.stream.read();
        }

        @Override
        public int read(byte[] buffer, int offset, int length) throws IOException {
            return this.stream.read(buffer, offset, length);
        }

        @Override
        public long skip(long i) throws IOException {
            return this.stream.skip(i);
        }
    }

    /**
     * Output counterpart of PassthroughInputStream. Writes, flush and close go straight to the
     * wrapped stream, so bytes are written unchanged.
     */
    private static final class PassthroughOutputStream extends CipherOutputStream {
        private OutputStream stream;

        public PassthroughOutputStream(OutputStream os) {
            super(os);
            this.stream = os;
        }

        @Override
        public void close() throws IOException {
            this.stream.close();
        }

        @Override
        public void flush() throws IOException {
            this.stream.flush();
        }

        @Override
        public void write(byte[] buffer, int offset, int length) throws IOException {
            this.stream.write(buffer, offset, length);
        }

        @Override
        public void write(int i) throws IOException {
            this.stream.write(i);
        }
    }

    /**
     * Reads the locally saved secret and writes both it and the key unwrapped with it back in the
     * MDM forms. Any failure is only logged, so init continues with whatever was already migrated.
     */
    private final void migrateFromMdm(SharedPreferences prefs) {
        AppLogger.Companion.traceMessage("AppCrypto: MDM Migration Needed");

        try {
            byte[] password = PasswordCrypto.loadSecret(prefs);
            AppLogger.Companion.traceMessage("AppCrypto: password byte[] has length = " + password.length);
            // An empty saved secret means there is nothing to migrate, and no MDM entries are
            // written.
            if (!(password.length == 0)) {
                this.secret = new String(password, Charsets.UTF_8);
                AppLogger.Companion.traceMessage("AppCrypto: savedSecret = " + CryptoUtil.describeNull(this.secret));
                // The secret is stored in MDM form before the key is loaded with it. If loadKey
                // throws, the password entry stays written but the key entry does not.
                PasswordCrypto.storeMdmPassword(this.secret, prefs);
                EncryptionKeyHolder.Companion keyHolder = EncryptionKeyHolder.Companion;
                byte[] keyData = keyHolder.loadKey(prefs, this.secret);
                AppLogger.Companion.traceMessage("AppCrypto: encryptionKey = " + CryptoUtil.describeNull(keyData));
                keyHolder.saveMdmEncryptedKey(keyData, prefs);
            }
        } catch (Exception e) {
            AppLogger.Companion.traceThrowable(e);
        }

    }

    /**
     * Builds the change as (previous, current) and makes sure the notifier thread exists before
     * listeners can be reached.
     */
    private final void enqueueChange(State current, State previous) {
        StateChange change = new StateChange(previous, current);
        this.pendingChanges.add(change);
        this.startNotifier();
    }

    /**
     * Only a real transition is queued. For example, NEVER_INIT to NEVER_INIT queues nothing,
     * while ACTIVE to RESET queues one change.
     */
    private final void setState(State newState) {
        State oldState = this.state;
        if (newState != oldState) {
            this.state = newState;
            this.enqueueChange(newState, oldState);
        }

    }

    /**
     * Wraps the key currently in this.key under the given secret and stores an encryption of the
     * fixed known value with it. It then reloads the ciphers and marks the instance ACTIVE. Any
     * failure becomes a CryptoException.
     */
    private final void saveSecret(String secret) {
        AppLogger.Companion.entry2();
        SharedPreferences prefs = EncryptedSharedPreferences.Companion.getInstance();
        // Only the presence of the dontSaveLocal key matters, not its value. When it is present,
        // the secret is not stored locally.
        boolean dontSaveLocal = prefs.contains("com.pelrara.android.common.dontSaveLocal");

        try {
            EncryptionKeyHolder.Companion keyHolder = EncryptionKeyHolder.Companion;
            // Encodes the key already held in memory. changeSecret therefore loads the existing
            // key first, so data encrypted under it stays readable after the secret changes.
            byte[] keyData = keyHolder.getEncodedKey(this.key);
            keyHolder.saveKey(keyData, prefs, secret);
            // This known plaintext, encrypted under the secret, is what validateSecretLocked later
            // decrypts and compares to accept or reject a secret.
            byte[] knownValue = "Lotus Traveler".getBytes(Charsets.UTF_8);
            CryptoUtil.encryptString(knownValue, secret, prefs, "com.pelrara.android.common.known_value");
            this.secret = secret;
            // The ciphers are rebuilt from the same key bytes that were just saved, so the memory
            // state matches the preferences.
            this.initCiphers(keyData, prefs);
            if (!dontSaveLocal) {
                SecretStore.ensureSecret(prefs);
                PasswordCrypto.storeSecret(secret, prefs);
            }

            // ACTIVE is set only after every save step has succeeded. If an earlier step throws,
            // the state is left as it was.
            this.setState(State.ACTIVE);
        } catch (Exception e) {
            AppLogger.Companion.traceThrowable(e);
            // The original exception is only logged; callers see a bare CryptoException.
            throw new CryptoException();
        }

        AppLogger.Companion.exit2();
    }

    /**
     * Sets the AES key and picks the block cipher and stream transformation. The selection records
     * are read from, and may be kept in, the supal1 and supal2 preferences.
     */
    private final void initCiphers(byte[] keyData, SharedPreferences prefs) {
        AppLogger.Companion.traceMessage("AppCrypto: setting up KeySpec and cipher");
        this.key = new SecretKeySpec(keyData, "AES");
        // This cipher instance is shared and reinitialized for every string operation, which is
        // why decryptWithIv and encryptWithIv are synchronized.
        this.cipher = CryptoUtil.selectCipher(prefs, "com.pelrara.android.common.supal1", cbcPaddings);
        Cipher streamCipher = CryptoUtil.selectCipher(prefs, "com.pelrara.android.common.supal2", ctrPaddings);
        // If no stream transformation can be selected, algorithm keeps its previous value.
        if (streamCipher != null) {
            this.algorithm = streamCipher.getAlgorithm();
        }

    }

    /**
     * Used by init to become ACTIVE without a user-supplied secret, from the secret saved locally
     * or by migration. Failures are logged and leave the state unchanged.
     */
    private final void loadSavedSecret() {
        AppLogger.Companion.entry2();
        SharedPreferences prefs = EncryptedSharedPreferences.Companion.getInstance();

        try {
            byte[] byPassword = PasswordCrypto.loadSecret(prefs);
            if (byPassword != null) {
                String savedSecret = new String(byPassword, Charsets.UTF_8);
                // The key is loaded only when the saved secret still decrypts the known value, or
                // when an MDM key is present.
                if (this.validateSecret(savedSecret)) {
                    this.loadKey(savedSecret);
                }
            }
        } catch (Exception e) {
            AppLogger.Companion.traceThrowable(e);
        }

        AppLogger.Companion.exit2();
    }

    // Starts a single background thread that hands queued state changes to the listeners.
    private final void startNotifier() {
        // Holding notifyLock makes the null check and thread start atomic, so two concurrent state
        // changes cannot start two threads.
        synchronized (this.notifyLock) {
        if (this.notifierThread == null) {
            Runnable notifier = new Runnable() {
                private final void notifyListeners() {
                    ArrayList listeners;
                    // Listeners are copied under listenerLock so add or remove calls during a
                    // callback do not disturb the iteration.
                    synchronized (AppCrypto.access$getListenerLock$p(AppCrypto.this)) {
                        listeners = new ArrayList(AppCrypto.access$getListeners$p(AppCrypto.this));
                    }

                    Iterator iterator = listeners.iterator();

                    while (iterator.hasNext()) {
                        StateListener listener = (StateListener) iterator.next();
                        // lastChange is read again for each listener, so all listeners in one pass
                        // see the change just taken from the queue.
                        StateChange change = AppCrypto.access$getLastChange$p(AppCrypto.this);
                        if (change != null) {
                            listener.onStateChange(change.getCurrent(), change.getPrevious());
                        }
                    }

                    // Clearing it marks that delivery of this change has finished before the next
                    // take.
                    AppCrypto.access$setLastChange$p(AppCrypto.this, null);
                }

                @Override
                public void run() {
                    while (true) {
                        try {
                            while (true) {
                                // take blocks until setState queues a change, so changes are
                                // delivered one at a time in queue order.
                                AppCrypto.access$setLastChange$p(AppCrypto.this, (StateChange) AppCrypto.this.getChangeQueue().take());
                                this.notifyListeners();
                                // Wakes one thread waiting on notifyLock after each delivery, if
                                // any is waiting.
                                synchronized (AppCrypto.access$getNotifyLock$p(AppCrypto.this)) {
                                    AppCrypto.access$getNotifyLock$p(AppCrypto.this).notify();
                                }
                            }
                        } catch (InterruptedException e) {
                            AppLogger.Companion.traceException(e, "Interrupted while waiting for a state change to be changed.");
                        }
                    }
                }
            };
            // A named thread that loops forever; an interrupt is logged and the loop goes back to
            // waiting.
            Thread thread = new Thread(notifier, "appCryptoStateChangeNotifier");
            this.notifierThread = thread;
            thread.start();
        }
        }

    }

    // Input layout: hex IV (32 chars), hex check value (32 chars), hex ciphertext.
    private final synchronized String decryptWithIv(String inString) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] clearBytes;
        // Input that fails the check-value test is treated as whole-string hex ciphertext from the
        // IV-less path below.
        if (CryptoUtil.hasValidChecksum(inString)) {
            // The first 32 hex characters decode to the 16-byte IV used for the block cipher.
            String ivString = inString.substring(0, 32);
            IvParameterSpec ivSpec = new IvParameterSpec(CommonUtil.toByte(ivString));
            // Characters 32 to 63 hold the check value and are skipped. For example, a
            // 96-character input yields 32 IV characters and 32 ciphertext characters (16 bytes).
            String cipherString = inString.substring(64);
            this.cipher.init(Cipher.DECRYPT_MODE, this.key, ivSpec);
            clearBytes = this.cipher.doFinal(CommonUtil.toByte(cipherString));
        } else {
            // Cipher.getInstance("AES") uses the provider's default AES mode and no IV, matching
            // data written by decryptStreamDefault's counterpart.
            if (this.fallbackCipher == null) {
                this.fallbackCipher = Cipher.getInstance("AES");
            }

            this.fallbackCipher.init(Cipher.DECRYPT_MODE, this.key);
            clearBytes = this.fallbackCipher.doFinal(CommonUtil.toByte(inString));
        }

        return new String(clearBytes, Charsets.UTF_8);
    }

    /**
     * Applies defaults for omitted arguments: bit 2 of mask sets forceEncryption to false. decrypt
     * passes mask 2, so MDM pass-through is never bypassed.
     */
    public static String decryptDefault(AppCrypto appCrypto, String inString, boolean forceEncryption, int mask, Object unused) {
        // With mask 2, any forceEncryption value passed in is ignored.
        if ((mask & 2) != 0) {
            forceEncryption = false;
        }

        return appCrypto.decryptValue(inString, forceEncryption);
    }

    /**
     * Produces hex IV, then hex of CryptoUtil.sha256Prefix over that IV hex, then hex ciphertext.
     * This is the layout decryptWithIv splits at offsets 32 and 64.
     */
    private final synchronized String encryptWithIv(String inString, String givenIv) throws InvalidAlgorithmParameterException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        IvParameterSpec ivSpec;
        // A null IV gets a fresh random one for each call, so equal plaintexts give different
        // outputs. A given IV makes the output repeatable.
        if (givenIv == null) {
            ivSpec = CryptoUtil.newRandomIv();
        } else {
            ivSpec = CryptoUtil.ivFromString(givenIv);
        }

        this.cipher.init(Cipher.ENCRYPT_MODE, this.key, ivSpec);
        byte[] clearBytes = inString.getBytes(Charsets.UTF_8);
        byte[] cryptBytes = this.cipher.doFinal(clearBytes);
        String ivHex = CommonUtil.toHex(ivSpec.getIV());
        // An empty string is returned only when the IV cannot be rendered as hex; otherwise the
        // three hex parts are joined with no separator.
        return ivHex == null ? "" : ivHex + CommonUtil.toHex(CryptoUtil.sha256Prefix(ivHex)) + CommonUtil.toHex(cryptBytes);
    }

    /**
     * Applies defaults for omitted arguments: bit 2 clears forceEncryption and bit 4 clears
     * givenIv. For example, mask 6 from encrypt and wrapEncrypted means no forcing and a random
     * IV.
     */
    public static String encryptDefault(AppCrypto appCrypto, String inString, boolean forceEncryption, String givenIv, int mask, Object unused) {
        if ((mask & 2) != 0) {
            forceEncryption = false;
        }

        // With bit 4 set, a caller's IV is discarded and encryptWithIv generates a random one.
        if ((mask & 4) != 0) {
            givenIv = null;
        }

        return appCrypto.encryptValue(inString, forceEncryption, givenIv);
    }

    /**
     * Returns the instance for the current default UUID, which is not necessarily the one created
     * when the class loaded.
     */
    public static final AppCrypto getInstance() {
        return factory.get();
    }

    /**
     * One lock order for crypto and preferences: the preferences' lock (EncryptedSharedPreferences'
     * companion) before this object's. The preferences hold theirs while they decrypt or encrypt
     * through this object, so init, validateSecretWithPrefs and updateSecret, which read and write
     * the preferences under this object's lock, take theirs first; only the cipher work
     * (decryptWithIv, encryptWithIv) takes this lock alone, and it takes no other inside it.
     */
    public final void init() {
        synchronized (EncryptedSharedPreferences.Companion) {
            this.initLocked();
        }
    }

    /**
     * Runs MDM migration if needed. It then loads the saved secret only when an MDM key exists, or
     * when a local secret exists and local saving is allowed.
     */
    private final synchronized void initLocked() {
        AppLogger.Companion.entry2();
        SharedPreferences prefs = EncryptedSharedPreferences.Companion.getInstance();
        boolean dontSaveLocal = prefs.contains("com.pelrara.android.common.dontSaveLocal");
        // Migration runs first so the MDM key check below can see the entries it writes.
        if (CryptoUtil.needsMigration(prefs)) {
            this.migrateFromMdm(prefs);
        }

        // && binds before ||, so the dontSaveLocal flag only limits the local-secret case; an MDM
        // key alone is enough.
        if (CryptoUtil.hasMdmEncryptionKey(prefs) || SecretStore.hasSecret(prefs) && !dontSaveLocal) {
            this.loadSavedSecret();
        }

    }

    /**
     * With a stored key and known value, the secret must validate to load that key, and otherwise
     * the state becomes MISSING_SECRET. Without them, the old entries are wiped and the given
     * secret becomes the first one saved.
     */
    public final void initWithSecret(String secret) {
        AppLogger.Companion.entry2();
        SharedPreferences prefs = EncryptedSharedPreferences.Companion.getInstance();
        boolean hasKnownValue = prefs.contains("com.pelrara.android.common.known_value");
        // Both the known value and a stored key must be present; either alone is handled as
        // first-time setup.
        if (hasKnownValue && EncryptionKeyHolder.Companion.hasStoredKey(prefs)) {
            if (this.validateSecret(secret)) {
                this.loadKey(secret);
            } else {
                this.setState(State.MISSING_SECRET);
            }
        } else {
            // clearKeys already ends in NEVER_INIT, so the following setState queues no further
            // change.
            this.clearKeys();
            this.setState(State.NEVER_INIT);
            this.saveSecret(secret);
        }

        AppLogger.Companion.exit2();
    }

    /**
     * Stricter than isInitialized, which only checks the secret. All three conditions must hold,
     * so a secret set before initCiphers completed does not count.
     */
    public final boolean isActive() {
        return this.key != null && this.cipher != null && this.state == State.ACTIVE;
    }

    /**
     * Checks the secret against the shared preferences instance, taking the locks in the
     * documented order.
     */
    public final boolean validateSecret(String secretPass) {
        SharedPreferences prefs = EncryptedSharedPreferences.Companion.getInstance();
        return this.validateSecretWithPrefs(secretPass, prefs);
    }

    /** The preferences' lock first, then this object's (see init). */
    public final boolean validateSecretWithPrefs(String secretPass, SharedPreferences prefs) {
        synchronized (EncryptedSharedPreferences.Companion) {
            return this.validateSecretLocked(secretPass, prefs);
        }
    }

    private final synchronized boolean validateSecretLocked(String secretPass, SharedPreferences prefs) {
        AppLogger.Companion.entry2();
        // With an MDM key present, any secret is accepted without decrypting the known value.
        if (CryptoUtil.hasMdmEncryptionKey(prefs)) {
            AppLogger.Companion.exitWithValue(Boolean.TRUE);
            return true;
        } else if (!prefs.contains("com.pelrara.android.common.known_value")) {
            AppLogger.Companion.traceMessage("missing known value");
            this.clearKeys();
            AppLogger.Companion.exitWithValue(Boolean.FALSE);
            return false;
        } else {
            try {
                // Decrypts the stored known value with the candidate secret. A wrong secret fails
                // either here, through an exception, or in the comparison below.
                byte[] knownValue = CryptoUtil.decryptString(secretPass, prefs, "com.pelrara.android.common.known_value");
                boolean success = "Lotus Traveler".equals(new String(knownValue, Charsets.UTF_8));
                if (success) {
                    AppLogger.Companion.exitWithValue(Boolean.TRUE);
                    return true;
                }

                AppLogger.Companion.traceMessage("known value not confirmed");
            } catch (Exception e) {
                AppLogger.Companion.traceThrowable(e);
            }

            AppLogger.Companion.exitWithValue(Boolean.FALSE);
            return false;
        }
    }

    /**
     * Requires an initialized instance whose current secret still validates. It reloads the key
     * under that secret and saves it again under the new one, so existing ciphertext keeps
     * working.
     */
    public final void changeSecret(String newSecret) {
        AppLogger.Companion.entry2();
        if (!this.isInitialized()) {
            throw new CryptoException();
        } else {
            String currentSecret = this.getSecret();
            // A failed check wipes the in-memory key material and moves to MISSING_SECRET before
            // throwing.
            if (!this.validateSecret(currentSecret)) {
                AppLogger.Companion.traceMessage("current secret not validated");
                this.reset(State.MISSING_SECRET);
                throw new CryptoException();
            } else {
                // Ensures this.key holds the stored key, since saveSecret wraps whatever key is in
                // memory.
                this.loadKey(currentSecret);
                this.saveSecret(newSecret);
                AppLogger.Companion.exit2();
            }
        }
    }

    /**
     * Adding the same listener twice has no effect.
     */
    public final void addListener(StateListener listener) {
        synchronized (this.listenerLock) {
            if (!this.listeners.contains(listener)) {
                this.listeners.add(listener);
            }
        }

    }

    /**
     * Clears memory state, then removes all five stored key entries. Listeners see up to two
     * changes: old state to RESET, then RESET to NEVER_INIT.
     */
    public final void clearKeys() {
        this.reset(State.RESET);
        SharedPreferences prefs = EncryptedSharedPreferences.Companion.getInstance();
        // apply updates the in-memory preferences at once and writes to disk asynchronously, so a
        // following contains check already sees the keys gone.
        SharedPreferences.Editor editor = prefs.edit().remove("com.pelrara.android.common.encryption_key").remove("com.pelrara.android.common.ts1").remove("com.pelrara.android.common.known_value").remove("com.pelrara.android.common.ts2").remove("com.pelrara.android.common.mdm_encryption_key");
        editor.apply();
        this.setState(State.NEVER_INIT);
    }

    /** The preferences' lock first, then this object's (see init). */
    public final void updateSecret(String newSavedSecret, boolean clearKeys) {
        synchronized (EncryptedSharedPreferences.Companion) {
            this.updateSecretLocked(newSavedSecret, clearKeys);
        }
    }

    /**
     * An active instance either starts over with the new secret (clearKeys true) or re-wraps its
     * existing key. An inactive one goes through initWithSecret, which loads or creates a key.
     */
    private final synchronized void updateSecretLocked(String newSavedSecret, boolean clearKeys) {
        AppLogger.Companion.entry2();
        // The re-wrap path needs a loaded key, so it is chosen only when isActive holds.
        if (this.isActive()) {
            if (clearKeys) {
                // This discards the stored key, so data encrypted under it can no longer be
                // decrypted with the new key.
                this.clearKeys();
                this.initWithSecret(newSavedSecret);
            } else {
                this.changeSecret(newSavedSecret);
            }
        } else {
            this.initWithSecret(newSavedSecret);
        }

        AppLogger.Companion.exit2();
    }

    /**
     * Removing a listener that is not registered does nothing. A delivery already in progress
     * still uses its copied list.
     */
    public final void removeListener(StateListener listener) {
        synchronized (this.listenerLock) {
            this.listeners.remove(listener);
        }

    }

    public final boolean loadKey(String secret) {
        SharedPreferences prefs = EncryptedSharedPreferences.Companion.getInstance();
        return this.loadKeyFromPrefs(secret, prefs);
    }

    /**
     * Unwraps the stored key with the given secret and, on success, installs the secret and
     * ciphers and marks the instance ACTIVE. A null key or any exception returns false and leaves
     * the state as it was.
     */
    public final boolean loadKeyFromPrefs(String savedSecret, SharedPreferences prefs) {
        AppLogger.Companion.entry2();

        try {
            byte[] keyData = EncryptionKeyHolder.Companion.loadKey(prefs, savedSecret);
            // A null result means no usable key was stored for this secret.
            if (keyData == null) {
                AppLogger.Companion.traceMessage("error loading encryption key");
                AppLogger.Companion.exitWithValue(Boolean.FALSE);
                return false;
            }

            // The secret is set before the ciphers, so isInitialized may already be true if
            // initCiphers then throws.
            this.secret = savedSecret;
            this.initCiphers(keyData, prefs);
            PasswordCrypto.savePasswordParts();
            this.setState(State.ACTIVE);
            AppLogger.Companion.exitWithValue(Boolean.TRUE);
            return true;
        } catch (Exception e) {
            AppLogger.Companion.traceThrowable(e);
            AppLogger.Companion.exitWithValue(Boolean.FALSE);
            return false;
        }
    }

    /**
     * Decrypts without forcing, so while MDM is encrypting the input comes back unchanged.
     */
    public final String decrypt(String inStringOrRevert) {
        return decryptDefault(this, inStringOrRevert, false, 2, null);
    }

    /**
     * Null or empty input gives an empty string. Decryption errors also give an empty string
     * instead of throwing, so callers cannot tell a failure from empty data.
     */
    public final String decryptValue(String inString, boolean forceEncryption) {
        // Under MDM encryption the value is taken to be stored in plain form; null becomes an
        // empty string.
        if (MDM.instance().isMdmEncrypting() && !forceEncryption) {
            return inString != null ? inString : "";
        } else if (!this.isInitialized()) {
            throw new CryptoException();
        } else if (inString != null && inString.length() != 0) {
            if (this.key == null) {
                AppLogger.Companion.traceMessage("error - problem setting up decryption key");
                return "";
            } else {
                try {
                    return this.decryptWithIv(inString);
                } catch (Exception e) {
                    AppLogger.Companion.traceThrowable(e);
                    return "";
                }
            }
        } else {
            return "";
        }
    }

    /**
     * Mask 6 means no forcing and a random IV for each call.
     */
    public final String encrypt(String inStringOrRevert) {
        return encryptDefault(this, inStringOrRevert, false, null, 6, null);
    }

    /**
     * Mask 4 keeps the caller's forceEncryption and always uses a random IV.
     */
    public final String encryptWithFlag(String inString, boolean forceEncryption) {
        return encryptDefault(this, inString, forceEncryption, null, 4, null);
    }

    /**
     * Null or empty input, or a missing key, gives null. Cipher errors throw CryptoException,
     * unlike decryptValue, which returns an empty string.
     */
    public final String encryptValue(String inString, boolean forceEncryption, String givenIv) {
        if (MDM.instance().isMdmEncrypting() && !forceEncryption) {
            return inString;
        } else if (!this.isInitialized()) {
            throw new CryptoException();
        } else if (inString != null && inString.length() != 0) {
            if (this.key == null) {
                AppLogger.Companion.traceMessage("error - problem setting up encryption key");
                return null;
            } else {
                try {
                    return this.encryptWithIv(inString, givenIv);
                } catch (Exception e) {
                    AppLogger.Companion.traceThrowable(e);
                    // The underlying cipher exception is only logged before the CryptoException is
                    // thrown.
                    throw new CryptoException();
                }
            }
        } else {
            return null;
        }
    }

    /**
     * Drops every in-memory secret, key and cipher, and the holder's cached key, but leaves the
     * stored preferences alone. Only clearKeys also removes those.
     */
    public final void reset(State state) {
        this.secret = null;
        this.key = null;
        this.cipher = null;
        this.fallbackCipher = null;
        // The shared key holder's cache is cleared as well, so a reload has to read the key again
        // from preferences.
        EncryptionKeyHolder.Companion.clearKey();
        this.setState(state);
    }

    /**
     * Returns a stream decrypting with the stored counter-mode algorithm and the given IV. Setup
     * failures give null instead of an exception; under MDM encryption the bytes pass through
     * unchanged.
     */
    public final CipherInputStream decryptStream(InputStream is, String givenIv) {
        if (MDM.instance().isMdmEncrypting()) {
            return new PassthroughInputStream(is);
        } else if (!this.isInitialized()) {
            throw new CryptoException();
        } else {
            try {
                IvParameterSpec ivSpec = CryptoUtil.ivFromString(givenIv);
                // A new Cipher for each stream, so concurrent streams do not share the instance
                // cipher. If initCiphers found no stream transformation, this lookup fails and
                // null is returned.
                Cipher cipher = Cipher.getInstance(this.algorithm);
                cipher.init(Cipher.DECRYPT_MODE, this.key, ivSpec);
                return new CipherInputStream(is, cipher);
            } catch (Exception e) {
                AppLogger.Companion.traceThrowable(e);
                return null;
            }
        }
    }

    /**
     * Like decryptStream, but uses the provider's default AES mode with no IV.
     */
    public final CipherInputStream decryptStreamDefault(InputStream is) {
        if (MDM.instance().isMdmEncrypting()) {
            return new PassthroughInputStream(is);
        } else if (!this.isInitialized()) {
            throw new CryptoException();
        } else {
            try {
                // Uses the same transformation as decryptWithIv's fallback for data without a
                // check value.
                Cipher cipher = Cipher.getInstance("AES");
                cipher.init(Cipher.DECRYPT_MODE, this.key);
                return new CipherInputStream(is, cipher);
            } catch (Exception e) {
                AppLogger.Companion.traceThrowable(e);
                return null;
            }
        }
    }

    /**
     * Encrypting counterpart of decryptStream. The same IV must later be given to decryptStream to
     * read the data back.
     */
    public final CipherOutputStream encryptStream(OutputStream os, String givenIv) {
        if (MDM.instance().isMdmEncrypting()) {
            return new PassthroughOutputStream(os);
        } else if (!this.isInitialized()) {
            throw new CryptoException();
        } else {
            try {
                IvParameterSpec ivSpec = CryptoUtil.ivFromString(givenIv);
                Cipher cipher = Cipher.getInstance(this.algorithm);
                cipher.init(Cipher.ENCRYPT_MODE, this.key, ivSpec);
                return new CipherOutputStream(os, cipher);
            } catch (Exception e) {
                AppLogger.Companion.traceThrowable(e);
                return null;
            }
        }
    }

    /**
     * Adds the {enc} marker and encrypts with a random IV. Null or empty input gives null.
     */
    public final String wrapEncrypted(String inString) {
        String result;
        if (inString != null && inString.length() != 0) {
            // The check is case-sensitive, so an already-marked value is returned as is and
            // calling this twice does not encrypt twice.
            if (StringsKt.startsWith(inString, "{enc}", false)) {
                result = inString;
            } else {
                // If encryptValue returns null, for example when no key is loaded, string
                // concatenation yields the marker followed by the text null.
                result = "{enc}" + encryptDefault(this, inString, false, null, 6, null);
            }
        } else {
            result = null;
        }

        return result;
    }

    /**
     * The queue the notifier thread takes from; enqueueChange adds to the same object.
     */
    public final LinkedBlockingQueue getChangeQueue() {
        return this.pendingChanges;
    }

    public final String getSecret() {
        if (!this.isInitialized()) {
            throw new CryptoException();
        } else {
            return this.secret;
        }
    }

    /**
     * True as soon as a secret is held, even before a key or cipher exists; isActive is the
     * stronger check.
     */
    public final boolean isInitialized() {
        return this.secret != null;
    }

    /**
     * Static accessors through which the notifier Runnable reads and writes this instance's
     * private listener list, locks and lastChange.
     */
    public static final ArrayList access$getListeners$p(AppCrypto appCrypto) {
        return appCrypto.listeners;
    }

    public static final ConcurrentHashMap access$getInstances$p() {
        return instances;
    }

    public static final Object access$getListenerLock$p(AppCrypto appCrypto) {
        return appCrypto.listenerLock;
    }

    public static final Object access$getNotifyLock$p(AppCrypto appCrypto) {
        return appCrypto.notifyLock;
    }

    public static final StateChange access$getLastChange$p(AppCrypto appCrypto) {
        return appCrypto.lastChange;
    }

    public static final void access$setLastChange$p(AppCrypto appCrypto, StateChange stateChange) {
        appCrypto.lastChange = stateChange;
    }
}
