/*
 * Defines a Binder IPC contract with two calls, sendCommand and getVersion. On the service side,
 * Stub receives each transaction, checks the interface token, unpacks the arguments, calls the
 * implementation and writes the reply. On the client side, Proxy does the reverse: it writes the
 * token and arguments, calls transact and reads the reply. asInterface picks between the local
 * object and a Proxy. _Parcel puts a presence int before each Parcelable so that null can cross
 * the boundary as a 0.
 */
package com.fenvezo.engine.ics.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface ITemICSService extends IInterface {

    /**
     * Both ends must agree on this string: Proxy writes it as the interface token, Stub checks it
     * with enforceInterface, and asInterface uses it to look up a local object.
     */
    String DESCRIPTOR = "com.fenvezo.engine.ics.aidl.ITemICSService";

    /**
     * Sends a Safe command request to the service.
     *
     * @param request The command request
     * @return The produced response
     * @throws RemoteException A remote exception
     */
    ICSResponse sendCommand(ICSRequest request) throws RemoteException;

    int getVersion() throws RemoteException;

    /**
     * The transaction codes are offsets from FIRST_CALL_TRANSACTION (sendCommand is +0, getVersion
     * is +1), so Proxy and Stub must use the same numbering.
     */
    abstract class Stub extends Binder implements ITemICSService {

        /* package */ static final int TRANSACTION_sendCommand = IBinder.FIRST_CALL_TRANSACTION + 0;
        /* package */ static final int TRANSACTION_getVersion = IBinder.FIRST_CALL_TRANSACTION + 1;

        /**
         * Construct the stub and attach it to the interface.
         */
        public Stub() {
            // Attaching here lets queryLocalInterface in asInterface find this object when the
            // caller is in the same process, so no parceling is needed.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an ITemICSService interface,
         * generating a proxy if needed.
         */
        public static ITemICSService asInterface(IBinder obj) {

            // A null binder gives a null interface, not a Proxy around null.
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A local match is called directly without marshalling; any other binder is wrapped in
            // a Proxy that sends transactions.
            if (((iin != null) && (iin instanceof ITemICSService))) {
                return ((ITemICSService) iin);
            }
            return new ITemICSService.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            // Only user call codes have their token checked; INTERFACE_TRANSACTION skips the check
            // and answers with the descriptor.
            if (code >= FIRST_CALL_TRANSACTION && code <= LAST_CALL_TRANSACTION) {
                data.enforceInterface(descriptor);
            }
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(descriptor);
                return true;
            }
            switch (code) {
                case TRANSACTION_sendCommand: {
                    // The request is null when the presence int read is 0, and it is passed on to
                    // sendCommand as is.
                    ICSRequest arg0 = (ICSRequest) _Parcel.read(data, ICSRequest.CREATOR);
                    ICSResponse result = sendCommand(arg0);
                    // This must come before the result, because Proxy calls readException before
                    // it reads the payload.
                    reply.writeNoException();
                    // The flag tells the response that it is being written as a return value.
                    _Parcel.write(reply, result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_getVersion: {
                    int result = getVersion();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                default:
                    break;
            }
            // Unknown codes fall back to the default Binder handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ITemICSService {

            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            /**
             * Sends a Safe command request to the service.
             *
             * @param request The command request
             * @return The produced response
             * @throws RemoteException A remote exception
             */
            @Override
            public ICSResponse sendCommand(final ICSRequest request) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                ICSResponse _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _Parcel.write(_data, request, 0);
                    // With flags 0 the call is not oneway, so it waits for the reply parcel to be
                    // filled.
                    mRemote.transact(TRANSACTION_sendCommand, _data, _reply, 0);
                    // This rethrows any exception the remote side wrote, before the result is
                    // read.
                    _reply.readException();
                    _result = (ICSResponse) _Parcel.read(_reply, ICSResponse.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public int getVersion() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getVersion, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }

    /**
     * A no-op implementation: it has no binder, sendCommand returns null, and getVersion returns
     * 0.
     */
    class Default implements ITemICSService {

        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public ICSResponse sendCommand(ICSRequest request) throws RemoteException {
            return null;
        }

        @Override
        public int getVersion() throws RemoteException {
            return 0;
        }
    }

    class _Parcel {

        static void write(Parcel parcel, Parcelable value, int parcelableFlags) {
            writeTypedObject(parcel, value, parcelableFlags);
        }

        static Object read(Parcel parcel, Parcelable.Creator c) {
            return readTypedObject(parcel, c);
        }

        private static <T> T readTypedObject(
                Parcel parcel, Parcelable.Creator<T> c) {
            // Any nonzero marker means an object follows; 0 yields null without reading further.
            if (parcel.readInt() != 0) {
                return c.createFromParcel(parcel);
            } else {
                return null;
            }
        }

        private static <T extends Parcelable> void writeTypedObject(
                Parcel parcel, T value, int parcelableFlags) {
            // Writes 1 and then the object's fields, or just 0 for null, matching readTypedObject.
            if (value != null) {
                parcel.writeInt(1);
                value.writeToParcel(parcel, parcelableFlags);
            } else {
                parcel.writeInt(0);
            }
        }
    }
}
