/*
 * Launch check that is satisfied when LicenseAgreement.needsLicense returns true and otherwise
 * names LicenseAgreement as the activity to show. It is a stateless singleton that also acts as
 * its own Parcelable creator. Nothing is written to a parcel, and reading one back always yields
 * the same INSTANCE.
 */
package com.pelrara.sync.traveler.android.launch;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.pelrara.android.common.launch.ActivityCheck;
import com.pelrara.android.common.launch.ErrorActivity;
import com.pelrara.sync.traveler.LicenseAgreement;

public class LicenseAgreementCheck implements ActivityCheck, Parcelable.Creator<LicenseAgreementCheck> {

    public static final Parcelable.Creator<LicenseAgreementCheck> CREATOR;
    public static final LicenseAgreementCheck INSTANCE;

    static {
        // INSTANCE is assigned first, so CREATOR is never set to null.
        INSTANCE = new LicenseAgreementCheck();
        CREATOR = INSTANCE;
    }

    @Override
    public Class<? extends ErrorActivity> getErrorActivity() {
        return LicenseAgreement.class;
    }

    @Override
    public boolean isSatisfied(Context context) {
        return LicenseAgreement.needsLicense(context);
    }

    @Override
    public String getSummary(Context context) {
        // No summary text is given for this check.
        return null;
    }

    @Override
    public LicenseAgreementCheck createFromParcel(Parcel source) {
        // The parcel is not read, since writeToParcel stores nothing.
        return LicenseAgreementCheck.INSTANCE;
    }

    @Override
    public LicenseAgreementCheck[] newArray(int size) {
        return new LicenseAgreementCheck[size];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }
}
