/*
 * Checks a password against the sync server while a spinner dialog is shown. startVerification
 * starts a VerifyPasswordThread, which loads the saved connection settings, sends an authenticated
 * GET and turns the HTTP status into a result code for the ResultCallback through notifyResult.
 * notifyResult hands the callback to at most one caller, so whichever of the thread or the dismiss
 * listener reports first is the result the caller gets. Dismissing the dialog aborts any in-flight
 * request through the thread's abort and safeAbort.
 */
package com.pelrara.sync.traveler.android.common;

import app.prefs.EncryptedSharedPreferences;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.pelrara.android.common.http.CommonHttpClient;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.traveler.R;

import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URIUtils;

@SuppressLint("ValidFragment")
public class ValidatePasswordDialogFragment extends app.resources.BaseDialogFragment {

    private Context         context;
    private String          password;
    private ResultCallback  resultListener;
    /**
     * Set by startVerification and read by the dismiss listener; if the dialog is dismissed before
     * verification starts it stays null and dismissal only reports code 4.
     */
    VerifyPasswordThread    verifyThread;

    /**
     * The thread reads the context and password set by the constructor, and its result reaches
     * resultListener only if nothing has reported yet.
     */
    public void startVerification() {
        verifyThread = new VerifyPasswordThread();
        verifyThread.start();
    }

