/*
 * Computes the calendar part of a today summary view: how many entries pass isMeeting today, how
 * many meetings remain today and how many fall tomorrow, then writes those counts, their
 * visibility and their click targets into a RemoteViews. Each count runs its own query through
 * queryEvents and walks the cursor from an index found by TodayWidgetUtil.findInsertIndex. In
 * widget mode the query goes through a content resolver under this process's identity; otherwise
 * it goes straight to the local calendar store when TodayWidgetUtil reports the feature enabled.
 * The date helpers change the Calendar they receive, so callers pass a fresh instance for each
 * bound. update resets the shared allDayCount and hasEvents fields before counting, and widget
 * mode needs setTodayWidget to have been called first.
 */
package com.pelrara.sync.traveler.widgets;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Binder;
import android.view.View;
import android.widget.RemoteViews;

import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.client.CalendarStore;
import com.pelrara.sync.traveler.ResourceIds;
import com.pelrara.sync.traveler.ResourceIdsC;
import com.pelrara.sync.traveler.calendar.LotusCalendar;
import com.pelrara.sync.traveler.integration.cp.LotusCalendarContentProvider;

import java.util.Calendar;

import integration.CalendarWidgetContract;

public class AgendaWidget extends WidgetUpdater {
	/**
	 * Written by countEvents during the meetings-today count with the number it subtracts; update
	 * resets it to zero before counting.
	 */
	int allDayCount;

	/**
	 * Set once update shows any calendar line; it decides whether the calendar container is shown
	 * or hidden.
	 */
	boolean hasEvents;

	/**
	 * Holds the text last written by setCountText.
	 */
	String message;

	/**
	 * Returns now minus 300000 ms, so at 10:00:00 it gives 09:55:00; countEvents and isInRange
	 * both use it as the lower bound for today's meetings.
	 */
	protected long getRecentCutoff() {
		Calendar instance = Calendar.getInstance();
		// ignore events that started more than five minutes ago
		return instance.getTimeInMillis() - 300000L;
	}

	/**
	 * Returns rows whose localstart lies in the closed range from cutoff to finalcut, or null when
	 * not a widget and the feature is disabled; every caller checks for null and closes the
	 * cursor.
	 */
	protected Cursor queryEvents(Context context, long finalcut, long cutoff) {
		String selection = "localstart" + " >= " + cutoff
				+ " AND " + "localstart" + " <= "
				+ finalcut;

		Cursor result = null;

		if (isWidget) {
			// The calling identity is cleared so the provider sees this process rather than the
			// binder caller, and it is restored in finally even if the query throws.
			long callingIdentity = Binder.clearCallingIdentity();
			try {
				result = context.getContentResolver().query(
					CalendarWidgetContract.calendarUri, null, selection, null, null);
			} finally {
				Binder.restoreCallingIdentity(callingIdentity);
			}
		} else if (TodayWidgetUtil.isEnabled()) {
			result = LotusCalendarContentProvider.companion.queryWidgetCursor(CalendarStore.instance(context), selection);
		}

		return result;
	}

	/**
	 * Builds an intent for the calendar activity that carries the given string as extraId; update
	 * passes launchCalendarToday or launchCalendarTomorrow.
	 */
	Intent createCalendarIntent(Context context, String extra) {
		return new Intent(context, LotusCalendar.class).addFlags(
				Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK).putExtra(
				"extraId", extra);
	}

	/**
	 * Moves the passed Calendar in place to 08:00 on the next day and returns its millis; called
	 * at 14:30 on some day, it returns 08:00:00.000 on the following day.
	 */
	long getTomorrowEightAm(Calendar today) {
		long eightAm;
		
		today.add(Calendar.DATE, 1);
		today.set(Calendar.HOUR_OF_DAY, 8);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		
		eightAm = today.getTimeInMillis();
		
		return eightAm;
	}
	
	/**
	 * Like getTomorrowEightAm, this changes the passed Calendar in place, here to 00:00 on the
	 * next day.
	 */
	long getTomorrowMidnight(Calendar today) {
		today.add(Calendar.DATE, 1);
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		
		return today.getTimeInMillis();
	}

