/*
 * Builds the alert dialog a fragment shows, either from a builder the caller supplies or from a
 * title, message and button text that it lays out with a default icon. A cancel of the dialog is
 * passed on to a stored listener, if there is one. The dialog closes on a touch outside it only
 * when the fragment is cancelable.
 */
package com.pelrara.sync.traveler.android.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import app.resources.BaseDialogFragment;

import com.pelrara.android.common.DrawableRes;
import com.pelrara.android.common.StringRes;

public class AlertDialogFragment extends BaseDialogFragment {
    private AlertDialog.Builder builder;
    protected DialogInterface.OnCancelListener cancelListener;
    protected String message;
    protected String positiveButtonText;
    protected String title;

    /**
     * Passing null throws IllegalArgumentException. When a builder is given, onCreateDialog uses
     * it as it is, and the title, message and button fields stay null.
     */
    public AlertDialogFragment(AlertDialog.Builder builder) {
        if (builder != null) {
            this.builder = builder;
            setDismissible(true);
            return;
        }
        throw new IllegalArgumentException("Builder cannot be null. Provide a non-null instance or use another constructor.");
    }

    /**
     * Any argument may be null. A null button text falls back to the ok string when the dialog is
     * built.
     */
    public AlertDialogFragment(String title, String message, String positiveButtonText, DialogInterface.OnCancelListener cancelListener) {
        this.title = title;
        this.message = message;
        this.positiveButtonText = positiveButtonText;
        this.cancelListener = cancelListener;
        setDismissible(true);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The listener receives the fragment's current dialog from getDialog(), not the dialog
        // argument.
        DialogInterface.OnCancelListener onCancelListener = this.cancelListener;
        if (onCancelListener != null) {
            onCancelListener.onCancel(getDialog());
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        boolean cancelOnTouchOutside;
        Dialog dialog;
        if (this.builder != null) {
            dialog = this.builder.create();
        } else {
            String pbText = this.positiveButtonText;
            if (pbText == null) {
                pbText = getString(StringRes.ok);
            }
            // The positive button has a null listener, so a click only closes the dialog, which is
            // what AlertDialog buttons do by default.
            dialog = new AlertDialog.Builder(getActivity()).setTitle(this.title).setMessage(this.message).setPositiveButton(pbText, null).setIcon(DrawableRes.defaultIcon).create();
        }
        // A non-cancelable fragment therefore also ignores taps outside the dialog.
        if (isCancelable()) {
            cancelOnTouchOutside = true;
        } else {
            cancelOnTouchOutside = false;
        }
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        return dialog;
    }

    @Override
    public boolean isDismissible() {
        return super.isDismissible();
    }
}
