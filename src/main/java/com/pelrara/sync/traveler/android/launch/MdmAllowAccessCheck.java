package com.pelrara.sync.traveler.android.launch;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.pelrara.android.common.launch.ActivityCheck;
import com.pelrara.android.common.mdm.MDM;

/**
 * Maps MDM enabled setting to an app launch check
 */
public class MdmAllowAccessCheck implements ActivityCheck, Parcelable.Creator<MdmAllowAccessCheck> {
    /**
     * The check holds no state, so one shared instance serves both as the check and as its own
     * CREATOR.
     */
    public static final MdmAllowAccessCheck instance = new MdmAllowAccessCheck();

    /** {@inheritDoc} */
    @Override
    public Class getErrorActivity() {
        return null;
    }

    /** {@inheritDoc} */
    @Override
    public MdmAllowAccessCheck createFromParcel(Parcel in) {
        // Nothing is read, matching the empty writeToParcel, and the shared instance is returned.
        return instance;
    }

    /** {@inheritDoc} */
    @Override
    public MdmAllowAccessCheck[] newArray(int size) {
        return new MdmAllowAccessCheck[size];
    }

    /** {@inheritDoc} */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Whether MDM allows access to the app.
     */
    @Override
    public boolean isSatisfied(Context context) {
        return MDM.instance().allowAccess(context, true);
    }

    /**
     * No summary is provided for this check.
     */
    @Override
    public String getSummary(Context context) {
        // A null summary means no toast is shown when this check halts a launch sequence.
        return null;
    }

    /**
     * Nothing to write; the shared instance is used when reading.
     * @param dest
     * @param flags
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Parcelable.Creator<MdmAllowAccessCheck> CREATOR = instance;
}
