/*
 * Keeps the sync session state for one datastore and caches source-to-target location maps in a
 * SQLite table named maps. The state is the URIs, the anchors, the sync type and a packed
 * resume-anchor integer. Both constructors open a writable database through MapsDbHelper, and
 * close releases it through the same helper. The refresh-flag setters and setResumeAnchor save
 * each change through the account's updateSessionInfo; the other setters only change memory. Every
 * map row carries this target URI in the target column, so each query and delete touches only this
 * datastore's rows.
 */
package com.pelrara.sync.client

import android.content.ContentValues
import com.pelrara.android.common.logging.AppLogger
import com.pelrara.sync.syncml4j.Item
import com.pelrara.sync.syncml4j.MergeElement
import org.sqlite.database.sqlite.SQLiteDatabase
import app.sync.CachingTarget
import app.sync.SyncSettings
import app.sync.SyncTarget
import java.util.Vector

class DSTargetImpl : SyncTarget, CachingTarget {
    private var fTargetURI: String
    private var fSourceURI: String
    /**
     * A fresh instance starts with the current time in milliseconds as its source anchor and "0"
     * as its target anchor.
     */
    private var fSourceAnchor: String? = System.currentTimeMillis().toString()
    private var fTargetAnchor: String? = "0"
    /**
     * Packs two values: the low six bits (mask 63) hold the resume anchor that getResumeAnchor
     * returns, and bit 64 is the refresh flag.
     */
    private var fResumeAnchor = 0
    private var fSyncType = 1
    private var fDevInfVersion: Long = 1
    private val fMapsDbHelper: MapsDbHelper
    private var fMapsStore: SQLiteDatabase
    private val account: SyncSettings

    constructor(targetURI: String, sourceURI: String, account: SyncSettings) {
        AppLogger.entryWithArgs("constructing new DS: targetUri(%s), sourceUri(%s)", targetURI, sourceURI)
        fTargetURI = targetURI
        fSourceURI = sourceURI
        fMapsDbHelper = MapsDbHelper()
        fMapsStore = fMapsDbHelper.writableDatabase
        this.account = account
    }

    constructor(targetURI: String, sourceURI: String, sourceAnchor: String, targetAnchor: String, resumeAnchor: String, account: SyncSettings) {
        AppLogger.entryWithArgs("restoring DS: targetUri(%s), sourceUri(%s), sourceAnchor(%s), targetAnchor(%s), resumeAnchor(%s)", targetURI, sourceURI, sourceAnchor, targetAnchor, resumeAnchor)
        fTargetURI = targetURI
        fSourceURI = sourceURI
        fSourceAnchor = sourceAnchor
        fTargetAnchor = targetAnchor
        // The whole packed value, refresh bit included, is parsed from text, so a non-numeric
        // string throws NumberFormatException here.
        fResumeAnchor = resumeAnchor.toInt()
        fMapsDbHelper = MapsDbHelper()
        fMapsStore = fMapsDbHelper.writableDatabase
        this.account = account
    }

    override fun setRefreshFlag() {
        // The cast needs account to be an AccountImpl; otherwise a ClassCastException is thrown
        // after the bit has already changed.
        fResumeAnchor = fResumeAnchor or 64
        (account as AccountImpl).updateSessionInfo()
    }

    override fun clearRefreshFlag() {
        fResumeAnchor = fResumeAnchor and 64.inv()
        (account as AccountImpl).updateSessionInfo()
    }

    override fun isRefreshFlagSet(): Boolean {
        return fResumeAnchor and 64 == 64
    }

    override fun getFilter(): MergeElement? {
        AppLogger.entry()
        return null
    }

    override fun setResumeAnchor(anchor: Int) {
        AppLogger.entryWithArgs("set targetUri(%s) resumeAnchor(%d)", fTargetURI, anchor)
        // Clears the old low six bits, keeps the refresh bit and ORs in the new anchor. With 69
        // stored (64+5), setResumeAnchor(3) gives 64 or 3 = 67, and getResumeAnchor then returns
        // 3.
        fResumeAnchor = anchor or (fResumeAnchor and 63.inv())
        (account as AccountImpl).updateSessionInfo()
    }

