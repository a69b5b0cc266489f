/*
 * Shows calendar items in a list fragment and keeps enough scroll state to return the list to a
 * chosen item. The lifecycle callbacks run in order: onAttach requires the host to implement
 * EventOpenListener, and onActivityCreated creates the store and date formats that onStart, onStop
 * and scrollToEvent then use. onStart and onStop register and unregister the store listener.
 * onScroll records the first visible row's item and pixel offset, and scrollToEvent passes that
 * offset to setSelectionFromTop. A tap on an imported event opens it directly on a phone; every
 * other tap goes to the host activity.
 */
package com.pelrara.sync.traveler.calendar;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.ListFragment;

import com.pelrara.android.common.CommonUtil;
import com.pelrara.android.common.DateUtils;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.client.BaseStoreChangeListener;
import com.pelrara.sync.client.CalendarEvent;
import com.pelrara.sync.client.CalendarStore;
import com.pelrara.sync.client.ToDoStore;
import com.pelrara.sync.traveler.LayoutIds;
import com.pelrara.sync.traveler.SectionListAdapter;
import com.pelrara.sync.traveler.SortableItem;
import com.pelrara.sync.traveler.TravelerResourceIds;
import com.pelrara.sync.traveler.android.common.Utilities;

import java.text.DateFormat;
import java.util.Calendar;

public class CalendarListFragment extends ListFragment implements AbsListView.OnScrollListener {

	/**
	 * Supplies the positions and items that scrollToEvent searches and compares against.
	 */
	protected SectionListAdapter adapter;

	protected DateFormat timeFormat;

	protected DateFormat dayFormat;

	protected DateFormat abbreviatedDateFormat;

	protected DateFormat longDateFormat;

	protected CalendarStore calendarStore;

	/**
	 * Closed in onDestroy and only deactivated in onStop, when non-null.
	 */
	protected Cursor cursor;

	/**
	 * Last first-visible item seen by onScroll, carrying its pixel offset from the list top.
	 */
	protected CalendarListAdapter.CalendarListScrollItem scrollItem;

	/**
	 * Becomes true once onActivityCreated has created the store and formats.
	 */
	protected boolean dataReady;

	/**
	 * Registered with the calendar store, and with the to-do store when enabled, between onStart
	 * and onStop.
	 */
	protected BaseStoreChangeListener storeListener;

