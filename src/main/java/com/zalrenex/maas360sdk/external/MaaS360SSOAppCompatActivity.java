/*
 * Gives an AppCompatActivity the same routing through the helper singleton from
 * MaaS360SSOActivityUtils.getInstance(): the helper may swap the platform's system services, is
 * told about lifecycle events after the superclass handles them, and filters every non-null
 * launch. When the helper returns null for a launch, nothing starts and no exception is raised.
 * Null or empty launch input bypasses the helper.
 */
package com.zalrenex.maas360sdk.external;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.ActionMode;

import androidx.appcompat.app.AppCompatActivity;

import com.zalrenex.maas360sdk.util.MaaS360SSOActivityUtils;

/**
 * Same override bodies as the plain Activity version, but built on AppCompatActivity and without
 * the API-level annotation.
 */
public class MaaS360SSOAppCompatActivity extends AppCompatActivity {
    @Override
    public Object getSystemService(String name) {
        // The helper receives the platform service along with this activity and the name, and may
        // return something else in its place.
        Object service = MaaS360SSOActivityUtils.getInstance().getSystemService(super.getSystemService(name), this,
                name);
        // Null from the helper means no replacement, so the platform service is looked up again
        // and returned.
        if (service == null) {
            service = super.getSystemService(name);
        }
        return service;
    }

