/*
 * Adds two steps to the base launch sequence. The first is an optional security reminder. The
 * second is a final launch step: if the app is registered it opens an intent that subclasses build
 * from the encrypted preferences, otherwise it opens the LotusTraveler setup screen. needsLaunch
 * decides whether the sequence runs at all.
 */
package com.pelrara.sync.traveler.android.common;

import android.content.Intent;
import android.content.SharedPreferences;

import app.prefs.EncryptedSharedPreferences;

import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.traveler.DeviceAdmin;
import com.pelrara.sync.traveler.IntentDispatcher;
import com.pelrara.sync.traveler.LotusTraveler;
import com.pelrara.sync.traveler.android.launch.LaunchSequenceItem;
import com.pelrara.sync.traveler.android.launch.LauncherActivity;

import java.util.List;

/**
 * {@link LauncherActivity} for the Traveler app.
 *
 */
public abstract class TravelerLauncherActivity extends LauncherActivity {

    @Override
    public List getSequenceItems() {
        final List checks = super.getSequenceItems();

        if (DeviceAdmin.checkSecurity() && DeviceAdmin.checkNagNeeded()) {
            Intent intent = new Intent(this, SecurityNeededActivity.class);
            // Added only when security already passes and a nag is due. With NAG_ONLY set,
            // SecurityNeededActivity presses its own action button unless a password change is
            // needed, and it treats any result as success.
            checks.add(new LaunchSequenceItem(intent.putExtra( SecurityNeededActivity.NAG_ONLY, true), false, false, false));
        }
        // security nag can run even if the app isn't configured
        checks.add(new LaunchSequenceItem((Utilities.isRegistered()) ? createLaunchIntent(EncryptedSharedPreferences.Companion.getInstance()) : new Intent(this, LotusTraveler.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION)));
        return checks;
    }

    @Override
    protected boolean needsLaunch() {
        // Parsed as (base || not registered) ? true : isTravelerUri. So an unregistered app always
        // launches, while a registered app with no base need launches only when the intent data is
        // a Traveler URI.
        boolean needsLaunch = super.needsLaunch() || Utilities.isRegistered() == false ? true : IntentDispatcher.isTravelerUri(getIntent().getData());
        AppLogger.trace("needsLaunch %b", needsLaunch);
        return needsLaunch;
    }

    /**
     * Builds the intent to launch once the app is registered.
     * @param prefs the app's preferences
     */
    protected abstract Intent createLaunchIntent(final SharedPreferences prefs);
}
