/*
 * Keeps one in-memory list of favorite contacts per active account, mirrors it from the contacts
 * database, and syncs it with a server profile field over HTTP. sync fetches the server list,
 * applyDeviceFavoritesMods merges locally changed favorites into it, processVerseFavorites makes
 * the local list match it, and sendFavoritesToDomino posts the merged list back when it changed.
 * mFavorites is shared by callers and a database listener, and every change to it synchronizes on
 * the list object itself. A favorite's rank is a millisecond timestamp, and new or re-ranked
 * favorites go to the front of the list.
 */
package com.pelrara.sync.client;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.notes.common.LoggableApplication;
import com.pelrara.sync.traveler.TravelerResourceIds;
import com.pelrara.sync.traveler.android.common.Utilities;
import com.pelrara.sync.traveler.android.service.Controller;
import com.pelrara.sync.traveler.android.service.Settings;
import com.pelrara.sync.traveler.android.service.SyncItemType;

import java.io.IOException;
import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.http.AppState;
import app.http.HttpRequest;
import app.http.HttpResponse;

import org.sqlite.database.sqlite.SQLiteDatabase;

public class FavoritesManager {
    /**
     * Reads the "Sets" field of the "VerseITMProfile" profile; sendFavoritesToDomino writes the
     * same profile and field as form values to FAVORITES_POST_API_PATH.
     */
    public static final String FAVORITES_GET_API_PATH = "/livemail/iNotes/Proxy/?OpenDocument&Form=ProfileFieldGet_JSON&PresetFields=s_ProfileName%3BVerseITMProfile%2Cs_FieldName%3BSets";
    public static final String FAVORITES_POST_API_PATH = "/livemail/iNotes/Proxy/?EditDocument&Form=ProfileFieldSet_JSON";
    /**
     * getNonce splits this cookie's value on '&' and takes the 32 characters after the "N:" piece;
     * sendFavoritesToDomino sends that nonce under INOTES_NONCE_PARAM.
     */
    protected static final String INOTES_NONCE_COOKIE_NAME = "ShimmerS";
    protected static final String INOTES_NONCE_PARAM = "%%Nonce";
    public static final String JSON_APPLICATION_TYPE = "application/json";
    public static final int MAX_FAVORITES_COUNT = 35;
    /**
     * Keyed by active account UUID; computeIfAbsent on a ConcurrentHashMap means concurrent
     * instance() calls for one UUID build only one manager.
     */
    private static final Map<String, FavoritesManager> instanceMap = new ConcurrentHashMap<>();
    /**
     * The list object is the lock, so its contents are swapped with clear/addAll rather than
     * replacing the reference; unmarkRemovedFavorites casts it to ArrayList, which
     * getFavoritesFromDatabase supplies.
     */
    protected List<Contact> mFavorites;
    /**
     * Stays -1 until the constructor finishes; addFavorite, removeFavorite and sync update it,
     * changeFavoriteRank does not.
     */
    private long mLastUpdateTime = -1;
    /**
     * Initialized before the constructor body runs, so the getFavoritesFromDatabase call in the
     * constructor can use it.
     */
    private final ContactsDatabase mContactsDb = ContactsDatabase.getInstance(LoggableApplication.context);

    private FavoritesManager() {
        this.mFavorites = getFavoritesFromDatabase();
        // The listener reloads from the database outside the lock, then swaps the contents under
        // it, so readers holding the lock never see a half-filled list.
        this.mContactsDb.registerListener((what, data) -> {
            // Event 5 is the one processVerseFavorites sends after it has already updated
            // mFavorites in place, so reloading for it is skipped.
            if (what != 5) {
                List<Contact> fresh = FavoritesManager.this.getFavoritesFromDatabase();
                synchronized (FavoritesManager.this.mFavorites) {
                    FavoritesManager.this.mFavorites.clear();
                    FavoritesManager.this.mFavorites.addAll(fresh);
                }
            }
        });
        // Notice counts start at zero for a new manager, both in memory and in the database.
        clearNoticeCounts();
        this.mLastUpdateTime = System.currentTimeMillis();
    }

