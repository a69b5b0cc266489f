/*
 * Hosts a ContactEditorFragment as the default fragment in the shared contacts layout, with the
 * sync menu switched off. In a two-pane layout the main panel and toolbar width follow the
 * orientation, set on creation and, on tablets, after each configuration change. A back key press
 * first tries to close the drawer; only when no drawer closed does the editor get onViewReady, and
 * the key always continues to the superclass.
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

public class ContactEditorActivity extends TravelerActivity {

    /**
     * Assigned by getDefaultFragment; onKeyDown checks it for null before use.
     */
    ContactEditorFragment editorFragment;
    
    @Override
    protected Fragment getDefaultFragment() {
        
        editorFragment = new ContactEditorFragment();
        return editorFragment;
    }
    
    protected void adjustPanelWidth() {
        // force the layout params of the main panel on the tablet
        View view = findViewById(ResourceIds.mainContainer);
        View lowerContainer = findViewById(ResourceIds.secondaryContainer);
        
        // The secondary container exists only in the two-pane layout, so single-pane screens keep
        // their layout params untouched.
        if (lowerContainer != null) {
            boolean landscape = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
            int newWidthPixels = (int) getResources().getDimension(ViewIds.panelWidth);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // Portrait fills the width; landscape uses panelWidth truncated to whole pixels, so
            // 400.6 becomes 400.
            layoutParams.width = !landscape ? ViewGroup.LayoutParams.MATCH_PARENT : newWidthPixels;
            view.setLayoutParams(layoutParams);
            // The toolbar gets the same value, including MATCH_PARENT, so it lines up with the
            // panel.
            getActionBarHelper().setToolbarWidth(layoutParams.width);
        }
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        
        if (CommonUtil.isTablet(this)) {
            adjustPanelWidth();
        }
        super.onConfigurationChanged(newConfig);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppLogger.trace("Back key pressed");
            boolean result = handleBackDrawerClose();
            // When handleBackDrawerClose returned true the press only closed the drawer, so the
            // editor is not told.
            if (editorFragment != null && !result) {
                editorFragment.onViewReady();
            }
        }        
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public List<ActivityCheck> loadChecks(Context context) {
        List<ActivityCheck> checks = super.loadChecks(context);
        // Appends the contacts launcher checks to the inherited list.
        Collections.addAll(checks, ContactsLauncherActivity.launchChecks);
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
        adjustPanelWidth();
    }
}
