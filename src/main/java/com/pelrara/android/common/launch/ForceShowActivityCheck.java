package com.pelrara.android.common.launch;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Special {@link ActivityCheck} that always returns "false". Used to just launch an error activity.
 */
public class ForceShowActivityCheck implements ActivityCheck {

  /** See {@link #getErrorActivity()}. */
  protected Class errorActivity;

  /** 
   * Constructor.
   * 
   * @param errorActivity The error activity
   */
  public ForceShowActivityCheck(Class errorActivity) {
    this.errorActivity = errorActivity;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.pelrara.android.common.launch.ActivityCheck#getErrorActivity()
   */
  @Override
  public Class getErrorActivity() {
    return errorActivity;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.pelrara.android.common.Condition#isSatisfied(android.content.Context)
   */
  @Override
  public boolean isSatisfied(Context context) {
    // This check is never satisfied. A handler with forceShow blocks the sequence at this item;
    // any other handler skips the item.
    return false;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.pelrara.android.common.Condition#getSummary(android.content.Context)
   */
  @Override
  public String getSummary(Context context) {
    // There is no message, so when this check blocks, the sequence finishes without showing a
    // toast.
    return null;
  }

  /*
   * (non-Javadoc)
   * 
   * @see android.os.Parcelable#describeContents()
   */
  @Override
  public int describeContents() {
    return 0;
  }

  /*
   * (non-Javadoc)
   * 
   * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
   */
  @Override
  public void writeToParcel(Parcel dest, int arg1) {
    // Only the class name is stored; createFromParcel resolves it again with Class.forName.
    dest.writeString(errorActivity.getName());
  }

  public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
    @Override
    public ForceShowActivityCheck createFromParcel(Parcel in) {
      final ForceShowActivityCheck result;
      Class klass = null;
      try {
        klass = Class.forName(in.readString());
      } catch (ClassNotFoundException e) {
        // If the stored name no longer resolves to a class, this yields null instead of a check.
        return null;
      }
      result = new ForceShowActivityCheck(klass);
      return result;
    }

    @Override
    public ForceShowActivityCheck[] newArray(int size) {
      return new ForceShowActivityCheck[size];
    }
  };
}
