package com.pelrara.sync.TSS.SyncMLServer.imc;

/**
 * A VEVENT entity of a vCalendar 1.0 object.
 */
public class VEvent extends VCalEntity {
	public VEvent(VCal container) {
		super(container, "VEVENT");
	}
}
