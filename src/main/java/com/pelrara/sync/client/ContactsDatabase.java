/*
 * Keeps a per-account SQLite copy of synced contacts and groups in two tables. CONTACTS holds sync
 * and favorite state, and DATA holds typed detail rows laid out like ContactsContract.Data. When
 * export is on, non-group contacts are mirrored into the device contact store through
 * ContactsStore. Server items and local edits come in through add, update and the delete methods,
 * which stamp dirty time, status and the rank dirty bit that getRecordsDirty and the favorites
 * queries read back for sync. Each write also refreshes the ContactSearchIndex, the thumbnail
 * cache and the listeners, while getInstance keeps one instance per active account UUID in
 * instanceMap.
 */
package com.pelrara.sync.client;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.Relation;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Data;
import android.text.TextUtils;
import android.util.SparseArray;

import app.prefs.EncryptedSharedPreferences;

import kotlin.Pair;

import com.pelrara.android.common.CommonUtil;
import com.pelrara.android.common.PermissionPromptHelper;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.android.common.mdm.MDM;
import com.pelrara.android.common.storage.db.DatabaseHelper;
import com.pelrara.android.common.storage.db.ManagedDatabase;
import com.pelrara.sync.syncml4j.Item;
import com.pelrara.sync.traveler.TravelerResourceIds;
import com.pelrara.sync.traveler.android.common.Utilities;
import com.pelrara.sync.traveler.android.common.ThumbnailProvider;
import com.pelrara.sync.traveler.android.service.Controller;
import com.pelrara.sync.traveler.android.service.Settings;
import com.pelrara.sync.traveler.android.service.SyncItemType;
import com.pelrara.sync.traveler.contacts.ContactEditorHelper;
import com.pelrara.sync.traveler.contacts.ContactSearchIndex;
import com.pelrara.sync.traveler.contacts.ContactValueSlots;
import com.pelrara.sync.traveler.contacts.ContactsProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import org.sqlite.database.sqlite.SQLiteDatabase;
import org.sqlite.database.sqlite.SQLiteException;

/**
 * Implements the preference listener so that export to the device store can be switched on or off
 * while running; context, listeners and notifyListeners are used here without being declared, so
 * they come from BaseStore.
 */
public class ContactsDatabase extends BaseStore implements SharedPreferences.OnSharedPreferenceChangeListener {
    private static final String DT_ROW = "_row";
    private static final String CONTACTS_TABLE = "CONTACTS";
    /**
     * Positions in CONTACTS_PROJECTION; each value must stay equal to the index of its column name
     * in that array, because fillSyncDataFromCursor reads every field by position, e.g.
     * COLUMN_NAME=10 is display_name.
     */
    public static final int COLUMN_CONTACT_ID = 0;
    public static final int COLUMN_LUID = 1;
    public static final int COLUMN_LAST_SYNC_TIME = 2;
    public static final int COLUMN_ANDROID_ROWID = 3;
    public static final int COLUMN_ANDROID_SYNC_TIME = 4;
    public static final int COLUMN_DIRTY_TIME = 5;
    public static final int COLUMN_STATUS = 6;
    public static final int COLUMN_DELETED = 7;
    public static final int COLUMN_RANK = 8;
    public static final int COLUMN_NOTICE_COUNT = 9;
    public static final int COLUMN_NAME = 10;
    public static final int COLUMN_RANK_DIRTY = 11;
    public static final int COLUMN_IS_GROUP = 12;
    /**
     * Default and comparison value for the user's export preference; any other stored string turns
     * user export off.
     */
    public static final String TRUE = "true";
    /**
     * databaseQuery and the search index take SORT_BY_FIRST to mean sort on display_name; any
     * other value sorts on display_name_alt.
     */
    public static final int SORT_BY_FIRST = 0;
    public static final int SORT_BY_LAST = 1;
    /**
     * Appended to the active account UUID to form the database name, so an account "u1" uses the
     * file "u1_contacts" and accounts never share a file.
     */
    private static final String CONTACTS_DB_NAME = "_contacts";
    /**
     * Used by isDirty to tell whether one given contact still carries a rank change that has not
     * been sent.
     */
    private static final String IS_CONTACT_A_DIRTY_FAVORITE_SQL_WHERE = "_rankDirtyBit > 0 AND _id=?";
    /**
     * ContactsDbHelper opens at DB_VER_8; onUpgrade switches on the old version and falls through
     * from that step to the last, so each constant marks the schema change applied when leaving
     * it.
     */
    private static final int DB_VER = 1;
    private static final int DB_VER_2_PERFORMANCE = 2;
    private static final int DB_VER_3_RANK = 3;
    private static final int DB_VER_4_NOTICE_COUNT = 4;
    private static final int DB_VER_5_RANK_DIRTY_BIT = 5;
    private static final int DB_VER_6_PERFORMANCE = 6;
    private static final int DB_VER_7_PERSONAL_GROUPS = 7;
    private static final int DB_VER_8_DONT_EXPORT_PREFIXES = 8;
    /**
     * Column names of CONTACTS; display_name and display_name_alt reuse the Android display-name
     * column names, so the query projections below and the search index cursors can share the same
     * names.
     */
    public static final String CT_CONTACT_ID = "_id";
    public static final String CT_LUID = "_luid";
    public static final String CT_LAST_SYNC_TIME = "_domsynctime";
    public static final String CT_ANDROID_ROWID = "_androwid";
    public static final String CT_ANDROID_SYNC_TIME = "_andsynctime";
    public static final String CT_DIRTY_TIME = "_dirty";
    public static final String CT_DELETED = "_deleted";
    public static final String CT_NAME = "display_name";
    /**
     * Holds the alternate (family-first) display name that databaseQuery sorts on when
     * SORT_BY_LAST is chosen.
     */
    @SuppressLint("InlinedApi")
    public static final String CT_ALT_NAME = "display_name_alt";
    public static final String CT_STATUS = "_status";
    public static final String CT_RANK = "_rank";
    public static final String CT_RANK_DIRTY_BIT = "_rankDirtyBit";
    public static final String CT_LAST_VIEWED_TIME = "_lastViewedTime";
    public static final String CT_NOTICE_COUNT = "_noticeCount";
    public static final String CT_IS_GROUP = "_isGroup";
    /**
     * The order here defines COLUMN_CONTACT_ID through COLUMN_IS_GROUP; adding or moving a name
     * requires moving those indices to match.
     */
    public static final String[] CONTACTS_PROJECTION = {
            CT_CONTACT_ID, CT_LUID, CT_LAST_SYNC_TIME, CT_ANDROID_ROWID, CT_ANDROID_SYNC_TIME,
            CT_DIRTY_TIME, CT_STATUS, CT_DELETED, CT_RANK, CT_NOTICE_COUNT, CT_NAME,
            CT_RANK_DIRTY_BIT, CT_IS_GROUP
    };
    /**
     * The order here defines FAV_COLUMN_*; getContactFromFavoriteCursor reads a favorites cursor
     * by these positions.
     */
    public static final String[] FAVORITES_PROJECTION = {
            CT_CONTACT_ID, CT_NAME, CT_RANK, CT_NOTICE_COUNT, CT_LAST_VIEWED_TIME, CT_DELETED
    };
    public static final int FAV_COLUMN_CONTACT_ID = 0;
    public static final int FAV_COLUMN_NAME = 1;
    public static final int FAV_COLUMN_RANK = 2;
    public static final int FAV_COLUMN_NOTICE_COUNT = 3;
    public static final int FAV_COLUMN_LAST_VIEWED_TIME = 4;
    public static final int FAV_COLUMN_DELETED = 5;
    /**
     * Column names exposed to list cursors; for columns that also exist in CONTACTS they are the
     * same strings as the CT_ names, so a plain CONTACTS query can supply them.
     */
    public static final String QUERY_COL_CONTACT_ID = "_id";
    public static final String QUERY_COL_NAME = "display_name";
    public static final String QUERY_COL_ALT_NAME = "display_name_alt";
    public static final String QUERY_COL_RANK = "_rank";
    public static final String QUERY_COL_MAIL_WORK = "_mail_work";
    public static final String QUERY_COL_MAIL_HOME = "_mail_home";
    public static final String QUERY_COL_MAIL_OTHER = "_mail_other";
    public static final String QUERY_COL_IS_GROUP = "_isGroup";
    /**
     * Positions within FILTERED_QUERY_PROJECTION; in UNFILTERED_QUERY_PROJECTION position 4 is
     * _noticeCount and 5 is _isGroup, so the indices past QUERY_INDEX_RANK only fit filtered
     * cursors.
     */
    public static final int QUERY_INDEX_CONTACT_ID = 0;
    public static final int QUERY_INDEX_NAME = 1;
    public static final int QUERY_INDEX_ALT_NAME = 2;
    public static final int QUERY_INDEX_RANK = 3;
    public static final int QUERY_INDEX_MAIL_WORK = 4;
    public static final int QUERY_INDEX_MAIL_HOME = 5;
    public static final int QUERY_INDEX_MAIL_OTHER = 6;
    public static final int QUERY_INDEX_IS_GROUP = 7;
    /**
     * One Cursor field type per column of FILTERED_QUERY_PROJECTION, in the same order and with
     * the same count of eight.
     */
    @SuppressLint("InlinedApi")
    public static final int[] QUERY_COLUMN_TYPES = {
            Cursor.FIELD_TYPE_INTEGER, Cursor.FIELD_TYPE_STRING, Cursor.FIELD_TYPE_STRING,
            Cursor.FIELD_TYPE_INTEGER, Cursor.FIELD_TYPE_STRING, Cursor.FIELD_TYPE_STRING,
            Cursor.FIELD_TYPE_STRING, Cursor.FIELD_TYPE_INTEGER
    };
    /**
     * DATA holds one row per contact detail, tied to CONTACTS._id through raw_contact_id;
     * hardDelete and updateCommon remove them by that key.
     */
    private static final String DATA_TABLE = "DATA";
    private static final String DT_CONTACT_ID = "raw_contact_id";
    /**
     * Selects rows not soft-deleted; getContacts uses it to build the full record set for a sync.
     */
    private static final String CONTACTS_SQL_WHERE = "NOT (" + CT_DELETED + " = 1)";
    /**
     * Matches rows that are deleted, whose delete needs no further sync (dirty time 0), but whose
     * rank change is still unsent; markDeletedAck produces exactly the dirty=0, bit=1 part, and
     * clearDirtyFavorites hard-deletes these rows.
     */
    private static final String DELETED_FAVORITES_SQL_WHERE =
            CT_RANK_DIRTY_BIT + " > 0 AND " + CT_DELETED + " = 1 AND " + CT_DIRTY_TIME + " = 0";
    private static final String DIRTY_FAVORITES_SQL_WHERE = CT_RANK_DIRTY_BIT + " > 0";
    /**
     * Any row with a pending local change; hasUnsyncedContacts counts these.
     */
    private static final String UNSYNCED_CONTACTS_SQL_WHERE = CT_DIRTY_TIME + " > 0";
    /**
     * Like the unsynced filter but drops rows deleted locally before they ever reached the server
     * (last sync time 0), since there is nothing to delete on the server side for them.
     */
    private static final String DIRTY_CONTACTS_SQL_WHERE =
            UNSYNCED_CONTACTS_SQL_WHERE + " AND NOT (" + CT_DELETED + " = 1 AND " + CT_LAST_SYNC_TIME + " = 0)";
    /**
     * Reason codes for hardDelete(String,int); only SERVER_REQUEST makes it soft-delete the row
     * first.
     */
    public static final int SERVER_ACK = 1;
    public static final int SERVER_REQUEST = 2;
    public static final int USER_REQUEST = 3;
    /**
     * Serialized group members look like "Ann,a@x;Bob": members split on ";" and the first ","
     * separates name from address.
     */
    protected static final String DB_MEMBER_SEP_CHAR = ";";
    protected static final String DB_ADDRESS_SEP_CHAR = ",";
    /**
     * The order fixes COLUMN_MIMETYPE (0) through COLUMN_BLOB (11); DATA15, the photo blob, sits
     * last at index 11 rather than at 15.
     */
    private static final String[] DATA_PROJECTION = {
            Data.MIMETYPE, Data.DATA1, Data.DATA2, Data.DATA3, Data.DATA4, Data.DATA5, Data.DATA6,
            Data.DATA7, Data.DATA8, Data.DATA9, Data.DATA10, Data.DATA15};
    /**
     * Columns returned by databaseQuery; they come straight from CONTACTS, so no email columns are
     * included.
     */
    public static String[] UNFILTERED_QUERY_PROJECTION =
            new String[]{QUERY_COL_CONTACT_ID, QUERY_COL_NAME, QUERY_COL_ALT_NAME, QUERY_COL_RANK,
                    CT_NOTICE_COUNT, QUERY_COL_IS_GROUP};
    /**
     * Column set with email slots; isDuplicateGroup reads the search-index cursor with the
     * QUERY_INDEX_* positions that belong to this layout.
     */
    public static String[] FILTERED_QUERY_PROJECTION =
            new String[]{QUERY_COL_CONTACT_ID, QUERY_COL_NAME, QUERY_COL_ALT_NAME, QUERY_COL_RANK,
                    QUERY_COL_MAIL_WORK, QUERY_COL_MAIL_HOME, QUERY_COL_MAIL_OTHER, QUERY_COL_IS_GROUP};
    /**
     * One Cursor field type per column of UNFILTERED_QUERY_PROJECTION, six entries in the same
     * order.
     */
    public static final int[] UNFILTERED_COLUMN_TYPES =
            new int[]{Cursor.FIELD_TYPE_INTEGER, Cursor.FIELD_TYPE_STRING, Cursor.FIELD_TYPE_STRING,
                    Cursor.FIELD_TYPE_INTEGER, Cursor.FIELD_TYPE_INTEGER, Cursor.FIELD_TYPE_INTEGER};
    /**
     * COLUMN_TYPE and COLUMN_DATA2 are both 2 because DATA2 carries the TYPE for email, phone,
     * postal, website, relation and event rows, and the given name for structured-name rows.
     */
    private static final int COLUMN_MIMETYPE = 0;
    private static final int COLUMN_MAIN = 1;
    private static final int COLUMN_TYPE = 2;
    private static final int COLUMN_DATA2 = 2;
    private static final int COLUMN_DATA3 = 3;
    private static final int COLUMN_DATA4 = 4;
    private static final int COLUMN_DATA5 = 5;
    private static final int COLUMN_DATA6 = 6;
    private static final int COLUMN_DATA7 = 7;
    private static final int COLUMN_DATA8 = 8;
    private static final int COLUMN_DATA9 = 9;
    private static final int COLUMN_DATA10 = 10;
    private static final int COLUMN_BLOB = 11;
    /**
     * Labels on custom-type email rows that mark them as lookup values; fillContactDataFromCursor
     * sends these rows to the lookup lists instead of email[3].
     */
    public static final String X_LOOKUP_INTERNET = "X-LOOKUP-INTERNET";
    public static final String X_LOOKUP_CANONICAL = "X-LOOKUP-CANONICAL";
    /**
     * Index i of each type array is the type written for slot i of the matching Contact array, and
     * fillContactDataFromCursor maps each type back to that same slot; e.g. phone[4] is stored as
     * TYPE_CUSTOM and read back into phone[4].
     */
    static final int[] phoneTypes =
            {Phone.TYPE_WORK, Phone.TYPE_MOBILE, Phone.TYPE_HOME, Phone.TYPE_PAGER,
                    Phone.TYPE_CUSTOM, Phone.TYPE_OTHER, Phone.TYPE_FAX_HOME, Phone.TYPE_FAX_WORK};
    static final int[] emailTypes = {Email.TYPE_WORK, Email.TYPE_HOME, Email.TYPE_OTHER};
    static final int[] addressTypes = {CommonDataKinds.StructuredPostal.TYPE_WORK,
            CommonDataKinds.StructuredPostal.TYPE_HOME};
    static final int[] websiteTypes =
            {CommonDataKinds.Website.TYPE_WORK, CommonDataKinds.Website.TYPE_HOME,
                    CommonDataKinds.Website.TYPE_OTHER};
    /**
     * Returned when no contact matches; -1 is also what markDeleted writes into _androwid to
     * record that no device-store row remains.
     */
    public static final int NOT_FOUND = -1;
    /**
     * Mode for startTransaction: READ yields the readable database and any other value the
     * writable one; no SQL transaction is begun.
     */
    public static final int TRANSACTION_MODE_READ = 1;
    public static final int TRANSACTION_MODE_WRITE = 2;
    /**
     * Shared across instances so that a background export, a removal of exported contacts and a
     * re-export never run at the same time.
     */
    static Object exportMutex = new Object();
    /**
     * One instance per active account UUID; getInstance, setInstance, clearInstance and release
     * add and drop entries.
     */
    private static Map<String, ContactsDatabase> instanceMap = new ConcurrentHashMap<String, ContactsDatabase>();
    /**
     * addDataRecords re-encodes any photo longer than THUMBNAIL_MAX_LENGTH bytes as a JPEG at
     * quality THUMBNAIL_COMPRESSION_RATE, decoded at a sample size of its larger side divided by
     * THUMBNAIL_SIZE.
     */
    public static final int THUMBNAIL_SIZE = 100;
    public static final int THUMBNAIL_COMPRESSION_RATE = 70;
    public static final int THUMBNAIL_MAX_LENGTH = 50000;
    /**
     * Read once at construction from the "tsFavorites" server capability; when false, hardDelete
     * never defers a delete for favorites.
     */
    protected boolean fServerSupportsFavorites;
    SharedPreferences prefs;
    /**
     * userAllowExport comes from the "devPexportContacts" preference and serverAllowExport from
     * MDM; fExport is their conjunction, recomputed in onSharedPreferenceChanged.
     */
    boolean userAllowExport;
    boolean serverAllowExport;
    public boolean fExport;
    private final Context fContext;
    /**
     * Fixed byte allowance per contact in addCommon's free-storage check, added on top of the
     * photo length.
     */
    private final int CONTACT_BASE_SIZE = 1024;
    private ContactSearchIndex fSearchIndex;
    /**
     * getInstance retries initDatabase while this stays false.
     */
    private boolean dbInitSuccessful = false;
    private String fContactsDbName = null;
    private ContactsDbHelper fContactsDbHelper = null;
    /**
     * Count of device-store writes still considered in progress; startDbChange raises it at once
     * and endDbChange lowers it 200 ms later, and isDbChangeInProgress reports whether it is above
     * zero.
     */
    private int fChangeInProgress;

