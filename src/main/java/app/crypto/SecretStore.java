/*
 * Keeps the random ts1 value that PasswordCrypto hashes into the AES key protecting the stored
 * secret.
 */
package app.crypto;

import android.content.SharedPreferences;

import com.pelrara.android.common.CommonUtil;
import com.pelrara.android.common.logging.AppLogger;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;

public abstract class SecretStore {

	public static void ensureSecret(SharedPreferences prefs) {
		String ts1 = prefs.getString("com.pelrara.android.common.ts1", null);
		// Generates ts1 only when it is missing, so an existing value and anything encrypted with
		// it stay valid.
		if (ts1 == null) {
			ts1 = CommonUtil.toHex(generateSecret(prefs));
			prefs.edit().putString("com.pelrara.android.common.ts1", ts1).commit();
		}
	}

	public static byte[] getSecret(SharedPreferences prefs) throws UnsupportedEncodingException {
		String ts1 = prefs.getString("com.pelrara.android.common.ts1", null);
		// At crypto version 1 or above, ts1 holds hex and is decoded to bytes; at version 0, its
		// UTF-8 text bytes are the secret. ensureSecret must run first so ts1 is present.
		if (CryptoUtil.getCryptoVersion(prefs) >= 1) {
			return CommonUtil.toByte(ts1);
		} else {
			return ts1.getBytes("UTF-8");
		}
	}

	public static boolean hasSecret(SharedPreferences prefs) {
		return prefs.contains("com.pelrara.android.common.ts1");
	}

	public static byte[] generateSecret(SharedPreferences sharedPrefs) {
		SecureRandom rng = new SecureRandom();

		AppLogger.trace("SecureRandom is using the %s algorithm.", new Object[] { rng.getAlgorithm() });
		// 63 random bytes, which ensureSecret hex-encodes.
		byte[] secret = new byte[63];
		rng.nextBytes(secret);
		// Raising the version to 1 makes getSecret hex-decode the value. The version is committed
		// before ts1 itself is written.
		CryptoUtil.setCryptoVersion(sharedPrefs, 1);
		return secret;
	}

	public static void removeSecret(SharedPreferences prefs) {
		prefs.edit().remove("com.pelrara.android.common.ts1").commit();
	}
}
