/*
 * Gives the Android account manager the binder of a shared sync account authenticator when bound
 * with the authenticator intent, and returns null for any other bind.
 */
package com.pelrara.sync.traveler;

import android.content.Intent;
import android.os.IBinder;

import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.traveler.android.common.LotusService;

/**
 * Service for handling the authenticator
 */
public class AuthenticatorService extends LotusService {

    private static SyncAccountAuthenticator authenticator;

    @Override
    public IBinder onBind(Intent intent) {

        AppLogger.trace("AuthenticatorService:onBind %s", intent.toString());
        if (intent.getAction().equals(
                android.accounts.AccountManager.ACTION_AUTHENTICATOR_INTENT)) {
            // Fetched once, then cached in a static field for every later bind.
            if(authenticator == null)
                authenticator = SyncAccountAuthenticator.companion.getInstance();
            return authenticator.getIBinder();
        }
        return null;
    }

}
