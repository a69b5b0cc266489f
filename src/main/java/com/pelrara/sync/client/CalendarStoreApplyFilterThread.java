/*
 * Applies changes of the calendar filter's time bound to the store's dates table on one background
 * thread. The constructor and filterChanged queue FilterAction entries. run takes them oldest
 * first and either expands or prunes while holding the store's dbLock and multiDateLock. Expanding
 * inserts date rows, with recurrences unrolled, for a widened range; pruning deletes rows beyond a
 * narrowed bound. Once the queue is empty, run clears the store's applyFilterThread reference
 * under the store monitor and returns, so later changes need a new thread. A shared-preference
 * failure flag is set first and cleared only after the queue drains without an SQLiteException.
 */
package com.pelrara.sync.client;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.android.common.storage.db.ManagedDatabase;
import com.pelrara.sync.TSS.SyncMLServer.imc.IRecur;
import com.pelrara.sync.TSS.SyncMLServer.imc.RecurrenceSet;
import com.pelrara.sync.traveler.calendar.CalendarUtilities;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.Vector;

import org.sqlite.database.sqlite.SQLiteException;

public class CalendarStoreApplyFilterThread extends Thread {

    /**
     * Store whose database helper, locks, preferences, listeners and applyFilterThread field this
     * thread uses.
     */
    private final CalendarStore calendarStore;

    /**
     * Any time a filter change occurs, a {@link FilterAction} is queued in this queue. A single
     * {@link Thread} services all {@link FilterAction} instances added to the {@link #filterQueue}.
     *
     * Access to this variable is protected by the {@link #lock} object.
     */
    private final LinkedList<FilterAction> filterQueue;

    /**
     * Set to the queue itself, so guarding the queue and taking this lock use one monitor.
     */
    private final Object lock;

    /**
     * The first change is queued in the constructor, before start can be called, so run finds at
     * least one action.
     */
    public CalendarStoreApplyFilterThread(CalendarStore store, long oldFilterBoundMillis, long newFilterBoundMillis,
            boolean isFutureBound) {
        super("ApplyFilterThread");

        this.calendarStore = store;
        this.filterQueue = new LinkedList<FilterAction>();
        this.lock = filterQueue;

        queueFilterChange(oldFilterBoundMillis, newFilterBoundMillis, isFutureBound);
    }

    /**
     * Only events with a non-empty alarm action get alarm columns. alarmtime is the start plus the
     * offset, so an offset of -900,000 ms gives an alarm 15 minutes before the start.
     */
    private void addBackAlarmInfo(ContentValues dateValues,
            String alarmAction, long alarmOffset, long startTime) {
        // Add back in the alarm information
        if (alarmAction != null && !alarmAction.equals("")) {
            dateValues.put("alarmstate", 1);
            dateValues.put("alarmtime", (startTime + alarmOffset));
        }
    }

