/*
 * Extends the delete-event confirmation dialog with an optional note to the event's attendees.
 * onCreateDialog adds the note field, and onClick captures its text before handing off to the base
 * dialog. The LoadAttendeesTask returned by createDeleteTask loads attendees for a series when
 * none are known, then notifies them and requests a sync. onClick and onDismiss both reset the
 * decline-dialog state on a hosting CalendarBaseActivity.
 */
package com.pelrara.sync.traveler.android.common;

import i18n.LocaleUtil;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.pelrara.sync.client.AttendeeLists;
import com.pelrara.sync.client.VCalItemRecord;
import com.pelrara.sync.client.VCalItemStore;
import com.pelrara.sync.notes.common.LoggableApplication;
import com.pelrara.sync.traveler.ResourceIds;
import com.pelrara.sync.traveler.TravelerLayoutIds;
import com.pelrara.sync.traveler.TravelerResourceIds;
import com.pelrara.sync.traveler.android.service.Controller;
import com.pelrara.sync.traveler.mail.MailUtilities;
import com.pelrara.sync.traveler.android.service.SyncItemType;
import com.pelrara.sync.traveler.calendar.CalendarBaseActivity;
import com.pelrara.sync.traveler.calendar.CalendarUtilities;

import java.util.EnumSet;

public class AttendeeNotifyDialog extends DeleteEventDialog {
    protected String attendeeText;
    protected EditText attendeeInput;
    /**
     * Starts as the event's attendees and may be replaced by a stored copy's attendees during
     * deletion.
     */
    private AttendeeLists attendees;

    public AttendeeNotifyDialog(int contentId, VCalItemRecord eventToDelete, VCalItemStore vcalItemStore, Context context) {
        super(contentId, eventToDelete, vcalItemStore, context);
        attendees = eventToDelete.getAttendees();
        setDismissible(true);
    }

    /**
     * Returning this subclass routes the base dialog's delete flow through attendee loading and
     * notification.
     */
    @Override
    protected DeleteTask createDeleteTask(boolean doDeleteSeries) {
        return new LoadAttendeesTask(doDeleteSeries);
    }

    @Override
    protected String getDefaultMessage() {
        return context.getString(TravelerResourceIds.attendee_notify_message, LoggableApplication.Companion.getInstance().wrapForDisplay(record.getName(context)));
    }

    @Override
    protected String getDefaultOkButtonText() {
        return context.getString(TravelerResourceIds.attendee_notify_ok_button);
    }

    protected class LoadAttendeesTask extends DeleteTask {
        public LoadAttendeesTask(boolean doDeleteSeries) {
            super(doDeleteSeries);
        }

        @Override
        protected Boolean deleteEvent(Void... params) {
            // The store is queried again only for a series delete with no attendees known, meaning
            // null or size(7) not positive. The lookup uses the same sync id and keeps only rows
            // whose ATTENDEE column is not null. A null result leaves attendees unchanged.
            if ((attendees == null || attendees.size(7) <= 0) && deleteSeries) {
                // Load the attendees from the store when none are known yet
                VCalItemRecord record1 = store.retrieveItem(record.getSyncId(), Long.valueOf(0),
                        String.format(" and %s not null", store.getQualifiedColumnName("ATTENDEE")));
                if (record1 != null) {
                    attendees = record1.getAttendees();
                }
            }
            return super.deleteEvent(params);
        }

        @Override
        protected void refreshSyncFlags() {
            // Passes the note text and the cached or loaded attendees, falling back to the
            // record's own lists when neither exists. The boolean result decides whether EMAIL
            // joins the sync flags before the sync request.
            boolean sendEmail = store.notifyAttendees(record, deleteSeries, attendeeText, null,
                    new Pair<Integer, AttendeeLists>(5,
                            attendees == null ? record.getAttendees() : attendees));
            EnumSet<SyncItemType> flags = store.getAppSyncFlags(6);
            if (sendEmail) {
                flags.add(SyncItemType.EMAIL);
            }
            Controller.Companion.requestSync(2, flags);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Reset the calendar activity's dialog state
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof CalendarBaseActivity) {
            ((CalendarBaseActivity) activity).setDeclineDialogState(0);
        }

        // Keep the entered text only when the positive button was clicked
        attendeeText = Dialog.BUTTON_POSITIVE == which ? attendeeInput.getText().toString().trim() : "";

        // attendeeText is set above before delegating, so work started by super.onClick sees the
        // current note. Any button other than positive leaves the note empty.
        super.onClick(dialog, which);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // add the view for attendees text if remained attendees
        LinearLayout content = (LinearLayout)dialogView.findViewById(ResourceIds.dialog_content);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The note layout is always inflated, even when hidden below, so attendeeInput is set
        // whenever the dialog has been created.
        View attendeesLayout = inflater.inflate(TravelerLayoutIds.attendee_text_layout, null);
        content.addView(attendeesLayout);

        // obtain a reference to the resource
        this.attendeeInput = (EditText)attendeesLayout.findViewById(ResourceIds.attendee_text_input);
        LocaleUtil.applyLocale(this.attendeeInput, true);

        // modify the layout based on the presence of attendees
        AttendeeLists attendees = this.record.getAttendees();
        // The field is visible only when the event has attendees by size(7) and is not a broadcast
        // for the current user's from address; otherwise it is GONE. The local variable shadows
        // the field, so this reads the record's attendees.
        int visibility = attendees != null && attendees.size(7) > 0 && !CalendarUtilities.isEventBroadcastForUser(this.record, MailUtilities.INSTANCE.getFromAddressForCurrentUser()) ? View.VISIBLE : View.GONE;
        attendeesLayout.setVisibility(visibility);

        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        FragmentActivity activity = getActivity();
        // Same reset as in onClick, so the state is cleared however the dialog closes.
        if (activity != null && activity instanceof CalendarBaseActivity) {
            ((CalendarBaseActivity) activity).setDeclineDialogState(0);
        }
        super.onDismiss(dialog);
    }
}
