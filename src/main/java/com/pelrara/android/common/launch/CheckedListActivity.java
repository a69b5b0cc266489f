package com.pelrara.android.common.launch;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Gates the list activity's lifecycle on requirement checks. Subclasses override the onChecked
 * hooks, which run only while checksPassed is true, instead of the framework callbacks.
 */
public abstract class CheckedListActivity extends ListActivity {

    private Intent         pendingIntent;
    private Bundle         savedState;
    private boolean        created;
    private boolean        checksPassed;

    private static final int ERROR_ACTIVITY_RESULT_CODE = 100;

    /**
     * This method should return a list of ActivityCheck implementations that complete the requirements met by this
     * activity
     */
    public List getActivityChecks(final Context ctx) {
        // With no checks, checkRequirements always returns true.
        return new ArrayList<>();
    }

    /**
     * This method is not normally overriden, it manages the calls from the Error Activity and will finish the calling
     * activity if the error activity returns with a cancelled result
     */
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (ERROR_ACTIVITY_RESULT_CODE != requestCode) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            // Cancelling the error activity also finishes this one. Any other result leaves this
            // activity alive, and the checks run again in onRestart.
            if (RESULT_CANCELED == resultCode) {
                finish();
            }
        }
    }

    public void onCreate(final Bundle state) {
        super.onCreate(state);
        this.savedState = state;

        // On failure, created stays false, so onChecksPassed is deferred until a later onRestart
        // passes the checks.
        checksPassed = checkRequirements(true);
        if (checksPassed) {
            created = true;
            onChecksPassed(savedState);
        }
    }

    /**
     * If onCreate has already occurred, call onCheckedDestroy Reinitialize local variables
     */
    protected void onDestroy() {
        super.onDestroy();
        if (created) {
            onCheckedDestroy();
        }
        // Resets the flags so a later onCreate starts from the unchecked state.
        checksPassed = false;
        created = false;
        savedState = null;
    }

    protected void onRestart() {
        super.onRestart();
        checksPassed = checkRequirements(true);
        if (checksPassed) {
            // Keeps onChecksPassed to at most once per creation. If it was deferred, it gets the
            // bundle saved in onCreate.
            if (!created) {
                created = true;
                onChecksPassed(savedState);
            }
            onCheckedRestart();
        }
    }

    /**
     * The checksPassed variable is set to false when onStop() is called and is only evaluated again when the
     * activity is restarted (via the onRestart method).
     */
    protected void onStart() {
        super.onStart();
        if (checksPassed) {
            onCheckedStart();
        }
    }

    protected void onStop() {
        super.onStop();
        if (checksPassed) {
            onCheckedStop();
        }
        // Cleared on stop so that no checked hook runs until onRestart checks again.
        checksPassed = false;
    }

    /**
     * onResume can only be called if onStart has already been called, in which case checkPassed has already been set,
     * and this method will only be called if checksPassed == true, for redundancy, this method will check that
     * condition as well.
     */
    protected void onResume() {
        super.onResume();
        if (checksPassed) {
            // A new intent is held until a resume with passing checks. If the checks fail, it
            // stays pending for a later resume.
            if (pendingIntent != null) {
                onCheckedNewIntent(pendingIntent);
                pendingIntent = null;
            }
            onCheckedResume();
        }
    }

    protected void onPause() {
        super.onPause();
        if (checksPassed) {
            onCheckedPause();
        }
    }

    /**
     * Classes that want to handle new intents should override onCheckedNewIntent()
     */
    protected void onNewIntent(final Intent newIntent) {
        super.onNewIntent(newIntent);
        // Only the most recent intent is kept. An earlier one still pending is replaced.
        pendingIntent = newIntent;
    }

    /**
     * Forwards to onCheckedSaveState only if onChecksPassed has run for this creation
     */
    protected void onSaveInstanceState(final Bundle state) {
        super.onSaveInstanceState(state);
        if (checksPassed || created) {
            onCheckedSaveState(state);
        }
    }

    /**
     * Forwards to onCheckedRestoreState only if checksPassed == true
     */
    protected void onRestoreInstanceState(final Bundle state) {
        super.onRestoreInstanceState(state);
        // checksPassed here comes from onCreate, because this callback follows onStart after a
        // recreate.
        if (checksPassed) {
            onCheckedRestoreState(state);
        }
    }

    /**
     * Once this method is called, all the necessary checks have passed, and therefore everything needed for normal
     * operation of the app is in place. This method is called from onCreate when the checks pass, or from a later
     * onRestart() when the checks pass and it has not been called yet.
     */
    public void onChecksPassed(Bundle savedInstanceState) {
    }

    /**
     * this method should be overridden by classes that wish to shutdown any services on destroy
     */
    public void onCheckedDestroy() {
    }

    /**
     * this extended activity only provides a simple core outline to the lifecycle of a checkedActivity, any activity
     * that extends this class should implement the core onStart onResume, onState, etc. methods as needed
     */
    protected void onCheckedRestart() {
    }

    /**
     * this extended activity only provides a simple core outline to the lifecycle of a checkedActivity, any activity
     * that extends this class should implement the core onStart onResume, onState, etc. methods as needed
     */
    public void onCheckedStart() {
    }

    /**
     * this extended activity only provides a simple core outline to the lifecycle of a checkedActivity, any activity
     * that extends this class should implement the core onStart onResume, onState, etc. methods as needed
     */
    public void onCheckedStop() {
    }

    /**
     * this extended activity only provides a simple core outline to the lifecycle of a checkedActivity, any activity
     * that extends this class should implement the core onStart onResume, onState, etc. methods as needed
     */
    public void onCheckedResume() {
    }

    /**
     * this extended activity only provides a simple core outline to the lifecycle of a checkedActivity, any activity
     * that extends this class should implement the core onStart onResume, onState, etc. methods as needed
     */
    public void onCheckedPause() {
    }

    /**
     * this extended activity only provides a simple core outline to the lifecycle of a checkedActivity, any activity
     * that extends this class should implement the core onStart onResume, onState, etc. methods as needed
     */
    public void onCheckedSaveState(final Bundle state) {
    }

    /**
     * this extended activity only provides a simple core outline to the lifecycle of a checkedActivity, any activity
     * that extends this class should implement the core onStart onResume, onState, etc. methods as needed
     */
    public void onCheckedRestoreState(final Bundle state) {
    }

    /**
     * If this checkedActivity handles a new intent it should override this method
     */
    protected void onCheckedNewIntent(final Intent newIntent) {
    }

    /**
     * Checked Activity subclasses can override this method as necessary but the default behavior is to not allow back
     * navigation from subclassed error activities
     */
    protected boolean allowBack() {
        // Sent to the error activity as the allowBack extra.
        return false;
    }

    /**
     * This method will loop through each of the requirements requiring checks and launch an intent to the appropriate
     * Error activity if the check in question fails
     * 
     * @param showErrorIntent Actually launch the associated error intent if true. If false this works as just a check
     *            to see if the launch condition were met
     * @return a bool indicating the success or failure of the checks performed.
     */
    private boolean checkRequirements(final boolean showErrorIntent) {

        final List catLogChecks = getActivityChecks(this);
        // Stops at the first unsatisfied check, so at most one error activity is launched per
        // pass, and list order sets priority. An empty list passes.
        for (final Iterator iter = catLogChecks.iterator(); iter.hasNext();) {

            // The list is raw, so any element that is not an ActivityCheck throws
            // ClassCastException here.
            final ActivityCheck ireq = (ActivityCheck) iter.next();

            if (!ireq.isSatisfied(this)) {
                if (showErrorIntent) {
                    final Class ea = ireq.getErrorActivity();
                    final Intent errorIntent = new Intent(this, ea)
                            .putExtra("com.pelrara.android.common.launch.errorActivity.allowBack", allowBack())
                            .setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivityForResult(errorIntent, ERROR_ACTIVITY_RESULT_CODE);
                }
                return false;
            }
        }
        return true;
    }
}
