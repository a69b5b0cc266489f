package com.pelrara.android.common.launch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelrara.android.common.LotusFragmentActivity;
import com.pelrara.android.common.DarkModeHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Extend this class to create activities that need configuration checks.
 *
 * <br>Each check defined by {@link ActivityCheck} will be run when the Activity is resumed. If
 * the check fails and an error activity is defined, the activity will be launched to correct
 * the issue to allow this activity to continue.
 *
 * <br>In general, methods that required checks to pass end in "Granted" instead of the usual lifecycle
 * name. For example, instead of onCreate() the activity should override onCreateGranted().
 */
public abstract class CheckedActivity extends LotusFragmentActivity {

    /**
     * True once onCreateGranted has run for this instance. onDestroyGranted runs only then, and
     * onRestart uses it to call onCreateGranted late if the checks failed in onCreate.
     */
    private boolean initialized;
    /**
     * Time the checks last ran in full. runChecks reuses the result in passed for 3000 ms after
     * it.
     */
    private long lastCheckTime;
    private boolean passed;
    private Intent pendingIntent;
    private Bundle savedState;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        // Code 100 is the request code runChecks uses to start an error activity. A cancelled
        // error screen means the check was not satisfied, so this activity closes too.
        case 100:
            if (RESULT_CANCELED == resultCode) {
                finish();
            } else {
                // Long.MAX_VALUE + 3000 wraps to a negative sum, so the next runChecks call does
                // not reuse the cached result and runs every check again.
                lastCheckTime = Long.MAX_VALUE;
            }
            break;

        default:
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DarkModeHelper.setLightStatusBar(this);

        // Kept so onRestart can still hand the create bundle to onCreateGranted if the checks
        // failed during onCreate.
        savedState = savedInstanceState;
        boolean showErrorOnFail = true;
        if (savedInstanceState != null) {
            showErrorOnFail = savedInstanceState.getBoolean("CheckedActivity_showErrorOnFail", true);
        }

