/*
 * Shows one client-certificate information screen, chosen by the "screenToShow" intent extra, and
 * hands off to the certificate prompter when the user proceeds. The proceeding flag ties the
 * lifecycle together: proceedToWizard sets it, onStart clears it, and onStop resumes the
 * certificate manager only when the screen stops without proceeding.
 */
package com.pelrara.sync.traveler;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;

import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.traveler.android.common.Utilities;

/**
 * Shows the client certificate information screens of the wizard
 */
public class ConfigWizardCertInfo extends AppCompatActivity {
  /**
   * Shared prompter set in onCreate; the agreement screen's listeners read and change its
   * stop-asking state through it.
   */
  ClientCertPrompter certController;
  boolean proceeding = false;

  private void setupAgreementScreen() {
    CheckBox cb = (CheckBox) findViewById(ResourceIds.stopAskingCheckbox);

    // if we havent registered, do not show option
    if (!Utilities.isRegistered()) {
      cb.setVisibility(View.GONE);
    } else {
      cb.setVisibility(View.VISIBLE);
    }

    final Button nextButton = (Button) findViewById(ResourceIds.proceedButton);
    cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking stop-asking disables Proceed, so the user leaves through Cancel, which then
        // shows the finish dialog.
        nextButton.setEnabled(!isChecked);
        certController.setStopAsking(isChecked);
      }
    });

    Button cancelButton = (Button) findViewById(ResourceIds.cancelButton);
    cancelButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (certController.isStopAsking()) {
          showFinishDialog();
        } else {
          finish();
        }
      }
    });
  }

  private void showFinishDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setMessage(TravelerResourceIds.stopAskingMessage);
    builder.setPositiveButton(TravelerResourceIds.ok,
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            finish();
          }
        });
    // Both the OK button and any other dismissal end the activity.
    builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface dialog) {
        finish();
      }
    });
    builder.show();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    certController = ClientCertPrompter.getInstance();
    certController.cancelNotification();
    Utilities.setupIBMVerseTitle(this);
    // A missing intent or extra leaves 0, which falls to the default case and the default layout.
    int screenToShow = 0;
    Intent intent = getIntent();
    if (intent != null) {
      screenToShow = getIntent().getIntExtra("screenToShow", 0);
    }
    AppLogger.trace(
            "CBA: going to show cert wizard screen: %d", screenToShow);
    int screenLayout = LayoutIds.certInfoDefault;
    switch (screenToShow) {
    case 1:
      screenLayout = LayoutIds.certInfoScreen1;
      break;
    case 2:
      screenLayout = LayoutIds.certInfoScreen2;
      break;
    // Screen 3 has no layout: it goes straight to the prompter and closes without calling
    // setContentView.
    case 3:
      proceedToWizard();
      finish();
      return;
    default:
      screenLayout = LayoutIds.certInfoDefault;
      break;
    case 4:
      screenLayout = LayoutIds.certInfoAgreement;
      break;
    }

    setContentView(screenLayout);
    Button proceedButton = (Button) findViewById(ResourceIds.proceedButton);
    proceedButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        proceedToWizard();
        finish();
      }
    });
    // The checkbox and cancel button are wired only when the agreement layout is shown.
    if (screenLayout == LayoutIds.certInfoAgreement) {
      setupAgreementScreen();
    }
  }

  @Override
  protected void onStart() {
    super.onStart();
    proceeding = false;
  }

  @Override
  protected void onStop() {
    super.onStop();
    // A stop without proceeding, such as after Cancel, resumes the certificate manager; a stop
    // that follows proceedToWizard skips it.
    if (!proceeding) {
      ClientCertManager.Companion.getInstance().resume();
    }
  }

  /**
   * Sets the flag before prompting, so the onStop that follows the hand-off does not resume the
   * certificate manager.
   */
  public void proceedToWizard() {
    proceeding = true;
    certController.promptOrLaunch(this);
  }

}
