/*
 * Wraps a versioned SQLite open helper and closes the database by reference count. Each
 * getReadableDatabase or getWritableDatabase call adds a reference, and so does each cursor
 * registered through the CursorManager and TrackingCursorFactory built in the constructor.
 * removeReference or tryClose releases one, and the database closes when the count reaches zero.
 * Subclasses supply onCreate and onUpgrade, and the inner OpenHelper forwards lifecycle callbacks
 * to them. A static provider, if set, is told before each database request.
 */
package com.pelrara.android.common.storage.db;

import android.content.Context;

import com.pelrara.android.common.logging.AppLogger;

import org.sqlite.database.DefaultDatabaseErrorHandler;
import org.sqlite.database.sqlite.SQLiteDatabase;

abstract public class DatabaseHelper {

    /**
     * The manager and factory are wired to each other and to this helper, so cursor lifecycles
     * adjust refCount.
     */
    CursorManager cursorManager;
    TrackingCursorFactory cursorFactory;
    OpenHelper openHelper;

    /**
     * The count rises on database requests and cursor registration. Only removeReference lowers
     * it, and it does not go below zero.
     */
    protected int refCount;

    /**
     * This listener is static, so it applies to every helper instance in the process.
     */
    private static DatabaseAccessListenerProvider databaseAccessedListenerProvider;

    public static void setDatabaseAccessedListenerProvider(DatabaseAccessListenerProvider provider) {
        databaseAccessedListenerProvider = provider;
    }

    public DatabaseHelper(Context context, String name, int version) {
        this(context, name, version, true);
    }


    /**
     * The order matters: the manager needs this helper before the factory uses it, and the open
     * helper receives that factory.
     */
    public DatabaseHelper(Context context, String name, int version, boolean useDefaultErrorHandler) {
        this.cursorManager = new CursorManager();
        this.cursorManager.setDatabase(this);
        cursorFactory = new TrackingCursorFactory(cursorManager);
        openHelper = new OpenHelper(context, name, cursorFactory, version, useDefaultErrorHandler);
    }

    public synchronized void addReference() {
        refCount++;
    }

    public boolean anyReferences() {
        return refCount > 0;
    }

    public CursorManager getCursorManager() {
        return cursorManager;
    }

    public String getDatabaseName() {
        return openHelper.getDatabaseName();
    }

    public String getDatabasePath() {
        return openHelper.getDatabasePath();
    }

    /**
     * Worked trace: one call takes refCount from 0 to 1, and a tracked cursor from a query takes
     * it to 2. Closing the cursor brings it back to 1, and tryClose brings it to 0, which closes
     * the helper.
     */
    public synchronized SQLiteDatabase getReadableDatabase() {
        if (databaseAccessedListenerProvider != null) {
            databaseAccessedListenerProvider.getListener().databaseToBeAccessed();
        }
        // The reference is counted before opening, so a failure in opening still leaves the count
        // raised.
        addReference();
        return openHelper.getReadableDatabase();
    }

    public ManagedDatabase getReadableDatabaseManaged() {
        return new ManagedDatabase(getReadableDatabase(), this);
    }

    public synchronized SQLiteDatabase getWritableDatabase() {
        if (databaseAccessedListenerProvider != null) {
            databaseAccessedListenerProvider.getListener().databaseToBeAccessed();
        }
        addReference();
        return openHelper.getWritableDatabase();
    }

    public ManagedDatabase getWritableDatabaseManaged() {
        return new ManagedDatabase(getWritableDatabase(), this);
    }

    public abstract void onCreate(SQLiteDatabase db);

    public void onCorruption(SQLiteDatabase db) {
        new DefaultDatabaseErrorHandler().onCorruption(db);
    }

    public void onOpen(SQLiteDatabase db) {
    }

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion,
            int newVersion);

    /**
     * Each callback from the underlying helper is forwarded to the outer class's overridable
     * method.
     */
    class OpenHelper extends VersionedDatabaseHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                int version, boolean useDefaultErrorHandler) {
            super(context, name, factory, version, useDefaultErrorHandler);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            DatabaseHelper.this.onCreate(db);
        }

        @Override public void onOpen(SQLiteDatabase db) {
            DatabaseHelper.this.onOpen(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            DatabaseHelper.this.onUpgrade(db, oldVersion, newVersion);
        }

        @Override
        public void onCorruption(SQLiteDatabase db) {
            DatabaseHelper.this.onCorruption(db);
        }
    }

    public synchronized void removeReference() {
        // An unbalanced release is logged with a stack trace and does not change the count.
        if (refCount == 0) {
            AppLogger.trace(new Exception(), "DataBase refcount is already 0");
            return;
        }
        refCount--;
        if (refCount == 0) {
            // close the database once the last reference is released
            openHelper.close();
        }
    }

    /**
     * The new manager must be linked back to this helper and handed to the factory. Otherwise new
     * cursors would still adjust references through the old manager.
     */
    public void setCursorManager(CursorManager cm) {
        this.cursorManager = cm;
        this.cursorManager.setDatabase(this);
        this.cursorFactory.setCursorManager(cm);
    }

    /**
     * This is the same as releasing one reference, so it closes the database only when no other
     * holder remains.
     */
    public synchronized void tryClose() {
        removeReference();
    }
}
