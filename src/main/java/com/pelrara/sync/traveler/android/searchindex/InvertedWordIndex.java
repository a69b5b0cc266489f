package com.pelrara.sync.traveler.android.searchindex;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelrara.android.common.logging.AppLogger;

/**
 * The InvertedWordIndex class keeps a table of words and an index table that associates each word with the documents
 * in which that word appears, as shown below:
 * 
 * E1 -> w2, w3 E2 -> w2, w3, w4
 * 
 * w1 -> E1 w2 -> E1, E2 w3 -> E1, E2 w4 -> E2
 * 
 * Words are compared case-insensitively. Removing a word removes its index entries through a cascading foreign key.
 */
public class InvertedWordIndex {
    private static class DatabaseHelper extends SQLiteOpenHelper {
        private static final String FOREIGN_KEY_ENABLE_CALL = "PRAGMA foreign_keys=ON;";
        /**
         * A repeated (word_id, doc_id) pair is dropped silently, so indexing the same word twice
         * for one document leaves a single row.
         */
        private static final String WORD_INDEX_CREATE_CALL = "create table wordindex(doc_id integer, word_id integer, FOREIGN KEY(word_id) REFERENCES words (word_id) on delete cascade, CONSTRAINT constraint_ignore_dup UNIQUE (word_id, doc_id) ON CONFLICT IGNORE);";
        /**
         * Words are unique regardless of case, so "Mail" and "mail" collide. A duplicate insert
         * aborts with a constraint error.
         */
        private static final String WORD_RECORD_CREATE_CALL = "create table words (word_id integer primary key autoincrement, word text not null collate nocase, CONSTRAINT constraint_ignore_dup UNIQUE (word) ON CONFLICT ABORT);";

        DatabaseHelper(Context context) {
            // SearchIndex opens a database with this same name at version 3.
            super(context, "traveler_index", null, 2);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(DatabaseHelper.WORD_RECORD_CREATE_CALL);
            db.execSQL(DatabaseHelper.WORD_INDEX_CREATE_CALL);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            if (AppLogger.isLoggable(AppLogger.TRACE)) {
                AppLogger.zIMPLtrace("com.pelrara.sync.traveler.android.searchindex", "InvertedWordIndex$DatabaseHelper", "onUpgrade", 381,
                    "Upgrading database from version %d to %d, which will destroy all old data", Integer.valueOf(oldVersion),
                            Integer.valueOf(newVersion));
            }
            // Any version change discards all indexed data and recreates empty tables.
            db.execSQL("DROP TABLE IF EXISTS wordindex");
            db.execSQL("DROP TABLE IF EXISTS words");
            onCreate(db);
        }

        @Override
        public void onOpen(SQLiteDatabase db) {
            super.onOpen(db);

            if (!db.isReadOnly()) {
                db.execSQL(DatabaseHelper.FOREIGN_KEY_ENABLE_CALL);
            }
        }
    }

}
