/*
 * Shows calendar entries as a scrolling agenda list, from which the user can jump to a date, open
 * an entry, switch to day or week view, create an event or request a sync. Setup waits for the
 * activity checks: onChecksPassed prepares the list, store, date formats and sync-status listener.
 * Each onCheckedResume then rebuilds the agenda cursor and adapter and positions the list at
 * either the intent's start date or the last visible row. onScroll keeps that row, with its pixel
 * offset, in currentItem and shows its date in the title. scrollToTime and scrollToEntry both turn
 * an AgendaEntry into a list position through the adapter's findPosition.
 */
package com.pelrara.sync.traveler.calendar;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.pelrara.android.common.launch.CheckedListActivity;
import com.pelrara.sync.notes.common.LoggableApplication;
import com.pelrara.sync.traveler.DeviceAdmin;
import com.pelrara.sync.traveler.R;
import com.pelrara.sync.traveler.android.preference.TravelerPreferences;
import com.pelrara.sync.traveler.android.service.Controller;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import unnamed.ActivityCallback;
import unnamed.AgendaAdapter;
import unnamed.AgendaCursor;
import unnamed.AgendaEntry;
import unnamed.AgendaItem;
import unnamed.AgendaItemAdapter;
import unnamed.AgendaRefreshTask;
import unnamed.CalendarStore;
import unnamed.DateFormats;
import unnamed.DeviceUtils;
import unnamed.EntryConverter;
import unnamed.GotoDateDialog;
import unnamed.GotoDateListener;
import unnamed.Logger;
import unnamed.SyncStatusListener;
import unnamed.TimeUtils;
import unnamed.TitleBar;

public class CalAgendaView extends CheckedListActivity implements AbsListView.OnScrollListener, EntryConverter, ActivityCallback {
  public AgendaCursor agendaCursor;
  public AgendaAdapter listAdapter;
  public CalendarStore calendarManager;
  private DateFormat dayFormat;
  private DateFormat timeFormat;
  private DateFormat dateFormat;
  private DateFormat scrollDateFormat;
  /**
   * True after onChecksPassed and after a new intent, so that the next resume positions the list
   * by getInitialTime; the first scrollToTime in onCheckedResume clears it.
   */
  private boolean needsInitialScroll;
  /**
   * First visible row as last seen by onScroll, carrying its topOffset; resume restores the list
   * to it, and new-event and view-switch actions use its time.
   */
  private AgendaItem currentItem;
  protected SharedPreferences preferences;
  protected SyncStatusListener syncStatus;
  protected TitleBar titleBar;

  /**
   * These static accessors let other classes read the private formats and current row of a given
   * instance.
   */
  public static DateFormat getDayFormat(CalAgendaView paramCalAgendaView) {
    return paramCalAgendaView.dayFormat;
  }

  public static DateFormat getTimeFormat(CalAgendaView paramCalAgendaView) {
    return paramCalAgendaView.timeFormat;
  }

  public static DateFormat getDateFormat(CalAgendaView paramCalAgendaView) {
    return paramCalAgendaView.dateFormat;
  }

  public static AgendaItem getCurrentItem(CalAgendaView paramCalAgendaView) {
    return paramCalAgendaView.currentItem;
  }

  @Override
  public List getActivityChecks(Context paramContext) {
    // The superclass list is extended in place with the calendar's required checks, so both sets
    // are run.
    List localList = super.getActivityChecks(paramContext);
    Collections.addAll(localList, LotusCalendar.REQUIRED_CHECKS);
    return localList;
  }

