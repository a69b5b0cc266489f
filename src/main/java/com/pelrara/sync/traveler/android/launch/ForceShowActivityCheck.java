/*
 * Defines an activity check that is never satisfied, so any code that runs it always treats it as
 * unmet and gets the stored activity class as the one to show. It gives no summary. Its parcel
 * form is only the class name, and CREATOR rebuilds the check with Class.forName, returning null
 * when that name does not resolve to a class.
 */
package com.pelrara.sync.traveler.android.launch;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.pelrara.android.common.launch.ActivityCheck;

/**
 * Generic ActivityCheck for creating force-show rules. It has no summary and isSatisfied() returns false.
 */
public class ForceShowActivityCheck implements ActivityCheck {

    /** {@inheritDoc} */
    @Override
    public Class getErrorActivity() {
        return activityClass;
    }

    public ForceShowActivityCheck(Class activityClass) {
        this.activityClass = activityClass;
    }

    /** {@inheritDoc} */
    @Override
    public int describeContents() {
        return 0;
    }

    protected Class activityClass;

    /** {@inheritDoc} */
    @Override
    public boolean isSatisfied(Context context) {
        // In checkLaunchConditions, a live run therefore always starts this check's error activity
        // once every earlier check in the list has passed.
        return false;
    }

    /** {@inheritDoc} */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(activityClass.getName());
    }

    /** {@inheritDoc} */
    @Override
    public String getSummary(Context context) {
        return null;
    }

    public static final Parcelable.Creator<ForceShowActivityCheck> CREATOR = new Parcelable.Creator<ForceShowActivityCheck>() {

        /** {@inheritDoc} */
        @Override
        public ForceShowActivityCheck createFromParcel(Parcel source) {
            Class clazz = null;
            try {
                // The string read here must be the fully qualified name that writeToParcel wrote.
                clazz = Class.forName(source.readString());
            } catch (ClassNotFoundException ex) {
                return null;
            }
            return new ForceShowActivityCheck(clazz);
        }

        /** {@inheritDoc} */
        @Override
        public ForceShowActivityCheck[] newArray(int size) {
            return new ForceShowActivityCheck[size];
        }
    };
}
