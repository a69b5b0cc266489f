/*
 * Runs as a WorkManager job that retries decryption of stored S/MIME emails. enqueueDecryption
 * queues one-time requests under a single unique name so that runs are chained. doWork walks every
 * row returned by the trust DAO, loads the matching email by its luid, and hands it to
 * SmimeEmailParser, counting attempts and successes for the log.
 */
package com.pelrara.sync.client.room

import android.content.Context
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.pelrara.android.common.logging.AppLogger
import com.pelrara.sync.client.EmailStore
import com.pelrara.sync.client.SmimeEmailParser
import com.pelrara.sync.notes.common.LoggableApplication
import com.pelrara.sync.traveler.android.common.DispatcherCache
import com.pelrara.sync.traveler.android.service.Settings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking
import java.util.UUID

/**
 * Worker that attempts to decrypt stored S/MIME emails.
 */
class EmailDecryptionWorker(private val context: Context, private val workerParams: WorkerParameters) : Worker(context, workerParams) {

    companion object {
        private var workManager: WorkManager? = null

        fun enqueueDecryption(): UUID {
            val work = OneTimeWorkRequest.Builder(EmailDecryptionWorker::class.java)
                    .build()
            // Uses the companion's workManager when it is set, otherwise the instance bound to the
            // application.
            val wm = workManager ?: WorkManager.getInstance(LoggableApplication.getInstance())
            // APPEND chains this request after any pending or running work named "Decrypt Emails",
            // so passes run one at a time; the returned id lets callers observe this request.
            wm.enqueueUniqueWork("Decrypt Emails", ExistingWorkPolicy.APPEND, work)
            return work.id
        }
    }

    override fun doWork(): Result {
        AppLogger.entryText("EmailDecryptionWorker")
        var numDecrypted = 0
        var totalCount = 0
        // Blocks the worker's background thread until every record has been processed, so both
        // counts are final before they are logged.
        runBlocking {
            CoroutineScope(DispatcherCache.INSTANCE.dispatcherFor(Settings.INSTANCE.activeUUID))
            val emailStore = EmailStore.instance()

            // Retrieve untrusted S/MIME emails that still need a decryption attempt.
            val undecryptedEmails = SmimeRoomDatabase.getDatabase().trustDao.getAll()
            // For each untrusted email, attempt to decrypt it.
            for (untrustedSmime in undecryptedEmails) {
                totalCount++
                val email = emailStore.getMailByLuid(untrustedSmime.luid)
                // Only a true result is counted; for example, 3 trust rows with 2 true results log
                // 3 emails, of which 2 were decrypted.
                val success = SmimeEmailParser.attemptSmimeDecryptionIfNeeded(email)
                if (success) {
                    numDecrypted++
                }
            }
        }
        AppLogger.traceMessage("There were $totalCount emails to be decrypted, of which $numDecrypted were " +
                "decrypted successfully.")
        AppLogger.exitText("EmailDecryptionWorker")
        // Success is reported no matter how many decryptions failed, so WorkManager does not retry
        // this run.
        return Result.success()
    }
}
