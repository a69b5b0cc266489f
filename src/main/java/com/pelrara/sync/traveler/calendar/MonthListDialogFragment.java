/*
 * Shows a dialog that lists the agenda events of one day, placed at an anchor point on screen. The
 * day comes either from setViewInit or from the arguments bundle built by newInstance. onAttach
 * picks size limits from the orientation, onCreate resolves the day and loads the store and
 * formats, onCreateDialog builds the window with a first cursor and adapter, and onResume swaps in
 * a fresh cursor through reinitCursor. A store listener, registered in onStart and removed in
 * onStop, requeries the shared cursorHolder, and clicks are handed to the hosting activity, which
 * must implement CalendarListContainer.
 */
package com.pelrara.sync.traveler.calendar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Point;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pelrara.android.common.BaseDialogFragment;
import com.pelrara.android.common.CommonUtil;
import com.pelrara.android.common.DateUtils;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.client.BaseStoreChangeListener;
import com.pelrara.sync.client.CalendarEvent;
import com.pelrara.sync.client.CalendarStore;
import com.pelrara.sync.client.ToDoStore;
import com.pelrara.sync.traveler.AnchoredListAdapter;
import com.pelrara.sync.traveler.AnchoredListItem;
import com.pelrara.sync.traveler.R;
import com.pelrara.sync.traveler.android.common.Utilities;

import java.text.DateFormat;
import java.util.Calendar;

/**
 * Month view dialog that lists the events of one day.
 */