    /**
     * Settles the export flags before touching the database, moves the preference listener from
     * any earlier instance for this account onto this one so only one instance reacts, then opens
     * the database.
     */
    protected ContactsDatabase(Context context) {
        AppLogger.trace("Constructing new contacts DB for user %s", Settings.INSTANCE.getUserID());
        fContext = context;
        this.context = context;
        prefs = EncryptedSharedPreferences.Companion.getInstance();
        serverAllowExport = MDM.instance().isMdmIsExportContactsAllowed();

        userAllowExport = isUserAllowExport(context);
        // Can trigger a background re-export and drop this account's map entry; getInstance puts
        // the new instance into the map after construction.
        fExport = getExportAndWorkaroundSamsungBug(prefs);
        fServerSupportsFavorites = Util.serverCapability(prefs, "tsFavorites", false);
        String activeUUID = Settings.INSTANCE.getActiveUUID();
        // Without this unregister, an old instance would keep reacting to export preference
        // changes alongside the new one.
        ContactsDatabase oldInstance = instanceMap.get(activeUUID);
        if (oldInstance != null) {
            prefs.unregisterOnSharedPreferenceChangeListener(oldInstance);
        }
        prefs.registerOnSharedPreferenceChangeListener(this);
        dbInitSuccessful = initDatabase();
    }

    /**
     * Returns false without doing anything if a helper already exists, so a second call cannot
     * replace an open helper or search index.
     */
    private synchronized boolean initDatabase() {
        if (fContactsDbHelper != null) {
            AppLogger.trace("Can't init database because it is already initialized");
            return false;
        }
        fContactsDbName = Settings.INSTANCE.getActiveUUID() + CONTACTS_DB_NAME;
        // A set created flag with no database file means the local copy is gone, so a slow
        // contacts sync is requested to refill it from the server.
        if (checkDbMissing()) {
            AppLogger.trace("contacts DB file is missing - request slow sync");
            Controller.signalSlowSync(1, EnumSet.of(SyncItemType.CONTACTS));
        }
        fContactsDbHelper = new ContactsDbHelper(fContext, fContactsDbName);
        fSearchIndex = new ContactSearchIndex(context);
        // The search index must hold one row per CONTACTS row; any difference in counts triggers a
        // full rebuild.
        if (!indexIsGood()) {
            fSearchIndex.rebuild();
        }
        return true;
    }

    /**
     * Stamps sync fields and inserts, returning the new contact id or -1 on failure. The luid is
     * the current time in ms, so two adds within the same millisecond get the same luid.
     */
    public int addReturningContactId(Contact contact, boolean fromServer) {
        boolean ok;
        long now = System.currentTimeMillis();
        contact.luid = now;
        // For example, a local add at time T gets dirtyTime=T and status 5, so
        // DIRTY_CONTACTS_SQL_WHERE selects it for upload; a server add gets 0 and 0 plus
        // serverSyncTime=T, so it is not sent back.
        contact.dirtyTime = (fromServer) ? 0 : now;
        contact.status = (fromServer) ? 0 : 5;
        // A pending rank change is raised only for local adds of favorites; server adds already
        // match the server's rank.
        contact.rank_dirty = (fromServer || !contact.isFavorite()) ? false : true;
        if (fromServer)
            contact.serverSyncTime = now;
        ok = addCommon(contact);
        return (ok ? contact.contactId : -1);
    }

    public int addReturningContactId(Contact contact) {
        return addReturningContactId(contact, false);
    }

    /**
     * Includes group rows only when Util reports that the server supports contact groups.
     */
    public Cursor databaseQuery(String selectedFoldername, int sortOrderList) {
        return databaseQuery(selectedFoldername, sortOrderList, Util.serverSupportsContactGroups());
    }

    /**
     * Returns all non-deleted CONTACTS rows in UNFILTERED_QUERY_PROJECTION, sorted
     * case-insensitively on the chosen name column, or null when the helper was never initialized;
     * the caller owns and closes the cursor.
     */
    public Cursor databaseQuery(
            String selectedFoldername,
            int sortOrderList,
            boolean includeGroups) {
        Cursor cursor = null;
        if (fContactsDbHelper == null)
            return cursor;
        SQLiteDatabase db = fContactsDbHelper.getReadableDatabase();
        try {
            String collate = " COLLATE NOCASE";
            // With SORT_BY_FIRST this yields "display_name COLLATE NOCASE"; otherwise
            // "display_name_alt COLLATE NOCASE".
            String sortColumn = ((sortOrderList == SORT_BY_FIRST) ? QUERY_COL_NAME : QUERY_COL_ALT_NAME) + collate;
            String where;
            if (includeGroups) {
                where = CT_DELETED + "=0";
            } else {
                where = CT_DELETED + "=0 AND " + CT_IS_GROUP + "=0";
            }
            cursor = db.query(false, CONTACTS_TABLE, UNFILTERED_QUERY_PROJECTION, where, null, null, null, sortColumn, null);
            return cursor;
        } finally {
            fContactsDbHelper.tryClose();
        }
    }

    public Cursor query(String selectedFoldername, int sortOrderList) {
        return query(selectedFoldername, sortOrderList, Util.serverSupportsContactGroups());
    }

    /**
     * An empty or null filter lists the whole table from CONTACTS; any other text goes to the
     * search index, which receives only the text and the sort order.
     */
    public Cursor query(String selectedFoldername, int sortOrderList, boolean includeGroups) {
        Cursor cursor;
        if (TextUtils.isEmpty(selectedFoldername))
            cursor = databaseQuery(selectedFoldername, sortOrderList, includeGroups);
        else
            cursor = fSearchIndex.search(selectedFoldername, sortOrderList);
        return cursor;
    }

    /**
     * Inserts the server item without the stamping done by addReturningContactId, so the luid and
     * sync fields are whatever the Contact(Item) constructor set.
     */
    public boolean add(Item item) {
        AppLogger.trace("Adding contact from server item %s", item.source.uri);
        Contact contact = new Contact(item);
        return addCommon(contact);
    }

    /**
     * Local add; true unless addReturningContactId reported -1.
     */
    public boolean add(Contact contact) {
        int contactId = addReturningContactId(contact);
        return (contactId != NOT_FOUND);
    }

    /**
     * Deletes by luid. An unknown luid gives id -1, which the later calls match against no row.
     */
    public void hardDelete(String luid, int reason) {
        AppLogger.trace("hard delete contact by luid %s", luid);
        int contact_id = getContactIdFromLuid(luid);
        // Server-requested deletes are first soft-deleted so that any exported device row is
        // removed and listeners hear of it; USER_REQUEST calls come from markDeleted, which
        // already did this.
        if (reason == SERVER_REQUEST)
            markDeleted(contact_id);
        // The row is kept when the server handles favorites and the contact is a favorite or has
        // an unsent rank change. markDeletedAck then clears its dirty time and raises the rank
        // bit, so it matches DELETED_FAVORITES_SQL_WHERE once _deleted is 1 and
        // clearDirtyFavorites removes it after the favorites sync.
        if (!fServerSupportsFavorites
                || !(isFavorite(contact_id) || isDirty(contact_id)))
            hardDelete(contact_id);
        else {
            AppLogger.trace("Delaying hard delete until Favorites sync");
            markDeletedAck(contact_id);
        }
    }

    /**
     * Removes the contact completely: the exported device row when export is on, its DATA rows,
     * its CONTACTS row, its search-index entry and its cached thumbnail. Errors are logged and
     * swallowed.
     */
    public void hardDelete(int contactId) {
        AppLogger.trace("hard delete contact ID %d", contactId);
        try {
            SQLiteDatabase db = fContactsDbHelper.getWritableDatabase();
            // Only rows with a non-negative _androwid have a device copy to remove; -1 means never
            // exported or already removed.
            if (fExport) {
                int androidRowId = getAndroidRowId(db, contactId);
                if (androidRowId >= 0) {
                    // Contact is currently exported to Android Contacts so use ContactsStore to
                    // delete the Android Contact
                    try {
                        startDbChange();
                        ContactsStore store = ContactsStore.instance(fContext);
                        store.deleteContactByAndroidRowId(androidRowId);
                    } finally {
                        endDbChange();
                    }
                }
            }
            // DATA rows are deleted before the CONTACTS row; both deletes key on the same id, so
            // the order has no effect on which rows go.
            String data_where = DT_CONTACT_ID + " = " + contactId;
            db.delete(DATA_TABLE, data_where, null);
            String where = CT_CONTACT_ID + " = " + contactId;
            db.delete(CONTACTS_TABLE, where, null);
            fSearchIndex.removeContact(contactId);
            ThumbnailProvider.getSharedInstance().invalidateCache(
                    new ContactsProvider.ContactId(1, contactId, null), null);
        } catch (Exception e) {
            AppLogger.trace(e, "Exception deleting contact: ");
        } finally {
            fContactsDbHelper.tryClose();
        }
    }

