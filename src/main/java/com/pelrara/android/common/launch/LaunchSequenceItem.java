package com.pelrara.android.common.launch;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.pelrara.android.common.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper class for the launch sequence. Combines an activity intent with its own series of conditions to meet
 * before launching the activity.
 */
public class LaunchSequenceItem implements Parcelable {

  /** Conditions checked before the intent is launched. */
  public final List conditions;

  /** Intent that launches the activity. */
  public final Intent intent;

  /** Handler deciding how the sequence continues around this item. */
  public final LaunchActivityHandler handler;

  protected static final String logTag = LaunchSequenceItem.class.getSimpleName();

  /**
   * Constructor
   * 
   * @param intent - Intent to launch
   */
  public LaunchSequenceItem(Intent intent) {
    this(null, intent);
  }

  /**
   * Constructor
   * 
   * @param conditions - Starting conditions for the intent
   * @param intent - Intent to launch
   */
  public LaunchSequenceItem(List conditions, Intent intent) {
    // The default handler has every flag false: it never stops on a result and never blocks, so
    // items with unmet conditions are skipped.
    this(conditions, intent, false, false, false);
  }

  /**
   * Constructor
   * 
   * @param intent - Intent to be used when launching the activity
   * @param stopOnOk - See {@link DefaultLaunchActivityHandler#DefaultLaunchActivityHandler(boolean, boolean, boolean)}
   * @param stopOnOther - See {@link DefaultLaunchActivityHandler#DefaultLaunchActivityHandler(boolean, boolean, boolean)}
   * @param forceShow - See {@link DefaultLaunchActivityHandler#DefaultLaunchActivityHandler(boolean, boolean, boolean)}
   */
  public LaunchSequenceItem(Intent intent, boolean stopOnOk, boolean stopOnOther, boolean forceShow) {
    this(null, intent, stopOnOk, stopOnOther, forceShow);
  }

  /**
   * Constructor
   * 
   * @param conditions - See {@link #conditions}
   * @param intent - See {@link #intent}
   * @param stopOnOk - See {@link DefaultLaunchActivityHandler#DefaultLaunchActivityHandler(boolean, boolean, boolean)}
   * @param stopOnOther - See {@link DefaultLaunchActivityHandler#DefaultLaunchActivityHandler(boolean, boolean, boolean)}
   * @param forceShow - See {@link DefaultLaunchActivityHandler#DefaultLaunchActivityHandler(boolean, boolean, boolean)}
   */
  public LaunchSequenceItem(List conditions, Intent intent, boolean stopOnOk, boolean stopOnOther, boolean forceShow) {
    this(conditions, intent, new DefaultLaunchActivityHandler(stopOnOk, stopOnOther, forceShow));
  }

  /**
   * Constructor
   * 
   * @param conditions - See {@link #conditions}
   * @param intent - See {@link #intent}
   * @param handler - See {@link #handler}
   */
  public LaunchSequenceItem(List conditions, Intent intent, LaunchActivityHandler handler) {
    // The list is copied so later changes to the caller's list do not reach the item. A null list
    // becomes an empty one, so conditions is never null.
    this.conditions = (null == conditions ? new ArrayList() : new ArrayList(conditions));
    this.intent = intent;
    this.handler = handler;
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
  public void writeToParcel(Parcel dest, int flags) {
    // The field order is conditions, intent, handler. createFromParcel reads in that same order.
    CommonUtil.writeGenericCollectionToParcel(conditions, dest, flags);
    dest.writeParcelable(intent, flags);
    CommonUtil.writeItemToParcel(handler, dest, flags);
  }

  public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
    @Override
    public LaunchSequenceItem createFromParcel(Parcel in) {
      final LaunchSequenceItem result;
      final ArrayList conditions = new ArrayList();
      Intent intent = null;
      LaunchActivityHandler handler = null;
      try {
        CommonUtil.readGenericCollectionFromParcel(conditions, in);
        intent = in.readParcelable(null);
        handler = (LaunchActivityHandler) CommonUtil.readItemFromParcel(in);
      } catch (Exception e) {
        Log.e(LaunchSequenceItem.logTag, "Exception reading generic collection from parcel", e);
        return null;
      }
      // This goes through the copying constructor, so the freshly read list is copied once more.
      result = new LaunchSequenceItem(conditions, intent, handler);
      return result;
    }

    @Override
    public LaunchSequenceItem[] newArray(int size) {
      return new LaunchSequenceItem[size];
    }
  };
}
