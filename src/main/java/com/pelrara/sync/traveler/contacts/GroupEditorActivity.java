/*
 * Hosts a group editor in the content frame. getDefaultFragment sets editorFragment on every path:
 * it adopts the editor already on top of fragmentStack after a recreation, or else creates a new
 * one. onKeyDown relies on that field to give the editor its back-key hook. onCreateGranted
 * records the saved state before calling the superclass, so getDefaultFragment can tell a
 * recreation from a first start.
 */
package com.pelrara.sync.traveler.contacts;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.pelrara.android.common.CommonUtil;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.traveler.ViewIds;
import com.pelrara.sync.traveler.ResourceIds;
import com.pelrara.sync.traveler.LayoutIds;
import com.pelrara.sync.traveler.android.common.TravelerActivity;

import java.util.Collections;
import java.util.List;

public class GroupEditorActivity extends TravelerActivity {
    GroupEditorFragment editorFragment;
    Bundle savedState;
    /**
     * True unless the saved state holds a nonzero invocation type. A stored 1 makes it false,
     * while a missing key reads as 0 and keeps it true.
     */
    boolean isCreateMode = true;

    protected Fragment getDefaultFragment() {
        if(this.savedState != null) {
            Fragment currentFragment = this.findContainerFragment();
            if(currentFragment != null && currentFragment instanceof GroupEditorFragment) {
                this.editorFragment = (GroupEditorFragment)currentFragment;
                // Returns null instead of a new fragment, with the field now pointing at the
                // restored editor.
                return null;
            }
        }

        this.editorFragment = new GroupEditorFragment();
        return this.editorFragment;
    }

    protected void updateDetailsWidth() {
        FrameLayout frameLayout = (FrameLayout)this.findViewById(ResourceIds.contentFrame);
        // The width changes only on layouts that include a secondary frame; elsewhere the frame
        // keeps its layout width.
        if(this.findViewById(ResourceIds.secondaryFrame) != null) {
            boolean isLandscape = this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            int paneWidth = (int)this.getResources().getDimension(ViewIds.detailsPaneWidth);
            ViewGroup.LayoutParams frameLayoutParams = frameLayout.getLayoutParams();
            frameLayoutParams.width = isLandscape?paneWidth:ViewGroup.LayoutParams.MATCH_PARENT;
            frameLayout.setLayoutParams(frameLayoutParams);
            this.getActionBarHelper().setToolbarWidth(frameLayoutParams.width);
        }

    }

    public void onConfigurationChanged(Configuration newConfig) {
        if(CommonUtil.isTablet(this)) {
            this.updateDetailsWidth();
        }

        super.onConfigurationChanged(newConfig);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On back, the editor runs onViewReady before normal key handling.
        // editorFragment must already be set by getDefaultFragment.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            AppLogger.trace("Back key pressed");
            this.editorFragment.onViewReady();
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Appends the contacts launcher's checks after the inherited ones by adding to the returned
     * list in place, so that list must accept additions.
     */
    public List loadChecks(Context context) {
        List preStartChecks = super.loadChecks(context);
        Collections.addAll(preStartChecks, ContactsLauncherActivity.launchChecks);
        return preStartChecks;
    }

    protected int getLayoutId() {
        return LayoutIds.layoutGroupDetails;
    }

    protected void onCreateGranted(Bundle savedInstanceState) {
        this.savedState = savedInstanceState;
        super.onCreateGranted(savedInstanceState);
        this.setSyncMenuEnabled(false, false, false);
        if(savedInstanceState != null) {
            this.isCreateMode = savedInstanceState.getInt("com.pelrara.sync.traveler.contacts.invocationType", 0) == 0;
        }

        this.updateDetailsWidth();
    }
}
