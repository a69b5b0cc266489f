/*
 * Presents a parsed time zone component as a java.util.TimeZone. getOffset picks the STANDARD and
 * DAYLIGHT observances in force for the requested date and turns the wall-clock fields into
 * instants under each fixed offset. It then asks inDaylightTime whether each instant falls inside
 * that year's daylight period. inDaylightTime gets the ends of that period from
 * getObservanceOnset, which expands a yearly RRULE into a date in the given year. All of these
 * calculations use fixed-offset SimpleTimeZone objects rather than this zone, so none of them
 * calls back into it. The raw offset comes from the STANDARD observance and cannot be set.
 */
package com.pelrara.sync.TSS.SyncMLServer.imc;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Calendar;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

public class ITimezoneAdapter extends TimeZone
{
	private ITimezone timezone;
	protected String id;

	private boolean inDaylightTime(Date d, ITimezoneObservance STANDARD, ITimezoneObservance DAYLIGHT)
	{
		// set up an artificial time zone that has no DST and is in STANDARD time from the start
		// i.e. it only behaves like Standard time, to avoid circular evaluation
		// because otherwise the onset dates are going to ask us for a time zone offset
		// to figure out when it takes effect
		TimeZone bogus = new SimpleTimeZone(STANDARD.getOffset(), "bogus std");
		// The year is taken from d read at the standard offset. When the daylight onset comes
		// before the standard onset, as with a March start and an October end, daylight time is
		// the span between them. Otherwise, as with an October start and an April end, the period
		// wraps the year end: times from the daylight onset on, or before the standard onset.
		Calendar c = getCalendarInstance(bogus);
		c.setTime(d);

		long t = d.getTime();
		long daylightOnset = getObservanceOnset(c.get(Calendar.YEAR), DAYLIGHT).getTime();
		long standardOnset = getObservanceOnset(c.get(Calendar.YEAR), STANDARD).getTime();
		boolean daylightMayOccurFullYear = daylightOnset < standardOnset;
		if (daylightMayOccurFullYear)
			return daylightOnset <= t && t < standardOnset;
		else
			return t >= daylightOnset || t < standardOnset;
	}

	/**
	 * A null zone gives a calendar in the default zone; subclasses can override this to change how
	 * calendars are created.
	 */
	protected Calendar getCalendarInstance(TimeZone zone)
	{
		Calendar result;
		if (zone == null)
			result = Calendar.getInstance();
		else
			result = Calendar.getInstance(zone);
			return result;
	}

	protected Calendar getCalendarInstance()
	{
		return getCalendarInstance(null);
	}

	public boolean inDaylightTime(Date d)
	{
		// Uses the observances that getObservance(String) picks for its open-ended target; without
		// a DAYLIGHT observance the answer is false.
		ITimezoneObservance STANDARD = this.timezone.getObservance("STANDARD");
		ITimezoneObservance DAYLIGHT = this.timezone.getObservance("DAYLIGHT");
		if (DAYLIGHT == null) return false;
		if (STANDARD == null) throw new IllegalArgumentException("no STANDARD");
		return inDaylightTime(d, STANDARD, DAYLIGHT);
	}

	public ITimezoneAdapter(ITimezone timezone, String id)
	{
		super();
		this.timezone = timezone;
		this.id = id;
	}

	public int getDSTSavings()
	{
		ITimezoneObservance oDAYLIGHT = this.timezone.getObservance("DAYLIGHT");
		if (oDAYLIGHT == null) return 0;
		// Daylight TZOFFSETTO minus standard TZOFFSETTO: +02:00 and +01:00 give 3600000 ms.
		return oDAYLIGHT.getOffset() - getRawOffset();
	}

	public String getID()
	{
		return this.id;
	}

	public ITimezone getITimezone()
	{
		return this.timezone;
	}

