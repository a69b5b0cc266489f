package com.pelrara.android.common.storage.db;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import org.sqlite.database.DatabaseErrorHandler;
import org.sqlite.database.sqlite.SQLiteClosable;
import org.sqlite.database.sqlite.SQLiteDatabase;
import org.sqlite.database.sqlite.SQLiteException;

/**
 * Keeps one cached database handle and opens it on demand. Creation or upgrade and the version
 * stamp commit together, so a failed migration leaves the stored version unchanged.
 */
public abstract class VersionedDatabaseHelper implements DatabaseErrorHandler {
    private static final String LOG_TAG;
    private SQLiteDatabase database = null;
    private boolean initializing = false;
    private final Context context;
    private final String databaseName;
    private final SQLiteDatabase.CursorFactory cursorFactory;
    private final int version;
    private final boolean useErrorHandler;

    public abstract void onCreate2(SQLiteDatabase sQLiteDatabase);

    public abstract void onOpen2(SQLiteDatabase sQLiteDatabase);

    public abstract void onUpgrade2(SQLiteDatabase sQLiteDatabase, int i, int i2);

    static {
        LOG_TAG = "j";
    }

    public VersionedDatabaseHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory cursorFactory, int version, boolean useErrorHandler) {
        // A database that has never been created reports version 0, which is what selects
        // onCreate2, so the target version must be at least 1.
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
        // callback such as onOpen2 calls close.
        if (this.initializing) {
            throw new IllegalStateException("Closed during initialization");
        }
        SQLiteDatabase sQLiteDatabase = this.database;
        if (sQLiteDatabase != null && sQLiteDatabase.isOpen()) {
            this.database.close();
            this.database = null;
        }
    }

    public String getDatabaseName2() {
        return this.databaseName;
    }

    public String getDatabasePath2() {
        return this.context.getDatabasePath(this.databaseName).getPath();
    }

    public synchronized SQLiteDatabase getReadableDatabase2() {
        SQLiteDatabase sQLiteDatabase2 = this.database;
        if (sQLiteDatabase2 != null && sQLiteDatabase2.isOpen()) {
            return this.database;
        }
        // initializing can only be seen as true here from inside a callback of an open already in
        // progress on this thread.
        if (this.initializing) {
            throw new IllegalStateException("getReadableDatabase called recursively");
        }
        try {
            return getWritableDatabase2();
        } catch (SQLiteException e) {
            String str = this.databaseName;
            // An in-memory database (empty name) has no file to reopen read-only, so the write
            // failure is passed on unchanged.
            if (TextUtils.isEmpty(str)) {
                throw e;
            }
            Log.e(LOG_TAG, "Couldn't open " + str + " for writing (will try read-only):", e);
            SQLiteDatabase sQLiteDatabase3 = null;
            try {
                this.initializing = true;
                String databasePath2 = getDatabasePath2();
                // Fall back to opening the existing database read-only
                sQLiteDatabase3 = this.useErrorHandler ? SQLiteDatabase.openDatabase(databasePath2, this.cursorFactory, 1, this) : SQLiteDatabase.openDatabase(databasePath2, this.cursorFactory, 17);
                // A read-only handle cannot run onCreate2 or onUpgrade2, so any version mismatch
                // fails, including a fresh file at version 0.
                if (sQLiteDatabase3.getVersion() != this.version) {
                    throw new SQLiteException("Can't upgrade read-only database from version " + sQLiteDatabase3.getVersion() + " to " + this.version + ": " + databasePath2);
                }
                onOpen2(sQLiteDatabase3);
                Log.w(LOG_TAG, "Opened " + str + " in read-only mode");
                this.database = sQLiteDatabase3;
            } catch (Throwable th) {
                this.initializing = false;
                // Close the fallback handle only if it was not already stored in database.
                if (sQLiteDatabase3 != null && sQLiteDatabase3 != this.database) {
                    sQLiteDatabase3.close();
                }
                throw th;
            }
            this.initializing = false;
            return sQLiteDatabase3;
        }
    }

    public synchronized SQLiteDatabase getWritableDatabase2() {
        SQLiteDatabase sQLiteDatabase = null;
        SQLiteDatabase sQLiteDatabase3 = this.database;
        // A cached read-only handle from the fallback is not returned here; a writable open is
        // tried again.
        if (sQLiteDatabase3 != null && sQLiteDatabase3.isOpen() && !this.database.isReadOnly()) {
            return this.database;
        }
        if (this.initializing) {
            throw new IllegalStateException("getWritableDatabase called recursively");
        }
        try {
            this.initializing = true;
            // An empty name gives an in-memory database, which always starts at version 0 and so
            // always runs onCreate2.
            sQLiteDatabase = TextUtils.isEmpty(this.databaseName) ? SQLiteDatabase.create(this.cursorFactory) : SQLiteDatabase.openOrCreateDatabase(this.context.getDatabasePath(this.databaseName).getAbsolutePath(), this.cursorFactory, this);
            int version = sQLiteDatabase.getVersion();
            if (version != this.version) {
                // setVersion runs inside the same transaction as the migration. If onCreate2 or
                // onUpgrade2 throws, both roll back and the next open retries.
                sQLiteDatabase.beginTransaction();
                try {
                    if (version == 0) {
                        onCreate2(sQLiteDatabase);
                    } else {
                        onUpgrade2(sQLiteDatabase, version, this.version);
                    }
                    sQLiteDatabase.setVersion(this.version);
                    sQLiteDatabase.setTransactionSuccessful();
                } finally {
                    sQLiteDatabase.endTransaction();
                }
            }
            // Runs on every successful open, not only when the version changed.
            onOpen2(sQLiteDatabase);
        } catch (Throwable th) {
            this.initializing = false;
            if (sQLiteDatabase != null) {
                sQLiteDatabase.close();
            }
            throw th;
        }
        this.initializing = false;
        // Any earlier handle, such as a read-only fallback, is closed only once the new one is
        // fully set up. Close errors are ignored so the new handle is still stored.
        SQLiteClosable sQLiteDatabase4 = this.database;
        if (sQLiteDatabase4 != null) {
            try {
                sQLiteDatabase4.close();
            } catch (Exception unused) {
            }
        }
        this.database = sQLiteDatabase;
        return sQLiteDatabase;
    }
}
