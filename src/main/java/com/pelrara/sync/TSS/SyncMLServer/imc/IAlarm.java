package com.pelrara.sync.TSS.SyncMLServer.imc;

/**
 * A VALARM block inside an iCalendar event or to-do.
 */
public class IAlarm extends DataObject {
	public IAlarm() {
		super("VALARM");
	}
}
