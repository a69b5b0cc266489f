/*
 * Holds one invitation as a sortable item that carries a sync id and a status, and moves it
 * between components as a Parcel.
 */
package com.pelrara.sync.traveler.calendar;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelrara.sync.traveler.SortableItem;

public class InvitationInfo extends SortableItem implements Parcelable {
    public static final Creator<InvitationInfo> CREATOR = new Creator<InvitationInfo>() {
        @Override
        public InvitationInfo createFromParcel(Parcel parcel) {
            // Reads in the order writeToParcel writes: id, sortVal, syncId, status; changing one
            // side alone would scramble the fields.
            return new InvitationInfo(parcel.readLong(), parcel.readLong(), parcel.readLong(), parcel.readInt());
        }

        @Override
        public InvitationInfo[] newArray(int size) {
            return new InvitationInfo[size];
        }
    };
    public final long syncId;
    public final int status;

    public InvitationInfo(long id, long sortVal, long syncId, int status) {
        super(sortVal, id, false);
        this.syncId = syncId;
        this.status = status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (!InvitationInfo.class.isAssignableFrom(o.getClass())) {
            return false;
        } else {
            InvitationInfo other = (InvitationInfo)o;
            // Only id and sortVal are compared, so items that differ just in syncId or status are
            // equal.
            return other.id == this.id && other.sortVal == this.sortVal;
        }
    }

    @Override
    public int hashCode() {
        // Folds both longs into an int: for id 5 and sortVal 3, 5 ^ 3 = 6. Equal items hash alike,
        // since the same two fields drive equals.
        return (int)(this.id ^ this.sortVal);
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(this.id);
        parcel.writeLong(this.sortVal);
        parcel.writeLong(this.syncId);
        parcel.writeInt(this.status);
    }
}
