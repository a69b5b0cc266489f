/*
 * Prompts for the app secret in a managed dialog and reports the outcome as the activity result.
 * onStart shows the prompt, and its buttons and cancel route back into this activity. A positive
 * press checks the entry with AppCrypto and then either finishes with RESULT_OK or shows an
 * invalid-password message. A click that onClick receives from that message reopens the prompt,
 * while the negative button or a cancel finishes with RESULT_CANCELED. Subclasses can supply a
 * warning line and override the accept and reject steps.
 */
package com.pelrara.android.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.pelrara.android.common.crypto.AppCrypto;
import com.pelrara.android.common.launch.ActivityCheck;
import com.pelrara.android.common.launch.ErrorActivity;

/**
 * Trivial request for the user's password.
 */
public class PasswordNeededActivity extends ErrorActivity implements DialogInterface.OnCancelListener, DialogInterface.OnClickListener
{

	//**********************************************************************
	// PRIVATE CONSTANTS
	//**********************************************************************

	private static final int PASSWORD_MISSING_DIALOG_ID = 3498720;
	private static final int PASSWORD_INVALID_DIALOG_ID = 3498721;

	//**********************************************************************
	// FIELDS
	//**********************************************************************

	protected EditText passwordEntry;

	/**
	 * Set when the invalid-password dialog is built, so onClick can tell its clicks apart from
	 * clicks on the prompt, since both use this activity as listener.
	 */
	private Dialog invalidPasswordDialog;

	//**********************************************************************
	// PUBLIC METHODS (OVERRIDES)
	//**********************************************************************

	@Override
	public ActivityCheck getStartCheck()
	{
		return PasswordCheck.INSTANCE;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		if ( dialog == invalidPasswordDialog )
		{
			// Returns the user to the prompt so they can try again.
			this.showDialog(PASSWORD_MISSING_DIALOG_ID);			
		}
		else
		{
			// removeDialog discards the prompt rather than hiding it, so the next showDialog
			// rebuilds it through onCreateDialog with a fresh, empty entry field.
			removeDialog(PASSWORD_MISSING_DIALOG_ID);

			// BUTTON2 is the negative (cancel) button; any other button submits the typed text.
			if ( DialogInterface.BUTTON2 == which )
			{
				this.finishCancelled();
			}
			else
			{
				this.checkPassword( this.passwordEntry.getText().toString() );
			}
		}
	}

	protected boolean checkPassword(String secret)
	{
		// Both branches return true in this class, so the result only varies if a subclass
		// overrides them.
		return ( AppCrypto.validateSecret(this, secret) ? this.onPasswordAccepted() : this.showInvalidPasswordDialog() );
	}

	protected boolean onPasswordAccepted()
	{
		removeDialog(PASSWORD_MISSING_DIALOG_ID);
		this.setResult( Activity.RESULT_OK );
		this.finish();
		return true;
	}

	protected void finishCancelled()
	{
		this.setResult( Activity.RESULT_CANCELED );
		this.finish();
	}

	@Override
	public void onCancel(DialogInterface dlg)
	{
		removeDialog(PASSWORD_MISSING_DIALOG_ID);
		this.finishCancelled();
	}

	@Override
	protected void onStart()
	{
		super.onStart();

		// Avoids attaching a dialog to an activity that is already closing.
		if ( !isFinishing() )
		{
			showDialog(PASSWORD_MISSING_DIALOG_ID);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog result;

		switch (id)
		{
			case PASSWORD_MISSING_DIALOG_ID: {

				View prompt = this.getLayoutInflater().inflate(R.layout.password_needed_dialog, null);
				// Reassigned on every rebuild, so onClick always reads the field of the prompt
				// currently shown.
				this.passwordEntry = (EditText) prompt.findViewById(R.id.password_needed_entry);

				final AlertDialog dialog = new AlertDialog.Builder(this)
		    			.setTitle(this.getPackageManager().getApplicationLabel(this.getApplicationInfo()))
		    			.setMessage(R.string.password_missing).setView(prompt)
		    			.setPositiveButton(this.getText(R.string.ok_button), this)
		    			.setNegativeButton(this.getText(R.string.cancel_button), this)
		    			.setOnCancelListener(this)
		    			.create();
				result = dialog;

				// Only an outside touch is blocked; back still cancels and reaches onCancel.
				result.setCanceledOnTouchOutside(false);

				passwordEntry.setOnFocusChangeListener(new View.OnFocusChangeListener()
				{
					@Override
					public void onFocusChange(View v, boolean hasFocus)
					{
						if (hasFocus)
						{
							// Forces the soft keyboard open once the entry is focused, which
							// onPostResume triggers.
							dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
						}
					}
				});

				break;
			}

			case PASSWORD_INVALID_DIALOG_ID: {
				result = CommonUtil.createMessageDialog(this, this.getString(R.string.password_invalid), true, this);
				this.invalidPasswordDialog = result;
				break;
			}

			default: {
				result = super.onCreateDialog(id);
			}
		}

		return result;
	}

	protected String getWarningMessage()
	{
		// Null hides the warning line; subclasses return text to show it.
		return null;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog)
	{
		super.onPrepareDialog(id, dialog);

		if ( id == PASSWORD_MISSING_DIALOG_ID )
		{
			TextView text = (TextView) dialog.findViewById(R.id.password_warning_message);
			String warningMessage = this.getWarningMessage();

			if ( warningMessage != null )
			{
				text.setText(warningMessage);
				text.setVisibility(View.VISIBLE);
			}
			else
			{
				text.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onPostResume()
	{
		super.onPostResume();
		// Gaining focus here fires the listener that opens the keyboard.
		passwordEntry.requestFocus();
	}

	//**********************************************************************
	// PROTECTED METHODS
	//**********************************************************************

	protected boolean showInvalidPasswordDialog()
	{
		showDialog(PASSWORD_INVALID_DIALOG_ID);
		return true;
	}
}
