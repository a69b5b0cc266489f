/*
 * Dialog fragment offering up to four actions on one attachment: open in a viewer, share, save to
 * the public Downloads directory, or save to an MDM secure document store. onStart shows each
 * button only when its matching check passes, and show and showDialog refuse to display the dialog
 * when canOpenAnywhere finds no usable action. Open and share go straight to an app chooser,
 * except that attachments judged too large first run an AttachmentDecryptThread behind a progress
 * dialog. In that case onDecryptFinished starts the chooser from the viewIntent and labelResId
 * saved beforehand. onStart and onStop attach and detach this fragment as the thread's listener.
 */
package app.attachment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.resources.BaseDialogFragment;
import share.intents.IntentChooser;

import com.pelrara.android.common.AppUtils;
import com.pelrara.android.common.CommonUtil;
import com.pelrara.android.common.PermissionPromptHelper;
import com.pelrara.android.common.StringRes;
import com.pelrara.android.common.mdm.MDM;
import com.pelrara.sync.client.Content;
import com.pelrara.sync.client.Email;
import com.pelrara.sync.client.EmailStore;
import com.pelrara.sync.client.OutOfLineAttachment;
import com.pelrara.sync.notes.common.LoggableApplication;
import com.pelrara.sync.traveler.android.common.TravelerActivity;
import com.pelrara.sync.traveler.android.common.Utilities;
import com.pelrara.sync.traveler.LayoutIds;
import com.pelrara.sync.traveler.ResourceIds;
import com.pelrara.sync.traveler.StyleIds;
import com.pelrara.sync.traveler.TravelerResourceIds;
import com.pelrara.sync.traveler.mail.BaseMailActivity;

import java.io.File;

