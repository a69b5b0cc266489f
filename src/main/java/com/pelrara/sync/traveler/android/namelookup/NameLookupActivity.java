/*
 * Entry point for name lookup: it declares the security and account checks in launchChecks, and
 * its launch intent always opens NameLookupSearchActivity, whatever the preferences hold.
 * NameLookupContactDetailsActivity adds the same checks to its own list.
 */
package com.pelrara.sync.traveler.android.namelookup;

import android.content.Intent;
import android.content.SharedPreferences;

import com.pelrara.android.common.launch.ActivityCheck;
import com.pelrara.sync.traveler.android.common.TravelerLauncherActivity;
import com.pelrara.sync.traveler.android.launch.SecurityCheck;

import unnamed.LaunchChecks;

public class NameLookupActivity extends TravelerLauncherActivity
{
	public static final ActivityCheck[] launchChecks = {
			SecurityCheck.INSTANCE,
			LaunchChecks.ACCOUNT_CHECK
	};


	@Override
	protected Intent getLaunchIntent( SharedPreferences preferences )
	{
		Intent intent = new Intent(this, NameLookupSearchActivity.class );
		return intent;
	}
}
