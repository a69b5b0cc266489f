/*
 * Connects the local contacts database to a SyncML synchronization engine as one data source.
 * getDevInf refreshes the server feature preferences, then describes the store, its vCard 2.1 or
 * 4.0 type and the properties it handles. getMods returns an enumeration of local changes to send.
 * endUpdate applies incoming add, replace and delete commands to the database and sets a SyncML
 * status on each item. handleStatus reacts to the server's answer for items this side sent. All of
 * these paths share the one database instance that the constructor takes from
 * ContactsDatabase.getInstance.
 */
package com.pelrara.sync.client;

import app.prefs.EncryptedSharedPreferences;
import android.content.Context;
import android.content.SharedPreferences;


import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.syncml4j.Item;
import com.pelrara.sync.syncml4j.ItemEnumeration;
import com.pelrara.sync.syncml4j.Loc;
import com.pelrara.sync.syncml4j.MergeElement;
import com.pelrara.sync.syncml4j.SyncMLDTD;
import com.pelrara.sync.syncml4j.ds.DSMetaInfo;
import com.pelrara.sync.traveler.TravelerResourceIds;
import com.pelrara.sync.traveler.android.common.Utilities;

import java.util.Enumeration;
import java.util.Vector;

import app.sync.Anchor;
import app.sync.Capabilities;
import app.sync.DataItem;
import app.sync.DataSource;
import app.sync.DevInfElement;
import app.sync.FilterItem;

public class ContactsDSSource implements DataSource {
    private DevInfElement fDataStore = null;
    private Context fContext = null;
    private final String fURI;
    private ContactsDatabase fContactsStore = null;
    /**
     * Set from the tsContactsVCard4 preference by initServerSupport; when true, getDevInf
     * describes the store as vCard 4.0 instead of 2.1.
     */
    boolean vcard4Support;
    /**
     * Set from the tsContactsGroups preference by initServerSupport; when true, getDevInf adds the
     * five group properties.
     */
    boolean groupSupport;

    /**
     * Enumeration of outgoing changes, built anew for each getMods call; it chooses the record set
     * from the sync type and may wipe local contacts before reading any.
     */
    private class ItemListImpl implements ItemEnumeration {

        private Enumeration<IRecord> dirtyIterator = null;
        /**
         * Counts the items not yet returned; hasMoreItems and size read this counter instead of
         * the iterator, so it must fall by one for every element taken.
         */
        private int dirtySize = 0;


        public ItemListImpl(DSMetaInfo dsmi) {

            int syncType = dsmi.getSyncType();
            AppLogger.trace("Contacts iterator: sync type: %d", syncType);

            Vector<IRecord> records = null;

            // Any of a target refresh flag, a pending contacts wipe or sync type 6 empties the
            // local store before records are read. The refresh flag is then cleared so the next
            // sync does not wipe again.
            if (dsmi.getDSTarget().isRefreshFlagSet() || Util.isWipeFlagSet("ContactsWipeInProgress")
                    || syncType == 6) {

                clearData(dsmi.getDSTarget().isRefreshFlagSet());
                dsmi.getDSTarget().clearRefreshFlag();
            }

            // Type 2 sends every record, type 6 sends nothing after the wipe above, and any other
            // type sends only dirty records; for example, sync type 1 with three dirty contacts
            // starts size() at 3.
            if ((2 == dsmi.getSyncType())) {
                AppLogger.trace("Getting all contact records for slow 2 way sync");
                records = getContactsStore(ContactsDSSource.this).getRecords();
            } else if (dsmi.getSyncType() == 6) {
                //we just cleared data.
                dsmi.getDSTarget().setResumeAnchor(33);
            } else {
                AppLogger.trace("Getting dirty contact records");
                records = getContactsStore(ContactsDSSource.this).getRecordsDirty();
            }

            // Records stays null for type 6, which leaves dirtySize at 0, so hasMoreItems is false
            // at once.
            if (records != null) {
                dirtySize = records.size();
                dirtyIterator = records.elements();
            }
        }


