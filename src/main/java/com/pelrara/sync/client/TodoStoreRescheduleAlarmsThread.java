package com.pelrara.sync.client;

import android.database.Cursor;

import app.crypto.AppCrypto;
import app.todo.query.TodoQueries;

import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.traveler.android.common.Utilities;
import com.pelrara.sync.traveler.android.service.Controller;

import java.util.Calendar;
import java.util.TimeZone;

import org.sqlite.database.sqlite.SQLiteException;

public final class TodoStoreRescheduleAlarmsThread extends Thread {

    private StackTraceElement[] callingStack;
    private final ToDoStore toDoStore;

    public TodoStoreRescheduleAlarmsThread(final ToDoStore todoStore) {
        super("RescheduleTodoAlarms");
        toDoStore = todoStore;
        // Captures the creator's stack so exceptions thrown in run can show who started this
        // thread.
        callingStack = Thread.currentThread().getStackTrace();
    }

    // Convenient method for merging stack traces
    @SuppressWarnings("UnnecessaryLocalVariable")
    private StackTraceElement[] concatenateStackTraces(StackTraceElement[] trace1, StackTraceElement[] trace2) {
        try {
            // For traces of 5 and 3 frames the result has 8, with trace2 at indices 5–7. Any
            // failure, such as a null array, falls back to trace1 alone.
            StackTraceElement[] result = new StackTraceElement[trace1.length + trace2.length];
            // Copy trace1 into result
            int i = 0;
            for (int length1 = trace1.length; i < length1; i++) {
                result[i] = trace1[i];
            }
            // Copy trace2 into result
            int j = 0;
            // i carries on from trace1.length, so trace2 lands after trace1.
            for (int length2 = trace2.length; j < length2; i++, j++) {
                result[i] = trace2[j];
            }
            // return merged trace
            return result;
        } catch (Exception ignore) {
            return trace1;
        }
    }

    /**
     * Returns local wall-clock time four hours ago, expressed as if it were UTC millis. In UTC+2
     * at 12:00 local, the result is the UTC epoch of 08:00.
     */
    private long getFourHrsBeforeTimeInUTC() {
        final Calendar cal = Calendar.getInstance();
        // Get current time and move it back by 4 hours
        cal.add(Calendar.HOUR_OF_DAY, -4);
        // Target time in UTC epoch millis
        final long timeInMillis = cal.getTimeInMillis();
        // Get system's time zone offset.
        final TimeZone timeZone = TimeZone.getDefault();
        final int offSet = timeZone.getOffset(timeInMillis);
        // Add the offset to the desired time.
        return (timeInMillis + offSet);
    }

    @Override
    public void run() {
        AppLogger.entry();
        // The sync ids and alarm times for todos with alarms to be rescheduled on startup
        Cursor cursor = null;
        try {
            cursor = TodoQueries.queryAlarmsDue( toDoStore.context, VCalUtilities.ALARMSTATE_SCHEDULED);

            AppLogger.trace("Rebooted. %d todo alarms need to be rescheduled.", cursor.getCount());

            // now reset all remaining alarms
            while(cursor.moveToNext()) {
                long syncId = cursor.getLong(1);

                Long todoStartDate = cursor.isNull(3) ? null : cursor.getLong(3);

                // The stored alarm time is local wall-clock time encoded as UTC. Subtracting the
                // zone offset gives the real instant. In UTC+2, a stored 09:00 becomes 07:00 UTC.
                long alarmTime = cursor.getLong(8) +  (-TimeZone.getDefault().getOffset(cursor.getLong(8)));

                String name = cursor.getString(2);
                // If alarm time is later than now, it must reschedule new alarm.
                if (System.currentTimeMillis() < alarmTime) {
                    AppLogger.trace("Rebooted and rescheduling alarm for todo %d (instance %2$tF) at %3$tF",
                            syncId, todoStartDate, alarmTime);

                    toDoStore.scheduleAlarm(syncId, todoStartDate, alarmTime, name);

                    //
                    // Otherwise if the alarmTime has already occurred, the sync or name
                    // do not make sense.  So it just ignores the item and continues.
                    //
                } else if(0 <= syncId && name != null) {
                    //
                    // However if the alarmTime has already occurred, the sync and name make sense
                    // then create a notification.
                    //
                    AppLogger.trace("Rebooted and the todo alarm time is earlier than now. Creating notification for todo %d (name %s)",
                            syncId, name);
                    toDoStore.alarmExpired(syncId, todoStartDate, true);

                    // Something is wrong with the todo item, go back do the cursor.
                } else {
                    AppLogger.trace("Sync ID %d or todo name %s is incorrect for the todo alarm (start date: %d).",
                            syncId,
                            name,
                            todoStartDate);
                }

            }
            // Closed here because cursor is reassigned below. The finally block only closes the
            // last cursor assigned.
            cursor.close();

            // Get the last one.
            cursor = TodoQueries.queryAlarmedTodos(
                    toDoStore.context,
                    3,
                    getFourHrsBeforeTimeInUTC()
            );

            // move to the first row in the cursor.
            boolean row = cursor.moveToFirst();

            // Get the latest one.
            if(row) {
                long syncId = cursor.getLong(1);

                Long todoStartDate = cursor.isNull(3) ? null : cursor.getLong(3);

                String name = cursor.getString(2);

                AppLogger.trace("The todo alarm has been expired before reboot, but didn't dismiss. Creating notification for todo %d (name %s)",
                        syncId, name);

                // update notification immediately.
                TravelerNotificationManager.INSTANCE.notifyNewTodoAlarm(true, syncId, todoStartDate);
            }

        } catch (SQLiteException exception) {
            AppLogger.traceException(
                    exception,
                    "SQLite exception encountered during reschedule of all todo alarms"
            );
            // A database failure does not stop the thread. It sets the reschedule-all flag and
            // returns normally.
            Utilities.setRescheduleAllAlarms( toDoStore.context, true);

        } catch (IllegalStateException exception) {
            // Rethrown with controller and crypto state appended and the creator's stack merged
            // in. Because of the rethrow, the line clearing rescheduleAlarmsThread is skipped.
            IllegalStateException rethrown = new IllegalStateException(
                    exception.getMessage() +
                    "  Controller State: " + Controller.Companion.getInstance().getSyncStatus()+
                    "  AppCrypto isInitialized: " + AppCrypto.getInstance().isActive());
            rethrown.setStackTrace(concatenateStackTraces(exception.getStackTrace(),callingStack));
            throw rethrown;
        }  catch (NullPointerException exception) {
            NullPointerException rethrown = new NullPointerException(exception.getMessage() +
                    "  Controller State: " + Controller.Companion.getInstance().getSyncStatus()+
                    "  AppCrypto isInitialized: " + AppCrypto.getInstance().isActive());
            // Print the whole merged stack tree
            rethrown.setStackTrace(
                    concatenateStackTraces(
                            exception.getStackTrace(),
                            callingStack
                    )
            );
            throw rethrown;
        }
        finally {
            if (null != cursor)
                cursor.close();
        }
        // Cleared only when run ends normally or after an absorbed SQLite error.
        toDoStore.rescheduleAlarmsThread = null;
        AppLogger.exit();
    }
}
