/*
 * Keeps the app's encryption key in memory, one holder per id, and loads it from SharedPreferences
 * or saves it there. Companion.getInstance picks the holder for LotusApplication.getDefaultUuid
 * and creates it on first use; every other Companion method works on that holder. saveKey caches
 * the key and then stores it either MDM-encrypted under mdm_encryption_key or encrypted with the
 * caller's secret under encryption_key. loadKey reverses whichever form is present, but only when
 * no key is cached yet, and clearKey drops the cached key so the next loadKey reads the prefs
 * again.
 */
package app.crypto;

import android.content.SharedPreferences;

import com.pelrara.android.common.CommonUtil;
import com.pelrara.android.common.LotusApplication;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.android.common.mdm.MDM;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Holds/loads/stores the Encryption Key.
 */
public final class EncryptionKeyHolder {
	// @formatter:off

	public static final Companion Companion;
	/**
	 * Holders keyed by id. ConcurrentHashMap.computeIfAbsent is atomic, so threads racing on one
	 * id end up with a single holder.
	 */
	private static ConcurrentHashMap<Object, EncryptionKeyHolder> instances = new ConcurrentHashMap();

	static {
		instances.put("", new EncryptionKeyHolder());
		Companion = new Companion(null);
	}

	/**
	 * Raw key bytes, or null when not yet loaded or after clearKey; getKey returns this array
	 * itself.
	 */
	private byte[] key;

	public static ConcurrentHashMap<Object, EncryptionKeyHolder> getInstances() {
		return instances;
	}

	public EncryptionKeyHolder() {
	}

	public byte[] getKey() {
		return this.key;
	}

	public void setKey(byte[] key) {
		this.key = key;
	}

	public static final class Companion {

		/**
		 * Rejects a null id, then returns a new holder with no key.
		 */
		private static  final EncryptionKeyHolder createInstance(String id) {
			Intrinsics.checkNotNullParameter(id, "it");
			return new EncryptionKeyHolder();
		}

		public Companion(DefaultConstructorMarker marker) {
			this();
		}

		private Companion() {}

		private static  final EncryptionKeyHolder computeInstance(Function1 function, Object key) {
			return (EncryptionKeyHolder) function.invoke(key);
		}

		/**
		 * The key is cached before MDM is called, so it stays in memory even when encryption fails
		 * and this throws. On success, the MDM entry is written and the encryption_key entry
		 * removed in one edit, applied asynchronously.
		 */
		public final void saveMdmEncryptedKey(byte[] keyBytes, SharedPreferences sharedPreferences) {
			Intrinsics.checkNotNullParameter(sharedPreferences, "prefs");
			getInstance().setKey(keyBytes);
            AppLogger.Companion.traceMessage("AppCrypto: Using MdmEncryption to encrypt our Encryption Key");

            // The key is hex-encoded first because MDM encrypt takes a string; loadKey hex-decodes
            // the decrypted text.
            String encryptedEncryptionKey = MDM.instance().encrypt(CommonUtil.toHex(keyBytes));
            AppLogger.Companion.traceMessage("AppCrypto: MDM encryptedEncryptionKey = " + CryptoUtil.describeNull(encryptedEncryptionKey));

            if (encryptedEncryptionKey != null) {
            	sharedPreferences.edit().putString("com.pelrara.android.common.mdm_encryption_key", encryptedEncryptionKey).remove("com.pelrara.android.common.encryption_key").apply();
            } else {
                AppLogger.Companion.traceMessage("AppCrypto: Call to encrypt returned null. Mdm provider is most likely not yet activated");
                // A null result from MDM leaves the prefs unchanged.
                throw new CryptoException();
            }
		}

		public final void clearKey() {
			getInstance().setKey(null);
		}

		/**
		 * The id is looked up on every call, so a change of default id switches to a different
		 * holder, whose key starts as null.
		 */
		public final EncryptionKeyHolder getInstance() {
			Object id = LotusApplication.getDefaultUuid();
			Function1 defaultFunc = key -> createInstance((String) key);
			EncryptionKeyHolder res = EncryptionKeyHolder.getInstances().computeIfAbsent(id, mapKey -> computeInstance(defaultFunc, mapKey));
			Intrinsics.checkNotNullExpressionValue(res, "computeIfAbsent(...)");
			return res;
		}

