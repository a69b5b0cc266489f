package com.pelrara.android.common.launch;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.pelrara.android.common.Condition;

/**
 * The default handler for {@link LaunchActivityHandler} that performs stop/continue/block activity conditions.
 */
public class DefaultLaunchActivityHandler implements LaunchActivityHandler {
  public final boolean stopOnOk;
  public final boolean stopOnOther;
  public final boolean forceShow;


  /**
   * Constructor
   * 
   * @param stopOnOk - Stop on a result of OK or 2.
   * @param stopOnOther - Stop on any other result.
   * @param forceShow - Block the launch sequence when a condition is not met.
   */
  public DefaultLaunchActivityHandler(boolean stopOnOk, boolean stopOnOther, boolean forceShow) {
    this.stopOnOk = stopOnOk;
    this.stopOnOther = stopOnOther;
    this.forceShow = forceShow;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.pelrara.android.common.launch.LaunchActivityHandler#shouldBlock(com.pelrara.android.common.Condition, boolean)
   */
  @Override
  public boolean shouldBlock(Condition condition, boolean conditionResult) {
    // A true condition never blocks. A false one blocks only when forceShow is set; otherwise the
    // item is just not started.
    if (conditionResult) {
      // Condition is satisfied. Don't block.
      return false;
    } else {
      // Condition was not satisfied.
      if (forceShow) {
        // Block the sequence.
        return true;
      } else {
        // Don't block; the item is skipped.
        return false;
      }
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.pelrara.android.common.launch.LaunchActivityHandler#onLaunch(android.content.Intent)
   */
  @Override
  public void onLaunch(Intent intent) {
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.pelrara.android.common.launch.LaunchActivityHandler#onLaunchForResult(android.content.Intent, int)
   */
  @Override
  public void onLaunchForResult(Intent intent, int requestCode) {
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.pelrara.android.common.launch.LaunchActivityHandler#shouldFinish(int, int, android.content.Intent)
   */
  @Override
  public boolean shouldFinish(int requestCode, int resultCode, Intent data) {
    // Result code 2 counts as OK here. When the chain continues, LaunchSequenceActivity also
    // treats 2 as "skip the following item".
    if (Activity.RESULT_OK == resultCode || 2 == resultCode) {
      return stopOnOk;
    } else {
      return stopOnOther;
    }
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
  public void writeToParcel(Parcel dest, int ignored) {
    // There is one byte per flag, in constructor order. createFromParcel reads them back in that
    // order, so both methods must change together.
    dest.writeByte((byte) (stopOnOk ? 1 : 0));
    dest.writeByte((byte) (stopOnOther ? 1 : 0));
    dest.writeByte((byte) (forceShow ? 1 : 0));
  }

  public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
    @Override
    public DefaultLaunchActivityHandler createFromParcel(Parcel in) {
      // Java evaluates arguments left to right, so the three reads map to stopOnOk, stopOnOther
      // and forceShow in that order.
      return new DefaultLaunchActivityHandler(1 == in.readByte(), 1 == in.readByte(), 1 == in.readByte());
    }

    @Override
    public DefaultLaunchActivityHandler[] newArray(int size) {
      return new DefaultLaunchActivityHandler[size];
    }
  };
}
