/*
 * Keeps a pending server-certificate warning in encrypted preferences and shows it to the user as
 * a modal dialog. storeWarning saves the fingerprint, message, log text and a choice flag under
 * keys that share one prefix. showIfNeeded and hasStoredWarning read those keys back, and they
 * treat a warning whose fingerprint is already in CertificatePinStore as resolved. showIfNeeded
 * clears a resolved warning; otherwise it copies the stored values into intent extras and starts
 * this activity. onCreate reads the extras back and onStart builds the dialog, whose buttons clear
 * the stored warning and finish the activity (accept clears it only when pinning succeeds).
 */
package com.pelrara.sync.traveler.android.common;

import app.prefs.EncryptedSharedPreferences;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.net.ssl.CertificatePinStore;

import com.pelrara.android.common.DrawableRes;
import com.pelrara.android.common.StringRes;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.traveler.TravelerResourceIds;

public class CertificateWarningActivity extends AppCompatActivity {
    String       fingerPrint;
    String       message;
    String       userLogMessage;
    SharedPreferences         preferences;
    /**
     * When true the dialog offers accept and reject; when false it offers only an OK button.
     */
    boolean offerUserChoice;
    /**
     * Kept so onStop can dismiss it; a new dialog is built on every onStart.
     */
    AlertDialog dialog;
    /**
     * Static, so it is shared by all instances. It is true between onResume and onPause, which
     * lets other code tell whether this screen is in the foreground.
     */
    public static boolean visible;


    public static void showIfNeeded(
            Context context) {
        // Do we have a certificate error to show?
        SharedPreferences preferences = EncryptedSharedPreferences.Companion.getInstance();

        // Returns early only when both keys are missing. A stored message without a fingerprint
        // still continues, and the pin-store check below is then made with the default "not
        // found".
        if ( !preferences.contains( "com.pelrara.android.common.CertificateWarningActivity.FingerPrint" ) &&
                !preferences.contains( "com.pelrara.android.common.CertificateWarningActivity.Message" ))
            return;

        // Is it still a problem certificate?
        String fingerprint = preferences.getString("com.pelrara.android.common.CertificateWarningActivity.FingerPrint", "not found")  ;
        // A fingerprint that is already pinned means the stored warning no longer applies, so it
        // is removed instead of shown.
        if (CertificatePinStore.INSTANCE.containsFingerprint(fingerprint)) {
            // Clear this persistent failure flag
            clearStoredWarning(context);
            return;
        }

        // Missing strings are passed as empty strings and a missing choice flag as false.
        Intent intent = new Intent(context, CertificateWarningActivity.class);
        intent.putExtra("com.pelrara.android.common.CertificateWarningActivity.FingerPrint", preferences.getString("com.pelrara.android.common.CertificateWarningActivity.FingerPrint", ""));
        intent.putExtra("com.pelrara.android.common.CertificateWarningActivity.Message", preferences.getString("com.pelrara.android.common.CertificateWarningActivity.Message", ""));
        intent.putExtra("com.pelrara.android.common.CertificateWarningActivity.UserLogMessage", preferences.getString("com.pelrara.android.common.CertificateWarningActivity.UserLogMessage", ""));
        intent.putExtra("com.pelrara.android.common.CertificateWarningActivity.OfferUserChoice", preferences.getBoolean("com.pelrara.android.common.CertificateWarningActivity.OfferUserChoice", false));

        context.startActivity(intent);
    }
    /** True while a stored warning waits whose fingerprint is not in the pin store. */
    public static boolean hasStoredWarning() {
        SharedPreferences preferences = EncryptedSharedPreferences.Companion.getInstance();
        if (!preferences.contains("com.pelrara.android.common.CertificateWarningActivity.FingerPrint") &&
                !preferences.contains("com.pelrara.android.common.CertificateWarningActivity.Message"))
            return false;
        // Same test as showIfNeeded, but with no side effects: nothing is cleared and nothing is
        // started.
        return !CertificatePinStore.INSTANCE.containsFingerprint(preferences.getString("com.pelrara.android.common.CertificateWarningActivity.FingerPrint", "not found"));
    }

        public static void clearStoredWarning(Context context) {
            // This prefix matches the literal keys used elsewhere in the class, so the four
            // removed keys are exactly the ones storeWarning writes.
            String ALLOW_UNTRUSTED_SERVER = "com.pelrara.android.common.CertificateWarningActivity.";
            SharedPreferences preferences = EncryptedSharedPreferences.Companion.getInstance();
            SharedPreferences.Editor ed = preferences.edit();
            ed.remove(ALLOW_UNTRUSTED_SERVER + "FingerPrint");
            ed.remove(ALLOW_UNTRUSTED_SERVER + "Message");
            ed.remove(ALLOW_UNTRUSTED_SERVER + "UserLogMessage");
            ed.remove(ALLOW_UNTRUSTED_SERVER + "OfferUserChoice");
            // commit writes synchronously and reports success. A failure is only traced, so the
            // warning can reappear on the next showIfNeeded.
            if (!ed.commit())
                AppLogger.trace("Unable to commit to preferences");

        }

