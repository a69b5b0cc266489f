/*
 * Holds one calendar alarm's id, trigger and end times and message, and carries it through a
 * Parcel using writeToParcel and CREATOR. Equality and the hash use only the message and the two
 * times, so alarms that differ only by id count as equal.
 */
package com.pelrara.android.common.calendar;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.pelrara.android.common.CommonUtil;

/**
 * Simple class to hold information about an alarm for a specific calendar entry.
 * <p>
 * Holds information for a given alarm.  Can be passed in a {@link Parcel}.
 */
public class CalendarAlarm implements Parcelable {
  public int id;
  public long triggerTime;
  public long endTime;
  public String message;

  public static final Parcelable.Creator<CalendarAlarm> CREATOR = new Parcelable.Creator<CalendarAlarm>() {

    @Override
    public CalendarAlarm createFromParcel(Parcel source) {
      // Reads an int, two longs and a string, the same order writeToParcel writes them; changing
      // either order alone mixes up the fields.
      CalendarAlarm alarm = new CalendarAlarm(source.readInt(), source.readLong(), source.readLong(), source.readString());
      return alarm;
    }

    @Override
    public CalendarAlarm[] newArray(int size) {
      return new CalendarAlarm[size];
    }
  };

  public CalendarAlarm(int id, long triggerTime, long endTime, String message) {
    this.id = id;
    this.triggerTime = triggerTime;
    this.endTime = endTime;
    this.message = message;
  }

  protected CalendarAlarm() {
  }

  @Override
  public boolean equals(Object that) {
    if (!(that instanceof CalendarAlarm)) {
      return false;
    }
    CalendarAlarm alarm = (CalendarAlarm) that;
    // The id is left out, so two such alarms collapse into one entry in a hash set.
    return CommonUtil.stringEquals(this.message, alarm.message)
           && this.triggerTime == alarm.triggerTime
           && this.endTime == alarm.endTime;
  }

  @Override
  public int hashCode() {
    // The two times are XORed before narrowing to int. For example, trigger 5 and end 3 give 6,
    // which is then XORed with the message hash (0 if null).
    return (int) (message == null ? 0 : message.hashCode()) ^ (int) (triggerTime ^ endTime);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(id);
    dest.writeLong(triggerTime);
    dest.writeLong(endTime);
    dest.writeString(message);
  }

  public boolean isMessageSet() {
    // Returns false for a null or zero-length message; a message of only spaces still counts as
    // set.
    return !TextUtils.isEmpty(message);
  }

}
