package com.pelrara.sync.TSS.SyncMLServer.imc;

import java.util.Locale;

/**
 * A name and value pair. Names are upper-cased on entry, and equality and hashing ignore case in
 * the value.
 */
public class Parameter
{
	private final String name;
	private final String value;

	public Parameter(String name, String value)
	{
		// Names are stored upper-cased with the root locale, so getName returns that form.
		this.name = name.toUpperCase(Locale.ROOT);
		this.value = value;
	}

	public boolean equals(Object o)
	{
		if (! (o instanceof Parameter)) return false;
		final Parameter p = (Parameter) o;
		return this.name.equals(p.name) && this.value.equalsIgnoreCase(p.value);
	}

	public String getName()
	{
		return this.name;
	}

	public String getValue()
	{
		return this.value;
	}

	public boolean hasName(String name)
	{
		return this.name.equalsIgnoreCase(name);
	}

	public boolean hasValue(String value)
	{
		return this.value.equalsIgnoreCase(value);
	}

	public int hashCode()
	{
		final String v = String.valueOf(this.value);
		int h = this.name.hashCode();
		// Each character is folded through upper and then lower case, the folding equalsIgnoreCase
		// uses, so parameters that are equal also hash alike.
		for (int i = 0; i < v.length(); i++) h = 31 * h + Character.toLowerCase(Character.toUpperCase(v.charAt(i)));
		return h;
	}

	public String toString()
	{
		return getName() + "=" + getValue();
	}
}