    override fun getResumeAnchor(): Int {
        AppLogger.exitWithArgs("get targetUri(%s) ResumeAnchor=%d", fTargetURI, fResumeAnchor)
        return fResumeAnchor and 63
    }

    override fun getTargetURI(): String? {
        return fTargetURI
    }

    override fun getSourceURI(): String? {
        return fSourceURI
    }

    override fun setSourceAnchor(sourceAnchor: String) {
        AppLogger.entryWithArgs("set targetUri(%s) sourceAnchor(%s)", fTargetURI, sourceAnchor)
        // The text "null", in any letter case, is stored as a real null rather than as the
        // four-letter string.
        fSourceAnchor = if (sourceAnchor.equals("null", true)) null else sourceAnchor
    }

    override fun getSourceAnchor(): String? {
        AppLogger.exitWithArgs("get targetUri(%s) SourceAnchor=%s", fTargetURI, fSourceAnchor)
        return fSourceAnchor
    }

    override fun setTargetAnchor(sTargetAnchor: String?) {
        AppLogger.entryWithArgs("set targetUri(%s) targetAnchor(%s)", fTargetURI, sTargetAnchor)
        // A null argument stays null, because String?.equals returns false when comparing null
        // with "null".
        fTargetAnchor = if (sTargetAnchor.equals("null", true)) null else sTargetAnchor
    }

    override fun getTargetAnchor(): String? {
        AppLogger.exitWithArgs("get targetUri(%s), TargetAnchor=%s", fTargetURI, fTargetAnchor)
        return fTargetAnchor
    }

    override fun setSyncType(syncType: Int) {
        AppLogger.entryWithArgs("set targetUri(%s) syncType(%d)", fTargetURI, syncType)
        fSyncType = syncType
    }

    override fun getSyncType(): Int {
        AppLogger.exitWithArgs("get targetUri(%s), syncType=%d", fTargetURI, fSyncType)
        return fSyncType
    }

    override fun setDevInfVersion(sVersion: Long) {
        fDevInfVersion = sVersion
    }

    fun getDevInfVersion(): Long {
        return fDevInfVersion
    }

    override fun cacheMap(map: Item) {
        // Each call inserts a new row without checking for an existing pair. getCachedMaps queries
        // with distinct=true, so identical rows come back once.
        val converter = ContentValues()
        converter.put("target", fTargetURI)
        converter.put("sourceLoc", map.source.uri)
        converter.put("targetLoc", map.target.uri)
        fMapsStore.insert("maps", null, converter)
        converter.clear()
    }

    override fun uncacheMap(map: Item) {
        // Matches on sourceLoc within this target only, so other targets' rows are kept.
        fMapsStore.delete("maps", "target=? AND sourceLoc=?", arrayOf(fTargetURI, map.source.uri.toString()))
    }

    override fun clearCache() {
        // Removes every cached map for this target and leaves the rows of other targets.
        fMapsStore.delete("maps", "target=?", arrayOf(fTargetURI))
    }

    override fun getCachedMaps(): Vector<Item> {
        val v = Vector<Item>()
        // Reads only this target's rows. A target with no rows yields an empty Vector.
        fMapsStore.query(
                true, "maps"  /* from */,
                arrayOf("sourceLoc", "targetLoc")  /* values */,
                "target=?", arrayOf(fTargetURI)  /* where, args */,
                null, null, null, null /* groupby, having, orderby, limit */).use { cursor ->
            while (cursor.moveToNext()) {
                val map = Item(733209)
                map.setSourceURI(cursor.getString(0))
                map.setTargetURI(cursor.getString(1))
                v.add(map)
            }
        }
        return v
    }

    override fun close() {
        if (fMapsDbHelper != null) {
            // Closes through the helper that opened fMapsStore in the constructor.
            fMapsDbHelper!!.tryClose()
        }
    }
}
