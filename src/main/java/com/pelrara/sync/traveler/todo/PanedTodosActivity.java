/*
 * Hosts the to-do screens in three panes of a TabletLayout: a lists pane, a pane with the to-dos
 * of the chosen list, and a details pane that slides in from off screen. addInitialFragment fills
 * the lists pane. The lists fragment then calls showList, which swaps the to-dos pane, and the
 * to-do list calls startTodoDetails, which fills and reveals the details pane. The layout's
 * visibility callbacks keep detailsVisible in step with the details pane. While details are open
 * they narrow the lists pane to the selected list, and they restore all lists as the pane closes.
 * Menu items, back presses and fragment results are routed according to whether details are shown.
 */
package com.pelrara.sync.traveler.todo;

import app.prefs.EncryptedSharedPreferences;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.ListFragment;
import androidx.core.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrara.sync.traveler.android.common.ResultCallback;
import com.pelrara.android.common.view.TabletLayout;
import com.pelrara.sync.client.ToDoList;
import com.pelrara.sync.traveler.R;
import com.pelrara.sync.traveler.TravelerTitleBar;
import com.pelrara.sync.traveler.todo.content.AllTodoListsProvider;

import app.todo.query.ListAdapterBuilder;

@TargetApi(11)
public class PanedTodosActivity extends BaseTodoActivity implements FilteredTodosFragment.FilteredTodoListContainer, TodoListFragment.TodoListHost,
                                                                    TodoDetailsFragment.DetailsHost,
                                                                    TodoListsFragment.Host {
    /**
     * Set only by DetailsViewVisibilityListener, so it follows the layout's animation state rather
     * than the calls to showDetails or hideDetails.
     */
    private boolean detailsVisible;
    /**
     * List resolved from the launch intent's auto-select id; showList hands the intent extras only
     * to the fragment built for this list, then clears it.
     */
    private ToDoList initialList;
    /**
     * Last list put in the to-dos pane; showList compares against it to skip rebuilding the same
     * list, and loadListsCursor reads it.
     */
    private ToDoList selectedList;
    /**
     * True while the lists pane shows the narrowed cursor, so loadListsCursor and restoreAllLists
     * each swap cursors once per open and close of the details pane.
     */
    private boolean listsCursorLoaded;
    /**
     * Sync id of the to-do in the details pane, or 0 after hideDetails; onFragmentResult compares
     * result ids against it.
     */
    private long detailsSyncId;
    private TabletLayout tabletLayout;

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        MenuItem syncItem = menu.findItem(R.id.sync_menu_item);
        // Lets the sync action sit in the action bar when there is room instead of going to the
        // overflow menu.
        MenuItemCompat.setShowAsAction(syncItem, MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        // While details are visible the details fragment gets the item first, otherwise the to-dos
        // fragment. The activity's own handling runs only when no such fragment exists or it does
        // not consume the item.
        Fragment current = findContainerFragment();
        if (current == null) {
            result = super.onOptionsItemSelected(item);
        } else if (current.onOptionsItemSelected(item)) {
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open details pane; only with details hidden does it leave the
        // activity.
        if (detailsVisible) {
            hideDetails();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        Resources res = getResources();
        View v;
        TabletLayout.LayoutParams params;

        // After a configuration change the panes are reset: the lists pane returns to its normal
        // width and the to-dos pane fills the rest, with minSize set to the narrow list width.
        v = tabletLayout.findViewById(R.id.listsActivity_listsContainer);
        v.getLayoutParams().width = res.getDimensionPixelSize(R.dimen.todoLists_width_normal);

        v = tabletLayout.findViewById(R.id.listsActivity_todosLinearLayout);
        params = ((TabletLayout.LayoutParams) v.getLayoutParams());
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.minSize = res.getDimensionPixelSize(R.dimen.filteredList_width_narrow);

        // Rebuilds the action bar so onPrepareOptionsMenu runs again under the new configuration.
        invalidateOptionsMenu();
    }
    
    @Override
    public int getDefaultTodoIndex() {
        return 9;
    }
    
    @Override
    public void setTitle(CharSequence label) {
        String title = getString(R.string.todo_title, getString(R.string.app_name_todo2), label);
        super.setTitle(title);
    }

    @Override
    public void onFragmentResult(Fragment fragment, int action, Bundle args) {
        // any action other than 2 closes the details; action 2 only when it concerns the todo shown
        if (2 != action) {
            hideDetails();
        } else if (args != null) {
            // Bundle.getLong yields 0 for a missing key, which is also the value hideDetails
            // leaves in detailsSyncId.
            if (args.getLong("com.pelrara.sync.traveler.todo.syncId") == detailsSyncId) {
                hideDetails();
            }
        }
    }

    @Override
    public boolean shouldShowBackButton() {
        return false;
    }

    @Override
    protected Fragment getDefaultFragment() {
        return new TodoListsFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.paned_todos_activity;
    }

    @Override
    protected int getContainerId() {
        return R.id.fragment_container;
    }
    
    @Override
    protected Fragment findContainerFragment() {
        // Picks the details pane while it is visible, else the to-dos pane; the lists pane is
        // never returned here.
        return getSupportFragmentManager().findFragmentById(detailsVisible? R.id.listsActivity_detailsContainer : R.id.listsActivity_todosContainer);
    }

    protected TodoListsFragment getListsFragment() {
        return (TodoListsFragment) getSupportFragmentManager().findFragmentById(R.id.listsActivity_listsContainer);
    }

    protected TodoListFragment getTodosFragment() {
        return (TodoListFragment) getSupportFragmentManager().findFragmentById(R.id.listsActivity_todosContainer);
    }
    
    /**
     * Replaces any earlier details fragment, so one to-do is shown at a time. slideIn true
     * animates the pane in beside the others; false makes the details pane the only one shown.
     */
    protected void showDetails(Bundle args, boolean slideIn) {
        Fragment details = new TodoDetailsFragment();
        details.setArguments(args);
        
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.listsActivity_detailsContainer, details);
        // commitAllowingStateLoss lets this run even after the activity state has been saved, at
        // the cost of the change being lost on restore.
        ft.commitAllowingStateLoss();
        
        // Taken from the same args the fragment receives, so onFragmentResult can tell which to-do
        // the pane shows.
        detailsSyncId = args.getLong("com.pelrara.sync.traveler.todo.syncId");

        if (slideIn) {
            tabletLayout.slideIn(R.id.listsActivity_detailsContainer);
        } else {
            tabletLayout.showOnly(new int[]{R.id.listsActivity_detailsContainer});
        }
    }

    protected void hideDetails() {
        detailsSyncId = 0;
        // The details fragment itself is removed only when the slide-out reports
        // VISIBILITY_HIDDEN.
        tabletLayout.slideOut(R.id.listsActivity_detailsContainer);
    }
    
    @Override
    public void showList(ToDoList list) {
        // Selecting the list already shown does nothing, so the to-dos pane and any open details
        // survive a repeat selection.
        if (selectedList == null || !selectedList.equals(list)) {
            selectedList = list;
            
            // Details of a to-do from the previous list must not stay open over the new list.
            hideDetails();

            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            Fragment todos = null;

            Bundle newArgs = new Bundle();
            // The bundle carries a Parcelable provider, so it needs this class loader to read it
            // back.
            newArgs.setClassLoader(getClassLoader());
            newArgs.putBoolean("com.pelrara.sync.traveler.extra.highlightSelection", true);
            newArgs.putBoolean("com.pelrara.sync.traveler.extra.showSyncStatusInContent", true);

            // The provider both builds the fragment and travels in its arguments under the
            // filteredListProvider key.
            FilteredTodosProvider provider = ToDoUtilities.getProviderForList(list);
            todos = provider.createController(this);
            newArgs.putParcelable("com.pelrara.sync.traveler.todo.filteredListProvider", provider);

            // Launch extras go only to the list the intent asked for, and only the first time it
            // is shown; clearing initialList keeps later visits from getting them again.
            if (initialList != null && initialList.equals(selectedList)) {
                Bundle extras = getIntent().getExtras();
                if (extras != null) {
                    newArgs.putAll(extras);
                }
                initialList = null;
            }
            
            todos.setArguments(newArgs);
            ft.replace(R.id.listsActivity_todosContainer, todos);
            ft.commitAllowingStateLoss();
            
            String title = list.getName(this);

            setTitle(title);
            updateSyncStatusUi();
        }
        
    }

    @Override
    public void onAddList() {
        // The lists pane picks the new list up through its store listener.
        AddListDialog.newInstance(null).showDialog(getSupportFragmentManager(), "dialog");
    }

    public void startTodoEditor() {
        final Intent intent = new Intent(this, TodoEditorActivity.class);
        startActivity(intent);
    }

    @Override
    public void startTodoEditor(Bundle data) {
        // A null bundle becomes an empty one, so putExtras always gets a value.
        final Intent intent = new Intent(this, TodoEditorActivity.class).putExtras(data != null? data : new Bundle());
        startActivity(intent);
    }

    /** The list fragment (TodoListFragment) opens a to-do's details under this name. */
    @Override
    public void openTodoEditor(long syncId, Long startDate, boolean applyFade) {
        startTodoDetails(syncId, startDate, applyFade);
    }

    /** The list fragment hands its new-to-do arguments over under this name. */
    @Override
    public void applyFilterArguments(Bundle args) {
        startTodoEditor(args);
    }

    @Override
    public void startTodoDetails(long todoSyncId, Long occurrenceStartDate, boolean finishActivity) {
        Bundle args = new Bundle();
        args.putLong("com.pelrara.sync.traveler.todo.syncId", todoSyncId);
        // The start date key is left out entirely when none is given rather than stored with a
        // default.
        if (occurrenceStartDate != null) {
            args.putLong("com.pelrara.sync.traveler.todo.startDate", occurrenceStartDate);
        }

        // finishActivity only chooses the animation here: true slides the pane in, false shows the
        // details pane alone.
        showDetails(args, finishActivity);
    }

    @Override
    public void openEditor(int requestCode, Bundle intentExtras,
                                ResultCallback callback) {
        ToDoUtilities.startTodoEditorActivity(this, requestCode, intentExtras, callback);
    }

    @Override
    protected void onCreateGranted(Bundle savedInstanceState) {
        super.onCreateGranted(savedInstanceState);

        // Routes sync status updates into the to-dos pane while the activity is granted;
        // onDestroyGranted detaches it again.
        setUpdateStatusTaskResult(new TodosUpdateStatusTaskResult(this));
    }
    
    @Override
    protected void onDestroyGranted() {
        super.onDestroyGranted();
        setUpdateStatusTaskResult((TravelerTitleBar.UpdateStatusTaskResult) null);
    }
    
    @Override
    protected void addInitialFragment() {
        // The layout must be found and wired here, since showDetails, hideDetails,
        // onConfigurationChanged and the visibility listener all use tabletLayout.
        tabletLayout = (TabletLayout) findViewById(R.id.listsActivity_tabletLayout);
        tabletLayout.setOffScreenViewSizeCalculator(new DetailsViewSizeCalculator());
        tabletLayout.setOffScreenViewVisibilityListener(new DetailsViewVisibilityListener());

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        Fragment fragment = getDefaultFragment();
        Bundle b = new Bundle();
        b.putParcelable("com.pelrara.sync.traveler.todo.filteredListProvider", AllTodoListsProvider.INSTANCE);
        b.putBoolean("com.pelrara.sync.traveler.extra.highlightSelection", true);

        long defaultView = getIntent().getLongExtra("com.pelrara.sync.traveler.todo.autoSelectListId", EncryptedSharedPreferences.Companion.getInstance().getLong("todo.defaultView", -2L));
        b.putLong("com.pelrara.sync.traveler.todo.autoSelectListId", defaultView);
        // Kept so showList can recognise this list and pass it the intent extras.
        initialList = ToDoUtilities.getListById(defaultView, this);

        fragment.setArguments(b);
        ft.replace(R.id.listsActivity_listsContainer, fragment);
        ft.commitAllowingStateLoss();
    }

    /**
     * Shows sync status text in the to-dos fragment instead of the title bar and keeps the
     * progress indicator hidden.
     */
    private class TodosUpdateStatusTaskResult extends TravelerTitleBar.UpdateStatusTaskResult {
        public TodosUpdateStatusTaskResult(Activity context) {
            super(context);
        }

        @Override
        public void setUpdateStatusText(String status) {
            TextView textView;

            TodoListFragment fragment = getTodosFragment();
            // While no to-dos fragment exists the text is neither shown nor stored in
            // statusMessage.
            if (fragment != null ) {
                textView = fragment.getSyncStatusView();
    
                textView.setText(this.statusMessage = status);
            }
        }

        @Override
        public void setProgressVisibility(int visibility) {
            // Whatever visibility is asked for, the progress icon is hidden, matching the GONE
            // reported by getProgressVisibility.
            hideProgressIcon();
        }

        @Override
        public int getProgressVisibility() {
            return View.GONE;
        }
    }

    private class DetailsViewVisibilityListener implements TabletLayout.OffScreenViewVisibilityListener {
        @Override
        public void onVisibilityStateChanged(int viewId, int newState) {
            // SHOWN narrows the lists pane to the selected list, HIDING restores all lists as the
            // slide-out starts, and HIDDEN drops the details fragment and the to-do selection.
            switch (newState) {
                case VISIBILITY_SHOWN :
                    detailsVisible = true;
                    loadListsCursor();
                    break;
                    
                case VISIBILITY_HIDDEN :
                    detailsVisible = false;

                    FragmentManager fm = getSupportFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    Fragment frag = fm.findFragmentById(R.id.listsActivity_detailsContainer);
                    // Removing the fragment only now keeps it on screen while the pane animates
                    // out.
                    ft.remove(frag);
                    ft.commitAllowingStateLoss();
                    
                    frag = fm.findFragmentById(R.id.listsActivity_todosContainer);
                    // The to-dos pane is cast to ListFragment; clearing its choices removes the
                    // highlight of the to-do whose details were open.
                    ListView lv = ((ListFragment) frag).getListView();
                    lv.clearChoices();
                    lv.requestLayout();
                    break;

                case VISIBILITY_HIDING :
                    restoreAllLists();
                    break;
            }
        }
    }

    /**
     * Width is what remains once the lists and to-dos panes take their narrow widths, e.g. with a
     * 1280 content width, 200 for lists and 320 for to-dos, 1280 - 200 - 320 = 760. The height is
     * returned as 0 for every screen.
     */
    protected static class DetailsViewSizeCalculator implements TabletLayout.OffScreenViewSizeCalculator {
        @Override
        public int calculateHeight(Context context, final int screenHeight, final int contentHeight) {
            return 0;
        }

        @Override
        public int calculateWidth(Context context, final int screenWidth, final int contentWidth) {
            Resources res = context.getResources();
            return contentWidth - res.getDimensionPixelSize(R.dimen.todoLists_width_narrow) - res.getDimensionPixelSize(R.dimen.filteredList_width_narrow);
        }
    }

    protected void loadListsCursor() {
        // Reads selectedList, which showList sets when it fills the to-dos pane. A default list
        // narrows the lists pane to category 1; any other list narrows it to that list alone.
        if (!listsCursorLoaded) {
            listsCursorLoaded = true;

            Cursor c;
            if (selectedList.isDefaultList()) {
                c = AllTodoListsProvider.createCursorForCategory(this, 1);
            } else {
                c = AllTodoListsProvider.createCursorForList(this, selectedList);
            }

            ((ListAdapterBuilder) getListsFragment().getListAdapter()).changeCursor(c);
        }
    }

    protected void restoreAllLists() {
        // Swaps back only when loadListsCursor had narrowed the pane, so repeated HIDING events do
        // not query again.
        if (listsCursorLoaded) {
            listsCursorLoaded = false;
            
            ((ListAdapterBuilder) getListsFragment().getListAdapter()).changeCursor(AllTodoListsProvider.createAllCursor(this));
        }
    }
}
