package app.attachment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import app.resources.BaseDialogFragment;

import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.android.common.StringRes;
import com.pelrara.sync.client.AttachmentRetrievalQueue;
import com.pelrara.sync.client.BaseStore;
import com.pelrara.sync.client.IRecord;
import com.pelrara.sync.client.OutOfLineAttachment;
import com.pelrara.sync.notes.common.LoggableApplication;
import com.pelrara.sync.syncml4j.authentication.NotesPassword;
import com.pelrara.sync.traveler.TravelerStyles;
import com.pelrara.sync.traveler.TravelerResourceIds;
import com.pelrara.sync.traveler.android.common.Utilities;

/**
 * Confirms the download of an attachment.  If the owning record is encrypted and a Notes password
 * is required but not provided yet, the user is prompted for the password first.
 */
public class AttachmentDownloadConfirmDialog  extends BaseDialogFragment  implements DialogInterface.OnClickListener {

	/**
	 * The attachment to retrieve at the coming confirmation
	 */
	protected OutOfLineAttachment attachment;
	
	/**
	 * The store that owned the attachment to retrieve
	 */
	private BaseStore store;

	/**
	 * The activity at the confirmation; the password prompt answers after this dialog has left it
	 */
	private FragmentActivity activity;

	/**
	 * Constructor
	 */
	public AttachmentDownloadConfirmDialog(OutOfLineAttachment attachment){
		this.attachment = attachment;
		
		setDismissible(true);
	}
	
	/**
	 * Starts the download after confirmation
	 */
	protected void startDownload(){
		// The download dialog is shown before the attachment is queued.
		AttachmentHelper.instance.showDownloadDialog(activity.getSupportFragmentManager(), attachment, onDismissListener);
		
		AttachmentRetrievalQueue retrievalQueue = AttachmentRetrievalQueue.Companion.instance(activity);
		
		retrievalQueue.add(attachment, store, false);
		// The store and activity are only set in onClick and are dropped once handed on.
		store = null;
		activity = null;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only the positive button proceeds; any other button just closes the dialog.
		if(DialogInterface.BUTTON_POSITIVE != which){
			return;
		}

		// No activity means the fragment is detached, so the record cannot be looked up.
		if(getActivity() == null){
			return;
		}

		IRecord record = Utilities.findRecord(getActivity(), attachment.getItemLuid());
		if(record == null){
			AppLogger.trace("Item with luid %d not found while attempting to download attachment %s", attachment.getItemLuid(), attachment.getFileName());
			return;
		}

		// Remember the store owning the record; it is passed to the retrieval queue
		this.store = Utilities.findStoreForRecord(record, getActivity());
		this.activity = getActivity();
		
		NotesPassword pw = NotesPassword.INSTANCE;
		
		// The prompt appears only when a password is required, the record is encrypted, and no
		// password is stored yet. The download then starts from DownloadConfirmListener instead.
		if(pw.isPasswordRequired() && record.isEncrypted() && pw.retrievePassword() == null) {
			Utilities.showNotesPasswordPromptDialogFragment(getFragmentManager(), new DownloadConfirmListener(), onDismissListener);
			return;
		}
		
		startDownload();
	}


	
	/**
	 * Create the attachment download prompt
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		AlertDialog alertDialog = new AlertDialog.Builder(getActivity(), TravelerStyles.alert_dialog_theme).
				setTitle(TravelerResourceIds.download_attachment_title).
				setMessage(getString(TravelerResourceIds.download_attachment_prompt, LoggableApplication.Companion.getTextFormatter().format(attachment.getFileName(), "file"))).
				setPositiveButton(StringRes.confirm_positive, this).
				setNegativeButton(StringRes.confirm_negative, this).
				create();

		return alertDialog;
	}

	@Override
	protected boolean isDismissible() {
		return super.isDismissible();
	}

	/**
	 * Resumes the download after the password prompt's positive button. It uses the store already
	 * set in onClick.
	 */
	protected class DownloadConfirmListener implements DialogInterface.OnClickListener{

		@Override
		public void onClick(DialogInterface dialog, int which) {
			if(DialogInterface.BUTTON_POSITIVE != which){
				return;
			}
			
			startDownload();
		}
	}

}
