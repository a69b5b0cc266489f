/*
 * Shared base for to-do screens. It adds the to-do launch checks to the inherited ones and turns
 * on all three sync menu options once access is granted. It also hides the up button for
 * subclasses whose shouldShowBackButton returns false.
 */
package com.pelrara.sync.traveler.todo;

import android.content.Context;
import android.os.Bundle;

import com.pelrara.android.common.launch.ActivityCheck;
import com.pelrara.sync.traveler.android.common.TravelerActivity;

import java.util.Collections;
import java.util.List;

public abstract class BaseTodoActivity extends TravelerActivity {
    protected void hideActionBarItems() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(false);
    }

    @Override
    public List<ActivityCheck> loadChecks(Context context) {
        List<ActivityCheck> checks = super.loadChecks(context);
        // Appends to the list the superclass returned, so that list must accept additions.
        Collections.addAll(checks, LotusToDo.checks);
        return checks;
    }

    @Override
    protected void onCreateGranted(Bundle savedInstanceState) {
        super.onCreateGranted(savedInstanceState);
        setSyncMenuEnabled(true, true, true);
        if (!shouldShowBackButton()) {
            hideActionBarItems();
        }
    }

    /**
     * Screens that answer false show no up button in the action bar.
     */
    public boolean shouldShowBackButton() {
        return true;
    }
}