        @Override
        public boolean hasMoreItems() {
            return dirtySize != 0;
        }


        @Override
        public Item nextItem() {
            Item toReturn = null;

            // Once the counter reaches zero, no element is taken and null is returned.
            if (dirtySize > 0) {
                Contact contact = (Contact)dirtyIterator.nextElement();
                int status = contact.getStatus();
                // Map the record status to the matching add, replace or delete item
                if (status == 5) {
                    // These ids are the ones endUpdate treats as add, replace and delete.
                    toReturn = new Item(SyncMLDTD.ADD);
                } else if (status == 4) {
                    toReturn = new Item(SyncMLDTD.REPLACE);
                } else if (status == 7) {
                    toReturn = new Item(SyncMLDTD.DELETE);
                }

                // The local id goes out as the source URI; handleStatus later finds the same
                // record through the item's source location when the server answers.
                toReturn.setSourceURI(contact.getLuid());
                toReturn.setData(contact.serialize());
                dirtySize--;
            }
            return toReturn;
        }


        @Override
        public int size() {
            return dirtySize;
        }
    }

    /**
     * The limit does not depend on dsmi, so every session gets the same value.
     */
    @Override
    public int getMaxObjSize(DSMetaInfo dsmi) {
        return 25000000;
    }

    /**
     * Always 0; it does not follow the size of any enumeration that getMods returns.
     */
    public int size() {
        return 0;
    }

    @Override
    public boolean waitForStatus(DSMetaInfo dsmi) {
        return false;
    }

    @Override
    public boolean handleStatus(DSMetaInfo dsmi, int statusCode) {
        return true;
    }

    /**
     * For a delete, status 200 or 211 hard-deletes the local record with mode 1. For any other
     * command, 200, 201 or 208 calls updateStatus on the source location, and only when that
     * location is present. Every other status code leaves the record as it is.
     */
    @Override
    public void handleStatus(DSMetaInfo dsmi, int modType, int statusCode, Item item) {
        AppLogger.entry("modType: %x statusCode: %d SourceURI: %s TargetURI: %s Mime-Type: %s SourceAnchor: %s TargetAnchor: %s syncType: ", modType, statusCode, item.getSourceURI(), item.getTargetURI(),item.getMimeType(), dsmi.getSourceAnchor(), dsmi.getTargetAnchor(), dsmi.getSyncType());

        if (modType == SyncMLDTD.DELETE) {
            if (statusCode == 200 || statusCode == 211) {
                fContactsStore.hardDelete(item.source.uri, 1);
            }
        } else if (statusCode == 200 || statusCode == 201
                || statusCode == 208) {
            /* Server successfully handled the item. Update the contact status */

            Loc SourceLoc = item.source;
            if (SourceLoc != null) {
                fContactsStore.updateStatus(SourceLoc.uri);
            }
        }
    }

    @Override
    public ItemEnumeration getGets(DSMetaInfo dsmi) {
        return null;
    }

    /**
     * Each call builds a fresh enumeration, so the wipe check and the record query in ItemListImpl
     * run again every time; ds_s and ds_t are not used.
     */
    @Override
    public ItemEnumeration getMods(DSMetaInfo dsmi, MergeElement ds_s, MergeElement ds_t) {
        return new ContactsDSSource.ItemListImpl(dsmi);
    }

    @Override
    public boolean getModsAtStart() {
        return true;
    }

    @Override
    public void abortUpdate(DSMetaInfo dsmi, Item item) {
    }

    @Override
    public void beginUpdate(DSMetaInfo dsmi, Item item) {
        AppLogger.entry("item(%s)", item);
    }

    /**
     * Removes every contact from the local store. The flag only controls whether an info log names
     * this data source; ItemListImpl passes the target's refresh flag here.
     */
    public void clearData(boolean testAccount) {
        AppLogger.trace("Going to remove all contacts");
        if (testAccount) {
            AppLogger.info(TravelerResourceIds.clearingDataLog, fContext.getString(getNameResourceID()));
        }
        fContactsStore.removeAllRecords();
    }

