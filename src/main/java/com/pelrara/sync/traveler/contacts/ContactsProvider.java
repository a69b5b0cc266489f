/*
 * Combines contact search results from three sources into one cursor with the twelve-column
 * CONTACT_PROJECTION layout: the app's ContactsDatabase, the Android ContactsStore, and vCards
 * from a remote ContactLookup. getInstance keeps one provider per active account UUID in a static
 * map. remoteLookup runs a lookup on a background thread. When that lookup succeeds and is newer
 * than the kept one, it rebuilds the merged cursor for the last query text and hands it to the
 * adapter on the UI thread. Each row's source is encoded in its lookup column and decoded by
 * getRowType, and ContactId carries that source type so getContact, getPhoto and isStarred can
 * return to the right source. The provider also relays database change events to its own
 * listeners.
 */
package com.pelrara.sync.traveler.contacts;

import app.prefs.EncryptedSharedPreferences;
import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseArray;

import com.pelrara.android.common.FeatureFlags;
import com.pelrara.android.common.PermissionPromptHelper;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.TSS.SyncMLServer.imc.VCard3;
import com.pelrara.sync.TSS.Util.HtmlStringUtil;
import com.pelrara.sync.client.BaseStore;
import com.pelrara.sync.client.Contact;
import com.pelrara.sync.client.ContactsDatabase;
import com.pelrara.sync.client.ContactsStore;
import com.pelrara.sync.client.Util;
import com.pelrara.sync.notes.common.OidcAuthLauncher;
import com.pelrara.sync.traveler.DrawableIds2;
import com.pelrara.sync.traveler.TravelerResourceIds;
import com.pelrara.sync.traveler.android.common.AuthLockoutDialog;
import com.pelrara.sync.traveler.android.common.ConnectionSettings;
import com.pelrara.sync.traveler.android.service.Settings;
import app.contacts.ContactLookup;
import app.http.SyncStatus;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ContactsProvider implements BaseStore.ChangeListener {

    /**
     * Returns false as soon as the text holds a double quote, comma or slash, and true otherwise,
     * including for an empty string; a null query throws NullPointerException from contains.
     */
    public static boolean isPlainQuery(String query) {
        if (query.contains("\"")) {
            return false;
        }
        if (query.contains(",")) {
            return false;
        }
        if (query.contains("/")) {
            return false;
        }
        return true;
    }

    /**
     * remoteLookup reports 0 through this before the lookup starts, then the lookup's own result
     * code when it finishes, but only if that search is still the current one.
     */
    interface LookupCallback {
        void onLookupResult(int result);
    }

    /**
     * Identifies a row by source type and id: getContact treats type 1 as the database, 2 as the
     * Android store and 3 as an index into the kept remote lookup's vCards.
     */
    public static class ContactId implements Parcelable {

        private int type;
        private int id;
        private String lookupKey;
        private boolean ranked;

        private boolean group;

        public ContactId(int type, int id, String lookupKey, boolean ranked, boolean group) {
            this.type = type;
            this.id = id;
            this.lookupKey = lookupKey;
            this.ranked = ranked;
            this.group = group;
        }

        public ContactId(int type, int id, String lookupKey) {
            this(type, id, lookupKey, false, false);
        }

        public ContactId(int type, int id, String lookupKey, boolean ranked) {
            this(type, id, lookupKey, ranked, false);
        }

        static int typeOf(ContactId id) {
            return id.type;
        }

        static int idOf(ContactId id) {
            return id.id;
        }

        public int getId() {
            return id;
        }

        public String getLookupKey() {
            return lookupKey;
        }

        public int describeContents() {
            return 0;
        }

        public int getType() {
            return type;
        }

        /**
         * Only type, id and lookupKey take part; two ids differing only in the ranked or group
         * flags are equal.
         */
        @Override
        public boolean equals(Object obj) {
            ContactId o = (ContactId) obj;
            return o.type == type && o.id == id && TextUtils.equals(o.lookupKey, lookupKey);
        }

        public boolean isRanked() {
            return ranked;
        }

        public boolean isGroup() {
            return group;
        }

        /**
         * The lookup key is not part of the key: type 2 with id 57 gives "2:57" whatever its
         * lookupKey is.
         */
        public String toKey() {
            return type + ":" + id;
        }

        /**
         * Field order here must match the read order in createFromParcel, which relies on Java
         * evaluating constructor arguments left to right.
         */
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(type);
            dest.writeInt(id);
            dest.writeString(lookupKey);
            dest.writeInt(ranked ? 1 : 0);
            dest.writeInt(group ? 1 : 0);
        }

        public static final Parcelable.Creator<ContactId> CREATOR = new Parcelable.Creator<ContactId>() {
            public ContactId createFromParcel(Parcel in) {
                return new ContactId(in.readInt(), in.readInt(), in.readString(), in.readInt() != 0, in.readInt() != 0);
            }

            public ContactId[] newArray(int size) {
                return new ContactId[size];
            }
        };
    }


    /**
     * Holds one remote result in CONTACT_PROJECTION order so it can be added to a MatrixCursor.
     * buildResultsCursor passes the name type as source, which picks the column used for sorting.
     */
    public class ContactRow implements Comparable {
        int source;
        Object values[];

        /**
         * The indexes follow CONTACT_PROJECTION exactly; rank is stored as a boxed long and the
         * group flag as 1 or 0, matching the integer column types in COLUMN_TYPES.
         */
        public ContactRow(int source, int id, String lookupKey, String displayName, String displayNameAlt, String workEmail, String homeEmail, String otherEmail, String organization, String department, String title, long rank, boolean isGroup) {
            values = new Object[CONTACT_PROJECTION.length];
            this.source = source;
            values[0] = id;
            values[1] = lookupKey;
            values[2] = displayName;
            values[3] = displayNameAlt;
            values[4] = workEmail;
            values[5] = homeEmail;
            values[6] = otherEmail;
            values[7] = organization;
            values[8] = department;
            values[9] = title;
            values[10] = rank;
            values[11] = isGroup ? 1 : 0;
        }


        /**
         * Source 0 compares display_name (column 2) and any other value compares display_name_alt
         * (column 3), using a Collator for the default locale so ordering follows local alphabet
         * rules rather than raw character codes.
         */
        public int compareDisplayName(ContactRow other) {
            Collator collator = Collator.getInstance(Locale.getDefault());

            int columnIndex = source == 0 ? 2 : 3;
            return collator.compare((String) values[columnIndex], (String) other.values[columnIndex]);
        }

        public int compareTo(Object other) {
            return compareDisplayName((ContactRow) other);
        }
    }

    /**
     * The rest of the class reads these columns by number: 0 id, 1 lookup, 2 and 3 the two name
     * forms, 4 to 6 the work, home and other mail, 10 rank, 11 the group flag.
     */
    public static final String[] CONTACT_PROJECTION = new String[]{
            "_id",
            "lookup",
            "display_name",
            "display_name_alt",
            "_mail_work",
            "_mail_home",
            "_mail_other",
            "_organization",
            "_department",
            "_title",
            "_rank",
            "_isGroup",
    };

    /**
     * There is one entry per CONTACT_PROJECTION column.
     */
    public static final int[] COLUMN_TYPES = new int[]{
            Cursor.FIELD_TYPE_INTEGER,
            Cursor.FIELD_TYPE_STRING,
            Cursor.FIELD_TYPE_STRING,
            Cursor.FIELD_TYPE_STRING,
            Cursor.FIELD_TYPE_STRING,
            Cursor.FIELD_TYPE_STRING,
            Cursor.FIELD_TYPE_STRING,
            Cursor.FIELD_TYPE_STRING,
            Cursor.FIELD_TYPE_STRING,
            Cursor.FIELD_TYPE_STRING,
            Cursor.FIELD_TYPE_INTEGER,
            Cursor.FIELD_TYPE_INTEGER
    };

    protected final int capacity = 128;


    /**
     * Wraps a result cursor and carries the settings of the search that built it: the lookup time
     * or creation time, the name type, the result limit and whether any search has run.
     */
    public class LookupCursor extends CursorWrapper {

        private long timestamp = 0;
        private int nameType;
        private int maxResults;
        private boolean searched = false;

        public LookupCursor(Cursor cursor) {
            super(cursor);
        }

        public long getTimestamp() {
            return timestamp;
        }

        public int getNameType() {
            return nameType;
        }

        /**
         * Same rule as ContactRow.compareDisplayName: name type 0 reads column 2, any other value
         * reads column 3.
         */
        public int getNameColumn() {
            return nameType == 0 ? 2 : 3;
        }

        public boolean isSearched() {
            return searched;
        }

        public void setSearched(boolean searched) {
            this.searched = searched;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public void setMaxResults(int maxResults) {
            this.maxResults = maxResults;
        }


        public void setNameType(int nameType) {
            this.nameType = nameType;
        }


    }

    /**
     * Caches of contact id to ContactValueSlots for each source. The getters fill them lazily, and
     * buildResultsCursor reloads them on every build so email and starred checks match the rows
     * just returned.
     */
    protected SparseArray deviceEmails = null;
    protected SparseArray storeEmails = null;

    /**
     * The constructor reads this from the "devPlookupMinLen" preference, falling back to the
     * field's value at that point, which is 0.
     */
    protected int minLookupLength;

    /**
     * An empty or null name in the column chosen by the cursor's name type is replaced by the
     * unnamed-contact string resource.
     */
    public String getDisplayNameOrDefault(LookupCursor cursor) {
        String displayName = cursor.getString(cursor.getNameType() == 0 ? 2 : 3);
        return TextUtils.isEmpty(displayName) ? context.getString(TravelerResourceIds.unnamedContact) : displayName;
    }

    /**
     * Only database rows (type 1) carry a rank in column 10; rows from any other source report 0.
     */
    public long getRank(Cursor cursor) {
        if (getRowType(cursor) == 1) {
            return cursor.getLong(10);
        } else {
            return 0L;
        }
    }


    public String getAltName(LookupCursor cursor) {
        return null;
    }

    public String getDisplayName(Cursor cursor) {

        return cursor.getString(2);

    }

    /**
     * Null slots are skipped. Each address passes through NameSet normalization, so the same
     * address stored on several contacts or in both sources ends up as one entry.
     */
    private void addAllNames(SparseArray emails, NameSet names) {
        for (int i = 0; i < emails.size(); i++) {
            if (emails.valueAt(i) == null) {
                continue;
            }
            for (String email : (List<String>) ((ContactValueSlots) emails.valueAt(i)).getAllValues()) {
                names.addNormalized(email);
            }
        }
    }

    /**
     * Entries are lowercased after abbreviateName and removeDomain. contains
     * applies the same steps so that lookups match stored entries.
     */
    public class NameSet extends HashSet {

        /**
         * Routing add through addNormalized means every stored entry is normalized; a non-String
         * argument throws ClassCastException.
         */
        @Override
        public boolean add(Object object) {
            return addNormalized((String) object);
        }

        @Override
        public boolean contains(Object object) {
            return super.contains(HtmlStringUtil.removeDomain(HtmlStringUtil.abbreviateName((String) object)).toLowerCase());
        }

        public boolean addNormalized(String object) {
            return super.add(HtmlStringUtil.removeDomain(HtmlStringUtil.abbreviateName(object)).toLowerCase());
        }
    }

    protected ContactsDatabase database;
    protected ContactsStore store;

    protected String query = "";
    protected Context context;

    /**
     * Turns "first last" into "last, first" and keeps any text after the first comma. For example,
     * "Ann Lee, III" splits into "Ann Lee" and "III", then "Lee" plus ", Ann" plus ", III" gives
     * "Lee, Ann, III". A single word such as "Lee" comes back unchanged. Splitting is on single
     * spaces, so repeated spaces produce empty name parts.
     */
    public static String reverseName(String name) {
        String[] names = name.split(",");
        String extra = null;
        if (names.length > 1) {
            extra = names[1].trim();
        }
        names = names[0].split(" ");

        StringBuilder result = new StringBuilder(names[names.length - 1]);
        if (names.length > 1) {
            result.append(",");
            for (int i = 0; i < names.length - 1; i++) {
                result.append(" ").append(names[i]);
            }
        }

        if (extra != null) {
            result.append(", ").append(extra);
        }

        return result.toString();

    }

    /**
     * Keyed by the active account UUID. computeIfAbsent on a ConcurrentHashMap creates at most one
     * provider per UUID even under concurrent getInstance calls; clearInstance drops only the
     * current UUID's entry, so the next getInstance builds a new provider.
     */
    private static final Map INSTANCES = new ConcurrentHashMap();


    public static void clearInstance() {
        INSTANCES.remove(Settings.INSTANCE.getActiveUUID());
    }

    public static ContactsProvider getInstance(Context context) {
        String uuid = Settings.INSTANCE.getActiveUUID();
        return (ContactsProvider) INSTANCES.computeIfAbsent(uuid, k -> new ContactsProvider(context));
    }


    /**
     * Registering as a database listener is what routes database changes through onChange to this
     * provider's own listeners.
     */
    protected ContactsProvider(Context context) {
        this.context = context;
        database = ContactsDatabase.getInstance(context);
        database.registerListener(this);
        store = ContactsStore.instance(context);

        minLookupLength = EncryptedSharedPreferences.Companion.getInstance().getInt("devPlookupMinLen", minLookupLength);
    }

    /**
     * Loads the database address map on first use and reloads it only when force is true.
     */
    public SparseArray getDeviceEmails(boolean force) {
        if (deviceEmails == null || force) {
            deviceEmails = database.getAllEmailAddresses();
        }
        return deviceEmails;
    }

    /**
     * Tries four lookups in a fixed order: the database and then the store treating the name as an
     * email address, then the database and then the store by display name. The first non-null
     * result wins, and null means all four missed.
     */
    public Contact getContactByName(String name) {
        AppLogger.trace("Looking for contact for name %s", name);
        Contact contact = database.getContactFromEmailAddressAndDisplayName(name, null);
        if (contact != null) {
            return contact;
        }
        contact = store.getContactFromEmailAddressAndDisplayName(name, null);
        if (contact != null) {
            return contact;
        }
        contact = database.getContactFromDisplayName(name);
        if (contact != null) {
            return contact;
        }
        contact = store.getContactFromDisplayName(name);
        if (contact != null) {
            return contact;
        }
        return null;
    }

    /**
     * Store contacts (type 2) use their stored photo. Remote rows with lookup key -3 or -4 get a
     * bundled group or database icon. Everything else, including a store contact without a photo,
     * falls through to decoding the def bytes. Running out of memory while decoding returns null
     * instead of failing.
     */
    public Bitmap getPhoto(ContactId id, byte[] def) {
        int type = id.getType();

        if (type == 2) {
            Bitmap photo = store.getContactPhoto(id.getId());
            if (photo != null) {
                return photo;
            }
        } else if (type == 3) {

            String key = id.getLookupKey();
            if (key.equals("-3")) {
                return BitmapFactory.decodeResource(context.getResources(), DrawableIds2.groupIcon);
            } else if (key.equals("-4")) {
                return BitmapFactory.decodeResource(context.getResources(), DrawableIds2.databaseIcon);
            }
        }

        try {
            return def != null ? BitmapFactory.decodeByteArray(def, 0, def.length) : null;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * Forwards each event to every registered listener in the order they were added.
     */
    @Override
    public void onChange(int type, Object arg) {
        for (BaseStore.ChangeListener listener : (List<BaseStore.ChangeListener>) listeners) {
            listener.onChange(type, arg);
        }
    }


    /**
     * With a non-empty name it first tries database and store matches on both email and name, then
     * repeats with email only. Database contacts supply their own thumbnail, and store contacts
     * supply the store photo for their contactId. If all four steps miss, result is still null.
     */
    public Bitmap getThumbnailByEmail(String email, String name) {

        Bitmap result = null;

        if (!TextUtils.isEmpty(name)) {

            AppLogger.entry("Looking for thumbnail by email %s and name %s", email, name);

            Contact contact = database.getContactFromEmailAddressAndDisplayName(email, name);
            if (contact != null) {

                result = contact.getThumbnail();

                if (result != null) {
                    return result;
                }
            }

            contact = store.getContactFromEmailAddressAndDisplayName(email, name);
            if (contact != null) {

                result = store.getContactPhoto(contact.contactId);

                if (result != null) {
                    return result;
                }
            }
        }

        AppLogger.entry("Looking for thumbnail by email %s", email);

        Contact contact = database.getContactFromEmailAddressAndDisplayName(email, null);
        if (contact != null) {

            result = contact.getThumbnail();

            if (result != null) {
                return result;
            }
        }

        contact = store.getContactFromEmailAddressAndDisplayName(email, null);
        if (contact != null) {

            result = store.getContactPhoto(contact.contactId);

            if (result != null) {
                return result;
            }
        }
        return result;
    }

    /**
     * Uses the same order as getThumbnailByEmail, where -1 means no match. The returned id has
     * type 1 for the database or type 2 for the store and no lookup key; null means nothing
     * matched.
     */
    public ContactId getContactId(String email, String name) {

        if (!TextUtils.isEmpty(name)) {
            AppLogger.trace("Looking for contact id for email %s and name %s", email, name);
            int id = database.getContactIdFromEmailAddressAndDisplayName(email, name);
            if (id != -1) {
                return new ContactId(1, id, null);
            } else {
                id = store.getContactIdFromEmailAddressAndDisplayName(email, name);
                if (id != -1) {
                    return new ContactId(2, id, null);
                }
            }
        }
        AppLogger.trace("Looking for contact id for email %s", email);
        int id = database.getContactIdFromEmailAddressAndDisplayName(email, null);
        if (id != -1) {
            return new ContactId(1, id, null);
        } else {
            id = store.getContactIdFromEmailAddressAndDisplayName(email, null);
            if (id != -1) {
                return new ContactId(2, id, null);
            }
        }

        return null;
    }

    /**
     * Store contacts (type 2) resolve only while READ_CONTACTS is granted. Remote ids (type 3) are
     * positions in the vCard list of latestSearch, as assigned in buildResultsCursor. They
     * therefore resolve only while the search that produced them is still the kept one.
     */
    public Contact getContact(ContactId id) {
        if (id == null) {
            return null;
        }
        if (id.getType() == 1) {
            return database.getContact(id.getId());
        } else if (id.getType() == 2 && PermissionPromptHelper.isPermissionGranted(context, Manifest.permission.READ_CONTACTS)) {
            Contact contact = new Contact();
            boolean success = store.getDataRecordsByIdOrLookupKey(ContactId.idOf(id), id.getLookupKey(), contact);
            if (success) {
                return contact;
            }
        } else if (id.getType() == 3) {
            ContactLookup search = latestSearch;
            if (search != null) {
                VCard3 vCard = search.getVCard(id.getId());
                if (vCard != null) {
                    return new Contact(vCard);
                }
            }
        }
        return null;
    }


    public SparseArray getStoreEmails(boolean force) {
        if (storeEmails == null || force) {
            storeEmails = store.getAllEmailAddresses();
        }
        return storeEmails;
    }

    /**
     * currentSearch is the lookup most recently started, and latestSearch is the newest successful
     * one whose vCards are merged into results. groupNames caches local group names for one build,
     * and activeSearches counts lookup threads still running, guarded by searchLock.
     */
    private ContactListAdapter2 adapter;
    private ContactLookup currentSearch;
    protected ContactLookup latestSearch;
    List groupNames;
    private int activeSearches = 0;
    private final Object searchLock = new Object();

    private List listeners = new ArrayList();


    /**
     * Listeners already present by equals are ignored, so each one receives an event once per
     * change.
     */
    public void addListener(BaseStore.ChangeListener listener) {
        if (listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
    }

    /**
     * Reads the cached address maps without reloading them; only database and store ids can be
     * starred, and any other type gives false.
     */
    public boolean isStarred(ContactId id) {
        switch (ContactId.typeOf(id)) {
            case 1: {
                SparseArray emails = getDeviceEmails(false);
                ContactValueSlots values = (ContactValueSlots) emails.get(id.getId());
                if (values != null) {
                    return values.hasValue();
                }
                break;
            }
            case 2: {
                SparseArray emails = getStoreEmails(false);
                ContactValueSlots values = (ContactValueSlots) emails.get(id.getId());
                if (values != null) {
                    return values.hasValue();
                }
                break;
            }
        }
        return false;
    }


    public void removeListener(BaseStore.ChangeListener listener) {
        listeners.remove(listener);
    }

    public void setAdapter(ContactListAdapter2 adapter) {
        this.adapter = adapter;
    }

    /**
     * After this, the next build omits remote results and type 3 ids stop resolving in getContact.
     */
    public void clearLatestSearch() {
        latestSearch = null;
    }

    /**
     * Synchronized on the provider and accepts only a strictly newer lookup time. A slow, older
     * lookup that finishes later therefore cannot replace a newer result, and equal times are
     * rejected.
     */
    private synchronized boolean advanceLatestSearch(ContactLookup search) {
        if (latestSearch == null || search.getLookupTime() > latestSearch.getLookupTime()) {
            latestSearch = search;
            return true;
        }
        return false;
    }

    /**
     * The connection settings are loaded once and reused. A running lookup is cancelled before a
     * new one starts. The worker thread reports its code and shows the sign-in dialog when code 4
     * arrives with sign-in pending. For codes 1, 2 and 3 it keeps the search if it is newest and
     * pushes a rebuilt cursor to the adapter on the UI thread.
     */
    public void remoteLookup(final Activity activity, final String searchText, final long lookupTime, final boolean mayHaveOSContacts, final int nameType, final int maxCount, final LookupCallback callback) {
        AppLogger.entry("lookup: user asked for remote look up of '%s'", searchText);
        if (callback != null) {
            callback.onLookupResult(0);
        }

        if (remoteSession == null) {
            remoteSession = new ConnectionSettings();
            remoteSession.load(context, EncryptedSharedPreferences.Companion.getInstance());
        }


        // The running count is checked under the lock; currentSearch still points at the earlier
        // search here because it is replaced only below.
        synchronized (searchLock) {
            if (activeSearches > 0) {
                AppLogger.trace("lookup: canceling previous search");
                currentSearch.cancelLookup();
            }
        }
        ContactLookup search = new ContactLookup(context, remoteSession);
        search.setLookupTime(lookupTime);
        currentSearch = search;
        synchronized (searchLock) {
            activeSearches++;
        }
        new Thread() {

            public void run() {
                Thread.yield();
                int code = search.lookup(searchText, false);
                synchronized (searchLock) {
                    activeSearches--;
                }
                // This is an identity comparison: once a newer remoteLookup call has replaced
                // currentSearch, this thread's result is no longer reported to the callback.
                if (search == currentSearch) {
                    if (callback != null) {
                        callback.onLookupResult(code);
                    }
                }

                if (FeatureFlags.isAnyAuthEnabled() && code == 4 && OidcAuthLauncher.FACTORY.forActiveAccount().isAuthPending() && SyncStatus.getStatus(EncryptedSharedPreferences.Companion.getInstance()) != 0) {
                    activity.runOnUiThread(() -> AuthLockoutDialog.instance.showAuthDialog(activity));
                }

                if (code == 3 || code == 1 || code == 2) {
                    if (advanceLatestSearch(search)) {

                        if (adapter != null) {
                            // The rebuild uses the query field, which holds the text of the most
                            // recent build, not searchText. The adapter therefore shows remote
                            // results merged with whatever text was searched last.
                            LookupCursor cursor = query2(query, lookupTime, mayHaveOSContacts, nameType, maxCount);
                            activity.runOnUiThread(() -> {
                                AppLogger.trace("lookup: Updating adapter with remote results for '%s', count=%d", searchText, cursor.getCount());
                                adapter.changeCursor(cursor);
                            });
                        }
                    }
                }
            }
        }.start();

    }

    /**
     * True when either string is a prefix of the other: "smi" against an earlier lookup of "sm"
     * matches, while "smith" against "smx" does not. An empty query never matches.
     */
    public boolean matchesPrefix(String query, String possiblePrefix) {
        if (query.equals("")) {
            return false;
        }

        return query.startsWith(possiblePrefix) || possiblePrefix.startsWith(query);
    }

    /**
     * Passing deep reloads both address caches before collecting.
     */
    public NameSet getAllAddresses(boolean deep) {
        // get all the contact names and email addresses from searchable sources (where possible these are lowercased)
        NameSet result = new NameSet();
        addAllNames(getDeviceEmails(deep), result);
        addAllNames(getStoreEmails(deep), result);
        return result;
    }

    private boolean searched;

    private ConnectionSettings remoteSession;

    /**
     * A group contact is expanded into its members through ContactSuggestionCursor; any other id,
     * or an id that does not resolve, yields an empty cursor with the standard columns. The
     * timestamp is the current time and the result limit is 0.
     */
    public LookupCursor createCursor(String mailAddresses, ContactId contactId, int nameTypeIn) {


        Cursor cursor = new MatrixCursor(CONTACT_PROJECTION);
        Contact contact = getContact(contactId);


        if (contact != null && contact.isGroup) {
            cursor = new ContactSuggestionCursor(context).search(mailAddresses, contact.members, nameTypeIn);
        }

        LookupCursor result = new LookupCursor(cursor);
        result.setTimestamp(System.currentTimeMillis());
        result.setNameType(nameTypeIn);
        result.setMaxResults(0);
        result.setSearched(searched);
        return result;
    }


    /**
     * The source comes from the lookup column. Ranked means a rank above 0 and group means a group
     * flag above 0, matching how rows were built.
     */
    public ContactId getContactIdFromCursor(Cursor cursor) {

        int type = getRowType(cursor);

        int id = cursor.getInt(0);

        String lookupKey = cursor.getString(1);
        boolean ranked = cursor.getLong(10) > 0;
        boolean group = cursor.getInt(11) > 0;
        return new ContactId(type, id, lookupKey, ranked, group);
    }

    /**
     * Synchronized on the same monitor as buildResultsCursor, which is reentrant, and passes the
     * server's current group support.
     */
    public synchronized LookupCursor query2(String mail, long lookupTime, boolean mayHaveOSContacts, int nameTypeIn, int maxCount) {
        return buildResultsCursor(mail, lookupTime, mayHaveOSContacts, nameTypeIn, maxCount, Util.serverSupportsContactGroups());
    }

    /**
     * build a cursor of search results
     *
     * @param mail                  the input text to search for
     * @param lookupTime            the timestamp value for the cursor
     * @param mayHaveOSContacts     should OS contacts be included in the search
     * @param nameTypeIn            0 sorts by display_name, any other value by display_name_alt
     * @param maxCount              stored on the cursor as its maximum result count
     * @param serverSupportsGroups  passed on to the Traveler contacts query
     */
    public synchronized LookupCursor buildResultsCursor(String mail, long lookupTime, boolean mayHaveOSContacts, int nameTypeIn, int maxCount, boolean serverSupportsGroups) {
        AppLogger.trace("lookup: getting results cursor for '%s'", mail);
        this.searched = true;
        query = mail;
        String projection[] = CONTACT_PROJECTION;
        ContactMergeCursor combined = new ContactMergeCursor(projection);
        try {
            // The column type table is chosen by the width of the returned cursor, because the
            // database can return either its unfiltered or its query projection.
            Cursor cursor = database.query(mail, nameTypeIn, serverSupportsGroups);
            AppLogger.trace("lookup: Found %d Traveler contacts", cursor.getCount());
            int types[] = cursor.getColumnCount() == ContactsDatabase.UNFILTERED_QUERY_PROJECTION.length ? ContactsDatabase.UNFILTERED_COLUMN_TYPES : ContactsDatabase.QUERY_COLUMN_TYPES;
            String sortKey = nameTypeIn == 0 ? "display_name" : "display_name_alt";
            SortedCursor sortedCursor = new SortedCursor(cursor, types, sortKey);
            cursor.close();
            // Reloading both caches here keeps getEmailsFromCursor and isStarred consistent with
            // the rows of this build.
            deviceEmails = database.getAllEmailAddresses();

            // Android contacts are merged in only when the caller allows them and READ_CONTACTS is
            // granted; otherwise the database rows are added alone.
            if (mayHaveOSContacts && PermissionPromptHelper.isPermissionGranted(context, Manifest.permission.READ_CONTACTS)) {
                Cursor originalCursor = this.store.query(mail, nameTypeIn);
                AppLogger.trace("lookup: Importing %d OS contacts", originalCursor.getCount());
                storeEmails = this.store.getAllEmailAddresses();
                int typesCopy[] = ContactsStore.QUERY_COLUMN_TYPES;
                SortedCursor osCursor = new SortedCursor(originalCursor, typesCopy, sortKey);
                originalCursor.close();
                combined.mergeCursors(sortedCursor, ContactsDatabase.QUERY_COLUMN_TYPES, osCursor, typesCopy, sortKey);
                osCursor.close();

            } else {
                combined.addNonEmptyRows(sortedCursor, ContactsDatabase.QUERY_COLUMN_TYPES, sortKey);
            }

            sortedCursor.close();
            // Clearing the cache makes containsGroupName scan this build's combined cursor instead
            // of an earlier one.
            groupNames = null;
            // Remote rows are included only when the kept lookup has vCards and its query is
            // prefix-related to the current text, so stale results for unrelated text are dropped.
            if (latestSearch != null && latestSearch.getVCardCount() > 0 && matchesPrefix(mail, latestSearch.getLookupQuery())) {
                final List<VCard3> vCards = latestSearch.getVCards();

                AppLogger.trace("lookup: Found %d remote contacts", vCards.size());


                List<ContactRow> list = new ArrayList(128);
                for (int i = 0; i < vCards.size(); i++) {
                    VCard3 vcard = vCards.get(i);
                    // remote rows are marked in the lookup column: -2 person, -3 group, -4 database
                    String lookupKey = "-2";
                    if (vcard.isGroup()) {
                        lookupKey = "-3";
                    } else if (vcard.isDatabase()) {
                        lookupKey = "-4";
                    }

                    Contact contact = new Contact(vcard);

                    // A remote group is skipped when a local row flagged as a group already has
                    // the same display name.
                    if (vcard.isGroup() && containsGroupName(combined, contact.display_name)) {
                        continue;
                    }

                    // The id column is the vCard index i, which getContact uses for type 3 ids.
                    // Rank is 0 and the group flag is false even for groups, which are marked by
                    // lookup key -3 instead.
                    ContactRow row = new ContactRow(nameTypeIn, i, lookupKey, contact.display_name, contact.getAltDisplayNameFromData(), contact.email[0], contact.email[1], contact.email[2], contact.organization, contact.department, contact.title, 0L, false);
                    list.add(row);
                }

                // Sorting uses the same name column as the merge key below, so both inputs to
                // mergeCursors are in matching order.
                Collections.sort(list);
                MatrixCursor matrix = new MatrixCursor(CONTACT_PROJECTION, list.size());

                for (int i = 0; i < list.size(); i++) {
                    matrix.addRow(list.get(i).values);
                }
                // The merge produces a new cursor, after which both inputs are closed and the new
                // cursor replaces combined.
                ContactMergeCursor next = new ContactMergeCursor(CONTACT_PROJECTION);
                next.mergeCursors(combined, COLUMN_TYPES, matrix, COLUMN_TYPES, nameTypeIn == 0 ? "display_name" : "display_name_alt");
                combined.close();
                matrix.close();
                combined = next;
            }
            AppLogger.trace("lookup: Results DB contains %d contacts", combined.getCount());
        } catch (Exception e) {

            AppLogger.trace(e, "What happened?");
        }
        LookupCursor result = new LookupCursor(combined);
        result.setTimestamp(lookupTime);
        result.setNameType(nameTypeIn);
        result.setMaxResults(maxCount);
        result.setSearched(searched);
        return result;
    }

    /**
     * Fills the cache once per build by scanning every row whose column 11 is 1. The scan leaves
     * the cursor positioned past its last row.
     */
    boolean containsGroupName(Cursor cursor, String name) {
        if (groupNames == null) {
            groupNames = new ArrayList(128);
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                if (cursor.getInt(11) == 1) {
                    String displayName = cursor.getString(2);
                    groupNames.add(displayName);
                }
            }
        }
        return groupNames.contains(name);
    }


    /**
     * Database and store rows use the cached address slots for their id, which may be null. Remote
     * rows (type 3) read columns 4 to 6 and return null when all are empty. Type 4 rows read
     * columns 4 and 6 and may return an empty list.
     */
    public List getEmailsFromCursor(LookupCursor cursor) {
        int type = getRowType(cursor);
        ContactValueSlots values = null;
        List<String> result = new ArrayList<>();
        switch (type) {
            case 1: {
                values = (ContactValueSlots) getDeviceEmails(false).get(cursor.getInt(0));
                break;
            }
            case 2: {
                values = (ContactValueSlots) getStoreEmails(false).get(cursor.getInt(0));
                break;
            }
            case 3: {
                if (!TextUtils.isEmpty(cursor.getString(4))) {
                    result.add(cursor.getString(4));
                }
                if (!TextUtils.isEmpty(cursor.getString(5))) {
                    result.add(cursor.getString(5));
                }
                if (!TextUtils.isEmpty(cursor.getString(6))) {
                    result.add(cursor.getString(6));
                }
                return result.size() == 0 ? null : result;
            }
            case 4: {

                if (!TextUtils.isEmpty(cursor.getString(4))) {
                    result.add(cursor.getString(4));
                }

                if (!TextUtils.isEmpty(cursor.getString(6))) {
                    result.add(cursor.getString(6));
                }
                return result;
            }
        }
        return values != null ? values.getAllValues() : null;
    }

    /**
     * Only database rows are checked, and they count as starred when column 11 holds exactly 1.
     */
    public boolean isStarredRow(Cursor cursor) {
        return getRowType(cursor) == 1 && cursor.getInt(11) == 1;
    }


    /**
     * A null lookup key gives 1, the database. Keys -2, -3 and -4 give 3, the remote rows built in
     * buildResultsCursor. Key -5 gives 4, and any other key gives 2, the Android store.
     */
    public int getRowType(Cursor cursor) {
        String key = cursor.getString(1);
        if (key == null) {
            return 1;
        }

        if (key.equals("-2") || key.equals("-4") || key.equals("-3")) {
            return 3;
        }
        if (key.equals("-5")) {
            return 4;
        }
        return 2;
    }
}
