/*
 * Runs the setup wizard that takes a server address and credentials, checks the server, and saves
 * the account configuration. The user first enters an address on install screen 2.
 * validateAndConnect saves it, and then either a plain host lookup or a certificate-aware probe of
 * the server's status URL decides whether to show the login screen (3). Submitting credentials
 * calls startConnection, which initializes the crypto layer; its ACTIVE callback probes the server
 * again, and onConnectDone then saves the resolved URL and finishes, or shows an error dialog.
 * Setup links and MDM bundles can prefill and lock fields. Probes run on worker threads and report
 * back through shared fields such as errorCode, resolvedUrl and connectionCancelled.
 */
package com.pelrara.sync.traveler;

import app.prefs.EncryptedSharedPreferences;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import auth.AuthenticationListener;

import com.pelrara.android.common.ActivityTheme;
import com.pelrara.android.common.AdvancedFormAuth;
import com.pelrara.android.common.CommonUtil;
import com.pelrara.android.common.advancedform.AdvancedFormActivity;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.android.common.logging.LogViewerActivity;
import com.pelrara.android.common.mdm.MDM;
import com.pelrara.sync.notes.common.CertificateChooser;
import com.pelrara.sync.notes.common.LoggableApplication;
import com.pelrara.sync.traveler.android.common.AboutScreenExtras;
import com.pelrara.sync.traveler.android.common.Configuration;
import com.pelrara.sync.traveler.android.common.ErrorDialogs;
import com.pelrara.sync.traveler.android.common.ServerErrorInfo;
import com.pelrara.sync.traveler.android.common.TravelerFeatures;
import com.pelrara.sync.traveler.android.common.Utilities;
import com.pelrara.sync.traveler.android.service.Settings;

import crypto.CryptoManager;
import crypto.PasswordCipher;

import http.AuthChallengeState;
import http.HttpClient;
import http.HttpRequest;
import http.HttpResponse;
import http.ResponseLog;

import integration.Issuer;
import integration.MdmListener;


import security.AuthenticationException;
import security.CertificateRequest;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.net.ProtocolException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.net.UnknownHostException;
import java.security.SecureRandom;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;

public class ConfigureApplication_Traveler extends AppCompatActivity implements AuthenticationListener, ClientCertManager.Listener, MdmListener {
   /**
    * Computed once when the class is initialized, so it names the same per-account file for the
    * life of the process even if the active UUID changes later. It holds the probe client's
    * settings and credentials, and finishWithConfig wipes it.
    */
   private static final String preferencesFileName = Settings.INSTANCE.getActiveUUID() + "_ConfigureApplication";
   /**
    * Scheme-like prefix that marks a setup link. handleIntent strips it, and appends a colon first
    * if the prefix lacks one.
    */
   private static String uriPrefix = "traveler.setup:";
   /**
    * Shared task instance for configs applied directly on the calling thread: each such call
    * replaces its bundle before running it, and its result is read right after.
    */
   private final ConfigResultTask configHandler = new ConfigResultTask();
   final File tempFile = null;
   EditText passwordEdit;
   TextView companyIdPrompt;
   EditText serverAddressEdit;
   EditText initialServerUrlEdit;
   /**
    * Extra value for the error message; checkHostReachable sets it to the host name when a lookup
    * fails (error code 3).
    */
   Object errorDetail;
   String host;
   boolean active;
   /**
    * True when the URI under test has a non-empty path; without one, the probe gets a 20 second
    * timeout.
    */
   boolean hasPath;
   boolean allowOverride;
   /**
    * Set once a user ID comes from a setup link, an MDM config or stored preferences. It disables
    * the user name field unless allowOverride is true.
    */
   boolean userIdProvided;
   boolean useCustomHint;
   /**
    * Text shown for error codes 1011 and 1012. It is cleared at the start of each server test.
    */
   private String errorMessage;
   /**
    * Request in flight during testUri, so cancelCertRequest can abort it from another thread; it
    * is cleared when the request ends.
    */
   private HttpRequest currentRequest;
   /**
    * Set when the user cancels or a certificate request is dropped. It stops new probes, error
    * dialogs and the finish step until the next test or connection resets it.
    */
   private boolean connectionCancelled;
   /**
    * True when the server accepted a client certificate without credentials; it is saved with the
    * server config.
    */
   private boolean certOnlyAuth;
   protected Button nextButton;
   /**
    * Wizard step: 3 shows the login view, and any other value shows the server URL view. onPause
    * saves it and handleIntent restores it.
    */
   protected int installScreen;
   protected Button serverUrlNextButton;
   /**
    * Set by an MDM config that gives no override right. It disables the initial URL field, and on
    * screen 2 it makes onStart connect on its own.
    */
   private boolean serverFieldLocked;
   ClientCertManager certManager;
   SslErrorReporter sslErrorReporter;
   private CryptoManager.StateListener stateListener;
   private String deviceId;
   /**
    * True between onStart and onStop; background callbacks check it before showing dialogs or
    * connecting.
    */
   protected boolean started;
   /**
    * Set once the server asked for form sign-in, so handleCertResultForDialog leaves the screen
    * change to that flow.
    */
   boolean authRequested;
   protected ViewGroup pickServerView;
   protected ViewGroup loginView;
   protected ViewGroup enterServerUrlView;
   Handler uiHandler;
   String userId;
   String customHint;
   String defaultHint;
   String password;
   /**
    * Server address as typed, trimmed; serverUri is parsed from it.
    */
   String serverText;
   String serverBackup;
   /**
    * Server URL confirmed by a successful probe, null until then. A non-null value makes
    * fetchDeviceAndResolve skip its probe and makes continueWithUrl ignore repeat calls.
    */
   String resolvedUrl;
   Uri serverUri;
   EditText userNameEdit;
   /**
    * HTTP status of the last probe response, -1 before any; the 1005 error dialog shows it.
    */
   int lastStatusCode = -1;
   /**
    * -1 means no error. Other values are either an HTTP status copied from the probe or a code
    * from the mappings in testUri and checkHostReachable. createErrorDialog reads it to pick the
    * message.
    */
   private int errorCode = -1;
   int port = -1;
   private final int nextButtonId;
   private final int userNameId;
   private final int passwordId;
   private final int serverAddressId;

   public ConfigureApplication_Traveler() {
      this.nextButtonId = R.id.button_next;
      this.userNameId = R.id.user_name;
      this.passwordId = R.id.password;
      this.serverAddressId = R.id.server_address;
   }

   /**
    * Drops everything up to the last @, so an authority such as u:p@h:443 becomes h:443. A string
    * without @ is returned whole, because lastIndexOf gives -1 and the substring then starts at 0.
    */
   private String getHostAfterAt(String serverUriStr) {
      String hostAfterAt = serverUriStr.substring(serverUriStr.lastIndexOf("@") + 1);
      return hostAfterAt;
   }

   /**
    * Called when the crypto layer becomes active. The device ID stored here makes testUri add a
    * deviceId parameter to the status request. The probe runs on a worker thread and is skipped
    * when continueWithUrl has already set resolvedUrl. In both cases onConnectDone then runs on
    * the UI thread to finish or to report the error.
    */
   private void fetchDeviceAndResolve() {
      AppLogger.entry();
      this.deviceId = CommonUtil.getDeviceId(this, null);
      this.serverUri.getHost();
      Thread worker = new Thread() {
         @Override
         public void run() {
            if (ConfigureApplication_Traveler.this.resolvedUrl == null) {
               ConfigureApplication_Traveler.this.resolvedUrl = ConfigureApplication_Traveler.this.validateUri(ConfigureApplication_Traveler.this.serverUri);
            }

            ConfigureApplication_Traveler.this.runOnUi(ConfigureApplication_Traveler.this.getRetryRunnable());
         }
      };
      worker.start();
   }


   /**
    * Invoked when the server asks for form sign-in. An empty URL is replaced by the status URL
    * built from serverUri: a host with path / gets the default servlet root and then
    * action=getStatus. The form activity gets only a weak reference to this activity.
    * authRequested then stops handleCertResultForDialog from moving to the login screen.
    */
   @Override
   public void authenticationRequested(String serverURL, String repqHeader, List<Issuer> issuerList, String connectedService, String serverHint, String path, String clientId) {
      String serverUrl = serverURL;
      if (serverURL.equals("")) {
         Uri uri = this.withDefaultPath(serverUri);
         uri = uri.buildUpon().appendQueryParameter("action", "getStatus").build();
         serverUrl = uri.toString();
      }

      AdvancedFormActivity.start(this, new AdvancedFormRequest(new WeakReference<>(this), serverUrl, repqHeader, issuerList, connectedService, serverHint, path, clientId));
      this.authRequested = true;
   }

   /**
    * Returns the URI unchanged when it has a real path. Only an empty path or a lone / is replaced
    * by the default servlet root from resources.
    */
   Uri withDefaultPath(Uri serverUri) {
      String path = serverUri.getPath();
      if (TextUtils.isEmpty(path) || path.equals("/")) {
         String newPath = this.getString(R.string.default_servlet_root);
         serverUri = serverUri.buildUpon().path(newPath).build();
      }

      return serverUri;
   }

