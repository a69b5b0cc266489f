package com.pelrara.sync.traveler.android.searchindex

import app.prefs.EncryptedSharedPreferences
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.pelrara.android.common.logging.AppLogger
import com.pelrara.sync.client.Email
import com.pelrara.sync.client.EmailStore
import com.pelrara.sync.traveler.android.common.FeatureFlags

interface MailSearchIndex {
    /**
     * Delete all the mail headers from the index.
     *
     * NOTE: This blocks.
     *
     */
    suspend fun clearAll() {
        val db = SearchIndexRoomDatabase.database().openHelper.writableDatabase
        db.delete("mail_headers", null, null)
    }

    /**
     * Moves the indexed email to the given folder.
     *
     * NOTE: This blocks.
     *
     * @param itemId the item id of the email in the store.
     * @param folderId the id of the new folder.
     */
    suspend fun updateFolder(itemId: Long, folderId: Long) {
        val db = SearchIndexRoomDatabase.database().openHelper.writableDatabase
        val contentVal = ContentValues()
        contentVal.put("folder_id", folderId.toString())
        db.update("mail_headers", SQLiteDatabase.CONFLICT_REPLACE, contentVal,
                "luid = '$itemId'", null)
    }

    /**
     * Delete the index for the given email.
     *
     * NOTE: This blocks.
     *
     * @param itemId the item id of the email in the store.
     */
    suspend fun removeByLuid(itemId: Long) {
        val db = SearchIndexRoomDatabase.database().openHelper.writableDatabase
        db.delete("mail_headers", "luid = '$itemId'", null)
    }

    /**
     * Sets whether the mail index should be recreated.
     *
     * NOTE: This blocks.
     *
     */
    fun setReindexingNeeded(newValue: Boolean) {

        AppLogger.traceMessage("Reindexing Needed status set to $newValue")

        // apply() updates the in-memory preferences at once, so the startIndexing call below
        // already reads the new value even before the disk write finishes.
        EncryptedSharedPreferences.getInstance().edit().putBoolean("MAIL_SEARCH_NEEDS_REINDEXING", newValue).apply()

        // start a thread to do the reindexing
        if (newValue) {
            SearchIndexManager.startIndexing()
        }
    }

    /**
     * Adds (or updates) the index data for the given email.
     *
     * NOTE: This blocks.
     *
     * @param email email to add or update.
     */
    suspend fun indexEmail(email: Email) {
        val luidStr = email.getLuid().toString()

        insertHeader(
                luid = luidStr,
                recipients = SearchIndex.SearchQueryHelper.addressText(email),
                subject = SearchIndex.SearchQueryHelper.subjectText(email),
                body = SearchIndex.SearchQueryHelper.bodyText(email),
                folderId = email.getFolder().toString(),
                receivedDate = email.getReceived().toString())
    }

    /**
     * Updates the index data for the given email.
     *
     * NOTE: This blocks.
     *
     * @param email email to update.
     */
    suspend fun updateEmail(email: Email) {
        // The old entry is removed before reindexing. If indexEmail throws, the error is only
        // logged, so the email stays out of the index until it is indexed again.
        removeByLuid(email.luid)
        try {
            indexEmail(email)
        } catch (e: Exception) {
            AppLogger.traceThrowable(e)
        }
    }

    /**
     * Indicates if the mail index should be recreated.
     *
     * NOTE: This blocks.
     *
     */
    fun isReindexingNeeded(): Boolean {

        // A missing preference reads as true, so an install that has never stored the flag reports
        // that reindexing is needed.
        val needsReindexing = EncryptedSharedPreferences.getInstance().getBoolean("MAIL_SEARCH_NEEDS_REINDEXING", true)

        AppLogger.traceMessage("Reindexing Needed status is $needsReindexing")

        return needsReindexing
    }

    /**
     * Indicates if the specified LUID exists in the index.
     *
     * NOTE: This blocks.
     *
     * @param luid the item LUID in EmailStore.
     * @return true if the LUID is in the index.
     */
    suspend fun isIndexed(luid: Long): Boolean {
        val cursor = SearchIndexRoomDatabase.database().openHelper.readableDatabase.query("SELECT COUNT(*) FROM mail_headers WHERE luid = '$luid'")
        // An empty cursor makes moveToFirst return false, which yields false.
        return cursor.use { it.moveToFirst() && it.getInt(0) != 0 }
    }

    /**
     * Inserts the email LUID and the given data to the index so that it is searchable.
     *
     * @param luid the item LUID in EmailStore.
     * @param recipients a string with all the recipients in the mail.
     * @param subject the mail subject.
     * @param body the mail body.
     * @param folderId the folder this is contained in.
     * @param receivedDate the date the mail was received.
     */
    suspend fun insertHeader(luid: String, recipients: String, subject: String, body: String, folderId: String, receivedDate: String) {
        val contentVal = ContentValues()
        contentVal.put("luid", luid)
        contentVal.put("recipients", recipients)
        contentVal.put("subject", subject)
        contentVal.put("body", body)
        contentVal.put("folder_id", folderId)
        contentVal.put("received_date", receivedDate)
        // CONFLICT_REPLACE replaces any row that conflicts with a table constraint instead of
        // failing the insert, which is how an existing entry gets updated.
        SearchIndexRoomDatabase.database().openHelper.writableDatabase.insert("mail_headers", SQLiteDatabase.CONFLICT_REPLACE, contentVal)
    }

    /**
     * Queries the Mail Index and returns the mail LUIDs that match the given query.
     *
     * NOTE: This blocks while the SQLite database is queried.
     *
     * @param searchQuery the string to search for.
     * @param filterClause the clause to be appended at the end of the core query.
     * @param rowLimit the maximum number of LUIDs returned.
     * @return A list containing the matching mail LUIDs.
     */
    suspend fun getMatchingLuids(searchQuery: String, filterClause: String, rowLimit: Int = EmailStore.SEARCH_RESULT_LIMIT): List<Long> {
        // The body column is searched only while the feature flag is on.
        val matchColumns = listOf("recipients", "subject").let {
            if (FeatureFlags.isSearchBodiesEnabled) {
                it + "body"
            } else {
                it
            }
        }
        val queryClauses = matchColumns.joinToString(
                separator = " OR ",
                transform = { it + " MATCH ?" })

        // The OR group is parenthesised so filterClause applies to every match column.
        // filterClause is inserted verbatim before ORDER BY, so it must continue the WHERE clause.
        val matchQuery = "SELECT luid FROM mail_headers WHERE ( " + queryClauses + " ) " + filterClause + " ORDER BY received_date DESC LIMIT " + rowLimit
        // Each MATCH placeholder takes its own bound argument, all the same query. With body
        // search on, the clause is "recipients MATCH ? OR subject MATCH ? OR body MATCH ?" with
        // three copies of searchQuery.
        val matchArgs = Array<Any?>(matchColumns.size) { searchQuery }

        return SearchIndexRoomDatabase.database().openHelper.readableDatabase.query(matchQuery, matchArgs).use { it.toLuidList() }
    }

    // reads the LUID in the first column of every remaining row
    private fun Cursor.toLuidList() = generateSequence { if (moveToNext()) this else null }.map { it.getLong(0) }.toList()
}
