/*
 * Holds one process-wide AES data key, its cipher and the user's secret in static fields, and uses
 * them to encrypt and decrypt strings and streams. The data key is kept in shared preferences,
 * encrypted under a key derived from the secret, beside a fixed known plaintext encrypted the same
 * way, so a candidate secret is checked by decrypting that value. initialize either creates and
 * stores a key through setupKeys or checks the secret through validateSecret, and both load key,
 * cipher and secret. The string and stream methods call isSecretSet first and throw
 * CryptoException if no secret is loaded. The secret may also be kept under a random salt
 * (ts1/ts2) so restoreSecretFromParts can reload it without the user, and migrateLegacyPassword
 * converts an older scheme whose key came from ts1 and a device identifier. When MDM reports it is
 * encrypting, the string and stream calls pass data through unchanged.
 */
package com.pelrara.android.common.crypto;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import com.pelrara.android.common.CommonUtil;
import com.pelrara.android.common.LotusApplication;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.android.common.mdm.MDM;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

public class AppCrypto {

	//encryption data-set
	private static SecretKeySpec key = null;
	/**
	 * Shared by encryptBytes and decryptBytes, which re-initialise it on every call while holding
	 * the class lock; setup leaves it in decrypt mode.
	 */
	private static Cipher cipher = null;

	/**
	 * Plaintext secret; null means "not set", which isSecretSet tests and clearKeys restores.
	 */
	private static String secret;

	/**
	 * When true, encryptString and decryptString return their input unchanged.
	 */
	private static boolean bypassEncryption = false;

	private static long encryptTimeMillis = 0;
	/**
	 * Decrypt timing and count are added to only after a successful decryptString.
	 */
	private static long decryptTimeMillis = 0;
	private static int decryptCount = 0;
	/**
	 * Sum of plaintext bytes passed through encryptBytes; zeroed by resetByteCounter.
	 */
	private static long bytesEncrypted = 0;

	/**
	 * A wrong secret either throws while decrypting the known value or yields other text; both
	 * paths return false and leave the in-memory key as it was. Only a matching known value lets
	 * the stored data key be decrypted and loaded.
	 */
	public static synchronized boolean validateSecret(final Context ctx,final String secret) {
		SharedPreferences settings = LotusApplication.getAppPreferences(ctx);
		boolean retval = false;
		// Without a known value no secret can be checked, so all stored key material is wiped and
		// the in-memory key state is cleared as well.
		if(!settings.contains("com.pelrara.android.common.known_value")) {
			if (AppLogger.isLoggable(AppLogger.TRACE)) {
				AppLogger.zIMPLtrace("com.pelrara.android.common.crypto", "AppCrypto", "validSecret", 115, "missing known value");
			}
			clearStoredKeys(ctx);
			retval = false;
		}
		else {
			String encKnownValue = settings.getString("com.pelrara.android.common.known_value", "");
			try {
				String retrieveKnownValue = new String(decryptWithPassword(secret, encKnownValue));
				if(retrieveKnownValue.equals("Lotus Traveler")) {
					String enckey = settings.getString("com.pelrara.android.common.encryption_key", "");
					byte[] skey = decryptWithPassword(secret, enckey);
					// The decrypted bytes become the process-wide data key, and the shared cipher
					// is rebuilt for it.
					key = new SecretKeySpec(skey, "AES");
					cipher = Cipher.getInstance("AES");
					cipher.init(Cipher.DECRYPT_MODE, key);
					AppCrypto.secret = secret;
					retval = true;
					// Brings the locally saved ts1/ts2 parts in line with the current
					// dontSaveLocal setting.
					saveLocalPassword(ctx);
				}
				else {
					if (AppLogger.isLoggable(AppLogger.TRACE)) {
						AppLogger.zIMPLtrace("com.pelrara.android.common.crypto", "AppCrypto", "validSecret", 136, "known value not confirmed");
					}
					retval = false;
				}
			} catch (Exception e) {
				if (AppLogger.isLoggable(AppLogger.TRACE)) {
					AppLogger.zIMPLtrace("com.pelrara.android.common.crypto", "AppCrypto", "validSecret", 138, e);
				}
				retval = false;
			}
		}
		return retval;
	}

