/*
 * Calendar component named VEVENT; ICal.getEvents picks these by type.
 */
package com.pelrara.sync.TSS.SyncMLServer.imc;

public class IEvent extends ICalEntity {
	public IEvent(ICal calObject) {
		super(calObject, "VEVENT");
	}
}
