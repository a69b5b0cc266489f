package com.pelrara.sync.traveler.android.common;

import android.content.Context;

import com.pelrara.sync.client.VCalItemRecord;
import com.pelrara.sync.client.VCalItemStore;
import com.pelrara.sync.notes.common.LoggableApplication;
import com.pelrara.sync.traveler.R;
import com.pelrara.sync.traveler.TravelerResourceIds;
import com.pelrara.sync.traveler.android.service.Controller;
import com.pelrara.sync.traveler.android.service.SyncItemType;

import java.util.EnumSet;

/**
 * Decline dialog for an event: the chosen occurrence or the series is removed like a delete, and a
 * decline notice is pended for the next sync.
 */
public class DeclineNoticeSyncAction extends DeleteEventDialog {

    public DeclineNoticeSyncAction(int mode, VCalItemRecord record, VCalItemStore store, Context context) {
        super(mode, record, store, context);
    }

    @Override
    protected String getDefaultMessage() {
        return context.getString(R.string.decline_event_message, LoggableApplication.Companion.getInstance().wrapForDisplay(record.getName(context)));
    }

    @Override
    protected String getDefaultOkButtonText() {
        return context.getString(TravelerResourceIds.declineAction);
    }

    @Override
    protected DeleteTask createDeleteTask(boolean series) {
        return new DeclineTask(series);
    }

    protected class DeclineTask extends DeleteTask {
        public DeclineTask(boolean series) {
            super(series);
        }

        @Override
        protected void refreshSyncFlags() {
            // The notice goes out by mail, so a pended notice adds email to the sync.
            boolean pended = store.pendDeclineNotice(record, deleteSeries, null);
            EnumSet<SyncItemType> flags = store.getAppSyncFlags(6);
            if (pended) {
                flags.add(SyncItemType.EMAIL);
            }
            Controller.Companion.requestSync(2, flags);
        }
    }
}
