/*
 * Entry activity of the calendar: decides whether an incoming intent needs forwarding and builds
 * the forwarded intent through IntentDispatcher. Its check list is public and static, and
 * ExpiredCalendarAlarmsActivity adds the same list to its own checks.
 */
package com.pelrara.sync.traveler.calendar;

import android.content.Intent;
import android.content.SharedPreferences;

import com.pelrara.android.common.launch.ActivityCheck;
import com.pelrara.sync.traveler.IntentDispatcher;
import com.pelrara.sync.traveler.android.common.FeatureChecks;
import com.pelrara.sync.traveler.android.common.TravelerLauncherActivity;
import com.pelrara.sync.traveler.android.launch.MinStorageAvailableCheck;
import com.pelrara.sync.traveler.android.launch.SecurityCheck;
import com.pelrara.sync.traveler.android.launch.TravelerPasswordExpirationCheck;

public class LotusCalendar extends TravelerLauncherActivity {
    public static final ActivityCheck[] checks;

    @Override
    protected boolean needsLaunch() {
        // A calendar sync id extra or an extraId extra forces the launch even when the base class
        // would not.
        return this.getIntent().hasExtra("com.pelrara.sync.traveler.calendar.extra.syncId") || this.getIntent().hasExtra("extraId") || super.needsLaunch();
    }

    @Override
    protected Intent createLaunchIntent(SharedPreferences prefs) {
        return IntentDispatcher.dispatchIntent(this, prefs, this.getIntent(), 3);
    }

    static {
        // Covers calendar enablement, security, registration, password expiry and free storage.
        checks = new ActivityCheck[]{FeatureChecks.calendarEnabledCheck, SecurityCheck.INSTANCE, FeatureChecks.registeredCheck, TravelerPasswordExpirationCheck.INSTANCE, MinStorageAvailableCheck.instance};
    }
}
