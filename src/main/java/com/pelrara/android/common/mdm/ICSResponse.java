/*
 * Wraps the engine's ICSResponse so it can be unparceled through its own CREATOR, which builds
 * this subclass from a Parcel, and tags its log output as [SafeResponse].
 */
package com.pelrara.android.common.mdm;

import android.os.Parcel;
import android.os.Parcelable;

public class ICSResponse extends com.fenvezo.engine.ics.aidl.ICSResponse {

	@Override
	public String getTag() {
		return "[SafeResponse]";
	}
	
	public ICSResponse(Parcel in) {
		super(in);
	}
	
	public ICSResponse(int errorCode, long sequenceNumber, String errorMessage) {
		super(errorCode, sequenceNumber, errorMessage);
	}

	public static final Parcelable.Creator<ICSResponse> CREATOR = new Parcelable.Creator<ICSResponse>() {        
		@Override
		public ICSResponse[] newArray(int size) {
			return new ICSResponse[size];
		}
		
		@Override
		public ICSResponse createFromParcel(Parcel in) {
			return new ICSResponse(in);
		}
	};
}
