package com.pelrara.sync.client;

import app.crypto.AppCrypto;

import android.database.Cursor;

import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.traveler.android.common.Utilities;

import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.sqlite.database.sqlite.SQLiteException;

/**
 * Thread to reschedule alarms
 */
public final class CalendarStoreRescheduleAlarmsThread extends Thread {
	final CalendarStore calendarStore;

	/**
	 * Constructor
	 *
	 * @param calendarStore CalendarStore object reference
	 */
	public CalendarStoreRescheduleAlarmsThread(CalendarStore calendarStore) {
		super("RescheduleCalendarAlarms");
		this.calendarStore = calendarStore;
	}

	@Override
	public void run() {
		AppLogger.Companion.entry();

		// Reschedule all calendar alarms that are due before the end of the day
		Cursor cursor = null;
		try {
			if (!AppCrypto.getInstance().isActive()) {
				AppLogger.Companion.traceMessage("AppCrypto not initialized, unable to reschedule alarms, exiting thread.");
				return;
			}
			// Alarms that expired before a reboot and were not dismissed are notified again, each one
			// (new-style alarm notifications are one per alarm). This runs before the alarms that
			// passed meanwhile are expired below, which notify themselves.
			cursor = calendarStore.retrieveExpiredAlarmsCursorFromFourHourBefore(3, calendarStore.getFourHrsBeforeTime());
			while (cursor.moveToNext()) {
				long itemId = cursor.getLong(0);
				String summary = cursor.getString(1);
				long instanceId = cursor.getLong(2);

				AppLogger.Companion.trace("The alarm has been expired before reboot, but didn't dismiss. Creating notification for event %d summary %s", itemId, summary);
				TravelerNotificationManager.INSTANCE.notifyNewCalendarAlarm(true, itemId, instanceId);
			}

			// Nulling after close keeps the finally block from closing this cursor again if the
			// next query throws.
			cursor.close();
			cursor = null;

			// get all calendar alarms expiring before midnight tonight
			cursor = calendarStore.retrieveAlarmsCursorForAlarmUpToTime(calendarStore.getMidnight());

			AppLogger.Companion.trace("ALARMS: %d calendar alarms for today need to be rescheduled.", cursor.getCount());

			// and reschedule them
			while (cursor.moveToNext()) {
				// These column indices must match the column order of the cursor returned by
				// retrieveAlarmsCursorForAlarmUpToTime.
				long itemId = cursor.getLong(0);
				long instanceId = cursor.getLong(2);
				long alarmTime = cursor.getLong(7);
				String summary = cursor.getString(1);

				// Shift the alarm time by the local timezone offset when not all day
				int allDay = cursor.getInt(4);
				if (allDay == 0) {
					// Example: with a default zone at UTC+2 the offset is 7,200,000 ms, so the
					// alarm moves two hours earlier; zones west of UTC move it later.
					alarmTime -= TimeZone.getDefault().getOffset(alarmTime);
				}

				// Reschedule alarms whose time has not passed yet
				if (System.currentTimeMillis() < alarmTime) {
					// instanceId is formatted with %t, which reads the long as epoch milliseconds.
					AppLogger.Companion.trace("ALARMS: Rescheduling alarm for event %d (instance %2$tF %2$tr %2$tZ) at %3$tF %3$tr %3$tZ", itemId, instanceId, alarmTime);
					calendarStore.scheduleAlarm(itemId, instanceId, alarmTime, summary);
				} else if (cursor.getInt(6) == 2) {
					// Past alarm in state 2: expire it now
					if (0L <= itemId && 0L <= instanceId && summary != null) {
						AppLogger.Companion.trace("ALARMS: Rescheduling alarms and found a calendar alarm time is earlier than now. Creating notification for event %d summary %s",
								itemId, summary);
						// Past alarms in any state other than 2 are left untouched.
						calendarStore.alarmExpired(itemId, instanceId, true);
					} else {
						AppLogger.Companion.trace("%d, %d or %s is incorrect for the calendar alarm.", itemId, instanceId, summary);
					}
				}
			}

		} catch (SQLiteException e) {
			AppLogger.Companion.traceException(e, "SQLite exception encountered during reschedule of all calendar alarms");
			// Records that a full reschedule is still needed so it can be tried again later.
			Utilities.setRescheduleAllAlarms(calendarStore.context, true);
		} catch (IllegalStateException e) {
			AppLogger.Companion.traceException(e, "exception during reschedule of calendar alarms. Reschedule after short delay.");
			// Retries once after 5000 ms; the timer cancels itself so its thread ends after that
			// single run.
			final Timer oneShotTimer = new Timer();
			oneShotTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					oneShotTimer.cancel();
					calendarStore.rescheduleAlarms();
				}
			}, 5000L);
		} finally {
			// Closes whichever cursor is still open on the normal path or after an exception.
			if (null != cursor) {
				cursor.close();
			}
		}

		// Reached after normal completion and after either caught exception.
		calendarStore.rescheduleAlarmsThread = null;

		AppLogger.Companion.exit();
	}
}
