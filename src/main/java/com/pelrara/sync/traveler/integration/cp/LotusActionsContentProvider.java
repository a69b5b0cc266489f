/*
 * Exposes two read-only lists of today's flagged mail, "needs action" and "waiting for", to other
 * apps. A query proceeds only when AppCrypto is active and the caller's username matches the
 * account. Each successful query first makes sure a listener is registered on the EmailStore, then
 * wraps the FolderCursors result in a DecryptingCursor. Later store changes fire notifyChange on
 * both contract URIs, so observers requery. Insert, update and delete do nothing.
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
import com.pelrara.sync.client.EmailStore;
import com.pelrara.sync.traveler.android.service.Settings;
import com.pelrara.sync.traveler.mail.FolderCursors;

import integration.ActionsContract;

import app.db.DecryptingCursor;

public class LotusActionsContentProvider extends LotusContentProvider {
    /**
     * Static, so one registration serves every instance in the process; the listener registered
     * belongs to the first instance that queried.
     */
    private static EmailStore emailStore;
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    /**
     * All exceptions are caught and logged, so a failed notification never reaches the store that
     * fired it.
     */
    protected BaseStore.ChangeListener changeListener = new BaseStore.ChangeListener() {
        @Override
        public void onChange(int what, Object data) {
            try {
                AppLogger.trace("onChange() : type %d, data %s", Integer.valueOf(what), data);
                LotusActionsContentProvider.this.notifyActionsChanged();
            } catch (Exception e) {
                AppLogger.trace(e);
            }
        }
    };

    static {
        // Code 1 serves the needs-action table through getTodayFlaggedThreads, and code 2 serves
        // the waiting-for table through getTodayFlaggedCursor.
        uriMatcher.addURI("com.pelrara.sync.traveler.integration.cp.lotusactionscontentprovider", ActionsContract.needsActionTable, 1);
        uriMatcher.addURI("com.pelrara.sync.traveler.integration.cp.lotusactionscontentprovider", ActionsContract.waitingForTable, 2);
    }

    @Override
    public boolean onCreate() {
        AppLogger.trace(" onCreate() ");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor;
        // Checked before the listener is registered, so queries made while crypto is inactive
        // register nothing.
        if (!AppCrypto.getInstance().isActive()) {
            return null;
        }
        if (!isUsernameRegistered(uri)) {
            return null;
        }
        // Runs before URI matching, so a query with an unknown path still registers the listener.
        registerStoreListener();
        try {
            switch (uriMatcher.match(uri)) {
                case 1:
                    cursor = FolderCursors.getTodayFlaggedThreads(getContext());
                    break;
                case 2:
                    cursor = FolderCursors.getTodayFlaggedCursor(getContext());
                    break;
                default:
                    // Thrown inside the try, so the catch below turns an unknown URI into a null
                    // result rather than an exception.
                    throw new IllegalArgumentException("Unknown URI " + uri);
            }
        } catch (Exception e) {
            AppLogger.trace(e, "Exception happened while trying to query actions content provider");
            cursor = null;
        }
        if (cursor == null) {
            return null;
        }
        // The FolderCursors result is cast to TrackedCursor for wrapping; false is passed
        // unchanged as the wrapper's flag.
        return new DecryptingCursor((TrackedCursor) cursor, false);
    }

    @Override
    public String getType(Uri uri) {
        // Unlike query, an unknown URI here propagates as IllegalArgumentException.
        switch (uriMatcher.match(uri)) {
            case 1:
            case 2:
                // Both tables share one MIME type.
                return "vnd.android.cursor.dir/vnd.lotusactions.actionitem";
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
        // Writes are unsupported: delete and update report -1, and insert returns null.
        return -1;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return -1;
    }

    private void registerStoreListener() {
        // Only the first call while emailStore is null fetches the singleton and registers the
        // listener; later calls do nothing.
        if (emailStore == null) {
            emailStore = EmailStore.instance();
            emailStore.registerListener(this.changeListener);
        }
    }

    private void notifyActionsChanged() {
        Uri needsActionNotifyUri = ActionsContract.needsActionUri;
        Uri waitingForNotifyUri = ActionsContract.waitingForUri;
        // When the calling thread belongs to a group, both URIs get that uuid as the query
        // parameter named by Settings.UUID_EXTRA, so observers of the group-specific URIs are
        // notified; an empty or null uuid leaves the plain URIs.
        String currentGroupUuid = ThreadGroupExecutor.instance.currentGroupUuid();
        if (!TextUtils.isEmpty(currentGroupUuid)) {
            needsActionNotifyUri = needsActionNotifyUri.buildUpon().appendQueryParameter(Settings.UUID_EXTRA, currentGroupUuid).build();
            waitingForNotifyUri = waitingForNotifyUri.buildUpon().appendQueryParameter(Settings.UUID_EXTRA, currentGroupUuid).build();
        }
        // Waiting-for is notified before needs-action.
        getContext().getContentResolver().notifyChange(waitingForNotifyUri, null);
        getContext().getContentResolver().notifyChange(needsActionNotifyUri, null);
    }
}
