/*
 * Shows a needs-action mail list whose rows come from an ActionItemsProvider queried with
 * needsActionFilter. onAttach keeps the host as a ListHost and stores its Resources.
 * createDialogView then sets the filter from those resources or from saved state, inflates the
 * list and cancels the user's action notifications. onDialogActivityCreated takes the provider
 * from the fragment arguments and tells the listener it is ready. Each onDialogResumed reloads the
 * list and reports to the hosting ActionItemsActivity, and reloadContent only sets pendingReload
 * while a swipe is open.
 */
package com.pelrara.sync.traveler.mail;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.android.common.ui.SwipeGestureListener;
import com.pelrara.sync.client.TravelerNotificationManager;
import com.pelrara.sync.traveler.DimenIds2;
import com.pelrara.sync.traveler.ResourceIds;
import com.pelrara.sync.traveler.ResourceIdsA;
import com.pelrara.sync.traveler.TravelerResourceIds;
import com.pelrara.sync.traveler.android.common.FeatureChecks;
import com.pelrara.sync.traveler.android.common.Utilities;
import com.pelrara.sync.traveler.mail.content.ActionItemsProvider;

public class ActionItemsFragment extends MailFolderFragment
{
	/**
	 * Host to tell when the provider is ready; it is set in onAttach when the activity implements
	 * ListHost, or later through setListener.
	 */
	ListHost listener;
	/**
	 * Set only after onDialogActivityCreated has called onProviderReady, so setListener can tell
	 * whether that call already happened.
	 */
	boolean listenerNotified;
	protected Resources resources;
	
	/**
	 * Filter passed to ActionItemsProvider.queryCursor; it is saved and restored under
	 * "state_needs_action_filter".
	 */
	public int needsActionFilter;
	/**
	 * Stays -1 until setViewType is called; reloadContent maps 1 to MODE_SENT_SIX and every other
	 * value to MODE_NONE.
	 */
	int viewType = -1;
	
	interface ListHost
    {
        void onProviderReady();
    }
	
	@Override
	protected void reloadContent(boolean folderRefreshOnly) {
		// No query runs while a row is swiped open; pendingReload records that a reload was asked
		// for.
		if(swipeListener != null && swipeListener.isSwipeOpen())
		{
			this.pendingReload = true;
			return;
		}
		final FragmentActivity hostActivity = getActivity();
		// A detached fragment has no activity, and queryCursor needs it as its context.
		if(hostActivity != null)
		{
			MailFolderContentAdapter adapter = getListAdapter();
			if(adapter!=null)
			{
				int mode;
				// For example, setViewType(1) gives MODE_SENT_SIX, while the default -1 or 0 gives
				// MODE_NONE.
				if(viewType==1)
					mode = EmailListAdapter.MODE_SENT_SIX;
				else
					mode = EmailListAdapter.MODE_NONE;
				adapter.getFolderAdapter().setMode(mode);
				// actionItemsProvider must be an ActionItemsProvider; it is assigned in
				// onDialogActivityCreated.
				adapter.setFolderCursor(((ActionItemsProvider)actionItemsProvider).queryCursor(hostActivity,needsActionFilter));				
			}
		}
	}

	// The tabs' providers name a folder (Sent for waiting for); the list is titled as the action items
	@Override
	protected void updateTitle() {
		activity.setTitle(getString(TravelerResourceIds.action_items_title));
	}

	protected void onPreloadComplete()
	{
		// Nothing to do
		
	}

	protected void onAnimationFinished(boolean removed)
	{
		// Nothing to do
	}

	/**
	 * A host that is not a ListHost is only traced, which leaves listener null; setListener can
	 * still supply one later.
	 */
	@Override
    public void onAttach(Activity _activity) {
        super.onAttach(_activity);

        try
        {
        	listener = (ListHost)_activity;
            
        }
        catch (ClassCastException e)
        {
            AppLogger.trace("The hosting activity %s does not implement %s",
                    _activity.toString(), ListHost.class.getName());
        }
        // Kept here because createDialogView reads the default filter from these resources, so it
        // relies on onAttach running first.
        resources = _activity.getResources();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
    	super.onConfigurationChanged(newConfig);
    	// Clears any open swipe state when the configuration changes.
    	if(swipeListener!=null)
    		swipeListener.resetSwipe();
    }
    
