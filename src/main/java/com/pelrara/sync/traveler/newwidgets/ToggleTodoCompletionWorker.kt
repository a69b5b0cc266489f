package com.pelrara.sync.traveler.newwidgets

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.glance.GlanceWidgetUpdater
import com.pelrara.android.common.ThreadGroupExecutor
import com.pelrara.android.common.logging.AppLogger
import com.pelrara.sync.client.ToDoStore
import com.pelrara.sync.traveler.android.service.Controller
import com.pelrara.sync.traveler.android.service.SyncItemType
import kotlinx.coroutines.runBlocking
import java.util.EnumSet

class ToggleTodoCompletionWorker(
    context: Context,
    params: WorkerParameters
) : Worker(context, params) {

    override fun doWork(): Result {
        AppLogger.entryText("ToggleTodoCompletionWorker.doWork()")

        val syncId = inputData.getLong(ToggleTodoCompletionActionCallback.getSyncIdKey().name, -1)
        val accountUuid = inputData.getString(ToggleTodoCompletionActionCallback.getAccountUuidKey().name) ?: ""

        // A missing sync id reads as -1 and fails without retry, while a missing account uuid
        // becomes an empty string and the work still runs.
        if (syncId == -1L) {
            AppLogger.traceMessage("Invalid syncId, returning failure")
            return Result.failure()
        }

        return try {
            ThreadGroupExecutor.instance.runInGroup(accountUuid) {
                updateTodoCompletion(syncId)
            }
            AppLogger.exitText("Work completed successfully")
            Result.success()
        } catch (e: Exception) {
            AppLogger.traceMessage("Error in ToggleTodoCompletionWorker: $e")
            // Any exception from the update, the sync signal or the refresh asks WorkManager to
            // retry the whole work.
            Result.retry()
        }
    }

    private fun updateTodoCompletion(syncId: Long) {
        val isComplete = inputData.getBoolean(ToggleTodoCompletionActionCallback.getIsCompleteKey().name, false)
        val startDate = inputData.getLong(ToggleTodoCompletionActionCallback.getStartDateKey().name, -1)
        // A start date of -1, which is also the default when absent, is passed as null.
        val today = if (startDate == -1L) null else startDate

        ToDoStore.instance(applicationContext).updateCompletionStatus(
            syncId,
            today,
            if (isComplete) System.currentTimeMillis() else null,
            false
        )
        Controller.signalSyncInternal(1, EnumSet.of(SyncItemType.TODOS))

        runBlocking {
            GlanceWidgetUpdater.startWidgetRefresh().join()
        }
    }
}
