package com.fenvezo.engine.ics.aidl;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.fenvezo.engine.aidl.AidlRequest;
import com.fenvezo.engine.aidl.AidlResponse;

/**
 * This class provides an implementation of
 * all the properties required in order to process a
 * custom command.
 */
public class ICSRequest extends AidlRequest implements Parcelable {

    public static final Parcelable.Creator<ICSRequest> CREATOR = new Parcelable.Creator<ICSRequest>() {

        @Override
        public ICSRequest createFromParcel(final Parcel source) {
            return new ICSRequest(source);
        }

        @Override
        public ICSRequest[] newArray(final int size) {
            return new ICSRequest[size];
        }
    };

    /**
     * Not parcelled; each constructor recomputes it from commandType through checkPublic.
     */
    public boolean verifySignature = true;

    /**
     * Creates the object from a remote parcel.
     *
     * @param src The parcel object
     */
    public ICSRequest(final Parcel src) {
        super(src);

        // Recomputed on the receiving side so the flag follows from the command type, not from
        // what the sender set.
        checkPublic();
    }

    /**
     * Creates a new request with a certain command type and JSON parameters.
     *
     * @param commandType The command type
     * @param commandJson The command JSON
     */
    public ICSRequest(final String commandType, final String commandJson) {
        super(commandType, commandJson);

        checkPublic();
    }

    // Public commands are sent without signature verification
    private void checkPublic() {
        for(String cmd : ICSCommands.PUBLIC_COMMANDS) {
            // A null commandType never matches, so verification stays on.
            if(cmd.equals(commandType)) {
                verifySignature = false;
            }
        }
    }

    @Override
    public String getTag() {
        return "[ICSRequest]";
    }

    @Override
    public AidlResponse sendRequest(final IBinder mBinder) throws RemoteException {

        // Make the RPC using the binding interface
        // by getting a stub for the local AIDL interface
        return ITemICSService.Stub.asInterface(mBinder).sendCommand(this);
    }
}
