/*
 * Opens and caches one SQLite database through the org.sqlite.database API and brings its stored
 * schema version up to the version given at construction. getWritableDatabase opens or creates the
 * file and runs the migration inside one transaction: onCreate for a version-0 database, onUpgrade
 * otherwise. It then calls onOpen and caches the handle. getReadableDatabase returns the cached
 * handle or delegates to getWritableDatabase, and only if that throws does it fall back to a
 * read-only open, which must already be at the target version. The initializing flag, read and
 * written under the instance lock, rejects re-entry from the subclass callbacks, and close
 * releases the cached handle.
 */
package com.pelrara.android.common.storage.db;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import org.sqlite.database.DatabaseErrorHandler;
import org.sqlite.database.sqlite.SQLiteClosable;
import org.sqlite.database.sqlite.SQLiteDatabase;
import org.sqlite.database.sqlite.SQLiteException;

/**
 * Passes itself as the error handler to the file-backed writable open, and to the read-only
 * fallback when useErrorHandler is set.
 */
public abstract class VersionedDatabaseHelper implements DatabaseErrorHandler {
    private static final String LOG_TAG;
    /**
     * Cached handle returned by both getters. It can be a read-only fallback handle, and it is
     * null before the first successful open or after close.
     */
    private SQLiteDatabase database = null;
    /**
     * True only while an open path is running, so a callback that calls back into a getter or
     * close fails fast instead of opening a second handle.
     */
    private boolean initializing = false;
    private final Context context;
    private final String databaseName;
    private final SQLiteDatabase.CursorFactory cursorFactory;
    private final int version;
    /**
     * Affects only the read-only fallback; the writable open passes this as handler regardless.
     */
    private final boolean useErrorHandler;

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onOpen(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    static {
        LOG_TAG = "j";
    }

    public VersionedDatabaseHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory cursorFactory, int version, boolean useErrorHandler) {
        // A database that has never been created reports version 0, which is what selects
        // onCreate, so the target version must be at least 1.
        if (version < 1) {
            throw new IllegalArgumentException("Version must be >= 1, was " + version);
        } else {
            this.context = context;
            this.databaseName = databaseName;
            this.cursorFactory = cursorFactory;
            this.version = version;
            this.useErrorHandler = useErrorHandler;
        }
    }

    public synchronized void close() {
        // Every open path holds this lock while initializing is true, so this only fires when a
        // callback such as onOpen calls close.
        if (this.initializing) {
            throw new IllegalStateException("Closed during initialization");
        }
        // Only an open handle is closed and cleared; a handle that is already closed stays
        // referenced until the next open replaces it.
        SQLiteDatabase db = this.database;
        if (db != null && db.isOpen()) {
            this.database.close();
            this.database = null;
        }
    }

    public String getDatabaseName() {
        return this.databaseName;
    }

    /**
     * Resolves the name inside the app's database directory through Context.getDatabasePath, the
     * same location getWritableDatabase opens.
     */
    public String getDatabasePath() {
        return this.context.getDatabasePath(this.databaseName).getPath();
    }

    public synchronized SQLiteDatabase getReadableDatabase() {
        SQLiteDatabase db = this.database;
        // Any open cached handle is returned, read-only or not, so a read-only fallback stays in
        // use until getWritableDatabase is called.
        if (db != null && db.isOpen()) {
            return this.database;
        }
        if (this.initializing) {
            throw new IllegalStateException("getReadableDatabase called recursively");
        }
        try {
            // Writable is tried first; on success that handle also serves reads and is cached.
            return getWritableDatabase();
        } catch (SQLiteException e) {
            String name = this.databaseName;
            // An empty name selects the in-memory database in getWritableDatabase, so there is no
            // file to reopen read-only and the original error is rethrown.
            if (TextUtils.isEmpty(name)) {
                throw e;
            }
            Log.e(LOG_TAG, "Couldn't open " + name + " for writing (will try read-only):", e);
            SQLiteDatabase readOnlyDb = null;
            try {
                this.initializing = true;
                String databasePath = getDatabasePath();
                // Fall back to opening the existing database read-only
                readOnlyDb = this.useErrorHandler ? SQLiteDatabase.openDatabase(databasePath, this.cursorFactory, SQLiteDatabase.OPEN_READONLY, this) : SQLiteDatabase.openDatabase(databasePath, this.cursorFactory, 17);
                // A read-only handle cannot run onCreate or onUpgrade, so any version mismatch
                // fails, including a fresh file at version 0.
                if (readOnlyDb.getVersion() != this.version) {
                    throw new SQLiteException("Can't upgrade read-only database from version " + readOnlyDb.getVersion() + " to " + this.version + ": " + databasePath);
                }
                onOpen(readOnlyDb);
                Log.w(LOG_TAG, "Opened " + name + " in read-only mode");
                this.database = readOnlyDb;
            } catch (Throwable thrown) {
                this.initializing = false;
                // database is assigned only as the last step, so a throw from the version check or
                // onOpen closes this handle instead of leaving it cached.
                if (readOnlyDb != null && readOnlyDb != this.database) {
                    readOnlyDb.close();
                }
                throw thrown;
            }
            this.initializing = false;
            return readOnlyDb;
        }
    }

    public synchronized SQLiteDatabase getWritableDatabase() {
        SQLiteDatabase db = null;
        SQLiteDatabase cachedDb = this.database;
        // A cached read-only handle does not qualify, so calling this after a read-only fallback
        // reopens the file for writing.
        if (cachedDb != null && cachedDb.isOpen() && !this.database.isReadOnly()) {
            return this.database;
        }
        if (this.initializing) {
            throw new IllegalStateException("getWritableDatabase called recursively");
        }
        try {
            this.initializing = true;
            // An empty name gives an in-memory database, which always starts at version 0 and so
            // always runs onCreate.
            db = TextUtils.isEmpty(this.databaseName) ? SQLiteDatabase.create(this.cursorFactory) : SQLiteDatabase.openOrCreateDatabase(this.context.getDatabasePath(this.databaseName).getAbsolutePath(), this.cursorFactory, this);
            // Example: a stored version of 3 with a target of 5 calls onUpgrade(db, 3, 5) and then
            // setVersion(5); a stored version of 5 goes straight to onOpen.
            int version = db.getVersion();
            if (version != this.version) {
                // setVersion runs inside the same transaction as the migration. If onCreate or
                // onUpgrade throws, both roll back and the next open retries.
                db.beginTransaction();
                try {
                    if (version == 0) {
                        onCreate(db);
                    } else {
                        onUpgrade(db, version, this.version);
                    }
                    db.setVersion(this.version);
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            }
            // onOpen runs after the migration has committed, so it always sees the target version.
            onOpen(db);
        } catch (Throwable thrown) {
            // Only the new handle is closed here; the previously cached handle is left as it was.
            this.initializing = false;
            if (db != null) {
                db.close();
            }
            throw thrown;
        }
        this.initializing = false;
        // The old handle, such as a read-only fallback, is closed only after the new one is fully
        // set up; errors from closing it are ignored.
        SQLiteClosable previousDb = this.database;
        if (previousDb != null) {
            try {
                previousDb.close();
            } catch (Exception e) {
            }
        }
        this.database = db;
        return db;
    }
}