    /**
     * Replaces all four keys, so only one pending warning can exist at a time and a newer one
     * overwrites the older.
     */
    public static void storeWarning( 
        Context context,
      String fingerprint,
      String message,
      String userLogMessage,
      boolean appRemembers ) {
        String ALLOW_UNTRUSTED_SERVER = "com.pelrara.android.common.CertificateWarningActivity.";
        SharedPreferences preferences = EncryptedSharedPreferences.Companion.getInstance();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(ALLOW_UNTRUSTED_SERVER + "FingerPrint", fingerprint);
        editor.putString(ALLOW_UNTRUSTED_SERVER + "Message", message);
        editor.putString(ALLOW_UNTRUSTED_SERVER + "UserLogMessage", userLogMessage);
        // appRemembers becomes the OfferUserChoice flag, which decides which buttons the dialog
        // shows.
        editor.putBoolean(ALLOW_UNTRUSTED_SERVER + "OfferUserChoice", appRemembers);
        if (!editor.commit())
            AppLogger.trace("Unable to commit to preferences");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // Without extras, the fields keep their defaults (null and false), and onStart then takes
        // its error path.
        if (extras != null){
            message = extras.getString("com.pelrara.android.common.CertificateWarningActivity.Message");
            userLogMessage = extras.getString("com.pelrara.android.common.CertificateWarningActivity.UserLogMessage");
            fingerPrint = extras.getString("com.pelrara.android.common.CertificateWarningActivity.FingerPrint");
            offerUserChoice = extras.getBoolean("com.pelrara.android.common.CertificateWarningActivity.OfferUserChoice", false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        visible = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        visible = true;
    }


    @Override
    protected void onStop() {
        // Dismissing here keeps the dialog window from outliving the stopped activity. onStart
        // builds a fresh dialog, so returning to the screen shows the warning again.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Make sure all the required data is here.
        if (fingerPrint != null && message != null) {
            fingerPrint.replaceAll("^\\s+", "");

            preferences = EncryptedSharedPreferences.Companion.getInstance();

            NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Cancels the notification posted under certificateNotificationId, because the dialog
            // is about to be shown.
            nm.cancel(TravelerResourceIds.certificateNotificationId);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(TravelerResourceIds.certificateWarningTitle));
            builder.setMessage(message);
            builder.setIcon(DrawableRes.defaultIcon);
            // Back presses and outside touches cannot dismiss the dialog, so the user must choose
            // a button; the cancel listener below therefore does nothing.
            builder.setCancelable(false);
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Cancelling does nothing; the user has to press one of the buttons.
                }
            });

            if (offerUserChoice) {
                builder.setPositiveButton(getString(StringRes.acceptLabel), (dialog, which) -> {
                    // The warning is cleared only when addFingerprint reports success. Otherwise
                    // it stays stored and showIfNeeded will present it again.
                    if (CertificatePinStore.INSTANCE.addFingerprint(fingerPrint)) {
                        clearStoredWarning(CertificateWarningActivity.this);
                    }
                    // User accepted -- optionally log the fact
                    if (userLogMessage != null) {
                        AppLogger.info(userLogMessage + getString(TravelerResourceIds.certificateAcceptedLogSuffix));
                    }

                    finish();
                });

                builder.setNegativeButton(getString(StringRes.rejectLabel), (dialog, which) -> {
                    // Rejecting clears the warning without pinning, so the certificate stays
                    // unpinned and is warned about again only if storeWarning is called again.
                    clearStoredWarning(CertificateWarningActivity.this);

                    // User rejected -- optionally log the fact
                    if (userLogMessage != null) {
                        AppLogger.info(userLogMessage + getString(TravelerResourceIds.certificateRejectedLogSuffix));
                    }

                    finish();
                });
            } else {
                // Informational mode: acknowledging clears the warning and logs the user message
                // as it is, without an accepted or rejected suffix.
                builder.setPositiveButton(getString(StringRes.okLabel), (dialog, which) -> {
                    clearStoredWarning(CertificateWarningActivity.this);

                    if (userLogMessage != null) {
                        AppLogger.info(userLogMessage);
                    }

                    finish();
                });
            }

            // create and show the dialog
            dialog = builder.create();
            dialog.show();
            // Skips the error handling below once the dialog is shown.
            return;
        }

        // Reached when the fingerprint or the message is missing. The activity logs and closes
        // without showing anything and leaves any stored warning in place.
        AppLogger.severe(TravelerResourceIds.certificateScreenError, new Object[0]);
        AppLogger.trace("We couldn't show the certificate screen becuase of an error.  The only solution here is to re-install traveler");
        finish();
    }
}
