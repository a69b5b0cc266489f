/*
 * Keeps a baseline value per key and marks the keys whose proposed values differ from it.
 * putIfChanged only compares and marks, while setUnchanged stores a new baseline and clears the
 * mark.
 */
package com.pelrara.sync.traveler.android.common;

import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ChangeTrackingMap 
{
	protected Map values;
	protected Set changedKeys;
	protected Comparator valueComparator;
	
	public ChangeTrackingMap()
	{
		values = new HashMap();
		changedKeys = new HashSet();
	}
	
	public Set getChangedKeys()
	{
		return changedKeys;
	}
	
	public Object get(String key)
	{
		return values.get(key);
	}
	
	/**
	 * The proposed value is never stored. Null matches only null. When both values are non-null,
	 * valueComparator decides if one is set, otherwise equals does. For example, with baseline
	 * "a", proposing "a" returns false and unmarks the key, and proposing null returns true and
	 * marks it.
	 */
	public boolean putIfChanged(String key, Object value)
	{
		boolean changed;
		Object currentValue = values.get(key);
		if(currentValue==null)
		{
			changed = (value!=null);
		}
		else if(value!=null)
		{
			changed = (valueComparator==null) ? !currentValue.equals(value):
												(valueComparator.compare(currentValue, value) != 0);	
		}
		else
		{
			changed = true;
		}
		
		if(changed)
		{
			changedKeys.add(key);
		}
		else
		{
			changedKeys.remove(key);
		}
		
		return changed;
	}
	
	public void setUnchanged(String key, Object value)
	{
		values.put(key, value);
		changedKeys.remove(key);
	}
}