    public static void cleanup() {
        // Drops only the active account's manager; the next instance() call builds a fresh one
        // that reloads from the database.
        instanceMap.remove(Settings.INSTANCE.getActiveUUID());
    }

    public static FavoritesManager instance() {
        return instanceMap.computeIfAbsent(Settings.INSTANCE.getActiveUUID(), uuid -> new FavoritesManager());
    }

    /**
     * Mutates the caller's server list: each dirty local favorite either removes its matching
     * entry (if no longer a favorite or deleted) or moves or adds an entry to the front. For
     * example, server [A, B] with B still favorited and dirty becomes [B', A]. Returns true if the
     * list changed.
     */
    protected boolean applyDeviceFavoritesMods(List<VerseFavorite> VerseFavoritesList) {
        Cursor cursor = null;
        boolean mods = false;
        boolean dirty = false;
        try {
            SQLiteDatabase db = mContactsDb.startTransaction(1);
            cursor = mContactsDb.queryDirtyFavorites();

            while (cursor.moveToNext()) {
                Contact contact = mContactsDb.getContactFromFavoriteCursor(cursor);
                // Fills the contact's list data before its addresses are compared below.
                mContactsDb.fillContactListDataTransaction(db, contact.contactId, contact);

                String emailToRemove = null;
                // An entry matches when its email is any of the contact's addresses; only the
                // first match is used.
                for (VerseFavorite f : VerseFavoritesList) {
                    if (contact.getAllUniqueEmailAddresses().contains(f.email)) {
                        emailToRemove = f.email;
                        if (!contact.isFavorite() || contact.isDeleted()) {
                            // Removing inside the for-each is followed at once by break, so the
                            // iterator is never advanced after the change.
                            VerseFavoritesList.remove(f);
                            dirty = true;
                        }
                        break;
                    }
                }

                if (contact.isFavorite() && !contact.isDeleted()) {
                    String emailAddress;

                    // A matched entry is removed and rebuilt, which moves it to the front instead
                    // of duplicating it.
                    if (emailToRemove != null) {
                        emailAddress = emailToRemove;
                        removeFromFavoritesList(VerseFavoritesList, emailToRemove);
                    } else {
                        emailAddress = getEmailAddressToUse(contact.getAllUniqueEmailAddresses());
                    }

                    // The rank argument is passed on, but insertInFavoritesList ignores it and
                    // always inserts at index 0.
                    VerseFavorite f = new VerseFavorite(contact.display_name, emailAddress, contact.lastVisit);
                    insertInFavoritesList(VerseFavoritesList, f, contact.rank);
                    mods = true;
                }
            }
        } finally {
            // make sure we release the database no matter what
            mContactsDb.endTransaction();
            if (cursor != null)
                cursor.close();
        }

        // Only additions or moves request a contacts sync; removals alone set dirty but do not.
        if (mods) {
            Controller.Companion.requestSync(2, EnumSet.of(SyncItemType.CONTACTS));
        }

        return mods || dirty;
    }

    public void addFavorite(Contact contact, boolean suppressDirtyForContact) {
        AppLogger.trace("Adding contact %s as a favorite", contact.display_name);
        // Using the current time as rank makes the newest favorite rank highest.
        contact.rank = System.currentTimeMillis();
        synchronized (mFavorites) {
            mFavorites.add(0, contact);
        }
        SQLiteDatabase db = mContactsDb.startTransaction(2);
        // processVerseFavorites passes true for changes that came from the server, so they are not
        // marked dirty and posted back.
        mContactsDb.updateRankTransaction(db, contact.contactId, contact.rank, suppressDirtyForContact);
        mContactsDb.endTransaction();
        mLastUpdateTime = System.currentTimeMillis();
    }

