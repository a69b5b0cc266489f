/*
 * Shows favourite contacts in a multi-choice GridView through a ContactsGridAdapter fed by
 * database.queryFavorites(). The grid reloads on resume, configuration change, Sametime status
 * change and database change; database changes are passed to the UI thread first. With no action
 * mode, a click opens the contact's details; a long click starts a support action mode, and later
 * clicks toggle grid positions kept in selectedPositions. The mode's menu uses those positions:
 * the secondary item calls setFavorites with false and reloads, and the primary item opens the
 * editor. A non-null actionMode means the mode is active; close() sets pendingActionMode so the
 * selection survives and reload() starts the mode again.
 */
package com.pelrara.sync.traveler.contacts;

import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;

import com.pelrara.android.common.CommonUtil;
import com.pelrara.android.common.LotusFragmentActivity;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.android.common.ui.view.CheckableLinearLayout;
import com.pelrara.sync.client.BaseStore;
import com.pelrara.sync.client.ContactsDatabase;
import com.pelrara.sync.traveler.BaseContactsFragment;
import com.pelrara.sync.traveler.DrawableIds2;
import com.pelrara.sync.traveler.ResourceIds;
import com.pelrara.sync.traveler.ResourceIdsA;
import com.pelrara.sync.traveler.TravelerResourceIds;
import com.pelrara.sync.traveler.android.common.SametimeIntegration;
import com.pelrara.sync.traveler.android.common.SametimeIntegrationProvider;
import com.pelrara.sync.traveler.android.common.TravelerActivity;
import com.pelrara.sync.traveler.android.common.Utilities;

import androidx.core.view.MenuItemCompat;

import java.util.LinkedList;
import java.util.List;