	/**
	 * Adds two days and zeroes the time, so a call at 23:00 returns the start of the day two days
	 * later.
	 */
	long getDayAfterTomorrowMidnight(Calendar today) {
		today.add(Calendar.DATE, 2);
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		
		return today.getTimeInMillis();
	}
	
	long getTodayMidnight(Calendar today) {
		// Adding zero days leaves the date as it is; only the time of day is cleared, which gives
		// this morning's midnight.
		today.add(Calendar.DATE, 0);
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		
		return today.getTimeInMillis();
	}

	int countAllDayEvents(Context context) {
		return countEvents(context, true);
	}

	/**
	 * Passes tomorrow 08:00 as the end bound to TodayWidgetUtil.getItemsAt, starting at
	 * insertIndex, and returns the size of the list it gives back.
	 */
	int countEventsForDay(Cursor c, int insertIndex) {
		Calendar today = Calendar.getInstance();
		long midnightLast = getTomorrowEightAm(today);

		return TodayWidgetUtil.getItemsAt(c, insertIndex, midnightLast,
				WidgetUpdater.NON_WIDGET).size();
	}

	/**
	 * Walks from the insert index while each start time stays inside isInRange's window. With
	 * allDayOnly the window opens at this morning's midnight and rows passing isMeeting are
	 * counted; otherwise it opens five minutes ago, rows failing isMeeting are counted, and
	 * allDayCount from countEventsForDay is subtracted.
	 */
	int countEvents(Context context, boolean allDayOnly) {
		int count = 0;
		Cursor c = null;

		try {
			long midnightNext = getTomorrowMidnight(Calendar.getInstance());
			// The query's lower bound is today's midnight for the all-day count and
			// TodayWidgetUtil.getWindowStart otherwise; tomorrow's midnight is the upper bound for
			// both.
			long midnightLast = allDayOnly? getTodayMidnight(Calendar.getInstance()): TodayWidgetUtil.getWindowStart();
			c = queryEvents(context, /*finalcut*/midnightNext, /*cutoff*/midnightLast);
				
			if (c != null) {

				// The walk starts from the index that findInsertIndex returns for the same lower
				// bound isInRange uses; -1 means there is nothing to walk and the count stays 0.
				int insertIndex = TodayWidgetUtil.findInsertIndex(allDayOnly? getTodayMidnight(Calendar.getInstance()): getRecentCutoff(), c);
				if (insertIndex != -1) {
					c.moveToPosition(insertIndex);
					// Column 0 is read as the start time, and the window is half-open, so a row
					// starting exactly at tomorrow's midnight, which the inclusive query can
					// return, ends the walk uncounted.
					while (!c.isAfterLast()
							&& isInRange(c.getLong(0), allDayOnly)) {
						if (allDayOnly) {
							if (isMeeting(c)) {
								count++;
							}
						} else {
							if (!isMeeting(c)) {
								count++;
							}
						}
						c.moveToNext();
					}
				}

				// The subtraction runs only for the meetings count and only after something was
				// counted, so insertIndex is never -1 here; for example, 5 counted rows and an
				// allDayCount of 2 give 3.
				if (count > 0) {
					if (!allDayOnly) {
						allDayCount = countEventsForDay(c, insertIndex);
						count -= allDayCount;
					}
				}
			}
		} finally {
			if (c != null)
				c.close();
		}

		AppLogger.trace("TodayWidget Found %d calendar entries", count);
		return count;
	}

	int countMeetingsToday(Context context) {
		return countEvents(context, false);
	}

