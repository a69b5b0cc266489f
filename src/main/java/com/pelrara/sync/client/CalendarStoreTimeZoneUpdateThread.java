/*
 * Rebuilds the per-day rows of multi-day events in the "dates" table after the device time zone
 * changes, then stores the zone id in shared preferences and notifies the store's listeners. run
 * repeats performUpdate until a pass finishes or the store's database helper is null. Each pass
 * holds the store's multiDateLock, removes earlier generated day rows, and then walks each event
 * that crosses a local midnight, inserting one row per day inside the store's filter bounds.
 * multidatestatus is 0 for untouched events, 1 for events that have been split and 2 for generated
 * day rows.
 */
package com.pelrara.sync.client;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.android.common.storage.db.DatabaseHelper;
import com.pelrara.android.common.storage.db.ManagedDatabase;
import com.pelrara.sync.traveler.calendar.CalendarUtilities;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.sqlite.database.sqlite.SQLiteDatabase;
import org.sqlite.database.sqlite.SQLiteException;

import kotlin.jvm.internal.Ref.LongRef;

public final class CalendarStoreTimeZoneUpdateThread extends Thread {
    public static final int $stable = 8;
    private final CalendarStore calendarStore;
    /**
     * Set only when the cursor has no more rows; an interrupted pass leaves it false, so run
     * starts another pass and the zone id is not saved.
     */
    private boolean isComplete;

    public CalendarStoreTimeZoneUpdateThread(CalendarStore calendarStore) {
        super("TimeZoneUpdate");
        this.calendarStore = calendarStore;
    }

