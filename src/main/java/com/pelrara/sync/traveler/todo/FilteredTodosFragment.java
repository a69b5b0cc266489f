package com.pelrara.sync.traveler.todo;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.ListFragment;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.pelrara.sync.traveler.android.common.ResultCallback;
import com.pelrara.android.common.CommonUtil;
import com.pelrara.android.common.LotusFragmentActivity;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.client.BaseStoreChangeListener;
import com.pelrara.sync.client.Notifications;
import com.pelrara.sync.client.ToDo;
import com.pelrara.sync.client.ToDoList;
import com.pelrara.sync.client.ToDoStore;
import com.pelrara.sync.traveler.SectionListAdapter;
import com.pelrara.sync.traveler.R;
import com.pelrara.sync.traveler.android.common.TravelerActivity;
import app.todo.query.TodoDeleteTask;
import com.pelrara.sync.traveler.android.common.Utilities;
import com.pelrara.sync.traveler.android.service.Controller;
import com.pelrara.sync.traveler.todo.BaseTodoListAdapterItemProvider.TodoItem;
import com.pelrara.sync.traveler.todo.TodoDetailsFragment.DetailsHost;

import java.util.TimeZone;

@TargetApi(3)
public class FilteredTodosFragment
		extends ListFragment
		implements
		OnClickListener,
		OnCheckedChangeListener,
		OnEditorActionListener,
        ResultCallback {
	/**
	 * One radio button per sub list, each with the absolute value of its sub list ID as the view
	 * ID.
	 */
	private RadioGroup						 subListBar;
	private EditText						 newTodoField;
	/**
	 * Non-null only when the showSyncStatusInContent argument is true; it decides whether the sync
	 * status header is shown.
	 */
	private TextView						 syncStatusView;
	/**
	 * Replaced on every switchSubList call, which closes the previous adapter's cursors first.
	 */
	protected CombinedTodoListAdapter           listAdapter;

	/**
	 * Ignores types 399 and 150, which the next two listeners handle through their own type
	 * filters.
	 */
	protected FilteredTodoListChangeListener mainChangeListener;
	protected FilteredTodoListChangeListener typeFilter399Listener;
	protected FilteredTodoListChangeListener typeFilter150Listener;
	protected ToDoStore						 toDoStore;
	protected FilteredTodosProvider			 provider;
	/**
	 * Last item opened while the list is in single-choice mode; onResult looks it up again after
	 * the editor returns.
	 */
	private TodoItem pendingItem;
	/**
	 * Set after a build or refresh so that the following onStart skips its reload once, then
	 * cleared there.
	 */
	private boolean suppressReload;
	/**
	 * Default time zone ID recorded when the adapter was last built or started; isTimeZoneChanged
	 * compares it with the current one.
	 */
	private String timeZoneId;

	public TextView getSyncStatusView() {
		return syncStatusView;
	}

	@Override
	public void onAttach(final Activity activity) {
		super.onAttach(activity);

		// Guarantees that the later casts of getActivity() to FilteredTodoListContainer succeed.
		if (!FilteredTodoListContainer.class.isAssignableFrom(activity.getClass())) {
			throw new IllegalArgumentException(String.format("Activity %s must implement %s", activity.getClass().getSimpleName(),
					FilteredTodoListContainer.class.getSimpleName()));
		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		toDoStore = ToDoStore.instance(getActivity());
		mainChangeListener = new FilteredTodoListChangeListener(getActivity()).ignoreTypes(399, 150);
		typeFilter399Listener = new FilteredTodoListChangeListener(getActivity(), 399);
		typeFilter150Listener = new FilteredTodoListChangeListener(getActivity(), 150);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final View rootView = inflater.inflate(R.layout.filtered_todo_list, container, false);

		final TextView emptyView = (TextView) rootView.findViewById(android.R.id.empty);
		emptyView.setText(R.string.todo_filterView_noTodosInList);

		final Bundle arguments = getArguments();
		// Tablets get the list background on both the list and the empty view; phones instead tag
		// the list with the tab tag, when one was passed.
		if (CommonUtil.isTablet(getActivity())) {
			rootView.findViewById(android.R.id.list).setBackgroundResource(R.drawable.todo_list_background);
			emptyView.setBackgroundResource(R.drawable.todo_list_background);
		} else if (arguments != null && arguments.containsKey("com.pelrara.sync.traveler.todo.tabTag")) {
			// On a phone, we only put the tab tag as the list view entry point.
			rootView.findViewById(android.R.id.list).setTag(arguments.getString("com.pelrara.sync.traveler.todo.tabTag"));
		}

		return rootView;
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);

		final Bundle arguments = getArguments();
		// handleArgs sets provider, so it must run before any provider call below; on failure the
		// activity receives result code 0 for this fragment and nothing else is set up.
		if (!handleArgs(arguments)) {
			// force cleanup of this fragment
			final TravelerActivity act = (TravelerActivity) getActivity();
			act.onFragmentResult(this, 0 , null);
		} else {
			// The header is visible only if handleArgs found a sync status view.
			Utilities.showViews(getSyncStatusView() != null, getView().findViewById(R.id.syncStatusHeader));

			final View rootView = getView();

			subListBar = (RadioGroup) rootView.findViewById(R.id.filteredTodoList_subListBar);
			// The provider's title resource ID is the default sub list to select, replaced by the
			// autoSelectSubListId argument when present.
			int autoSelectSubListId = provider.getTitleResId(getActivity());
			if (arguments != null) {
				autoSelectSubListId = arguments.getInt("com.pelrara.sync.traveler.todo.autoSelectSubListId", autoSelectSubListId);
			}

			boolean needToDisplayRootLayout = false;

			final int[] subListIds = provider.getFilterValues();
			if (subListIds == null) {
				Utilities.showViews(false, subListBar);
			} else {
				// Buttons must exist before updateSubListLabels, which sets labels on the bar's
				// children by index.
				buildSubListButtons(autoSelectSubListId, subListIds);
				updateSubListLabels();
				needToDisplayRootLayout = true;
			}

			// Runs even when there is no sub list bar, so the adapter is always built here.
			switchSubList(autoSelectSubListId);

			registerForContextMenu(getListView());

			// onStart follows onActivityCreated, so this stops it from refreshing the adapter that
			// was just created.
			suppressReload = true;

			View newToDoLayout = rootView.findViewById(R.id.filteredTodoList_newTodoBar);

			if (!provider.supportsSearch()) {
				//new todo layout should not be displayed
				Utilities.showViews(false, newToDoLayout);
			} else {
				newTodoField = (EditText) newToDoLayout.findViewById(R.id.filteredTodoList_newTodoField);
				newTodoField.setOnEditorActionListener(this);
				((ImageView) newToDoLayout.findViewById(R.id.filteredTodoList_newTodo_commitAction)).setOnClickListener(this);
				needToDisplayRootLayout = true;
			}

			//if there is either sublists or a new todo button, display the header layout//
			Utilities.showViews(needToDisplayRootLayout, rootView.findViewById(R.id.filteredTodoList_headerLayout));

			//if there is a syncId in the argument bundle, open that todo's details. //
			if (arguments != null) {
				if (arguments.containsKey("com.pelrara.sync.traveler.todo.syncId")) {
					// Stays null when no start date was passed, and retrieveToDo receives it that
					// way.
					Long startDate = null;
					if (arguments.containsKey("com.pelrara.sync.traveler.todo.startDate")) {
						startDate = arguments.getLong("com.pelrara.sync.traveler.todo.startDate");
					}
					final ToDo todo = ToDo.retrieveToDo(getActivity(), arguments.getLong("com.pelrara.sync.traveler.todo.syncId"),
							startDate);
					if (todo != null) {
						openTodoItem(new TodoItem(todo, getActivity()), true, false);
						//if we are supposed to be updating notifications, do that.//
						if (arguments.getBoolean("updateNotifications", false)) {
							// The expired alarm is dismissed before the notification is rebuilt,
							// so the rebuilt notification no longer includes it.
							toDoStore.dismissExpiredAlarm(todo.getSyncId(), todo.startDate);
							Notifications.updateTodoAlarmNotification(getActivity());
						}
					}
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (listAdapter != null) {
			listAdapter.closeCursors();
		}
		TravelerActivity		act		= (TravelerActivity)getActivity();
		// Removes the result callback that onStart adds.
		act.removeResultCallback(3101, this);
	}

	@Override
	public void onStart() {
		super.onStart();
		toDoStore.registerListener(mainChangeListener);
		toDoStore.registerListener(typeFilter399Listener, 0L);
		toDoStore.registerListener(typeFilter150Listener, 0L);

		// Three cases: the first start after a build skips the reload; a later start with an
		// active filter and a changed time zone rebuilds the adapter for the checked sub list;
		// every other start refreshes the current adapter.
		if( suppressReload ) {
			// the list was just built or refreshed, so skip this reload
			suppressReload = false;
		} else if( provider.isFilterActive() && isTimeZoneChanged() ) {
			switchSubList(toSubListId(subListBar.getCheckedRadioButtonId()));
		} else {
			listAdapter.refresh();
		}
		// Recorded after whichever branch ran, so the next onStart compares against the zone in
		// use now.
		timeZoneId = TimeZone.getDefault().getID();

		TravelerActivity		act		= (TravelerActivity)getActivity();
		// Added on each start and removed in onDestroy.
		act.addResultCallback(3101, this);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Mirrors onStart, so store changes are not delivered while the fragment is stopped.
		toDoStore.unRegisterListener(mainChangeListener);
		toDoStore.unRegisterListener(typeFilter399Listener);
		toDoStore.unRegisterListener(typeFilter150Listener);
	}

	@Override
	public void onSaveInstanceState(final Bundle outState) {
		// Works around the Android issue referenced by the stored URL.
		outState.putString("AndroidBug", "http://code.google.com/p/android/issues/detail?id=19211");
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		final FragmentActivity activity = getActivity();
		if (CommonUtil.isTablet(activity)) {
		}

		ToDoUtilities.inflateNewTodoMenu(menu, inflater, activity);
		Utilities.addSettingsMenuOption(menu, activity, inflater);
		Utilities.addAboutMenuOption(menu, activity, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		if (item.getItemId() == R.id.menu_new_todo) {
			((FilteredTodoListContainer) getActivity()).startTodoEditor(provider.buildArguments(toSubListId(subListBar.getCheckedRadioButtonId())));
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreateContextMenu(final ContextMenu menu, final View v, final ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		// The cast relies on the menu coming from the list view, the only view registered for a
		// context menu in onActivityCreated.
		final int position = ((AdapterContextMenuInfo) menuInfo).position;
		menu.setHeaderTitle(((TodoItem) listAdapter.getItem(position)).name);
		// Item IDs 551, 552 and 553 are handled in onContextItemSelected.
		menu.add(0, 551, 0, R.string.todoMenu_viewTodo);
		menu.add(0, 552, 0, R.string.todoMenu_editTodo);
		menu.add(0, 553, 0, R.string.todoMenu_deleteTodo);
	}

	/**
	 * This fragment should only be active when it is the current one in view.
	 */
	@Override
	public boolean onContextItemSelected(final MenuItem item) {
		// Returning false leaves the item for another fragment in the same activity.
		if (!getUserVisibleHint()) {
			return false;
		}
		final int position = ((AdapterContextMenuInfo) item.getMenuInfo()).position;
		final TodoItem todoItem = (TodoItem) listAdapter.getItem(position);

		switch (item.getItemId()) {
			case 551:
				openTodoAt(position, false, true);
				break;
			case 552:
				ToDoUtilities.startTodoEditorForSyncId((DetailsHost) getActivity(), todoItem.syncId, todoItem.startDate, null);
				break;
			case 553:
				new TodoDeleteTask(this, ToDo.retrieveToDo(getActivity(), todoItem.syncId, todoItem.startDate)).run();
				break;
			default:
				return super.onContextItemSelected(item);
		}

		return true;
	}

	@Override
	public void setSelection(final int position) {
		// Besides moving the selection, this opens the details of that row.
		super.setSelection(position);
		openTodoAt(position, false, true);
	}

	@Override
	public void onListItemClick(final ListView l, final View v, final int position, final long id) {
		openTodoAt(position, false, true);
	}

	@Override
	public void onCheckedChanged(final RadioGroup group, final int checkedId) {
		switchSubList(toSubListId(checkedId));
	}

	@Override
	public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
		// Only the Done action submits; returning false keeps the editor's default handling.
		if (EditorInfo.IME_ACTION_DONE == actionId) {
			submitNewTodo();
		}

		return false;
	}

	@Override
	public void onClick(final View v) {
		submitNewTodo();

		// Hide the keyboard.
		((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(newTodoField.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

    @Override
    public void onResult(int requestCode, int resultCode, Bundle result) {
        // Acts only on request 3101 with RESULT_OK. pendingItem is set only in single-choice
        // mode.
        if ((3101 == requestCode) && (Activity.RESULT_OK == resultCode)) {
			final TravelerActivity		act		= (TravelerActivity)getActivity();
			act.addResultCallback(3101, this);
			if (pendingItem != null){
				Long startDate = null;
				// startDate stays null when the editor result has no start date.
				if (result != null && result.containsKey("com.pelrara.sync.traveler.todoEditor.startDate")){
					startDate = result.getLong("com.pelrara.sync.traveler.todoEditor.startDate");
				}
				ToDo  todo = ToDo.retrieveToDo(getActivity(), pendingItem.syncId, startDate);

				if (todo != null){
					listAdapter.refresh();
					pendingItem = new TodoItem(todo, getActivity());
					openTodoItem(pendingItem, true, false);
					// Keeps the next onStart from refreshing again right after this refresh.
					suppressReload = true;
				}
			}
		}
	}

	/**
	 * Initialize {@link #provider} with data from the fragment arguments.
	 */
	protected void initListProvider(final Bundle arguments) {
		// When the argument is missing, provider is left unchanged and handleArgs then treats a
		// null provider as failure.
		if (arguments != null && arguments.containsKey("com.pelrara.sync.traveler.todo.filteredListProvider")) {
			provider = arguments.getParcelable("com.pelrara.sync.traveler.todo.filteredListProvider");
		} else if (AppLogger.isLoggable(AppLogger.TRACE)) {
			AppLogger.zIMPLtrace("com.pelrara.sync.traveler.todo", "FilteredTodosFragment", "initListProvider", 444,
					"Extra %s is required for this activity.", "com.pelrara.sync.traveler.todo.filteredListProvider");
		}
	}

	/**
	 * Use the sub list IDs to build up the top bar of buttons based on it.
	 * 
	 * @param activeId
	 *            The sub list ID whose button starts checked.
	 * @param subListIds
	 *            The IDs of sub lists, or <b>null</b> if there are none.
	 */
	protected void buildSubListButtons(final int activeId, final int[] subListIds) {
		if (subListIds == null || subListIds.length <= 0) {
			return;
		}

		final LayoutInflater inflater = LayoutInflater.from(getView().getContext());

		for (int i = 0; i < subListIds.length; i++) {
			int layout = R.layout.segmentedcontrol_left;
			// The first button uses the left layout, the last the right, and any between them the
			// center. Example: three IDs give left, center, right; two give left, right; one gives
			// left.
			if (i > 0 && subListIds.length - 1 > i) {
				layout = R.layout.segmentedcontrol_center;
			} else if (i > 0) {
				layout = R.layout.segmentedcontrol_right;
			}

			final RadioButton button = (RadioButton) inflater.inflate(layout, subListBar, false);

			// Set the ID to be the absolute value of the sub list ID.
			button.setId(Math.abs(subListIds[i]));
			subListBar.addView(button, new RadioGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));

			// Matched against the signed ID, since activeId is a sub list ID and not a button ID.
			if (subListIds[i] == activeId) {
				button.setChecked(true);
			}
		}

		// Set after the loop so the initial setChecked does not call switchSubList;
		// onActivityCreated switches explicitly.
		subListBar.setOnCheckedChangeListener(this);
	}

	/**
	 * Convert the ID of the button of the segmented control to the corresponding
	 * sub list ID.
	 */
	protected int toSubListId(final int buttonId) {
		// Reverses the absolute value used for button IDs. Example: filter values {-3, 5} and
		// button ID 3 return -3. An empty or null array gives Integer.MIN_VALUE, and an ID
		// matching no value throws.
		final int[] subListIds = provider.getFilterValues();
		if (subListIds == null || subListIds.length <= 0) {
			return Integer.MIN_VALUE;
		}

		for (int i = 0; i < subListIds.length; i++) {
			if (Math.abs(subListIds[i]) == buttonId) {
				return subListIds[i];
			}
		}

		throw new IllegalStateException(String.format("The segmented control button ID %d does not map to a sub list ID", buttonId));
	}

	/**
	 * Handle the arguments passed in for this fragment.
	 * 
	 * @param arguments
	 *            The full list of extras found for this fragment.
	 */
	protected boolean handleArgs(final Bundle arguments) {
		initListProvider(arguments);

		if (provider == null) {
			if (AppLogger.isLoggable(AppLogger.TRACE)) {
				AppLogger.zIMPLtrace("com.pelrara.sync.traveler.todo", "FilteredTodosFragment", "handleArgs", 482,
						"Filtered list provider instance argument was null.");
			}
			return false;
		}

		// Without arguments there is nothing more to configure.
		if (arguments == null) {
			return true;
		}
		
		// Single-choice mode is what makes openTodoAt check rows and record pendingItem.
		if (arguments.getBoolean("com.pelrara.sync.traveler.extra.highlightSelection", false)) {
			getListView().setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		}

		if (arguments.getBoolean("com.pelrara.sync.traveler.extra.showSyncStatusInContent", false)) {
			syncStatusView = (TextView) getView().findViewById(R.id.syncStatus);
		}
		return true;
	}

	/**
	 * Update the sub list segmented control labels from the provider.
	 */
	protected void updateSubListLabels() {
		View v = getView();
		
		// With no provider or no view, no labels are read and the buttons keep their text.
		final CharSequence[] labels = provider != null && v != null ? provider.getFilterLabels(v.getContext()) : null;
		if (labels == null || labels.length <= 0) {
			return;
		}

		// Labels are matched to buttons by position, so the label array must not be longer than
		// the number of buttons.
		for (int i = 0; i < labels.length; i++) {
			((RadioButton) subListBar.getChildAt(i)).setText(labels[i]);
		}
	}

	/**
	 * Switch to a particular sub list.
	 * 
	 * @param subListId
	 */
	protected void switchSubList(final int subListId) {
		// The old adapter's cursors are closed before it is replaced, since nothing else holds it
		// afterwards.
		if (listAdapter != null) {
			listAdapter.closeCursors();
		}

		getListView().setDivider(provider.getIcon(getActivity()));
		setListAdapter(listAdapter = provider.createItem(subListId, getActivity()));
		// Ties the recorded zone to the adapter just built, for isTimeZoneChanged.
		timeZoneId = TimeZone.getDefault().getID();
	}

	/**
	 * Add the new todo to the currently selected sub list.
	 */
	protected void submitNewTodo() {
		final String name = newTodoField.getText().toString();
		// Empty input does nothing except clear the field.
		if (!TextUtils.isEmpty(name)) {
			// Only when the provider returns true for the name and the checked sub list is the
			// adapter notified and a sync signalled.
			if (provider.matchesFilter(name, toSubListId(subListBar.getCheckedRadioButtonId()), getActivity())) {
				listAdapter.notifyDataSetChanged();
				Controller.signalSync(2, false, false, false, true, false, false);
			}
		}
		newTodoField.setText("");
	}

	protected boolean isTimeZoneChanged() {
		// True when no zone has been recorded yet or the default zone ID differs from the recorded
		// one.
		return TextUtils.isEmpty(timeZoneId) || !timeZoneId.equals(TimeZone.getDefault().getID());
	}

	private void openTodoAt(final int position, final boolean scrollToPosition,
			final boolean forcePortrait) {
		final ListView listView = getListView();
		final TodoItem todo = (TodoItem) listAdapter.getItem(position);
		// A null item at the position opens nothing.
		if (todo != null) {
			// Outside single-choice mode the row is neither checked nor scrolled to, and
			// pendingItem is not updated.
			if (AbsListView.CHOICE_MODE_SINGLE == listView.getChoiceMode()) {
				pendingItem = todo;
				listView.setItemChecked(position, true);
				if (scrollToPosition) {
					listView.setSelectionFromTop(position, 0);
				}
			}

			((FilteredTodoListContainer) getActivity()).startTodoDetails(todo.syncId, todo.startDate, forcePortrait);
		}
	}

	private void openTodoItem(TodoItem item, final boolean scrollToPosition, final boolean forcePortrait) {

		if (item != null) {
			// A negative search result means the item is not in this adapter.
			int position = SectionListAdapter.binarySearch(item, listAdapter);
			if (position >= 0) {
				openTodoAt(position, scrollToPosition, forcePortrait);
			}
		}
	}

	protected class FilteredTodoListChangeListener
			extends
			BaseStoreChangeListener {
		public FilteredTodoListChangeListener(final Activity activity) {
			super(activity);
		}

		public FilteredTodoListChangeListener(final Activity activity, final Integer... typeFilters) {
			super(activity);
			setTypeFilters(typeFilters);
		}

		@Override
		public void onChangeUi(final int type, final Object extra) {
			if (401 == type && provider.getToDoList().id == ((ToDoList) extra).id) {
				FilteredTodosFragment.this.getActivity().setTitle(((ToDoList) extra).getName(FilteredTodosFragment.this.getActivity()));
			} else {
				updateSubListLabels();
				listAdapter.notifyDataSetChanged();
			}
		}

		@Override
		public FilteredTodoListChangeListener ignoreTypes(final Integer... typesToIgnore) {
			super.ignoreTypes(typesToIgnore);
			return this;
		}
	}

	/**
	 * Host contract that onAttach enforces; the container opens details and the editor for this
	 * list.
	 */
	public static interface FilteredTodoListContainer extends
			DetailsHost {
		public void startTodoDetails(final long syncId, Long startDate, final boolean forcePortrait);
		public void startTodoEditor(final Bundle args);
	}
}
