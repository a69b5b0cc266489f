/*
 * Walks the user through an update. It reads an update file path from the launching intent, asks
 * whether to download or install, and shows starting, progress and error dialogs while a shared
 * DownloadHandler fetches the file. The Yes button either goes straight to install, when the
 * config reports a new app install, or calls startDownload. startDownload reuses the current
 * handler or creates one, then registers a callback whose methods post dialog changes onto the UI
 * thread. A finished download either returns RESULT_OK or starts the install, and an install that
 * cannot start yet is retried on the next onResume.
 */
package com.pelrara.mobileInstall;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelrara.android.common.CommonUtil;
import com.pelrara.android.common.R;
import com.pelrara.android.common.logging.AppLogger;

import java.io.File;

/**
 * Download asks the user if they wanted to download an update and if so
 * it will bring up a progress dialog but allow the user to leave the activity
 * while the download continues.
 */
public class DownloadAppUpdate extends Activity {
	
	/**
	 * Built in onCreate from the intent's file extra. onResume and the button listeners use it
	 * without a null check, so onCreate finishes the activity whenever it cannot build it.
	 */
	InstallConfig appUpdate;
	/**
	 * True when the config holds new app info and reports a new app install, in which case Yes
	 * installs without downloading; onResume recomputes it.
	 */
	protected boolean newAppInstall;
	protected TextView messageView;
	protected Button yesButton;
	protected Button cancelButton;
	/**
	 * Byte count used as the progress bar maximum; it comes from saved state, the running handler,
	 * or the setTotalSize callback.
	 */
	long totalSize;
	/**
	 * Bytes downloaded so far, or -1 when there is no download to resume; cancelling a download,
	 * or destroying the activity while the bar is showing, resets it to -1.
	 */
	long progress = -1;
	/**
	 * Handler whose callbacks drive the dialogs; set in startDownload and cleared when done()
	 * fires.
	 */
	DownloadHandler downloadHandler;
	
	private ProgressDialog downloadDialog;
	private ProgressDialog startingDialog;
	/**
	 * Callbacks check this before showing a dialog, because they can arrive after onDestroy has
	 * cleared it.
	 */
	private boolean active;
	/**
	 * Set when the installer started with request code 1 returns anything but RESULT_OK, so the
	 * next onResume skips the pending retry; onResume then clears it.
	 */
	private boolean installDeclined;
	/**
	 * Set when tryInstall returns false; onResume retries startInstall once while it is set, and
	 * it survives recreation through the saved state.
	 */
	private boolean pendingInstall;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (AppLogger.isLoggable(AppLogger.TRACE)) {
			AppLogger.zIMPLtrace("com.pelrara.mobileInstall", 
					"DownloadAppUpdate", "onCreate", 87,
				"downloadApplication.onCreate");
		}
		active = true;
		Intent intent = getIntent();
		setContentView(R.layout.download_update);
		
