/*
 * Base for a named calendar component that holds a fixed reference to its containing CalObject.
 */
package com.pelrara.sync.TSS.SyncMLServer.imc;

public abstract class CalEntity extends DataObject {
	private final CalObject container;

	public CalEntity(CalObject container, String name) {
		super(name);
		this.container = container;
	}

	protected CalObject getContainer() {
		return this.container;
	}
}
