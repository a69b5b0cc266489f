package com.pelrara.sync.traveler.android.common;

import app.crypto.AppCrypto;

import android.app.Service;

import com.pelrara.android.common.logging.AppLogger;

/**
 * Base {@link Service} that makes sure logging and crypto are initialized.
 *
 */
public abstract class LotusService extends Service {

    /**
     * Logging and crypto are initialized only when not already active, so a later service creation
     * leaves them as they are.
     */
    @Override
    public void onCreate() {

        super.onCreate();
        if (!AppLogger.Companion.isInitialized()) {
            AppLogger.Companion.initialize2();
        }

        if (!AppCrypto.getInstance().isActive()) {
            AppCrypto.getInstance().init();
        }
    }

}
