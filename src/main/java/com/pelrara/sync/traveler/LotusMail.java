/*
 * Launcher entry for mail. It launches when the intent has the auto-select folder extra or the
 * base class requires it, and asks IntentDispatcher for the target with code 0.
 */
package com.pelrara.sync.traveler;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.pelrara.android.common.launch.ActivityCheck;
import com.pelrara.sync.traveler.android.common.FeatureChecks;
import com.pelrara.sync.traveler.android.common.TravelerLauncherActivity;
import com.pelrara.sync.traveler.android.launch.MinStorageAvailableCheck;
import com.pelrara.sync.traveler.android.launch.SecurityCheck;
import com.pelrara.sync.traveler.android.launch.TravelerPasswordExpirationCheck;

public class LotusMail extends TravelerLauncherActivity {

  /**
   * Five checks are listed, from the mail feature check to minimum free storage.
   */
  public static final ActivityCheck[] checks = {
    FeatureChecks.mailCheck,
    SecurityCheck.INSTANCE,
    FeatureChecks.registeredCheck,
    TravelerPasswordExpirationCheck.INSTANCE,
    MinStorageAvailableCheck.instance
  };

  @Override
  protected boolean needsLaunch() {
    return getIntent().hasExtra("com.pelrara.sync.traveler.mail.autoSelectFolderId") || super.needsLaunch();
  }

  @Override
  protected Intent createLaunchIntent(final SharedPreferences prefs) {
    final Intent intent = IntentDispatcher.dispatchIntent(this, prefs, getIntent(), 0);
    final Bundle extras = getIntent().getExtras();
    if (extras != null) {
      // All extras of the launching intent are copied onto the dispatched intent, so values such
      // as the folder id reach the target.
      intent.putExtras(extras);
    }
    return intent;
  }
}
