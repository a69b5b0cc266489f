/*
 * A launch check that passes once AppCrypto reports a secret as set, and otherwise names
 * PasswordNeededActivity as the error activity to show. It has no state, so it writes nothing to a
 * Parcel and unparcels to the shared INSTANCE.
 */
package com.pelrara.android.common;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.pelrara.android.common.crypto.AppCrypto;
import com.pelrara.android.common.launch.ActivityCheck;

public class PasswordCheck implements ActivityCheck {
	public static final PasswordCheck INSTANCE = new PasswordCheck();
	
	public static final Parcelable.Creator<PasswordCheck> CREATOR
	    = new Parcelable.Creator<PasswordCheck>() {

			public PasswordCheck createFromParcel(Parcel p) {
				return PasswordCheck.INSTANCE;
			}

			public PasswordCheck[] newArray(int size) {
			    return new PasswordCheck[size];
			}
		};

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel p, int flags) {
	}

	@Override
	public boolean isSatisfied(Context context) {
		return AppCrypto.isSecretSet();
	}

	@Override
	public String getSummary(Context context) {
		// No summary text is given for this check.
		return null;
	}

	@Override
	public Class getErrorActivity() {
		return PasswordNeededActivity.class;
	}

}
