package com.pelrara.sync.traveler.android.launch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelrara.android.common.launch.ActivityCheck;
import com.pelrara.sync.traveler.android.common.AppCompatPreferenceActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Parent class for AppCompatPreferenceActivity instances to rely on Strategy mechanisms for conditional app behaviors.
 */
public abstract class CheckedAppCompatPreferenceActivity extends AppCompatPreferenceActivity {

    /**
     * How long, in milliseconds, {@link #checkLaunchConditions(boolean)} reuses its last result
     * before running the checks again.
     */
    private final static long NaN = 3000;

    /** Internal flag determining if {@link #checkLaunchConditions(boolean)} was successful. */
    private boolean checksPassed = false;

    /** Any intent caught by {@link #onNewIntent(Intent)} will go here. */
    private Intent pendingIntent = null;

    /** The last time {@link #checkLaunchConditions(boolean)} ran the checks. */
    private long lastCheckTime = 0;

    /**
     * Validate all prerequisites in {@link #getActivityChecks(android.content.Context)}; results are
     * reused for 3 seconds.
     * @param live <code>true</code> <=> start the activity of the first failing check.
     * @return <code>true</code> if all prerequisites have been met.
     * @see #getActivityChecks(android.content.Context)
     */
    private boolean checkLaunchConditions(boolean live) {
        // reuse the recent result
        if (System.currentTimeMillis() < (lastCheckTime + NaN)) {
            // Inside the window no check runs and no error activity starts, even with live set. A
            // cached false stays false until the window ends.
            return checksPassed;
        }

        // Reset before any check, so every early return below reports failure.
        checksPassed = false;

        // When disabled, the fallback intent starts and this activity finishes. lastCheckTime is
        // left alone, so the next call evaluates again.
        if (!isCheckEnabled()) {
            startActivity(getFallbackIntent());
            finish();
            return checksPassed;
        }

        // The timestamp is set before the checks, so a failure is cached too. For example, a
        // failure at t=1000 is returned unchanged until t=4000.
        lastCheckTime = System.currentTimeMillis();

        List<ActivityCheck> checks = getActivityChecks(this);
        for (ActivityCheck check : checks) {
            // Checks run in list order and stop at the first unsatisfied one, so only that check's
            // error activity starts.
            if (!check.isSatisfied(this)) {
                if (live) {
                    Intent iForce =
                        new Intent(this, check.getErrorActivity())
                            .putExtra("com.pelrara.android.common.launch.errorActivity.allowBack", allowBackOnError())
                            .setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

                    // Request code 100 sends the result back to onActivityResult, where a cancel
                    // finishes this activity.
                    startActivityForResult(iForce, 100);
                }
                return checksPassed;
            }
        }

        // if you made it this far, it should be safe to turn us on
        return checksPassed = true;
    }

    /**
     * Passed to the activity of a failing check as the allow-back extra.
     * @return <code>false</code> by default.
     */
    protected boolean allowBackOnError() {
        return false;
    }

    /**
     * Parents should override to provide their own checks.
     * @return Default version returns an empty list.
     * @see #checkLaunchConditions(boolean)
     */
    public List getActivityChecks(Context context) {
        return new ArrayList();
    }

    /**
     * Intent started instead of this activity when {@link #isCheckEnabled()} returns <code>false</code>.
     * @return <code>null</code> Default version always returns null.
     */
    protected Intent getFallbackIntent()
    {
        return null;
    }

    /**
     * Controls whether this activity may run; if not, {@link #getFallbackIntent()} is started instead.
     * @return <code>true</code> The default version always returns true.
     * @see #checkLaunchConditions(boolean)
     */
    protected boolean isCheckEnabled() {
        return true;
    }

    /**
     * This one substitutes for onCreate when we support Strategy mechanisms in an activity.
     * This hook will not be called if one of the {@link ActivityCheck}
     * objects return <code>false</code> for their respective isSatisfied methods.
     * @param savedInstanceState - last known state saved by the developer.
     */
    protected void onChecksPassed(Bundle savedInstanceState) {
    }

    /**
     * This one substitutes for onDestroy when we support Strategy mechanisms in an activity.
     *
     * This hook only gets called if {@link #onChecksPassed(Bundle)} was called.
     */
    protected void onChecksDestroyed() {
    }

    /**
     * Receives the intent last passed to {@link #onNewIntent(Intent)} if the checks pass.
     * This method is invoked before {@link #onCheckedResume()}.
     * @param intent the new intent.
     * @see #onCheckedResume()
     */
    protected void onPendingIntent(Intent intent) {
    }

