/*
 * Base for stores of calendar-style items. Subclasses implement deletion, retrieval, attendee
 * notification and the pending accept, decline and tentative responses. The two-argument
 * retrieveItem forwards to the abstract three-argument form with an empty recurrence id, and
 * lookup by id and start time returns null unless a subclass overrides it.
 */
package com.pelrara.sync.client;

import android.content.Context;
import android.util.Pair;

import com.pelrara.sync.traveler.android.common.ChangeTrackingMap;
import com.pelrara.sync.traveler.android.service.SyncItemType;

import java.util.EnumSet;

public abstract class VCalItemStore extends BaseStore {
    public static final int ALARMS_DISMISSED = 300;

    public VCalItemStore(Context context) {
        // Sets the context field inherited from BaseStore, which subclasses rely on.
        this.context = context;
    }

    public abstract boolean deleteItem(long luid, boolean notify);

    public abstract boolean deleteItemInstance(long luid, long instanceStart);

    public abstract EnumSet<SyncItemType> getAppSyncFlags(int appType);

    public abstract String getQualifiedColumnName(String columnName);

    public abstract boolean notifyAttendees(VCalItemRecord vCalItemRecord, boolean isCancel, String aliasName, ChangeTrackingMap allAttendees, Pair<Integer, AttendeeLists>... attendeesByType);

    public abstract VCalItemRecord retrieveItem(long luid, Long instanceStart, String recurrenceId);

    public CalendarEvent retrieveItemByIdAndStartTime(long luid, Long startTime) {
        // The default has no lookup and always returns null, so callers must handle null.
        return null;
    }

    public VCalItemRecord retrieveItem(long luid, Long instanceStart) {
        // The empty recurrence id is how this overload asks for an item without a specific
        // recurrence.
        return this.retrieveItem(luid, instanceStart, "");
    }

    public abstract boolean pendAcceptedNotice(VCalItemRecord record, boolean sendResponse, String comment);

    public abstract boolean pendDeclineNotice(VCalItemRecord record, boolean sendResponse, String comment);

    public abstract boolean pendDeclinedNotice(VCalItemRecord record, boolean sendResponse, String comment);

    public abstract boolean pendTentativeNotice(VCalItemRecord record, boolean sendResponse, String comment);
}
