package com.pelrara.sync.traveler.contacts;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.pelrara.android.common.launch.ActivityCheck;
import com.pelrara.sync.traveler.android.common.FeatureChecks;
import com.pelrara.sync.traveler.android.common.TravelerLauncherActivity;
import com.pelrara.sync.traveler.android.launch.SecurityCheck;
import com.pelrara.sync.traveler.android.launch.TravelerPasswordExpirationCheck;

/**
 * Launcher for contacts app. <br>
 * Forwards the action and extras of the starting intent to the contacts activity.
 */
public class ContactsLauncherActivity extends TravelerLauncherActivity {

    /**
     * ContactsActivity and ContactEditorActivity append these to their inherited checks through
     * loadChecks.
     */
    public static final ActivityCheck[] launchChecks = {
            FeatureChecks.contactsCheck,
            SecurityCheck.INSTANCE,
            FeatureChecks.registeredCheck,
            TravelerPasswordExpirationCheck.INSTANCE
    };

    // This method is overridden to return the specific hub activity intent
    @Override
    protected Intent createLaunchIntent(SharedPreferences prefs) {
        Intent intent  = new Intent(this, ContactsActivity.class);
        
        // force the action on the intent being passed back to the activity 
        final String action = getIntent().getAction();
        // The action is copied only when it is non-empty. All extras are copied, and
        // ContactsActivity later hands the whole intent to its tab fragment.
        if (!TextUtils.isEmpty(action)) {
            intent.setAction(action);
        }
        
        // Transfer all of the bundle portion of the starting intent.
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            intent.putExtras(bundle);
        }
        return intent;
    }
}
