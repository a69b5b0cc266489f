/*
 * Builds the list of sync services a user can pick from, based on which services are enabled in
 * the encrypted preferences, and tracks which of them are checked. The constructor fills the
 * labels and a checked array of the same length once, recording each service's position in an
 * index field, or -1 when the service is absent. The checked getters read through those indexes,
 * and getCheckedItems and getSelectedSummary turn the checked entries back into labels.
 */
package com.pelrara.sync.traveler;

import app.prefs.EncryptedSharedPreferences;
import android.content.Context;


import com.pelrara.sync.notes.common.LoggableApplication;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class SyncServiceChooser {
    private boolean[] checked;
    private CharSequence[] items;
    /**
     * Positions into items and checked. A value of -1 means the service is not offered, and the
     * matching getter then returns false.
     */
    private int mailIndex = -1;
    private int calendarIndex = -1;
    private int contactsIndex = -1;
    private int tasksIndex = -1;

    public SyncServiceChooser() {
        EncryptedSharedPreferences prefs = EncryptedSharedPreferences.Companion.getInstance();
        Context context = LoggableApplication.Companion.getContext();
        List syncItems = new ArrayList();
        // The combined entry replaces the separate mail and calendar entries. When it is enabled,
        // the mail.enable and calendar.enable flags are not read, and both indexes point at entry
        // 0.
        if (prefs.getBoolean("mail.calendar.enable", false)) {
            this.mailIndex = 0;
            this.calendarIndex = 0;
            syncItems.add(context.getText(TravelerResourceIds.Lf));
        } else {
            if (prefs.getBoolean("mail.enable", false)) {
                this.mailIndex = 0;
                syncItems.add(context.getText(TravelerResourceIds.m2));
            }
            if (prefs.getBoolean("calendar.enable", false)) {
                // Each index is the list size just before adding, which is the entry's position.
                // Example: mail off, calendar and contacts on, and tasks off give items [calendar,
                // contacts], with calendarIndex 0, contactsIndex 1, and mailIndex and tasksIndex
                // both -1.
                this.calendarIndex = syncItems.size();
                syncItems.add(context.getText(TravelerResourceIds.c2));
            }
        }
        if (prefs.getBoolean("contacts.enable", false)) {
            this.contactsIndex = syncItems.size();
            syncItems.add(context.getText(TravelerResourceIds.g2));
        }
        if (prefs.getBoolean("tasks.enable", false)) {
            this.tasksIndex = syncItems.size();
            syncItems.add(context.getText(TravelerResourceIds.s2));
        }
        this.items = (CharSequence[]) syncItems.toArray(new CharSequence[0]);
        // Starts all false. getCheckedState hands out this array as is, so writes to it change
        // what the getters report.
        this.checked = new boolean[this.items.length];
    }

    public final boolean getCalendarChecked() {
        int i = this.calendarIndex;
        if (i == -1) {
            return false;
        }
        return this.checked[i];
    }

    public final boolean[] getCheckedState() {
        return this.checked;
    }

    public final CharSequence[] getCheckedItems() {
        CharSequence combinedEvents = LoggableApplication.Companion.getContext().getText(TravelerResourceIds.Lf);
        Intrinsics.checkNotNullExpressionValue(combinedEvents, "getText(...)");
        List selectedItems = new ArrayList();
        int size = this.checked.length;
        for (int i = 0; i < size; i++) {
            // Example: items [combined, contacts] with both checked give [mail label, calendar
            // label, contacts label].
            if (this.checked[i]) {
                // The combined mail and calendar entry stands for both services
                if (Intrinsics.areEqual(combinedEvents, this.items[i])) {
                    LoggableApplication.LoggableCompanion companion = LoggableApplication.Companion;
                    selectedItems.add(companion.getContext().getText(TravelerResourceIds.m2));
                    selectedItems.add(companion.getContext().getText(TravelerResourceIds.c2));
                } else {
                    selectedItems.add(this.items[i]);
                }
            }
        }
        return (CharSequence[]) selectedItems.toArray(new CharSequence[0]);
    }

    public final CharSequence[] getItems() {
        return this.items;
    }

    public final String getSelectedSummary() {
        StringBuilder builder = new StringBuilder();
        for (CharSequence item : getCheckedItems()) {
            // The separator string and a space go only between entries; when nothing is checked,
            // the result is an empty string.
            if (builder.length() > 0) {
                builder.append(LoggableApplication.Companion.getContext().getString(TravelerResourceIds.v0));
                builder.append(" ");
            }
            builder.append(item);
        }
        String sb = builder.toString();
        Intrinsics.checkNotNullExpressionValue(sb, "toString(...)");
        return sb;
    }

    public final boolean getTasksChecked() {
        int i = this.tasksIndex;
        if (i == -1) {
            return false;
        }
        return this.checked[i];
    }

    public final boolean isContactsChecked() {
        int i = this.contactsIndex;
        if (i == -1) {
            return false;
        }
        return this.checked[i];
    }

    public final boolean isMailChecked() {
        int i = this.mailIndex;
        if (i == -1) {
            return false;
        }
        return this.checked[i];
    }
}
