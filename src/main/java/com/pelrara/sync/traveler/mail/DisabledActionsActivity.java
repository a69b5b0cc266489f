/*
 * Screen shown in place of the actions feature, gated by FeatureChecks.actionsCheck, with no
 * options menu. The message depends on a stored server capability.
 */
package com.pelrara.sync.traveler.mail;

import app.prefs.EncryptedSharedPreferences;
import android.view.Menu;


import com.pelrara.android.common.launch.ActivityCheck;
import com.pelrara.sync.client.Util;
import com.pelrara.sync.traveler.DisabledAppActivity;
import com.pelrara.sync.traveler.TravelerResourceIds;
import com.pelrara.sync.traveler.android.common.FeatureChecks;

public class DisabledActionsActivity extends DisabledAppActivity
{
    @Override
    public ActivityCheck getStartCheck()
    {
        return FeatureChecks.actionsCheck;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return false;
    }

    @Override
    protected String getDefaultMessage()
    {
        // If the server lacks the tsNeedsAction capability (default false), an access-disabled
        // message is shown. Otherwise the superclass default message is used.
        return !Util.serverCapability(EncryptedSharedPreferences.Companion.getInstance(), "tsNeedsAction", false) ? this.getString(TravelerResourceIds.accessDisabledMessage) : super.getDefaultMessage();
    }

    @Override
    protected String getAppName()
    {
        return this.getString(TravelerResourceIds.appName);
    }
}
