/*
 * Shows a horizontal progress bar for one attachment download and keeps it current from download
 * callbacks. onAttach swaps in the queued attachment object with the same id, onStart pushes the
 * current progress and registers as a listener, and onStop unregisters. Each update is posted as a
 * message to a Handler made in onCreateDialog, which moves the bar or, for a negative status code,
 * reports the outcome and dismisses. Cancel stops and dequeues the download, while Hide only
 * closes the dialog.
 */
package app.attachment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import app.resources.BaseDialogFragment;

import com.pelrara.sync.client.AttachmentHandler;
import com.pelrara.sync.client.AttachmentRetrievalQueue;
import com.pelrara.sync.client.OutOfLineAttachment;
import com.pelrara.sync.notes.common.LoggableApplication;
import com.pelrara.sync.traveler.TravelerResourceIds;
import com.pelrara.sync.traveler.TravelerStyleIds;

/**
 * Progress dialog box. Used to show attachment download progress.
 */

public class DownloadProgressDialog extends BaseDialogFragment implements DialogInterface.OnClickListener,
    OutOfLineAttachment.DownloadProgressListener {

  protected ProgressDialog progressDialog;
  private ProgressHandler progressHandler;
  protected OutOfLineAttachment attachment;
  /**
   * Set by the Cancel button; once true, onProgressChange answers true for the tracked attachment
   * so the download stops, and it posts no more updates.
   */
  private boolean cancelled = false;

  public DownloadProgressDialog(OutOfLineAttachment attachment) {
    this.attachment = attachment;
    setDismissible(true);
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // The queue may hold a different object for the same id; taking it lets the identity check in
    // onProgressChange match the object that actually reports progress. If the id is not queued,
    // the passed attachment is kept.
    OutOfLineAttachment downloadAttachment =
        AttachmentRetrievalQueue.Companion.instance(activity).getAttachmentFromQueue(attachment.getId());

    if (downloadAttachment != null) {
      attachment = downloadAttachment;
    }
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // Hide only lets the dialog close and the download goes on; any other button, in practice the
    // positive Cancel button, cancels and removes it from the queue.
    switch (which) {
      case DialogInterface.BUTTON_NEGATIVE:
        break;

      default:
        cancelled = true;
        AttachmentHandler.cancelDownload(attachment);
        AttachmentRetrievalQueue.Companion.instance(getActivity()).remove(attachment);
    }
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    progressHandler = new ProgressHandler();

    progressDialog = new ProgressDialog(getActivity(), TravelerStyleIds.progressDialogTheme);
    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    progressDialog.setTitle(TravelerResourceIds.downloadDialogTitle);
    progressDialog.setMessage(attachment.getFileName());
    progressDialog.setCancelable(false);
    // Size and progress are narrowed to int, the type the bar takes.
    progressDialog.setMax((int)attachment.getSize());
    progressDialog.setProgress((int)attachment.getProgress());
    progressDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(TravelerResourceIds.cancelDownloadLabel), this);
    progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(TravelerResourceIds.hideLabel), this);
    return progressDialog;
  }

  @Override
  public boolean onProgressChange(OutOfLineAttachment f, long bytesReceived) {
    boolean cancel = false;
    // Matched by reference, not by id, which is why onAttach replaces the attachment.
    if (f == attachment) {
      cancel = cancelled;
      if (!cancelled) {
        Message msg = progressHandler.obtainMessage();
        Bundle data = new Bundle();
        // Byte counts and negative status codes such as COMPLETE or ERROR share this one int
        // value.
        data.putInt("msgData.downloadProgress", (int)bytesReceived);
        msg.setData(data);
        progressHandler.sendMessage(msg);
      }
    } else {
      // it's a different attachment file object than the one we're tracking, so report it as cancelled.
      cancel = true;
    }
    return cancel;
  }

  @Override
  public void onStart() {
    super.onStart();
    // Sends the current value once before registering, so the bar, or a finished status, shows at
    // once without waiting for the next callback; progressHandler already exists here because
    // onCreateDialog runs before onStart.
    onProgressChange(attachment, attachment.getProgress());
    attachment.addDownloadProgressListener(this);
  }

  @Override
  public void onStop() {
    super.onStop();
    attachment.removeDownloadProgressListener(this);
  }

  /**
   * Returns the dismissible status as given by the base class.
   * 
   * @return Whether the DialogFragment should allow itself to be canceled with the back button.
   */
  @Override
  protected boolean isDismissible() {
    return super.isDismissible();
  }

  /*******************************************************************************************************************
   * 
   * Inner Handler class for progress update processing. Receives the messages sent from the onProgressChange()
   * method and applies them to the dialog.
   *
   ******************************************************************************************************************/
  private class ProgressHandler extends Handler {
    @Override
    public void handleMessage(Message message) {
      int value = message.getData().getInt("msgData.downloadProgress");
      // DOWNLOAD_NOT_STARTED is shown as zero progress rather than treated as an error.
      if (OutOfLineAttachment.DOWNLOAD_NOT_STARTED == value) {
        value = 0;
      }
      // negative values indicate an error
      if (value >= 0) {
        progressDialog.setProgress(value);
      } else if (getActivity() != null) {
        switch (value) {
          case COMPLETE:
            // The preview gets this dialog's dismiss listener, and this dialog then dismisses
            // itself below.
            AttachmentHelper.instance.showAttachmentDialog(getActivity(), attachment, onDismissListener);
            break;
          case ERROR:
            Toast
                .makeText(
                    getActivity(), getString(TravelerResourceIds.downloadFailedMessage,
                                             LoggableApplication.Companion.getInstance()
                                                 .formatForDisplay(attachment.getFileName(), "file")),
                    android.widget.Toast.LENGTH_LONG)
                .show();
            break;
          case NO_CONNECTIONS_AVAILABLE:
            Toast.makeText(getActivity(), TravelerResourceIds.downloadErrorMessage, android.widget.Toast.LENGTH_LONG).show();
            break;
        }
        try {
          // Reached for every negative code, including ones no case matches, so any status ends
          // the dialog.
          dismiss();
        } catch (Exception e) {
          // a failed dismiss is ignored.
        }
      }
    }
  }

}
