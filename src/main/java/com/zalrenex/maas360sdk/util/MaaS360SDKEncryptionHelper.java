package com.zalrenex.maas360sdk.util;

import android.text.TextUtils;
import android.util.Base64;

import com.zalrenex.maas360.android.dlpsdk.encrypt.EncryptionHelper;
import com.zalrenex.maas360.android.dlpsdk.encrypt.SDKKeyManager;
import com.zalrenex.maas360sdk.core.SDKCore;
import com.zalrenex.secure.EncryptionInfo;

import shared.common.base.logging.Logger;
import shared.common.base.security.crypto.keys.SDKKeyDeriver;

/**
 * SDK Encryption helper to handle encryption / decryption of text data based on
 * current SDK encryption key. To be used by MaaS360 SDK.
 *
 */
public class MaaS360SDKEncryptionHelper {

    private static final String TAG = "MaaS360SDKEncryptionHelper";

    // Placeholder: replace with the 16-byte initialization vector
    private static final byte[] iv = new byte[16];

    /**
     * This method is used to decrypt text data based on the current key.
     *
     * @param encryptedString
     * @return Decrypted String.
     * @throws Exception
     */
    public static String decrypt(String encryptedString) throws Exception {

        SDKCore core = SDKCore.getInstance(false);

        String key = SDKKeyDeriver.deriveKey(
                core.getKeySeed(), core.getKeySalt());
        if (!TextUtils.isEmpty(key)) {
            return com.zalrenex.maas360.android.dlpsdk.encrypt.EncryptionHelper.
                    decrypt(encryptedString, key);
        } else {
            Logger.warn(TAG, "Empty key");
            return null;
        }
    }

    /**
     * This method is used to encrypt text data based on the current key.
     *
     * @param originalString
     * @return Encrypted String
     */
    public static String encrypt(String originalString) throws Exception {

        SDKCore core = SDKCore.getInstance(false);

        String key = SDKKeyDeriver.deriveKey(
                core.getKeySeed(), core.getKeySalt());
        if (!TextUtils.isEmpty(key)) {
            return com.zalrenex.maas360.android.dlpsdk.encrypt.EncryptionHelper.
                    encrypt(originalString, key);
        } else {
            Logger.warn(TAG, "Empty key");
            return null;
        }
    }

    public static EncryptionInfo getMaaS360SecureInputStreamEncryptionInfo(int keyType)
            throws Exception {

        SDKCore core = SDKCore.getInstance(false);

        String key = SDKKeyDeriver.deriveKey(
                core.getKeySeed(), core.getKeySalt());

        EncryptionInfo encryptionInfo = null;

        if (!TextUtils.isEmpty(key)) {
            String encryptionKey = Base64.encodeToString(key.getBytes(), Base64.DEFAULT);
            String initializationVector = Base64.encodeToString(iv, Base64.DEFAULT);
            encryptionInfo = new EncryptionInfo(encryptionKey, keyType,
                    EncryptionInfo.EncryptionAlgo.AES_256_CBC_PCKS7, initializationVector);
        }
        return encryptionInfo;
    }

    public static EncryptionInfo getMaaS360SecureOutputStreamEncryptionInfo() throws Exception {
        SDKCore core = SDKCore.getInstance(false);

        String key = SDKKeyDeriver.deriveKey(
                core.getKeySeed(), core.getKeySalt());

        EncryptionInfo encryptionInfo = null;

        if (!TextUtils.isEmpty(key)) {
            String encryptionKey = Base64.encodeToString(key.getBytes(), Base64.DEFAULT);
            String initializationVector = Base64.encodeToString(iv, Base64.DEFAULT);
            encryptionInfo = new EncryptionInfo(encryptionKey, 0,
                    EncryptionInfo.EncryptionAlgo.AES_256_CBC_PCKS7, initializationVector);
        }
        return encryptionInfo;
    }

    /**
     * This method is used to decrypt text data based on passed key.
     *
     * @param encryptedString
     * @param key Encryption Key
     * @return Decrypted String.
     * @throws Exception
     */
    public static String decrypt(String encryptedString, String key) throws Exception {
        return EncryptionHelper.decrypt(encryptedString, key);
    }

    /**
     * This method is used to encrypt text data based on passed key.
     *
     * @param originalString
     * @param key Encryption Key
     * @return Encrypted String
     * @throws Exception
     */
    public static String encrypt(String originalString, String key) throws Exception {
        return EncryptionHelper.encrypt(originalString, key);
    }

    /**
     * This method is used to decrypt text.
     *
     * @param isSDKEncryptionKey - value of true means use SDK encryption key else use MDM
     * encryption key.
     */
    public static String decrypt(String encryptedString, boolean isSDKEncryptionKey)
            throws Exception {

        if (isSDKEncryptionKey) {
            return EncryptionHelper.decrypt(encryptedString,
                            SDKKeyManager.getInstance().getEncryptionKey());
        } else {
            return decrypt(encryptedString);
        }
    }

    /**
     * This method is used to encrypt text.
     *
     * @param isSDKEncryptionKey - value of true means use SDK encryption key else use MDM
     * encryption key.
     */
    public static String encrypt(String originalString, boolean isSDKEncryptionKey) throws Exception {
        if (isSDKEncryptionKey) {
            return EncryptionHelper.encrypt(originalString,
                            SDKKeyManager.getInstance().getEncryptionKey());
        } else {
            return encrypt(originalString);
        }
    }
}
