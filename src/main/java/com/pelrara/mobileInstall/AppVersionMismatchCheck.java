package com.pelrara.mobileInstall;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.pelrara.android.common.CommonUtil;
import com.pelrara.android.common.Condition;
import com.pelrara.android.common.R;

/**
 * Condition tester whether the app's version matches the version that the installer thinks
 * it installed.
 */
public class AppVersionMismatchCheck implements Condition {
	/**
	 * Shared stateless instance; unparcelling returns this same object.
	 */
	public static final AppVersionMismatchCheck INSTANCE = new AppVersionMismatchCheck();
	
	@Override
	public boolean isSatisfied(Context context) {
		/*
		 * True if the version in the application APK (in the AndroidManifest)
		 * is different than what the installer thinks the version is.
		 */
		final String androidApplicationVersion = CommonUtil.getApplicationVersion(context);
		final String configVersion = BadCertificateHandler.getInstallConfig(context).getVersion();
		// A null config version counts as a mismatch; a null application version throws here.
		return !androidApplicationVersion.equals(configVersion);
	}

	/**
	 * Nothing is written because the check has no state; CREATOR reads nothing back.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}

	@Override
	public String getSummary(Context context) {
		return context.getString(R.string.launch_versionMismatch);
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	public static final Parcelable.Creator<AppVersionMismatchCheck> CREATOR = new Parcelable.Creator<AppVersionMismatchCheck>() {
		@Override
		public AppVersionMismatchCheck createFromParcel(Parcel source) {
			// Ignores the parcel and returns the singleton, so no second instance is ever created.
			return AppVersionMismatchCheck.INSTANCE;
		}

		@Override
		public AppVersionMismatchCheck[] newArray(int size) {
			return new AppVersionMismatchCheck[size];
		}
	};
}
