/*
 * Concrete Room database for the search index at schema version 3, whose only declared entity
 * table is Dummy; mail_headers is created by the SearchIndexMigrations steps rather than here.
 * createOpenHelper wires a RoomOpenHelper delegate that creates, validates and drops Dummy. The
 * delegate also forwards create, open and destructive-migration events to the builder's callbacks,
 * and the result goes to the configured SQLite open-helper factory. dao lazily creates one
 * SearchIndexDaoImpl shared by all callers of this database.
 */
package com.pelrara.sync.traveler.android.searchindex;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class SearchIndexRoomDatabase_Impl extends SearchIndexRoomDatabase {
    private volatile MailSearchIndex daoInstance;

    @Override
    protected Map getRequiredTypeConverters() {
        Map typeConvertersMap = new HashMap();
        typeConvertersMap.put(MailSearchIndex.class, SearchIndexDaoImpl.emptyList());
        return typeConvertersMap;
    }

    @Override
    public Set getRequiredAutoMigrationSpecs() {
        Set autoMigrationSpecsSet = new HashSet();
        return autoMigrationSpecsSet;
    }

    @Override
    public List getAutoMigrations(Map autoMigrationSpecs) {
        List autoMigrations = Arrays.asList(new Migration[0]);
        return autoMigrations;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        HashMap shadowTablesMap = new HashMap(0);
        HashMap viewTables = new HashMap(0);
        // Only Dummy is tracked, so changes to mail_headers are not reported to invalidation
        // observers.
        return new InvalidationTracker(this, shadowTablesMap, viewTables, new String[]{"Dummy"});
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // RoomOpenHelper calls createAllTables then onCreate for a new file, or the builder's
        // migrations followed by onValidateSchema for an older version, and rejects a file whose
        // stored identity hash differs from the one passed below.
        RoomOpenHelper openHelper = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(3) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("CREATE TABLE IF NOT EXISTS `Dummy` (`index` INTEGER NOT NULL, PRIMARY KEY(`index`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'fe687fb01ef1bfba96429c4a6a77fa14')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `Dummy`");
                // Runs on a destructive migration; only Dummy is dropped here, then each
                // callback's onDestructiveMigration is called.
                List callbacks = SearchIndexRoomDatabase_Impl.this.mCallbacks;
                if (callbacks != null) {
                    Iterator iterator = callbacks.iterator();

                    while (iterator.hasNext()) {
                        RoomDatabase.Callback callback = (RoomDatabase.Callback) iterator.next();
                        callback.onDestructiveMigration(_db);
                    }
                }

            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                // For file databases this includes the SearchIndexRoomDatabase callback, so the
                // full-text mail_headers table is built right after Dummy and room_master_table.
                List callbacks = SearchIndexRoomDatabase_Impl.this.mCallbacks;
                if (callbacks != null) {
                    Iterator iterator = callbacks.iterator();

                    while (iterator.hasNext()) {
                        RoomDatabase.Callback callback = (RoomDatabase.Callback) iterator.next();
                        callback.onCreate(_db);
                    }
                }

            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The open connection is recorded before the invalidation tracker is initialised
                // on it and before callbacks run.
                SearchIndexRoomDatabase_Impl.this.mDatabase = _db;
                SearchIndexRoomDatabase_Impl.this.internalInitInvalidationTracker(_db);
                List callbacks = SearchIndexRoomDatabase_Impl.this.mCallbacks;
                if (callbacks != null) {
                    Iterator iterator = callbacks.iterator();

                    while (iterator.hasNext()) {
                        RoomDatabase.Callback callback = (RoomDatabase.Callback) iterator.next();
                        callback.onOpen(_db);
                    }
                }

            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Removes Room's FTS content-sync triggers before the 1-to-2 and 2-to-3 steps drop
                // and recreate mail_headers.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Checks Dummy only: one INTEGER NOT NULL column index at primary-key position 1,
                // with no foreign keys or indices. A mismatch fails with the expected and found
                // table text, and mail_headers columns are never validated.
                HashMap _columnsDummy = new HashMap(1);
                _columnsDummy.put("index", new TableInfo.Column("index", "INTEGER", true, 1, null, 1));
                Set _foreignKeysDummy = new HashSet(0);
                Set _indicesDummy = new HashSet(0);
                TableInfo _infoDummy = new TableInfo("Dummy", _columnsDummy, _foreignKeysDummy, _indicesDummy);
                TableInfo _existingDummy = TableInfo.read(_db, "Dummy");
                if (!_infoDummy.equals(_existingDummy)) {
                    return new RoomOpenHelper.ValidationResult(false, "Dummy(com.pelrara.sync.traveler.android.searchindex.SearchIndexRoomDatabase.Dummy).\n Expected:\n" + _infoDummy + "\n Found:\n" + _existingDummy);
                } else {
                    return new RoomOpenHelper.ValidationResult(true, null);
                }
            }
        }, "fe687fb01ef1bfba96429c4a6a77fa14", "26016434e6d75ff2aaef43674d0fda00");
        // config.name is null for an in-memory database; the factory is the one set on the
        // builder, CommonAndroidSQLiteOpenHelperFactory for file databases.
        SupportSQLiteOpenHelper.Configuration configuration = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(openHelper).build();
        return config.sqliteOpenHelperFactory.create(configuration);
    }

    @Override
    public MailSearchIndex dao() {
        // Double-checked locking: the volatile read skips the lock once the field is set, and the
        // second null check inside synchronized stops two first callers from each creating a DAO.
        if (this.daoInstance != null) {
            return this.daoInstance;
        }
        MailSearchIndex dao;
        synchronized (this) {
            if (this.daoInstance == null) {
                this.daoInstance = new SearchIndexDaoImpl(this);
            }
            dao = this.daoInstance;
        }
        return dao;
    }
}
