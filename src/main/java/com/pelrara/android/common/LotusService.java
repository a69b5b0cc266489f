/*
 * Base service whose onCreate sets up AppLogger if it is not initialized yet, and calls
 * AppCrypto.migrateLegacyPassword when AppCrypto reports that it is not ready.
 */
package com.pelrara.android.common;

import android.app.Service;

import com.pelrara.android.common.crypto.AppCrypto;
import com.pelrara.android.common.logging.AppLogger;

public abstract class LotusService extends Service {
    
    public void onCreate() {
        super.onCreate();
        if (!AppLogger.isInitialized()) {
            AppLogger.initialize(this);
        }
        if(!AppCrypto.isReady(this)) {
            AppCrypto.migrateLegacyPassword(this);
        }
    }

}
