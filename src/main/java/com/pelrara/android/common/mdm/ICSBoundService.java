/*
 * Lets a bound service answer ICS commands. getBinder returns a new ICSBinder on each call, whose
 * process hands every command to this service's abstract process. Its getVersion reports this
 * service's version, unless that version is -1 (the default here), in which case it uses the
 * binder's inherited version.
 */
package com.pelrara.android.common.mdm;

import android.content.Context;
import android.os.RemoteException;

import com.fenvezo.engine.binders.TemBoundService;

public abstract class ICSBoundService extends TemBoundService {

    protected int getVersion() {
        return -1;
    }

    protected abstract ICSResponse process(
        Context context, String packageName, long requestId, String command
    ) throws Exception;

    @Override
    public ICSBinder getBinder() {
        return new ICSBinder(this) {
            @Override
            public ICSResponse process(
                Context context, String packageName, long requestId, String command
            ) throws Exception {
                return ICSBoundService.this.process(context, packageName, requestId, command);
            }

            @Override
            public int getVersion() throws RemoteException {
                final int version = ICSBoundService.this.getVersion();

                // -1 means the service sets no version, so a subclass that returns 3 makes the
                // binder report 3.
                if (version == -1) {
                    return super.getVersion();
                } else {
                    return version;
                }
            }
        };
    }
}
