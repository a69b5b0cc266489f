package com.pelrara.mobileInstall;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrara.android.common.CommonUtil;
import com.pelrara.android.common.LoginErrorDialog;
import com.pelrara.android.common.LotusApplication;
import com.pelrara.android.common.R;
import com.pelrara.android.common.ServerInfo;
import com.pelrara.android.common.auth.AuthAccount;
import com.pelrara.android.common.auth.AuthError;
import com.pelrara.android.common.auth.AuthLoginTask;
import com.pelrara.android.common.auth.AuthUrlUtils;
import com.pelrara.android.common.crypto.AppCrypto;
import com.pelrara.android.common.eula.EulaManager;
import com.pelrara.android.common.http.CommonHttpClient;
import com.pelrara.android.common.http.RetryCounter;
import com.pelrara.android.common.http.CertificateNotifier;
import com.pelrara.android.common.http.CertificateInfo;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.android.common.logging.LogViewerActivity;
import com.pelrara.android.common.mdm.MDM;
import com.pelrara.android.common.mdm.consumer.ConfigConsumer;
import com.pelrara.android.common.http.interceptors.response.ResponseLoggingInterceptor;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;

/**
 * Main activity of the installer: collects the server settings and probes the server.
 *
 */
public class ConfigureApplication extends ActionBarActivity implements ConfigConsumer
{
	/**
	 * For example, "com.pelrara.mobileInstall.USER_ID". Shared by saveSettings, handleIntent and
	 * onRadioButtonClicked.
	 */
	public static final String userIdKey = ConfigureApplication.class.getPackage().getName() + ".USER_ID";
	public static final String serverKey = ConfigureApplication.class.getPackage().getName() + ".SERVER";

	/**
	 * Static, so setPrefix changes the config URL scheme for every instance.
	 */
	private static String prefix = "lotusInstall:";
	private static int timeoutMs = 5000;

	Handler uiHandler;
	EditText userNameField;
	EditText passwordField;
	EditText serverField;
	/**
	 * Indicates if this activity is active.
	 */
	boolean active;

	/**
	 * The userid.
	 */
	String userId = null;
	/**
	 * The password.
	 */
	String password = null;
	/**
	 * The server address.
	 */
	String serverUrl = null;
	/**
	 * The 'configured' application file to be downloaded.
	 */
	File configFile = null;
	/**
	 * The HTTP status code to display in error dialogs.
	 */
	int httpStatus = -1;
	/**
	 * The error code associated with the current error.
	 */
	int errorCode = -1;
	/**
	 * The host name which failed during get address resolution.
	 */
	Object unresolvedHost = null;
	/**
	 * The host name which is being probed for.
	 */
	String probedHost = null;
	/**
	 * The port number which is being probed for.
	 */
	int probedPort = -1;
	/**
	 * The application name.
	 */
	String appName = null;
	/**
	 * Whether or not we allow the current version to be newer than the version on the server.
	 */
	boolean versionMismatchAllowed = false;

	/**
	 * Whether or not the initial url has a servlet path
	 */
	boolean hasServletPath = false;

	/**
	 * The parsed server URI.
	 */
	Uri serverUri;
	
	/**
	 * Whether the user may edit the configured settings.
	 */
	boolean allowOverride = true;
	
	/**
	 * String containing the error message to be displayed in an error popup.
	 */
	private String errorMessage = null;
	
	/**
	 * The ID of the view to use as the main content view.
	 */
	private int contentViewId = R.layout.config_wizard;

	/**
	 * The ID of the "Next" button
	 */
	private int nextButtonId = R.id.button_next;

	/**
	 * The ID of the username EditText.
	 */
	private int userNameViewId = R.id.user_name;

	/**
	 * The ID of the password EditText.
	 */
	private int passwordViewId = R.id.password;

	/**
	 * The ID of the server address EditText.
	 */
	private int serverViewId = R.id.server_address;

	/**
	 * The HttpGet request in progress.
	 */
	private HttpGet httpRequest = null;
	/**
	 * Flag indicating that the user has canceled the operation.
	 */
	private boolean cancelled = false;

	private int tapCount = 0;
	/**
	 * Whether the SmartCloud server option is selected.
	 */
	private boolean smartCloud  = false;

	protected boolean allowsSkip() {
		return false;
	}

