package com.pelrara.sync.syncml4j.ds;

import com.pelrara.sync.syncml4j.Item;
import com.pelrara.sync.syncml4j.MergeElement;

import app.sync.Capabilities;
import app.sync.DataSource;
import app.sync.ItemProcessor;
import app.sync.MappingTable;
import app.sync.SyncTarget;

/**
 * Meta information about one data source's side of a sync.
 */
public interface DSMetaInfo {

    /** constants used by "getRole()" */
    int ROLE_CLIENT = 0;
    /**
     * Values returned by getRole: a client side reports 0 and a server side 1. As interface fields
     * they are implicitly public static final constants, so callers compare getRole() against
     * these names rather than the raw numbers. No other role value is defined here.
     */
    int ROLE_SERVER = 1;

    /** @return the receive side information */
    Capabilities getRx();

    /** @param rx the receive side information */
    void setRx(Capabilities rx);

    /** @return the transmit side information */
    Capabilities getTx();

    /** @param tx the transmit side information */
    void setTx(Capabilities tx);

    /** @return the item processor used by this DataSource */
    ItemProcessor getItemProcessor();

    /** @param itemProcessor the item processor used by this DataSource */
    void setItemProcessor(ItemProcessor itemProcessor);

    /** @return the object the DataSource may use for whatever it wants */
    Object getContext();

    /** @param context to set, read back with getContext() */
    void setContext(Object context);

    /** @return the sync anchor of the source */
    String getSourceAnchor();

    /** @return the sync anchor of the target */
    String getTargetAnchor();

    /** @return which type of sync is being done */
    int getSyncType();

    /** @return the DataSource's role in the sync, ROLE_CLIENT or ROLE_SERVER */
    int getRole();

    /** @return the current sync is a resumed sync */
    boolean isResumeSync();

    /** @return the current sync is a slow sync */
    boolean isSlowSync();

    /** @return the current sync is a one way sync from the target */
    boolean isOnewaySyncFromTarget();

    /** @return the current sync is a one way sync from the source */
    boolean isOnewaySyncFromSource();

    /** @return the maximum object size of the target */
    int getTargetMaxObjSize();

    /** @return the sync source */
    DataSource getDSSource();

    /** @return the sync target */
    SyncTarget getDSTarget();

    /** @return the filter of the source */
    MergeElement getSourceFilter();

    /** @return the filter of the target */
    MergeElement getTargetFilter();

    /** @return the item mappings */
    MappingTable getMapping();

    /** @return whether the sync is complete */
    boolean isComplete();

    /**
     * @param item to update
     */
    void updateComplete(Item item);
}
