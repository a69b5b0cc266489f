/*
 * Encrypts single string values behind an "{enc}" marker through AppCrypto, and keeps the
 * AppCrypto secret in the prefs entry ts2 so it can be reloaded. The secret is stored either
 * MDM-encrypted or AES-encrypted under a key derived from the random ts1 value that SecretStore
 * keeps. loadSecret reads it back, first moving any entry still under the older mdm.ts2 name.
 * savePasswordParts and removeSavedPassword add or remove ts1 and ts2 together, depending on
 * whether the dontSaveLocal entry exists.
 */
package app.crypto;

import android.content.Context;
import android.content.SharedPreferences;

import app.prefs.EncryptedSharedPreferences;

import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.android.common.mdm.MDM;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public abstract class PasswordCrypto {

	/**
	 * Writes asynchronously with apply; a null from MDM encrypt leaves ts2 untouched and throws.
	 */
	static void storeMdmPassword(String password, SharedPreferences prefs) {
		AppLogger.trace("AppCrypto: Using MdmEncryption to encrypt our password");
		String encryptedPassword = MDM.instance().encrypt(password);
		AppLogger.trace("AppCrypto: MDM encryptedPassword = " + CryptoUtil.describeNull(encryptedPassword));
		if (encryptedPassword != null) {
			prefs.edit().putString("com.pelrara.android.common.ts2", encryptedPassword).apply();
		} else {
			AppLogger.trace("AppCrypto: Call to encrypt returned null. Mdm provider is most likely not yet activated");
			throw new CryptoException();
		}
	}

	public static String decryptPassword(String encPassword) {
		// Only values starting with the five-character "{enc}" marker are decrypted. For example,
		// "{enc}XYZ" passes "XYZ" to decryptValue, while null, empty or unmarked values come back
		// unchanged.
		if (encPassword != null && encPassword.length() != 0 && encPassword.startsWith("{enc}")) {
			return AppCrypto.getInstance().decryptValue(encPassword.substring(5), true);
		}
		return encPassword;
	}

	public static String encryptPassword(String password) {
		if (password == null || password.length() == 0) {
			return null;
		}
		// Already marked values are returned as they are, so calling this twice does not encrypt
		// twice; null and empty input give null.
		if (password.startsWith("{enc}")) {
			return password;
		}
		return "{enc}" + AppCrypto.getInstance().encryptWithFlag(password, true);
	}

	public static String getEncryptedPassword() {
		// Throws CryptoException before touching the secret when AppCrypto has not been
		// initialized.
		if (!AppCrypto.getInstance().isInitialized()) {
			throw new CryptoException();
		}
		return encryptPassword(AppCrypto.getInstance().getSecret());
	}

	public static String getDecryptedPref(Context context, String pref) {
		// Initializes AppCrypto on demand so decryptPassword can run. The value is read from
		// EncryptedSharedPreferences, and a missing pref gives null.
		if (!AppCrypto.getInstance().isInitialized()) {
			AppCrypto.getInstance().init();
		}

		String value = EncryptedSharedPreferences.Companion.getInstance().getString(pref, null);
		return decryptPassword(value);
	}

	static byte[] loadSecret(SharedPreferences prefs) 
	        throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		// The presence of mdm_encryption_key, not MDM availability, selects the MDM path.
		if (CryptoUtil.hasMdmEncryptionKey(prefs)) {
			AppLogger.trace("AppCrypto: Using MdmEncryption load our encryption secret");
			// Migration runs before ts2 is read, so an entry still under the older mdm.ts2 name is
			// found.
			migrateMdmSecret(prefs);
			String savedPassword = prefs.getString("com.pelrara.android.common.ts2", null);
			String password = MDM.instance().decrypt(savedPassword);
			AppLogger.trace("AppCrypto: After MDM decrypt call secret = " + CryptoUtil.describeNull(password));
			if (password != null) {
				return password.getBytes();
			} else {
				AppLogger.trace("AppCrypto: This most likely means that the MDM provider is not yet activated.");
				throw new CryptoException("MDM.decrypt() returned null");
			}
		} else {
			// On the non-MDM path, ts2 is decrypted with an AES key derived from SHA-256 of the
			// ts1 bytes, reversing storeSecret; the result is null if ts2 is absent.
			return CryptoUtil.decryptBytes(SecretStore.getSecret(prefs), prefs, "com.pelrara.android.common.ts2");
		}
	}

	static boolean hasStoredPassword(SharedPreferences prefs) {
		return prefs.contains("com.pelrara.android.common.ts2");
	}

	static void migrateMdmSecret(SharedPreferences prefs) {
		// Returns at once when there is no mdm.ts2 entry, which is the case after one successful
		// run because the final commit removes it.
		String encryptedSecret = prefs.getString("com.pelrara.android.common.mdm.ts2", null);
		if (encryptedSecret == null) {
			return;
		}
		String secret = MDM.instance().decrypt(encryptedSecret);
		if (secret == null) {
			throw new CryptoException("MDM.decrypt() returned null");
		}
		String mdmKnownValueString = "Sample Sync";
		try {
			// The known value bytes are encrypted under a key derived from the decrypted secret
			// and stored as known_value. This happens before the move, so if it fails, mdm.ts2 is
			// still in place and the next call retries.
			CryptoUtil.encryptString(mdmKnownValueString.getBytes(), secret, prefs, "com.pelrara.android.common.known_value");
		} catch (Exception e) {
			AppLogger.trace(e, "Unable to migrate known_value");
			throw new CryptoException("Unable to store updated known value key");
		}
		// The still MDM-encrypted text moves to ts2 and mdm.ts2 is removed in one commit; a failed
		// commit throws.
		if (!prefs.edit().putString("com.pelrara.android.common.ts2", encryptedSecret).remove("com.pelrara.android.common.mdm.ts2")
				.commit()) {
			throw new CryptoException("Unable to store TS2 encryption key");
		}
	}

	static void removeSavedPassword(SharedPreferences prefs) {
		// Acts only when dontSaveLocal exists and at least one of ts1 or ts2 is stored. ts1 is
		// removed by commit and ts2 by apply.
		if (prefs.contains("com.pelrara.android.common.dontSaveLocal")
				&& (SecretStore.hasSecret(prefs) || prefs.contains("com.pelrara.android.common.ts2"))) {
			AppLogger.trace("removing saved password parts");
			SecretStore.removeSecret(prefs);
			prefs.edit().remove("com.pelrara.android.common.ts2").apply();
		}
	}

	public static void savePasswordParts() {
		SharedPreferences prefs = EncryptedSharedPreferences.Companion.getInstance();
		// Removal runs first, so with dontSaveLocal set the parts are deleted and the condition
		// below is false.
		removeSavedPassword(prefs);
		// Saves only when either part is missing; when both exist, nothing is rewritten.
		if (!prefs.contains("com.pelrara.android.common.dontSaveLocal") && AppCrypto.getInstance().isInitialized()
				&& (!SecretStore.hasSecret(prefs) || !prefs.contains("com.pelrara.android.common.ts2"))) {
			AppLogger.trace("saving password parts");
			// ts1 must exist before storeSecret, whose non-MDM path reads it through
			// SecretStore.getSecret.
			SecretStore.ensureSecret(prefs);
			try {
				// Store failures are logged and swallowed, so callers get no signal.
				storeSecret(AppCrypto.getInstance().secret, prefs);
			} catch (Exception e) {
				AppLogger.trace(e);
			}
		}
	}

	public static void putEncryptedPref(Context context, String pref, String value) {
		// Always encrypts and prefixes the marker, even if value already carries it, unlike
		// encryptPassword.
		EncryptedSharedPreferences.Companion.getInstance().edit().putString(pref, "{enc}" + AppCrypto.getInstance().encryptWithFlag(value, true)).apply();
	}

	static void storeSecret(String secret, SharedPreferences prefs) 
	        throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException {
		// MDM availability decides the form. Either the text is MDM-encrypted, or the secret's
		// platform-charset bytes are AES-encrypted under SHA-256 of the ts1 bytes in the
		// encryptAndStore layout.
		if (MDM.instance().isMdmEncryptionAvailable()) {
			storeMdmPassword(secret, prefs);
		} else {
			CryptoUtil.encryptAndStore(secret.getBytes(), SecretStore.getSecret(prefs), prefs, "com.pelrara.android.common.ts2");
		}
	}
}