    /**
     * Inserts dates rows for the events lying in the range between the old and new bound; run
     * holds dbLock and multiDateLock around this call.
     */
    private void expand(long oldFilterBoundMillis, long newFilterBoundMillis, boolean isFutureBound) {
        AppLogger.entry("oldBoundMillis(%d), newBoundMillis(%d), isFutureBound(%b)",
                oldFilterBoundMillis,
                newFilterBoundMillis,
                isFutureBound);
        ManagedDatabase db = calendarStore.calDbHelper.getWritableDatabaseManaged();

        // Calculate the min/max bound for expanding events.
        long lowerBound;
        long upperBound;
        // A future bound gives a range from the old bound to the new one, open-ended when the new
        // bound is 0. A past bound runs from the new bound, or is open when it is 0, up to the old
        // one. For a past change from 1,000 to 500 the range is 500 to 1,000.
        if (isFutureBound) {
            lowerBound = oldFilterBoundMillis;
            upperBound = (0 == newFilterBoundMillis ? Long.MAX_VALUE : newFilterBoundMillis);
        } else {
            lowerBound = (0 == newFilterBoundMillis ? Long.MIN_VALUE : newFilterBoundMillis);
            upperBound = oldFilterBoundMillis;
        }

        // Selects every recurring event plus the non-recurring events that fall inside the
        // expansion range; recurring events come last.
        final String QUERY = "select case isdatetime when 0 then datetime(dtstart/1000, 'unixepoch') else datetime(dtstart/1000, 'unixepoch', 'localtime') end "
                + "starttime, case isdatetime when 0 then datetime(dtend/1000, 'unixepoch') else datetime(dtend/1000, 'unixepoch', 'localtime') end endtime, dtstart, dtend, "
                + "isdatetime, _id, syncid, uid, recurid, recur, rdate, exdate, alarmaction, "
                + "alarmoffset, tzidref, datetime(%1$d/1000, 'unixepoch', 'localtime') lowerbound,"
                + " datetime(%2$d/1000, 'unixepoch', 'localtime') upperbound from events where "
                + "recur notnull or case %3$d when 0 then case %4$d when 1 then endtime > lowerbound"
                + " else starttime < upperbound end else starttime < upperbound and endtime > "
                + "lowerbound end order by recur notnull";
        // Placeholder 3 is the new bound and placeholder 4 the future flag; when the new bound is
        // 0 only the finite side is compared, otherwise both sides are. Start and end become text,
        // in UTC for all-day rows and local time for timed rows, and are compared as strings with
        // the local-time bounds, which keeps time order in that datetime format.
        String query = String.format(Locale.ENGLISH, QUERY,
                lowerBound,
                upperBound,
                newFilterBoundMillis,
                isFutureBound ? 1 : 0);
        
        AppLogger.trace("Expansion filter query:\n%s", query);

        Cursor filterEvents = db.rawQuery(query, null);

        TimeZone deviceTZ = TimeZone.getDefault();

        // Bounds shifted by the device offset, used when expanding all-day recurrences
        long localLowerBound = Long.MIN_VALUE == lowerBound ? lowerBound
                : deviceTZ.getOffset(lowerBound) + lowerBound;
        // The MIN and MAX sentinels stay unshifted, because adding an offset to them would
        // overflow.
        long localUpperBound = Long.MAX_VALUE == upperBound ? upperBound
                : deviceTZ.getOffset(upperBound) + upperBound;

        while (filterEvents.moveToNext()) {
            long syncId = filterEvents.getLong(6); // syncid
            String recur = filterEvents.getString(9); // recur

            // A non-recurring row is copied into dates once, with localstart and localend moved
            // back by the device offset for all-day rows. For example, a UTC-midnight all-day
            // start at UTC+2 becomes 22:00 UTC the day before, which is local midnight.
            if (recur == null) {
                final long startTime = filterEvents.getLong(2);
                final long endTime = filterEvents.getLong(3);
                final long isDT = filterEvents.getInt(4);
                final long eventId = filterEvents.getLong(5);

                ContentValues dateValues = new ContentValues();
                dateValues.put("start", startTime);
                dateValues.put("end", endTime);
                dateValues.put("isdatetime", isDT);
                dateValues.put("_id", eventId);
                dateValues.put("uid", filterEvents.getString(7));
                dateValues.put("syncid", syncId);
                dateValues.put("localstart", (0 == isDT) ? startTime - deviceTZ.getOffset(startTime)
                        : startTime);
                dateValues.put("localend", (0 == isDT) ? endTime - deviceTZ.getOffset(endTime)
                        : endTime);
                dateValues.put("multidatestatus", 0);

                addBackAlarmInfo(dateValues, filterEvents.getString(12),
                        filterEvents.getLong(13),
                        startTime);

                // insert returns -1 on failure; the failure is only logged and the loop goes on.
                final boolean isOperationFailedToStore = -1 == db.insert("dates", null, dateValues);
                AppLogger.trace("%s single expanded event instance %d (%3$tF %3$tr %3$tZ)",
                        isOperationFailedToStore ? "Failed to store" : "Succeeded in storing",
                        syncId, startTime);
            } else {
                final long recurFirstStart = filterEvents.getLong(2);

                // A series whose first instance starts after the range adds nothing to it, and
                // continue also skips the per-event store updates at the end of the loop.
                if (recurFirstStart > upperBound) {
                    AppLogger.trace("%s %d %s (start: %4$tF %4$tr %4$tZ; upper bound: %5$tF %5$tr %5$tZ). %6$s.",
                            "First instance of recurring event", syncId,
                            "starts after the upper bound of the expansion range",
                            recurFirstStart, upperBound, "Skipping series");
                    continue;
                }

                // isdatetime 0 marks an all-day event. Such series are computed in UTC against the
                // offset-shifted bounds, while timed series use the event's tzidref zone, or null
                // when none is stored.
                boolean isAllDay = 0 == filterEvents.getInt(4);
                String rDates = filterEvents.getString(10);
                Vector rDateVec = null;
                Vector exDateVec = null;

                if (rDates != null) {
                    rDateVec = CalendarUtilities.readDatesString(rDates);
                }

                String exDates = filterEvents.getString(11);
                if (exDates != null) {
                    exDateVec = CalendarUtilities.readDatesString(exDates);
                }

                TimeZone tzToUse = null;
                if (isAllDay) {
                    tzToUse = CalendarUtilities.TIMEZONE_UTC;
                } else {
                    if (!filterEvents.isNull(14)) { // tzidref
                        tzToUse = calendarStore.getTimeZone(filterEvents.getLong(14), db).second;
                    }
                }

                IRecur irecur = new IRecur(recur);
                RecurrenceSet rdate = new RecurrenceSet(tzToUse, irecur, recurFirstStart,
                        isAllDay ? localLowerBound : lowerBound, isAllDay ? localUpperBound : upperBound);

                // rDateVec and exDateVec stay null when the event stores no extra or excluded
                // dates.
                rdate.computeSet(rDateVec, exDateVec);

                final long eventEnd = filterEvents.getLong(3);
                // Every instance keeps the first instance's length, and an end of 0 or less gives
                // zero length; a first start of 1,000 and an end of 4,600 make each instance 3,600
                // ms long.
                long duration = 0 >= eventEnd ? 0 : eventEnd - recurFirstStart;
                long start;

                // Iterate through all the dates that are part of the recurrence set. We create a
                // new entry in the dates table for each item in the set.
                Iterator<Long> it = rdate.iterator();
                while (it.hasNext()) {
                    start = it.next().longValue();

                    // An instance is skipped when an exception event with this recurid exists for
                    // the series, or a dates row already has this start. AND binds tighter than
                    // OR, so the clause reads as those two alternatives.
                    Cursor checkCursor = db.query("dates, events using (_id)",
                            new String[] { "start" },
                            "events.syncid=" + syncId + " and recurid=" + start + " or dates.syncid="
                                    + syncId + " and start=" + start,
                            null, null, null, null);
                    try {
                        if (checkCursor.getCount() > 0) {
                            AppLogger.trace(
                                    "Recurrence instance %d (%2$tF %2$tr %2$tZ) %3$s",
                                    syncId, start,
                                    "has an exception already added, or it already exists. Skipping.");
                            continue;
                        }
                    } finally {
                        // The finally block closes the cursor even when continue leaves the
                        // iteration.
                        checkCursor.close();
                    }

                    ContentValues dateValues = new ContentValues();
                    long id = filterEvents.getLong(5);

                    dateValues.put("start", start);
                    dateValues.put("end", start + duration);

                    if (isAllDay) {
                        dateValues.put("isdatetime", 0);
                    } else {
                        dateValues.put("isdatetime", 1);
                    }

                    dateValues.put("uid", filterEvents.getString(7));
                    dateValues.put("syncid", syncId);
                    dateValues.put("_id", id);

                    // All-day instances are shifted by the offset at their own moment, so each one
                    // follows daylight-saving changes; timed instances are stored unshifted.
                    long localStart = isAllDay ? start - deviceTZ.getOffset(start)
                            : start;
                    long localEnd = isAllDay ? (start + duration)
                            - deviceTZ.getOffset(start + duration)
                            : start + duration;

                    dateValues.put("localstart", localStart);
                    dateValues.put("localend", localEnd);
                    dateValues.put("multidatestatus", 0);

                    addBackAlarmInfo(dateValues, filterEvents.getString(12),
                            filterEvents.getLong(13),
                            start);

                    final boolean isOperationFailedToStore = -1 == db.insert("dates", null,
                            dateValues);
                    AppLogger.trace("%s expanded recurring event instance %d (%3$tF %3$tr %3$tZ)",
                            isOperationFailedToStore ? "Failed to store" : "Succeeded in storing",
                            syncId, start);
                }
            }

            // Runs once per event row, not per instance: the store recomputes multi-day status,
            // schedules the next alarm, updates the cancel-notice status, and listeners hear
            // CHANGE_ADDED.
            calendarStore.updateMultiDates(syncId, db);
            calendarStore.scheduleNextAlarm(syncId, db);
            calendarStore.updateCancelNoticeStatusUsingEventSyncId(syncId, db);
            calendarStore.notifyListeners(CalendarStore.CHANGE_ADDED, null);
        }

        filterEvents.close();
        calendarStore.calDbHelper.tryClose();
        AppLogger.exit();
    }

