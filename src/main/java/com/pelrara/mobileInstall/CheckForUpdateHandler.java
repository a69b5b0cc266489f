/*
 * Runs one update check for a single InstallConfig on its own thread. run() reports the start to
 * the optional UpdateCallbackHandler and stops early if a download for the same app name is
 * running. It rejects an invalid config; otherwise it calls checkForUpdate, which sends an HTTP
 * GET and reads the reply as a Properties body. checkForUpdate leaves its result in the status and
 * errorMessage fields. run() turns them into a config status, a last-check time and exactly one
 * endCheck or error callback, while cancel() may abort the request from another thread.
 */
package com.pelrara.mobileInstall;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.pelrara.android.common.CommonUtil;
import com.pelrara.android.common.LotusApplication;
import com.pelrara.android.common.R;
import com.pelrara.android.common.http.CertificateInfo;
import com.pelrara.android.common.http.CertificateNotifier;
import com.pelrara.android.common.http.CommonHttpClient;
import com.pelrara.android.common.http.RetryCounter;
import com.pelrara.android.common.logging.AppLogger;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Properties;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.auth.AuthenticationException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;

/**
 * CheckForUpdateHandler manages details of checking for update.
 */
public class CheckForUpdateHandler extends Thread {
		
	/**
	 * Volatile because cancel() reads and clears it from another thread. It holds the in-flight
	 * GET only between setRequest(request) and the cleanup calls.
	 */
	private volatile HttpRequestBase request;
	private UpdateCallbackHandler callbackHandler;
	boolean flagUnused = false; //CHECKSTYLES:OFF 
	InstallConfig appConfig;
	volatile boolean cancelled = false;
	private String errorMessage = null;	
	/**
	 * Written by checkForUpdate. It is 0 when nothing failed, 1 for transport or URI errors, 2 for
	 * 401, 403, authentication failures and lock-out, and 3 for an invalid reply or any other HTTP
	 * status.
	 */
	private int status = 0;
	private boolean lockedOut = false;
	boolean checkActive = false;
	AlertDialog dialog = null;
	Context context;
	
	public CheckForUpdateHandler(InstallConfig appConfig, Context context) {
		this.context = context;
		this.appConfig = appConfig;
	}
	
	@Override
	public void run() {
		
		if (AppLogger.isLoggable(AppLogger.INFO)) {
			AppLogger.zIMPLinfo(
				"com.pelrara.mobileInstall",
				"CheckForUpdateHandler",
				"run",
				83,
				R.string.update_starting,
				appConfig.getName());
		}
		
		this.errorMessage = null;
		notifyStartCheck();
		// A running download of an app with the same name is reported as endCheck(2), the same as
		// a found update, and no request is sent.
		if (DownloadHandler.isDownloadInProgress() == true) { 
			DownloadHandler currentHandler = DownloadHandler.getCurrentHandler();
			if (currentHandler != null && appConfig.getName().equals(currentHandler.downloadRequest.getName())) {
				// a download of this application is already running
				notifyEndCheck(2);
				return;
			}
		}
		if (!appConfig.isValid()) {
			status = 3;
			this.errorMessage = context.getString(R.string.invalid_app_config_file);
			appConfig.setLastCheckTime(System.currentTimeMillis());
			appConfig.setStatus(3);
			
			if (AppLogger.isLoggable(AppLogger.INFO)) {
				AppLogger.zIMPLinfo(
					"com.pelrara.mobileInstall",
					"CheckForUpdateHandler",
					"run",
					103,
					R.string.error_during_update,
					appConfig.getDisplayName(context),
					this.errorMessage);
			}
			
			notifyError(status, this.errorMessage);
		} else if (checkForUpdate(appConfig)) {
			appConfig.setLastCheckTime(System.currentTimeMillis());
			appConfig.setStatus(2);
			
			if (AppLogger.isLoggable(AppLogger.INFO)) {
				AppLogger.zIMPLinfo(
					"com.pelrara.mobileInstall",
					"CheckForUpdateHandler",
					"run",
					113,
					R.string.update_found,
					appConfig.getName());
			}
			
			notifyEndCheck(2);
		} else {
			// Only a false return with status 0 and no message means the server answered without a
			// newer version.
			if (status == 0 && this.errorMessage == null) {
				appConfig.setLastCheckTime(System.currentTimeMillis());
				// keep a locked out status
				if (appConfig.getStatus() != 4) {
					appConfig.setStatus(1);
				}
				
				if (AppLogger.isLoggable(AppLogger.INFO)) {
					AppLogger.zIMPLinfo(
						"com.pelrara.mobileInstall",
						"CheckForUpdateHandler",
						"run",
						125,
						R.string.no_update_found,
						appConfig.getName());
				}
				notifyEndCheck(1);
			} else {
				// Status 2 becomes config status 4 (locked out); any other failure becomes 3.
				appConfig.setLastCheckTime(System.currentTimeMillis());
				// unauthorized errors lock the application out
				if (status == 2) {
					appConfig.setStatus(4);
				} else {
					appConfig.setStatus(3);
				}				
				
				if (AppLogger.isLoggable(AppLogger.INFO)) {
					AppLogger.zIMPLinfo(
						"com.pelrara.mobileInstall",
						"CheckForUpdateHandler",
						"run",
						138,
						R.string.error_during_update,
						appConfig.getName(),
						this.errorMessage);
				}
				
				notifyError(status, this.errorMessage);
			}
		}
		
	}

