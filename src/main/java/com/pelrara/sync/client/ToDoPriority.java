package com.pelrara.sync.client;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.pelrara.sync.traveler.LayoutIds;
import com.pelrara.sync.traveler.TravelerResourceIds;

/**
 * Describes the possible priorities for a to-do item.
 */
public enum ToDoPriority implements Parcelable {

    /**
     * The first number is the index, used for the display string array and the parcel form. The
     * second is the iCal priority value. None has value 0 and no count resource.
     */
    High(0, 1, TravelerResourceIds.priorityHigh, TravelerResourceIds.priorityHighCount),
    Medium(1, 5, TravelerResourceIds.priorityMedium, TravelerResourceIds.priorityMediumCount),
    Low(2, 6, TravelerResourceIds.priorityLow, TravelerResourceIds.priorityLowCount),
    None(3, 0, TravelerResourceIds.priorityNone, 0);

    /**
     * Get the ToDoPriority whose integer representation is the one passed.
     * 
     * @param priorityValue
     *            as defined in the ical, not what's on the Android device.
     * @return ToDoPriority
     */
    public static ToDoPriority valueOf(int priorityValue) {
        switch (priorityValue) {
        case 1:
        case 2:
        case 3:
        case 4:
            return High;
        case 5:
            return Medium;
        case 6:
        case 7:
        case 8:
        case 9:
            return Low;
        default:
            return ToDo.DEFAULT_PRIORITY;
        }
    }


    protected final int countResId;

    protected final int index;

    protected final int resId;

    protected final int value;

    ToDoPriority(int index, int value, int resId, int countResId) {
        this.index = index;
        this.value = value;
        this.resId = resId;
        this.countResId = countResId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * @return Resource ID for the display of the number (0 if none).
     */
    public int getCountResId() {
        return countResId;
    }

    /**
     * @return Resource ID for the display of the priority.
     */
    public int getResId() {
        return resId;
    }

    /**
     * @return Index of the priority.
     */
    public int index() {
        return index;
    }

    /**
     * @return Integer representation of the priority value, as defined in the ICal.
     */
    public int intValue() {
        return value;
    }

    /**
     * Get priority name for display.
     * 
     * @return priority name
     */
    public String toString(Context context) {
        // The index must match the order of entries in the string array.
        return context.getResources().getStringArray(LayoutIds.layoutResAlt1)[index];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the index is parceled. createFromParcel maps it back through indexOf.
        dest.writeInt(index);
    }

    public static final Parcelable.Creator<ToDoPriority> CREATOR = new Parcelable.Creator<ToDoPriority>() {
        @Override
        public ToDoPriority createFromParcel(Parcel in) {
            return indexOf(in.readInt());
        }

        @Override
        public ToDoPriority[] newArray(int size) {
            return new ToDoPriority[size];
        }
    };

    /**
     * @return priority that has the given index
     */
    public static ToDoPriority indexOf(int index) {
        switch (index) {
        case 0:
            return High;
        case 1:
            return Medium;
        case 2:
            return Low;
        case 3:
            return None;
        }
        // An unknown index falls back to the default priority.
        return ToDo.DEFAULT_PRIORITY;
    }
}