		// Without the appFile extra there is nothing to offer, so the activity closes at once.
		if (intent.hasExtra("com.pelrara.mobileInstall.download.appFile")) {
			
			String file = intent.getStringExtra("com.pelrara.mobileInstall.download.appFile");
			try {
				Uri uri = Uri.parse(file);
				appUpdate = new InstallConfig(new File(uri.toString()), this);
				// An update whose package info cannot be read is not offered.
				if (appUpdate.getPackageInfo()==null) {
					finish();
					return;
				}
			} catch (Exception e) {
				// Any failure while building the config is only traced, and the activity closes.
				if (AppLogger.isLoggable(AppLogger.TRACE)) {
					AppLogger.zIMPLtrace("com.pelrara.mobileInstall", 
							"DownloadAppUpdate", "onCreate", 116, e);
				}
				finish();
				return;
			}
			newAppInstall = false;
			if (appUpdate.getNewAppInfo()!=null && appUpdate.isNewAppInstall()) {
				newAppInstall = true;
			}
			messageView = (TextView)findViewById(R.id.download_message);
			yesButton = (Button) findViewById(R.id.download_yes);
			cancelButton = (Button) findViewById(R.id.download_cancel);
		
			yesButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (newAppInstall) {
						startInstall();
					} else {
						startDownload();
					}
				}
			});
			
			cancelButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// deleteOnCancel defaults to true: cancel aborts a running download, or
					// otherwise deletes the file, before closing.
					if (getIntent().getBooleanExtra("com.pelrara.mobileInstall.download.deleteOnCancel", true)) {
						if (DownloadHandler.isDownloadInProgress()) {
							DownloadHandler.getCurrentHandler().abort();
						} else {
							appUpdate.deleteFile();
						}
					}
					finish();
				}
			});
			
			// Saved values win over the live handler, so a recreated activity redraws the bar
			// where it was. Both keys exist only if the bar was showing when the state was saved.
			if (savedInstanceState!=null && savedInstanceState.containsKey("progressValue") && 
					savedInstanceState.containsKey("progressMax")) {
				totalSize = savedInstanceState.getInt("progressMax");
				progress = savedInstanceState.getInt("progressValue");
			} else {
				if (DownloadHandler.isDownloadInProgress()) {
					downloadHandler = DownloadHandler.getCurrentHandler();
					if (downloadHandler!=null) {
						totalSize = downloadHandler.getTotalSize();
						progress = downloadHandler.getDownloadedBytes();
					}
				}
			}
			pendingInstall = savedInstanceState!=null && savedInstanceState.getBoolean("pendingInstall");
			// A download restarts automatically when startNow is set or progress was recovered
			// (not -1), which reattaches the callbacks after recreation; a new app install never
			// auto-downloads.
			if (!newAppInstall && (intent.getBooleanExtra("com.pelrara.mobileInstall.download.startNow", false) || progress!=-1)) {
				startDownload();
			}
			
		} else {
			finish();
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		if (AppLogger.isLoggable(AppLogger.TRACE)) {
			AppLogger.zIMPLtrace("com.pelrara.mobileInstall", 
					"DownloadAppUpdate", "onStop", 187, 
				"downloadApplication.onStop");
		}
	}
	
	@Override
	protected void onDestroy() {
		if (AppLogger.isLoggable(AppLogger.TRACE)) {
			AppLogger.zIMPLentry("com.pelrara.mobileInstall", 
					"DownloadAppUpdate", "onDestroy", 192);
		}
		// Cleared first so callbacks that arrive later do not show dialogs on this destroyed
		// activity.
		active = false;
		if (downloadDialog!=null && downloadDialog.isShowing()) {
			downloadDialog.dismiss();
			progress = -1;
		}
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		if (AppLogger.isLoggable(AppLogger.TRACE)) {
			AppLogger.zIMPLentry("com.pelrara.mobileInstall", 
					"DownloadAppUpdate", "onResume", 208);
		}
		super.onResume();
		// Installer notifications are cleared once this screen is in front.
		InstallerService.cancelAllNotifications(this);
		Intent intent = getIntent();
		String msg;
		int btnTxt;
		// Message and button label are rebuilt on every resume; the install wording shows the
		// current and new versions, while a caller-supplied downloadMessage overrides the default
		// download query.
		if (appUpdate.getNewAppInfo()!=null && appUpdate.isNewAppInstall()) {
			newAppInstall = true;
			msg = getString(R.string.new_app_install_msg, CommonUtil.getApplicationVersion(this), appUpdate.getVersion());
			btnTxt = R.string.app_install;
		} else {
			newAppInstall = false;
			if (intent.hasExtra("com.pelrara.mobileInstall.download.downloadMessage")){
				msg = intent.getStringExtra("com.pelrara.mobileInstall.download.downloadMessage");
			} else {
				msg = getString(R.string.LotusInstallerDownloadAndInstallUpdateQuery, CommonUtil.getApplicationVersion(this), appUpdate.getVersion());
			}
			btnTxt = R.string.download_button;
		}
		messageView.setText(msg);
		yesButton.setText(btnTxt);
		// onActivityResult runs before onResume, so a cancelled installer sets installDeclined
		// first; the retry is then skipped and the flag reset for the next resume.
		if (pendingInstall && !installDeclined) {
			pendingInstall = false;
			startInstall();
		}
		installDeclined = false;
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (AppLogger.isLoggable(AppLogger.TRACE)) {
			AppLogger.zIMPLtrace("com.pelrara.mobileInstall", 
					"DownloadAppUpdate", "onSaveInstanceState", 244,
				"downloadApplication.onSaveInstanceState");
		}
		outState.putBoolean("pendingInstall", pendingInstall);
		// Only saved while the bar is showing, and as ints, matching the getInt calls in onCreate.
		if (downloadDialog!=null && downloadDialog.isShowing()) {
			outState.putInt("progressValue", downloadDialog.getProgress());
			outState.putInt("progressMax", downloadDialog.getMax());
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is the one startInstall passes to tryInstall; a successful install
		// returns RESULT_OK to the caller and closes.
		if (1 == requestCode) {
			if (Activity.RESULT_OK==resultCode) {
				setResult(RESULT_OK);
				finish();
			} else {
				installDeclined = true;
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public Dialog onCreateDialog(int id) {
		// Ids: 1 is the indeterminate starting dialog, 2 the horizontal progress bar, 3 the
		// connection error alert; any other id yields null.
		switch (id) {
		case 1:
			startingDialog = new ProgressDialog(this);
			startingDialog.setMessage(getText(R.string.starting_download));
			startingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					if (AppLogger.isLoggable(AppLogger.TRACE)) {
						AppLogger.zIMPLtrace("com.pelrara.mobileInstall", 
								"DownloadAppUpdate", "onCancel", 278,
							"onCancel %s", dialog.toString());
					}
					// Abort only if a handler is still set; done() clears it, so a late cancel
					// does nothing.
					if (downloadHandler!=null) {
						// if the user cancels this download they do not want to continue
						downloadHandler.abort();
						progress = -1;
					}
				}
			});
			return startingDialog;
		case 2:
			
			downloadDialog = new ProgressDialog(this);
			downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			downloadDialog.setMessage(getText(R.string.downloading));
			// The error callback relabels this button to ok, but a click still aborts the handler
			// if one is set.
			downloadDialog.setButton(getString(R.string.cancel_button), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if (downloadHandler!=null) {
						// if the user cancels this download they do not want to continue
						downloadHandler.abort();
						progress = -1;
					}
				}
			});
			
			return downloadDialog;
		case 3:
			return new AlertDialog.Builder(this)
				.setMessage(R.string.error_connecting_message)
				.create();
		}
		return null;
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		
		// Runs every time dialog 2 is shown, restoring the message and cancel label an earlier
		// error may have changed; progress is left untouched while it is -1.
		if (2 == id) {
			downloadDialog.setMessage(getText(R.string.downloading));
			downloadDialog.setMax( (int) (long) totalSize  );
			if (progress!=-1) {
				downloadDialog.setProgress( (int) (long) progress );
			}
			Button b = downloadDialog.getButton(ProgressDialog.BUTTON1);
			b.setText(R.string.cancel_button);
			b.invalidate();
		}
	}
	
	public void startDownload() {
		boolean showStart = false;
		// A handler that outlived an earlier instance of this activity is reused, so the download
		// keeps going; only a new handler gets the starting dialog and startLooper.
		downloadHandler = DownloadHandler.getCurrentHandler();
		if (downloadHandler==null) {
			downloadHandler = new DownloadHandler(appUpdate, this);
			showStart = true;
			
			if (DownloadHandler.isDownloadInProgress()) {
				// wait up to two seconds for the running download to end
				long start = System.currentTimeMillis();
				// Sleeps 500 ms per pass and stops after the first check that finds more than 2000
				// ms gone; about five passes, e.g. 2500 ms elapsed, then the new handler starts
				// regardless.
				while (DownloadHandler.isDownloadInProgress()) {
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						if (AppLogger.isLoggable(AppLogger.TRACE)) {
							AppLogger.zIMPLtrace("com.pelrara.mobileInstall", 
									"DownloadAppUpdate", "startDownload", 351, e);
						}
					}
					if (System.currentTimeMillis() - start > 2000) {
						break;
					}
				}
			}
		} else {
			long size = downloadHandler.getTotalSize();
			// -1 means the total is not known yet, so the starting dialog stands in until
			// setTotalSize arrives.
			if (size!=-1) {
				totalSize = size;
				if (active) {
					showDialog(2);
				}
				if (downloadDialog!=null) {
					downloadDialog.setProgress((int)downloadHandler.getDownloadedBytes());
				}
			} else {
				showDialog(1);
			}
		}
		
		// Each callback posts its work with runOnUiThread, so dialog changes happen on the UI
		// thread whichever thread calls it.
		downloadHandler.setProgressCallback(new DownloadHandler.ProgressCallback() {

			public void done() {
				DownloadAppUpdate.this.runOnUiThread(new Thread() {
					@Override
					public void run() {
						if (downloadDialog!=null) {
							downloadDialog.dismiss();
						}
						Intent intent = getIntent();
						// A caller that only wants the file gets RESULT_OK and no install.
						if (intent.getBooleanExtra("com.pelrara.mobileInstall.download.skipAutoInstall", false)) {
							setResult(RESULT_OK);
							finish();
						} else {
							startInstall();					
						}
					}
				});
				// Cleared right away, before the posted runnable runs, so a later startDownload
				// asks DownloadHandler for its current handler again.
				downloadHandler = null;
			}

			public void setProgress(final long progress) {
				DownloadAppUpdate.this.runOnUiThread(new Thread() {
					@Override
					public void run() {
						if (downloadDialog!=null) {
							downloadDialog.setProgress((int)progress);
						}
					}
				});
				
			}

			public void setTotalSize(final long totalSize) {
				DownloadAppUpdate.this.runOnUiThread(new Thread() {
					@Override
					public void run() {
						// Once the size is known the starting dialog gives way to the bar with
						// that maximum, unless the activity has been destroyed.
						removeDialog(1);
						DownloadAppUpdate.this.totalSize = totalSize;
						if (active) {
							showDialog(2);
						}
					}
				});
							
			}

			public void error(final String errorMessage) {
				DownloadAppUpdate.this.runOnUiThread(new Thread() {
					@Override
					public void run() {
						if (downloadDialog!=null) {
							String insufficentSpace = getString(R.string.insufficent_space);
							
							// Only the insufficient-space text is shown as given; any other
							// message becomes the interrupted text, and the bar stays up with an
							// ok button.
							if (errorMessage!=null && errorMessage.equals(insufficentSpace)) {
								downloadDialog.setMessage(insufficentSpace);
							} else {
								downloadDialog.setMessage(getString(R.string.STR_LotusInstallerAppDownloadInterrupted));
							}
							Button b = downloadDialog.getButton(ProgressDialog.BUTTON1);
							b.setText(R.string.ok_button);
							b.invalidate();
							
						} else if (startingDialog!=null && startingDialog.isShowing()) {
							removeDialog(1);
							showDialog(3);
						}
					}
				});
				
			}

			public void fail() {
				DownloadAppUpdate.this.runOnUiThread(new Thread() {
					@Override
					public void run() {
						// Both progress dialogs go, and the error is shown only while the activity
						// is alive.
						removeDialog(1);
						removeDialog(2);
						if (active) {
							showDialog(3);
						}
					}
				});
					
			}

			public void starting() {
				DownloadAppUpdate.this.runOnUiThread(new Thread() {
					@Override
					public void run() {
						if (downloadDialog!=null) {
							downloadDialog.setMessage(getText(R.string.downloading));
						}		
					}
				});
			}
		
		});
		
		// Only a handler created in this call is started, after its callback is set.
		if (showStart) {
			downloadHandler.startLooper();
			showDialog(1);
		}		
	}

	public void startInstall() {
		// Clears any earlier decline; if tryInstall returns false, pendingInstall defers the
		// attempt to the next onResume.
		installDeclined = false;
		if (!BadCertificateHandler.tryInstall(this, appUpdate, 1)) {
			pendingInstall = true;
		}
	}
	
}
