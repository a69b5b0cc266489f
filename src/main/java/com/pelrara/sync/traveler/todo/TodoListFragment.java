package com.pelrara.sync.traveler.todo;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.ListFragment;

import com.pelrara.android.common.CommonUtil;
import com.pelrara.android.common.LotusFragmentActivity;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.client.BaseStoreChangeListener;
import com.pelrara.sync.client.ToDo;
import com.pelrara.sync.client.ToDoList;
import com.pelrara.sync.client.ToDoStore;
import com.pelrara.sync.client.TravelerNotificationManager;
import com.pelrara.sync.notes.common.LoggableApplication;
import com.pelrara.sync.traveler.DrawableIds2;
import com.pelrara.sync.traveler.LayoutIds;
import com.pelrara.sync.traveler.ResourceIds;
import com.pelrara.sync.traveler.SectionListAdapter;
import com.pelrara.sync.traveler.StringIds;
import com.pelrara.sync.traveler.android.common.FeatureFlags;
import com.pelrara.sync.traveler.android.common.ResultCallback;
import com.pelrara.sync.traveler.android.common.TravelerActivity;
import com.pelrara.sync.traveler.android.common.Utilities;
import com.pelrara.sync.traveler.android.service.Controller;
import com.pelrara.sync.traveler.android.service.SyncItemType;

import java.util.EnumSet;
import java.util.TimeZone;

import app.todo.query.TodoDeleteTask;

/**
 * Generic ToDo List fragment display.
 */
public class TodoListFragment extends ListFragment implements RadioGroup.OnCheckedChangeListener, TextView.OnEditorActionListener, View.OnClickListener, ResultCallback {

    public static final String TODO_ID_KEY = "com.pelrara.sync.traveler.todo.syncId";
    public static final String TODO_START_DATE_KEY = "com.pelrara.sync.traveler.todo.startDate";
    public static final String TAB_TAG_KEY = "com.pelrara.sync.traveler.todo.tabTag";
    private static final String FILTERED_LIST_PROVIDER_KEY = "com.pelrara.sync.traveler.todo.filteredListProvider";
    private static final String AUTO_SELECT_SUB_LIST_KEY = "com.pelrara.sync.traveler.todo.autoSelectSubListId";
    private static final String UPDATE_NOTIFICATIONS_KEY = "updateNotifications";

    protected CombinedTodoListAdapter adapter;
    protected FilteredTodosProvider filteredProvider;
    protected ToDoStore todoStore;
    protected TodoStoreChangeListener storeListener;
    protected TodoStoreChangeListener alarmListener;
    protected TodoStoreChangeListener reminderListener;

    private RadioGroup radioGroup;
    private TextView syncStatusView;
    private EditText inputField;
    /**
     * Set only while the list is in single choice mode. onResult uses it to find and reselect the
     * edited item.
     */
    private BaseTodoListAdapterItemProvider.TodoItem selectedItem;
    /**
     * True right after the list has been loaded or refreshed, so the next onStart skips one
     * refresh. onStart clears it.
     */
    private boolean reloadPending;
    /**
     * The time zone id in effect at the last load. isTimeZoneChanged treats null or empty as
     * changed.
     */
    private String lastTimeZoneId;

    /**
     * Opens an editable todo for the specified item at the specified position in the list
     * @param position list position
     * @param applySelection apply a selection highlight to the row being edited
     * @param disableAnimation disable opening animation if true
     */
    private void openTodoAt(int position, boolean applySelection, boolean disableAnimation) {
        AbsListView list = getListView();
        BaseTodoListAdapterItemProvider.TodoItem selectedItem = (BaseTodoListAdapterItemProvider.TodoItem)
                adapter.getTodoItem(position);
        if (null == selectedItem) {
            return;
        }
        // track opened item when highlighted
        if (AbsListView.CHOICE_MODE_SINGLE == list.getChoiceMode()) {
            this.selectedItem = selectedItem;
            list.setItemChecked(position, true);
            if (applySelection) {
                list.setSelectionFromTop(position, 0);
            }
        }
        ((TodoListHost) getActivity()).openTodoEditor(selectedItem.syncId, selectedItem.startDate, disableAnimation);
    }