    public void addFavorite(int contactId) {
        Contact contact = mContactsDb.getContact(contactId);
        // Unknown IDs are ignored.
        if (contact != null) {
            addFavorite(contact, false);
        }
    }

    public void changeFavoriteRank(int contactId, long newRank) {
        Contact contact = mContactsDb.getContact(contactId);
        if (contact == null) {
            return;
        }
        // The database copy replaces the cached one. If the ID was not a favorite,
        // findFavoriteById returns null, remove(null) changes nothing, and the contact is still
        // added at the front.
        contact.rank = newRank;

        synchronized (mFavorites) {
            Contact existingContact = findFavoriteById(contactId);
            mFavorites.remove(existingContact);
            mFavorites.add(0, contact);
        }
        SQLiteDatabase db = mContactsDb.startTransaction(2);
        // Always suppresses the dirty flag, unlike addFavorite.
        mContactsDb.updateRankTransaction(db, contactId, newRank, true);
        mContactsDb.endTransaction();
    }

    public void clearFavoriteNoticeCount(Contact contact) {
        if (contact != null) {
            List<String> emailAddresses = contact.getAllUniqueEmailAddresses();
            AppLogger.trace("Clearing favorite notice count for %s", emailAddresses);
            // Tries each address in turn and clears only the first favorite found, then stops.
            for (String emailAddress : emailAddresses) {
                if (emailAddress != null) {
                    Contact fav = findFavoriteByEmailAddress(emailAddress);
                    if (fav != null) {
                        AppLogger.trace("Clearing favorite notice count for %s with contactId %d", emailAddress, fav.contactId);
                        fav.setNoticeCount(0);
                        mContactsDb.updateNoticeCount(fav.contactId, fav.getNoticeCount());
                        break;
                    }
                }
            }
        }
    }

    public void clearNoticeCounts() {
        AppLogger.trace("Clearing notice counts for all favorites");
        // Writes every reset in one transaction, opened before the lock is taken.
        SQLiteDatabase db = mContactsDb.startTransaction(2);
        synchronized (mFavorites) {
            for (Contact contact : mFavorites) {
                contact.setNoticeCount(0);
                mContactsDb.updateNoticeCountTransaction(db, contact.contactId, 0);
            }
        }
        mContactsDb.endTransaction();
    }

