package com.pelrara.sync.syncml4j;

/** A <code>ElementFactory</code> is responsible
 * for allocating <code>SyncElement</code>s. */
public interface ElementFactory {
	/** Creates a <code>SyncElement</code> instance for the tag 
	 * <code>name</code> under <code>parent</code>. */
	SyncElement createElement(SyncElement parent, int name) ;
}
