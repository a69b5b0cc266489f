/*
 * Opens a per-account SQLite database at version 1. It holds one sessions table with a name and a
 * server address, keyed by an autoincrement _idS.
 */
package com.pelrara.sync.client;

import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.android.common.storage.db.DatabaseHelper;
import com.pelrara.sync.notes.common.LoggableApplication;
import com.pelrara.sync.traveler.android.service.Settings;

import org.sqlite.database.sqlite.SQLiteDatabase;

public final class SessionsDbHelper extends DatabaseHelper {
    public static final String SESSIONS_TABLE = "sessions";
    public static final String CREATE_SESSIONS_TABLE =
            "create table " + SESSIONS_TABLE + " (" +
                    "_idS integer primary key autoincrement, name text not null, serverAddr text not null" + ");";
    public static final Companion Companion = new Companion();
    public static final int $stable = 0;


    /**
     * The file name is the active UUID read from Settings at construction time plus '_sessions',
     * so each account gets its own database.
     */
    public SessionsDbHelper() {
        super(
                LoggableApplication.Companion.getAppContext()
                , Settings.INSTANCE.getActiveUUID() + "_sessions"
                , 1
        );
    }

    @Override
    public void onCreate(SQLiteDatabase aDB) {
        aDB.execSQL(SessionsDbHelper.CREATE_SESSIONS_TABLE);
    }


    /**
     * Any version change drops the sessions table and recreates it empty, so stored sessions are
     * not carried over; the versions are only logged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase aDB, int oldVersion, int newVersion) {
        AppLogger.Companion
                .traceMessage("Upgrade from ver " + oldVersion + " to " + newVersion + ", drop the table");
        aDB.execSQL("DROP TABLE IF EXISTS " + SESSIONS_TABLE);
        onCreate(aDB);
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
