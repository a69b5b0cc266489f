package com.pelrara.sync.traveler.android.common.attachments;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.attachment.AttachmentClickHandler;

import com.pelrara.android.common.launch.CheckedActivity;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.client.AttachmentRetrievalQueue;

import java.util.List;

/**
 * Handles read actions for the first attachment in the retrieval queue.
 */
public class AttachmentReadActionsHandlerActivity extends CheckedActivity implements DialogInterface.OnDismissListener {

    /** {@inheritDoc} */
    @Override
    protected void onResumeGranted() {
        super.onResumeGranted();
        // Every resume finishes the activity unless a "dialog" fragment is still present, so it
        // stays up only while a dialog shows.
        finishIfNoDialog(true);
    }

    /**
     * Finish this activity... unless the indicated flag indicates that we should check for the
     * dialog fragment.
     * @param checkForProgressDialog <code>true</code> <=> don't do anything if there's still an
     * active dialog.
     */
    protected void finishIfNoDialog(final boolean checkForProgressDialog) {
        boolean doFinish = true;
        FragmentManager fm = getSupportFragmentManager();
        try {
            // Pending transactions run first, so a dialog that was just shown by tag can be found
            // by findFragmentByTag below.
            fm.executePendingTransactions();
        } catch (Exception e) {
            // If they cannot be run, the activity finishes here with RESULT_OK.
            AppLogger.trace(e, "Caught exception executing pending transactions. Finishing activity.");
            setResult(RESULT_OK);
            finish();
        }
        if (checkForProgressDialog) {
            // see if the fragment transactions went through or not...
            final Fragment fragment = fm.findFragmentByTag("dialog");
            if (null != fragment) {
                doFinish = false;
            }
        }

        if (doFinish) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Opens the first attachment of the retrieval queue.
     * @param intent should be the activity's current intent.
     * @return <code>true</code> if an attachment was available.
     */
    protected boolean handleReadActions(final Intent intent) {
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        AttachmentRetrievalQueue instance = AttachmentRetrievalQueue.Companion.instance(this);
        List<AttachmentRetrievalQueue.RetrievalInfo> info = instance.getRetrievalList();
        // Clear the attachment notification if the intent asks for it
        if (intent.getBooleanExtra(
                "com.pelrara.sync.traveler.attach.broadcast.clearAttachmentNotification", false)) {
            // clear the notification
            AttachmentRetrievalQueue.Companion.instance(this).hideAllManualRetrievals();
        }
        // An empty queue returns false, and both callers then finish with RESULT_CANCELED.
        if (info.isEmpty()) {
            AppLogger.trace("There are no active attachments available for read actions.");
            return false;
        }

        // Only the first queued attachment is opened, and this activity is notified through
        // onDismiss when that dialog closes.
        new AttachmentClickHandler(this).setDismissListener(this).openAttachment(info.get(0).getAttachment());
        return true;
    }

    /** {@inheritDoc} */
    @Override
    public void onDismiss(DialogInterface dialog) {

        // Passing false finishes the activity even if a "dialog" fragment is still present.
        finishIfNoDialog(false);

    }

    /** {@inheritDoc} */
    @Override
    protected void onCreateGranted(final Bundle savedInstanceState) {
        super.onCreateGranted(savedInstanceState);

        if (!handleReadActions(getIntent())) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * We handle "pending" (as in queued up) intents as delayed calls to onCreate().
     *
     * {@inheritDoc}
     */
    @Override
    protected void onPendingIntent(Intent intent) {
        super.onPendingIntent(intent);

        // A queued intent is handled like a fresh create, but with the new intent instead of
        // getIntent().
        if (!handleReadActions(intent)) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }
}
