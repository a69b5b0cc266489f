/*
 * Shows a cancellable spinner dialog while a background thread asks the server for its status, and
 * reports the outcome through a ResultCallback. startStatusCheck launches StatusCheckThread, whose
 * checkStatus builds a getStatus URI from the saved connection settings, runs it for the account
 * and maps the HTTP code to a result: 1 for 200, 2 for 401 and 3 otherwise. Dismissing the dialog
 * aborts any running request and reports 4. finish is synchronized and drops the listener after
 * its first call, so only the first result from either the dialog or the thread reaches the
 * callback.
 */
package com.pelrara.sync.traveler.android.common;

import app.prefs.EncryptedSharedPreferences;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;

import app.http.AppState;
import app.http.HttpRequest;
import app.http.HttpResponse;
import app.resources.BaseDialogFragment;

import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.traveler.StringIds;

import java.net.URI;
import java.net.URISyntaxException;

import javax.net.ssl.HttpsURLConnection;

/**
 * Display a progress dialog that allows user to cancel.
 * While dialog is shown, a status request is sent to the server and the
 * outcome is reported to the result listener. Cancelling the dialog aborts
 * the request.
 */
public class SyncStatusDialog extends BaseDialogFragment
{
    private ResultCallback listener;
    private final String accountName;
    private final Context context;

    // \cond DOXYGEN_IGNORE
    public SyncStatusDialog(Context context, String accountName, ResultCallback listener)
    {
        this.accountName = accountName;
        this.listener = listener;
        this.context = context;
        // Runs on every dismissal, including one after a result; in that case finish ignores the 4
        // because the listener is already null.
        setOnDismissListener(dialog -> {
            if (statusThread != null)
            {
                statusThread.abort();
            }
            // 4: dismissed before a result was reported
            finish(4, null);
        });
    }

    // \endcond

    // Reports the result once; later calls are ignored.
    private synchronized void finish(int result, String resultMessage)
    {
        if (listener != null)
        {
            // The bundle is created only for a non-empty message; otherwise the callback gets null
            // extras.
            Bundle b = null;
            if (resultMessage != null && resultMessage.length() > 0)
            {
                b = new Bundle();
                b.putString("resultMessage", resultMessage);
            }
            listener.onResult(0, result, b);
            // Clearing the listener is what turns every later call into a no-op.
            listener = null;
        }
    }

    public class StatusCheckThread extends Thread
    {
        AppState connection;
        HttpRequest request;

        /**
         * Aborts the given request unless it has already been aborted.
         */
        private synchronized void abortRequest(HttpRequest httpRequestWrapper)
        {
            // The method is synchronized on the thread object, so the dismiss listener's abort and
            // the error path in checkStatus cancel one at a time.
            AppLogger.entry();
            if (httpRequestWrapper != null)
            {
                if (httpRequestWrapper.isDone())
                {
                    AppLogger.trace("safeAbort - operation has already been aborted");
                }
                else
                {
                    AppLogger.trace("safeAbort - before aborting request");
                    try
                    {
                        // An UnsupportedOperationException from cancel is logged and swallowed.
                        httpRequestWrapper.cancel();
                    }
                    catch (UnsupportedOperationException e)
                    {
                        AppLogger.trace("safeAbort - caught UnsupportedOperationException - np just returning");
                    }
                }
            }
            else
            {
                AppLogger.trace("safeAbort - httpRequestWrapper was null");
            }
            AppLogger.exit();
        }

        public void abort()
        {
            if (null != request)
            {
                abortRequest(request);
                // Cleared so that a second abort does nothing.
                request = null;
            }
        }

        public boolean checkStatus()
        {
            AppLogger.entry();
            // Any value other than 200 makes checkStatus return false, so early exits and failures
            // keep a non-200 value here.
            int status = 8;
            EncryptedSharedPreferences prefs = EncryptedSharedPreferences.Companion.getInstance();

            ConnectionSettings connectionSettings = new ConnectionSettings();
            connectionSettings.load(context, prefs);

            URI uri;
            try
            {
                // create status request uri from connection settings
                String query = "action=getStatus&deviceId=" +
                        Utilities.getDeviceId(context);

                uri = new URI("https", null, connectionSettings.serverUrl,
                        connectionSettings.httpsPort, connectionSettings.servlet, query, null);
            }
            catch (URISyntaxException e)
            {
                // A bad server URL, port or servlet path, or any runtime error while building the
                // URI, ends the check without calling finish, so run's finish(3) is the result
                // reported in that case.
                AppLogger.trace(e);
                AppLogger.trace("URI syntax error. Returning status %d",status);
                return false;
            }
            catch (RuntimeException e)
            {
                AppLogger.trace(e);
                AppLogger.trace("Unknown exception. Returning status %d", status);
                return false;
            }

            // create http request from the uri
            request = HttpRequest.create(uri.toString()).setHeader("Accept",
                    "text/plain");

            // create connection for the account
            connection = AppState.create(context, prefs, 28165);
            connection.setAccountName(accountName);

            // try-with-resources closes the response after its code is read, before the finally
            // block clears request.
            try
            {
                // execute request and process result
                try (HttpResponse response = connection.execute(request))
                {
                    status = response.code();
                    switch (status)
                    {
                        case HttpsURLConnection.HTTP_UNAUTHORIZED:
                            finish(2, null);
                            break;

                        case HttpsURLConnection.HTTP_OK:
                            finish(1, null);
                            break;

                        // For 598 the response body is logged and passed on as the result message;
                        // other unexpected codes carry no message.
                        case 598:
                            String msg = response.bodyString();
                            AppLogger.warning(msg);
                            finish(3, msg);
                            break;

                        default:
                            finish(3, null);
                            break;
                    }
                }
            }
            catch (Exception e)
            {
                AppLogger.trace(e);
                // Any exception while executing the request or reading the response cancels the
                // request and reports 3.
                abortRequest(request);
                status = 8;
                finish(3, null);

            }
            finally
            {
                request = null;
            }
            AppLogger.exit();
            return (status == HttpsURLConnection.HTTP_OK);
        }

        @Override
        public void run()
        {
            // checkStatus has already called finish on every path except a failed URI build, so
            // these calls take effect only in that case.
            if (checkStatus())
            {
                finish(1, null);
            }
            else
            {
                finish(3, null);
            }
        }

    }

    StatusCheckThread statusThread;

    /**
     * Builds the same spinner dialog as onCreateDialog, but for a given activity: back can cancel
     * it, and a touch outside cannot.
     */
    public Dialog createProgressDialog(Activity context)
    {
        ProgressDialog progress = new ProgressDialog(context);

        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setCancelable(true);
        progress.setCanceledOnTouchOutside(false);

        progress.setTitle(context.getString(StringIds.statusDialogTitle));
        progress.setMessage(context.getString(StringIds.statusDialogMessage));
        return progress;
    }

    /**
     * Call once per dialog: a new call replaces statusThread, and abort then reaches only the
     * newest thread.
     */
    public void startStatusCheck()
    {
        statusThread = new StatusCheckThread();
        statusThread.start();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog progress = new ProgressDialog(getActivity());
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setCancelable(true);
        progress.setCanceledOnTouchOutside(false);

        progress.setTitle(getString(StringIds.statusDialogTitle));
        progress.setMessage(getString(StringIds.statusDialogMessage));

        return progress;
    }
}
