/*
 * Holds one message's display state in a thread view, keyed by its luid: whether it is expanded,
 * whether details and history show, and a needs-action comment. Only those five values go through
 * a Parcel; the holder view is never written, so it is null after restore.
 */
package com.pelrara.sync.traveler.mail;

import android.os.Parcel;
import android.os.Parcelable;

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

	/**
	 * The message's id. ThreadViewMetaData finds items by this value and keeps it in its expanded
	 * list.
	 */
	final long luid;
	boolean showDetails;
    boolean expanded;
	boolean showHistory;
	String comment;

	transient EmailDetailView holder;

	ThreadViewMetaDataItem(long luid) {
		this.luid = luid;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Reads luid, expanded, showDetails, showHistory, comment in the order writeToParcel writes
	 * them; each boolean is one byte, and any nonzero value is true.
	 */
	protected ThreadViewMetaDataItem(Parcel in) {
		luid = in.readLong();
		expanded = in.readByte() != 0;
		showDetails = in.readByte() != 0;
		showHistory = in.readByte() != 0;
		comment = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Each boolean is written as one byte (1 or 0) in the order the parcel constructor reads
		// them back.
		dest.writeLong(luid);
		dest.writeByte((byte) (expanded ? 1 : 0));
		dest.writeByte((byte) (showDetails ? 1 : 0));
		dest.writeByte((byte) (showHistory ? 1 : 0));
		dest.writeString(comment);
	}


}
