/*
 * Week-based calendar pager. onCreate sets the page span to 7 or 5 days from a preference before
 * the base setup runs. computeTime and computePageOffset convert between times and week pages, and
 * createFragment builds one week fragment per page. Date selection and scroll updates first run
 * alignWeekToDay, which moves the current page to the target's day of week, and when the target is
 * within a few weeks, the pages on either side as well.
 */
package com.pelrara.sync.traveler.calendar;

import android.os.Bundle;

import com.pelrara.android.common.CommonUtil;
import com.pelrara.sync.traveler.LayoutIds;
import com.pelrara.sync.traveler.PaneIds;

import java.util.Calendar;
import java.util.TimeZone;

public class WeekViewActivity extends CalendarViewActivity {
  /**
   * Returns whether the scroll time and time share both year and WEEK_OF_YEAR, computed before any
   * page is changed.
   */
  private boolean alignWeekToDay(long time) {
    Calendar calendar1 = Calendar.getInstance();
    calendar1.setTimeInMillis(getScrollTime());
    Calendar calendar2 = Calendar.getInstance();
    calendar2.setTimeInMillis(time);
    boolean sameWeek = calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR) && calendar1.get(Calendar.WEEK_OF_YEAR) == calendar2.get(Calendar.WEEK_OF_YEAR);
    // Only a different day of week triggers realignment; the scroll calendar keeps its week but
    // takes the target's weekday, and viewTime follows it.
    if (calendar1.get(Calendar.DAY_OF_WEEK) != calendar2.get(Calendar.DAY_OF_WEEK)) {
      int dayOfWeek = calendar2.get(Calendar.DAY_OF_WEEK);
      calendar1.set(Calendar.DAY_OF_WEEK, dayOfWeek);
      this.viewTime = calendar1.getTimeInMillis();
      ((CalendarStoreFragment)this.pagerAdapter.getFragmentAt(this.currentPosition)).onDateChanged(calendar1);
      // Neighbouring pages only follow when the new date is close to the current week
      if (Math.abs(calendar1.get(Calendar.YEAR) * 52 + calendar1.get(Calendar.WEEK_OF_YEAR) - calendar2.get(Calendar.YEAR) * 52 - 
          calendar2.get(Calendar.WEEK_OF_YEAR)) < 3) {
        // The week distance is measured as year*52+week; for example, week 10 against week 12 of
        // the same year gives 2, which is below 3, so the pages at currentPosition+1 and
        // currentPosition-1 also move to that weekday within their own displayed weeks.
        CalendarStoreFragment calendarStoreFragment = (CalendarStoreFragment)this.pagerAdapter.getFragmentAt(this.currentPosition + 1);
        calendar1.setTimeInMillis(calendarStoreFragment.getDisplayedTime());
        calendar1.set(Calendar.DAY_OF_WEEK, dayOfWeek);
        calendarStoreFragment.onDateChanged(calendar1);
        calendarStoreFragment = (CalendarStoreFragment)this.pagerAdapter.getFragmentAt(this.currentPosition - 1);
        calendar1.setTimeInMillis(calendarStoreFragment.getDisplayedTime());
        calendar1.set(Calendar.DAY_OF_WEEK, dayOfWeek);
        calendarStoreFragment.onDateChanged(calendar1);
      } 
    } 
    return sameWeek;
  }
  
  @Override
  protected boolean allowBack() {
    return true;
  }
  
  @Override
  protected long computeTime(long time, int weeks) {
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(time);
    // Calendar.add rolls over year boundaries, so adding 2 weeks to a late-December time lands in
    // January.
    calendar.add(Calendar.WEEK_OF_YEAR, weeks);
    return calendar.getTimeInMillis();
  }
  
  @Override
  protected CalendarFragmentBase createFragment(long time) {
    return WeekViewFragment.newInstance(time);
  }
  
  @Override
  protected int getLayoutId() {
    return LayoutIds.weekView;
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    int daysShown;
    // pageSpan must be set before super.onCreate is called; the preference defaults to "1", which
    // gives 7 days.
    if (app.prefs.EncryptedSharedPreferences.Companion.getInstance().getString("calendar.showWeekend", "1").equals("1")) {
      daysShown = 7;
    } else {
      daysShown = 5;
    } 
    this.pageSpan = daysShown;
    super.onCreate(savedInstanceState);
  }
  
  @Override
  protected void onCreateGranted(Bundle savedInstanceState) {
    super.onCreateGranted(savedInstanceState);
    // Keeps up to three pages alive on each side of the current one.
    this.pager.setOffscreenPageLimit(3);
  }
  
  @Override
  public int getDefaultSelectionId() {
    return PaneIds.weekViewItem;
  }
  
  @Override
  public void onDateSelected(long time, boolean changedByUser, boolean dragged) {
    // Alignment runs before the base handler.
    alignWeekToDay(time);
    super.onDateSelected(time, changedByUser, dragged);
  }
  
  @Override
  protected int computePageOffset(long fromTime, long toTime) {
    Calendar calendar1 = Calendar.getInstance();
    calendar1.setTimeInMillis(fromTime);
    Calendar calendar2 = Calendar.getInstance();
    calendar2.setTimeInMillis(toTime);
    // toTime is moved to fromTime's weekday and time of day, so the difference between them is a
    // whole number of weeks.
    calendar2.set(Calendar.DAY_OF_WEEK, calendar1.get(Calendar.DAY_OF_WEEK));
    calendar2.set(Calendar.HOUR_OF_DAY, calendar1.get(Calendar.HOUR_OF_DAY));
    calendar2.set(Calendar.MINUTE, calendar1.get(Calendar.MINUTE));
    calendar2.set(Calendar.SECOND, calendar1.get(Calendar.SECOND));
    calendar2.set(Calendar.MILLISECOND, calendar1.get(Calendar.MILLISECOND));
    long fromMillis = calendar1.getTimeInMillis();
    TimeZone timeZone = calendar1.getTimeZone();
    TimeZone utc = CalendarUtilities.TIMEZONE_UTC;
    // Adding the zone offset turns both instants into local wall-clock millis, so a
    // daylight-saving shift inside the span cancels out; without it, one week across a one-hour
    // shift is 167 hours, and 167/168 truncates to 0.
    long fromLocal = !timeZone.equals(utc) ? fromMillis + calendar1.getTimeZone().getOffset(fromMillis) : fromMillis;
    long toMillis = calendar2.getTimeInMillis();
    long toLocal = !calendar2.getTimeZone().equals(utc) ? toMillis + calendar2.getTimeZone().getOffset(toMillis) : toMillis;
    // Divides by 7 days and truncates toward zero: 14 days gives 2 and -7 days gives -1.
    return (int)((toLocal - fromLocal) / 7.0D / 8.64E7D);
  }
  
  @Override
  public void setScrollTime(long time) {
    boolean sameWeek = alignWeekToDay(time);
    super.setScrollTime(time);
    // On tablets the pager is also resynced, but only when the new time fell in the week shown
    // before alignment.
    if (CommonUtil.isTablet(this) && sameWeek)
      super.syncPagerToTime(time); 
  }
}