	/**
	 * Hides sort, mark-read, empty-trash, delete-blogs, delete-RSS, fix-calendar and encrypt
	 * actions for this list.
	 */
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		Utilities.setMenuItemVisible(menu, ResourceIds.menuSort, false);
		Utilities.setMenuItemVisible(menu, ResourceIds.menuMarkFolderRead, false);
		Utilities.setMenuItemVisible(menu, ResourceIds.menuEmptyTrash,false);
		Utilities.setMenuItemVisible(menu, FeatureChecks.menuDeleteBlogs, false);
		Utilities.setMenuItemVisible(menu, FeatureChecks.menuDeleteRss, false);
		Utilities.setMenuItemVisible(menu, FeatureChecks.menuFixCalendar, false);
		Utilities.setMenuItemVisible(menu, FeatureChecks.menuEncryptEmail, false);
	}

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        
        // The key must match the one createDialogView reads back.
        outState.putInt("state_needs_action_filter", needsActionFilter);
    }

	@Override
	public void onDialogActivityCreated(Bundle savedInstanceState)
	{
        super.onDialogActivityCreated(savedInstanceState);

        Bundle args = getArguments();
        if(args != null)
        {
	        actionItemsProvider = (MailFolderContentProvider)args.getParcelable("com.pelrara.sync.traveler.mail.folderContentProvider");
	        // A missing provider is only traced, and the listener is not notified.
	        if(actionItemsProvider == null)
	        {
	        	AppLogger.trace("%s requires extra %s",this.getClass().getName(),"com.pelrara.sync.traveler.mail.folderContentProvider");
	        }
	        else
	        {
	        	getListView().setEmptyView(getView().findViewById(android.R.id.empty));
	        	if(listener !=  null)
	        	{
	        		listener.onProviderReady();
	        		listenerNotified = true;
	        	}
	        	// In two-column layouts single-choice mode lets one row stay selected.
	        	if(MailUtilities.INSTANCE.isTwoColumn(activity))
	        		getListView().setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
	        }
        }
        else
        {
        	AppLogger.trace("%s requires extra %s",this.getClass().getName(),"com.pelrara.sync.traveler.mail.folderContentProvider");
        }
        
	}
	
	public void scrollToTop()
	{
		AbsListView listView = getListView();
		if(listView != null)
			listView.smoothScrollToPosition(0);
		
	}
	
	@Override
	public View createDialogView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The resource default is applied first; saved state then overrides it, and the same
		// default covers a missing key.
		this.needsActionFilter = resources.getInteger(DimenIds2.defaultNeedsActionFilter);
		
		if (savedInstanceState != null)
        {
			this.needsActionFilter = savedInstanceState.getInt("state_needs_action_filter", resources.getInteger(DimenIds2.defaultNeedsActionFilter));
		}
		
		View view = inflater.inflate(ResourceIdsA.actionItemsList, container, false);
        
		// Opening the list cancels every pending action notification for the current user.
		TravelerNotificationManager.INSTANCE.cancelAllActionNotificationsForCurrentUser();
        
		return view;
	}
	/**
	 * Calls onProviderReady at once unless onDialogActivityCreated already did; it does not check
	 * actionItemsProvider.
	 */
	public void setListener(ListHost listener)
	{
		this.listener = listener;
		if (!listenerNotified)
    	{
    		listener.onProviderReady();
    	}
	}
	public void setViewType(int viewType)
	{
		this.viewType=viewType;		
	}
	
	/**
	 * Only in single-column layouts that contain the swipe container is swipeListener registered
	 * as the shared SwipeGestureListener instance.
	 */
	public void updateSwipeLayout()
	{
		View v = getView();
		if(v==null)
			return;
		RelativeLayout layout = (RelativeLayout)v.findViewById(ResourceIds.swipeContainer);
		if(!MailUtilities.INSTANCE.isTwoColumn(activity) && layout!=null)
		{
			if(swipeListener!=null)
			{
				SwipeGestureListener.setInstance(swipeListener);
			}
		}
	}
	
	/**
	 * Read from the fragment arguments in onDialogActivityCreated; reloadContent casts it to
	 * ActionItemsProvider.
	 */
	protected MailFolderContentProvider actionItemsProvider;

	/**
	 * Every resume reloads the list, then the host, cast to ActionItemsActivity, is told and its
	 * selectedPosition is reset to -1.
	 */
	@Override
	public void onDialogResumed()
	{
		super.onDialogResumed();
		reloadContent(false);
		if(getActivity() != null)
		{
			ActionItemsActivity actionItemsActivity = (ActionItemsActivity)getActivity();
		
			actionItemsActivity.onListResumed();
			actionItemsActivity.selectedPosition = -1;
		}
	}
}
