/*
 * Keeps an FTS3 table, fts_email, with each email's recipients, subject, local id, folder id and
 * received time, so that prefix searches return email ids newest first. Each public call opens the
 * writable database through the helper and releases it with tryClose afterwards, unless the caller
 * passed in a database of its own. Dropping the table, on a version upgrade or through clear,
 * starts RecreateThread, which refills it from EmailStore. A flag in the encrypted preferences
 * records a rebuild in progress, so a rebuild that was cut off is restarted the next time a
 * SearchIndex is built.
 */
package com.pelrara.sync.traveler.android.searchindex;

import app.prefs.EncryptedSharedPreferences;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.pelrara.android.common.db.ManagedSQLiteDbHelper;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.client.Email;
import com.pelrara.sync.client.EmailStore;
import com.pelrara.sync.client.Folder;

import java.util.List;

/**
 * Full text search index over the recipients and subject of emails.
 */
public class SearchIndex {
    private DatabaseHelper databaseHelper;
    private RecreateThread recreateThread;

    public SearchIndex(Context context, boolean makeMemory) {
        // The thread must exist before the helper, because the DatabaseHelper constructor calls
        // recreateThread.check().
        recreateThread = new RecreateThread(context);
        databaseHelper = new DatabaseHelper(context, makeMemory);

        // this will open the db if it is already there, and if not create one
        databaseHelper.getWritableDatabase();
        // Opening once here runs onCreate or onUpgrade up front, and the handle is then released
        // until a later call needs it.
        databaseHelper.tryClose();
    }

    public void openDatabase() {
        databaseHelper.getWritableDatabase();
    }

    public void closeDatabase() {
        databaseHelper.tryClose();
    }

    public long addEmail(Email email) {
        return addEmail(email, null);
    }

    /**
     * The old row for this luid is deleted first, so adding an email again replaces its row.
     * Returns the new row id, or -1 if anything throws.
     */
    public long addEmail(Email email, SQLiteDatabase db) {
        long id = -1;
        deleteEmail(email.getLuid(), db);
        try {
            ContentValues ve = new ContentValues();

            String s = buildRecipients(email);

            ve.put("recipients", s);
            ve.put("subject", email.getSubject());
            ve.put("doc_id", Long.valueOf(email.getLuid()));
            ve.put("folder_id", Long.valueOf(email.getFolder()));
            ve.put("received_", Long.valueOf(email.getReceived()));

            // When a caller supplies db, as the rebuild thread does, that caller owns it and the
            // finally block leaves it open.
            SQLiteDatabase wdb = db != null ? db : databaseHelper.getWritableDatabase();
            id = wdb.insert("fts_email", null, ve);
        } catch (Exception ex) {
            if (AppLogger.isLoggable(AppLogger.TRACE)) {
                AppLogger.zIMPLtrace("com.pelrara.sync.traveler.android.searchindex", "SearchIndex", "addEmail", 104, ex);
            }
        } finally {
            if (db == null) {
                databaseHelper.tryClose();
            }
        }
        return id;

    }

    public void moveEmail(long doc, long folderId) {
        try {
            SQLiteDatabase wdb = databaseHelper.getWritableDatabase();
            ContentValues ve = new ContentValues();
            ve.put("folder_id", Long.valueOf(folderId));
            // Only the folder_id column changes, so the email stays searchable by its text under
            // the new folder.
            wdb.update("fts_email", ve, "doc_id=" + doc, null);
        } catch (Exception ex) {
            if (AppLogger.isLoggable(AppLogger.TRACE)) {
                AppLogger.zIMPLtrace("com.pelrara.sync.traveler.android.searchindex", "SearchIndex", "moveEmail", 124, ex);
            }
        } finally {
            databaseHelper.tryClose();
        }
    }

    /**
     * The StringBuilder is sized with one extra char per non-empty field for its separator. For
     * example, from "ann", to "bob", cc empty and bcc "cy" gives 4+4+3=11 and the result
     * "ann:bob:cy". From and To are always written with a colon between them, while Cc and Bcc are
     * added only when non-empty.
     */
    private String buildRecipients(Email e) {
        String s;
        int size = 0;
        if (!TextUtils.isEmpty(e.getTo())) {
            size += e.getTo().length() + 1;
        }
        if (!TextUtils.isEmpty(e.getFrom())) {
            size += e.getFrom().length() + 1;
        }
        if (!TextUtils.isEmpty(e.getCc())) {
            size += e.getCc().length() + 1;
        }
        if (!TextUtils.isEmpty(e.getBcc())) {
            size += e.getBcc().length() + 1;
        }
        StringBuilder sb = new StringBuilder(size);
        sb.append(e.getFrom());
        sb.append(':');
        sb.append(e.getTo());
        if (!TextUtils.isEmpty(e.getCc())) {
            sb.append(':');
            sb.append(e.getCc());
        }
        if (!TextUtils.isEmpty(e.getBcc())) {
            sb.append(':');
            sb.append(e.getBcc());
        }

        s = sb.toString();
        return s;
    }

