package com.pelrara.sync.syncml4j;

/** 
 * Listens to changes of a <code>SyncNode</code>.
 */
public interface SyncListener {

	/**
	 * Each callback receives the SyncNode whose contents change.
	 */
	void onBegin(SyncNode inbox);

	void onAdd(SyncNode inbox, Item item); 

    void onDelete(SyncNode inbox, Item item);

	void onCancel(SyncNode inbox);

	void onEnd(SyncNode inbox); 

}