	/**
	 * Works out when observance O takes effect in the given year from its RRULE. The rule must be
	 * FREQ=YEARLY with a numeric BYMONTH and either BYMONTHDAY or BYDAY; anything else throws
	 * IllegalArgumentException. The calendar runs at O's TZOFFSETFROM, the offset in force just
	 * before the change.
	 */
	public Date getObservanceOnset(int year, ITimezoneObservance O)
	{
		// use fake time zone to avoid circularity, because we don't know yet what the offset will be
		TimeZone fakeTimeZone = new SimpleTimeZone(O.getFromOffset(), "bogus");

		Calendar C = getCalendarInstance(fakeTimeZone);
		C.set(Calendar.YEAR, year);
		// Day 15 is set before the month so that a current day number such as 31 cannot roll a
		// short month over into the next one.
		C.set(Calendar.DAY_OF_MONTH, 15);
		C.set(Calendar.HOUR_OF_DAY, 0);

		IRecur R = new IRecur(O.getSimpleProperty("RRULE"));
		if (! "YEARLY".equals(R.getSimpleParameter("FREQ"))) throw new IllegalArgumentException("not YEARLY");
		try
		{
			// BYMONTH counts months from 1, while Calendar months start at 0.
			C.set(Calendar.MONTH, Integer.parseInt(R.getSimpleParameter("BYMONTH")) - 1);
		}
		catch (NumberFormatException e)
		{
			throw new IllegalArgumentException("bad or missing BYMONTH");
		}
		String BYMONTHDAY = R.getSimpleParameter("BYMONTHDAY");
		String BYDAY = R.getSimpleParameter("BYDAY");
		if (BYDAY == null)
		{
			int day;
			try
			{
				day = Integer.parseInt(BYMONTHDAY);
			}
			catch (NumberFormatException e)
			{
				throw new IllegalArgumentException("bad BYMONTHDAY");
			}
			// A negative day counts back from the month end: -1 becomes the first of the next
			// month minus one day, which is the last day of this month.
			if (day < 0)
			{
				C.set(Calendar.DAY_OF_MONTH, 1);
				C.add(Calendar.MONTH, 1);
				C.add(Calendar.DAY_OF_MONTH, day);
			}
			else
			{
				C.set(Calendar.DAY_OF_MONTH, day);
			}
		}
		else // RRULE applies to day of week
		{
			// BYDAY is a signed week count followed by a two-letter weekday, such as 2SU or -1SU;
			// a bare SU leaves an empty count and is rejected.
			String weekDay = BYDAY.substring(BYDAY.length() - 2);
			int weekDayCode;
			if      ("SU".equals(weekDay)) weekDayCode = Calendar.SUNDAY;
			else if ("MO".equals(weekDay)) weekDayCode = Calendar.MONDAY;
			else if ("TU".equals(weekDay)) weekDayCode = Calendar.TUESDAY;
			else if ("WE".equals(weekDay)) weekDayCode = Calendar.WEDNESDAY;
			else if ("TH".equals(weekDay)) weekDayCode = Calendar.THURSDAY;
			else if ("FR".equals(weekDay)) weekDayCode = Calendar.FRIDAY;
			else if ("SA".equals(weekDay)) weekDayCode = Calendar.SATURDAY;
			else throw new IllegalArgumentException("bad BYDAY");
			int whichWeek;
			try
			{
				String NN = BYDAY.substring(0, BYDAY.length() - 2);
				whichWeek = Integer.parseInt(NN);
			}
			catch (NumberFormatException e)
			{
				throw new IllegalArgumentException("bad BYDAY");
			}
			int currentMonth = C.get(Calendar.MONTH);
			// Starting from the chosen weekday in the week of the 15th, the loop leaves the month,
			// and then whichWeek weeks are added. For -1SU in March it moves to the first Sunday
			// of April and steps back one week to March's last Sunday. For 2SU it moves to the
			// last Sunday of the previous month and steps forward two weeks.
			C.set(Calendar.DAY_OF_WEEK, weekDayCode);
			// step out of the month: forwards for counts from the end, backwards otherwise
			while (C.get(Calendar.MONTH) == currentMonth)
			{
		    	if (whichWeek < 0)
					C.add(Calendar.WEEK_OF_YEAR, 1);
				else
					C.add(Calendar.WEEK_OF_YEAR, -1);
			}
			C.add(Calendar.WEEK_OF_YEAR, whichWeek);
		}

		// DTSTART is parsed and read in GMT, so its digits come through unchanged and only its
		// time of day is copied onto the onset date.
		Calendar DTSTART = getCalendarInstance(TimeZone.getTimeZone("GMT"));
		DTSTART.setTime(ITimezone.Dates.getDateValue(O.getSimpleProperty("DTSTART"), TimeZone.getTimeZone("GMT")));
		C.set(Calendar.MINUTE, DTSTART.get(Calendar.MINUTE));
		C.set(Calendar.SECOND, DTSTART.get(Calendar.SECOND));
		C.set(Calendar.MILLISECOND, DTSTART.get(Calendar.MILLISECOND));
		C.set(Calendar.HOUR_OF_DAY, DTSTART.get(Calendar.HOUR_OF_DAY));
		return C.getTime();
	}

