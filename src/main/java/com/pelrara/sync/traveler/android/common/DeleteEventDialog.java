/*
 * Confirms and performs the deletion of one vCal item through a dialog fragment. The title,
 * message and OK text come from an optional Bundle, with resource strings as fallbacks. For
 * recurring records a radio group chooses between one occurrence and the whole series. Pressing OK
 * starts a DeleteTask, an AsyncTask that reports the start on the UI thread, deletes in the
 * background, requests a sync on success and then reports completion. Any other button reports a
 * cancel. For a recurring record the inflated view must exist before the delete runs, because the
 * series choice is read from it.
 */
package com.pelrara.sync.traveler.android.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pelrara.sync.client.CalendarEvent;
import com.pelrara.sync.client.CalendarStore;
import com.pelrara.sync.client.EmailStore;
import com.pelrara.sync.client.VCalItemRecord;
import com.pelrara.sync.client.VCalItemStore;
import com.pelrara.sync.notes.common.LoggableApplication;
import com.pelrara.sync.traveler.ResourceIds;
import com.pelrara.sync.traveler.ResourceIdsA;
import com.pelrara.sync.traveler.TravelerResourceIds;
import com.pelrara.sync.traveler.android.service.Controller;

import app.resources.BaseDialogFragment;

public class DeleteEventDialog extends BaseDialogFragment implements DialogInterface.OnClickListener {

    /**
     * Callbacks keyed by the record's sync id: onDeleteStarted comes from onPreExecute before the
     * background delete, onDeleteComplete comes from onPostExecute with the delete result, and
     * onDeleteCancelled comes from any button other than OK.
     */
    public static interface DeleteListener {
        public void onDeleteStarted(long goid, boolean series);
        public void onDeleteComplete(boolean result, long goid, boolean series);
        public void onDeleteCancelled(long goid);
    }

    public final int                mode;
    protected final Context         context;
    /**
     * Optional overrides for the message, title and OK text; when this is null, or a key is
     * absent, each getter falls back to its getDefault method.
     */
    protected Bundle                arguments;
    protected final VCalItemRecord  record;
    protected final VCalItemStore   store;
    protected DialogInterface.OnDismissListener     dismissListener;
    protected DeleteListener        listener;
    protected TextView              messageView;
    /**
     * Assigned only in onCreateDialog; isDeleteSeriesChecked reads the radio button from it, so
     * runDelete on a recurring record needs onCreateDialog to have run first.
     */
    protected View                  dialogView;

    public DeleteEventDialog(int mode, VCalItemRecord record, VCalItemStore store, Context context) {
        this.mode = mode;
        this.record = record;
        this.store = store;
        this.context = context;
        setDismissible(true);
    }

    protected DeleteTask createDeleteTask(boolean series) {
        return new DeleteTask(series);
    }

    protected String getDefaultMessage() {
        return context.getString(TravelerResourceIds.deleteEventMessage, LoggableApplication.Companion.getInstance().wrapForDisplay(record.getName(context)));
    }

    protected String getDefaultTitle() {
        return context.getString(TravelerResourceIds.deleteEventTitle);
    }

    protected String getDefaultOkButtonText() {
        return context.getString(TravelerResourceIds.deleteButton);
    }

    protected String getMessage() {
        if(null == arguments) {
            return getDefaultMessage();
        }
        String msg = arguments.getString("com.pelrara.sync.traveler.deleteDialog.message");
        if(null == msg) {
            msg = getDefaultMessage();
        }
        return msg;
    }

    protected String getTitle() {
        if(null == arguments) {
            return getDefaultTitle();
        }
        String msg = arguments.getString("com.pelrara.sync.traveler.deleteDialog.title");
        if(null == msg) {
            msg = getDefaultTitle();
        }
        return msg;
    }

    protected String getOkButtonText() {
        if(null == arguments) {
            return getDefaultOkButtonText();
        }
        String msg = arguments.getString("com.pelrara.sync.traveler.deleteDialog.okButton");
        if(null == msg) {
            msg = getDefaultOkButtonText();
        }
        return msg;
    }

    /**
     * Non-recurring records return true without touching the view, so DeleteTask takes the
     * whole-item deleteItem path for them.
     */
    protected boolean isDeleteSeriesChecked() {
        if(!record.isRecurring()) {
            return true;
        }
        return ((RadioButton) dialogView.findViewById(ResourceIds.deleteSeriesRadio)).isChecked();
    }

    /**
     * Builds a fresh task on each call because an AsyncTask instance can execute only once; the
     * series choice is captured at this moment.
     */
    public void runDelete() {
        createDeleteTask(isDeleteSeriesChecked()).execute();
    }

    public DeleteEventDialog setListener(DeleteListener l) {
        listener = l;
        return this;
    }

    /** Sets a Bundle of arguments with the following Strings to retrieve - message, title, ok button text */
    public void setDialogArguments(Bundle args) {
        arguments = args;
    }

