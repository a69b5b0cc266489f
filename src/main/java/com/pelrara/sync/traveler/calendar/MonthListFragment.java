/*
 * Shows a single day's agenda as a full list inside a CalendarListFragment, using the cursor,
 * adapter, formats and store that it inherits. onStart builds the cursor and adapter for the
 * stored day, and onStop drops the adapter. reloadForTime switches the same fragment to another
 * day. When the shown day is today, both paths scroll the current time into view. A store listener
 * created in onActivityCreated requeries the cursor on changes.
 */
package com.pelrara.sync.traveler.calendar;

import android.app.Activity;
import android.os.Bundle;

import com.pelrara.android.common.CommonUtil;
import com.pelrara.android.common.DateUtils;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.client.BaseStoreChangeListener;
import com.pelrara.sync.traveler.AnchoredListAdapter;
import com.pelrara.sync.traveler.AnchoredListItem;
import com.pelrara.sync.traveler.R;

import java.util.Calendar;

/**
 * Month view fragment listing agenda events.
 */
public class MonthListFragment extends CalendarListFragment {
	/**
	 * A negative value means reloadForTime has not been called, so onStart reads the day from the
	 * arguments.
	 */
	private long viewInitTime;

	public MonthListFragment() {
		viewInitTime = -1;
	}

	/**
	 * Creates a new MonthListFragment
	 * @param viewInitTime The time of the day to display
	 * @return an instance of this class
	 */
	public static MonthListFragment newInstance(long viewInitTime) {
		Bundle args = new Bundle();
		args.putLong("com.pelrara.sync.traveler.calendar.extra.viewInitTime", viewInitTime);

		MonthListFragment instance = new MonthListFragment();
		instance.setArguments(args);
		return instance;
	}

	@Override
	public void onStart() {
		super.onStart();

		Calendar c = Calendar.getInstance();

		// Today's year and day-of-year are captured before c is moved to the viewed time, so the
		// two can be compared afterwards.
		int yearBeforeInit = c.get(Calendar.YEAR);
		int dayBeforeInit = c.get(Calendar.DAY_OF_YEAR);

		c.setTimeInMillis(0 > viewInitTime ? CalendarUtilities
				.getViewInitTime(getArguments()) : viewInitTime);
		if (AppLogger.isLoggable(AppLogger.TRACE)) {
			AppLogger.zIMPLtrace("com.pelrara.sync.traveler.calendar", "MonthListFragment",
				"onStart", 64, "Initializing month list view to %1$tF %1$tr %1$tZ", c);
		}

		cursor = new AgendaCursorHolder(
			calendarStore.retrieveAgendaSingleDayCursor((Calendar) c.clone(), 0),
					!CommonUtil.isTablet(getActivity()), getActivity());

		adapter = new AnchoredListAdapter(
				new AgendaItemSource(getActivity(),
						(AgendaCursorHolder) cursor, timeFormat, calendarStore).setFullList(true));
		setListAdapter(adapter);

		// Example: if today is day 45 of 2024 and the viewed time falls on day 45 of 2024, the
		// list scrolls to the item for that exact time. Any other day leaves the scroll position
		// unchanged.
		if (c.get(Calendar.YEAR) == yearBeforeInit
				&& c.get(Calendar.DAY_OF_YEAR) == dayBeforeInit) {
			// if the viewed day is today, scroll the current event into view
			scrollToItem(new AnchoredListItem(c.getTimeInMillis(), 0, true), false);
		}
	}

	@Override
	public void onStop() {
		super.onStop();

		adapter = null;
		setListAdapter(null);
	}

	@Override
	public void onResume() {
		super.onResume();

		// All four formats are rebuilt on each resume, so the list uses formats freshly created
		// from the current activity.
		dayFormat = DateUtils.createDayFormat(getActivity());
		longDateFormat = DateUtils.createLongDateFormat(getActivity());
		timeFormat = DateUtils.createTimeFormat(getActivity());
		abbreviatedDateFormat = DateUtils.createAbbreviatedFullDateFormat(getActivity());

		// reset background
		getListView().setBackgroundResource(R.drawable.agenda_eventbackground_future);

		getListView().setOnScrollListener(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Created here, after the activity exists, because the listener's constructor needs the
		// activity.
		storeChangeListener = new MonthListChangeListener(getActivity());
	}

	/**
	 * Refreshes this fragment for new time to be viewed
	 * @param timeInMs time to be viewed.
	 */
	void reloadForTime(long timeInMs) {
		Calendar c = Calendar.getInstance();

		int yearBeforeInit = c.get(Calendar.YEAR);
		int dayBeforeInit = c.get(Calendar.DAY_OF_YEAR);

		viewInitTime = timeInMs;
		c.setTimeInMillis(timeInMs);

		// Requires that onStart has already created a cursor. The old cursor is closed before the
		// new query runs.
		cursor.close();
		cursor = new AgendaCursorHolder(
				calendarStore.retrieveAgendaSingleDayCursor(c, 0),
						!CommonUtil.isTablet(getActivity()), getActivity());

		// The adapter is detached before the replacement is set, so the list drops its reference
		// to the adapter built on the closed cursor.
		setListAdapter(null);
		adapter = new AnchoredListAdapter(
				new AgendaItemSource(getActivity(),
						(AgendaCursorHolder) cursor, timeFormat, calendarStore).setFullList(true));
		setListAdapter(adapter);

		if (c.get(Calendar.YEAR) == yearBeforeInit
				&& c.get(Calendar.DAY_OF_YEAR) == dayBeforeInit) {
			// if the viewed day is today, scroll the current event into view
			scrollToItem(new AnchoredListItem(timeInMs, 0, true),
				false);
		}
	}

	/**
	 * ChangeListener to respond to changes to the store.
	 */
	protected class MonthListChangeListener extends BaseStoreChangeListener {
		public MonthListChangeListener(Activity context) {
			super(context);
		}

		@Override
		public void onChangeUi(int type, Object data) {
			super.onChangeUi(type, data);
			if (200 != type
					&& 201 != type) {
				// Every notification type other than 200 and 201 requeries the cursor in place.
				cursor.requery();
			}
		}
	}
}
