/*
 * Keeps one sync account's sources and targets in memory and saves them in two SQLite tables,
 * "sessions" and "targets", linked by the session row id _idS. updateSessionInfo finds the session
 * row by the account name: it inserts the session and all its targets if there is no row, or
 * otherwise updates or inserts each target by target URI. readPreviousSessionInfo turns a stored
 * target row back into a DSTargetImpl and registers it. The app's build number is compared with
 * the one saved in encrypted preferences to decide whether device info must be sent again. The
 * constructor opens both databases for writing, and cleanup closes the targets and both helpers.
 */
package com.pelrara.sync.client;

import app.prefs.EncryptedSharedPreferences;
import android.content.ContentValues;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.text.TextUtils;

import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.notes.common.LoggableApplication;

import kotlin.text.Regex;

import kotlin.collections.CollectionsKt;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.sqlite.database.sqlite.SQLiteDatabase;
import org.sqlite.database.sqlite.SQLiteDiskIOException;


import app.sync.DataSource;
import app.sync.DevInfo;
import app.sync.SyncSettings;
import app.sync.SyncTarget;

public final class AccountImpl extends SyncSettings {

    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        /**
         * Once the key is removed, getDevInfBuildSent returns "-1", so the next
         * isDevInfBuildMismatch call reports a mismatch unless the current build number is also
         * "-1".
         */
        public final void resetDevInfNeeded() {
            AppLogger.Companion logger = AppLogger.Companion;
            logger.entry2();
            EncryptedSharedPreferences.Companion.getInstance().edit().remove("DSSession_sent_build_num").apply();
            logger.exit2();
        }
    }

    /**
     * Account name with every single quote removed. It is the key used to look up the session row.
     */
    private final String fName;
    private final Vector<DataSource> fDSSources;
    private final Vector<SyncTarget> fDSTargets;
    /**
     * Runs readCurrentBuildNum at most once per instance, on first access, so the package lookup
     * does not happen in the constructor.
     */
    private final Lazy currentBuildNumDelegate;
    private SQLiteDatabase fSessionsStore;
    private TargetsDbHelper fTargetsDbHelper;
    private SQLiteDatabase fTargetsStore;
    private SessionsDbHelper fSessionsDbHelper;
    private static final String BUILD_NUM_KEY = "DSSession_sent_build_num";
    private static final String INVALID_VERSION_NAME = "-1";
    public static final int DB_VER = 1;

    public AccountImpl(String name, String uri) {
        super(uri);
        this.currentBuildNumDelegate = LazyKt.lazy(() -> {
            return readCurrentBuildNum();
        });

        // Removes every apostrophe, so "Bob's notes" becomes "Bobs notes".
        fName = new Regex("'").replace(name, "");
        fDSSources = new Vector<>();
        fDSTargets = new Vector<>();

        fSessionsDbHelper = new SessionsDbHelper();
        // Both databases stay open from here until cleanup calls tryClose on their helpers.
        fSessionsStore = fSessionsDbHelper.getWritableDatabase();
        fTargetsDbHelper = new TargetsDbHelper();
        this.fTargetsStore = fTargetsDbHelper.getWritableDatabase();
    }

    /**
     * Returns the part of versionName before the first space, or the whole name if it has no
     * space. A null versionName fails checkNotNull, and that error, like a failed package lookup,
     * is rethrown through sneakyThrow.
     */
    private static final String readCurrentBuildNum() {
        try {
            PackageInfo packageInfo = LoggableApplication.Companion.getContext().getPackageManager()
                    .getPackageInfo(LoggableApplication.Companion.getContext().getPackageName(), 0);
            String versionName = packageInfo.versionName;
            Intrinsics.checkNotNull(versionName);
            // For example, versionName "5.2.1 beta" splits into ["5.2.1", "beta"], and "5.2.1" is
            // returned.
            return (String) CollectionsKt.first(new Regex(" ").split(versionName, 0));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows without wrapping, so a failed package lookup reaches the caller unchanged.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Target rows are written only when the session insert succeeded, since insert returns -1 on
     * failure. targetValues is cleared after each target so no columns carry into the next row.
     */
    private final void addSessionRecord() {
        ContentValues values = new ContentValues();
        values.put("name", fName);
        values.put("serverAddr", getUri());
        long dbSessionID = fSessionsStore.insert("sessions", null, values);
        if (-1 != dbSessionID) {
            ContentValues targetValues = new ContentValues();
            Enumeration<SyncTarget> enumeration = fDSTargets.elements();
            while (enumeration.hasMoreElements()) {
                SyncTarget target = enumeration.nextElement();
                // Each target row stores the new session's row id as _idS, which is the column
                // createDSTarget and readDSTargetID filter on.
                populateValuesForDSTarget(targetValues, target, dbSessionID, "addSessionRecord");
                fTargetsStore.insert("targets", null, targetValues);
                targetValues.clear();
            }
        }
    }

    /**
     * Reads the first row for this session and target URI and builds a DSTargetImpl from it. It
     * restores the sync type from the resume anchor flags and adds the target to fDSTargets.
     * Returns false, changing nothing, when no row matches. The cursor indexes follow the order of
     * the projection array, not the order of the constructor arguments.
     */
    private final boolean createDSTarget(int sessionID, String aTargetURI) {
        Cursor cursor = fTargetsStore.query(true, "targets",
                new String[]{"sourceURI", "targetURI", "sourceAnchor", "targetAnchor", "resumeAnchor"},
                "_idS=? and targetURI=?", new String[]{String.valueOf(sessionID), aTargetURI},
                null, null, null, null);
        boolean targetCreated = false;
        try {
            if (cursor.moveToFirst()) {
                String targetURI = cursor.getString(1);
                String sourceURI = cursor.getString(0);
                String sourceAnchor = cursor.getString(2);
                String targetAnchor = cursor.getString(3);
                String resumeAnchor = cursor.getString(4);
                DSTargetImpl target = new DSTargetImpl(targetURI, sourceURI, sourceAnchor, targetAnchor, resumeAnchor, this);
                // If the stored anchor text is not an integer, parseInt throws; the catch closes
                // the cursor and rethrows.
                int anchor = Integer.parseInt(resumeAnchor);
                // Bit 32 is the mark set by enableSyncResume. The sync type becomes the anchor
                // masked to its low six bits, so 101 (64|32|5) gives 37, and bit 32 stays set. If
                // only bit 64 is set, the type is 6. If neither bit is set, setSyncType is not
                // called.
                if (32 == (anchor & 32)) {
                    target.setSyncType(anchor & 63);
                } else if (64 == (anchor & 64)) {
                    target.setSyncType(6);
                }
                addDSTarget(target);
                targetCreated = true;
            }
            CloseableKt.closeFinally(cursor, null);
            return targetCreated;
        } catch (Throwable th) {
            // On failure, closeFinally still closes the cursor and attaches any error from close
            // to th as suppressed before th is rethrown.
            CloseableKt.closeFinally(cursor, th);
            throw th;
        }
    }

    /**
     * Returns "-1" when the key is missing or holds an empty string, so callers never see null or
     * an empty value.
     */
    private final String getDevInfBuildSent() {
        String result = EncryptedSharedPreferences.Companion.getInstance().getString(BUILD_NUM_KEY, INVALID_VERSION_NAME);
        if (TextUtils.isEmpty(result)) {
            result = INVALID_VERSION_NAME;
        }
        return result;
    }

    /**
     * Writes the six target columns into values, with the session id as _idS. aCalledFrom only
     * labels the trace line.
     */
    private final void populateValuesForDSTarget(
            ContentValues values, SyncTarget dsTarget, long aSessionID, String aCalledFrom) {
        String sourceURI = dsTarget.getSourceURI();
        String targetURI = dsTarget.getTargetURI();
        String sourceAnchor = dsTarget.getSourceAnchor();
        String targetAnchor = dsTarget.getTargetAnchor();
        int resumeAnchor = dsTarget.getResumeAnchor();
        AppLogger.Companion.trace2(
                "aSessionID=%d, sourceURI=%s, targetURI=%s, sourceAnchor=%s, targetAnchor=%s, resumeAnchor=%d, calledFrom=%s",
                Long.valueOf(aSessionID), sourceURI, targetURI, sourceAnchor, targetAnchor, Integer.valueOf(resumeAnchor),
                aCalledFrom);
        values.put("_idS", Long.valueOf(aSessionID));
        values.put("sourceURI", sourceURI);
        values.put("targetURI", targetURI);
        values.put("sourceAnchor", sourceAnchor);
        values.put("targetAnchor", targetAnchor);
        values.put("resumeAnchor", Integer.valueOf(resumeAnchor));
    }

    /**
     * Returns the _idT of the first row for this session and target URI, or -1. An
     * IllegalStateException from the query or cursor is logged and also gives -1, which makes
     * updateSessionRecord insert a new row instead of updating.
     */
    private final int readDSTargetID(long aSessionID, String aTargetURI, SQLiteDatabase aDB) {
        int result = -1;
        try {
            Cursor cursor = aDB.query(true, "targets", new String[]{"_idT"},
                    "_idS= ? AND targetURI= ?", new String[]{String.valueOf(aSessionID), aTargetURI},
                    null, null, null, null);
            try {
                if (cursor.moveToFirst()) {
                    result = cursor.getInt(0);
                }
                Unit unit = Unit.INSTANCE;
                CloseableKt.closeFinally(cursor, null);
            } catch (Throwable th) {
                CloseableKt.closeFinally(cursor, th);
                throw th;
            }
        } catch (IllegalStateException e) {
            AppLogger.Companion.traceThrowable(e);
        }
        return result;
    }

    /**
     * Returns the first non-null _idS for aName, or -1 when there is no row. The name is placed
     * inside single quotes in the selection; fName has already had its apostrophes removed.
     */
    private final int readSessionID(String aName) {
        Cursor cursor = fSessionsStore.query(true, "sessions", new String[]{"_idS"},
                "name= '" + aName + "'", null, null, null, null, null);
        try {
            int result = cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getInt(0) : -1;
            CloseableKt.closeFinally(cursor, null);
            return result;
        } catch (Throwable th) {
            CloseableKt.closeFinally(cursor, th);
            throw th;
        }
    }

    /**
     * Updates or inserts one targets row for each in-memory target, found by session id and target
     * URI. On SQLiteDiskIOException, target stays set, so the same target is retried. The counter
     * goes back to 3 after each success, so each target gets three attempts. After the third
     * failure in a row the method returns, and the remaining targets are not written.
     */
    private final void updateSessionRecord(long dbSessionID) {
        ContentValues values = new ContentValues();
        Enumeration<SyncTarget> enumeration = fDSTargets.elements();
        int numOfRetry = 3;
        SyncTarget target = null;
        while (true) {
            try {
                if (target == null) {
                    if (!enumeration.hasMoreElements()) {
                        break;
                    }
                    target = enumeration.nextElement();
                }
                String targetURI = target.getTargetURI();
                int targetID = readDSTargetID(dbSessionID, targetURI, fTargetsStore);
                if (-1 != targetID) {
                    populateValuesForDSTarget(values, target, dbSessionID, "updateSessionRecord-update");
                    fTargetsStore.update("targets", values, "_idT = '" + targetID + "'", null);
                    values.clear();
                } else {
                    populateValuesForDSTarget(values, target, dbSessionID, "updateSessionRecord-insert");
                    fTargetsStore.insert("targets", null, values);
                    values.clear();
                }
                // Clearing target makes the next pass take a new element; keeping it is how a
                // failed target gets retried.
                target = null;
                numOfRetry = 3;
            } catch (SQLiteDiskIOException e) {
                AppLogger.Companion.traceException(e, "retry up to 3 times");
                numOfRetry--;
                if (numOfRetry <= 0) {
                    return;
                }
            }
        }
    }

    public final void addDSSource(DataSource source) {
        fDSSources.addElement(source);
    }

    public final void addDSTarget(SyncTarget aTarget) {
        fDSTargets.add(aTarget);
    }

    /**
     * Closes every registered target, then both database helpers.
     */
    public final void cleanup() {
        Iterator<SyncTarget> it = fDSTargets.iterator();
        while (it.hasNext()) {
            it.next().close();
        }
        fSessionsDbHelper.tryClose();
        fTargetsDbHelper.tryClose();
    }

    /**
     * Stores each target's sync type with bit 32 set as its resume anchor; for example, type 5
     * becomes 37. createDSTarget later checks that bit to restore the type.
     */
    public final void enableSyncResume() {
        Enumeration<SyncTarget> enumeration = fDSTargets.elements();
        while (enumeration.hasMoreElements()) {
            SyncTarget target = enumeration.nextElement();
            target.setResumeAnchor(target.getSyncType() | 32);
        }
    }

    /**
     * The first call triggers readCurrentBuildNum through the lazy delegate; later calls return
     * the cached string.
     */
    public final String getCurrentBuildNum$app_verseAppRelease() {
        return (String) this.currentBuildNumDelegate.getValue();
    }

    @Override
    public DataSource getDSSource(String uri) {
        // Linear search in insertion order; returns the first source whose URI equals uri, or
        // null.
        int urisize = fDSSources.size();
        for (int loop = 0; loop < urisize; loop++) {
            if (Intrinsics.areEqual(fDSSources.elementAt(loop).getURI(), uri)) {
                return fDSSources.elementAt(loop);
            }
        }
        return null;
    }

    @Override
    public Enumeration<DataSource> getDSSources() {
        Enumeration<DataSource> enumeration = fDSSources.elements();
        return enumeration;
    }

    /**
     * Returns the first target whose target URI equals targetURI, or null if none matches.
     */
    public SyncTarget getDSTarget(String targetURI, String sourceURI) {
        int targenumget = fDSTargets.size();
        for (int loop = 0; loop < targenumget; loop++) {
            SyncTarget dSTarget = fDSTargets.elementAt(loop);
            if (Intrinsics.areEqual(dSTarget.getTargetURI(), targetURI)) {
                return dSTarget;
            }
        }
        return null;
    }

    @Override
    public Enumeration<SyncTarget> getDSTargets() {
        Enumeration<SyncTarget> enumeration = fDSTargets.elements();
        return enumeration;
    }

    @Override
    public void getDevInfExtensions(DevInfo aExt) {
    }

    @Override
    public boolean isDevInfBuildMismatch() {
        // Also true when no build was ever saved, because the saved value then reads as "-1".
        return !Intrinsics.areEqual(getDevInfBuildSent(), getCurrentBuildNum$app_verseAppRelease());
    }

    /**
     * The session is looked up by this account's fName; aName and targetURI are logged. Returns
     * true only when a stored target row was found and registered.
     */
    public final boolean readPreviousSessionInfo(String aName, String targetURI) {
        AppLogger.Companion.trace2("readPreviousSessionInfo(%s,%s)", aName, targetURI);
        boolean result = false;
        int sessionID = readSessionID(fName);
        if (-1 != sessionID) {
            result = createDSTarget(sessionID, targetURI);
        }
        return result;
    }

    /**
     * Deletes every row from both tables and leaves the tables in place.
     */
    public final void removeAllRecordsForTesting() {
        fTargetsStore.delete("targets", null, null);
        fSessionsStore.delete("sessions", null, null);
    }

    /**
     * Writes the current build number only when it differs from the saved one, so calling this
     * again with an unchanged build does nothing.
     */
    public void updateDevInfBuildSent() {
        if (isDevInfBuildMismatch()) {
            EncryptedSharedPreferences.Companion.getInstance().edit()
                    .putString(BUILD_NUM_KEY, getCurrentBuildNum$app_verseAppRelease()).apply();
        }
    }

    /**
     * Inserts a new session with all its targets when none exists for fName; otherwise updates or
     * adds the targets under the existing session id.
     */
    public final void updateSessionInfo() {
        int sessionID = readSessionID(fName);
        if (-1 == sessionID) {
            addSessionRecord();
        } else {
            updateSessionRecord(sessionID);
        }
    }
}
