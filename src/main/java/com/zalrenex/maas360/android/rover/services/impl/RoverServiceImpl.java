/*
 * Runs the Rover gateway login flow as a process-wide singleton and keeps per-gateway data in
 * concurrent maps keyed by access code. A MaaSRoverSiteInfoRetrieval task fetches the gateway's
 * site info with the user's credentials and installs a RoverLinkGatewayInterface on RoverLink. On
 * success it starts a MaaS360GatewayPolicyReader, which applies the gateway policies and records
 * the device approval and password expiry limit. Each outcome of site-info retrieval goes through
 * updateGatewayState, which toasts the state and notifies RoverListener objects on the main
 * thread. The static mApplication must be set before the first getInstance call.
 */
package com.zalrenex.maas360.android.rover.services.impl;

import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.Toast;

import ch.boye.httpclientandroidlib.HttpResponse;
import ch.boye.httpclientandroidlib.auth.UsernamePasswordCredentials;
import ch.boye.httpclientandroidlib.client.methods.HttpGet;
import ch.boye.httpclientandroidlib.params.HttpParams;

import com.zalrenex.maas360.android.rover.services.RoverListener;
import com.zalrenex.maas360.android.rover.services.RoverListener.RoverState;
import com.zalrenex.maas360.util.Logger;
import com.zalrenex.roverservice.R;
import com.galrilio.roverlink.roverlink.PolicyContent;
import com.galrilio.roverlink.roverlink.PolicyReader;
import com.galrilio.roverlink.roverlink.PolicyResult;
import com.galrilio.roverlink.roverlink.RLException;
import com.galrilio.roverlink.roverlink.RLHttpClient;
import com.galrilio.roverlink.roverlink.RoverLink;
import com.galrilio.roverlink.roverlink.RoverLinkGatewayInterface;
import com.galrilio.roverlink.roverlink.SiteInfo;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class RoverServiceImpl extends Service {

    private static final String USER_AGENT = "AgentControl-Rover";

    /**
     * Policy key whose long value is read as minutes and converted to milliseconds for
     * expiryTimeLimitMap.
     */
    private static final String ROVER_POLICY_PASSWORD_EXPIRY_KEY = "com.galrilio.stock.password_expires";

    private static final String PROVISIONING_URL = "https://provision.gateway.example:443/";

    /**
     * Matched as a substring of the policy error code to mark a device as not yet approved.
     */
    private static final String DEVICE_APPROVAL_ERROR_CODE = "pending_approval";

    /**
     * An access code containing this text is treated as a full URL: its hyphens are kept and
     * siteinfo is fetched under it directly.
     */
    private static final String STRING_HTTP = "http";

    private static int mProxyPort = 0;
    /**
     * Milliseconds, applied to both the socket and the connection timeout of the site info
     * request.
     */
    private static int ROVER_CONNECTION_TIMEOUT = 60000;

    /**
     * Application context for toasts, strings and the main looper. It is package-visible so the
     * message handler in this package can toast too, and it must be assigned before getInstance.
     */
    static Application mApplication;
    private static final String TAG = "RoverServiceImpl";

    /**
     * Registered in the constructor through LocalBroadcastManager, so only local broadcasts of the
     * appReset action reach it; each one clears the singleton's cached gateway maps.
     */
    private BroadcastReceiver appResetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            RoverServiceImpl.getInstance().resetCaches();
        }
    };

    /**
     * Elements are cast to RoverListener on every notification, so any other element type fails
     * there with a ClassCastException.
     */
    private List mRoverStateListeners = new CopyOnWriteArrayList();

    private static RoverServiceImpl roverServiceImpl;

    /** Map of access code to password expiry limit in ms. */
    private ConcurrentHashMap expiryTimeLimitMap = new ConcurrentHashMap();
    /** Map of access code to last activity timestamp with the gateway in ms. */
    private ConcurrentHashMap lastActivityTimeWithGateway = new ConcurrentHashMap();
    /** Map of access code to the current gateway state. */
    private ConcurrentHashMap gatewayState = new ConcurrentHashMap();
    private ConcurrentHashMap roverCreds = new ConcurrentHashMap();
    /** Map for device approval status. */
    private ConcurrentHashMap deviceApprovalStatusMap = new ConcurrentHashMap();

    /**
     * Set only after a successful site info retrieval; resetCaches leaves it unchanged.
     */
    private String lastConnectedGatewayAccessCode;

    /**
     * Private, so instances come only from getInstance; the receiver registration uses
     * mApplication, so that field must already be set.
     */
    private RoverServiceImpl() {
        LocalBroadcastManager.getInstance(mApplication).registerReceiver(appResetReceiver,
                new IntentFilter("com.zalrenex.maas360.android.appReset"));
    }

    /**
     * Lazily creates the single instance; being synchronized, concurrent first calls cannot each
     * construct one and register the reset receiver twice.
     */
    public static synchronized RoverServiceImpl getInstance() {
        if (roverServiceImpl == null) {
            roverServiceImpl = new RoverServiceImpl();
        }
        return roverServiceImpl;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Records the state for the access code and shows a short toast on the calling thread. It then
     * queues the listener callbacks on the main looper, so listeners run after this method
     * returns. Its callers are onPostExecute methods, so the toast is made on the main thread.
     */
    void updateGatewayState(final String accessCode, final RoverState newState) {
        gatewayState.put(accessCode, newState);
        Logger.debug(TAG, "New Rover state for gateway : " + accessCode + "is :" + newState);
        String toastMessage = null;
        // Every enum constant maps to a string; the no-connection and timed-out states share the
        // same connection-failed text.
        switch (newState) {
            case STATE_DISCONNECTED:
                toastMessage = mApplication
                        .getString(R.string.Corporate_Proxy_Toast_Not_Connected);
                break;
            case STATE_CONNECTING:
                toastMessage = mApplication.getString(R.string.Corporate_Proxy_Toast_Connecting);
                break;
            case STATE_CONNECTED:
                toastMessage = mApplication.getString(R.string.Corporate_Proxy_Toast_Connected);
                break;
            case STATE_FAILED_AUTH:
                toastMessage = mApplication.getString(R.string.Corporate_Proxy_Toast_Auth_Failed);
                break;
            case STATE_FAILED_BLOCKED:
                toastMessage = mApplication.getString(R.string.Corporate_Proxy_Toast_Blocked);
                break;
            case STATE_FAILED_NO_CONNECTION:
                toastMessage = mApplication
                        .getString(R.string.Corporate_Proxy_Toast_Connection_Failed);
                break;
            case STATE_REQUEST_TIMED_OUT:
                toastMessage = mApplication
                        .getString(R.string.Corporate_Proxy_Toast_Connection_Failed);
                break;
        }
        if (toastMessage != null) {
            Toast.makeText(mApplication, toastMessage, Toast.LENGTH_SHORT).show();
        }

        // Listeners are notified on the main thread.
        new Handler(mApplication.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The list is iterated under its own lock, and each listener gets the access code
                // and state captured when updateGatewayState was called.
                synchronized (mRoverStateListeners) {
                    for (Object obj : mRoverStateListeners) {
                        RoverListener listener = (RoverListener) obj;
                        listener.onStateChanged(accessCode, newState);
                    }
                }
            }
        });
    }

    public void setLastConnectedGatewayAccessCode(String lastConnectedGatewayAccessCode) {
        this.lastConnectedGatewayAccessCode = lastConnectedGatewayAccessCode;
    }

    /**
     * Replaces expiry limits, activity times, gateway states and credentials with empty maps; the
     * device approval status and the last connected access code survive a reset.
     */
    public void resetCaches() {
        expiryTimeLimitMap = new ConcurrentHashMap();
        lastActivityTimeWithGateway = new ConcurrentHashMap();
        gatewayState = new ConcurrentHashMap();
        roverCreds = new ConcurrentHashMap();
    }

    /**
     * Stores true once policies are received, and false when the policy error code contains
     * pending_approval.
     */
    private void setDeviceApprovalStatus(final String accessCode, boolean approvalStatus) {
        deviceApprovalStatusMap.put(accessCode, approvalStatus);
    }

    /**
     * AsyncTask for retrieving the site information (gateway hostname) from a
     * set of credentials that identify a gateway.
     * 
     * On successful retrieval the next action is MaaS360GatewayPolicyReader.
     */
    private class MaaSRoverSiteInfoRetrieval extends AsyncTask<String, Void, Intent> {

        /**
         * Written in doInBackground and read in onPostExecute, which AsyncTask runs after the
         * background work has finished.
         */
        private String mAccessCode;
        private String mUsername;
        private String mPassword;
        private String mCachedBaseURL;

        @Override
        protected Intent doInBackground(String... params) {
            // Params must be, in order: access code or URL, username, password, and cached base
            // URL, which may be empty or null. A plain access code loses its hyphens, so AB-12-CD
            // becomes AB12CD; a value containing http is left as it is.
            if (params[0] != null && !params[0].contains(STRING_HTTP)) {
                params[0] = params[0].replace("-", "");
            }
            mAccessCode = params[0];
            mUsername = params[1];
            mPassword = params[2];
            mCachedBaseURL = params[3];

            Logger.debug(TAG, "Rover login in progress");
            String error = null;
            // Carries the result to onPostExecute; an error extra marks failure.
            Intent intent = new Intent();
            // Save gateway location.
            intent.putExtra("gatewayLocator", mAccessCode);
            // Save username and password.
            intent.putExtra("username", mUsername);
            intent.putExtra("password", mPassword);
            try {
                RLHttpClient httpClient = new RLHttpClient();
                httpClient.setCredentials(new UsernamePasswordCredentials(mUsername, mPassword));
                HttpParams httpParams = httpClient.getParams();

                // Setting timeout to 60 sec
                httpParams.setIntParameter("http.socket.timeout", ROVER_CONNECTION_TIMEOUT);
                // Setting connection timeout to 60 sec
                httpParams.setIntParameter("http.connection.timeout", ROVER_CONNECTION_TIMEOUT);
                Logger.debug(TAG, "Retrieving gateway site info");
                String target = null;
                if (!TextUtils.isEmpty(mCachedBaseURL)) {
                    target = mCachedBaseURL + "/siteinfo/";
                } else {
                    target = mAccessCode.contains(STRING_HTTP) ? mAccessCode + "/siteinfo/" : PROVISIONING_URL
                            + "siteinfo/" + mAccessCode;
                }
                Logger.debug(TAG, "Site info URL: " + target);

                HttpGet req = new HttpGet(target);
                HttpResponse response = httpClient.execute(req);
                // 401, 403, 404 and 408 become RLExceptions whose messages onPostExecute later
                // inspects. The 408 message contains Timeout, which selects
                // STATE_REQUEST_TIMED_OUT.
                switch (response.getStatusLine().getStatusCode()) {
                    // 401 and 403 mean the login was rejected
                    case 403:
                    case 401:
                        throw new RLException("Username and/or password were not accepted");
                    case 404:
                        throw new RLException("Access code was not recognized");
                    case 408:
                        throw new RLException("Request Timeout");
                }
                // Any other status outside 200 to 298, for example a 500 reply, fails with the
                // status line as its message.
                if (response.getStatusLine().getStatusCode() < 200 || // not OK
                        response.getStatusLine().getStatusCode() >= 299) {
                    throw new RLException(response.getStatusLine().toString());
                }
                if (response.getEntity().getContentType() == null) {
                    throw new RLException("Missing Content-Type");
                }
                // Parameters after the first semicolon are dropped before comparing, so a value
                // like type; charset=utf-8 is compared as type alone.
                String ct = response.getEntity().getContentType().getValue().split(";")[0].trim();
                if (!ct.equals(SiteInfo.CONTENT_TYPE)) {
                    throw new RLException("Unexpected Content-Type " + ct);
                }
                // The body stream is parsed into SiteInfo, which is stored in the result intent
                // and also used to build the gateway interface.
                SiteInfo siteInfo = new SiteInfo(response.getEntity().getContent());
                intent.putExtra("siteInfo", siteInfo);
                // Initialize RoverLinkGatewayInterface with the site info and
                // credentials.
                RoverLinkGatewayInterface iface;
                iface = new RoverLinkGatewayInterface();
                iface.setSiteInfo(siteInfo);
                iface.setCredentials(new UsernamePasswordCredentials(mUsername, mPassword));
                // Installed before onPostExecute runs; on success, onPostExecute reads the base
                // URL through RoverLink.getCurrent() to start the policy reader.
                RoverLink.getInstance().setGatewayInterface(iface);
            } catch (RLException e) {
                error = e.toString();
            } catch (IllegalStateException e) {
                error = e.toString();
            } catch (IOException e) {
                error = e.toString();
            }
            if (error != null) {
                intent.putExtra("error", error);
            }
            return intent;
        }

        @Override
        protected void onPostExecute(Intent intent) {
            if (intent.hasExtra("error")) {
                Logger.warn(TAG, "Error occurred authenticating: " + intent.getStringExtra("error"));
                String error = intent.getStringExtra("error");
                // The order matters. Error text containing Timeout wins, as with a 408 reply. Text
                // without RLException counts as a connection failure, and the rest, such as a
                // rejected login, count as failed authentication.
                if (error != null && error.contains("Timeout")) {
                    updateGatewayState(mAccessCode, RoverState.STATE_REQUEST_TIMED_OUT);
                } else if (error != null && !error.contains("RLException")) {
                    updateGatewayState(mAccessCode, RoverState.STATE_FAILED_NO_CONNECTION);
                } else {
                    updateGatewayState(mAccessCode, RoverState.STATE_FAILED_AUTH);
                }

            } else {
                // The state becomes CONNECTED before policies are fetched. The policy reader gets
                // base URL, username, password and access code in that order, which matches the
                // index its doInBackground reads.
                Logger.debug(TAG, "Rover authentication successful");
                setLastConnectedGatewayAccessCode(mAccessCode);
                updateGatewayState(mAccessCode, RoverState.STATE_CONNECTED);
                lastActivityTimeWithGateway.put(mAccessCode, System.currentTimeMillis());
                new MaaS360GatewayPolicyReader().execute(RoverLink.getCurrent().getSiteInfo().getBaseUrl().toString(),
                        mUsername, mPassword, mAccessCode);
            }
        }
    }

    /**
     * AsyncTask for retrieving the policies configured on the MaaS gateway and
     * applying them to Rover.
     * 
     * A pending approval error marks the device as not approved; received
     * policies mark it as approved and update the password expiry limit.
     */
    private class MaaS360GatewayPolicyReader extends PolicyReader {
        private String mAccessCode;

        /**
         * Captures the access code from the fourth parameter before delegating, since
         * onPostExecute keys the approval and expiry maps by it.
         */
        @Override
        protected PolicyResult doInBackground(String... params) {
            // cached for use in onPostExecute
            mAccessCode = params[3];
            return super.doInBackground(params);
        }

        @Override
        protected void onPostExecute(PolicyResult result) {
            Logger.info(TAG, "Rover policy check done. Result=" + result);
            // Any error code other than pending_approval is only logged and leaves the approval
            // status unchanged.
            if (result.getError() != null) {
                if (result.getError().getCode().contains(DEVICE_APPROVAL_ERROR_CODE)) {
                    setDeviceApprovalStatus(mAccessCode, false);
                }
                Logger.warn(TAG, "Rover policy check failed. Error=" + result.getError());
            } else {
                PolicyContent policies = result.getContent();

                if (policies == null) {
                    Logger.warn(TAG, "Received null policies from Rover. Not doing anything");
                } else {

                    // Device is approved
                    setDeviceApprovalStatus(mAccessCode, true);

                    // The policies are applied to RoverLink first, and then the expiry limit is
                    // stored.
                    RoverLink.getCurrent().applyPolicies(policies);
                    // The policy value is taken as minutes: 30 becomes 1,800,000 ms, and a missing
                    // key yields the default -1, stored as -60,000.
                    long expiryTimeLimit = policies.getLong(ROVER_POLICY_PASSWORD_EXPIRY_KEY,
                            Long.valueOf(-1L)) * 60 * 1000;
                    expiryTimeLimitMap.put(mAccessCode, expiryTimeLimit);
                }
            }

        }

    }

}