	/**
	 * Cancels the check and aborts the current request
	 */
	public void cancel() {
		// The flag is set before aborting, so a check that has not yet stored its request still
		// stops at the isCancelled() test.
		this.cancelled = true;
		// Read once into a local, so a concurrent setRequest(null) between the null test and
		// abort() cannot cause a NullPointerException.
		HttpRequestBase request = this.getRequest();
		if (request != null) {
			request.abort();
			setRequest(null);
		}
	}
	
	public boolean isCancelled() {
		return cancelled;
	}

	/**
	 * Checks for an application update.
	 * Returns true if an update is available.
	 * Returns false if no update is available, or there was an error.
	 *  
	 * @param appConfig
	 * @return
	 */
	public boolean checkForUpdate(InstallConfig appConfig) {
		// Only the early return true below yields true. Errors and "no update" both return false,
		// and run() tells them apart by status and errorMessage.
		boolean updateAvailable = false;
		// Get the application preferences
		SharedPreferences appSettings = LotusApplication.getAppPreferences(context);
		// Check the retry count and check if is locked out
		if (RetryCounter.getRetryCount(appSettings) != 0 && !isLockedOut()) {
			if (AppLogger.isLoggable(AppLogger.INFO)) {
				AppLogger.zIMPLinfo(
					"com.pelrara.mobileInstall",
					"CheckForUpdateHandler",
					"checkForUpdate",
					168,
					R.string.locked_out,
					appConfig.getDisplayName(context));
			}
			// A nonzero retry count in the preferences locks the app out unless lockedOut is set.
			// No request is sent in that case.
			appConfig.setStatus(4);
			this.status = 2;
			this.errorMessage = context.getString(R.string.locked_out, appConfig.getDisplayName(context));
		} else {
			// check in progress
			appConfig.setStatus(-1);
			String passwordPref = LotusInstallerUtility.PREF_PREFIX + "Password";
			// Register the client for preference changes while the credentials are stored
			CommonHttpClient httpClient = CommonHttpClient.createClient(context, appSettings, 2054,
						                                    CommonHttpClient.getInstance().getCookieStore());
			// Registered only while the credential keys are written, so the client gets change
			// callbacks for those commits; it is unregistered right after.
			appSettings.registerOnSharedPreferenceChangeListener(httpClient);
			// A password saved under the installer's own key takes precedence. It and the config's
			// user id overwrite the client credential keys.
			if (appSettings.contains(passwordPref)) {
				SharedPreferences.Editor editor = appSettings.edit();
				editor.putString("com.pelrara.android.common.HttpClient.user_id", appConfig.getUserId());
				editor.putString("com.pelrara.android.common.HttpClient.password", appSettings.getString(passwordPref, ""));
				editor.commit();
			}
			// Fallback used only when a key is still missing. Both keys are then filled from the
			// config.
			if (!appSettings.contains("com.pelrara.android.common.HttpClient.user_id") || !appSettings.contains("com.pelrara.android.common.HttpClient.password")) {
				SharedPreferences.Editor editor = appSettings.edit();
				editor.putString("com.pelrara.android.common.HttpClient.user_id", appConfig.getUserId());
				editor.putString("com.pelrara.android.common.HttpClient.password", appConfig.getPassword());
				editor.commit();
							
			}
			// register the CertificateNotifier
			appSettings.unregisterOnSharedPreferenceChangeListener(httpClient);
			// Bad certificates met during this request go to BadCertificateHandler. Each return
			// path shown calls clearCertificateNotifier().
			httpClient.setCertificateNotifier(new CertificateNotifier() {

				@Override
				public boolean BadCertificateNotifier(
						CertificateInfo param, Context context) {
					return BadCertificateHandler.handleBadCertificate(param, context);
					}
			});
			// Reset the retry count
			RetryCounter.setRetryCount(appSettings, 0);
			// The query carries action, deviceType=Android and the installed app Version. deviceId
			// is added only when one is returned, and AppName only for the installer's own config.
			Uri.Builder uriBuilder = Uri.parse(appConfig.getServerUrl()).buildUpon();
			uriBuilder.appendQueryParameter("action", "checkForUpdate");
			uriBuilder.appendQueryParameter("deviceType", "Android");
			uriBuilder.appendQueryParameter("Version", appConfig.getAppVersion());
			String deviceId = CommonUtil.getDeviceId(context, null);
			if (deviceId != null) {
				uriBuilder.appendQueryParameter("deviceId", deviceId);
			}
			Uri uri = uriBuilder.build();
			if (appConfig.getName().equals("Lotus Installer")) {
				uri = uri.buildUpon().appendQueryParameter("AppName", "Lotus Installer").build();
			}
			// Execute the request
			try {
				HttpGet request = new HttpGet();
				request.setURI(new URI(uri.toString()));
				setRequest(request);
				// Covers a cancel() that ran before setRequest, when cancel() found no request to
				// abort.
				if (isCancelled()) {
					request.abort();
				}
				HttpResponse response = httpClient.execute(request);
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					Properties appProperties = new Properties();
					appProperties.load(response.getEntity().getContent());
					response.getEntity().consumeContent();
					// A literal "null" value for either key means the server cannot serve updates.
					// The result is status 3 and ServerSupportsUpdate=false, and false is returned
					// after the client is released.
					if ("null".equals(appProperties.getProperty("Version")) ||
						"null".equals(appProperties.getProperty("DownloadLink"))) {
						this.status = 3;
						this.errorMessage = context.getString(R.string.invalid_app_config_file);
						appConfig.setProperty("ServerSupportsUpdate", "false");
						setRequest(null);
						httpClient.clearCertificateNotifier();
						// Release HTTP connection
						httpClient.getConnectionManager().shutdown();
						return updateAvailable;
					}
					if (appProperties.containsKey("Version")) {
						// Example: the config app version is 1.0 and the server sends Version=1.1.
						// All properties are applied, and true is returned if DownloadLink is
						// present. Without DownloadLink, execution falls through with status 0, so
						// run() reports no update.
						if (!appProperties.getProperty("Version").equals(appConfig.getAppVersion())) {
							appConfig.applyProperties(appProperties);
							setRequest(null);
							httpClient.clearCertificateNotifier();
							// Release HTTP connection
							httpClient.getConnectionManager().shutdown();
							if (appProperties.containsKey("DownloadLink")) {
								return true;
							}
						}
						if (!appProperties.getProperty("Version").equals(appConfig.getVersion())) {
							appConfig.setProperty("Version", appProperties.getProperty("Version"));
						}
					}
				} else {
					int statusCode = response.getStatusLine().getStatusCode();
					// 401 and 403 give status 2, which run() records as locked out; every other
					// non-200 code gives 3.
					if (statusCode == HttpStatus.SC_UNAUTHORIZED || statusCode == HttpStatus.SC_FORBIDDEN){
						this.status = 2;
					} else {
						this.status = 3;
					}
					this.errorMessage = getHttpErrorMessage(response.getStatusLine().getStatusCode());
					
				}
				// Catch exceptions if connection timed out etc. 
			} catch (ClientProtocolException e) {
				if (AppLogger.isLoggable(AppLogger.TRACE)) {
					AppLogger.zIMPLtrace(
						"com.pelrara.mobileInstall",
						"CheckForUpdateHandler",
						"checkForUpdate",
						312,
						e);
				}
				// This handler must stay before the IOException one, which it would otherwise
				// never reach. The count was reset to 0 above, so a value of 1 here was written
				// during this request. That value, or an AuthenticationException cause, is treated
				// as forbidden with status 2.
				boolean authorizationResult = e.getCause() != null &&
					e.getCause() instanceof AuthenticationException;
				this.status = 1;
				if (RetryCounter.getRetryCount(appSettings) == 1 || authorizationResult) {
					this.status = 2;
					this.errorMessage = context.getString(R.string.STR_LotusInstallerAppForbiddenError);
				} else {
					this.errorMessage = e.getLocalizedMessage();
				}
				
			} catch (IOException e) {
				this.status = 1;
				if (AppLogger.isLoggable(AppLogger.TRACE)) {
					AppLogger.zIMPLtrace(
						"com.pelrara.mobileInstall",
						"CheckForUpdateHandler",
						"checkForUpdate",
						325,
						e);
				}
				this.errorMessage = e.getLocalizedMessage();
			} catch (URISyntaxException e) {
				this.status = 1;
				if (AppLogger.isLoggable(AppLogger.TRACE)) {
					AppLogger.zIMPLtrace(
						"com.pelrara.mobileInstall",
						"CheckForUpdateHandler",
						"checkForUpdate",
						330,
						e);
				}
				this.errorMessage = e.getLocalizedMessage();
			}
			// The client is created on each call, so it is shut down here on the fall-through and
			// exception paths.
			httpClient.clearCertificateNotifier();
			// Release HTTP connection
			httpClient.getConnectionManager().shutdown();
			setRequest(null);
		}