    /**
     * Applies a server replacement: the new content comes from the item, while the id, luid,
     * times, status, rank and flags are copied from the stored row found by the item's target uri
     * used as luid. Returns false when no such row exists.
     */
    public boolean update(Item item) {
        AppLogger.trace("replace contact %s", item.target.uri);
        Contact contact = new Contact(item);
        Cursor cursor = null;
        try {
            cursor = getContactInfoFromLuid(item.target.uri);
            if (cursor != null)
                fillSyncDataFromCursor(cursor, contact);
            else {
                AppLogger.trace("Could not find contact to replace");
                return false;
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return updateCommon(contact);
    }

    /**
     * Local edit: marks the contact dirty with status 4 and carries over any unsent rank change.
     * For example, a stored rank of 0 and an edited rank of 5 make isFavorite return false against
     * true, so the bit is raised.
     */
    public boolean update(Contact contact) {
        contact.dirtyTime = System.currentTimeMillis();
        contact.status = 4;
        contact.rank_dirty = isDirty(contact.contactId);
        // The rank dirty bit is raised only when favorite status flips (rank becomes zero or
        // non-zero). A plain edit keeps a pending rank change but does not raise a new one.
        if (isFavorite(contact.contactId) != contact.isFavorite())
            contact.rank_dirty = true;
        return updateCommon(contact);
    }


    /**
     * Checks free storage, fills a missing display name, exports to the device store when allowed,
     * then inserts the CONTACTS row and its DATA rows and refreshes the thumbnail cache, listeners
     * and search index. Returns false on low storage or any exception.
     */
    private boolean addCommon(Contact contact) {
        boolean retval = true;
        AppLogger.trace("Adding contact %s %s to database", contact.given_name, contact.family_name);
        // For example, a 30000-byte photo needs 31024 bytes, doubled to 62048 when export is on,
        // because the contact is then written to both stores.
        int photoSize = (contact.photo != null ? contact.photo.length : 0);
        photoSize = photoSize + CONTACT_BASE_SIZE;
        if (fExport) {
            photoSize = photoSize * 2;
        }
        boolean fitsInStorage = Utilities.enoughStorage(photoSize);
        if (!fitsInStorage) {
            return false;
        }
        try {
            // A missing display name is built from the name parts, so list queries always have a
            // value to show and sort on.
            if (TextUtils.isEmpty(contact.display_name)) {
                contact.display_name = contact.getDisplayNameFromData();
            }
            boolean isPermissionGranted =
                    PermissionPromptHelper.isPermissionGranted(
                            context, "android.permission.WRITE_CONTACTS");
            // Group contacts never go to the device store. Export runs before the local insert,
            // and the androidRowId stored below is read after store.addContact, so whatever that
            // call leaves in the field is persisted.
            if (isPermissionGranted && fExport && !contact.isGroup) {
                try {
                    startDbChange();
                    ContactsStore store = ContactsStore.instance(fContext);
                    store.addContact(contact);
                } finally {
                    endDbChange();
                }
            }
            SQLiteDatabase db = fContactsDbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(CT_LUID, contact.getLuid());
            values.put(CT_LAST_SYNC_TIME, contact.getLastSyncTime());
            values.put(CT_ANDROID_ROWID, contact.androidRowId);
            values.put(CT_DIRTY_TIME, contact.getDirtyTime());
            values.put(CT_STATUS, contact.getStatus());
            values.put(CT_DELETED, 0);
            values.put(CT_NAME, contact.display_name);
            // The alternate name is always derived from the name data, whatever display_name
            // holds.
            values.put(CT_ALT_NAME, contact.getAltDisplayNameFromData());
            values.put(CT_RANK, contact.rank);
            values.put(CT_RANK_DIRTY_BIT, (contact.rank_dirty ? 1 : 0));
            values.put(CT_NOTICE_COUNT, contact.noticeCount);
            values.put(CT_IS_GROUP, contact.isGroup ? 1 : 0);
            // SQLiteDatabase.insert returns the new rowid, or -1 on failure; the cast id is what
            // the DATA rows below are keyed by and what addReturningContactId returns.
            contact.contactId = (int) db.insert(CONTACTS_TABLE, null, values);
            // Runs only after the insert, because every DATA row needs the new contact id.
            addDataRecords(db, contact, false);
            ThumbnailProvider thumbnailProvider =
                    ThumbnailProvider.getSharedInstance();
            thumbnailProvider.invalidateCache(
                    new ContactsProvider.ContactId(1, contact.contactId, null), null);
            notifyListeners(1, contact.contactId);
            fSearchIndex.addContact(contact);
        } catch (Exception e) {
            AppLogger.trace(e, "Exception adding contact to database: ");
            retval = false;
        } finally {
            fContactsDbHelper.tryClose();
        }
        return retval;
    }

    /**
     * Writes one DATA row per present detail through ContactsBuilder inside one SQL transaction;
     * each row gets raw_contact_id before build inserts it. Slot positions in the contact's arrays
     * choose the stored type through the type arrays.
     */
    private void addDataRecords(SQLiteDatabase db, Contact contact, boolean update) {
        int i;
        db.beginTransaction();
        ContactsBuilder builder = new ContactsBuilder(db);

        // The structured-name row is always written, even when every name part is null, so each
        // contact has at least one DATA row; getContactTransaction treats a contact with none as
        // unreadable.
        builder.newInsert().withValue(StructuredName.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
        builder.withValue(DT_CONTACT_ID, contact.contactId);
        if (contact.family_name != null) {
            builder.withValue(StructuredName.FAMILY_NAME, contact.family_name);
        }
        if (contact.given_name != null) {
            builder.withValue(StructuredName.GIVEN_NAME, contact.given_name);
        }
        if (contact.middle_name != null) {
            builder.withValue(StructuredName.MIDDLE_NAME, contact.middle_name);
        }
        if (contact.prefix != null) {
            builder.withValue(StructuredName.PREFIX, contact.prefix);
        }
        if (contact.suffix != null) {
            builder.withValue(StructuredName.SUFFIX, contact.suffix);
        }
        if (contact.pronunciation != null) {
            builder.withValue(StructuredName.PHONETIC_FAMILY_NAME, contact.pronunciation);
        }
        if (contact.display_name != null) {
            builder.withValue(StructuredName.DISPLAY_NAME, contact.display_name);
        }

        // Structured Name
        builder.build();

        // Email addresses
        for (i = 0; i < contact.email.length; i++) {
            if (contact.email[i] != null) {
                builder.newInsert().withValue(Email.MIMETYPE, Email.CONTENT_ITEM_TYPE)
                        .withValue(Email.TYPE, emailTypes[i])
                        .withValue(Email.DATA, contact.email[i]);
                builder.withValue(DT_CONTACT_ID, contact.contactId);
                builder.build();
            }
        }

        // Internet look-up
        for (i = 0; i < contact.xLookupInternet.size(); i++) {
            if (contact.xLookupInternet.get(i) != null) {
                builder.newInsert().withValue(
                        Email.MIMETYPE, Email.CONTENT_ITEM_TYPE)
                        .withValue(Email.TYPE, Email.TYPE_CUSTOM)
                        .withValue(Email.DATA, contact.xLookupInternet.get(i))
                        .withValue(Email.LABEL, X_LOOKUP_INTERNET);
                builder.withValue(DT_CONTACT_ID, contact.contactId);
                builder.build();
            }
        }

        // Canonical look-up
        for (i = 0; i < contact.xLookupCanonical.size(); i++) {
            if (contact.xLookupCanonical.get(i) != null) {
                builder.newInsert().withValue(
                        Email.MIMETYPE, Email.CONTENT_ITEM_TYPE)
                        .withValue(Email.TYPE, Email.TYPE_CUSTOM)
                        .withValue(Email.DATA, contact.xLookupCanonical.get(i))
                        .withValue(Email.LABEL, X_LOOKUP_CANONICAL);
                builder.withValue(DT_CONTACT_ID, contact.contactId);
                builder.build();
            }
        }

        // Phones
        for (i = 0; i < contact.phone.length; i++) {
            String phone = contact.phone[i];
            if (phone != null) {
                addPhoneRecord(builder, phoneTypes[i], phone);
                builder.withValue(DT_CONTACT_ID, contact.contactId);
                builder.build();
            }
        }

        // Addresses
        for (i = 0; i < contact.address.length; i++) {
            if (contact.address[i] != null) {
                builder.newInsert().withValue(
                        StructuredPostal.MIMETYPE, StructuredPostal.CONTENT_ITEM_TYPE)
                        .withValue(StructuredPostal.TYPE, addressTypes[i]);
                Contact.Address address = contact.address[i];
                if (address.poBox != null) {
                    builder.withValue(StructuredPostal.POBOX, address.poBox);
                }
                if (address.street != null) {
                    builder.withValue(StructuredPostal.STREET, address.street);
                }
                if (address.neighborhood != null) {
                    builder.withValue(StructuredPostal.NEIGHBORHOOD, address.neighborhood);
                }
                if (address.city != null) {
                    builder.withValue(StructuredPostal.CITY, address.city);
                }
                if (address.region != null) {
                    builder.withValue(StructuredPostal.REGION, address.region);
                }
                if (address.zip != null) {
                    builder.withValue(StructuredPostal.POSTCODE, address.zip);
                }
                if (address.country != null) {
                    builder.withValue(StructuredPostal.COUNTRY, address.country);
                }
                builder.withValue(DT_CONTACT_ID, contact.contactId);
                builder.build();
            }
        }

        // Websites
        for (i = 0; i < contact.website.length; i++) {
            if (contact.website[i] != null) {
                builder.newInsert().withValue(
                        CommonDataKinds.Website.MIMETYPE, CommonDataKinds.Website.CONTENT_ITEM_TYPE)
                        .withValue(CommonDataKinds.Website.TYPE, websiteTypes[i])
                        .withValue(CommonDataKinds.Website.URL, contact.website[i]);
                builder.withValue(DT_CONTACT_ID, contact.contactId);
                builder.build();
            }
        }

        // Organization; Title; Department
        if ((contact.organization != null) || (contact.department != null) || (contact.title != null)) {
            builder.newInsert().withValue(
                    Organization.MIMETYPE, Organization.CONTENT_ITEM_TYPE)
                    .withValue(Organization.TYPE, Organization.TYPE_WORK);
            if (contact.organization != null) {
                builder.withValue(Organization.COMPANY, contact.organization);
            }
            if (contact.department != null) {
                builder.withValue(Organization.DEPARTMENT, contact.department);
            }
            if (contact.title != null) {
                builder.withValue(Organization.TITLE, contact.title);
            }
            builder.withValue(DT_CONTACT_ID, contact.contactId);
            builder.build();
        }


        // Photo
        if (contact.photo != null) {
            // Oversized photos are replaced on the Contact itself, so the caller's object ends up
            // holding the re-encoded bytes, or null if transcoding failed.
            if (contact.photo.length > THUMBNAIL_MAX_LENGTH) {
                contact.photo = transcodeImage(contact.photo);
            }
            builder.newInsert().withValue(Photo.MIMETYPE, Photo.CONTENT_ITEM_TYPE)
                    .withValue(Photo.PHOTO, contact.photo);
            builder.withValue(DT_CONTACT_ID, contact.contactId);
            builder.build();
        }

        // Notes
        if (contact.notes != null) {
            // Notes use a single row; updateContactNotes later edits this same row in place by
            // mimetype and contact id.
            builder.newInsert().withValue(Note.MIMETYPE, Note.CONTENT_ITEM_TYPE)
                    .withValue(Note.NOTE, contact.notes);
            builder.withValue(DT_CONTACT_ID, contact.contactId);
            builder.build();
        }

        // Nickname
        if (contact.shortname != null) {
            builder.newInsert().withValue(
                    Nickname.MIMETYPE, Nickname.CONTENT_ITEM_TYPE)
                    .withValue(Nickname.TYPE, Nickname.TYPE_SHORT_NAME)
                    .withValue(Nickname.NAME, contact.shortname);
            builder.withValue(DT_CONTACT_ID, contact.contactId);
            builder.build();
        }

        // Birthday
        if (contact.birthday != null) {
            // Dates are stored in the form produced by formatDateForStorage and read back through
            // getVcardDate.
            builder.newInsert().withValue(
                    Event.MIMETYPE, Event.CONTENT_ITEM_TYPE);
            builder.withValue(Event.TYPE, Event.TYPE_BIRTHDAY).withValue(
                    Event.START_DATE, contact.formatDateForStorage(contact.birthday));
            builder.withValue(DT_CONTACT_ID, contact.contactId);
            builder.build();
        }

        // Anniversary
        if (contact.anniversary != null) {
            builder.newInsert().withValue(Event.MIMETYPE, Event.CONTENT_ITEM_TYPE);
            builder.withValue(Event.TYPE, Event.TYPE_ANNIVERSARY).withValue(
                    Event.START_DATE, contact.formatDateForStorage(contact.anniversary));
            builder.withValue(DT_CONTACT_ID, contact.contactId);
            builder.build();
        }

        // Assistant
        if (contact.assistant != null) {
            // Assistant, spouse and children each get a relation row with their own type, so they
            // read back into separate fields.
            builder.newInsert().withValue(Relation.MIMETYPE, Relation.CONTENT_ITEM_TYPE)
                    .withValue(Relation.TYPE, Relation.TYPE_ASSISTANT)
                    .withValue(Relation.NAME, contact.assistant);
            builder.withValue(DT_CONTACT_ID, contact.contactId);
            builder.build();
        }

        // Spouse
        if (contact.spouse != null) {
            builder.newInsert().withValue(Relation.MIMETYPE, Relation.CONTENT_ITEM_TYPE)
                    .withValue(Relation.TYPE, Relation.TYPE_SPOUSE)
                    .withValue(Relation.NAME, contact.spouse);
            builder.withValue(DT_CONTACT_ID, contact.contactId);
            builder.build();
        }

        // Children
        if (contact.children != null) {
            builder.newInsert().withValue(Relation.MIMETYPE, Relation.CONTENT_ITEM_TYPE)
                    .withValue(Relation.TYPE, Relation.TYPE_CHILD)
                    .withValue(Relation.NAME, contact.children);
            builder.withValue(DT_CONTACT_ID, contact.contactId);
            builder.build();
        }

        // Category
        if (contact.category != null) {
            // Category is stored as a custom relation labelled "Category"; on read every custom
            // relation row is taken as the category whatever its label.
            builder.newInsert().withValue(Relation.MIMETYPE, Relation.CONTENT_ITEM_TYPE)
                    .withValue(Relation.TYPE, Relation.TYPE_CUSTOM)
                    .withValue(Relation.LABEL, "Category")
                    .withValue(Relation.NAME, contact.category);
            builder.withValue(DT_CONTACT_ID, contact.contactId);
            builder.build();
        }

        // Group membership
        if (contact.members.size() > 0) {
            // All members go into one row as a string from membersToDbData; this row is written
            // only when the map is non-empty, so membersFromDbData never sees an empty string from
            // here.
            builder.newInsert().withValue(GroupMembership.MIMETYPE, GroupMembership.CONTENT_ITEM_TYPE)
                    .withValue(GroupMembership.DATA1, membersToDbData(contact.members));
            builder.withValue(DT_CONTACT_ID, contact.contactId);
            builder.build();
        }

        // Marks the transaction successful just before ending it, so all rows of the contact are
        // committed together.
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * Starts a phone row; a custom-type phone also gets the label from a string resource, because
     * the custom type carries no built-in label.
     */
    private ContactsBuilder addPhoneRecord(ContactsBuilder builder, int phoneType, String value) {
        builder.newInsert().withValue(
                Phone.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
                .withValue(Phone.TYPE, phoneType)
                .withValue(Phone.NUMBER, value);
        if (phoneType == Phone.TYPE_CUSTOM) {
            builder.withValue(Phone.LABEL, fContext.getString(TravelerResourceIds.customPhoneLabel));
        }
        return builder;
    }

    /**
     * Static accessors that let the anonymous TimerTask and Thread subclasses reach private state
     * through an explicit instance.
     */
    static int getChangeInProgress(ContactsDatabase contactsDatabase) {
        return contactsDatabase.fChangeInProgress;
    }

    static void setChangeInProgress(ContactsDatabase contactsDatabase, int value) {
        contactsDatabase.fChangeInProgress = value;
    }

    static Context contextOf(ContactsDatabase contactsDatabase) {
        return contactsDatabase.fContext;
    }

    static void exportContactsOf(ContactsDatabase contactsDatabase, Cursor cursor) {
        contactsDatabase.exportContacts(cursor);
    }

    /**
     * Integer division of the larger side by 100; e.g. 1200x800 gives 12, so the decode is about
     * 100x67. Images under 100 px give 0, which BitmapFactory treats as 1.
     */
    public static int thumbnailSampleSize(int width, int height) {
        int max = Math.max(height, width);
        return max / THUMBNAIL_SIZE;
    }

    /**
     * Decodes at a reduced size and re-encodes as JPEG; returns the new bytes, or null if decoding
     * or compression fails.
     */
    private byte[] transcodeImage(byte[] originalImage) {
        byte[] imageBuffer = null;

        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first decode only reads the bounds, so no pixel memory is spent before the
            // sample size is chosen.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(originalImage, 0, originalImage.length, options);
            AppLogger.trace("Thumnail transcode: original image dimensions are %d x %d", options.outWidth, options.outHeight);
            options.inJustDecodeBounds = false;
            options.inSampleSize = thumbnailSampleSize(options.outWidth, options.outHeight);
            int retries = 3;
            Bitmap bitmap = null;
            // retries starts at 3 and is tested before being decremented, so this loop makes at
            // most four decode attempts, each after an out-of-memory raising the sample size by
            // one.
            while ((bitmap == null) && (retries-- >= 0)) {
                try {
                    bitmap = BitmapFactory.decodeByteArray(
                            originalImage, 0, originalImage.length, options);
                } catch (OutOfMemoryError e) {
                    options.inSampleSize++;
                    AppLogger.trace("Transcode: out of memory on bitmap alloc, retrying with sample size: %d",
                            options.inSampleSize);
                }
            }
            if (bitmap == null) {
                AppLogger.trace("Transcode: still getting out of memory so aborting");
                return null;
            }

            int height = bitmap.getHeight();
            int width = bitmap.getWidth();
            // A zero dimension means nothing usable was decoded; the method then returns null
            // without compressing.
            if ((height != 0) && (width != 0)) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                boolean compressionResult =
                        bitmap.compress(Bitmap.CompressFormat.JPEG, THUMBNAIL_COMPRESSION_RATE, bos);
                // Recycled right after compression, because the bitmap is no longer needed once
                // its bytes are in the stream.
                bitmap.recycle();

                if (compressionResult) {
                    imageBuffer = bos.toByteArray();
                } else {
                    AppLogger.trace("Transcode: failed to compress image");
                }
            } else {
                AppLogger.trace("Transcode: BitmapFactory.decodeByteArray() failed, aborting");
            }
        } catch (Exception e) {
            AppLogger.trace(e, "Transcode: exception trancoding image: ");
        }

        return imageBuffer;
    }

    /**
     * Rewrites the stored contact: loads the old copy, replaces all DATA rows, updates the
     * CONTACTS row, then invalidates the thumbnail if the photo changed, notifies listeners,
     * refreshes the index and pushes to the device store if the contact has a device row. Any
     * exception, including a missing old contact, makes it return false.
     */
    private boolean updateCommon(Contact contact) {
        AppLogger.trace("update contact %s %s", contact.given_name, contact.family_name);
        try {
            Contact oldContact = getContact(contact.contactId);
            // display_name is replaced only when the name derived from the data changed, so a
            // display name set by hand survives edits that leave the name parts alone.
            if (!contact.getDisplayNameFromData().equals(oldContact.getDisplayNameFromData())) {
                contact.display_name = contact.getDisplayNameFromData();
            }
            SQLiteDatabase db = fContactsDbHelper.getWritableDatabase();
            // Old DATA rows are deleted before new ones are added, because addDataRecords only
            // inserts and would otherwise leave duplicates.
            db.delete(DATA_TABLE, DT_CONTACT_ID + " = " + contact.contactId, null);
            addDataRecords(db, contact, false);
            ContentValues values = new ContentValues();
            values.put(CT_NAME, contact.display_name);
            values.put(CT_ALT_NAME, contact.getAltDisplayNameFromData());
            values.put(CT_LAST_SYNC_TIME, contact.getLastSyncTime());
            values.put(CT_DIRTY_TIME, contact.getDirtyTime());
            values.put(CT_STATUS, contact.getStatus());
            values.put(CT_DELETED, contact.deleted ? 1 : 0);
            values.put(CT_RANK, contact.getRank());
            values.put(CT_RANK_DIRTY_BIT, contact.rank_dirty ? 1 : 0);
            values.put(CT_NOTICE_COUNT, contact.getNoticeCount());
            // isGroup is stored through ContentValues' Boolean overload, which the database keeps
            // as 1 or 0 like the other flags.
            values.put(CT_IS_GROUP, contact.isGroup);
            // Zero updated rows means the contact id is gone; the method returns false before
            // listeners or the index are touched.
            if (db.update(CONTACTS_TABLE, values, CT_CONTACT_ID + " = " + contact.contactId, null) <= 0) {
                AppLogger.trace("Error updating contact: %s", contact.display_name);
                return false;
            }
            // The old copy's email addresses are passed along so that thumbnails cached under
            // those addresses are dropped as well.
            if (!contact.isPhotoTheSame(oldContact.photo)) {
                ThumbnailProvider.getSharedInstance().invalidateCache(
                        new ContactsProvider.ContactId(1, contact.contactId, null),
                        oldContact.getAllUniqueEmailAddresses());
            }
            notifyListeners(2, contact.contactId);
            fSearchIndex.addContact(contact);
            // Only push the change to the OS store if the contact was exported there
            if (fExport && !contact.isGroup
                    && PermissionPromptHelper.isPermissionGranted(fContext, "android.permission.WRITE_CONTACTS")
                    && (contact.androidRowId = getAndroidRowId(db, contact.contactId)) != -1) {
                try {
                    startDbChange();
                    ContactsStore.instance(fContext).updateContact(contact, true);
                } finally {
                    endDbChange();
                }
            }
        } catch (Exception e) {
            AppLogger.trace(e, "Exception updating contact: %s", contact.display_name);
            return false;
        } finally {
            fContactsDbHelper.tryClose();
        }
        return true;
    }

    /**
     * Sets the needs-refresh flag before clearing, so the flag is stored even if clearing the
     * records fails.
     */
    public static void wipe(Context context) {
        setNeedsRefresh(context, true);
        getInstance(context).removeAllRecords();
    }

    /**
     * Counts all CONTACTS rows against the search-index rows; true only when the two counts are
     * equal.
     */
    public boolean indexIsGood() {
        int records = getRecordCount();
        int rows = fSearchIndex.countRows();
        AppLogger.trace("Search index integrity check, #records: contacts=%d search=%d", records, rows);
        return (records == rows);
    }

    /**
     * Blocks until any running index rebuild finishes; deleteDatabaseFiles calls it before
     * removing files.
     */
    public void waitForIndex() {
        if (fSearchIndex != null)
            fSearchIndex.awaitRebuild();
    }

    public void rebuildSearchIndex() {
        fSearchIndex.rebuild();
    }

    public boolean isDbChangeInProgress() {
        return (fChangeInProgress > 0);
    }

    /**
     * Lowers the change counter only after a 200 ms delay, so isDbChangeInProgress stays true for
     * that long after the device-store call returns. The one-shot timer cancels itself to end its
     * thread.
     */
    private void endDbChange() {
        Timer waitTimer = new Timer();
        waitTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                waitTimer.cancel();
                synchronized (ContactsDatabase.this) {
                    int numChanges = getChangeInProgress(ContactsDatabase.this);
                    // The decrement runs under the same lock as startDbChange's increment, and the
                    // check below keeps the counter from going negative.
                    setChangeInProgress(ContactsDatabase.this, --numChanges); // It might be zero
                    if (numChanges < 0) // But never less
                        setChangeInProgress(ContactsDatabase.this, 0);
                }
            }
        }, 200/*msec*/);
    }

