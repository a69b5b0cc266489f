/*
 * A VTODO component attached to its owning ICal calendar.
 */
package com.pelrara.sync.TSS.SyncMLServer.imc;

public class ITodo extends ICalEntity
{
	public ITodo(ICal calendar)
	{
		super(calendar, "VTODO");
	}
}
