/*
 * Describes a calendar-style record that can be turned into an ICal object and that exposes its
 * start time, recurrence, name, sync id and attendees.
 */
package com.pelrara.sync.client;

import android.content.Context;

import com.pelrara.sync.TSS.SyncMLServer.imc.ICal;

public interface VCalItemRecord extends IRecord {
    ICal convertToICal();

    long getStartTime();

    boolean isRecurring();

    String getName(Context context);

    long getSyncId();

    AttendeeLists getAttendees();
}
