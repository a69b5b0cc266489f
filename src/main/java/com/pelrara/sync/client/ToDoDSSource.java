package com.pelrara.sync.client;

import app.crypto.CryptoException;

import android.content.Context;
import android.util.Pair;

import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.syncml4j.Item;
import com.pelrara.sync.syncml4j.ItemEnumeration;
import com.pelrara.sync.syncml4j.MergeElement;
import com.pelrara.sync.syncml4j.SyncMLDTD;
import com.pelrara.sync.syncml4j.TempFileType;
import com.pelrara.sync.syncml4j.ds.DSMetaInfo;
import com.pelrara.sync.traveler.android.common.Utilities;
import com.pelrara.sync.traveler.TravelerResourceIds;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import app.sync.Anchor;
import app.sync.Capabilities;
import app.sync.DataSource;
import app.sync.DevInfElement;
import app.sync.FilterItem;

public class ToDoDSSource implements DataSource {
    /**
     * Enumerates (record id, sync status) pairs; the list and its count are fixed when the object
     * is constructed.
     */
    private class ModList implements ItemEnumeration {
        private Iterator<Pair<Long, Integer>> modIterator;
        private int numMods;

        /**
         * The wipe runs before any records are read, so after a wipe the list comes from the
         * emptied store. For sync type 6 the constructor returns before modIterator is set,
         * leaving it null, so hasMoreItems returns false and size returns 0.
         */
        public ModList(DSMetaInfo syncState) {
            int syncType = syncState.getSyncType();
            AppLogger.trace("ToDo iterator: sync type: %d", syncType);     //$NON-NLS-1$

            // check to see if refresh is run or wipe is needed
            if (syncState.getDSTarget().isRefreshFlagSet()
                    || (Util.isWipeFlagSet("ToDoWipeInProgress")
                    || 6 == syncType)) {
                // wipe the data for refresh target
                clearData(syncState.getDSTarget().isRefreshFlagSet());
                // clearData got the refresh flag, so the data source name is logged only when a
                // refresh set it, not for a wipe flag or type 6 alone; clearing the flag afterward
                // keeps the next sync from wiping again.
                syncState.getDSTarget().clearRefreshFlag();
            }

            if (6 == syncType) {
                // refresh from server requested; no local modifications are sent
                syncState.getDSTarget().setResumeAnchor(33);
                return;
            }

            List<Pair<Long, Integer>> modList;
            // Sync type 2 (slow two-way) reads every record through retrieveAllRecords; any other
            // type except 6 reads only what retrieveModifiedRecords returns.
            if (2 == syncType) {
                AppLogger.trace("Getting all records for slow 2 way sync");     //$NON-NLS-1$
                modList = todoStore.retrieveAllRecords();
                this.modIterator = modList.iterator();
                this.numMods = modList.size();
            }
            else {
                AppLogger.trace("Getting dirty ToDo records");     //$NON-NLS-1$
                modList = todoStore.retrieveModifiedRecords();
                this.modIterator = modList.iterator();
                this.numMods = modList.size();
            }
        }

        @Override
        public boolean hasMoreItems() {
            return this.modIterator != null && this.modIterator.hasNext();
        }

