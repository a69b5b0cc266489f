/*
 * Parcelable value holding one calendar event's id, time span and title.
 */
package com.pelrara.android.common.integration;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.pelrara.android.common.CommonUtil;

public class CalendarAlarm implements Parcelable {

	public static final Creator<CalendarAlarm> CREATOR = new Creator<CalendarAlarm>() {
		@Override
		public CalendarAlarm createFromParcel(Parcel source) {
			// Reads in the order writeToParcel writes, int, long, long, string; changing one side
			// alone breaks unparcelling.
			return new CalendarAlarm(source.readInt(), source.readLong(), source.readLong(), source.readString());
		}

		@Override
		public CalendarAlarm[] newArray(int size) {
			return new CalendarAlarm[size];
		}
	};

	public int eventId;
	public long startTime, endTime;
	public String title;

	public CalendarAlarm(int eventId, long startTime, long endTime, String title) {
		this.eventId = eventId;
		this.startTime = startTime;
		this.endTime = endTime;
		this.title = title;
	}

	public boolean hasTitle() {
		return !TextUtils.isEmpty(title);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public boolean equals(Object o) {
		// The getClass check means a subclass instance never equals a plain CalendarAlarm; eventId
		// is ignored, so alarms differing only in id are equal.
		if (o == null || o.getClass() != getClass())
			return false;
		CalendarAlarm other = (CalendarAlarm) o;
		return CommonUtil.stringEquals(title, other.title) && startTime == other.startTime
				&& endTime == other.endTime;
	}

	@Override
	public int hashCode() {
		// Also ignores eventId, which keeps it consistent with equals; only the low 32 bits of
		// startTime ^ endTime are kept, so start 5 and end 5 add 0.
		return (title == null ? 0 : title.hashCode()) ^ (int) (startTime ^ endTime);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(eventId);
		dest.writeLong(startTime);
		dest.writeLong(endTime);
		dest.writeString(title);
	}
}