    public Cursor search(String query, List<Folder> folders) {
        if (AppLogger.isLoggable(AppLogger.TRACE)) {
            AppLogger.zIMPLentry("com.pelrara.sync.traveler.android.searchindex", "SearchIndex", "search", 165);
        }
        String[] columns = { "doc_id" };
        String searchTerms = "fts_email MATCH ?";
        // The appended * makes a prefix match, so "jo" matches any token starting with jo, after
        // porter stemming.
        String[] args = { query + "*" };
        String selection = "fts_email MATCH ?";
        // With folder ids 3 and 7 the selection becomes "fts_email MATCH ? AND folder_id in
        // (3,7)". Null entries are skipped and do not shift the commas.
        if (folders != null && folders.size() > 0) {
            // restrict the matches to the given folders
            StringBuffer fsb = new StringBuffer(searchTerms.length() + folders.size() * 6 + 16);
            fsb.append(searchTerms);
            fsb.append(" AND ");
            fsb.append("folder_id");
            fsb.append(" in (");
            int count = 0;
            for (Folder folder : folders) {
                if (folder != null) {
                    if (count > 0) {
                        fsb.append(',');
                    }
                    count++;
                    fsb.append(folder.getId());
                } else if (AppLogger.isLoggable(AppLogger.TRACE)) {
                    AppLogger.zIMPLtrace("com.pelrara.sync.traveler.android.searchindex", "SearchIndex", "search", 186, "Encountered null folder object in list of folders to search: %s",
                        folders.toString());
                }
            }
            fsb.append(")");
            selection = fsb.toString();
        }
        SQLiteDatabase rdb = databaseHelper.getReadableDatabase();
        Cursor c = null;
        // Rows come newest first by received_, and at most EmailStore.SEARCH_RESULT_LIMIT are
        // returned.
        c = rdb.query("fts_email", columns, selection, args, null, null, "received_ DESC", Integer.toString(EmailStore.SEARCH_RESULT_LIMIT));
        if (c != null) {
            // An empty result is closed and turned into null, so callers get either null or a
            // cursor already on its first row, which they must close. The database is left open
            // here because the cursor still reads from it.
            if (!c.moveToFirst()) {
                c.close();
                c = null;
            } else {
                if (AppLogger.isLoggable(AppLogger.TRACE)) {
                    AppLogger.zIMPLexit("com.pelrara.sync.traveler.android.searchindex", "SearchIndex", "search", 210);
                }
            }
        }
        return c;
    }

    public int deleteEmail(long emailLocalID) {
        return deleteEmail(emailLocalID, null);
    }

    public int deleteEmail(long emailLocalID, SQLiteDatabase db) {
        int count = 0;
        // The database is opened outside the try, so a failure to open reaches the caller and is
        // not logged. Returns the number of rows deleted, or 0 on a logged failure.
        SQLiteDatabase wdb = db != null ? db : databaseHelper.getWritableDatabase();
        try {
            count = wdb.delete("fts_email", "doc_id=" + emailLocalID, null);
        } catch (Exception ex) {
            if (AppLogger.isLoggable(AppLogger.TRACE)) {
                AppLogger.zIMPLtrace("com.pelrara.sync.traveler.android.searchindex", "SearchIndex", "delete", 229, ex);
            }
        } finally {
            if (db == null) {
                databaseHelper.tryClose();
            }
        }
        return count;
    }

    public void clear() {
        if (AppLogger.isLoggable(AppLogger.TRACE)) {
            AppLogger.zIMPLentry("com.pelrara.sync.traveler.android.searchindex", "SearchIndex", "clear", 244);
        }
        try {
            SQLiteDatabase wdb = databaseHelper.getWritableDatabase();
            // This reuses the upgrade path to drop and recreate the table, and that path also
            // starts a rebuild from EmailStore. If the in-progress flag is already set, nothing is
            // dropped.
            databaseHelper.onUpgrade(wdb, 3, 3);
            databaseHelper.tryClose();
        } catch (SQLiteException ex) {
            if (AppLogger.isLoggable(AppLogger.TRACE)) {
                AppLogger.zIMPLtrace("com.pelrara.sync.traveler.android.searchindex", "SearchIndex", "clear", 251,
                    ex,
                    "Got exception trying to upgrade search index table");
            }
        }
        if (AppLogger.isLoggable(AppLogger.TRACE)) {
            AppLogger.zIMPLexit("com.pelrara.sync.traveler.android.searchindex", "SearchIndex", "clear", 253);
        }
    }

    private class DatabaseHelper extends ManagedSQLiteDbHelper {

        /**
         * The porter tokenizer stems words, so a search for "running" also matches "run".
         */
        private static final String FTS_TABLE_CREATE = "CREATE VIRTUAL TABLE fts_email USING fts3 (recipients, subject, doc_id integer, folder_id integer, received_ integer, tokenize=porter);";

