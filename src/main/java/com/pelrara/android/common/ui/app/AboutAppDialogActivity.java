package com.pelrara.android.common.ui.app;

import android.content.DialogInterface;

import ui.about.AboutFragment;

/**
 * Shows the about fragment as a dialog. Dismissing it finishes the host activity as well.
 */
public class AboutAppDialogActivity extends AboutAppActivity implements DialogInterface.OnDismissListener {
    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        finish();
    }

    @Override
    protected void showFragment(AboutFragment aboutFragment) {
        aboutFragment.setOnDismissListener2(this).show(getSupportFragmentManager(), "dialog");
    }
}
