/*
 * Connects the app to an enterprise gateway and tracks the connection state. The constructor
 * reserves a local proxy port and then, on the main thread, initializes the tunnel library with
 * that port. login hops to the main thread and starts a background task that fetches site info
 * over HTTP with the user's credentials. On success that task installs a gateway interface, moves
 * to the connected state and starts a policy read whose result may move the state to blocked.
 * Every state change goes through setState, which rewrites the process-wide proxy system
 * properties on entering or leaving the connected state and then notifies the single listener.
 */
package com.zalrenex.maas360.android.dlpsdk.eg;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.ArrayMap;

import ch.boye.httpclientandroidlib.HttpResponse;
import ch.boye.httpclientandroidlib.auth.UsernamePasswordCredentials;
import ch.boye.httpclientandroidlib.client.methods.HttpGet;
import ch.boye.httpclientandroidlib.params.HttpParams;

import com.zalrenex.maas360.logging.Logger;
import com.galrilio.roverlink.roverlink.DeviceProperties;
import com.galrilio.roverlink.roverlink.PolicyContent;
import com.galrilio.roverlink.roverlink.PolicyReader;
import com.galrilio.roverlink.roverlink.PolicyResult;
import com.galrilio.roverlink.roverlink.ProxySettings;
import com.galrilio.roverlink.roverlink.RLException;
import com.galrilio.roverlink.roverlink.RLHttpClient;
import com.galrilio.roverlink.roverlink.RoverLink;
import com.galrilio.roverlink.roverlink.RoverLinkGatewayInterface;
import com.galrilio.roverlink.roverlink.SiteInfo;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.ServerSocket;

/**
 * Service to handle logging in and authenticating to the Maas360 Enterprise
 * Gateway.
 *
 */
public class EnterpriseGatewayService {

    /** Log tag. */
    private static final String LOG_TAG = EnterpriseGatewayService.class.getSimpleName();
    /** Http string. */
    private static final String STRING_HTTP = "http";

    /** The RoverLink maximum connection timeout */
    private static final int ROVER_CONNECTION_TIMEOUT =  60 * 1000;

    /** Maas360 url to retrieve EnterpriseGateway siteinfo. */
    private static final String PROVISIONING_URL = "https://provision.gw.m1.maas360.com:443/";

    /** User agent to provide for http requests */
    private static final String USER_AGENT = "MaaS360DLPSDK-Rover";

    /** The current state of the Enterprise gateway service. */
    private GatewayState mState = GatewayState.STATE_DISCONNECTED;
    /** The listener to be notified when the gateway state changes. */
    private GatewayStateListener mListener = null;
    /** The application instance. */
    private final Application mApplication;
    /** The port to run the proxy on */
    private int mProxyPort;