    /**
     * Applies one incoming server command to the local store and sets the item's status for the
     * reply.
     */
    @Override
    public void endUpdate(DSMetaInfo dsmi, Item item) {
        try {
            // Starts at 510, so any path that sets nothing else reports failure, including an
            // exception that is not a storage exception.
            item.setStatus(510);
            switch (item.id) {
                case SyncMLDTD.ADD:
                    if (fContactsStore.add(item)) {
                        // After a successful add, the target URI is set to the item's source URI
                        // and the status becomes 201; a false return from add gives 420 instead.
                        item.setTargetURI(item.source.uri);
                        item.setStatus(201);
                        AppLogger.trace("Contact added");
                    } else {
                        /* Couldn't add the record in local storage */
                        item.setStatus(420);
                    }
                    break;

                case SyncMLDTD.DELETE:
                    // A server delete uses mode 2 on the target location and reports 200 unless
                    // hardDelete throws.
                    fContactsStore.hardDelete(item.target.uri, 2);
                    item.setStatus(200);
                    break;

                case SyncMLDTD.REPLACE:
                    if (fContactsStore.update(item)) {
                        /* Since record is modified in place, the target location becomes the source */
                        item.source = item.target;
                        item.setStatus(200);
                        AppLogger.trace("Contact replaced");
                    } else {
                        /* Record update failed in local store */
                        item.setStatus(420);
                    }
                    break;

                // A move changes nothing locally but is still acknowledged with 200.
                case SyncMLDTD.MOVE:
                    item.setStatus(200);
                    break;

                default:
                    /* Other types of commands are ignored */
                    break;
            }
        } catch (Exception e) {
            // A storage failure becomes 420, the same status as a failed add or update; any other
            // exception is only logged, and the item keeps 510.
            if (Utilities.isStorageException(e)) {
                item.setStatus(420);
            } else {
                AppLogger.trace(e);
            }
        }
    }

    @Override
    public String getURI() {
        return fURI;
    }

    @Override
    public int getNameResourceID() {
        // return ID for resource which has this ds name.
        return TravelerResourceIds.contactsDataSourceName;
    }

    /**
     * Static accessor that lets ItemListImpl reach the database of its enclosing instance.
     */
    static ContactsDatabase getContactsStore(ContactsDSSource dss) {
        return dss.fContactsStore;
    }

    @Override
    public void open(DSMetaInfo dsmi) {

    }

    public void close() {

    }

    @Override
    public void close(DSMetaInfo dsmi) {
    }

    /**
     * The alias becomes the URI that getURI returns and that getDevInf puts into the store
     * description.
     */
    public ContactsDSSource(Context context, String aliasID) {

        fContext = context;
        fURI = aliasID;
        fContactsStore = ContactsDatabase.getInstance(context);
    }

    /**
     * Reads the server feature preferences into vcard4Support and groupSupport. The last applied
     * group setting is kept under current.tsContactsGroups. When the new setting differs, it is
     * stored (or removed when off) and the search index is rebuilt, so a rebuild happens only on a
     * change. Example: tsContactsGroups becomes "1" while the current key is absent, so
     * previousSupport is false, the key is written as "1" and the index is rebuilt once.
     */
    private void initServerSupport() {
        SharedPreferences prefs = EncryptedSharedPreferences.Companion.getInstance();

        // Should device send vCard 4.0 syntax?
        String vCard4Val = prefs.getString("tsContactsVCard4", "0");
        vcard4Support = vCard4Val.equals("1");

        //is group support enabled?
        String groupPreference = prefs.getString("tsContactsGroups", "0");
        groupSupport = groupPreference.equals("1");

        //Have we previously set up db support for it
        String currentPreference = EncryptedSharedPreferences.Companion.getInstance().getString("current.tsContactsGroups", "0");
        boolean previousSupport = currentPreference.equals("1");
        if(previousSupport != groupSupport) {
            //our current support level has changed.   store the new value
            SharedPreferences.Editor editor = prefs.edit();
            if(groupSupport) {
                editor.putString("current.tsContactsGroups", "1");
            } else {
                editor.remove("current.tsContactsGroups");
            }
            // commit writes synchronously, so the new value is stored before the index rebuild
            // starts.
            editor.commit();

            //rebuild the search index for the changed group support
            fContactsStore.rebuildSearchIndex();
        }
    }

