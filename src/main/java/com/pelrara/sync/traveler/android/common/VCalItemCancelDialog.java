/*
 * Asks the user to confirm cancelling a calendar event and collects an optional comment for the
 * attendees. onCreateDialog adds a comments box to the parent dialog's layout. The box is shown
 * only when the record's attendee lists report entries for kind 7. onClick stores the comment
 * before handing control to the parent, and the parent's delete flow uses the task made by
 * createDeleteTask. That CancelAsyncTask may load attendees in the background, then notifies them
 * with the comment and signals a sync.
 */
package com.pelrara.sync.traveler.android.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.pelrara.sync.client.AttendeeLists;
import com.pelrara.sync.client.VCalItemRecord;
import com.pelrara.sync.client.VCalItemStore;
import com.pelrara.sync.traveler.R;
import com.pelrara.sync.traveler.android.service.Controller;

/**
 * Dialog for asking if the user really wanted to cancel an event.
 * 
 */
public class VCalItemCancelDialog extends SyncableItemDeleteDialog {

	protected EditText commentsField;
	protected String comments;
	private AttendeeLists attendees;

	public VCalItemCancelDialog(int kind, VCalItemRecord record,
			VCalItemStore store, Context context) {
		super(kind, record, store, context);
		attendees = record.getAttendees();
	}

	/**
	 * Override to add on a comment field
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// Needs the parent's view to exist, so this runs only after super.onCreateDialog has built
		// it.
		LinearLayout commonView = (LinearLayout) view.findViewById(R.id.deletePrompt_layout);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View commentsView = inflater.inflate(R.layout.cal_notice_comments, null);
		commonView.addView(commentsView);
		commentsField = (EditText) commentsView.findViewById(R.id.eventEditor_commentsField);
		// Reads the attendees from the record again rather than using the field, which the
		// background task may have replaced.
		AttendeeLists attendees = record.getAttendees();
		commentsView.setVisibility((attendees != null && attendees.size(7) > 0) ? View.VISIBLE : View.GONE);
		return dialog;
	}

	/**
	 * Override to capture notes
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Any button other than positive stores an empty comment, so text typed and then dismissed
		// is not kept; this must happen before super.onClick.
		comments = (DialogInterface.BUTTON_POSITIVE == which)
				? commentsField.getText().toString().trim()
				: "";
		super.onClick(dialog, which);
	}

	@Override
	protected String getDefaultMessage() {
		return context.getString(R.string.dialog_cancelPrompt_message, record.getName(context));
	}

	@Override
	protected String getDefaultButtonText() {
		return context.getString(R.string.BUTTON_OK);
	}

	protected class CancelAsyncTask extends DeleteAsyncTask {

		public CancelAsyncTask(boolean deleteAll) {
			super(deleteAll);
		}

		@Override
		protected Boolean doInBackground(Void... nothing) {
			// if necessary, get our own attendees
			if ((attendees == null || attendees.size(7) <= 0) && deleteAll) {
				VCalItemRecord ourRecord = (VCalItemRecord) store.retrieveItem(record.getSyncId(), 0L, String.format(" and %s not null", store.getQualifiedColumnName(
						"ATTENDEE")));
				// If no such row exists, the field keeps its old value and pushDeleteSync falls
				// back to the record's own attendees.
				if (ourRecord != null)
					attendees = ourRecord.getAttendees();
			}
			return super.doInBackground(nothing);
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * com.pelrara.sync.traveler.android.common.SyncableItemDeleteDialog.
		 * DeleteAsyncTask#pushDeleteSync()
		 */
		@Override
		protected void pushDeleteSync() {
			boolean change = store.notifyAttendees(record, deleteAll, comments, null,
					new Pair<Integer,AttendeeLists>(5,
							attendees == null ? record.getAttendees():attendees));
			boolean[] appConfig = Utilities.convertAppFlags(store.getAppSyncFlags(6));
			// Flag 4 is set if notifying attendees changed anything, and keeps its stored value
			// otherwise.
			appConfig[4] = change
					|| appConfig[4];
			Controller.signalSync(2, false, appConfig);
		}
	}

	@Override
	protected DeleteAsyncTask createDeleteTask(boolean deleteAll) {
		return new CancelAsyncTask(deleteAll);
	}

}
