package com.pelrara.sync.client;

import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.android.common.storage.db.DatabaseHelper;
import com.pelrara.sync.notes.common.LoggableApplication;
import com.pelrara.sync.traveler.android.service.Settings;

import org.sqlite.database.sqlite.SQLiteDatabase;

/**
 * This class extends DatabaseHelper to handle the upgrades between the versions of the database.
 */
@SuppressWarnings({ "hiding" })
public final class TargetsDbHelper extends DatabaseHelper {

    public static final String TARGETS_TABLE = "targets";     //$NON-NLS-1$

    // Each row ties a session (_idS, referencing sessions) to a source and target URI with three
    // anchors. Every column except the key is not null, so an insert must supply all three
    // anchors.
    public static final String CREATE_TARGETS_TABLE =      //$NON-NLS-1$
                            "create table " + TARGETS_TABLE +     //$NON-NLS-1$
                                " (_idT integer primary key autoincrement, " +
                                "_idS int not null references sessions, sourceURI text not null, " +     //$NON-NLS-1$ //$NON-NLS-2$
                                "targetURI text not null, sourceAnchor text not null, " +     //$NON-NLS-1$
                                "targetAnchor text not null, resumeAnchor text not null);";     //$NON-NLS-1$

    public static final Companion Companion = new Companion();

    /**
     * Constructing the name of the database with the active UUID in it.
     */
    public TargetsDbHelper() {
        // The file name is prefixed with the active UUID, so each UUID gets its own targets
        // database. The UUID must be set before this helper is built.
        super(LoggableApplication.Companion.getAppContext(), Settings.INSTANCE.getActiveUUID() + "_targets", 1);     //$NON-NLS-1$
    }

    /**
     * The function to create the table of targets.
     * @param aDB the pointer to the SQLiteDatabase object
     */
    @Override
    public void onCreate(SQLiteDatabase aDB) {
        aDB.execSQL(CREATE_TARGETS_TABLE);
    }

    /**
     * The function to upgrade the database between versions.
     * @param aDB the pointer to the SQLiteDatabase object
     * @param aOldVer the old version
     * @param aNewVer the new version of the database
     */
    @Override
    public void onUpgrade(SQLiteDatabase aDB, int aOldVer, int aNewVer) {
        AppLogger.Companion.trace("Upgrade from ver %d to %d, drop the table", aOldVer, aNewVer);     //$NON-NLS-1$

        // An upgrade keeps no rows. Every stored anchor is discarded, and the table is rebuilt
        // empty by onCreate.
        aDB.execSQL("DROP TABLE IF EXISTS " + TARGETS_TABLE);     //$NON-NLS-1$

        onCreate(aDB);
    }

    public static final class Companion {
        private Companion() {}
    }
}