	/**
	 * Re-checks the in-memory secret against storage before rewrapping; on a mismatch all
	 * in-memory state is dropped. setupKeys then reuses the loaded key, so existing ciphertext
	 * stays readable and only its wrapping changes.
	 */
	public static void changeSecret(final Context ctx,final String newSecret) throws CryptoException {
		if(!isSecretSet()) {
			throw new CryptoException();
		}
		if(!validateSecret(ctx,getSecret())) {
			if (AppLogger.isLoggable(AppLogger.TRACE)) {
				AppLogger.zIMPLtrace("com.pelrara.android.common.crypto", "AppCrypto", "newSecret", 155, "current secret not validated");
			}
			clearKeys();
			throw new CryptoException();
		}
		setupKeys(ctx,newSecret);
	}

	public static String getSecret() throws CryptoException {
		if(!isSecretSet()) {
			throw new CryptoException();
		}
		return secret;
	}

	/**
	 * isReady only looks at the in-memory key and cipher. With both loaded the key is rewrapped
	 * under newSecret; otherwise initialize creates or validates.
	 */
	public static void updateSecret(final Context ctx,final String newSecret) {
		if(isReady(ctx)){
			changeSecret(ctx, newSecret);
		} else {
			initialize(ctx,newSecret);
		}

	}

	public static boolean isSecretSet() {
		return (secret != null);
	}

	/**
	 * Affects memory only; the stored preferences are kept.
	 */
	public static void clearKeys() {
		secret = null;
		key = null;
		cipher = null;
	}

	public static boolean isReady(final Context ctx) {
		return key != null && cipher != null;
	}
	/**
	 * Clears memory, then removes the wrapped key, known value, salt parts and markers in one
	 * synchronous commit.
	 */
	public static void clearStoredKeys(final Context context) {
		clearKeys();
        LotusApplication.getAppPreferences(context).edit()
				.remove("com.pelrara.android.common.encryption_key")
				.remove("com.pelrara.android.common.ts1")
				.remove("com.pelrara.android.common.known_value")
				.remove("com.pelrara.android.common.ts2")
				.remove("encryption_override")
				.remove("com.pelrara.android.common.SecureRandomFixApplied")
				.commit();
	}

	/**
	 * The application context is used only for the null check and the preference lookup; a null
	 * context just logs and returns. The result of validateSecret is discarded, so callers learn
	 * the outcome through isReady or isSecretSet.
	 */
	public static void initialize(final Context c,final String pw) {
		if (AppLogger.isLoggable(AppLogger.TRACE)) {
			AppLogger.zIMPLentry("com.pelrara.android.common.crypto", "AppCrypto", "initialize", 208);
		}

		Context ctx = null;
		if (c != null)
			ctx = c.getApplicationContext();
		if (ctx == null) {
			if (AppLogger.isLoggable(AppLogger.TRACE)) {
				AppLogger.zIMPLtrace("com.pelrara.android.common.crypto", "AppCrypto", "initialize", 213, "error - null context provided");
			}
		} else {
			SharedPreferences settings = LotusApplication.getAppPreferences(ctx);

			// A fresh setup runs if either stored value is missing; setupKeys generates a new key
			// only when none is in memory.
			if(!settings.contains("com.pelrara.android.common.known_value") || !settings.contains("com.pelrara.android.common.encryption_key")) {
				// Encryption key has not been setup
				// Set it up
				setupKeys(c,pw);
			} else {
				// Encryption key has been setup; check that it is the correct password
				validateSecret(c,pw);
			}

			if (AppLogger.isLoggable(AppLogger.TRACE)) {
				AppLogger.zIMPLexit("com.pelrara.android.common.crypto", "AppCrypto", "initialize", 226);
			}
		}
	}

	//Restores the secret from the locally saved password parts
	private static void restoreSecretFromParts(final Context ctx) {
		// ts1 holds the salt and ts2 holds the secret encrypted under a key derived from that
		// salt. A missing salt throws to the caller, while a missing ts2 or a failed decryption is
		// only logged.
		SharedPreferences settings = LotusApplication.getAppPreferences(ctx);
		String salt = settings.getString("com.pelrara.android.common.ts1",null); //note the null default value
		if(salt == null) {
			throw new CryptoException();
		}
		try {
			String appKey2Enc = settings.getString("com.pelrara.android.common.ts2",null);
			if(appKey2Enc == null) {
				throw new CryptoException("cannot find com.pelrara.android.common.ts2");
			}    				

			// Use the salt to decrypt the saved secret
			String appKey2 = new String(decryptWithPassword(salt, appKey2Enc));

			validateSecret(ctx,appKey2);
		} catch (Exception e) {
			if (AppLogger.isLoggable(AppLogger.TRACE)) {
				AppLogger.zIMPLtrace("com.pelrara.android.common.crypto", "AppCrypto", "setupWithSalt", 247, e);
			}
		}
	}

