/*
 * Provides extra email-store operations through a singleton that tests can replace via
 * testInstance. These are removal of S/MIME rows from the Room database, either for one email or
 * for all emails, and a raw SQL query that feeds the widget. The per-email delete is launched
 * asynchronously on a dispatcher picked from the active account UUID, while the all-emails path
 * blocks the caller until its DAO calls finish. The widget query reads EmailStore's shared
 * fEmailDbHelper and builds a select over EMAIL, or in threaded mode over CONVERSATION_LATEST
 * combined with emails that have no conversation. It then hands the open cursor back to the
 * caller.
 */
package com.pelrara.sync.client

import android.database.Cursor
import android.text.TextUtils
import com.pelrara.android.common.logging.AppLogger
import com.pelrara.sync.client.room.SmimeRoomDatabase
import com.pelrara.sync.traveler.android.common.DispatcherCache
import com.pelrara.sync.traveler.android.common.FeatureFlags
import com.pelrara.sync.traveler.android.service.Settings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.sqlite.database.sqlite.SQLiteDatabase

/**
 * Hosts additional email store functionality, such as the S/MIME data clean-up.
 */
object EmailStoreNext {

    // This variable will be != null for junit tests.
    @Volatile var testInstance : EmailStoreNext? = null

    /**
     * Callers go through this rather than the object directly so that an injected test double
     * takes precedence; while testInstance is null it returns the object itself.
     */
    fun getInstance(): EmailStoreNext {
        return testInstance ?: this
    }

    /**
     * Overwrites any earlier test instance; because the field is volatile, other threads calling
     * getInstance see the new value.
     */
    fun junitOnlySetInstance(instance: EmailStoreNext) {
        testInstance = instance
    }

    /**
     * Delete the S/MIME data in room for the deleted email
     */
    fun deleteSmimeDataForEmail(emailLuid: Long) {
        // The function returns as soon as the coroutine is launched, before any row is removed,
        // and no Job is kept for callers to await. Inside, the four DAOs are called in order:
        // certificate records, key metadata, certificate entries, then trust rows, each keyed by
        // the same emailLuid.
        CoroutineScope(DispatcherCache.INSTANCE.dispatcherFor(Settings.INSTANCE.activeUUID)).launch {
            val certificateRecordDao = SmimeRoomDatabase.getDatabase().certificateRecordDao
            certificateRecordDao.deleteCertificate(emailLuid)

            val smimeKeyMetadataDao = SmimeRoomDatabase.getDatabase().metadataDao
            smimeKeyMetadataDao.deleteById(emailLuid)

            val certificateEntryDao = SmimeRoomDatabase.getDatabase().certificateEntryDao
            certificateEntryDao.deleteByLuid(emailLuid)

            val untrustedSmimeDao = SmimeRoomDatabase.getDatabase().trustDao
            untrustedSmimeDao.deleteByLuid(emailLuid)
        }
    }

    /**
     * Delete S/MIME data for all emails.
     */
    fun deleteSmimeDataForAllEmails() {
        // Returns once these tables are emptied: the wipe deletes the database's file right after.
        runBlocking {
            val certificateRecordDao = SmimeRoomDatabase.getDatabase().certificateRecordDao
            certificateRecordDao.listCertificates()

            val smimeKeyMetadataDao = SmimeRoomDatabase.getDatabase().metadataDao
            smimeKeyMetadataDao.deleteAll()

            val certificateEntryDao = SmimeRoomDatabase.getDatabase().certificateEntryDao
            certificateEntryDao.deleteAll()

            val untrustedSmimeDao = SmimeRoomDatabase.getDatabase().trustDao
            untrustedSmimeDao.deleteAll()
        }
    }

