package com.pelrara.sync.traveler.android.launch;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelrara.android.common.launch.ActivityCheck;

/**
 * A {@link PreferenceCondition} that names the activity to launch when the condition is unsatisfied.
 */
public class ActivityPreferenceCheck extends PreferenceCondition implements ActivityCheck {

    /** {@inheritDoc} */
    @Override
    public Class getErrorActivity() {
        return activityClass;
    }

    /**
     * Instance constructor.
     * @param key - preference key to check.
     * @param value - boolean value of the condition.
     * @param activityClass - activity to launch when the condition is unsatisfied.
     */
    public ActivityPreferenceCheck(String key, boolean value, Class activityClass) {
        super(key, value);
        this.activityClass = activityClass;
    }

    /**
     * Instance constructor.
     * @param key  - preference key to test.
     * @param value - string value of the condition.
     * @param activityClass - activity to launch when the condition is unsatisfied.
     */
    public ActivityPreferenceCheck(String key, String value, Class activityClass) {
        super(key, value);
        this.activityClass = activityClass;
    }

    /**
     * Parcel constructor.
     * @param activityClass - activity to launch when the condition is unsatisfied.
     */
    protected ActivityPreferenceCheck(Class activityClass) {
        // Used only by CREATOR, which fills in the condition fields afterwards.
        super();
        this.activityClass = activityClass;
    }

    /** {@inheritDoc} */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        // Written after the PreferenceCondition fields. createFromParcel reads the condition first
        // and the class name last, so this order must stay.
        dest.writeString(activityClass == null ? null : activityClass.getName());
    }

    public static final Parcelable.Creator<ActivityPreferenceCheck> CREATOR = new Parcelable.Creator<ActivityPreferenceCheck>() {

        /** {@inheritDoc} */
        @Override
        public ActivityPreferenceCheck createFromParcel(Parcel source) {
            // Reading the base fields with the parent's creator leaves the parcel at the class
            // name.
            PreferenceCondition super_condition = PreferenceCondition.CREATOR.createFromParcel(source);

            Class clazz = null;
            try {
                // The activity class is resolved by name, and an unknown name makes the whole
                // check read as null.
                String name = source.readString();
                clazz = name == null ? null : Class.forName(name);
            } catch (ClassNotFoundException ex) {
                return null;
            }
            ActivityPreferenceCheck clone = new ActivityPreferenceCheck(clazz);

            // Every condition field is copied by hand. A field not listed here is not carried
            // across a parcel.
            clone.key = super_condition.getKey();
            clone.type = super_condition.getType();
            clone.booleanValue = super_condition.getBooleanValue();
            clone.floatValue = super_condition.getFloatValue();
            clone.intValue = super_condition.getIntValue();
            clone.longValue = super_condition.getLongValue();
            clone.stringValue = super_condition.getStringValue();

            return clone;
        }

        /** {@inheritDoc} */
        @Override
        public ActivityPreferenceCheck[] newArray(int size) {
            return new ActivityPreferenceCheck[size];
        }
    };

    protected Class activityClass;
}
