package com.pelrara.sync.TSS.SyncMLServer.imc;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Converts calendar date values to milliseconds and back. A value without a time ("20240131") is
 * an all-day date at midnight in timeZone, one ending in 'Z' is UTC, and any other date-time is
 * read in timeZone. format writes the all-day form when allDay is set, otherwise a date-time that
 * ends in 'Z' when timeZone is UTC. A null timeZone, the default, is UTC: to-do dates are kept at
 * UTC midnight.
 */
public class TimeParser {
	public TimeZone timeZone;
	public boolean allDay;
	public long timeMillis;

	public void parse(String value) {
		String s = value.trim();
		allDay = s.indexOf('T') < 0;
		boolean utc = s.endsWith("Z");
		Date date;
		if (allDay) {
			date = parse(s, "yyyyMMdd", timeZone);
		} else if (utc) {
			date = parse(s.substring(0, s.length() - 1), "yyyyMMdd'T'HHmmss", TimeZone.getTimeZone("UTC"));
		} else {
			date = parse(s, "yyyyMMdd'T'HHmmss", timeZone);
		}
		timeMillis = date == null ? 0L : date.getTime();
	}

	private static Date parse(String s, String pattern, TimeZone zone) {
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
		format.setTimeZone(zone == null ? TimeZone.getTimeZone("UTC") : zone);
		try {
			return format.parse(s);
		} catch (ParseException e) {
			return null;
		}
	}

	public String format(long millis) {
		TimeZone zone = timeZone == null ? TimeZone.getTimeZone("UTC") : timeZone;
		String pattern;
		if (allDay) {
			pattern = "yyyyMMdd";
		} else if ("UTC".equals(zone.getID()) || "GMT".equals(zone.getID())) {
			pattern = "yyyyMMdd'T'HHmmss'Z'";
		} else {
			pattern = "yyyyMMdd'T'HHmmss";
		}
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
		format.setTimeZone(zone);
		return format.format(new Date(millis));
	}
}
