/*
 * Shows the about fragment as a dialog rather than inline, and finishes this activity once that
 * dialog is dismissed.
 */
package com.pelrara.android.common.app;

import android.content.DialogInterface;

public class AboutAppDialogActivity extends AboutAppActivity
  implements DialogInterface.OnDismissListener
{
  @Override
  public void onDismiss(DialogInterface dialog)
  {
    finish();
  }

  @Override
  protected void showFragment(AboutAppDialogFragment fragment)
  {
    // When the activity is recreated, the fragment manager restores the dialog tagged "dialog".
    // That restored dialog is pointed at this new activity as its listener, and no second copy is
    // shown.
    android.support.v4.app.Fragment existing = getSupportFragmentManager().findFragmentByTag("dialog");
    if (existing instanceof AboutAppDialogFragment)
    {
      ((AboutAppDialogFragment) existing).setOnDismissListener(this);
      return;
    }
    fragment.setOnDismissListener(this).show(getSupportFragmentManager(), "dialog");
  }
}