public class MonthListDialogFragment extends BaseDialogFragment implements AdapterView.OnItemClickListener,
		AnchoredListItem.ItemFactory {
	/**
	 * Kept across calls so that onCreateDialog builds and styles the Dialog only once per fragment
	 * instance.
	 */
	private Dialog dialog;
	protected AnchoredListAdapter listAdapter;
	protected MonthListDialogChangeListener changeListener;
	protected AgendaCursorHolder cursorHolder;
	/**
	 * A negative value means no day has been set yet, and onCreate then reads it from the
	 * arguments.
	 */
	private long viewInitTime;
	private DateFormat timeFormat;
	private DateFormat fullDateFormat;// used for dialog title
	private Context context;
	protected CalendarStore calendarStore;

	private float widthRatio;
	/**
	 * Event count above which the dialog height is capped at half the display height instead of
	 * wrapping its content.
	 */
	private int itemCountThreshold;
	/**
	 * Held only in this field and not in the arguments bundle. When it is null, onCreateDialog
	 * leaves the window position and size unchanged.
	 */
	private Point anchorPoint;

	public MonthListDialogFragment() {
		super();
		this.viewInitTime = -1;
	}

	/**
	 * Creates a new dialog fragment for showing a month list
	 * @param viewInitTime The time of the day to display
	 * @param anchorPoint point at which to anchor the view
	 * @return an instance of this class
	 */
	public static MonthListDialogFragment newInstance(long viewInitTime,
			Point anchorPoint) {
		Bundle args = new Bundle();
		args.putLong("com.pelrara.sync.traveler.calendar.extra.viewInitTime", viewInitTime);

		MonthListDialogFragment instance = new MonthListDialogFragment();
		instance.setArguments(args);
		instance.anchorPoint = anchorPoint;
		return instance;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.context = activity;

		// Portrait allows up to 10 rows at half the display width. Landscape allows up to 6 rows
		// at a third of the width.
		if (CommonUtil.isPortrait(activity)) {
			itemCountThreshold = 10;
			widthRatio = 0.5f;
		} else {
			itemCountThreshold = 6;
			widthRatio = 1f / 3f;
		}

		// Checked here because onItemClick casts the activity to CalendarListContainer without a
		// further check.
		if (!CalendarListFragment.CalendarListContainer.class.isAssignableFrom(activity.getClass())) {
			throw new IllegalArgumentException(String.format(
					"Activity %s must implement %s", activity.getClass()
							.getSimpleName(), CalendarListFragment.CalendarListContainer.class
							.getSimpleName()));
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		calendarStore = CalendarStore.instance(context);
		timeFormat = DateUtils.createTimeFormat(context);
		fullDateFormat = DateUtils.createAbbreviatedFullDateFormat(context);

		// Skipped when setViewInit already stored a non-negative time, so an explicit time wins
		// over the arguments.
		if (0 > viewInitTime) {
			// view init time is not there
			viewInitTime = CalendarUtilities.getViewInitTime(getArguments());
		}
		changeListener = new MonthListDialogChangeListener(getActivity());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the cursor left by the last onCreateDialog or reinitCursor call.
		if (cursorHolder != null) {
			cursorHolder.close();
			cursorHolder = null;
		}
		context = null;
	}

	@Override
	public void onStart() {
		super.onStart();

		calendarStore.registerListener(changeListener);
		// Registration with the to-do store happens only when to-do integration is enabled, while
		// onStop unregisters from it in every case.
		if (Utilities.isTodoIntegrationEnabled(getActivity())) {
			ToDoStore.instance(context).registerListener(changeListener);
		}
	}

	@Override
	public void onStop() {
		super.onStop();

		calendarStore.unRegisterListener(changeListener);
		ToDoStore.instance(context).unRegisterListener(changeListener);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Rebuilt on each resume before reinitCursor, so the new adapter is given a freshly
		// created time format.
		timeFormat = DateUtils.createTimeFormat(context);
		reinitCursor();
	}

	/**
	 * Initializes the cursor for the data
	 */
	protected void reinitCursor() {
		// The old holder is closed only after the list has switched to the new adapter, so the
		// list never points at a closed cursor.
		AgendaCursorHolder lastCursor = cursorHolder;//keep track of this for closing later

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(viewInitTime);

		if (AppLogger.isLoggable(AppLogger.TRACE)) {
			AppLogger.zIMPLtrace("com.pelrara.sync.traveler.calendar", "MonthListDialogFragment",
				"reinitCursor", 149, "Initializing month list view to %1$tF %1$tr %1$tZ", calendar);
		}

		cursorHolder = new AgendaCursorHolder(
			calendarStore.retrieveAgendaSingleDayCursor((Calendar) calendar.clone(), 0), false,
			getActivity());

		// Relies on onCreateDialog having already set dialog, which the fragment lifecycle ensures
		// before onResume.
		ListView listView = (ListView) dialog.findViewById(android.R.id.list);
		listAdapter = new AnchoredListAdapter(
				new AgendaItemSource(getActivity(),
						cursorHolder, timeFormat, calendarStore), this);
		listView.setAdapter(listAdapter);

		if (lastCursor != null) {
			lastCursor.close();
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		if (dialog == null) {
			dialog = new Dialog(getActivity(), R.style.MonthListDialogTitle);
			dialog.setContentView(R.layout.agenda_dialog);
			dialog.setCanceledOnTouchOutside(true);
		}

		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(viewInitTime);

		if (AppLogger.isLoggable(AppLogger.TRACE)) {
			AppLogger.zIMPLtrace("com.pelrara.sync.traveler.calendar", "MonthListDialogFragment",
				"onCreateDialog", 171, "Initializing month list view to %1$tF %1$tr %1$tZ", c);
		}

		// This cursor is replaced and closed by reinitCursor when the fragment resumes.
		cursorHolder = new AgendaCursorHolder(
			calendarStore.retrieveAgendaSingleDayCursor((Calendar) c.clone(), 0), false,
				getActivity());

		dialog.setTitle(fullDateFormat.format(c.getTime()));

		ListView listView = (ListView) dialog.findViewById(android.R.id.list);
		listAdapter = new AnchoredListAdapter(new AgendaItemSource(
				getActivity(), cursorHolder, timeFormat, calendarStore), this);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(this);
		listView.setBackgroundResource(R.drawable.agenda_eventbackground_future);

		listView.setVerticalFadingEdgeEnabled(false);
		listView.setDivider(getResources().getDrawable(R.drawable.agenda_listdivider));
		listView.setDividerHeight(0);

		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();

		if (lp != null && anchorPoint != null) {
			lp.x = anchorPoint.x;
			lp.y = anchorPoint.y;

			// Example in portrait with a threshold of 10: 11 events on a 1280-pixel-high display
			// give a height of 640, while 10 events give WRAP_CONTENT.
			lp.height = cursorHolder.getCount() > itemCountThreshold ? (window
					.getWindowManager().getDefaultDisplay().getHeight() / 2)
					: WindowManager.LayoutParams.WRAP_CONTENT;

			// Example: portrait ratio 0.5 on a 720-pixel-wide display gives 360 pixels. The int
			// cast truncates any fraction.
			lp.width = (int) (widthRatio * window.getWindowManager()
					.getDefaultDisplay().getWidth());
			// LEFT|TOP makes lp.x and lp.y offsets from the top-left corner, so the anchor point
			// marks the dialog's top-left corner.
			lp.gravity = Gravity.LEFT | Gravity.TOP;
			window.setAttributes(lp);
		}

		return dialog;
	}

	/**
	 * ChangeListener to respond to changes to the store.
	 */
	protected class MonthListDialogChangeListener extends
			BaseStoreChangeListener {
		public MonthListDialogChangeListener(Activity context) {
			super(context);
		}

		@Override
		public void onChangeUi(int type, Object data) {
			super.onChangeUi(type, data);
			// requery on every change except the 200 and 201 notifications
			if (200 != type
					&& 201 != type) {
				// Every notification type other than 200 and 201 refreshes the shared cursorHolder
				// in place, without building a new adapter.
				cursorHolder.requery();
			}
		}
	}

	@Override
	public AnchoredListItem createItem(Object cursor) {
		Cursor eventCursor = (Cursor) cursor;
		// Reads columns 0 and 4 of the current row as the two longs of the item, with the final
		// flag always true.
		return new AnchoredListItem(eventCursor.getLong(0), eventCursor.getLong(4), true);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// The row view's tag is a SparseArray whose key -1 holds the scroll item. This fails if a
		// row is not tagged that way.
		CalendarListAdapter.CalendarListScrollItem item = (CalendarListAdapter.CalendarListScrollItem) (
				(SparseArray<Object>) view.getTag()).get(-1);
		if (CalendarEvent.EventType.Imported.equals(item.eventType)) {
			// Imported events are also opened through the content provider, and the selection is
			// still forwarded to the container afterwards.
			CalendarContentProviders.getInstance().viewImportedEvent(getActivity(), item.syncId, item.startTimeUtc.longValue());
		}

		((CalendarListFragment.CalendarListContainer) getActivity()).onCalendarListItemSelected(item.syncId,
				item.startTimeUtc, item.eventType);
	}

	/**
	 * Set the calendar to the given time for the dialog.
	 * @param viewInitTime the view time
	 * @param anchorPoint the start point of the popup.
	 */
	void setViewInit(long viewInitTime, Point anchorPoint) {
		// Takes effect only if called before onCreate, because onCreate reads the arguments only
		// while viewInitTime is still negative.
		this.viewInitTime = viewInitTime;
		this.anchorPoint = anchorPoint;
	}
}