	/**
	 * Three signed longs in decimal, for example "-12", "345" and "6" give "-123456"; the length
	 * varies and the result is used as a password string.
	 */
	private static String randomSalt() {
		SecureRandom r = new SecureRandom();
		String salt = r.nextLong() + "" + r.nextLong() + "" + r.nextLong();
		return salt;
	}

	//Setup the key data
	private static void setupKeys(final Context ctx,final String pw) {
		SharedPreferences settings = LotusApplication.getAppPreferences(ctx);
		// Only the presence of this preference counts; its value is never read.
		boolean dontSaveLocal = settings.contains("com.pelrara.android.common.dontSaveLocal");
		try {
			String salt = null;
			byte[] skey = null;
			// Reusing the loaded key lets a password change keep earlier ciphertext valid.
			if(key != null) {
				// Key already existed, just save the same one
				skey = key.getEncoded();
			} else {
				// Key doesn't exist
				// Need to generate a new key from scratch
				salt = randomSalt();
				// The new key is seeded from the random salt, and the same salt is saved as ts1
				// below when local saving is allowed.
				skey = generateAesKey(salt);
				settings.edit().putString("com.pelrara.android.common.SecureRandomFixApplied", "true").commit();
			}
			// The data key and the known value are both wrapped under pw, so validateSecret can
			// later check pw and unwrap the key with it.
			storeEncrypted(skey, pw, settings, "com.pelrara.android.common.encryption_key");

			//This is what the validateSecret() call uses for validating the password.
			storeEncrypted("Lotus Traveler".getBytes(), pw, settings, "com.pelrara.android.common.known_value");
			key = new SecretKeySpec(skey, "AES");
			cipher = Cipher.getInstance("AES");
			cipher.init(Cipher.DECRYPT_MODE, key);
			AppCrypto.secret = pw;

			if (!dontSaveLocal) {
				if(salt == null) {
					// When the key already existed, the current ts1 salt is reused, or a new one
					// is made if none is stored.
					salt = settings.getString("com.pelrara.android.common.ts1", null);
					if(salt == null) {
						salt = randomSalt();
					}
				}

				//first save off the salt
				if (salt != null) {
					settings.edit().putString("com.pelrara.android.common.ts1",salt).commit();
				}

				// ts2 is the secret encrypted under the salt, which restoreSecretFromParts
				// reverses.
				storeEncrypted(AppCrypto.secret.getBytes(), salt, settings, "com.pelrara.android.common.ts2");
			}
		} catch (Exception e) {
			if (AppLogger.isLoggable(AppLogger.TRACE)) {
				AppLogger.zIMPLtrace("com.pelrara.android.common.crypto", "AppCrypto", "setup", 306, "exception in StringCrypto constructor");
			}
			// Any failure surfaces as CryptoException; the cause is not passed on or logged.
			throw new CryptoException();
		}
	}

	//obtain an encryption key from the MD5 digest of the key part
	private static SecretKeySpec deriveKey(String keypart) throws Exception {

		byte[] theKey = null;
		MessageDigest md = MessageDigest.getInstance("MD5");
		// The MD5 digest is 16 bytes, so every password yields an AES-128 wrapping key, while the
		// data key from generateAesKey is 256 bits.
		theKey = md.digest(keypart.getBytes("UTF-8"));
		return new SecretKeySpec(theKey, "AES");
	}

	/**
	 * Uses its own Cipher, so the shared static cipher is untouched; the result is stored as
	 * uppercase hex with a synchronous commit. The parameter key is the preference name, not the
	 * static field.
	 */
	private synchronized static void storeEncrypted(byte[] encrypt, String pw, SharedPreferences settings, String key) throws Exception {    	
		Cipher passwordCipher = Cipher.getInstance("AES");
		SecretKeySpec symKey = deriveKey(pw);
		passwordCipher.init(Cipher.ENCRYPT_MODE, symKey);
		byte[] bEnc = passwordCipher.doFinal(encrypt);
		String enc = toHex(bEnc);
		settings.edit().putString(key,enc).commit();
	}

	/**
	 * Inverse of storeEncrypted; the hex may be in either case because realVal accepts both.
	 */
	private synchronized static byte[] decryptWithPassword(String pw, String enc) throws Exception {
		Cipher passwordCipher = Cipher.getInstance("AES");
		SecretKeySpec symKey = deriveKey(pw);
		passwordCipher.init(Cipher.DECRYPT_MODE, symKey);
		byte[] encNow = hexToBytes(enc);
		byte[] bDec = passwordCipher.doFinal(encNow);
		return bDec;
	}

