package com.pelrara.sync.TSS.SyncMLServer.imc;

/**
 * A vBookmark 1.0 object.
 */
public class VBookmark extends DataObject {
	public VBookmark() {
		super("VBKM");
	}
}