    /**
     * Builds a new store description on every call, after refreshing the preference flags, and
     * keeps it in fDataStore.
     */
    @Override
    public DevInfElement getDevInf() {

        // Must run first, because the vCard branch and the group properties below depend on the
        // flags it sets.
        initServerSupport();

        fDataStore = new DevInfElement();
        String dsURI = getURI();

        fDataStore.uriLabel = dsURI;

        //Data store properties
        fDataStore.flags = 71;

        Capabilities ctcg = null;
        Anchor anchor;
        // The version string starts as 2.1 and becomes 4.0 in the vCard 4 branch; the two branches
        // differ only in this version and in the MIME type, text/x-vcard versus text/vcard.
        String typedAnchor = "2.1";

        /* Set supported anchors */
        if (!vcard4Support) {
            /* Set supported anchors */
            anchor = new Anchor(406042, "text/x-vcard", typedAnchor);
            fDataStore.primaryAnchor = anchor;

            fDataStore.anchors = new Vector<>();
            anchor = new Anchor(406041, "text/x-vcard", typedAnchor);
            fDataStore.anchors.add(anchor);

            anchor = new Anchor(406050, "text/x-vcard", typedAnchor);
            fDataStore.secondaryAnchor = anchor;

            fDataStore.fields = new Vector<>();
            anchor = new Anchor(406049, "text/x-vcard", typedAnchor);
            fDataStore.fields.add(anchor);

            /* Set supported elements */
            fDataStore.elements = new Vector<>();
            // The capabilities object carries the chosen MIME type and version, and every property
            // filter below is added to it.
            ctcg = new Capabilities("text/x-vcard", typedAnchor);
        } else {
            typedAnchor = "4.0";
            /* Set supported anchors */
            anchor = new Anchor(406042, "text/vcard", typedAnchor);
            fDataStore.primaryAnchor = anchor;

            fDataStore.anchors = new Vector<>();
            anchor = new Anchor(406041, "text/vcard", typedAnchor);
            fDataStore.anchors.add(anchor);

            anchor = new Anchor(406050, "text/vcard", typedAnchor);
            fDataStore.secondaryAnchor = anchor;

            fDataStore.fields = new Vector<>();
            anchor = new Anchor(406049, "text/vcard", typedAnchor);
            fDataStore.fields.add(anchor);

            /* Set supported elements */
            fDataStore.elements = new Vector<>();
            ctcg = new Capabilities("text/vcard", typedAnchor);
        }

        /* Set Filter strings for the supported mimetypes */
        FilterItem[] filters = new FilterItem[6];

        /* Begin & End filters */
        filters[0] = new FilterItem("BEGIN");
        // BEGIN and END are limited to the value VCARD; the other four properties in this array
        // carry no value list.
        filters[0].contentFilters = new Vector<>(1);
        filters[0].contentFilters.add("VCARD");

        filters[1] = new FilterItem("END");
        filters[1].contentFilters = new Vector<>(1);
        filters[1].contentFilters.add("VCARD");

        filters[2] = new FilterItem("FN");
        filters[3] = new FilterItem("N");

        filters[4] = new FilterItem("X-STARFISH-YOMIN");
        filters[5] = new FilterItem("X-STARFISH-YOMIORG");

        for (FilterItem filter : filters) {
            ctcg.addProperty(filter);
        }

        /* Tel Filter */
        FilterItem telFilter = new FilterItem("TEL");
        // TEL gets two child parameters: TYPE with six allowed values, and X-STARFISH-ENUM with no
        // value list.
        telFilter.children = new Vector<>(2);

        DataItem typesFilter = new DataItem("TYPE");
        typesFilter.contentFilters = new Vector<>(6);
        typesFilter.contentFilters.add("VOICE,HOME");
        typesFilter.contentFilters.add("VOICE,WORK");
        typesFilter.contentFilters.add("FAX,HOME");
        typesFilter.contentFilters.add("VOICE,CELL");
        typesFilter.contentFilters.add("VOICE,PAGER");
        typesFilter.contentFilters.add("X-STARFISH-RADIO");

        telFilter.children.add(typesFilter);
        telFilter.children.add(new DataItem("X-STARFISH-ENUM"));

        ctcg.addProperty(telFilter);

        /* Address Filter */
        FilterItem addrFilter = new FilterItem("ADR");
        addrFilter.children = new Vector<>(1);
        addrFilter.children.add(new DataItem("STREET"));

        ctcg.addProperty(addrFilter);

        /* Cat fields */
        FilterItem[] catFilters = new FilterItem[2];
        catFilters[0] = new FilterItem("X-STARFISH-CATEGORIES");
        catFilters[1] =new FilterItem("NOTE");

        for (FilterItem filter : catFilters) {
            ctcg.addProperty(filter);
        }

        /* Mail fields */
        FilterItem mailFilter = new FilterItem("EMAIL");
        mailFilter.children = new Vector<>(2);

        mailFilter.children.add(new DataItem("X-STARFISH-ENUM"));
        mailFilter.children.add(new DataItem("INTERNET"));

        // EMAIL, built above with its two children, is the first of these thirteen properties.
        FilterItem[] catFilters2 = new FilterItem[13];

        catFilters2[0] = mailFilter;
        catFilters2[1] = new FilterItem("BOX");
        catFilters2[2] = new FilterItem("PC");
        catFilters2[3] = new FilterItem("URL");

        catFilters2[4] = new FilterItem("BDAY");

        catFilters2[5] = new FilterItem("ORG");
        catFilters2[6] = new FilterItem("TITLE");

        catFilters2[7] = new FilterItem("PHOTO");
        catFilters2[8] = new FilterItem("X-STARFISH-SPOUSE");

        catFilters2[9] = new FilterItem("X-STARFISH-CHILDREN");
        catFilters2[10] = new FilterItem("X-STARFISH-ANNIVERSARY");

        catFilters2[11] = new FilterItem("X-STARFISH-ASSTTEL");
        catFilters2[12] = new FilterItem("X-STARFISH-ASSTNAME");

        for (FilterItem filter : catFilters2) {
            ctcg.addProperty(filter);
        }

        /* Add support for groups */
        if(groupSupport) {
            /* Filter for group support. */
            FilterItem kindFilter = new FilterItem("KIND");
            FilterItem memberFilter = new FilterItem("MEMBER");
            FilterItem descFilter = new FilterItem("X-DESCRIPTION");

            FilterItem lookupMemberInternet = new FilterItem("X-LOOKUP-MEMBER-INTERNET");
            FilterItem lookupMemberCanonical = new FilterItem("X-LOOKUP-MEMBER-CANONICAL");

            // These five properties are advertised only when groupSupport is on.
            ctcg.addProperty(kindFilter);
            ctcg.addProperty(memberFilter);
            ctcg.addProperty(descFilter);
            ctcg.addProperty(lookupMemberInternet);
            ctcg.addProperty(lookupMemberCanonical);
        }

        // The single capabilities entry holds every property added above.
        fDataStore.elements.add(ctcg);

        AppLogger.exit(fDataStore);
        return fDataStore;
    }

    @Override
    public String generateNextAnchor(DSMetaInfo dsmi) {
        // The anchor is the current time in milliseconds as decimal text.
        return Long.toString(System.currentTimeMillis());
    }

    @Override
    public long getDevInfVersion() {
        return 1;
    }

}