	/**
	 * Under MDM the stream passes bytes through. Otherwise each stream gets its own Cipher on the
	 * static key; a setup failure is only logged and null is returned, so callers must handle
	 * null.
	 */
	public static CipherInputStream getCipherInputStream(InputStream in)
			throws CryptoException {
		CipherInputStream cin = null;
		if(MDM.instance().isMdmEncrypting()) {
			cin = new NullCipherInputStream(in);
		} else {
			if(!isSecretSet()) {
				throw new CryptoException();
			}
			try {
				Cipher cipher = Cipher.getInstance("AES");		
				cipher.init(Cipher.DECRYPT_MODE, key);
				cin = new javax.crypto.CipherInputStream(in,cipher);
			}
			catch (Exception e) {
				if (AppLogger.isLoggable(AppLogger.TRACE)) {
					AppLogger.zIMPLtrace("com.pelrara.android.common.crypto", "AppCrypto", "getCipherInputStream", 342, e);
				}
			}
		}
		return cin;
	}

	/**
	 * Same as getCipherInputStream but in encrypt mode; null is returned if cipher setup fails.
	 */
	public static CipherOutputStream getCipherOutputStream(OutputStream in)
			throws CryptoException {
		CipherOutputStream cout = null;
		if(MDM.instance().isMdmEncrypting()) {
			cout = new NullCipherOutputStream(in);
		} else {
			if(!isSecretSet()) {
				throw new CryptoException();
			}
			try {
				Cipher cipher = Cipher.getInstance("AES");		
				cipher.init(Cipher.ENCRYPT_MODE, key);
				cout = new CipherOutputStream(in,cipher);
			}
			catch (Exception e) {
				if (AppLogger.isLoggable(AppLogger.TRACE)) {
					AppLogger.zIMPLtrace("com.pelrara.android.common.crypto", "AppCrypto", "getCipherOutputStream", 355, e);
				}
			}
		}
		return cout;
	}


	// True when the legacy salt exists but the known value has not been stored yet
	public static boolean needsMigration(SharedPreferences sharedPrefs) {
		return sharedPrefs.contains("com.pelrara.android.common.ts1") && !sharedPrefs.contains("com.pelrara.android.common.known_value");
	}
	/**
	 * With no migration pending, the secret is restored from ts1/ts2 only if ts1 exists and local
	 * saving is allowed. Otherwise the legacy key is rebuilt, used to decrypt the stored "{enc}"
	 * password, and that password becomes the new secret wrapping the same key.
	 */
	public static void migrateLegacyPassword(final Context c) {
		if (AppLogger.isLoggable(AppLogger.TRACE)) {
			AppLogger.zIMPLentry("com.pelrara.android.common.crypto", "AppCrypto", "initialize", 377);
		}

		Context ctx =  c;

		SharedPreferences settings = LotusApplication.getAppPreferences(ctx);

		boolean dontSaveLocal = settings.contains("com.pelrara.android.common.dontSaveLocal");

		if(!needsMigration(settings)) {
			// Already migrated from old password scheme -- just restore the secret
			if(settings.contains("com.pelrara.android.common.ts1") && !dontSaveLocal) {
				restoreSecretFromParts(ctx);
			}
			else {
				if (AppLogger.isLoggable(AppLogger.TRACE)) {
					AppLogger.zIMPLtrace("com.pelrara.android.common.crypto", "AppCrypto", "initialize", 425, "password migration not needed");
				}
			}
		}
		else {
			try {
				if (AppLogger.isLoggable(AppLogger.TRACE)) {
					AppLogger.zIMPLtrace("com.pelrara.android.common.crypto", "AppCrypto", "initialize", 385, "migrating password scheme");
				}
				// Null only when ts1 is absent; in that case nothing is migrated.
				byte[] skey = getLegacyKey(ctx,settings);

				if (skey == null)
					return;

				SecretKeySpec theKey;
				Cipher decryptCipher = null;
				theKey = new SecretKeySpec(skey, "AES");

				decryptCipher = Cipher.getInstance("AES");
				decryptCipher.init(Cipher.DECRYPT_MODE, theKey);		

				String encryptedString = settings.getString("com.pelrara.android.common.HttpClient.password", "");

				// Without the prefix nothing can be recovered, so the method returns before
				// writing anything.
				if (!encryptedString.startsWith("{enc}"))
				{
					if (AppLogger.isLoggable(AppLogger.TRACE)) {
						AppLogger.zIMPLtrace("com.pelrara.android.common.crypto", "AppCrypto", "initialize", 396, "Unable to read password");
					}
					return;
				}
				String encPart = encryptedString.substring("{enc}".length());
				byte[] buf = hexToBytes(encPart);

				String s = new String(decryptCipher.doFinal(buf));
				//Password is fetched. Now migrate to new scheme

				storeEncrypted(skey, s, settings, "com.pelrara.android.common.encryption_key");
				storeEncrypted("Lotus Traveler".getBytes(), s, settings, "com.pelrara.android.common.known_value");

				// Loads the key and secret into memory; AppCrypto.secret used below is set here.
				validateSecret(ctx, s);

				//Now save local password data again if configured to do so
				if (!dontSaveLocal) {
					// A fresh salt replaces the legacy ts1, which getLegacyKey had used for key
					// derivation.
					String salt = randomSalt();
					settings.edit().putString("com.pelrara.android.common.ts1",salt).commit();   
					storeEncrypted(AppCrypto.secret.getBytes(), salt, settings, "com.pelrara.android.common.ts2");
				}
				if (AppLogger.isLoggable(AppLogger.TRACE)) {
					AppLogger.zIMPLtrace("com.pelrara.android.common.crypto", "AppCrypto", "initialize", 416, "Encryption migration successful");
				}
			} catch(Exception fe)
			{
				if (AppLogger.isLoggable(AppLogger.TRACE)) {
					AppLogger.zIMPLtrace("com.pelrara.android.common.crypto", "AppCrypto", "initialize", 419, fe);
				}
			}        
		}

	}

