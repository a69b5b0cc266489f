package com.pelrara.android.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Builds the app's plain message dialogs.
 */
public final class AlertDialogs {
    private AlertDialogs() {
    }

    /**
     * A titled message with one OK button that runs okListener.
     */
    public static Dialog create(Context context, String title, String message, boolean cancelable, DialogInterface.OnClickListener okListener) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(StringRes.OK_BUTTON, okListener)
                .create();
    }
}
