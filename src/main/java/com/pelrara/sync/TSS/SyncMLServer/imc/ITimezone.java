/*
 * Models a time zone component as a list of named observances and works out which observance is in
 * force at a given moment. It parses iCalendar date strings through per-thread formats.
 * getObservance keeps observances with the requested name and drops any whose RRULE UNTIL does not
 * end after the target moment. Of the rest it keeps the one with the latest DTSTART that is not
 * after the target, comparing in GMT through isAfter. getTimeZone wraps the component in an
 * ITimezoneAdapter under its first TZID, and getTimeZoneOffset turns offset strings into the
 * millisecond values the observances report.
 */
package com.pelrara.sync.TSS.SyncMLServer.imc;

import com.pelrara.android.common.logging.AppLogger;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

public class ITimezone extends ICalEntity
{
	static class Dates
	{
		/**
		 * Holds one Property.DateFormats per thread because DateFormat instances keep parse state
		 * and must not be shared across threads; getDateValue also calls setTimeZone on the local
		 * formats, which only this thread sees.
		 */
		private static final ThreadLocal<Property.DateFormats> threadDateFormats = new ThreadLocal<Property.DateFormats>();
		public static Date getDateValue(String s)
		{
			return getDateValue(s,  null);
		}

		/**
		 * Chooses a format family from the text. Without a 'T' the value is date-only; a trailing
		 * 'Z' means UTC; any other value is a floating local time, parsed only when tz is given.
		 * Formats are tried in order and the first non-null parse wins. Failures are traced and
		 * skipped, and null comes back when none match.
		 */
		public static Date getDateValue(String s, TimeZone tz)
		{
			Date d;
			DateFormat[] ds;
			int i;

			Property.DateFormats format = getDateFormats();

			int T = s.indexOf('T');
			if (T < 0)
			{
				ds = format.dateFormats;
				i = 0;
				while (i < ds.length)
				{
					try
					{
						d = ds[i].parse(s);
						if (d != null) return d;
					}
					catch (ParseException e)
					{
						AppLogger.trace(e);
					}
					i = i + 1;
				}
			}
			else
			{
				if (s.endsWith("Z"))
				{
					ds = format.gmtFormats;
					i = 0;
					while (i < ds.length)
					{
						try
						{
							d = ds[i].parse(s);
							if (d != null) return d;
						}
						catch (ParseException e)
						{
							AppLogger.trace(e);
						}
						i = i + 1;
					}
				}
				// if there was no timezone, don't try to assume one
				else if (tz != null)
				{
					ds = format.localFormats;
					for (i = 0; i < ds.length; i++)
					{
						try
						{
							// Setting the zone and clearing the calendar before each parse keeps a
							// previous call's zone or fields from leaking into this result.
							ds[i].setTimeZone(tz);
							ds[i].getCalendar().clear();
							d = ds[i].parse(s);
							if (d != null) return d;
						}
						catch (ParseException e)
						{
							AppLogger.trace(e);
						}
					}
				}
			}
			return null;
		}

		private static Property.DateFormats getDateFormats()
		{
			ThreadLocal<Property.DateFormats> tl = threadDateFormats;
			Property.DateFormats threadDateFormats = tl.get();
			if (threadDateFormats == null)
			{
				threadDateFormats = new Property.DateFormats();
				tl.set(threadDateFormats);
			}
			return threadDateFormats;
		}
	}

	private final List<ITimezoneObservance> observances = new ArrayList<ITimezoneObservance>();

	/**
	 * Compares D's GMT fields one by one against year Y, zero-based month M, day D_of_M and T
	 * milliseconds into the day; an exact tie returns false. T is split into hours, minutes,
	 * seconds and millis, so 86399999 gives 23:59:59.999.
	 */
	private boolean isAfter(Date D, int Y, int M, int D_of_M, int T)
	{
		// see if the given date is later than the specified date and time (in GMT)
		Calendar C = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		C.setTime(D);
		if (C.get(Calendar.YEAR) < Y) return false;
		else if (C.get(Calendar.YEAR) > Y) return true;
		if (C.get(Calendar.MONTH) < M)	return false;
		else if (C.get(Calendar.MONTH) > M) return true;
		if (C.get(Calendar.DAY_OF_MONTH) < D_of_M) return false;
		else if (C.get(Calendar.DAY_OF_MONTH) > D_of_M) return true;
		if (C.get(Calendar.HOUR_OF_DAY) < (T / (60 * 60 * 1000))) return false;
		else if (C.get(Calendar.HOUR_OF_DAY) > (T / (60 * 60 * 1000))) return true;
		if (C.get(Calendar.MINUTE) < ((T % (60 * 60 * 1000)) / (60 * 1000))) return false;
		else if (C.get(Calendar.MINUTE) > ((T % (60 * 60 * 1000)) / (60 * 1000))) return true;
		if (C.get(Calendar.SECOND) < ((T % (60 * 1000)) / 1000)) return false;
		else if (C.get(Calendar.SECOND) > ((T % (60 * 1000)) / 1000)) return true;
		if (C.get(Calendar.MILLISECOND) < (T % 1000)) return false;
		else if (C.get(Calendar.MILLISECOND) > (T % 1000)) return true;
		return false;
	}