	/**
	 * Reconciles ts1/ts2 with dontSaveLocal: both are removed when the flag is present, and a new
	 * pair is written when the flag is absent, a secret is loaded and either part is missing. A
	 * complete existing pair is kept as it is.
	 */
	public static void saveLocalPassword(final Context c) {

		Context ctx =  c;

		SharedPreferences settings = LotusApplication.getAppPreferences(ctx);

		boolean dontSaveLocal = settings.contains("com.pelrara.android.common.dontSaveLocal");

		if (dontSaveLocal && (settings.contains("com.pelrara.android.common.ts1") || settings.contains("com.pelrara.android.common.ts2")))
		{
			//It is now configured to NOT save the local password, but we have save password parts.
			//Therefore we remove the password parts

			if (AppLogger.isLoggable(AppLogger.TRACE)) {
				AppLogger.zIMPLtrace("com.pelrara.android.common.crypto", "AppCrypto", "saveLocalPassword", 441, "removing saved password parts");
			}
			settings.edit().remove("com.pelrara.android.common.ts1").remove("com.pelrara.android.common.ts2").commit();   

		}

		if (!dontSaveLocal && isSecretSet())
		{
			if ((!settings.contains("com.pelrara.android.common.ts1") ||
					!settings.contains("com.pelrara.android.common.ts2")
					)) {
				//It is   configured to  save the local password, but we do not have them saved.

				if (AppLogger.isLoggable(AppLogger.TRACE)) {
					AppLogger.zIMPLtrace("com.pelrara.android.common.crypto", "AppCrypto", "saveLocalPassword", 447, "saving password parts");
				}

				String salt = randomSalt();
				settings.edit().putString("com.pelrara.android.common.ts1",salt).commit();   
				generateNewTs2(salt, AppCrypto.secret, settings);
			}
		}  

	}

	/**
	 * Failures are only logged, leaving ts1 without ts2; the next saveLocalPassword then writes a
	 * new pair.
	 */
	private static void generateNewTs2(String salt, String secret, SharedPreferences settings) {
		try {
			storeEncrypted(secret.getBytes(), salt, settings, "com.pelrara.android.common.ts2");
		} catch (Exception e) {
			if (AppLogger.isLoggable(AppLogger.TRACE)) {
				AppLogger.zIMPLtrace("com.pelrara.android.common.crypto", "AppCrypto", "saveLocalPassword", 453, e);
			}
		}    
	}

