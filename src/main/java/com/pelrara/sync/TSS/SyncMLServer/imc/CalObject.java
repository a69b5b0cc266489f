/*
 * A named calendar container holding CalEntity children in insertion order, with a VERSION
 * property set at construction.
 */
package com.pelrara.sync.TSS.SyncMLServer.imc;

import java.util.ArrayList;
import java.util.List;

public abstract class CalObject extends DataObject {
	private final List<CalEntity> calEntities = new ArrayList();

	public CalObject(String name, String version) {
		super(name);
		// newProperty runs here, inside the base constructor, so subclass implementations must not
		// rely on their own fields.
		setProperty(newProperty("VERSION", version));
	}

	public void addEntity(CalEntity iCalEntity) {
		this.calEntities.add(iCalEntity);
	}

	public CalEntity[] getEntities() {
		CalEntity[] entities = new CalEntity[this.calEntities.size()];
		return (CalEntity[]) this.calEntities.toArray(entities);
	}

	protected abstract Property newProperty(String name, String value);
}
