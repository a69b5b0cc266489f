/*
 * Builds and shows modal alert dialogs with a single dismiss button, styled as error or
 * information. Both show helpers and showAlertDialog go through createAlertDialog, which picks the
 * title and icon from isError and falls back to a default title when none is given.
 */
package com.pelrara.android.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import resources.DialogIcons;
import resources.DialogStrings;

public abstract class DialogHelper {
    public static Dialog createAlertDialog(Activity activity, String title, String message, boolean isError, DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // The dialog is not cancelable, so the back key and outside taps do not close it; only the
        // button does.
        builder.setMessage(message).setCancelable(false);
        if (onClickListener != null) {
            builder.setNegativeButton(StringRes.dismissButtonLabel, onClickListener);
        } else {
            // A no-op listener still shows the button, and pressing it dismisses the dialog.
            builder.setNegativeButton(StringRes.dismissButtonLabel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                }
            });
        }
        if (isError) {
            if (title != null) {
                builder.setTitle((CharSequence) title);
            } else {
                builder.setTitle(DialogStrings.errorTitle);
            }
            builder.setIcon(DialogIcons.errorIcon);
        } else {
            if (title != null) {
                builder.setTitle((CharSequence) title);
            } else {
                builder.setTitle(DialogStrings.infoTitle);
            }
            builder.setIcon(DialogIcons.infoIcon);
        }
        return builder.create();
    }

    public static void showSimpleDialog(Activity activity, String message, DialogInterface.OnClickListener onClickListener) {
        // Passes true for isError, so these dialogs, like those of showTitledDialog, always get
        // the error icon and, when no title is given, the error title.
        showAlertDialog(activity, null, message, true, onClickListener);
    }

    public static void showTitledDialog(Activity activity, String title, String message, DialogInterface.OnClickListener onClickListener) {
        showAlertDialog(activity, title, message, true, onClickListener);
    }

    public static void showAlertDialog(Activity activity, String title, String message, boolean isError, DialogInterface.OnClickListener onClickListener) {
        createAlertDialog(activity, title, message, isError, onClickListener).show();
    }
}
