package com.pelrara.sync.traveler.calendar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Point;
import android.os.Bundle;
import android.util.MonthDisplayHelper;
import android.util.Pair;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrara.android.common.CommonUtil;
import com.pelrara.android.common.DateUtils;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.client.CalendarStore;
import com.pelrara.sync.traveler.android.common.Utilities;
import com.pelrara.sync.traveler.android.common.FeatureFlags;
import com.pelrara.sync.traveler.StringIds;
import com.pelrara.sync.traveler.DrawableIds;
import com.pelrara.sync.traveler.ResourceIds;
import com.pelrara.sync.traveler.LayoutIds;
import com.pelrara.sync.traveler.TravelerResourceIds;

import app.todo.query.TodoQueries;

import androidx.core.text.TextUtilsCompat;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class MonthViewFragment extends CalendarStoreFragment {
   private boolean simplified = false;
   /**
    * Only honoured when simplified is true.
    */
   private boolean useWeekSelector = false;
   private DateFormat monthFormat;
   private DateFormat fullDateFormat;
   private TextView monthTitle;
   private CalendarPagerActivity pagerActivity;
   private StoreChangeListener dataListener;
   private MonthGridView monthGrid;
   /**
    * Both cursors are registered with the pager activity, closed and replaced on each
    * onDateChanged, and released in onDestroy.
    */
   private Cursor gridCursor;
   private Cursor todoCursor;
   /**
    * Month of viewDate, captured once in onActivityCreated; setSelectedDate compares against it to
    * tell a selection inside this month from one in a neighbouring month's cells.
    */
   private int currentMonth;

   /**
    * Values are stored under the same keys that onCreateView, onActivityCreated and onStart read
    * back.
    */
   public static MonthViewFragment newInstance(long selectedTime, boolean simplifiedView, boolean firstTimeInit, boolean showWeekSelector) {
      Bundle extras = new Bundle();
      extras.putLong("com.pelrara.sync.traveler.calendar.extra.viewInitTime", selectedTime);
      extras.putBoolean("com.pelrara.sync.traveler.calendar.extra.savedIsSimplified", simplifiedView);
      extras.putBoolean("com.pelrara.sync.traveler.calendar.extra.firstTimeAfterInit", firstTimeInit);
      extras.putBoolean("com.pelrara.sync.traveler.calendar.extra.useWeekSelector", showWeekSelector);
      MonthViewFragment instance = new MonthViewFragment();
      instance.setArguments(extras);
      return instance;
   }

   @Override
   public Pair getSelection() {
      return new Pair(0, 0);
   }

   @Override
   public String getContextLabel(Context context) {
      return this.monthFormat.format(this.viewDate.getTime());
   }

   @Override
   public void setSelection(Pair pair) {
   }

   @Override
   public void onActivityCreated(Bundle savedInstanceState) {
      AppLogger.entry();
      super.onActivityCreated(savedInstanceState);
      this.dataListener = new StoreChangeListener(this.getActivity());
      // viewDate is refreshed before the saved time is applied, so a saved position overrides the
      // fresh one.
      this.refreshViewDate(true);
      if (savedInstanceState != null && savedInstanceState.containsKey("com.pelrara.sync.traveler.calendar.extra.savedCurrentTime")) {
         this.viewDate.setTimeInMillis(savedInstanceState.getLong("com.pelrara.sync.traveler.calendar.extra.savedCurrentTime"));
      }

      Bundle args = this.getArguments();
      // simplified is already set at this point because onCreateView runs before
      // onActivityCreated.
      if (this.simplified && args.containsKey("com.pelrara.sync.traveler.calendar.extra.useWeekSelector")) {
         this.useWeekSelector = args.getBoolean("com.pelrara.sync.traveler.calendar.extra.useWeekSelector");
      }

      this.currentMonth = this.viewDate.get(Calendar.MONTH);
      this.monthGrid = (MonthGridView)this.getView().findViewById(ResourceIds.monthGrid);
      this.monthGrid.setMonthViewFragment(this);
      this.monthTitle = (TextView)this.getView().findViewById(ResourceIds.monthTitle);
      this.pagerActivity = (CalendarPagerActivity)this.getActivity();
      // The title stays visible only on tablets; on phones it is hidden, but setScrollTime still
      // updates its text.
      if (this.monthTitle != null && !CommonUtil.isTablet(this.pagerActivity)) {
         this.monthTitle.setVisibility(View.GONE);
      }

      if (this.monthTitle != null) {
         this.monthTitle.setText(this.monthFormat.format(this.viewDate.getTime()));
      }

      AppLogger.exit();
   }

   @Override
   public void onAttach(Activity activity) {
      super.onAttach(activity);
      Class<?> interfaceClass = CalendarDateListener.class;
      Class<?> activityClass = activity.getClass();
      // Checking here, at attach time, means the later cast to CalendarDateListener in
      // setSelectedDate cannot fail.
      if (!interfaceClass.isAssignableFrom(activityClass)) {
         throw new IllegalArgumentException(String.format("Activity %s must implement %s", activityClass.getSimpleName(), interfaceClass.getSimpleName()));
      }
   }

   @Override
   public boolean onContextItemSelected(MenuItem item) {
      // Only the page the pager currently shows handles these items; other pages and the
      // simplified view pass them to super.
      if (!this.simplified) {
         if (!this.pagerActivity.requireCurrentPage().equals(this)) {
            return super.onContextItemSelected(item);
         }

         int itemId = item.getItemId();
         if (ResourceIds.menuNewEvent == itemId) {
            // The editor class depends on the feature flag; either one receives the long-pressed
            // time.
            this.startActivity((new Intent(this.getActivity(), FeatureFlags.INSTANCE.isUpdatedEventEditorEnabled() ? EventEditorComposableActivity.class : EventEditorActivity.class)).putExtra("com.pelrara.sync.traveler.eventEditor.eventEditor.", this.monthGrid.getLongPressMillis()));
            return true;
         }

         if (ResourceIds.menuViewDay == itemId) {
            // An existing DayViewActivity is brought forward instead of a second one being stacked.
            this.startActivity((new Intent(this.getActivity(), DayViewActivity.class)).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT).putExtra("com.pelrara.sync.traveler.calendar.extra.viewInitTime", this.monthGrid.getLongPressMillis()).putExtra("com.pelrara.sync.traveler.calendar.extra.numOfDays", 1));
            return true;
         }
      }

      return super.onContextItemSelected(item);
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      AppLogger.entry();
      super.onCreate(savedInstanceState);
      this.fullDateFormat = DateUtils.createAbbreviatedFullDateFormat(this.getActivity());
      this.calendarStore = CalendarStore.instance(this.getActivity());
      this.viewMode = this.getResources().getColor(StringIds.monthViewColor);
      AppLogger.exit();
   }

   @Override
   public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
      if (!this.simplified) {
         menu.add(0, ResourceIds.menuNewEvent, 0, TravelerResourceIds.stringNewEvent).setIcon(DrawableIds.newEventIcon);
         menu.add(0, ResourceIds.menuViewDay, 0, TravelerResourceIds.stringViewDay).setIcon(android.R.drawable.ic_menu_day);
         // The header shows the long-pressed day in the abbreviated full-date format.
         menu.setHeaderTitle(this.fullDateFormat.format(this.monthGrid.getLongPressMillis()));
      }

   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      AppLogger.entry();
      Bundle args = this.getArguments();
      if (args.containsKey("com.pelrara.sync.traveler.calendar.extra.savedIsSimplified")) {
         this.simplified = args.getBoolean("com.pelrara.sync.traveler.calendar.extra.savedIsSimplified");
      }

      // The inflated tree is cached in contentView, so a repeated call returns the same view and
      // the simplified flag only affects the first inflation.
      return this.contentView == null ? (this.contentView = inflater.inflate(this.simplified ? LayoutIds.layoutSimplifiedMonth : LayoutIds.layoutMonth, container, false)) : this.contentView;
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      // Each cursor is removed from the activity's management before it is closed, so the activity
      // no longer handles it.
      if (this.gridCursor != null) {
         this.pagerActivity.stopManagingCursor(this.gridCursor);
         this.gridCursor.close();
         this.gridCursor = null;
      }

      if (this.todoCursor != null) {
         this.pagerActivity.stopManagingCursor(this.todoCursor);
         this.todoCursor.close();
         this.todoCursor = null;
      }

      // onDestroy and onDetach both schedule a cleanup task over contentView with the grid as
      // callback and then drop the references. Because monthGrid is nulled, the task runs only
      // once when both are called.
      if (this.monthGrid != null) {
         (new ViewTreeCleanupTask(this.contentView)).execute(new ReloadCallback[]{this.monthGrid});
      }

      this.pagerActivity = null;
      this.monthGrid = null;
      this.monthTitle = null;
   }

   @Override
   public void onDetach() {
      if (this.monthGrid != null) {
         (new ViewTreeCleanupTask(this.contentView)).execute(new ReloadCallback[]{this.monthGrid});
      }

      this.pagerActivity = null;
      this.monthGrid = null;
      this.monthTitle = null;
      super.onDetach();
   }

   @Override
   public void onPause() {
      super.onPause();
   }

   @Override
   public void onSaveInstanceState(Bundle outState) {
      // Read back in onActivityCreated to restore the displayed position.
      outState.putLong("com.pelrara.sync.traveler.calendar.extra.savedCurrentTime", this.getScrollTime());
      super.onSaveInstanceState(outState);
   }


   @Override
   public void onStart() {
      super.onStart();
      this.calendarStore.registerListener(this.dataListener);
      this.registerForContextMenu(this.monthGrid);
      // Rebuilds both cursors for the current viewDate each time the fragment starts.
      this.onDateChanged(this.viewDate);
      Bundle args = this.getArguments();
      // Only on the first display after setup is the grid selection forced to viewDate.
      if (args.containsKey("com.pelrara.sync.traveler.calendar.extra.firstTimeAfterInit") && args.getBoolean("com.pelrara.sync.traveler.calendar.extra.firstTimeAfterInit")) {
         this.refreshGridTime(this.viewDate.getTimeInMillis());
      }

   }

   @Override
   public void onStop() {
      super.onStop();
      this.calendarStore.unRegisterListener(this.dataListener);
      this.unregisterForContextMenu(this.monthGrid);
   }

   @Override
   public long getScrollTime() {
      // viewDate may still be null before onActivityCreated, so it is created on demand.
      if (this.viewDate == null) {
         this.refreshViewDate(true);
      }

      return this.viewDate.getTimeInMillis();
   }

   @Override
   protected void onDateChanged(Calendar date) {
      if (this.gridCursor != null) {
         this.pagerActivity.stopManagingCursor(this.gridCursor);
         this.gridCursor.close();
      }

      if (this.todoCursor != null) {
         this.pagerActivity.stopManagingCursor(this.todoCursor);
         this.todoCursor.close();
         this.todoCursor = null;
      }

      // helper lays the month out in 6 rows of 7 cells starting at the calendar's first day of the
      // week. The fetch range runs from cell (0,0) to the last cell of the row that holds the
      // month's last day, so it includes the leading and trailing days from neighbouring months.
      MonthDisplayHelper helper = new MonthDisplayHelper(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.getFirstDayOfWeek());
      int afterLastRow = helper.getRowOf(helper.getNumberOfDaysInMonth());
      long originalTime = date.getTimeInMillis();
      TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault());
      boolean editWithPreviousMonthNeeded = false;
      // Example with Sunday first, a 30-day month starting on a Saturday, and a 31-day month
      // before it: the last day sits at row 5, column 0, and cell (5,6) is the next month's 6th,
      // so date moves one month forward and is set to the 6th. Cell (0,0) is the previous month's
      // 26th, which becomes the start. Both bounds keep the original date's time of day.
      if (!helper.isWithinCurrentMonth(afterLastRow, 6)) {
         editWithPreviousMonthNeeded = true;
         // The month is moved before the day is set so that the day taken from the next month's
         // cells lands in that month.
         date.add(Calendar.MONTH, 1);
      }

      date.set(Calendar.DAY_OF_MONTH, helper.getDayAt(afterLastRow, 6));
      long fetchEndTime = date.getTimeInMillis();
      if (editWithPreviousMonthNeeded) {
         // Returns to the displayed month so the start-bound steps below begin from it.
         date.add(Calendar.MONTH, -1);
      }

      if (!helper.isWithinCurrentMonth(0, 0)) {
         date.add(Calendar.MONTH, -1);
      }

      date.set(Calendar.DAY_OF_MONTH, helper.getDayAt(0, 0));
      long fetchStartTime = date.getTimeInMillis();
      this.gridCursor = this.calendarStore.retrieveMultipleDayCursor(fetchStartTime, fetchEndTime, false);
      this.pagerActivity.startManagingCursor(this.gridCursor);
      if (!this.isSimplified() && Utilities.isTodoIntegrationEnabled()) {
         // date now holds fetchStartTime; both grid bounds go through the same zeroUnits
         // truncation before being clamped to the store's filter bounds.
         CalendarUtilities.zeroUnits(date, CalendarUtilities.UNITS_UPTO_CURRENTDAY);
         long startTime = date.getTimeInMillis();
         date.setTimeInMillis(fetchEndTime);
         CalendarUtilities.zeroUnits(date, CalendarUtilities.UNITS_UPTO_CURRENTDAY);
         long endTime = date.getTimeInMillis();
         // The start is the later of the store's lower filter bound and the grid start. The end is
         // the earlier of the store's upper bound and the grid end, and adj adds one millisecond
         // only when the grid end is the one used.
         long storeFilterStartTime = Math.max(this.calendarStore.getFilterBound(true), startTime);
         long storeFilterEndTime = this.calendarStore.getFilterBound(false);
         int adj = (storeFilterEndTime > endTime) ? 1 : 0;
         long min = (storeFilterEndTime > endTime) ? endTime : storeFilterEndTime;
         // Shift the bounds by the default zone's offset unless they are open-ended.
         if (Long.MIN_VALUE != storeFilterStartTime) {
            storeFilterStartTime += TimeZone.getDefault().getOffset(storeFilterStartTime);
         }

         // Long.MAX_VALUE marks an open end, so it reaches the query without the zone shift and
         // without adj.
         if (Long.MAX_VALUE != min) {
            min += TimeZone.getDefault().getOffset(min);
            min += adj;
         }

         this.todoCursor = TodoQueries.queryTodoCountsInRange(this.pagerActivity, storeFilterStartTime, min);
         this.pagerActivity.startManagingCursor(this.todoCursor);
      }

      // date is the caller's Calendar; after the range arithmetic it is set back to the time it
      // had on entry.
      date.setTimeInMillis(originalTime);
      this.monthGrid.updateMonth(originalTime);
      this.monthGrid.setCursors(this.gridCursor, this.todoCursor);
      // The grid is explicitly redrawn here only on tablets.
      if (CommonUtil.isTablet(this.pagerActivity)) {
         this.monthGrid.invalidate();
      }

   }

   @Override
   protected void loadData() {
      // The title includes the year only for months outside the current year.
      if (DateUtils.isCurrentYear(this.viewDate)) {
         this.monthFormat = DateUtils.createMonthOnlyDateFormat(this.getActivity());
      } else {
         this.monthFormat = DateUtils.createMonthYearDateFormat(this.getActivity());
      }

   }

   Point getSelectedPoint() {
      return this.monthGrid.getSelectedPoint();
   }

   boolean isSimplified() {
      return this.simplified;
   }

   public void setSelectedDate(long selectedMillis, boolean changedByUser, boolean dragged) {
      Date selected = new Date(selectedMillis);
      // Uses Date's default-zone month. For a day in another month's cells, viewDate stays in its
      // own month with the selected day clamped to that month's length (a selected 31st becomes
      // the 30th in a 30-day month), and the pager is asked to scroll to the selected time.
      if (this.currentMonth != selected.getMonth()) {
         int maxDays = this.viewDate.getActualMaximum(Calendar.DAY_OF_MONTH);
         this.viewDate.set(Calendar.DAY_OF_MONTH, selected.getDate() <= maxDays ? selected.getDate() : maxDays);
         this.monthGrid.setSelectedDate(this.viewDate.getTimeInMillis());
         this.pagerActivity.setScrollTime(selectedMillis);
      } else {
         // For a day inside the current month, the view date, the listener and the grid selection
         // are all updated here directly.
         this.setScrollTime(selectedMillis);
         AppLogger.trace("updated current date to %1$tF %1$tr %1$tZ", this.viewDate);
         ((CalendarDateListener)this.pagerActivity).onDateSelected(selectedMillis, changedByUser, dragged);
         this.refreshGridTime(selectedMillis);
      }

   }

   public void refreshGridTime(long time) {
      // The grid's selection is updated first and then the grid is redrawn.
      this.monthGrid.setSelectedDate(time);
      this.monthGrid.invalidate();
   }

   @Override
   public void setScrollTime(long time) {
      // The title follows the given time and is formatted with the month format chosen in
      // loadData.
      if (this.monthTitle != null) {
         this.monthTitle.setText(this.monthFormat.format(new Date(time)));
      }

      this.viewDate.setTimeInMillis(time);
   }

   boolean isWeekSelectorUsed() {
      return this.useWeekSelector;
   }

   /**
    * Implemented by the host activity, as enforced in onAttach; it receives each same-month
    * selection from setSelectedDate.
    */
   interface CalendarDateListener {
      void onDateSelected(long selectedMillis, boolean changedByUser, boolean dragged);
   }
}
