/*
 * Prompts for the app-level password, counts wrong entries, can wipe apps, and lets the user set a
 * new password in a second dialog. showEncryptionRequiredDialog raises the stored invalidPwCount
 * on each wrong entry, flags a wipe warning on the second failure, and wipes once the configured
 * limit is reached. getPasswordHint turns that count into an attempts-remaining hint. The
 * set-password dialog's positive button creates a SyncStatusDialog task and shows a progress
 * dialog; on result 1 the new secret is adopted. finishWithSuccess waits while that task is
 * pending, then records the unlock time and clears the counter.
 */
package com.pelrara.sync.traveler.android.common;

import app.prefs.EncryptedSharedPreferences;
import app.crypto.AppCrypto;
import app.crypto.CryptoUtil;
import app.crypto.PasswordCrypto;
import app.resid.DimenIds;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcel;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.pelrara.android.common.launch.ActivityCheck;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.android.common.mdm.MDM;
import com.pelrara.android.common.storage.PasswordNeededActivity;
import com.pelrara.sync.notes.common.LoggableApplication;
import com.pelrara.sync.traveler.DeviceAdmin;
import com.pelrara.sync.traveler.LayoutIds;
import com.pelrara.sync.traveler.LotusTraveler;
import com.pelrara.sync.traveler.ResourceIds;
import com.pelrara.sync.traveler.TravelerResourceIds;
import com.pelrara.sync.traveler.android.service.Controller;

public class TravelerPasswordNeededActivity extends PasswordNeededActivity {

    /**
     * Ids passed to showDialog and matched in onCreateDialog; the progress dialog id is the next
     * integer.
     */
    protected int DIALOG_PASSWORD = 3498723;
    protected int DIALOG_PROGRESS = DIALOG_PASSWORD + 1;
    EditText passwordField;
    EditText confirmationField;
    /**
     * Set by showEncryptionRequiredDialog on the second failed attempt. While it is set, a
     * negative click in the base prompt opens the set-password dialog.
     */
    boolean showWipeWarning = false;
    Dialog passwordDialog = null;
    Dialog wipeWarningDialog = null;
    String pendingPassword = null;
    String errorMessage = null;
    /**
     * Non-null while a password change is in flight; both finishWithSuccess and the progress
     * dialog depend on it.
     */
    SyncStatusDialog passwordTask = null;

