/*
 * Defines a Binder IPC contract with two calls: sendCommand, which takes an ICSRequest and returns
 * an ICSResponse, and getVersion. A client turns an IBinder into this interface with
 * Stub.asInterface, which returns the local object when the binder is in-process and otherwise a
 * Proxy that parcels the arguments and transacts. On the service side, Stub.onTransact checks the
 * token, unpacks the arguments, calls the subclass implementation and writes the result back.
 * _Parcel puts a leading 1 or 0 before each Parcelable so that null can cross the boundary.
 */
package com.pelrara.android.common.mdm;

import android.os.Parcelable;

public interface MDMService extends android.os.IInterface
{
  /**
   * The interface token that Proxy writes and onTransact checks; both sides must use the same
   * string, or enforceInterface rejects the call.
   */
  String DESCRIPTOR = "com.pelrara.android.common.mdm.MDMService";
  /** Default implementation for MDMService. */
  public static class Default implements MDMService
  {
    @Override public ICSResponse sendCommand(ICSRequest icsrequest) throws android.os.RemoteException
    {
      // Default answers every call with null or 0 and has no binder.
      return null;
    }
    @Override public int getVersion() throws android.os.RemoteException
    {
      return 0;
    }
    @Override
    public android.os.IBinder asBinder() {
      return null;
    }
  }
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements MDMService
  {
    /** Construct the stub and attach it to the interface. */
    public Stub()
    {
      // Registers this object under DESCRIPTOR so that queryLocalInterface returns it, which lets
      // asInterface skip the proxy within the same process.
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an MDMService interface,
     * generating a proxy if needed.
     */
    public static MDMService asInterface(android.os.IBinder obj)
    {
      if ((obj==null)) {
        return null;
      }
      // A binder in the same process returns its registered local object, so calls go direct with
      // no parceling; a remote binder returns null here and gets a Proxy.
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof MDMService))) {
        return ((MDMService)iin);
      }
      return new MDMService.Stub.Proxy(obj);
    }
    @Override
    public android.os.IBinder asBinder() {
      return this;
    }
    @Override
    public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
    {
      String descriptor = DESCRIPTOR;
      // Only method codes carry an interface token; system codes such as INTERFACE_TRANSACTION
      // arrive without one and must not be checked.
      if (code >= android.os.IBinder.FIRST_CALL_TRANSACTION && code <= android.os.IBinder.LAST_CALL_TRANSACTION) {
        data.enforceInterface(descriptor);
      }
      if (code == INTERFACE_TRANSACTION) {
        reply.writeString(descriptor);
        return true;
      }
      switch (code)
      {
        case TRANSACTION_sendCommand:
        {
          ICSRequest _arg0;
          // Reads the 1/0 null marker first, so a request written as null reaches sendCommand as
          // null.
          _arg0 = (ICSRequest) _Parcel.readParcelable(data, ICSRequest.CREATOR);
          ICSResponse _result = this.sendCommand(_arg0);
          reply.writeNoException();
          // PARCELABLE_WRITE_RETURN_VALUE tells the response's writeToParcel that it is writing a
          // return value.
          _Parcel.writeParcelable(reply, _result, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          return true;
        }
        case TRANSACTION_getVersion:
        {
          int _result = this.getVersion();
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        default:
        {
          // Codes this interface does not define fall through to Binder's default handling.
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    private static class Proxy implements MDMService
    {
      private android.os.IBinder mRemote;
      Proxy(android.os.IBinder remote)
      {
        mRemote = remote;
      }
      @Override
      public android.os.IBinder asBinder()
      {
        return mRemote;
      }
      public String getInterfaceDescriptor()
      {
        return DESCRIPTOR;
      }
      @Override public ICSResponse sendCommand(ICSRequest icsrequest) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        ICSResponse _result;
        try {
          // The write order must mirror onTransact: the token first, then the marked request. With
          // flags 0 the transact call waits for the reply.
          _data.writeInterfaceToken(DESCRIPTOR);
          _Parcel.writeParcelable(_data, icsrequest, 0);
          mRemote.transact(Stub.TRANSACTION_sendCommand, _data, _reply, 0);
          // Rethrows any exception the service wrote into the reply before a result is read.
          _reply.readException();
          _result = (ICSResponse) _Parcel.readParcelable(_reply, ICSResponse.CREATOR);
        }
        finally {
          // Parcels come from a pool, so both are recycled even when transact or the read throws.
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public int getVersion() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_getVersion, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
    }
    /**
     * Both sides agree on these offsets from FIRST_CALL_TRANSACTION, so changing them breaks the
     * match between Proxy and Stub.
     */
    static final int TRANSACTION_sendCommand = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_getVersion = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
  }

  public static class _Parcel {
    private static <T> T readTypedObject(android.os.Parcel parcel, Parcelable.Creator<T> c) {
      // A leading 0 means null and any other value means an object follows: the stream [1, request
      // fields] yields a request, while [0] yields null.
      if (parcel.readInt() != 0) {
          return c.createFromParcel(parcel);
      } else {
          return null;
      }
    }

    static Object readParcelable(android.os.Parcel parcel, Parcelable.Creator creator) {
        return readTypedObject(parcel, creator);
    }

    private static <T extends android.os.Parcelable> void writeTypedObject(android.os.Parcel parcel, T val, int parcelableFlags) {
      if (val != null) {
        parcel.writeInt(1);
        val.writeToParcel(parcel, parcelableFlags);
      } else {
        parcel.writeInt(0);
      }
    }

    static void writeParcelable(android.os.Parcel parcel, Parcelable val, int parcelableFlags) {
      writeTypedObject(parcel, val, parcelableFlags);
    }

  }

  public ICSResponse sendCommand(ICSRequest icsrequest) throws android.os.RemoteException;
  public int getVersion() throws android.os.RemoteException;
}
