/*
 * Implements the launch-sequence handler with three fixed flags. shouldHalt ends the sequence only
 * when a condition fails and launchWhenUnmet is set. onActivityResult returns launchOnSuccess for
 * RESULT_OK or result code 2, and launchOnOtherResult for any other code. Both launch callbacks do
 * nothing. The parcel form is the three flags, one byte each in field order, and CREATOR reads
 * them back in that same order.
 */
package com.pelrara.sync.traveler.android.launch;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.pelrara.android.common.Condition;

public class DefaultLaunchActivityHandler implements LaunchActivityHandler {

    public final boolean launchOnSuccess;
    public final boolean launchOnOtherResult;
    public final boolean launchWhenUnmet;

    public DefaultLaunchActivityHandler(final boolean launchOnSuccess, final boolean launchOnOtherResult, final boolean launchWhenUnmet) {
        this.launchOnSuccess = launchOnSuccess;
        this.launchOnOtherResult = launchOnOtherResult;
        this.launchWhenUnmet = launchWhenUnmet;
    }

    /** {@inheritDoc} */
    @Override
    public void onLaunchedForResult(final Intent intent, final int requestCode) {
        // does nothing
    }

    /** {@inheritDoc} */
    @Override
    public int describeContents() {
        return 0;
    }

    /** {@inheritDoc} */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, final Intent data) {
        // RESULT_OK and result code 2 use launchOnSuccess, every other result launchOnOtherResult
        return (Activity.RESULT_OK == resultCode || 2 == resultCode)
                        ? launchOnSuccess : launchOnOtherResult;
    }

    /** {@inheritDoc} */
    @Override
    public boolean shouldHalt(final Condition condition, boolean satisfied) {
        // Example: with satisfied false and launchWhenUnmet true this returns true. A satisfied
        // condition never halts, whatever the flag.
        return ! satisfied && launchWhenUnmet;
    }

    @Override
    public void onLaunched(final Intent intent) {
        /* Nothing to do by default */
    }

    /** {@inheritDoc} */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes must match the constructor argument order used by
        // createFromParcel.
        dest.writeByte((byte) (launchOnSuccess ? 1 : 0));
        dest.writeByte((byte) (launchOnOtherResult ? 1 : 0));
        dest.writeByte((byte) (launchWhenUnmet ? 1 : 0));
    }

    /** {@inheritDoc} */
    public static final Parcelable.Creator<DefaultLaunchActivityHandler> CREATOR = new Parcelable.Creator<DefaultLaunchActivityHandler>() {

        /** {@inheritDoc} */
        @Override
        public DefaultLaunchActivityHandler createFromParcel(Parcel parcel) {
            // Java evaluates arguments left to right, so the three reads land in launchOnSuccess,
            // launchOnOtherResult and launchWhenUnmet. Only a byte equal to 1 reads as true.
            return new DefaultLaunchActivityHandler(parcel.readByte() == 1, parcel.readByte() == 1, parcel.readByte() == 1);
        }

        /** {@inheritDoc} */
        @Override
        public DefaultLaunchActivityHandler[] newArray(int size) {
            return new DefaultLaunchActivityHandler[size];
        }
    };


}
