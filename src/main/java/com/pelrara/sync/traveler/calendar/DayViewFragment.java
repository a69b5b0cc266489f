/*
 * Shows one day of events. setDate opens a single-day cursor for the chosen date and hands that
 * one cursor to both the grid view and the all-day view. updateTitleFormat picks the date format
 * that getContextLabel applies to the header. The class name serves as its key in
 * ScrollPositionCache, whose entry is initialised once the activity is created.
 */
package com.pelrara.sync.traveler.calendar;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelrara.android.common.DateUtils;
import com.pelrara.sync.traveler.LayoutIds;

import java.text.DateFormat;
import java.util.Calendar;

public class DayViewFragment extends ComposerCallbacks implements ScrollPositionCache.KeyProvider {
  protected Cursor dayCursor;
  
  protected DateFormat headerDateFormat;
  
  public static DayViewFragment newInstance(long initTime) {
    Bundle bundle = new Bundle();
    // The start time travels in the fragment arguments under this extra key, so it survives
    // fragment recreation.
    bundle.putLong("com.pelrara.sync.traveler.calendar.extra.viewInitTime", initTime);
    DayViewFragment dayViewFragment = new DayViewFragment();
    dayViewFragment.setArguments(bundle);
    return dayViewFragment;
  }
  
  @Override
  public String getKey() {
    return getClass().getName();
  }
  
  @Override
  public String getContextLabel(Context context) {
    // headerDateFormat is set in this class only by updateTitleFormat, so the label follows
    // whichever format it chose last.
    return this.headerDateFormat.format(this.date.getTime());
  }
  
  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    ScrollPositionCache.getInstance(getActivity().getApplicationContext(), this).initEntry();
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The inflated view is kept and returned on later calls instead of being inflated again.
    if (this.rootView == null) {
      this.rootView = inflater.inflate(LayoutIds.dayView, container, false);
    } 
    return this.rootView;
  }
  
  @Override
  protected void setDate(Calendar calendar) {
    this.date = calendar;
    // The previous cursor is released from activity management and closed before it is replaced,
    // so only the current day's cursor stays open.
    if (this.dayCursor != null) {
      getActivity().stopManagingCursor(this.dayCursor);
      this.dayCursor.close();
    } 
    long time = calendar.getTimeInMillis();
    this.dayCursor = this.calendarStore.retrieveSingleDayCursor(time, false);
    getActivity().startManagingCursor(this.dayCursor);
    this.gridView.selectedDay = this.date;
    this.gridView.setEventsCursor(this.dayCursor);
    this.allDayView.selectedDay = this.date;
    this.allDayView.setEventsCursor(this.dayCursor);
    // Both views get the scroll view's vertical scrollbar width as their gutter.
    this.gridView.gutterWidth = this.allDayView.gutterWidth = this.scrollView.getVerticalScrollbarWidth();
  }
  
  @Override
  protected void updateTitleFormat() {
    // Dates in the current year use the day-and-month format; other dates use the abbreviated full
    // date.
    if (DateUtils.isCurrentYear(this.date)) {
      this.headerDateFormat = DateUtils.createDayMonthAndDayOfMonthDateFormat(getActivity());
    } else {
      this.headerDateFormat = DateUtils.createAbbreviatedFullDateFormat(getActivity());
    } 
  }
}