    @SuppressLint({"ApplySharedPref"})
    private final void performUpdate() {
        // Read once, so the id saved to preferences is the zone this pass used.
        String timeZoneId = TimeZone.getDefault().getID();
        Object[] logArgs = new Object[]{timeZoneId};
        AppLogger.Companion logger = AppLogger.Companion;
        logger.entryWithArgs("Recalculating time zone sensitive event times in time zone %s", logArgs);
        long startTime = System.currentTimeMillis();
        DatabaseHelper databaseHelper = this.calendarStore.calDbHelper;
        if (databaseHelper == null) {
            return;
        }
        ManagedDatabase writableDatabaseManaged = databaseHelper.getWritableDatabaseManaged();
        this.calendarStore.multiDateLock.lock();
        Cursor cursor = null;
        try {
            // Deleting status 2 rows and resetting status 1 to 0 puts each pass back in the same
            // starting state, so a pass cut short can be redone without duplicating day rows.
            writableDatabaseManaged.delete("dates", "multidatestatus=2", null);
            ContentValues contentValues = new ContentValues();
            contentValues.put("multidatestatus", (Integer) 0);
            writableDatabaseManaged.update("dates", contentValues, "multidatestatus=1", null);
            // Only all-day rows (isdatetime=0) are recomputed here: SQLite's 'utc' modifier reads
            // the instant as local wall time, and the Julian day difference times 86,400,000 turns
            // it back into epoch milliseconds. In a UTC+2 zone, start 0 gives localstart
            // -7,200,000, the same shift as start minus the offset used below.
            writableDatabaseManaged.execSql("update dates set localstart = cast (round(86400000.0 * (julianday(start/1000, 'unixepoch', 'utc') - 2440587.5)) as integer), localend = cast (round(86400000.0 * (julianday(end/1000, 'unixepoch', 'utc') - 2440587.5)) as integer) where multidatestatus=0 and isdatetime=0");
            // Picks events of non-zero length whose local start date differs from the local date
            // one millisecond before their end, so an event ending exactly at midnight is not
            // treated as touching the next day.
            String query = String.format(Locale.ENGLISH, "select rowid,start,end,isdatetime,_id,syncid,uid,multidatestatus from %s where multidatestatus in (0,1) and start <> end and date(localstart/1000, 'unixepoch', 'localtime') != date(localend/1000-1, 'unixepoch', 'localtime')", Arrays.copyOf(new Object[]{"dates"}, 1));
            cursor = writableDatabaseManaged.rawQuery(query, null);
            if (!cursor.moveToFirst()) {
                this.isComplete = true;
                return;
            }
            SQLiteDatabase database = writableDatabaseManaged.getDatabase();
            ContentValues instanceValues = new ContentValues();
            // contentValues is reused from the reset step to mark each source row as split (status
            // 1) before its day rows are written.
            contentValues.put("multidatestatus", (Integer) 1);
            long lowerFilterBound = this.calendarStore.getFilterBound(true);
            long upperFilterBound = this.calendarStore.getFilterBound(false);
            TimeZone timeZone = TimeZone.getDefault();
            LongRef syncIdRef = new LongRef();
            LongRef dayStartRef = new LongRef();
            LongRef dayEndRef = new LongRef();
            while (true) {
                if (Thread.interrupted()) {
                    return;
                }
                long rowId = cursor.getLong(0);
                writableDatabaseManaged.update("dates", contentValues, "rowid=?", new String[]{String.valueOf(rowId)});
                // isdatetime 0 means all-day, whose stored times are shifted by the zone offset to
                // get local times.
                boolean isAllDay = cursor.getInt(3) == 0;
                instanceValues.put("multidayref", Long.valueOf(rowId));
                instanceValues.put("isdatetime", Integer.valueOf(isAllDay ? 0 : 1));
                instanceValues.put("_id", Long.valueOf(cursor.getLong(4)));
                syncIdRef.element = cursor.getLong(5);
                instanceValues.put("syncid", Long.valueOf(syncIdRef.element));
                instanceValues.put("uid", Long.valueOf(cursor.getLong(6)));
                instanceValues.put("multidatestatus", (Integer) 2);
                long start = cursor.getLong(1);
                long end = cursor.getLong(2);
                long localStart;
                long localEnd;
                if (isAllDay) {
                    localStart = start - timeZone.getOffset(start);
                    localEnd = end - timeZone.getOffset(end);
                } else {
                    localStart = start;
                    localEnd = end;
                }
                // Keeps the event when it overlaps the filter window: some endpoint lies after the
                // lower bound and some endpoint lies before the upper bound.
                if ((localStart > lowerFilterBound || localEnd > lowerFilterBound) && (localStart < upperFilterBound || localEnd < upperFilterBound)) {
                    // All-day days are stepped on a UTC calendar so their boundaries stay on the
                    // stored midnights, while timed days follow the device zone.
                    TimeZone calendarZone = isAllDay ? CalendarUtilities.TIMEZONE_UTC : timeZone;
                    Calendar startCalendar = Calendar.getInstance(calendarZone);
                    Calendar endCalendar = Calendar.getInstance(calendarZone);
                    // A start outside the window is clamped to the lower bound, and no partial
                    // first-day row is written.
                    if (!CalendarUtilities.isInRange(lowerFilterBound, upperFilterBound, localStart)) {
                        startCalendar.setTimeInMillis((isAllDay ? timeZone.getOffset(lowerFilterBound) : 0) + lowerFilterBound);
                    } else {
                        startCalendar.setTimeInMillis(start);
                        if (!isAllDay) {
                            // The first day of a timed event runs until the following midnight.
                            startCalendar.setTimeInMillis(start);
                            // Adding one DAY_OF_MONTH and clearing HOUR_OF_DAY, MINUTE, SECOND and
                            // MILLISECOND gives the next local midnight. startCalendar stays
                            // there, so the loop below begins at the first whole day. For example,
                            // a start at 09:30 on the 3rd gives a row from 09:30 to 00:00 on the
                            // 4th.
                            startCalendar.add(5, 1);
                            startCalendar.set(11, 0);
                            startCalendar.set(12, 0);
                            startCalendar.set(13, 0);
                            startCalendar.set(14, 0);
                            instanceValues.put("start", Long.valueOf(start));
                            dayEndRef.element = startCalendar.getTimeInMillis();
                            instanceValues.put("end", Long.valueOf(dayEndRef.element));
                            instanceValues.put("localstart", Long.valueOf(localStart));
                            instanceValues.put("localend", Long.valueOf(dayEndRef.element));
                            database.insert("dates", null, instanceValues);
                        }
                    }
                    if (Thread.interrupted()) {
                        return;
                    }
                    // An end outside the window is clamped to the upper bound. Otherwise
                    // endCalendar is cut back to the end day's midnight, where the whole-day loop
                    // stops and the partial last-day row begins.
                    if (!CalendarUtilities.isInRange(lowerFilterBound, upperFilterBound, localEnd)) {
                        endCalendar.setTimeInMillis(upperFilterBound + (isAllDay ? timeZone.getOffset(upperFilterBound) : 0));
                    } else {
                        endCalendar.setTimeInMillis(end);
                        if (!isAllDay) {
                            // The last day of a timed event starts at its midnight.
                            endCalendar.set(11, 0);
                            endCalendar.set(12, 0);
                            endCalendar.set(13, 0);
                            endCalendar.set(14, 0);
                            dayStartRef.element = endCalendar.getTimeInMillis();
                            instanceValues.put("start", Long.valueOf(dayStartRef.element));
                            instanceValues.put("end", Long.valueOf(end));
                            instanceValues.put("localstart", Long.valueOf(dayStartRef.element));
                            instanceValues.put("localend", Long.valueOf(localEnd));
                            database.insert("dates", null, instanceValues);
                        }
                    }
                    if (Thread.interrupted()) {
                        return;
                    }
                    // One row per whole day between the first and the last day.
                    while (startCalendar.get(1) < endCalendar.get(1) || startCalendar.get(2) < endCalendar.get(2) || startCalendar.get(5) < endCalendar.get(5)) {
                        dayStartRef.element = startCalendar.getTimeInMillis();
                        instanceValues.put("start", Long.valueOf(dayStartRef.element));
                        startCalendar.add(5, 1);
                        dayEndRef.element = startCalendar.getTimeInMillis();
                        instanceValues.put("end", Long.valueOf(dayEndRef.element));
                        long dayLocalStart;
                        // Generated all-day rows get the same offset shift for localstart and
                        // localend as their source row.
                        if (isAllDay) {
                            dayLocalStart = dayStartRef.element - timeZone.getOffset(dayStartRef.element);
                        } else {
                            dayLocalStart = dayStartRef.element;
                        }
                        instanceValues.put("localstart", Long.valueOf(dayLocalStart));
                        long dayLocalEnd;
                        if (isAllDay) {
                            dayLocalEnd = dayEndRef.element - timeZone.getOffset(dayEndRef.element);
                        } else {
                            dayLocalEnd = dayEndRef.element;
                        }
                        instanceValues.put("localend", Long.valueOf(dayLocalEnd));
                        database.insert("dates", null, instanceValues);
                        if (Thread.interrupted()) {
                            return;
                        }
                    }
                } else {
                    AppLogger.Companion.trace2("Multi day instance for event %d at start time %d is out of range", Long.valueOf(syncIdRef.element), Long.valueOf(start));
                }
                // The only place a pass is marked complete; every interrupted return skips it.
                if (!cursor.moveToNext()) {
                    this.isComplete = true;
                    break;
                }
            }
        } finally {
            // Runs on every exit from the try block: it unlocks, closes the cursor and tries to
            // close the helper, and it saves the zone id only for a complete pass.
            this.calendarStore.multiDateLock.unlock();
            if (cursor != null) {
                cursor.close();
            }
            this.calendarStore.calDbHelper.tryClose();
            if (this.isComplete) {
                SharedPreferences.Editor edit = this.calendarStore.sharedPrefs.edit();
                edit.putString("calendar.tzid", timeZoneId);
                edit.commit();
                logger.trace2("Time zone sensitive event times were recalculated in time zone %s", timeZoneId);
            }
        }
        // Reached only after the break on the last row. The returns for a null helper, an empty
        // result or an interruption skip the notification, although an empty result still saves
        // the zone id.
        this.calendarStore.notifyListeners(CalendarStore.CHANGE_ALL, null);
        AppLogger.Companion.exitWithArgs("Time to perform time zone update: %d ms", Long.valueOf(System.currentTimeMillis() - startTime));
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public void run() {
        try {
            // Thread.interrupted clears the interrupt flag, so a pass ended by an interruption is
            // simply retried; only a complete pass or a null helper stops the loop.
            while (!this.isComplete && this.calendarStore.calDbHelper != null) {
                performUpdate();
            }
        } catch (SQLiteException e) {
            AppLogger.Companion.traceException(e, "SQLite exception encountered in time zone update thread.");
        }
        CalendarStore calendarStore = this.calendarStore;
        // Clears the store's reference to this thread while holding the store's monitor.
        synchronized (calendarStore) {
            calendarStore.timeZoneUpdateThread = null;
        }
        // filterEventsForSyncWindow runs only after a complete pass.
        if (this.isComplete) {
            calendarStore.filterEventsForSyncWindow();
        }
    }
}
