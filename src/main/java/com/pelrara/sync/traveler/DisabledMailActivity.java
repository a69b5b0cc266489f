/*
 * Supplies DisabledAppActivity with mail-specific values: the name read from the CONTROL_MAIL
 * string resource and the MAIL_CHECK activity check.
 */
package com.pelrara.sync.traveler;

import com.pelrara.android.common.launch.ActivityCheck;

import unnamed.ActivityChecks;

public class DisabledMailActivity extends DisabledAppActivity {

  @Override
  protected String getAppName() {
    return getString(R.string.CONTROL_MAIL);
  }

  @Override
  public ActivityCheck getActivityCheck() {
    return ActivityChecks.MAIL_CHECK;
  }

}