public class AttachmentPreviewDialog extends BaseDialogFragment
        implements View.OnClickListener, AttachmentDecryptThread.DecryptListener {
    /**
     * String resource for the chooser title, set by openInViewer or shareAttachment before
     * startDownload so that onDecryptFinished can reuse it. It stays -1 until one of them runs.
     */
    int labelResId = -1;
    protected Context context;
    protected OutOfLineAttachment attachment;
    protected Uri contentUri;
    protected AppCompatTextView openView;
    protected AppCompatTextView shareView;
    protected AppCompatTextView saveView;
    protected AppCompatTextView secureStoreView;
    private String fileExtension;
    private Intent baseIntent;
    private Intent viewIntent; //the viewIntent may be same as baseIntent.
    /**
     * Non-null only while a decrypt is running. onStart re-registers this fragment with it, and
     * both decrypt callbacks clear it.
     */
    private AttachmentDecryptThread downloadTask;
    private BaseDialogFragment progressDialog;
    /**
     * Downloads directory from the last saveToDownloads call, read later by SaveAttachmentListener
     * when the user confirms.
     */
    private File downloadDir;

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        show(manager.beginTransaction(), tag);
    }

    /**
     * Returns the commit identifier when the dialog is added, or -1 after a toast when
     * canOpenAnywhere is false. The FragmentManager overload above routes here, so it gets the
     * same check.
     */
    @Override
    public int show(@NonNull FragmentTransaction transaction, @Nullable String tag) {
        if (canOpenAnywhere()) {
            return transaction.add(this, tag).commit();
        }
        Toast.makeText(context, TravelerResourceIds.cannotOpenAttachment, Toast.LENGTH_LONG).show();
        return -1;
    }

    /**
     * Builds the ACTION_VIEW intent that every action derives from. fileExtension is the
     * lowercased last path segment of the content URI and feeds the secure-viewer file-type check.
     */
    public AttachmentPreviewDialog(Context context, OutOfLineAttachment attachment) {
        this.context = context;
        this.attachment = attachment;
        contentUri = Utilities.generateContentUriFromAttachment(attachment);
        fileExtension = AppUtils.INSTANCE.lowercaseExtension(contentUri.getLastPathSegment());
        baseIntent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(contentUri, Content.mimeTypeFromFileName(this.attachment.getFileName()));
        baseIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_NEW_TASK);
        this.setDismissible(true);
        // Shows the attachment's content id as the subtitle while the dialog is up. onClick and
        // the outside-touch handler set it back to null.
        if (context != null && context instanceof BaseMailActivity) {
            BaseMailActivity activity = (BaseMailActivity) context;
            activity.setSubtitle(attachment.getContentId());
        }
    }

    /**
     * Copies baseIntent, including its data, type and flags, and switches the copy to ACTION_SEND
     * with the same URI as EXTRA_STREAM.
     */
    private Intent createSendIntent() {
        return new Intent(baseIntent)
                .setAction(Intent.ACTION_SEND)
                .putExtra(Intent.EXTRA_STREAM, contentUri);
    }

    /**
     * Same gate as show(FragmentTransaction), but nothing is returned when the dialog is refused.
     */
    @Override
    public void showDialog(@NonNull FragmentManager manager, @Nullable String tag) {
        if (canOpenAnywhere()) {
            super.showDialog(manager, tag);
            return;
        }
        Toast.makeText(context, TravelerResourceIds.cannotOpenAttachment, Toast.LENGTH_LONG).show();
    }

    protected boolean isSaveAsAllowed() {
        MDM mdm = MDM.instance();
        return mdm.isMdmIsSaveAsAllowed();
    }

    protected boolean canShareExternally() {
        Intent sendIntent = createSendIntent();
        return IntentChooser.canHandle(context, sendIntent, 2);
    }

    /**
     * Either source is enough: an app that handles baseIntent, or an enabled MDM secure viewer
     * that accepts this file extension.
     */
    protected boolean canOpenInViewer() {
        boolean appAvailable = IntentChooser.canHandle(context, baseIntent, 2);
        boolean mdmViewerAvailable = MDM.instance().isMdmIsSecureViewerEnabled() && MDM.instance().canSecureViewerOpenFileType(fileExtension);

        return appAvailable || mdmViewerAvailable;
    }

    /**
     * Never too large while MDM encryption is active. Otherwise any size above 204800, such as
     * 204801, routes open and share through startDownload.
     */
    protected boolean isTooLargeToOpen() {
        if (MDM.instance().isMdmEncrypting())  return false;

        return attachment.getSize() > 204800L;
    }

    /**
     * Keeps the intent for onDecryptFinished and shows a progress dialog bound to the task. It
     * registers this fragment as a listener before starting the thread.
     */
    protected void startDownload(Intent intent) {
        viewIntent = intent;
        downloadTask = new AttachmentDecryptThread(attachment, getActivity());
        progressDialog = new AttachmentProgressDialog(downloadTask);
        progressDialog.setOnDismissListener(onDismissListener);
        progressDialog.showDialog(getFragmentManager(), "dialog");

        downloadTask.addListener(this);
        downloadTask.start();
    }

    protected void saveToDownloads() {
        // Below Android R, writing to the public Downloads directory is gated on
        // WRITE_EXTERNAL_STORAGE. When that permission is missing, the permission screen is
        // started and this dialog stays open, so Save must be tapped again afterwards.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R && PermissionPromptHelper.isPermissionMissing(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            PermissionPromptHelper.startPermissionActivity(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            return;
        }
        final Activity activity = getActivity();
        File outputFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), attachment.getFileName());
        downloadDir = outputFile.getParentFile();
        // When a file of that name already exists, saving waits for Confirm in
        // SaveAttachmentListener. Otherwise a toast names the target path and the save starts at
        // once.
        if (outputFile.exists()) {
            SaveAttachmentListener listener = new SaveAttachmentListener(activity);
            AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                    .setMessage(getString(TravelerResourceIds.fileAlreadyExists, LoggableApplication.Companion.getDataFormatter().format(outputFile.getAbsolutePath(), "file")))
                    .setPositiveButton(StringRes.confirmButton, listener)
                    .setNegativeButton(StringRes.cancelButton, listener);
            Utilities.showAlertDialogFragment(getFragmentManager(), builder, onDismissListener);
        } else {
            Toast toast = Toast.makeText(activity,
                        String.format(getString(TravelerResourceIds.savingAttachment), LoggableApplication.Companion.getDataFormatter().format(outputFile.getAbsolutePath(), "file")), Toast.LENGTH_LONG);
            toast.show();
            EmailStore.instance().saveAttachmentAsFile(activity, attachment, downloadDir.getAbsolutePath());
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onDecryptFinished() {
        downloadTask = null;
        try {
            // ACTION_VIEW marks the open path. The send intent stored by shareAttachment gives
            // false here, so the chooser does not start in open mode.
            boolean startAsOpen = viewIntent.getAction().equals(Intent.ACTION_VIEW);
            Intent toViewer = IntentChooser.createChooserWithOptions(
                    context,
                    context.getString(labelResId),
                    viewIntent,
                    new IntentChooser.ChooserOptions(startAsOpen, false, false));

            toViewer.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            CommonUtil.startActivity(context, toViewer);
        } catch (final ActivityNotFoundException e) {
            // The toast is posted through the host activity's UI thread and skipped when the
            // fragment is no longer attached. The dialog is dismissed either way.
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Toast toast = Toast.makeText(context, TravelerResourceIds.noViewerFound, Toast.LENGTH_LONG);
                        toast.show();
                    }

                });
            }
        }
        dismissAllowingStateLoss();
    }

    @Override
    public void onDecryptCancelled() {
        // Only forgets the task. The dialog stays open so another action can be chosen.
        downloadTask = null;
    }

    protected void saveToSecureStore() {
        MDM.instance().saveDocumentToSecureFileStore(getActivity(), contentUri);
        dismissAllowingStateLoss();
    }

    protected void shareAttachment() {
        labelResId = TravelerResourceIds.shareAttachmentTitle;
        final Intent sendIntent = createSendIntent();
        // For large attachments the dialog stays open here; onDecryptFinished later starts the
        // chooser and dismisses it.
        if (isTooLargeToOpen()) {
            startDownload(sendIntent);
            return;
        }
        Intent toSender = IntentChooser.createChooserWithFlags(
                context,
                getString(labelResId),
                sendIntent);
        CommonUtil.startActivity(context, toSender);
        dismissAllowingStateLoss();
    }

    protected void openInViewer() {
        labelResId = TravelerResourceIds.openAttachmentTitle;
        if (isTooLargeToOpen()) {
            startDownload(baseIntent);
            return;
        }
        // A missing viewer surfaces as ActivityNotFoundException and a toast. The dialog closes in
        // both cases.
        try {
            Intent toViewer = IntentChooser.createChooserWithOptions(
                    context,
                    getString(labelResId),
                    baseIntent,
                    new IntentChooser.ChooserOptions(true, false, false));
            toViewer.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            CommonUtil.startActivity(context, toViewer);
        } catch (final ActivityNotFoundException e) {
            Toast toast = Toast.makeText(context, TravelerResourceIds.noViewerFound, Toast.LENGTH_LONG);
            toast.show();
        }

        dismissAllowingStateLoss();
    }

    /**
     * Since && binds tighter than ||, this reads as: viewer, OR (not private AND (share OR save)),
     * OR secure store. Example: private mail with no viewer app, no MDM viewer and the secure
     * store disabled gives false, so the dialog is never shown.
     */
    protected boolean canOpenAnywhere() {
        Email email = EmailStore.instance().getMailByLuid(attachment.getItemLuid());
        boolean isPrivate = email != null && email.isPrivate();

        // attachments of private mail may still be opened in a viewer or the secure store,
        // but not shared or saved
        return canOpenInViewer() ||
                !isPrivate &&
                        (canShareExternally() ||
                                isSaveAsAllowed()) ||
                MDM.instance().isMdmIsSecureDocumentStoreEnabled();
    }

    /**
     * Clears the subtitle set by the constructor, then dispatches by comparing the clicked view
     * with the four button fields filled in onStart.
     */
    @Override
    public void onClick(View buttonClicked) {
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof BaseMailActivity) {
            BaseMailActivity ta = (BaseMailActivity) activity;
            ta.setSubtitle(null);
        }

        if (buttonClicked == openView) {
            openInViewer();
        } else if (buttonClicked == shareView) {
            shareAttachment();
        } else if (buttonClicked == saveView) {
            saveToDownloads();
        } else if (buttonClicked == secureStoreView) {
            saveToSecureStore();
        }
    }

    /**
     * Re-registers with a decrypt that is still running after a stop, then binds each button in
     * the dialog built by onCreateDialog. A button is clickable when its check passes and GONE
     * otherwise. The private-mail test mirrors canOpenAnywhere, so share and save are hidden for
     * private mail.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (downloadTask != null) {
            downloadTask.addListener(this);
        }
        Dialog dialog = getDialog();
        Email email = EmailStore.instance().getMailByLuid(attachment.getItemLuid());
        boolean isPrivate = email != null && email.isPrivate();

        openView = dialog.findViewById(ResourceIds.openAttachmentButton);
        if (canOpenInViewer()) {
            openView.setOnClickListener(this);
        } else {
            openView.setVisibility(View.GONE);
        }

        shareView = dialog.findViewById(ResourceIds.shareAttachmentButton);
        if (!isPrivate && canShareExternally()) {
            shareView.setOnClickListener(this);
        } else {
            shareView.setVisibility(View.GONE);
        }

        saveView = dialog.findViewById(ResourceIds.saveAttachmentButton);
        if (!isPrivate && isSaveAsAllowed()) {
            saveView.setOnClickListener(this);
        } else {
            saveView.setVisibility(View.GONE);
        }

        secureStoreView = dialog.findViewById(ResourceIds.secureStoreButton);
        if (MDM.instance().isMdmIsSecureDocumentStoreEnabled()) {
            secureStoreView.setVisibility(View.VISIBLE);
            secureStoreView.setOnClickListener(this);
            // The secure-store button is labelled with the managing package's name as reported by
            // MDM.
            secureStoreView.setText(MDM.instance().getMdmManagingPackageLabel(getActivity()));
        } else {
            secureStoreView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detaching while stopped stops the thread from reporting to this fragment until onStart
        // attaches it again.
        if (downloadTask != null) {
            downloadTask.removeListener(this);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog customView = new Dialog(new ContextThemeWrapper(getActivity(), StyleIds.dialogTheme)) {
            // Touches outside the window's decor hit rectangle are consumed. They dismiss the
            // dialog and clear the subtitle only when the host is a TravelerActivity; otherwise
            // the touch is just swallowed.
            @Override
            public boolean dispatchTouchEvent(MotionEvent ev) {
                Rect dialogBounds = new Rect();
                getWindow().getDecorView().getHitRect(dialogBounds);
                if (!dialogBounds.contains((int) ev.getX(), (int) ev.getY())) {
                    FragmentActivity hostActivity = getActivity();
                    if (hostActivity instanceof TravelerActivity) {
                        TravelerActivity ta = (TravelerActivity) hostActivity;
                        ta.setSubtitle(null);
                        dismiss();
                    }
                    return true;
                }
                return super.dispatchTouchEvent(ev);
            }
        };

        // The layout is inflated without attaching it so that setContentView can install it.
        // contentView only supplies the layout parameters.
        FrameLayout contentView = customView.findViewById(android.R.id.content);
        LayoutInflater inflater = getActivity().getLayoutInflater();

        View view = inflater.inflate(LayoutIds.attachmentDialog, contentView, false);

        customView.setContentView(view);

        customView.setTitle(TravelerResourceIds.attachmentDialogTitle);

        TextView tvHeader = view.findViewById(ResourceIds.attachmentHeader);
        String template = getString(TravelerResourceIds.attachmentDialogMessage, LoggableApplication.Companion.getDataFormatter().format(attachment.getFileName(), "file"));
        tvHeader.setText(template);
        return customView;
    }

    /**
     * Cancel returns and leaves the preview open. Confirm saves into the stored downloadDir and
     * dismisses the preview.
     */
    private class SaveAttachmentListener implements DialogInterface.OnClickListener {
        Activity activity;

        public SaveAttachmentListener(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int id) {
            if (DialogInterface.BUTTON_NEGATIVE == id) {
                return;
            }
            EmailStore.instance().saveAttachmentAsFile(activity, attachment, downloadDir.getAbsolutePath());
            dismissAllowingStateLoss();
        }
    }
}