    private void startDbChange() {
        synchronized (this) {
            fChangeInProgress++;
        }
    }

    /**
     * Copies sync state from a cursor over CONTACTS_PROJECTION already positioned on a row; it
     * does not move the cursor.
     */
    private void fillSyncDataFromCursor(Cursor cursor, Contact contact) {
        contact.contactId = cursor.getInt(COLUMN_CONTACT_ID);
        contact.luid = cursor.getLong(COLUMN_LUID);
        contact.serverSyncTime = cursor.getLong(COLUMN_LAST_SYNC_TIME);
        contact.androidRowId = cursor.getInt(COLUMN_ANDROID_ROWID);
        contact.status = cursor.getInt(COLUMN_STATUS);
        contact.dirtyTime = cursor.getLong(COLUMN_DIRTY_TIME);
        contact.deleted = (cursor.getInt(COLUMN_DELETED) == 1);
        contact.rank = cursor.getLong(COLUMN_RANK);
        contact.noticeCount = cursor.getInt(COLUMN_NOTICE_COUNT);
        contact.display_name = cursor.getString(COLUMN_NAME);
        contact.rank_dirty = (cursor.getInt(COLUMN_RANK_DIRTY) == 1);
        contact.isGroup = (cursor.getInt(COLUMN_IS_GROUP) == 1);
    }

    /**
     * Reads DATA rows from the cursor's current position to the end, so callers pass a freshly
     * opened cursor. Each mimetype sets its fields; later rows of the same type overwrite earlier
     * ones.
     */
    private void fillContactDataFromCursor(Cursor cursor, Contact contact) {
        while (cursor.moveToNext()) {
            String mime = cursor.getString(COLUMN_MIMETYPE);
            if (mime.equals(StructuredName.CONTENT_ITEM_TYPE)) {
                // Name parts that are null are read back as empty strings, unlike most other
                // fields, which stay null.
                contact.display_name = (cursor.getString(COLUMN_MAIN) == null ? "" : cursor.getString(COLUMN_MAIN));
                contact.given_name = (cursor.getString(COLUMN_DATA2) == null ? "" : cursor.getString(COLUMN_DATA2));
                contact.family_name = (cursor.getString(COLUMN_DATA3) == null ? "" : cursor.getString(COLUMN_DATA3));
                contact.prefix = (cursor.getString(COLUMN_DATA4) == null ? "" : cursor.getString(COLUMN_DATA4));
                contact.middle_name = (cursor.getString(COLUMN_DATA5) == null ? "" : cursor.getString(COLUMN_DATA5));
                contact.suffix = (cursor.getString(COLUMN_DATA6) == null ? "" : cursor.getString(COLUMN_DATA6));
                // Joins DATA7 through DATA9 with ";" after each present part except the last. For
                // example, only DATA9="abc" gives "abc", while DATA7="x" and DATA9="abc" give
                // "x;abc"; addDataRecords writes the pronunciation into the phonetic family name.
                contact.pronunciation = (cursor.getString(COLUMN_DATA7) == null ? "" : (cursor.getString(COLUMN_DATA7) + ";"))
                        + (cursor.getString(COLUMN_DATA8) == null ? "" : (cursor.getString(COLUMN_DATA8) + ";"))
                        + (cursor.getString(COLUMN_DATA9) == null ? "" : cursor.getString(COLUMN_DATA9));
            } else if (mime.equals(Email.CONTENT_ITEM_TYPE)) {
                switch (cursor.getInt(COLUMN_TYPE)) {
                    case Email.TYPE_WORK:
                        contact.email[0] = cursor.getString(COLUMN_MAIN);
                        break;
                    case Email.TYPE_HOME:
                        contact.email[1] = cursor.getString(COLUMN_MAIN);
                        break;
                    case Email.TYPE_OTHER:
                        contact.email[2] = cursor.getString(COLUMN_MAIN);
                        break;
                    case Email.TYPE_CUSTOM:
                        // DATA3 holds the email label; a custom email without a lookup label fills
                        // slot 3, which has no entry in emailTypes.
                        String label = cursor.getString(COLUMN_DATA3);
                        if (label.equals(X_LOOKUP_INTERNET))
                            contact.xLookupInternet.add(cursor.getString(COLUMN_MAIN));
                        else if (label.equals(X_LOOKUP_CANONICAL))
                            contact.xLookupCanonical.add(cursor.getString(COLUMN_MAIN));
                        else
                            contact.email[3] = cursor.getString(COLUMN_MAIN);
                        break;
                }
            } else if (mime.equals(StructuredPostal.CONTENT_ITEM_TYPE)) {
                // Only home and work postal rows are kept; rows of other types are skipped.
                switch (cursor.getInt(COLUMN_TYPE)) {
                    case StructuredPostal.TYPE_HOME:
                        contact.address[1] = contact.new Address(
                                cursor.getString(COLUMN_DATA5),
                                cursor.getString(COLUMN_DATA4),
                                cursor.getString(COLUMN_DATA6),
                                cursor.getString(COLUMN_DATA7),
                                cursor.getString(COLUMN_DATA8),
                                cursor.getString(COLUMN_DATA9),
                                cursor.getString(COLUMN_DATA10));
                        break;
                    case StructuredPostal.TYPE_WORK:
                        contact.address[0] = contact.new Address(
                                cursor.getString(COLUMN_DATA5),
                                cursor.getString(COLUMN_DATA4),
                                cursor.getString(COLUMN_DATA6),
                                cursor.getString(COLUMN_DATA7),
                                cursor.getString(COLUMN_DATA8),
                                cursor.getString(COLUMN_DATA9),
                                cursor.getString(COLUMN_DATA10));
                        break;
                }
            } else if (mime.equals(Phone.CONTENT_ITEM_TYPE)) {
                // Each type goes back to the slot it was written from through phoneTypes; unknown
                // types are ignored.
                switch (cursor.getInt(COLUMN_TYPE)) {
                    case Phone.TYPE_CUSTOM:
                        contact.phone[4] = cursor.getString(COLUMN_MAIN);
                        break;
                    case Phone.TYPE_HOME:
                        contact.phone[2] = cursor.getString(COLUMN_MAIN);
                        break;
                    case Phone.TYPE_MOBILE:
                        contact.phone[1] = cursor.getString(COLUMN_MAIN);
                        break;
                    case Phone.TYPE_WORK:
                        contact.phone[0] = cursor.getString(COLUMN_MAIN);
                        break;
                    case Phone.TYPE_FAX_WORK:
                        contact.phone[7] = cursor.getString(COLUMN_MAIN);
                        break;
                    case Phone.TYPE_FAX_HOME:
                        contact.phone[6] = cursor.getString(COLUMN_MAIN);
                        break;
                    case Phone.TYPE_PAGER:
                        contact.phone[3] = cursor.getString(COLUMN_MAIN);
                        break;
                    case Phone.TYPE_OTHER:
                        contact.phone[5] = cursor.getString(COLUMN_MAIN);
                        break;
                }
            } else if (mime.equals(Photo.CONTENT_ITEM_TYPE)) {
                contact.photo = cursor.getBlob(COLUMN_BLOB);
            } else if (mime.equals(CommonDataKinds.Website.CONTENT_ITEM_TYPE)) {
                switch (cursor.getInt(COLUMN_TYPE)) {
                    case CommonDataKinds.Website.TYPE_HOME:
                        contact.website[1] = cursor.getString(COLUMN_MAIN);
                        break;
                    case CommonDataKinds.Website.TYPE_WORK:
                        contact.website[0] = cursor.getString(COLUMN_MAIN);
                        break;
                    case CommonDataKinds.Website.TYPE_OTHER:
                        contact.website[2] = cursor.getString(COLUMN_MAIN);
                        break;
                }
            } else if (mime.equals(Relation.CONTENT_ITEM_TYPE)) {
                switch (cursor.getInt(COLUMN_TYPE)) {
                    case Relation.TYPE_ASSISTANT:
                        contact.assistant = cursor.getString(COLUMN_MAIN);
                        break;
                    case Relation.TYPE_SPOUSE:
                        contact.spouse = cursor.getString(COLUMN_MAIN);
                        break;
                    case Relation.TYPE_CHILD:
                        contact.children = cursor.getString(COLUMN_MAIN);
                        break;
                    // Any custom relation becomes the category, whatever its label.
                    case Relation.TYPE_CUSTOM:
                        contact.category = cursor.getString(COLUMN_MAIN);
                        break;
                }
            } else if (mime.equals(Organization.CONTENT_ITEM_TYPE)) {
                // Organization parts that are null become empty strings; DATA4 is title and DATA5
                // department in Android's organization layout.
                contact.organization = cursor.getString(COLUMN_MAIN) == null ? "" : cursor.getString(COLUMN_MAIN);
                contact.title = cursor.getString(COLUMN_DATA4) == null ? "" : cursor.getString(COLUMN_DATA4);
                contact.department = cursor.getString(COLUMN_DATA5) == null ? "" : cursor.getString(COLUMN_DATA5);
            } else if (mime.equals(Note.CONTENT_ITEM_TYPE)) {
                contact.notes = cursor.getString(COLUMN_MAIN);
            } else if (mime.equals(CommonDataKinds.Nickname.CONTENT_ITEM_TYPE)) {
                contact.shortname = cursor.getString(COLUMN_MAIN);
            } else if (contact.isGroup && mime.equals(GroupMembership.CONTENT_ITEM_TYPE)) {
                contact.members = membersFromDbData(cursor.getString(COLUMN_MAIN));
            } else if (mime.equals(Event.CONTENT_ITEM_TYPE)) {
                String date = cursor.getString(COLUMN_MAIN);
                // Blank dates are skipped rather than passed to getVcardDate.
                if (date == null || date.length() <= 0) {
                    continue;
                }
                switch (cursor.getInt(COLUMN_TYPE)) {
                    case Event.TYPE_ANNIVERSARY:
                        contact.anniversary = contact.getVcardDate(date);
                        break;
                    case Event.TYPE_BIRTHDAY:
                        contact.birthday = contact.getVcardDate(date);
                        break;
                }
            }
        }
    }

    /**
     * True only when the created flag is set and the database file is absent; a fresh install with
     * no flag is not counted as missing.
     */
    private boolean checkDbMissing() {
        return isCreated(fContext) && !CommonUtil.dbFileExistsOnInternalStorage(fContext, fContactsDbName);
    }

    /**
     * Empties both tables and the search index when the file exists and a helper is open, then
     * always asks ContactsStore to remove its records.
     */
    public void cleanup() {
        boolean rebuild = false;
        if (!checkDbMissing() && (fContactsDbHelper != null)) {
            SQLiteDatabase db = fContactsDbHelper.getWritableDatabase();
            fContactsDbHelper.deleteTableEntries(db);
            fContactsDbHelper.tryClose();
            rebuild = (fSearchIndex != null);
        }
        if (rebuild)
            fSearchIndex.clear();
        ContactsStore store = ContactsStore.instance(getContext());
        store.removeAllRecords();
    }

    /**
     * Finalizes favorites after a sync: hard-deletes deleted favorites whose delete is
     * acknowledged, then clears the rank dirty bit on every row.
     */
    public void clearDirtyFavorites() {
        Cursor favorites = null;
        try {
            SQLiteDatabase db = startTransaction(TRANSACTION_MODE_WRITE);
            favorites = db.query(CONTACTS_TABLE, FAVORITES_PROJECTION,
                    DELETED_FAVORITES_SQL_WHERE, null, null, null, CT_RANK + " ASC");
            // Deletion must come before the bulk clear below, because clearing the bit first would
            // leave these rows no longer matching DELETED_FAVORITES_SQL_WHERE.
            while (favorites.moveToNext())
                hardDelete(favorites.getInt(FAV_COLUMN_CONTACT_ID));

            ContentValues values = new ContentValues();
            // The update has no where clause, so every row's bit is set to false, which is stored
            // as 0.
            values.put(CT_RANK_DIRTY_BIT, false);
            db.update(CONTACTS_TABLE, values, null, null);
        } finally {
            if (favorites != null)
                favorites.close();
            endTransaction();
        }
    }