        DatabaseHelper(Context context, boolean inMem) {
            // A null name is passed for in-memory use. On disk it uses the traveler_index file
            // that InvertedWordIndex also names, at version 3.
            super(context, inMem ? null : "traveler_index", 3);
            // Checking here restarts a rebuild that was cut off before any query can see a
            // half-filled table.
            SearchIndex.this.recreateThread.check();
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(DatabaseHelper.FTS_TABLE_CREATE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // When a rebuild is flagged, check() has already started or resumed the thread, which
            // drops and recreates the table itself. So the table is only dropped here when no
            // rebuild is pending.
            if (!SearchIndex.this.recreateThread.check()) {
                if (AppLogger.isLoggable(AppLogger.TRACE)) {
                    AppLogger
                            .zIMPLtrace("com.pelrara.sync.traveler.android.searchindex", "SearchIndex$DatabaseHelper", "onUpgrade", 291,
                                "Upgrading database from version %d to %d, which will destroy all old data", Integer.valueOf(oldVersion), Integer.valueOf(newVersion));
                }

                db.execSQL("DROP TABLE IF EXISTS fts_email");
                onCreate(db);
                // repopulate the index in the background
                SearchIndex.this.recreateThread.start();
            }
        }

    }

    private class RecreateThread extends Thread {
        public String SEARCH_INDEX_RECREATE_IN_PROGRESS = SearchIndex.class.getName() + ".RecreateThread.inprogress";
        boolean restartRebuild = false;
        Context aContext;

        public RecreateThread(Context context) {
            super();
            aContext = context;
        }

        /**
         * Returns false only when no rebuild is flagged. When one is flagged and this thread has
         * not been started, the thread is started in restart mode. It returns true whenever the
         * flag exists, even if a rebuild is already running.
         */
        public boolean check() {
            SharedPreferences prefs = EncryptedSharedPreferences.Companion.getInstance();
            if (!prefs.contains(SEARCH_INDEX_RECREATE_IN_PROGRESS)) {
                return false;
            } else if (recreateThread != null && recreateThread.getState().equals(Thread.State.NEW)) {
                if (AppLogger.isLoggable(AppLogger.TRACE)) {
                    AppLogger.zIMPLtrace("com.pelrara.sync.traveler.android.searchindex", "SearchIndex$RecreateThread", "check", 319,
                        "We detected that the search index db rebuild was interrupted, so we restart it now.");
                }
                restartRebuild = true;
                start();
            }
            return true;
        }

        @Override
        public void run() {
            if (AppLogger.isLoggable(AppLogger.TRACE)) {
                AppLogger.zIMPLtrace("com.pelrara.sync.traveler.android.searchindex", "SearchIndex$RecreateThread", "run", 328, "start rebuild of search Index database");
            }
            Cursor c = null;
            SharedPreferences prefs = EncryptedSharedPreferences.Companion.getInstance();
            // mark the rebuild as in progress so an interrupted rebuild is restarted later
            prefs.edit().putString(SEARCH_INDEX_RECREATE_IN_PROGRESS, "true").commit();
            try {
                // An interrupt only cuts this 3 second wait short; the rebuild still goes on.
                Thread.sleep(3 * 1000L); // sleep for 3 seconds
            } catch (InterruptedException e1) {
                // ignore
            }
            SQLiteDatabase wdb = databaseHelper.getWritableDatabase();
            try {
                if (restartRebuild) {
                    // A resumed rebuild may find a partly filled table, so it starts again from an
                    // empty one.
                    wdb.execSQL("DROP TABLE IF EXISTS fts_email");
                    databaseHelper.onCreate(wdb);
                }
                c = EmailStore.instance(aContext).getMailCursor(-1L, Email.ET_COLUMN_NAMES);
                while (c.moveToNext()) {
                    Email email = Email.fromCursor(c);
                    // Passing wdb keeps the single open database across every insert, since
                    // addEmail does not close a database it was given.
                    addEmail(email, wdb);
                }
                c.close();
                recreateThread = new RecreateThread(aContext);
                // The flag is cleared only after every email has been added. On an exception it
                // stays set, so the rebuild is retried the next time the index is set up.
                prefs.edit().remove(SEARCH_INDEX_RECREATE_IN_PROGRESS).commit();
            } catch (Exception ex) {
                // The finished thread cannot be started again, so a new one is installed either
                // way to let later upgrades or clears rebuild.
                recreateThread = new RecreateThread(aContext);
                if (AppLogger.isLoggable(AppLogger.TRACE)) {
                    AppLogger.zIMPLtrace("com.pelrara.sync.traveler.android.searchindex", "SearchIndex$RecreateThread", "run", 366,
                        ex);
                }
            } finally {
                databaseHelper.tryClose();
            }
            if (AppLogger.isLoggable(AppLogger.TRACE)) {
                AppLogger.zIMPLtrace("com.pelrara.sync.traveler.android.searchindex", "SearchIndex$RecreateThread", "run", 373, "finished rebuild of search Index database");
            }
        }

    }

}
