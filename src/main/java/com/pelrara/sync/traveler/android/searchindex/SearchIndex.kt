package com.pelrara.sync.traveler.android.searchindex

import android.database.DatabaseUtils
import android.text.TextUtils
import com.pelrara.android.common.DispatcherRegistry
import com.pelrara.android.common.logging.AppLogger
import com.pelrara.sync.TSS.Util.JSoupUtil
import com.pelrara.sync.client.Email
import com.pelrara.sync.client.Folder
import com.pelrara.sync.traveler.android.common.Utilities
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class SearchIndex internal constructor(inMemory: Boolean) {
    companion object {
        fun Email.bodyText(): String {
            var body: String?
            if (historyIndex > 0) {
                // Only the text before historyIndex is indexed.
                body = this.body?.substring(0, historyIndex) ?: ""
            } else {
                body = this.body ?: ""
            }
            val type = mimeType
            if (type != null && type.contains("text/html")) {
                // Markup is turned into plain text before tokenizing so tags are not indexed as
                // words.
                body = body?.let { JSoupUtil.convertHtml2Text(it) }
            }

            // Newlines don't matter for searching, so fold them into single spaces
            body = body!!.replace("(\r\n|\r|\n)+".toRegex(), " ")

            return tokenizeText(body)
        }

        fun Email.addressText(): String {
            // Go through each string and account for its length.
            var bufferLength = 0
            // Capacity hint only; tokenizing may add spaces and the builder grows as needed.
            if (!TextUtils.isEmpty(to)) bufferLength += to.length + 1
            if (!TextUtils.isEmpty(from)) bufferLength += from.length + 1
            if (!TextUtils.isEmpty(cc)) bufferLength += cc.length + 1
            if (!TextUtils.isEmpty(bcc)) bufferLength += bcc.length + 1

            val contactBuff = StringBuilder(bufferLength)

            // Use : as the delimiter between terms so that "," may appear inside an address
            contactBuff.append(tokenizeText(from))
            contactBuff.append(':')
            contactBuff.append(tokenizeText(to))
            if (!TextUtils.isEmpty(cc)) {
                contactBuff.append(':')
                contactBuff.append(tokenizeText(cc))
            }
            if (!TextUtils.isEmpty(bcc)) {
                contactBuff.append(':')
                contactBuff.append(tokenizeText(bcc))
            }

            return contactBuff.toString()
        }

        fun Email.subjectText(): String {
            return tokenizeText(subject)
        }

        /**
         * Returns the input unchanged unless some codepoint needs a separator; then each such
         * codepoint gets a space on each side, e.g. "aXb" becomes "a X b" when only X needs one.
         */
        fun tokenizeText(text: String?): String {
            if (text == null)
                return ""

            var buff: StringBuilder? = null
            val inLength = text.length
            val startingPos = 0
            var prevWasWhitespace = true // For the purpose of this conditional, we want to assume the previous char was whitespace to avoid a leading space from being added.
            var prevNeededSep = false
            var counter = startingPos
            while (counter < inLength) {
                // Reads whole codepoints so surrogate pairs are judged as one character.
                val codepoint = Character.codePointAt(text, counter)
                val charCount = Character.charCount(codepoint)

                if (Character.isWhitespace(codepoint)) {
                    // Whitespace already separates tokens, so no extra space is needed next.
                    prevWasWhitespace = true
                    prevNeededSep = false
                } else if (Utilities.doesCodepointNeedSeparator(codepoint)) {
                    // If we see one of the codepoints that requires a separator, track the current
                    // codepoint and then move on to the next codepoint
                    if (buff == null) {
                        // If we don't have a buffer yet, then we need to create one and
                        // prime it with the text we've already traversed through.
                        buff = StringBuilder(inLength * 2)
                        buff.append(text.substring(0, counter))
                    }
                    // Append a space before the codepoint that needs the separator unless we
                    // have a space already there.
                    if (!prevWasWhitespace) {
                        buff.append(' ')
                    }
                    prevWasWhitespace = false
                    prevNeededSep = true
                } else {
                    if (prevNeededSep) {
                        // This codepoint needs a space following the previous codepoint.
                        if (buff != null) {
                            buff.append(' ')
                        }
                    }

                    prevWasWhitespace = false
                    prevNeededSep = false
                }

                // Copies all charCount chars together so a surrogate pair is never split by an
                // inserted space.
                if (buff != null) {
                    var count = charCount
                    while (count > 0) {
                        buff.append(text[counter])
                        count--
                        counter++
                    }
                } else {
                    counter += charCount
                }
            }

            return if (buff != null)
                buff.toString()
            else
                text
        }

        private fun buildFolderClause(folderList: List<Folder?>?): String {
            // An empty string adds no folder filter, so every folder is searched.
            if (folderList == null || folderList.isEmpty()) return ""

            val clauseBuilder = StringBuilder(folderList.size * 6 + 16)
            clauseBuilder.append(" AND ").append("folder_id").append(" in (")
            var printedCount = 0
            // Null entries are skipped and logged, and printedCount keeps commas only between
            // written ids.
            for (folder in folderList) {
                if (folder != null) {
                    if (printedCount > 0) {
                        clauseBuilder.append(',')
                    }
                    ++printedCount
                    clauseBuilder.append("'" + folder.id + "'")
                } else {
                    AppLogger.warning("Encountered null folder object in list of folders to search: %s", folderList.toString())
                }
            }
            clauseBuilder.append(")")
            return clauseBuilder.toString()
        }

        fun toMatchQuery(inputQuery: String?): String {
            var query = inputQuery
            if (query == null) query = ""
            // Hyphenated words become separate terms.
            query = query.replace("-", " ")

            query = tokenizeText(query)

            // Escape double quotes by doubling them
            query = query.replace("\"", "\"\"")
            query = query.trim()

            // Fold runs of whitespace down to a single space
            query = query.replace("\\s\\s+".toRegex(), " ")
            // Quote each term and make it a prefix match
            query = DatabaseUtils.sqlEscapeString(("\"" + query + "\"").replace(" ", "\"* \"") + "*")
            query = query.replace("(", "")
            query = query.replace(")", "")
            return query
        }
    }

    init {
        // Must run before any database() call so the chosen storage mode applies.
        SearchIndexRoomDatabase.setInMemory(inMemory)
    }

    fun indexEmail(mail: Email): Job {
        // The Job is returned so callers can wait for indexing to finish.
        return CoroutineScope(DispatcherRegistry.getOrCreate()).launch {
            SearchIndexRoomDatabase.database().dao().updateEmail(mail)
        }
    }

    fun clearIndex() {
        // Returns before the clear completes.
        CoroutineScope(DispatcherRegistry.getOrCreate()).launch {
            SearchIndexRoomDatabase.database().dao().clearAll()
        }
    }

    fun deleteEmail(uid: Long) {
        CoroutineScope(DispatcherRegistry.getOrCreate()).launch {
            SearchIndexRoomDatabase.database().dao().removeByLuid(uid)
        }
    }

    fun deleteRange(startUid: Long, endUid: Long) {
        CoroutineScope(DispatcherRegistry.getOrCreate()).launch {
            for (uid in startUid..endUid) SearchIndexRoomDatabase.database().dao().removeByLuid(uid)
        }
    }

    fun search(
        inputQuery: String?,
        folderList: List<Folder?>?
    ): List<Email>? {
        AppLogger.trace()
        // The caller's thread blocks until the DAO returns the matches.
        return runBlocking {
            CoroutineScope(DispatcherRegistry.getOrCreate()).run {
                val dao = SearchIndexRoomDatabase.database().dao()
                val query = toMatchQuery(inputQuery)
                val folderQuery = buildFolderClause(folderList)
                dao.search(query, folderQuery)
            }
        }
    }
}
