/*
 * Calendar component named VJOURNAL; ICal.getJournals picks these by type.
 */
package com.pelrara.sync.TSS.SyncMLServer.imc;

public class IJournal extends ICalEntity {
	public IJournal(ICal calObject) {
		super(calObject, "VJOURNAL");
	}
}
