package com.pelrara.sync.traveler.todo;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;

import com.pelrara.android.common.launch.ActivityCheck;
import com.pelrara.android.common.launch.CheckedActivity;
import com.pelrara.sync.traveler.TravelerResourceIds;

import java.util.Collections;
import java.util.List;

public class ExpiredTodoAlarmsActivity extends CheckedActivity implements TodoAlarmDialogFragment.OnAlarmItemSelectedListener, DialogInterface.OnDismissListener {

    @Override
    public void openTodoItem(long syncId, Long startDate, Bundle extras) {
        // Null extras become an empty bundle. Extras are added after syncId and can replace it.
        Intent details = new Intent(this, LotusToDo.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("com.pelrara.sync.traveler.todo.syncId", syncId).putExtras(extras == null ? new Bundle() : extras);
        // Added after putExtras, so this start date overrides any same-key value in the supplied
        // extras.
        if (startDate != null) {
            details.putExtra("com.pelrara.sync.traveler.todo.startDate", startDate);
        }
        startActivity(details);
    }

    @Override
    protected void onStartGranted() {
        // Only the title, logo and home icon are hidden, and a null action bar is skipped.
        ActionBar actionBar = getSupportActionBar();
        hideActionBarOptions(actionBar);
    }

    protected void hideActionBarOptions(ActionBar actionBar) {
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayUseLogoEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Closing the dialog ends this activity with RESULT_OK.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public List<ActivityCheck> loadChecks(Context context) {
        List<ActivityCheck> checks = super.loadChecks(context);
        Collections.addAll(checks, LotusToDo.checks);
        return checks;
    }

    @Override
    protected void onCreateGranted(Bundle savedInstanceState) {
        super.onCreateGranted(savedInstanceState);
        setTitle(TravelerResourceIds.todoTitle);
        // Extras are copied into a new bundle, which stays empty when the intent has none, before
        // becoming the fragment's arguments.
        Bundle extras = new Bundle();
        Bundle intentExtras = getIntent().getExtras();
        if (intentExtras != null) {
            extras.putAll(intentExtras);
        }
        TodoAlarmDialogFragment alarmsFragment = new TodoAlarmDialogFragment();
        alarmsFragment.setArguments(extras);
        // Registered before the dialog is shown, so onDismiss is wired in by the time it closes.
        alarmsFragment.setOnDismissListener(this);
        alarmsFragment.showDialog(getSupportFragmentManager(), "dialog");
    }
}
