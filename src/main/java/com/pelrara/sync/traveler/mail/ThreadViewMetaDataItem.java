package com.pelrara.sync.traveler.mail;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Per-message state in a thread view, keyed by luid.
 */
class ThreadViewMetaDataItem implements Parcelable {
	public static final Creator<ThreadViewMetaDataItem> CREATOR = new Parcelable.Creator<ThreadViewMetaDataItem>() {
		@Override
		public ThreadViewMetaDataItem createFromParcel(Parcel source) {
			return new ThreadViewMetaDataItem(source);
		}

		@Override
		public ThreadViewMetaDataItem[] newArray(int size) {
			return new ThreadViewMetaDataItem[size];
		}
	};

	final long luid;
	boolean flagged;
    boolean expanded;
	boolean starred;
	String comment;

	/**
	 * holder is not parceled, so it is null on any item restored from a Parcel.
	 */
	transient EmailDetailView holder;

	ThreadViewMetaDataItem(long luid) {
		this.luid = luid;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Reads luid, expanded, flagged, starred, comment in the order writeToParcel writes them; each
	 * boolean is one byte, and any nonzero value is true.
	 */
	protected ThreadViewMetaDataItem(Parcel in) {
		luid = in.readLong();
		expanded = in.readByte() != 0;
		flagged = in.readByte() != 0;
		starred = in.readByte() != 0;
		comment = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(luid);
		dest.writeByte((byte) (expanded ? 1 : 0));
		dest.writeByte((byte) (flagged ? 1 : 0));
		dest.writeByte((byte) (starred ? 1 : 0));
		dest.writeString(comment);
	}


}