   /**
    * Returns the shared encrypted preference store that holds the saved install settings.
    */
   public SharedPreferences getPreferences() {
      return EncryptedSharedPreferences.Companion.getInstance();
   }

   /**
    * True when the login view is showing or the server field is locked on screen 2;
    * saveInstallState then saves the typed user ID and server.
    */
   protected boolean shouldShowServerForm() {
      return this.loginView.isShown() || this.isInstallScreenSet();
   }

   /**
    * True only for screen 2 with a locked server field, the state that an MDM config without
    * override leaves. onStart then connects without a click.
    */
   protected boolean isInstallScreenSet() {
      return this.installScreen == 2 && this.serverFieldLocked;
   }

   /**
    * Listener for the client certificate manager. A selected alias means a certificate is ready,
    * so the connecting dialog is shown on the UI thread and a credential-free connection is tried
    * on a worker thread. An error state closes the connecting dialog and cancels any request in
    * flight. This method ignores other states; the probe code reads them later.
    */
   @Override
   public void onCertificateState(ClientCertManager.State newState) {
      AppLogger.trace("CBA: client cert callback with state=%s", newState);
      if (newState == ClientCertManager.State.SELECTED_ALIAS) {
         AppLogger.trace("CBA: a certificate was provided. Try connecting without credentials");
         this.runOnUi(new Runnable() {
            @Override
            public void run() {
               ConfigureApplication_Traveler.this.showConnectingDialog();
            }
         });
         this.runAsync(new Runnable() {
            @Override
            public void run() {
               ConfigureApplication_Traveler.this.connectAfterCert();
            }
         });
      }

      if (newState == ClientCertManager.State.ERROR) {
         this.dismissDialog(1);
         this.cancelCertRequest();
      }

   }

   /**
    * Trace only: logs the activity that will receive the result and the launcher named in an
    * intent extra. Any exception is logged and swallowed, so resuming never fails here.
    */
   private void logCallingActivity() {
      try {
         ComponentName callingActivity = this.getCallingActivity();
         String callingActivityStr = callingActivity != null ? callingActivity.getClassName() : "<null>";
         Intent intent = this.getIntent();
         String launchingActivity = intent != null ? intent.getStringExtra("com.pelrara.sync.traveler.ConfigureApplication_Traveler.callingActivity") : "<null>";
         AppLogger.trace("ConfigureApplication_Traveler is returning its result to %s and was started from %s", callingActivityStr, launchingActivity);
      } catch (Exception e) {
         AppLogger.trace(e);
      }

   }

   /**
    * Stores the step and shows its view. Screen 3 shows the login view and hides the URL view; any
    * other value hides the login view and shows the URL view with focus on its field.
    */
   private void setInstallScreen(int nextScreen) {
      this.installScreen = nextScreen;
      if (nextScreen != 3) {
         this.setOnPremMode(false);
         this.setEnterUrlVisible(true);
      } else {
         this.setOnPremMode(true);
         this.setEnterUrlVisible(false);
      }
   }

   /**
    * Hiding only changes visibility. Showing also focuses the URL field after a short delay and
    * re-enables its Next button, which validateAndConnect disabled.
    */
   protected void setEnterUrlVisible(boolean isVisible) {
      this.enterServerUrlView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
      if (isVisible) {
         this.focusDelayed(this.initialServerUrlEdit);
         this.serverUrlNextButton.setEnabled(true);
      }

   }

   /**
    * Leaving on-prem mode only hides the login view. Entering it does several things: it sets the
    * prompt and shows the server address field. It enables the user name field when no user ID was
    * supplied or when override is allowed. It uses the custom hint only when that is enabled and
    * non-null, and it focuses the first empty field.
    */
   protected void setOnPremMode(boolean isOnPrem) {
      this.loginView.setVisibility(isOnPrem ? View.VISIBLE : View.GONE);
      if (isOnPrem) {
         this.companyIdPrompt.setText(R.string.onPremPrompt);
         this.serverAddressEdit = this.findViewById(R.id.server_address);
         this.serverAddressEdit.setVisibility(View.VISIBLE);
         this.userNameEdit.setEnabled(!this.userIdProvided || this.allowOverride);
         this.userNameEdit.setHint(!this.useCustomHint || this.customHint == null ? this.defaultHint : this.customHint);
         this.focusEmptyField();
         this.nextButton.setEnabled(true);
      }

   }

   /**
    * Removing the managed dialog drops it from the activity's cache. The next showDialog(2)
    * therefore calls onCreateDialog again and builds the message from the current error code.
    */
   private void onErrorDialogDismissed(DialogInterface dialog) {
      this.removeDialog(2);
   }

   /**
    * Starts a new plain thread for each task; nothing limits how many run at once.
    */
   protected void runAsync(Runnable task) {
      new Thread(task).start();
   }

   protected void runOnUi(Runnable task) {
      this.runOnUiThread(task);
   }

   /**
    * Skipped while the activity is stopped, so a late certificate callback does not show a dialog
    * on a hidden screen.
    */
   private void showConnectingDialog() {
      if (this.started) {
         this.showDialog(1);
      }

   }

   /**
    * Builds a copy for logging. Every value becomes a string, null values become empty strings,
    * and any key containing password in any letter case gets ***** instead. A null key is kept.
    * For example, {Password: x, Server: h} logs as {Password: *****, Server: h}. A null bundle
    * gives null.
    */
   Bundle redactBundle(Bundle in) {
      if (in == null) {
         return null;
      } else {
         Bundle out = new Bundle();

         for (String key : in.keySet()) {
            if (key == null || !key.toLowerCase(Locale.US).contains("password")) {
               Object value = in.get(key);
               String sValue;
               if (value != null) {
                  sValue = value.toString();
               } else {
                  sValue = "";
               }

               out.putString(key, sValue);
            } else {
               out.putString(key, "*****");
            }
         }

         return out;
      }
   }

   /**
    * Applies a configuration bundle from MDM or from the finding-config timeout. Empty string
    * values are dropped, and putConfigValue renames keys. A null bundle returns (false, null) but
    * still removes the finding-config dialog, which is how the 10 second timeout closes it.
    * Otherwise a ConfigResultTask applies the bundle, and its (success, message) pair is returned.
    */
   public Pair<Boolean, String> handleConfig(Context context, Bundle config, boolean sync) {
      AppLogger.entry("handleConfig %s", this.redactBundle(config));
      Bundle newConfig = null;
      if (config != null) {
         newConfig = new Bundle();

         for (String key : config.keySet()) {
            Object value = config.get(key);
            if (!(value instanceof String) || !TextUtils.isEmpty((String) value)) {
               this.putConfigValue(newConfig, key, value);
            }
         }
      }

      try {
         // Closes the finding-config dialog (id 3). Any exception from removing it is ignored, so
         // the config is still applied.
         this.removeDialog(3);
      } catch (Exception ignored) {
      }

      if (newConfig == null) {
         return new Pair<>(Boolean.FALSE, null);
      } else {
         for (String key : newConfig.keySet()) {
            if (key.toLowerCase().contains("password")) {
               AppLogger.trace("config key: %s, value: *****", key);
            } else {
               AppLogger.trace("config key: %s, value: %s", key, newConfig.get(key));
            }
         }

         // Off the main thread the config is applied on the UI thread and this call waits for it
         if (Looper.myLooper() != Looper.getMainLooper() && !sync) {
            // A new task per call keeps concurrent background callers from sharing a bundle or a
            // result.
            ConfigResultTask task = new ConfigResultTask();
            // The lock is held while posting, so the notify in run on the UI thread can only
            // happen after wait has released the monitor; the wake-up cannot be missed. An
            // interrupt returns (false, its message).
            synchronized (task) {
               task.setBundle(newConfig);
               this.runOnUi(task);

               try {
                  task.wait();
               } catch (InterruptedException e) {
                  return new Pair<>(Boolean.FALSE, e.getLocalizedMessage());
               }
            }
            return task.getResult();
         } else {
            // On the main thread, or when sync is true, the shared task runs right here on the
            // calling thread.
            this.configHandler.setBundle(newConfig);
            this.configHandler.run();
         }

         return this.configHandler.getResult();
      }
   }

   /**
    * Handles Next on the URL screen. The button is disabled first and re-enabled at every early
    * stop. The address is saved and parsed, then checked for a bad character and for a parse
    * failure. An http URL only shows a warning and never connects; https moves on to beginConnect.
    * ignoreUntrustedWarning is true only for the automatic connect from onStart.
    */
   protected void validateAndConnect(boolean ignoreUntrustedWarning) {
      this.serverUrlNextButton.setEnabled(false);
      this.saveServerAddress();
      char badCh = CommonUtil.isValidServerAddress(this.serverText);
      if (badCh != '\uffff') {
         CommonUtil.displayErrorDialog(this, this.getString(R.string.error_bad_server_name_char, new Object[]{Character.valueOf(badCh)}), null);
         this.serverUrlNextButton.setEnabled(true);
      } else if (this.serverUri == null) {
         CommonUtil.displayErrorDialog(this, this.getString(R.string.error_bad_server_name_format), null);
         this.serverUrlNextButton.setEnabled(true);
      } else {
         String scheme = this.serverUri.getScheme();
         if (scheme.equals("http")) {
            this.showHttpWarning();
         } else {
            this.beginConnect(ignoreUntrustedWarning);
         }
      }

   }

