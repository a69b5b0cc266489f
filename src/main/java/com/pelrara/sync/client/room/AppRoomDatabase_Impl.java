package com.pelrara.sync.client.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room's implementation of AppRoomDatabase (the build runs no annotation processor): schema
 * version 1 with the OnlineMeetingEntity table that OnlineMeetingDaoImpl reads and writes.
 */
public final class AppRoomDatabase_Impl extends AppRoomDatabase {
    private static final String CREATE_ONLINE_MEETINGS = "CREATE TABLE IF NOT EXISTS `OnlineMeetingEntity` (`syncId` INTEGER NOT NULL, "
            + "`type` TEXT, `name` TEXT, `url` TEXT, `password` TEXT, `meetingId` TEXT, `callInfo` TEXT, PRIMARY KEY(`syncId`))";
    private static final String IDENTITY_HASH = "6b2e1f0c9a4d4a7f8c3e5d2b1a0f9e8d";

    private volatile OnlineMeetingDao onlineMeetingDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        SupportSQLiteOpenHelper.Callback callback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                db.execSQL(CREATE_ONLINE_MEETINGS);
                db.execSQL(androidx.room.RoomMasterTable.CREATE_QUERY);
                db.execSQL(androidx.room.RoomMasterTable.createInsertQuery(IDENTITY_HASH));
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `OnlineMeetingEntity`");
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                HashMap<String, TableInfo.Column> columns = new HashMap<>(7);
                columns.put("syncId", new TableInfo.Column("syncId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                for (String text : new String[]{"type", "name", "url", "password", "meetingId", "callInfo"}) {
                    columns.put(text, new TableInfo.Column(text, "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                }
                TableInfo expected = new TableInfo("OnlineMeetingEntity", columns, new HashSet<>(0), new HashSet<>(0));
                TableInfo existing = TableInfo.read(db, "OnlineMeetingEntity");
                if (!expected.equals(existing)) {
                    return new RoomOpenHelper.ValidationResult(false, "OnlineMeetingEntity(com.pelrara.sync.client.room.OnlineMeetingEntity).\n"
                            + " Expected:\n" + expected + "\n Found:\n" + existing);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, IDENTITY_HASH, IDENTITY_HASH);
        SupportSQLiteOpenHelper.Configuration sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name).callback(callback).build();
        return config.sqliteOpenHelperFactory.create(sqliteConfig);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, new HashMap<>(0), new HashMap<>(0), "OnlineMeetingEntity");
    }

    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            db.execSQL("DELETE FROM `OnlineMeetingEntity`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        HashMap<Class<?>, List<Class<?>>> converters = new HashMap<>();
        converters.put(OnlineMeetingDao.class, Collections.emptyList());
        return converters;
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet<>();
    }

    @Override
    public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        return new ArrayList<>();
    }

    @Override
    public OnlineMeetingDao onlineMeetingDao() {
        if (onlineMeetingDao == null) {
            synchronized (this) {
                if (onlineMeetingDao == null) {
                    onlineMeetingDao = new OnlineMeetingDaoImpl(this);
                }
            }
        }
        return onlineMeetingDao;
    }
}
