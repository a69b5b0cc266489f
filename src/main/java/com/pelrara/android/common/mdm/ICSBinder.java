/*
 * Exposes a CommandBinder as an MDMService.Stub binder: asBinder builds a stub whose getVersion
 * and sendCommand forward to this object. Subclasses must supply process, and newInstance builds
 * each ICSResponse from a status code, a transaction id and response text.
 */
package com.pelrara.android.common.mdm;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import app.trust.CommandBinder;

public abstract class ICSBinder extends CommandBinder {

    public ICSBinder(final Context context) {
        super(context);
    }

    @Override
    public IBinder asBinder() {
        // A new anonymous stub is made on each call to asBinder; each stub keeps a reference to
        // its enclosing ICSBinder, so its calls reach that binder's state.
        return new MDMService.Stub() {
            @Override
            public int getVersion() throws RemoteException {
                return ICSBinder.this.getVersion();
            }

            @Override
            public ICSResponse sendCommand(final ICSRequest request) throws RemoteException {
                // The cast throws ClassCastException if the result is not an ICSResponse. Public
                // commands (ICSRequest.verifySignature false) skip the caller's signature check.
                return (ICSResponse) ICSBinder.this.sendCommand(request, !request.verifySignature);
            }
        };
    }

    @Override
    public abstract ICSResponse process(
        Context context, String packageName, long requestId, String command
    ) throws Exception;

    @Override
    public ICSResponse newInstance(final int statusCode, final long transactionId, final String response) {
        return new ICSResponse(statusCode, transactionId, response);
    }
}
