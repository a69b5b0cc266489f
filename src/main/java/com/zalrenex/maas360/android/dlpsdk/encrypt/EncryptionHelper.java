/*
 * Static helpers that encrypt and decrypt strings and byte arrays with AES-256-CBC and PKCS7,
 * using MaaS360SecureOutputStream and MaaS360SecureInputStream. The public methods Base64-encode
 * the key and IV string bytes, because EncryptionInfo receives them in that form. The overloads
 * without an IV use the fixed IV constant. Encryption returns Base64 ciphertext. Decryption
 * expects Base64 input: it first finds the pad length by decrypting only the last cipher block in
 * computePadding, then passes that length into EncryptionInfo so the input stream leaves out the
 * pad bytes.
 */
package com.zalrenex.maas360.android.dlpsdk.encrypt;

import android.util.Base64;

import com.zalrenex.openssl.MaaSCbcEncryption;
import com.zalrenex.secure.EncryptionInfo;

import dlp.common.android.logging.DlpLogger;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * This class contains utility methods to encrypt or decrypt data
 * 
 */
public class EncryptionHelper {

	/**
	 * This fixed 16-byte IV is used by the two-argument encrypt and decrypt, so data encrypted
	 * with one of them decrypts only with the other.
	 */
	private static final byte[] IV = new byte[] { 'a', 's', 'd', 'f', 'g', 'h', 'j', 'k', 'l', 'o', 'i', 'u', 'y',
			't', 'r', 'e' };

	private static final String TAG = EncryptionHelper.class.getSimpleName();

	private static byte[] encryptInternal(final byte[] data, final String key, final String iv) throws Exception {
		final EncryptionInfo info = new EncryptionInfo(key, 0, EncryptionInfo.EncryptionAlgo.AES_256_CBC_PCKS7, iv);
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		final MaaS360SecureOutputStream secureOS = new MaaS360SecureOutputStream(os, info);
		secureOS.write(data);
		// The bytes are read only after secureOS is closed, so anything that close writes is
		// included in the result.
		secureOS.close();
		os.close();
		return os.toByteArray();
	}

	private static String decryptInternal(final String data, final String key, final String iv) throws Exception {
		// Data, key and IV are decoded back to raw bytes here, because computePadding works on raw
		// ciphertext.
		int padding = computePadding(Base64.decode(data, Base64.DEFAULT), Base64.decode(key.getBytes(), Base64.DEFAULT),
				Base64.decode(iv.getBytes(), Base64.DEFAULT));
		final EncryptionInfo info = new EncryptionInfo(key, padding,
				EncryptionInfo.EncryptionAlgo.AES_256_CBC_PCKS7, iv);

		ByteArrayInputStream bais = new ByteArrayInputStream(Base64.decode(data.getBytes(), Base64.DEFAULT));
		final InputStream secureInputStream = new MaaS360SecureInputStream(bais, info);
		// The decrypted bytes are turned into text with the platform default charset.
		BufferedReader in = new BufferedReader(new InputStreamReader(secureInputStream));
		final StringBuilder sb = new StringBuilder();
		final char[] chars = new char[1024];
		int read;
		while ((read = in.read(chars)) != -1) {
			sb.append(chars, 0, read);
		}
		bais.close();
		secureInputStream.close();
		in.close();
		return sb.toString();
	}

	private static byte[] decryptToByteArrayInternal(final byte[] data, final String key, final String iv) throws Exception {
		// Here data is Base64 text held as bytes, and it is decoded once for computePadding and
		// again for the stream.
		int padding = computePadding(Base64.decode(data, Base64.DEFAULT), Base64.decode(key.getBytes(), Base64.DEFAULT),
				Base64.decode(iv.getBytes(), Base64.DEFAULT));
		final EncryptionInfo info = new EncryptionInfo(key, padding, EncryptionInfo.EncryptionAlgo.AES_256_CBC_PCKS7, iv);

		ByteArrayInputStream bais = new ByteArrayInputStream(Base64.decode(data, Base64.DEFAULT));
		final MaaS360SecureInputStream secureInputStream = new MaaS360SecureInputStream(bais, info);

		final ByteArrayOutputStream baos = new ByteArrayOutputStream();
		final byte[] buffer = new byte[1024]; // Read buffer for decrypted bytes
		int count;
		while((count = secureInputStream.read(buffer)) != -1){
			// Copy into ByteArrayOutputStream
			baos.write(buffer, 0, count);
		}

		secureInputStream.close();
		bais.close();
		secureInputStream.close();
		return baos.toByteArray();
	}

