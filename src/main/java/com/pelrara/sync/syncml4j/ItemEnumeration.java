package com.pelrara.sync.syncml4j;

/** An <code>ItemEnumeration</code> iterates over a collection of 
 * <code>Item</code>s. */
public interface ItemEnumeration {
    
    /**
     * Returns the next <code>Item</code> in the enumeration.
     */
	Item nextItem();
    
    /**
     * Returns true if the enumeration contains more <code>Item</code>s;
     * false if its end is reached.
     */
    boolean hasMoreItems();

    /** 
     * Returns the total number of <code>Item</code>s in 
     * this enumeration. 
     */
    int size();
	
}
