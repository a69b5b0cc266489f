/*
 * Static helpers that encrypt byte values with AES into SharedPreferences and read them back, plus
 * small key, IV and crypto-version utilities. encryptAndStore derives an AES key by SHA-256, picks
 * a cipher through selectCipher, and writes hex text laid out as IV, IV checksum, then ciphertext.
 * decryptBytes uses hasValidChecksum to choose between that layout and an older one with no IV.
 * selectCipher remembers the index of the algorithm that worked in the prefs, so later runs use
 * the same cipher. The synchronized encrypt and decrypt methods share the class lock, so none of
 * them runs while another holds it.
 */
package app.crypto;

import android.content.SharedPreferences;

import com.pelrara.android.common.CommonUtil;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.android.common.mdm.MDM;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public abstract class CryptoUtil {

	/**
	 * Shared generator, created on first use by randomBytes and reused for every later call.
	 */
	private static SecureRandom random;

	/**
	 * Returns the first 16 bytes of the SHA-256 digest of the string's platform-charset bytes, or
	 * null only when SHA-256 is unavailable. 16 bytes is the AES block size, so the result can
	 * serve as an IV or as the IV checksum.
	 */
	static byte[] sha256Prefix(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(s.getBytes());
			return Arrays.copyOfRange(digest, 0, 16);
		} catch (NoSuchAlgorithmException e) {
			AppLogger.trace(e);
		}
		return null;
	}

	static int getCryptoVersion(SharedPreferences sharedPrefs) {
		// The version is stored as a string under AppCryptoVersion. A missing entry counts as 0,
		// and a non-numeric value makes Integer.parseInt throw NumberFormatException.
		String storedVersion = sharedPrefs.getString("AppCryptoVersion", "0");
		if (storedVersion == null) {
			return 0;
		}
		return Integer.parseInt(storedVersion);
	}

	/**
	 * Use a specific cipher algorithm whose index is saved in the prefs. If the cipher algorithm can't be read from the
	 * prefs, then select the cipher using the cipherAlgNames array. If the cipher is not found using a cipher
	 * algorithm, then log a trace and continue on to the next. This function will return a Cipher based on what is found
	 * available first.
	 * @param key key to store/lookup the cipher index in prefs
	 * @param cipherAlgNames ordered list of algorithm names to try. If one fails, the next is taken
	 * @return null if no algorithm worked
	 */
	static Cipher selectCipher(SharedPreferences prefs, String key, String[] cipherAlgNames) {
		Cipher cipher = null;
		// -1 means no algorithm index has been saved yet under this key. A saved index picks that
		// entry directly; for example, index 1 with two names picks the second name without trying
		// the first.
		int cipherIndex = prefs.getInt(key, -1);
		if (cipherIndex != -1) {
			try {
				cipher = Cipher.getInstance(cipherAlgNames[cipherIndex]);
			} catch (NoSuchAlgorithmException e) {
				AppLogger.trace(e);
			} catch (NoSuchPaddingException e) {
				AppLogger.trace(e);
			}
		}
		// Reached when no index is saved or the saved algorithm failed to load. Names are tried in
		// array order, and the first one that loads has its index committed so later calls skip
		// the search. If none loads, null is returned and nothing is saved.
		if (cipher == null) {
			for (int i = 0; i < cipherAlgNames.length; i++) {
				try {
					cipher = Cipher.getInstance(cipherAlgNames[i]);
					prefs.edit().putInt(key, i).commit();
					break;
				} catch (NoSuchAlgorithmException e) {
					// @formatter:off
					AppLogger.trace(
						"NoSuchAlgorithmException found when trying %s. Trying another...",
						cipherAlgNames[i]
					);
					// @formatter:on
				} catch (NoSuchPaddingException e) {
					// @formatter:off
					AppLogger.trace(
						"NoSuchPaddingException found when trying %s. Trying another...",
						cipherAlgNames[i]
					);
					// @formatter:on
				}
			}
			if (cipher == null) {
				AppLogger.trace("No algorithm found.");
			} else {
				AppLogger.trace("Using %s", cipher.getAlgorithm());
			}
		}
		return cipher;
	}

	static IvParameterSpec ivFromString(String s) {
		return new IvParameterSpec(sha256Prefix(s));
	}

	static String describeNull(Object o) {
		return o != null ? "not null" : "null";
	}

	protected static SecretKeySpec deriveAesKey(byte[] key, String digestName) throws NoSuchAlgorithmException {
		MessageDigest digest = MessageDigest.getInstance(digestName);
		return new SecretKeySpec(digest.digest(key), "AES");
	}

	static IvParameterSpec newRandomIv() {
		return new IvParameterSpec(randomBytes());
	}

	/**
	 * Returns 16 fresh random bytes, the AES block size, which newRandomIv uses as the IV for each
	 * encryption.
	 */
	public static byte[] randomBytes() {
		if (random == null) {
			random = new SecureRandom();
		}
		byte[] ivBytes = new byte[16];
		random.nextBytes(ivBytes);
		return ivBytes;
	}

	/**
	 * Checks the layout written by encryptAndStore: characters 0 to 31 are the IV text, and
	 * characters 32 to 63 are the hex of sha256Prefix of that IV text. Any value shorter than 64
	 * characters, or one whose second part does not match, is treated as the older format with no
	 * IV.
	 */
	static boolean hasValidChecksum(String encryptedValue) {
		// Note: the length requirement here assumes that there will be an IV checksum.
		if (encryptedValue.length() < 64) {
			return false;
		}
		String ivString = encryptedValue.substring(0, 32);
		byte[] expectedChecksum = CommonUtil.toByte(encryptedValue.substring(32, 64));
		byte[] actualChecksum = sha256Prefix(ivString);
		return Arrays.equals(actualChecksum, expectedChecksum);
	}

	/**
	 * True once an MDM-encrypted encryption key is stored; loadKey and loadSecret use this, not
	 * MDM availability, to pick the MDM path.
	 */
	static boolean hasMdmEncryptionKey(SharedPreferences prefs) {
		return prefs.contains("com.pelrara.android.common.mdm_encryption_key");
	}

	/**
	 * Requires both that MDM encryption is available and that a ts2 password entry exists;
	 * availability alone is not enough.
	 */
	public static boolean usesMdmEncryption(SharedPreferences prefs) {
		return MDM.instance().isMdmEncryptionAvailable() && PasswordCrypto.hasStoredPassword(prefs);
	}

	static synchronized byte[] decryptString(String encryptedString, SharedPreferences prefs, String key)
		throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		return decryptBytes(encryptedString.getBytes("UTF-8"), prefs, key);
	}

	/**
	 * The password bytes are only hashed into the AES key; the value to decrypt is read from the
	 * prefs under key. Returns null when that entry is absent.
	 */
	static synchronized byte[] decryptBytes(byte[] password, SharedPreferences prefs, String key)
		throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {

		String encrypted = prefs.getString(key, null);
		if (encrypted == null) {
			AppLogger.trace("cannot find %s in prefs", key);
			return null;
		}

		Cipher cipher;
		// With a valid checksum, the IV is hex-decoded from the first 32 characters and the first
		// 64 characters are cut off. The rest is decrypted with the cipher that selectCipher
		// chooses under the supal1 index.
		if (hasValidChecksum(encrypted)) {
			String ivString = encrypted.substring(0, 32);
			IvParameterSpec ivSpec = new IvParameterSpec(CommonUtil.toByte(ivString));
			encrypted = encrypted.substring(64);
			cipher = selectCipher(prefs, "com.pelrara.android.common.supal1", AppCrypto.cbcPaddings);
			SecretKeySpec aesKey = deriveAesKey(password, "SHA-256");
			cipher.init(Cipher.DECRYPT_MODE, aesKey, ivSpec);

		} else {
			// Decrypt without an IV.
			cipher = Cipher.getInstance("AES");
			// The key is derived the same way as in the IV branch, as SHA-256 of the password
			// bytes, so the two formats differ only in cipher setup.
			SecretKeySpec aesKey = deriveAesKey(password, "SHA-256");
			cipher.init(Cipher.DECRYPT_MODE, aesKey);
		}
		// Decryption failures, such as a wrong key, can surface here as BadPaddingException or
		// IllegalBlockSizeException.
		return cipher.doFinal(CommonUtil.toByte(encrypted));
	}

	/**
	 * True when MDM encryption is in use but the key is still stored only in the non-MDM
	 * encryption_key entry, which saveMdmEncryptedKey replaces with the MDM entry.
	 */
	public static boolean needsMigration(SharedPreferences prefs) {
		return usesMdmEncryption(prefs) && !prefs.contains("com.pelrara.android.common.mdm_encryption_key")
				&& prefs.contains("com.pelrara.android.common.encryption_key");
	}

	static synchronized void encryptString(byte[] password, String clearString, SharedPreferences prefs, String key)
		throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException {
		encryptAndStore(password, clearString.getBytes("UTF-8"), prefs, key);
	}

	/**
	 * The AES key is SHA-256 of clearBytes, and the data encrypted is the password argument.
	 * PasswordCrypto passes the secret as password and ts1 as clearBytes, and decryptBytes later
	 * hashes that same ts1 as its key.
	 */
	static synchronized void encryptAndStore(byte[] password, byte[] clearBytes, SharedPreferences prefs, String key)
		throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException {
		Cipher cipher = selectCipher(prefs, "com.pelrara.android.common.supal1", AppCrypto.cbcPaddings);
		// A fresh random IV on each call means the same input is stored as different text each
		// time.
		IvParameterSpec ivSpec = newRandomIv();
		SecretKeySpec aesKey = deriveAesKey(clearBytes, "SHA-256");
		cipher.init(Cipher.ENCRYPT_MODE, aesKey, ivSpec);
		String ivString = CommonUtil.toHex(ivSpec.getIV());
		// The checksum is taken over the IV's hex text, matching how hasValidChecksum recomputes
		// it.
		String ivChecksumString = CommonUtil.toHex(sha256Prefix(ivString));
		String encrypted = CommonUtil.toHex(cipher.doFinal(password));
		encrypted = ivString + ivChecksumString + encrypted;
		// commit writes synchronously, so the value is on disk before this returns.
		prefs.edit().putString(key, encrypted).commit();
	}

	static void setCryptoVersion(SharedPreferences sharedPrefs, int newVersion) {
		// Only ever raises the stored version: with 0 stored, setting 1 writes "1"; with 1 stored,
		// setting 1 or 0 writes nothing.
		if (newVersion > getCryptoVersion(sharedPrefs)) {
			sharedPrefs.edit().putString("AppCryptoVersion", Integer.toString(newVersion)).commit();
		}
	}
}