	public ITimezone(ICal calendar)
	{
		super(calendar, "VTIMEZONE");
	}

	public void addObservance(ITimezoneObservance O)
	{
		this.observances.add(O);
	}

	public ITimezoneObservance getObservance(String hint)
	{
		// Asks for the observance in force at the latest expressible moment: year
		// Integer.MAX_VALUE, zero-based month 11 (December), day 31, and 86399999 ms, which is
		// 23:59:59.999.
		return getObservance(hint, Integer.MAX_VALUE, 11, 31, 24*60*60*1000-1);
	}

	ITimezoneObservance getObservance(String hint, int forYear, int forMonth, int forMDay, int forMillis)
	{
		// short circuit if only one observance remains
		if (this.observances.size() == 1 && this.observances.get(0).hasName(hint)) return this.observances.get(0);
		// A single observance with a different name falls through to the loop below, which then
		// returns null. With exactly two observances the first name match wins and no dates are
		// checked.
		if (this.observances.size() == 2)
		{
			if (this.observances.get(0).hasName(hint)) return this.observances.get(0);
			if (this.observances.get(1).hasName(hint)) return this.observances.get(1);
			AppLogger.exit("%s, %s", hint, this.observances);
			return null;
		}

		// normal case
		Date mostRecentDate = null;
		ITimezoneObservance mostRecent = null;
		for (ITimezoneObservance x : this.observances)
		{
			if (x.hasName(hint))
			{
				String RRULE = x.getSimpleProperty("RRULE");
				if (RRULE != null)
				{
					IRecur R = new IRecur(RRULE);
					String UNTIL = R.getSimpleParameter("UNTIL");
					if (UNTIL != null)
					{
						// An observance whose UNTIL ends at or before the target is skipped; an
						// UNTIL that does not parse excludes nothing.
						Date untilDate = Dates.getDateValue(UNTIL);
						if (untilDate != null && ! isAfter(untilDate, forYear, forMonth, forMDay, forMillis)) continue;
					}
				}
				String T = x.getSimpleProperty("DTSTART");
				if (T == null)
				{
					// An observance with no DTSTART, or one that does not parse, is only a
					// fallback. Any dated candidate found later still replaces it, because
					// mostRecentDate stays null until then.
					if (mostRecent == null) mostRecent = x;
				}
				else
				{
					// DTSTART is local wall time, so it is read in a fixed zone at this
					// observance's TZOFFSETTO.
					Date d = Dates.getDateValue(T,  new SimpleTimeZone(x.getOffset(), "fake tz"));
					if (d != null)
					{
						if ( (mostRecentDate == null || mostRecentDate.before(d))
							&&
							( ! isAfter(d, forYear, forMonth, forMDay, forMillis))
						)
						{
							mostRecentDate = d;
							mostRecent = x;
						}
					}
					else
					{
						if (mostRecent == null) mostRecent = x;
					}
				}
			}
		}
		return mostRecent;
	}

	public ITimezoneObservance[] getObservances()
	{
		ITimezoneObservance[] os = new ITimezoneObservance[this.observances.size()];
		return this.observances.toArray(os);
	}

	/**
	 * Expects a sign character first, which is skipped either way, then two hour digits and
	 * optional minutes with or without a colon. "+0530" gives 5*60+30 = 330 minutes, or 19800000
	 * ms, and "-05:00" gives -18000000 ms. Non-numeric digits throw NumberFormatException.
	 */
	public static int getTimeZoneOffset(String s)
		throws NumberFormatException
	{
		int m;

		boolean negative;
		negative = s.charAt(0) == '-';
		m = 1;
		if (negative) m = -1;

		int minutes = Integer.parseInt(s.substring(1, 3)) * 60;
		if (s.length() > 3)
		{
			if (s.charAt(3) == ':')
				minutes = minutes + Integer.parseInt(s.substring(4));
			else
				minutes = minutes + Integer.parseInt(s.substring(3));
		}

		return m*minutes*60*1000;
	}

	public TimeZone getTimeZone()
	{
		Property[] props = this.getProperties("TZID");
		String id = null;
		// Only the first TZID is used; when there is none the adapter gets a null ID.
		if (props != null && props.length > 0) id = props[0].getValue();
		return new ITimezoneAdapter(this, id);
	}

	public boolean hasID(String timezoneID)
	{
		Property[] tzids = this.getProperties("TZID");
		// Matches only when exactly one TZID is present, and the comparison is case-sensitive.
		if (tzids == null || tzids.length != 1) return false;
		return tzids[0].getValue().equals(timezoneID);
	}
}