    /*
     * Helper for findFavoriteByEmailAddress
     */
    boolean contactMatchesEmailAddress(Contact contact, String emailAddress) {
        // Case-insensitive comparison; a null contact never matches.
        if (contact != null) {
            for (String existingAddress : contact.getAllUniqueEmailAddresses()) {
                if (existingAddress.equalsIgnoreCase(emailAddress)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean decrementFavoriteNoticeCount(String emailAddress) {
        AppLogger.trace("Decrementing notice count for %s", emailAddress);
        Contact fav = findFavoriteByEmailAddress(emailAddress);
        if (fav != null) {
            // Floors at zero: 1 becomes 0, and 0 stays 0. The result tells whether a favorite was
            // found.
            fav.noticeCount = fav.noticeCount != 0 ? fav.noticeCount - 1 : 0;
            mContactsDb.updateNoticeCount(fav.contactId, fav.getNoticeCount());
            return true;
        }
        return false;
    }

    /*
     * We can't assume the incoming emailAddress is the preferred Contact
     * email address, so form the full recipient name, get the email address
     * and search for match.  Among the address matches, a contact whose
     * display name matches the extracted name is preferred.
     */
    protected Contact findFavoriteByEmailAddress(String emailAddress) {
        // Parses the input into an address and a display name before matching against every
        // address of each favorite.
        Recipient recipient = new Recipient(emailAddress);
        String fullAddress = recipient.getEmailAddress();
        String name = recipient.getDisplayName();

        Contact nameMatch = null;
        Contact addressMatch = null;
        synchronized (mFavorites) {
            for (Contact contact : mFavorites) {
                if (contactMatchesEmailAddress(contact, fullAddress)) {
                    // Keeps the last favorite whose address matches, so with several matches and
                    // no name match the last one is returned.
                    addressMatch = contact;
                }
                // True only for the contact that matched on this iteration; the first one whose
                // display name or alternate display name equals the parsed name wins and ends the
                // search.
                if (addressMatch != null && contact == addressMatch && name != null) {
                    String displayName = contact.getDisplayNameFromData();
                    if (displayName != null && displayName.equalsIgnoreCase(name)) {
                        nameMatch = contact;
                        break;
                    }
                    displayName = contact.getAltDisplayNameFromData();
                    if (displayName != null && displayName.equalsIgnoreCase(name)) {
                        nameMatch = contact;
                        break;
                    }
                }
            }
        }

        return nameMatch != null ? nameMatch : addressMatch;
    }

    protected Contact findFavoriteById(int contactId) {
        synchronized (mFavorites) {
            for (Contact contact : mFavorites) {
                if (contact.contactId == contactId) {
                    return contact;
                }
            }
        }
        return null;
    }

    String getEmailAddressToUse(List<String> emailAddresses) {
        //Go through array and get first address that has a '@' in it
        //A VerseFavorite can only handle one email address.  If we can't find an
        //email address with an '@', then we'll use the first one in the array
        String emailAddressToUse = emailAddresses.get(0);
        // Expects at least one address. ["x", "y@z"] yields "y@z"; ["x", "y"] yields "x".
        for (String tmp : emailAddresses) {
            if (tmp.contains("@")) {
                emailAddressToUse = tmp;
                break;
            }
        }
        return emailAddressToUse;
    }

    public int getFavoritesCount() {
        // Reads the size without taking the list lock.
        return mFavorites.size();
    }

    public List<Contact> getFavoritesFromDatabase() {
        Cursor cursor = null;
        List<Contact> localFavorites = new ArrayList<>();
        try {
            // Returns a new list in cursor order, each contact filled with its list data inside
            // one transaction.
            cursor = mContactsDb.queryFavorites();
            if (cursor != null) {
                SQLiteDatabase db = mContactsDb.startTransaction(1);
                while (cursor.moveToNext()) {
                    Contact contact = mContactsDb.getContactFromFavoriteCursor(cursor);
                    mContactsDb.fillContactListDataTransaction(db, contact.contactId, contact);
                    localFavorites.add(contact);
                }
            }
        } finally {
            if (cursor != null)
                cursor.close();
            mContactsDb.endTransaction();
        }

        return localFavorites;
    }

    public long getLastUpdatedTime() {
        return mLastUpdateTime;
    }

    /** name=value pairs as an application/x-www-form-urlencoded body. */
    private static String formBody(String... namesAndValues) {
        // Takes alternating names and values; a trailing name with no value is skipped by the i +
        // 1 bound. For example, ("a", "1", "b", "x y") gives "a=1&b=x+y".
        StringBuilder body = new StringBuilder();
        try {
            for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(java.net.URLEncoder.encode(namesAndValues[i], "UTF-8")).append('=')
                        .append(java.net.URLEncoder.encode(namesAndValues[i + 1], "UTF-8"));
            }
        } catch (java.io.UnsupportedEncodingException e) {
            // UTF-8 is always supported, so this is wrapped as an unchecked exception.
            throw new IllegalStateException(e);
        }
        return body.toString();
    }

    protected String getNonce(AppState appState) {
        // Returns null if the ShimmerS cookie or its nonce value can't be found
        for (HttpCookie cookie : (java.util.List<HttpCookie>) appState.getCookies()) {
            if (INOTES_NONCE_COOKIE_NAME.equals(cookie.getName())) {
                String hiveContents = cookie.getValue();
                if (hiveContents != null) {
                    String[] hiveValues = hiveContents.split("&");
                    for (String v : hiveValues) {
                        // Only a piece with at least 32 characters after "N:" is accepted, and
                        // exactly 32 are taken; longer values are truncated.
                        if (v.startsWith("N:") && v.length() >= 2 + 32) {
                            // N: is 2 bytes, then we grab a 32 byte nonce value
                            return (String) v.subSequence(2, 2 + 32);
                        }
                    }
                }
            }
        }

        return null;
    }

    public boolean hasFavorite(int contactId) {
        synchronized (mFavorites) {
            for (Contact contact : mFavorites) {
                if (contact.contactId == contactId) {
                    return true;
                }
            }
        }

        return false;
    }

    public boolean incrementFavoriteNoticeCount(String emailAddress) {
        AppLogger.trace("Incrementing notice count for %s", emailAddress);
        Contact fav = findFavoriteByEmailAddress(emailAddress);
        if (fav != null) {
            // No upper cap; the count grows by one per call.
            fav.noticeCount += 1;
            mContactsDb.updateNoticeCount(fav.contactId, fav.getNoticeCount());
            return true;
        }
        return false;
    }

    public void insertInFavoritesList(List<VerseFavorite> VerseFavoritesList, VerseFavorite f, long rank) {
        VerseFavoritesList.add(0, f);// The rank is not used; the newly added favorite goes to the top of the list
    }

    /*
     * @param favoriteList is the result of parsing the returned server data
     * @param contact is the local device contact
     * @return true if there is a match
     */
    protected boolean listContains(List<VerseFavorite> favoriteList, Contact contact) {
        // Exact, case-sensitive match on any of the contact's addresses, unlike the
        // case-insensitive contactMatchesEmailAddress.
        for (String ea : contact.getAllUniqueEmailAddresses()) {
            for (VerseFavorite sf : favoriteList) {
                if (sf.email.equals(ea)) {
                    return true;
                }
            }
        }

        return false;
    }

    protected void processVerseFavorites(List<VerseFavorite> favoriteList) {
        if (favoriteList == null) return;

        // Removes local favorites that are absent from the server list before the server entries
        // are applied.
        unmarkRemovedFavorites(favoriteList);

        // A reversed copy leaves the caller's list in order for the later post. Each add or
        // re-rank puts a contact at the front, so server [A, B] is applied as B then A, and the
        // local list becomes [A, B, ...].
        favoriteList = new ArrayList<>(favoriteList);
        Collections.reverse(favoriteList);
        AppLogger.trace("Processing Verse Favorites");
        for (VerseFavorite verseFav : favoriteList) {
            AppLogger.trace("Verse Favorite: " + verseFav.displayName + " " + verseFav.email);
            // Inactive server entries are skipped and change nothing locally.
            if (verseFav.isActive) {
                Contact favorite = findFavoriteByEmailAddress(verseFav.email);
                if (favorite == null) {
                    // A favorite not yet present reuses a stored contact found by address and
                    // name; otherwise a contact is created from the server's name and address.
                    Contact contact = mContactsDb.getContactFromEmailAddressAndDisplayName(verseFav.email, verseFav.displayName);
                    if (contact == null) {
                        contact = new Contact();
                        contact.parseDisplayNameToParts(LoggableApplication.context, verseFav.displayName);
                        contact.email[0] = verseFav.email;
                        mContactsDb.add(contact);
                    }

                    addFavorite(contact, true);
                } else {
                    // An existing favorite gets a fresh timestamp rank and moves to the front.
                    changeFavoriteRank(favorite.contactId, System.currentTimeMillis());
                }
            }
        }

        // Sends event 5, which the constructor's listener skips, because mFavorites is already
        // current.
        mContactsDb.notifyListeners(5, 0);
        AppLogger.trace("Local favorites list size: " + mFavorites.size());
    }

    public void removeFavorite(int contactId, boolean suppressDirtyForContact) {
        AppLogger.trace("Removing contact %d as favorite", contactId);
        synchronized (mFavorites) {
            // Removing during the for-each is safe only because break follows at once; the rank is
            // written as 0 inside the same lock.
            for (Contact contact : mFavorites) {
                if (contact != null && contact.contactId == contactId) {
                    mFavorites.remove(contact);
                    SQLiteDatabase db = mContactsDb.startTransaction(2);
                    mContactsDb.updateRankTransaction(db, contactId, 0, suppressDirtyForContact);
                    mContactsDb.endTransaction();
                    mLastUpdateTime = System.currentTimeMillis();
                    break;
                }
            }
        }
    }

    public void removeFromFavoritesList(List<VerseFavorite> VerseFavoritesList, String emailAddress) {
        // Removes only the first entry with exactly this email, then stops.
        for (VerseFavorite f : VerseFavoritesList) {
            if (f.email.equals(emailAddress)) {
                VerseFavoritesList.remove(f);
                break;
            }
        }
    }

    /*
     * Replace Domino favorites with local device list
     * @return true if the server favorites have been updated
     */
    protected boolean sendFavoritesToDomino(List<VerseFavorite> favoriteList, AppState appState,
                                            String serverUrlString) {
        // Without a nonce from the cookie the post is not attempted. The request replaces the
        // whole server field with JSON generated from favoriteList, and only HTTP 200 counts as
        // success.
        String nonce = getNonce(appState);
        if (TextUtils.isEmpty(nonce)) {
            AppLogger.trace("Favorites sync failure: Unable to get Nonce needed for server update");
            return false;
        }

        HttpRequest request = HttpRequest.post("https://" + serverUrlString + FAVORITES_POST_API_PATH)
                .setStringBody(formBody("s_ProfileName", "VerseITMProfile",
                        "s_FieldName", "Sets",
                        "s_FieldValue", FavoritesJSONParser.generateJSON(favoriteList).toString(),
                        FavoritesManager.INOTES_NONCE_PARAM, nonce), "application/x-www-form-urlencoded");

        try (HttpResponse response = appState.execute(request)) {
            if (response.code() == 200) {
                return true;
            } else {
                AppLogger.info(TravelerResourceIds.httpErrorMessage, response.message());
            }
        } catch (IOException e) {
            AppLogger.trace(e, "Network error during favorites sync");
        }

        return false;
    }

    public void sync() {
        AppLogger.trace("Syncing favorites with server");
        Context context = LoggableApplication.context;
        // Set before the network call, so it advances even when the sync fails.
        mLastUpdateTime = System.currentTimeMillis();

        String serverHostname = Utilities.getServerHostname("mail.notes");
        AppState appState = AppState.getInstance(context);

        HttpRequest request = HttpRequest.get("https://" + serverHostname + FAVORITES_GET_API_PATH);
        try (HttpResponse response = appState.execute(request)) {
            if (response.code() == 200) {
                String payload = response.bodyString();
                if (payload != null) {
                    List<VerseFavorite> favoriteList = FavoritesJSONParser.getFavoritesFromJSON(payload);
                    // Set flag to repost if we had to modify the list due to local contact changes
                    boolean repost = applyDeviceFavoritesMods(favoriteList);
                    processVerseFavorites(favoriteList);
                    if (repost) {
                        // Dirty flags are cleared only after a successful post or when nothing
                        // needed posting; after a failed post they stay dirty and are merged again
                        // on the next sync.
                        if (sendFavoritesToDomino(favoriteList, appState, serverHostname)) {
                            mContactsDb.clearDirtyFavorites();
                        }
                    } else {
                        mContactsDb.clearDirtyFavorites();
                    }
                }
            } else {
                AppLogger.info(TravelerResourceIds.httpErrorMessage, response.message());
            }
        } catch (Exception e) {
            AppLogger.trace(e, "Error during favorites sync");
        }
    }

    protected void unmarkRemovedFavorites(List<VerseFavorite> favoriteList) {
        // Iterates a clone because removeFavorite removes entries from mFavorites during the loop.
        for (Contact contact : (ArrayList<Contact>) ((ArrayList<Contact>) mFavorites).clone()) {
            if (!listContains(favoriteList, contact)) {
                removeFavorite(contact.contactId, true);
            }
        }
    }
}