  @Override
  public boolean onCreateOptionsMenu(Menu paramMenu) {
    if (DeviceUtils.hasActionBar(this)) {
      // Action-bar layout: sync, agenda, day, week and new-event show as action buttons (2 is
      // SHOW_AS_ACTION_ALWAYS), and the agenda icon is the selected variant for this view; month
      // stays hidden.
      paramMenu.add(0, 9, 0, R.string.IDS_SYNC_NOW).setIcon(R.drawable.ab_ic_menu_refresh).setShowAsAction(2);
      paramMenu.add(0, 1, 0, R.string.calMenu_agendaView).setIcon(R.drawable.ab_ic_menu_agenda_selected).setEnabled(true).setShowAsAction(2);
      paramMenu.add(0, 2, 0, R.string.calMenu_dayView).setIcon(R.drawable.ab_ic_menu_day).setEnabled(true).setShowAsAction(2);
      paramMenu.add(0, 3, 0, R.string.calMenu_weekView).setIcon(R.drawable.ab_ic_menu_week).setEnabled(true).setShowAsAction(2);
      paramMenu.add(0, 4, 0, R.string.calMenu_monthView).setIcon(android.R.drawable.ic_menu_month).setVisible(false);
      paramMenu.add(0, 8, 0, R.string.calMenu_viewInvitations).setIcon(R.drawable.ic_menu_invitations).setIntent(new Intent(this, InvitationsList.class));
      paramMenu.add(0, 5, 0, R.string.calMenu_newEvent).setIcon(R.drawable.ab_ic_menu_newentry).setShowAsAction(2);
      paramMenu.add(0, 6, 0, R.string.calMenu_gotoToday).setIcon(android.R.drawable.ic_menu_today);
      paramMenu.add(0, 7, 0, R.string.calMenu_gotoDate);
      Intent localIntent = new Intent(this, TravelerPreferences.class);
      localIntent.setAction("FORCE_SHOW");
      paramMenu.add(0, 10, 0, R.string.IDS_SETTINGS).setIcon(android.R.drawable.ic_menu_preferences).setIntent(localIntent);
    }
    else {
      // Without an action bar the agenda item is left out, since this is the agenda view, and sync
      // moves to the end of the menu.
      paramMenu.add(0, 2, 0, R.string.calMenu_dayView).setIcon(android.R.drawable.ic_menu_day).setEnabled(true);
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
    // Item 9 is the sync-now entry, which both menu layouts add, so findItem finds it; it is
    // re-enabled or disabled each time the menu is prepared.
    paramMenu.findItem(9).setEnabled(bool);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem paramMenuItem) {
    boolean bool = true;
    switch (paramMenuItem.getItemId()) {
      case 5:
        // A new event starts at the time of the first visible row, or at getInitialTime when
        // nothing has been scrolled yet.
        startActivity(new Intent(this, EventEditor.class).putExtra("com.pelrara.sync.traveler.eventEditor.startTime", getCurrentTime()));

        break;
      case 6:
        // Today's row is placed at the top of the list with a zero pixel offset.
        getListView().setSelectionFromTop(this.agendaCursor.getTodayPosition(), 0);

        break;
      case 7:
        showDialog(0);

        break;
      case 3:
        // 131072 is FLAG_ACTIVITY_REORDER_TO_FRONT, so an existing week or day view is brought
        // forward rather than stacked again, and it opens on the current row's date.
        startActivity(new Intent(this, CalWeekView.class).addFlags(131072).putExtra("CALENDARVIEW_DATE", getCurrentTime()));

        break;
      case 2:
        startActivity(new Intent(this, CalDayView.class).addFlags(131072).putExtra("CALENDARVIEW_DATE", getCurrentTime()));

        break;
      // The month item is hidden, and selecting it is consumed without action.
      case 4:
        break;
      case 9:
        if (Logger.isLoggable(Logger.INFO)) {
          Logger.info("com.pelrara.sync.traveler.calendar", "CalAgendaView", "onOptionsItemSelected", 161, R.string.INFO_USER_SYNC_NOW, new Object[0]);
        }

        Controller.requestSync(1, false, false, true, false, false, false);

        break;
      default:
        // Items with no case here, including 1, 8 and 10, are passed to the superclass, which
        // returns its own result.
        bool = super.onOptionsItemSelected(paramMenuItem);
    }

    return bool;
  }

  @Override
  public void onStatusChanged() {
    this.titleBar.refreshStatus();
  }

  @Override
  public void onScroll(AbsListView paramAbsListView, int paramInt1, int paramInt2, int paramInt3) {
    // Child 0 is the topmost visible row; its tag is the AgendaItem the adapter bound to it, and
    // its hit rectangle's top (zero or negative when partly scrolled off) is saved as topOffset
    // for scrollToEntry to restore.
    View localView = paramAbsListView.getChildAt(0);
    if (localView != null) {
      this.currentItem = ((AgendaItem)localView.getTag());
      Rect localRect = new Rect();
      localView.getHitRect(localRect);
      this.currentItem.topOffset = localRect.top;
      this.titleBar.setTitle(this.scrollDateFormat.format(new Date(this.currentItem.getTime())));
    }
  }

  @Override
  public void onScrollStateChanged(AbsListView paramAbsListView, int paramInt)
  {
  }

  @Override
  public AgendaEntry convert(Object paramObject) {
    Cursor localCursor = (Cursor)paramObject;
    // Builds the entry from cursor columns 0 and 3 of the current row, read as longs.
    return new AgendaEntry(localCursor.getLong(0), localCursor.getLong(3), true);
  }

  @Override
  protected void onCreate(Bundle paramBundle) {
    // The title bar is built before super.onCreate so it exists before the checked lifecycle
    // callbacks, which use it, can run.
    this.titleBar = new TitleBar(this, R.layout.agenda);
    super.onCreate(paramBundle);
  }

  @Override
  protected void onChecksPassed(Bundle paramBundle) {
    super.onChecksPassed(paramBundle);

    ListView localListView = getListView();
    // Dividers are removed entirely, with both the drawable and the height set to nothing.
    localListView.setDivider(null);
    localListView.setDividerHeight(0);

    this.titleBar.setTitleResource(R.string.app_name_calendar2);
    this.calendarManager = CalendarStore.getInstance(this);
    this.preferences = PreferenceManager.getDefaultSharedPreferences(this);
    this.syncStatus = new SyncStatusListener(this, this.titleBar);

    this.dayFormat = DateFormats.getDayFormat();
    this.timeFormat = DateFormats.getTimeFormat(this);
    this.dateFormat = DateFormats.getDateFormat(this);
    this.scrollDateFormat = DateFormats.getTitleFormat(this);
    // Forces the first resume to position by the intent's date rather than by a previous row.
    this.needsInitialScroll = true;

    // Dialog 1 is the logging dialog built in onCreateDialog.
    if (LoggableApplication.isLoggingEnabled(this))
      showDialog(1);
  }

  @Override
  protected void onCheckedDestroy()
  {
    super.onCheckedDestroy();

    getListView().setOnScrollListener(null);
    // The cursor closed here is the last one created in onCheckedResume.
    this.agendaCursor.close();
  }

  @Override
  protected void onCheckedStart() {
    super.onCheckedStart();

    this.calendarManager.addListener(this.syncStatus);

    Controller.cancelCalendarNotifications();
    // 0 records the agenda as the last view used; the day view writes 1 to the same key.
    this.preferences.edit().putInt("calendar.lastViewUsed", 0).commit();
  }

  @Override
  protected void onCheckedStop() {
    super.onCheckedStop();

    this.calendarManager.removeListener(this.syncStatus);
    // The cursor is only deactivated here; the next resume replaces it with a new query anyway.
    this.agendaCursor.deactivate();
  }

  @Override
  protected void onCheckedPause() {
    super.onCheckedPause();

    Controller.removeListener(this);
    // Detached while paused, and reattached at the end of onCheckedResume after the list has been
    // positioned.
    getListView().setOnScrollListener(null);
  }

  @Override
  protected void onCheckedResume() {
    super.onCheckedResume();

    this.syncStatus.setSyncing(false);
    Controller.addListener(this);
    // Formats are reloaded on every resume, not only in onChecksPassed.
    this.dayFormat = DateFormats.getDayFormat();
    this.timeFormat = DateFormats.getTimeFormat(this);
    this.dateFormat = DateFormats.getDateFormat(this);
    this.scrollDateFormat = DateFormats.getTitleFormat(this);

    Calendar localCalendar = Calendar.getInstance();
    // Example: with no currentItem and no date extra, this is the current time; after scrolling
    // and a plain resume it is the saved row's time.
    localCalendar.setTimeInMillis((this.needsInitialScroll) || (this.currentItem == null) ? getInitialTime() : this.currentItem.getTime());

    if (Logger.isLoggable(Logger.FINE)) {
      Logger.fine("com.pelrara.sync.traveler.calendar", "CalAgendaView", "onSafeResume", 275, "Reinitializing agenda view to %tF", new Object[] { localCalendar });
    }

    AgendaCursor localCursor = this.agendaCursor;
    // Queries 50 rows starting from a clone, so localCalendar stays available for scrollToTime
    // whatever queryAgenda does to its argument.
    this.agendaCursor = new AgendaCursor(this.calendarManager.queryAgenda((Calendar)localCalendar.clone(), true, 50), this);
    this.listAdapter = new AgendaAdapter(new AgendaItemAdapter(this, this, this.agendaCursor), this);
    setListAdapter(this.listAdapter);
    // The old cursor is closed only after the new adapter is in place, so the list is never left
    // bound to a closed cursor.
    if (localCursor != null)
      localCursor.close();

    if ((!this.needsInitialScroll) && (this.currentItem != null))
      scrollToEntry(this.currentItem, false);
    else {
      // The list is positioned by time, and from then on by the saved row until a new intent sets
      // the flag again.
      scrollToTime(localCalendar);

      this.needsInitialScroll = false;
    }

    getListView().setOnScrollListener(this);

    // The refresh task runs after the list is shown.
    new AgendaRefreshTask(this, null).execute(new Void[0]);
  }

  @Override
  protected void onCheckedNewIntent(Intent paramIntent) {
    setIntent(paramIntent);
    // Only the flag and the intent change here; the next onCheckedResume rereads the intent's date
    // and scrolls to it.
    this.needsInitialScroll = true;
  }

  @Override
  protected void onListItemClick(ListView paramListView, View paramView, int paramInt, long paramLong) {
    AgendaItem localItem = (AgendaItem)paramView.getTag();
    Intent localIntent = new Intent(this, ViewEventActivity.class);
    long l = localItem.syncId;
    // The event screen gets the sync id both as a syncid: URI and as an extra, along with the
    // clicked occurrence's start time.
    localIntent.setData(Uri.parse("syncid:" + l));
    localIntent.putExtra("com.pelrara.sync.traveler.ViewCalEvent.syncId", l);
    localIntent.putExtra("com.pelrara.sync.traveler.ViewCalEvent.eventStart", localItem.eventStart);
    startActivity(localIntent);
  }

  @Override
  protected Dialog onCreateDialog(int paramInt) {
    Dialog localDialog;

    switch (paramInt) {
      case 0:
        Calendar localCalendar = Calendar.getInstance();
        // The go-to-date dialog is seeded with the value TimeUtils.truncatedTime returns for 0 at
        // day granularity.
        localCalendar.setTimeInMillis(TimeUtils.truncatedTime(0, TimeUtils.DAY));

        localDialog = new GotoDateDialog(this, new GotoDateListener(this, localCalendar), localCalendar);

        break;
      case 1:
        localDialog = LoggableApplication.createLoggingDialog(this);

        break;
      default:
        localDialog = super.onCreateDialog(paramInt);
    }

    return localDialog;
  }

  protected long getInitialTime() {
    Intent localIntent = getIntent();
    // Long.MIN_VALUE marks a missing extra; for example, an intent without the date extra falls
    // back to System.currentTimeMillis().
    long l = localIntent.getLongExtra("com.pelrara.sync.traveler.calendar.agenda.viewInitDate", -9223372036854775808L);

    return l == -9223372036854775808L ? System.currentTimeMillis() : l;
  }

  private long getCurrentTime() {
    return this.currentItem == null ? getInitialTime() : this.currentItem.getTime();
  }

  public void scrollToDate(Calendar paramCalendar, boolean paramBoolean)
  {
    // Truncates the caller's Calendar in place to the start of its day before looking that day up.
    TimeUtils.truncate(paramCalendar, TimeUtils.DAY);
    scrollToEntry(new AgendaEntry(paramCalendar.getTimeInMillis(), 0L, true), paramBoolean);
  }

  protected void scrollToTime(Calendar paramCalendar)
  {
    // The exact time is kept before truncation, because truncation changes paramCalendar and the
    // walk below compares against the untruncated value.
    long l = paramCalendar.getTimeInMillis();
    TimeUtils.truncate(paramCalendar, TimeUtils.DAY);
    int i = this.listAdapter.findPosition(new AgendaEntry(paramCalendar.getTimeInMillis(), 0L, true));
    // a negative result encodes the insertion point
    if (i < 0) {
      i = -i - 1;
    }

    // The adapter shares this cursor, so its position is saved and restored after the walk.
    int j = this.agendaCursor.getPosition();
    boolean bool = this.agendaCursor.moveToPosition(i);
    // Advances past rows whose column 1 is at or before the requested time, stopping on the first
    // later row or on the last row; for example, with rows at 09:00 and 11:00 on the day and l at
    // 10:00, i moves from the 09:00 row to the 11:00 row.
    while ((bool) && (this.agendaCursor.getLong(1) <= l) && (this.agendaCursor.moveToNext()) && (!this.agendaCursor.isAfterLast())) {
      i++;
    }

    this.agendaCursor.moveToPosition(j);
    getListView().setSelectionFromTop(i, 0);
  }

  protected void scrollToEntry(AgendaEntry paramEntry, boolean paramBoolean) {
    // Example: findPosition returning -4 gives insertion point 3, the first row after where the
    // entry would sort.
    int i = this.listAdapter.findPosition(paramEntry);
    if (i < 0) i = -i - 1;

    Calendar localCalendar = Calendar.getInstance();
    localCalendar.setTimeInMillis(paramEntry.getTime());
    // Out-of-range dates always get the outside-filter toast, while an in-range date with no
    // entries is reported only when paramBoolean is true.
    if (this.calendarManager.isInSyncRange(paramEntry.getTime())) {
      Calendar localCalendar1 = Calendar.getInstance();
      if (i < this.listAdapter.getCount())
        localCalendar1.setTimeInMillis(((AgendaEntry)this.listAdapter.getItem(i)).getTime());
      // Fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH. A different day, or no row at all,
      // means the requested date has no entries, but that is only reported when paramBoolean is true.
      if (((i >= this.listAdapter.getCount()) || (localCalendar1.get(1) != localCalendar.get(1)) || (localCalendar1.get(2) != localCalendar.get(2)) || (localCalendar1.get(5) != localCalendar.get(5))) && 
        (paramBoolean)) {
        Toast.makeText(this, getString(R.string.agendaView_noEventsDate, new Object[] { this.dateFormat.format(localCalendar.getTime()) }), 1).show();
      }
    }
    else {
      Toast.makeText(this, getString(R.string.agendaView_outsideFilter, new Object[] { this.dateFormat.format(localCalendar.getTime()) }), 1).show();
    }

    int j = 0;
    // Only an AgendaItem carries a saved pixel offset from onScroll; a plain AgendaEntry, such as
    // one from scrollToDate, is placed at the very top.
    if (AgendaItem.class.isAssignableFrom(paramEntry.getClass())) {
      j = ((AgendaItem)paramEntry).topOffset;
    }

    // The list scrolls even after a toast, landing on the nearest row at or after the requested
    // entry.
    getListView().setSelectionFromTop(i, j);
  }
}