   /**
    * Clears the previous error and resolved URL and shows the connecting dialog. With certificate
    * auth on, a full status probe decides the next step. Otherwise only a host name lookup runs
    * before handleConnectResult.
    */
   private void beginConnect(boolean ignoreUntrustedWarning) {
      this.setErrorCode(-1);
      this.resolvedUrl = null;
      this.showDialog(1);
      if (TravelerFeatures.INSTANCE.isCertificateAuthEnabled()) {
         this.runAfterCertCheck(ignoreUntrustedWarning, new Runnable() {
            @Override
            public void run() {
               ConfigureApplication_Traveler.this.handleCertResultForDialog();
            }
         });
      } else {
         this.runInBackground(new Runnable() {
            @Override
            public void run() {
               ConfigureApplication_Traveler.this.handleConnectResult();
            }
         });
      }

   }

   /**
    * A host lookup failure (code 3) shows the error and lets the user edit the address. Any other
    * outcome moves to the login screen, because this path never contacts the server.
    */
   private void handleConnectResult() {
      this.dismissDialog(1);
      if (this.errorCode == 3) {
         this.showErrorDialog(null);
         this.serverUrlNextButton.setEnabled(true);
      } else {
         this.setInstallScreen(3);
      }

   }

   /**
    * Runs the host check on a new thread, then posts postRun to the UI thread. The check's outcome
    * reaches postRun only through errorCode.
    */
   private void runInBackground(Runnable postRun) {
      final Runnable innerRunnable = postRun;
      new Thread() {
         @Override
         public void run() {
            ConfigureApplication_Traveler.this.checkHostReachable();
            ConfigureApplication_Traveler.this.runOnUi(innerRunnable);
         }
      }.start();
   }

   /**
    * Under MDM containment the lookup is skipped and the host counts as reachable. Otherwise a
    * failed DNS lookup sets error 3 with the host as detail. The address found is not kept.
    */
   private boolean checkHostReachable() {
      if (MDM.instance().isMdmContaining()) {
         return true;
      } else {
         try {
            InetAddress.getByName(this.serverUri.getHost());
            return true;
         } catch (UnknownHostException e) {
            this.setErrorCode(3);
            this.errorDetail = this.serverUri.getHost();
            return false;
         }
      }
   }

   /**
    * Probe used after the crypto layer is ready. Like testServerUri, it is synchronized on this
    * activity, so these probes run one at a time.
    */
   private synchronized String validateUri(Uri serverUri) {
      return this.testServerUri(serverUri, true);
   }

   /**
    * Resets the cancel flag and error state, then writes the probe client's settings to the
    * per-account preferences. These are a user agent and, only once a password is set, the user ID
    * and encrypted password, so early probes carry no credentials. The new client built on those
    * settings routes certificate requests to the chooser and SSL errors to the reporter. After the
    * host check, testUri makes the request, and the client's trust result is copied to the shared
    * client. Returns the resolved URL string, or null with errorCode set.
    */
   public synchronized String testServerUri(Uri serverUri, boolean checkPermission) {
      this.connectionCancelled = false;
      this.setErrorCode(-1);
      String resolvedUriStr = null;
      SharedPreferences clientPrefs = this.getSharedPreferences(ConfigureApplication_Traveler.preferencesFileName, 0);
      SharedPreferences.Editor prefsEditor = clientPrefs.edit();
      prefsEditor.putString("com.pelrara.android.common.HttpClient.user_agent_string", "Lotus Traveler Android 12.0.21");
      if (!TextUtils.isEmpty(this.password)) {
         prefsEditor.putString("com.pelrara.android.common.HttpClient.user_id", this.userId);
         prefsEditor.putString("com.pelrara.android.common.HttpClient.password", PasswordCipher.encrypt(this.password));
      }

      // A failed commit is only logged, and the probe goes ahead.
      if (!prefsEditor.commit()) {
         AppLogger.trace("Failed commit");
      }

      HttpClient clientFactory = HttpClient.getInstance(this.getApplicationContext());
      HttpClient client = HttpClient.create(this, clientPrefs, 19974, clientFactory);
      client.setCertificateRequestHandler((certRequestor, context) -> this.onCertRequestAlt(certRequestor, context));
      client.setSslErrorReporter(this.sslErrorReporter);
      if (!this.checkHostReachable()) {
         return null;
      } else {
         this.hasPath = serverUri.getPath() != null && serverUri.getPath().length() > 0;
         this.errorMessage = null;
         Uri resolvedUri = this.testUri(client, serverUri);
         clientFactory.setServerTrusted(client.isServerTrusted());
         if (resolvedUri != null) {
            resolvedUriStr = resolvedUri.toString();
         }

         return resolvedUriStr;
      }
   }

   /**
    * Sends one GET to the base URI plus action=getStatus, plus deviceId once fetchDeviceAndResolve
    * has run, and maps the outcome. Only a 200 with a text/plain content type succeeds. It returns
    * the base URI with its default path, not the status URI. Every failure returns null and leaves
    * a code in errorCode for createErrorDialog.
    */
   private synchronized Uri testUri(HttpClient client, Uri serverUri) {
      if (this.connectionCancelled) {
         return null;
      } else {
         AppLogger.entry("testing uri %s", new Object[]{serverUri.toString()});
         // Resets the stored auth challenge state before the request. createErrorDialog reads it
         // afterwards and turns a protocol error into an authentication failure when the state
         // became 1.
         AuthChallengeState.set(this.getSharedPreferences(ConfigureApplication_Traveler.preferencesFileName, 0), 0);
         Uri baseUri = this.withDefaultPath(serverUri);
         Uri.Builder statusBuilder = baseUri.buildUpon().appendQueryParameter("action", "getStatus");
         if (this.deviceId != null) {
            statusBuilder.appendQueryParameter("deviceId", CommonUtil.getDeviceId(this, null));
         }

         Uri statusUri = statusBuilder.build();
         this.host = baseUri.getHost();
         this.port = baseUri.getPort();

         try {
            // Round-trips the string through java.net.URI, so a malformed URI throws
            // URISyntaxException and ends as error 1008.
            String enc = (new URI(statusUri.toString())).toString();
            this.currentRequest = HttpRequest.get(enc).header("Accept", "text/plain");
            // A URI without a path gets a 20 second timeout; one with a path keeps the client's
            // own timeout.
            if (!this.hasPath) {
               client.setTimeout(20000);
            }

            // try-with-resources closes the response on every return path.
            try (HttpResponse response = client.execute(this.currentRequest)) {
               // A certificate still required after the request means none was chosen. The result
               // is error 1015, and the pending request is cancelled, which also sets
               // connectionCancelled.
               if (TravelerFeatures.INSTANCE.isCertificateAuthEnabled() && this.certManager.getState() == ClientCertManager.State.REQUIRED) {
                  this.setErrorCode(1015);
                  this.cancelCertRequest();
                  return null;
               }

               int statusCode = response.getStatusCode();
               this.lastStatusCode = statusCode;
               if (statusCode == 200) {
                  String contentType = response.getContentType();
                  // A 200 without a content type counts as an unsupported reply. A body that
                  // starts with an upper- or lower-case HTML tag is kept as message text through
                  // setErrorFromHtml; any other body gives 1004.
                  if (contentType == null) {
                     String restResponse = response.getBody();
                     AppLogger.exit("invalid response, no content encoding: %s", new Object[]{restResponse});
                     if (restResponse == null || !restResponse.startsWith("<HTML>") && !restResponse.startsWith("<html>")) {
                        this.setErrorCode(1004);
                     } else {
                        this.setErrorFromHtml(restResponse);
                     }

                     return null;
                  }

                  // Only the prefix is checked, so text/plain with parameters passes and text/html
                  // gives 1003.
                  if (!contentType.startsWith("text/plain")) {
                     this.setErrorCode(1003);
                     AppLogger.exit("invalid response type: %s", new Object[]{contentType});
                     return null;
                  }

                  AppLogger.exit("URI validated");
                  return baseUri;
               }

               // Statuses 598 and 599 carry a server error message. 598 gives 1011 and keeps an
               // earlier message if one is set. 428 and 436 give 1011 with the not-subscribed
               // text. 599 shows its message as an HTML error when it is not blank; otherwise the
               // error code stays as it was. Any other status becomes the error code itself, so a
               // 401 later shows the not-authenticated message.
               if (statusCode == 598) {
                  this.setErrorCode(1011);
                  if (this.errorMessage == null) {
                     this.errorMessage = response.getErrorMessage();
                  }
               } else if (statusCode != 428 && statusCode != 436) {
                  if (statusCode == 599) {
                     String messageFromTag = response.getErrorMessage();
                     if (messageFromTag.trim().length() > 0) this.setErrorFromHtml(messageFromTag);

                  } else {
                     this.setErrorCode(statusCode);
                  }
               } else {
                  this.setErrorCode(1011);
                  this.errorMessage = this.getString(R.string.user_not_subscribed);
               }

               AppLogger.exit("invalid response, status code %s", response.getStatusLine());
            }

            return null;
         } catch (ProtocolException e) {
            AppLogger.trace(e);
            this.setErrorCode(1006);
            return null;
         } catch (SSLHandshakeException e) {
            AppLogger.trace(e);
            this.sslErrorReporter.report(e);
            this.setErrorCode(1013);
            return null;
         } catch (SSLException e) {
            AppLogger.trace(e);
            this.sslErrorReporter.report(e);
            this.setErrorCode(1016);
            return null;
         } catch (AuthenticationException e) {
            AppLogger.trace(e);
            this.setErrorCode(1014);
            return null;
         } catch (IOException e) {
            AppLogger.trace(e);
            this.setErrorCode(1007);
            return null;
         } catch (RuntimeException | URISyntaxException e) {
            AppLogger.trace(e);
            this.setErrorCode(1008);
            return null;
         } finally {
            this.currentRequest = null;
         }
      }
   }

