package com.pelrara.sync.traveler.android.common.attachments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.pelrara.android.common.mdm.consumer.MDMChooserActivity;
import com.pelrara.sync.client.AttachmentProvider;
import com.pelrara.sync.client.Content;
import com.pelrara.sync.client.OutOfLineAttachment;
import com.pelrara.sync.traveler.R;
import com.pelrara.sync.traveler.android.common.Utilities;

/**
 * Base click listener class for {@link OutOfLineAttachment}s meant for contexts where the user might
 * be removing them from a set as an option. Any non-removal actions are met with viewing the
 * attachment using intent filters.
 */
public class AttachmentWriteActionsHandler extends AttachmentClickListener implements DialogInterface.OnClickListener {

    /**
     * Reference to an attachment that has been selected. Once an action option has been selected
     * (View, Remove, or None), it gets cleared back to <code>null</code>.
     */
    private OutOfLineAttachment pendingAttachment;

    /**
     * Listener used to confirm whether or not to remove the pending attachment.
     */
    protected class RemovePromptDialogListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(final DialogInterface dialog, final int which) {
            // Copy and clear before notifying, so the pending state is reset whether the user
            // answers Yes or No.
            final OutOfLineAttachment attachment = pendingAttachment;
            pendingAttachment = null;
            // Only Yes notifies, and only if a listener is set. A null listener means removal is
            // confirmed silently.
            if (DialogInterface.BUTTON_POSITIVE == which) {
                if (removalListener != null) {
                    removalListener.onAttachmentRemoved(attachment);
                }
            }
        }
    }

    /**
     * Interface used to notify an observer that an attachment's removal has been confirmed.
     *
     * @see AttachmentWriteActionsHandler#setRemovalListener(AttachmentRemovalListener)
     */
    public interface AttachmentRemovalListener {
        /**
         * @param attachment the attachment that has been confirmed as remove from the current set
         */
        void onAttachmentRemoved(OutOfLineAttachment attachment);
    }

    /**
     * Listener to notify when the selected attachment is confirmed for removal.
     */
    protected AttachmentRemovalListener removalListener;

    /**
     * @param activity the current activity
     */
    public AttachmentWriteActionsHandler(final FragmentActivity activity) {
        super(activity);
    }

    @Override
    public boolean onAttachmentClick(final OutOfLineAttachment attachment) {
        // Held until View finishes or the removal prompt is answered. A later click overwrites it.
        pendingAttachment = attachment;

        // dialog for handling an existing or added attachment
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.attachment_action_title);
        builder.setMessage(activity.getString(R.string.attachment_action, attachment.getFileName()));

        if (attachment.isStored()
                || (attachment.isLocalFile() && !attachment.isTempFile())
                || attachment.getSourceUri() != null) {
            // stored attachments can be retrieved and viewed via intent filters
            // temp local files however are ones that are deleted upon completion of the writing action
            // any other non-stored local files come from sources that can reopen the files at any time
            builder.setPositiveButton(R.string.view, this);
        }
        // Remove is always offered, even when View is not.
        builder.setNegativeButton(R.string.remove, this);

        Utilities.showAlertDialogFragment(activity.getSupportFragmentManager(), builder, dismissListener);
        return true;
    }

    // {@link DialogInterface.OnClickListener} overrides

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // Only View and Remove exist, so any other button means Remove. Closing the dialog without
        // a button leaves pendingAttachment set.
        if (DialogInterface.BUTTON_POSITIVE == which) {
            viewAttachment();
        } else {
            confirmRemoval();
        }
    }

    /**
     * @param removalListener a listener to notify when an attachment gets removed from the current set;
     *        or <code>null</code> to remove a previously-set listener
     * @return for chained builds
     */
    public AttachmentWriteActionsHandler setRemovalListener(final AttachmentRemovalListener removalListener) {
        // null is allowed; the prompt listener checks for it before notifying.
        this.removalListener = removalListener;
        return this;
    }

    /**
     * Installs a View intent receiver dialog fragment for viewing the attachment.
     */
    protected void viewAttachment() {
        // on confirm, simply open the attachment in the system viewer
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        final String mime = Content.mimeTypeFromFileName(pendingAttachment.getFileName());

        // A local file wins over a stored copy. The last branch runs only when View was offered
        // because of a source URI, which is appended to the provider path.
        try {
            // try to set the data with the attachment varants for locating the content
            if (pendingAttachment.isLocalFile()) {
                intent.setDataAndType(Uri.fromFile(pendingAttachment.getLocalFile()), mime);
            } else if (pendingAttachment.isStored()) {
                intent.setDataAndType(AttachmentProvider.getContentUri(pendingAttachment), mime);
            } else {
                intent.setDataAndType(
                        Uri.parse("content://com.pelrara.sync.traveler.attachmentprovider/"
                                + pendingAttachment.getSourceUri()), mime);
            }
            final Intent chooserIntent =
                    MDMChooserActivity.createChooserIntent(activity, activity.getString(R.string.view), intent, true);
            chooserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(chooserIntent);
        } catch (final Exception e) {
            // all-catching intentional as there are too many potential failures
            // or just no other way to notify the user of the intent filter's failure besides catching
            Toast.makeText(activity, R.string.no_app_capable_of_read, Toast.LENGTH_LONG).show();
        } finally {
            // either way, this attachment is no longer pending an action
            pendingAttachment = null;
        }
    }

    /**
     * Asks the user to confirm removal of the attachment.
     */
    protected void confirmRemoval() {
        // ask if want to remove the attachment
        final RemovePromptDialogListener promptListener = new RemovePromptDialogListener();
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(R.string.confirm_discard_title).setMessage(R.string.can_not_be_undone)
                .setPositiveButton(R.string.yes, promptListener).setNegativeButton(R.string.no, promptListener);
        Utilities.showAlertDialogFragment(activity.getSupportFragmentManager(), builder, dismissListener);
    }
}
