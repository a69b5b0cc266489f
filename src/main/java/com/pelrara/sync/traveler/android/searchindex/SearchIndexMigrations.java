package com.pelrara.sync.traveler.android.searchindex;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.pelrara.android.common.logging.AppLogger;

import org.sqlite.database.sqlite.SQLiteException;

/**
 * Migrations of the mail-index database schema.
 */
public abstract class SearchIndexMigrations {

    /**
     * Not registered with Room. It is called from onCreate so that a brand-new file ends with the
     * version-3 table.
     */
    private static final Migration migration0To2 = new Migration(0, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            AppLogger.Companion.traceMessage("Creating Search Index Database");

            // Order matters: 2-to-3 drops the table 1-to-2 just made and recreates it with the
            // final columns.
            SearchIndexMigrations.getMigration1To2().migrate(database);
            SearchIndexMigrations.getMigration2To3().migrate(database);
        }
    };

    private static final Migration migration1To2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            AppLogger.Companion.traceMessage("Upgrading Search Index Database from 1 to 2");

            // drop mail_headers if it exists, so it can be recreated with the new schema
            try {
                // DROP without IF EXISTS throws when the table is absent, for example on a fresh
                // file. The catch lets creation continue.
                database.execSQL("DROP TABLE mail_headers;");
            } catch (SQLiteException ex) {
                // ignored: the table may not exist
            }
            // Version-2 layout. All indexed rows are gone after this, hence the reindex flag
            // below.
            database.execSQL("CREATE VIRTUAL TABLE IF NOT EXISTS mail_headers USING fts5 " +
                "(recipients, subject, luid, folder_id, received_date);");

            // mark reindexing needed
            SearchIndexRoomDatabase.Companion.getInstance().dao().setReindexingNeeded(true);
        }
    };

    private static final Migration migration2To3 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            AppLogger.Companion.traceMessage("Upgrading Search Index Database from 2 to 3");

            // drop mail_headers if it exists, so it can be recreated with the new schema
            try {
                // Same tolerance as in 1-to-2: a missing table is not an error.
                database.execSQL("DROP TABLE mail_headers;");
            } catch (SQLiteException ex) {
                // ignored: the table may not exist
            }
            // Version-3 layout: luid moves to the first column and body is added.
            database.execSQL("CREATE VIRTUAL TABLE IF NOT EXISTS mail_headers USING fts5 " +
                "(luid, recipients, subject, body, folder_id, received_date);");

            // mark reindexing needed
            SearchIndexRoomDatabase.Companion.getInstance().dao().setReindexingNeeded(true);
        }
    };

    /**
     * @return The version 0 to 2 migration
     */
    public static final Migration getMigration0To2() {
        return migration0To2;
    }

    /**
     * @return The version 1 to 2 migration
     */
    public static final Migration getMigration1To2() {
        return migration1To2;
    }

    /**
     * @return The version 2 to 3 migration
     */
    public static final Migration getMigration2To3() {
        return migration2To3;
    }

}
