package search;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelrara.android.common.logging.AppLogger;

import app.prefs.EncryptedSharedPreferences;

import org.sqlite.database.sqlite.SQLiteDatabase;
import org.sqlite.database.sqlite.SQLiteException;

import java.io.File;

/**
 * Base of a full-text search index kept in its own database: a subclass supplies the table (its
 * DatabaseHelper) and how to fill it again (its RebuildThread). An emptied or upgraded table is
 * filled again in the background; a rebuild that was interrupted (its preference key still set)
 * is restarted the next time the index is opened.
 */
public abstract class SearchIndex {
    private DatabaseHelper databaseHelper;
    private RebuildThread rebuildThread;
    private volatile boolean rebuildStopped;

    protected SearchIndex() {
    }

    public DatabaseHelper getDatabaseHelper() {
        return databaseHelper;
    }

    public void setDatabaseHelper(DatabaseHelper databaseHelper) {
        this.databaseHelper = databaseHelper;
    }

    public RebuildThread getRebuildThread() {
        return rebuildThread;
    }

    public void setRebuildThread(RebuildThread rebuildThread) {
        this.rebuildThread = rebuildThread;
    }

    /** Whether close() or deleteFiles() asked a running rebuild to stop. */
    public boolean isRebuildStopped() {
        return rebuildStopped;
    }

    public void open() {
        rebuildStopped = false;
        databaseHelper.getWritableDatabase();
    }

    public void close() {
        rebuildStopped = true;
        databaseHelper.tryClose();
    }

    /** Empties the table and fills it again in the background. */
    public void clear() {
        try {
            SQLiteDatabase db = databaseHelper.getWritableDatabase();
            databaseHelper.onUpgrade(db, 0, 0);
            databaseHelper.tryClose();
        } catch (SQLiteException e) {
            AppLogger.trace(e, "Got exception trying to clear search index table");
        }
    }

    public void rebuild() {
        rebuildStopped = false;
        clear();
    }

    /** Stops a running rebuild and deletes the index database. */
    public void deleteFiles() {
        close();
        String path = databaseHelper.getDatabasePath();
        if (path != null) {
            new File(path).delete();
            new File(path + "-journal").delete();
        }
    }

    /**
     * Deletes the row of the given id. A database passed in is left open; with null the writable
     * one is opened and closed here. Returns the rows removed, 0 on failure.
     */
    public int deleteEntry(int id, SQLiteDatabase database) {
        int count = 0;
        SQLiteDatabase db = database != null ? database : databaseHelper.getWritableDatabase();
        try {
            count = db.delete(databaseHelper.getTableName(),
                    databaseHelper.getIdColumn() + " = ?", new String[]{String.valueOf(id)});
        } catch (Exception e) {
            AppLogger.trace(e, "deleting search index entry");
        } finally {
            if (database == null) {
                databaseHelper.tryClose();
            }
        }
        return count;
    }

    public abstract class DatabaseHelper extends com.pelrara.android.common.storage.db.DatabaseHelper {

        protected DatabaseHelper(Context context, boolean inMemory, String databaseName, int version) {
            super(context, inMemory ? null : databaseName, version);
            if (rebuildThread != null) {
                rebuildThread.check();
            }
        }

        protected abstract String getCreateSql();

        public abstract String getTableName();

        public abstract String getIdColumn();

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(getCreateSql());
        }

        /** Drops and recreates the table and fills it again, unless a marked rebuild does that. */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            if (rebuildThread == null || !rebuildThread.check()) {
                db.execSQL("DROP TABLE IF EXISTS " + getTableName());
                onCreate(db);
                if (rebuildThread != null && rebuildThread.getState() == Thread.State.NEW) {
                    rebuildThread.start();
                }
            }
        }
    }

    public abstract class RebuildThread extends Thread {
        /** Set from the start to the successful end of a rebuild, across restarts of the app. */
        private final String inProgressKey;
        private final Context context;
        private boolean restartRebuild;

        protected RebuildThread(Context context, String inProgressKey) {
            this.context = context;
            this.inProgressKey = inProgressKey;
        }

        public Context getContext() {
            return context;
        }

        /** A new unstarted thread for the next rebuild (a Thread starts only once). */
        protected abstract RebuildThread createThread(Context context);

        /** Adds every entry to the emptied table of the given database. */
        protected abstract void rebuildEntries(SQLiteDatabase database);

        /**
         * False when no rebuild is marked; otherwise true, restarting the interrupted rebuild
         * when this thread has not run yet.
         */
        public boolean check() {
            SharedPreferences prefs = EncryptedSharedPreferences.Companion.getInstance();
            if (!prefs.contains(inProgressKey)) {
                return false;
            }
            if (rebuildThread == this && getState() == Thread.State.NEW) {
                AppLogger.trace("search index rebuild was interrupted, restarting it");
                restartRebuild = true;
                start();
            }
            return true;
        }

        @Override
        public void run() {
            SharedPreferences prefs = EncryptedSharedPreferences.Companion.getInstance();
            prefs.edit().putString(inProgressKey, "true").commit();
            SQLiteDatabase db = databaseHelper.getWritableDatabase();
            try {
                if (restartRebuild) {
                    db.execSQL("DROP TABLE IF EXISTS " + databaseHelper.getTableName());
                    databaseHelper.onCreate(db);
                }
                rebuildEntries(db);
                // Left set when stopped or failed, so the next check() restarts the rebuild.
                if (!rebuildStopped) {
                    prefs.edit().remove(inProgressKey).commit();
                }
                rebuildThread = createThread(context);
            } catch (Exception e) {
                AppLogger.trace(e, "rebuilding search index");
            } finally {
                databaseHelper.tryClose();
            }
        }
    }
}
