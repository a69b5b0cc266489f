package com.pelrara.sync.TSS.SyncMLServer.imc;

/**
 * A vNote 1.1 object.
 */
public class VNote extends DataObject {
	public VNote() {
		super("VNOTE");
	}
}
