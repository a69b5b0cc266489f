/*
 * Runs one background thread at a time that walks every mail row from EmailStore and adds each
 * LUID missing from the search index. A stored "reindexing needed" flag is set before the walk and
 * cleared only when the cursor is exhausted, so a stopped or failed run leaves it set for the next
 * startIndexing call. stopAndWait sets a volatile flag the loop checks between rows, then joins
 * the thread, which clears its own reference on exit.
 */
package com.pelrara.sync.traveler.android.searchindex

import android.database.Cursor
import com.pelrara.android.common.logging.AppLogger
import com.pelrara.sync.client.Email
import com.pelrara.sync.client.EmailStore
import com.pelrara.sync.traveler.android.common.DispatcherCache
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking

/**
 * Indexer class responsible for reindexing the mail db
 */
object SearchIndexManager {
    @Volatile
    private var stopRequested = false

    private var indexingDisabled = false

    @JvmStatic
    fun getStopRequested(): Boolean {
        return stopRequested
    }

    /**
     * Requests the indexing thread to stop and waits for it.
     */
    fun stopAndWait() {
        stopRequested = true
        indexThread?.join()
    }

    private var indexThread: ReindexThread? = null

    fun setIndexThread(indexThread: ReindexThread?) {
        this.indexThread = indexThread
    }

    class ReindexThread : Thread() {

        override fun run() {
            super.run()

            AppLogger.traceMessage("Indexing Mail - Started")

            runBlocking {
                CoroutineScope(DispatcherCache.dispatcher())
                reindexMail()
            }

            AppLogger.traceMessage("Indexing Mail - Stopped")

            // allow spawning new threads
            setIndexThread(null)
        }

        suspend fun reindexMail() {
            val index = SearchIndexRoomDatabase.database().dao()
            // This also calls startIndexing, but indexThread is already non-null here, so no
            // second thread starts.
            index.setReindexingNeeded(true)

            var emailCursor: Cursor? = null
            try {
                emailCursor = EmailStore.instance().getMailCursor(null, Email.ET_COLUMN_NAMES, false)
                // The stop flag is read only after moveToNext succeeds, so a stop lands between
                // rows and leaves the cursor on a row.
                while (emailCursor?.moveToNext() == true && !getStopRequested()) {
                    val luid = emailCursor.getLong(0)
                    if (!index.isIndexed(luid)) {
                        val email = Email.fromCursor(emailCursor)
                        index.indexEmail(email)
                    }

                    Runtime.getRuntime().gc()
                }

                // did we execute a complete re-index?
                if (null != emailCursor && emailCursor.isAfterLast) {
                    AppLogger.traceMessage("Indexing Mail - Completed")
                    index.setReindexingNeeded(false)
                }
            } catch (e: Exception) {
                AppLogger.traceException(e, "Exception while Reindexing Mail")
            } finally {
                emailCursor?.close()
            }
        }
    }

    /**
     * Starts the indexing in a background thread if needed.
     */
    @Synchronized
    fun startIndexing() {
        // spawn a thread to do the reindexing
        if (SearchIndexRoomDatabase.database().dao().isReindexingNeeded() && indexThread == null && !indexingDisabled) {
            // Clears any stop left by an earlier stopAndWait so the new thread is not halted at
            // once.
            stopRequested = false

            // index thread will null the indexThread variable itself
            indexThread = ReindexThread()
            indexThread?.start()
        }
    }

}
