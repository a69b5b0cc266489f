/*
 * Asks the user for the app password before letting them continue, using the activity's managed
 * dialogs. onStart picks either an informational MDM dialog or the password prompt. onClick sends
 * each button press to cancel or to verifyPassword. A correct password loads the AppCrypto key and
 * finishes with RESULT_OK. A wrong one shows a message dialog whose button brings the prompt back,
 * and any cancel finishes with RESULT_CANCELED. Subclasses can change the behaviour through the
 * protected hooks for the hint, the MDM test and verification.
 */
package com.pelrara.android.common.storage;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import app.crypto.AppCrypto;
import app.resid.DimenIds;
import app.resid.LayoutIds;
import app.resid.ThemeIds;

import com.pelrara.android.common.CommonUtil;
import com.pelrara.android.common.StringRes;
import com.pelrara.android.common.launch.ActivityCheck;
import com.pelrara.android.common.launch.ErrorActivity;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.android.common.mdm.MDM;

public class PasswordNeededActivity extends ErrorActivity implements
	DialogInterface.OnClickListener, DialogInterface.OnCancelListener {
    /**
     * These ids only need to be distinct from one another within this activity, because they key
     * showDialog, removeDialog and onCreateDialog.
     */
    private static final int DIALOG_PASSWORD_ID = 3498720;
    private static final int DIALOG_ENCRYPTION_REQUIRED = 3498721;
    private static final int DIALOG_MDM_MANAGED = 3498722;
    /**
     * The message dialogs are kept so onClick can tell by object identity which dialog a click
     * came from.
     */
    private Dialog encryptionRequiredDialog;
    /**
     * This is read only when onCreateDialog builds the password dialog, so it must be set before
     * showDialog runs, as onStart does.
     */
    protected boolean disableCancel=false;
    /**
     * The field is replaced each time the password dialog is built, so it points at the input of
     * the dialog currently shown.
     */
    protected EditText passwordInput;
    private Dialog mdmManagedDialog;


    @Override
    public ActivityCheck getStartCheck() {
	return PasswordCheck.INSTANCE;
    }

    public void onCancel(DialogInterface dialog) {
	// Dropping the cached dialog means any later showDialog builds a fresh prompt.
	removeDialog(DIALOG_PASSWORD_ID);
	cancelAndFinish();
    }

    public void onClick(DialogInterface dialog, int which) {

	// Checking by identity works because onCreateDialog stores each message dialog as it returns
	// it.
	if (dialog == encryptionRequiredDialog) {
	    // Show the password prompt again
	    showDialog(DIALOG_PASSWORD_ID);
	} else if (dialog == mdmManagedDialog) {
	    cancelAndFinish();
	} else {
	    // The prompt is discarded before verifying. If the password fails, the prompt is rebuilt
	    // with an empty field and disableCancel is read again.
	    removeDialog(DIALOG_PASSWORD_ID);

	    // The positive button and any other button value lead to verification.
	    if (DialogInterface.BUTTON_NEGATIVE == which) { // cancel
		cancelAndFinish();
	    } else {
		String pw = passwordInput.getText().toString();
		verifyPassword(pw);
	    }
	}
    }

    @Override
    protected Dialog onCreateDialog(int id) {
	AppLogger.trace("Displaying password prompt");
	switch (id) {
	case DIALOG_PASSWORD_ID:

	    LayoutInflater factory = getLayoutInflater();

	    final View v = factory.inflate(LayoutIds.widgetLayout, null);
	    // The password field is looked up in the inflated layout under the id
	    // ThemeIds.titleTextAppearance.
	    passwordInput = (EditText) v.findViewById(ThemeIds.titleTextAppearance);

            AlertDialog.Builder alertDialogbuilder = new AlertDialog.Builder(this)
                .setTitle(getPackageManager().getApplicationLabel(getApplicationInfo()))
                .setMessage(DimenIds.largePadding)
		    .setView(v)
                        .setPositiveButton(getText(StringRes.ok), this);
            // With cancel disabled there is no negative button, and the back key cannot dismiss
            // the dialog. Otherwise both paths end in cancelAndFinish.
            if (disableCancel){
                alertDialogbuilder.setCancelable(false);
            } else {
                alertDialogbuilder.setNegativeButton(getText(DimenIds.smallPadding), this)
                        .setOnCancelListener(this);

            }
            final android.app.AlertDialog alertDialog = alertDialogbuilder.create();
            // A stray touch outside the dialog must not dismiss it, because dismissal would skip
            // both the cancel path and the verify path.
            alertDialog.setCanceledOnTouchOutside(false);

	    passwordInput
		.setOnFocusChangeListener(new View.OnFocusChangeListener() {
		    // show the software keyboard on text entry
		    public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus)
			    alertDialog.getWindow()
				.setSoftInputMode(
				    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		    }
		});
	    return alertDialog;
        case DIALOG_ENCRYPTION_REQUIRED:
            // The assignment both returns the dialog and stores it for the identity checks in
            // onClick.
            return encryptionRequiredDialog = CommonUtil
                    .createMessageDialog(this,
                            getString(DimenIds.mediumPadding),
                            true, this);
	case DIALOG_MDM_MANAGED:
		return mdmManagedDialog = CommonUtil.createMessageDialog(this,
				getString(StringRes.mdmManagedMessage, MDM.instance().getMdmManagingPackageLabel(this)), true,
				this);
	}
	// Ids this class does not handle are left to the superclass.
	return super.onCreateDialog(id);
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
        // passwordInput stays null when only the MDM dialog has been shown, so the null check
        // avoids a crash there.
        if (passwordInput!=null) {
            passwordInput.requestFocus();
        }
    }

    protected String getPasswordHint() {
        return null;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        // onPrepareDialog runs on every show, so the hint is re-read each time the prompt appears.
        // A null hint hides the hint view entirely.
        if (id == DIALOG_PASSWORD_ID) {
            TextView hintArea = (TextView) dialog.findViewById(ThemeIds.subtitleTextAppearance);
            String hint = getPasswordHint();
            if (hint!=null) {
                hintArea.setText(hint);
                hintArea.setVisibility(View.VISIBLE);
            } else {
                hintArea.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onStart() {
	super.onStart();
	// An activity that is already finishing shows no dialog.
	if (isFinishing()) {
	    return;
	}
    if (isMdmEncryptionRequired()) {
		// encryption is managed by MDM, so only show an informational dialog
		showDialog(DIALOG_MDM_MANAGED);
    } else {
        Intent i = getIntent();
        Bundle b=i.getExtras();
        if (b!=null){
            // When the extra is absent, false is used. When there are no extras at all, the
            // current field value is kept.
            disableCancel=b.getBoolean("com.pelrara.sync.traveler.android.common.PasswordNeededActivity.DisableCancel", false);
        }
        showDialog(DIALOG_PASSWORD_ID);
    }
    }

    protected boolean isMdmEncryptionRequired() {
		return MDM.instance().isMdmEncryptionAvailable();
    }

    /**
     * Callers rely on the RESULT_CANCELED result to see that no key was loaded.
     */
    protected void cancelAndFinish() {
	setResult(RESULT_CANCELED);
	finish();
    }

    protected boolean showEncryptionRequiredDialog() {
        showDialog(DIALOG_ENCRYPTION_REQUIRED);
	// The return value is true in both outcome helpers, so verifyPassword returns true whichever
	// branch runs.
	return true;
    }

    protected boolean finishWithSuccess() {
        // The prompt is removed before finishing so the managed dialog is not left attached to a
        // finishing activity.
        removeDialog(DIALOG_PASSWORD_ID);
	setResult(RESULT_OK);
	finish();
	return true;
    }

    protected boolean verifyPassword(String pw) {
	// The same string is passed first to validateSecret and then to loadKey. A failure shows the
	// message dialog, whose button reopens the prompt through onClick.
	if (AppCrypto.getInstance().validateSecret(pw)) {
        AppCrypto.getInstance().loadKey(pw);
        return finishWithSuccess();
	} else {
	    return showEncryptionRequiredDialog();
	}
    }
}