    /**
     * This one substitutes for onPause when we support Strategy mechanisms in an activity.
     * This is only called if the checks passed.
     */
    protected void onCheckedPause() {
    }

    /**
     * This one substitutes for onRestart when we support Strategy mechanisms in an activity.
     * This is only called if the checks passed.
     */
    protected void onCheckedRestart() {
    }

    /**
     * This one substitutes for onRestoreInstanceState when we support Strategy mechanisms in an activity.
     * This is only called if the checks passed.
     * @param savedInstanceState state being restored.
     */
    protected void onCheckedRestoreState(Bundle savedInstanceState) {
    }

    /**
     * This one substitutes for onResume when we support Strategy mechanisms in an activity.
     */
    protected void onCheckedResume() {
    }

    /**
     * This one substitutes for onSaveInstanceState when we support Strategy mechanisms in an activity.
     * This is only called if the checks passed.
     * @param outState state being saved.
     */
    protected void onCheckedSaveState(Bundle outState) {
    }

    /**
     * If the activity of a failing check was cancelled, we have to finish.
     * {@inheritDoc}
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes go to the superclass untouched.
        if (100!=requestCode) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }

        // Only a cancel finishes. Any other result leaves this activity as it is.
        if (Activity.RESULT_CANCELED==resultCode) {
            finish();
        }
    }

    /** {@inheritDoc} */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so that onRestart can hand the original state to onChecksPassed.
        this.savedInstanceState = savedInstanceState;
        // With live set, a failing check starts its error activity from here.
        if (checkLaunchConditions(true)) {
            this.hooksStarted = true;
            this.onChecksPassed(this.savedInstanceState);
        }
    }

    private boolean hooksStarted = false;
    private Bundle savedInstanceState = null;

    /** {@inheritDoc} */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (hooksStarted) {
            this.onChecksDestroyed();
        }
        // Reset so that no checked hook runs after destruction.
        checksPassed = false;
        hooksStarted = false;
        savedInstanceState = null;
    }

    /** {@inheritDoc} */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the latest intent is kept. It is delivered from onResume once the checks pass.
        pendingIntent = intent;
    }

    /** {@inheritDoc} */
    @Override
    protected void onPause() {
        super.onPause();
        // Pause, stop and save only test checksPassed. Start, restart, restore and resume also
        // rerun the checks, subject to the cache.
        if (checksPassed) {
            this.onCheckedPause();
        }
    }

    /** {@inheritDoc} */
    @Override
    protected void onRestart() {
        super.onRestart();
        // The checks rerun here, so an activity whose checks failed in onCreate starts its hooks
        // once they pass. hooksStarted keeps onChecksPassed to a single call.
        if (checkLaunchConditions(true)) {
            if (!hooksStarted) {
                hooksStarted = true;
                this.onChecksPassed(savedInstanceState);
            }
            this.onCheckedRestart();
        }
    }

    /** {@inheritDoc} */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (checksPassed && checkLaunchConditions(true)) {
            this.onCheckedRestoreState(savedInstanceState);
        }
    }

    /** {@inheritDoc} */
    @Override
    protected void onResume() {
        super.onResume();
        if (checksPassed && checkLaunchConditions(true)) {
            // The pending intent is delivered before onCheckedResume, as documented.
            if (null != pendingIntent) {
                onPendingIntent(pendingIntent);
                pendingIntent = null;
            }

            // the next check runs again instead of reusing this result
            lastCheckTime = 0;
            this.onCheckedResume();
        }
    }

    /** {@inheritDoc} */
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        try
        {
            super.onSaveInstanceState(outState);
        }
        catch (IllegalStateException ex)
        {
        	// ignored; the hook below still runs
        }
        if (checksPassed) {
            this.onCheckedSaveState(outState);
        }
    }

    /** {@inheritDoc} */
    @Override
    protected void onStart() {
        super.onStart();
        if (checksPassed && checkLaunchConditions(true)) {
            this.onCheckedStart();
        }
    }

    /**
     * This one substitutes for onStart when we support Strategy mechanisms in an activity.
     * This is a hook designed for use within checked activities.
     */
    protected void onCheckedStart() {
    }

    /** {@inheritDoc} */
    @Override
    protected void onStop() {
        super.onStop();
        if (checksPassed) {
            this.onCheckedStop();
        }
    }

    /**
     * This one substitutes for onStop when we support Strategy mechanisms in an activity.
     * This is a hook designed for use within checked activities.
     */
    protected void onCheckedStop() {
    }
}
