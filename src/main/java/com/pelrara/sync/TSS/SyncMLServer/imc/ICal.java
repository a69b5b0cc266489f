/*
 * The iCalendar root, named VCALENDAR with version 2.0. Its typed getters scan the entity list in
 * insertion order and keep entries of one class. They return null instead of an empty array when
 * none match. Properties it creates are IProperty objects bound to this calendar.
 */
package com.pelrara.sync.TSS.SyncMLServer.imc;

import java.util.ArrayList;
import java.util.List;

public class ICal extends CalObject {
	public static final String VERSION = "2.0";

	public ICal() {
		super("VCALENDAR", "2.0");
	}

	public IEvent[] getEvents() {
		List en = new ArrayList();
		for (CalEntity e : getEntities()) {
			if ((e instanceof IEvent)) {
				en.add(e);
			}
		}
		if (en.isEmpty()) {
			return null;
		}
		return (IEvent[]) en.toArray(new IEvent[en.size()]);
	}

	public IJournal[] getJournals() {
		List en = new ArrayList();
		for (CalEntity e : getEntities()) {
			if ((e instanceof IJournal)) {
				en.add(e);
			}
		}
		if (en.isEmpty()) {
			return null;
		}
		return (IJournal[]) en.toArray(new IJournal[en.size()]);
	}

	/**
	 * Returns the first timezone entity whose hasID accepts tzid, or null when none does.
	 */
	public ITimezone getTimezone(String tzid) {
		for (CalEntity e : getEntities()) {
			if (((e instanceof ITimezone))
					&& (((ITimezone) e).hasID(tzid))) {
				return (ITimezone) e;
			}
		}
		return null;
	}

	public ITimezone[] getTimezones() {
		List en = new ArrayList();
		for (CalEntity e : getEntities()) {
			if ((e instanceof ITimezone)) {
				en.add(e);
			}
		}
		if (en.isEmpty()) {
			return null;
		}
		return (ITimezone[]) en.toArray(new ITimezone[en.size()]);
	}

	public ITodo[] getTodos() {
		List en = new ArrayList();
		for (CalEntity e : getEntities()) {
			if ((e instanceof ITodo)) {
				en.add(e);
			}
		}
		if (en.isEmpty()) {
			return null;
		}
		return (ITodo[]) en.toArray(new ITodo[en.size()]);
	}

	/**
	 * Also called from the CalObject constructor to build the VERSION property, before this
	 * class's own constructor body runs.
	 */
	protected Property newProperty(String name, String value) {
		return new IProperty(this, name, value);
	}
}
