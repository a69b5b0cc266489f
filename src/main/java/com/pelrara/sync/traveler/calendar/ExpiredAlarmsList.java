/*
 * Lists alarms fetched from the sync manager and lets the user check, dismiss or open them. After
 * the activity checks pass, the alarm cursor is queried and bound to an AlarmAdapter, along with a
 * sync listener, a dismisser and a data observer that all take this activity. checkedItems maps
 * each checked event's syncid to its ContentValues, which carry at least "syncid" and "start". The
 * map is rebuilt from and written to the saved state bundle. Menu commands dismiss all alarms,
 * dismiss only the checked ones, or clear the checks, and clicking a row opens the event.
 */
package com.pelrara.sync.traveler.calendar;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrara.android.common.launch.CheckedListActivity;
import com.pelrara.sync.traveler.R;

import java.text.DateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import unnamed.AlarmAdapter;
import unnamed.AlarmDataObserver;
import unnamed.AlarmDismisser;
import unnamed.AlarmSyncListener;
import unnamed.DateFormatUtils;
import unnamed.NotificationUtil;
import unnamed.SyncManager;

public class ExpiredAlarmsList extends CheckedListActivity {
    // UI elements
    protected AlarmAdapter adapter;

    public Cursor alarmCursor;
    protected AlarmSyncListener syncListener;
    public AlarmDismisser alarmDismisser;
    protected AlarmDataObserver dataObserver;
    /**
     * Keys are Long syncids and values the row's ContentValues; created in onChecksPassed, so it
     * is null before the checks pass.
     */
    public HashMap checkedItems;
    /**
     * Taken from the launch intent; when true, dismissing all alarms also refreshes the alarm
     * notifications.
     */
    public boolean updateNotifications;

    private DateFormat dateFormat;
    private DateFormat timeFormat;

    /**
     * Static accessors that expose the private formats to code holding the list instance.
     */
    public static DateFormat getTimeFormat(ExpiredAlarmsList list) {
        return list.timeFormat;
    }

    public static DateFormat getDateFormat(ExpiredAlarmsList list) {
        return list.dateFormat;
    }

    @Override
    public List getActivityChecks(Context context) {
        List checks = super.getActivityChecks(context);
        Collections.addAll(checks, LotusCalendar.REQUIRED_CHECKS);
        return checks;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, 510, 0, R.string.calMenu_dismissAll).setIcon(R.drawable.ic_menu_dismissall);
        menu.add(0, 509, 0, R.string.calMenu_dismiss).setIcon(R.drawable.ic_menu_dismiss);
        menu.add(0, 422, 0, R.string.uncheck).setIcon(
            R.drawable.menu_uncheck);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        switch (item.getItemId()) {
        case 510:
            // Dismisses every alarm, not just the checked ones, and then closes the list.
            SyncManager.getInstance(this).dismissAllAlarms();

            if (updateNotifications) {
                NotificationUtil.updateAlarmNotifications(this);
            }

            finish();
            break;

        case 509:
            long[] sids = null;
            long[] startTimes = null;

            if (sids != null && startTimes != null) {
               // just dismiss the sids
               SyncManager.getInstance(this).dismissAlarms(sids, null);
            } else {  // regular dismiss selected
                 // get sids of all events we should dismiss
               Iterator it;
               // Builds parallel arrays: each syncid from the map's key set sits at the same index
               // as its "start" value.
               sids = new long[checkedItems.size()];
               startTimes = new long[checkedItems.size()];
               it = checkedItems.keySet().iterator();
               for (int i = 0; i < sids.length; i++) {
                 sids[i] = ((Long) it.next()).longValue();
                 startTimes[i] = ((ContentValues) checkedItems.get(Long.valueOf(sids[i]))).getAsLong("start");
               }
               // ask the manager to delete those events, with recurring events including start time
               // so we know which part to dismiss
               SyncManager.getInstance(this).dismissAlarms(sids, startTimes);
            }

        break;

        case 422:
            // Clears the checks and requeries, which refreshes the cursor's observers so the rows
            // redraw unchecked.
            checkedItems.clear();
            alarmCursor.requery();
            break;

        default:
            result = super.onOptionsItemSelected(item);
            break;
        }

        return result;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // show dismiss and uncheck only if there is an item checked
        boolean isFormChecked = !checkedItems.isEmpty();
        // Dismiss-all (510) is left visible at all times.
        menu.findItem(509).setVisible(isFormChecked);
        menu.findItem(422).setVisible(isFormChecked);