    @Override
    public void onActionModeStarted(ActionMode mode) {
        super.onActionModeStarted(mode);
        // Hands the action mode's menu to the helper once super has handled the start.
        MaaS360SSOActivityUtils.getInstance().onActionModeStarted(mode.getMenu(), this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper is called only after super.onCreate, so AppCompat's own setup is done when it
        // sees the activity.
        MaaS360SSOActivityUtils.getInstance().onCreate(this);
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        // A static call with only the new mode; no activity is passed.
        MaaS360SSOActivityUtils.onMultiWindowModeChanged(isInMultiWindowMode);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Runs when a new intent reaches this existing instance; the helper sees it after super
        // has handled it.
        MaaS360SSOActivityUtils.getInstance().onNewIntent(intent, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MaaS360SSOActivityUtils.getInstance().onResume(this);
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Called for each key, touch or trackball event the activity receives.
        MaaS360SSOActivityUtils.getInstance().onUserInteraction(this);
    }

    @Override
    public void startActivities(Intent[] intents) {
        // Unfiltered path: a null or zero-length array goes to super without involving the helper.
        if(intents == null || intents.length == 0) {
            super.startActivities(intents);
            return;
        }
        Intent[] filteredIntents = MaaS360SSOActivityUtils.getInstance().filterIntents(this, intents);
        // If the helper returns null, none of the intents start and the call just returns.
        if(filteredIntents != null) {
            super.startActivities(filteredIntents);
        }
    }

    @Override
    public void startActivity(Intent intent) {
        // Null skips the helper; whatever the platform does with a null intent is left to it.
        if (intent == null) {
            super.startActivity(intent);
            return;
        }
        // For a non-null intent the helper returns either the intent to start or null to block the
        // launch silently.
        Intent updatedIntent = MaaS360SSOActivityUtils.getInstance().filterIntent(this, intent);
        if (updatedIntent != null) {
            super.startActivity(updatedIntent);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        if (intent == null) {
            super.startActivityForResult(intent, requestCode);
            return;
        }
        // A blocked launch here also means no onActivityResult call for this requestCode.
        Intent updatedIntent = MaaS360SSOActivityUtils.getInstance().filterIntent(this, intent);
        if(updatedIntent != null) {
            super.startActivityForResult(updatedIntent, requestCode);
        }
    }

    @Override
    public void startActivityFromChild(Activity child, Intent intent, int requestCode) {
        if (intent == null) {
            super.startActivityFromChild(child, intent, requestCode);
            return;
        }
        // The helper gets this activity, not the child, as the context for filtering.
        Intent updatedIntent = MaaS360SSOActivityUtils.getInstance().filterIntent(this, intent);
        if(updatedIntent != null) {
            super.startActivityFromChild(child, updatedIntent, requestCode);
        }
    }

    @Override
    public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode) {
        if (intent == null) {
            super.startActivityFromFragment(fragment, intent, requestCode);
            return;
        }
        // These overloads take a platform android.app.Fragment, which is passed to super
        // untouched.
        Intent updatedIntent = MaaS360SSOActivityUtils.getInstance().filterIntent(this, intent);
        if(updatedIntent != null) {
            super.startActivityFromFragment(fragment, updatedIntent, requestCode);
        }
    }

    @Override
    public boolean startActivityIfNeeded(Intent intent, int requestCode) {
        if (intent == null) {
            return super.startActivityIfNeeded(intent, requestCode);
        }
        Intent updatedIntent = MaaS360SSOActivityUtils.getInstance().filterIntent(this, intent);
        if(updatedIntent != null) {
            return super.startActivityIfNeeded(updatedIntent, requestCode);
        }
        // Blocked launches report false, the same value as when the platform starts nothing.
        return false;
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        if (intent == null) {
            super.startActivity(intent, options);
            return;
        }
        // Options are not examined; only the intent goes through the helper.
        Intent updatedIntent = MaaS360SSOActivityUtils.getInstance().filterIntent(this, intent);
        if (updatedIntent != null) {
            super.startActivity(updatedIntent, options);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        if (intent == null) {
            super.startActivityForResult(intent, requestCode, options);
            return;
        }
        // Same rule as the two-argument form: null from the helper drops the launch.
        Intent updatedIntent = MaaS360SSOActivityUtils.getInstance().filterIntent(this, intent);
        if(updatedIntent != null) {
            super.startActivityForResult(updatedIntent, requestCode, options);
        }
    }

    @Override
    public void startActivityFromChild(Activity child, Intent intent, int requestCode, Bundle options) {
        if (intent == null) {
            super.startActivityFromChild(child, intent, requestCode, options);
            return;
        }
        // Filtering again uses this activity; child and options pass through.
        Intent updatedIntent = MaaS360SSOActivityUtils.getInstance().filterIntent(this, intent);
        if(updatedIntent != null) {
            super.startActivityFromChild(child, updatedIntent, requestCode, options);
        }
    }

    @Override
    public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode, Bundle options) {
        if (intent == null) {
            super.startActivityFromFragment(fragment, intent, requestCode, options);
            return;
        }
        Intent updatedIntent = MaaS360SSOActivityUtils.getInstance().filterIntent(this, intent);
        // Only the intent can be replaced or dropped; fragment, requestCode and options stay as
        // given.
        if(updatedIntent != null) {
            super.startActivityFromFragment(fragment, updatedIntent, requestCode, options);
        }
    }

    @Override
    public boolean startActivityIfNeeded(Intent intent, int requestCode, Bundle options) {
        if (intent == null) {
            return super.startActivityIfNeeded(intent, requestCode, options);
        }
        Intent updatedIntent = MaaS360SSOActivityUtils.getInstance().filterIntent(this, intent);
        if(updatedIntent != null) {
            // The platform's answer is returned only when the helper let the intent through.
            return super.startActivityIfNeeded(updatedIntent, requestCode, options);
        }
        return false;
    }

    @Override
    public void startActivities(Intent[] intents, Bundle options) {
        // Null or empty arrays reach super with their options, skipping the helper.
        if(intents == null || intents.length == 0) {
            super.startActivities(intents, options);
            return;
        }
        Intent[] filteredIntents = MaaS360SSOActivityUtils.getInstance().filterIntents(this, intents);
        // The options go with the filtered array, whose contents the helper decides.
        if(filteredIntents != null) {
            super.startActivities(filteredIntents, options);
        }
    }
}
