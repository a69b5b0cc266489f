/*
 * Shows calendar items as a date-ordered agenda list with day headers, and keeps the scroll
 * position and the selected row across reloads. onResume builds a first cursor and adapter from a
 * start time, scrolls to that time, then calls refreshAgenda. refreshAgenda runs
 * RefreshAgendaCursorTask, which loads a new cursor in the background and finds the scroll index,
 * offset and selection by binary search; onPostExecute then swaps in a new adapter and the new
 * cursor. Store changes and edit results feed back into refreshAgenda and selectedItem. The result
 * listener for request 3100 is added in onStart and removed in onDestroy.
 */
package com.pelrara.sync.traveler.calendar;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.util.SparseArray;
import android.util.StateSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrara.android.common.ActivityResultListener;
import com.pelrara.android.common.CommonUtil;
import com.pelrara.android.common.DateUtils;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.client.BaseStoreChangeListener;
import com.pelrara.sync.client.CalendarEvent;
import com.pelrara.sync.client.CalendarStore;
import com.pelrara.sync.traveler.AnchoredContainer;
import com.pelrara.sync.traveler.AnchoredListAdapter;
import com.pelrara.sync.traveler.AnchoredListItem;
import com.pelrara.sync.traveler.R;
import com.pelrara.sync.traveler.android.common.TravelerActivity;
import com.pelrara.sync.traveler.android.common.Utilities;
import com.pelrara.sync.traveler.calendar.CalendarListAdapter.CalendarListScrollItem;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class AgendaViewFragment extends CalendarListFragment implements ActivityResultListener, AgendaScrollTarget {

	/**
	 * Background reload in flight. refreshAgenda and onDestroy cancel it, and a cancelled
	 * AsyncTask never reaches onPostExecute, so only the latest reload replaces the adapter.
	 */
	private RefreshAgendaCursorTask refreshTask;
	
	/**
	 * Row the user picked. getSelectedSortVal reads it on tablets, onResult may move its time, and
	 * the refresh task looks it up again in each new cursor, possibly replacing it with a
	 * neighbouring row or null.
	 */
	private CalendarListScrollItem selectedItem;
	
	@Override
	public void onResume() {
		super.onResume();
		
		// The formats are recreated on every resume, before the adapter below is built with
		// timeFormat and before onScroll formats the title.
		dayFormat = DateUtils.createDayFormat(getActivity());
		longDateFormat = DateUtils.createLongDateFormat(getActivity());
		timeFormat = DateUtils.createTimeFormat(getActivity());
		abbreviatedDateFormat = DateUtils.createAbbreviatedFullDateFormat(getActivity());
		
		// Keep the current scroll position when an existing fragment is rebuilt,
		// otherwise start at the view init time from the arguments
		Calendar c = Calendar.getInstance();
		// When ready is false and a scrollItem exists, the list restarts at that item's sort
		// value; otherwise it starts at the view init time from the arguments.
		c.setTimeInMillis(!ready && scrollItem != null ? scrollItem.getSortVal() : CalendarUtilities.getViewInitTime(getArguments()));
		if (AppLogger.isLoggable(AppLogger.TRACE)) {
			AppLogger.zIMPLtrace("com.pelrara.sync.traveler.calendar", "AgendaViewFragment", "onResume", 82, "Reinitializing agenda view to %1$tF %1$tr %1$tZ", c);
		}
		// A clone is passed so that c keeps its value for scrollToDate below, whatever the store
		// does with its argument.
		cursor = new AgendaCursor(calendarStore.retrieveAgendaDatesCursor((Calendar) c.clone(), true, 50), getActivity());
		setListAdapter(adapter = new AnchoredListAdapter(new AgendaListAdapter(getActivity(), (AgendaCursor) cursor, timeFormat, calendarStore)));
		// Same test as the start time above: reuse the old scroll item, or else scroll by date and
		// take any item named in the arguments as the new scroll target.
		if (!ready && scrollItem != null ) {
			scrollToItem(scrollItem, false);
		}
		else {
			scrollToDate(c);
			ready = false;
			CalendarListScrollItem item = getItemFromArguments();
			if (item != null) {
				scrollItem = item;
			}
		}

		getListView().setOnScrollListener(this);

		// The first cursor only gives something to show at once; this reload later replaces both
		// the cursor and the adapter.
		refreshAgenda();
	}

	@Override
	public void onDestroy() {
		if (AppLogger.isLoggable(AppLogger.TRACE)) {
			AppLogger.zIMPLentry("com.pelrara.sync.traveler.calendar", "AgendaViewFragment", "onDestroy", 108);
		}
		
		// Cancelling the reload stops its onPostExecute from touching the adapter and activity
		// after the fragment is gone.
		super.onDestroy();
		if (refreshTask != null) {
			refreshTask.cancel(true);
		}

		scrollItem = null;
		selectedItem = null;
		
		((TravelerActivity) getActivity()).removeResultListener(3100, this);
		if (AppLogger.isLoggable(AppLogger.TRACE)) {
			AppLogger.zIMPLexit("com.pelrara.sync.traveler.calendar", "AgendaViewFragment", "onDestroy", 114);
		}
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		if (scrollItem != null) {
			// Runs after super.onScroll, so the title shows the date of the scroll item as it
			// stands after this scroll.
			getActivity().setTitle(abbreviatedDateFormat.format(new Date(scrollItem.getSortVal())));
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Reloads the agenda on store changes; see AgendaChangeListener for the skipped types.
		storeChangeListener = new AgendaChangeListener(getActivity());

		ListView listView = getListView();
		if (CommonUtil.isTablet(getActivity())) {
			listView.setBackgroundResource(R.drawable.list_background_right_shadow);
		}

		// newInstance sets this flag; single choice mode lets setItemChecked highlight the
		// selected row.
		if (getArguments().getBoolean("com.pelrara.sync.traveler.extra.highlightSelection", false)) {
			listView.setDrawSelectorOnTop(false);
			listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		}
		
	}

	/**
	 * Registration for request 3100 happens on every start; onDestroy removes it and onResult adds
	 * it again.
	 */
	@Override
	public void onStart() {
		super.onStart();
		((TravelerActivity) getActivity()).addResultListener(3100, this);
	}

	@Override
	public void scrollToTime(long currentTimeMillis) {
		// The time is wrapped as an anchored item so that scrollToItem can search for it like any
		// list row.
		scrollToItem(new AnchoredListItem(currentTimeMillis, 0, true), true);
	}
	
	@Override
	public long getSelectedSortVal() {
		// Tablets report the highlighted row and phones the scroll position; with neither set,
		// today's offset up to the current hour is used.
		CalendarListScrollItem item = CommonUtil.isTablet(getActivity()) ? selectedItem : scrollItem;
		return item == null ? CalendarUtilities.getTodayDayOffset(0, CalendarUtilities.UNITS_UPTO_CURRENTHOUR) : item.getSortVal();
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// Each row's tag is a SparseArray keyed by view ids, with the row's item stored under -1.
		SparseArray<Object> tagSparseArray = (SparseArray<Object>) v.getTag();
		CalendarListScrollItem item = (CalendarListScrollItem)tagSparseArray.get(-1);
		// Rows whose syncId is zero or below clear the selection and are not passed to the
		// superclass.
		if (0L >= item.syncId) {
			selectedItem = null;
		} else {
			selectedItem = item;
			
			if (ListView.CHOICE_MODE_SINGLE == l.getChoiceMode()) {
				l.setItemChecked(position, true);
			}
			
			super.onListItemClick(l, v, position, id);
		}
	}
	
	@Override
	public void onResult(int request, int result, Bundle data) {
		if (3100 == request) {
			if (Activity.RESULT_OK == result) {
				((TravelerActivity) getActivity()).addResultListener(3100, this);
				// When the result carries the extra, the selected item takes the new time so the
				// next refresh looks it up at that time; without the extra it keeps its sort
				// value.
				if (data != null && selectedItem != null) {
					selectedItem.setSortVal(data.getLong("com.pelrara.sync.traveler.eventEditor.eventEditor.", selectedItem.getSortVal()));
				}
			}
		}
	}
	
	/**
	 * Fragments built here always highlight their selection, which turns on single choice mode in
	 * onActivityCreated.
	 */
	public static AgendaViewFragment newInstance(long viewInitTime) {
		Bundle extras = new Bundle();
		extras.putLong("com.pelrara.sync.traveler.calendar.extra.viewInitTime", viewInitTime);
		extras.putBoolean("com.pelrara.sync.traveler.extra.highlightSelection", true);

		AgendaViewFragment newInstance = new AgendaViewFragment();
		newInstance.setArguments(extras);
		return newInstance;
	}

	public void refreshAgenda() {
		if (refreshTask != null) {
			refreshTask.cancel(true);
		}

		refreshTask = new RefreshAgendaCursorTask();
		refreshTask.execute();
	}

	/**
	 * Jumps to the first row after the given time. The search uses midnight of that day, and a
	 * negative result is an insertion point, e.g. -4 becomes 3, clamped to the last row. The loop
	 * then steps past rows whose column 1 is at or before the requested time: if rows 3 and 4
	 * qualify, position ends at 5. The cursor position is restored afterwards because the adapter
	 * reads the same cursor.
	 */
	protected void scrollToDate(Calendar calendar) {
		long timeMillis = calendar.getTimeInMillis();
		CalendarUtilities.zeroUnits(calendar, CalendarUtilities.UNITS_UPTO_CURRENTDAY);
		int position = adapter.findPosition(new AnchoredListItem(calendar.getTimeInMillis(), 0L, true));
		if (position < 0) {
			position = -position - 1;
		}
		if (position >= cursor.getCount()) {
			position = cursor.getCount() - 1;
		}
		int originalPos = cursor.getPosition();
		cursor.moveToPosition(position);
		// Skip items of that day which start at or before the requested time
		while (cursor.getLong(1) <= timeMillis && cursor.moveToNext() && !cursor.isAfterLast()) {
			position++;
		}
		cursor.moveToPosition(originalPos);
		getListView().setSelectionFromTop(position, 0);
	}

	/**
	 * The fields are set in doInBackground and read in onPostExecute; previousSelection holds the
	 * selection as it was before this reload.
	 */
	protected class RefreshAgendaCursorTask extends AsyncTask<Void, Void, AgendaCursor> {

		private int targetIndex;
		private int targetOffset;
		private int targetSelection;
		private CalendarListScrollItem previousSelection;

		@Override
		protected AgendaCursor doInBackground(Void... params) {
			
			AgendaCursor newCursor = null;

			// On single-core devices wait a moment before loading
			if (1 >= Runtime.getRuntime().availableProcessors()) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException ignore) {
				}
			}

			// Bail if we were cancelled
			if (isCancelled()) {
				return newCursor;
			}

			try {
				newCursor = new AgendaCursor(calendarStore.retrieveAgendaDatesCursor(), getActivity());
				// getCount is called here on the background thread before any search; its value is
				// discarded.
				newCursor.getCount();

				if (scrollItem == null) {
					// Get focus position
					targetIndex = newCursor.getFocusPosition();
					targetOffset = 0;
				} else {
					// Search for scrollItem in cursor
					targetIndex = AnchoredListAdapter.binarySearch(scrollItem, new AgendaSearchContainer(newCursor));

					if (targetIndex < 0) {
						// Search failed, use the insertion point instead
						targetIndex = -targetIndex - 1;
						targetOffset = 0;
					} else {
						// Bail if we were cancelled
						if (isCancelled()) {
							newCursor.close();
							return null;
						}

						// Search was successful.  Maintain offset
						targetOffset = scrollItem.yOffset;
					}
				}

				previousSelection = selectedItem;
				if (selectedItem == null) {
					// Without a selection the scroll target row becomes the selection candidate,
					// clamped to the last row.
					targetSelection = Math.min(targetIndex, newCursor.getCount() - 1);
				} else {
					// Search for selectedItem in cursor
					targetSelection = AnchoredListAdapter.binarySearch(selectedItem, new AgendaSearchContainer(newCursor));

					if (targetSelection < 0) {
						// Search failed, use the insertion point instead
						targetSelection = -targetSelection - 1;
						// Clamps an insertion point past the end, e.g. count 5 and point 5 give
						// row 4.
						targetSelection = Math.min(targetSelection, newCursor.getCount() - 1);
					}
				}

				// Bail if we were cancelled
				if (isCancelled()) {
					newCursor.close();
					return null;
				}

				// The fragment's current adapter is used only to build items from rows of the new
				// cursor.
				AgendaListAdapter adapter = (AgendaListAdapter) (AgendaViewFragment.this.adapter).getAdapter();
				newCursor.moveToPosition(targetSelection);
				selectedItem = adapter.getAgendaItem(newCursor);
				// A disabled row hands the selection to the next row, or to the previous one at
				// the end: with 5 rows, 4 becomes 3 and 2 becomes 3; with one row, 0 stays 0.
				if (selectedItem != null && selectedItem.disabled) {
					int newPos = (targetSelection + 1) > (newCursor.getCount() - 1) ?
							Math.max(targetSelection - 1, 0) : Math.min(targetSelection + 1, newCursor.getCount() - 1);
					if (newPos != targetSelection) {
						targetSelection = newPos;
						newCursor.moveToPosition(targetSelection);
						selectedItem = adapter.getAgendaItem(newCursor);
					}
				}
				if (selectedItem != null && !selectedItem.isValid()) {
					selectedItem = null;
				}
			

			} catch (RuntimeException e) {
				// Log the fragment state, then re-throw the exception
				if (AppLogger.isLoggable(AppLogger.TRACE)) {
					// Fragment state is logged for diagnosis; the exception still propagates.
					AppLogger.zIMPLtrace("com.pelrara.sync.traveler.calendar", "AgendaViewFragment$RefreshAgendaCursorTask", "doInBackground", 472, "exception happened in RefreshAgendaCursorTask. Fragment is removing? %b, is detached? %b, is hidden? %b", isRemoving(), isDetached(), isHidden());
				}
				throw e;
			}

			return newCursor;
		}

		@Override
		protected void onPostExecute(AgendaCursor result) {
			// A null result means the task was cancelled
			if (result != null) {
				try {
					setListAdapter(adapter = new AnchoredListAdapter(new AgendaListAdapter(getActivity(), result, timeFormat, calendarStore)));
					ListView listView = getListView();
					listView.setSelectionFromTop(targetIndex, targetOffset);
					// The old cursor is closed only after the new adapter is installed, so the
					// list never binds to a closed cursor.
					cursor.close();
					cursor = result;
					
					// On tablets a real selection is checked in the list, and the container is
					// told only when the selection differs from the previous one by primary order
					// or by secondary equality.
					if (selectedItem != null && 0L < selectedItem.syncId
							&& getActivity() != null && CommonUtil.isTablet(getActivity())) {
						listView.setItemChecked(targetSelection, true);
						
						// When nothing is selected and the list has at most one row, either empty
						// or with column 4 at zero or below, the container is told with -1 values
						// that nothing is selected.
						if (previousSelection == null || (previousSelection.compareToPrimary(selectedItem) != 0
							|| !previousSelection.equalsSecondary(selectedItem))) {
							((CalendarListContainer) getActivity()).onCalendarListItemSelected(selectedItem.syncId, selectedItem.startTimeUtc, selectedItem.eventType);
						}
					} else if (result.getCount() <= 1 && (!result.moveToFirst() || 0L >= result.getLong(4)) ){
						((CalendarListContainer) getActivity()).onCalendarListItemSelected(-1L, -1L, CalendarEvent.EventType.Reminder);
					}
				} catch(Exception e) {
					// Errors are ignored here
				}
			}
		}
	}

	/**
	 * Lets AnchoredListAdapter.binarySearch read a cursor as a list of items.
	 * supportsCustomCompareAndEquals returns false to ask for the default ordering, and the two
	 * typed overloads throw UnsupportedOperationException.
	 */
	private class AgendaSearchContainer implements AnchoredContainer {
		
		private AgendaCursor cursor;

		public AgendaSearchContainer(AgendaCursor cursor) {
			this.cursor = cursor;
		}

		@Override
		public int size() {
			return cursor.getCount();
		}

		@Override
		public CalendarListScrollItem getAnchoredListItem(int position) {
			// Moves the cursor it was given, so callers must reposition it before reading rows
			// again.
			cursor.moveToPosition(position);
			AgendaListAdapter adapter = (AgendaListAdapter) (AgendaViewFragment.this.adapter).getAdapter();
			CalendarListScrollItem item = adapter.getAgendaItem(cursor);
			return item;
		}

		@Override
		public boolean supportsCustomCompareAndEquals() {
			// Not supported, use default sort/search
			return false;
		}

		@Override
		public int compareToPrimary(AnchoredListItem a, AnchoredListItem b) {
			return compareToPrimary((CalendarListScrollItem) a, (CalendarListScrollItem) b);
		}

		@Override
		public boolean equalsSecondary(AnchoredListItem a, AnchoredListItem b) {
			return equalsSecondary((CalendarListScrollItem) a, (CalendarListScrollItem) b);
		}

		public int compareToPrimary(CalendarListScrollItem a, CalendarListScrollItem b) {
			throw new UnsupportedOperationException();
		}

		public boolean equalsSecondary(CalendarListScrollItem a, CalendarListScrollItem b) {
			throw new UnsupportedOperationException();
		}

	}

	protected class AgendaListAdapter extends CalendarListAdapter {

		public AgendaListAdapter(Context context, AgendaCursor c, DateFormat timeFormat, CalendarStore calendarStore) {
			super(context, c, timeFormat, calendarStore);
		}
		
		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			// The focus row is not selectable
			AgendaCursor cursor = (AgendaCursor) AgendaViewFragment.this.cursor;
			// Only the cursor's focus row is disabled; with no focus row, every row is enabled.
			return !cursor.hasFocusPosition() || cursor.getFocusPosition() != position;
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			super.bindView(view, context, cursor);

			// Filter items get a layered background: transparent while pressed, otherwise gray
			// when column 0 is earlier than now and white otherwise, with the filtered to-do
			// drawable drawn on top.
			boolean isFilterItem = todoListItemProvider.isTodoFilterItem(currentItem);
			
			if (isFilterItem) {
				View filterView = view.findViewById(R.id.listItem_datesFilter_layout);
				filterView.setBackgroundResource(R.drawable.filter_header_opaque);
				Utilities.setViewPadding(filterView, 15, 6, 15, 6);
				Resources res = AgendaViewFragment.this.getResources();
				
				StateListDrawable background = new StateListDrawable();
				background.addState(
						new int[] { android.R.attr.state_pressed },
						new ColorDrawable(0));
				background.addState(
						StateSet.WILD_CARD,
						new ColorDrawable(
								res.getColor(cursor.getLong(0) < Calendar.getInstance().getTimeInMillis() ? R.color.gray_list_cell : R.color.WHITE)));
				
				LayerDrawable todoBackground = new LayerDrawable (
						new Drawable[] { 
								background,
								res.getDrawable(R.drawable.filtered_todo_item_background)
								});
				view.findViewById(R.id.todoItem_baseLayout).setBackgroundDrawable(todoBackground);
			}
			
			// Look back for the previous valid item to see whether the day changes here
			int originalPos = cursor.getPosition();
			boolean showDay = true;
			while (cursor.moveToPrevious() && -1 < cursor.getPosition()) {
				CalendarListScrollItem item = getAgendaItem(cursor);
				if (item.isValid()) {
					showDay = !isSameDate(currentItem, item);
					break;
				}
			}
			// The position is restored because the superclass and the code below still read the
			// current row.
			cursor.moveToPosition(originalPos);
			
			Date date = new Date(currentItem.getSortVal());
			
			if (showDay) {
				// Day of week and month day labels
				TextView dayTextView = ((TextView) ((SparseArray <Object>) view.getTag()).get(R.id.listItem_datesFilter_day));
				TextView dateTextView = ((TextView) ((SparseArray <Object>) view.getTag()).get(R.id.listItem_datesFilter_date));
				dayTextView.setText(dayFormat.format(date));
				dateTextView.setText(longDateFormat.format(date));
			}

			// Show the day header only for the first item of a day
			View label = (View) ((SparseArray <Object>) view.getTag()).get(R.id.listItem_datesFilter_layout);
			if (showDay) {
				label.setVisibility(View.VISIBLE);
			} else {
				label.setVisibility(View.GONE);
			}
			
			View border = (View) ((SparseArray <Object>) view.getTag()).get(R.id.listItem_topBorder);
			// The top border and the day header are never visible together.
			border.setVisibility(showDay ? View.GONE : View.VISIBLE);

			// Rows whose column 1 is earlier than now get the past background and a summary in the
			// disabled text style; filter items keep the styling set above.
			boolean currentDate = cursor.getLong(1) < Calendar.getInstance().getTimeInMillis();
			if (currentDate && !isFilterItem) {
				View v = (View) ((SparseArray <Object>) view.getTag()).get(R.id.agendaItem_eventLayout);
				v.setBackgroundResource(R.drawable.agenda_list_item_background_past);
				
				SpannableString disabledSummary = new SpannableString (currentItem.summary);
				disabledSummary.setSpan(new TextAppearanceSpan(
											getActivity(),
											R.style.ListDominantText_Disabled),
										0, disabledSummary.length(), 0);
				
				TextView summary = (TextView) ((SparseArray <Object>) view.getTag()).get(R.id.agendaItem_summary);
				summary.setText(disabledSummary);
			}
		}

		/**
		 * Compares the two sort values as calendar dates in the default time zone, with
		 * CalendarUtilities deciding what counts as the same date.
		 */
		private boolean isSameDate(CalendarListScrollItem item1, CalendarListScrollItem item2) {
			Calendar january1 = Calendar.getInstance();
			Calendar january2 = Calendar.getInstance();
			
			january1.setTimeInMillis(item1.getSortVal());
			january2.setTimeInMillis(item2.getSortVal());

			return CalendarUtilities.isSameDate(january1, january2, true);
		}
	}
	
	/**
	 * Returns null unless the arguments hold a sync id. The item is built from the id and start
	 * time, and fields from the stored event are added when the store finds one.
	 */
	private CalendarListScrollItem getItemFromArguments() {
		CalendarListScrollItem item = null;
		Bundle args = getArguments();
		if (args != null && args.containsKey("com.pelrara.sync.traveler.calendar.extra.syncId")) {
			long startTime = args.getLong("com.pelrara.sync.traveler.calendar.extra.startTime", 0);
			
			CalendarEvent event = calendarStore.retrieveItem(args.getLong("com.pelrara.sync.traveler.calendar.extra.syncId"), startTime);
			
			CalendarStore.AgendaEventContent agendaEventContent = new CalendarStore.AgendaEventContent();
			agendaEventContent.itemId = args.getLong("com.pelrara.sync.traveler.calendar.extra.syncId");
			agendaEventContent.timeElement = args.getLong("com.pelrara.sync.traveler.calendar.extra.startTime", 0);

			if (event != null) {
				agendaEventContent.itemId = event.getId();
				agendaEventContent.syncId = event.getSyncId();
				agendaEventContent.timeElement = event.startTime;
				agendaEventContent.summary = event.subject;
				agendaEventContent.location = event.location;
			}
			
			item = new CalendarListScrollItem(agendaEventContent, getActivity());
			item.startTimeUtc = startTime;
			if (event != null) {
				item.allDay = event.allDay;
				if (item.allDay) {
					// All-day items sort at the start time minus the default zone's offset at that
					// instant; with an offset of +2 hours, the sort value is 7,200,000 ms before
					// startTime.
					item.setSortVal(startTime - TimeZone.getDefault().getOffset(startTime));
				}
			}
		}
		return item;
		
	}

	protected class AgendaChangeListener extends BaseStoreChangeListener {

		public AgendaChangeListener(Activity activity) {
			super(activity);
		}

		@Override
		public void onChangeUi(int type, Object data) {
			super.onChangeUi(type, data);

			// Refresh for all change types except 200 and 201
			if (200 != type && 201 != type) {
				refreshAgenda();
			}
		}
	}
	
}
