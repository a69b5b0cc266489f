package com.pelrara.android.common.mdm;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.fenvezo.engine.aidl.AidlResponse;
import com.fenvezo.engine.ics.aidl.ICSCommands;
import com.fenvezo.engine.ics.aidl.ITemICSService;

public class ICSRequest extends com.fenvezo.engine.ics.aidl.ICSRequest {

	// Used to determine if signature verification should be performed.
	// For most requests, this is set to true.   Request types listed in
	// ICSCommands.PUBLIC_COMMANDS have this flag set to false.
	public boolean verifySignature = true;

	@Override
	public String getTag() {
		return "[ICSRequest]";
	}
	
	public ICSRequest(Parcel in) {
		super(in);
		checkPublic();
	}

	public ICSRequest(String commandType, String parameters) {
		super(commandType, parameters);
		checkPublic();
	}
	
	/**
	 * Runs after super(...), so commandType is read only once the superclass constructor has
	 * finished. A match only ever clears verifySignature and never sets it back, so duplicate
	 * entries in PUBLIC_COMMANDS do no harm.
	 */
	private void checkPublic() {
		for(String command: ICSCommands.PUBLIC_COMMANDS) {
			if (command.equals(commandType)) {
				// Permit public commands to be made without the need for a
				// signed request.
				this.verifySignature = false;
			}
		}
	}
	
	/**
	 * Parceling must rebuild this subclass, not the base class, so that checkPublic runs again on
	 * the receiving side.
	 */
	public static final Parcelable.Creator<ICSRequest> CREATOR = new Parcelable.Creator<ICSRequest>() {        
		@Override
		public ICSRequest[] newArray(int size) {
			return new ICSRequest[size];
		}
		
		@Override
		public ICSRequest createFromParcel(Parcel in) {
			return new ICSRequest(in);
		}
	};
	
	@Override
	public AidlResponse sendRequest(IBinder binder) throws RemoteException {		
		// Sends this request over the given binder through ITemICSService.
		return ITemICSService.Stub.asInterface(binder).sendCommand(this);
	}
	
}