   /**
    * Sets 1012 and keeps the text only when 1012 actually took effect, so an error already set
    * keeps its own message. Text of 128 characters or more is cut to its first 128 plus ..., so a
    * 300-character body becomes 131 characters.
    */
   private void setErrorFromHtml(String errorMessage) {
      this.setErrorCode(1012);
      if (this.getErrorCode() == 1012) {
         if (errorMessage.length() < 128) {
            this.errorMessage = errorMessage;
         } else {
            this.errorMessage = errorMessage.substring(0, 128) + "...";
         }
      }

   }

   /**
    * A reset with -1 is always allowed, and every code other than 1012 overwrites whatever is set.
    */
   protected void setErrorCode(int code) {
      // An unexpected HTML response (1012) does not replace an error that is already set
      if (code == -1) {
         this.errorCode = code;
      } else if (code != 1012 || this.errorCode == -1) {
         this.errorCode = code;
      }

   }

   protected int getErrorCode() {
      return this.errorCode;
   }

   /**
    * Shown instead of connecting when the address uses http. Its only button re-enables both Next
    * buttons, so the user must change the address to go on.
    */
   private void showHttpWarning() {
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setTitle(R.string.http_warning_prompt_title);
      builder.setMessage(R.string.http_removal_error);
      builder.setNegativeButton(R.string.ok_button, new DialogInterface.OnClickListener() {
         @Override
         public void onClick(DialogInterface dialog, int id) {
            ConfigureApplication_Traveler.this.onHttpWarningDismissed(dialog, id);
         }
      });
      builder.create().show();
   }

   private void onHttpWarningDismissed(DialogInterface dialog, int id) {
      this.serverUrlNextButton.setEnabled(true);
      this.nextButton.setEnabled(true);
   }

   /**
    * Marks the connection cancelled at once, so later probes, error dialogs and the finish step
    * stop. The in-flight request is aborted on a new thread rather than on the caller's thread.
    */
   private void cancelCertRequest() {
      this.connectionCancelled = true;
      Thread worker = new Thread() {
         @Override
         public void run() {
            // The request is read once into a local, because the probe's finally block may clear
            // the field at the same time.
            HttpRequest request = ConfigureApplication_Traveler.this.currentRequest;
            if (request != null) {
               request.abort();
               ConfigureApplication_Traveler.this.currentRequest = null;
            }

         }
      };
      worker.start();
   }

   /**
    * A certificate was chosen but credentials are still needed: close the connecting dialog and
    * show the login screen.
    */
   private void showLoginAfterCert() {
      this.dismissDialog(1);
      this.setInstallScreen(3);
   }

   /**
    * Runs on a worker thread after a certificate was selected, and only while the activity is
    * started. A successful credential-free probe skips the login screen through continueWithUrl. A
    * failure with the alias still selected falls back to the login screen on the UI thread. Other
    * states do nothing here.
    */
   private void connectAfterCert() {
      if (this.started) {
         String resolved = this.testServerUri(this.serverUri, true);
         if (resolved != null) {
            this.continueWithUrl(resolved);
         } else if (this.certManager.getState() == ClientCertManager.State.SELECTED_ALIAS) {
            this.runOnUi(new Runnable() {
               @Override
               public void run() {
                  ConfigureApplication_Traveler.this.showLoginAfterCert();
               }
            });
         }

      }
   }

   /**
    * UI step after the certificate-aware probe in runAfterCertCheck, chosen by the certificate
    * manager's state. In INIT, a failed host lookup shows the error. Without form sign-in pending,
    * SSL errors 1013 and 1016 only re-enable the button, and anything else goes to the login
    * screen. SELECTED_ALIAS goes to login only when an alias exists, and NOTNEEDED always does.
    * REQUIRED and ERROR re-enable the URL Next button.
    */
   private void handleCertResultForDialog() {
      this.dismissDialog(1);
      if (this.certManager.getState() == ClientCertManager.State.INIT) {
         if (this.errorCode == 3) {
            this.showErrorDialog(null);
            this.serverUrlNextButton.setEnabled(true);
         } else if (!AdvancedFormAuth.isEnabled() || !this.authRequested) {
            if (this.errorCode != 1013 && this.errorCode != 1016) {
               this.setInstallScreen(3);
            } else {
               this.serverUrlNextButton.setEnabled(true);
               this.dismissDialog(1);
            }
         }
      } else {
         switch (this.certManager.getState()) {
            case SELECTED_ALIAS:
               AppLogger.trace("CBA: both cert and credentials are required");
               if (this.certManager.getSelectedAlias() != null) {
                  this.setInstallScreen(3);
               }
               break;
            case NOTNEEDED:
               AppLogger.trace("CBA: certificate is not required");
               this.setInstallScreen(3);
               break;
            case REQUIRED:
               AppLogger.trace("CBA: cert required but not provided");
               this.serverUrlNextButton.setEnabled(true);
               break;
            case ERROR:
               AppLogger.trace("CBA: cert processing error");
               this.serverUrlNextButton.setEnabled(true);
               break;
            default:
               break;
         }
      }

   }

   /**
    * Skips the credentials screen after a certificate-only connection. The first call sets
    * resolvedUrl; a later call sees it set and does nothing, so the connection starts only once.
    * startConnection runs on the UI thread, and fetchDeviceAndResolve will not probe again because
    * resolvedUrl is set.
    */
   void continueWithUrl(String resolvedUri) {
      if (this.resolvedUrl != null) {
         AppLogger.trace("CBA: already continuing");
      } else {
         AppLogger.trace("CBA: connected to server %s without credentials, so skipping credentials screen", resolvedUri);
         this.certOnlyAuth = true;
         this.resolvedUrl = resolvedUri;
         this.runOnUi(new Runnable() {
            @Override
            public void run() {
               ConfigureApplication_Traveler.this.startConnection();
            }
         });
      }

   }

   /**
    * Does nothing after a cancel. A non-null message is stored as error 1011, so the dialog shows
    * it verbatim. BadTokenException is ignored because the window may be gone by the time a
    * worker's result arrives.
    */
   protected void showErrorDialog(String message) {
      if (!this.connectionCancelled) {
         if (message != null) {
            this.errorMessage = message;
            this.setErrorCode(1011);
         }

         if (!this.isFinishing()) {
            try {
               this.showDialog(2);
            } catch (WindowManager.BadTokenException ignored) {
            }
         }

      }
   }

   /**
    * Certificate handler for the default client. The probe client uses onCertRequestAlt, which
    * calls the same chooser.
    */
   private boolean onCertRequest(CertificateRequest certRequestor, Context context) {
      return CertificateChooser.INSTANCE.choose(certRequestor, this);
   }

   private void onServerUrlNextClick(View view) {
      this.validateAndConnect(false);
   }

   /**
    * Login Next: both fields must be non-empty. The user ID and server field are saved, the URI is
    * parsed only if the URL step has not set it, and startConnection begins. Each early stop
    * re-enables the button.
    */
   private void onNextClick(View view) {
      this.nextButton.setEnabled(false);
      if (this.userNameEdit.getText().length() != 0 && this.passwordEdit.getText().length() != 0) {
         this.saveCredentials();
         if (this.serverUri == null) {
            this.serverUri = this.parseServerUri(this.serverText);
         }

         if (this.serverUri == null) {
            CommonUtil.displayErrorDialog(this, this.getString(R.string.error_bad_server_name_format), null);
            this.nextButton.setEnabled(true);
         } else {
            this.startConnection();
         }
      } else {
         CommonUtil.displayErrorDialog(this, this.getString(R.string.field_empty), null);
         this.nextButton.setEnabled(true);
      }

   }

