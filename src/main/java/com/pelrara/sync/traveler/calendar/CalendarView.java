/*
 * Shared base for the day and week calendar screens, which supply showDate and handleSwipe. It
 * manages the sync status listener and the swipe gesture detector. A ViewFlipper moves between
 * page children, and after each flip the grid, all-day and scroll view references are found again
 * in the visible child. One static scroll offset carries the visible hour across flips,
 * orientation changes and screen switches; resetScrollState clears it. Options menu commands
 * switch views, jump to today or to a date, start a new event, or request a sync.
 */
package com.pelrara.sync.traveler.calendar;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ScrollView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.pelrara.android.common.launch.CheckedActivity;
import com.pelrara.sync.notes.common.LoggableApplication;
import com.pelrara.sync.traveler.R;
import com.pelrara.sync.traveler.android.service.Controller;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import unnamed.ActivityCallback;
import unnamed.CalendarDatePickerDialog;
import unnamed.CalendarUtils;
import unnamed.DateSetListener;
import unnamed.Logger;
import unnamed.SyncManager;
import unnamed.SyncStatusListener;
import unnamed.TitleBar;

/**
 * Subclasses must build titleView, syncManager, syncListener, gestureDetector, viewFlipper and the
 * animations before registerListener and dispatchTouchEvent run, since these members use them
 * without null checks.
 */
public abstract class CalendarView extends CheckedActivity implements ActivityCallback {
    @Override
    public List getAdditionalItems(Context context) {
        List allItems = super.getAdditionalItems(context);
        // Adds the calendar's required checks to the list returned by the superclass and returns
        // that same list.
        Collections.addAll(allItems, LotusCalendar.REQUIRED_CHECKS);
        return allItems;
    }

    @Override
    public void onBackPressed() {
        resetScrollState();

        super.onBackPressed();
    }

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        super.initLayout(savedInstanceState);