        @Override
        public Item nextItem() {
            // Returns null once the list is exhausted, and also for records skipped below, so a
            // null does not always mean the end.
            if (!hasMoreItems()) {
                return null;
            }
            Pair<Long, Integer> current = this.modIterator.next();

            // based on the syncStatus set add, replace or delete
            int filePos;
            int newItemType;

            // Status 0 and 4 become a REPLACE with a payload, and 5 becomes an ADD with a payload.
            // Status 7 becomes a DELETE carrying only the source URI. endUpdate and handleStatus
            // switch on these same types. Any other status yields null.
            switch (current.second) {
            case 0:
            case 4:
                newItemType = SyncMLDTD.REPLACE;
                filePos = 1;
                break;
            case 5:
                newItemType = SyncMLDTD.ADD;
                filePos = 1;
                break;
            case 7:
                newItemType = SyncMLDTD.DELETE;
                filePos = 0;
                break;
            default:
                return null;
            }

            // now next, save the data to file if needed
            Item nextItem = new Item(newItemType);
            // The source URI is the record id as decimal text, for example 42 becomes "42";
            // handleStatus parses it back with Long.parseLong to find the record.
            nextItem.setSourceURI(Long.toString(current.first));
            if (filePos == 1) {
                // Only ADD and REPLACE carry a payload: the record is unparsed into this writer
                // and finishItemWrite attaches the temp file to the item. If the writer cannot be
                // opened, or an IOException occurs, the item is dropped and null is returned; the
                // record's sync status is not changed here.
                OutputStreamWriter outstream = TempFileType.OUTBOUND.openWriter();

                if (outstream == null) {
                    AppLogger.trace("Failed to write VCALENDAR for todo to temp file");     //$NON-NLS-1$
                    return null;
                }

                // write out the to do and attach the temp file to the item
                try {
                    ToDo.retrieveToDoSyncItem(todoStore.context, current.first).unparse(outstream, todoStore.context);
                    TempFileType.OUTBOUND.finishItemWrite(nextItem);
                }
                catch (IOException ioe) {
                    AppLogger.trace(ioe, "Failed to write VCALENDAR for todo to temp file");     //$NON-NLS-1$
                    try {
                        outstream.close();
                    }
                    catch (IOException closeErr) {
                        AppLogger.trace(closeErr);
                    }
                    return null;
                }
            }

            return nextItem;
        }

        @Override
        public int size() {
            return this.numMods;
        }
    }

    protected ToDoStore     todoStore;
    protected final String         uri;
    /**
     * Cache for getDevInf: null until the first call builds it.
     */
    protected DevInfElement  dataStore;
    Context             fContext;

    /**
     * Constructs the data source.
     * @param parent  the context
     * @param uri     this data source ID
     */
    public ToDoDSSource(Context parent, final String uri) {
        fContext = parent;
        this.uri = uri;
        todoStore = ToDoStore.instance(parent);
    }

    @Override
    public void abortUpdate(DSMetaInfo syncState, Item item) {/*ignore*/}

    @Override
    public void beginUpdate(DSMetaInfo syncState, Item item) {/*ignore*/}

    /**
     * animate only decides whether the localized data source name is logged; every record is
     * removed either way.
     */
    public void clearData(boolean animate) {
        AppLogger.trace("Going to remove all todo records");     //$NON-NLS-1$
        // log the name of the cleared data source
        if (animate) {
            AppLogger.info(TravelerResourceIds.LOG_TAG, fContext.getString(getNameResourceID()));
        }
        todoStore.removeAllItems();
    }

    /**
     * A CryptoException from updating the list preference is logged and swallowed, so close always
     * returns normally after flushing notifications.
     */
    @Override
    public void close(DSMetaInfo syncState) {
        todoStore.flushNotify();
        try {
            todoStore.updateUserListsPreference(false);
        }
        catch (CryptoException ce) {
            AppLogger.trace(ce);
        }

    }

    @Override
    public void endUpdate(DSMetaInfo syncState, Item item) {
        // Status starts at 200, so REPLACE, DELETE and unknown commands report success unless they
        // throw. ADD raises it to 201 and copies the source URI into the target URI when the store
        // accepts the item; otherwise ADD reports 500. Any exception overrides the status: 420
        // when Utilities treats it as a storage exception, otherwise 510.
        item.setStatus(200);

        try {
            // based on the command, we want to deal with the event
            switch (item.id) {
            case SyncMLDTD.ADD:
                AppLogger.trace("Adding todo item %s",      //$NON-NLS-1$
                        item.source.uri);

                if (todoStore.addToDoItem(item)) {
                    item.setTargetURI(item.source.uri);
                    item.setStatus(201);
                }
                else {
                    item.setStatus(500);
                }
                break;
            case SyncMLDTD.REPLACE:
                AppLogger.trace("Replacing todo item %s",      //$NON-NLS-1$
                        item.target.uri);
                todoStore.replaceToDoItem(item);
                break;
            case SyncMLDTD.DELETE:
                AppLogger.trace("Deleting todo item %s",     //$NON-NLS-1$
                        item.target.uri);
                todoStore.deleteToDoItem(item);
                break;
            default:
                AppLogger.trace("Unknown SyncML operation: item(%s)", item);     //$NON-NLS-1$
            }
        }
        catch (Exception e) {
            // filter out for storage full
            if (Utilities.isStorageException(e)) {
                item.setStatus(420);
            }
            else {
                item.setStatus(510);
                AppLogger.trace(e);
            }
        }
    }