    private void openTodoItem(BaseTodoListAdapterItemProvider.TodoItem todo, boolean applySelection, boolean disableAnimation) {
        if (null == todo) {
            return;
        }

        // A negative result means the item is not in the loaded sub list, and then nothing is
        // opened.
        int position = SectionListAdapter.binarySearch(todo, adapter);
        if (position < 0) {
            return;
        }

        openTodoAt(position, applySelection, disableAnimation);
    }

    /**
     * Applies updated text to subtabs using their latest labels.
     */
    protected void updateSubListTitles() {
        // Labels are applied to radio group children by index. This relies on addSubListButtons
        // having added one button per filter value, in the same order as the labels.
        View view = getView();
        CharSequence[] labels = null;
        if (null != this.filteredProvider && null != view) {
            labels = this.filteredProvider.getFilterLabels(view.getContext());
        }
        if (null != labels && labels.length > 0) {
            for (int i = 0; i < labels.length; i++) {
                ((RadioButton) this.radioGroup.getChildAt(i)).setText(labels[i]);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onResult(int request, int result, Bundle data) {
        // Only an OK result for request 3101 is handled. The listener is added again here, as
        // onStart also does.
        if (3101 == request && Activity.RESULT_OK == result) {
            ((TravelerActivity) getActivity()).addResultCallback(3101, this);

            // the selected item may have been selected out of the list, get the new fields
            if (null != this.selectedItem) {
                Long startDate = null;
                if (null != data && data.containsKey("com.pelrara.sync.traveler.todoEditor.startDate")) {
                    startDate = data.getLong("com.pelrara.sync.traveler.todoEditor.startDate");
                }
                ToDo entry = ToDo.retrieveToDo(getActivity(), this.selectedItem.syncId, startDate);
                if (null != entry) {
                    // The adapter is refreshed before reopening, so the binary search runs on
                    // current data. reloadPending then lets the next onStart skip a second
                    // refresh.
                    this.adapter.refresh();
                    this.selectedItem = new BaseTodoListAdapterItemProvider.TodoItem(entry, getActivity());
                    openTodoItem(this.selectedItem, true, false);
                    this.reloadPending = true;
                }
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // menu callback requires this
        this.setHasOptionsMenu(true);

        // handle arguments
        Bundle args = this.getArguments();
        // False means no filtered provider was supplied. Everything below depends on it, so the
        // fragment finishes and returns.
        if (!this.handleArguments(args)) {
            ((TravelerActivity) getActivity()).onFragmentResult(this, 0, null);
            return;
        }

        // show the sync status area only when a sync status view is in use
        Utilities.showViews(null != this.getSyncStatusView(),
                getView().findViewById(ResourceIds.syncStatusContainer));

        // set up sub lists as appropriate
        View view = this.getView();
        this.radioGroup = (RadioGroup) view.findViewById(ResourceIds.subListGroup);

        // The default sub list is the provider's title resource id. AUTO_SELECT_SUB_LIST_KEY in
        // the arguments overrides it.
        int autoSelectSubListId = filteredProvider.getTitleResId(getActivity());
        if (null != args) {
            autoSelectSubListId = args.getInt(AUTO_SELECT_SUB_LIST_KEY, autoSelectSubListId);
        }

        // hasSubLists is also set true below when search is supported, so the header shows if
        // either sub lists or the input bar is in use.
        boolean hasSubLists = true;
        int[] subListIds = this.filteredProvider.getFilterValues();
        if (null == subListIds) {
            Utilities.showViews(false, this.radioGroup);
            hasSubLists = false;
        } else {
            this.addSubListButtons(autoSelectSubListId, subListIds);
            this.updateSubListTitles();
        }

        // An explicit load is needed because the button checked in addSubListButtons is checked
        // before the change listener is set.
        this.loadSubList(autoSelectSubListId);

        // We have to register for context menu this late, because this is when the list starts to
        // exist
        this.registerForContextMenu(this.getListView());

        // the list was just loaded, skip the reload in onStart
        this.reloadPending = true;

        // Not all lists support searching
        View rlFilter = view.findViewById(ResourceIds.todoInputBar);
        if (!this.filteredProvider.supportsSearch()) {
            Utilities.showViews(false, rlFilter);
        } else {
            hasSubLists = true;
            this.inputField = (EditText) rlFilter.findViewById(ResourceIds.todoInputText);
            LoggableApplication.Companion.getTextFormatter().applyTextDirection(this.inputField, true);
            this.inputField.setOnEditorActionListener(this);
            ((ImageView) rlFilter.findViewById(ResourceIds.todoAddButton)).setOnClickListener(this);
        }

        Utilities.showViews(hasSubLists, view.findViewById(ResourceIds.todoListHeader));

        // for handling opening from an alarm or notification
        if (null != args && args.containsKey(TODO_ID_KEY)) {
            long syncId = args.getLong(TODO_ID_KEY);
            args.remove(TODO_ID_KEY);

            Long startDate = null;
            if (args.containsKey(TODO_START_DATE_KEY)) {
                startDate = args.getLong(TODO_START_DATE_KEY);
            }

            ToDo entry = ToDo.retrieveToDo(getActivity(), syncId, startDate);
            if (null != entry) {
                BaseTodoListAdapterItemProvider.TodoItem todo =
                    new BaseTodoListAdapterItemProvider.TodoItem(entry, getActivity());
                openTodoItem(todo, true, false);

                if (args.getBoolean(UPDATE_NOTIFICATIONS_KEY, false)) {
                    todoStore.dismissExpiredAlarm(entry.getSyncId(), entry.startDate);
                    if (FeatureFlags.INSTANCE.isTodoAlarmNotificationsNewStyleEnabled()) {
                        TravelerNotificationManager.INSTANCE.cancelTodoAlarmNotificationBySyncId(syncId);
                    } else {
                        TravelerNotificationManager.INSTANCE.updateTodoAlarmNotification();
                    }
                }
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // this is a developer mistake, not a programmatic condition
        if (!TodoListHost.class.isAssignableFrom(activity.getClass())) {
            throw new IllegalArgumentException(
                    String.format("Activity %s must implement %s", activity.getClass().getSimpleName(),
                    TodoListHost.class.getSimpleName()));
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // checkedId is the absolute value set in addSubListButtons. toSubListId maps it back to
        // the signed sub list id.
        int listID = this.toSubListId(checkedId);
        this.loadSubList(listID);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(View v) {
        this.addTodoFromInput();

        // hide the keyboard
        InputMethodManager manager = (InputMethodManager) this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(this.inputField.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // we only perform context menu actions if we're the current tab
        if (!this.getUserVisibleHint()) {
            return false;
        }

        int pos = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position;
        // Item ids 551, 552 and 553 must match those added in onCreateContextMenu.
        BaseTodoListAdapterItemProvider.TodoItem selectedItem = (BaseTodoListAdapterItemProvider.TodoItem) this.adapter.getTodoItem(pos);

        switch (item.getItemId()) {
        case 551:
            this.openTodoAt(pos, false, true);
            break;
        case 552:
            // full ToDo not necessary for sync
            TodoListUtils.requestTodoSync((TodoDetailsFragment.DetailsHost) getActivity(),
                                          selectedItem.syncId, selectedItem.startDate, null);
            break;
        case 553:
            ToDo fullItem = ToDo.retrieveToDo(getActivity(), selectedItem.syncId, selectedItem.startDate);
            new TodoDeleteTask(this, fullItem).run();
            break;
        default:
            return super.onContextItemSelected(item);
        }

        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.todoStore = ToDoStore.instance(getActivity());
        // The general listener ignores change types 399 and 150. Those types are handled by
        // alarmListener and reminderListener, which onStart registers with 0L.
        this.storeListener = new TodoStoreChangeListener(getActivity())
                                .ignoreTypes(399, 150);
        this.alarmListener = new TodoStoreChangeListener(getActivity(), 399);
        this.reminderListener = new TodoStoreChangeListener(getActivity(), 150);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        // The menu position is an adapter position, resolved the same way as in
        // onContextItemSelected.
        int pos = ((AdapterView.AdapterContextMenuInfo) menuInfo).position;
        BaseTodoListAdapterItemProvider.TodoItem selectedItem = (BaseTodoListAdapterItemProvider.TodoItem) this.adapter.getTodoItem(pos);

        // we set the title of the Context menu to be the ToDo name
        menu.setHeaderTitle(selectedItem.name);

        menu.add(Menu.NONE, 551, Menu.NONE,
                 StringIds.titleOpenTodo);
        menu.add(Menu.NONE, 552, Menu.NONE, StringIds.titleSyncTodo);
        menu.add(Menu.NONE, 553, Menu.NONE,
                 StringIds.titleDeleteTodo);
    }

    /**
     * {@inheritDoc} creates secondary options menu for tablets
     * 
     * @see TodoListUtils#inflateSecondaryMenuOption(Menu menu, MenuInflater
     * inflater, FragmentActivity activity)
     * 
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // only inflate secondary menu if the app is running on a tablet
        FragmentActivity activity = this.getActivity();
        if (null != activity && CommonUtil.isTablet(activity)) {
            TodoListUtils.inflateSecondaryMenuOption(menu, inflater, activity);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.layoutTodoList, container, false);

        // set the empty list text for the list
        TextView tv = (TextView) view.findViewById(android.R.id.empty);
        tv.setText(StringIds.emptyListText);

        Bundle args = this.getArguments();
        // On tablets the list and empty view get a background. On phones the list is tagged with
        // the tab tag when one was given.
        if (CommonUtil.isTablet(this.getActivity())) {
            // set default background for details if no entry selected
            view.findViewById(android.R.id.list).setBackgroundResource(DrawableIds2.listBackground);
            tv.setBackgroundResource(DrawableIds2.listBackground);
        } else {
            if (null != args) {
                // in tabbed view we need a tab tag
                if (args.containsKey(TAB_TAG_KEY)) {
                    view.findViewById(android.R.id.list).setTag(args.getString(TAB_TAG_KEY));
                }
            }
        }

        return view;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter is null when onActivityCreated finished the fragment before any sub list was
        // loaded.
        if (null != this.adapter)
            this.adapter.closeCursors();

        // clear any result listener we may have left around
        ((TravelerActivity) this.getActivity()).removeResultCallback(3101, this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (EditorInfo.IME_ACTION_DONE == actionId) {
            this.addTodoFromInput();
        }

        // Allow keyboard to hide on its own
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == ResourceIds.filterMenuItem) {
            ((TodoListHost) this.getActivity()).applyFilterArguments(this.filteredProvider
                    .buildArguments(this.toSubListId(this.radioGroup.getCheckedRadioButtonId())));
            return true;
        } else
            return super.onOptionsItemSelected(item);
    }

    /**
     * Works around an Android issue with saving fragment state.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The entry is added before the superclass saves, so the saved bundle always holds at
        // least one key.
        outState.putString("AndroidBug", "http://code.google.com/p/android/issues/detail?id=19211");
        super.onSaveInstanceState(outState);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onStart() {
        super.onStart();
        this.todoStore.registerListener(this.storeListener);
        // Registration here pairs with unregistration in onStop, so store changes reach the list
        // only while it is started.
        this.todoStore.registerListener(this.alarmListener, 0L);
        this.todoStore.registerListener(this.reminderListener, 0L);

        // This step skips the refresh right after a load. It fully reloads an active filter after
        // a time zone change, and otherwise only refreshes the current adapter.
        if (reloadPending) {
            reloadPending = false;
        } else if (this.filteredProvider.isFilterActive() && isTimeZoneChanged()) {
            loadSubList(this.toSubListId(this.radioGroup.getCheckedRadioButtonId()));
        } else {
            this.adapter.refresh();
        }

        // Recorded so that the next onStart can detect a time zone change.
        this.lastTimeZoneId = TimeZone.getDefault().getID();
        ((TravelerActivity) this.getActivity()).addResultCallback(3101, this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onStop() {
        super.onStop();
        this.todoStore.unRegisterListener(this.storeListener);
        this.todoStore.unRegisterListener(this.alarmListener);
        this.todoStore.unRegisterListener(this.reminderListener);
    }

    /**
     * Opens a ToDo on item clicked.
     * 
     * @param l
     *            the ListView where the click happened
     * @param v
     *            the view that was clicked
     * @param position
     *            the position of the view in the list
     * @param id
     *            the row id of the item that was clicked
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        this.openTodoAt(position, false, true);
    }

    /**
     * Schedules a task to add a ToDo with the user input.
     */
    protected void addTodoFromInput() {
        String todoName = this.inputField.getText().toString();
        if (!TextUtils.isEmpty(LoggableApplication.Companion.getTextFormatter().formatInput(todoName)) &&
                this.filteredProvider.matchesFilter(todoName, this.toSubListId(this.radioGroup.getCheckedRadioButtonId()),
                                                             this.getActivity())) {
            this.adapter.notifyDataSetChanged();
            Controller.Companion.requestSync(2, EnumSet.of(SyncItemType.TODOS));
        }
        this.inputField.setText("");
    }

    /**
     * Determines if the time zone has changed since the last access of the list.
     */
    protected boolean isTimeZoneChanged() {
        // TextUtils.isEmpty also covers null, so a fragment that never recorded a zone always
        // reports a change.
        return TextUtils.isEmpty(this.lastTimeZoneId) ||
               !this.lastTimeZoneId.equals(TimeZone.getDefault().getID());
    }

    /**
     * Finds the negative identifier for the ID provided by the sub list radio buttons
     * 
     * @param viewId
     *            the radio button resource id
     * @return the negative identifier, throws an illegal state exception if the button view doesn't
     *         match one of the negative constants
     */
    protected int toSubListId(int viewId) {
        // Returns Integer.MIN_VALUE when the provider has no filter values. It throws when values
        // exist but none has viewId as its absolute value. Example: values {-1, -2} with viewId 2
        // give -2.
        int[] filterValues = this.filteredProvider.getFilterValues();
        int subListId = Integer.MIN_VALUE;

        if (null != filterValues && filterValues.length > 0) {
            int i = 0;
            for (i = 0; i < filterValues.length; i++) {
                if (Math.abs(filterValues[i]) == viewId) {
                    subListId = filterValues[i];
                    break;
                }
            }

            if (i >= filterValues.length) {
                throw new IllegalStateException(String.format(
                        "The segmented control button ID %d does not map to a sub list ID", viewId));
            }
        }
        return subListId;
    }

    public TextView getSyncStatusView() {
        return this.syncStatusView;
    }

    /**
     * Initialize the fragment based on it's arguments.
     * 
     * @param args
     *            the arguments
     * @return false if additional initialization in the <code>onActivityCreated()</code> is not
     *         needed
     */
    protected boolean handleArguments(Bundle args) {
        // Uses getListView and getView, so it must run after the view exists, as it does in
        // onActivityCreated.
        this.readProviderArgument(args);

        if (null == this.filteredProvider) {
            AppLogger.trace("Filtered list provider instance argument was null.");
            return false;
        }

        if (null == args) {
            return true;
        }

        // setup list appearance based on the arguments
        if (args.getBoolean("com.pelrara.sync.traveler.extra.highlightSelection", false)) {
            // Single choice mode is what makes openTodoAt track and highlight the opened item.
            this.getListView().setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        }

        // if sync status is shown in the content, use the status view from the layout
        if (args.getBoolean("com.pelrara.sync.traveler.extra.showSyncStatusInContent", false)) {
            this.syncStatusView = (TextView) this.getView().findViewById(ResourceIds.syncStatusText);
        }

        return true;
    }

    protected void readProviderArgument(Bundle arguments) {
        if (null == arguments || !arguments.containsKey(FILTERED_LIST_PROVIDER_KEY)) {
            AppLogger.trace("Extra %s is required for this activity.", FILTERED_LIST_PROVIDER_KEY);
            return;
        }

        // The provider comes only from the arguments. When the key is absent, filteredProvider is
        // left unchanged.
        this.filteredProvider = (FilteredTodosProvider) arguments.getParcelable(FILTERED_LIST_PROVIDER_KEY);
    }

    /**
     * Adds sub list buttons to the radio group.
     * 
     * @param autoSelectListId
     *            the list ID to highlight
     * @param subListIds
     *            the available list ID's to add buttons for
     */
    protected void addSubListButtons(int autoSelectListId, int[] subListIds) {
        if (null == subListIds || subListIds.length <= 0) {
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(this.getView().getContext());
        for (int i = 0; i < subListIds.length; i++) {
            // A single id gets the first segment layout, because i == 0 is tested first. Two ids
            // get first and last; three or more add middle segments.
            int id = LayoutIds.layoutSegmentMiddle;
            if (0 == i) {
                id = LayoutIds.layoutSegmentFirst;
            } else if (subListIds.length - 1 <= i) {
                id = LayoutIds.layoutSegmentLast;
            }

            RadioButton rb = (RadioButton) inflater.inflate(id, this.radioGroup, false);
            // View ids use the absolute value of the sub list id, for example -2 becomes 2.
            // toSubListId reverses this mapping.
            rb.setId(Math.abs(subListIds[i]));
            this.radioGroup.addView(rb, new RadioGroup.LayoutParams(RadioGroup.LayoutParams.FILL_PARENT,
                    RadioGroup.LayoutParams.WRAP_CONTENT, 1));

            // This check runs before the change listener is set, so it does not trigger
            // loadSubList.
            if (subListIds[i] == autoSelectListId) {
                rb.setChecked(true);
            }
        }

        this.radioGroup.setOnCheckedChangeListener(this);
    }

    /**
     * Loads the specified sub list to the list view.
     * 
     * @param subListId
     *            the negative sub list identifier
     */
    protected void loadSubList(int subListId) {
        // close any existing adapter
        if (null != this.adapter) {
            // The previous adapter's cursors are closed before it is replaced.
            this.adapter.closeCursors();
        }

        this.getListView().setDivider(this.filteredProvider.getIcon(this.getActivity()));
        this.adapter = this.filteredProvider.createItem(subListId, this.getActivity());
        this.setListAdapter(this.adapter);
        // Every load records the zone, so onStart compares against the zone of the latest load.
        this.lastTimeZoneId = TimeZone.getDefault().getID();
    }

    public static interface TodoListHost extends TodoDetailsFragment.DetailsHost {
        /**
         * Opens a To Do in the editor.
         * 
         * @param todoId
         *            the todo id
         * @param startDate
         *            the specific instance start date
         * @param applyFade
         *            set to true to apply the fade in editor transition
         */
        void openTodoEditor(long todoId, Long startDate, boolean applyFade);

        /**
         * Applies a filter to the list.
         * 
         * @param args
         *            the filter parceled arguments
         */
        void applyFilterArguments(Bundle args);
    }

    protected class TodoStoreChangeListener extends BaseStoreChangeListener {
        public TodoStoreChangeListener(Activity activity) {
            super(activity);
        }

        public TodoStoreChangeListener(Activity activity, Integer ... filters) {
            super(activity);
            this.setTypeFilters(filters);
        }

        /**
         * Sets the change types to ignore.
         * 
         * @param types
         *            the types to ignore
         */
        @Override
        public TodoStoreChangeListener ignoreTypes(Integer ... types) {
            super.ignoreTypes(types);
            return this;
        }

        @Override
        public void onChangeUi(int changeType, Object arg) {
            // the store tells us when a list changes
            if (401 == changeType) {
                long todoListId = TodoListFragment.this.filteredProvider.getToDoList().id;
                ToDoList list = (ToDoList) arg;
                if (todoListId == list.id) {
                    TodoListFragment.this.getActivity()
                                         .setTitle(list.getName(TodoListFragment.this.getActivity()));
                    return;
                }
            }
            TodoListFragment.this.updateSubListTitles();
            TodoListFragment.this.adapter.notifyDataSetChanged();
        }
    }
}
