package com.pelrara.sync.TSS.SyncMLServer.imc;

/**
 * A VTODO entity of a vCalendar 1.0 object.
 */
public class VTodo extends VCalEntity {
	public VTodo(VCal container) {
		super(container, "VTODO");
	}
}