	/**
	 * Does the same walk as countEvents, but over the window from tomorrow's midnight to the
	 * midnight after it. It counts rows that fail isMeeting, then subtracts countEventsForDay from
	 * the same insert index when the count is positive.
	 */
	int countMeetingsTomorrow(Context context) {
		Cursor c = null;
		int count = 0;

		try {
			// walk all the future events and count meetings tomorrow.
			Calendar today = Calendar.getInstance();
			// The query spans from TodayWidgetUtil.getWindowStart up to the midnight after
			// tomorrow, which covers the whole window that isTomorrow checks.
			long finalcut = getDayAfterTomorrowMidnight(today);
			long cutoff = TodayWidgetUtil.getWindowStart();
			
			c = queryEvents(context, finalcut, cutoff);
			if (c != null) {
				Calendar tomorrow = Calendar.getInstance();
				// Get the row with start time for tomorrow >= midnight tonight
				// i.e. today 23:59:59
				int insertIndex = TodayWidgetUtil.findInsertIndex(getTomorrowMidnight(tomorrow), c);
				if (insertIndex != -1) {
					c.moveToPosition(insertIndex);
					while (!c.isAfterLast()
							&& isTomorrow(c.getLong(0))) {
						// Rows that pass isMeeting are passed over; only the else branch adds to
						// the count.
						if (isMeeting(c)) {
							
						} else {
							count++;
						}
						c.moveToNext();
					}
				}

				if (count > 0) {
					int tmrwEventsInOneDay = countEventsForDay(c, insertIndex);
					count -= tmrwEventsInOneDay;
				}
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}

		AppLogger.trace("TodayWidget Found %d calendar entries for Tomorrow",
				count);
		return count;
	}

	/**
	 * True when column 7 holds 2 or column 2 holds 0; countAllDayEvents counts rows where this
	 * holds, and both meeting counts count rows where it does not.
	 */
	boolean isMeeting(Cursor c) {
		return c.getInt(7) == 2 || (c.getInt(2) == 0);
	}

	/**
	 * Returns true if the calendar entry starts between the cutoff and
	 * midnight tonight. The cutoff is midnight this morning if allDayOnly is
	 * true, otherwise five minutes ago.
	 * 
	 * @param time
	 *            The start time of the calendar entry
	 * @param allDayOnly
	 *            Whether the range starts at midnight this morning
	 * @return True if the calendar entry is within range, false otherwise
	 */
	boolean isInRange(long time, boolean allDayOnly) {
		Calendar today = Calendar.getInstance();
		// getTodayMidnight leaves this instance at this morning's midnight, or it stays at now
		// when getRecentCutoff is used instead, so the getTomorrowMidnight call that follows still
		// lands on tomorrow's midnight.
		long cutoff = allDayOnly? getTodayMidnight(today): getRecentCutoff();
		long finalcut = getTomorrowMidnight(today);
		return time >= cutoff && time < finalcut;
	}

	/**
	 * Returns true if the calendar entry is tomorrow.
	 * 
	 * @param time
	 *            The start time of the calendar entry
	 * @return the calendar entry is tomorrow.
	 */
	boolean isTomorrow(long time) {
		Calendar tomorrow = Calendar.getInstance();
		long midnight = getTomorrowMidnight(tomorrow);
		// A second fresh instance is needed because each helper moves its argument; passing the
		// already-moved one would give the midnight three days ahead.
		long dayafternext = getDayAfterTomorrowMidnight(Calendar.getInstance());
		// Like isInRange, the range is half-open, so a start exactly at midnight after tomorrow
		// does not count.
		return time >= midnight && time < dayafternext;
	}

	/**
	 * With a positive count the plural string is chosen by count and formatted with count as its
	 * argument, so 3 fills in 3; with zero the id goes to getString instead. Both paths make the
	 * view visible.
	 */
	void setCountText(Context context, RemoteViews aView, int viewId, int pluralId,
			int count) {
		if (count > 0) {
			message = context.getResources().getQuantityString(
					pluralId, count, count);
		} else {
			message = context.getString(pluralId);
		}
		aView.setTextViewText(viewId, message);
		aView.setViewVisibility(viewId, View.VISIBLE);
	}
	
	public AgendaWidget(boolean isWidget) {
		super(isWidget);
	}
	
	public AgendaWidget() {}
	
	/**
	 * Supplies fill-in intents in widget mode; it must be set through setTodayWidget before update
	 * runs with isWidget true, since both click paths call it then.
	 */
	TodayWidget.WidgetService todayWidget;

	public void setTodayWidget(TodayWidget.WidgetService todayWidget) {
		this.todayWidget = todayWidget;
	}

	@Override
	public void update(Context context, int currentWidgetId, RemoteViews aView) {
		AppLogger.entry("currentWidgetId=%d isWidget=%b", currentWidgetId, isWidget);
		
		allDayCount = 0;
		hasEvents = false;
		
		int calendarId = ResourceIds.meetingsText;
		// The three counts run one after another, each with its own query, and countMeetingsToday
		// writes allDayCount as a side effect.
		int numberOfAllDayEvents = this.countAllDayEvents(context); 
		int numberOfMeetingsToday = this.countMeetingsToday(context);
		int numberOfMeetingsTomorrow = this.countMeetingsTomorrow(context);
		
		Intent calendarIntent = null;
		// Meetings today take precedence over tomorrow: with 2 today and 4 tomorrow only the today
		// text and today intent are set, while with 0 and 4 the tomorrow text is shown.
		if (numberOfMeetingsToday > 0) {
			hasEvents = true;
			setCountText(context, aView, calendarId, 
					ResourceIdsC.meetingsTodayText,
				 numberOfMeetingsToday);
			calendarIntent = createCalendarIntent(context, "launchCalendarToday");
		} else if (numberOfMeetingsTomorrow > 0) {
			hasEvents = true;
			setCountText(context, aView, calendarId, 
					ResourceIdsC.meetingsTomorrowText, 
				numberOfMeetingsTomorrow);
			calendarIntent = createCalendarIntent(context, "launchCalendarTomorrow");
		} else {
			// With no meetings on either day the meetings line is hidden and calendarIntent stays
			// null, so no click is attached to it below.
			aView.setViewVisibility(calendarId, View.GONE);
		}

		if (numberOfAllDayEvents > 0) {
			int allDayId = ResourceIds.allDayEventsText;
			setCountText(context, aView, allDayId, 
					ResourceIdsC.allDayEventsText,
					numberOfAllDayEvents);
			
			hasEvents = true;
			Intent allDaysEventIntent = createCalendarIntent(context, "launchCalendarToday");
			if (allDaysEventIntent != null) {
				if (isWidget) {
					aView.setOnClickFillInIntent(allDayId, todayWidget.getServiceIntent(allDaysEventIntent));
				} else {
					// Request code 0 here and 1 for the meetings intent keep the two
					// PendingIntents apart; both target the calendar activity, and PendingIntent
					// matching ignores extras, so a shared code would treat them as one.
					PendingIntent pendingCalIntent = PendingIntent.getActivity(context, 0,
						allDaysEventIntent, PendingIntent.FLAG_IMMUTABLE);
					aView.setOnClickPendingIntent(allDayId, pendingCalIntent);
				}
			}
		} else {
			aView.setViewVisibility(ResourceIds.allDayEventsText, View.GONE);
		}
		
		// Hide all the calendar controls if we have no calendar entries to show
		if (hasEvents) {
			aView.setViewVisibility(ResourceIds.calendarContainer, View.VISIBLE);
			aView.setViewVisibility(ResourceIds.calendarSection, View.VISIBLE);

			// Only show the divider if we have a meeting and an all day event
			// to show
			if (((numberOfMeetingsToday > 0) || (numberOfMeetingsTomorrow > 0))
					&& numberOfAllDayEvents > 0) {
				aView.setViewVisibility(ResourceIds.calendarDivider, View.VISIBLE);
			} else {
				aView.setViewVisibility(ResourceIds.calendarDivider, View.GONE);
			}
		} else {
			aView.setViewVisibility(ResourceIds.calendarContainer, View.GONE);
		}
		
		if (calendarIntent != null) {
			if (isWidget) {
				aView.setOnClickFillInIntent(calendarId, todayWidget.getServiceIntent(calendarIntent));
			} else {
				// FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent,
				// so a switch between the today and tomorrow extras takes effect on the next
				// update.
				PendingIntent pendingCalIntent = PendingIntent.getActivity(context, 1,
					calendarIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
				aView.setOnClickPendingIntent(calendarId, pendingCalIntent);
			}
		}
		
		AppLogger.exit("numberOfAllDayEvents=%d numberOfMeetingsToday=%d numberOfMeetingsTomorrow=%d", 
				numberOfAllDayEvents, numberOfMeetingsToday, numberOfMeetingsTomorrow);
	}
}
