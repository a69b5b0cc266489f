/*
 * Calendar component named VFREEBUSY, carrying properties and alarms from ICalEntity.
 */
package com.pelrara.sync.TSS.SyncMLServer.imc;

public class IFreeBusy extends ICalEntity {
	public IFreeBusy(ICal calObject) {
		super(calObject, "VFREEBUSY");
	}
}