	public CalendarListFragment() {
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		AppLogger.entry();
		super.onActivityCreated(savedInstanceState);

		ListView listView = getListView();
		// Removes the dividers and reserves no height for them.
		listView.setDivider(null);
		listView.setDividerHeight(0);

		// Set the title only if the activity has not already updated it.
		FragmentActivity activity = getActivity();
		if (activity != null && activity instanceof MonthViewActivity
				&& !((MonthViewActivity) activity).isTitleUpdated()) {
			activity.setTitle(TravelerResourceIds.calendarListTitle);
		}

		// The store and formats created here are read later by onStart and scrollToEvent.
		calendarStore = CalendarStore.instance(activity);
		dayFormat = DateUtils.createDayFormat(activity);
		longDateFormat = DateUtils.createLongDateFormat(activity);
		timeFormat = DateUtils.createTimeFormat(activity);
		abbreviatedDateFormat = DateUtils.createAbbreviatedFullDateFormat(activity);
		dataReady = true;
		AppLogger.exit();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Failing at attach time means the cast to EventOpenListener in onListItemClick cannot
		// fail later for this host.
		if (!EventOpenListener.class.isAssignableFrom(activity.getClass())) {
			throw new IllegalArgumentException(String.format("Activity %s must implement %s",
					activity.getClass().getSimpleName(), EventOpenListener.class.getSimpleName()));
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		AppLogger.entry();
		return inflater.inflate(LayoutIds.calendarList, container, false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			getListView().setOnScrollListener(null); // may get illegal state error if the view has been
											// already removed
		} catch (IllegalStateException e) {
			// ignore
		}
		if (cursor != null) {
			cursor.close();
		}
	}

	@Override
	public void onPause() {
		AppLogger.entry();
		super.onPause();
		getListView().setOnScrollListener(null);
		AppLogger.exit();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		View firstChild = view.getChildAt(0);
		// With no visible rows there is nothing to record, so the previous scrollItem is kept.
		if (firstChild == null) {
			return;
		}
		// Each row view's tag is a SparseArray whose entry under key -1 is that row's scroll item.
		scrollItem = (CalendarListAdapter.CalendarListScrollItem)
				((SparseArray<?>) firstChild.getTag()).get(-1);
		Rect rect = new Rect();
		firstChild.getHitRect(rect);
		// The hit rect's top is the row's position within the list and is negative when the row is
		// partly scrolled off. A row 20 px above the top gives -20, which scrollToEvent reapplies.
		scrollItem.yOffset = rect.top;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onStart() {
		super.onStart();
		FragmentActivity activity = getActivity();
		calendarStore.registerListener(storeListener);
		if (Utilities.isTodoIntegrationEnabled()) {
			ToDoStore.instance(activity).registerListener(storeListener);
		}
	}

	@Override
	public void onStop() {
		AppLogger.entry();
		super.onStop();

		calendarStore.unRegisterListener(storeListener);
		// Unregisters from the to-do store whether or not to-do integration is currently enabled.
		ToDoStore.instance(getActivity()).unRegisterListener(storeListener);
		if (cursor != null) {
			cursor.deactivate();
		}
		AppLogger.exit();
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		CalendarListAdapter.CalendarListScrollItem item = (CalendarListAdapter.CalendarListScrollItem)
				((SparseArray<?>) v.getTag()).get(-1);

		// Imported events on a phone open through CalendarColors. Everything else, including
		// imported events on tablets, goes to the host's onEventOpened.
		if (CalendarEvent.EventType.Imported.equals(item.eventType) && !CommonUtil.isTablet(getActivity())) {
			CalendarColors.getInstance().openImportedEvent(getActivity(), item.syncId, item.startTimeUtc);
		} else {
			((EventOpenListener) getActivity()).onEventOpened(item.getId(), item.syncId, item.startTimeUtc,
					item.eventType);
		}
	}

	protected void scrollToEvent(SortableItem item, boolean showToast) {
		int position = adapter.indexOf(item);
		// A negative index means the item is absent and encodes where it would be inserted.
		if (position < 0) { // scroll to the item in the list with closest time if required one was not found
			// Converts -(insertion point)-1 back to the insertion point. An index of -4 gives
			// position 3, the nearest following item.
			position = -position - 1;
		}

		Calendar jumpDate = Calendar.getInstance();
		jumpDate.setTimeInMillis(item.getSortVal());

		// Within the store's filter bounds, a toast appears only if showToast is true and the
		// nearest item falls on a different day.
		if (calendarStore.isInFilterBounds(item.getSortVal())) {
			// An insertion point at or past the end has no row to show, so the method returns
			// without scrolling.
			if (adapter.getCount() <= position) {
				return;
			}
			Calendar listDate = Calendar.getInstance();
			listDate.setTimeInMillis((((SortableItem) adapter.getItem(position)).getSortVal()));

			// If we are not on the same date, notify the user.
			if (listDate.get(Calendar.YEAR) != jumpDate.get(Calendar.YEAR)
					|| listDate.get(Calendar.MONTH) != jumpDate.get(Calendar.MONTH)
					|| listDate.get(Calendar.DAY_OF_MONTH) != jumpDate.get(Calendar.DAY_OF_MONTH)) {
				if (showToast) {
					// Format the date
					String dateText = longDateFormat.format(jumpDate.getTime());
					Toast.makeText(getActivity(), getString(TravelerResourceIds.jumpedToNearestDateMessage, dateText),
							Toast.LENGTH_LONG).show();
				}
			}
		} else {
			// outside bounds so show the message
			String dateText = longDateFormat.format(jumpDate.getTime());
			// Outside the bounds this message appears regardless of showToast, and the list still
			// scrolls to position.
			Toast.makeText(getActivity(), getString(TravelerResourceIds.dateOutOfRangeMessage, dateText), Toast.LENGTH_LONG)
					.show();
		}

		// Restores the recorded pixel offset when the target is a scroll item. Any other item is
		// aligned with the top.
		getListView().setSelectionFromTop(position,
				CalendarListAdapter.CalendarListScrollItem.class.isAssignableFrom(item.getClass())
						? ((CalendarListAdapter.CalendarListScrollItem) item).yOffset : 0);
	}

	/**
	 * Host activities must implement this, as onAttach enforces.
	 */
	public interface EventOpenListener {

		void onEventOpened(long id, long syncId, Long startTime, CalendarEvent.EventType eventType);

	}

}
