/*
 * Hosts a group's details in the content frame and routes navigation around it. getDefaultFragment
 * reuses a GroupDetailsFragment found by class name, or builds one from the intent extras, and
 * refreshNavigation and onActivityResult reach that fragment through the same lookup. Back presses
 * and the header swap look instead at the newest entry of fragmentStack, so they act on whatever
 * was pushed last. On layouts with a status view, the content frame is narrowed to a fixed pane
 * width in landscape, both at creation and on tablet configuration changes.
 */
package com.pelrara.sync.traveler.contacts;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.pelrara.android.common.CommonUtil;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.traveler.StatusViewChecks;
import com.pelrara.sync.traveler.ViewIds;
import com.pelrara.sync.traveler.ResourceIds;
import com.pelrara.sync.traveler.LayoutIds;
import com.pelrara.sync.traveler.android.common.TravelerActivity;
import com.pelrara.sync.traveler.mail.MailMessageFragment;

public class GroupDetailsActivity extends TravelerActivity {
    /**
     * Returns null when no fragment of that class has been added yet.
     */
    private GroupDetailsFragment getGroupFragment() {
        return (GroupDetailsFragment)this.findFragmentByClassName(GroupDetailsFragment.class.getName());
    }

    protected Fragment getDefaultFragment() {
        // Reusing an attached fragment avoids creating a second copy when the activity is
        // recreated; a new one takes the launch intent's extras as its arguments.
        GroupDetailsFragment fragment = this.getGroupFragment();
        if(fragment == null) {
            fragment = new GroupDetailsFragment();
            fragment.setArguments(this.getIntent().getExtras());
        }

        return fragment;
    }

    public boolean shouldShowNavigationHeader() {
        return true;
    }

    public void refreshNavigation() {
        GroupDetailsFragment fragment = this.getGroupFragment();
        if(fragment != null) {
            fragment.updateFooterMenu();
        }

    }

    /**
     * Returns whatever the last entry of fragmentStack yields from get(), which may itself be
     * null, or null when the stack is empty.
     */
    protected Fragment findContainerFragment() {
        Fragment fragment = null;
        if(this.fragmentStack.size() > 0) {
            fragment = this.fragmentStack.get(this.fragmentStack.size() - 1).get();
        }

        return fragment;
    }

    public void replaceHeaderFragment() {
        FragmentManager fm = this.getSupportFragmentManager();
        Fragment currentDetailFragment = this.findContainerFragment();
        // Only an editor or a mail message on top is swapped back to details; any other top
        // fragment leaves the frame unchanged.
        if(!(currentDetailFragment instanceof ContactEditorFragment) && !(currentDetailFragment instanceof MailMessageFragment)) {
            return;
        }

        ContactDetailsFragment newDetailFragment = (ContactDetailsFragment)this.getDefaultFragment();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        ft.replace(ResourceIds.contentFrame, newDetailFragment, "ContactHeaderFragmentTag");
        ft.commit();
    }

    /**
     * The group fragment gets the result before the superclass does; when no group fragment is
     * attached, only the superclass runs.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Fragment groupFragment = this.getGroupFragment();
        if(groupFragment != null) {
            groupFragment.onActivityResult(requestCode, resultCode, data);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onBackPressed() {
        // Order matters here. Closing the drawer consumes the press first. Next, a group editor on
        // a status-view layout gets onViewReady instead of leaving. Then a details fragment with
        // search enabled swallows the press. Only otherwise does default back navigation run.
        if(!this.handleBackDrawerClose()) {
            Fragment containerFragment = this.findContainerFragment();
            if(StatusViewChecks.hasStatusView(this) && containerFragment instanceof GroupEditorFragment) {
                GroupEditorFragment groupEditor = (GroupEditorFragment)containerFragment;
                groupEditor.onViewReady();
            } else {
                if(containerFragment instanceof GroupDetailsFragment && ((GroupDetailsFragment)containerFragment).isSearchEnabled()) {
                    return;
                }

                super.onBackPressed();
            }

        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if(CommonUtil.isTablet(this)) {
            this.updateDetailsWidth();
        }

        super.onConfigurationChanged(newConfig);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        } else {
            Intent intent = new Intent(this, ContactsActivity.class);
            // CLEAR_TOP closes the activities above an existing ContactsActivity in the task, so
            // up returns to it rather than stacking a new copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.startActivity(intent);
            return true;
        }
    }

    public void onFragmentCreated(Fragment newFragment, int request, Bundle result) {
    }

    protected void updateDetailsWidth() {
        // Without a status view, the frame keeps the width its layout defines.
        if(StatusViewChecks.hasStatusView(this)) {
            FrameLayout frameLayout = (FrameLayout)this.findViewById(ResourceIds.contentFrame);
            boolean isLandscape = this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            int paneWidth = (int)this.getResources().getDimension(ViewIds.detailsPaneWidth);
            ViewGroup.LayoutParams frameLayoutParams = frameLayout.getLayoutParams();
            // In landscape the details pane gets a fixed width, otherwise it fills the parent.
            frameLayoutParams.width = isLandscape?paneWidth:ViewGroup.LayoutParams.MATCH_PARENT;
            frameLayout.setLayoutParams(frameLayoutParams);
            this.getActionBarHelper().setToolbarWidth(frameLayoutParams.width);
        }

    }

    /**
     * Instantiates the fragment class named by the intent's component through its public
     * no-argument constructor. It then replaces the content frame with that fragment and adds the
     * change to the back stack, so back returns to the prior fragment; previousFragment is not
     * read.
     */
    public Fragment startFragmentFromIntent(Intent intent, Fragment previousFragment) {
        FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();

        try {
            Class fragmentClass = Class.forName(intent.getComponent().getClassName());
            Object newInstance = fragmentClass.getConstructor().newInstance();
            if(newInstance instanceof Fragment) {
                Fragment fragment = (Fragment)newInstance;
                // Action and data are copied into the extras because the fragment receives only
                // the extras bundle as its arguments.
                intent.putExtra("action", intent.getAction());
                intent.putExtra("data", intent.getData());
                fragment.setArguments(intent.getExtras());
                ft.replace(ResourceIds.contentFrame, fragment);
                ft.addToBackStack(null);
                ft.commit();
                return fragment;
            }
        } catch (Exception e) {
            // Any failure is logged and ends in null, whether from an unknown class, a missing
            // constructor or a null component. A class that is not a Fragment also yields null.
            AppLogger.trace(e);
        }

        return null;
    }

    protected int getContainerId() {
        return ResourceIds.contentFrame;
    }

    protected String getFragmentTag() {
        return "GroupDetailsFragmentTag";
    }

    protected int getLayoutId() {
        return LayoutIds.layoutGroupDetails;
    }

    protected void onCreateGranted(Bundle savedInstanceState) {
        super.onCreateGranted(savedInstanceState);
        this.setSyncMenuEnabled(false, false, false);
        this.getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        // Applying the width at creation makes the first layout match the current orientation, not
        // only later configuration changes.
        this.updateDetailsWidth();
    }
}