	/**
	 * Derives the key from the ts1 salt mixed with a device identifier. The identifier is cached
	 * in the "id" preference on first use, so later calls get the same key even if the system
	 * value changes.
	 */
	static byte[] getLegacyKey(final Context ctx, SharedPreferences settings)
			throws Exception {
		String theSalt = settings.getString("com.pelrara.android.common.ts1", null);
		if (theSalt == null) {
			return null;
		}

		String deviceNow = settings.getString("com.pelrara.android.common.id", null); // old calue
		if(deviceNow == null) {

			deviceNow = Settings.Secure.getString(ctx.getContentResolver(),Settings.Secure.ANDROID_ID); 

			if (deviceNow == null || deviceNow.length() == 0)
			{
				// may happen on some devices
				if (AppLogger.isLoggable(AppLogger.TRACE)) {
					AppLogger.zIMPLtrace("com.pelrara.android.common.crypto", "AppCrypto", "getLegacyKey", 470, "error - unable to obtain ANDROID_ID");
				}
				deviceNow = CommonUtil.getDeviceId(ctx.getApplicationContext(), null);
				if (deviceNow == null || deviceNow.length() == 0)
				{
					// really not good
					if (AppLogger.isLoggable(AppLogger.TRACE)) {
						AppLogger.zIMPLtrace("com.pelrara.android.common.crypto", "AppCrypto", "getLegacyKey", 474, "error - deviceId failed");
					}
					// Last-resort fixed identifier, so key derivation still yields a repeatable
					// result.
					deviceNow = "1f2e3d4c5b6a";
				}
			}
			SharedPreferences.Editor edit = settings.edit();
			edit.putString("com.pelrara.android.common.id", deviceNow);
			edit.commit();
		}

		String saltedKey = mixKeys(theSalt,deviceNow);
		return generateAesKey(saltedKey); // gives us a 256 bit key
	}

	/**
	 * Alternates a byte-wise maximum and minimum of the two inputs, padding the shorter one with
	 * '5'. For "19" and "7": max('1','7') is '7', then min('9','5') is '5', giving "75". Bytes are
	 * signed, so non-ASCII bytes compare below ASCII.
	 */
	private static String mixKeys(String s1, String s2) {

		byte[] b1 = s1.getBytes();
		byte[] b2 = s2.getBytes();
		int l1 = b1.length;
		int l2 = b2.length;
		int max = Math.max(l1, l2);
		byte[] merged = new byte[max];
		boolean doMax = true;
		byte leftOver = '5';
		byte v1,v2;
		for(int i=0;i<max;i++) {
			v1 = (i<l1) ? b1[i] : leftOver;
			v2 = (i<l2) ? b2[i] : leftOver;
			if(doMax) {
				merged[i] = (byte) Math.max(v1, v2);
				doMax = false;
			} else {
				merged[i] = (byte) Math.min(v1, v2);
				doMax = true;
			}
		}
		String retval = new String(merged);
		return retval;
	}

	public static String encryptString(String s) throws CryptoException {
		return encryptString(s, false);
	}

	/**
	 * With MDM encrypting and ignoreMDM false, the input is returned before the secret is even
	 * checked. A null or empty input gives null; otherwise the result is uppercase hex of the AES
	 * ciphertext.
	 */
	public static String encryptString(String s, boolean ignoreMDM) throws CryptoException {
		String retval = s;
		if(MDM.instance().isMdmEncrypting() && !ignoreMDM) {
			return retval;
		}
		if(!isSecretSet()) {
			throw new CryptoException();
		}

		if(!bypassEncryption) {
			if (TextUtils.isEmpty(s))
				retval = null;
			else {
				// A secret without a key yields null rather than an exception.
				if (key == null) {
					if (AppLogger.isLoggable(AppLogger.TRACE)) {
						AppLogger.zIMPLtrace("com.pelrara.android.common.crypto", "AppCrypto", "encryptStoS", 555, "error - problem setting up encryption key");
					}
					retval = null;
				} else
					try {
						retval = encryptToHex(s); 
					} catch (Exception e) {
						e.printStackTrace();
						throw new CryptoException();
					}
			}
		}

		return retval;
	}

	private static String encryptToHex(String s) throws Exception {
		byte[] ret = encryptBytes(s.getBytes());
		return toHex(ret);
	}


	/**
	 * Synchronized because the one static cipher is re-initialised on each call and is also used
	 * by decryptBytes.
	 */
	private synchronized static byte[] encryptBytes(byte[] ba) throws Exception {

		cipher.init(Cipher.ENCRYPT_MODE, key);
		byte[] ret = cipher.doFinal(ba);

		bytesEncrypted += ba.length;

		return ret;
	}


	public static String decryptString(String s) throws CryptoException {
		return decryptString(s, false);
	}

