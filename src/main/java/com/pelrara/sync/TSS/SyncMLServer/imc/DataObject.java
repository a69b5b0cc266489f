/*
 * A named holder of an ordered Property list with case-insensitive name lookup. addProperty
 * appends and allows duplicate names, while setProperty replaces every property with the same
 * name. Both array getters return null rather than an empty array when nothing matches.
 */
package com.pelrara.sync.TSS.SyncMLServer.imc;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class DataObject {
	private final String name;
	private final List<Property> properties = new ArrayList<Property>();

	public Property[] getProperties() {
		if (this.properties.isEmpty()) {
			// Callers get null, not an empty array, when no properties exist.
			return null;
		}
		Property[] props = new Property[this.properties.size()];
		return props = (Property[]) this.properties.toArray(props);
	}

	public Property[] getProperties(String name) {
		ArrayList<Object> l = new ArrayList();
		for (Property prop : this.properties) {
			// Null entries are skipped, and names match ignoring case; for example, "dtstart"
			// matches "DTSTART".
			if ((prop != null) && (prop.getName().equalsIgnoreCase(name))) {
				l.add(prop);
			}
		}
		if (l.isEmpty()) {
			return null;
		}
		return (Property[]) l.toArray(new Property[l.size()]);
	}

	public DataObject(String name) {
		this.name = name;
	}

	public void addProperty(Property prop) {
		this.properties.add(prop);
	}

	public String getName() {
		return this.name;
	}

	public String getSimpleProperty(String propName) {
		Property prop = getSingleProperty(propName);
		if (prop == null) {
			return null;
		}
		return prop.getValue();
	}

	public Property getSingleProperty(String name) {
		// Returns the first match in insertion order, so after addProperty duplicates the earliest
		// one wins.
		for (Property prop : this.properties) {
			if ((prop != null) && (prop.getName().equalsIgnoreCase(name))) {
				return prop;
			}
		}
		return null;
	}

	public boolean hasName(String name) {
		// Both sides are trimmed before a case-insensitive compare; for example, " vevent "
		// matches "VEVENT".
		return this.name.trim().equalsIgnoreCase(name.trim());
	}

	public void removeProperty(Property property) {
		// List.remove(Object) drops only the first element equal to the argument.
		this.properties.remove(property);
	}

	public void setProperty(Property prop) {
		String propName = prop.getName();
		// Removes every property whose name matches ignoring case, then appends the new one at the
		// end. For example, [A, b, C] with setProperty(B) becomes [A, C, B].
		for (Iterator<Property> iterator = this.properties.iterator(); iterator
				.hasNext();) {
			Property p = iterator.next();
			if (p.getName().equalsIgnoreCase(propName)) {
				iterator.remove();
			}
		}
		this.properties.add(prop);
	}

	public String toString() {
		String newline = System.getProperty("line.separator");
		StringBuffer buf = new StringBuffer("DataObject/");
		buf.append(getClass());
		buf.append(" [" + this.name + "]" + newline);
		// Each property gets its own line, prefixed with " >".
		for (Property p : this.properties) {
			buf.append(" >");
			buf.append(p);
			buf.append(newline);
		}
		return buf.toString();
	}
}
