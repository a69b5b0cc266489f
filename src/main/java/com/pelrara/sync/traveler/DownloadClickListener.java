/*
 * Handles a click on the download button of a truncated email by deciding whether to fetch the
 * rest through TruncatingViewProvider.downloadRest. For an encrypt-pending email it either asks
 * for confirmation in an AlertDialog or, when a Notes password is required, sends the password and
 * prompts for one if none is stored. A body truncated at or above Email.MAX_DB_RECORD_SIZE only
 * hides the download section. The static helpers are the dialog button callbacks, each given the
 * provider and email captured by the lambdas.
 */
package com.pelrara.sync.traveler;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.pelrara.sync.client.Email;
import com.pelrara.sync.client.SyncManager;
import com.pelrara.sync.syncml4j.authentication.NotesPassword;
import com.pelrara.sync.traveler.android.common.Utilities;

/**
 * Click listener of the download button of a truncated email.
 */
public final class DownloadClickListener implements View.OnClickListener {
    final Email email;
    final TruncatingViewProvider provider;
    private AlertDialog dialog;

    DownloadClickListener(Email email, TruncatingViewProvider provider) {
        this.email = email;
        this.provider = provider;
    }

    /**
     * Downloads the rest of the email when the notes password prompt is confirmed with the positive button.
     * @param dialog the active dialog
     * @param whichButton the button that was clicked
     */
    private static final void onRetryPositive(TruncatingViewProvider provider, Email email, DialogInterface dialog, int whichButton) {
        // Only the positive button starts the download; any other button value is ignored.
        if (DialogInterface.BUTTON_POSITIVE == whichButton) {
            provider.downloadRest(email);
        }
    }

    private static final void onConfirmDownload(TruncatingViewProvider provider, Email email, DialogInterface dialog, int which) {
        provider.downloadRest(email);
    }

    private static final void onPasswordCancel(DialogInterface dialog, int which) {
        // Clears any stored Notes password and then cancels the dialog, so nothing is downloaded.
        NotesPassword.INSTANCE.clearPassword();
        dialog.cancel();
    }

    @Override
    public void onClick(View v) {


        if (email.isEncryptPend()) {

            if (!NotesPassword.INSTANCE.isPasswordRequired()) {
                // Ask for confirmation before downloading the encrypted rest
                AlertDialog.Builder builder = new AlertDialog.Builder(provider.providerContext);
                builder.setTitle(provider.providerContext != null ? provider.providerContext.getString(TravelerResourceIds.resEncryptedDownloadTitle) : null);
                builder.setMessage(provider.providerContext != null ? provider.providerContext.getString(TravelerResourceIds.resEncryptedDownloadMessage) : null);
                builder.setPositiveButton(TravelerResourceIds.resPositive, (dialog, which) -> {
                    onConfirmDownload(provider, email, dialog, which);
                });
                builder.setNegativeButton(TravelerResourceIds.resNegative, (dialog, which) -> {
                    onPasswordCancel(dialog, which);
                });
                // The dialog is kept in a field; providerContext must be an Activity here, since
                // it is cast to set the owner.
                dialog = builder.create();
                if (dialog != null) {
                    dialog.setOwnerActivity((Activity) provider.providerContext);
                }

                if (dialog != null) {
                    dialog.show();
                }
                return;
            }
            else {
                SyncManager mgr = SyncManager.getInstance();

                mgr.sendNotesPassword();
                // If a password is available after sending, control falls through to downloadRest
                // below without a prompt.
                if (NotesPassword.INSTANCE.retrievePassword() == null) {
                    Utilities.showNotesPasswordPromptDialogFragment(provider.manager,
                            (dialog, which) -> {
                                onRetryPositive(provider,email,dialog,which);
                            }, null);
                    return;
                }
            }

        }
        else if (email.getBodyTrunc() >= Email.MAX_DB_RECORD_SIZE) {
            // Not encrypt-pending and body truncated at or above the limit: the section is hidden
            // and nothing is requested.
            if(provider.downloadMoreSection != null){
                provider.downloadMoreSection.setVisibility(View.GONE);
            }
            return;
        }
        provider.downloadRest(email);
    }
}