    @Override
    public ActivityCheck getStartCheck() {
        return new ActivityCheck() {
            @Override
            public boolean isSatisfied(Context context) {
                // Satisfied, so no prompt, once crypto is set up and the app-level password is not due.
                return AppCrypto.getInstance().isInitialized() && !AppLevelPasswordUtil.isPasswordTimeoutExceeded(EncryptedSharedPreferences.Companion.getInstance());
            }
            @Override
            public String getSummary(Context context) {
                return null;
            }
            @Override
            public Class getErrorActivity() {
                return null;
            }
            @Override
            public int describeContents() {
                return 0;
            }
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // nothing to marshal
            }
        };
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any button on the wipe warning leads on to the set-password dialog.
        if (dialog == this.wipeWarningDialog) {
            this.showDialog(DIALOG_PASSWORD);
        }
        else if (dialog == this.passwordDialog) {
            if (DialogInterface.BUTTON_POSITIVE == which) {
                this.showWipeWarning = false;
                final String pw = this.passwordField.getText().toString();
                final String confirmation = this.confirmationField.getText().toString();
                // The task is built before the confirmation is checked, so onCreateDialog can find
                // it when the progress dialog is shown.
                passwordTask = new SyncStatusDialog(this, pw, new ResultCallback() {
                        @Override
                        public void onResult(int type, int result, Bundle extras) {
                            switch (result) {
                            // passwordTask is cleared before finishWithSuccess, which would
                            // otherwise return early because a task is pending.
                            case 1:
                                AppCrypto.getInstance().changeSecret(pw);
                                errorMessage = null;
                                passwordTask = null;
                                PasswordCrypto.putEncryptedPref(TravelerPasswordNeededActivity.this, "account.password", pw);
                                finishWithSuccess();
                                break;
                            case 2:
                                errorMessage = getString(DimenIds.mediumPadding);
                                break;
                            // The server message from extras is embedded in the failure text; it
                            // stays empty when extras lack resultMessage.
                            case 3:
                                String msg = "";
                                if (extras != null && extras.containsKey("resultMessage")) {
                                    msg = extras.getString("resultMessage");
                                }
                                errorMessage = getString(TravelerResourceIds.passwordChangeFailed, msg);
                            }

                            // Runs for every result, including unlisted codes, which leave
                            // errorMessage unchanged.
                            passwordTask = null;
                            TravelerPasswordNeededActivity.this.removeDialog(TravelerPasswordNeededActivity.this.DIALOG_PROGRESS);
                            if (errorMessage != null) {
                                // The error dialog is shown through runOnUiThread, so it does not
                                // depend on which thread delivers the callback.
                                runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showDialog(3498721);
                                        }
                                    });
                            }
                        }
                    });

                // If the confirmation fails, the task is dropped and no progress dialog appears.
                if (verifyPassword(confirmation)) {
                    this.showDialog(this.DIALOG_PROGRESS);
                } else {
                    passwordTask = null;
                }
            }
        }
        else {
            // The base class handles the normal prompt first. A negative click after the warning
            // was flagged also saves the typed text in pendingPassword before opening the
            // set-password dialog.
            super.onClick(dialog, which);

            if (DialogInterface.BUTTON_NEGATIVE == which
                    && this.showWipeWarning) {

                this.pendingPassword = this.passwordInput.getText().toString();

                this.showDialog(this.DIALOG_PASSWORD);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An unregistered install is sent to the LotusTraveler activity, and this prompt closes.
        if (!Utilities.isRegistered()) {
            Intent i = new Intent(this, LotusTraveler.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(i);
            finish();
        }
    }
    @Override
    protected Dialog onCreateDialog(final int id) {
        Dialog dialog = null;
        if (id == this.DIALOG_PASSWORD) {
            LayoutInflater factory = getLayoutInflater();
            final View layout = factory.inflate(LayoutIds.setPasswordDialog, null);
            this.confirmationField = (EditText) layout.findViewById(ResourceIds.confirmPasswordInput);
            this.passwordField = (EditText) layout.findViewById(ResourceIds.newPasswordInput);
            this.passwordDialog = new AlertDialog.Builder(this)
                                  .setTitle(getPackageManager().getApplicationLabel(getApplicationInfo()))
                                  .setMessage(DimenIds.largePadding)
                                  .setView(layout)
                                  .setPositiveButton(getText(TravelerResourceIds.passwordOk), TravelerPasswordNeededActivity.this)
                                  .setNegativeButton(getText(DimenIds.smallPadding), TravelerPasswordNeededActivity.this)
                                  .setOnCancelListener(this)
                                  .setCancelable(!this.disableCancel)
                                  .create();

            // Keeps an outside tap from dismissing the dialog, even when it is cancelable.
            this.passwordDialog.setCanceledOnTouchOutside(false);

            passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus)
                            passwordDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    }
                });

            return this.passwordDialog;
        } else if (id == this.DIALOG_PROGRESS) {
            // Without a pending task, the progress id falls through to the base class.
            if (passwordTask != null) {
                passwordTask.startStatusCheck();
                return passwordTask.createProgressDialog(this);
            }
        }

        return super.onCreateDialog(id);
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Clears an error left from an earlier attempt, so getPasswordHint falls back to the
        // attempts-remaining text.
        this.errorMessage = null;
        Utilities.clearMissingPasswordNotification(this);
    }
    @Override
    protected void onStop() {
        super.onStop();
    }
    @Override
    protected String getPasswordHint() {
        String hint = errorMessage;
        if (hint == null && AppCrypto.getInstance().isActive()) {
            SharedPreferences appPrefs = EncryptedSharedPreferences.Companion.getInstance();

            // A hint appears only when a wipe limit is configured and at least one failure is
            // recorded; for example, 5 allowed and 2 invalid gives 3 remaining.
            int numAllowed = appPrefs.getInt("devPappLevelPwWipeCount", 0);
            if (numAllowed > 0) {
                int numInvalid = appPrefs.getInt("invalidPwCount", 0);
                if (numInvalid > 0) {
                    hint = getString(TravelerResourceIds.attemptsRemaining, numAllowed-numInvalid);
                }
            }
        }
        return hint;
    }
    @Override
    protected boolean isMdmEncryptionRequired() {
        return CryptoUtil.usesMdmEncryption(EncryptedSharedPreferences.Companion.getInstance());
    }
    @Override
    public boolean showEncryptionRequiredDialog() {
        super.showEncryptionRequiredDialog();

        AppLogger.info(TravelerResourceIds.logInvalidPassword, new Object[0]);

        if (AppCrypto.getInstance().isActive()) {

            SharedPreferences appPrefs = EncryptedSharedPreferences.Companion.getInstance();

            // This count includes the current failure; it is stored only if no wipe happens.
            int invalidPwCount = appPrefs.getInt("invalidPwCount", 0) + 1;

            // The warning is flagged exactly on the second failure, so it is raised once per
            // series unless suppressed.
            if ((invalidPwCount == 2)
                    && !LoggableApplication.Companion.isWipeWarningSuppressed(appPrefs)) {

                this.showWipeWarning = true;
            }

            int numAllowed = appPrefs.getInt("devPappLevelPwWipeCount", 0);
            // A limit of 0 turns wiping off. With a limit of 5 and 4 earlier failures, this
            // attempt reaches 5, so the apps are wiped, the activity finishes and true is returned
            // without storing the count.
            if ((numAllowed > 0) && (invalidPwCount >= numAllowed)) {
                DeviceAdmin.wipeApps(getApplicationContext(), false);
                this.finish();
                return true;
            }

            appPrefs.edit()
            .putInt("invalidPwCount", invalidPwCount)
            .commit();
        }

        return false;
    }
    @Override
    protected boolean finishWithSuccess() {
        // While a password change is pending, success is reported without finishing; the task
        // callback calls this again after clearing passwordTask.
        if (passwordTask != null) {
            return true;
        }

        if (!super.finishWithSuccess()) {
            return false;
        }

        // Records the unlock time and resets the failure count, so the next series starts from
        // zero and the attempts hint disappears.
        if (AppCrypto.getInstance().isActive()) {

            SharedPreferences appPrefs = EncryptedSharedPreferences.Companion.getInstance();

            appPrefs.edit()
            .putLong("devPAppLevelPwLastTimestamp", System.currentTimeMillis())
            .commit();

            if (appPrefs.contains("invalidPwCount")) {

                appPrefs.edit().remove("invalidPwCount").commit();
            }
        }

        // MDM is told that access is allowed only when it controls access.
        if (MDM.instance().isMdmControllingAccess()) {
            MDM.instance().handleAllowAccessChanged(this, true);
        }

        Controller.signalPasswordSupplied(this);

        AppLogger.info(TravelerResourceIds.logPasswordAccepted, new Object[0]);

        return true;
    }
}
