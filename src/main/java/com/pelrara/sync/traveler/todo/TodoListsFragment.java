package com.pelrara.sync.traveler.todo;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.pelrara.android.common.CommonUtil;
import com.pelrara.android.common.LotusFragmentActivity;
import com.pelrara.sync.traveler.android.common.TravelerActivity;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.android.common.StringRes;
import com.pelrara.sync.client.BaseStoreChangeListener;
import com.pelrara.sync.client.ToDoList;
import com.pelrara.sync.client.ToDoStore;
import com.pelrara.sync.notes.common.LoggableApplication;
import com.pelrara.sync.traveler.android.common.ContainerNameDialog;
import com.pelrara.sync.traveler.android.common.Utilities;
import com.pelrara.sync.traveler.android.service.Controller;
import com.pelrara.sync.traveler.android.service.SyncItemType;
import com.pelrara.sync.traveler.LayoutIds;
import com.pelrara.sync.traveler.ResourceIds;
import com.pelrara.sync.traveler.SectionListAdapter;
import com.pelrara.sync.traveler.StringIds;

import androidx.core.view.MenuItemCompat;


import app.todo.query.ListAdapterBuilder;

import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

public class TodoListsFragment extends fragments.BaseListFragment implements View.OnClickListener, ContainerNameDialog.ResultListener, RenameListDialog.ListRenameListener, DeleteListDialog.ListDeleteListener, TextView.OnEditorActionListener {
    protected TodoListsProvider provider;
    protected ToDoStore store;
    protected StoreListener storeListener;
    protected ListAdapterBuilder adapter;
    protected EditText nameField;
    /**
     * Replaced by selectPosition and, on tablets, by onListRenamed; SelectionObserver reads it to
     * restore the highlight.
     */
    private ToDoList selectedList; // currently selected list
    /**
     * Read by onListDeleted to choose the neighbouring row after the selected list is removed.
     */
    private int selectedPosition; // position of the currently selected list
    
    /**
     * Text the user typed before cancelling the add-list dialog; it pre-fills the dialog the next
     * time it opens and is cleared once a list is picked.
     */
    private String searchText;

    /**
     * Created in handleActivityCreated; SelectionObserver uses it to post delayed re-selection.
     */
    Handler handler;
    /**
     * Stays null unless the highlightSelection argument is set, so handleDestroyView unregisters
     * only an observer that was actually registered.
     */
    private DataSetObserver selectionObserver;

    /**
     * Contract for the activity hosting this fragment, enforced in onAttach so that the casts to
     * Host elsewhere cannot fail.
     */
    public static interface Host {

        public abstract void showList(ToDoList list);

        public abstract void onAddList();

    }
    
    /**
     * Checks the row only when the list is in single-choice mode, records both the list object and
     * its position, and then asks the host to display that list.
     */
    private void selectPosition(int position) {
        ListView listView = getListView();
        if (ListView.CHOICE_MODE_SINGLE == listView.getChoiceMode()) {
            listView.setItemChecked(position, true);
        }
        selectedList = adapter.getItem(position);
        selectedPosition = position;
        ((Host) getActivity()).showList(selectedList);
    }
    
    /**
     * Bridges store change notifications to the adapter, so list rows refresh when to-do data
     * changes elsewhere.
     */
    protected class StoreListener extends BaseStoreChangeListener {

        public StoreListener(Activity activity) {
            super(activity);
        }

        @Override
        public void onChangeUi(int category, Object id) {
            adapter.notifyDataSetChanged();
        }

    }
    