        if (!isFinishing()) {
            // initialLoad is true here, so a pass counts at once and does not trigger
            // restartActivity.
            if (runChecks(showErrorOnFail, true)) {
                initialized = true;
                onCreateGranted(savedState);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (initialized) {
            onDestroyGranted();
        }

        // Cleared so that a result from this instance is not reused by later lifecycle calls.
        passed = false;
        initialized = false;
        savedState = null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Delivered through onPendingIntent on the next resume that passes the checks. A newer
        // intent replaces one that has not been delivered yet.
        pendingIntent = intent;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (passed) {
            onPauseGranted();
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        if (checkGate(true)) {
            // A zero time makes the next gate, for example after onPause and onStart, run the
            // checks in full. Without it, the cached pass would be reused.
            lastCheckTime = 0;
            onAccessGranted();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (checkGate(true)) {
            // The checks failed in onCreate and pass now, so the create work runs here first,
            // using the bundle from onCreate.
            if (!initialized) {
                initialized = true;
                onCreateGranted(savedState);
            }
            onRestartGranted();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        if (checkGate(true)) {
            onRestoreGranted(savedInstanceState);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (checkGate(true)) {
            if (pendingIntent != null) {
                onPendingIntent(pendingIntent);
                pendingIntent = null;
            }

            onResumeGranted();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // An IllegalStateException from the framework save is dropped so that onSaveGranted still
        // runs.
        try {
            super.onSaveInstanceState(outState);
        } catch (IllegalStateException ignored) {}

        if (passed) {
            onSaveGranted(outState);
        }
    }

    @Override
    protected void onStart(){
        super.onStart();
        if(checkGate(true)){
            onStartGranted();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (passed) {
            onStopGranted();
        }
    }

    /**
     * Override this to provide users with access to the back button or any other UI element to go
     * back to the previous activity.
     */
    protected boolean allowBack() {
        return false;
    }

    /**
     * Returns the checks that must pass before this activity is granted access.
     */
    public List<ActivityCheck> loadChecks(Context context) { return new ArrayList<ActivityCheck>(); }

    /**
     * Override this to create an activity to use when the checks are skipped. If using a
     * {@link com.pelrara.android.common.launch.ErrorActivity}, it should be safe to just pass an
     * Intent of that type.
     *
     * @return the Intent for starting the error activity, default is null
     */
    protected Intent createErrorIntent() {
        return null;
    }

    protected boolean shouldCheck() { return true; }

    /**
     * Called on every activity recreate. This is called by {@link #onCreate(android.os.Bundle)}
     * or {@link #onRestart()}. Add any other initialization that does not require a fully setup
     * Activity in this method.
     *
     * @param state the saved bundle from the initialization of the Activity
     */
    protected void onCreateGranted(Bundle state) {}
    /**
     * Called any time that the Activity goes to the paused state while the checks have passed.
     */
    @SuppressWarnings("unused")
    protected void onPauseGranted() {}
    protected void onAccessGranted(){}
    protected void onDestroyGranted(){}
    @SuppressWarnings("unused")
    protected void onRestartGranted(){}
    protected void onRestoreGranted(@SuppressWarnings("unused") Bundle savedInstanceState){}
    protected void onResumeGranted(){}
    @SuppressWarnings("unused")
    protected void onSaveGranted(Bundle outState){}
    @SuppressWarnings("unused")
    protected void onStartGranted(){}
    protected void onStopGranted(){}
    /**
     * Called when there is a new Intent for this Activity.
     *
     * There is no lifecycle method that handles this, the closest are onResume() and
     * onRestoreInstanceState().
     *
     * @param intent the new Intent to process
     */
    @SuppressWarnings("unused")
    protected void onPendingIntent(@SuppressWarnings("unused") Intent intent){}

    /**
     * Returns whether every check passes. A result younger than 3000 ms is reused. When
     * shouldCheck is false, the error intent is started and this activity finishes. Only the first
     * failing check is acted on. A pass that follows a failure, outside the initial load, restarts
     * the activity and returns false.
     */
    protected boolean runChecks(boolean errorIfFailed, boolean initialLoad) {

        if (System.currentTimeMillis() < lastCheckTime + 3000) {
            // the checks ran only a moment ago, so reuse the last result
            return passed;
        }

        if (!shouldCheck()) {
            passed = false;
            Intent intent = createErrorIntent();
            startActivity(intent);
            finish();
            return passed;
        }

        // The time is recorded only when the checks actually run, not on the shouldCheck-false
        // path.
        lastCheckTime = System.currentTimeMillis();

        boolean ok = true;

        List<ActivityCheck> checks = loadChecks(this);

        for (ActivityCheck check : checks) {
            if (!check.isSatisfied(this)) {
                // With errorIfFailed false, a failure only returns false and no screen is shown.
                if (errorIfFailed && (null != check.getErrorActivity())) {
                    Intent errorIntent = new Intent(
                            this,
                            check.getErrorActivity()).putExtra(
                            ErrorActivity.EXTRA_ALLOW_BACK,
                            allowBack()).setFlags(
                            Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivityForResult(errorIntent, 100);
                }
                ok = false;
                break;
            }
        }

        if (!ok) {
            passed = false;
            return false;
        }

        // A pass that follows an earlier failure falls through to restartActivity, so the activity
        // starts again from onCreate with the checks satisfied.
        if (initialLoad || passed) {
            passed = true;
            return true;
        }

        restartActivity();
        return false;

    }

    /**
     * Every lifecycle gate passes initialLoad as false.
     */
    private boolean checkGate(boolean errorIfFailed) {
        return runChecks(errorIfFailed, false);
    }

    private void restartActivity() {
        // The same intent is reused with animations off, so the finish and relaunch show no
        // transition.
        Intent resultIntent = getIntent();
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        overridePendingTransition(0,0);
        startActivity(resultIntent);
        overridePendingTransition(0, 0);
    }
}
