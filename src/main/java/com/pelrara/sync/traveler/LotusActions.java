/*
 * Launcher entry guarded by the actions feature check. It launches when the intent carries the
 * auto-select folder extra or the base class asks to, and builds its target through
 * IntentDispatcher with the code 2.
 */
package com.pelrara.sync.traveler;

import android.content.Intent;
import android.content.SharedPreferences;

import com.pelrara.android.common.launch.ActivityCheck;
import com.pelrara.sync.traveler.android.common.FeatureChecks;
import com.pelrara.sync.traveler.android.common.TravelerLauncherActivity;

public class LotusActions extends TravelerLauncherActivity {
  public static final ActivityCheck[] checks = { FeatureChecks.actionsCheck };

  @Override
  protected boolean needsLaunch() {
    return getIntent().hasExtra("com.pelrara.sync.traveler.mail.autoSelectFolderId") || super.needsLaunch();
  }

  @Override
  protected Intent createLaunchIntent(final SharedPreferences prefs) {
    return IntentDispatcher.dispatchIntent(this, prefs, getIntent(), 2);
  }
}
