package com.pelrara.android.common.launch;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.pelrara.android.common.Condition;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.android.common.DarkModeHelper;

/**
 * Used with {@link CheckedActivity}. Use this as a base for any activity that needs to do something
 * to allow users to get to the normal part of the app. The result will be set to
 * {@link android.app.Activity#RESULT_OK} when the checks on this Activity pass. If you do
 * call finish at any time, it will be set to {@link android.app.Activity#RESULT_CANCELED}
 */
public abstract class ErrorActivity extends AppCompatActivity {

    /**
     * Boolean extra. It is false when absent, which sends the back key to the home screen.
     */
    public static final String EXTRA_ALLOW_BACK = "com.pelrara.android.common.launch.errorActivity.allowBack";
    protected boolean allowBack;

    @Override
    public void onBackPressed() {
        // Without back access, the home intent leaves this screen in place instead of returning to
        // the activity that is waiting on this result.
        if (allowBack) {
            try {
                super.onBackPressed();
            } catch (IllegalStateException e) {
                // Log it and just close the activity
                AppLogger.trace(e);
                // This finishes without setResult, so the caller receives RESULT_CANCELED and a
                // CheckedActivity finishes as well.
                finish();
            }
        } else {
            // Go to the home screen instead of back
            startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DarkModeHelper.setLightStatusBar(this);

        allowBack = getIntent().getBooleanExtra(EXTRA_ALLOW_BACK, false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Condition c = getStartCheck();
        // This runs on every start, so returning from another screen re-checks. A null check or a
        // pass reports RESULT_OK, which a CheckedActivity treats as not cancelled.
        if (c == null || c.isSatisfied(this)) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Get the Condition to check each time that the Activity starts.
     *
     * @return the check to perform, if null the Activity finishes right away
     */
    public abstract ActivityCheck getStartCheck();

}
