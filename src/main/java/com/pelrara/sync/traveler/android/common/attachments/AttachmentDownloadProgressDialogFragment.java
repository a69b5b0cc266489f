package com.pelrara.sync.traveler.android.common.attachments;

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
import com.pelrara.sync.traveler.R;
import com.pelrara.sync.traveler.android.common.Utilities;

public class AttachmentDownloadProgressDialogFragment extends BaseDialogFragment implements DialogInterface.OnClickListener,
        OutOfLineAttachment.DownloadProgressListener {

    /**
     * Handler to update the progress bar.
     */
    private class ProgressHandler extends Handler {
        @Override
        public void handleMessage(final Message msg) {
            // Progress values: -1 resets the bar to 0, zero or more is a byte count, and any other
            // negative value ends the dialog. The end cases run only while an activity is
            // attached.
            final int progress = msg.getData().getInt("msgData.downloadProgress");
            if (-1 == progress) {
                progressDialog.setProgress(0);
            } else if (progress >= 0) {
                progressDialog.setProgress(progress);
            } else if (getActivity() != null) {
                switch (progress) {
                    case -2:
                        Utilities.showAttachmentViewExportDialogFragment(getActivity(), attachment,
                                dismissListener);
                        break;

                    case -3:
                        Toast.makeText(getActivity(),
                                getString(R.string.notify_download_incomplete, attachment.getFileName()),
                                Toast.LENGTH_LONG).show();
                        break;

                    case -5:
                        Toast.makeText(getActivity(), R.string.too_many_downloads,
                                Toast.LENGTH_LONG).show();
                        break;

                    default:
                        break;
                }

                // Reached for every negative value except -1, including ones with no case above. A
                // failure to dismiss is ignored because the outcome has already been shown.
                try {
                    dismiss();
                } catch (final Exception squelch) {
                    // oh well
                }
            }
        }
    };

    /**
     * Reference to the attachment being downloaded.
     */
    protected OutOfLineAttachment attachment = null;

    /**
     * Progress dialog.
     */
    protected ProgressDialog progressDialog;

    /**
     * Whether or not the download has been canceled.
     */
    private boolean cancelled;

    /**
     * Handler used to receive updates from the download thread.
     */
    private ProgressHandler progressHandler;

    /**
     * @param attachment the attachment being downloaded
     */
    public AttachmentDownloadProgressDialogFragment(final OutOfLineAttachment attachment) {
        this.attachment = attachment;
        cancelled = false;
        // The attachment is not saved, so the dialog closes when its screen pauses and is never
        // re-created without it; the download goes on.
        setDismissible(true);
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);

        // get the background thread download object
        final OutOfLineAttachment downloadAttachment =
                AttachmentRetrievalQueue.instance(activity).getAttachmentFromQueue(attachment.getId());
        // Track the instance held by the queue when there is one. onProgressChange matches
        // attachments by identity, so a different instance would never see an update.
        if (downloadAttachment != null) {
            attachment = downloadAttachment;
        }
    }

    /**
     * The listener is registered only between onStart and onStop, so no updates are handled while
     * the fragment is stopped.
     */
    @Override
    public void onStart() {
        super.onStart();

        // update the progress upon starting...
        onProgressChange(attachment, attachment.getProgress());
        // ...then register for future changes
        attachment.addDownloadProgressListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        // stop receiving progress update notifications
        attachment.removeDownloadProgressListener(this);
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        progressHandler = new ProgressHandler();

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle(R.string.attachment_downloading);
        progressDialog.setMessage(attachment.getFileName());
        // Back cannot close the dialog; only the two buttons can.
        progressDialog.setCancelable(false);
        // The bar counts bytes. Size and progress are narrowed to int, so they must fit in int
        // range.
        progressDialog.setMax((int) attachment.getSize());
        progressDialog.setProgress((int) attachment.getProgress());

        progressDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                getString(R.string.attachment_download_cancel), this);
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                getString(R.string.attachment_list_button_hide), this);
        return progressDialog;
    }

    // {@link #progressDialog}, {@link DialogInterface.OnClickListener} overrides

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // Any button other than Hide cancels the download. Hide only closes the dialog and leaves
        // the download queued.
        if (DialogInterface.BUTTON_NEGATIVE != which) {
            // cancel - mark the thread as canceled so it stops reporting, cancel the actual download,
            // and remove it from the queue
            cancelled = true;
            AttachmentHandler.cancelDownload(attachment);
            AttachmentRetrievalQueue.instance(getActivity()).remove(attachment);
        }
    }

    // {@link OutOfLineAttachment.DownloadProgressListener} overrides

    @Override
    public boolean onProgressChange(final OutOfLineAttachment attachment, final long downloadedBytes) {
        // Identity check. Other attachments get true and are never posted to the handler.
        if (attachment != this.attachment) {
            // not the attachment this dialog is tracking
            return true;
        }
        // let the handler update the UI
        if (!cancelled) {
            // progressHandler is created in onCreateDialog, which runs before onStart, so it
            // exists before the first call. Updates are posted so the bar changes on the handler's
            // thread, not the download thread.
            final Message msg = progressHandler.obtainMessage();
            final Bundle data = new Bundle();
            // Status codes share this int with byte counts; ProgressHandler tells them apart by
            // sign.
            data.putInt("msgData.downloadProgress", (int) downloadedBytes);
            msg.setData(data);

            progressHandler.sendMessage(msg);
        }
        return cancelled;
    }
}
