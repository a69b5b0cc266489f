package com.pelrara.sync.TSS.SyncMLServer.imc;

/**
 * An entity of a vCalendar 1.0 object.
 */
public class VCalEntity extends CalEntity {
	public VCalEntity(VCal container, String name) {
		super(container, name);
	}
}
