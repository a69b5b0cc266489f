/*
 * Shows the shared disabled-app screen for contacts, using the contacts feature check as its start
 * check and the contacts app name as the name it displays.
 */
package com.pelrara.sync.traveler.contacts;

import com.pelrara.android.common.launch.ActivityCheck;
import com.pelrara.sync.traveler.DisabledAppActivity;
import com.pelrara.sync.traveler.TravelerResourceIds;
import com.pelrara.sync.traveler.android.common.FeatureChecks;

public class DisabledContactsActivity extends DisabledAppActivity {

    @Override
    public ActivityCheck getStartCheck() {
        return FeatureChecks.contactsCheck;
    }

    @Override
    protected String getAppName() {
        return getString(TravelerResourceIds.contactsAppName);
    }
}
