/*
 * Shows one calendar day, with timed entries in a scrollable grid and all-day entries in a
 * separate strip, both fed from one cursor for that day. initLayout prepares the title format,
 * store, sync-status listener, swipe gesture detector and the four flipper slide animations, then
 * loads the date from the intent. showDate replaces the day cursor and rebinds both views to it.
 * handleSwipe moves currentDate by one day in the swipe's direction, plays the matching flip
 * animation and shows the new day.
 */
package com.pelrara.sync.traveler.calendar;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.animation.AnimationUtils;
import android.widget.ScrollView;
import android.widget.ViewFlipper;

import com.pelrara.sync.notes.common.LoggableApplication;
import com.pelrara.sync.traveler.DeviceAdmin;
import com.pelrara.sync.traveler.R;
import com.pelrara.sync.traveler.android.preference.TravelerPreferences;

import java.util.Calendar;
import java.util.Date;

import unnamed.CalendarStore;
import unnamed.DateFormats;
import unnamed.DaySwipeListener;
import unnamed.DaySyncStatusListener;
import unnamed.DeviceUtils;
import unnamed.TitleBar;

public class CalDayView extends CalendarView
{
  /**
   * Cursor for the day on screen; showDate closes it and stops managing it before replacing it.
   */
  Cursor dayCursor;

  @Override
  protected void onCreate(Bundle paramBundle)
  {
    // The title bar is built before super.onCreate so it exists before the base class's setup uses
    // titleView.
    this.titleView = new TitleBar(this, R.layout.calendar_day_view);
    super.onCreate(paramBundle);
  }

  @Override
  protected void initLayout(Bundle paramBundle) {
    super.initLayout(paramBundle);

    this.dateFormat = DateFormats.getTitleFormat(this);
    this.syncManager = CalendarStore.getInstance(this);
    this.syncListener = new DaySyncStatusListener(this, this.titleView);

    // Long press is enabled on the swipe detector as well.
    this.gestureDetector = new GestureDetector(new DaySwipeListener(this, this));
    this.gestureDetector.setIsLongpressEnabled(true);

    this.viewFlipper = ((ViewFlipper)findViewById(R.id.dayViewFlipper));
    this.slideInLeft = AnimationUtils.loadAnimation(this, R.anim.left_in);
    this.slideOutLeft = AnimationUtils.loadAnimation(this, R.anim.left_out);
    this.slideInRight = AnimationUtils.loadAnimation(this, R.anim.right_in);
    this.slideOutRight = AnimationUtils.loadAnimation(this, R.anim.right_out);

    // Runs last, after the format, store and animations are in place.
    loadDateFromIntent();

    if (LoggableApplication.isLoggingEnabled(this))
      showDialog(1);
  }

