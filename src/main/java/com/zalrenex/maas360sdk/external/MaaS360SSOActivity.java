/*
 * Routes a platform Activity's system-service lookups, lifecycle callbacks and activity launches
 * through the helper singleton returned by MaaS360SSOActivityUtils.getInstance(). Each lifecycle
 * override runs the superclass first and then tells the helper, passing this activity. Each launch
 * overload sends non-null input through filterIntent or filterIntents, starts whatever comes back,
 * and quietly starts nothing when the helper answers null. Null or empty input skips the helper
 * and goes straight to the platform.
 */
package com.zalrenex.maas360sdk.external;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.ActionMode;

import com.zalrenex.maas360sdk.util.MaaS360SSOActivityUtils;

/**
 * Tells lint to check this class against API 16, the level at which the launch overloads that take
 * an options Bundle exist.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class MaaS360SSOActivity extends Activity {
    /**
     * The platform's own service is fetched first and handed to the helper with this activity and
     * the name, so the helper can return a replacement for it.
     */
    @Override
    public Object getSystemService(String name) {
        Object service = MaaS360SSOActivityUtils.getInstance().getSystemService(super.getSystemService(name), this,
                name);
        // A null answer means the helper gave no replacement, so a second super lookup supplies
        // the platform service.
        if (service == null) {
            service = super.getSystemService(name);
        }
        return service;
    }

    @Override
    public void onActionModeStarted(ActionMode mode) {
        // The menu is handed over only after super has run, so the helper gets the action mode's
        // menu after the platform has handled the start.
        super.onActionModeStarted(mode);
        MaaS360SSOActivityUtils.getInstance().onActionModeStarted(mode.getMenu(), this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Super runs first so the activity has finished its base creation before the helper
        // receives it.
        super.onCreate(savedInstanceState);
        MaaS360SSOActivityUtils.getInstance().onCreate(this);
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        // Unlike the other hooks, this calls a static helper method and passes only the flag, not
        // this activity.
        MaaS360SSOActivityUtils.onMultiWindowModeChanged(isInMultiWindowMode);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        MaaS360SSOActivityUtils.getInstance().onNewIntent(intent, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate, so the helper is told each
        // time the activity comes back to the foreground.
        MaaS360SSOActivityUtils.getInstance().onResume(this);
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // The platform calls this for each key, touch or trackball event sent to the activity, so
        // the helper gets a signal per interaction.
        MaaS360SSOActivityUtils.getInstance().onUserInteraction(this);
    }

    @Override
    public void startActivities(Intent[] intents) {
        // Null and empty arrays bypass the helper, leaving the platform to deal with them.
        if(intents == null || intents.length == 0) {
            super.startActivities(intents);
            return;
        }
        Intent[] filteredIntents = MaaS360SSOActivityUtils.getInstance().filterIntents(this, intents);
        // A null result from filterIntents cancels the whole batch: nothing starts and the caller
        // sees no error.
        if(filteredIntents != null) {
            super.startActivities(filteredIntents);
        }
    }

    @Override
    public void startActivity(Intent intent) {
        // A null intent is forwarded unchanged so the platform, not the helper, decides what
        // happens to it.
        if (intent == null) {
            super.startActivity(intent);
            return;
        }
        // The helper may return the intent itself, a changed intent, or null; on null this method
        // returns normally having launched nothing.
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
        // When the helper blocks the launch, no activity starts, so no result ever comes back for
        // this requestCode.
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
        // Filtering uses this activity as its context, not the child that asked for the launch.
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
        // The fragment is only passed on to super; the helper still filters with this activity.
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
        // Returns false when blocked, the value the platform also returns when no new activity was
        // started.
        return false;
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        if (intent == null) {
            super.startActivity(intent, options);
            return;
        }
        // Only the intent is filtered; the options Bundle reaches super exactly as the caller gave
        // it.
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
        // Same filtering as the two-argument form; options pass through untouched.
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
        // As in the overload without options, a blocked intent means the child's request is
        // dropped without error.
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
        // The fragment and options go to super unchanged; only the intent can be swapped or
        // dropped.
        Intent updatedIntent = MaaS360SSOActivityUtils.getInstance().filterIntent(this, intent);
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
            return super.startActivityIfNeeded(updatedIntent, requestCode, options);
        }
        // False here means the helper blocked the launch, not that the platform found this
        // activity to be the match.
        return false;
    }

    @Override
    public void startActivities(Intent[] intents, Bundle options) {
        // As in the single-argument form, null or empty input skips filtering.
        if(intents == null || intents.length == 0) {
            super.startActivities(intents, options);
            return;
        }
        Intent[] filteredIntents = MaaS360SSOActivityUtils.getInstance().filterIntents(this, intents);
        // The options Bundle applies to the filtered batch, which need not hold the same intents
        // as the original array.
        if(filteredIntents != null) {
            super.startActivities(filteredIntents, options);
        }
    }
}
