package com.pelrara.sync.traveler.android.launch;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.pelrara.android.common.launch.ActivityCheck;
import com.pelrara.sync.traveler.DeviceAdmin;
import com.pelrara.sync.traveler.TravelerResourceIds;
import com.pelrara.sync.traveler.android.common.SecurityNeededActivity;

/**
 * Condition which is satisfied unless it is determined that the user needs more time to secure their device.
 */
public class SecurityNagCheck implements ActivityCheck, Parcelable.Creator<SecurityNagCheck> {

    /**
     * singleton
     */
    public static final SecurityNagCheck INSTANCE = new SecurityNagCheck();

    @Override
    public Class getErrorActivity() {
        return SecurityNeededActivity.class;
    }

    @Override
    public SecurityNagCheck createFromParcel(Parcel source) {
        // The check is stateless, so the singleton is returned. CREATOR must stay declared after
        // INSTANCE, or it would be initialised to null.
        return INSTANCE;
    }

    @Override
    public SecurityNagCheck[] newArray(int size) {
        return new SecurityNagCheck[size];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean isSatisfied(Context ctx) {
        // This is inverted: the check passes only when no nag is needed.
        return !DeviceAdmin.checkNagNeeded();
    }

    @Override
    public String getSummary(Context ctx) {
        // Reuses the SecurityCheck summary string.
        return ctx.getString(TravelerResourceIds.securityCheckSummary);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    /**
     * The CREATOR field is required by Parcelable so that an object can construct itself from a parcel
     */
    public static final Parcelable.Creator<SecurityNagCheck> CREATOR = INSTANCE;
}
