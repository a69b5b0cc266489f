package com.pelrara.android.common.launch;

import android.content.Intent;
import android.os.Parcelable;

import com.pelrara.android.common.Condition;

/**
 * Contains activity specific chaining logic for the launch sequence
 */
public interface LaunchActivityHandler extends Parcelable {

  /**
   * Checks to print an error and block.
   * 
   * @param condition - Condition that was evaluated
   * @param conditionResult - Whether or not the condition was true
   * @return True if activity launch should block.
   */
  public boolean shouldBlock(Condition condition, boolean conditionResult);

  /**
   * To be processed after the activity is launched.
   * 
   * @param intent - Intent that was used to launch the activity
   */
  public void onLaunch(Intent intent);

  /**
   * To be processed after the activity is launched for a result.
   * 
   * @param intent - Intent that was used to launch the activity
   * @param requestCode - Sequential request code that the activity is being returned to
   */
  public void onLaunchForResult(Intent intent, int requestCode);

  /**
   * Determines whether to finish the activity launch chain given the request code, result code, and the data returned from the
   * activity.
   * 
   * @param requestCode - Request code of the returning activity
   * @param resultCode - Result code of the returning activity
   * @param data - Data of the returning activity
   */
  public boolean shouldFinish(int requestCode, int resultCode, Intent data);
}