		return updateAvailable;
	}
	
	/**
	 * @param code Http error code
	 * @return string text for the http error code
	 */
	private String getHttpErrorMessage(int code) {
		String message;
		// Example: 404 maps to its own string. 502 has no case and is formatted into
		// IDS_HTTP_STATUS_UNKNOWN.
		switch (code) {
			case HttpStatus.SC_UNAUTHORIZED:
				message = context.getString(R.string.IDS_CONFIG_STATUS_ACCESS_DENIED);
				break;
			case HttpStatus.SC_FORBIDDEN:
				message = context.getString(R.string.IDS_ERROR_ACCESS_DENIED);
				break;
			case HttpStatus.SC_NOT_FOUND:
				message = context.getString(R.string.IDS_ERROR_HTTP_404);
				break;
			case HttpStatus.SC_INTERNAL_SERVER_ERROR:
				message = context.getString(R.string.IDS_CONFIG_STATUS_INTERNAL_ERROR);
				break;
			case HttpStatus.SC_SERVICE_UNAVAILABLE:
				message = context.getString(R.string.IDS_CONFIG_STATUS_SERVICE_UNAVAILABLE);
				break;
			default:
				message = context.getString(R.string.IDS_HTTP_STATUS_UNKNOWN, code);
				break;
		}
		
		return message;
	}

	private void notifyStartCheck() {
		// The callback is optional, and without one each notification is skipped. Callbacks run on
		// whichever thread runs run().
		if (getCallbackHandler() != null) {
			getCallbackHandler().startCheck();
		}
	}
	
	private void notifyEndCheck(int status) {
		if (getCallbackHandler() != null) {
			getCallbackHandler().endCheck(status);
		}
	}
	
	private void notifyError(int status, String errorMessage) {
		if (getCallbackHandler() != null) {
			getCallbackHandler().error(status, errorMessage);
		}
	}

	/**
	 * @return the request
	 */
	public HttpRequestBase getRequest() {
		return this.request;
	}
	
	/**
	 * @param request the request to set
	 */
	public void setRequest(HttpRequestBase request) {
		this.request = request;
	}

	/**
	 * @return the callbackHandler
	 */
	public UpdateCallbackHandler getCallbackHandler() {
		return this.callbackHandler;
	}

	/**
	 * @param callbackHandler the callbackHandler to set
	 */
	public void setCallbackHandler(UpdateCallbackHandler callbackHandler) {
		this.callbackHandler = callbackHandler;
	}

	/**
	 * @return the lockedOut
	 */
	public boolean isLockedOut() {
		return this.lockedOut;
	}

	/**
	 * @param lockedOut the lockedOut to set
	 */
	public void setLockedOut(boolean lockedOut) {
		this.lockedOut = lockedOut;
	}

	/*
	 *  Gathers the information about events involved with checking for an update
	 */
	public interface UpdateCallbackHandler {
		public void startCheck();
		/**
		 * Receives 1 when no update was found, and 2 when one was found or a download of the app
		 * is running.
		 */
		public void endCheck(int result);
		/**
		 * Receives the status field value (1, 2 or 3) and the message.
		 */
		public void error(int result, String message);
	}

}
