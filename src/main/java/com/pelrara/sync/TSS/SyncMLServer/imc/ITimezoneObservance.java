/*
 * A named time zone observance whose offsets, in milliseconds, come from its TZOFFSETFROM and
 * TZOFFSETTO properties.
 */
package com.pelrara.sync.TSS.SyncMLServer.imc;

import com.pelrara.android.common.logging.AppLogger;

public class ITimezoneObservance extends DataObject
{
	public ITimezoneObservance(String name)
	{
		super(name);
	}

	public int getFromOffset()
	{
		String p = getSimpleProperty("TZOFFSETFROM");
		// Without TZOFFSETFROM, the TZOFFSETTO offset is used after a trace warning.
		if (p == null)
		{
			AppLogger.trace(" warning, no from offset specified");
			return getOffset();
		}
		else
		{
			return ITimezone.getTimeZoneOffset(p);
		}
	}

	public int getOffset()
	{
		String o = getSimpleProperty("TZOFFSETTO");
		if (o == null) throw new IllegalArgumentException("no TZOFFSETTO");
		return ITimezone.getTimeZoneOffset(o);
	}
}