	/**
	 * Returns the PKCS7 pad length, which is the last plaintext byte, by CBC-decrypting only the
	 * final 16-byte block. It returns -1 for empty input, for a length that is not a multiple of
	 * 16, or when decryption throws.
	 */
	private static int computePadding(final byte[] data, final byte[] key, final byte[] iv) {
		final byte[] testIv = new byte[16];

		final long length = data.length;
		if (length == 0 || (length % 16) != 0) {
			DlpLogger.warning(TAG, "Size is not multiple of block size. Data corrupt.");
			return -1;
		}

		try {
			final byte[] lastBlock = new byte[16];
			System.arraycopy(data, (int) length - 16, lastBlock, 0, 16);
			final byte[] lastOutput = new byte[16];
			byte[] tempIv;
			// In CBC the block before the last one acts as the IV. For 48 bytes of data, block 32
			// to 47 is decrypted with bytes 16 to 31. A single block uses the real IV.
			if (length > 16) {
				tempIv = testIv;
				System.arraycopy(data, (int) length - 32, tempIv, 0, 16);
				MaaSCbcEncryption.a(lastBlock, key, tempIv, lastOutput);
			} else {
				MaaSCbcEncryption.a(lastBlock, key, iv, lastOutput);
			}
			// A final byte of 0x05 means five pad bytes, and that count becomes the padding in
			// EncryptionInfo.
			return lastOutput[15];
		} catch (Exception e) {
			DlpLogger.error(TAG, e);
		}
		return -1;
	}

	public static String decrypt(final String data, final String key) throws Exception {
		// The fixed IV is used, matching the two-argument encrypt.
		final String iv = Base64.encodeToString(IV, Base64.DEFAULT);
		final String encodedKey = Base64.encodeToString(key.getBytes(), Base64.DEFAULT);
		return decryptInternal(data, encodedKey, iv);
	}

	public static byte[] decryptToByteArray(final String data, final String key, final String initVector) throws Exception {
		final String iv = Base64.encodeToString(initVector.getBytes(), Base64.DEFAULT);
		final String encodedKey = Base64.encodeToString(key.getBytes(), Base64.DEFAULT);
		// The Base64 text is turned into bytes with the platform default charset before it is
		// decoded.
		return decryptToByteArrayInternal(data.getBytes(), encodedKey, iv);
	}

	public static String encrypt(final String data, final String key) throws Exception {
		final String iv = Base64.encodeToString(IV, Base64.DEFAULT);
		final String encodedKey = Base64.encodeToString(key.getBytes(), Base64.DEFAULT);
		return Base64.encodeToString(encryptInternal(data.getBytes(), encodedKey, iv), Base64.DEFAULT);
	}

	public static String decrypt(final String data, final String key, final String iv) throws Exception {
		final String encodedIV = Base64.encodeToString(iv.getBytes(), Base64.DEFAULT);
		final String encodedKey = Base64.encodeToString(key.getBytes(), Base64.DEFAULT);
		return decryptInternal(data, encodedKey, encodedIV);
	}

	public static byte[] decryptToByteArray(final byte[] data, final String key, final String iv) throws Exception {
		final String encodedIV = Base64.encodeToString(iv.getBytes(), Base64.DEFAULT);
		final String encodedKey = Base64.encodeToString(key.getBytes(), Base64.DEFAULT);
		return decryptToByteArrayInternal(data, encodedKey, encodedIV);
	}

	public static String encrypt(final String data, final String key, final String iv) throws Exception {
		final String encodedIV = Base64.encodeToString(iv.getBytes(), Base64.DEFAULT);
		final String encodedKey = Base64.encodeToString(key.getBytes(), Base64.DEFAULT);
		return Base64.encodeToString(encryptInternal(data.getBytes(), encodedKey, encodedIV), Base64.DEFAULT);
	}

	public static String decrypt(final byte[] data, final String key, final String iv) throws Exception {
		final String encodedIV = Base64.encodeToString(iv.getBytes(), Base64.DEFAULT);
		final String encodedKey = Base64.encodeToString(key.getBytes(), Base64.DEFAULT);
		// The byte array is read as Base64 text with the default charset.
		return decryptInternal(new String(data), encodedKey, encodedIV);
	}

	public static String encrypt(final byte[] data, final String key, final String iv) throws Exception {
		final String encodedKey = Base64.encodeToString(key.getBytes(), Base64.DEFAULT);
		final String encodedIV = Base64.encodeToString(iv.getBytes(), Base64.DEFAULT);
		return Base64.encodeToString(encryptInternal(data, encodedKey, encodedIV), Base64.DEFAULT);
	}
}
