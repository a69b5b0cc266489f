/*
 * Prompts for a password in a dialog fragment and keeps it in NotesPassword. OK with a non-blank
 * entry stores the trimmed text and forwards the click to the optional listener. Any other button
 * clears the stored password and forwards the click.
 */
package com.pelrara.sync.traveler.android.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.pelrara.sync.syncml4j.authentication.NotesPassword;
import com.pelrara.sync.traveler.ResourceIds;
import com.pelrara.sync.traveler.TravelerResourceIds;

import app.resources.BaseDialogFragment;

public class PasswordPromptDialog extends BaseDialogFragment implements DialogInterface.OnClickListener {

    protected DialogInterface.OnClickListener   listener;
    protected EditText          passwordField;

    public PasswordPromptDialog(DialogInterface.OnClickListener l) {
        listener = l;
        setDismissible(true);
    }

    public PasswordPromptDialog() {
        this(null);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Cancel or any other non-positive button clears the password before the listener is told.
        if(DialogInterface.BUTTON_POSITIVE != which) {
            NotesPassword.INSTANCE.clearPassword();
            if(null != listener) {
                listener.onClick(dialog, which);
            }
        }
        else {
            passwordField = (EditText) ((AlertDialog) dialog).findViewById(ResourceIds.passwordField);
            String password = passwordField.getText().toString().trim();
            // An empty or all-space entry stores nothing and skips the listener, so the caller
            // gets no callback for that press.
            if(!TextUtils.isEmpty(password)) {
                NotesPassword.INSTANCE.storePassword(password);
                if(null != listener) {
                    listener.onClick(dialog, which);
                }
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // This fragment is passed as both listener arguments of the shared prompt builder.
        return Utilities.createNotesPasswordPromptDialog(getActivity(), TravelerResourceIds.notesPasswordPrompt, this, this);
    }

}
