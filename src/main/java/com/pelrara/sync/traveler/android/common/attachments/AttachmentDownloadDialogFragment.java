/*
 * Asks whether to download an out-of-line attachment and, on Yes, queues it for retrieval. onClick
 * looks up the owning record and its store, checks external storage, and when the record is
 * encrypted and a required password has not been entered, shows a password prompt whose Yes
 * resumes through NotesPasswordClickListener. startDownload shows a progress dialog and adds the
 * attachment to the retrieval queue using the store and activity saved in onClick.
 */
package com.pelrara.sync.traveler.android.common.attachments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import app.resources.BaseDialogFragment;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.client.AttachmentRetrievalQueue;
import com.pelrara.sync.client.BaseStore;
import com.pelrara.sync.client.IRecord;
import com.pelrara.sync.client.OutOfLineAttachment;
import com.pelrara.sync.syncml4j.authentication.NotesPassword;
import com.pelrara.sync.traveler.R;
import com.pelrara.sync.traveler.android.common.Utilities;

public class AttachmentDownloadDialogFragment extends BaseDialogFragment implements
		DialogInterface.OnClickListener {
	protected OutOfLineAttachment attachment;
	private BaseStore store;
	// The activity at the confirmation; the password prompt answers after this dialog has left it.
	private FragmentActivity activity;

	public AttachmentDownloadDialogFragment(OutOfLineAttachment attachment) {
		super();
		this.attachment = attachment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(this.getActivity())
				.setTitle(R.string.download_attachment_title)
				.setMessage(
						this.getString(R.string.download_attachment,
								this.attachment.getFileName()))
				.setPositiveButton(R.string.yes, this)
				.setNegativeButton(R.string.no, this).create();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only Yes acts, and only while the fragment is attached to an activity; No just closes
		// the dialog.
		if (DialogInterface.BUTTON_POSITIVE == which
				&& this.getActivity() != null) {
			IRecord record = Utilities.findRecord(this.getActivity(),
					this.attachment.getItemLuid());
			// A missing record ends the click with a trace log; nothing is queued.
			if (null == record) {
				if (AppLogger.isLoggable(AppLogger.TRACE)) {
					AppLogger
							.zIMPLtrace(
									"com.pelrara.sync.traveler.android.common.attachments",
									AttachmentDownloadDialogFragment.class
											.getSimpleName(),
									"onClick",
									67,
									"Item with luid %d not found while attempting to download attachment %s",
									this.attachment.getItemLuid(),
									this.attachment.getFileName());
				}

				return;
			}

			this.store = Utilities.findStoreForRecord(record,
					this.getActivity());
			this.activity = this.getActivity();

			// With no external storage a toast is shown and nothing is queued.
			if (!Utilities.checkExternalMemoryAvailable(this.getActivity())) {
				Toast.makeText(this.getActivity(), R.string.no_sdcard,
						Toast.LENGTH_LONG).show();
				return;
			}

			NotesPassword notesPassword = NotesPassword.getInstance();
			// The prompt is needed only when all three conditions hold; otherwise the download
			// starts at once.
			if ((notesPassword.isPasswordRequired())
					&& (record.isEncrypted())
					&& (notesPassword.getPassword() == null)) {
				Utilities.showNotesPasswordPromptDialogFragment(
						this.getFragmentManager(),
						new NotesPasswordClickListener(), this.dismissListener);
				return;
			}

			this.startDownload();
		}
	}

	/**
	 * Needs onClick to have set store and activity first; both are cleared once the attachment is
	 * queued.
	 */
	protected void startDownload() {
		Utilities.showAttachmentDownloadProgressDialogFragment(
				this.activity.getSupportFragmentManager(), this.attachment, this.dismissListener);

		AttachmentRetrievalQueue
				.instance(this.activity)
				.add(this.attachment, this.store,
						false);
		this.store = null;
		this.activity = null;
	}

	protected class NotesPasswordClickListener implements
			DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Any other button on the prompt leaves the attachment unqueued.
			if (DialogInterface.BUTTON_POSITIVE == which) {
				AttachmentDownloadDialogFragment.this.startDownload();
			}
		}
	}
}
