package com.pelrara.sync.traveler.android.common.attachments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrara.android.common.CommonUtil;
import app.resources.BaseDialogFragment;
import com.pelrara.android.common.mdm.MDM;
import com.pelrara.android.common.mdm.consumer.MDMChooserActivity;
import com.pelrara.sync.client.Content;
import com.pelrara.sync.client.Email;
import com.pelrara.sync.client.EmailStore;
import com.pelrara.sync.client.OutOfLineAttachment;
import com.pelrara.sync.traveler.FileBrowserDialogFragment;
import com.pelrara.sync.traveler.R;
import com.pelrara.sync.traveler.android.common.Utilities;

import java.io.File;

/**
 * The only constructor takes arguments, which this lint check would reject. None of the state set
 * there is restored if the system recreates the fragment.
 */
@SuppressLint("ValidFragment")
public class AttachmentViewExportDialogFragment extends BaseDialogFragment
        implements View.OnClickListener, FileBrowserDialogFragment.OnFileSelectedListener,
        AttachmentDecryptThread.AttachmentDecryptListener {

    /**
     * Listener used to collect confirmation of overwrite prompt. Once that
     * completes, perform the export.
     */
    private class OverwriteFileClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(final DialogInterface dialog, final int which) {
            // Any answer other than No overwrites. targetFile is the chosen directory, not the
            // file.
            if (DialogInterface.BUTTON_NEGATIVE != which) {
                EmailStore.instance(getActivity())
                        .saveAttachmentAsFile(getActivity(), attachment, targetFile.getAbsolutePath());
                AttachmentViewExportDialogFragment.this.dismiss();
            }
        }
    }

    /**
     * The attachment action ui views
     */
    protected Button viewButton;
    protected Button shareButton;
    protected Button exportButton;
    protected Button maas360Button;

    /** local context */
    protected Context context;

    /** attachment to act on */
    protected OutOfLineAttachment attachment;

    /** Target directory for saving */
    private File targetFile;

    /** thread for decrypting large attachments */
    private AttachmentDecryptThread decryptThread;

    /** the decryption dialog */
    private BaseDialogFragment decryptDialog;

    /**
     * intent for viewing the attachment
     */
    private Intent viewIntent;

    /**
     * intent for an action once the decrypt completes
     */
    private Intent decryptIntent;

    /**
     * the action title
     */
    int actionTitleRes = -1;

    /**
     * Current attachment file name extension
     */
    private String fileExtension;
    protected Uri contentUri;

    /**
     * @param context the current context
     * @param attachment the attachment to act on
     */
    public AttachmentViewExportDialogFragment(final Context context, final OutOfLineAttachment attachment) {
        this.context = context;
        this.attachment = attachment;
        // Must run first: the file extension and viewIntent are both derived from contentUri. The
        // MIME type comes from the file name.
        contentUri = Utilities.generateContentUriFromAttachment(this.attachment);
        fileExtension = CommonUtil.getExtension(contentUri.getLastPathSegment());

        viewIntent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(contentUri, Content.mimeTypeFromFileName(this.attachment.getFileName()));
        // The read grant lets the receiving app open the content URI.
        viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET
                | Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // setup the layout then fill in the strings
        final Dialog dlg = new Dialog(getActivity());
        dlg.setContentView(R.layout.attachment_actions_layout);
        dlg.setTitle(R.string.attachment_action_title);
        ((TextView) dlg.findViewById(R.id.message))
                .setText(getString(R.string.attachment_action, attachment.getFileName()));
        return dlg;
    }

    @Override
    public void onStart() {
        super.onStart();

        // onCreateDialog has already run, so the dialog exists. Unavailable actions are hidden
        // rather than disabled.
        final Dialog dlg = this.getDialog();

        // set up the list of action buttons
        viewButton = (Button) dlg.findViewById(R.id.view);
        if (canViewAttachment()) {
            viewButton.setOnClickListener(this);
        } else {
            viewButton.setVisibility(View.GONE);
        }

        final Email mail = EmailStore.instance(null).getMailByLuid(attachment.getItemLuid());
        final boolean isPrivate = (mail != null && mail.isPrivate());

        shareButton = (Button) dlg.findViewById(R.id.share);
        if (!isPrivate && canShareAttachment()) {
            shareButton.setOnClickListener(this);
        } else {
            shareButton.setVisibility(View.GONE);
        }

        exportButton = (Button) dlg.findViewById(R.id.export);
        if (!isPrivate && canExportAttachment()) {
            exportButton.setOnClickListener(this);
        } else {
            exportButton.setVisibility(View.GONE);
        }

        maas360Button = (Button) dlg.findViewById(R.id.maas360);

        // Shown only when the MDM secure document store is enabled. Its label is the managing
        // package's name.
        if (MDM.instance().isMdmIsSecureDocumentStoreEnabled()) {
            maas360Button.setOnClickListener(this);
            maas360Button.setText(MDM.instance().getMdmManagingPackageLabel(this.getActivity()));
        } else {
            maas360Button.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop delivery of decrypt callbacks to a stopped fragment. decryptThread is null once the
        // decrypt completes or is cancelled.
        if (decryptThread != null) {
            decryptThread.removeListener(this);
        }
    }

    @Override
    public void show(final FragmentManager fragmentManager, final String tag) {
        // Routed through the transaction overload so both entry points apply the hasAnyAction
        // check and commit allowing state loss.
        show(fragmentManager.beginTransaction(), tag);
    }

    @Override
    public int show(final FragmentTransaction transaction, final String tag) {
        // With no usable action, a toast replaces the dialog and -1 is returned in place of a
        // commit id.
        if (hasAnyAction()) {
            return transaction.add(this, tag).commitAllowingStateLoss();
        } else {
            Toast.makeText(context, R.string.no_app_capable_of_read, Toast.LENGTH_LONG).show();
        }

        return -1;
    }

    @Override
    public void showAllowingStateLoss(final FragmentManager fragmentManager, final String tag) {
        if (hasAnyAction()) {
            super.showAllowingStateLoss(fragmentManager, tag);
        } else {
            Toast.makeText(context, R.string.no_app_capable_of_read, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(final View v) {
        if (v == viewButton) {
            viewAttachment();
        } else if (v == shareButton) {
            shareAttachment();
        } else if (v == exportButton) {
            exportAttachment();
        } else if (v == maas360Button) {
            saveToSecureStore();
        }
    }

    @Override
    public void onFileSelected(final File file) {
        // A null selection does nothing, and this dialog stays open.
        if (file != null) {
            // Example: choosing /sdcard/Download for "a.pdf" checks /sdcard/Download/a.pdf for a
            // clash but passes /sdcard/Download as the target.
            final File dest = new File(file, attachment.getFileName());
            targetFile = dest.getParentFile();
            if (dest.exists()) {
                // already exists
                final OverwriteFileClickListener listener = new OverwriteFileClickListener();
                final AlertDialog.Builder dlg = new AlertDialog.Builder(getActivity())
                        .setMessage(getString(R.string.overwrite_existing_file, dest.getAbsolutePath()))
                        .setPositiveButton(R.string.yes, listener).setNegativeButton(R.string.no, listener);
                Utilities.showAlertDialogFragment(getFragmentManager(), dlg, dismissListener);
            } else {
                Toast.makeText(getActivity(),
                        String.format(getString(R.string.exporting_attachment), dest.getAbsolutePath()),
                        Toast.LENGTH_LONG).show();
                EmailStore.instance(getActivity()).saveAttachmentAsFile(getActivity(), attachment,
                        targetFile.getAbsolutePath());
                dismiss();
            }
        }
    }

    @Override
    public void onDecryptComplete() {
        // Cleared first so onStop does not detach from a finished thread.
        decryptThread = null;
        try {
            // decryptIntent was set in decryptAndOpen before the thread started. A view intent
            // gets true, as in viewAttachment, and a share intent false, as in shareAttachment.
            final boolean viewType = decryptIntent.getAction().equals(Intent.ACTION_VIEW);
            final Intent intent = MDMChooserActivity.createChooserIntent(context,
                    context.getString(actionTitleRes), decryptIntent, viewType);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
        } catch (final ActivityNotFoundException ex) {
            // runOnUiThread keeps the toast on the main thread whichever thread delivers this
            // callback. It is skipped once the fragment is detached.
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, R.string.no_file_viewer_msg, Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
        // Dismisses whether or not a receiving app was found.
        dismiss();
    }

    @Override
    public void onDecryptCancelled() {
        decryptThread = null;
    }

    /**
     * Function to determine if the user can view the attachment. User can view an attachment if there
     * are resolving applications on the device.
     *
     * @return true if the user can view an attachment; false otherwise
     */
    protected boolean canViewAttachment() {
        // check for viewing apps
        final boolean result = MDMChooserActivity.canResolveIntent(context, viewIntent, 2);

        // check for secure viewing restriction or not
        final boolean secureViewer =
                (MDM.instance().isMdmIsSecureViewerEnabled()
                        && (MDM.instance().canSecureViewerOpenFileType(fileExtension)));

        // can view the attachment if viewer available
        return (result || secureViewer);
    }

    /**
     * Function to determine if the user can share the attachment. User can share an attachment if there
     * are resolving applications on the device.
     *
     * @return true if the user can share an attachment; false otherwise
     */
    protected boolean canShareAttachment() {
        return (MDMChooserActivity.canResolveIntent(context, buildShareIntent(), 2));
    }

    /**
     * Builds the intent for an attachment share - this is in its own method as it is also used to check
     * for the presence of supported share apps.
     */
    private Intent buildShareIntent() {

        // Copies the data, type and flags of viewIntent, then switches to SEND with the same URI
        // as the stream. canShareAttachment tests exactly this intent.
        return new Intent(viewIntent).setAction(Intent.ACTION_SEND)
                .putExtra(Intent.EXTRA_STREAM, contentUri);
    }

    /**
     * Function to determine if the user can export an attachment. The user can export an attachment if
     * the MDM policy allows saving it.
     *
     * @return true if user can export an attachment; false otherwise
     */
    protected boolean canExportAttachment() {
        return MDM.instance().isMdmIsSaveAsAllowed();
    }

    /**
     * Function to check if an attachment is considered to be large
     *
     * @return true if attachment is considered to be large
     */
    protected boolean isLargeAttachment() {
        // With MDM encryption active, attachments never take the decrypt path, whatever their
        // size.
        if (MDM.instance().isMdmEncrypting()) {
            return false;
        }
        final long BIG_ATTACHMENT_SIZE = 200 * 1024; // 200KB
        // 200 * 1024 = 204800 bytes. The test is strict, so a file of exactly 204800 bytes is not
        // large.
        return (attachment.getSize() > BIG_ATTACHMENT_SIZE);
    }

    /**
     * Function to determine if there is any action that can be performed on the attachment that the user
     * can use.
     *
     * @return true if any action is available to the user, false otherwise
     */
    protected boolean hasAnyAction() {
        final Email mail = EmailStore.instance(null).getMailByLuid(attachment.getItemLuid());
        // A mail that cannot be found counts as not private.
        final boolean isPrivate = (mail != null && mail.isPrivate());

        // A private mail blocks share and export, but view and the secure store remain.
        return (canViewAttachment() || (!isPrivate && (canShareAttachment() || canExportAttachment()))
                || MDM.instance().isMdmIsSecureDocumentStoreEnabled());
    }

    protected void saveToSecureStore() {
        MDM.instance().saveDocumentToSecureFileStore(getActivity(), contentUri);
        dismiss();
    }

    /**
     * Installs a View intent receiver dialog fragment for viewing the attachment.
     */
    protected void viewAttachment() {
        // Set before branching because onDecryptComplete reads it after the decrypt finishes.
        actionTitleRes = R.string.view;

        // A large attachment keeps this dialog open until the decrypt completes. A cancelled
        // decrypt does not dismiss it.
        if (isLargeAttachment()) {
            decryptAndOpen(viewIntent);
        } else {
            try {
                final Intent intent =
                        MDMChooserActivity.createChooserIntent(context, getString(actionTitleRes), viewIntent,
                                true);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(intent);
            } catch (final ActivityNotFoundException squelch) {
                Toast.makeText(context, R.string.no_file_viewer_msg, Toast.LENGTH_LONG).show();
            }
            dismiss();
        }
    }

    /**
     * Installs a share intent receiver dialog fragment for sharing the attachment.
     */
    protected void shareAttachment() {
        actionTitleRes = R.string.share;
        final Intent shareIntent = buildShareIntent();

        if (isLargeAttachment()) {
            decryptAndOpen(shareIntent);
        } else {
            final Intent intent =
                    MDMChooserActivity.createChooserIntent(context, getString(actionTitleRes), shareIntent,
                            false);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
            dismiss();
        }
    }

    /**
     * Exports the attachment to a user-specified location on an external storage device.
     */
    protected void exportAttachment() {
        // choose the file/directory target to write to

        final Bundle args = new Bundle();
        args.putInt("fileSelectionMode", 1);
        final FileBrowserDialogFragment filePicker = new FileBrowserDialogFragment();
        filePicker.setArguments(args);
        filePicker.setOnFileSelectedListener(this);
        filePicker.setOnDismissListener(dismissListener);
        filePicker.showAllowingStateLoss(getFragmentManager(), "dialog");
    }

    /**
     * Runs the share or view intent only after the attachment is decrypted. Shared by
     * viewAttachment and shareAttachment.
     */
    protected void decryptAndOpen(final Intent intent) {
        decryptIntent = intent;
        decryptThread = new AttachmentDecryptThread(attachment, getActivity());
        decryptDialog = new AttachmentDecryptProgressDialogFragment(decryptThread);
        decryptDialog.setOnDismissListener(dismissListener);
        decryptDialog.showAllowingStateLoss(getFragmentManager(), "dialog");
        // The listener is added before start so a fast completion is not missed.
        decryptThread.addListener(this);
        decryptThread.start();
    }
}
