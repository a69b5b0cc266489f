package com.pelrara.sync.traveler.todo;

import com.pelrara.android.common.launch.ActivityCheck;
import com.pelrara.sync.traveler.DisabledAppActivity;
import com.pelrara.sync.traveler.TravelerResourceIds;
import com.pelrara.sync.traveler.android.common.FeatureChecks;

/**
 * Disabled screen for to-dos. Supplies the to-do app name and FeatureChecks.tasksCheck.
 */
public class DisabledToDoActivity extends DisabledAppActivity {
    @Override
    protected String getAppName() {
        return getString(TravelerResourceIds.todoAppName);
    }

    @Override
    public ActivityCheck getStartCheck() {
        return FeatureChecks.tasksCheck;
    }
}
