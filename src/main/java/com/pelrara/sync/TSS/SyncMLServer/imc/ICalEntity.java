/*
 * A calendar component inside an ICal that keeps an ordered alarm list. getAlarms returns a new
 * array, empty rather than null when there are no alarms.
 */
package com.pelrara.sync.TSS.SyncMLServer.imc;

import java.util.ArrayList;
import java.util.List;

public class ICalEntity extends CalEntity {
	private final List<IAlarm> alarms = new ArrayList();

	public ICalEntity(ICal calobject, String n) {
		super(calobject, n);
	}

	public void addAlarm(IAlarm evtAlarm) {
		this.alarms.add(evtAlarm);
	}

	public IAlarm[] getAlarms() {
		IAlarm[] a = new IAlarm[this.alarms.size()];
		return (IAlarm[]) this.alarms.toArray(a);
	}

	public ICal getICal() {
		// The cast holds because the constructor accepts only an ICal as container.
		return (ICal) getContainer();
	}
}
