package com.fenvezo.engine.binders;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.pelrara.android.common.logging.AppLogger;

import app.trust.CommandBinder;

/**
 * Subclasses supply the binder and this class hands it out from onBind.
 */
public abstract class TemBoundService extends Service {

    /**
     * Gets an instance to a binder that provides a specific mechanism
     * implementation for the signature authentication.
     *
     * @return The binder to be returned during onBind
     */
    public abstract CommandBinder getBinder();

    @Override
    public IBinder onBind(final Intent intent) {

        AppLogger.trace("[TemBoundService] Returning binder");

        // getBinder runs on every bind, so the subclass decides whether the binder is shared or
        // new.
        final CommandBinder b = getBinder();

        // The returned IBinder is what the client passes to Stub.asInterface.
        return b.asBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        AppLogger.trace("[TemBoundService] Creating bound service");
    }
}
