package com.pelrara.sync.traveler.todo;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.pelrara.android.common.launch.ActivityCheck;
import com.pelrara.sync.traveler.android.common.FeatureChecks;
import com.pelrara.sync.traveler.android.common.TravelerLauncherActivity;
import com.pelrara.sync.traveler.android.launch.MinStorageAvailableCheck;
import com.pelrara.sync.traveler.android.launch.SecurityCheck;
import com.pelrara.sync.traveler.android.launch.TravelerPasswordExpirationCheck;

public class LotusToDo extends TravelerLauncherActivity {
    /**
     * Reused by BaseTodoActivity and ExpiredTodoAlarmsActivity, which append these to their
     * inherited checks.
     */
    public static final ActivityCheck[] checks = {FeatureChecks.tasksCheck, SecurityCheck.INSTANCE, FeatureChecks.registeredCheck, TravelerPasswordExpirationCheck.INSTANCE, MinStorageAvailableCheck.instance};

    @Override
    protected boolean needsLaunch() {
        // An autoSelectListId extra makes this return true; otherwise the superclass decides.
        return getIntent().hasExtra("com.pelrara.sync.traveler.todo.autoSelectListId") || super.needsLaunch();
    }

    @Override
    protected Intent createLaunchIntent(SharedPreferences prefs) {
        Bundle extras = getIntent().getExtras();
        Intent todosIntent = new Intent(this, TodosActivity.class);
        if (extras != null) {
            todosIntent.putExtras(extras);
        }
        return todosIntent;
    }
}
