package app.attachment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import app.resources.BaseDialogFragment;

import com.pelrara.sync.client.OutOfLineAttachment;
import com.pelrara.sync.traveler.TravelerResourceIds;

/**
 * Displays a progress dialog shown while an OOL attachment is being decrypted.
 */
public class AttachmentProgressDialog extends BaseDialogFragment implements AttachmentDecryptThread.DecryptListener{

	/**
	 *Thread which we decrypt the attachment in.
	 */
	protected AttachmentDecryptThread decryptThread;
	
	/**
	 * Whether the last attempt to dismiss this dialog failed.
	 */
	private boolean dismissFailed;

	/**
	 * Creates a dialog tied to the specified decrypt thread
	 */
	public AttachmentProgressDialog(AttachmentDecryptThread decryptThread){
		super();

		this.decryptThread = decryptThread;
	}



	@Override
	public void onDecryptFinished() {
		dismiss();
	}

	@Override
	public void onDecryptCancelled() {
		dismiss();
	}


	/**
	 * A successful dismiss clears the flag, so onResume does not retry after success.
	 */
	public void dismiss(){
		//Dismissing may fail, so remember it and let onResume try again
		try {
			super.dismiss();
			dismissFailed = false;
		}
		catch(Exception e) {
			dismissFailed = true;
		}
	}

	/**
	 * Cancelling the dialog cancels the thread. The thread then calls onDecryptCancelled, which
	 * dismisses this dialog.
	 */
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		decryptThread.cancel();
	}


	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		ProgressDialog asyncDialog = new ProgressDialog(getActivity());
		asyncDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		asyncDialog.setCancelable(true);
		asyncDialog.setCanceledOnTouchOutside(false);
		
		OutOfLineAttachment attachment = decryptThread.getAttachment();

		// The decrypt thread has already released its attachment; onResume dismisses this dialog
		if(attachment == null){
			asyncDialog.setTitle(getString(TravelerResourceIds.decrypt_no_attachment_title));
			asyncDialog.setMessage(getString(TravelerResourceIds.decrypting_attachment));
			return asyncDialog;
		}

		asyncDialog.setTitle(getString(TravelerResourceIds.decrypting_attachment));
		asyncDialog.setMessage(attachment.getFileName());

		// Get notified when the decryption finishes or is cancelled
		decryptThread.addListener(this);
		return asyncDialog;
	}


	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		decryptThread.removeListener(this);
	}



	/**
	 * Closes this dialog if the thread is done or an earlier dismiss failed
	 */
	@Override
	public void onResume(){
		super.onResume();
		// A null attachment means the thread has already released its resources, possibly while no
		// listener was attached to dismiss this dialog.
		if(decryptThread.getAttachment() == null || dismissFailed){
			dismiss();
		}
	}

}
