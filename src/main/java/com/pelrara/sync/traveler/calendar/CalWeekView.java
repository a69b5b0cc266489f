/*
 * Shows one calendar week of synced events in a grid with an all-day strip, and lets the user
 * swipe a week forward or back. initLayout reads the view settings from default shared
 * preferences, then loads the start date from the intent. showDate turns a date into the start and
 * end of its week. It queries the sync manager for that span and hands the one managed cursor to
 * both the grid and the all-day view. While the activity is registered, preference changes for
 * weekend display, title mode and text size are applied as they arrive.
 */
package com.pelrara.sync.traveler.calendar;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.animation.AnimationUtils;
import android.widget.ScrollView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.pelrara.sync.notes.common.LoggableApplication;
import com.pelrara.sync.traveler.DeviceAdmin;
import com.pelrara.sync.traveler.R;
import com.pelrara.sync.traveler.android.preference.TravelerPreferences;

import java.util.Calendar;
import java.util.Date;

import unnamed.DateFormatUtils;
import unnamed.DeviceUtils;
import unnamed.SwipeListener;
import unnamed.SyncManager;
import unnamed.SyncStatusListener;
import unnamed.TitleBar;

public class CalWeekView extends CalendarView implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Managed cursor over the events of the shown week, shared by the grid and all-day views;
     * showDate closes it and replaces it on each call.
     */
    Cursor eventCursor;

    /**
     * First day shown: the locale's first weekday when weekends are shown, otherwise Monday; same
     * time of day as the date passed to showDate.
     */
    protected Calendar selectedWeekStart;
    /**
     * Last day shown, the day before the first weekday or Friday, keeping the same time of day as
     * selectedWeekStart.
     */
    protected Calendar selectedWeekEnd;

    protected boolean showWeekend = true;
    // 1 shows the date range as title, anything else the week number
    protected int titleMode = 1;
    /**
     * Text size handed to both week views; 0 when the preference has never been set.
     */
    protected int textSize = 0;

    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate because initLayout passes titleView to SyncStatusListener
        // and updateTitle writes to it, so it must already exist.
        titleView = new TitleBar(this, R.layout.calendar_week_view);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        super.initLayout(savedInstanceState);

        // Everything showDate depends on (prefs, dateFormat, syncManager, the flipper and
        // animations) is set up here, before loadDateFromIntent triggers the first showDate.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        dateFormat = DateFormatUtils.getShortDateFormat(this);
        syncManager = SyncManager.getInstance(this);
        syncListener = new SyncStatusListener(this, titleView);
        gestureDetector = new GestureDetector(new SwipeListener(this, this));
        viewFlipper = (ViewFlipper) findViewById(R.id.weekViewFlipper);
        slideInLeft = AnimationUtils.loadAnimation(this, R.anim.left_in);
        slideOutLeft = AnimationUtils.loadAnimation(this, R.anim.left_out);
        slideInRight = AnimationUtils.loadAnimation(this, R.anim.right_in);
        slideOutRight = AnimationUtils.loadAnimation(this, R.anim.right_out);

        titleMode = prefs.getInt("calendar.weekViewTitle", 1);
        // The weekend flag is stored as the string "1" or "0"; any other stored value reads as
        // false, and when nothing is stored the current default (true) is kept.
        showWeekend = prefs.getString("calendar.showWeekend", showWeekend ? "1" : "0").equals("1") ? true : false;
        textSize = prefs.getInt("calendar.weekViewTextSize", textSize);

        loadDateFromIntent();

        if (LoggableApplication.isLogPromptPending(this)) {
            // Dialog id 1 is built by CalendarView.onCreateDialog as the log prompt.
            showDialog(1);
        }
    }

    @Override
    protected void registerListener() {
        super.registerListener();

        // remember the week view as the last used view
        PreferenceManager.getDefaultSharedPreferences(this).edit().putInt(
            "calendar.lastViewUsed",
            2).commit();

        // Registered only while the view is active and removed again in onStopView, so preference
        // edits made elsewhere update this view live.
        prefs.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onStopView() {
        super.onStopView();

        if (prefs != null) {
            prefs.unregisterOnSharedPreferenceChangeListener(this);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (DeviceUtils.hasActionBar(this)) {
            // Item ids are shared with CalendarView.onOptionsItemSelected, which handles 1–7 and
            // 9; 8 and 10 carry their own intents and fall through to the default branch.
            menu.add(0, 9, 0, R.string.IDS_SYNC_NOW).setIcon(R.drawable.ab_ic_menu_refresh).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            menu.add(0, 1, 0,
                R.string.calMenu_agendaView).setIcon(R.drawable.ab_ic_menu_agenda).setEnabled(true).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            menu.add(0, 2, 0, R.string.calMenu_dayView).setIcon(R.drawable.ab_ic_menu_day).setEnabled(true).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            menu.add(0, 3, 0, R.string.calMenu_weekView).setIcon(R.drawable.ab_ic_menu_week_selected).setEnabled(true).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            // Item 4 is added but kept hidden, and its handler does nothing.
            menu.add(0, 4, 0, R.string.calMenu_monthView).setIcon(
                android.R.drawable.ic_menu_month).setVisible(false);
            menu.add(0, 8, 0, R.string.calMenu_viewInvitations).setIcon(R.drawable.ic_menu_invitations).setIntent(
                new Intent(this, InvitationsList.class));
            menu.add(0, 5, 0, R.string.calMenu_newEvent).setIcon(R.drawable.ab_ic_menu_newentry).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            menu.add(0, 6, 0,
                R.string.calMenu_gotoToday).setIcon(android.R.drawable.ic_menu_today);
            menu.add(0, 7, 0, R.string.calMenu_gotoDate);
            Intent settingsIntent = new Intent(this, TravelerPreferences.class);
            settingsIntent.setAction("FORCE_SHOW");
            menu.add(0, 10, 0,
                    R.string.IDS_SETTINGS).setIcon(android.R.drawable.ic_menu_preferences).setIntent(settingsIntent);
        } else {
            menu.add(0, 1, 0,
                R.string.calMenu_agendaView).setIcon(android.R.drawable.ic_menu_agenda).setEnabled(true);
            menu.add(0, 2, 0, R.string.calMenu_dayView).setIcon(android.R.drawable.ic_menu_day).setEnabled(true);
            menu.add(0, 4, 0, R.string.calMenu_monthView).setIcon(
                android.R.drawable.ic_menu_month).setVisible(false);
            menu.add(0, 8, 0, R.string.calMenu_viewInvitations).setIcon(R.drawable.ic_menu_invitations).setIntent(
                new Intent(this, InvitationsList.class));
            menu.add(0, 5, 0, R.string.calMenu_newEvent).setIcon(R.drawable.menu_newevent);
            menu.add(0, 6, 0,
                R.string.calMenu_gotoToday).setIcon(android.R.drawable.ic_menu_today);
            menu.add(0, 7, 0, R.string.calMenu_gotoDate);
            menu.add(0, 9, 0, R.string.IDS_SYNC_NOW).setIcon(R.drawable.email_sync);
            Intent settingsIntent = new Intent(this, TravelerPreferences.class);
            settingsIntent.setAction("FORCE_SHOW");
            menu.add(0, 10, 0,
                    R.string.IDS_SETTINGS).setIcon(android.R.drawable.ic_menu_preferences).setIntent(settingsIntent);
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean isAllowedToSync = DeviceAdmin.isSyncAllowed(this);
        // Item 9 is added in both menu branches, so findItem never misses here; the sync action is
        // greyed out whenever the device admin policy forbids syncing.
        menu.findItem(9).setEnabled(isAllowedToSync);
        return true;
    }

    @Override
    public void showDate(Calendar currentDate, boolean addToBackstack) {
        // When the caller passes the field itself, a clone is moved to the week start so
        // currentDate keeps the pivot day. Otherwise the field takes a copy, and the caller's own
        // object becomes the week start and is changed in place.
        if (currentDate == this.currentDate) {
            selectedWeekStart = (Calendar) currentDate.clone();
        } else {
            this.currentDate = (Calendar) currentDate.clone();
            selectedWeekStart = currentDate;
        }

        // forces the calendar fields to be computed before the day of week is changed
        selectedWeekStart.get(Calendar.DAY_OF_WEEK);
        // Set within the week as defined by getFirstDayOfWeek. For example, Wednesday with a
        // Sunday-first locale moves back to that Sunday; with weekends hidden it goes to Monday.
        selectedWeekStart.set(Calendar.DAY_OF_WEEK, showWeekend ? selectedWeekStart.getFirstDayOfWeek()
                : Calendar.MONDAY);

        // The previous week's cursor is closed and unmanaged before a new one is opened, so only
        // one event cursor stays open.
        if (eventCursor != null) {
            eventCursor.close();
            this.stopManagingCursor(eventCursor);
        }

        selectedWeekEnd = (Calendar) selectedWeekStart.clone();
        // With weekends: a Sunday-first week ends on Saturday, and a Monday-first week (2) ends on
        // 2 - 1 = Sunday, which falls after Monday in that week. Without weekends the week always
        // ends on Friday.
        selectedWeekEnd.set(Calendar.DAY_OF_WEEK, showWeekend ? (selectedWeekStart.getFirstDayOfWeek() == Calendar.SUNDAY)
                ? Calendar.SATURDAY : selectedWeekStart.getFirstDayOfWeek() - 1
                : Calendar.FRIDAY);

        updateTitle();
        // The query spans start to end at the same time of day, since only the day of week was
        // changed on each bound.
        eventCursor = syncManager.getEvents(selectedWeekStart.getTimeInMillis(), selectedWeekEnd.getTimeInMillis());
        startManagingCursor(eventCursor);

        // Views are looked up only when not yet cached; showNextView and showPreviousView reassign
        // them to the flipper's current child, so the incoming page is the one filled here.
        if (gridView == null) {
            gridView = (WeekGridView) findViewById(R.id.gridView);
        }
        gridView.firstDay = selectedWeekStart;
        ((WeekGridView) gridView).setShowWeekend(showWeekend);
        ((WeekGridView) gridView).setTextSize(textSize);
        gridView.setCursor(eventCursor);

        if (allDayView == null) {
            allDayView = (WeekAllDayView) findViewById(R.id.allDayEventView);
        }
        allDayView.firstDay = selectedWeekStart;
        ((WeekAllDayView) allDayView).setShowWeekend(showWeekend);
        ((WeekAllDayView) allDayView).setTextSize(textSize);
        allDayView.setCursor(eventCursor);

        if (gridScrollView == null) {
            gridScrollView = (ScrollView) findViewById(R.id.gridScrollView);
        }

        // this is the pivot point for this view: find out whether the pivot date is
        // outside our date filtering limits (can't show events outside filtering limits)
        long pivotDate = this.currentDate.getTimeInMillis();
        // The warning is raised only for user navigation (addToBackstack true), not for initial
        // loads or preference refreshes.
        if (addToBackstack && !syncManager.isInFilterRange(pivotDate)) {
            toast =
                    DeviceUtils.showToast(toast, this,
                        getString(R.string.agendaView_outsideFilter, dateFormat.format(new Date(pivotDate))),
                        Toast.LENGTH_LONG);
        }
    }

    @Override
    public boolean handleSwipe(String direction) {
        // Swiping left advances one week and right goes back one; any other direction, or null, is
        // left unhandled so the caller can process the event.
        if ((direction != null) && direction.equals("left")) {
            currentDate.add(Calendar.WEEK_OF_YEAR, 1);
            // The flip runs before showDate so the view references point at the incoming page when
            // the new week's data is bound to it.
            showNextView();
            showDate(currentDate, true);
            return true;
        } else if ((direction != null) && direction.equals("right")) {
            currentDate.add(Calendar.WEEK_OF_YEAR, -1);
            showPreviousView();
            showDate(currentDate, true);
            return true;
        }
        return false;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (key.equals("calendar.showWeekend")) {
            showWeekend = sharedPreferences.getString("calendar.showWeekend", showWeekend ? "1" : "0").equals("1") ? true : false;
            // Redisplays the same pivot date so the week bounds and the query are recomputed for
            // the new weekend setting.
            showDate(currentDate, false);
        } else if (key.equals("calendar.weekViewTitle")) {
            titleMode =
                    prefs.getInt("calendar.weekViewTitle", 1);
            updateTitle();
        } else if (key.equals("calendar.weekViewTextSize")) {
            // The new size is only stored here; it reaches the views on the next showDate.
            textSize = prefs.getInt("calendar.weekViewTextSize", 0);
        }
    }

    private void updateTitle() {
        if (titleMode == 1) {
            // Builds "start~end" from the short date format, for example "3/2/25~3/8/25" for a
            // Sunday-to-Saturday week.
            StringBuffer sb = new StringBuffer(dateFormat.format(selectedWeekStart.getTime())).append("~");
            titleView.setTitle(sb.append(dateFormat.format(selectedWeekEnd.getTime())).toString());
        } else {
            // Any title mode other than 1 shows the week-of-year number of the first shown day,
            // formatted through the week_number string resource.
            titleView.setTitle(getString(R.string.week_number, selectedWeekStart
                .get(Calendar.WEEK_OF_YEAR)));
        }
    }
}