    @Override
    public String generateNextAnchor(DSMetaInfo syncState) {
        // The anchor is the current time in milliseconds as decimal text, for example
        // "1700000000000".
        return Long.toString(System.currentTimeMillis());
    }

    /**
     * Built once on the first call and returned as the same cached object afterward. It advertises
     * iCalendar 2.0 with BEGIN and END filters for five component types, plus one filter for each
     * listed property.
     */
    @Override
    public DevInfElement getDevInf() {

        // standard rfc2445 filters
        if (null != dataStore) {
            return dataStore;
        }

        dataStore = new DevInfElement();
        dataStore.uriLabel = uri;
        dataStore.flags = 126;
        dataStore.primaryAnchor = new Anchor(406042, "ical/rfc2445", "2.0");     //$NON-NLS-1$ //$NON-NLS-2$
        dataStore.anchors = new Vector<>();
        dataStore.anchors.add(new Anchor(406041, "ical/rfc2445", "2.0"));     //$NON-NLS-1$ //$NON-NLS-2$
        dataStore.secondaryAnchor = new Anchor(406050, "ical/rfc2445", "2.0");     //$NON-NLS-1$ //$NON-NLS-2$
        dataStore.fields = new Vector<>();
        dataStore.fields.add(new Anchor(406049, "ical/rfc2445", "2.0"));     //$NON-NLS-1$ //$NON-NLS-2$
        dataStore.elements = new Vector<>();
        Capabilities caps = new Capabilities("ical/rfc2445", "2.0");     //$NON-NLS-1$ //$NON-NLS-2$
        FilterItem cap = new FilterItem("BEGIN");     //$NON-NLS-1$
        cap.contentFilters = new Vector<>(5);
        cap.contentFilters.add("VCALENDAR");     //$NON-NLS-1$
        cap.contentFilters.add("VALARM");     //$NON-NLS-1$
        cap.contentFilters.add("VTIMEZONE");     //$NON-NLS-1$
        cap.contentFilters.add("VTODO");     //$NON-NLS-1$
        cap.contentFilters.add("VEVENT");     //$NON-NLS-1$
        caps.addProperty(cap);
        cap = new FilterItem("END");     //$NON-NLS-1$
        cap.contentFilters = new Vector<>(5);
        cap.contentFilters.add("VCALENDAR");     //$NON-NLS-1$
        cap.contentFilters.add("VALARM");     //$NON-NLS-1$
        cap.contentFilters.add("VTIMEZONE");     //$NON-NLS-1$
        cap.contentFilters.add("VTODO");     //$NON-NLS-1$
        cap.contentFilters.add("VEVENT");     //$NON-NLS-1$
        caps.addProperty(cap);
        caps.addProperty(new FilterItem("CLASS"));     //$NON-NLS-1$
        caps.addProperty(new FilterItem("COMPLETED"));     //$NON-NLS-1$
        caps.addProperty(new FilterItem("CREATED"));     //$NON-NLS-1$
        caps.addProperty(new FilterItem("DESCRIPTION"));     //$NON-NLS-1$
        caps.addProperty(new FilterItem("DTSTAMP"));     //$NON-NLS-1$
        caps.addProperty(new FilterItem("DTSTART"));     //$NON-NLS-1$
        caps.addProperty(new FilterItem("LAST-MODIFIED"));     //$NON-NLS-1$
        caps.addProperty(new FilterItem("ORGANIZER"));     //$NON-NLS-1$
        caps.addProperty(new FilterItem("X-IBM-ORGANIZER-IS-OWNER"));     //$NON-NLS-1$
        caps.addProperty(new FilterItem("PERCENT"));     //$NON-NLS-1$
        caps.addProperty(new FilterItem("PRIORITY"));     //$NON-NLS-1$
        caps.addProperty(new FilterItem("RECURRENCE-ID"));     //$NON-NLS-1$
        caps.addProperty(new FilterItem("STATUS"));     //$NON-NLS-1$
        caps.addProperty(new FilterItem("SUMMARY"));     //$NON-NLS-1$
        caps.addProperty(new FilterItem("UID"));     //$NON-NLS-1$
        caps.addProperty(new FilterItem("DUE"));     //$NON-NLS-1$
        caps.addProperty(new FilterItem("DURATION"));     //$NON-NLS-1$
        caps.addProperty(new FilterItem("ATTENDEE"));     //$NON-NLS-1$
        caps.addProperty(new FilterItem("CATEGORIES"));     //$NON-NLS-1$
        caps.addProperty(new FilterItem("EXDATE"));     //$NON-NLS-1$
        caps.addProperty(new FilterItem("RDATE"));     //$NON-NLS-1$
        caps.addProperty(new FilterItem("RRULE"));     //$NON-NLS-1$
        caps.addProperty(new FilterItem("ATTACH"));        //$NON-NLS-1$
        caps.addProperty(new FilterItem("X-STARFISH-OUTLOOK-STATUS"));        //$NON-NLS-1$

        dataStore.elements.add(caps);
        AppLogger.exit(dataStore);
        return dataStore;
    }

