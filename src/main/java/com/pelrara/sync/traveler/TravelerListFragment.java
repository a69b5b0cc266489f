/*
 * Base for list fragments hosted by a TravelerActivity. onAttach rejects any other host, so the
 * later casts in handleActivityCreated and handleResume hold. The view is inflated from the list
 * layout with a themed inflater. On each resume a blank footer is added once per view, and the
 * flag that guards it is reset when the view is destroyed. While started the fragment is
 * registered with its activity, and search is reported to the activity and then declined.
 */
package com.pelrara.sync.traveler;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.pelrara.android.common.LotusFragmentActivity;
import com.pelrara.sync.traveler.android.common.SearchCapable;
import com.pelrara.sync.traveler.android.common.TravelerActivity;
import com.pelrara.sync.traveler.android.common.Utilities;

import fragments.BaseListFragment;

public abstract class TravelerListFragment extends BaseListFragment implements SearchCapable {
    /**
     * Read only in handleCreateView to decide whether the empty view starts visible, so it must be
     * set before the view is created.
     */
    protected boolean emptyVisible = false;

    /**
     * Prevents a second footer on the same ListView; reset in handleDestroyView so a recreated
     * view gets its own.
     */
    protected boolean footerAdded = false;

    protected ActionBarController helper;

    @Override
    public boolean isSearchEnabled() {
        TravelerActivity activity = (TravelerActivity)getActivity();
        if(activity != null) {
            activity.onFragmentResult(this, 0, (Bundle)null);
        }
        return false;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // isAssignableFrom also accepts subclasses of TravelerActivity.
        if(!TravelerActivity.class.isAssignableFrom(activity.getClass())) {
            throw new IllegalArgumentException(
                    String.format("Activity %s must extend from %s", new Object[] { activity.getClass().getName(),
                            TravelerActivity.class.getName() }));
        }
    }

    @Override
    public void handleActivityCreated(Bundle savedInstanceState) {
        super.handleActivityCreated(savedInstanceState);
        this.helper = ((TravelerActivity) getActivity()).getActionBarHelper();
        // The options menu is always enabled here, with no flag to turn it off.
        setHasOptionsMenu(true);
    }

    private void appendFooter(ListView listView) {
        if(!this.footerAdded) {
            // The footer is built from the activity's fragment helper.
            Utilities.appendBlankFooter(((TravelerActivity) getActivity()).getFragmentHelper(), listView);
            this.footerAdded = true;
        }
    }

    protected LayoutInflater createInflater() {
        Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), getTheme());
        return (LayoutInflater) contextThemeWrapper.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View handleCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The supplied inflater and container are not used; the themed inflater inflates with a
        // null root, so nothing is attached here.
        View layout = this.createInflater().inflate(LayoutIds.listFragment, (ViewGroup)null);
        layout.findViewById(ResourceIds.listContainer).setBackgroundResource(this.getBackgroundColor());
        layout.findViewById(android.R.id.list).setBackgroundResource(this.getListBackgroundColor());
        Utilities.showViews(this.emptyVisible, new View[] { layout.findViewById(ResourceIds.emptyView) });
        return layout;
    }

    public int getBackgroundColor() {
        return ColorIds.background;
    }

    public int getListBackgroundColor() {
        return ColorIds.background;
    }

    @Override
    public void handleDestroyView() {
        super.handleDestroyView();
        this.footerAdded = false;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void handleResume() {
        super.handleResume();
        // The footer is appended on resume, once the list view exists; the flag makes repeated
        // resumes add nothing more.
        ListView listView = getListView();
        this.appendFooter(listView);
        ((LotusFragmentActivity)getActivity()).invalidateOptionsMenu();
    }

    @Override
    public boolean onSearchRequested() {
        throw new UnsupportedOperationException();
    }

    public int getTheme() {
        // Used by createInflater, so an override restyles the inflated layout.
        return StyleIds.themeStyle;
    }

    public void onSetupList() {
    }

    @Override
    public void restoreState(Bundle state) {
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration lasts from onStart to onStop; hosts of other types are skipped.
        if(getActivity() instanceof TravelerActivity)
            ((TravelerActivity)getActivity()).addFragment(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        if(getActivity() instanceof TravelerActivity)
            ((TravelerActivity)getActivity()).removeFragment(this);
    }
}
