/*
 * Base fragment for calendar grid views, holding a timed grid and an all-day row inside a vertical
 * ScrollView. The host activity must implement CalendarViewContainer, which is checked on attach,
 * and the store change listener is registered only between onStart and onStop. Pixel scroll
 * offsets are converted to times of day and back through the grid's hourHeight, so the same time
 * stays in view when the hour height changes. Event taps go either to an external content provider
 * or to the container.
 */
package com.pelrara.sync.traveler.calendar;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Pair;
import android.widget.ScrollView;

import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.client.CalendarEvent;
import com.pelrara.sync.client.CalendarStore;
import com.pelrara.sync.traveler.R;
import com.pelrara.sync.traveler.android.service.Controller;

import java.util.Calendar;

public abstract class CalendarViewFragment extends CalendarBaseViewFragment
   implements CalendarGridView.OnEventViewClickListener {

   protected CalendarGridView gridView;
   protected AllDayEventView allDayView;
   protected ScrollView scrollView;
   /**
    * Static, so it is shared by every instance of every subclass; resetScrollState sets it back to
    * 0.
    */
   protected static int savedScrollY = 0;
   /**
    * Stays null until the first onConfigurationChanged call, which is what marks that call as the
    * first.
    */
   protected Configuration configuration;

   int whiteColor;

   @Override
   public void onAttach(Activity activity) {
      super.onAttach(activity);
      // Failing here makes the later cast in onEventViewClick safe to assume.
      if (!(CalendarViewContainer.class.isAssignableFrom(activity.getClass()))) {
         throw new IllegalArgumentException(
            String.format("Activity %s must implement %s",
                          activity.getClass().getSimpleName(), CalendarViewContainer.class.getSimpleName()));
      }

   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      calendarStore = CalendarStore.instance(getActivity());

      Resources res = getResources();
      viewIndex = res.getColor(R.color.ORANGE);
      whiteColor = res.getColor(R.color.WHITE);

   }

   @Override
   public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);

      // Created here so it exists before onStart registers it.
      changeListener = new CalendarViewChangeListener(getActivity());

      scrollView = (ScrollView) getView().findViewById(R.id.gridScrollView);
      gridView = (CalendarGridView) getView().findViewById(R.id.gridView);
      gridView.setScrollView(scrollView);
      gridView.setOnEventViewClickListener(this);

      allDayView = (AllDayEventView) getView().findViewById(R.id.allDayEventView);
      allDayView.setOnEventViewClickListener(this);

      initCalendar(true);
   }

   @Override
   public void onStart() {
      super.onStart();

      calendarStore.registerListener(changeListener);

      Controller.signalRetry();
      initCalendar(false);
      onCalendarChanged(viewCalendar);
   }

   @Override
   public void onConfigurationChanged(Configuration newConfiguration) {
      // The value -1 means no diff was computed. On the first call there is nothing to compare, so
      // the hour height is always set.
      int diff = -1;
      Calendar now = null;

      if (configuration != null) {
         diff = newConfiguration.diff(configuration);
      } else {
         // The scroll time is read before setHourHeight so the current pixel offset is converted
         // with the old hour height.
         now = getScrollTime();
         gridView.setHourHeight(newConfiguration.orientation);
      }

      configuration = newConfiguration;

      // After the first call, only an orientation change rescales the grid and moves the scroll
      // position.
      if (diff > 0 && (diff & ActivityInfo.CONFIG_ORIENTATION) != 0) {
         now = getScrollTime();
         gridView.setHourHeight(newConfiguration.orientation);
      }

      if (now != null) {
         if (AppLogger.isLoggable(AppLogger.TRACE)) {
            AppLogger
               .zIMPLtrace("com.pelrara.sync.traveler.calendar",
                           "CalendarViewFragment",
                           "onConfigurationChanged",
                           139,
                           "Orientation changed.  View will be re-initialized to time %1$tF %1$tr %1$tZ.",
                           now);
         }

         // This converts the time back to pixels with the new hour height. For example, with
         // hourHeight 60 at 9:30, the result is 60*9 + 60*30/60 = 570.
         savedScrollY = gridView.hourHeight * now.get(Calendar.HOUR_OF_DAY) + gridView.hourHeight * now.get(Calendar.MINUTE) / 60;
         scrollView.scrollTo(0, savedScrollY);
      }

      super.onConfigurationChanged(newConfiguration);
   }

   @Override
   public void onSaveInstanceState(Bundle outState) {

      Calendar now = getScrollTime();

      CalendarViewActivity activity = (CalendarViewActivity) getActivity();
      // The position is only recorded when this fragment is the one cached for the activity's
      // current view type.
      if (now != null && activity.fragmentCache != null && this.equals(activity.fragmentCache.getCachedFragment(activity.currentViewType))) {
         if (AppLogger.isLoggable(AppLogger.TRACE)) {
            AppLogger
               .zIMPLtrace("com.pelrara.sync.traveler.calendar",
                           "CalendarViewFragment",
                           "onSaveInstanceState",
                           154,
                           "Orientation changed.  View will be re-initialized to time %1$tF %1$tr %1$tZ.",
                           now);
         }

         savedScrollY = gridView.hourHeight * now.get(Calendar.HOUR_OF_DAY) + gridView.hourHeight * now.get(Calendar.MINUTE) / 60;
         scrollView.scrollTo(0, savedScrollY);
      }
   }

   @Override
   public void onStop() {
      super.onStop();

      // Matches the registration in onStart, so the store does not notify a stopped fragment.
      calendarStore.unRegisterListener(changeListener);
   }

   @Override
   public void onDestroy() {
      resetScrollState();
      if (gridView != null && allDayView != null) {
         // Both fields are nulled afterwards, so a following onDetach skips its own cleanup and
         // the grids are released once.
         new GridCleanupTask(getView()).execute(new RecyclableGrid[]{gridView, allDayView});
      }
      gridView = null;
      allDayView = null;

      super.onDestroy();
   }

   @Override
   public void onDetach() {
      if (gridView != null && allDayView != null) {
         new GridCleanupTask(getView()).execute(new RecyclableGrid[]{gridView, allDayView});
      }
      gridView = null;
      allDayView = null;

      super.onDetach();
   }

   @Override
   public Pair<Integer, Integer> getScrollPosition() {
      // The x value is always 0, because only vertical scrolling is tracked.
      return new Pair(0, scrollView.getScrollY());
   }

   @Override
   public void setScrollPosition(Pair scrollPos) {
      // The pair must hold Integer values, or the casts throw.
      scrollView.scrollTo((Integer) scrollPos.first, (Integer) scrollPos.second);
   }

   @Override
   public long getScrollTimeMillis() {
      // The day and any smaller fields come from viewCalendar; only the hour and minute reflect
      // the scroll position.
      return getScrollTime().getTimeInMillis();
   }

   // ///////////////////////////////////////
   //
   // Calendar view customization methods
   //
   // ///////////////////////////////////////

   public void onEventViewClick(CalendarGridView.EventView v, CalendarGridView.EventInfo i) {
      // Imported events open through the content provider using the local startTime. All other
      // events go to the container with startTimeUtc.
      if (CalendarEvent.EventType.indexOf(i.eventType).equals(CalendarEvent.EventType.Imported)) {
         CalendarContentProviders.getInstance().openEvent(getActivity(), i.syncId, i.startTime);
      } else {
         ((CalendarViewContainer) getActivity()).onCalendarViewItemSelected(i.syncId, i.startTimeUtc);
      }
   }

   // ///////////////////////////////////////
   //
   // Miscellaneous methods
   //
   // ///////////////////////////////////////

   /**
    * Reset the record of where the user has scrolled last.
    */
   protected void resetScrollState() {
      if (gridView != null) {
         gridView.scrollPositionSet = false;
      }
      savedScrollY = 0;

   }

   protected Calendar getScrollTime() {
      Calendar scrollTime = (Calendar) (viewCalendar.clone());
      int pixelOffset = scrollView.getScrollY();
      // With hourHeight 60 and scrollY 570, this gives hour 570/60 = 9 and minute 60.0*(570%60)/60
      // = 30, so the time is 9:30.
      scrollTime.set(Calendar.HOUR_OF_DAY, pixelOffset / gridView.hourHeight);
      scrollTime.set(Calendar.MINUTE, (int) (60.0 * (pixelOffset % gridView.hourHeight) / gridView.hourHeight));
      return scrollTime;
   }

   /**
    * Host activities implement this to receive taps on events that are not imported.
    */
   public interface CalendarViewContainer {

      public void onCalendarViewItemSelected(long syncId, long startTimeUtc);

   }
}
