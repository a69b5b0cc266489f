/*
 * Pairs a preference condition with an activity class to show when the condition fails, and
 * carries both through a Parcel. writeToParcel appends the class name after the inherited fields.
 * CREATOR reads the inherited fields back through PreferenceCondition's creator, resolves the name
 * with Class.forName, and copies each expected value into a new instance.
 */
package com.pelrara.android.common.launch;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelrara.android.common.PreferenceCondition;

/**
 * {@link PreferenceCondition} that also names an error activity.
 */
public class ActivityPreferenceCheck extends PreferenceCondition implements ActivityCheck {

  /** See {@link #getErrorActivity()}. */
  protected Class errorActivity;

  /**
   * Constructor
   * 
   * @param key - Preference key to obtain the value.
   * @param expectedBoolean - Expected boolean.
   * @param errorActivity The error activity.
   */
  public ActivityPreferenceCheck(String key, boolean expectedBoolean, Class errorActivity) {
    super(key, expectedBoolean);
    this.errorActivity = errorActivity;
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    super.writeToParcel(out, flags);
    // A null class is written as a null string, so the reader can restore null without calling
    // Class.forName.
    out.writeString(errorActivity == null ? null : errorActivity.getName());
  }

  @Override
  public Class getErrorActivity() {
    return errorActivity;
  }

  /**
   * Used by CREATOR, which sets the inherited fields after construction instead of through the
   * public constructor.
   */
  protected ActivityPreferenceCheck(Class errorActivity) {
    super();
    this.errorActivity = errorActivity;
  }

  public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
    @Override
    public ActivityPreferenceCheck createFromParcel(Parcel in) {
      final ActivityPreferenceCheck result;
      // This must come before reading the name, because writeToParcel wrote the inherited fields
      // first.
      final PreferenceCondition src = (PreferenceCondition) PreferenceCondition.CREATOR.createFromParcel(in);
      Class klass = null;
      try {
        final String name = in.readString();
        klass = name == null ? null : Class.forName(name);
      } catch (ClassNotFoundException e) {
        // An unknown class name makes the creator return null rather than a check without its
        // error activity.
        return null;
      }
      result = new ActivityPreferenceCheck(klass);
      result.key = src.getKey();
      result.valueType = src.getValueType();
      result.expectedBoolean = src.getExpectedBoolean();
      result.expectedFloat = src.getExpectedFloat();
      result.expectedInt = src.getExpectedInt();
      result.expectedLong = src.getExpectedLong();
      result.expectedString = src.getExpectedString();
      return result;
    }

    @Override
    public ActivityPreferenceCheck[] newArray(int size) {
      return new ActivityPreferenceCheck[size];
    }
  };
}
