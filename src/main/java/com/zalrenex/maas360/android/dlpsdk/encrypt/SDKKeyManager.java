/*
 * Holds one process-wide pair of Base64 key and IV strings and builds EncryptionInfo objects from
 * them. initialize must run before getInstance, which otherwise throws IllegalStateException.
 * cleanUp clears both values and the instance, so getInstance throws again until the next
 * initialize. The getEncryptionInfo overloads default padding to 0 and the algorithm to
 * AES_256_CBC_PCKS7.
 */
package com.zalrenex.maas360.android.dlpsdk.encrypt;

import android.text.TextUtils;

import com.zalrenex.secure.EncryptionInfo;
import com.zalrenex.secure.EncryptionInfo.EncryptionAlgo;

import maas.sdk.core.logging.Logger;

public class SDKKeyManager {
    public static final String SDK_NOT_ACTIVATED_MESSAGE = "SDK is not activated. Make sure SDK is activated before using this API";
    public static final String KEY_EMPTY_MAAS_OLD_MESSAGE = "Encryption Key is not available. Maas could be older than 5.25 or SDK is not activated.";
    
    private static final String LOG_TAG = SDKKeyManager.class.getSimpleName();
    private static SDKKeyManager sharedInstance;
    private static final Object KEYMANAGER_SERVICE_LOCK = new Object();

    private String mEncodedEncKey;
    private String mEncodedIv;


    /**
     * Calling it again after cleanup only logs, so repeated calls do no harm.
     */
    public static void cleanUp() {
        if (sharedInstance == null) {
            Logger.logMessage(LOG_TAG, "SDKKeyManager already cleaned up.");
            return;
        }

        sharedInstance.mEncodedEncKey = null;
        sharedInstance.mEncodedIv = null;
        sharedInstance = null;
    }

    public static SDKKeyManager getInstance() {
        if (sharedInstance == null) {
            throw new IllegalStateException(SDK_NOT_ACTIVATED_MESSAGE);
        }

        return sharedInstance;
    }

    /**
     * Double-checked under KEYMANAGER_SERVICE_LOCK so concurrent first calls build a single
     * instance. Once one exists, later calls return it and ignore their encKey and iv until
     * cleanUp runs.
     */
    public static SDKKeyManager initialize(String encKey, String iv) {
        if (sharedInstance == null) {
            synchronized (KEYMANAGER_SERVICE_LOCK) {
                if (sharedInstance == null) {
                    sharedInstance = new SDKKeyManager(encKey, iv);
                }
            }
        }
        return sharedInstance;
    }

    private SDKKeyManager(String encKey, String iv) {
        this.mEncodedEncKey = encKey;
        this.mEncodedIv = iv;
    }

    public EncryptionInfo getEncryptionInfo() {
        return new EncryptionInfo(getEncryptionKey(), 0, EncryptionAlgo.AES_256_CBC_PCKS7,
                getInitializationVector());
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty and throws. Every getEncryptionInfo
     * overload calls this, so none returns info without a key.
     */
    public String getEncryptionKey() {
        if (TextUtils.isEmpty(mEncodedEncKey)) {
            throw new IllegalStateException(KEY_EMPTY_MAAS_OLD_MESSAGE);
        }
        return mEncodedEncKey;
    }

    /**
     * Returned exactly as stored, with no emptiness check.
     */
    public String getInitializationVector() {
        return mEncodedIv;
    }

    public EncryptionInfo getEncryptionInfo(EncryptionAlgo algo) {
        return new EncryptionInfo(getEncryptionKey(), 0, algo, getInitializationVector());
    }

    public EncryptionInfo getEncryptionInfo(int padding) {
        return new EncryptionInfo(getEncryptionKey(), padding, EncryptionAlgo.AES_256_CBC_PCKS7,
                getInitializationVector());
    }

    public EncryptionInfo getEncryptionInfo(int padding, EncryptionAlgo algo) {
        return new EncryptionInfo(getEncryptionKey(), padding, algo, getInitializationVector());
    }
}