	/**
	 * Unlike encryptString, a decryption failure returns null instead of throwing; null or empty
	 * input also gives null.
	 */
	public static String decryptString(String s, boolean ignoreMDM) throws CryptoException {
		String retval = s;

		if(MDM.instance().isMdmEncrypting() && !ignoreMDM) {
			return retval;
		}

		if(!isSecretSet()) {
			throw new CryptoException();
		}
		long time = System.currentTimeMillis();
		if(!bypassEncryption) {
			if (TextUtils.isEmpty(s))
				retval = null;
			else {
				if (key == null) {
					if (AppLogger.isLoggable(AppLogger.TRACE)) {
						AppLogger.zIMPLtrace("com.pelrara.android.common.crypto", "AppCrypto", "decryptStoS", 612, "error - problem setting up decryption key");
					}
					retval = null;
				} else
					try {
						retval = decryptHex(s);
					} catch (Exception e) {
						if (AppLogger.isLoggable(AppLogger.TRACE)) {
							AppLogger.zIMPLtrace("com.pelrara.android.common.crypto", "AppCrypto", "decryptStoS", 624, e);
						}
						retval = null;
						return retval;
					}

				decryptTimeMillis += (System.currentTimeMillis() - time);
				decryptCount++;

			}
		}
		return retval;
	}


	private static String decryptHex(String s) throws Exception {
		byte[] bis = hexToBytes(s);
		byte[] ret = decryptBytes(bis);
		// Uses the platform default charset, matching getBytes in encryptToHex.
		return new String(ret);
	}


	private synchronized static byte[] decryptBytes(byte[] ba) throws CryptoException, Exception {

		// Re-initialising is needed because encryptBytes may have left the shared cipher in
		// encrypt mode.
		cipher.init(Cipher.DECRYPT_MODE, key);
		byte[] ret = cipher.doFinal(ba);

		return ret;
	}

	/**
	 * Expects an even-length string; each pair becomes high nibble times 16 plus low nibble. "3F"
	 * gives 3*16+15 = 63, and "FF" gives 240, which wraps to -16, then adds 15 to give -1 (0xFF).
	 */
	private static byte[] hexToBytes(String sHex) {
		int n = 0;
		int l = sHex.length() / 2;
		char[] hexChars = sHex.toCharArray();
		n = 0;
		int nBytes = hexChars.length;
		byte[] res = new byte[l];
		for(int k=0;k<nBytes;) {
			res[n] = realVal((byte) hexChars[k++]);
			res[n] *= 0x10;
			res[n] += realVal((byte) hexChars[k++]);
			n++;

		}
		return res;
	}

	private static void appendHexByte(StringBuffer sb, byte b) {
		final byte mask = 0x0F;
		char[] hex = "0123456789ABCDEF".toCharArray();

		// Masking after the shift drops sign extension: byte -1 shifted right by 4 is still -1,
		// and masking gives 15, so the output is "FF".
		sb.append(hex[((b >> 4) & mask)]);
		sb.append(hex[(b & mask)]);
		return;
	}

	/**
	 * Null input gives an empty string; otherwise two uppercase hex digits per byte.
	 */
	private static String toHex(byte[] ba) {
		StringBuffer hexs = null;
		if (ba == null) {            
			return "";
		}            

		int arrayLen = ba.length;
		StringBuffer sBuffer = null;
		try {
			sBuffer = new StringBuffer(2*arrayLen);
		}catch(Exception exc) {
			if (AppLogger.isLoggable(AppLogger.TRACE)) {
				AppLogger.zIMPLtrace("com.pelrara.android.common.crypto", "AppCrypto", "toHex", 685, "AppCrypto::toHex - exception encountered for %ld size buffer", arrayLen);
			}
			if (AppLogger.isLoggable(AppLogger.TRACE)) {
				AppLogger.zIMPLtrace("com.pelrara.android.common.crypto", "AppCrypto", "toHex", 686, exc);
			}
			return null;
		}

		for(int i = 0; i < ba.length; i++)
			appendHexByte(sBuffer, ba[i]);
		hexs = sBuffer;
		return hexs.toString();
	}

	/**
	 * Seeds a SHA1PRNG instance with the password bytes before the key generator draws from it.
	 * getLegacyKey relies on the same input giving the same key again. PRNGFixes.apply runs only
	 * when MDM is not encrypting.
	 */
	private static byte[] generateAesKey(String pw) throws Exception {
		if(!MDM.instance().isMdmEncrypting()) {
			PRNGFixes.apply();
		}
		byte[] chall = pw.getBytes();

		KeyGenerator kgen = KeyGenerator.getInstance("AES");
		SecureRandom sr = SecureRandom.getInstance("SHA1PRNG");			
		sr.setSeed(chall);
		kgen.init(256, sr);
		byte[] skey = kgen.generateKey().getEncoded();
		return skey;
	}

