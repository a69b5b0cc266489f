/*
 * Hosts a pageable month calendar that sits above a day or week event list, and on tablets adds a
 * details pane that slides out beside them. Subclasses supply the page span and the layout. A
 * month change, a date tap or a new scroll time is passed on to the month pager, the
 * DayWeekListFragment and the details pane so that all three show the same time. selectedPosition
 * is the pager index of the month on screen, and page offsets are counted from it, reversed in
 * right-to-left layouts. The details state (detailsShown, detailsPending and the stored ids) is
 * saved in the instance bundle and replayed on restore.
 */
package com.pelrara.sync.traveler.calendar;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.pelrara.android.common.CommonUtil;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.android.common.ui.view.TabletLayout;
import com.pelrara.sync.client.CalendarEvent;
import com.pelrara.sync.traveler.ExternalRecipientVerificationActivity;
import com.pelrara.sync.traveler.ResourceIds;
import com.pelrara.sync.traveler.android.common.FeatureFlags;
import com.pelrara.sync.traveler.android.common.ResultCallback;
import com.pelrara.sync.traveler.todo.TodoDetailsActivity;
import com.pelrara.sync.traveler.todo.TodoDetailsFragment;
import com.pelrara.sync.traveler.todo.TodoListUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public abstract class CalendarViewActivity extends CalendarPagerActivity implements MonthViewFragment.CalendarDateListener, DayWeekListFragment.ItemClickListener, EventViewFragment.EditorLauncher, ComposerCallbacks.ComposerResultListener,
		TodoDetailsFragment.DetailsHost, TabletLayout.OffScreenViewSizeCalculator {
	protected ViewPager viewPager;
	protected MonthPageChangeListener pageChangeListener;
	protected MonthPagerAdapter monthPagerAdapter;
	/**
	 * Pager index of the month now on screen. getInitialViewTime, addMonths and getItem measure
	 * page offsets from this index.
	 */
	private int selectedPosition;
	/**
	 * Set true on tablets in onCreateGranted. The next page built at selectedPosition is then
	 * created with the refresh flag even if its month differs from viewTime, and getItem clears it
	 * after that one use.
	 */
	private boolean forceRefresh;
	private TabletLayout tabletLayout;
	protected DayWeekListFragment eventFragment;
	private final String eventFragmentTag = "EVENT_VIEW_FRAGMENT_TAG";
	private static final String savedDetailsId = "com.pelrara.sync.traveler.calendar.extra.savedDetailsId";
	private static final String savedDetailsSyncId = "com.pelrara.sync.traveler.calendar.extra.savedDetailsSyncId";
	private static final String savedDetailsStart = "com.pelrara.sync.traveler.calendar.extra.savedDetailsStart";
	private static final String savedDetailsIsTask = "com.pelrara.sync.traveler.calendar.extra.savedDetailsType";
	private static final String savedMonthPosition = "com.pelrara.sync.traveler.calendar.extra.savedMonthPosition";
	/**
	 * The detailsId, detailsSyncId, detailsStart and detailsType fields hold the item most
	 * recently passed to showEventDetails. onSaveGranted writes them so the details pane can be
	 * reopened after recreation.
	 */
	private long detailsId;
	/**
	 * Becomes true once the pane is fully out, or at once for a non-sliding show. It is cleared
	 * only by the visibility listener when it reports value 1.
	 */
	private boolean detailsShown;
	private long detailsSyncId;
	private Long detailsStart;
	private CalendarEvent.EventType detailsType;
	/**
	 * True while the details pane is sliding out after a tap. While it is set, onBackPressed
	 * ignores back presses.
	 */
	private boolean detailsPending;
	protected int pageSpan;

	protected class MonthPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// do nothing
		}

		/**
		 * Builds the month's time before selectedPosition is updated, because getInitialViewTime
		 * reads the page at the old index. For example, a move from 5 to 6 in left-to-right layout
		 * adds one month, and in right-to-left it subtracts one.
		 */
		@Override
		public void onPageSelected(int position) {
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(getInitialViewTime());
			boolean isRTL = CalendarViewActivity.this.isRtl;
			cal.add(Calendar.MONTH, !isRTL ? position - CalendarViewActivity.this.selectedPosition : CalendarViewActivity.this.selectedPosition - position);
			selectedPosition = position;
			MonthViewFragment monthfrag = (MonthViewFragment) monthPagerAdapter.getFragmentAt(CalendarViewActivity.this.selectedPosition);
			if (null != monthfrag) {
				monthfrag.setScrollTime(cal.getTimeInMillis());
			}
			updateTitle();
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// do nothing
		}
	}

	protected class MonthPagerAdapter extends CalendarPagerAdapter {
		public MonthPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			boolean showTabs = false;
			// Each page shows the month found by shifting the current page's time by its distance
			// from selectedPosition. addMonths reverses that distance for right-to-left layouts.
			long monthMillis = addMonths(getInitialViewTime(), position - selectedPosition);
			AppLogger.trace("Pageable cal fragment for %3$s at position %1$d initialized with view time %2$tF %2$tr %2$tZ", position, monthMillis, CalendarViewActivity.this.getClass().getName());
			Date timeDate = new Date(CalendarViewActivity.this.viewTime);
			Date monthDate = new Date(monthMillis);
			// The third factory argument is true for the month that holds viewTime, or for the
			// selected page while forceRefresh is set. Every other month is built with false.
			if ((forceRefresh && position == selectedPosition) || (timeDate.getMonth() == monthDate.getMonth() && timeDate.getYear() == monthDate.getYear())) {
				// if this is the selected month of time that was set explicitly
				if (1 < CalendarViewActivity.this.pageSpan) {
					showTabs = true;
				}
				MonthViewFragment ret = MonthViewFragment.newInstance(monthMillis, true, true, showTabs);
				forceRefresh = false;
				return ret;
			}
			if (1 < CalendarViewActivity.this.pageSpan) {
				showTabs = true;
			}
			return MonthViewFragment.newInstance(monthMillis, true, false, showTabs);
		}
	}

	protected class OffScreenVisibilityListener implements TabletLayout.OffScreenViewVisibilityListener {
		@Override
		public void onVisibilityChanged(int viewId, int visibility) {
			// Value 8 means the slide-out has finished, so the pane counts as shown. Value 1 means
			// it is gone, so the details fragment is removed to keep it from lingering in
			// details_container.
			switch (visibility) {
				case 8:
					detailsPending = false;
					detailsShown = true;
					break;

				case 1:
					detailsShown = false;
					FragmentManager fm = getSupportFragmentManager();
					Fragment eventFrag = fm.findFragmentById(ResourceIds.details_container);
					if (null != eventFrag) {
						FragmentTransaction ft = fm.beginTransaction();
						ft.remove(eventFrag);
						ft.commit();
					}
					break;
			}
		}
	}

	private void openSearch() {
		Intent startSearch = new Intent(this, AgendaViewActivity.class);
		startSearch.putExtra("com.pelrara.sync.traveler.calendar.go_directly_to_search", true);
		startActivity(startSearch);
	}

	/**
	 * Calls the superclass directly, which skips this class's setScrollTime override. A date tap
	 * in the month grid therefore moves the time without closing the details pane.
	 */
	private void setViewTimeInternal(long timeInMillis) {
		super.setScrollTime(timeInMillis);
	}

	@Override
	protected void onRestoreGranted(Bundle savedInstanceState) {
		AppLogger.entry();
		super.onRestoreGranted(savedInstanceState);

		// A storedTime of zero or less is not applied here, but the month fragment below is still
		// given storedTime.
		if (0 < storedTime) {
			setScrollTime(storedTime);
		}
		// Details are reopened only if both ids were saved, and without the slide animation. A
		// saved start time is optional and stays null when it is absent.
		if (savedInstanceState.containsKey(savedDetailsId) && savedInstanceState.containsKey(savedDetailsSyncId)) {
			Long start = null;
			if (savedInstanceState.containsKey(savedDetailsStart)) {
				start = savedInstanceState.getLong(savedDetailsStart);
			}
			CalendarEvent.EventType type = CalendarEvent.EventType.indexOf(savedInstanceState.getInt(savedDetailsIsTask));
			showEventDetails(savedInstanceState.getLong(savedDetailsId), savedInstanceState.getLong(savedDetailsSyncId), start, type, false);
		}
		if (null != viewPager) {
			MonthViewFragment monthFrag = (MonthViewFragment) monthPagerAdapter.getFragmentAt(selectedPosition);
			if (null != monthFrag) {
				monthFrag.setScrollTime(storedTime);
				monthFrag.refreshGridTime(storedTime);
			}
		}
		AppLogger.exit();
	}

	@Override
	protected void onResumeGranted() {
		super.onResumeGranted();
	}

	@Override
	protected void onSaveGranted(Bundle outState) {
		AppLogger.entry();
		// The month position is always saved so onCreateGranted can put the pager back on the same
		// page.
		outState.putInt(savedMonthPosition, selectedPosition);
		if (detailsShown) {
			outState.putLong(savedDetailsId, detailsId);
			outState.putLong(savedDetailsSyncId, detailsSyncId);
			if (null != detailsStart) {
				outState.putLong(savedDetailsStart, detailsStart);
			}
			outState.putInt(savedDetailsIsTask, detailsType.getIndex());
		}
		// Writing false keeps onCreateGranted from reopening the intent's event after recreation.
		// onRestoreGranted brings back the saved details instead.
		outState.putBoolean("CalendarNavActivity.saveKey.autoShowDetails", false);
		super.onSaveGranted(outState);
		AppLogger.exit();
	}

	@Override
	protected void onStartGranted() {
		super.onStartGranted();
		// Listeners are attached here and detached in onStopGranted, so no pager or tablet
		// callbacks arrive while the activity is stopped.
		if (null != viewPager) {
			viewPager.setCurrentItem(selectedPosition);
			viewPager.setOnPageChangeListener(pageChangeListener);
			updateTitle();
		}
		if (CommonUtil.isTablet(this)) {
			tabletLayout.setOffScreenViewSizeCalculator(this);
			tabletLayout.setOffScreenViewVisibilityListener(new OffScreenVisibilityListener());
		}
	}

	@Override
	protected void onStopGranted() {
		super.onStopGranted();
		if (null != viewPager) {
			viewPager.setOnPageChangeListener(null);
		}
		if (CommonUtil.isTablet(this)) {
			tabletLayout.setOffScreenViewSizeCalculator(null);
			tabletLayout.setOffScreenViewVisibilityListener(null);
		}
	}

	@Override
	protected boolean isScrollSuppressed() {
		return true;
	}

	/**
	 * When the day or week page changes, the month pager, the event list and the details pane are
	 * moved to the new scroll time. An open details pane is closed.
	 */
	@Override
	public void onPageSelected(int position) {
		super.onPageSelected(position);
		if (null != viewPager) {
			syncPagerToTime(getScrollTime());
		}
		if (null != eventFragment) {
			eventFragment.reloadForTime(getScrollTime());
		}
		if (detailsShown) {
			hideDetails();
		}
		showOutOfRangeToast(getScrollTime());
	}

	@Override
	public int computeWidth(Context context, int setting, int defaultValue) {
		// The off-screen details pane is three quarters as wide as the measured calendar content.
		return (int) (findViewById(ResourceIds.calendar_content).getMeasuredWidth() * 0.75);
	}

	@Override
	public void startEditorForResult(int requestCode, Bundle intentExtras, ResultCallback resultCallback) {
		if (FeatureFlags.INSTANCE.isUpdatedEventEditorEnabled()) {
			startActivityWithResult(EventEditorComposableActivity.class, requestCode, intentExtras, resultCallback);
		} else {
			startActivityWithResult(EventEditorActivity.class, requestCode, intentExtras, resultCallback);
		}
	}

	@Override
	public void onDateSelected(long selectedTime, boolean changedByUser, boolean dragged) {
		setViewTimeInternal(selectedTime);
		if (null != eventFragment) {
			eventFragment.reloadForTime(selectedTime);
		}
	}

	/**
	 * Adds offset calendar months, negating it first in right-to-left layouts where pages run the
	 * other way. Calendar.add carries the day over into month-end clamping, so adding one month to
	 * the 31st lands on the last day of the next month.
	 */
	protected long addMonths(long nInMillis, int offset) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(nInMillis);
		if (isRtl) {
			offset = -offset;
		}
		cal.add(Calendar.MONTH, offset);
		return cal.getTimeInMillis();
	}

	@Override
	public void openEditor(int requestCode, Bundle intentExtras, ResultCallback resultCallback) {
		TodoListUtils.startTodoEditor(this, requestCode, intentExtras, resultCallback);
	}

	protected boolean addFragmentMenuItems(Menu menu) {
		FragmentManager fm = getSupportFragmentManager();
		Fragment fragment = fm.findFragmentByTag(eventFragmentTag);
		if (null != fragment && fragment instanceof EventViewFragment) {
			((EventViewFragment) fragment).addMenuOptions(menu, getMenuInflater());
		}
		return true;
	}

	/**
	 * The time of the month page at selectedPosition. Without that fragment it falls back to
	 * storedTime when that is zero or more, then to the intent's viewInitTime extra, and finally
	 * to the current time.
	 */
	protected long getInitialViewTime() {
		ScrollTimeHolder holder = monthPagerAdapter.getFragmentAt(selectedPosition);
		if (null == holder) {
			if (0 <= storedTime) {
				return storedTime;
			}
			Intent intent = getIntent();
			return intent.getLongExtra("com.pelrara.sync.traveler.calendar.extra.viewInitTime", System.currentTimeMillis());
		}
		return holder.getScrollTime();
	}

	protected Fragment wrapFragment(Fragment fragment) {
		return fragment;
	}

	@Override
	public void startRecipientVerification(int requestCode, ArrayList invalidRecipients, ResultCallback callback) {
		Intent startVerification = ExternalRecipientVerificationActivity.createIntent(this, invalidRecipients);
		startActivityForResultWithListener(startVerification, requestCode, callback);
	}

	/**
	 * Only starts sliding the pane in. detailsShown is cleared later, when the visibility listener
	 * reports value 1.
	 */
	protected void hideDetails() {
		detailsPending = false;
		if (null != tabletLayout) {
			tabletLayout.slideIn(ResourceIds.details_pane);
		}
		eventFragment.isSearchEnabled();
	}

	/**
	 * Moves the month pager by the whole-month gap between the current month page and scrollTime,
	 * reversed in right-to-left layouts. setCurrentItem sends the page change to the attached
	 * MonthPageChangeListener, which updates selectedPosition before the page's fragment is
	 * refreshed below.
	 */
	protected void syncPagerToTime(long scrollTime) {
		long initTime = getInitialViewTime();
		int nm = monthsBetween(initTime, scrollTime);
		nm = selectedPosition + (isRtl ? -nm : nm);
		if (nm != selectedPosition) {
			viewPager.setCurrentItem(nm);
		}
		MonthViewFragment monthFrag = (MonthViewFragment) monthPagerAdapter.getFragmentAt(selectedPosition);
		if (null != monthFrag) {
			monthFrag.setScrollTime(getScrollTime());
			monthFrag.refreshGridTime(getScrollTime());
		}
	}

	/**
	 * Counts calendar-month boundaries and ignores the day of the month. With first in November of
	 * one year and second in February of the next, the result is 12 + (1 − 10) = 3, and the result
	 * is negative when second comes earlier.
	 */
	protected int monthsBetween(long first, long second) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(first);
		Calendar calendarOtherTime = Calendar.getInstance();
		calendarOtherTime.setTimeInMillis(second);
		int year = calendarOtherTime.get(Calendar.YEAR) - calendar.get(Calendar.YEAR);
		year *= 12;
		year += (calendarOtherTime.get(Calendar.MONTH) - calendar.get(Calendar.MONTH));
		return year;
	}

	/**
	 * Menu item 1 is enabled only for an event details fragment and item 2 only for a to-do
	 * details fragment. With no details fragment, both are disabled.
	 */
	protected boolean updateMenuItems(Menu menu, Fragment fragment) {
		if (null != fragment && fragment instanceof EventViewFragment) {
			((EventViewFragment) fragment).updateMenuVisibility(menu);
			setMenuItemEnabled(menu, 1, true);
			setMenuItemEnabled(menu, 2, false);
		} else if (null != fragment && fragment instanceof TodoDetailsFragment) {
			setMenuItemEnabled(menu, 2, true);
			setMenuItemEnabled(menu, 1, false);
		} else {
			setMenuItemEnabled(menu, 2, false);
			setMenuItemEnabled(menu, 1, false);
		}
		return true;
	}

	protected void setMenuItemEnabled(Menu menu, int itemId, boolean bEnabled) {
		return;
	}

	@Override
	public int computeHeight(Context context, int setting, int defaultValue) {
		// Sets the details container to 95% of the content width as a side effect before returning
		// a height of 75% of the content height.
		View tabletContainer = findViewById(ResourceIds.calendar_content);
		findViewById(ResourceIds.details_container).getLayoutParams().width = (int) (tabletContainer.getMeasuredWidth() * 0.95);
		return (int) (tabletContainer.getMeasuredHeight() * 0.75);
	}

	protected void showDetailsFragment(boolean slide, Bundle args) {
		FragmentManager fm = getSupportFragmentManager();
		// A details fragment is created only when none is tagged yet. If one already exists it is
		// kept, and args are not applied to it.
		Fragment eventFrag = fm.findFragmentByTag(eventFragmentTag);
		if (null == eventFrag) {
			int eventType = args.getInt("com.pelrara.sync.traveler.calendar.extra.eventType");
			// Type index 5 selects the to-do details fragment, and every other type gets the event
			// view.
			if (eventType == 5) {
				eventFrag = new TodoDetailsFragment();
			} else {
				eventFrag = new EventViewFragment();
			}
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(ResourceIds.details_container, eventFrag, eventFragmentTag);
			ft.commit();
			eventFrag.setArguments(args);
		}
		// A sliding show sets detailsPending until the visibility listener reports the slide
		// finished. A direct show marks the pane shown at once.
		if (slide) {
			detailsPending = true;
			tabletLayout.slideOut(ResourceIds.details_pane);
		} else {
			detailsShown = true;
			tabletLayout.markHidden(ResourceIds.details_pane);
		}
	}

	protected void showEventDetails(long eventId, long syncId, Long startTime, CalendarEvent.EventType eventType, boolean slide) {

		detailsId = eventId;
		detailsSyncId = syncId;
		detailsStart = startTime;
		detailsType = eventType;

		Bundle details = new Bundle();
		Class activityClass;
		// When the local id equals the sync id, -1 is sent as the Id extra rather than eventId.
		if (eventId == syncId) {
			details.putLong("com.pelrara.sync.traveler.calendar.extra.Id", -1L);
		} else {
			details.putLong("com.pelrara.sync.traveler.calendar.extra.Id", eventId);
		}

		if (CalendarEvent.EventType.Task == eventType) {
			details.putLong("com.pelrara.sync.traveler.todo.syncId", syncId);
			if (startTime != null) {
				details.putLong("com.pelrara.sync.traveler.todo.startDate", startTime);
			}
			details.putInt("com.pelrara.sync.traveler.calendar.extra.eventType", eventType.getIndex());
			activityClass = TodoDetailsActivity.class;
		} else if (CalendarEvent.EventType.Imported == eventType) {
			CalendarColors.getInstance().openImportedEvent(this, syncId, startTime);
			return;
		} else {
			details.putLong("com.pelrara.sync.traveler.calendar.extra.syncId", syncId);
			// Only a positive start time is passed for meetings. For tasks, any non-null start
			// time is passed.
			if (null != startTime && 0 < startTime) {
				details.putLong("com.pelrara.sync.traveler.calendar.extra.startTime", startTime);
			}
			activityClass = EventViewActivity.class;
		}

		// Phones open a separate details activity. Tablets show the same extras in the side pane
		// and leave the menu to this activity.
		if (!CommonUtil.isTablet(this)) {
			Intent startDetails = new Intent(this, activityClass).putExtras(details);
			startActivity(startDetails);
		} else {
			details.putBoolean("eventViewFragment.extra.isMenuControlledByFragment", false);
			showDetailsFragment(slide, details);
		}
	}

	@Override
	public void setScrollTime(long timeInMillis) {
		super.setScrollTime(timeInMillis);
		if (detailsShown) {
			hideDetails();
		}
	}

	@Override
	protected Fragment findContainerFragment() {
		if (CommonUtil.isTablet(this)) {
			// On tablets the container fragment is the details fragment while it is shown, and
			// otherwise the calendar content.
			return getSupportFragmentManager().findFragmentById(detailsShown ? ResourceIds.details_container : ResourceIds.calendar_content);
		} else {
			return super.findContainerFragment();
		}
	}

	@Override
	public void onBackPressed() {
		// Back first closes the details pane. While a slide-out is still pending, back is ignored,
		// and otherwise the default back handling runs.
		if (detailsShown) {
			hideDetails();
		} else if (!detailsPending) {
			super.onBackPressed();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (null != newConfig) {
			super.onConfigurationChanged(newConfig);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Installs an empty adapter so the pager has one from the start. onCreateGranted later
		// replaces it with the month adapter.
		if (null == viewPager) {
			viewPager = (ViewPager) findViewById(ResourceIds.calendar_pager);
			if (null != viewPager) {
				viewPager.setAdapter(new EmptyCalendarPagerAdapter(getSupportFragmentManager()));
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		if (CommonUtil.isTablet(this)) {
			addFragmentMenuItems(menu);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == ResourceIds.menu_cal_search) {
			openSearch();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		if (CommonUtil.isTablet(this)) {
			Fragment calfrag = getSupportFragmentManager().findFragmentByTag(eventFragmentTag);
			// The return value of wrapFragment is not used, so the unwrapped fragment is what
			// decides the menu state.
			wrapFragment(calfrag);
			updateMenuItems(menu, calfrag);
		}
		return true;
	}

	@Override
	public void onMeetingSelected(long eventId, long syncId, long startTime) {
		showEventDetails(eventId, syncId, startTime, CalendarEvent.EventType.Meeting, true);
	}

	@Override
	public void onFragmentResult(Fragment fragment, int selectedItemId, Bundle savedInstanceState) {
		if (EventViewFragment.class.isAssignableFrom(fragment.getClass()) && detailsShown) {
			hideDetails();
		} else {
			super.onFragmentResult(fragment, selectedItemId, savedInstanceState);
		}

	}

	@Override
	public long getScrollTime() {
		// Uses the current day or week page, with the same fallbacks as getInitialViewTime:
		// storedTime when it is zero or more, then the intent extra, then the current time.
		ScrollTimeHolder holder = getCurrentPage();
		if (null == holder) {
			if (0 <= storedTime) {
				return storedTime;
			}
			Intent intent = getIntent();
			return intent.getLongExtra("com.pelrara.sync.traveler.calendar.extra.viewInitTime", System.currentTimeMillis());
		} else {
			return holder.getScrollTime();
		}
	}

	@Override
	protected void onCreateGranted(Bundle savedInstanceState) {
		super.onCreateGranted(savedInstanceState);

		viewPager = (ViewPager) findViewById(ResourceIds.calendar_pager);
		if (null != viewPager) {
			int savedMonthPosition = -1;
			if (null != savedInstanceState && savedInstanceState.containsKey(CalendarViewActivity.savedMonthPosition)) {
				savedMonthPosition = savedInstanceState.getInt(CalendarViewActivity.savedMonthPosition);
			}
			// With no saved position, the pager starts at an index computed from pageCount. This
			// leaves room to page both ways.
			selectedPosition = savedMonthPosition < 0 ? CalendarPagerActivity.pageCount / 4 / 30 : savedMonthPosition;
			pageChangeListener = new MonthPageChangeListener();
			monthPagerAdapter = new MonthPagerAdapter(getSupportFragmentManager());
			viewPager.setAdapter(monthPagerAdapter);
		}

		if (CommonUtil.isTablet(this)) {
			tabletLayout = (TabletLayout) findViewById(ResourceIds.tablet_layout);
			tabletLayout.setOffScreenViewSizeCalculator(this);
			tabletLayout.setOffScreenViewVisibilityListener(new OffScreenVisibilityListener());
			// pageSpan must be nonzero when this runs on a tablet, because pageCount is divided by
			// it.
			currentPosition = savedPosition < 0 ? CalendarPagerActivity.pageCount / 4 / pageSpan : savedPosition;

			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			// The event list starts at storedTime when it is zero or more, and otherwise at the
			// intent's viewInitTime extra or the current time.
			long displayTime = 0 > storedTime ? getIntent()
					.getLongExtra("com.pelrara.sync.traveler.calendar.extra.viewInitTime", System.currentTimeMillis()) : storedTime;
			eventFragment = DayWeekListFragment.newInstance(displayTime, pageSpan);
			ft.replace(ResourceIds.event_list_container, eventFragment);
			ft.commit();
			forceRefresh = true;

			Bundle bundle = getIntent().getExtras();
			// The intent's event is opened only on a fresh start or when the saved flag allows it.
			// onSaveGranted always writes that flag as false, and the type defaults to Meeting.
			if (null != bundle && bundle.containsKey("com.pelrara.sync.traveler.calendar.extra.syncId") && (null == savedInstanceState ||
					savedInstanceState.getBoolean("CalendarNavActivity.saveKey.autoShowDetails", false))) {
				CalendarEvent.EventType type = CalendarEvent.EventType.Meeting;
				if (bundle.containsKey("com.pelrara.sync.traveler.calendar.event.type")) {
					type = CalendarEvent.EventType.indexOf(bundle.getInt("com.pelrara.sync.traveler.calendar.event.type"));
				}
				showEventDetails(bundle.getLong("com.pelrara.sync.traveler.calendar.extra.Id"), bundle.getLong("com.pelrara.sync.traveler.calendar.extra.syncId"), bundle.getLong("com.pelrara.sync.traveler.calendar.extra.startTime", 0),
						type, false);
			}
		}
	}

	@Override
	public void onEventSelected(long id, long syncId, Long startMillis, CalendarEvent.EventType eventType) {
		showEventDetails(id, syncId, startMillis, eventType, true);
	}

	@Override
	protected void onDestroyGranted() {
		super.onDestroyGranted();
		if (null != viewPager) {
			// Cached month fragments are released and the pager references are dropped, so later
			// null checks on viewPager skip pager work.
			monthPagerAdapter.clearFragments();
			monthPagerAdapter = null;
			viewPager = null;
		}
		tabletLayout = null;
	}
}
