package com.pelrara.sync.TSS.SyncMLServer.imc;

/**
 * A vCard 3.0 object (read and written by IParser and VParser).
 */
public class VCard3 extends DataObject {
	public VCard3() {
		super("VCARD");
	}
}