    @Override
    public DeleteEventDialog setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dismissListener = listener;
        return this;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The negative button and any other value of which are treated as a cancel.
        if (DialogInterface.BUTTON_POSITIVE == which) {
            runDelete();
        }
        else {
            if(null != listener) {
                listener.onDeleteCancelled(record.getSyncId());
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dialogView = inflater.inflate(ResourceIdsA.deleteEventDialog, null);
        // This fragment handles both buttons, so onClick sees every choice; the options group is
        // made visible only for recurring records.
        Dialog d = new AlertDialog.Builder(context).setTitle(getTitle()).setView(dialogView)
                .setPositiveButton(getOkButtonText(), this).setNegativeButton(context.getString(TravelerResourceIds.cancel), this).create();
        ((RadioGroup) dialogView.findViewById(ResourceIds.deleteOptionsGroup)).setVisibility(record.isRecurring() ? View.VISIBLE : View.GONE);
        messageView = (TextView) dialogView.findViewById(ResourceIds.deleteMessage);
        messageView.setText(getMessage());
        return d;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The base fragment handles its own dismissal first, and only then is the optional
        // external listener told.
        super.onDismiss(dialog);
        if(null != dismissListener) {
            dismissListener.onDismiss(dialog);
        }
    }

    /**
     * One-shot delete job; deleteSeries is fixed at construction and is passed back to the
     * listener at start and at completion.
     */
    protected class DeleteTask extends AsyncTask<Void, Void, Boolean> {

        protected final boolean deleteSeries;

        public DeleteTask(boolean series) {
            deleteSeries = series;
        }

        /**
         * A successful delete requests a sync before the listener hears of it; on failure no sync
         * is requested, but the listener is still called with false.
         */
        protected void notifyResult(Boolean result) {
            super.onPostExecute(result);
            if(result) {
                refreshSyncFlags();
            }
            if(null != listener) {
                listener.onDeleteComplete(result, record.getSyncId(), deleteSeries);
            }
        }

        protected void refreshSyncFlags() {
            Controller.Companion.requestSync(2, store.getAppSyncFlags(6));

        }

        /**
         * Removes the pending invitation email tied to a calendar event, returning true only when
         * the email store's hard delete reports a nonzero result. A pending attendee-response item
         * is looked up twice, by the event UID and by the meeting unid, and the unid match is
         * preferred: a UID result of 12 with a unid result of 0 leaves 12, while a unid result of
         * 30 wins over any UID result.
         */
        private boolean deleteMeetingEmail() {
            // If this is a meeting in the user's calendar and if the meeting email has not been responded to yet,
            // delete the email as well.
            if (store instanceof CalendarStore && record instanceof CalendarEvent) {
                CalendarStore calendarStore = (CalendarStore)store;
                CalendarEvent event = (CalendarEvent)record;
                long syncId = 0;

                // Events without a meeting unid are skipped entirely, so a UID match alone never
                // leads to an email deletion.
                if (event.getMeetingUnid() == null){
                    return false;
                }

                syncId = calendarStore.getSyncIdForPendingAttResponse(event.getUid());
                long secondSyncId = 0;
                if(event.getMeetingUnid() == null ) {
                    secondSyncId = 0;
                }else {
                    secondSyncId = calendarStore.getSyncIdForPendingAttResponse(event.getMeetingUnid());
                }
                syncId = secondSyncId != 0 ? secondSyncId : syncId;

                // Zero from both lookups means there is no pending response to remove.
                if(syncId  == 0){
                    return false;
                }

                // The same sync id is used to delete the calendar-store instance and then the
                // email; if there is no EmailStore instance, false is returned after the
                // calendar-side delete has already run.
                calendarStore.deleteItemInstance(syncId, 0);

                EmailStore emailStore = EmailStore.instance();
                if(emailStore == null) {
                    return false;
                }
                if (emailStore.hardDeleteEmail(syncId) != 0) {
                    return true;
                }
            }
            return false;
        }

        /**
         * When the meeting email deletion returns true, this method returns true at once, and the
         * record itself goes through neither deleteItemInstance nor deleteItem.
         */
        protected Boolean deleteEvent(Void... params) {
            if (deleteMeetingEmail()) {
                return true;
            }

            boolean result;
            // Only a recurring record with the single-occurrence choice deletes one instance,
            // identified by its start time; every other case deletes the whole item.
            if(record.isRecurring() && !deleteSeries) {
                result = store.deleteItemInstance(record.getSyncId(), record.getStartTime());
            }
            else {
                result = store.deleteItem(record.getSyncId(), false);
            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if(null != listener) {
                listener.onDeleteStarted(record.getSyncId(), deleteSeries);
            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Runs off the UI thread; the Boolean result is delivered to onPostExecute on the UI
            // thread.
            return deleteEvent(params);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            notifyResult(result);
        }

    }

}
