/*
 * Prompts the user to decline a meeting or one instance of it, using the cancel dialog's comment
 * box. Only the prompt text, the button label and the background task differ from the cancel
 * dialog. When the user confirms, the task queues a decline notice carrying the comment instead of
 * notifying attendees, then signals a sync.
 */
package com.pelrara.sync.traveler.android.common;

import android.content.Context;

import com.pelrara.sync.client.VCalItemRecord;
import com.pelrara.sync.client.VCalItemStore;
import com.pelrara.sync.traveler.R;
import com.pelrara.sync.traveler.android.service.Controller;

/**
 * Dialog for asking if the user wanted to declined an instance or meeting and
 * store a note for the canceller.
 * 
 */
public class VCalItemDeclineDialog extends VCalItemCancelDialog {

	public VCalItemDeclineDialog(int kind, VCalItemRecord record,
			VCalItemStore store, Context context) {
		super(kind, record, store, context);
	}

	@Override
	protected String getDefaultMessage() {
		return context.getString(R.string.dialog_declinePrompt_message, record.getName(context));
	}

	@Override
	protected String getDefaultButtonText() {
		return context.getString(R.string.calDialog_button_decline);
	}

	@Override
	protected DeleteAsyncTask createDeleteTask(boolean deleteAll) {
		return new DeclineAsyncTask(deleteAll);
	}

	/**
	 * Inherits the cancel task's background attendee lookup, though this pushDeleteSync never
	 * reads the attendees field.
	 */
	protected class DeclineAsyncTask extends CancelAsyncTask {

		public DeclineAsyncTask(boolean deleteAll) {
			super(deleteAll);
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
			// The result of queuing the notice is OR'd into flag 4 below, in the same way as the
			// cancel path.
			boolean change = store.pendDeclineNotice(record, deleteAll, comments);
			boolean[] appConfig = Utilities.convertAppFlags(store.getAppSyncFlags(6));
			appConfig[4] = change
					|| appConfig[4];
			Controller.signalSync(2, false, appConfig);
		}
	}

}
