/*
 * Keeps a per-user full-text search index of to-do names and descriptions in an FTS3 virtual
 * table. Callers add, update or remove entries keyed either by docid (the to-do row id) or by sync
 * id, and each write opens the writable database and then calls tryClose. When name and
 * description are both empty there is nothing to index: adding skips the row, and updating deletes
 * the existing entry instead. Any version change drops and recreates the table, which empties the
 * index.
 */
package com.pelrara.sync.client;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.android.common.storage.db.DatabaseHelper;

import org.sqlite.database.sqlite.SQLiteDatabase;

public final class ToDoSearchDbHelper extends DatabaseHelper {
    /**
     * The user name fills the %s, so each user gets a separate database file; user "ann" gives
     * "ann_todo_search".
     */
    protected static final String DB_NAME_FORMAT = "%s_todo_search";
    public static final String DB_NAME_SEARCH = "todo_search_db";

    protected static final int DB_VERSION = 1;

    public static final int $stable = 0;

    public static final Companion Companion = new Companion();

    public ToDoSearchDbHelper(Context context, String userName) {
        super(context, String.format(DB_NAME_FORMAT, userName), DB_VERSION, false);
    }

    public final boolean addToSearchIndex(long rowId, ContentValues values) {
        String todoName = values.getAsString("todoname");
        String description = values.getAsString("description");
        // Returns true without inserting when both are null or empty, so a to-do with nothing
        // searchable counts as handled, not failed.
        if (TextUtils.isEmpty(todoName) && TextUtils.isEmpty(description)) {
            AppLogger.Companion.trace("Search terms for to-do (ID: %d) were empty. Nothing to add.", rowId);
            return true;
        }

        ContentValues searchableValues = new ContentValues();
        // docid is the FTS row id, so the to-do row id becomes the key that the single remove and
        // single update methods match on.
        searchableValues.put("docid", rowId);
        searchableValues.put("syncid", values.getAsString("syncid"));
        searchableValues.put("todoname", todoName);
        searchableValues.put("description", description);

        boolean success = false;
        // SQLite insert returns -1 when the row could not be written.
        if (-1L != getWritableDatabaseManaged().insert("todo_search", null, searchableValues)) {
            success = true;
        }
        tryClose();
        AppLogger.Companion.trace("%s search terms for '%s' (to-do ID: %d) to search index.", success ? "Added" : "Failed to add", todoName, rowId);

        return success;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        AppLogger.Companion.info("Creating virtual table for todo search.");
        // The porter tokenizer stems words, so different endings of the same word match one
        // another in searches.
        db.execSQL("create virtual table todo_search using fts3 (syncid, todoname, description, tokenize=porter);");
    }

    public final void onDestroy(SQLiteDatabase db) {
        AppLogger.Companion.info("Dropping virtual table for todo search.");
        db.execSQL("drop table if exists todo_search;");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        AppLogger.Companion.debug("Upgrading from DB version %d to %d.", Integer.valueOf(oldVersion), Integer.valueOf(newVersion));
        // Dropping before recreating loses every indexed row, so callers must add the entries
        // again after an upgrade.
        onDestroy(db);
        onCreate(db);
    }

    public final void removeAllFromSearchIndex() {
        getWritableDatabaseManaged().delete("todo_search", null, null);
        tryClose();
    }

    public final void removeFromSearchIndexAll(long syncId) {
        // MATCH on the syncid column is a full-text match, so this removes every row carrying that
        // sync id, not a single docid.
        getWritableDatabaseManaged().delete("todo_search", "syncid match '" + syncId + "'", null);
        tryClose();
    }

    public final void removeFromSearchIndexSingle(long rowId) {
        getWritableDatabaseManaged().delete("todo_search", "docid=" + rowId, null);
        tryClose();
    }

    public final boolean updateSearchIndexAll(long syncId, ContentValues updateVals) {
        String todoName = updateVals.getAsString("todoname");
        String description = updateVals.getAsString("description");
        boolean todoNameEmpty = TextUtils.isEmpty(todoName);
        boolean descriptionEmpty = TextUtils.isEmpty(description);
        // False here means the entry was removed rather than updated.
        if (todoNameEmpty && descriptionEmpty) {
            removeFromSearchIndexAll(syncId);
            return false;
        }

        ContentValues searchVals = new ContentValues();
        searchVals.put("todoname", todoName);
        searchVals.put("description", description);

        if (searchVals.size() <= 0) {
            return false;
        }

        // True is returned whatever number of rows the update touched, including none.
        getWritableDatabaseManaged().update("todo_search", searchVals, "syncid match '" + syncId + "'", null);
        tryClose();
        return true;
    }

    public final boolean updateSearchIndexSingle(long rowId, ContentValues updateVals) {
        String todoName = updateVals.getAsString("todoname");
        String description = updateVals.getAsString("description");
        boolean todoNameEmpty = TextUtils.isEmpty(todoName);
        boolean descriptionEmpty = TextUtils.isEmpty(description);
        if (todoNameEmpty && descriptionEmpty) {
            removeFromSearchIndexSingle(rowId);
            return false;
        }

        ContentValues searchVals = new ContentValues();
        searchVals.put("todoname", todoName);
        searchVals.put("description", description);

        if (searchVals.size() <= 0) {
            return false;
        }

        // docid equals the row id given to addToSearchIndex, so only that one entry is rewritten.
        getWritableDatabaseManaged().update("todo_search", searchVals, "docid=" + rowId, null);
        tryClose();
        return true;
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