        return true;
    }

    @Override
    protected void onCheckedStart() {
        super.onCheckedStart();
        // The time format is reloaded on every start, while the date format is set once in
        // onChecksPassed.
        timeFormat = DateFormatUtils.getTimeFormat(this);

        // listen for alarm changes
        SyncManager.getInstance(this).addListener(syncListener);
    }

    @Override
    protected void onCheckedStop() {
        super.onCheckedStop();
        SyncManager.getInstance(this).removeListener(syncListener);
    }

    @Override
    protected void onChecksPassed(Bundle savedInstanceState) {
        super.onChecksPassed(savedInstanceState);
        setContentView(R.layout.listview);
        setTitle(R.string.alarms_title);
        ListView list = getListView();
        list.setSelector(getResources().getDrawable(R.drawable.custom_list_selector));
        // Alpha 175 of 255 leaves the selector partly transparent, since it is drawn on top of the
        // row.
        list.getSelector().setAlpha(175);
        list.setDrawSelectorOnTop(true);
        list.setDivider(getResources().getDrawable(R.drawable.agenda_listdivider));
        ((TextView) findViewById(android.R.id.empty)).setText(R.string.alarms_noAlarms);

        // create cursor, populate adapter, and set up listening
        alarmCursor = SyncManager.getInstance(this).getAlarms(3);
        startManagingCursor(alarmCursor);
        adapter = new AlarmAdapter(this, alarmCursor);
        setListAdapter(adapter);

        // cache our date format here
        dateFormat = DateFormatUtils.getDateFormat(this);
        syncListener = new AlarmSyncListener(this);
        alarmDismisser = new AlarmDismisser(this);
        dataObserver = new AlarmDataObserver(this);
        // The data observer is registered on the same cursor the adapter displays, so it sees
        // every requery.
        alarmCursor.registerDataSetObserver(dataObserver);

        checkedItems = new HashMap();

        updateNotifications = getIntent().getBooleanExtra("updateNotifications", false);

        if (savedInstanceState != null) {
            // getParcelableArray returns Parcelable[], which cannot be cast straight to
            // ContentValues[]; copying through a list into a typed array gives ContentValues[].
            ContentValues[] items =
                    (ContentValues[]) Arrays.asList(savedInstanceState.getParcelableArray("checkedItems")).toArray(
                        new ContentValues[0]);

            for (ContentValues item : items) {
                // Restored entries are keyed by their own "syncid" value, matching how the checks
                // are keyed at runtime.
                checkedItems.put(item.getAsLong("syncid"), item);
            }
        }
    }

    @Override
    protected void onCheckedSaveState(Bundle outState) {
        super.onCheckedSaveState(outState);

        // The map values are copied into an array because the bundle stores a Parcelable array,
        // and ContentValues is Parcelable.
        ContentValues[] items = new ContentValues[checkedItems.size()];
        Iterator it = checkedItems.values().iterator();
        for (int i = 0; i < items.length; i++) {
            items[i] = (ContentValues) it.next();
        }

        outState.putParcelableArray("checkedItems", items);
    }
    
    @Override
    protected void onListItemClick(ListView l, View vd, int pos, long id) {

        // set cursor to 'pos'
        if (!alarmCursor.moveToPosition(pos)) {
            // When the position cannot be reached, the click goes to the default handling.
            super.onListItemClick(l, vd, pos, id);
        } else {

            // pull out the data we need from the alarm cursor
            long alralmItemId = alarmCursor.getLong(0);
            // Column 0 of the alarm cursor is the event's syncid; it is used both as the intent
            // data and as the syncId extra.
            Uri uri = Uri.parse("syncid:" + alralmItemId);

            // build the intent and display the alarm
            Intent intent = new Intent(this, ViewEventActivity.class);
            intent.setData(uri);

            intent.putExtra("com.pelrara.sync.traveler.ViewCalEvent.syncId", alarmCursor.getLong(0));
            // Column 2 supplies the event start time, so the viewer opens the alarmed occurrence.
            intent.putExtra("com.pelrara.sync.traveler.ViewCalEvent.eventStart", alarmCursor.getLong(2));
            intent.putExtra("com.pelrara.sync.traveler.ViewCalEvent.isAlarm", true);
            // Always true from this list, so the opened event can refresh alarm notifications.
            intent.putExtra("updateNotifications", true);

            startActivity(intent);
        }
    }

}
