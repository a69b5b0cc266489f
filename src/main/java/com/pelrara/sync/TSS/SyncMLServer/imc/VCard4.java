package com.pelrara.sync.TSS.SyncMLServer.imc;

/**
 * A vCard 4.0 object (read and written by VParserV4).
 */
public class VCard4 extends DataObject {
	public VCard4() {
		super("VCARD");
	}
}
