package com.pelrara.sync.traveler.android.launch;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.pelrara.android.common.launch.ActivityCheck;
import com.pelrara.sync.traveler.TravelerResourceIds;
import com.pelrara.sync.traveler.android.common.MinStorageNotAvailable;
import com.pelrara.sync.traveler.android.common.Utilities;

/**
 * Maps the minimum storage requirement to an app launch check.
 */
public class MinStorageAvailableCheck implements ActivityCheck, Parcelable.Creator<MinStorageAvailableCheck> {
    /**
     * The check holds no state, so one shared instance serves both as the check and as its own
     * CREATOR.
     */
    public static final MinStorageAvailableCheck instance = new MinStorageAvailableCheck();

    /** {@inheritDoc} */
    @Override
    public Class getErrorActivity() {
        // A checked activity starts MinStorageNotAvailable when this check fails.
        return MinStorageNotAvailable.class;
    }

    /** {@inheritDoc} */
    @Override
    public MinStorageAvailableCheck createFromParcel(Parcel in) {
        // Nothing is read, matching the empty writeToParcel, and the shared instance is returned.
        return instance;
    }

    /** {@inheritDoc} */
    @Override
    public MinStorageAvailableCheck[] newArray(int size) {
        return new MinStorageAvailableCheck[size];
    }

    /** {@inheritDoc} */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Whether there is enough storage to run the app.
     */
    @Override
    public boolean isSatisfied(Context context) {
        return Utilities.hasEnoughStorageToRun();
    }

    /**
     * Provide a human readable reason that this condition isn't satisfied.
     */
    @Override
    public String getSummary(Context context) {
        // This text becomes the toast and the log entry when this check halts a launch sequence.
        return context.getString(TravelerResourceIds.minStorageSummary);
    }

    /**
     * Nothing to write; the shared instance is used when reading.
     * @param dest
     * @param flags
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Parcelable.Creator<MinStorageAvailableCheck> CREATOR = instance;
}
