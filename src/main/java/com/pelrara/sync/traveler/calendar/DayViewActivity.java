/*
 * Day-level version of the calendar activity, with a page span of one, a day view layout and one
 * DayViewFragment per page. Page times are moved in whole local days, and computePageOffset turns
 * two instants into a day count so the pager can jump to a date.
 */
package com.pelrara.sync.traveler.calendar;

import android.os.Bundle;

import com.pelrara.sync.traveler.LayoutIds;
import com.pelrara.sync.traveler.ResourceIds;

import java.util.Calendar;
import java.util.TimeZone;

public class DayViewActivity extends CalendarViewActivity {

	@Override
	protected long computeTime(long viewTimeInMillis, int dayOffset) {
		Calendar calRet = Calendar.getInstance();
		calRet.setTimeInMillis(viewTimeInMillis);
		// Adding to DAY_OF_YEAR keeps the local time of day across daylight-saving changes and
		// rolls over year ends.
		calRet.add(Calendar.DAY_OF_YEAR, dayOffset);
		return calRet.getTimeInMillis();
	}

	@Override
	protected CalendarFragmentBase createFragment(long viewTimeInMillis) {
		return DayViewFragment.newInstance(viewTimeInMillis);
	}

	// number of whole days between the two times, compared in local time
	@Override
	protected int computePageOffset(long initTime, long destTime) {
		Calendar calInit = Calendar.getInstance();
		calInit.setTimeInMillis(initTime);

		Calendar calDest = Calendar.getInstance();
		calDest.setTimeInMillis(destTime);
		// Copying the initial time of day onto the destination leaves only the date difference to
		// measure.
		calDest.set(Calendar.HOUR_OF_DAY, calInit.get(Calendar.HOUR_OF_DAY));
		calDest.set(Calendar.MINUTE, calInit.get(Calendar.MINUTE));
		calDest.set(Calendar.SECOND, calInit.get(Calendar.SECOND));
		calDest.set(Calendar.MILLISECOND, calInit.get(Calendar.MILLISECOND));
		// Each time is shifted by its zone offset into local wall-clock milliseconds, except in
		// UTC, then the gap is divided by the milliseconds in a day (8.64E07) and truncated.
		// Across a spring-forward change, 47 real hours plus the one-hour offset difference still
		// give exactly 2 days.
		int offset = (int) (((destTime = (calDest.getTimeZone().equals(CalendarUtilities.TIMEZONE_UTC) ? calDest.getTimeInMillis() : calDest.getTimeInMillis() + calDest.getTimeZone().getOffset(calDest.getTimeInMillis()))) - (initTime =
				(calInit.getTimeZone().equals(CalendarUtilities.TIMEZONE_UTC) ? calInit.getTimeInMillis() : calInit.getTimeInMillis() +
						calInit.getTimeZone().getOffset(calInit.getTimeInMillis())))) / 8.64E07);
		return offset;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// pageSpan is set before super.onCreate because the tablet setup in onCreateGranted
		// divides pageCount by it.
		this.pageSpan = 1;
		super.onCreate(savedInstanceState);
	}

	@Override
	protected boolean allowBack() {
		return true;
	}

	@Override
	protected int getLayoutId() {
		return LayoutIds.day_view;
	}

	@Override
	protected void onCreateGranted(Bundle savedInstanceState) {
		super.onCreateGranted(savedInstanceState);
		// Keeps five day pages built on each side of the current one.
		pager.setOffscreenPageLimit(5);
	}

	@Override
	public int getDefaultSelectionId() {
		return ResourceIds.nav_day_view;
	}
}