	public int getOffset(int era, int year, int month, int day, int dayOfWeek, int milliseconds)
	{
		// Era and dayOfWeek are ignored, and month is zero-based as in TimeZone. The observances
		// are chosen for this date; without DAYLIGHT the STANDARD offset is returned.
		ITimezoneObservance STANDARD = this.timezone.getObservance("STANDARD", year, month, day, milliseconds);
		ITimezoneObservance DAYLIGHT = this.timezone.getObservance("DAYLIGHT", year, month, day, milliseconds);
		if (DAYLIGHT == null) return STANDARD.getOffset();
		if (STANDARD == null) throw new IllegalArgumentException("no STANDARD");
		Calendar c = getCalendarInstance();
		c.set(Calendar.YEAR, year);
		c.set(Calendar.MONTH, month);
		c.set(Calendar.DAY_OF_MONTH, day);
		c.set(Calendar.HOUR_OF_DAY, milliseconds/(60*60*1000));
		c.set(Calendar.MINUTE, (milliseconds % (60*60*1000))/(60*1000));
		c.set(Calendar.SECOND, (milliseconds % (60*1000))/1000);
		c.set(Calendar.MILLISECOND, milliseconds % 1000);

		{
			// The same wall-clock fields are read under a fixed STANDARD offset and then under a
			// fixed DAYLIGHT offset, and each resulting instant is tested against the daylight
			// period.
			c.setTimeZone(new SimpleTimeZone(STANDARD.getOffset(), "fake std"));
			Date std = c.getTime();

			c.setTimeZone(new SimpleTimeZone(DAYLIGHT.getOffset(), "fake dst"));
			Date dst = c.getTime();

			boolean inSTD = this.inDaylightTime(std, STANDARD, DAYLIGHT);
			boolean inDST = this.inDaylightTime(dst, STANDARD, DAYLIGHT);

			// If neither reading is in daylight time the zone is on standard time, and if both are
			// it is on daylight time. If only the standard reading is in daylight time, the wall
			// time was skipped. If only the daylight reading is, the time lies in the repeated
			// hour and resolves to standard.
			if (! inSTD && ! inDST) return STANDARD.getOffset();
			if (inSTD && inDST) return DAYLIGHT.getOffset();
			if (inSTD && ! inDST) throw new IllegalArgumentException("impossible time - in hole caused by DST forward shift");
			// ! inSTD && inDST
			return STANDARD.getOffset();
		}
	}

	public int getRawOffset()
	{
		// Taken from the STANDARD observance chosen for the open-ended target, the same one
		// getDSTSavings subtracts.
		ITimezoneObservance oSTANDARD = this.timezone.getObservance("STANDARD");
		return oSTANDARD.getOffset();
	}

	public void setRawOffset(int offset)
	{
		throw new UnsupportedOperationException("can't set offset");
	}

	public String toString()
	{
		StringWriter s = new StringWriter();
		// Renders the wrapped component's text through IParser rather than describing the offset.
		IParser.unparseCalEntity(this.timezone, new PrintWriter(s));
		return s.toString();
	}

	public boolean useDaylightTime()
	{
		return this.timezone.getObservance("DAYLIGHT") != null;
	}
}