    @Override
    public long getDevInfVersion() {
        return 1;
    }

    @Override
    public ItemEnumeration getGets(DSMetaInfo syncState) {
        return null;
    }

    @Override
    public int getMaxObjSize(DSMetaInfo syncState) {
        return 1000000;
    }

    /**
     * The merge elements are ignored. Each call constructs a new ModList, which may wipe local
     * data, so calling this method has side effects beyond reading.
     */
    @Override
    public ItemEnumeration getMods(DSMetaInfo syncState, MergeElement mergeTo, MergeElement mergeFrom) {
        return new ToDoDSSource.ModList(syncState);
    }

    @Override
    public boolean getModsAtStart() {
        return true;
    }

    @Override
    public int getNameResourceID() {
        return TravelerResourceIds.NAME_RESOURCE_ID;
    }

    @Override
    public String getURI() {
        return this.uri;
    }

    /**
     * Accepts every modification type.
     */
    @Override
    public boolean handleStatus(DSMetaInfo syncState, int modType) {return true;}

    /**
     * The source URI must be numeric, because Long.parseLong throws NumberFormatException
     * otherwise. An ADD acknowledged with 201, or a REPLACE acknowledged with 200 or 208, resets
     * the record to status 0 and marks its attachments synced. A DELETE acknowledged with 200 or
     * 211 removes the record. Every other combination leaves the record unchanged.
     */
    @Override
    public void handleStatus(DSMetaInfo syncState, int modType, int statusCode, Item item) {
        AppLogger.entry("Ack modType(0x%x) statusCode(%d) SourceURI(%s) TargetURI(%s)",  modType, statusCode, item.getSourceURI(), item.getTargetURI());     //$NON-NLS-1$
        long recsetOID = Long.parseLong(item.source.uri);

        switch(modType) {
        case SyncMLDTD.ADD:
            if (201 == statusCode) {
                todoStore.updateSyncStatus(recsetOID, 0);
                todoStore.markAttachmentSynced(recsetOID);
            }
            break;
        case SyncMLDTD.REPLACE:
            if (200 == statusCode
                    || 208 == statusCode) {
                todoStore.updateSyncStatus(recsetOID, 0);
                todoStore.markAttachmentSynced(recsetOID);
            }
            break;
        case SyncMLDTD.DELETE:
            if (200 == statusCode
                    || 211 == statusCode) {
                todoStore.deleteItem(recsetOID, true);
            }
            break;
        default:
        }
    }

    @Override
    public void open(DSMetaInfo syncState) {}

    /**
     * Always false, regardless of sync state.
     */
    @Override
    public boolean waitForStatus(DSMetaInfo syncState) {
        return false;
    }

}
