package com.fenvezo.engine.ics.aidl;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import app.trust.CommandBinder;

/**
 * Provides a specific implementation Stub of the ITemICSService interface.
 *
 */
public abstract class ICSBinder extends CommandBinder {

    public ICSBinder(Context context) {
        super(context);
    }

    @Override
    public ICSResponse newInstance(int responseCode, long commandId, String responseJson) {
        return new ICSResponse(responseCode, commandId, responseJson);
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
    @Override
    public abstract ICSResponse process(final Context context, final String commandType, final long commandId, final String commandJson) throws Exception;

    @Override
    public IBinder asBinder() {
        // A new stub is created on each call, wrapping this binder.
        return new ITemICSService.Stub() {

            @Override
            public int getVersion() throws RemoteException {
                return ICSBinder.this.getVersion();
            }

            @Override
            public ICSResponse sendCommand(final ICSRequest req) throws RemoteException {
                // Public commands use the two-argument overload with true; all others use the
                // one-argument overload.
                if(!req.verifySignature)
                    return (ICSResponse) ICSBinder.this.sendCommand(req, true);
                else
                    return (ICSResponse) ICSBinder.this.sendCommand(req);
            }
        };
    }
}
