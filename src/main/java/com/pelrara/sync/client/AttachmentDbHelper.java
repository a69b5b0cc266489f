/*
 * Manages the local SQLite schema for the ATTACHMENTS table at schema version 4. A fresh install
 * creates the full table and its index in onCreate, and older installs are brought forward in
 * onUpgrade by replaying the column additions they lack. Every writable handle also passes through
 * the attachment migration check before it is returned, and the stored context and database name
 * are kept for later use and logging.
 */
package com.pelrara.sync.client;

import app.prefs.EncryptedSharedPreferences;
import android.content.Context;
import android.content.SharedPreferences;


import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.android.common.storage.db.DatabaseHelper;

import org.sqlite.database.sqlite.SQLiteDatabase;

public final class AttachmentDbHelper
        extends DatabaseHelper {
    /**
     * These constants name the oldVersion values that onUpgrade handles; version 1 appears as a
     * bare literal there.
     */
    private static final int DB_VER_Attachments_1_TODO_SUPPORT = 2;
    private static final int DB_VER_Attachments_2_SYNCED_COL = 3;
    private static final int DB_VER_Attachments_3_ORIGIN_PATH_COL = 4;

    /**
     * constructor for the helper class to database.
     *
     * @param context  context object.
     * @param dbName   name of the database to connect to.
     */
    /*---------------------------------------------------------------
     Constructor
    ---------------------------------------------------------------*/
    public AttachmentDbHelper(Context context, String dbName) {
        // The newest version is passed so the base helper calls onCreate or onUpgrade, and the
        // fields are set only after super returns.
        super(context, dbName, DB_VER_Attachments_3_ORIGIN_PATH_COL);
        this.context = context;
        this.dbName = dbName;
    }

    /**
     * The index covers _refid, so it may be created only once that column exists; both onCreate
     * and upgradeTodoSupport add the column before calling this.
     */
    private void createLuidIndex(SQLiteDatabase aDB) {
        aDB.execSQL("create index  _luid_index on ATTACHMENTS ( _luid, _refid);");
    }

    /**
     * Upgrades database to add todo support.
     *
     * @param aDB
     */
    /*---------------------------------------------------------------
     upgradeTodoSupport
    ---------------------------------------------------------------*/
    private void upgradeTodoSupport(SQLiteDatabase aDB) {
        aDB.execSQL("alter table ATTACHMENTS add _refid integer;");
        createLuidIndex(aDB);
    }

    /**
     * Upgrades database to add synced column.
     *
     * @param aDB
     */
    /*---------------------------------------------------------------
     upgradeAddSyncedColumn
    ---------------------------------------------------------------*/
    private void upgradeAddSyncedColumn(SQLiteDatabase aDB) {
        aDB.execSQL("alter table ATTACHMENTS add _synced integer;");
    }

    /**
     * Upgrades database to add originPath column.
     *
     * @param aDB
     */
    /*---------------------------------------------------------------
     upgradeAddOriginPathColumn
    ---------------------------------------------------------------*/
    private void upgradeAddOriginPathColumn(SQLiteDatabase aDB) {
        aDB.execSQL("alter table ATTACHMENTS add _originPath text;");
    }

    /**
     * drop attachment table.
     *
     * @param aDB database.
     */
    /*---------------------------------------------------------------
     drop
    ---------------------------------------------------------------*/
    public final void drop(SQLiteDatabase aDB) {
        aDB.execSQL("DROP TABLE IF EXISTS ATTACHMENTS");
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public synchronized SQLiteDatabase getWritableDatabase() {
        // This is synchronized, so each caller gets the handle only after the migration check has
        // run on it.
        SQLiteDatabase db = super.getWritableDatabase();
        AttachmentMigrationThread.Companion.migrateAttachmentsIfNeeded(db);
        return db;
    }

    /**
     * create all attachments.
     *
     * @param aDB database.
     */
    /*---------------------------------------------------------------
     onCreate
    ---------------------------------------------------------------*/
    @Override
    public void onCreate(SQLiteDatabase aDB) {
        // The create statement already holds every column added by the upgrade steps, so new and
        // upgraded databases end with the same schema.
        aDB.execSQL("create table ATTACHMENTS ("
                + "_outOfLineID integer primary key autoincrement," + " _luid integer," + " _cId text,"
                + " _contentType text," + " _imgEncoding text," + " _disposition text," + " _discription text,"
                + " _filePath text," + " _fileSize integer," + " _localPath text," + " _refid integer,"
                + " _synced integer," + " _originPath text);");
        createLuidIndex(aDB);
        SharedPreferences emailPrefs = EncryptedSharedPreferences.Companion.getInstance();
        // The flag is written only when it is still false, so recreating the table later leaves an
        // existing true value alone.
        if (!emailPrefs.getBoolean("email_attachments_db_created", false)) {
            emailPrefs.edit().putBoolean("email_attachments_db_created", true).apply();
        }
    }

    /**
     * Called when database is upgraded.
     *
     * @param aDB        database.
     * @param oldVersion old version number.
     * @param newVersion new version number.
     */
    /*---------------------------------------------------------------
     onUpgrade
    ---------------------------------------------------------------*/
    @Override
    public void onUpgrade(SQLiteDatabase aDB, int oldVersion, int newVersion) {
        // dbName is used only for this trace line within the class.
        AppLogger.Companion.trace("Upgrade %s from ver %s to %s", dbName, oldVersion, newVersion);
        // The cases are cumulative: a database at version 2 gets _synced and then _originPath,
        // ending with the version 4 columns. A database at version 1 also gets _refid and the
        // index first.
        switch (oldVersion) {
            case DB_VER_Attachments_2_SYNCED_COL:
                upgradeAddOriginPathColumn(aDB);
                break;
            case DB_VER_Attachments_1_TODO_SUPPORT:
                upgradeAddSyncedColumn(aDB);
                upgradeAddOriginPathColumn(aDB);
                break;
            case 1:
                upgradeTodoSupport(aDB);
                upgradeAddSyncedColumn(aDB);
                upgradeAddOriginPathColumn(aDB);
                break;
            // Any other old version loses all stored attachment rows, because the table is dropped
            // and rebuilt empty.
            default:
                drop(aDB);
                onCreate(aDB);
        } // switch
    } /* end onUpgrade method */

    // instance fields
    private Context context;
    private String dbName;
}
