/*
 * Screen shown in place of mail, gated by FeatureChecks.mailCheck, with the Traveler app name
 * supplied for the disabled-app message.
 */
package com.pelrara.sync.traveler.mail;

import com.pelrara.android.common.launch.ActivityCheck;
import com.pelrara.sync.traveler.DisabledAppActivity;
import com.pelrara.sync.traveler.TravelerResourceIds;
import com.pelrara.sync.traveler.android.common.FeatureChecks;

public class DisabledMailActivity extends DisabledAppActivity
{
    @Override
    public ActivityCheck getStartCheck()
    {
        return FeatureChecks.mailCheck;
    }

    @Override
    protected String getAppName()
    {
        return this.getString(TravelerResourceIds.appName);
    }
}