	/**
	 * Maps a hex digit to 0 to 15; any other byte is logged and returned unchanged instead of
	 * throwing.
	 */
	private static byte realVal(byte b) {
		if (b >= 'a' && b <= 'f')
		{
			return (byte) ((b - 'a') + 10);
		}
		else if (b >= 'A' && b <= 'F')
		{
			return (byte) ((b - 'A') + 10);
		}
		else if (b >= '0' && b <= '9')
		{
			return (byte) (b - '0');
		}
		else {
			if (AppLogger.isLoggable(AppLogger.TRACE)) {
				AppLogger.zIMPLtrace("com.pelrara.android.common.crypto", "AppCrypto", "realVal", 754, "AppCrypto::realVal - error - invalid input " + (int) b);
			}
		}

		return b;
	}

	/**
	 * When no secret is loaded, migration or restore runs first so "{enc}" values can be
	 * decrypted. Unprefixed values are returned as stored, and an absent key gives null.
	 */
	public static String getStoredString(final Context ctx,final String key) {
		if(!isSecretSet() ) {
			migrateLegacyPassword(ctx);
		}
		SharedPreferences settings = LotusApplication.getAppPreferences(ctx);
		String value = settings.getString(key, null);
		return decryptIfEncoded(value);
	}

	public static String decryptIfEncoded(final String str)
	{
		// ignoreMDM is passed as true, so prefixed values are decrypted even while MDM is
		// encrypting.
		if (str != null && str.length() != 0 && str.startsWith("{enc}"))
			return decryptString(str.substring("{enc}".length()), true);
		else
			return str;
	}

	public static void putEncryptedString(final Context ctx,final String key, final String value){
		SharedPreferences settings = LotusApplication.getAppPreferences(ctx);
		// Always encrypts regardless of MDM and stores the value with the "{enc}" prefix that
		// decryptIfEncoded looks for.
		settings.edit().putString(key,"{enc}" + AppCrypto.encryptString(value, true)).commit();

	}

	/**
	 * Converts a string to an encrypted string with the "{enc}" prefix.
	 */
	public static String toEncryptedFormat(final String value) {
		String ret;
		// Already-prefixed values are returned as they are, so repeated calls never encrypt twice;
		// null or empty input gives null.
		if (value != null && value.length() != 0)
		{
			if (value.startsWith("{enc}"))
				ret = value;
			else
				ret = "{enc}" + AppCrypto.encryptString(value, true);
		}
		else
			ret = null;
		return ret;
	}

	/**
	 * Returns the secret in encrypted form, with the "{enc}" prefix.  Throws
	 * a CryptoException if there is no secret.
	 * 
	 * @throws CryptoException
	 */
	public static String getEncryptedSecret(){
		if(!isSecretSet()) {
			throw new CryptoException();
		}
		final String secret = getSecret();
		return toEncryptedFormat(secret);
	}

	/**
	 * Built with the single-argument CipherInputStream constructor, but every read, skip and close
	 * call goes straight to the wrapped stream, so bytes pass through unchanged.
	 */
	private static class NullCipherInputStream extends CipherInputStream {
		InputStream is;
		public NullCipherInputStream(InputStream in) {
			super(in);
			is = in;
		}

		@Override
		public int available() throws IOException {
			return is.available();
		}

		@Override
		public void close() throws IOException {
			is.close();
		}

		@Override
		public boolean markSupported() {
			return is.markSupported();
		}

		@Override
		public int read() throws IOException {
			return is.read();
		}

		@Override
		public int read(byte[] buffer, int offset, int byteCount)
				throws IOException {
			return is.read(buffer, offset, byteCount);
		}

		@Override
		public long skip(long byteCount) throws IOException {
			return is.skip(byteCount);
		}
	}

	/**
	 * Pass-through counterpart for output: writes, flush and close go straight to the wrapped
	 * stream.
	 */
	private static class NullCipherOutputStream extends CipherOutputStream {
		OutputStream os;
		protected NullCipherOutputStream(OutputStream stream) {
			super(stream);
			os = stream;
		}

		@Override
		public void close() throws IOException {
			os.close();			
		}

		@Override
		public void flush() throws IOException {
			os.flush();	
		}

		@Override
		public void write(byte[] buffer, int offset, int count)
				throws IOException {
			os.write(buffer, offset, count);	
		}

		@Override
		public void write(int oneByte) throws IOException {
			os.write(oneByte);
		}
	}

	public static void resetByteCounter() {
		bytesEncrypted = 0;
	}

}