   /**
    * Reached 10 seconds after the finding-config dialog is created. The null config makes
    * handleConfig close that dialog and change nothing else.
    */
   private void onFindingConfigTimeout() {
      this.onMdmConfig(this, (Bundle) null);
   }

   /**
    * Reads a setup link or, without one, the saved install state, then fills the fields. Returns
    * true when a wizard step above 0 is set.
    */
   boolean handleIntent(Intent intent) {
      if (intent == null) {
         return false;
      } else {
         Uri setupUri = intent.getData();
         // Setup links may carry credentials in their user info, which must not reach the log
         String loggedUri = setupUri != null ? setupUri.toString().replaceAll("//[^/@]*@", "//*****@") : null;
         AppLogger.trace("ConfigureApp: received intent with uri: " + loggedUri);
         String existingServerURL = null;
         String uriPassword = null;
         boolean userIdProvided = false;
         // The prefix must end in a colon for both the startsWith match and the cut below.
         String prefix = getUriPrefix();
         if (!prefix.endsWith(":")) {
            prefix = prefix + ":";
         }

         this.userId = null;
         // The prefix is cut off and the rest is parsed as the server URI.
         if (setupUri != null && setupUri.toString().startsWith(prefix)) {
            setupUri = Uri.parse(setupUri.toString().substring(prefix.length()));
            if (setupUri.getUserInfo() != null) {
               // The user info is URL-decoded, then split at its last colon: a%3Ab:c decodes to
               // a:b:c, giving user a:b and password c. The authority is then rebuilt from the
               // part after the last @, so the stored URL no longer holds the credentials.
               this.userId = setupUri.getEncodedUserInfo().trim();

               try {
                  this.userId = URLDecoder.decode(this.userId, "UTF-8");
               } catch (UnsupportedEncodingException ignored) {
               }

               if (this.userId.contains(":")) {
                  int delimIndex = this.userId.lastIndexOf(":");
                  uriPassword = this.userId.substring(delimIndex + 1);
                  this.userId = this.userId.substring(0, delimIndex);
               }

               String authority = this.getHostAfterAt(setupUri.getEncodedAuthority());
               setupUri = setupUri.buildUpon().encodedAuthority(authority).build();
               userIdProvided = true;
            }

            // A real scheme keeps the full URI text. With no scheme, or the text null as the
            // scheme, the scheme-specific part is used with its leading slashes removed, so //h/x
            // becomes h/x.
            if (setupUri.getScheme() != null && !"null".equals(setupUri.getScheme())) {
               existingServerURL = setupUri.toString().trim();
            } else {
               existingServerURL = setupUri.getSchemeSpecificPart();

               while (existingServerURL.startsWith("/")) {
                  existingServerURL = existingServerURL.substring(1);
               }
            }

            this.setInstallScreen(2);
         } else {
            // Without a link, the step, user ID and server saved by earlier runs are restored. A
            // saved server with step 0 moves to the URL step.
            SharedPreferences appConfig = EncryptedSharedPreferences.Companion.getInstance();
            this.installScreen = appConfig.getInt("com.pelrara.mobileInstall.INSTALL_SCREEN", 0);
            if (appConfig.contains("com.pelrara.mobileInstall.USER_ID")) {
               this.userId = appConfig.getString("com.pelrara.mobileInstall.USER_ID", "");
               userIdProvided = appConfig.getBoolean("com.pelrara.mobileInstall.USER_ID_FROM_BROWSER", false);
            }

            if (appConfig.contains("com.pelrara.mobileInstall.SERVER")) {
               existingServerURL = appConfig.getString("com.pelrara.mobileInstall.SERVER", "");
               if (this.installScreen == 0) {
                  this.setInstallScreen(2);
               }
            }
         }

         // The saved server preference fills the server field first; prefillFields then replaces
         // it with the link or saved URL when one exists.
         this.loadServerAddressField();
         this.prefillFields(existingServerURL, this.userId, userIdProvided, uriPassword);
         return this.installScreen > 0;
      }
   }

   /**
    * The stored server preference wins; the field's current text is only the fallback when none is
    * stored.
    */
   void loadServerAddressField() {
      SharedPreferences sp = this.getPreferences();
      this.serverAddressEdit = this.findViewById(R.id.server_address);
      String serverURL = sp.getString("com.pelrara.mobileInstall.SERVER", this.serverAddressEdit.getText().toString());
      this.serverAddressEdit.setText(serverURL);
   }

   /**
    * Empty values leave their fields alone. The URL goes into both the initial and the login
    * server fields, and the initial one stays editable unless the field is locked. A user name
    * disables its field unless override is allowed. domainProvided can only set userIdProvided,
    * never clear it.
    */
   private void prefillFields(String serverURLString, String userName, boolean domainProvided, String password) {
      if (!TextUtils.isEmpty(serverURLString)) {
         View v = this.findViewById(R.id.initial_server_url);
         ((TextView) v).setText(serverURLString);
         v.setEnabled(!this.serverFieldLocked);
         this.serverAddressEdit.setText(serverURLString);
      }

      if (!TextUtils.isEmpty(userName)) {
         this.userNameEdit.setText(userName);
         this.userNameEdit.setEnabled(this.allowOverride);
         if (domainProvided) {
            this.userIdProvided = true;
         }
      }

      if (!TextUtils.isEmpty(password)) {
         this.passwordEdit.setText(password);
      }

   }

   private boolean onCertRequestAlt(CertificateRequest certRequestor, Context context) {
      return CertificateChooser.INSTANCE.choose(certRequestor, this);
   }

   protected static String getUriPrefix() {
      return uriPrefix;
   }

   /**
    * Rebuilds an MDM config from the MDM.* entries saved in the encrypted store. It uses the key
    * names that putConfigValue produces, so onMdmConfig can reapply the config in onStart. Only
    * present keys are copied, so the default values passed are never used. With no key present it
    * returns null, and onStart skips the config.
    */
   private Bundle readMdmBundle() {
      AppLogger.entry();
      SharedPreferences sp = EncryptedSharedPreferences.Companion.getInstance();
      Bundle config = new Bundle();
      if (sp.contains("MDM.Server")) {
         config.putString("Server", sp.getString("MDM.Server", ""));
      }

      if (sp.contains("MDM.Userid")) {
         config.putString("Userid", sp.getString("MDM.Userid", ""));
      }

      if (sp.contains("MDM.Password")) {
         config.putString("Password", sp.getString("MDM.Password", ""));
      }

      if (sp.contains("MDM.AllowOverride")) {
         config.putString("AllowOverride", sp.getString("MDM.AllowOverride", "true"));
      }

      if (sp.contains("MDM.ServerType")) {
         config.putString("ServerType", sp.getString("MDM.ServerType", ""));
      }

      return config.size() == 0 ? null : config;
   }

   private void focusAndShowKeyboard(EditText textView) {
      textView.requestFocus();
      ((InputMethodManager) this.getSystemService("input_method")).showSoftInput(textView, 0);
   }

   /**
    * Focus and keyboard are requested 100 ms later through the view's own queue rather than at
    * once.
    */
   void focusDelayed(final EditText view) {
      view.postDelayed(new Runnable() {
         @Override
         public void run() {
            ConfigureApplication_Traveler.this.focusAndShowKeyboard(view);
         }
      }, 100L);
   }

   /**
    * Reads the login view's user ID and server fields, trimmed, into these fields and the
    * encrypted store with a synchronous commit. A failed commit is only logged.
    */
   private void saveCredentials() {
      this.userId = this.userNameEdit.getText().toString().trim();
      this.serverText = this.serverAddressEdit.getText().toString().trim();
      SharedPreferences.Editor prefsEditor = EncryptedSharedPreferences.Companion.getInstance().edit();
      prefsEditor.putString("com.pelrara.mobileInstall.USER_ID", this.userId);
      prefsEditor.putString("com.pelrara.mobileInstall.SERVER", this.serverText);
      if (!prefsEditor.commit()) {
         AppLogger.trace("Failed commit");
      }

   }

   /**
    * Saves the URL step's address without trailing slashes and refreshes the login server field
    * from the store. It also sets serverUri, which is null if the text does not parse.
    */
   private void saveServerAddress() {
      String lastServerAddress = this.initialServerUrlEdit.getText().toString().trim();
      this.serverText = this.stripTrailingSlashes(lastServerAddress);
      SharedPreferences.Editor prefsEditor = EncryptedSharedPreferences.Companion.getInstance().edit();
      prefsEditor.putString("com.pelrara.mobileInstall.SERVER", this.serverText);
      prefsEditor.apply();
      this.loadServerAddressField();
      this.serverUri = this.parseServerUri(this.serverText);
   }

