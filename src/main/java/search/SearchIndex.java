package search;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelrara.android.common.logging.AppLogger;

import org.sqlite.database.sqlite.SQLiteDatabase;

import app.prefs.EncryptedSharedPreferences;

/**
 * Base of a full-text index kept in a database of its own beside a store (the contacts index is
 * one): its database helper, and the background thread that refills the index from the store.
 * A rebuild is marked in the preferences while it runs, so one the process did not finish is
 * started again when the index gets its database helper.
 */
public abstract class SearchIndex {

    private DatabaseHelper databaseHelper;
    private RebuildThread rebuildThread;

    protected SearchIndex() {
    }

    public DatabaseHelper getDatabaseHelper() {
        return databaseHelper;
    }

    public void setDatabaseHelper(DatabaseHelper databaseHelper) {
        this.databaseHelper = databaseHelper;
        if (rebuildThread != null && rebuildThread.isMarked()) {
            rebuild();
        }
    }

    public RebuildThread getRebuildThread() {
        return rebuildThread;
    }

    public void setRebuildThread(RebuildThread rebuildThread) {
        this.rebuildThread = rebuildThread;
    }

    /** Refills the index from its store in the background, unless a rebuild is running. */
    public synchronized void rebuild() {
        if (rebuildThread == null || rebuildThread.isAlive()) {
            return;
        }
        if (rebuildThread.getState() != Thread.State.NEW) {
            rebuildThread = rebuildThread.createThread(rebuildThread.getContext());
        }
        rebuildThread.start();
    }

    public boolean isRebuildStopped() {
        return rebuildThread != null && rebuildThread.stopRequested;
    }

    private void stopRebuild() {
        RebuildThread thread = rebuildThread;
        if (thread != null && thread.isAlive()) {
            thread.stopRequested = true;
            try {
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Takes a reference on the index database, which close() gives back. */
    public void open() {
        databaseHelper.getWritableDatabase();
    }

    public void close() {
        stopRebuild();
        databaseHelper.tryClose();
    }

    /** Removes every entry of the index. */
    public void clear() {
        stopRebuild();
        SQLiteDatabase database = databaseHelper.getWritableDatabase();
        try {
            database.delete(databaseHelper.getTableName(), null, null);
        } finally {
            databaseHelper.tryClose();
        }
    }

    /** Deletes the index database; the index is built again when it is next used. */
    public void deleteFiles() {
        stopRebuild();
        String name = databaseHelper.getDatabaseName();
        if (name != null && rebuildThread != null) {
            rebuildThread.getContext().deleteDatabase(name);
        }
    }

    /**
     * Removes the entry of one item. A database passed in is used and left open; without one, the
     * writable database is opened and closed here.
     */
    public int deleteEntry(long id, SQLiteDatabase database) {
        SQLiteDatabase db = database != null ? database : databaseHelper.getWritableDatabase();
        try {
            return db.delete(databaseHelper.getTableName(), databaseHelper.getIdColumn() + " = ?",
                    new String[] { Long.toString(id) });
        } catch (Exception e) {
            AppLogger.trace(e);
            return 0;
        } finally {
            if (database == null) {
                databaseHelper.tryClose();
            }
        }
    }

    /** The index database: one table, created by getCreateSql(); a new version starts it empty and rebuilds it. */
    public abstract class DatabaseHelper extends com.pelrara.android.common.storage.db.DatabaseHelper {

        protected DatabaseHelper(Context context, boolean inMemory, String databaseName, int version) {
            super(context, inMemory ? null : databaseName, version);
        }

        protected abstract String getCreateSql();

        public abstract String getIdColumn();

        public abstract String getTableName();

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(getCreateSql());
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + getTableName());
            onCreate(db);
            rebuild();
        }
    }

    /** Empties the index and fills it again from its store through rebuildEntries. */
    public abstract class RebuildThread extends Thread {
        private final Context context;
        private final String inProgressKey;
        volatile boolean stopRequested;

        protected RebuildThread(Context context, String inProgressKey) {
            this.context = context;
            this.inProgressKey = inProgressKey;
        }

        public Context getContext() {
            return context;
        }

        /** A new thread for the next rebuild: a finished thread cannot be started again. */
        protected abstract RebuildThread createThread(Context context);

        /** Adds every item of the store to the index through the given database. */
        protected abstract void rebuildEntries(SQLiteDatabase database);

        boolean isMarked() {
            return EncryptedSharedPreferences.Companion.getInstance().contains(inProgressKey);
        }

        @Override
        public void run() {
            SharedPreferences prefs = EncryptedSharedPreferences.Companion.getInstance();
            prefs.edit().putString(inProgressKey, "true").commit();
            SQLiteDatabase database = databaseHelper.getWritableDatabase();
            try {
                database.delete(databaseHelper.getTableName(), null, null);
                rebuildEntries(database);
            } catch (Exception e) {
                AppLogger.trace(e, "search index rebuild failed");
                return;
            } finally {
                databaseHelper.tryClose();
            }
            if (!stopRequested) {
                prefs.edit().remove(inProgressKey).commit();
            }
        }
    }
}
