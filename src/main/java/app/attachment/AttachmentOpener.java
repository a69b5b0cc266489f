/*
 * Shows a dialog about one out-of-line attachment, then either opens it through an app chooser or,
 * after a second confirmation, reports its removal to an AttachmentCallback. openAttachment stores
 * the attachment in pendingAttachment and shows the first dialog, with this object as its button
 * listener. onClick sends Open to openPendingAttachment and every other button to
 * showSaveDialogPrompt, whose ConfirmClickListener reads the same field. Each of those paths
 * clears pendingAttachment when it finishes, so a later click on a stale dialog finds null.
 */
package app.attachment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import share.intents.IntentChooser;

import com.pelrara.android.common.CommonUtil;
import com.pelrara.android.common.StringRes;
import com.pelrara.sync.client.AttachmentProvider;
import com.pelrara.sync.client.Content;
import com.pelrara.sync.client.OutOfLineAttachment;
import com.pelrara.sync.notes.common.LoggableApplication;
import com.pelrara.sync.traveler.android.common.Utilities;
import com.pelrara.sync.traveler.TravelerResourceIds;

/**
 * Two-step prompt: Open launches a chooser for the pending attachment; Remove asks for
 * confirmation and hands the attachment to the callback.
 */
public class AttachmentOpener extends AttachmentClickHandler implements DialogInterface.OnClickListener {

    /**
     * Receives removals confirmed in ConfirmClickListener. It may stay null, in which case a
     * confirmed removal only clears the pending attachment.
     */
    protected AttachmentCallback callback;
    /**
     * Attachment from the latest openAttachment call. Both dialogs share it, and it is reset to
     * null once either of them finishes.
     */
    private OutOfLineAttachment pendingAttachment;

    public AttachmentOpener(FragmentActivity activity) {
        super(activity);
    }

    /**
     * Always returns true after queuing the dialog. The attachment is not opened until the user
     * presses Open.
     */
    @Override
    public boolean openAttachment(OutOfLineAttachment attachment) {
        pendingAttachment = attachment;

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setTitle(TravelerResourceIds.attachmentDialogTitle);
        builder.setMessage(activity.getString(TravelerResourceIds.attachmentDialogMessage, LoggableApplication.Companion.getDataFormatter().format(attachment.getFileName(), "file")));
        // Open is offered only when at least one of the three sources used by
        // openPendingAttachment exists. For example, a temporary local file that is neither stored
        // nor has a source URI gets only the negative button.
        if (attachment.isStored() || (attachment.isLocalFile() && !attachment.isTempFile()) || attachment.getSourceUri() != null) {
            builder.setPositiveButton(StringRes.openButton, this);
        }
        builder.setNegativeButton(TravelerResourceIds.attachmentNegativeButton, this);

        Utilities.showAlertDialogFragment(activity.getSupportFragmentManager(), builder, dismissListener);

        return true;
    }

    /**
     * Both buttons go to one ConfirmClickListener, which clears the pending attachment on either
     * and calls the callback only for Confirm.
     */
    protected void showSaveDialogPrompt() {
        ConfirmClickListener listener = new ConfirmClickListener();

        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(TravelerResourceIds.confirmDialogTitle)
                .setMessage(TravelerResourceIds.confirmDialogMessage)
                .setPositiveButton(StringRes.confirmButton, listener)
                .setNegativeButton(StringRes.cancelButton, listener);

        Utilities.showAlertDialogFragment(activity.getSupportFragmentManager(), builder, dismissListener);
    }

    /**
     * Synchronized so two calls cannot both act on the same pendingAttachment. Returning early on
     * null makes a repeated Open a no-op.
     */
    protected synchronized void openPendingAttachment() {
        if (pendingAttachment == null) {
            return;
        }

        Intent i = new Intent(Intent.ACTION_VIEW);
        String mimeType = Content.mimeTypeFromFileName(pendingAttachment.getFileName());

        try {
            // The order matters: a non-temporary local file wins over the stored copy, and the source
            // URI is the last resort.
            if (pendingAttachment.isLocalFile() && !pendingAttachment.isTempFile()) {
                i.setDataAndType(CommonUtil.convertFileUriToContentUri(activity, pendingAttachment.getLocalFile()), mimeType);
            } else if (pendingAttachment.isStored()) {
                i.setDataAndType(AttachmentProvider.getContentUri(pendingAttachment), mimeType);
            } else {
                i.setDataAndType(Uri.parse("content://com.pelrara.sync.traveler.attachmentprovider/"
                        + pendingAttachment.getSourceUri()), mimeType);
            }
            // Lets the chosen viewer read the content URI without holding its own permission for
            // it.
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            Intent chooser = IntentChooser.createChooserWithOptions(
                    activity,
                    activity.getString(TravelerResourceIds.openAttachmentTitle),
                    i,
                    new IntentChooser.ChooserOptions(true, false, false)
            );
            // setFlags replaces any flags the chooser already carried, so the read grant is
            // repeated here on the chooser itself.
            chooser.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);

            CommonUtil.startActivity(activity, chooser);
        } catch (Exception e) {
            Toast toast = Toast.makeText(activity, TravelerResourceIds.cannotOpenAttachment, Toast.LENGTH_LONG);
            toast.show();
        } finally {
            // Cleared even after a failure, so the user must call up the attachment again to
            // retry.
            pendingAttachment = null;
        }
    }

    /**
     * Returns this so the setter can be chained onto the constructor.
     */
    public AttachmentOpener setCallback(AttachmentCallback callback) {
        this.callback = callback;

        return this;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (DialogInterface.BUTTON_POSITIVE == which) {
            openPendingAttachment();
        } else {
            // Any button other than Open, including the negative one (Remove), leads to the removal
            // confirmation.
            showSaveDialogPrompt();
        }
    }

    /**
     * A non-static inner class, so it reads and clears the outer pendingAttachment and callback.
     */
    protected class ConfirmClickListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Taken before the field is cleared, so the callback still receives the attachment.
            // Cancel discards it the same way.
            OutOfLineAttachment attachment = pendingAttachment;

            pendingAttachment = null;

            if (DialogInterface.BUTTON_POSITIVE == which) {
                if (callback != null) {
                    callback.onAttachmentRemoved(attachment);
                }
            }
        }
    }

    /**
     * Told which attachment the user confirmed for removal. It is called only on the Confirm
     * button.
     */
    public interface AttachmentCallback {
        void onAttachmentRemoved(OutOfLineAttachment attachment);
    }

}