		public final boolean hasStoredKey(SharedPreferences sharedPreferences) {
			Intrinsics.checkNotNullParameter(sharedPreferences, "sharedPrefs");
			return
				sharedPreferences.contains("com.pelrara.android.common.encryption_key") || sharedPreferences.contains("com.pelrara.android.common.mdm_encryption_key");
		}

		/**
		 * Throws CryptoException when no key is cached. It never loads from the prefs, so loadKey
		 * or saveKey must have run first for the current id.
		 */
		public final byte[] getKeyOrThrow() {
			if (getInstance().getKey() == null) {
				throw new CryptoException();
			}
			return getInstance().getKey();
		}

		public final byte[] loadKey(SharedPreferences sharedPreferences, String secret) 
		        throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
			Intrinsics.checkNotNullParameter(sharedPreferences, "prefs");

			// A cached key skips both branches, so once a key is loaded a different secret has no
			// effect.
			if (getInstance().getKey() == null) {
				// The MDM entry takes priority over encryption_key when both exist.
				if (CryptoUtil.hasMdmEncryptionKey(sharedPreferences)) {
					String encryptedEncryptionKey = sharedPreferences.getString("com.pelrara.android.common.mdm_encryption_key", null);
					// contains passed, so null here means the entry holds a null value; the key
					// stays null and null is returned.
					if (encryptedEncryptionKey == null) {
                        AppLogger.Companion.trace2("cannot find %s in prefs", "com.pelrara.android.common.mdm_encryption_key");
                    } else {
                        String realKeyString = MDM.instance().decrypt(encryptedEncryptionKey);
                        AppLogger.Companion.traceMessage("AppCrypto: MDM encryptionKey = " + CryptoUtil.describeNull(encryptedEncryptionKey));
                        AppLogger.Companion.traceMessage("AppCrypto: MDM realKeyString = " + CryptoUtil.describeNull(realKeyString));
                        // A null from MDM decrypt also leaves the key null, so callers get null
                        // rather than an exception.
                        getInstance().setKey(realKeyString != null ? CommonUtil.toByte(realKeyString) : null);
                    }
				} else {
					AppLogger.Companion.traceMessage("AppCrypto: realKey = " + CryptoUtil.describeNull(getInstance().getKey()));
					// The secret's UTF-8 bytes are hashed into the AES key that decrypts
					// encryption_key. A missing entry yields null, while a wrong secret can make
					// decryption throw.
					getInstance().setKey(CryptoUtil.decryptString(secret, sharedPreferences, "com.pelrara.android.common.encryption_key"));
					AppLogger.Companion.traceMessage("AppCrypto: realKey = " + CryptoUtil.describeNull(getInstance().getKey()));
				}
			}
			
			return getInstance().getKey();
		}

		/**
		 * A null spec yields a newly generated key instead of an error.
		 */
		public final byte[] getEncodedKey(SecretKeySpec secretKeySpec) throws NoSuchAlgorithmException {
			if (secretKeySpec == null) {
				return generateKey();
			}
			byte[] encoded = secretKeySpec.getEncoded();
			Intrinsics.checkNotNull(encoded);
			return encoded;
		}

		public final byte[] generateKey() throws NoSuchAlgorithmException {
			KeyGenerator keyGen = KeyGenerator.getInstance("AES");
			// Produces 32 random bytes, a 256-bit AES key.
			keyGen.init(256, new SecureRandom());
			byte[] encoded = keyGen.generateKey().getEncoded();
			Intrinsics.checkNotNullExpressionValue(encoded, "getEncoded(...)");
			return encoded;
		}

		public final void saveKey(byte[] keyBytes, SharedPreferences sharedPreferences, String secret) 
		        throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException {
			Intrinsics.checkNotNullParameter(sharedPreferences, "prefs");

			// Cached first, so the in-memory key is set even if storing it below throws.
			getInstance().setKey(keyBytes);

			// Decided by MDM availability at this moment, unlike loadKey, which goes by which
			// entry is present.
			if (MDM.instance().isMdmEncryptionAvailable()) {
				saveMdmEncryptedKey(keyBytes, sharedPreferences);
			} else {
				// Stores keyBytes encrypted under SHA-256 of the secret's UTF-8 bytes; loadKey
				// must later receive this same secret.
				CryptoUtil.encryptString(keyBytes, secret, sharedPreferences, "com.pelrara.android.common.encryption_key");
			}
		}
	}
	// @formatter:on
}