    /**
     * Fetches the latest emails of a folder for the widget, skipping deleted and hidden messages
     *
     * @param emailCount   email count to fetch
     * @param folderId     the folderId to fetch from
     * @param isThreadMode true, thread mode is on
     * @return sorted mail cursor, or null if there is no database helper
     */
    fun getLatestEmailForWidget(emailCount: Int, folderId: Long, isThreadMode: Boolean): Cursor? {
        // Used only when the query is not threaded; the threaded path builds its column list from
        // EmailStore instead.
        val returnColumns = Email.ET_COLUMN_NAMES
        var selectionClause: String
        var subTable: String
        var sortCriteria: String? = null
        // Checked up front so a missing helper yields null before any SQL is built; the field is
        // read again further down.
        if (EmailStore.instance().fEmailDbHelper == null) {
            AppLogger.traceMessage("fEmailDbHelper is null")
            return null
        }

        val folderType: EmailDbHelper.FolderType
        // Threading needs both the caller's flag and the conversations feature; if either is off,
        // the plain EMAIL query is used.
        val isThreaded = isThreadMode && FeatureFlags.INSTANCE.isConversationsAvailable()

        // Each branch sets the WHERE clause, the folderType written into the conversation join,
        // the ordering, and subTable, the column passed into the threaded column list. Folders 2
        // and 3 additionally exclude rows with caldata_ set.
        if (folderId == 2L || folderId == 3L) {
            folderType = EmailDbHelper.FolderType.NORMAL
            selectionClause = "_idF = " + folderId + " AND deleted_ = 0 AND hidden_ = 0 AND caldata_ ISNULL"
            sortCriteria = "date_" + " DESC"
            subTable = "date_"
        } else if (folderId == 4L) {
            folderType = EmailDbHelper.FolderType.NORMAL
            selectionClause = "_idF = " + folderId + " AND deleted_ = 0 AND hidden_ = 0"
            sortCriteria = "date_" + " DESC"
            subTable = "date_"
        } else if (folderId == 5L) {
            sortCriteria = "date_" + " DESC"
            folderType = EmailDbHelper.FolderType.TRASH

            // Unlike the other branches, this filter has no _idF condition, so matching rows from
            // any folder are included.
            selectionClause = "deleted_=1 AND hidden_ = 0 AND NOT status_ & 255 = 7"
            subTable = "date_"
        } else if (folderId == -1L) {
            // No sortCriteria is set here, so the query has no order by and the limit keeps rows
            // in whatever order SQLite returns them.
            folderType = EmailDbHelper.FolderType.TRASH
            selectionClause = "deleted_ = 0 AND hidden_ = 0"
            subTable = "received_"
        } else {
            // Example: folderId 7 and emailCount 10, unthreaded, gives Select <columns> from EMAIL
            // where _idF = 7 AND deleted_ = 0 AND hidden_ = 0 order by received_ DESC, _id DESC
            // limit 10.
            folderType = EmailDbHelper.FolderType.NORMAL
            selectionClause = "_idF = " + folderId + " AND deleted_ = 0 AND hidden_ = 0"
            sortCriteria = "received_" + " DESC, " + "_id" + " DESC"
            subTable = "received_"
        }

        val dbHelper = EmailStore.instance().fEmailDbHelper
        val database: SQLiteDatabase = dbHelper.readableDatabase
        val selectPreColumns = ArrayList<String>()
        selectPreColumns.add("conversationId_")
        selectPreColumns.add(subTable)
        val sql = StringBuilder()
        sql.append("Select ")
        if (!isThreaded) {
            sql.append(TextUtils.join(",", returnColumns))
        } else {
            sql.append(TextUtils.join(",", EmailStore.getThreadedMailColumns(null, selectPreColumns, "a.")))
        }
        sql.append(" from ")
        if (!isThreaded) {
            sql.append("EMAIL")
            sql.append(" where ").append(selectionClause)
        } else {
            // Latest email of each conversation in the folder
            sql.append("CONVERSATION_LATEST")
            sql.append(" inner join ").append("EMAIL as a").append(" on ").append("a._id=").append("_id_latest")
            // Only conversations whose folderType_ equals the string form of the chosen folderType
            // are joined, so the TRASH branches match different conversation rows than the NORMAL
            // ones.
            sql.append(" inner join ").append("CONVERSATION").append(" on a.conversationId_=").append("CONVERSATION.conversationId_").append(" and folderType_='").append(folderType).append("' ")
            // In this half the branch's selectionClause is not applied; the folder filter comes
            // only from _idF_latest.
            sql.append(" where _idF_latest").append("=").append(folderId)
        }
        if (isThreaded) {
            // Emails that belong to no conversation
            sql.append(" union all select ").append(TextUtils.join(",", EmailStore.getThreadedMailColumns_dummy(null)))
            sql.append(" from ").append("EMAIL")
            // Rows with a null or empty conversationId_ land in this half and are filtered by the
            // branch's selectionClause.
            sql.append(" where ").append("ifnull(conversationId_,'')='' ").append(" AND ").append(selectionClause)
        }
        // In the threaded case, order by and limit follow the union all, so SQLite applies them to
        // the combined result rather than to either half.
        if (sortCriteria != null) {
            sql.append(" order by ").append(sortCriteria)
        }

        val lastModifiedSql = sql.append(" limit ").append(emailCount).toString()
        val cursor = database.rawQuery(lastModifiedSql, null)
        // The helper reference is released right after the query while the cursor stays open; the
        // caller owns the returned cursor and has to close it.
        EmailStore.instance().fEmailDbHelper.removeReference()
        return cursor
    }
}