public class FavoritesFragment extends BaseContactsFragment implements AdapterView.OnItemClickListener, android.widget.AdapterView.OnItemLongClickListener,
		SametimeIntegrationProvider, SametimeIntegration.SametimeStatusListener, BaseStore.ChangeListener, ContactListListener {
    protected final static int primaryMenuId = ResourceIds.resLowO6;
    protected final static int secondaryMenuId = ResourceIds.resLowX6;
	private ContactsDatabase database;
	private ContactsGridAdapter adapter;
	private GridView gridView;
	private TextView emptyView;
	/**
	 * Held as an Object and cast to ActionMode where used. Non-null means a mode is active
	 * (isReady); clearActionState sets it back to null.
	 */
	private Object actionMode;
	/**
	 * Grid positions as Integer objects, in the order they were selected. Removal passes
	 * Integer.valueOf so it removes by value, not by index.
	 */
	private LinkedList selectedPositions = new LinkedList();
    /**
     * Last position passed to selectPosition on a tablet; -1 means none.
     */
    private int lastClickedPosition = -1;
	/**
	 * Set by close() before finishing the mode. clearActionState then keeps the selection, and
	 * reload() clears the flag and starts a new mode.
	 */
	private boolean pendingActionMode = false;

    @Override
    public void refreshContent() {
       // Intentionally empty
    }

    /**
     * Both items join the fragment's id group and always show as actions; prepareActionMenu later
     * decides which are visible.
     */
    protected boolean createContextMenu(Menu menu) {
        int groupId = getId();
        MenuItemCompat.setShowAsAction(menu
                .add(groupId, secondaryMenuId, Menu.NONE, TravelerResourceIds.secondaryActionTitle)
                .setIcon(DrawableIds2.secondaryActionIcon), MenuItem.SHOW_AS_ACTION_ALWAYS);

        MenuItemCompat.setShowAsAction(menu
                .add(groupId, primaryMenuId, Menu.NONE, TravelerResourceIds.primaryActionTitle)
                .setIcon(DrawableIds2.primaryActionIcon), MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    public void startActionMode() {
        actionMode =
                ((AppCompatActivity) getActivity()).startSupportActionMode(new ActionModeCallback());
    }


    /**
     * Each selected grid item is read as a cursor positioned on that row. Column 0 becomes the id,
     * with type 1 and a null third argument.
     */
    protected List getSelectedContactIds() {
        List contacts = new LinkedList();
        for (Integer position : (LinkedList<Integer>)selectedPositions ) {
            // The cursor belongs to the adapter and stays open.
            Cursor cursor = (Cursor) gridView.getItemAtPosition(position.intValue());
            contacts.add(new ContactsProvider.ContactId(1, cursor.getInt(0), null));
        }
        return contacts;
    }

    /**
     * Invalidating makes the callback run prepareActionMenu again, so menu visibility follows the
     * current selection.
     */
    protected void invalidateActionMode() {
        if (isReady()) {
            ((ActionMode) actionMode).invalidate();
        }
    }

    /**
     * Unchecks the position. On tablets it also deactivates the previously clicked child if it is
     * on screen: last 14 with first visible 10 and last visible 21 gives child 4. The new position
     * is stored as the grid's tag and scrolled into view.
     */
    protected void selectPosition(int position) {
        gridView.setItemChecked(position, false);

        if (CommonUtil.isTablet(getActivity())) {
            // reset
            if (lastClickedPosition > -1) {
                int lastClickedChild = lastClickedPosition - gridView.getFirstVisiblePosition();
                if (0 <= lastClickedChild && lastClickedChild <= gridView.getLastVisiblePosition() - gridView.getFirstVisiblePosition()) {
                    gridView.getChildAt(lastClickedChild).setActivated(false);
                }
            }

            lastClickedPosition = position;
            gridView.setTag(position);

            if (position > -1)
                gridView.smoothScrollToPosition(position);
        }

    }

	@Override
	public SametimeIntegration getIntegration(Context context) {
		// The instance is fetched before the check, but null is returned once the fragment is
		// detached.
		SametimeIntegration integration = SametimeIntegration.getInstance(getActivity());
		if (isDetached()) {
			return null;
		}
		return integration;
	}

    /**
     * The secondary item is always visible. The primary item shows only when exactly one contact
     * is selected and the provider finds it.
     */
    protected boolean prepareActionMenu(Menu menu) {
        boolean showPrimary;
        int groupId = getId();
        List ids = getSelectedContactIds();
        boolean singleSelection = ids.size() == 1;
        showPrimary = (singleSelection ? (ContactsProvider.getInstance(getActivity()).getContact((ContactsProvider.ContactId) ids.get(0))) : null) != null;
        Utilities.findItem(menu, groupId, secondaryMenuId).setVisible(true);
        Utilities.findItem(menu, groupId, primaryMenuId).setVisible(showPrimary);
        return true;
    }


	@Override
	public boolean isReady() {
		return actionMode != null;
	}

	@Override
	public void reload() {

        if (this.pendingActionMode) {
            this.pendingActionMode = false;
            actionMode = ((AppCompatActivity) getActivity()).startSupportActionMode(new ActionModeCallback());
        }
	}

	@Override
	public void onActivityCreated2(Bundle savedInstanceState)
	{
		super.onActivityCreated2(savedInstanceState);
		refreshContent();
		// Keeps the soft keyboard hidden whenever this window is shown.
		this.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	@Override
	public void onCreate3(Bundle savedInstanceState) {
		super.onCreate3(savedInstanceState);
	}

	@Override
	public void onChange(int changeType, Object contactId)
	{
		// The cast assumes the changed id is an Integer; the reload itself is posted to the UI
		// thread.
		AppLogger.trace("Change type: %d for contact Id %d", changeType, (Integer) contactId);
        scheduleRefresh();
	}

	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		// Both actions act on the current selection: the secondary item calls setFavorites with
		// false and reloads the grid, and the primary item opens the editor with the list.
		List list = getSelectedContactIds();
		ContactsActivity contactsActivity = (ContactsActivity) getActivity();
        int itemId = item.getItemId();
        if (itemId == secondaryMenuId) {
            contactsActivity.getTabHostFragment().setFavorites(contactsActivity, list, false);
            reloadFavoritesView();
            return true;
        } else if (itemId == primaryMenuId) {
            contactsActivity.getTabHostFragment().openContactEditor(contactsActivity,list);
            return true;
        }
        return super.onContextItemSelected(item);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Closes the grid adapter's cursor, because the adapter is only replaced, never closed,
		// when the view is recreated.
		if (adapter != null)
			adapter.closeCursor();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id)
	{
		// Outside an action mode, a click selects the position and opens details. Inside one, it
		// toggles the item and refreshes the adapter so the check masks are redrawn.
		if (!isReady()) {
        	selectPosition(position);
			ContactsProvider.ContactId contactId = adapter.getContactId(view);
			((ContactsActivity) getActivity()).getTabHostFragment().openContactDetails(view, contactId);
		} else {
			toggleItemSelection(0, view, position);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int position, long id)
	{
		// Starts the mode on the first long click, then toggles with caller 1 so the grid's
		// reported check state is used as it is.
		if (!isReady()) {
			startActionMode();
		} 
		toggleItemSelection(1, view, position);
		return true;
	}

	@Override
	public void onSametimeStatusChanged()
	{
		// Ignored while the fragment is not added to an activity.
		if (isAdded()) {
			reloadFavoritesView();
		}
	}

	@Override
	public View onCreateView3(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView3(inflater, container, savedInstanceState);
		database = ContactsDatabase.getInstance(getActivity());
		LinearLayout layout = (LinearLayout) inflater.inflate(ResourceIdsA.favoritesLayout, null);
		emptyView = (TextView) layout.findViewById(ResourceIds.resB2);
		gridView = (GridView) layout.findViewById(ResourceIds.resLowM4);
		gridView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
		SametimeIntegration integration = SametimeIntegration.getInstance(getActivity());
		// A recreated view gets a new adapter, so the previous adapter's cursor is closed first.
		if (adapter != null)
			adapter.closeCursor();
		adapter = new ContactsGridAdapter(getActivity(), integration);
		gridView.setAdapter(adapter);
		adapter.setGridView(gridView);
		gridView.setOnItemClickListener(this);
		gridView.setOnItemLongClickListener(this);
		return layout;
	}

	@Override
	public void onPause3()
	{
		// Listeners are removed here and added again in onResume3, so updates only arrive while
		// the fragment is resumed.
		database.unRegisterListener(this);

		SametimeIntegration integration = SametimeIntegration.getInstance(getActivity());
		if (integration != null) {
			integration.removeObserver(this);
		}
        notifyActivityUpdate();
	}

	@Override
	public void onResume3()
	{
		// The grid is reloaded on resume because changes made while paused were not delivered.
		database.registerListener(this, 0L);
		SametimeIntegration integration = SametimeIntegration.getInstance(getActivity());
		if (integration != null) {
			integration.addObserver(this);
		}
		reloadFavoritesView();
	}

	@Override
	public void handleConfigurationChange(Configuration newConfig) {
		reloadFavoritesView();
	}

    /**
     * Unlike finishActionMode, this keeps the selection by setting pendingActionMode before the
     * mode is finished.
     */
    @Override
    public void close() {
        if (isReady()) {
            this.pendingActionMode = true;
            ((ActionMode) actionMode).finish();
        }
    }

    @Override
    public void finishActionMode() {
        if (isReady()) {
            ((ActionMode) actionMode).finish();
        }
    }

	private void clearActionState()
	{
		if (isReady()) {
            // The selection is cleared only when the mode was not finished through close().
            if (!pendingActionMode) {
                clearSelection();
            }
			adapter.notifyDataSetChanged();
		}
		actionMode = null;
	}

	private void clearSelection()
	{
		// Only children on screen have their check mask alpha reset. clearChoices then resets the
		// grid's own checked state, and the position list is emptied too.
		int childCount = gridView.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = gridView.getChildAt(i);
			if ((child instanceof CheckableLinearLayout)) {
                ImageView checkMask = (ImageView) child.findViewById(ResourceIds.resG0);
				checkMask.setAlpha( 0.0F );  // hide the highlight
			}
		}
		gridView.clearChoices();
		gridView.requestLayout();
		selectedPositions.clear();
	}

    /**
     * Links the support action mode to the fragment: the menu is built and prepared from the
     * selection, and a handled item finishes the mode.
     */
    protected class ActionModeCallback implements ActionMode.Callback {

        @Override
        public void onDestroyActionMode(ActionMode mode ) {
            onActionModeDestroyed(FavoritesFragment.this);
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode , Menu menu) {
            return createContextMenu(menu);
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return prepareActionMenu(menu);
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

            boolean handled = onContextItemSelected(item);
            if (handled) {
                finishActionMode();
            }
            return handled;
        }
    }

    static void onActionModeDestroyed(FavoritesFragment host) {
        host.clearActionState();
    }

    private void scheduleRefresh() {
        // Both the posting and the posted task check for an activity, because the fragment can be
        // detached before the task runs.
        if (getActivity() != null) {
        // Refresh on the UI thread
	        getActivity().runOnUiThread(new Runnable() {
	            @Override
	            public void run() 
	            {
	                if (FavoritesFragment.this.getActivity() != null)
	                    reloadFavorites(FavoritesFragment.this);
	            }
	        });
        }
    }

    /**
     * Refreshes navigation and the options menu, then requeries favourites through the adapter.
     * The empty view shows when the new cursor has no rows.
     */
    private void reloadFavoritesView()
	{
		((TravelerActivity) getActivity()).refreshNavigation();
		((LotusFragmentActivity) getActivity()).invalidateOptionsMenu();
		adapter.changeCursor(database.queryFavorites());
		emptyView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
	}

	@SuppressWarnings("static-method")
    static void reloadFavorites(FavoritesFragment host) {
        host.reloadFavoritesView();
    }

	/**
	 * Example: a click (caller 0) on a position the grid reports as checked gives selected false,
	 * so the position is checked and added. When the list becomes empty the mode is finished;
	 * otherwise the menu is prepared again.
	 */
	private void toggleItemSelection(int caller, View view, int position) {
		adapter.setSelectedPosition(position);

		boolean selected = gridView.isItemChecked(position);

		// a click (caller 0) inverts the checked state reported by the grid; a long click
		// (caller 1) uses it as reported
		if (caller != 1) {
			selected = !selected;
		}

		if (!selected) {
			gridView.setItemChecked(position, true);
		   selectedPositions.add( position );
		} else {
			gridView.setItemChecked(position, false);
			selectedPositions.remove(Integer.valueOf(position));
		}

		// finish actionMode if nothing is selected...
		if (selectedPositions.size() == 0)
			finishActionMode();
		else {
			invalidateActionMode();
		}
	}
}
