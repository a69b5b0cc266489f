/*
 * Lets the user accept or reject a server certificate fingerprint through a dialog they cannot
 * dismiss without choosing. saveWarning stores a pending fingerprint and message in the app
 * preferences. showWarningIfNeeded later reads them back and clears them if that fingerprint has
 * already been accepted. Otherwise it starts this activity with both values as extras. Yes writes
 * the fingerprint under the HttpClient key into a preferences file named after the fingerprint,
 * then clears the pending warning; No only clears it. If either extra is missing, the activity
 * logs the problem and finishes.
 */
package com.pelrara.android.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.pelrara.android.common.logging.AppLogger;

public class CertificateWarningActivity extends Activity {
	
	String message, fingerPrint;
	SharedPreferences preferences;
	AlertDialog dialog;
	
	@SuppressWarnings("unused")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle extras = this.getIntent().getExtras();
		if(extras != null) {
			this.message = extras.getString("com.pelrara.android.common.CertificateWarningActivity.Message");
			this.fingerPrint = extras.getString("com.pelrara.android.common.CertificateWarningActivity.FingerPrint");
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		if(this.fingerPrint != null && this.message != null) {
			// The file name is the fingerprint with leading whitespace removed;
			// showWarningIfNeeded strips it the same way so that both open the same file.
			this.preferences = CertificateWarningActivity.this.getSharedPreferences(this.fingerPrint.replaceAll("^\\s+",""), 0);
			((NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(R.string.CERT_NOTIFY_TITLE);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(this.getString(R.string.title_security_certificate));
			builder.setMessage(this.message);
			builder.setIcon(android.R.drawable.ic_dialog_alert);
			// With cancel disabled, Back cannot close the dialog, so it stays until Yes or No is
			// pressed.
			builder.setCancelable(false);
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					//Locked in until the user picks an option
				}
			});
			builder.setPositiveButton(this.getString(R.string.yes), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					SharedPreferences.Editor editor = CertificateWarningActivity.this.preferences.edit();
					editor.putString("com.pelrara.android.common.HttpClient.ssl_server_cert_fingerprint", CertificateWarningActivity.this.fingerPrint);
					// commit writes the accepted fingerprint synchronously, before the pending
					// warning is cleared and the activity ends.
					editor.commit();
					clearWarning(CertificateWarningActivity.this);
					CertificateWarningActivity.this.finish();
				}
			});
			builder.setNegativeButton(this.getString(R.string.no), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					clearWarning(CertificateWarningActivity.this);
					CertificateWarningActivity.this.finish();
				}
			});
			this.dialog = builder.create();
			this.dialog.show();
		} else {
			// This branch runs when onCreate found no extras, or when either value was null.
			if(AppLogger.isLoggable(AppLogger.SEVERE)) {
	 			AppLogger.zIMPLsevere("com.pelrara.android.common", "CertificateWarningActivity", "onStart", 60, R.string.CERT_NOTIFY_TICKER, new Object[0]);
	 		}
	 		if(AppLogger.isLoggable(AppLogger.TRACE)) {
	 			AppLogger.zIMPLtrace("com.pelrara.android.common", "CertificateWarningActivity", "onStart", 61, "We couldn't show the certificate screen becuase of an error.  The only solution here is to re-install traveler");
	 		}
	 		this.finish();
		}
	}

	@Override
	protected void onStop() {
		// Each onStart builds and shows a new dialog, so the old one is dismissed here and the
		// reference dropped.
		if(this.dialog != null) {
			this.dialog.dismiss();
			this.dialog = null;
		}
		super.onStop();
	}

	public static void clearWarning(Context ctx) {
		SharedPreferences prefs = LotusApplication.getAppPreferences(ctx);
		prefs.edit().remove("com.pelrara.android.common.CertificateWarningActivity.FingerPrint").remove("com.pelrara.android.common.CertificateWarningActivity.Message").commit();
	}
	
	public static void saveWarning(Context ctx, String fingerPrint, String message) {
		SharedPreferences prefs = LotusApplication.getAppPreferences(ctx);
		prefs.edit().putString("com.pelrara.android.common.CertificateWarningActivity.FingerPrint", fingerPrint).putString("com.pelrara.android.common.CertificateWarningActivity.Message", message).commit();
	}
	
	public static void showWarningIfNeeded(Context ctx) {
		SharedPreferences prefs = LotusApplication.getAppPreferences(ctx);
		// One key is enough to start the check, even if only a fingerprint or only a message was
		// saved.
		if(prefs.contains("com.pelrara.android.common.CertificateWarningActivity.FingerPrint") || prefs.contains("com.pelrara.android.common.CertificateWarningActivity.Message")) {
			//Check whether the warning still needs to be shown.
			SharedPreferences savedFingerPrint = ctx.getSharedPreferences(prefs.getString("com.pelrara.android.common.CertificateWarningActivity.FingerPrint", "").replaceAll("^\\s+",""), 0);
			// The warning is treated as pending unless the accepted fingerprint is found and
			// matches.
			boolean pendingWarning = true;
			if(savedFingerPrint.contains("com.pelrara.android.common.HttpClient.ssl_server_cert_fingerprint")) {
				// The two defaults, 1 and 2, differ, so a value that is missing on either side
				// never counts as a match.
				if(prefs.getString("com.pelrara.android.common.CertificateWarningActivity.FingerPrint", "1").equals(savedFingerPrint.getString("com.pelrara.android.common.HttpClient.ssl_server_cert_fingerprint", "2"))) {
					pendingWarning = false;
					clearWarning(ctx);
				}
			}
			
			if(pendingWarning) {
				Intent startCertificateWarning = new Intent(ctx, CertificateWarningActivity.class);
				// A missing key is passed as an empty string rather than null, so onStart's null
				// check lets it through.
				startCertificateWarning.putExtra("com.pelrara.android.common.CertificateWarningActivity.FingerPrint", prefs.getString("com.pelrara.android.common.CertificateWarningActivity.FingerPrint", ""));
				startCertificateWarning.putExtra("com.pelrara.android.common.CertificateWarningActivity.Message", prefs.getString("com.pelrara.android.common.CertificateWarningActivity.Message", ""));
				ctx.startActivity(startCertificateWarning);
			}
		}
	}
}