    /**
     * Deletes dates rows beyond the new bound. A future bound removes rows whose localstart is at
     * or after it; a past bound removes rows whose localend is at or before it.
     */
    private void prune(long filterRealBoundMillis, boolean isFutureBound) {
        AppLogger.entry("filterBoundMillis(%d), isFutureBound(%b)", filterRealBoundMillis,
                isFutureBound);
        ManagedDatabase db = calendarStore.calDbHelper.getWritableDatabaseManaged();

        String comparisonOperator = isFutureBound ? "<=" : ">=";
        String boundColumn = isFutureBound ? "localstart" : "localend";

        /* 
         * First filter is by the multi-date status and the filter bound. The delete clause further
         * restricts it to events whose notice type is at most 0.
         */
        String whereFormatStr = "%s in (%d, %d, %d) and %d %s %s";
        // Only rows with multidatestatus 0, 1 or 2 are considered.
        String whereClause = String.format(Locale.ENGLISH, whereFormatStr, "multidatestatus",
                0, 1, 2,
                filterRealBoundMillis, comparisonOperator, boundColumn);

        // The delete is further limited to sync ids of events with noticetype 0 or below, so rows
        // of other events survive it.
        String whereClauseDelete = String.format(Locale.ENGLISH, "%s and %s in (select distinct %s from %s where " +
                "%s <= %d)", whereClause,
                "syncid", "syncid",
                "events",
                "noticetype", 0);

        AppLogger.trace("Where clause for delete:\n%s", whereClauseDelete);

        // Cancel the scheduled alarms of the dates rows that are about to be removed
        String whereClauseForQuery = String.format(Locale.ENGLISH, whereClauseDelete, "dates")
                + " and " + "alarmstate" + " = "
                + 2;
        AppLogger.trace("Where clause for scheduled alarms to cancel:\n%s", whereClauseForQuery);
        // This query must run before the delete, since afterwards those alarmstate 2 rows are
        // gone. There is one cancel call per row, so a sync id with several rows is cancelled more
        // than once.
        Cursor alarmsProcessed = db.query("dates",
                new String[] { "syncid" },
                whereClauseForQuery,
                null, null, null, null);

        while (alarmsProcessed.moveToNext()) {
            long syncId = alarmsProcessed.getLong(0);
            AppLogger.trace("Cancelling alarm for event %d", syncId);
            VCalUtilities.cancelAlarms(syncId, VCalUtilities.ITEMTYPE_EVENT, calendarStore.context);
        }

        alarmsProcessed.close();

        // Ready to prune database
        calendarStore.multiDateLock.lock();
        try {
            db.delete("dates",
                    String.format(Locale.ENGLISH, whereClauseDelete, "dates"), null);
        } finally {
            calendarStore.multiDateLock.unlock();
        }

        // Rows of noticetype 5 events that still match the bound clause are kept by the delete.
        // Each such sync id has its cancel-notice status updated once, because the set drops
        // repeats.
        Set<Long> syncIds = new HashSet<Long>();

        // Ensure that after the pruning the statuses are still valid

        String noticeTypeCriteria = "noticetype" + "="
                + 5;
        String queryStr = new StringBuilder(whereClause).append(" and ").append(noticeTypeCriteria)
                .toString();

        Cursor theSearchForMainObjs = db.query("dates, events using (_id)",
                new String[] { "events.syncid" },
                queryStr, null, null, null, null);

        while (theSearchForMainObjs.moveToNext()) {
            Long id = theSearchForMainObjs.getLong(0);

            if (syncIds.add(id)) {
                calendarStore.updateCancelNoticeStatus(id, db);
            }
        }

        theSearchForMainObjs.close();

        // Listeners hear CHANGE_ALL here and again from run after this returns.
        calendarStore.notifyListeners(CalendarStore.CHANGE_ALL, null);

        calendarStore.calDbHelper.tryClose();

        AppLogger.exit();
    }