    public EnterpriseGatewayService(Application application) {
        mApplication = application;

        // Claim a free local port to run the proxy on
        DeviceProperties.init(mApplication);
        if(mProxyPort == 0) {
            try {
                // Binding to port 0 makes the system pick a free port. The socket is closed right
                // away so the number can be bound again later by the proxy.
                ServerSocket s = new ServerSocket(0);
                mProxyPort = s.getLocalPort();
                s.close();
            } catch (IOException e) {
                Logger.warn(LOG_TAG, "Failed to get free port on the system. Got exception " + e);
                // If no port could be obtained, the proxy uses the fixed port 8005 instead.
                mProxyPort = 8005;
                Logger.warn(LOG_TAG, "Defaulting to " + mProxyPort);
            }
        }

        // Initialize RoverLink on the UI thread
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // Initialization is posted, so it runs after the constructor returns. A later login posts
        // to the same main looper, so its runnable runs after this one in queue order.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                RoverLink.initialize(USER_AGENT, mProxyPort, PROVISIONING_URL);
                // The handler is created inside run(), which executes on the main thread, so the
                // no-argument Handler binds to the main looper.
                RoverLink.getInstance().setMessageHandler(new RoverMessageHandler());
            }
        });
    }

    /**
     * Sets the listener to be notified of changes to Gateway state
     */
    public void setListener(GatewayStateListener listener) {
        // Only one listener is kept. A new call replaces the previous listener, and null stops
        // notifications.
        mListener = listener;
    }

    /**
     * Log in to the Maas360 Enterprise gateway.
     * @param accessCode The access code used to log in to the gateway.
     * @param domain The optional domain that the user provided.
     * @param username The username to login to the gateway.
     * @param password The password to login to the gateway.
     */
    public void login(final String accessCode, final String domain, final String username,
            final String password) {
        // Run on UI thread
        Handler mainHandler = new Handler(mApplication.getMainLooper());
        // Posting to the main looper lets login be called from any thread, while the AsyncTask
        // itself is created and started on the main thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                String internalUsername = username;
                // If provided, add domain to username
                if (!TextUtils.isEmpty(domain)) {
                    // For example, domain "CORP" and username "jdoe" give "CORP\jdoe", with a
                    // single backslash. A null or empty domain leaves the username unchanged.
                    StringBuilder sb = new StringBuilder();
                    sb.append(domain).append("\\").append(username);
                    internalUsername = sb.toString();
                }
                // Asynchronously retrieve site info from access code
                new MaaSRoverSiteInfoRetrieval().execute(accessCode,
                    internalUsername, password);

            }
        });
    }

    /**
     * Disconnect from the Maas360 Enterprise Gateway
     */
    public void disconnect() {
        // Only connecting or connected states move to disconnected. Leaving connected makes
        // setState clear the proxy properties. In any other state the call does nothing.
        if (mState == GatewayState.STATE_CONNECTING ||
                mState == GatewayState.STATE_CONNECTED) {
            setState(GatewayState.STATE_DISCONNECTED);
        }
    }

    /**
     * Asynchronous task to retrieve site info from auth code.
     */
    private class MaaSRoverSiteInfoRetrieval extends AsyncTask<String, Void, Intent> {

        /** The passed in auth code. */
        private String mAccessCode;
        /** The username provided for auth. */
        private String mUsername;
        /** The password provided for auth. */
        private String mPassword;

        /**
         * The returned Intent acts as a result bag holding gatewayLocator, username and password,
         * plus siteInfo on success or error on failure. onPostExecute reads it back on the main
         * thread.
         */
        @Override
        protected Intent doInBackground(String... params) {
            // Remove any dashes ("-") from the access code; they are for
            // readability and not a part of the Access Key.
            if (params[0] != null && !params[0].startsWith(STRING_HTTP)) {
                // For example, "ABCD-1234" becomes "ABCD1234". Input starting with "http" is
                // treated as a URL and keeps its dashes.
                params[0] = params[0].replace("-", "");
            }
            mAccessCode = params[0];
            mUsername = params[1];
            mPassword = params[2];
            Intent retData = null;
            String errorMessage = null;

            Logger.info(LOG_TAG, "Rover login in progress");

            retData = new Intent();
            retData.putExtra("gatewayLocator", mAccessCode);
            retData.putExtra("username", mUsername);
            retData.putExtra("password", mPassword);

            try {
                // construct RLHttpClient with credentials
                RLHttpClient httpClient = new RLHttpClient();
                httpClient.setCredentials(new UsernamePasswordCredentials(mUsername,
                        mPassword));

                // set timeout
                HttpParams httpParams = httpClient.getParams();
                // Both the socket read timeout and the connect timeout are set to 60000 ms.
                httpParams.setIntParameter("http.socket.timeout",
                        ROVER_CONNECTION_TIMEOUT);
                httpParams.setIntParameter("http.connection.timeout",
                        ROVER_CONNECTION_TIMEOUT);

                // get siteinfo
                String siteInfoURL = "";
                Logger.info(LOG_TAG, "Retrieving gateway site info");
                // If the entry starts with http, treat the user input as the URI, otherwise prepend the provisioning URI
                if (mAccessCode.startsWith(STRING_HTTP)) {
                    siteInfoURL = mAccessCode + "/siteinfo/";
                } else {
                    siteInfoURL = PROVISIONING_URL + "siteinfo/" + mAccessCode;
                }
                Logger.info(LOG_TAG, "Site info URL: " + siteInfoURL);
                HttpGet request = new HttpGet(siteInfoURL);
                HttpResponse response = httpClient.execute(request);

                int statusCode = response.getStatusLine().getStatusCode();
                // 401 and 403 report rejected credentials, and 404 reports an unknown access code.
                // 408 uses the text "Request Timeout", which onPostExecute matches to report a
                // timeout.
                switch (statusCode) {
                    case 403:
                    case 401:
                        throw new RLException(
                                "Username and/or password were not accepted");
                    case 404:
                        throw new RLException("Access code was not recognized");
                    case 408:
                        throw new RLException("Request Timeout");
                    default:
                        // Any other status from 200 to 298 counts as success. Everything else
                        // falls through to the else branch below.
                        if (statusCode >= 200 && statusCode < 299) {
                            // check that response is correct content-type
                            if (response.getEntity().getContentType() == null) {
                                throw new RLException("Missing Content-Type");
                            }
                            String gotContentType = response.getEntity()
                                    .getContentType().getValue();
                            // Media-type parameters are dropped before the comparison, so
                            // "type/subtype; charset=utf-8" becomes "type/subtype".
                            gotContentType = gotContentType.split(";")[0].trim();
                            if (!gotContentType
                                    .equals(SiteInfo.CONTENT_TYPE)) {
                                throw new RLException("Unexpected Content-Type "
                                        + gotContentType);
                            }

                            // parse SiteInfo
                            SiteInfo siteInfo = new SiteInfo(response.getEntity()
                                    .getContent());
                            retData.putExtra("siteInfo", siteInfo);

                            // create gateway interface for authentication, proxy selection, etc.
                            RoverLinkGatewayInterface rgi = new RoverLinkGatewayInterface();
                            rgi.setSiteInfo(siteInfo);
                            rgi.setCredentials(new UsernamePasswordCredentials(mUsername,
                                    mPassword));
                            // The gateway interface is installed on the singleton here. After
                            // success, onPostExecute reads the current gateway back from the same
                            // singleton to start the policy read.
                            RoverLink.getInstance().setGatewayInterface(rgi);
                        } else {
                            // For example, a 500 response throws an exception carrying the full
                            // status line text.
                            throw new RLException(response.getStatusLine().toString());
                        }
                }
            } catch (RLException e) {
                // Errors are stored as the exception's toString text. onPostExecute chooses the
                // failure state by searching that text, so changing the stored form changes which
                // state is reported.
                errorMessage = e.toString();
            } catch (IllegalStateException e) {
                errorMessage = e.toString();
            } catch (IOException e) {
                errorMessage = e.toString();
            }

            if (errorMessage != null) {
                retData.putExtra("error", errorMessage);
            }

            return retData;
        }

        @Override
        protected void onPostExecute(Intent result) {
            // The timeout check comes first, so an RLException reading "Request Timeout" is
            // reported as a timeout rather than as failed authentication. A socket timeout
            // exception, whose class name contains "Timeout", lands there too. Other text
            // containing "RLException" means failed authentication. Any remaining IO or
            // illegal-state error means no connection.
            if (result.hasExtra("error")) {
                Logger.warn(LOG_TAG,
                        "Error occurred authenticating: " + result.getStringExtra("error"));
                String errorMessage = result.getStringExtra("error");
                if (errorMessage != null && errorMessage.contains("Timeout")) {
                    setState(GatewayState.STATE_REQUEST_TIMED_OUT);
                } else if (errorMessage == null || errorMessage.contains("RLException")){
                    setState(GatewayState.STATE_FAILED_AUTH);
                } else {
                    setState(GatewayState.STATE_FAILED_NO_CONNECTION);
                }
            } else {
                Logger.info(LOG_TAG, "Enterprise Gateway authentication successful");
                // The listener sees connected before the policy read starts. The reader receives
                // the gateway address, username, password and access code, and its result may
                // later change the state to blocked.
                setState(GatewayState.STATE_CONNECTED);
                // Hit rover site to get the policy
                new MaaS360GatewayPolicyReader().execute(RoverLink.getCurrentGateway().getSiteDetails().getAddress()
                        .toString(), mUsername, mPassword, mAccessCode);
            }
        }
    }

    /**
     * Only the result handling is overridden here. On a read error or null policy content the
     * state is left as onPostExecute set it, which is connected.
     */
    class MaaS360GatewayPolicyReader extends PolicyReader {

        @Override
        protected void onPostExecute(PolicyResult result) {
            Logger.debug(LOG_TAG, "Rover policy check done. Result=" + result);
            PolicyContent _policyContent;
            if (result.getError() != null) {
                Logger.warn(LOG_TAG, "Rover policy check failed. Error=" +result.getError());
            } else if ((_policyContent = result.getPolicyContent()) == null) {
                Logger.warn(LOG_TAG, "Received null policies from Rover. Not doing anything");
            } else {
                // The policy is applied before the state is chosen. Blocked and denied results
                // both end in STATE_FAILED_BLOCKED. Otherwise connected is set again, and setState
                // then resets the proxy settings a second time.
                RoverLink.getCurrentGateway().applyPolicy(_policyContent);
                if(result.isBlocked()) {
                    setState(GatewayState.STATE_FAILED_BLOCKED);
                } else if(result.isDenied()) {
                    setState(GatewayState.STATE_FAILED_BLOCKED);
                } else if(result.getError() == null) {
                    setState(GatewayState.STATE_CONNECTED);
                } else {
                    setState(GatewayState.STATE_FAILED_BLOCKED);
                }
            }
        }

    }

    /**
     * Message handler for messages sent from the RoverLink connection tunnel
     */
    @SuppressLint("HandlerLeak")
    private class RoverMessageHandler extends Handler {

        /**
         * Messages are only logged. None of them changes the gateway state or notifies the
         * listener.
         */
        @Override
        public void handleMessage (Message msg) {

            // log RoverLink messages: 0 = unknown, 2 = error, 1 = exception

            if (msg.what == 0) {
                Logger.warn(LOG_TAG, "Unknown RoverLink message " + msg.toString());
            } else if (msg.what == 2) {
                Error e = (Error) msg.obj;
                // OutOfMemoryError gets its own log text, while every other Error shares the
                // generic message.
                if (e instanceof OutOfMemoryError) {
                    Logger.error(LOG_TAG, "DETECTED OUT OF MEMORY ERROR: " + msg.toString(), e);
                } else {
                    Logger.error(LOG_TAG, "RoverLink error " + msg.toString(), e);
                }
            } else if (msg.what == 1) {
                RuntimeException e = (RuntimeException) msg.obj;
                Logger.error(LOG_TAG, "RoverLink exception " + msg.toString(), e);
            } else {
                Logger.warn(LOG_TAG, "Unrecognized RoverLink message " + msg.toString());
            }

        }

    }

    /**
     * Set the current state of the gateway
     */
    void setState(GatewayState state) {
        // setState runs on whichever thread calls it: the main thread from the task callbacks, or
        // the caller's thread from disconnect. The listener is invoked on that same thread.
        GatewayState oldState = this.mState;
        this.mState = state;
        Logger.info(LOG_TAG, "New Enterprise gateway state: " + state);

        String proxyHost = null;
        int proxyPort = 0;
        // Host and port are read only in the connected state. Otherwise they stay null and 0,
        // which selects the clearing branch below.
        if(mState == GatewayState.STATE_CONNECTED) {
            proxyHost = RoverLink.getProxyHost();
            proxyPort = RoverLink.getProxyPort();
        }

        // Proxy handling runs only when the connected state is entered or left, including
        // connected to connected after a policy read. Moves between two non-connected states skip
        // it.
        if(oldState == GatewayState.STATE_CONNECTED || state == GatewayState.STATE_CONNECTED) {
            // gateway state is changing, so reset proxy in Proxy manager.
            ProxyManager.getInstance().resetProxy();
            // set system property accordingly
            if(proxyHost == null && proxyPort == 0) {
                System.clearProperty("http.proxyHost");
                System.clearProperty("https.proxyHost");
                System.clearProperty("http.proxyPort");
                System.clearProperty("https.proxyPort");

            } else {
                // These are process-wide Java properties, so they affect every connection in the
                // process that honors the standard proxy properties, not just gateway traffic.
                System.setProperty("http.proxyHost", proxyHost);
                System.setProperty("http.proxyPort", proxyPort + "");
                System.setProperty("https.proxyHost", proxyHost);
                System.setProperty("https.proxyPort", proxyPort + "");
            }
        }

        // Call observers
        if (mListener != null) {
            // The listener is called after the proxy properties are updated, so it observes the
            // new proxy already in place.
            mListener.onStateChanged(state);
        }
    }

    /** Apply Enterprise Gateway proxy settings so that the WebView will work with the Gateway */
    public void applyProxyToWebView(android.webkit.WebView webview) {
        String hostname = null;
        int port = 0;
        // When not connected, a null host and port 0 are passed to whichever path is chosen below.
        if (mState == GatewayState.STATE_CONNECTED) {
            hostname = RoverLink.getProxyHost();
            port = RoverLink.getProxyPort();
        }
        // API 18 and lower use the library's ProxySettings helper. Newer releases deliver a
        // proxy-change intent through broadcastProxyChange.
        if (Build.VERSION.SDK_INT <= 18) {
            ProxySettings.setProxy(mApplication, webview, hostname, port);
        } else {
            broadcastProxyChange(hostname, port);
        }
    }

    /** Deliver a proxy change intent directly to the application's registered ProxyChangeListener receivers so the WebView picks up the proxy. */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private synchronized void broadcastProxyChange(String hostname, int port) {
        try {
            // Reflection reads Application.mLoadedApk and then LoadedApk.mReceivers, whose values
            // are maps keyed by receiver objects. Each receiver whose class name contains
            // "ProxyChangeListener" has onReceive called directly, so no system broadcast is sent.
            // Any failure along the way is caught below and nothing is changed.
            Class applicationClass = Class.forName("android.app.Application");
            Field mLoadedApkField = applicationClass.getDeclaredField("mLoadedApk");
            mLoadedApkField.setAccessible(true);
            Object mLoadedApk = mLoadedApkField.get(mApplication);
            Class loadedApkClass = Class.forName("android.app.LoadedApk");
            Field mReceiversField = loadedApkClass.getDeclaredField("mReceivers");
            mReceiversField.setAccessible(true);
            ArrayMap receivers = (ArrayMap) mReceiversField.get(mLoadedApk);
            for (Object receiverMap : receivers.values()) {
                for (Object rec : ((ArrayMap) receiverMap).keySet()) {
                    Class clazz = rec.getClass();
                    if (clazz.getName().contains("ProxyChangeListener")) {
                        Method onReceiveMethod = clazz.getDeclaredMethod("onReceive", Context.class, Intent.class);
                        Intent intent = new Intent("android.intent.action.PROXY_CHANGE");
                        Object properties;
                        // On API 21 and later the static ProxyInfo.buildDirectProxy builds the
                        // value and the extra key is "android.intent.extra.PROXY_INFO". On earlier
                        // releases the ProxyProperties constructor takes host, port and a null
                        // exclusion list, and the key is "proxy".
                        if (Build.VERSION.SDK_INT >= 21) {
                            properties = Class.forName("android.net.ProxyInfo").getMethod("buildDirectProxy", String.class, int.class).invoke(null, hostname, port);
                        } else {
                            Constructor propertiesConstructor = Class.forName("android.net.ProxyProperties").getConstructor(String.class, int.class, String.class);
                            propertiesConstructor.setAccessible(true);
                            properties = propertiesConstructor.newInstance(hostname, port, null);
                        }
                        intent.putExtra(Build.VERSION.SDK_INT >= 21 ? "android.intent.extra.PROXY_INFO" : "proxy", (Parcelable) properties);

                        // onReceive runs synchronously on the calling thread. The method is
                        // synchronized, so two concurrent calls cannot interleave their
                        // deliveries.
                        onReceiveMethod.invoke(rec, mApplication, intent);
                    }
                }
            }
        } catch (Exception e) {
            // Any reflection or invocation exception is only logged. The gateway state is not
            // affected.
            Logger.logException("Exception when setting application proxy", e);
        }
    }

    /**
     * Returns the current state of the gateway
     */
    public GatewayState getState() {
        // Returns the last value passed to setState, or STATE_DISCONNECTED if setState has never
        // run.
        return mState;
    }

}
