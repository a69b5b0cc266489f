/*
 * Shows the add-group-members screen by supplying an AddGroupMembersFragment as the default
 * fragment inside the shared contacts layout, with the sync menu switched off. On creation, and on
 * tablets after each configuration change, the main panel width is recomputed for two-pane
 * layouts. The back key first tells the fragment its view is ready, then falls through to the
 * normal key handling.
 */
package com.pelrara.sync.traveler.contacts;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.pelrara.android.common.CommonUtil;
import com.pelrara.android.common.launch.ActivityCheck;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.traveler.ResourceIds;
import com.pelrara.sync.traveler.ResourceIdsA;
import com.pelrara.sync.traveler.ViewIds;
import com.pelrara.sync.traveler.android.common.TravelerActivity;

import java.util.Collections;
import java.util.List;

/**
 * Activity for Add Group Members
 * - uses Add Group Members Fragment
 */
public class AddGroupMembersActivity extends TravelerActivity {

    /**
     * Set only by getDefaultFragment; onKeyDown dereferences it without a null check, so that
     * method must have run before a back key arrives.
     */
    AddGroupMembersFragment groupMembersFragment;

    @Override
    protected Fragment getDefaultFragment() {
        groupMembersFragment = new AddGroupMembersFragment();
        return groupMembersFragment;
    }

    /**
     * Runs only on a two-pane layout, where the secondary container exists. The main panel fills
     * the width in portrait and takes the fixed panelWidth dimension in
     * landscape. The action bar helper gets the same width so the two stay aligned.
     */
    protected void adjustPanelWidth() {
        View view = findViewById(ResourceIds.mainContainer);
        View lowerContainer = findViewById(ResourceIds.secondaryContainer);

        if (lowerContainer != null) {
            boolean landscape = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
            int newWidthPixels = (int) getResources().getDimension(
                    ViewIds.panelWidth);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // Portrait gives MATCH_PARENT (-1); landscape gives the panelWidth dimension cast to
            // int, so 320.7 pixels becomes 320.
            layoutParams.width = !landscape ? ViewGroup.LayoutParams.MATCH_PARENT : newWidthPixels;
            view.setLayoutParams(layoutParams);
            getActionBarHelper().setToolbarWidth(layoutParams.width);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        if (CommonUtil.isTablet(this)) {
            adjustPanelWidth();
        }
        // Phones skip the width update; either way the superclass still handles the change
        // afterwards.
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppLogger.trace("Back key pressed");
            groupMembersFragment.onViewReady();
        }
        // The back key is never consumed here, so the default back handling still follows
        // onViewReady.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public List<ActivityCheck> loadChecks(Context context) {
        List<ActivityCheck> checks = super.loadChecks(context);
        // Adds the GroupEditorFragment checks after the inherited ones, into the list returned by
        // the superclass.
        Collections.addAll(checks, GroupEditorFragment.activityChecks);
        return checks;
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsA.contactsLayout;
    }

    @Override
    protected void onCreateGranted(Bundle savedInstanceState) {
        super.onCreateGranted(savedInstanceState);
        setSyncMenuEnabled(false, false, false);
        // Runs after the superclass setup; on a single-pane layout without the secondary container
        // it changes nothing.
        adjustPanelWidth();
    }
}