    public ValidatePasswordDialogFragment(Context context, String password, ResultCallback resultListener) {
        this.password = password;
        this.resultListener = resultListener;
        this.context = context;
        // Dismissal, whether by cancel or otherwise, aborts any running request and reports code
        // 4; if the thread already reported, notifyResult finds no listener and code 4 is dropped.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(verifyThread != null)
                    verifyThread.abort();
                notifyResult(4,null);
            }
        });
    }


    /**
     * Delivers a result at most once: the callback is taken and cleared under the lock, so a later
     * call from the other thread finds null and does nothing. The message goes into a Bundle under
     * resultMessage only when it is non-empty, otherwise the callback gets a null Bundle; the
     * first onResult argument is always 0.
     */
    private void notifyResult(int result, String errmsg) {
        ResultCallback listener;
        synchronized (this) {
            listener = resultListener;
            resultListener = null;
        }
        if (listener != null) {
            Bundle bundle = null;
            if (errmsg != null && errmsg.length() > 0) {
                bundle = new Bundle();
                bundle.putString("resultMessage", errmsg);
            }
            listener.onResult(0, result, bundle);
        }
    }

    /**
     * Builds the same spinner as onCreateDialog for a caller-supplied activity; back cancels it
     * but a touch outside does not.
     */
    public Dialog createProgressDialog(Activity activity) {
        ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setTitle(activity.getString(R.string.CAPTION_LOTUS_TRAVELER));
        progressDialog.setMessage(activity.getString(R.string.checking_password));
        return progressDialog;
    }

    /**
     * Back cancels this dialog, which runs the dismiss listener and aborts the check; touches
     * outside are ignored.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog progressDialog = new ProgressDialog(this.getActivity());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setTitle(getString(R.string.CAPTION_LOTUS_TRAVELER));
        progressDialog.setMessage(getString(R.string.checking_password));
        return progressDialog;
    }

    /**
     * Runs the network check off the UI thread. getCmd is shared with abort, which runs on
     * whichever thread dismisses the dialog, so it is cleared both when the request ends and when
     * it is aborted.
     */
    public class VerifyPasswordThread extends Thread {

        CommonHttpClient httpClient;
        HttpGet          getCmd;

        @Override
        public void run() {
            boolean result;

            // A false result, including a URI that could not be built, is reported as code 2
            // unless a code was already delivered.
            result = check_password_valid();

            if (result) {
                notifyResult(1, null);
            } else {
                notifyResult(2, null);
            }

        }

        /**
         * Returns true only when the server answers 200, and reports codes itself along the way: 1
         * for 200, 2 for 401, 3 for any other status or a connection failure, with the reason
         * phrase attached for status 598.
         */
        public boolean check_password_valid() {

            if (AppLogger.isLoggable(AppLogger.TRACE)) {
                AppLogger.zIMPLentry("com.pelrara.sync.traveler.android.common", 
                                       "ValidatePasswordDialogFragment$VerifyPasswordThread", "check_password_valid", 157);
            }

            // The same preferences instance feeds both the connection settings and the HTTP client
            // below.
            SharedPreferences preferences = EncryptedSharedPreferences.Companion.getInstance();
            ConnectionSettings cs = new ConnectionSettings();
            cs.load(context, preferences);

            String protocol = cs.secure ? "https" : "http";
            URI uri = null;

            // Failing to build the URI, by syntax or runtime error, ends the check with false
            // before any request is made.
            try {
                uri = URIUtils.createURI(protocol, cs.host, cs.port, cs.path, "action=GET&deviceId=" + Utilities.getDeviceId(context), null);
            } catch (URISyntaxException x) {
                if (AppLogger.isLoggable(AppLogger.TRACE)) {
                    AppLogger.zIMPLtrace("com.pelrara.sync.traveler.android.common", 
                                           "ValidatePasswordDialogFragment$VerifyPasswordThread", "check_password_valid", 181, x);
                }
                if (AppLogger.isLoggable(AppLogger.TRACE)) {
                    AppLogger.zIMPLtrace("com.pelrara.sync.traveler.android.common", 
                                           "ValidatePasswordDialogFragment$VerifyPasswordThread", "check_password_valid", 182, "URI syntax error. Returning status %d", 8);
                }
                return false;
            } catch (RuntimeException e) {
                if (AppLogger.isLoggable(AppLogger.TRACE)) {
                    AppLogger.zIMPLtrace("com.pelrara.sync.traveler.android.common", 
                                           "ValidatePasswordDialogFragment$VerifyPasswordThread", "check_password_valid", 186, e);
                }
                if (AppLogger.isLoggable(AppLogger.TRACE)) {
                    AppLogger.zIMPLtrace("com.pelrara.sync.traveler.android.common", 
                                           "ValidatePasswordDialogFragment$VerifyPasswordThread", "check_password_valid", 187, "Unknows exception. Returning status %d", 8);
                }
                return false;
            }

            // Kept in a field so abort can reach the request while execute blocks.
            getCmd = new HttpGet(uri);

            getCmd.setHeader("Accept", "text/html");

            int status = 8;

            httpClient = CommonHttpClient.createClient(context, preferences, 10245);

            // The password under test is set on the client before execute, so the request is sent
            // with it.
            httpClient.setPassword(password);

            try {
                // Execute HTTP Command
                HttpResponse response = httpClient.execute(getCmd);

                status = response.getStatusLine().getStatusCode();

                // The body of a 200 response is read and discarded; only the status matters.
                if (status == 200) {

                    // Noop - just consume the response
                    HttpEntity responseEntity = response.getEntity();
                    if (responseEntity != null) {
                        responseEntity.consumeContent();
                    }

                    notifyResult(1, null);
                }

                // Status 598 carries a server message in its reason phrase, which is logged and
                // passed on as the result message.
                if (status == 401) {
                    notifyResult(2, null);
                } else if (status == 598) {
                    String errmsg = new String(response.getStatusLine().getReasonPhrase());
                    if (AppLogger.isLoggable(AppLogger.WARNING)) {
                        AppLogger.zIMPLwarning("com.pelrara.sync.traveler.android.common", 
                                                 "ValidatePasswordDialogFragment$VerifyPasswordThread", "check_password_valid", 220, errmsg);
                    }
                    notifyResult(3, errmsg);
                } else {
                    notifyResult(3, null);
                }

            } catch (Exception e) {
                if (AppLogger.isLoggable(AppLogger.TRACE)) {
                    AppLogger.zIMPLtrace("com.pelrara.sync.traveler.android.common", 
                                           "ValidatePasswordDialogFragment$VerifyPasswordThread", "check_password_valid", 229, e);
                }
                // Any exception from execute, including one caused by an abort, aborts the request
                // if it is still live and reports code 3.
                status = 8;
                // Connection error

                safeAbort(getCmd);
                notifyResult(3, null);
            } finally {
                // Cleared in every case so a later abort has nothing to cancel.
                getCmd = null;
            }

            if (AppLogger.isLoggable(AppLogger.TRACE)) {
                AppLogger.zIMPLexit("com.pelrara.sync.traveler.android.common", 
                                      "ValidatePasswordDialogFragment$VerifyPasswordThread", "check_password_valid", 238);
            }
            return (status == 200);
        }

        /**
         * Called from the dismiss listener; does nothing once the request has finished or was
         * already aborted.
         */
        public void abort() {
            if (getCmd != null) {
                safeAbort(getCmd);
                getCmd = null;
            }
        }

        /**
         * Synchronized on the thread object so the request thread and the dismissing thread cannot
         * abort at the same time; an already-aborted request is left alone, and an
         * UnsupportedOperationException from abort is logged and ignored.
         */
        private synchronized void safeAbort(HttpRequestBase httpRequestWrapper) {
            if (AppLogger.isLoggable(AppLogger.TRACE)) {
                AppLogger.zIMPLentry("com.pelrara.sync.traveler.android.common", 
                                       "ValidatePasswordDialogFragment$VerifyPasswordThread", "safeAbort", 252);
            }
            if (httpRequestWrapper != null) {
                if (httpRequestWrapper.isAborted()) {
                    if (AppLogger.isLoggable(AppLogger.TRACE)) {
                        AppLogger.zIMPLtrace("com.pelrara.sync.traveler.android.common", 
                                               "ValidatePasswordDialogFragment$VerifyPasswordThread", "safeAbort", 257, "safeAbort - operation has already been aborted");
                    }
                    // We already aborted . just return
                } else {
                    try {
                        if (AppLogger.isLoggable(AppLogger.TRACE)) {
                            AppLogger.zIMPLtrace("com.pelrara.sync.traveler.android.common", 
                                                   "ValidatePasswordDialogFragment$VerifyPasswordThread", "safeAbort", 261, "safeAbort - before aborting request");
                        }

                        httpRequestWrapper.abort();

                    } catch (UnsupportedOperationException unsupportedEx) {
                        if (AppLogger.isLoggable(AppLogger.TRACE)) {
                            AppLogger.zIMPLtrace("com.pelrara.sync.traveler.android.common", 
                                                   "ValidatePasswordDialogFragment$VerifyPasswordThread", "safeAbort", 268, "safeAbort - caught UnsupportedOperationException - np just returning");
                        }
                    }
                }
            } else {
                if (AppLogger.isLoggable(AppLogger.TRACE)) {
                    AppLogger.zIMPLtrace("com.pelrara.sync.traveler.android.common", 
                                           "ValidatePasswordDialogFragment$VerifyPasswordThread", "safeAbort", 273, "safeAbort - httpRequestWrapper was null");
                }
            }

            if (AppLogger.isLoggable(AppLogger.TRACE)) {
                AppLogger.zIMPLexit("com.pelrara.sync.traveler.android.common", 
                                      "ValidatePasswordDialogFragment$VerifyPasswordThread", "safeAbort", 274);
            }
        }
    }
}
