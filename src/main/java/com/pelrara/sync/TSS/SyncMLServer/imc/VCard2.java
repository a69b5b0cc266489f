package com.pelrara.sync.TSS.SyncMLServer.imc;

/**
 * A vCard 2.1 object (read and written by VParser).
 */
public class VCard2 extends DataObject {
	public VCard2() {
		super("VCARD");
	}
}