   /**
    * Stores the server config derived from serverUri, then starts the connection on the UI thread.
    */
   public void saveServerConfigAndContinue() {
      SharedPreferences.Editor prefsEditor = EncryptedSharedPreferences.Companion.getInstance().edit();
      Configuration.updateServerConfig(prefsEditor, this.serverUri);
      prefsEditor.apply();
      this.runOnUiThread(new Runnable() {
         @Override
         public void run() {
            ConfigureApplication_Traveler.this.connectWithoutPrompt();
         }
      });
   }

   /**
    * Certificate-aware probe on a worker thread. The certificate state and cert-only flag are
    * reset first, so an earlier attempt's state does not carry over. With quietIfSuccessful false,
    * the user-started case, the untrusted-certificate prompt is disabled. A failed first probe is
    * repeated once when the manager reports NOTNEEDED or REQUESTED. Success with a selected alias
    * skips to continueWithUrl. Every other outcome, including a REQUIRED state waiting for the
    * user's choice, posts runnable to the UI thread.
    */
   void runAfterCertCheck(final boolean quietIfSuccessful, final Runnable runnable) {
      Thread t = new Thread() {
         @Override
         public void run() {
            ConfigureApplication_Traveler.this.certOnlyAuth = false;
            ConfigureApplication_Traveler.this.certManager.reset();
            if (!quietIfSuccessful) {
               UntrustedCertPrompt.getInstance(ConfigureApplication_Traveler.this.getApplicationContext()).setEnabled(false);
            }

            ConfigureApplication_Traveler.this.serverBackup = ConfigureApplication_Traveler.this.serverText;
            String goodUrl = ConfigureApplication_Traveler.this.testServerUri(ConfigureApplication_Traveler.this.serverUri, false);
            if (goodUrl == null && (ConfigureApplication_Traveler.this.certManager.getState() == ClientCertManager.State.NOTNEEDED || ConfigureApplication_Traveler.this.certManager.getState() == ClientCertManager.State.REQUESTED)) {
               AppLogger.trace("CBA: have cert, trying alternate server paths");
               goodUrl = ConfigureApplication_Traveler.this.testServerUri(ConfigureApplication_Traveler.this.serverUri, true);
            }

            if (goodUrl != null && ConfigureApplication_Traveler.this.certManager.getState() == ClientCertManager.State.SELECTED_ALIAS) {
               ConfigureApplication_Traveler.this.continueWithUrl(goodUrl);
            } else {
               if (ConfigureApplication_Traveler.this.certManager.getState() == ClientCertManager.State.REQUIRED) {
                  AppLogger.trace("CBA: a certificate is required. Waiting for cert provided state");
               }

               ConfigureApplication_Traveler.this.runOnUi(runnable);
            }

         }
      };
      t.start();
   }

   /**
    * Removes any run of trailing / or \ characters, so h/x//\ becomes h/x. An empty string is
    * returned as is.
    */
   String stripTrailingSlashes(String serverText) {
      while (true) {
         if (!serverText.endsWith("/") && !serverText.endsWith("\\")) {
            return serverText;
         }

         serverText = serverText.substring(0, serverText.length() - 1);
      }
   }

   public Uri parseServerUri(String serverText) {
      Uri uri = Uri.parse(serverText);
      String host = uri.getHost();
      String path = uri.getPath();
      if (host == null) {
         if (path != null) {
            uri = Uri.parse("https://" + path);
         } else {
            uri = Uri.parse("https://" + serverText);
         }
      }

      String scheme = uri.getScheme();
      host = uri.getHost();
      return scheme != null && !TextUtils.isEmpty(host) && (scheme.equals("http") || scheme.equals("https")) ? uri : null;
   }

   public void setupVerseTitle() {
      Utilities.setupIBMVerseTitle(this);
   }

   /**
    * Returns null for every key; this listener builds no per-key config results.
    */
   @Override
   public Pair<Integer, String> createConfigResult(Context context, String key, Bundle config, Bundle extras) {
      return null;
   }

   /**
    * MDM configs arrive here and are applied with sync false, so a call from off the main thread
    * waits while the UI thread applies them.
    */
   @Override
   public Pair<Boolean, String> onMdmConfig(Context context, Bundle config) {
      return this.handleConfig(context, config, false);
   }

   @Override
   public void onMdmStatus(Context context, boolean status) {
   }

   /**
    * Back on the login screen returns to the URL screen instead of leaving the activity.
    */
   @Override
   public void onBackPressed() {
      if (this.tempFile != null) {
         this.tempFile.delete();
      }

      if (this.installScreen != 3) {
         super.onBackPressed();
      } else {
         this.setInstallScreen(2);
      }

   }

   /**
    * Appends 8 uppercase hex digits per random int until there are 32 characters, so the loop runs
    * exactly 4 times. A negative int still formats as 8 digits: -1 becomes FFFFFFFF.
    */
   String generateRandomPassword() {
      SecureRandom random = new SecureRandom();
      StringBuilder randPassBuffer = new StringBuilder();

      while (randPassBuffer.toString().length() < 32) {
         int chunk = random.nextInt();
         String s = String.format("%08X", new Object[]{chunk});
         randPassBuffer.append(s);
      }

      return randPassBuffer.toString();
   }

   /**
    * Focuses the first empty field in this order: user name, password, then the server address
    * when it is visible. When all are filled, nothing gets focus.
    */
   void focusEmptyField() {
      EditText nextFocus = null;
      if (this.userNameEdit.getText().length() == 0) {
         nextFocus = this.userNameEdit;
      } else if (this.passwordEdit.getText().length() == 0) {
         nextFocus = this.passwordEdit;
      } else {
         EditText myServerAddr = this.serverAddressEdit;
         if (myServerAddr != null && myServerAddr.getVisibility() == View.VISIBLE && this.serverAddressEdit.getText().length() == 0) {
            nextFocus = this.serverAddressEdit;
         }
      }

      if (nextFocus != null) {
         this.focusDelayed(nextFocus);
      }

   }

   /**
    * Final connection step, run on the UI thread. It shows the connecting dialog and takes the
    * typed password, or a random one when the field is empty, as in a certificate-only flow. It
    * then initializes the crypto layer with that password on a worker thread. The state listener
    * registered here fires once: on ACTIVE it runs fetchDeviceAndResolve and removes itself. The
    * null check keeps repeated calls from adding a second listener.
    */
   private void startConnection() {
      AppLogger.entry();
      this.connectionCancelled = false;
      this.showDialog(1);
      // From here on, testServerUri stores this value as the probe client's password.
      this.password = this.passwordEdit.getText().toString();
      if (TextUtils.isEmpty(this.password)) {
         this.password = this.generateRandomPassword();
      }

      if (this.stateListener == null) {
         this.stateListener = new CryptoManager.StateListener() {
            @Override
            public void onStateChange(CryptoManager.State newState, CryptoManager.State oldState) {
               AppLogger.trace("state change received: newState = %s, oldState = %s", new Object[]{newState.name(), oldState.name()});
               if (newState == CryptoManager.State.ACTIVE) {
                  ConfigureApplication_Traveler.this.fetchDeviceAndResolve();
                  CryptoManager.getInstance().removeStateListener(this);
                  ConfigureApplication_Traveler.this.stateListener = null;
               }

            }
         };
         CryptoManager.getInstance().addStateListener(this.stateListener);
      }

      Thread worker = new Thread() {
         @Override
         public void run() {
            CryptoManager.getInstance().prepare();
            CryptoManager.getInstance().initialize(ConfigureApplication_Traveler.this, ConfigureApplication_Traveler.this.password, true);
         }
      };
      worker.start();
      AppLogger.exit();
   }

   /**
    * Called from saveServerConfigAndContinue; no credentials prompt is shown first.
    */
   private void connectWithoutPrompt() {
      AppLogger.trace("AdvancedFormAuth token: Connecting to server");
      this.startConnection();
   }

   /**
    * Cancelling the connecting dialog aborts the running probe and blocks its error dialog and its
    * finish step.
    */
   private void onConnectCancelled(DialogInterface dialog) {
      this.cancelCertRequest();
   }

   /**
    * Maps incoming config keys to the short names that ConfigResultTask reads. The server URL maps
    * to Server, both user keys to Userid, and the password, AllowOverride and server type keys to
    * their short names. Other keys are copied unchanged when their value is a String or Integer;
    * values of other types are dropped.
    */
   protected void putConfigValue(Bundle targetConfig, String key, Object value) {
      if ("com.ibm.mobile.mail.serverURL".equals(key)) {
         targetConfig.putString("Server", (String) value);
      } else if (!"com.ibm.mobile.mail.user".equals(key) && !"com.ibm.mobile.user".equals(key)) {
         if ("com.ibm.mobile.mail.password".equals(key)) {
            targetConfig.putString("Password", (String) value);
         } else if ("com.ibm.mobile.mail.AllowOverride".equals(key)) {
            targetConfig.putString("AllowOverride", (String) value);
         } else if ("com.ibm.mobile.mail.serverType".equals(key)) {
            targetConfig.putString("ServerType", (String) value);
         } else if (value instanceof String) {
            targetConfig.putString(key, (String) value);
         } else if (value instanceof Integer) {
            targetConfig.putInt(key, (Integer) value);
         }
      } else {
         targetConfig.putString("Userid", (String) value);
      }

   }