    /**
     * Method that queues up a filter change.
     */
    private void queueFilterChange(long oldFilterBoundMillis, long newFilterBoundMillis, boolean isFutureBound) {
        FilterAction action = new FilterAction();

        action.isFuture = isFutureBound;
        // A new bound of 0 always expands; otherwise an old bound of 0 prunes. Otherwise a future
        // bound expands when it moves later and a past bound expands when it moves earlier. For
        // example, a future bound moving from 1,000 to 2,000 expands, while 2,000 to 1,000 prunes.
        action.expand = 0 == newFilterBoundMillis ? true
                : 0 == oldFilterBoundMillis ? false
                        : isFutureBound ? oldFilterBoundMillis < newFilterBoundMillis
                                : oldFilterBoundMillis > newFilterBoundMillis;
        action.oldFilterBoundMillis = oldFilterBoundMillis;
        action.newFilterBoundMillis = newFilterBoundMillis;

        // Added under lock because run removes from the same list on this thread.
        synchronized (lock) {
            filterQueue.add(action);
            AppLogger.trace("Filter action added to queue: %s", action);
        }
    }

    /**
     * Method for indicating a change to the filter boundary.
     */
    public void filterChanged(long oldFilterBoundMillis, long newFilterBoundMillis, boolean isFutureBound) {
        // Can be called while run is working; the action waits in the queue until the earlier ones
        // finish.
        queueFilterChange(oldFilterBoundMillis, newFilterBoundMillis, isFutureBound);
    }

