/*
 * Broadcast path for toggling a to-do item's completion, parallel to
 * ToggleTodoCompletionActionCallback. It checks the intent action, reads the sync id, start date
 * and completion flag from extras, and enqueues a uniquely named ToggleTodoCompletionWorker job.
 * Its Data keys come from the callback's Companion, so both paths feed the worker under identical
 * names.
 */
package com.pelrara.sync.traveler.newwidgets;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.work.Data;

import com.pelrara.android.common.logging.AppLogger;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

public final class ToggleTodoCompletionReceiver extends BroadcastReceiver {
    public static final Companion companion = new Companion(null);

    @Override
    public void onReceive(Context context, Intent intent) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");
        // Any other action returns before logging anything.
        if (!Intrinsics.areEqual(intent.getAction(), "com.pelrara.sync.traveler.ACTION_TOGGLE_TODO")) {
            return;
        }
        AppLogger.Companion.entryText("ToggleTodoCompletionReceiver.onReceive");
        long syncId = intent.getLongExtra("extra_sync_id", -1L);
        long startDate = intent.getLongExtra("extra_start_date", -1L);
        // The flag is forwarded unchanged, and a missing extra counts as false.
        boolean isComplete = intent.getBooleanExtra("extra_is_complete", false);
        // -1 is both the default for a missing extra and the rejected value, so an explicit id of
        // -1 is ignored too.
        if (syncId == -1) {
            AppLogger.Companion.traceMessage("Invalid syncId, ignoring");
            return;
        }
        // Only three values are set. The account UUID key is not filled on this path.
        Data workData = new Data.Builder().putLong(ToggleTodoCompletionActionCallback.companion.getSyncIdKey().getName(), syncId).putLong(ToggleTodoCompletionActionCallback.companion.getStartDateKey().getName(), startDate).putBoolean(ToggleTodoCompletionActionCallback.companion.getIsCompleteKey().getName(), isComplete).build();
        Intrinsics.checkNotNullExpressionValue(workData, "build(...)");
        WorkRequest workRequest = new OneTimeWorkRequest.Builder(ToggleTodoCompletionWorker.class).setInputData(workData).build();
        OneTimeWorkRequest request = (OneTimeWorkRequest) workRequest;
        // Same unique name and REPLACE policy as the action callback, so a broadcast and a widget
        // click for one item replace each other's pending job.
        WorkManager.getInstance(context).enqueueUniqueWork("ToggleTodoCompletion_" + syncId, ExistingWorkPolicy.REPLACE, request);
        AppLogger.Companion.exitText("Work enqueued for syncId=" + syncId);
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }
    }
}