    /**
     * Releases one helper reference and closes the search index; openDatabases reopens both.
     */
    @Override
    public void closeDatabases() {
        if (fContactsDbHelper != null)
            fContactsDbHelper.tryClose();
        if (fSearchIndex != null)
            fSearchIndex.close();
    }

    /**
     * Builds a full contact from the cursor's current CONTACTS row plus its DATA rows; the cursor
     * position is not changed. A contact with no DATA rows is returned with sync fields only.
     */
    public Contact createContactFromCursor(Cursor cursor) {
        Contact contact = new Contact();
        fillSyncDataFromCursor(cursor, contact);
        String dataWhere = DT_CONTACT_ID + "=?";
        String[] dataParms = {String.valueOf(contact.contactId)};
        Cursor dataCursor = null;
        SQLiteDatabase db = fContactsDbHelper.getReadableDatabase();
        try {
            dataCursor = db.query(false, DATA_TABLE, DATA_PROJECTION, dataWhere, dataParms, null, null, null, null);
            if (dataCursor.getCount() > 0)
                fillContactDataFromCursor(dataCursor, contact);
            else
                AppLogger.trace("Unable to find contact id: %d", contact.contactId);
        } finally {
            if (dataCursor != null)
                dataCursor.close();
            fContactsDbHelper.tryClose();
        }
        return contact;
    }


    /**
     * Pairs with startTransaction by releasing the helper reference; no SQL transaction is ended
     * here.
     */
    public void endTransaction() {
        if (fContactsDbHelper != null)
            fContactsDbHelper.tryClose();
    }

    /**
     * Replaces group names among the attendees of roles 1, 2 and 4 with their members. Returns
     * false for null attendees, or when a role hit the 500-attendee limit, and true otherwise.
     */
    public boolean expandGroupAttendees(AttendeeLists attendees) {
        boolean retval = false;
        if (attendees != null) {
            SQLiteDatabase db = startTransaction(TRANSACTION_MODE_READ);
            HashSet<String> groups = getAllGroupNamesTransaction(db);
            retval = expandAttendeeTransaction(db, attendees, 1, groups);
            // The compound |= always evaluates its right side, so every role is expanded even
            // after an earlier one hit the limit.
            retval |= expandAttendeeTransaction(db, attendees, 2, groups);
            retval |= expandAttendeeTransaction(db, attendees, 4, groups);
            endTransaction();
            // The value is inverted so that true means no role hit the limit.
            retval = !retval;
        }
        return retval;
    }

    /**
     * Each recipient whose lower-cased address names a group is removed and replaced by the
     * group's expanded members. One recursion list serves every recipient, so a group named twice
     * is expanded only once.
     */
    public void expandGroupRecipients(List<Recipient> recipients) {
        if (recipients != null && recipients.size() != 0) {
            SQLiteDatabase db = startTransaction(TRANSACTION_MODE_READ);
            HashSet<String> groups = getAllGroupNamesTransaction(db);
            List<Recipient> toBeRemoved = new ArrayList<>();
            List<Recipient> toBeAdded = new ArrayList<>();
            List<String> recursion = new ArrayList<>();
            for (Recipient item : recipients) {
                String address = item.getEmailAddress();
                if (groups.contains(address.toLowerCase())) {
                    toBeRemoved.add(item);
                    getSubGroupMemberListTransaction(db, toBeAdded, groups, address, recursion);
                }
            }
            recipients.removeAll(toBeRemoved);
            recipients.addAll(toBeAdded);
            endTransaction();
        }
    }

