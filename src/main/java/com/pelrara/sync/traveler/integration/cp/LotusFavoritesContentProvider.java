/*
 * Serves the favorite contacts from ContactsDatabase to other apps through one read-only URI
 * pattern. A query proceeds only when AppCrypto is active and the username check passes. Every
 * query then refreshes the static database reference and registers the change listener before
 * matching the URI. A successful cursor is wrapped in a DecryptingCursor, and errors during the
 * fetch yield null. Database changes fire notifyChange on FAVORITES_URI, with the caller's
 * thread-group uuid appended when one is set.
 */
package com.pelrara.sync.traveler.integration.cp;

import app.crypto.AppCrypto;

import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.pelrara.android.common.ThreadGroupExecutor;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.android.common.storage.db.TrackedCursor;
import com.pelrara.sync.client.BaseStore;
import com.pelrara.sync.client.ContactsDatabase;
import com.pelrara.sync.traveler.android.service.Settings;

import app.db.DecryptingCursor;
import app.db.FavoritesContract;

public class LotusFavoritesContentProvider extends LotusContentProvider {
    /**
     * Static and overwritten on every query, so all instances read the most recent getInstance
     * result.
     */
    private static ContactsDatabase contactsDatabase;
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    /**
     * Forwards through the static notifyChanged accessor, and catches all exceptions so none reach
     * the database that fired it.
     */
    BaseStore.ChangeListener changeListener = new BaseStore.ChangeListener() {
        @Override
        public void onChange(int what, Object data) {
            try {
                AppLogger.trace("onChange() : type %d, data %s", Integer.valueOf(what), data);
                LotusFavoritesContentProvider.notifyChanged(LotusFavoritesContentProvider.this);
            } catch (Exception e) {
                AppLogger.trace(e);
            }
        }
    };

    static {
        // "#" matches one numeric segment, so FAVORITES/3 matches while FAVORITES alone or
        // FAVORITES/abc gets NO_MATCH.
        uriMatcher.addURI("com.pelrara.sync.traveler.integration.cp.lotusfavoritescontentprovider", "FAVORITES/#", 1);
    }

    /**
     * Only db is used; projection, selection, arguments and sort order have no effect on the
     * result.
     */
    public static Cursor queryFavoritesCursor(ContactsDatabase db, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.queryFavorites();
    }

    @Override
    public boolean onCreate() {
        AppLogger.trace(" onCreate() ");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Short-circuits, so the username is not checked while crypto is inactive.
        if (!AppCrypto.getInstance().isActive() || !isUsernameRegistered(uri)) {
            return null;
        }
        // Runs before URI matching, so even an unknown URI refreshes the database and registers
        // the listener.
        registerStoreListener();
        Cursor cursor = null;
        switch (uriMatcher.match(uri)) {
            case 1:
                try {
                    // If getInstance returned null, this call fails and the catch returns null.
                    cursor = queryFavoritesCursor(contactsDatabase, projection, selection, selectionArgs, sortOrder);
                    if (cursor == null) {
                        return null;
                    }
                } catch (Exception e) {
                    AppLogger.trace(e, "Exception happened while trying to query favorites content provider");
                    if (cursor == null) {
                        return null;
                    }
                } catch (Throwable th) {
                    if (cursor == null) {
                        return null;
                    }
                }
                return new DecryptingCursor((TrackedCursor) cursor, false);
            default:
                // Outside the try, so an unknown URI propagates as IllegalArgumentException.
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public String getType(Uri uri) {
        switch (uriMatcher.match(uri)) {
            case 1:
                return "vnd.android.cursor.dir/vnd.lotusfavorites.favorite";
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return -1;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return -1;
    }

    /**
     * Unlike the actions provider, this re-fetches the database and calls registerListener on
     * every query, skipping registration only when getInstance returns null.
     */
    private void registerStoreListener() {
        contactsDatabase = ContactsDatabase.getInstance(getContext());
        if (contactsDatabase != null) {
            contactsDatabase.registerListener(this.changeListener);
        }
    }

    private void notifyFavoritesChanged() {
        Uri notifyUri = FavoritesContract.FAVORITES_URI;
        String currentGroupUuid = ThreadGroupExecutor.instance.currentGroupUuid();
        // With a group uuid, it is appended under Settings.UUID_EXTRA so group-scoped observers
        // are notified; an empty or null uuid uses the plain URI.
        if (!TextUtils.isEmpty(currentGroupUuid)) {
            notifyUri = notifyUri.buildUpon().appendQueryParameter(Settings.UUID_EXTRA, currentGroupUuid).build();
        }
        getContext().getContentResolver().notifyChange(notifyUri, null);
    }

    /**
     * Static accessor the anonymous listener calls to reach the private notifyFavoritesChanged.
     */
    static void notifyChanged(LotusFavoritesContentProvider provider) {
        provider.notifyFavoritesChanged();
    }
}
