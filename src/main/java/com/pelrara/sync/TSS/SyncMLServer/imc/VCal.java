package com.pelrara.sync.TSS.SyncMLServer.imc;

/**
 * A vCalendar 1.0 object holding VEVENT and VTODO entities.
 */
public class VCal extends CalObject {
	public static final String VERSION = "1.0";

	public VCal() {
		super("VCALENDAR", VERSION);
	}

	protected Property newProperty(String name, String value) {
		return new VProperty(this, name, value);
	}
}
