/*
 * Shows a confirmation dialog with the given title and message, an OK button wired to the positive
 * listener and a Cancel button wired to the negative one; when no negative listener is given,
 * Cancel simply dismisses the fragment.
 */
package com.pelrara.sync.traveler.android.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import app.resources.BaseDialogFragment;

import com.pelrara.android.common.StringRes;

public class ConfirmationDialogFragment extends BaseDialogFragment {
	private String title;
	private String message;
	private DialogInterface.OnClickListener positive;
	private DialogInterface.OnClickListener negative;

	public ConfirmationDialogFragment(String title, String message, DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative) {
		this.title = title;
		this.message = message;
		this.positive = positive;
		this.negative = negative;
		// The listeners cannot be saved, so the dialog closes when its screen pauses and is never
		// re-created without them.
		setDismissible(true);
	}

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The dialog is built from the fields set in the constructor each time the framework asks
		// for it.
		return new AlertDialog.Builder(getActivity())
			.setTitle(title)
			.setMessage(message)
			.setPositiveButton(StringRes.ok, positive)
			.setNegativeButton(StringRes.cancel, negative == null ? new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dismiss();
				}
			} : negative).create();
    }
}
