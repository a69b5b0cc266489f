/*
 * Base for fragments hosted by a TravelerActivity. It checks the owner at create time, records
 * whether the device uses the phone layout, and picks up the activity's action bar helper once the
 * activity is created. While started, the fragment is registered with its activity. On every
 * resume it calls the subclass's refreshContent and then asks the activity to rebuild its options
 * menu. Search is reported back to the activity and then declined, and helper methods reach the
 * activity's floating action menu, fragment helper and navigation.
 */
package com.pelrara.sync.traveler;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;

import androidx.fragment.app.FragmentActivity;

import com.pelrara.android.common.CommonUtil;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.traveler.android.common.ExpandableFabMenu;
import com.pelrara.sync.traveler.android.common.SearchCapable;
import com.pelrara.sync.traveler.android.common.TravelerActivity;

import fragments.BaseFragment;

public abstract class BaseContactsFragment extends BaseFragment implements SearchCapable {
    /**
     * Set in handleActivityCreated, so it is null before that callback runs.
     */
    protected ActionBarController activityHelper;
    /**
     * True when CommonUtil does not classify the owning activity as a tablet; it is fixed once, in
     * handleCreate.
     */
    protected boolean phoneLayout;

    @Override
    public boolean isSearchEnabled() {
        TravelerActivity activity = (TravelerActivity)getActivity();
        if(activity != null) {
            activity.onFragmentResult(this, 0, null);
        }
        return false;
    }

    @Override
    public void handleCreate(Bundle bundle) {
        super.handleCreate(bundle);
        TravelerActivity activity = (TravelerActivity)getActivity();
        // A missing owner fails here, so the later casts to TravelerActivity have an activity to
        // work on.
        if(activity == null) {
            throw new IllegalStateException("TravelerFragments must be owned by a TravelerActivity.");
        } else {
            phoneLayout = !CommonUtil.isTablet(activity);
        }
    }

    public void onViewReady() {
    }

    public ExpandableFabMenu getFloatingActions() {
        return findFloatingActions(this.getActivity());
    }

    /**
     * Returns null and traces when the activity is null or has no fragment helper, so callers must
     * handle a null result.
     */
    public ExpandableFabMenu findFloatingActions(Activity activity) {
        if(activity == null) {
            AppLogger.trace("Couldn't get activity!");
            return null;
        } else {
            ExpandableFabMenu fam = ((TravelerActivity) activity).getFragmentHelper();
            if (fam == null) {
                AppLogger.trace("FloatingActions is null!");
            }
            return fam;
        }
    }

    @Override
    public boolean onSearchRequested() {
        // Any direct search request throws, so search must not be routed through this method.
        throw new UnsupportedOperationException();
    }

    @Override
    public void handleActivityCreated(Bundle savedInstanceState) {
        super.handleActivityCreated(savedInstanceState);
        activityHelper = ((TravelerActivity) getActivity()).getActionBarHelper();
        // optionsMenuEnabled is not declared in this class, so its value comes from the
        // superclass.
        setHasOptionsMenu(optionsMenuEnabled);
    }

    @Override
    public void handleResume() {
        super.handleResume();
        // Content is refreshed first, so the invalidated menu is rebuilt against the refreshed
        // state.
        refreshContent();
        getActivity().invalidateOptionsMenu();
    }

    protected LayoutInflater createInflater() {
        // The inflater is themed with getTheme, so a subclass that overrides getTheme restyles the
        // views it inflates.
        Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), getTheme());
        return (LayoutInflater) contextThemeWrapper.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    public int getTheme() {
        return StyleIds.themeStyle;
    }
    @Override
    public void restoreState(Bundle savedInstanceState) {
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration here is paired with removal in onStop, so the activity only tracks started
        // fragments; other activity types are skipped.
        if(getActivity() instanceof TravelerActivity)
            ((TravelerActivity)getActivity()).addFragment(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        if(getActivity() instanceof TravelerActivity)
            ((TravelerActivity)getActivity()).removeFragment(this);
    }

    protected void notifyActivityUpdate() {
        // Clears the same fragment helper that findFloatingActions returns, and does nothing when
        // the fragment is detached.
        FragmentActivity activity = getActivity();
        if(activity != null) {
            ((TravelerActivity)activity).clearFragmentHelper();
        }
    }

    protected void notifyActivityRefresh() {
        FragmentActivity activity = getActivity();
        if(activity != null) {
            ((TravelerActivity)activity).refreshNavigation();
        }
    }

    /**
     * Called on every resume through handleResume.
     */
    public abstract void refreshContent();


}
