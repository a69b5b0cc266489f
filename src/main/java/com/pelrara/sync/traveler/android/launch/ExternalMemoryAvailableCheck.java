/*
 * Launch check that passes when external storage is available; when it fails, it points to the
 * ExternalMemoryNotAvailable screen with the sdcardMissing message. A single shared instance also
 * serves as its own Parcelable.Creator. Because nothing is written to the parcel and
 * createFromParcel returns INSTANCE, unparcelling always yields that same object.
 */
package com.pelrara.sync.traveler.android.launch;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.pelrara.android.common.launch.ActivityCheck;
import com.pelrara.android.common.launch.ErrorActivity;
import com.pelrara.sync.traveler.R;
import com.pelrara.sync.traveler.android.common.ExternalMemoryNotAvailable;
import com.pelrara.sync.traveler.android.common.Utilities;

public class ExternalMemoryAvailableCheck implements ActivityCheck, Parcelable.Creator<ExternalMemoryAvailableCheck> {
	public static final ExternalMemoryAvailableCheck INSTANCE = new ExternalMemoryAvailableCheck();

	/**
	 * CREATOR is the static field Android looks up when unparcelling, and it is the singleton
	 * itself.
	 */
	public static final Parcelable.Creator<ExternalMemoryAvailableCheck> CREATOR = INSTANCE;
	
	@Override
	public boolean isSatisfied(Context ctx) {
		return Utilities.checkExternalMemoryAvailable(ctx);
	}
	
	@Override
	public String getSummary(Context ctx) {
		return ctx.getString(R.string.launch_sdcardMissing);
	}

	@Override
	public Class<? extends ErrorActivity> getErrorActivity() {
		return ExternalMemoryNotAvailable.class;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The singleton has no state, so nothing needs to be written.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}

	@Override
	public ExternalMemoryAvailableCheck createFromParcel(Parcel source) {
		return INSTANCE;
	}

	@Override
	public ExternalMemoryAvailableCheck[] newArray(int size) {
		return new ExternalMemoryAvailableCheck[size];
	}
}
