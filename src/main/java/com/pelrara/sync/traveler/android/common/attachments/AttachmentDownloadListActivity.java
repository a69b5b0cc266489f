/*
 * Shows the attachment list dialog once the activity's checks pass, and listens for that dialog to
 * be dismissed. On dismissal the activity reports RESULT_OK, finishes and drops its reference to
 * the dialog.
 */
package com.pelrara.sync.traveler.android.common.attachments;

import android.content.DialogInterface;
import android.os.Bundle;

import app.attachment.AttachmentListDialog;

import com.pelrara.android.common.launch.CheckedActivity;

/**
 * Shows the list of attachment downloads in a dialog and finishes once it is dismissed.
 */
public class AttachmentDownloadListActivity extends CheckedActivity implements DialogInterface.OnDismissListener {
    protected AttachmentListDialog downloadDialog;

    /** {@inheritDoc} */
    @Override
    protected void onCreateGranted(final Bundle savedInstanceState) {
        super.onCreateGranted(savedInstanceState);
        downloadDialog = new AttachmentListDialog();
        // The listener is registered before showDialog, so even an immediate dismissal reaches
        // onDismiss.
        downloadDialog.setOnDismissListener(this);
        downloadDialog.showDialog(getSupportFragmentManager(), "dialog");
    }

    /** {@inheritDoc} */
    @Override
    public void onDismiss(DialogInterface dialog) {
        setResult(RESULT_OK);
        finish();
        downloadDialog = null;
    }
}
