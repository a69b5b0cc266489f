/*
 * A Condition whose result is fixed when it is built: isSatisfied returns the stored flag and
 * getSummary returns the stored message, and both ignore the Context.
 */
package com.pelrara.android.common;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

public class BooleanCondition implements Condition {

	public static final Parcelable.Creator<BooleanCondition> CREATOR
    = new Parcelable.Creator<BooleanCondition>() {

		public BooleanCondition createFromParcel(Parcel p) {
			// Reads fields in the order writeToParcel wrote them: one byte, where only 1 means
			// true and any other value gives false, then the message string.
			return new BooleanCondition(1==p.readByte(), p.readString());
		}

		public BooleanCondition[] newArray(int size) {
		    return new BooleanCondition[size];
		}
	};
	
	protected String failureMessage;
	protected boolean satisfied;
	
	public BooleanCondition(boolean satisfied, String failureMessage) {
		this.satisfied = satisfied;
		this.failureMessage = failureMessage;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel p, int flags) {
		p.writeByte((byte) (this.satisfied?1:0));
		p.writeString(this.failureMessage);
	}

	@Override
	public boolean isSatisfied(Context context) {
		return this.satisfied;
	}

	@Override
	public String getSummary(Context context) {
		return this.failureMessage;
	}

}
