/*
 * Handles a Glance click that toggles a to-do item's completion by turning the click's action
 * parameters into a WorkManager job for ToggleTodoCompletionWorker. The Companion builds those
 * parameters with buildInputData, and onAction reads them back through the same four keys. The key
 * names also serve as the keys of the work input Data. ToggleTodoCompletionReceiver reuses these
 * names through the Companion, so renaming a key changes what both paths hand to the worker.
 */
package com.pelrara.sync.traveler.newwidgets;

import android.content.Context;

import androidx.work.Data;

import com.pelrara.android.common.logging.AppLogger;

import androidx.glance.action.ActionParameters;
import androidx.glance.action.ActionParametersKt;

import androidx.glance.appwidget.action.ActionCallback;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import androidx.glance.GlanceId;

import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

public final class ToggleTodoCompletionActionCallback implements ActionCallback {
    public static final Companion companion = new Companion(null);
    /**
     * These key names are reused as the Data keys of the work input, not only as click parameters.
     */
    private static final ActionParameters.Key<Long> syncIdKey = new ActionParameters.Key<>("sync_id");
    private static final ActionParameters.Key<Long> startDateKey = new ActionParameters.Key<>("start_date");
    private static final ActionParameters.Key<Boolean> isCompleteKey = new ActionParameters.Key<>("is_complete");
    private static final ActionParameters.Key<String> accountUuidKey = new ActionParameters.Key<>("account_uuid");

    /**
     * Static accessors behind the Companion getters. The keys are shared by every callback
     * instance.
     */
    public static final ActionParameters.Key<Boolean> getIsCompleteKey() {
        return isCompleteKey;
    }

    public static final ActionParameters.Key<Long> getStartDateKey() {
        return startDateKey;
    }

    public static final ActionParameters.Key<Long> getSyncIdKey() {
        return syncIdKey;
    }

    public static final ActionParameters.Key<String> getAccountUuidKey() {
        return accountUuidKey;
    }

    @Override
    public Object onAction(Context context, GlanceId glanceId, ActionParameters inputData, Continuation<? super Unit> continuation) {
        // A missing sync id, completion flag or account UUID ends the action without enqueueing
        // any work.
        Long syncIdValue = inputData.get(syncIdKey);
        if (syncIdValue != null) {
            long syncId = syncIdValue.longValue();
            Long startDateValue = inputData.get(startDateKey);
            // A missing start date becomes -1, the same value buildInputData writes for a null
            // date.
            long startDate = startDateValue != null ? startDateValue.longValue() : -1L;
            Boolean isCompleteValue = inputData.get(isCompleteKey);
            if (isCompleteValue != null) {
                // Passed to the worker as received. No further inversion happens here.
                boolean isComplete = isCompleteValue.booleanValue();
                String uuid = inputData.get(accountUuidKey);
                if (uuid == null) {
                    return Unit.INSTANCE;
                }
                AppLogger.entryText("ToggleTodoCompletionActionCallback.onAction");
                Data workData = new Data.Builder().putLong(syncIdKey.getName(), syncId).putLong(startDateKey.getName(), startDate).putBoolean(isCompleteKey.getName(), isComplete).putString(accountUuidKey.getName(), uuid).build();
                Intrinsics.checkNotNullExpressionValue(workData, "build(...)");
                OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(ToggleTodoCompletionWorker.class).setInputData(workData).build();
                // Unique work is named per sync id with REPLACE, so a repeat tap before the first
                // job runs replaces the pending request. Example: two taps on item 7 both use
                // ToggleTodoCompletion_7, and only the last input is kept.
                WorkManager.getInstance(context).enqueueUniqueWork("ToggleTodoCompletion_" + syncId, ExistingWorkPolicy.REPLACE, request);
                AppLogger.exitText("ToggleTodoCompletionActionCallback: Work enqueued for syncId=" + syncId);
                // Returns Unit right away. The click handler never waits for the job to run.
                return Unit.INSTANCE;
            }
            return Unit.INSTANCE;
        }
        return Unit.INSTANCE;
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }

        public final ActionParameters.Key<Long> getSyncIdKey() {
            return ToggleTodoCompletionActionCallback.getSyncIdKey();
        }

        public final ActionParameters.Key<Long> getStartDateKey() {
            return ToggleTodoCompletionActionCallback.getStartDateKey();
        }

        public final ActionParameters.Key<Boolean> getIsCompleteKey() {
            return ToggleTodoCompletionActionCallback.getIsCompleteKey();
        }

        public final ActionParameters.Key<String> getAccountUuidKey() {
            return ToggleTodoCompletionActionCallback.getAccountUuidKey();
        }

        /** The completion flag is stored inverted, so the action toggles the current state. */
        public final ActionParameters buildInputData(long syncId, Long startDate, boolean isComplete, String uuid) {
            Intrinsics.checkNotNullParameter(uuid, "uuid");
            // Example: buildInputData(7, null, false, u) yields sync_id 7, start_date -1,
            // is_complete true and account_uuid u.
            return ActionParametersKt.actionParametersOf(getSyncIdKey().to(Long.valueOf(syncId)), getStartDateKey().to(Long.valueOf(startDate != null ? startDate.longValue() : -1L)), getIsCompleteKey().to(Boolean.valueOf(!isComplete)), getAccountUuidKey().to(uuid));
        }
    }
}
