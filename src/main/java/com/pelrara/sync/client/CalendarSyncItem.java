/*
 * Holds one calendar item for sync: its sync id, its parsed ICal data and its list of out-of-line
 * attachments. Getters and setters read and replace each field with no checks.
 */
package com.pelrara.sync.client;

import com.pelrara.sync.TSS.SyncMLServer.imc.ICal;

import java.util.List;

public final class CalendarSyncItem {
    public static final int $stable = 8;
    private List<? extends OutOfLineAttachment> attachments;
    private ICal iCal;
    private long syncId;

    public CalendarSyncItem(long syncId, ICal iCal, List<? extends OutOfLineAttachment> attachments) {
        this.syncId = syncId;
        this.iCal = iCal;
        this.attachments = attachments;
    }

    /**
     * The wildcard list is returned through an unchecked cast, so callers get the same list object
     * that was set, not a copy.
     */
    public final List<OutOfLineAttachment> getAttachments() {
        return (List<OutOfLineAttachment>) this.attachments;
    }

    public final ICal getICal() {
        return this.iCal;
    }

    public final long getSyncId() {
        return this.syncId;
    }

    public final void setAttachments(List<? extends OutOfLineAttachment> attachments) {
        this.attachments = attachments;
    }

    public final void setICal(ICal iCal) {
        this.iCal = iCal;
    }

    public final void setSyncId(long syncId) {
        this.syncId = syncId;
    }
}
