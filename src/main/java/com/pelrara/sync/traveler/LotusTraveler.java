/*
 * Launcher that decides which screens to start. A full sequence is built when a launch is due, or
 * when the app is unregistered or its crypto is not initialized: the licence, then security if
 * required, then initial and regular configuration for an unregistered device, then status.
 * Otherwise, when started with FLAG_ACTIVITY_RESET_TASK_IF_NEEDED, only the security screen is
 * brought to the front. getSecurityIntent returns null whenever no security screen is needed, and
 * each caller then skips that item.
 */
package com.pelrara.sync.traveler;

import android.content.Intent;
import android.content.SharedPreferences;

import app.crypto.AppCrypto;
import app.prefs.EncryptedSharedPreferences;

import com.pelrara.android.common.launch.ActivityCheck;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.traveler.android.common.FeatureChecks;
import com.pelrara.sync.traveler.android.common.SecurityNeededActivity;
import com.pelrara.sync.traveler.android.common.Utilities;
import com.pelrara.sync.traveler.android.launch.LaunchSequenceItem;
import com.pelrara.sync.traveler.android.launch.LauncherActivity;

import java.util.List;

/**
 * Launcher activity that checks for app initialization and builds the sequence of activities
 * to start.
 */
public class LotusTraveler extends LauncherActivity {

  public static final ActivityCheck[] checks = { FeatureChecks.registeredCheck };

  /**
   * Read when building the security intent and its sequence item; nothing in this class changes
   * it.
   */
  private boolean allowBack = true;

  @Override
  public List getSequenceItems() {
    List sequence = super.getSequenceItems();
    final EncryptedSharedPreferences prefs = EncryptedSharedPreferences.Companion.getInstance();

    // Calls the base needsLaunch directly rather than the override below, and tests whether crypto
    // is initialized rather than whether it is active.
    if (super.needsLaunch() || !Utilities.isRegistered(prefs) || !AppCrypto.getInstance().isInitialized()) {
      // The licence comes first: it finishes at once once accepted, and a decline ends the sequence.
      sequence.add(new LaunchSequenceItem(new Intent(this, LicenseAgreement.class), false, true, false));
      Intent intent = getSecurityIntent();
      if (intent != null) {
        sequence.add(new LaunchSequenceItem(intent, false, !allowBack, false));
      }
      if (!isDeviceRegistered()) {
        intent = getInitialConfigurationIntent();
        if (intent != null) {
          sequence.add(new LaunchSequenceItem(intent, false, true, true));
        }
        intent = getConfigurationIntent(prefs);
        if (intent != null) {
          sequence.add(new LaunchSequenceItem(intent, true, true, false));
        }
      }
      intent = getStatusIntent(prefs);
      if (intent != null) {
        sequence.add(new LaunchSequenceItem(intent));
      }
    } else if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED) != 0) {
      Intent securityIntent = getSecurityIntent();
      // The configuration intent is never null in this class, so this check takes effect only if a
      // subclass returns null.
      if (securityIntent != null && getConfigurationIntent(prefs) != null) {
        sequence.add(new LaunchSequenceItem(securityIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)));
      }
    }

    return sequence;
  }

  @Override
  protected boolean needsLaunch() {
    // Inactive crypto or an unregistered device forces a launch before the base checks run.
    if (!AppCrypto.getInstance().isActive()) return true;
    if (!isDeviceRegistered()) return true;
    return super.needsLaunch();
  }

  protected Intent getStatusIntent(SharedPreferences prefs) {
    return new Intent(this, StatusActivity.class);
  }

  protected Intent getConfigurationIntent(SharedPreferences prefs) {
    return new Intent(this, ConfigurationActivity.class).putExtra("com.pelrara.android.common.launch.errorActivity.allowBack", true);
  }

  protected Intent getInitialConfigurationIntent() {
    Intent initialConfigIntent = new Intent(this, InitialConfigurationActivity.class);
    // Tells the configuration screen which launcher class started it; a subclass sends its own
    // class name.
    initialConfigIntent.putExtra("com.pelrara.sync.traveler.InitialConfigurationActivity.callingActivity", getClass().getName());

    // setup URI
    if (getIntent() != null && getIntent().getData() != null) {
      initialConfigIntent.setData(getIntent().getData());
    }
    return initialConfigIntent;
  }

  protected Intent getSecurityIntent() {
    // no crypto available yet
    if (!AppCrypto.getInstance().isActive()) {
      AppLogger.trace("return null intent since we dont have crypto");
      return null;
    }

    final SharedPreferences prefs = EncryptedSharedPreferences.Companion.getInstance();

    // Next check for configuration
    if (getConfigurationIntent(prefs) == null) {
      return null;
    }

    Intent securityIntent = new Intent(this, SecurityNeededActivity.class);
    if (allowBack) {
      securityIntent.putExtra("com.pelrara.android.common.launch.errorActivity.allowBack", true);
    }

    // When security passes, this yields a nag-only screen if a nag is due and no screen otherwise;
    // when security fails, it yields the full screen.
    if ((DeviceAdmin.checkSecurity())) {
      if ((DeviceAdmin.checkNagNeeded())) {
        return securityIntent.putExtra("com.pelrara.sync.traveler.NAG_ONLY", true);
      } else {
        return null;
      }
    } else {
      return securityIntent;
    }
  }

  protected boolean isDeviceRegistered() {
    return Utilities.isRegistered();
  }
}
