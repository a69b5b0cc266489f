package com.pelrara.sync.traveler.newwidgets;

import android.content.Context;

import androidx.work.Data;

import com.pelrara.android.common.logging.AppLogger;

import app.action.ActionMap;
import app.action.ActionMaps;

import callbacks.ActionCallback;

import lang.Unit;

import coroutines.Continuation;

import internal.DefaultConstructorMarker;
import internal.Intrinsics;

import ids.GlanceId;

import workmanager.ExistingWorkPolicy;
import workmanager.OneTimeWorkRequest;
import workmanager.WorkManager;
import workmanager.WorkRequest;

/**
 * Glance action for a to-do checkbox. It reads the action parameters and hands the change to
 * ToggleTodoCompletionWorker through WorkManager.
 */
public final class ToggleTodoCompletionActionCallback implements ActionCallback {
    public static final Companion companion = new Companion(null);
    /**
     * The key names double as WorkManager Data keys, so the worker sees the same names from this
     * path and from ToggleTodoCompletionReceiver.
     */
    private static final ActionMap.ActionKey<Long> syncIdKey = new ActionMap.ActionKey<>("sync_id");
    private static final ActionMap.ActionKey<Long> startDateKey = new ActionMap.ActionKey<>("start_date");
    private static final ActionMap.ActionKey<Boolean> isCompleteKey = new ActionMap.ActionKey<>("is_complete");
    private static final ActionMap.ActionKey<String> accountUuidKey = new ActionMap.ActionKey<>("account_uuid");

    public static final ActionMap.ActionKey<Boolean> getIsCompleteKey() {
        return isCompleteKey;
    }

    public static final ActionMap.ActionKey<Long> getStartDateKey() {
        return startDateKey;
    }

    public static final ActionMap.ActionKey<Long> getSyncIdKey() {
        return syncIdKey;
    }

    public static final ActionMap.ActionKey<String> getAccountUuidKey() {
        return accountUuidKey;
    }

    @Override
    public Object onAction(Context context, GlanceId glanceId, ActionMap inputData, Continuation<? super Unit> continuation) {
        ActionMap.ActionKey<Long> actionKey = syncIdKey;
        Long orDefault = inputData.lookup(actionKey);
        // A missing sync id, completion flag or account uuid ends the action with no work queued.
        if (orDefault != null) {
            long syncId = orDefault.longValue();
            ActionMap.ActionKey<Long> actionKey2 = startDateKey;
            Long orDefault2 = inputData.lookup(actionKey2);
            // A missing start date becomes -1, the same default buildInputData writes.
            long startDate = orDefault2 != null ? orDefault2.longValue() : -1L;
            ActionMap.ActionKey<Boolean> actionKey3 = isCompleteKey;
            Boolean orDefault3 = inputData.lookup(actionKey3);
            if (orDefault3 != null) {
                boolean isComplete = orDefault3.booleanValue();
                ActionMap.ActionKey<String> actionKey4 = accountUuidKey;
                String str = inputData.lookup(actionKey4);
                if (str == null) {
                    return Unit.INSTANCE;
                }
                String uuid = str;
                AppLogger.Companion.entryText("ToggleTodoCompletionActionCallback.onAction");
                Data workData = new Data.Builder().putLong(actionKey.getName(), syncId).putLong(actionKey2.getName(), startDate).putBoolean(actionKey3.getName(), isComplete).putString(actionKey4.getName(), uuid).build();
                Intrinsics.checkNotNullExpressionValue(workData, "build(...)");
                WorkRequest workRequest = new OneTimeWorkRequest.Builder(ToggleTodoCompletionWorker.class).setInputData(workData).build();
                OneTimeWorkRequest request = (OneTimeWorkRequest) workRequest;
                // There is one unique work name per syncId with REPLACE. Repeated taps on one item
                // cancel its earlier request so the latest state wins, while different items run
                // independently.
                WorkManager.getInstance(context).enqueueUniqueWork("ToggleTodoCompletion_" + syncId, ExistingWorkPolicy.REPLACE, request);
                AppLogger.Companion.exitText("ToggleTodoCompletionActionCallback: Work enqueued for syncId=" + syncId);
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

        public final ActionMap.ActionKey<Long> getSyncIdKey() {
            return ToggleTodoCompletionActionCallback.getSyncIdKey();
        }

        public final ActionMap.ActionKey<Long> getStartDateKey() {
            return ToggleTodoCompletionActionCallback.getStartDateKey();
        }

        public final ActionMap.ActionKey<Boolean> getIsCompleteKey() {
            return ToggleTodoCompletionActionCallback.getIsCompleteKey();
        }

        public final ActionMap.ActionKey<String> getAccountUuidKey() {
            return ToggleTodoCompletionActionCallback.getAccountUuidKey();
        }

        /** The completion flag is stored inverted, so the action toggles the current state. */
        public final ActionMap buildInputData(long syncId, Long startDate, boolean isComplete, String uuid) {
            // A null startDate is stored as -1. An item passed with isComplete true is stored with
            // false, which asks the worker to mark it incomplete.
            Intrinsics.checkNotNullParameter(uuid, "uuid");
            return ActionMaps.of(getSyncIdKey().withValue(Long.valueOf(syncId)), getStartDateKey().withValue(Long.valueOf(startDate != null ? startDate.longValue() : -1L)), getIsCompleteKey().withValue(Boolean.valueOf(!isComplete)), getAccountUuidKey().withValue(uuid));
        }
    }
}