    /**
     * Opens the cursor at once on the calling thread, then after 200 ms exports on a
     * minimum-priority thread under exportMutex and notifies listeners with code 153 when done.
     */
    protected void exportContactsInBackground() {
        AppLogger.trace("Exporting contacts");
        final Cursor cursor = getAllContactsCursor();
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        synchronized (exportMutex) {
                            exportContactsOf(ContactsDatabase.this, cursor);
                            notifyListeners(153, 0);
                        }
                    }
                };
                thread.setPriority(Thread.MIN_PRIORITY);
                thread.start();
            }
        }, 200/*msec*/);
    }

    /**
     * Copies each non-group contact into the device store and records the returned device row id.
     * A null cursor does nothing, and the cursor is always closed.
     */
    private void exportContacts(Cursor cursor) {
        if (cursor == null)
            return;
        ContactsStore store = ContactsStore.instance(fContext);
        try {
            // One start/end pair covers the whole export run, so the change counter stays raised
            // until 200 ms after the last contact.
            startDbChange();
            while (cursor.moveToNext()) {
                Contact contact = createContactFromCursor(cursor);
                if (contact != null) {
                    if (!contact.isGroup) {
                        store.addContact(contact);
                        ContentValues values = new ContentValues();
                        values.put(CT_ANDROID_ROWID, contact.androidRowId);
                        SQLiteDatabase db = fContactsDbHelper.getWritableDatabase();
                        db.update(
                                CONTACTS_TABLE, values,
                                CT_CONTACT_ID + " = " + contact.contactId, null);
                        // The helper reference is taken and released once per contact, so no
                        // writable handle stays held across the pause below.
                        fContactsDbHelper.tryClose();
                        try {
                            // A 200 ms pause between contacts; an export of 100 contacts takes at
                            // least 20 seconds.
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            /* Intentionally ignored */
                        }
                    }
                } else
                    AppLogger.trace("Unable to find contact just queried");
            }
        } finally {
            cursor.close();
            endDbChange();
        }
        AppLogger.trace("Done exporting verse contacts");
    }

    /**
     * Loads only email, organization and photo rows into the contact using the caller's open
     * database; returns false when none exist. The cursor is closed here, but the database is left
     * to the caller.
     */
    public boolean fillContactListDataTransaction(SQLiteDatabase db, int contactId, Contact contact) {
        boolean retval = true;
        Cursor cursor = null;

        try {
            String dataWhere = DT_CONTACT_ID + "=? AND (" +
                    Data.MIMETYPE + "=? OR " + Data.MIMETYPE + "=? OR " + Data.MIMETYPE + "=?)";
            String[] dataParms =
                    {String.valueOf(contactId), Email.CONTENT_ITEM_TYPE, Organization.CONTENT_ITEM_TYPE,
                            Photo.CONTENT_ITEM_TYPE};
            cursor = db.query(false, DATA_TABLE, DATA_PROJECTION, dataWhere, dataParms, null, null, null, null);
            if (cursor.getCount() > 0)
                fillContactDataFromCursor(cursor, contact);
            else
                retval = false;
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return retval;
    }

    /**
     * Returns non-deleted CONTACTS rows, groups included; exportContacts skips the group rows. The
     * caller must close the cursor, which exportContacts does.
     */
    protected Cursor getAllContactsCursor() {
        if (fContactsDbHelper == null) {
            AppLogger.trace("export not done because fContactsDbHelper is null");
            return null;
        }
        SQLiteDatabase db = fContactsDbHelper.getReadableDatabase();
        String where = CT_DELETED + "=?";
        String[] parms = {"0"};
        Cursor cursor = db.query(false, CONTACTS_TABLE, CONTACTS_PROJECTION, where, parms, null, null, null, null);
        fContactsDbHelper.tryClose();
        return cursor;
    }

    /**
     * Builds a map from contact id to its four email slots in one pass over all email rows: 0
     * work, 1 home, 2 other, 3 custom. Returns an empty map if the helper is missing.
     */
    public SparseArray<ContactValueSlots> getAllEmailAddresses() {
        SparseArray<ContactValueSlots> emailAddresses = new SparseArray<>();
        SQLiteDatabase db;
        Cursor cursor = null;
        ContactValueSlots contactValueSlots;
        int contactId;

        String[] projection = {
                DT_CONTACT_ID,
                Email.TYPE,
                Email.DATA};

        if (fContactsDbHelper == null) {
            AppLogger.trace("fContactsDbHelper is null");
            return emailAddresses;
        }

        db = fContactsDbHelper.getReadableDatabase();
        String where = Data.MIMETYPE + "=?";
        String[] parms = {Email.CONTENT_ITEM_TYPE};

        try {
            cursor = db.query(DATA_TABLE, projection, where, parms, null, null, null);
            while (cursor.moveToNext()) {
                contactId = cursor.getInt(0);
                contactValueSlots = emailAddresses.get(contactId);
                if (contactValueSlots == null)
                    contactValueSlots = new ContactValueSlots();
                int emailType = cursor.getInt(1);
                switch (emailType) {
                    case Email.TYPE_WORK:
                        contactValueSlots.setValue(0, cursor.getString(2));
                        break;
                    case Email.TYPE_HOME:
                        contactValueSlots.setValue(1, cursor.getString(2));
                        break;
                    case Email.TYPE_OTHER:
                        contactValueSlots.setValue(2, cursor.getString(2));
                        break;
                    // Lookup rows are also custom-type emails, so slot 3 ends up holding whichever
                    // custom row for that contact the cursor reaches last.
                    case Email.TYPE_CUSTOM:
                        contactValueSlots.setValue(3, cursor.getString(2));
                        break;
                }
                emailAddresses.put(contactId, contactValueSlots);
            }
        } finally {
            if (cursor != null)
                cursor.close();
            fContactsDbHelper.tryClose();
        }
        return emailAddresses;
    }

    /**
     * Maps contact id to [company, title, department]; if a contact has more than one organization
     * row, the last one read wins.
     */
    public SparseArray<String[]> getOrganizationInfo() {
        SparseArray<String[]> organizationInfo = new SparseArray<>();
        SQLiteDatabase db;
        Cursor cursor = null;

        if (fContactsDbHelper == null) {
            AppLogger.trace("fContactsDbHelper is null");
            return organizationInfo;
        }

        String[] projection = {
                Organization.COMPANY,
                Organization.TITLE,
                Organization.DEPARTMENT,
                DT_CONTACT_ID};

        db = fContactsDbHelper.getReadableDatabase();
        String where = Data.MIMETYPE + "=?";
        String[] parms = {Organization.CONTENT_ITEM_TYPE};

        try {
            cursor = db.query(DATA_TABLE, projection, where, parms, null, null, null);
            while (cursor.moveToNext()) {
                String[] strings = new String[3];
                strings[0] = cursor.getString(0);
                strings[1] = cursor.getString(1);
                strings[2] = cursor.getString(2);
                organizationInfo.put(cursor.getInt(3), strings);
            }
        } finally {
            if (cursor != null)
                cursor.close();
            fContactsDbHelper.tryClose();
        }
        return organizationInfo;
    }

    /**
     * The returned names are lower-cased, so callers must lower-case a name before checking
     * membership.
     */
    public HashSet<String> getAllGroupNames() {
        try {
            SQLiteDatabase db = startTransaction(TRANSACTION_MODE_READ);
            return getAllGroupNamesTransaction(db);
        } finally {
            endTransaction();
        }
    }

    public Contact getContact(int contactId) {
        Contact contact = null;
        if (fContactsDbHelper != null) {
            SQLiteDatabase db = startTransaction(TRANSACTION_MODE_READ);
            try {
                contact = getContactTransaction(db, contactId);
            } finally {
                endTransaction();
            }
        }
        return contact;
    }

    /**
     * Reads one contact with the caller's database. Returns null when the id has no CONTACTS row,
     * when it has no DATA rows, or when an IllegalStateException occurs.
     */
    public Contact getContactTransaction(SQLiteDatabase db, int contactId) {
        Cursor cursor = null, dataCursor = null;

        if (db != null) {
            try {
                String idSel = CT_CONTACT_ID + "=?";
                String[] parms = {String.valueOf(contactId)};
                cursor = db.query(false, CONTACTS_TABLE, CONTACTS_PROJECTION, idSel, parms, null, null, null, null);
                if (!cursor.moveToNext()) {
                    AppLogger.trace("We just queried contact id=%d, but now can't retrieve it", contactId);
                    return null;
                }
                Contact contact = new Contact();
                fillSyncDataFromCursor(cursor, contact);
                String dataWhere = DT_CONTACT_ID + "=?";
                String[] dataParms = {String.valueOf(contactId)};
                dataCursor = db.query(false, DATA_TABLE, DATA_PROJECTION, dataWhere, dataParms, null, null, null, null);
                if (dataCursor.getCount() == 0) {
                    AppLogger.trace("We just queried contact id=%d, dispName=%s, but now can't retrieve its data", contactId, contact.display_name);
                    return null;
                }
                fillContactDataFromCursor(dataCursor, contact);
                return contact;
            } catch (IllegalStateException ise) {
                AppLogger.trace(ise);
            } finally {
                if (dataCursor != null)
                    dataCursor.close();
                if (cursor != null)
                    cursor.close();
            }
        }
        return null;
    }

    /**
     * Returns -1 when no row has this luid; the cursor from getContactInfoFromLuid is already on
     * its first row.
     */
    public int getContactIdFromLuid(String luid) {
        int contactId = -1;
        Cursor cursor = null;
        try {
            cursor = getContactInfoFromLuid(luid);
            if (cursor != null)
                contactId = cursor.getInt(0);
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return contactId;
    }

    /**
     * The contact id for an email address. With no display name the first match is returned;
     * otherwise the match whose display name or alternate name equals it ignoring case, or
     * NOT_FOUND.
     */
    public int getContactIdFromEmailAddressAndDisplayName(String emailAddress, String displayName) {
        int contactId = NOT_FOUND;
        List<Contact> contatList = getContactsFromEmailAddress(emailAddress);
        int size = contatList.size();
        if (size > 0) {
            if (TextUtils.isEmpty(displayName))
                return contatList.get(0).contactId;
            for (Contact next : contatList) {
                String displayNameFromData = next.getDisplayNameFromData();
                if (displayNameFromData.equalsIgnoreCase(displayName))
                    return next.contactId;
                String qualifiedName = next.getAltDisplayNameFromData();
                if (qualifiedName.equalsIgnoreCase(displayName))
                    return next.contactId;
            }
        }
        return contactId;
    }

    /**
     * Maps a device-store raw id back to the local contact id, or -1; errors are logged and give
     * -1.
     */
    public int getContactIdFromAndroidRawId(int androidRawId) {
        int contactId = -1;
        Cursor cursor = null;

        if (fContactsDbHelper == null) {
            AppLogger.trace("fContactsDbHelper is null");
            return contactId;
        }

        SQLiteDatabase db = fContactsDbHelper.getReadableDatabase();
        String selectedFoldername = CT_ANDROID_ROWID + "=?";
        try {
            cursor = db.query(
                    CONTACTS_TABLE,
                    CONTACTS_PROJECTION,
                    selectedFoldername,
                    new String[]{String.valueOf(androidRawId)},
                    null,
                    null,
                    null);
            if (cursor.moveToFirst()) {
                contactId = cursor.getInt(cursor.getColumnIndex(CT_CONTACT_ID));
            }
        } catch (Exception e) {
            AppLogger.trace(e);
        } finally {
            if (cursor != null)
                cursor.close();
            fContactsDbHelper.tryClose();
        }
        return contactId;
    }

    /**
     * Reads _androwid using the caller's database without releasing it; gives NOT_FOUND when the
     * row is missing or the query fails.
     */
    private int getAndroidRowId(SQLiteDatabase db, int contactId) {
        int androidRowId = NOT_FOUND;
        Cursor cursor = null;
        try {
            cursor = db.query(CONTACTS_TABLE, CONTACTS_PROJECTION, CT_CONTACT_ID + "=?",
                    new String[]{String.valueOf(contactId)}, null, null, null);
            if (cursor.moveToFirst()) {
                androidRowId = cursor.getInt(cursor.getColumnIndex(CT_ANDROID_ROWID));
            }
        } catch (Exception e) {
            AppLogger.trace(e);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return androidRowId;
    }

    /**
     * Same matching as getContactIdFromEmailAddressAndDisplayName, but it returns the Contact and
     * tolerates null names.
     */
    public Contact getContactFromEmailAddressAndDisplayName(String emailAddress, String displayName) {
        Contact match = null;
        List<Contact> contatList = getContactsFromEmailAddress(emailAddress);
        int size = contatList.size();
        if (size > 0) {
            if (TextUtils.isEmpty(displayName))
                return contatList.get(0);
            for (Contact next : contatList) {
                String displayNameFromData = next.getDisplayNameFromData();
                if (displayNameFromData != null
                        && displayNameFromData.equalsIgnoreCase(displayName))
                    return next;
                String qualifiedName = next.getAltDisplayNameFromData();
                if (qualifiedName != null
                        && qualifiedName.equalsIgnoreCase(displayName))
                    return next;
            }
        }
        return match;
    }

    /**
     * Uses LIKE with the name as given, so "%" and "_" in it act as wildcards and ASCII letters
     * match in any case. Only an exact single match returns a contact; zero or several give null.
     */
    public Contact getContactFromDisplayName(String displayName) {
        Contact match = null;
        List<Contact> objectList = new ArrayList<Contact>();
        if (!TextUtils.isEmpty(displayName)) {
            if (fContactsDbHelper == null)
                return match;

            SQLiteDatabase db = fContactsDbHelper.getReadableDatabase();
            Cursor cursor = null;
            try {
                String where = CT_NAME + " LIKE ? AND " + CT_DELETED + "=0";
                String[] parms = {displayName};
                cursor =
                        db.query(CONTACTS_TABLE, new String[]{CT_CONTACT_ID}, where, parms, null, null, null);
                AppLogger.trace("Found %d traveler contacts matching name %s.", cursor.getCount(), displayName);
                if (cursor.getCount() == 1) {
                    cursor.moveToNext();
                    match = getContact(cursor.getInt(0));
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                fContactsDbHelper.tryClose();
            }
        }
        return match;
    }

    /**
     * Finds contacts whose email row, or nickname row, has DATA1 equal to the address ignoring
     * case. Each hit is loaded in full and soft-deleted ones are dropped; a contact with several
     * matching rows appears once per row.
     */
    public List<Contact> getContactsFromEmailAddress(String emailAddress) {
        Contact contact;
        List<Contact> objectList = new ArrayList<Contact>();
        if (emailAddress != null && emailAddress.length() > 0) {
            if (fContactsDbHelper == null) {
                AppLogger.trace("fContactsDbHelper is null");
                return objectList;
            }

            SQLiteDatabase db = fContactsDbHelper.getReadableDatabase();
            Cursor cursor = null;
            try {
                // Nickname rows keep their name in DATA1, the same column as Email.DATA, so one
                // comparison covers both mimetypes.
                String where =
                        "(" + Data.MIMETYPE + "=? OR " + Data.MIMETYPE +
                                "=?) AND " + Email.DATA + " COLLATE NOCASE =?";
                String[] parms =
                        {Email.CONTENT_ITEM_TYPE,
                                Nickname.CONTENT_ITEM_TYPE, emailAddress};
                cursor =
                        db.query(DATA_TABLE, new String[]{DT_CONTACT_ID},
                                where, parms, null, null, null);
                AppLogger.trace("Found %d traveler contacts matching email address %s.", cursor.getCount(), emailAddress);
                while (cursor.moveToNext()) {
                    contact = getContact(cursor.getInt(0));
                    if (contact != null) {
                        if (!contact.deleted)
                            objectList.add(contact);
                    } else
                        AppLogger.trace("Query for emailAddress returned ID (%d) which could not be loaded",
                                cursor.getInt(0));
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                fContactsDbHelper.tryClose();
            }
        }
        return objectList;
    }

    /**
     * Export is allowed only if both the server policy and the user preference allow it. On
     * devices that pass the manufacturer and SDK-level check, a pending marker preference also
     * triggers a background re-export and is then removed with a synchronous commit.
     */
    @SuppressLint("ApplySharedPref")
    public boolean getExportAndWorkaroundSamsungBug(SharedPreferences prefs) {
        boolean export = serverAllowExport && userAllowExport;
        if (export && isSamsungAndroid11Device()) {
            AppLogger.trace("SAMSUNG: This is a Samsung device running Android 11 or later, so we're using the alternate account type.");
            if (prefs.contains("samsungContactsBugFixApplied") &&
                    PermissionPromptHelper.isPermissionGranted(fContext,
                            "android.permission.WRITE_CONTACTS")) {
                AppLogger.trace("SAMSUNG: The new account type hasn't been applied yet, so re-exporting contacts.");
                ContactsStore.instance(context).removeSamsungWorkaroundRecords();
                // Remove this instance to force recreation
                String activeUUID = Settings.INSTANCE.getActiveUUID();
                // Dropping the map entry makes the next getInstance build a fresh instance, which
                // picks up the store changes just made.
                instanceMap.remove(activeUUID);
                reexportContactsInBackground(fContext);
                prefs.edit().remove("samsungContactsBugFixApplied").commit();
            } else if (prefs.contains("samsungContactsBugReExportNeeded")) {
                AppLogger.trace("SAMSUNG: Found preference SAMSUNG_CONTACTS_BUG_REEXPORT_NEEDED: Re-exporting contacts.");
                reexportContactsInBackground(fContext);
                prefs.edit().remove("samsungContactsBugReExportNeeded").commit();
            }
        }
        return export;
    }

    /**
     * Counts only direct members, without recursing into subgroups: members whose lower-cased name
     * is a known group count as groups, and all others count as people.
     */
    public Pair<Integer, Integer> getGroupAndPeopleCounts(Contact contact) {
        int numGroup = 0;
        int numPeople = 0;
        try {
            SQLiteDatabase db = startTransaction(TRANSACTION_MODE_READ);
            HashSet<String> groups = getAllGroupNamesTransaction(db);
            Set<String> members = contact.members.keySet();
            for (String member : members) {
                if (groups.contains(member.toLowerCase()))
                    numGroup++;
                else
                    numPeople++;
            }
        } finally {
            endTransaction();
        }

        return new Pair<>(numGroup, numPeople);
    }

    /**
     * Counts the leaf members reachable from the group, recursing through subgroups.
     */
    public int getGroupMemberCount(String groupName) {
        try {
            SQLiteDatabase db = startTransaction(TRANSACTION_MODE_READ);
            HashSet<String> groups = getAllGroupNamesTransaction(db);
            List<String> recursion = new ArrayList<>();
            return getSubGroupMemberCountTransaction(db, groups, groupName, recursion);

        } finally {
            endTransaction();
        }
    }

    /**
     * Reads a cursor over FAVORITES_PROJECTION at its current row; only the favorites fields are
     * filled.
     */
    public Contact getContactFromFavoriteCursor(Cursor cursor) {
        Contact contact = new Contact();
        contact.contactId = cursor.getInt(FAV_COLUMN_CONTACT_ID);
        contact.display_name = cursor.getString(FAV_COLUMN_NAME);
        contact.rank = cursor.getLong(FAV_COLUMN_RANK);
        contact.noticeCount = cursor.getInt(FAV_COLUMN_NOTICE_COUNT);
        contact.lastVisit = cursor.getLong(FAV_COLUMN_LAST_VIEWED_TIME);
        contact.deleted = (cursor.getInt(FAV_COLUMN_DELETED) == 1);
        return contact;
    }

    /**
     * The returned cursor has been moved to its first row, which may not exist if the id is
     * unknown; the caller must check and close it.
     */
    public Cursor getContactInfoFromId(int contactId) {
        Cursor cursor = null;
        if (fContactsDbHelper == null) {
            AppLogger.trace("fContactsDbHelper is null");
            return cursor;
        }

        SQLiteDatabase db = fContactsDbHelper.getReadableDatabase();

        String selectedFoldername = CT_CONTACT_ID + "=?";
        try {
            cursor = db.query(false, CONTACTS_TABLE, CONTACTS_PROJECTION, selectedFoldername,
                    new String[]{String.valueOf(contactId)}, null, null, null, null);
            if (cursor != null)
                cursor.moveToFirst();
        } finally {
            fContactsDbHelper.tryClose();
        }
        return cursor;
    }

    /**
     * Returns a cursor positioned on the first row for this luid, or null when there is none or
     * the helper is missing; non-null cursors must be closed by the caller.
     */
    public Cursor getContactInfoFromLuid(String luid) {
        Cursor cursor = null;
        if (fContactsDbHelper == null) {
            AppLogger.trace("fContactsDbHelper is null");
            return cursor;
        }

        SQLiteDatabase db = fContactsDbHelper.getReadableDatabase();
        String selectedFoldername = CT_LUID + "=?";
        try {
            cursor = db.query(false, CONTACTS_TABLE, CONTACTS_PROJECTION,
                    selectedFoldername, new String[]{String.valueOf(luid)}, null, null, null, null);

            if (cursor != null) {
                if (cursor.moveToFirst())
                    return cursor;
                else {
                    cursor.close();
                    return null;
                }
            }
        } finally {
            fContactsDbHelper.tryClose();
        }
        return cursor;
    }

    /**
     * Counts every CONTACTS row, soft-deleted rows and groups included.
     */
    public int getRecordCount() {
        int contactCount = 0;
        Cursor cursor = null;

        if (fContactsDbHelper == null) {
            AppLogger.trace("fContactsDbHelper is null");
            return contactCount;
        }

        SQLiteDatabase db = fContactsDbHelper.getReadableDatabase();

        try {
            cursor = db.rawQuery("select count(*) from CONTACTS", null);
            if (cursor != null) {
                cursor.moveToFirst();
                contactCount = cursor.getInt(0);
            }
        } finally {
            if (cursor != null)
                cursor.close();
            fContactsDbHelper.tryClose();
        }

        return contactCount;
    }

    /**
     * Adds a full Contact for every row that is not soft-deleted, groups included.
     */
    private void getContacts(Vector<IRecord> contacts) {
        if (fContactsDbHelper == null) {
            AppLogger.trace("fContactsDbHelper is null");
            return;
        }

        SQLiteDatabase db = fContactsDbHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query(CONTACTS_TABLE, CONTACTS_PROJECTION, CONTACTS_SQL_WHERE, null, null, null, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                contacts.addElement(createContactFromCursor(cursor));
                cursor.moveToNext();
            }
        } finally {
            if (cursor != null)
                cursor.close();
            fContactsDbHelper.tryClose();
        }
    }

    /**
     * Collects full contacts that match DIRTY_CONTACTS_SQL_WHERE, which getRecordsDirty returns
     * for upload.
     */
    private void getDirtyContacts(Vector<IRecord> contacts) {
        SQLiteDatabase db = fContactsDbHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query(CONTACTS_TABLE, CONTACTS_PROJECTION, DIRTY_CONTACTS_SQL_WHERE, null, null, null, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Contact contact = createContactFromCursor(cursor);
                contacts.addElement(contact);
                AppLogger.trace("dirty contact: contactId=%d, luid=%s, name=%s",
                        contact.contactId, contact.getLuid(), contact.display_name);
                cursor.moveToNext();
            }
        } finally {
            if (cursor != null)
                cursor.close();
            fContactsDbHelper.tryClose();
        }
    }

    /**
     * Full record set for a sync: every contact that is not soft-deleted.
     */
    public Vector<IRecord> getRecords() {
        Vector<IRecord> contacts = new Vector<IRecord>();
        getContacts(contacts);
        AppLogger.trace("There are %d contacts to send", contacts.size());
        return contacts;
    }

    public Vector<IRecord> getRecordsDirty() {
        Vector<IRecord> contacts = new Vector<IRecord>();
        getDirtyContacts(contacts);
        AppLogger.trace("There are %d dirty contacts to send", contacts.size());
        return contacts;
    }

    /**
     * True if any row has a dirty time above zero, including rows deleted locally before they were
     * ever synced.
     */
    public boolean hasUnsyncedContacts() {
        boolean hasContacts = false;
        Cursor cursor = null;

        if (fContactsDbHelper == null) {
            AppLogger.trace("fContactsDbHelper is null");
            return hasContacts;
        }

        SQLiteDatabase db = fContactsDbHelper.getReadableDatabase();

        try {
            String[] columns = {"count(*)"};
            cursor =
                    db.query(CONTACTS_TABLE, columns, UNSYNCED_CONTACTS_SQL_WHERE, null, null, null, null);
            if (cursor.moveToFirst()) {
                int numRows = cursor.getInt(0);
                hasContacts = (numRows > 0);
            }
        } finally {
            if (cursor != null)
                cursor.close();
            fContactsDbHelper.tryClose();
        }
        return hasContacts;
    }

    /**
     * True only if this contact's rank dirty bit is set; used to keep an unsent rank change across
     * edits and deletes.
     */
    boolean isDirty(long contactId) {
        boolean dirty = false;
        if (fContactsDbHelper != null) {
            SQLiteDatabase db = fContactsDbHelper.getReadableDatabase();
            Cursor favorites = null;
            String[] parms = {Long.toString(contactId)};
            try {
                favorites = db.query(CONTACTS_TABLE, FAVORITES_PROJECTION,
                        IS_CONTACT_A_DIRTY_FAVORITE_SQL_WHERE, parms, null, null, CT_RANK + " ASC");
                if (favorites.getCount() > 0)
                    dirty = true;
            } finally {
                if (favorites != null)
                    favorites.close();
                fContactsDbHelper.tryClose();
            }
        }
        return dirty;
    }

    /**
     * Searches the index by the contact's own name and looks for a group row with the same name,
     * ignoring case. It returns true only when that first group row belongs to another contact; a
     * blank name is never a duplicate.
     */
    public boolean isDuplicateGroup(Contact contact) {
        if (TextUtils.isEmpty(contact.display_name))
            return false;

        Cursor cursor = null;
        try {
            cursor = query(contact.display_name, 0);
            while (cursor.moveToNext()) {
                boolean group_row = (cursor.getInt(QUERY_INDEX_IS_GROUP) == 1);
                String group_name = cursor.getString(QUERY_INDEX_NAME);
                if (group_row && group_name.equalsIgnoreCase(contact.display_name))
                    return (cursor.getInt(QUERY_INDEX_CONTACT_ID) != contact.contactId);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return false;
    }

    /**
     * A contact counts as a favorite when its rank is non-zero, whether or not it is deleted.
     */
    public boolean isFavorite(int contactId) {
        boolean favorite = false;

        if (fContactsDbHelper == null) {
            AppLogger.trace("fContactsDbHelper is null");
            return favorite;
        }

        SQLiteDatabase db = fContactsDbHelper.getReadableDatabase();

        Cursor cursor = null;
        try {
            String selectedFoldername = CT_CONTACT_ID + "=" + contactId + " AND " + CT_RANK + " !=0";

            cursor = db.query(false, CONTACTS_TABLE, FAVORITES_PROJECTION, selectedFoldername, null,
                    null, null, null, null);
            if (cursor.getCount() > 0) {
                favorite = true;
            }
        } finally {
            cursor.close();
            fContactsDbHelper.tryClose();
        }

        return favorite;
    }

    /**
     * A missing preference counts as allowed, because TRUE is the default.
     */
    public boolean isUserAllowExport(Context context) {
        String export = prefs.getString("devPexportContacts", TRUE);
        return (export.equals(TRUE));
    }

    /**
     * Soft-deletes a contact: removes any device-store copy, sets deleted with status 7, a new
     * dirty time and no device row, then notifies listeners with code 3 and drops it from the
     * index.
     */
    public void markDeleted(int contactId) {
        AppLogger.trace("soft delete contact ID %d", contactId);
        Cursor cursor = null;

        try {
            SQLiteDatabase db = fContactsDbHelper.getWritableDatabase();
            if (fExport) {
                int androidRowId = getAndroidRowId(db, contactId);
                if (androidRowId != -1) {
                    // Contact is currently exported to Android Contacts so use ContactsStore
                    // to delete the Android Contact
                    try {
                        startDbChange();
                        ContactsStore store = ContactsStore.instance(fContext);
                        store.deleteContactByAndroidRowId(androidRowId);
                    } finally {
                        endDbChange();
                    }
                }
            }
            String selectedFoldername = CT_CONTACT_ID + "=?";
            cursor =
                    db.query(false,
                            CONTACTS_TABLE,
                            CONTACTS_PROJECTION,
                            selectedFoldername,
                            new String[]{String.valueOf(contactId)},
                            null,
                            null,
                            null,
                            null);
            if (cursor.moveToFirst()) {
                ContentValues values = new ContentValues();
                values.put(CT_DELETED, 1);
                values.put(CT_STATUS, 7);
                values.put(CT_DIRTY_TIME, System.currentTimeMillis());
                values.put(CT_ANDROID_ROWID, -1);
                db.update(
                        CONTACTS_TABLE, values,
                        CT_CONTACT_ID + " = " + contactId,
                        null);
                long syncTime = cursor.getLong(COLUMN_LAST_SYNC_TIME);
                // A contact never synced (last sync time 0) has no server copy to delete, so it
                // goes straight to the USER_REQUEST delete path. That path may still keep a
                // favorite until favorites are synced.
                if (syncTime == 0L) {
                    String luid = String.valueOf(cursor.getLong(COLUMN_LUID));
                    hardDelete(luid, USER_REQUEST);
                }
                notifyListeners(3, contactId);
                fSearchIndex.removeContact(contactId);
            }
        } catch (Exception e) {
            AppLogger.trace(e, "Exception deleting contact");
        } finally {
            if (cursor != null)
                cursor.close();
            fContactsDbHelper.tryClose();
        }
    }

    /**
     * Records the server's acknowledgement of a delete: clears status and dirty time, and raises
     * the rank dirty bit so clearDirtyFavorites removes the row after the favorites sync.
     */
    public void markDeletedAck(int contactId) {
        AppLogger.trace("mark delete ack for contact ID %d", contactId);
        try {
            SQLiteDatabase db = fContactsDbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(CT_STATUS, 0);
            values.put(CT_DIRTY_TIME, 0);
            values.put(CT_RANK_DIRTY_BIT, 1);
            db.update(
                    CONTACTS_TABLE, values,
                    CT_CONTACT_ID + " = " + contactId,
                    null);
        } catch (Exception e) {
            AppLogger.trace(e, "Exception marking contact");
        } finally {
            fContactsDbHelper.tryClose();
        }
    }

    /**
     * Parses the serialized members into name to address; only the first "," splits, so
     * "Ann,a@x,b@y;Bob" gives Ann→"a@x,b@y" and Bob→null.
     */
    protected HashMap<String, String> membersFromDbData(String dbData) {
        HashMap<String, String> members = new HashMap<String, String>();
        if (dbData != null) {
            String[] memberArray = dbData.split(DB_MEMBER_SEP_CHAR);

            for (String memberString : memberArray) {
                String name;
                String addr;
                int sepPos = memberString.indexOf(DB_ADDRESS_SEP_CHAR);
                if (sepPos == -1) {
                    name = memberString;
                    addr = null;
                } else {
                    name = memberString.substring(0, sepPos);
                    addr = memberString.substring(sepPos + 1);
                }
                members.put(name, addr);
            }
        }
        return members;
    }

    /**
     * Inverse of membersFromDbData; the order of members follows the HashMap's iteration order,
     * and a null address writes the name alone.
     */
    protected String membersToDbData(HashMap<String, String> members) {
        StringBuffer data = new StringBuffer();
        if (members != null) {
            for (String name : members.keySet()) {
                if (data.length() > 0)
                    data.append(DB_MEMBER_SEP_CHAR);
                data.append(name);
                String addr = members.get(name);
                if (addr != null) {
                    data.append(DB_ADDRESS_SEP_CHAR);
                    data.append(addr);
                }
            }
        }
        return data.toString();
    }

    /**
     * Recomputes export when the user or MDM export keys change. If the result flips, it exports
     * or removes the device copies in the background, but only with WRITE_CONTACTS granted;
     * without it, only a log line is written.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPrefs, String key) {
        final String localKey = key;
        boolean fOriginalExport = fExport;
        if ("devPexportContacts".equals(key)) {
            userAllowExport = (isUserAllowExport(fContext));
            fExport = getExportAndWorkaroundSamsungBug(sharedPrefs);
        }
        MDM.instance();
        if ("devPdisableExportContacts".equals(key) ||
                "com.ibm.mobile.mail.allowExportContacts".equals(key)) {
            serverAllowExport = (MDM.instance().isMdmIsExportContactsAllowed());
            fExport = getExportAndWorkaroundSamsungBug(sharedPrefs);
        }
        // Compares with the value captured on entry, so a change of preference that leaves fExport
        // as it was starts no export or removal.
        if (fExport != fOriginalExport) {
            if (fExport) {
                if (PermissionPromptHelper.isPermissionGranted(
                        fContext, "android.permission.WRITE_CONTACTS")) {
                    exportContactsInBackground();
                } else {
                    AppLogger.trace("Received preference change for %s but cannot export Contacts " +
                            "to OS because we don't have WRITE_CONTACTS permission.", localKey);
                }
            } else {
                if (PermissionPromptHelper.isPermissionGranted(
                        fContext, "android.permission.WRITE_CONTACTS")) {
                    removeExportedContactsInBackground();
                } else {
                    AppLogger.trace("Received preference change for %s but cannot remove " +
                            "exported Contacts from the OS because we don't have " +
                            "WRITE_CONTACTS permission.", localKey);
                }
            }
        }
    }

    /**
     * Opens the writable database and the search index; a SQLiteException gives false so the next
     * sync can retry, and a missing helper or index also gives false.
     */
    @Override
    public boolean openDatabases() {
        if (fContactsDbHelper != null && fSearchIndex != null) {
            try {
                fContactsDbHelper.getWritableDatabase();
                fSearchIndex.open();
            } catch (SQLiteException e) {
                AppLogger.trace(e, "Will retry on next sync");
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Rows with an unsent rank change, deleted ones included, in ascending rank; the caller closes
     * the cursor.
     */
    public Cursor queryDirtyFavorites() {
        Cursor favorites = null;
        if (fContactsDbHelper == null) {
            AppLogger.trace("fContactsDbHelper is null");
            return favorites;
        }

        SQLiteDatabase db = fContactsDbHelper.getReadableDatabase();
        favorites = db.query(CONTACTS_TABLE, FAVORITES_PROJECTION,
                DIRTY_FAVORITES_SQL_WHERE, null, null, null, CT_RANK + " ASC");
        fContactsDbHelper.tryClose();
        return favorites;
    }

    /**
     * Favorites that are not deleted, highest rank first, through the managed database from the
     * helper; returns null when the helper is missing.
     */
    public Cursor queryFavorites() {
        if (fContactsDbHelper != null) {
            ManagedDatabase db = fContactsDbHelper.getReadableDatabaseManaged();
            try {
                return db.queryDistinct(false, CONTACTS_TABLE, FAVORITES_PROJECTION,
                        CT_RANK + "!=0 AND " + CT_DELETED + "=0", null,
                        null,
                        null, CT_RANK + " DESC",
                        null);
            } finally {
                fContactsDbHelper.tryClose();
            }
        }
        AppLogger.trace("fContactsDbHelper was null");
        return null;
    }

    /**
     * Detaches this instance: drops the context and listeners, stops preference callbacks,
     * releases helper references until none remain, and removes the map entry for the active
     * account.
     */
    @Override
    public synchronized void release() {
        context = null;
        listeners.clear();
        prefs.unregisterOnSharedPreferenceChangeListener(this);

        if (fContactsDbHelper != null) {
            while (fContactsDbHelper.anyReferences())
                fContactsDbHelper.tryClose();
        }

        String activeUUID = Settings.INSTANCE.getActiveUUID();
        instanceMap.remove(activeUUID);
    }

    /**
     * Clears both tables, the search index, the in-memory thumbnails and, when permitted, the
     * device-store copies. The wipe flag stays set while this runs.
     */
    public void removeAllRecords() {
        Util.setWipeFlag("ContactsWipeInProgress");
        SQLiteDatabase db = fContactsDbHelper.getWritableDatabase();
        fContactsDbHelper.deleteTableEntries(db);
        fContactsDbHelper.tryClose();
        boolean rebuild = false;
        if (fSearchIndex != null)
            rebuild = true;
        if (rebuild)
            fSearchIndex.clear();

        ThumbnailProvider thumbnailProvider = ThumbnailProvider.getSharedInstance();
        thumbnailProvider.clearMemoryCache();

        if (PermissionPromptHelper.isPermissionGranted(fContext, "android.permission.WRITE_CONTACTS")) {
            try {
                startDbChange();
                ContactsStore.wipeContacts(fContext);
            } finally {
                endDbChange();
            }
        } else {
            AppLogger.trace("Unable to remove exported contacts since WRITE_CONTACTS permission"
                    + "was not granted.");
        }
        Util.resetWipeFlag("ContactsWipeInProgress");
    }

    /**
     * After 200 ms, wipes the device-store copies under exportMutex on the timer's own thread,
     * then notifies listeners with code 154.
     */
    protected void removeExportedContactsInBackground() {
        AppLogger.trace("Deleting exported contacts.");
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                synchronized (exportMutex) {
                    ContactsStore.wipeContacts(contextOf(ContactsDatabase.this));
                    notifyListeners(154, 0);
                }
            }
        }, 200/*msec*/);
    }

    /**
     * After 200 ms, on a new thread, wipes the device store and exports every local contact again.
     * It does nothing unless the current instance still has export on and WRITE_CONTACTS is
     * granted.
     */
    protected static void reexportContactsInBackground(final Context context) {
        AppLogger.trace("SAMSUNG: Re-exporting verse contacts to device store.");
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        ContactsDatabase contactsDatabase = ContactsDatabase.getInstance(context);
                        if (contactsDatabase.fExport) {
                            if (PermissionPromptHelper.isPermissionGranted(context, "android.permission.WRITE_CONTACTS")) {
                                synchronized (exportMutex) {
                                    AppLogger.trace("SAMSUNG: Wiping Contacts");
                                    ContactsStore.wipeContacts(context);
                                    exportContactsOf(contactsDatabase, contactsDatabase.getAllContactsCursor());
                                }
                            } else {
                                AppLogger.trace("Unable to export contacts since WRITE_CONTACTS permission"
                                        + "was not granted.");
                            }
                        }

                    }
                };
                thread.start();
            }
        }, 200/*msec*/);
    }

    /**
     * Returns null when the helper is missing; callers that go on to query the result need the
     * helper to exist.
     */
    public SQLiteDatabase startTransaction(int mode) {
        if (fContactsDbHelper != null) {
            if (mode == TRANSACTION_MODE_READ)
                return fContactsDbHelper.getReadableDatabase();
            return fContactsDbHelper.getWritableDatabase();
        }
        return null;
    }

    /**
     * Notes are updated in place, or inserted when no notes row exists. Both cases write the
     * dirty time and status to CONTACTS; a null note deletes the row.
     */
    public boolean updateContactNotes(Contact contact) {
        contact.dirtyTime = System.currentTimeMillis();
        contact.status = 4;
        // The where arguments follow the clause order used below, mimetype first and then
        // raw_contact_id.
        String[] whereParms = {Note.CONTENT_ITEM_TYPE, Integer.toString(contact.contactId)};
        try {
            SQLiteDatabase db = fContactsDbHelper.getWritableDatabase();

            if (contact.notes != null) {
                ContentValues values = new ContentValues(1);
                values.put(Note.NOTE, contact.notes);
                int rowsUpdated = db.update(DATA_TABLE, values, "mimetype=? AND " + DT_CONTACT_ID + "=?",
                        whereParms);
                // No notes row existed yet, so one is inserted with the key columns added to the
                // same values.
                if (rowsUpdated == 0) {
                    values.put(DT_CONTACT_ID, Integer.toString(contact.contactId));
                    values.put(Data.MIMETYPE, Note.CONTENT_ITEM_TYPE);
                    db.insert(DATA_TABLE, null, values);
                }
            } else {
                db.delete(DATA_TABLE, "mimetype=? AND " + DT_CONTACT_ID + "=?", whereParms);
            }
            ContentValues contactValues = new ContentValues();
            contactValues.put(CT_DIRTY_TIME, contact.getDirtyTime());
            contactValues.put(CT_STATUS, contact.getStatus());
            db.update(CONTACTS_TABLE, contactValues, CT_CONTACT_ID + " = " + contact.contactId, null);
            fSearchIndex.addContact(contact);
        } catch (Exception e) {
            AppLogger.trace(e, "Exception updating contact notes: ");
            return false;
        } finally {
            fContactsDbHelper.tryClose();
        }
        return true;
    }

    /**
     * Opens and releases the database around updateNoticeCountTransaction.
     */
    public void updateNoticeCount(int contactId, int newCount) {
        try {
            SQLiteDatabase db = startTransaction(TRANSACTION_MODE_WRITE);
            updateNoticeCountTransaction(db, contactId, newCount);
        } finally {
            endTransaction();
        }
    }

    /**
     * Sets the notice count with the caller's database and notifies listeners with code 5; the
     * dirty time is not changed, so this alone does not mark the contact for sync.
     */
    public void updateNoticeCountTransaction(SQLiteDatabase db, int contactId, int newCount) {
        AppLogger.trace("setting notice count to " + newCount + " for contact ID %d", contactId);
        ContentValues values = new ContentValues();
        values.put(CT_NOTICE_COUNT, newCount);
        db.update(CONTACTS_TABLE, values, CT_CONTACT_ID + " = " + contactId, null);
        notifyListeners(5, contactId);
    }

    public void updateRank(int contactId, long rank) {
        SQLiteDatabase db = startTransaction(TRANSACTION_MODE_WRITE);

        updateRankTransaction(db, contactId, rank, false);
        endTransaction();
    }

    /**
     * Sets the rank and updates the index. A local change also raises the rank dirty bit and
     * notifies listeners with code 5; a server change does neither, so it is not sent back.
     */
    public void updateRankTransaction(SQLiteDatabase db, int contactId, long rank, boolean fromServer) {
        AppLogger.trace("setting favorite status to " + rank + " for contact ID %d", contactId);
        ContentValues values = new ContentValues();
        values.put(CT_RANK, rank);
        if (!fromServer) {
            values.put(CT_RANK_DIRTY_BIT, true);
        }
        db.update(CONTACTS_TABLE, values, CT_CONTACT_ID + " = " + contactId, null);
        fSearchIndex.updateRank(contactId, rank);
        if (!fromServer) {
            notifyListeners(5, contactId);
        }
    }

    /**
     * Marks the contact with this luid as synced now and clears its dirty time.
     */
    public void updateStatus(String luid) {
        AppLogger.entry("updateStatus for contact luid %s", luid);
        SQLiteDatabase db = fContactsDbHelper.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put(CT_DIRTY_TIME, 0);
            // The time is written as a string; the column's integer affinity stores a numeric
            // string as an integer.
            values.put(CT_LAST_SYNC_TIME, String.valueOf(System.currentTimeMillis()));
            db.update(CONTACTS_TABLE, values, CT_LUID + " = ?", new String[]{luid});
        } catch (Exception e) {
            AppLogger.trace(e);
        } finally {
            fContactsDbHelper.tryClose();
        }
    }

    /**
     * The flag is set by ContactsDbHelper.onCreate; checkDbMissing uses it to tell a lost file
     * from a first run.
     */
    public static boolean isCreated(Context context) {
        SharedPreferences prefs = EncryptedSharedPreferences.Companion.getInstance();
        return (prefs.getBoolean("contacts_db_created", false));
    }

    public static void setCreated(Context context) {
        SharedPreferences prefs = EncryptedSharedPreferences.Companion.getInstance();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("contacts_db_created", true);
        editor.commit();
    }

    public static void clearInstance() {
        instanceMap.remove(Settings.INSTANCE.getActiveUUID());
    }

    /**
     * True only when Build.MANUFACTURER matches the literal ignoring case and the SDK level is at
     * least R (API 30).
     */
    public static boolean isSamsungAndroid11Device() {
        return ("samsung".equalsIgnoreCase(android.os.Build.MANUFACTURER) &&
                android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R);
    }

    /**
     * Flag set by wipe and by a recreating upgrade; it stays set until setNeedsRefresh clears it.
     */
    public static boolean needsRefresh(Context context) {
        SharedPreferences prefs = EncryptedSharedPreferences.Companion.getInstance();
        return (prefs.getBoolean("Contacts.needsRefresh", false));
    }

    public static void setNeedsRefresh(Context context, boolean need) {
        SharedPreferences prefs = EncryptedSharedPreferences.Companion.getInstance();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("Contacts.needsRefresh", need);
        editor.commit();
    }

    /**
     * Returns this account's instance, creating it or retrying a failed initialization as needed.
     * Settings is initialized first whenever it has no user id yet, because the constructor and
     * initDatabase read the active account from it.
     */
    public static synchronized ContactsDatabase getInstance(Context context) {
        ContactsDatabase contactsDatabase;
        String activeUUID;
        activeUUID = Settings.INSTANCE.getActiveUUID();
        contactsDatabase = instanceMap.get(activeUUID);
        if (contactsDatabase == null) {
            if (Settings.INSTANCE.getUserID() == null) {
                Settings.INSTANCE.init(context);
            }
            contactsDatabase = new ContactsDatabase(context);
            instanceMap.put(Settings.INSTANCE.getActiveUUID(), contactsDatabase);
        } else if (!contactsDatabase.dbInitSuccessful) {
            if (Settings.INSTANCE.getUserID() == null) {
                Settings.INSTANCE.init(context);
            }
            contactsDatabase.dbInitSuccessful = contactsDatabase.initDatabase();
        }

        // Initialize the database if the helper is still missing
        if (contactsDatabase.fContactsDbHelper == null) {
            if (Settings.INSTANCE.getUserID() == null) {
                Settings.INSTANCE.init(context);
            }
            contactsDatabase.initDatabase();
        }

        return contactsDatabase;
    }

    /**
     * Installs the given instance as the one for the current account, replacing any existing
     * entry.
     */
    static void setInstance(ContactsDatabase instance) {
        String activeUUID = Settings.INSTANCE.getActiveUUID();
        instanceMap.put(activeUUID, instance);
    }

    /**
     * Removes the current account's data: it waits for any index rebuild, clears the tables and
     * device-store records, deletes the database file and the index files, then releases the
     * instance. Nothing happens when no instance is registered.
     */
    public static void deleteDatabaseFiles() {
        String activeUUID = Settings.INSTANCE.getActiveUUID();
        ContactsDatabase contactsDatabase = instanceMap.get(activeUUID);
        if (contactsDatabase != null) {
            contactsDatabase.waitForIndex();
            contactsDatabase.cleanup();
            if (contactsDatabase.fContactsDbHelper != null) {
                File f = new File(contactsDatabase.fContactsDbHelper.getDatabasePath());
                f.delete();
            }
            if (contactsDatabase.fSearchIndex != null)
                contactsDatabase.fSearchIndex.deleteFiles();
            contactsDatabase.release();
        }
    }


    /**
     * Names of all non-deleted group contacts, lower-cased; the caller's database is left open.
     */
    private HashSet<String> getAllGroupNamesTransaction(SQLiteDatabase db) {
        Cursor cursor = null;
        HashSet<String> groups = new HashSet<>();
        try {
            cursor = db.query(false, CONTACTS_TABLE,
                    new String[]{CT_NAME},
                    CT_IS_GROUP + "=1 AND " + CT_DELETED + "=0", null, null, null, null, null);
            while (cursor.moveToNext()) {
                groups.add(cursor.getString(0).toLowerCase());
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return groups;
    }

    /**
     * The column is declared COLLATE NOCASE, so the name matches regardless of case; returns
     * NOT_FOUND when no live group has it.
     */
    private int getGroupContactIdTransaction(SQLiteDatabase db, String displayname) {
        Cursor cursor = null;
        try {
            cursor = db.query(false, CONTACTS_TABLE,
                    new String[]{CT_CONTACT_ID},
                    CT_IS_GROUP + "=1 AND " + CT_NAME + "=? AND " + CT_DELETED + "=0",
                    new String[]{displayname},
                    null, null, null, null);
            if ((cursor != null) && (cursor.moveToNext()))
                return cursor.getInt(0);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return NOT_FOUND;
    }


    /**
     * Thrown to unwind the recursive expansion once a role reaches its attendee limit.
     */
    private class ExceededLimitException extends Exception {
        ExceededLimitException(int attendeeType) {
        }
    }

    /**
     * Adds the leaf members reachable from attendee to one role, recursing through subgroups. It
     * throws once the role holds 500 attendees, and the recursion list stops a group from being
     * expanded twice.
     */
    private void getSubGroupAttendeeListTransaction(SQLiteDatabase db,
                                                    AttendeeLists attendees,
                                                    int attendeeType,
                                                    HashSet<String> groups,
                                                    String attendee,
                                                    List<String> recursion,
                                                    Contact parent)
            throws ExceededLimitException {
        if (attendees.size(attendeeType) >= 500) {
            AppLogger.trace("halting attendee expansion due to reaching limit for role %d", attendeeType);
            throw new ExceededLimitException(attendeeType);
        }
        if (recursion.contains(attendee)) {
            AppLogger.trace(" not populating %s to avoid infinite recursion", attendee);
            return;
        }
        if (groups.contains(attendee.toLowerCase())) {
            recursion.add(attendee);
            int id = getGroupContactIdTransaction(db, attendee);
            Contact contact = getContactTransaction(db, id);
            Set<String> members = contact.members.keySet();
            for (String member : members) {
                getSubGroupAttendeeListTransaction(db, attendees, attendeeType, groups,
                        member, recursion, contact);
            }
        } else {
            // A leaf is skipped when its abbreviated form is already an attendee.
            String leaf = com.pelrara.sync.TSS.Util.HtmlStringUtil.abbreviateName(attendee);
            if (attendees.containsEmail(leaf)) {
                leaf = null;
            } else if (parent != null) {
                // Skip the member if any of its known addresses is already an attendee
                String addresses = parent.members.get(attendee);
                if (!TextUtils.isEmpty(addresses)) {
                    String[] components = addresses.split(DB_ADDRESS_SEP_CHAR);
                    for (String str : components) {
                        String address = com.pelrara.sync.TSS.Util.HtmlStringUtil.abbreviateName(str);
                        if (attendees.containsEmail(address)) {
                            leaf = null;
                            break;
                        }
                    }
                }
            }
            if (leaf != null) {
                attendees.addAttendees(attendeeType, leaf);
            }
        }
    }

    /**
     * Expands each group named in one role, first removing the group's name from all roles.
     * Returns true as soon as the limit is hit, which leaves the remaining groups of this role
     * unexpanded.
     */
    private boolean expandAttendeeTransaction(SQLiteDatabase db, AttendeeLists
            attendees, int attendeeType, HashSet<String> groups) {
        List<String> attendeeList = attendees.getAttendeeNames(attendeeType);
        List<String> recursion = new ArrayList<>();
        for (String str : attendeeList) {
            if (groups.contains(str.toLowerCase())) {
                attendees.removeAcrossAllRoles(str);
                try {
                    getSubGroupAttendeeListTransaction(db, attendees, attendeeType,
                            groups, str, recursion, null);
                } catch (ExceededLimitException e) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Counts leaves reachable from groupname. A group reached a second time adds 0, but repeated
     * leaves count each time; e.g. A={x,B} with B={x,y} gives 3.
     */
    private int getSubGroupMemberCountTransaction(SQLiteDatabase db,
                                                  HashSet<String> groups,
                                                  String groupname,
                                                  List<String> recursion) {
        int count = 0;
        if (recursion.contains(groupname)) {
            AppLogger.trace(" not counting %s to avoid infinite recursion", groupname);
        } else if (groups.contains(groupname.toLowerCase())) {
            recursion.add(groupname);
            int id = getGroupContactIdTransaction(db, groupname);
            Contact contact = getContactTransaction(db, id);
            Set<String> members = contact.members.keySet();
            for (String member : members) {
                count += getSubGroupMemberCountTransaction(db, groups, member, recursion);
            }
        } else {
            ++count;
        }
        return count;
    }

    /**
     * Appends the leaves of a group as Recipients, recursing through subgroups. A leaf with a
     * display name from ContactEditorHelper is formatted as "\"Name\" <addr>", otherwise as the
     * bare address, and duplicates are skipped by list equality.
     */
    private void getSubGroupMemberListTransaction(SQLiteDatabase db,
                                                  List<Recipient> recipients,
                                                  HashSet<String> groups,
                                                  String groupname,
                                                  List<String> recursion) {
        if (recursion.contains(groupname)) {
            AppLogger.trace(" not populating %s to avoid infinite recursion", groupname);
            return;
        }
        if (groups.contains(groupname.toLowerCase())) {
            recursion.add(groupname);
            int id = getGroupContactIdTransaction(db, groupname);
            Contact contact = getContactTransaction(db, id);
            Set<String> members = contact.members.keySet();
            for (String member : members) {
                getSubGroupMemberListTransaction(db, recipients, groups, member, recursion);
            }
        } else {
            // need to restore the "real" name of the recipient from the contacts db.
            ContactsProvider provider = ContactsProvider.getInstance(context);
            String nickname = ContactEditorHelper.INSTANCE.getDisplayName(groupname, provider);
            String recipientString = nickname.isEmpty() ? groupname : ("\"" + nickname + "\" <" + groupname + ">");
            Recipient recipient = Recipient.parse(recipientString);
            if (!recipients.contains(recipient))
                recipients.add(recipient);
        }
    }


    /**
     * Database helper at schema version 8; it creates the two tables and their indexes, and
     * upgrades older files step by step.
     */
    static class ContactsDbHelper extends DatabaseHelper {
        Context context;
        String dbName;

        ContactsDbHelper(Context context, String dbName) {
            super(context, dbName, DB_VER_8_DONT_EXPORT_PREFIXES);
            this.context = context;
            this.dbName = dbName;
        }

        /**
         * Empties both tables but keeps the schema; SQL errors are logged and ignored.
         */
        void deleteTableEntries(SQLiteDatabase db) {
            try {
                db.delete(CONTACTS_TABLE, null, null);
                db.delete(DATA_TABLE, null, null);
            } catch (SQLiteException sqle) {
                AppLogger.trace(sqle);
            }
        }

        void drop(SQLiteDatabase db) {
            db.execSQL("DROP TABLE IF EXISTS " + CONTACTS_TABLE);
            db.execSQL("DROP TABLE IF EXISTS " + DATA_TABLE);
            db.execSQL("DROP INDEX IF EXISTS _rank_index");
            db.execSQL("DROP INDEX IF EXISTS mimetype_index");
        }

        @Override
        public SQLiteDatabase getWritableDatabase() {
            AppLogger.trace("Someone asked for writable Contacts DB");
            return super.getWritableDatabase();
        }

        /**
         * Creates the schema and then sets the created flag that checkDbMissing relies on.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            AppLogger.trace("Creating new contacts database");
            db.execSQL
                    ("create table CONTACTS " +
                            "(" + CT_CONTACT_ID + " integer primary key, " +
                            CT_LUID + " integer, " +
                            CT_LAST_SYNC_TIME + " integer," +
                            CT_ANDROID_ROWID + " integer, " +
                            CT_ANDROID_SYNC_TIME + " integer, " +
                            CT_DIRTY_TIME + " integer, " +
                            CT_STATUS + " integer, " +
                            CT_DELETED + " integer, " +
                            CT_NAME + " text COLLATE NOCASE, " +
                            CT_ALT_NAME + " text, " +
                            CT_RANK + " integer," +
                            CT_NOTICE_COUNT + " integer," +
                            CT_RANK_DIRTY_BIT + " integer," +
                            CT_LAST_VIEWED_TIME + " integer, " +
                            CT_IS_GROUP + " integer default 0" +
                            ");");
            // mimetype is declared integer but holds text; with integer affinity, non-numeric text
            // is stored unchanged.
            db.execSQL
                    ("create table DATA " +
                            "(" + DT_ROW + " integer primary key, " +
                            DT_CONTACT_ID + " integer, " +
                            Data.MIMETYPE + " integer, " +
                            Data.DATA1 + " text, " +
                            Data.DATA2 + " text, " +
                            Data.DATA3 + " text, " +
                            Data.DATA4 + " text, " +
                            Data.DATA5 + " text, " +
                            Data.DATA6 + " text, " +
                            Data.DATA7 + " text, " +
                            Data.DATA8 + " text, " +
                            Data.DATA9 + " text, " +
                            Data.DATA10 + " text, " +
                            Data.DATA15 + " blob);");
            db.execSQL("create index  _rank_index on CONTACTS (_rank DESC)");
            db.execSQL("create index  mimetype_index on DATA (mimetype )");
            setCreated(context);
        }

        /**
         * Falls through from the old version's case to the last one, so for example version 4
         * gains the rank dirty and last-viewed columns, the mimetype index and the group column,
         * and is then re-exported. Version 1, or any version not listed, is dropped and recreated,
         * and a slow sync is requested.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVer, int newVer) {
            AppLogger.trace("Upgrade %s from ver %s to %s", dbName, oldVer, newVer);
            boolean reExportContacts = false;

            switch (oldVer) {
                case DB_VER_2_PERFORMANCE:
                    db.execSQL("alter table CONTACTS add " + CT_RANK + " integer;");
                    db.execSQL("create index  _rank_index on CONTACTS ( _rank DESC)");
                case DB_VER_3_RANK:
                    db.execSQL("alter table CONTACTS add " + CT_NOTICE_COUNT + " integer;");
                case DB_VER_4_NOTICE_COUNT:
                    db.execSQL("alter table CONTACTS add " + CT_RANK_DIRTY_BIT + " integer;");
                    db.execSQL("alter table CONTACTS add " + CT_LAST_VIEWED_TIME + " integer;");
                case DB_VER_5_RANK_DIRTY_BIT:
                    db.execSQL("create index  mimetype_index on DATA (mimetype )");
                case DB_VER_6_PERFORMANCE:
                    db.execSQL("alter table CONTACTS add " + CT_IS_GROUP + " integer default 0;");
                case DB_VER_7_PERSONAL_GROUPS:
                    reExportContacts = true;
                    break;
                default:
                    drop(db);
                    onCreate(db);
                    setNeedsRefresh(context, true);
                    Controller.Companion.signalSlowSync(1, EnumSet.of(SyncItemType.CONTACTS));
            }
            // The re-export runs after this method returns, 200 ms later on its own thread.
            if (reExportContacts) {
                reexportContactsInBackground(context);
            }
        }
    }


    /**
     * Accumulates the column values of one DATA row and inserts it. newInsert must be called
     * before withValue, because values starts out null.
     */
    private class ContactsBuilder {
        SQLiteDatabase db;
        ContentValues values;

        public ContactsBuilder(SQLiteDatabase database) {
            db = database;
        }

        /**
         * Starts a fresh row, discarding any values from the previous one.
         */
        public ContactsBuilder newInsert() {
            values = new ContentValues();
            return this;
        }

        public ContactsBuilder withValue(String col, String value) {
            values.put(col, value);
            return this;
        }

        public ContactsBuilder withValue(String col, int value) {
            values.put(col, value);
            return this;
        }

        public ContactsBuilder withValue(String col, byte[] value) {
            values.put(col, value);
            return this;
        }

        /**
         * Inserts the current values without resetting them, so each row needs its own newInsert
         * before the next withValue calls.
         */
        public void build() {
            db.insert(DATA_TABLE, null, values);
        }
    }
}