        Resources res = getResources();
        orangeColor = res.getColor(R.color.ORANGE);
        whiteColor = res.getColor(R.color.WHITE);
    }

    @Override
    protected void startSyncService() {
        super.startSyncService();
        // The sync listener is switched inactive once the sync service is started, and this
        // activity is registered with the Controller until stopSyncService unregisters it.
        syncListener.setActive(false);
        Controller.registerActivity(this);
    }

    @Override
    protected void stopSyncService() {
        super.stopSyncService();
        Controller.unregisterActivity(this);
    }

    @Override
    protected void registerListener() {
        super.registerListener();
        syncManager.addListener(syncListener);
        Controller.refreshStatus();
        // Defaults to now the first time only; later registrations redisplay the date already
        // shown.
        if (currentDate == null) {
            currentDate = Calendar.getInstance();
        }
        showDate(currentDate, false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        int configDiff;
        Calendar scrollCal = null;

        // calculate the config "diff" so we can determine the changes this app cares about
        if (lastConfig != null) {
           // Configuration.diff returns a bitmask of the fields that differ from the last handled
           // configuration.
           configDiff = newConfig.diff(lastConfig);
        } else {
           // On the first configuration change there is nothing to compare against, so the scroll
           // time is captured and the grid orientation is applied unconditionally.
           scrollCal = getScrollCalendar();
           gridView.setOrientation(newConfig.orientation);
           configDiff = -1;
        }
        lastConfig = newConfig;

        // After the first call, the scroll is recomputed only when the orientation bit is among
        // the changes.
        if (configDiff > 0 && (configDiff & ActivityInfo.CONFIG_ORIENTATION) != 0) {
           scrollCal = getScrollCalendar();

           //update grid's orientation
           gridView.setOrientation(newConfig.orientation);
        }
        if (scrollCal != null) {

            if (Logger.isLoggable(Logger.FINE)) {
                Logger.logFine("com.pelrara.sync.traveler.calendar", "CalendarView", "onConfigurationChanged", 183, "Orientation changed.  View will be re-initialized to time %1$tF %1$tr %1$tZ.", new Object[]{scrollCal});
            }
            // Converts the captured time back into pixels for the new hour height. For example,
            // hourHeight 60 at 9:30 gives 60*9 + 60*30/60 = 570.
            savedScrollY = (gridView.hourHeight * scrollCal.get(Calendar.HOUR_OF_DAY)
                        + (gridView.hourHeight * scrollCal.get(Calendar.MINUTE) / 60));
            gridScrollView.scrollTo(0, savedScrollY);
        }

        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void unregisterListener() {
        super.unregisterListener();
        syncManager.removeListener(syncListener);
    }

    @Override
    protected void onStopView() {
        resetScrollState();

        super.onStopView();
    }

    @Override
    protected void handleNewIntent(Intent intent) {
        // Replaces the stored intent so loadDateFromIntent reads the new date rather than the one
        // the activity was launched with.
        setIntent(intent);
        loadDateFromIntent();
    }

    protected void loadDateFromIntent() {
        resetScrollState();

        Calendar startDate = Calendar.getInstance();
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("CALENDARVIEW_DATE")) {
            // The extra holds epoch milliseconds; without it the view opens on the current time.
            startDate.setTimeInMillis(intent.getLongExtra("CALENDARVIEW_DATE", -1));
        }
        showDate(startDate, false);
    }

    protected void resetScrollState() {
        if (gridView != null) {
            // Clearing refreshed stops showNextView and showPreviousView from reapplying the old
            // scroll offset.
            gridView.refreshed = false;
            }
        // savedScrollY is static, so this also clears the offset for every other calendar view
        // instance.
        savedScrollY = 0;
    }

    /**
     * Returns the on-screen start time as a fully formed Calendar instance.
     *
     * @return the on-screen start time
     */
    protected Calendar getScrollCalendar() {
        if (gridScrollView == null) {
            gridScrollView = (ScrollView) findViewById(R.id.gridScrollView);
        }
        // Takes the date from currentDate and replaces hour and minute with the time at the top of
        // the visible grid.
        Calendar scrollCal = (Calendar) currentDate.clone();
        int yPos = gridScrollView.getScrollY();
        // Example: scrollY 570 with hourHeight 60 gives hour 570/60 = 9 and minute 60*(570%60)/60
        // = 30, so 9:30; seconds are left as they were in currentDate.
        scrollCal.set(Calendar.HOUR_OF_DAY, yPos / gridView.hourHeight);
        scrollCal.set(Calendar.MINUTE, (int) (60d * (yPos % gridView.hourHeight) / gridView.hourHeight));

        return scrollCal;
    }

    /**
     * @Override for swipe navigation
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Touches consumed by the swipe detector are not passed on to child views.
        if (!gestureDetector.onTouchEvent(event)) {
            return super.dispatchTouchEvent(event);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case 1:
            // Each view switch passes the on-screen start time so the target view opens at the
            // same day and hour; REORDER_TO_FRONT brings back an existing instance, whose date
            // then comes in through handleNewIntent. The agenda view reads its own extra key.
            startActivity(new Intent(this, CalAgendaView.class).addFlags(
                Intent.FLAG_ACTIVITY_REORDER_TO_FRONT).putExtra("com.pelrara.sync.traveler.calendar.agenda.viewInitDate",
                getScrollCalendar().getTimeInMillis()));
            return true;

        case 2:
            startActivity(new Intent(this, CalDayView.class).addFlags(
                Intent.FLAG_ACTIVITY_REORDER_TO_FRONT).putExtra("CALENDARVIEW_DATE",
                getScrollCalendar().getTimeInMillis()));
            return true;

        case 3:
            startActivity(new Intent(this, CalWeekView.class).addFlags(
                Intent.FLAG_ACTIVITY_REORDER_TO_FRONT).putExtra("CALENDARVIEW_DATE",
                getScrollCalendar().getTimeInMillis()));
            return true;

        case 4:
            return true;

        case 5:
            // A new event is seeded with currentDate's time, not the scrolled time.
            startActivity(new Intent(this, EventEditor.class).putExtra(
                "com.pelrara.sync.traveler.eventEditor.startTime", currentDate.getTimeInMillis()));
            return true;

        case 6:
            Calendar today = Calendar.getInstance();
            // Nothing happens when today is already shown. Otherwise the flip animates forward
            // when the shown date lies before today and backward when it lies after.
            if (currentDate == null || !CalendarUtils.isSameDay(currentDate, today, false)) {
                boolean moveBackward = currentDate.before(today);
    
                if (moveBackward) {
                    showNextView();
                } else {
                    showPreviousView();
                }
    
                // addToBackstack false, so jumping to today never shows the out-of-filter toast.
                showDate(today, false);
            }
            return true;

        case 7:
            // Dialog id 0 is the date picker built in onCreateDialog.
            showDialog(0);
            return true;

        case 9:
            if (Logger.isLoggable(Logger.INFO)) {
                Logger.logInfo("com.pelrara.sync.traveler.calendar", "CalendarView",
                        "onOptionsItemSelected", 292, R.string.INFO_USER_SYNC_NOW, new Object[0]);
            }
            Controller.requestSync(1, false, false, true, false, false, false);
            return true;

        default:
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        if (1 == id) {
            return LoggableApplication.createLogPromptDialog(this);
        } else if (0 == id) {
            Calendar today = Calendar.getInstance();
            // The picker always opens on today, not on the displayed date.
            CalendarDatePickerDialog dp = new CalendarDatePickerDialog(this, new DateSetListener(this, today), today);
            return dp;
        }

        return super.onCreateDialog(id);
    }

    @Override
    public void refreshView() {
        // Only the title bar is refreshed here; the grids are left as they are.
        titleView.refresh();
    }

    public abstract void showDate(Calendar newDate, boolean addToBackstack);

    public abstract boolean handleSwipe(String direction);

    public void showNextView() {
        // save the current scroll amount so we can re-apply it once the animation has completed
        savedScrollY = gridScrollView.getScrollY();
        viewFlipper.setInAnimation(slideInLeft);
        viewFlipper.setOutAnimation(slideOutLeft);
        viewFlipper.showNext();
        // re-capture references to the 'current' children:
        View view = viewFlipper.getCurrentView();
        allDayView = (AllDayEventView) view.findViewById(R.id.allDayEventView);
        gridView = (CalendarGridView) view.findViewById(R.id.gridView);
        gridScrollView = (ScrollView) view.findViewById(R.id.gridScrollView);
        // The offset is reapplied only if the incoming grid is already marked refreshed;
        // resetScrollState clears that mark.
        if (gridView.refreshed) {
            // re-apply the saved scroll position
            gridScrollView.scrollTo(0, savedScrollY);
        }
    }

    public void showPreviousView() {
        // save the current scroll amount so we can re-apply it once the animation has completed
        savedScrollY = gridScrollView.getScrollY();
        viewFlipper.setInAnimation(slideInRight);
        viewFlipper.setOutAnimation(slideOutRight);
        viewFlipper.showPrevious();
        View view = viewFlipper.getCurrentView();
        allDayView = (AllDayEventView) view.findViewById(R.id.allDayEventView);
        gridView = (CalendarGridView) view.findViewById(R.id.gridView);
        gridScrollView = (ScrollView) view.findViewById(R.id.gridScrollView);
        if (gridView.refreshed) {
            // re-apply the saved scroll position
            gridScrollView.scrollTo(0, savedScrollY);
        }
    }

    /***************************************************************************
     * instance variables
     **************************************************************************/

    int orangeColor;
    int whiteColor;
    /**
     * Mutated in place by swipe handling (add one week) and by showDate, so holders of this
     * reference see the change.
     */
    public Calendar currentDate; // the date currently displayed, excluding offset days for this week/month/year view
    DateFormat dateFormat;

    SyncManager syncManager;
    SyncStatusListener syncListener;

    protected ViewFlipper viewFlipper;
    protected AllDayEventView allDayView;
    protected CalendarGridView gridView;
    protected ScrollView gridScrollView;
    protected GestureDetector gestureDetector;
    TitleBar titleView;

    // scroll position kept while switching between views
    protected static int savedScrollY = 0;

    // cache the last configuration we've handled
    protected Configuration lastConfig;

    // view flipper animations
    protected Animation slideInLeft;
    protected Animation slideOutLeft;
    protected Animation slideInRight;
    protected Animation slideOutRight;
    protected Toast toast;
}