   /**
    * Adds an About item with id 2, and a log viewer item with id 3 only when a log exists.
    * onOptionsItemSelected uses the same ids.
    */
   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      boolean result = super.onCreateOptionsMenu(menu);
      menu.add(0, 2, 0, R.string.STR_LotusInstallerMainView_9).setIcon(this.getResources().getDrawable(android.R.drawable.ic_menu_info_details));
      if (LogViewerActivity.isLogAvailable(this)) {
         menu.add(0, 3, 0, R.string.about_action_viewLog).setIcon(android.R.drawable.ic_menu_view);
      }

      return result;
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      switch (item.getItemId()) {
         case 2:
            this.startActivity(
                  Utilities.getAboutScreenActivityIntent(this, CommonUtil.isTablet(this))
                        .putExtra(AboutScreenExtras.FROM_CONFIGURATION, true)
                        .putExtra(AboutScreenExtras.HIDE_ACTIONS, true));
            return true;
         case 3:
            Intent myIntent = new Intent(this, LogViewerActivity.class);
            this.startActivity(myIntent);
            return true;
         default:
            return super.onOptionsItemSelected(item);
      }
   }

   /**
    * Builds the message for the current error code. A protocol error (1006) after the server sent
    * an auth challenge is first rewritten as an authentication failure with status 401. HTTP 401
    * and 1014 share a message, and 1003, 1004 and 1010 mean an unsupported server. 1005 goes to
    * the shared error dialog with the resolved URL and last status. 1011 shows errorMessage, and
    * 1012 shows the server's text in a scrolling view with an optional log button. Any other code
    * shows a connection error naming serverUri.
    */
   Dialog createErrorDialog(final Context context) {
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setTitle(R.string.app_name);
      builder.setPositiveButton(R.string.ok_button, null);
      if (this.getErrorCode() == 1006 && AuthChallengeState.get(this.getSharedPreferences(ConfigureApplication_Traveler.preferencesFileName, 0)) == 1) {
         this.setErrorCode(1014);
         this.lastStatusCode = 401;
      }

      switch (this.getErrorCode()) {
         case 3:
            builder.setMessage(context.getString(R.string.IDS_ERROR_CANNOT_RESOLVE_HOST_NAME, this.errorDetail));
            break;
         case 401:
         case 1014:
            builder.setMessage(context.getString(R.string.auth_not_authenticated));
            break;
         case 1003:
         case 1004:
         case 1010:
            builder.setMessage(context.getString(R.string.STR_LotusInstallerAppServerUnsupported));
            break;
         case 1005:
            ServerErrorInfo errorInfo = new ServerErrorInfo();
            errorInfo.serverUrl = this.resolvedUrl;
            return ErrorDialogs.create(this, errorInfo, null, this.lastStatusCode, null);
         case 1011:
            builder.setMessage(this.errorMessage);
            break;
         case 1012:
            View view = this.getLayoutInflater().inflate(R.layout.scrollable_dialog, null, false);
            TextView messageView = view.findViewById(R.id.message);
            messageView.setText(this.getString(R.string.STR_LotusInstallerUnexpectedResponse, this.errorMessage));
            builder.setView(view);
            if (ResponseLog.isAvailable(this)) {
               builder.setNeutralButton(R.string.view_button, new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int id) {
                     ConfigureApplication_Traveler.this.onViewLogClicked(dialog, id);
                  }
               });
            }
            break;
         case 1013:
            builder.setMessage(context.getString(R.string.IDS_SSL_HANDSHAKE_ERROR));
            break;
         case 1016:
            builder.setMessage(context.getString(R.string.IDS_SSL_ERROR));
            break;
         default:
            String serverUrlForDisplay = "";
            if (this.serverUri != null) {
               serverUrlForDisplay = this.serverUri.toString();
            }

            builder.setMessage(context.getString(R.string.STR_LotusInstallerAppConnectionError, serverUrlForDisplay));
      }

      return builder.create();
   }

   private void onViewLogClicked(DialogInterface dialog, int id) {
      ResponseLog.show(this);
   }

   /**
    * Step that onConnectDone runs after a connection that was not cancelled; being protected, it
    * can be replaced by a subclass.
    */
   protected Runnable getFinishRunnable() {
      return new Runnable() {
         @Override
         public void run() {
            ConfigureApplication_Traveler.this.finishWithConfig();
         }
      };
   }

   /**
    * Posted to the UI thread by fetchDeviceAndResolve once its probe is done.
    */
   protected Runnable getRetryRunnable() {
      return new Runnable() {
         @Override
         public void run() {
            ConfigureApplication_Traveler.this.onConnectDone();
         }
      };
   }

   /**
    * A resolved URL means success: the config is saved and the activity finishes with RESULT_OK.
    * Otherwise the error dialog shows.
    */
   private void finishWithConfig() {
      if (this.resolvedUrl != null) {
         this.saveServerConfig();
         this.setResult(-1);
         this.finish();
      } else {
         this.showErrorDialog(null);
      }

      // Cleared and deleted in both cases, since the file held the probe client's user ID and
      // encrypted password; the next testServerUri writes it again.
      SharedPreferences sp = this.getSharedPreferences(ConfigureApplication_Traveler.preferencesFileName, 0);
      if (!sp.edit().clear().commit()) {
         AppLogger.trace("Failed commit");
      }

      LoggableApplication.context.deleteSharedPreferences(ConfigureApplication_Traveler.preferencesFileName);
   }

   /**
    * Saves the server config from the resolved URL, along with the user name, the encrypted
    * password and the cert-only flag. When no user ID was typed, as in certificate-only sign-in,
    * the user name falls back to the account's stored name.
    */
   private void saveServerConfig() {
      SharedPreferences.Editor prefsEditor = EncryptedSharedPreferences.Companion.getInstance().edit();
      Configuration.updateServerConfig(prefsEditor, Uri.parse(this.resolvedUrl));
      prefsEditor.putString("account.username", TextUtils.isEmpty(this.userId) ? AccountInfo.Companion.getInstance().getUserName() : this.userId);
      prefsEditor.putString("account.password", PasswordCipher.getEncryptedPassword());
      prefsEditor.putBoolean("com.pelrara.android.common.HttpClient.cert_only_auth", this.certOnlyAuth);
      prefsEditor.apply();
   }

   /**
    * dismissDialog throws IllegalArgumentException when the connecting dialog was never shown, and
    * that is ignored. A cancelled connection stops here without finishing.
    */
   private void onConnectDone() {
      try {
         this.nextButton.setEnabled(true);
         this.dismissDialog(1);
      } catch (IllegalArgumentException ignored) {
      }

      if (!this.connectionCancelled) {
         this.getFinishRunnable().run();
      }

   }

   /**
    * Sets up the default HTTP client and certificate listeners before the views. The views are
    * looked up before handleIntent fills them, and then MDM is asked for a config. If MDM is not
    * ready, the finding-config dialog is shown; creating it schedules a 10 second timeout that
    * applies an empty config.
    */
   @Override
   protected void onCreate(Bundle icicle) {
      AppLogger.entry();
      super.onCreate(icicle);
      ActivityTheme.apply(this);
      this.defaultHint = this.getString(R.string.LABEL_USER_ID);
      this.uiHandler = new Handler();
      this.setupVerseTitle();
      HttpClient.init(this, 19974);
      HttpClient.getDefault().setCertificateRequestHandler((certRequestor, context) -> this.onCertRequest(certRequestor, context));
      HttpClient.setActivity(this);
      this.certManager = ClientCertManager.getInstance(this.getApplicationContext());
      this.sslErrorReporter = SslErrorReporter.getInstance(this.getApplicationContext());
      HttpClient.getDefault().setSslErrorReporter(this.sslErrorReporter);
      this.certManager.addListener(this);
      this.active = true;
      Intent intent = this.getIntent();
      this.setContentView(R.layout.config_wizard);
      this.pickServerView = this.findViewById(R.id.pickServerView);
      this.loginView = this.findViewById(R.id.loginView);
      this.companyIdPrompt = this.findViewById(R.id.companyIdPrompt);
      this.enterServerUrlView = this.findViewById(R.id.enterServerUrlView);
      this.serverUrlNextButton = this.findViewById(R.id.serverUrlNext);
      this.initialServerUrlEdit = this.findViewById(R.id.initial_server_url);
      this.serverUrlNextButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            ConfigureApplication_Traveler.this.onServerUrlNextClick(v);
         }
      });
      this.nextButton = this.findViewById(R.id.button_next);
      this.nextButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            ConfigureApplication_Traveler.this.onNextClick(v);
         }
      });
      this.userNameEdit = this.findViewById(R.id.user_name);
      this.passwordEdit = this.findViewById(R.id.password);
      ConfigureApplication_Traveler.WizardTextWatcher textWatcher = new ConfigureApplication_Traveler.WizardTextWatcher();
      this.userNameEdit.addTextChangedListener(textWatcher);
      this.passwordEdit.addTextChangedListener(textWatcher);
      this.handleIntent(intent);
      MDM.instance().addMDMListener(this);
      if (MDM.instance().isInitComplete()) {
         AppLogger.trace("MDM init is complete, calling requestConfig");
         MDM.instance().requestConfig(this);
      } else {
         AppLogger.trace("MDM init is not complete, displaying Finding Config dialog");
         this.showDialog(3);
      }

      AppLogger.exit();
   }

   /**
    * A new setup link reaches the running activity here and refills the fields.
    */
   @Override
   protected void onNewIntent(Intent intent) {
      this.handleIntent(intent);
   }

   /**
    * Dialog ids are 1 for connecting progress, 2 for errors and 3 for finding config. Before an
    * error dialog is built, the untrusted-certificate dialog is shown instead when the settings
    * reject untrusted certificates and the server was not trusted. In that case null is returned
    * and no error dialog is built.
    */
   @Override
   protected Dialog onCreateDialog(int id) {
      Dialog dialog;
      if (id == 2) {
         EncryptedSharedPreferences config = EncryptedSharedPreferences.Companion.getInstance();
         HttpClient clientFactory = HttpClient.getInstance(this);
         if (Utilities.determineRejectAllUntrustedCertsValue(config)
               && !clientFactory.isServerTrusted()) {
            ConfigurationActivity.showUntrustedCertDialog(this);
            return null;
         }
      }

      switch (id) {
         case 1:
            ProgressDialog connectingDialog = new ProgressDialog(this, R.style.progressDialogStyle);
            connectingDialog.setTitle(this.getText(R.string.app_name));
            connectingDialog.setMessage(this.getText(R.string.connecting));
            connectingDialog.setCancelable(true);
            connectingDialog.setIndeterminate(true);
            connectingDialog.setCanceledOnTouchOutside(false);
            // Cancelling the connecting dialog aborts the probe through cancelCertRequest.
            connectingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
               @Override
               public void onCancel(DialogInterface dialog) {
                  ConfigureApplication_Traveler.this.onConnectCancelled(dialog);
               }
            });
            dialog = connectingDialog;
            break;
         case 2:
            Dialog errorDialog = this.createErrorDialog(this);
            errorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
               @Override
               public void onDismiss(DialogInterface dialog) {
                  ConfigureApplication_Traveler.this.onErrorDialogDismissed(dialog);
               }
            });
            dialog = errorDialog;
            break;
         case 3:
            ProgressDialog findingConfigDialog = new ProgressDialog(this);
            findingConfigDialog.setTitle(this.getText(R.string.app_name));
            findingConfigDialog.setMessage(this.getText(R.string.STR_LotusInstallerFindingConfig));
            findingConfigDialog.setCancelable(true);
            findingConfigDialog.setIndeterminate(true);
            // The 10 second timeout is posted each time this dialog is created and is not
            // cancelled when a config arrives. Its null config changes nothing but the dialog.
            this.uiHandler.postDelayed(new Runnable() {
               @Override
               public void run() {
                  ConfigureApplication_Traveler.this.onFindingConfigTimeout();
               }
            }, 10000L);
            dialog = findingConfigDialog;
            break;
         default:
            dialog = super.onCreateDialog(id);
      }

      return dialog;
   }

   /**
    * Unregisters the MDM, crypto and certificate listeners, and releases the HTTP client that
    * onCreate initialized.
    */
   @Override
   protected void onDestroy() {
      AppLogger.entry();
      this.active = false;
      MDM.instance().removeMDMListener(this);
      if (this.stateListener != null) {
         CryptoManager.getInstance().removeStateListener(this.stateListener);
      }

      super.onDestroy();
      HttpClient.release();
      this.certManager.removeListener(this);
      AppLogger.exit();
   }

   /**
    * Saves the step, and on the credential screens the typed fields, each time the activity leaves
    * the foreground.
    */
   @Override
   public void onPause() {
      AppLogger.entry();
      super.onPause();
      this.saveInstallState();
      AppLogger.exit();
   }

   /**
    * Reapplies installScreen to the views after any change made while paused.
    */
   @Override
   public void onResume() {
      AppLogger.entry();
      this.logCallingActivity();
      super.onResume();
      this.refreshInstallScreen();
      AppLogger.exit();
   }

   /**
    * Marks the activity started and sends a disabled app to its own screen. When MDM is not in the
    * middle of provisioning, a saved MDM config is reapplied. A locked server field on screen 2
    * then connects at once with ignoreUntrustedWarning true, so the untrusted-certificate prompt
    * is not disabled.
    */
   @Override
   protected void onStart() {
      AppLogger.entry();
      this.started = true;
      super.onStart();
      if (DisabledAppActivity.isAppDisabled()) {
         this.startActivity((new Intent(this, DisabledApplicationActivity.class)).addFlags(268435456));
         this.finish();
      }

      if (!MDM.instance().isMdmProvisioning()) {
         Bundle config = this.readMdmBundle();
         if (config != null) {
            this.onMdmConfig(this, config);
         }
      }

      if (this.isInstallScreenSet()) {
         this.validateAndConnect(true);
      }

      AppLogger.exit();
   }

   @Override
   public void onStop() {
      AppLogger.entry();
      this.started = false;
      super.onStop();
      AppLogger.exit();
   }

   /**
    * Writes the step with a synchronous commit, so handleIntent can restore it on the next launch.
    */
   private void saveInstallState() {
      if (this.shouldShowServerForm()) {
         this.saveCredentials();
      }

      SharedPreferences.Editor prefsEditor = EncryptedSharedPreferences.Companion.getInstance().edit();
      prefsEditor.putInt("com.pelrara.mobileInstall.INSTALL_SCREEN", this.installScreen);
      if (!prefsEditor.commit()) {
         AppLogger.trace("Failed commit");
      }

   }

   private void refreshInstallScreen() {
      this.setInstallScreen(this.installScreen);
   }

   /**
    * Applies a config bundle to the wizard on whichever thread runs it and stores a (success,
    * message) result, then notifies a waiter. An exception becomes (false, message), so a waiting
    * caller is still woken.
    */
   private class ConfigResultTask implements Runnable {
      private Bundle bundle;
      private Pair<Boolean, String> result;

      Pair<Boolean, String> getResult() {
         return this.result;
      }

      /**
       * On-premises only when ServerType equals onpremises, ignoring case; a missing value gives
       * false.
       */
      boolean isOnPremises() {
         String serverTypeStr = this.bundle.getString("ServerType");
         return !TextUtils.isEmpty(serverTypeStr) && serverTypeStr.equalsIgnoreCase("onpremises");
      }

      void setBundle(Bundle bundle) {
         this.bundle = bundle;
      }

      @Override
      public void run() {
         // allowOverride is reset on each run and set only for an AllowOverride string that parses
         // as true, ignoring case. A Userid key only ever sets userIdProvided.
         try {
            ConfigureApplication_Traveler.this.allowOverride = false;
            if (this.bundle.containsKey("AllowOverride") && Boolean.parseBoolean(this.bundle.getString("AllowOverride"))) {
               ConfigureApplication_Traveler.this.allowOverride = true;
            }

            if (this.bundle.containsKey("Userid")) {
               ConfigureApplication_Traveler.this.userIdProvided = true;
            }

            String serverURL;
            if (this.bundle.containsKey("Server")) {
               serverURL = this.bundle.getString("Server");
               ConfigureApplication_Traveler.this.loadServerAddressField();
            } else {
               if (this.bundle.containsKey("ServerType")) {
                  ConfigureApplication_Traveler.this.loadServerAddressField();
               }
               serverURL = null;
            }

            // A server URL or an on-premises type moves to the URL step and locks the server field
            // unless override is allowed. It then fills the fields and focuses the first empty
            // one.
            if (!TextUtils.isEmpty(serverURL) || this.isOnPremises()) {
               ConfigureApplication_Traveler.this.setInstallScreen(2);
               ConfigureApplication_Traveler.this.serverFieldLocked = !ConfigureApplication_Traveler.this.allowOverride;
               ConfigureApplication_Traveler.this.prefillFields(serverURL, this.bundle.getString("Userid"), this.bundle.containsKey("Userid"), this.bundle.getString("Password"));
               ConfigureApplication_Traveler.this.focusEmptyField();
            }

            this.result = new Pair<>(Boolean.TRUE, null);
         } catch (Exception e) {
            AppLogger.trace(e);
            this.result = new Pair<>(Boolean.FALSE, e.getLocalizedMessage());
         }

         // Wakes a caller waiting in handleConfig
         synchronized (this) {
            this.notify();
         }
      }
   }

   /**
    * Any edit of the user name or password re-enables the login Next button that onNextClick
    * disabled.
    */
   private class WizardTextWatcher implements TextWatcher {
      @Override
      public void afterTextChanged(Editable editable) {
         ConfigureApplication_Traveler.this.nextButton.setEnabled(true);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }
   }
}
