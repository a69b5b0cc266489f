package com.pelrara.sync.traveler.android.launch;

import app.crypto.AppCrypto;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.os.Bundle;

import com.pelrara.android.common.CommonUtil;
import com.pelrara.android.common.LotusApplication;
import com.pelrara.android.common.logging.AppLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract class defining cooperative behavior for app entry points.
 */
public abstract class LauncherActivity extends Activity {

    /** {@inheritDoc} */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An account-switch intent finishes the launcher without starting the sequence.
        if ((Boolean) LotusApplication.getAccountSwitcher().invoke(getIntent())) {
            finish();
            return;
        } else if (CommonUtil.isAndroid13() || needsLaunch()) {
            List sequenceItems = getSequenceItems();
            // No sequence activity starts when the list is null or empty.
            if (null != sequenceItems && 0 < sequenceItems.size()) {
                // The launcher's own flags are copied without FLAG_ACTIVITY_NEW_TASK, and the
                // items are copied into an ArrayList for the extra.
                startActivity(
                    new Intent(this, LaunchSequenceActivity.class)
                        .addFlags(getIntent().getFlags() & ~Intent.FLAG_ACTIVITY_NEW_TASK) // drop the new task flag
                        .putParcelableArrayListExtra(
                            "com.pelrara.android.common.launch.launchSequence.sequenceItems", new ArrayList<>(sequenceItems))
                        .putExtra("com.pelrara.android.common.launch.launchSequence.rapidLaunch", isRapidLaunch()));
            }
        }

        // This entry activity always finishes, whether or not a sequence started.
        finish();

    }

    /**
     * Decides whether the launch sequence should run. While the crypto layer is active, it only runs
     * when the current task holds fewer than two activities; otherwise it always runs.
     */
    protected boolean needsLaunch() {
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        boolean allClear = true;
        // Only the top task is inspected.
        List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
        if (taskInfo != null && taskInfo.size() > 0) {
            allClear = false;
            final ActivityManager.RunningTaskInfo task = taskInfo.get(0);
            // Fewer than two activities (for example, only this launcher) counts as clear.
            if (2 > task.numActivities) {
                allClear = true;
            }

            AppLogger.trace("needsLaunch %d activites", task.numActivities);
        }

        AppCrypto crypto = AppCrypto.getInstance();
        // While crypto is inactive, the task count is ignored.
        if (!crypto.isActive()) {
            allClear = true;
        }

        AppLogger.trace("needsLaunch=%b", allClear);
        return allClear;
    }

    /**
     * Return the items of the launch sequence.
     * @return an empty list by default.
     */
    public List getSequenceItems() {
        return new ArrayList();
    }

    /**
     * Should the items returned by getSequenceItems be launched all at once instead of one after another?
     * @return <code>false</code> by default.
     */
    protected boolean isRapidLaunch() {
        return false;
    }

    /** {@inheritDoc} */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The account-switch test is repeated for new intents and on every resume.
        if ((Boolean) LotusApplication.getAccountSwitcher().invoke(intent)) {
            finish();
        }
    }

    /** {@inheritDoc} */
    @Override
    protected void onResume() {
        super.onResume();
        if ((Boolean) LotusApplication.getAccountSwitcher().invoke(getIntent())) {
            finish();
        }
    }
}