  @Override
  protected void registerListener()
  {
    super.registerListener();

    // 1 records the day view as the last view used; the agenda view writes 0 to the same key.
    PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("calendar.lastViewUsed", 1).commit();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu paramMenu)
  {
    // Action-bar layout shows the day icon as the selected one; the non-action-bar menu leaves the
    // day item out because this is the day view.
    if (DeviceUtils.hasActionBar(this)) {
      paramMenu.add(0, 9, 0, R.string.IDS_SYNC_NOW).setIcon(R.drawable.ab_ic_menu_refresh).setShowAsAction(2);
      paramMenu.add(0, 1, 0, R.string.calMenu_agendaView).setIcon(R.drawable.ab_ic_menu_agenda).setEnabled(true).setShowAsAction(2);
      paramMenu.add(0, 2, 0, R.string.calMenu_dayView).setIcon(R.drawable.ab_ic_menu_day_selected).setEnabled(true).setShowAsAction(2);
      paramMenu.add(0, 3, 0, R.string.calMenu_weekView).setIcon(R.drawable.ab_ic_menu_week).setEnabled(true).setShowAsAction(2);
      paramMenu.add(0, 4, 0, R.string.calMenu_monthView).setIcon(android.R.drawable.ic_menu_month).setVisible(false);
      paramMenu.add(0, 8, 0, R.string.calMenu_viewInvitations).setIcon(R.drawable.ic_menu_invitations).setIntent(new Intent(this, InvitationsList.class));
      paramMenu.add(0, 5, 0, R.string.calMenu_newEvent).setIcon(R.drawable.ab_ic_menu_newentry).setShowAsAction(2);
      paramMenu.add(0, 6, 0, R.string.calMenu_gotoToday).setIcon(android.R.drawable.ic_menu_today);
      paramMenu.add(0, 7, 0, R.string.calMenu_gotoDate);

      Intent localIntent = new Intent(this, TravelerPreferences.class);
      localIntent.setAction("FORCE_SHOW");
      paramMenu.add(0, 10, 0, R.string.IDS_SETTINGS).setIcon(android.R.drawable.ic_menu_preferences).setIntent(localIntent);
    } else {
      paramMenu.add(0, 1, 0, R.string.calMenu_agendaView).setIcon(android.R.drawable.ic_menu_agenda).setEnabled(true);
      paramMenu.add(0, 3, 0, R.string.calMenu_weekView).setIcon(android.R.drawable.ic_menu_week).setEnabled(true);
      paramMenu.add(0, 4, 0, R.string.calMenu_monthView).setIcon(android.R.drawable.ic_menu_month).setVisible(false);
      paramMenu.add(0, 8, 0, R.string.calMenu_viewInvitations).setIcon(R.drawable.ic_menu_invitations).setIntent(new Intent(this, InvitationsList.class));
      paramMenu.add(0, 5, 0, R.string.calMenu_newEvent).setIcon(R.drawable.menu_newevent);
      paramMenu.add(0, 6, 0, R.string.calMenu_gotoToday).setIcon(android.R.drawable.ic_menu_today);
      paramMenu.add(0, 7, 0, R.string.calMenu_gotoDate);
      paramMenu.add(0, 9, 0, R.string.IDS_SYNC_NOW).setIcon(R.drawable.email_sync);

      Intent localIntent = new Intent(this, TravelerPreferences.class);
      localIntent.setAction("FORCE_SHOW");
      paramMenu.add(0, 10, 0, R.string.IDS_SETTINGS).setIcon(android.R.drawable.ic_menu_preferences).setIntent(localIntent);
    }

    return true;
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu paramMenu) {
    boolean bool = DeviceAdmin.isSyncAllowed(this);
    // Item 9, sync now, is added in both menu layouts, so findItem finds it.
    paramMenu.findItem(9).setEnabled(bool);
    return true;
  }

  @Override
  protected void showDate(Calendar paramCalendar, boolean paramBoolean)
  {
    // The same Calendar object is kept, so handleSwipe's add changes currentDate and the caller's
    // object together.
    this.currentDate = paramCalendar;
    Date localDate = paramCalendar.getTime();
    String str = this.dateFormat.format(localDate);
    this.titleView.setTitle(str);

    // The old cursor is closed and unmanaged before the new query, so the activity never manages a
    // closed cursor.
    if (this.dayCursor != null) {
      this.dayCursor.close();
      stopManagingCursor(this.dayCursor);
    }

    this.dayCursor = this.syncManager.queryDay(paramCalendar.getTimeInMillis());
    startManagingCursor(this.dayCursor);

    // Each view is looked up once on first use and then reused.
    if (this.gridView == null) {
      this.gridView = ((DayGridView)findViewById(R.id.gridView));
    }
    this.gridView.date = this.currentDate;
    this.gridView.setCursor(this.dayCursor);

    if (this.allDayView == null) {
      this.allDayView = ((DayAllDayView)findViewById(R.id.allDayEventView));
    }
    this.allDayView.date = this.currentDate;
    this.allDayView.setCursor(this.dayCursor);

    if (this.gridScrollView == null) {
      this.gridScrollView = ((ScrollView)findViewById(R.id.gridScrollView));
    }
    // The grid is given the scroll view's vertical scrollbar width.
    this.gridView.scrollbarWidth = this.gridScrollView.getVerticalScrollbarWidth();

    // The outside-range warning appears only when paramBoolean is true; the previous toast is
    // handed to showToast and the returned one is kept for the next call.
    if ((paramBoolean) && (!this.syncManager.isInSyncRange(localDate.getTime())))
      this.toast = DeviceUtils.showToast(this.toast, this, getString(R.string.agendaView_outsideFilter, new Object[] { str }), 1);
  }

  @Override
  public boolean handleSwipe(String paramString)
  {
    boolean bool;
    // "left" advances one day and "right" goes back one (6 is DAY_OF_YEAR, which rolls over year
    // ends, so 31 December plus one is 1 January); null or any other direction returns false and
    // changes nothing.
    if ((paramString != null) && (paramString.equals("left"))) {
      this.currentDate.add(6, 1);
      showNextView();
      showDate(this.currentDate, true);
      bool = true;
    } else if ((paramString != null) && (paramString.equals("right"))) {
      this.currentDate.add(6, -1);
      showPreviousView();
      showDate(this.currentDate, true);
      bool = true;
    } else {
      bool = false;
    }

    return bool;
  }
}
