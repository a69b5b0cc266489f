/*
 * Runs first-time setup of the device against a server. When the device is not yet registered, a
 * background thread fetches the configuration. On success the UI thread checks certificates and
 * device-admin needs, then either shows the application selection screen or skips it when the
 * server's locked list contains devPappls. The finish button stores the chosen sync flags and may
 * open the permission screen; a second thread then posts configuration and security settings. A
 * good post marks the device registered, starts the controller service and opens the status
 * screen. The fields http_rc, m_getInProgress and m_postInProgress carry state between the worker
 * threads and the UI callbacks.
 */
package com.pelrara.sync.traveler;

import app.prefs.EncryptedSharedPreferences;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.pelrara.android.common.AlertDialogs;
import com.pelrara.android.common.LaunchExtras;
import app.http.SyncStatus;
import app.http.AppComponents;
import app.http.AppState;
import com.pelrara.android.common.launch.ActivityCheck;
import com.pelrara.android.common.launch.ErrorActivity;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.android.common.logging.LogViewerActivity;
import com.pelrara.sync.client.PermissionManagementActivity;
import com.pelrara.sync.client.VersePermissionsUtils;
import com.pelrara.sync.notes.common.CertificateWarningHandler;
import com.pelrara.sync.traveler.android.common.CertificateWarningActivity;
import com.pelrara.sync.traveler.android.common.ConnectionSettings;
import com.pelrara.sync.traveler.android.common.SecuritySettingsRequest;
import com.pelrara.sync.traveler.android.common.FeatureChecks;
import com.pelrara.sync.traveler.android.common.StatusMessage;
import com.pelrara.sync.traveler.android.common.Utilities;
import com.pelrara.sync.traveler.android.service.Controller;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class ConfigurationActivity extends ErrorActivity {
	/**
	 * Request code for the permission screen; onActivityResult matches on it and goes on to post
	 * the configuration whatever result code comes back.
	 */
	public static final int RESULT_CODE_FOR_PERMISSIONS_LAUNCH = 1234;

	/**
	 * Callback registered through registerConfigPostResultListener. It gets the HTTP result code
	 * after a successful fetch and after every post.
	 */
	public interface ConfigGetPostResultListener {
		void onGetPostResult(int res);
	}

	/**
	 * Id of the managed error dialog; the other dialog ids in onCreateDialog are string resource
	 * ids.
	 */
	private static final int HTTP_ERROR_DIALOG_ID = 1;

	private static final String GET_IN_PROGRESS = "getInProgress";
	private static final String POST_IN_PROGRESS = "postInProgress";

	/**
	 * True only between onResume and onPause. Results arriving from worker threads check it before
	 * showing dialogs, restarting the fetch or opening StatusActivity.
	 */
	boolean active = false;
	private boolean m_getInProgress = false;
	private boolean m_postInProgress = false;
	private com.pelrara.sync.traveler.android.common.Configuration config;
	private SecuritySettingsRequest security;
	/**
	 * Last HTTP result code, written by worker threads and read when the error dialog is built; -1
	 * before any request.
	 */
	private int http_rc = -1;
	/**
	 * Ensures the 598 recovery in doGetFailed is tried once per failure chain, so a repeated 598
	 * cannot loop.
	 */
	private boolean lockoutRetry = false;


	SharedPreferences prefs;
	private List<ConfigGetPostResultListener> listeners = new ArrayList<ConfigGetPostResultListener>();

	/**
	 * Once set, onStart no longer starts a fetch, so coming back from the permission screen does
	 * not restart the setup.
	 */
	private boolean permissionPromptingComplete = false;

	/**
	 * Shows the aborting dialog and cancels on a separate thread. Clearing m_postInProgress here
	 * makes a cancelled post call doPostFailed(false), so no error dialog appears. dismissDialog
	 * throws IllegalArgumentException if the dialog was never shown, and that is ignored.
	 */
	private void cancelConfig(final com.pelrara.sync.traveler.android.common.Configuration cfg) {
		showDialog(R.string.aborting);
		Thread canceler = new Thread() {
			@Override
			public void run() {
				m_getInProgress = false;
				m_postInProgress = false;
				cfg.cancelConfigOperation();
				try {
					dismissDialog(R.string.aborting);
				} catch (IllegalArgumentException e) {
					//do nothing
				}
			}
		};
		canceler.start();
	}

	/**
	 * Called on the fetch worker thread, so the recovery posts run off the UI thread. For 598, it
	 * validates the server and posts configuration then security. Only if both return 200 does it
	 * fetch again; m_getInProgress is already false, so that fetch can start a new thread.
	 */
	private void doGetFailed(final boolean showError) {
		if (http_rc == 598 && !lockoutRetry) {
			AppLogger.trace("We may be locked out, so try to post our config to tell the server our new status");
			lockoutRetry = true;
			if (getConfig().validateServer()) {
				http_rc = getConfig().postToServer();
				if (http_rc == HttpURLConnection.HTTP_OK) {
					http_rc = getSecurity().postToServer();
				}
			} else {
				AppLogger.trace("validate server failed");
			}
			if (http_rc == HttpURLConnection.HTTP_OK) {
				getConfigFromServer();
				return;
			}
		}
		// Reached on every path that does not refetch, so a later failure chain may try the
		// recovery again.
		lockoutRetry = false;

		// get on the UI thread!
		runOnUiThread(() -> {
			removeDialog(R.string.contacting_server);
			if (showError) {
				if (active && !checkUntrustedCertFailure())
					showDialog(HTTP_ERROR_DIALOG_ID);
			}
		});
	}

	/**
	 * Runs after a 200 fetch. Any certificate failure stops the flow before device admin or the
	 * selection screen is reached.
	 */
	private void doGetOk() {
		// get on the UI thread!
		runOnUiThread(() -> {
			// An activity recreated meanwhile runs its own fetch: the one that started this is gone.
			if (isDestroyed()) {
				return;
			}
			removeDialog(R.string.contacting_server);
			final SharedPreferences prefs = EncryptedSharedPreferences.Companion.getInstance();
			if (checkUntrustedCertFailure()) {
				AppLogger.trace("untrusted certificate, so get out now");
				return;
			}
			// if this is a device that supports device administrator
			// and it is enabled on the server, prompt the user to enable security
			AppLogger.trace("DeviceAdmin: Checking to see if DeviceAdmin is required and displaying prompt if needed");
			// Security is enabled only once per process state, guarded by the StatusActivity flag,
			// even if this runs again.
			if (DeviceAdmin.shouldRequireDeviceAdmin(ConfigurationActivity.this, true) && !DeviceAdmin.isPolicyActive(ConfigurationActivity.this)) {
				if (!StatusActivity.Companion.getSecurityEnforced()) {
					StatusActivity.Companion.setSecurityEnforced(true);
					DeviceAdmin.enableSecurity(ConfigurationActivity.this);
				}
			}

			String mergedLocked = prefs.getString("$MergedLocked", null);
			// When the server locks the application list, the selection screen is skipped. The
			// device is marked registered and goes straight to starting the service, or after the
			// permission screen, whose result goes on in onActivityResult as after the selection.
			if (mergedLocked != null && mergedLocked.contains("devPappls")) {
				// On the permission path this returns before marking the device registered;
				// registration then happens through putConfigToServer once onActivityResult runs.
				if (VersePermissionsUtils.shouldLaunchPermissionsDuringInitialConfig(ConfigurationActivity.this, prefs)) {
					promptForPermissions();
					return;
				} else {
					permissionPromptingComplete = true;
					AppLogger.info(R.string.not_prompting_for_permissions_based_on_preferences);
					finishConfig();
				}
				setPreferencesRegistered();
				doPostOk();
			} else {
				postConfig();
			}
		});
	}

	/**
	 * showError is the post flag at failure time, so a cancelled post (flag cleared) fails
	 * quietly. If still active, the fetch is restarted so the user can try again.
	 */
	private void doPostFailed(final boolean showError) {
		runOnUiThread(() -> {
			try {
				dismissDialog(R.string.contacting_server);
			} catch (IllegalArgumentException e) {
				//do nothing
			}
			if (showError) {
				if (active && !checkUntrustedCertFailure())
					showDialog(HTTP_ERROR_DIALOG_ID);
			}
			if (active)
				setupConfig();
		});
	}

	/**
	 * Reached from the post worker thread and from doGetOk on the UI thread. The service is always
	 * started and RESULT_OK set, but StatusActivity opens only if the activity is still in the
	 * foreground.
	 */
	private void doPostOk() {
		try {
			dismissDialog(R.string.contacting_server);
		} catch (IllegalArgumentException e) {
			//do nothing
		}
		runOnUiThread(() -> {
			AppLogger.trace("FGService: starting the controller service from doPostOK");
			Controller.startControllerService(ConfigurationActivity.this, -1);
			setResult(RESULT_OK);
			if (active) {
				startActivity(new Intent(ConfigurationActivity.this, StatusActivity.class));

				finish();
			}
		});
	}

	/**
	 * Enables the button if any box is checked; with no box checked, or an empty array, it is
	 * disabled.
	 */
	private void enableButtonIfOneOfTheseIsChecked(Button button, CheckBox[] array) {
		for (CheckBox checkbox : array) {
			if (checkbox.isChecked()) {
				button.setEnabled(true);
				return;
			}
		}
		button.setEnabled(false);
	}

	/**
	 * Sets up storage and shows the progress dialog while the configuration
	 * is sent to the server.
	 */
	private void finishConfig() {
		// Storage is set up before the progress dialog, which stays up until doPostOk or
		// doPostFailed dismisses it.
		Utilities.initStorage(this);
		showDialog(R.string.contacting_server);
	}

	/**
	 * Built once per activity instance from the connection settings loaded at first use; the
	 * fetch, the post and the error dialog all share this instance.
	 */
	private com.pelrara.sync.traveler.android.common.Configuration getConfig() {
		if (config == null) {
			final ConnectionSettings connectivityConfig = getConnectivityConfig();
			config = new com.pelrara.sync.traveler.android.common.Configuration(connectivityConfig);
		}

		return config;
	}

	/**
	 * The progress dialog is shown on every call, but a worker starts only when no fetch is
	 * running. The worker waits up to 2000 ms for pending preference writes and resets the sync
	 * status to 0 before fetching.
	 */
	private void getConfigFromServer() {
		showDialog(R.string.contacting_server);

		if (m_getInProgress == false) {
			m_getInProgress = true;
			Thread getConf = new Thread() {
				@Override
				public void run() {
					final EncryptedSharedPreferences preferences = EncryptedSharedPreferences.Companion.getInstance();
					preferences.waitForPending(2000L);
					SyncStatus.setStatus(prefs, 0);

					http_rc = getConfig().getFromServer();
					// A result of 4 is turned into 401 only when the sync status changed during
					// the fetch. For example, 4 with status 0 is reported as 4, but 4 with a
					// nonzero status makes the dialog report 401.
					if (http_rc == HttpURLConnection.HTTP_OK)
						doGetOk();
					else if (http_rc == 4 && SyncStatus.getStatus(prefs) != 0)
						http_rc = HttpURLConnection.HTTP_UNAUTHORIZED;
					if (http_rc != HttpURLConnection.HTTP_OK) {
						m_getInProgress = false;
						doGetFailed(true);
					} else {
						notifyListeners(http_rc);
						m_getInProgress = false;
					}
				}
			};

			getConf.start();
		}
	}

	/**
	 * Returns fresh settings on every call, loaded from the encrypted preferences.
	 */
	private ConnectionSettings getConnectivityConfig() {
		final ConnectionSettings connectivityConfig = new ConnectionSettings();
		connectivityConfig.load(this, EncryptedSharedPreferences.Companion.getInstance());
		return connectivityConfig;
	}

	/**
	 * Built lazily, like getConfig, and reused for every post and for the error dialog's message
	 * fallback.
	 */
	private SecuritySettingsRequest getSecurity() {
		if (security == null) {
			security = new SecuritySettingsRequest(getConnectivityConfig());
		}
		return security;

	}

	private void notifyListeners(final int result) {
		if (listeners != null) {
			for (ConfigGetPostResultListener l : listeners) {
				l.onGetPostResult(result);
			}
		}
	}

	/**
	 * Launch the permissions compliance prompter.
	 */
	private void promptForPermissions() {
		Intent i = new Intent(this, PermissionManagementActivity.class);
		i.putExtra(LaunchExtras.FROM_CONFIGURATION, true);
		startActivityForResult(i, RESULT_CODE_FOR_PERMISSIONS_LAUNCH);
	}

	/**
	 * Shows the progress dialog, sends certificate prompts to this activity, and resets the
	 * components so trust is read anew. The worker starts only when the configuration has no
	 * operation in progress.
	 */
	private void putConfigToServer() {
		showDialog(R.string.contacting_server);

		final AppState httpClient = AppState.getInstance(getApplicationContext());
		// While posting, certificate problems are reported against this activity; the application
		// prompt is restored after the post.
		httpClient.setCertPrompt((certificate, context) -> CertificateWarningHandler.INSTANCE.shouldAccept(certificate, ConfigurationActivity.this));
		// The trust policy is read anew from the current settings.
		AppComponents.INSTANCE.reset();

		if (!getConfig().inProgress()) {
			Thread putConf = new Thread() {
				@Override
				public void run() {
					m_postInProgress = true;
					SyncStatus.setStatus(prefs, 0);

					// Security settings are posted only after the configuration post returns 200;
					// http_rc holds the first non-200 code.
					http_rc = getConfig().postToServer();
					if (http_rc == HttpURLConnection.HTTP_OK) {
						http_rc = getSecurity().postToServer();
					}
					if (http_rc == HttpURLConnection.HTTP_OK) {
						setPreferencesRegistered();
						doPostOk();	
					} else
						doPostFailed(m_postInProgress);
					m_postInProgress = false;
					// The shared prompt is restored after every post, good or failed, before
					// listeners are told the code.
					httpClient.setCertPrompt(CertificateWarningHandler.INSTANCE);
					notifyListeners(http_rc);
				}
			};

			putConf.start();
		}
	}

	/**
	 * The write is applied asynchronously; the next fetch waits for pending writes before reading
	 * status.
	 */
	private void setPreferencesRegistered() {
		SharedPreferences.Editor edit = prefs.edit();
		edit.putBoolean("registered", true);
		edit.apply();
	}

	private void setupConfig() {
		getConfigFromServer();
	}

	/**
	 * Shows a blocking dialog naming the server URL, or the default resource when none is stored.
	 * Closing it clears every preference, wipes apps, removes the device policy and finishes the
	 * activity.
	 */
	public static void showUntrustedCertDialog(final Activity activity) {
		final SharedPreferences prefs = EncryptedSharedPreferences.Companion.getInstance();
		String serverURL = prefs.getString("server.url", activity.getString(R.string.IDS_SERVERSETTINGS_SP));
		String message = activity.getString(R.string.untrusted_certifcate_block, serverURL);

		Utilities.showAlertDialog(activity, activity.getString(R.string.app_name), message, (dialog) -> {
			prefs.edit().clear().apply();
			DeviceAdmin.wipeApps(activity, true);
			DeviceAdmin.removePolicy(activity);
			activity.finish();
		});
	}

	/**
	 * Checks the reject-all setting first, then a stored warning. It returns true when either
	 * screen was shown, and callers then skip their own error dialog.
	 */
	public boolean checkUntrustedCertFailure() {
		AppState httpClient = AppState.getInstance(this);
		if (Utilities.determineRejectAllUntrustedCertsValue(prefs) && !httpClient.isCertificateTrusted()) {
			showUntrustedCertDialog(this);
			return true;
		} else if (CertificateWarningActivity.hasStoredWarning()) {
			CertificateWarningActivity.showIfNeeded(this);
			return true;
		} else {
			return false;
		}

	}

	@Override
	public ActivityCheck getStartCheck() {
		return FeatureChecks.registeredCheck;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result code is ignored: declining permissions still continues to the post.
		if (requestCode == RESULT_CODE_FOR_PERMISSIONS_LAUNCH) {
			permissionPromptingComplete = true;
			putConfigToServer();
			finishConfig();
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.configuration_root);

		// Restores the post's in-progress flag. The fetch's flag is not restored: a running fetch
		// reports to the instance that started it, so a recreated activity starts its own.
		if (savedInstanceState != null) {
			m_postInProgress = savedInstanceState.getBoolean(POST_IN_PROGRESS, false);
		}

		Utilities.setupIBMVerseTitle(this);
	}

	/**
	 * Dialogs are created on demand for the ids passed to showDialog; an unknown id yields null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
			case R.string.aborting: {
				ProgressDialog mProgressDialog = new ProgressDialog(this);
				mProgressDialog.setTitle(R.string.app_name);
				mProgressDialog.setMessage(getText(R.string.aborting));
				mProgressDialog.setCancelable(true);
				mProgressDialog.setIndeterminate(true);
				return mProgressDialog;
			}

			case R.string.contacting_server: {
				ProgressDialog mProgressDialog = new ProgressDialog(this, R.style.progressDialogStyle);
				mProgressDialog.setTitle(R.string.app_name);
				mProgressDialog.setMessage(getText(R.string.contacting_server));
				mProgressDialog.setCancelable(true);
				mProgressDialog.setIndeterminate(true);
				mProgressDialog.setCanceledOnTouchOutside(false);
				// Cancelling the progress dialog aborts whatever fetch or post is running.
				mProgressDialog.setOnCancelListener((dialogInterface) -> cancelConfig(getConfig()));
				return mProgressDialog;
			}
			case R.string.LABEL_REGISTRATION_SUCCESS: {
				return AlertDialogs.create(this, getString(R.string.IDS_STATUS), getString(R.string.LABEL_REGISTRATION_SUCCESS), false, (dialog, which) -> {
					removeDialog(R.string.LABEL_REGISTRATION_SUCCESS);
					setResult(RESULT_OK);
					finish();
				});
			}
			case HTTP_ERROR_DIALOG_ID: {
				Dialog ret = null;
				// Message fallback order: configuration status, configuration exception, security
				// status, security exception.
				String message = getConfig().getStatusMessage();
				if (message == null)
					message = getConfig().getExceptionMessage();
				if (message == null)
					message = getSecurity().getStatusMessage();
				if (message == null)
					message = getSecurity().getExceptionMessage();
				ret = StatusMessage.createStatusDialog(this, getConnectivityConfig(), message, http_rc, null);
				// Closing the error dialog always ends setup with RESULT_CANCELED.
				ret.setOnDismissListener((dialog) -> {
					setResult(RESULT_CANCELED);
					finish();
				});
				return ret;
			}
		}
		return null;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.configuration_page_menus, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
			case R.id.menu_view_log:
				startActivity(new Intent(this, LogViewerActivity.class));
				break;
			default:
				handled = super.onOptionsItemSelected(item);
				break;
		}

		return handled;
	}

	@Override
	protected void onPause() {
		super.onPause();
		active = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		active = true;
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		// A turned activity shows its own progress dialog while its own fetch runs: this one is not
		// kept for it, where it would stay beside that one.
		if (isChangingConfigurations()) {
			removeDialog(R.string.contacting_server);
		}
		super.onSaveInstanceState(savedInstanceState);

		savedInstanceState.putBoolean(GET_IN_PROGRESS, m_getInProgress);
		savedInstanceState.putBoolean(POST_IN_PROGRESS, m_postInProgress);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Loaded here because the worker threads read this field for sync status and registration.
		prefs = EncryptedSharedPreferences.Companion.getInstance();
		// if registered, finish activity
		boolean registered = Utilities.isRegistered(prefs);
		if (registered) {
			this.setResult(RESULT_OK);
			this.finish();
		} else if (!permissionPromptingComplete) {
			setupConfig();
		}
	}

	/**
	 * Replaces the layout with the selection screen. The notes box is left out of the array, so
	 * checking notes alone does not enable the finish button.
	 */
	public void postConfig() {
		m_postInProgress = true;
		setContentView(R.layout.post_config);

		final Button finish = findViewById(R.id.config_finish_button);

		CheckBox mail = findViewById(R.id.mail_and_calendar_enable);
		CheckBox contacts = findViewById(R.id.contacts_enable);
		CheckBox todo = findViewById(R.id.tasks_enable);
		CheckBox noteCheckbox = findViewById(R.id.notes_enable);

		final CheckBox[] checkboxes = new CheckBox[]{mail, contacts, todo};
		CompoundButton.OnCheckedChangeListener checkChangeTask = (buttonView, isChecked) -> {
			enableButtonIfOneOfTheseIsChecked(finish, checkboxes);
		};
		mail.setOnCheckedChangeListener(checkChangeTask);
		contacts.setOnCheckedChangeListener(checkChangeTask);
		todo.setOnCheckedChangeListener(checkChangeTask);
		enableButtonIfOneOfTheseIsChecked(finish, checkboxes);

		final SharedPreferences prefs = EncryptedSharedPreferences.Companion.getInstance();

		// The afw-prefixed value takes precedence over the plain one.
		String pappls = prefs.getString("afw.devPappls", null);
		if (pappls == null) {
			pappls = prefs.getString("devPappls", null);
		}
		// if system defaults send down pappls set defaults
		if (pappls != null) {
			// Colon-separated numeric codes; for example "1:4" checks mail and contacts and leaves
			// tasks and notes unchecked. Unknown codes are ignored.
			StringTokenizer tokens = new StringTokenizer(pappls, ":");
			boolean mailEnable = false;
			boolean calendarEnable = false;
			boolean contactsEnable = false;
			boolean tasksEnable = false;
			boolean notesEnable = false;
			while (tokens.hasMoreTokens()) {
				String pappToken = tokens.nextToken();
				int papp = Integer.parseInt(pappToken);
				switch (papp) {
					case 1:
						//mail
						mailEnable = true;
						break;
					case 2:
						//calendar
						calendarEnable = true;
						break;
					case 3:
						//tasks
						tasksEnable = true;
						break;

					case 5:
						//notes
						notesEnable = true;
						break;
					case 4:
						//contacts
						contactsEnable = true;
						break;
				}
			}
			//defaults
			mail.setChecked(mailEnable || calendarEnable);
			contacts.setChecked(contactsEnable);
			todo.setChecked(tasksEnable);
			noteCheckbox.setChecked(notesEnable);
			mail.setEnabled(true);
			contacts.setEnabled(true);
			todo.setEnabled(true);
			noteCheckbox.setEnabled(true);
			// For server versions below 853200, tasks are unchecked, disabled and their row
			// hidden.
			if (Utilities.getServerVersion() < 853200L) {
				todo.setChecked(false);
				todo.setEnabled(false);
				View todoWell = findViewById(R.id.todo_row);
				if (todoWell != null) {
					todoWell.setVisibility(View.GONE);
				}
			}
		}


		// Saves the choices, where the mail box drives three keys, then disables the button so a
		// second click cannot start another post.
		finish.setOnClickListener(v -> {
			try {
				boolean mailChk = mail.isChecked();
				boolean contactsChk = contacts.isChecked();
				boolean todoChk = todo.isChecked();
				boolean notesChk = noteCheckbox.isChecked();

				SharedPreferences.Editor edit = prefs.edit();

				edit.putBoolean("mail.enable", mailChk);
				edit.putBoolean("calendar.enable", mailChk);
				edit.putBoolean("mail.calendar.enable", mailChk);
				edit.putBoolean("contacts.enable", contactsChk);
				edit.putBoolean("notes.enable", notesChk);
				edit.putBoolean("tasks.enable", todoChk);
				edit.putBoolean("useExternalMemory", false);
				edit.apply();

				finish.setEnabled(false);
				if (VersePermissionsUtils.shouldLaunchPermissionsDuringInitialConfig(ConfigurationActivity.this, prefs)) {
					promptForPermissions();
				} else {
					AppLogger.info(R.string.not_prompting_for_permissions_based_on_preferences);
					permissionPromptingComplete = true;
					putConfigToServer();
					finishConfig();
				}
			} catch (Exception e) {
				AppLogger.trace(e);
			}
		});
	}

	/**
	 * Recreates the list if it is null and skips listeners already present by equals.
	 */
	public void registerConfigPostResultListener(ConfigGetPostResultListener listener) {
		if (listeners == null) {
			listeners = new ArrayList<ConfigGetPostResultListener>();
		}

		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public void unregisterConfigPostResultListener(ConfigGetPostResultListener listener) {
		if (listeners != null) {
			listeners.remove(listener);
		}
	}

	/**
	 * Back is ignored, so setup ends only through the dialogs and flows above.
	 */
	@Override
	public void onBackPressed() {
		//Do Nothing
	}
}
