package com.fenvezo.engine.ics.aidl;

import android.content.Context;
import android.os.RemoteException;

import com.fenvezo.engine.binders.TemBoundService;

/**
 * Generic ICS bound service that delegates command processing
 * to its subclasses.
 */
public abstract class ICSBoundService extends TemBoundService {

    /**
     * Gets the version of the AIDL ITemICSService interface.
     *
     * @return The version of the AIDL
     */
    protected int getVersion() {
        // -1 means the subclass did not override this, so the binder falls back to its own
        // version. A real version must therefore never be -1.
        return -1;
    }

    /**
     * Processes an individual request sent to a certain binder service.
     *
     * @param commandType The command type
     * @param commandId   The command identification
     * @param commandJson The command JSON
     * @return The response that needs to be sent back to the request source.
     * @throws Exception Any exception raised while processing
     */
    protected abstract ICSResponse process(final Context context, final String commandType, final long commandId, final String commandJson) throws Exception;

    /**
     * Gets an instance to a binder that provides a specific mechanism
     * implementation for the signature authentication.
     *
     * @return The binder to be returned during onBind
     */
    @Override
    public ICSBinder getBinder() {
        // A new binder is created each time, using this service as its context.
        return new ICSBinder(this) {

            @Override
            public ICSResponse process(final Context context, final String commandType, final long commandId, final String commandJson) throws Exception {
                // Forwards to the service with whatever context the binder passes in.
                return ICSBoundService.this.process(context, commandType, commandId, commandJson);
            }

            @Override
            public int getVersion() throws RemoteException {

                // Get the version information from the service
                final int version = ICSBoundService.this.getVersion();

                // If its a default value, continue with normal operations
                return (version == -1) ? (super.getVersion()) : version;
            }
        };
    }
}