    @Override
    public void run() {
        // The flag is written with apply, which saves it asynchronously.
        SharedPreferences.Editor sharedPrefsEditor = calendarStore.sharedPrefs.edit();

        try {
            // Stays set if applying the filter does not complete
            sharedPrefsEditor.putBoolean("calendar.filterLogicFailed", true).apply();

            // Each pass takes the oldest action; when the queue is empty the store's reference is
            // cleared and the loop ends.
            do {
                FilterAction action;

                // The store queues a change only while it holds its monitor and sees this thread, so
                // the thread lets go of the store's reference under that monitor.
                synchronized (calendarStore) {
                    synchronized (lock) {
                        if (filterQueue.isEmpty()) {
                            calendarStore.applyFilterThread = null;
                            break;
                        }

                        action = filterQueue.remove();
                    }
                }

                // dbLock is taken before multiDateLock, and both are released in finally even if
                // expand or prune throws.
                calendarStore.dbLock.lock();
                calendarStore.multiDateLock.lock();

                try {
                    if (action.expand) {
                        expand(action.oldFilterBoundMillis, action.newFilterBoundMillis, action.isFuture);
                    } else {
                        prune(action.newFilterBoundMillis, action.isFuture);
                    }
                } finally {
                    calendarStore.dbLock.unlock();
                    calendarStore.multiDateLock.unlock();
                }

                calendarStore.notifyListeners(CalendarStore.CHANGE_ALL, null);

            } while (true);

            // Reached only after the loop empties the queue; an SQLiteException jumps past it and
            // leaves the flag true.
            sharedPrefsEditor.putBoolean("calendar.filterLogicFailed", false).apply();
        } catch (SQLiteException e) {
            AppLogger.trace(e, "SQLite exception encountered in filter thread");
        }
    }

    /**
     * Helper class that stores information about how to apply a filter change.
     */
    protected static class FilterAction {
        /**
         * isFuture says which bound moved, and expand is decided once when the action is queued.
         */
        public boolean isFuture;
        public boolean expand;
        /**
         * Bounds are in epoch milliseconds, and a new bound of 0 is treated as an open side.
         */
        public long oldFilterBoundMillis;
        public long newFilterBoundMillis;

        @Override
        public String toString() {
            // Locale.ENGLISH keeps the log text's number formatting the same whatever the device
            // locale.
            return String.format(Locale.ENGLISH, "<isFuture: %b, expand: %b, oldFilterBoundMillis: %d, newFilterBoundMillis: %d>",
                    isFuture,
                    expand,
                    oldFilterBoundMillis,
                    newFilterBoundMillis);
        }
    }
}