    /**
     * Re-selects the selected list shortly after the adapter's data changes.
     */
    protected class SelectionObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            super.onChanged();
            // The selected list is read again when the delayed task runs, so a list replaced in
            // the meantime (for example by a rename) is the one that gets selected.
            if (null != getSelectedList(TodoListsFragment.this)) {
                handler.postDelayed(new Runnable() {
                    public void run() {
                        showListDetail(getSelectedList(TodoListsFragment.this));
                    }
                }, 50);
            }
        }
    }
    
    /**
     * The adapter is null when no provider argument was supplied; in that case neither the
     * listener is registered nor a requery performed. The value 250 is passed to the store along
     * with the listener.
     */
    @Override
    public void handleResume() {
        super.handleResume();
        if (null != adapter) {
            store.registerListener(storeListener, 250L);
            adapter.requery();
        }
    }

    /**
     * Relies on storeListener having been created in onCreate; unregistering happens even if
     * handleResume skipped registration.
     */
    @Override
    public void onPause() {
        super.onPause();
        store.unRegisterListener(storeListener);
    }
    
    /**
     * Returns true only when a list was created. Whitespace is trimmed first. If the normalized
     * text is empty, the method returns false silently with no alert. The list is created from the
     * trimmed name, not the normalized one.
     */
    protected boolean submitNewList() {
        String name = nameField.getText().toString().trim();
        String normalized = LoggableApplication.Companion.getTextHelper().normalizeText(name);
        if (TextUtils.isEmpty(normalized))
            return false;
        CharSequence error = AddListDialog.validateName(getActivity(), name);
        if (!TextUtils.isEmpty(error)) {
            Utilities.showAlertDialogFragment(getFragmentManager(),
                getString(StringIds.listNameErrorTitle),
                error.toString(),
                getString(StringRes.okLabel),
                null, null);
            return false;
        }
        else {
            // On success the field is cleared, so a second Done or button press with the field
            // unchanged finds empty text and returns false.
            store.createUserList(name);
            nameField.setText("");
            Controller.Companion.requestSync(2, EnumSet.of(SyncItemType.TODOS));
            return true;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Any other IME action is ignored, and the result of submitNewList is not used.
        if (EditorInfo.IME_ACTION_DONE == actionId) {
            submitNewList();
        }
        // If returns false, the Activity will receive the key event. If it returns true, the actionId is consumed.
        return false;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails at attach time rather than later at the first cast to Host.
        if (!Host.class.isAssignableFrom(activity.getClass()))
            throw new IllegalArgumentException(String.format("Activity %s must implement %s",
                activity.getClass().getSimpleName(),
                Host.class.getSimpleName()));
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        selectPosition(position);
    }
    
    @Override
    public void onClick(View v) {
        // The keyboard is hidden whether or not the submission succeeded.
        submitNewList();
        
        // close keyboard
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(nameField.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Returning false for a fragment the user cannot see leaves the context item to another
        // fragment.
        if (!getUserVisibleHint())
            return false;
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        ToDoList list = adapter.getItem(info.position);
        switch (item.getItemId()) {
            // The ids 555 and 556 match the items added in onCreateContextMenu. Each dialog
            // reports back through onListRenamed or onListDeleted.
            case 555:
                RenameListDialog.newInstance(list)
                    .setRenameListener(this)
                    .showDialog(getFragmentManager(), "dialog");
                return true;
            case 556:
                new DeleteListDialog(getActivity(), list)
                    .setDeleteListener(this)
                    .showDialog(getFragmentManager(), "dialog");
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // No context menu is built when the provider reports itself available; the same check
        // appears in onCreateOptionsMenu.
        if (null != provider && provider.isAvailable(getActivity()))
            return;
        super.onCreateContextMenu(menu, v, menuInfo);
        int position = ((AdapterView.AdapterContextMenuInfo) menuInfo).position;
        ToDoList list = adapter.getItem(position);
        // Default lists and rows without a list get no rename or delete entries.
        if (null == list || list.isDefaultList())
            return;
        menu.setHeaderTitle(list.getName(getActivity()));
        MenuItemCompat.setShowAsAction(menu.add(0, 555, 0, StringIds.renameList), MenuItem.SHOW_AS_ACTION_ALWAYS);
        MenuItemCompat.setShowAsAction(menu.add(0, 556, 0, StringIds.deleteList), MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (null != provider && provider.isAvailable(getActivity()))
            return;
        super.onCreateOptionsMenu(menu, inflater);
        FragmentActivity activity = getActivity();
        if (null != activity) {
            TodoListUtils.inflateSecondaryMenuOption(menu, inflater, activity);
            TodoListUtils.inflatePrimaryMenuOption(menu, inflater, activity);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // One menu item hands list creation to the host; the other opens the in-fragment dialog,
        // whose outcome arrives through onResult or onCancelled.
        if (item.getItemId() == ResourceIds.addListMenuItem) {
            ((Host) getActivity()).onAddList();
            return true;
        }
        else if (item.getItemId() == ResourceIds.addListDialogMenuItem) {
            AddListDialog.newInstance(searchText)
                .setResultListener(this)
                .showDialog(getFragmentManager(), "dialog");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem addListItem = menu.findItem(ResourceIds.addListDialogMenuItem);
        // The dialog item is shown for default-list providers or enabled providers. For
        // AllTodoListsProvider (default true, enabled false) it stays visible.
        if (null != addListItem && null != provider) {
            addListItem.setVisible(provider.isDefaultList(getActivity()) || provider.isEnabled(getActivity()));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Writes an entry so the saved bundle is never empty.
        outState.putString("AndroidBug", "http://code.google.com/p/android/issues/detail?id=19211");
        super.onSaveInstanceState(outState);
    }
    
    @Override
    public List getExtraListItems() {
        List list = super.getExtraListItems();
        // Appends the entries of LotusToDo.checks to whatever the base class returns.
        Collections.addAll(list, LotusToDo.checks);
        return list;
    }
    
    @Override
    public void handleActivityCreated(Bundle savedInstanceState) {
        super.handleActivityCreated(savedInstanceState);
        
        setHasOptionsMenu(true);
        FragmentActivity activity = getActivity();
        
        handler = new Handler();

        Bundle extras = getArguments();
        if (null != extras)
            provider = extras.getParcelable("com.pelrara.sync.traveler.todo.filteredListProvider");
        // Without a provider the fragment reports result 0 to the activity and sets up no adapter.
        // The later methods that test adapter or provider for null cover this case.
        if (null == extras || null == provider) {
            AppLogger.trace("%s requires extra %s", TodoListsFragment.class.getSimpleName(), "com.pelrara.sync.traveler.todo.filteredListProvider");
            ((TravelerActivity) activity).onFragmentResult(this, 0, null);
        } else {
            // The add-list row is shown or hidden together with this flag, and nameField is only
            // assigned when it is shown.
            boolean addListEnabled = provider.isEnabled(activity);
            View[] views = { getView().findViewById(ResourceIds.addListRow) };
            Utilities.showViews(addListEnabled, views);
            if (addListEnabled) {
                nameField = (EditText)views[0].findViewById(ResourceIds.addListName);
                LoggableApplication.Companion.getTextHelper().configureEditText(nameField, true);
                nameField.setOnEditorActionListener(this);

                ImageView addButton = (ImageView)views[0].findViewById(ResourceIds.addListButton);
                addButton.setOnClickListener(this);
            }
            adapter = provider.createAdapter(activity);
            // The adapter always belongs to this fragment, and it is closed in handleDestroyView.
            if (extras.getBoolean("com.pelrara.sync.traveler.todo.hideIcons"))
                adapter.setIconsEnabled(false);
            
            setListAdapter(adapter);
            ListView listView = getListView();
            // On tablets the list is drawn without dividers.
            if (CommonUtil.isTablet(activity)) {
                listView.setDivider(null);
            }
            
            registerForContextMenu(listView);
            
            if (extras.getBoolean("com.pelrara.sync.traveler.extra.highlightSelection")) {
                listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

                // The observer is kept so handleDestroyView can unregister it; it stays null
                // when highlighting is off.
                adapter.registerDataSetObserver(selectionObserver = new SelectionObserver());
            }
            // Looks up the list by id and selects it. showListDetail does nothing when the lookup
            // yields null or the list is not in the adapter.
            if (extras.containsKey("com.pelrara.sync.traveler.todo.autoSelectListId")) {
                long selectedListId = extras.getLong("com.pelrara.sync.traveler.todo.autoSelectListId");
                ToDoList autoList = TodoListUtils.getListById(selectedListId, activity);
                showListDetail(autoList);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both must exist before handleResume and onPause run, which is why they are set here
        // rather than when the view is created.
        store = ToDoStore.instance(getActivity());
        storeListener = new StoreListener(getActivity());
    }
    
    @Override
    public View handleCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.todoListsFragment, container, false);
    }

    @Override
    public void onListRenamed(ToDoList list) {
        // update the selection on the rename if needed
        if (null != selectedList && list.id == selectedList.id && CommonUtil.isTablet(getActivity())) {
            selectedList = list;
            showListDetail(list);
        }
    }
    
    @Override
    public void handleDestroyView() {
        super.handleDestroyView();
        // The observer is detached before the adapter is closed.
        if (null != selectionObserver) {
            adapter.unregisterDataSetObserver(selectionObserver);
        }
        if (null != adapter)
            adapter.close();
    }

    /**
     * Static accessor used by SelectionObserver to read the outer fragment's selection.
     */
    static ToDoList getSelectedList(TodoListsFragment parent) {
        return parent.selectedList;
    }

    @Override
    public void onListDeleted(ToDoList list) {
        // Picks the row at the old position, clamped to the last row. For example, with
        // selectedPosition 4 and 4 rows left, min(4, 3) selects row 3.
        if (CommonUtil.isTablet(getActivity()) && list.equals(selectedList)) {
            // select an adjacent list when the current list is deleted
            selectPosition(Math.min(selectedPosition, adapter.getCount() - 1));
        }
    }

    /**
     * A negative binarySearch result means the list is not present, and the current selection is
     * left untouched.
     */
    public void showListDetail(ToDoList list) {
        if (null != list) {
            int index = SectionListAdapter.binarySearch(list, adapter);
            if (0 <= index)
                selectPosition(index);
        }
    }

    /**
     * Clears the remembered dialog text. Only tablets, which show list and detail together, move
     * the selection.
     */
    public void onListPicked(ToDoList list) {
        searchText = null;
        if (CommonUtil.isTablet(getActivity()))
            showListDetail(list);
    }

    @Override
    public void onResult(Object result) {
        onListPicked((ToDoList) result);
    }

    @Override
    public void onCancelled(String text) {
        // Kept so the next AddListDialog opens with the same text.
        searchText = text;
    }
}
