package com.pelrara.sync.traveler.android.launch;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.pelrara.android.common.launch.ActivityCheck;
import com.pelrara.sync.traveler.DeviceAdmin;
import com.pelrara.sync.traveler.TravelerResourceIds;
import com.pelrara.sync.traveler.android.common.SecurityNeededActivity;

/**
 * Condition which is satisfied if the device is properly secured (security policies, device admin)
 */
public class SecurityCheck implements ActivityCheck, Parcelable.Creator<SecurityCheck> {

    /**
     * singleton
     */
    public static final SecurityCheck INSTANCE = new SecurityCheck();

    /**
     * SecurityNagCheck sends the user to this same activity.
     */
    @Override
    public Class getErrorActivity() {
        return SecurityNeededActivity.class;
    }

    /**
     * The check carries no state, so every unparcelled copy is the shared singleton. CREATOR is
     * declared after INSTANCE, which gives it a non-null value during static initialisation.
     */
    @Override
    public SecurityCheck createFromParcel(Parcel source) {
        return INSTANCE;
    }

    @Override
    public SecurityCheck[] newArray(int size) {
        return new SecurityCheck[size];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean isSatisfied(Context ctx) {
        return DeviceAdmin.checkSecurity();
    }

    @Override
    public String getSummary(Context ctx) {
        return ctx.getString(TravelerResourceIds.securityCheckSummary);
    }

    /**
     * There is nothing to write, and createFromParcel reads nothing back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    /**
     * The CREATOR field is required by Parcelable so that an object can construct itself from a parcel
     */
    public static final Parcelable.Creator<SecurityCheck> CREATOR = INSTANCE;
}