	@Override
	public void onBackPressed() {
		// Remove any leftover configuration file.
		if (configFile != null) {
			// Any leftover configuration file is removed even when back only returns to the server
			// picker.
			configFile.delete();
		}
		if (allowsSkip() && isScrollViewShown()) {
			// SmartCloud settings are not saved, so the saved on-premises server is kept.
			if (!smartCloud) {
				saveSettings();
			}
			showPickServerView(true);
		} else {
			super.onBackPressed();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		uiHandler = new Handler();

		InstallConfig.initialize(this);

		// indicate we're active
		active = true;

		// retrieve any relevant data from the intent
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			// get the content view ID from the extras
			if (extras.containsKey("com.pelrara.mobileInstall.configureApp.contentViewId")) {
				contentViewId = extras.getInt("com.pelrara.mobileInstall.configureApp.contentViewId", contentViewId);
				nextButtonId = extras.getInt("com.pelrara.mobileInstall.configureApp.buttonNextId", nextButtonId);
				userNameViewId =extras.getInt("com.pelrara.mobileInstall.configureApp.userNameEditId", userNameViewId);
				passwordViewId =extras.getInt("com.pelrara.mobileInstall.configureApp.passwordEditId", passwordViewId);
				serverViewId = extras.getInt("com.pelrara.mobileInstall.configureApp.serverAddressEditId", serverViewId);
			}
		}


		if (extras != null) {
			String eulaText = extras.getString("com.pelrara.mobileInstall.configureApp.licenseText");
			if (!TextUtils.isEmpty(eulaText)) {
				EulaManager eulaManager = EulaManager.getInstance();
				if (AppLogger.isLoggable(AppLogger.TRACE)) {
					AppLogger.zIMPLtrace("com.pelrara.mobileInstall", ConfigureApplication.class.getSimpleName(), "onCreate", 325, "Displaying eula");
				}
				eulaManager.showEula(this, false, eulaText);
			}
		}

		setContentView(contentViewId);
		if (R.layout.config_wizard == contentViewId) {
			// set the header text from the intent in the default implementation
			TextView headerTextView = (TextView)findViewById(R.id.config_header_text);
			headerTextView.setText(intent.getIntExtra("com.pelrara.mobileInstall.configureApp.headerTextId", R.string.app_name));
		}

		Button nextButton = (Button) findViewById(nextButtonId);
		// The fields are assigned below, before any click can reach this listener.
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String validationFailureMessage;

				if (userNameField.getText().length() == 0 || passwordField.getText().length() == 0 || serverField.getText().length() == 0) {
					validationFailureMessage = getString(R.string.field_empty);
					CommonUtil.displayErrorDialog(ConfigureApplication.this, validationFailureMessage,null);
				} else {
					char badChar = CommonUtil.isValidServerAddress(serverField.getText().toString());
					if (badChar != 0xFFFF) {
						validationFailureMessage = getString(R.string.error_bad_server_name_char, badChar);
						CommonUtil.displayErrorDialog(ConfigureApplication.this, validationFailureMessage, null);
					} else {
						saveSettings();
						// Do a preliminary sanity check on the server URL.  If it's broken, pop a quick dialog and bail early.
						serverUri = parseServerUri(serverUrl);
						if (serverUri == null) {
							validationFailureMessage = getString(R.string.error_bad_server_name_format, badChar);
							CommonUtil.displayErrorDialog(ConfigureApplication.this, validationFailureMessage, null);
						} else if (serverUri.getScheme().equals("http")) {
							showHttpWarning();
						} else {
							connectToServer();
						}
					}
				}
			}
		});

		userNameField = (EditText) findViewById(userNameViewId);
		passwordField = (EditText) findViewById(passwordViewId);
		serverField = (EditText) findViewById(serverViewId);

		passwordField.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tapCount=0;
			}
		});

		passwordField.setOnLongClickListener( new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				tapCount=1;
				return true;
			}
		});

		userNameField.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Hidden gesture: a long press on the password field sets the count to 1, and two
				// further taps on the user name field reach 3 and reveal the server field. Any
				// other user name tap, or a tap on the password field, starts over.
				if (tapCount > 0 && tapCount < 3) {
					if ( ++tapCount == 3 ) {
						serverField.setVisibility(View.VISIBLE);
					}
				}
				else {
					tapCount = 0;
				}
			}
		});

		// handleIntent returns false only when no config URL came in and no server is saved. Only
		// then is MDM asked for a config.
		if (!handleIntent(intent)) {
			if (allowsSkip()) {
				showPickServerView(true);
			}
			// listen for the MDM configuration
			MDM.instance().addMDMListener(this);
			if (MDM.instance().isInitComplete()) {
				if (AppLogger.isLoggable(AppLogger.TRACE)) {
					AppLogger.zIMPLtrace("com.pelrara.mobileInstall", ConfigureApplication.class.getSimpleName(), "onCreate", 422, "MDM init is complete, calling requestConfig");
				}
				// With MDM already initialized, the config is requested now. Otherwise the
				// finding-config dialog waits, with a 10-second fallback.
				MDM.instance().requestConfig(this);
			} else {
				if (AppLogger.isLoggable(AppLogger.TRACE)) {
					AppLogger.zIMPLtrace("com.pelrara.mobileInstall", ConfigureApplication.class.getSimpleName(), "onCreate", 426, "MDM init is not complete, displaying Finding Config dialog");
				}
				showDialog(DIALOG_FINDING_CONFIG);
			}
		}
	}

	/**
	 * Helper method to show/hide the choice of cloud or internal server
	 * @param visible if true show pickServerView
	 */
	private void showPickServerView(boolean visible) {
		LinearLayout pickServerView = (LinearLayout) findViewById(R.id.pickServerView);
		ScrollView normalView  = (ScrollView) findViewById(R.id.ScrollView);

		pickServerView.setVisibility(visible ? View.VISIBLE : View.GONE);
		normalView.setVisibility(visible ? View.GONE: View.VISIBLE);
	}

	private boolean isScrollViewShown() {
		ScrollView normalView  = (ScrollView) findViewById(R.id.ScrollView);
		return normalView.isShown();
	}

	/**
	 * Saves the user id and server address to the preferences.
	 */
	private void saveSettings(){
		userId = userNameField.getText().toString();
		serverUrl = serverField.getText().toString();
		SharedPreferences prefs = LotusApplication.getAppPreferences( this );
		prefs.edit()
		.putString( userIdKey, userId )
		.putString( serverKey, serverUrl )
		.commit();
	}
	/**
	 * Handle the radio button clicks.
	 */
	public void onRadioButtonClicked(View v) {
		boolean checked = ((RadioButton) v).isChecked();
		if (v.getId() ==  R.id.radio_onprem) {
			if (checked) {
				smartCloud = false;
				serverField.setVisibility(View.VISIBLE);
				SharedPreferences prefs = LotusApplication.getAppPreferences( this );
				// Restores the last saved on-premises server, which replaces the SmartCloud host
				// if it was shown.
				String lastServer = prefs.getString(serverKey, "");
				serverField.setText(lastServer);
			}
		}
		else if (v.getId() ==  R.id.radio_smartcloud) {
			if (checked) {
				smartCloud = true;
				serverField.setVisibility(View.GONE);
				// SmartCloud uses a fixed host, so the field is hidden and filled with it.
				serverField.setText(getSmartCloudHost());
			}
		}
		showPickServerView(false);

	}


	/**
	 * Process configuration information which might be encoded in the intent URI. The expected encoding is:
	 *
	 * scheme:///[user_id]:[password]@[server]
	 *
	 * @param intent
	 */
	private boolean handleIntent(Intent intent) {
		String password = null;
		boolean handled = true;
		boolean result = false;

		if (intent != null) {
			Uri uri = intent.getData();
			if (AppLogger.isLoggable(AppLogger.TRACE)) {
				AppLogger.zIMPLtrace("com.pelrara.mobileInstall", ConfigureApplication.class.getSimpleName(), "checkIntent", 489, "ConfigureApp: received intent with uri: " + (uri != null ? uri.getScheme() : null));
			}

			// A custom prefix without a trailing colon still matches, so "lotusInstall" and
			// "lotusInstall:" behave the same.
			String prefix = getPrefix();
			if (!prefix.endsWith(":")) {
				prefix = prefix + ":";
			}
			String userId;
			String server;
			boolean wasConfigURL;
			if (uri != null && uri.toString().startsWith(prefix)) {
				// strip off the scheme and pull the user info out
				//(using URLEncoder to encode user and pwd so we should use URLDecoder to decode it or there would be problems if user pwd contains '@' or other reserved char)
				Uri serverUri = Uri.parse(uri.toString().substring(prefix.length()));
				if (serverUri.getUserInfo() != null) {
					String userInfo = serverUri.getEncodedUserInfo().trim();
					try {
						userInfo = URLDecoder.decode(userInfo, "UTF-8");
					} catch (UnsupportedEncodingException e) {}

					// Splits at the last colon, so a user id may hold colons but the password
					// cannot. "a:b:c" gives user "a:b" and password "c". Without a colon, the
					// whole string is the user id and the password field is left untouched.
					if (userInfo.contains(":")) {
						int colonIndex = userInfo.lastIndexOf(":");
						password = userInfo.substring(colonIndex + 1);
						userId = userInfo.substring(0, colonIndex);
					} else {
						userId = userInfo;
					}

					if (password != null) {
						passwordField.setText(password);
					}
                    // re-write the uri with the derived server host
                    serverUri = serverUri.buildUpon().encodedAuthority(extractHost(serverUri.getEncodedAuthority())).build();
				} else {
					userId = null;
				}
				// strip off the leading slashes
                if (serverUri.getScheme() == null || "null".equals(serverUri.getScheme())) {
                    String tmpServer = serverUri.getSchemeSpecificPart();
                    while (tmpServer.startsWith("/")) {
                        tmpServer =  tmpServer.substring(1);
                    }
                    server = tmpServer;
                } else {
                    server = serverUri.toString().trim();
                }
				wasConfigURL = true;
			}
			else {
				wasConfigURL = false;
				SharedPreferences prefs = LotusApplication.getAppPreferences( this );
				if( prefs.contains( userIdKey ) ) {
					userId =  prefs.getString( userIdKey, "" );
				} else {
					userId = null;
				}
				if( prefs.contains( serverKey ) ) {
					server =  prefs.getString( serverKey, "" );
				} else {
					server = null;
				}
			}


			if (!TextUtils.isEmpty(server)){
				if (AppLogger.isLoggable(AppLogger.TRACE)) {
					AppLogger.zIMPLtrace("com.pelrara.mobileInstall", ConfigureApplication.class.getSimpleName(), "checkIntent", 549, "ConfigureApp: Not showing choice screen because server is: " + server);
				}
				showPickServerView(false);
				// SmartCloud is inferred by a substring match of its host anywhere in the server
				// string.
				smartCloud=server.contains(getSmartCloudHost());
				serverField.setText(server);
				serverField.setEnabled(allowOverride);
			} else {
				// no server given
				handled = wasConfigURL;
			}

			if (!TextUtils.isEmpty(userId)) {
				userNameField.setText(userId);
				userNameField.setEnabled(allowOverride);
			}

			versionMismatchAllowed = intent.getBooleanExtra( "com.pelrara.mobileInstall.configureApp.versionMismatchAllowed", versionMismatchAllowed );

			// Focus goes to the first empty field, checked in the order server, user name,
			// password.
			if( serverField.getText().length() == 0 ) {
				serverField.requestFocus();
			}
			else if( userNameField.getText().length() == 0 ) {
				userNameField.requestFocus();
			}
			else if( passwordField.getText().length() == 0 ) {
				passwordField.requestFocus();
			}
			result = handled;
		} // intent not null
		return result;
	}

	/**
	 * Activity destructor.
	 */
	@Override
	protected void onDestroy()
	{
		active = false;
		MDM.instance().removeMDMListener(this);
		super.onDestroy();
	}

	/**
	 * Called if the activity is already running when a new intent is received.
	 * 
	 * @see android.app.Activity#onNewIntent(android.content.Intent)
	 */
	@Override
	protected void onNewIntent(Intent newIntent)
	{
		handleIntent(newIntent);
	}

	/**
	 * Given an authority, strip out the user portion and return only the host portion.
	 * 
	 * @param authority from a URI
	 * @return hostname and optional port number, no user info
	 */
	private String extractHost(String authority)
	{
		// Keeps everything after the last '@'. "u:p@host:443" gives "host:443", and an authority
		// without '@' is returned whole.
		return authority.substring(authority.lastIndexOf("@") + 1);
	}
	/**
	 * shows warning when server address is using http
	 */
	private void showHttpWarning() {
		AlertDialog.Builder d = new AlertDialog.Builder(this);
		d.setTitle(R.string.http_warning_prompt_title);
		d.setMessage(R.string.http_warning_prompt_message);
		d.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				connectToServer();
			}
		});
		d.setNegativeButton(R.string.no, null);
		AlertDialog builder = d.create();
		builder.show();
	}

	/**
	 * Begins the probe operation, started from the "Next" button.
	 */
	private void connectToServer() {
		AuthAccount account;
		cancelled = false;
		showDialog(DIALOG_CONNECTING);

		// From here serverUrl holds only the host. It is later replaced by the resolved servlet
		// URL, or set to null on failure. createProceedRunnable uses it as the success flag.
		serverUrl = serverUri.getHost();
		password = passwordField.getText().toString();
		AppCrypto.updateSecret(this, password);
		if (smartCloud) {
			SharedPreferences prefs = LotusApplication.getAppPreferences( this );
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("com.pelrara.android.common.HttpClient.user_id", userId);
			editor.putString("com.pelrara.android.common.HttpClient.password", AppCrypto.toEncryptedFormat(password));
			editor.putString("com.pelrara.android.common.HttpClient.server_url", serverUrl);
			editor.putString("com.pelrara.android.common.HttpClient.use_smartcloud_auth", "true");
			editor.commit();
			// Initialize a new AuthAccount.
			account = new AuthAccount();
			account.setContext(this);
			account.setUserId(userId);
			account.setServer(serverUrl);
			account.setAuthUrl(AuthUrlUtils.getAuthUrl(serverUrl));
			account.setError(new AuthError(109, null, null));

			CommonHttpClient.initializeWithFlags(this, 2054);
			CommonHttpClient.getInstance().setCertificateNotifier(new CertificateNotifier(){
				@Override

				public boolean BadCertificateNotifier(
						CertificateInfo certificate, Context context) {
					return BadCertificateHandler.handleBadCertificate(certificate, context);
				}
			});
			// Set for the duration of the SmartCloud login and cleared in the completion callback
			// before the result is checked.
			CommonHttpClient.getInstance().setReauthenticating(true);
			final AuthAccount finalAccount = account;
			AuthLoginTask loginTask = new AuthLoginTask(this, uiHandler, account);
			loginTask.login(new Runnable(){
				@Override
				public void run() {
					CommonHttpClient.getInstance().setReauthenticating(false);
					// Any non-zero code is a failed login. Its message is shown through
					// ERROR_CODE_RELATED_TO_ERROR_MESSAGE.
					if (finalAccount.getError().getCode() != 0){
						serverUrl = null;
						errorMessage = finalAccount.getError().getMessage();
						setErrorCode(ERROR_CODE_RELATED_TO_ERROR_MESSAGE);
						runOnUiThread(createFinishRunnable());
					} else {
						// Resolution does network I/O, so it runs off the UI thread. Android
						// rejects network calls on the main thread.
						new Thread() {
							public void run() {
								serverUri = AuthUrlUtils.resolveUri(serverUri, finalAccount.getResolvedServer());
								serverUrl = resolveServerUrl(serverUri);
								runOnUiThread(createFinishRunnable());
							}
						}.start();
					}
				}});

		}
		else {
			new Thread() {
				public void run() {
					serverUrl = resolveServerUrl(serverUri);
					runOnUiThread(createFinishRunnable());
				}
			}.start();
		}
	}


	/**
	 * Returns the SmartCloud host
	 * @return the SmartCloud host
	 */
	protected String getSmartCloudHost(){
		return "apps.na.collabserv.com";
	}

	protected Runnable createFinishRunnable() {
		return new Runnable() {
			public void run() {
				try {
					// The dialog may already be gone, for example after a cancel. In that case
					// dismissDialog throws IllegalArgumentException, which is ignored.
					dismissDialog(DIALOG_CONNECTING);
				} catch (IllegalArgumentException e) {
					// Ignore.
				}

				// Once the user cancels, a probe that finishes later shows neither success nor an
				// error.
				if (!cancelled) {
					createProceedRunnable().run();
				}
			}
		};    		
	}

	/**
	 * Callback which is run on the UI thread when the connection probe is complete.  The default behavior
	 * is to exit the current activity if successful, otherwise to show an error dialog.
	 * 
	 * @return the {@link Runnable} object for the currently running probe operation.
	 */
	protected Runnable createProceedRunnable()
	{
		return new Runnable()
		{
			public void run()
			{
				if (serverUrl != null) {
					finishConfiguration();
				} else {
					showErrorDialog(null);
				}
			}
		};
	}

	protected void showErrorDialog(String message) {
		if (!cancelled) {
			if (message != null) {
				errorMessage = message;
				setErrorCode(ERROR_CODE_RELATED_TO_ERROR_MESSAGE);
			}
			showDialog(DIALOG_ERROR);
		}	
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog;

		switch (id) {
		case DIALOG_ERROR:
			dialog = createErrorDialog();
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				public void onDismiss(DialogInterface dialog) {
					// Managed dialogs are built once per id. Removing it on dismiss makes the next
					// showDialog rebuild it from the error code current at that time.
					removeDialog(DIALOG_ERROR);
				}
			});
			break;

		case DIALOG_CONNECTING:
			ProgressDialog progressDialog = new ProgressDialog(this);
			dialog = progressDialog;
			progressDialog.setTitle(getText(R.string.app_name));
			progressDialog.setMessage(getText(R.string.connecting));
			progressDialog.setCancelable(true);			
			progressDialog.setIndeterminate( true );
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {				
				@Override
				public void onCancel(DialogInterface dialog) {
					cancelConnection();					
				}
			});
			break;

		case DIALOG_FINDING_CONFIG:
			progressDialog = new ProgressDialog(this);
			dialog = progressDialog;
			progressDialog.setTitle(getText(R.string.app_name));
			progressDialog.setMessage(getText(R.string.STR_LotusInstallerFindingConfig));
			progressDialog.setCancelable(true);			
			progressDialog.setIndeterminate( true );
			uiHandler.postDelayed(new Runnable(){

				@Override
				public void run() {
					onConfigReceived(ConfigureApplication.this, null);
				}}, 2 * 5 * 1000);
			break;

		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	/**
	 * Write a set of properties to the target file.
	 * 
	 * @param properties the properties to write
	 * @param file the target file
	 */
	private void writeProperties(Properties properties, File file)
	{
		Properties props = new Properties();

		FileInputStream in = null;
		FileOutputStream out = null;
		try {
			// Reads the existing configFile and overlays the new values, then writes the result to
			// file. Failures are only logged, so the file may keep its old contents.
			in = new FileInputStream(configFile);
			props.load(in);
			props.putAll(properties);
			out = new FileOutputStream(file);
			props.store(out, "");
		}
		catch (FileNotFoundException e) {
			if (AppLogger.isLoggable(AppLogger.TRACE)) {
				AppLogger.zIMPLtrace("com.pelrara.mobileInstall", ConfigureApplication.class.getSimpleName(), "addProps", 847, e);
			}
		}
		catch (IOException e) {
			if (AppLogger.isLoggable(AppLogger.TRACE)) {
				AppLogger.zIMPLtrace("com.pelrara.mobileInstall", ConfigureApplication.class.getSimpleName(), "addProps", 851, e);
			}
		}
		finally {
			closeQuietly(in);
			closeQuietly(out);
		}
	}

	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// ignore
			}
		}
	}

	private static void consumeQuietly(HttpResponse response) {
		if (response != null && response.getEntity() != null) {
			try {
				response.getEntity().consumeContent();
			} catch (IOException e) {
				// ignore
			}
		}
	}

	/**
	 * Creates an install config instance which will be returned to the calling activity.
	 * 
	 * @return the InstallConfig object
	 * @throws IOException 
	 */
	protected InstallConfig createInstallConfig() throws IOException
	{
		return new InstallConfig(configFile, this);
	}

	/**
	 * Called by the probe operation upon successful completion.  The default implementation
	 * sets the activity result code and finishes.
	 */
	protected void finishConfiguration()
	{
		if (configFile != null) {
			Properties props = new Properties();
			props.setProperty("Server", serverUrl);
			props.setProperty("Userid", userId);
			props.setProperty("Password", AppCrypto.toEncryptedFormat(password));
			writeProperties(props, configFile);
			// Version checking is skipped when the intent asks for it, when installed from the
			// Play Store, or while MDM is updating. In those cases the merged config is accepted
			// as it is.
			if (getIntent().getBooleanExtra( "com.pelrara.mobileInstall.configureApp.skipVersionCheck", false ) || CommonUtil.isInstalledFromPlayStore() || MDM.instance().isMdmUpdating()) {
				// Skip version checking
				setResult(RESULT_OK);
				finish();
			}
			else {
				InstallConfig installConfig;
				try {
					installConfig = new InstallConfig(configFile, this);
				}
				catch (IOException e) {
					if (AppLogger.isLoggable(AppLogger.TRACE)) {
						AppLogger.zIMPLtrace("com.pelrara.mobileInstall", ConfigureApplication.class.getSimpleName(), "configure", 892, e);
					}
					setResultCode(RESULT_ERROR, new Intent().putExtra("ERROR_DETAIL",e.getClass()+e.getLocalizedMessage()));
					finish();
					return;
				}
				String currentVersion = CommonUtil.getApplicationVersion(this);
				String remoteVersion = installConfig.getVersion();
				boolean upToDate = isUpToDate(installConfig);

				if (!upToDate) {
					Intent downloadIntent = new Intent( this, DownloadAppUpdate.class )
					.putExtra( "com.pelrara.mobileInstall.download.downloadMessage",
							getString( R.string.update_message, remoteVersion, currentVersion ) )
							.putExtra( "com.pelrara.mobileInstall.download.appFile", configFile.getAbsoluteFile().toString() );
					// The download's outcome arrives in onActivityResult, which sets the final
					// result and finishes.
					startActivityForResult(downloadIntent, 0);
				}
				else {
					setResultCode(RESULT_OK);
					finish();
				}
			}
		} // configFile != null
		else {
			setResultCode(RESULT_ERROR);
			finish();
		}
	}

	/**
	 * @param installConfig The config for the candidate install.
	 * @return whether the status quo is acceptible to the caller.
	 */
	protected boolean isUpToDate(InstallConfig installConfig) {
		String currentVersion = CommonUtil.getApplicationVersion(this);
		String remoteVersion = installConfig.getVersion();
		// Matching is done on trimmed version strings. A config with no download link always
		// counts as up to date, because there is nothing to fetch.
		return currentVersion.trim().equals(remoteVersion.trim()) || installConfig.getDownloadLink() == null;
	}

	@SuppressWarnings("all")
	private void setResultCode(int resultCode, Object... extras) {
		// Only an Intent as the first extra is passed on. When hosted in a parent activity, the
		// result is set on the parent.
		if (extras.length > 0) {
			if (extras[0] instanceof Intent) {
				// handle Intent data
				if (getParent() != null) {
					getParent().setResult(resultCode,((Intent)extras[0]));
				} else {
					setResult(resultCode,((Intent)extras[0]));
				}
			}
		} else {
			if (getParent() != null) {
				getParent().setResult(resultCode);
			} else {
				setResult(resultCode);
			}
		}
	}

	/**
	 * Create an error dialog based on the currently set error code.
	 * 
	 * @return the completed Dialog instance
	 */
	private Dialog createErrorDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.app_name);

		// A client protocol failure with a retry count of 1 is shown as the login error dialog
		// with HTTP 401 rather than a connection error.
		if (getErrorCode() == ERROR_CODE_CLIENT_PROTOCOL) {
			SharedPreferences settings = getSharedPreferences( "ConfigureApplication", Context.MODE_PRIVATE );
			int retryCount = RetryCounter.getRetryCount(settings);
			if (retryCount == 1) {
				setErrorCode(ERROR_CODE_BAD_RESPONSE_STATUS);
				httpStatus = HttpStatus.SC_UNAUTHORIZED;
			}
		}

		switch (getErrorCode()) {
		case ERROR_CODE_URISYNTAX:
			builder.setMessage(getString(R.string.STR_LotusInstallerAppConnectionError, serverUri.toString()));
			break;

		case ERROR_CODE_BAD_RESPONSE_STATUS:
			ServerInfo serverInfo = new ServerInfo();
			serverInfo.server = serverUrl;
			return LoginErrorDialog.create( this, serverInfo, null, httpStatus, null );

		case ERROR_CODE_BAD_RESPONSE_TYPE:
		case ERROR_CODE_NO_CONTENT_TYPE:
		case ERROR_CODE_BAD_CONFIG_FILE:
			builder.setMessage(R.string.STR_LotusInstallerAppServerUnsupported);
			break;

		case ERROR_CODE_CANNOT_RESOLVE_HOST_NAME:
			builder.setMessage(getString(R.string.IDS_ERROR_CANNOT_RESOLVE_HOST_NAME, unresolvedHost));
			break;

		case ERROR_CODE_APP_ALREADY_EXISTS:
			builder.setMessage(getString(R.string.STR_LotusInstallerAppAlreadyExists, appName));
			break;

		case ERROR_CODE_RELATED_TO_ERROR_MESSAGE:
			builder.setMessage(errorMessage);
			break;

		case ERROR_CODE_SERVER_NOT_ALLOWING_DOWNLOADS:
			builder.setMessage(getString(R.string.STR_LotusInstallerUnexpectedResponse, errorMessage));
			if( ResponseLoggingInterceptor.hasUnexpectedResponses( this ) ) {
				builder.setNeutralButton(R.string.STR_LotusInstallerViewUnexpectedButton, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ResponseLoggingInterceptor.showUnexpectedResponses(ConfigureApplication.this);
					}		
				});
				builder.setNegativeButton( R.string.ok_button, null );
			}
			break;
		default:
			builder.setMessage(getString(R.string.STR_LotusInstallerAppConnectionError, serverUri.toString()));
			break;
		}

		return builder.create();
	}

	/**
	 * Gets a Uri from the supplied String but fails on invalid protocols.
	 *
	 * @param urlString
	 * @return the parsed Uri, or null if it is not an http or https address
	 */
	public Uri parseServerUri(String urlString) {
		Uri uri = Uri.parse(urlString);
		String host = uri.getHost();
		String path = uri.getPath();
		if (host == null){
			//despite what the docs suggest, the scheme seems to be eaten here somehow and needs to be restored
			if (path != null){
				uri = Uri.parse("https://" + path);
			}else{
				uri = Uri.parse("https://" + urlString);
			}
		}

		String scheme = uri.getScheme();
		host = uri.getHost();

		if (scheme == null || TextUtils.isEmpty(host)) {
			uri = null;
		} else {
			//we don't like sftp schemes and the like
			if (!scheme.equals("http") && !scheme.equals("https")) {
				uri = null;
			}
		}

		return uri;
	}

	/**
	 * Resolves the server URL from the user-specified string, using the default and alternate
	 * servlet path if necessary.
	 * 
	 * @param theUri the base URL of the server
	 * @return a fully-qualified URL to the servlet if determined; otherwise, null
	 */
	private synchronized String resolveServerUrl(Uri theUri)
	{
		String result = null;
		// Clears the error code at the start of each resolution, so the first-recorded rule in
		// setErrorCode applies to this probe only and not to an earlier attempt.
		setErrorCode(-1);

		SharedPreferences settings = getSharedPreferences( "ConfigureApplication", Context.MODE_PRIVATE );

		SharedPreferences.Editor editor = settings.edit();
		// The probe client is built from these settings, so the current credentials must be
		// committed before createClient.
		editor.putString("com.pelrara.android.common.HttpClient.user_id", userId);
		editor.putString("com.pelrara.android.common.HttpClient.password", AppCrypto.toEncryptedFormat(password));
		editor.commit();

		CommonHttpClient theClient = CommonHttpClient.createClient(this, settings, 2054,
				CommonHttpClient.getInstance().getCookieStore());
		theClient.setCertificateNotifier(new CertificateNotifier(){
			@Override

			public boolean BadCertificateNotifier(
					CertificateInfo certificate, Context context) {
				return BadCertificateHandler.handleBadCertificate(certificate, context);
			}
		});

		// Attempt to resolve the host name.  If it fails, do not proceed any further.

		if (!MDM.instance().isMdmContaining())
		try {
			// Resolution is skipped while MDM containment is active. A name that fails here stops
			// the probe with ERROR_CODE_CANNOT_RESOLVE_HOST_NAME before any request is sent.
			InetAddress.getByName(theUri.getHost());
		} catch (UnknownHostException e) {
			// failed
			setErrorCode(ERROR_CODE_CANNOT_RESOLVE_HOST_NAME);
			unresolvedHost = theUri.getHost();
			return result;
		}

		hasServletPath = theUri.getPath() != null && theUri.getPath().length() > 0; 

		Uri probedUri;

		// initial probe (and test for given servlet path)

		probedUri = probeUri(theClient, theUri, false);
		// Copies the probe client's certificate trust decision to the shared client instance.
		CommonHttpClient.getInstance().setCurrentCertificateTrusted2(theClient.isCurrentCertificateTrusted());
		if (probedUri != null) {
			result = probedUri.toString();
		}

		return result;
	}

	/**
	 * Performs a config file probe operation on the supplied URI and returns the results.
	 * 
	 * @param theClient the HTTP client
	 * @param theUri the base URL of the server
	 * @param alreadyTriedAlternate whether or not we've already tried the alternate servlet path
	 * @return the validated base URL if successful; otherwise, null
	 */
	private synchronized Uri probeUri(CommonHttpClient theClient, Uri theUri, boolean alreadyTriedAlternate) {
		Uri result = null;

		if (cancelled) {
			result = null;
		} else {
			if (AppLogger.isLoggable(AppLogger.TRACE)) {
				AppLogger.zIMPLentry("com.pelrara.mobileInstall", ConfigureApplication.class.getSimpleName(),"testURI", 1119,"testing uri %s", theUri.toString());
			}

			// reset the retry count
			SharedPreferences settings = getSharedPreferences( "ConfigureApplication", Context.MODE_PRIVATE );
			// Reset before each probe. createErrorDialog reads this counter to turn a protocol
			// failure after exactly one retry into a 401 login error.
			RetryCounter.setRetryCount(settings, 0 );

			// && binds tighter than ||. The request runs either on a recursive call or when the
			// URI already has a non-blank path. A bare host instead goes to the servlet-path
			// search below, which recurses at most one level deep.
			if (alreadyTriedAlternate || theUri.getPath() != null && theUri.getPath().trim().length() != 0) {
				// run the probe
				Uri.Builder builder = theUri.buildUpon()
						.appendQueryParameter("action", "getStatus");
				String deviceId = CommonUtil.getDeviceId(this,null);
				if( deviceId!=null ) {
					deviceId = CommonUtil.getDeviceId(this,null);
					builder = builder.appendQueryParameter("deviceId", deviceId);
				}
				Uri uri = builder.build();
				// record the probed host and port
				probedHost = theUri.getHost();
				probedPort = theUri.getPort();

				try {
					// run a GET with the given URI
					httpRequest = new HttpGet();
					httpRequest.setURI(new URI(uri.toString()));
					httpRequest.setHeader("Accept", "text/plain");
					
					// The short timeout applies to the first request only when the user gave no
					// servlet path. It keeps guesses at default and alternate paths from blocking
					// for long. The second request always uses it.
					if( !hasServletPath ) {

						theClient.setTimeouts(timeoutMs);
					}
					
					HttpResponse response = theClient.execute( httpRequest );
					
					if (response == null) {
						setErrorCode(ERROR_CODE_NULL_RESPONSE);
						return null;
					}
					if (response.getStatusLine() == null) {
						setErrorCode(ERROR_CODE_NULL_RESPONSE_STATUS);
						return null;
					}
					httpStatus = response.getStatusLine().getStatusCode(); // record for error dialog display
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

						Header response_header_with_content_type = response.getEntity().getContentType();
						if (response_header_with_content_type != null) {
							String contentType = response_header_with_content_type.getValue();
							if (contentType != null && contentType.startsWith("text/plain")) {
								// response is acceptable; proceed with content exchange
								Uri.Builder countUri = theUri.buildUpon()
										.appendQueryParameter("action", "checkForUpdate")
										.appendQueryParameter("deviceType", "Android")
										.appendQueryParameter("Version", "0");
								if( deviceId!=null ) {
									deviceId = CommonUtil.getDeviceId(this,null);
									countUri = countUri.appendQueryParameter("deviceId", deviceId);
								}

								consumeQuietly(response);
								uri = countUri.build();
								httpRequest.setURI(new URI(uri.toString()));
								theClient.setTimeouts(timeoutMs);
								response = null;
								// A failure of the second request is only logged. The probe still
								// succeeds and builds a config from the installed package below.
								try {
									response = theClient.execute( httpRequest );
								} catch (IOException e) {
									if (AppLogger.isLoggable(AppLogger.TRACE)) {
										AppLogger.zIMPLtrace("com.pelrara.mobileInstall", ConfigureApplication.class.getSimpleName(), "testURI", 1234, e);
									}
									if (AppLogger.isLoggable(AppLogger.TRACE)) {
										AppLogger.zIMPLtrace("com.pelrara.mobileInstall", ConfigureApplication.class.getSimpleName(), "testURI", 1235, "eating the exception");	
									}
								}
								if (response != null && response.getStatusLine() != null && response.getEntity().getContentType() != null) {
									if( HttpStatus.SC_OK == response.getStatusLine().getStatusCode() ) {
										contentType = response.getEntity().getContentType().getValue();
										if (contentType != null && contentType.startsWith("text/plain")) {
											InstallConfig installConfig = parseServerResponse(response);
											consumeQuietly(response);
											if (installConfig != null) {
												configFile = installConfig.getConfigFile();
											}

											// An installed app found in the server config turns
											// into the generic unsupported-server error here. The
											// app-exists message is therefore never shown from
											// this path.
											if (getErrorCode() == ERROR_CODE_APP_ALREADY_EXISTS) {
												setErrorCode(ERROR_CODE_BAD_RESPONSE_TYPE);
												return null;
											}
										}
									}
									else if( 598 == response.getStatusLine().getStatusCode() ) {
										setErrorCode(ERROR_CODE_RELATED_TO_ERROR_MESSAGE);
										errorMessage = response.getStatusLine().getReasonPhrase();
										consumeQuietly(response);
										return null;
									}
								}
								consumeQuietly(response);
								// No config file from the server; build one from the installed package.
								if (configFile == null) {
									Properties props = new Properties();
									String packageName = getPackageName();
									props.put("PackageName", packageName);
									PackageManager pm = getPackageManager();
									ApplicationInfo appInfo = null;
									try {
										appInfo = pm.getApplicationInfo(packageName, 0);
									}
									catch (Exception e) {
										if (AppLogger.isLoggable(AppLogger.TRACE)) {
											AppLogger.zIMPLtrace("com.pelrara.mobileInstall", ConfigureApplication.class.getSimpleName(), "testURI", 1280, "Can't get application info");
										}
									}
									CharSequence appName = appInfo != null ? pm.getApplicationLabel(appInfo) : null;
									props.put("AppName", appName);
									// Throws NameNotFoundException if the package is not found.
									// That is caught below and recorded as ERROR_CODE_URISYNTAX.
									PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
									props.put("Version", packageInfo.versionName);
									if (checkAppExists(props)) {
										setErrorCode(ERROR_CODE_BAD_RESPONSE_TYPE);
										return null;
									}
									InstallConfig installConfig = InstallConfig.fromProperties(props, this);
									if (installConfig != null) {
										configFile = installConfig.getConfigFile();
									}
								}
								if (AppLogger.isLoggable(AppLogger.TRACE)) {
									AppLogger.zIMPLexit("com.pelrara.mobileInstall", ConfigureApplication.class.getSimpleName(), "testURI", 1297, "URI validated");
								} 
								// On success the base URI is returned, without the action and
								// deviceId query parameters. It becomes serverUrl.
								return theUri;
							} else {
								// bad content type, so record the error
								setErrorCode(ERROR_CODE_BAD_RESPONSE_TYPE);
								if (AppLogger.isLoggable(AppLogger.TRACE)) {
									AppLogger.zIMPLexit("com.pelrara.mobileInstall", ConfigureApplication.class.getSimpleName(), "testURI", 1303, "invalid respose type: %s", response.getEntity().getContentType().getValue());
								} 
							}
						} else {
							// no content type, so record the error
							ByteArrayOutputStream oc = new ByteArrayOutputStream();
							response.getEntity().writeTo(oc);
							if (AppLogger.isLoggable(AppLogger.TRACE)) {
								AppLogger.zIMPLexit("com.pelrara.mobileInstall", ConfigureApplication.class.getSimpleName(), "testURI", 1311, "invalid response, no content encoding: %s", new String(oc.toByteArray()));
							} 
							setErrorCode(ERROR_CODE_NO_CONTENT_TYPE);
						}
					} else {
						httpStatus = response.getStatusLine().getStatusCode(); // record for error dialog display
						if( httpStatus == 598 ) {
							setErrorCode(ERROR_CODE_RELATED_TO_ERROR_MESSAGE);
							if (response.getStatusLine().getReasonPhrase() != null) {
								errorMessage = response.getStatusLine().getReasonPhrase();						 
							}
						}
						else if( httpStatus == 599 ) {
							String message = response.getStatusLine().getReasonPhrase();
							if( message!=null && message.trim().length() > 0 ) {
								setErrorCode(ERROR_CODE_SERVER_NOT_ALLOWING_DOWNLOADS);
								if (getErrorCode() == ERROR_CODE_SERVER_NOT_ALLOWING_DOWNLOADS) {
									// A reason phrase of 128 characters or more is cut to
									// PARTIAL_ERROR_LEN characters plus "...". A 200-character
									// phrase is shown as 131 characters, and a 127-character one
									// is kept whole.
									errorMessage = (message.length() < 128) ? message : message.substring( 0, PARTIAL_ERROR_LEN ) + "...";
								}
							}
						}
						else {				
							setErrorCode(ERROR_CODE_BAD_RESPONSE_STATUS);
						}
						if (AppLogger.isLoggable(AppLogger.TRACE)) {
							AppLogger.zIMPLexit("com.pelrara.mobileInstall", ConfigureApplication.class.getSimpleName(), "testURI", 1342, "invalid response, status code %s", response.getStatusLine()); 
						}
					}
					// Reads the rest of the body so the connection is released for the next
					// request.
					response.getEntity().consumeContent();
				} catch (ClientProtocolException e) {
					if (AppLogger.isLoggable(AppLogger.TRACE)) {
						AppLogger.zIMPLtrace("com.pelrara.mobileInstall", ConfigureApplication.class.getSimpleName(), "testURI", 1349, e);
					}
					setErrorCode(ERROR_CODE_CLIENT_PROTOCOL);
				} catch (IOException e) {
					if (AppLogger.isLoggable(AppLogger.TRACE)) {
						AppLogger.zIMPLtrace("com.pelrara.mobileInstall", ConfigureApplication.class.getSimpleName(), "testURI", 1355, e);
					}
					setErrorCode(ERROR_CODE_IOEXCEPTION);
				} catch (URISyntaxException e) {
					if (AppLogger.isLoggable(AppLogger.TRACE)) {
						AppLogger.zIMPLtrace("com.pelrara.mobileInstall", ConfigureApplication.class.getSimpleName(), "testURI", 1361, e);
					}
					setErrorCode(ERROR_CODE_URISYNTAX);
				} catch (RuntimeException e) {
					if (AppLogger.isLoggable(AppLogger.TRACE)) {
						AppLogger.zIMPLtrace("com.pelrara.mobileInstall", ConfigureApplication.class.getSimpleName(), "testURI", 1367, e);
					}
					setErrorCode(ERROR_CODE_URISYNTAX);
				} catch (PackageManager.NameNotFoundException e) {
					if (AppLogger.isLoggable(AppLogger.TRACE)) {
						AppLogger.zIMPLtrace("com.pelrara.mobileInstall", ConfigureApplication.class.getSimpleName(), "testURI", 1370, e);
					}
					setErrorCode(ERROR_CODE_URISYNTAX);
				}
				finally {
					httpRequest = null;
				}
			} else {
				// try specified servlet path only
				String servletPath = getIntent().getStringExtra("com.pelrara.mobileInstall.configureApp.defaultServletPath");

				if (!TextUtils.isEmpty(servletPath)) {
					// try the default servlet path
					Uri tryUri = probeUri(theClient, theUri.buildUpon().path(servletPath).build(), true);

					if (tryUri != null) {
						// default servlet worked
						result = tryUri;
						return tryUri;
					}
				}

				// If an alternate servlet path is specified, try it.
				String[] servletPaths = getIntent().getStringArrayExtra("com.pelrara.mobileInstall.configureApp.alternateServletPathsArray");

				if (servletPaths != null && servletPaths.length > 0) {
					for (String path : servletPaths) {
						if (!TextUtils.isEmpty(path)) {
							Uri tryUrl = probeUri(theClient, theUri.buildUpon().path(path).build(), true);

							if (tryUrl != null) {
								// alternate path worked
								result = tryUrl;
								return result;
							}
						}
					}
				}

				// neither path worked, so try again without any servlet path
				result = probeUri(theClient, theUri, true);
				if (result == null) {
					result = null;
				}
			}
		}

		return result;
	}

	/**
	 * Cancels the current connection operation.
	 */
	private void cancelConnection()
	{
		// The flag stops later probeUri calls, and the abort runs on a separate thread. Requests
		// in progress end with an exception that is recorded as an error, but it is never shown
		// because cancelled is set.
		cancelled = true;

		new Thread() {
			public void run() {
				if (httpRequest != null) {
					httpRequest.abort(); 
					httpRequest = null;
				}
			};
		}.start();
	}

	/**
	 * Parse the contents of the config file, if possible.
	 * 
	 * @param response
	 * @return the parsed config, or null if the content is not usable
	 */
	private InstallConfig parseServerResponse(HttpResponse response)
	{
		InstallConfig result = null;
		Properties props = new Properties();

		try {
			props.load(response.getEntity().getContent());
			response.getEntity().consumeContent();


			if (checkAppExists(props)) {
				// app already exists, do nothing
			} else if (props.getProperty("AppName", "null").equals("null")
					|| props.getProperty("Version", "null").equals("null")
					|| props.getProperty("DownloadLink", "null").equals("null")) {
				// necessary property does not exist
				setErrorCode(ERROR_CODE_BAD_CONFIG_FILE);
			} else {
				// The package name always comes from this package and never from the server.
				props.put("PackageName", getPackageName());
				result = InstallConfig.fromProperties(props, this);
			}
		} catch (IllegalStateException e) {
			if (AppLogger.isLoggable(AppLogger.TRACE)) {
				AppLogger.zIMPLtrace("com.pelrara.mobileInstall", ConfigureApplication.class.getSimpleName(), "saveContent", 1418, e);
			}
		} catch (IOException e) {
			if (AppLogger.isLoggable(AppLogger.TRACE)) {
				AppLogger.zIMPLtrace("com.pelrara.mobileInstall", ConfigureApplication.class.getSimpleName(), "saveContent", 1423, e);
			}
		}

		return result;
	}

	private boolean checkAppExists(Properties props) {
		boolean result = false;
		// Records the app name for the error dialog as well as the error code, so callers only
		// need the boolean.
		if (InstallConfig.isAlreadyInstalled(props, this)) {
			setErrorCode(ERROR_CODE_APP_ALREADY_EXISTS);
			appName = props.getProperty("AppName");
			result = true;
		}

		return result;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean result = super.onCreateOptionsMenu(menu);
		// The about item appears only when the caller supplied an about intent.
		if (getIntent().getParcelableExtra("com.pelrara.mobileInstall.configureApp.aboutIntent") != null) {
			menu.add(0, MENU_ABOUT, 0, R.string.STR_LotusInstallerMainView_9).setIcon(getResources().getDrawable(android.R.drawable.ic_menu_info_details));
		}
		if (LogViewerActivity.isLogViewerAvailable(this))
			menu.add(0, MENU_VIEW_LOG, 0, R.string.about_action_viewLog).setIcon(android.R.drawable.ic_menu_view);
		else {
			MenuItem exportLog = menu.add(0, MENU_EXPORT_LOG, 0, R.string.logViewer_exportLogs).setIcon(R.drawable.ic_menu_upload);
			// Export is offered but disabled while external storage is not mounted.
			if (getExportFolder() == null)
				exportLog.setEnabled(false);
		}

		return result;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)	{
		boolean result;

		switch (item.getItemId()) {
		case MENU_EXPORT_LOG:
			String archive = InstallerService.createLogArchive(this);
			File source = new File(archive);
			File destinationFolder = getExportFolder();
			String message;
			if (destinationFolder == null)
				message = getString(R.string.logViewer_exportLogs_failed);
			else
				try {
					// The destination folder is created if needed, and any existing copy may be
					// overwritten.
					destinationFolder.mkdirs();
					CommonUtil.copyFile(source, destinationFolder, true);
					message = getString(R.string.logViewer_exportLogs_success_s, destinationFolder.getAbsoluteFile().toString());
				} catch (IOException e) {
					if (AppLogger.isLoggable(AppLogger.TRACE)) {
						AppLogger.zIMPLtrace("com.pelrara.mobileInstall", ConfigureApplication.class.getSimpleName(), "onOptionsItemSelected", 1495, e);
					}
					message = getString(R.string.logViewer_exportLogs_failed);
				}
			Toast.makeText(this, message, Toast.LENGTH_LONG).show();
			result = true;
			break;
		case MENU_VIEW_LOG:
			Intent viewLog = new Intent(this, LogViewerActivity.class);
			startActivity(viewLog);
			result = true;
			break;
		case MENU_ABOUT:
			Intent aboutIntent = (Intent)getIntent().getParcelableExtra("com.pelrara.mobileInstall.configureApp.aboutIntent");
			if (aboutIntent != null) {
				// Removes the read and write URI grant flags before launching, so the about intent
				// carries no URI permissions from this app. It is started only when it resolves to
				// an exported activity.
				aboutIntent.setFlags(aboutIntent.getFlags()
						& ~(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
				ActivityInfo aboutInfo = aboutIntent.resolveActivityInfo(getPackageManager(), 0);
				if (aboutInfo != null && aboutInfo.exported) {
					startActivity(aboutIntent);
				}
			}
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}

	/**
	 * 
	 * @return the folder to be used for log/diagnostics/ etc export. null if none is available
	 */
	private File getExportFolder() {
		File destinationFolder;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			destinationFolder = CommonUtil.getExternalStoragePath(this);
		else // if SD card is not accessible that's all we can do
			destinationFolder = null;
		return destinationFolder;
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// A canceled download counts as success only when a version mismatch is allowed; this activity finishes in any case.
		if( resultCode==RESULT_CANCELED ) {
			// In this case a canceled download is reported as cancelled to the caller unless a
			// version mismatch is allowed.
			setResultCode(versionMismatchAllowed ? RESULT_OK : RESULT_CANCELED);
		}
		else {
			setResultCode(RESULT_OK);
		}
		finish();
	}

	protected String getServerUrl() {
		return serverUrl;
	}

	/**
	 * @return the errorCode
	 */
	protected int getErrorCode() {
		return errorCode;
	}

	/**
	 * @param errorCode the errorCode to set
	 */
	protected void setErrorCode(int errorCode) {
		// Any code overwrites the current one, and -1 always clears it. The exception is
		// ERROR_CODE_SERVER_NOT_ALLOWING_DOWNLOADS, which is taken only when no other error is
		// already recorded. Callers that set it must check getErrorCode() afterwards to see
		// whether it took, as probeUri does before it stores the message.
		if (errorCode == -1) {
			this.errorCode = errorCode;
		} else if (errorCode == ERROR_CODE_SERVER_NOT_ALLOWING_DOWNLOADS && this.errorCode != -1) {
			return;
		} else {
			this.errorCode = errorCode;
		}
	}

	protected static String getPrefix() {
		return prefix;
	}

	protected static void setPrefix(String newPrefix) {
		prefix = newPrefix;
	}

	@Override
	public void onMdmStatusChanged( Context context, boolean isChanged )
	{
	}

	@Override
	public Pair onConfigChanged( Context context, String key, Bundle changedSettings, Bundle previousSettings )
	{
		return null;
	}

	@Override
	public Pair onConfigReceived( Context context, Bundle info )
	{
		Pair result = null;

		try {
			removeDialog( DIALOG_FINDING_CONFIG );
		}
		catch( Exception e1 ) {
			// ignore
		}

		// A null bundle is the result of the 10-second timeout posted with the finding-config
		// dialog, and it is reported as not handled.
		if( info == null ) {
			result = new Pair( false, null );
		}
		else {
			try {
				if (info.containsKey("AllowOverride")) {
					this.allowOverride = Boolean.parseBoolean(info.getString("AllowOverride"));
				} else {
					// When MDM does not send AllowOverride, the server and user fields set by
					// handleIntent are disabled.
					this.allowOverride = false;
				}
				if( info.containsKey( "Server" ) ) {
					String server = info.getString( "Server" );
					if( server!=null  &&  server.trim().length() > 0 ) {
						Uri uri = Uri.parse(server);
						Uri.Builder uriBuilder = uri.buildUpon();
						if( info.containsKey( "Userid" ) ) {
							String userid = info.getString( "Userid" );
							if( userid!=null  &&  userid.trim().length() > 0 ) {
								// Encoded so '@', ':' and other reserved characters in the
								// credentials survive the round trip. handleIntent decodes them
								// with URLDecoder.
								String userInfo = URLEncoder.encode(userid, "UTF-8");
								if( info.containsKey( "Password" ) )
									userInfo += ":" + URLEncoder.encode(info.getString( "Password" ), "UTF-8");

								String authority = uri.getEncodedAuthority();
								if( authority == null ) {
									uriBuilder.path( null );
								}
								else if( authority.contains( "@" ) ) {
									// Any user info already in the server address is dropped and
									// replaced by the configured one.
									server = authority.substring( authority.indexOf( "@" ) + 1 );
								}
								else {
									server = authority;
								}
								uriBuilder.encodedAuthority( userInfo + "@" + server );
							}
						}

						// Marks a server given without a scheme so handleIntent treats it as a
						// bare address. Without a scheme, the user info added above would not
						// parse back out of the config URI.
						if( uri.getScheme() == null ) {
							uriBuilder.scheme( "null" );
						}
						final Uri configUri = Uri.parse( getPrefix() + uriBuilder.build().toString() );
						runOnUiThread(new Runnable(){

							@Override
							public void run() {
								// target this intent to this activity and handle it as a config URL
								Intent newSettingsIntent = new Intent(Intent.ACTION_MAIN, configUri, ConfigureApplication.this, ConfigureApplication.class);
								handleIntent(newSettingsIntent);}});
					}
				}

				// Custom config values?
				List specialKeys = Arrays.asList( new String[] { "Server", "Userid", "Password", "AllowOverride" } );
				SharedPreferences prefs = LotusApplication.getAppPreferences( context );
				SharedPreferences.Editor editor = prefs.edit();
				boolean hasChanges = false;
				Iterator<String> keyIter = info.keySet().iterator();
				while( keyIter.hasNext() ) {
					String key = keyIter.next();
					if( !specialKeys.contains( key ) ) {
						Object value = info.get( key );
						if( value instanceof String ) {
							editor.putString( key, (String)value );
							hasChanges = true;
						}
						if( value instanceof Integer ) {
							editor.putInt( key, (Integer)value );
							hasChanges = true;
						}
					}
				}
				if( hasChanges ) {
					editor.commit();
				}

				result = new Pair( true, null );
			}
			catch( Exception e ) {
				// Any failure while applying the config is reported back as not handled, with the
				// exception's message.
				result = new Pair( false, e.getLocalizedMessage() );
			}
		}
		return result;
	}

	public static final int DIALOG_ERROR = 2;
	public static final int DIALOG_CONNECTING = 1;
	public static final int DIALOG_FINDING_CONFIG = 3;

	/**
	 * Error codes.
	 */
	private static final int ERROR_CODE_IOEXCEPTION = 1007;
	private static final int ERROR_CODE_CLIENT_PROTOCOL = 1006;
	private static final int ERROR_CODE_BAD_RESPONSE_STATUS = 1005;
	private static final int ERROR_CODE_NO_CONTENT_TYPE = 1004;
	private static final int ERROR_CODE_BAD_RESPONSE_TYPE = 1003;
	private static final int ERROR_CODE_BAD_CONFIG_FILE = 1010;
	private static final int ERROR_CODE_APP_ALREADY_EXISTS = 1009;
	private static final int ERROR_CODE_NULL_RESPONSE_STATUS = 1002;
	private static final int ERROR_CODE_NULL_RESPONSE = 1001;
	private static final int ERROR_CODE_URISYNTAX = 1008;
	private static final int ERROR_CODE_CANNOT_RESOLVE_HOST_NAME = 3;
	private static final int ERROR_CODE_RELATED_TO_ERROR_MESSAGE = 1011;
	private static final int ERROR_CODE_SERVER_NOT_ALLOWING_DOWNLOADS = 1012;

	private static final int MENU_VIEW_LOG = 3;
	private static final int MENU_EXPORT_LOG = 1;
	private static final int MENU_ABOUT = 2;
	/**
	 * The first value Android reserves for app-defined result codes.
	 */
	private static final int RESULT_ERROR = RESULT_FIRST_USER; 

	/**
	 * Number of characters to display in the error alert.
	 */
	private static final int PARTIAL_ERROR_LEN = 128;
}
