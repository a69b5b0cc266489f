/*
 * Contacts variant of the blocked-app screen: it returns FeatureChecks.contactsCheck as its start
 * check and the contacts app name for its messages.
 */
package com.pelrara.sync.traveler;

import com.pelrara.android.common.launch.ActivityCheck;
import com.pelrara.sync.traveler.android.common.FeatureChecks;

public class DisabledContactActivity extends DisabledAppActivity {
    @Override
    public ActivityCheck getStartCheck() {
        return FeatureChecks.contactsCheck;
    }

    @Override
    protected String getAppName() {
        return getString(TravelerResourceIds.contactsAppName);
    }
}
