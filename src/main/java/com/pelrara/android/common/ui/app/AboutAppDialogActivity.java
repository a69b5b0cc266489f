/*
 * Shows the about fragment as a dialog tagged "dialog" instead of placing it in the layout
 * container, and finishes this activity when that dialog is dismissed.
 */
package com.pelrara.android.common.ui.app;

import android.content.DialogInterface;

import ui.about.AboutFragment;

public class AboutAppDialogActivity extends AboutAppActivity implements DialogInterface.OnDismissListener {
    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Dismissing the dialog also ends the host activity.
        finish();
    }

    @Override
    protected void showFragment(AboutFragment aboutFragment) {
        // After a recreation the restored dialog is kept and only gets this activity as listener.
        if (getSupportFragmentManager().findFragmentByTag("dialog") instanceof AboutFragment) {
            ((AboutFragment) getSupportFragmentManager().findFragmentByTag("dialog")).setOnDismissListener(this);
            return;
        }
        aboutFragment.setOnDismissListener(this).show(getSupportFragmentManager(), "dialog");
    }
}
