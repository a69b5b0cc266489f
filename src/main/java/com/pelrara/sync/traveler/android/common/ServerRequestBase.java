/*
 * Sends device configuration and status requests to a configured HTTPS servlet and turns each
 * outcome into an integer status. Subclasses supply an action name and an XML body, and
 * postToServer posts that XML form-encoded, with action and deviceId in the query string.
 * submitGetRequest and validateServer send GETs with the same credentials through the shared
 * AppState. The running request is kept in httpPost or httpGet so inProgress and
 * cancelConfigOperation can see and abort it, and each request method clears its field in a
 * finally block. Results are either HTTP codes or the internal codes 4, 8 and 10, with detail left
 * in exceptionMessage or statusMessage.
 */
package com.pelrara.sync.traveler.android.common;

import android.net.Uri;

import app.net.ssl.AuthenticationException;

import com.pelrara.android.common.FeatureFlags;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.client.Util;
import com.pelrara.sync.notes.common.LoggableApplication;
import com.pelrara.sync.traveler.ClientCertAuthHandler;
import com.pelrara.sync.traveler.TravelerResourceIds;

import app.http.AppState;
import app.http.HttpRequest;
import app.http.HttpResponse;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Objects;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;

public abstract class ServerRequestBase {
    /**
     * Written to statusMessage by validateServer when an authentication failure is caught and
     * FeatureFlags allows it to be reported, so callers can compare getStatusMessage against this
     * value.
     */
    public static final String AUTHENTICATION_EXCEPTION = "AUTHENTICATION_EXCEPTION";
    private static final String CONFIG_ACCEPT_TYPE = "text/xml";
    private static final String CONFIG_CONTENT_TYPE = "application/x-www-form-urlencoded";
    public static final Companion Companion = new Companion();
    private static final String VALIDATE_ACCEPT_TYPE = "text/html";
    /**
     * Holds the localized message of the last caught exception. It is only written on failure and
     * is never reset here, so it is meaningful only after a failing status.
     */
    private String exceptionMessage;
    /**
     * Set only while a request is executing; each request method sets it back to null in its
     * finally block.
     */
    private HttpRequest httpGet;
    private HttpRequest httpPost;
    private final ConnectionSettings connectivityConfig;
    /**
     * Reason phrase or plain-text server message for 598 and 408 responses, or
     * AUTHENTICATION_EXCEPTION; like exceptionMessage it is never cleared.
     */
    private String statusMessage;

    protected ServerRequestBase(ConnectionSettings connectivityConfig) {
        this.connectivityConfig = connectivityConfig;
    }

    protected final ConnectionSettings getConnectivityConfig() {
        return connectivityConfig;
    }

    /**
     * Because both request fields are nulled in finally blocks, this reports false again once a
     * request ends, whether it succeeded or threw.
     */
    public final boolean inProgress() {
        return this.httpPost != null || this.httpGet != null;
    }

    /**
     * abortRequest accepts null and already finished requests, so this can be called when nothing
     * is running.
     */
    public final void cancelConfigOperation() {
        AppLogger.Companion.entry();
        abortRequest(this.httpPost);
        abortRequest(this.httpGet);
        AppLogger.Companion.exit();
    }

    /**
     * Synchronized on the instance, so concurrent cancels do not interleave. A request whose
     * cancel throws UnsupportedOperationException is left as it is and only logged.
     */
    private final synchronized void abortRequest(HttpRequest httpRequest) {
        AppLogger.Companion.entry();
        if (httpRequest != null) {
            if (httpRequest.isDone()) {
                AppLogger.Companion.debug("safeAbort - operation has already been aborted");
            } else {
                AppLogger.Companion.debug("safeAbort - before aborting request");
                try {
                    httpRequest.cancel();
                } catch (UnsupportedOperationException unused) {
                    AppLogger.Companion.debug("safeAbort - caught UnsupportedOperationException - np just returning");
                }
            }
        } else {
            AppLogger.Companion.debug("safeAbort - httpRequestWrapper was null");
        }
        AppLogger.Companion.exit();
    }

    /**
     * Only 200 counts as success. Status 13 is logged as a warning with its StatusMessage text,
     * and any other non-200 value is logged as severe; for example 401 logs the severe entry and
     * 401 is still returned to the caller.
     */
    public int postToServer() {
        AppLogger.Companion.entry();
        int status = sendPostRequest();
        if (status != HttpURLConnection.HTTP_OK) {
            if (status != 13) {
                AppLogger.Companion.severe(TravelerResourceIds.postToServerFailed);
            } else {
                AppLogger.Companion.warning(StatusMessage.forStatusCode(this.connectivityConfig, status).getMessage());
            }
        }
        AppLogger.Companion.exitWithValue(status);
        return status;
    }

    public final String getExceptionMessage() {
        return exceptionMessage;
    }

    public final String getStatusMessage() {
        return statusMessage;
    }

    private final int sendPostRequest() {
        AppLogger.Companion.entry();
        String postRequestXML = getPostRequestXML();
        // Stays 8 when the subclass returns null XML, in which case no request is sent at all.
        int status = 8;
        if (postRequestXML != null) {
            status = executePost(getPostRequestActionString(), postRequestXML, null);
        }
        AppLogger.Companion.debug("status = %d", status);
        return status;
    }

    private final int executePost(String action, String configXml, StringBuilder responseBody) {
        URI uri;
        // action and device id go into the URL, the configuration into the form-encoded body
        String actionQuery = new Uri.Builder().appendQueryParameter("action", action).appendQueryParameter("deviceId", this.connectivityConfig.deviceId).build().getEncodedQuery();
        Uri.Builder configBuilder = new Uri.Builder();
        if (configXml != null) {
            configBuilder.appendQueryParameter("config", configXml);
        }
        String query = configBuilder.build().getEncodedQuery();
        try {
            // actionQuery is already percent-encoded by Uri.Builder, so it is appended as text
            // after the URI is built; passing it to the URI constructor as the query would encode
            // its percent signs a second time.
            uri = new URI(new URI("https", null, this.connectivityConfig.serverUrl, this.connectivityConfig.httpsPort, this.connectivityConfig.servlet, null, null).toString() + '?' + actionQuery);
        } catch (URISyntaxException e) {
            // A malformed host, port or servlet path returns 8 before any request exists, so
            // httpPost is never set.
            AppLogger.Companion.caught(e);
            AppLogger.Companion.debug("returning status %d", 8);
            return 8;
        }
        HttpRequest post = HttpRequest.post(uri.toString()).addHeader("Content-Type", CONFIG_CONTENT_TYPE);
        // The body is the encoded config=... pair, sent with the same form content type as the
        // header.
        this.httpPost = post.setStringBody(Objects.requireNonNull(query), CONFIG_CONTENT_TYPE);
        AppState appState = AppState.getInstance(LoggableApplication.Companion.getContext());
        // Credentials are attached to this exact URI in the shared AppState before the request
        // runs.
        appState.setCredentials(uri, this.connectivityConfig.username, this.connectivityConfig.password);
        try (HttpResponse response = appState.execute(Objects.requireNonNull(this.httpPost))) {
            int statusCode = response.code();
            if (statusCode == HttpURLConnection.HTTP_OK) {
                // A response body is copied only for 200 and only when the caller passed a
                // builder; postToServer passes null, so the body is dropped.
                if (response.hasBody() && responseBody != null) {
                    responseBody.append(response.bodyString());
                }
            } else if (statusCode == 598 || statusCode == HttpURLConnection.HTTP_CLIENT_TIMEOUT) {
                this.statusMessage = response.message();
            }
            if (statusCode != HttpURLConnection.HTTP_OK) {
                try {
                    abortRequest(this.httpPost);
                } catch (Exception e) {
                    AppLogger.Companion.debug("exception encountered");
                }
            }
            return statusCode;
        } catch (InterruptedIOException e) {
            AppLogger.Companion.debug("ConnectTimeoutException received");
            return 10;
        } catch (SSLPeerUnverifiedException e) {
            AppLogger.Companion.caught(e);
            this.exceptionMessage = e.getLocalizedMessage();
            return 4;
        } catch (SSLHandshakeException e) {
            AppLogger.Companion.caught(e);
            // A handshake failure is passed to the client-certificate handler, and a localized
            // resource string replaces the exception's own message.
            ClientCertAuthHandler.Companion.getInstance().onError(e);
            this.exceptionMessage = LoggableApplication.Companion.getContext().getString(TravelerResourceIds.sslHandshakeFailed);
            return 4;
        } catch (IOException e) {
            AppLogger.Companion.caught(e);
            this.exceptionMessage = e.getLocalizedMessage();
            return 4;
        } catch (RuntimeException e) {
            // Unexpected runtime errors cancel the request and map to 8.
            Objects.requireNonNull(this.httpPost).cancel();
            AppLogger.Companion.caught(e);
            e.printStackTrace();
            this.exceptionMessage = e.getLocalizedMessage();
            return 8;
        } finally {
            this.httpPost = null;
        }
    }

    public int submitGetRequest(String action, String configXml, StringBuilder responseBody) {
        URI uri;
        AppLogger.Companion.entry();
        int status = 8;
        String authority = this.connectivityConfig.serverUrl;
        int port = this.connectivityConfig.httpsPort;
        // A port is added only when positive, so 0 or -1 leaves the default HTTPS port; for
        // example host example.org with port 8443 gives authority example.org:8443.
        if (port > 0) {
            authority = authority + ':' + port;
        }
        // Unlike the POST path, the config XML goes into the query string, so the whole request is
        // carried in the URL.
        Uri.Builder uriBuilder = new Uri.Builder().scheme("https").encodedAuthority(authority).path(this.connectivityConfig.servlet).appendQueryParameter("action", action).appendQueryParameter("deviceId", this.connectivityConfig.deviceId);
        if (configXml != null) {
            uriBuilder.appendQueryParameter("config", configXml);
        }
        try {
            uri = new URI(uriBuilder.toString());
        } catch (URISyntaxException e) {
            AppLogger.Companion.caught(e);
            AppLogger.Companion.debug("URI syntax error. Returning status %d", 8);
            return 8;
        } catch (RuntimeException e) {
            AppLogger.Companion.caught(e);
            AppLogger.Companion.debug("Unknown exception. Returning status %d", 8);
            return 8;
        }
        this.httpGet = HttpRequest.get(uri.toString()).addHeader("Content-Type", CONFIG_CONTENT_TYPE).addHeader("Accept", CONFIG_ACCEPT_TYPE);
        AppState appState = AppState.getInstance(LoggableApplication.Companion.getContext());
        appState.setCredentials(uri, this.connectivityConfig.username, this.connectivityConfig.password);
        try (HttpResponse response = appState.execute(Objects.requireNonNull(this.httpGet))) {
            int statusCode = response.code();
            if (statusCode == HttpURLConnection.HTTP_OK) {
                if (response.hasBody() && responseBody != null) {
                    responseBody.append(response.bodyString());
                }
            } else if (statusCode == 598 || statusCode == HttpURLConnection.HTTP_CLIENT_TIMEOUT) {
                this.statusMessage = response.message();
                // a plain-text body carries a more detailed message than the reason phrase
                if (response.hasBody() && response.contentType() != null) {
                    String contentType = response.contentType();
                    Objects.requireNonNull(contentType);
                    if (contentType.contains("text/plain") && response.contentLength() > 0L) {
                        this.statusMessage = response.bodyString();
                    }
                }
            }
            // Any non-200 response is aborted before the response is closed.
            if (statusCode != HttpURLConnection.HTTP_OK) {
                AppLogger.Companion.debug("ConnectTimeoutException received");
                abortRequest(this.httpGet);
            }
            status = statusCode;
        } catch (InterruptedIOException e) {
            AppLogger.Companion.debug("%s received", e);
            status = 10;
        } catch (SSLPeerUnverifiedException e) {
            AppLogger.Companion.caught(e);
            this.exceptionMessage = e.getLocalizedMessage();
            status = 4;
        } catch (IOException e) {
            AppLogger.Companion.traceException(e, "submitRequest - exception encountered");
            this.exceptionMessage = e.getLocalizedMessage();
            status = 4;
        } catch (RuntimeException e) {
            String message = e.getMessage();
            if (message != null) {
                AppLogger.Companion.debug(message);
            }
            this.exceptionMessage = e.getLocalizedMessage();
            AppLogger.Companion.caught(e);
            abortRequest(this.httpGet);
        } finally {
            this.httpGet = null;
        }
        AppLogger.Companion.exit();
        return status;
    }

    public final boolean validateServer() {
        AppLogger.Companion.entry();
        int status = 8;
        URI uri;
        try {
            // The device id here comes from Utilities rather than connectivityConfig.deviceId. The
            // seven-argument URI constructor quotes characters that are illegal in the query.
            String query = "action=getStatus&deviceId=" + Utilities.getDeviceId(LoggableApplication.Companion.getContext());
            uri = new URI("https", null, this.connectivityConfig.serverUrl, this.connectivityConfig.httpsPort, this.connectivityConfig.servlet, query, null);
        } catch (URISyntaxException e) {
            AppLogger.Companion.caught(e);
            AppLogger.Companion.debug("URI syntax error. Returning status %d", 8);
            return false;
        } catch (RuntimeException e) {
            AppLogger.Companion.caught(e);
            AppLogger.Companion.debug("Unknown exception. Returning status %d", 8);
            return false;
        }
        this.httpGet = HttpRequest.get(uri.toString()).addHeader("Accept", "text/plain");
        AppState appState = AppState.getInstance(LoggableApplication.Companion.getContext());
        appState.setCredentials(uri, this.connectivityConfig.username, this.connectivityConfig.password);
        try (HttpResponse response = appState.execute(Objects.requireNonNull(this.httpGet))) {
            int statusCode = response.code();
            // 598 keeps the reason phrase, and a 200 response has its headers handed to
            // parseMultiAccountHTTPHeader; other codes only set status.
            if (statusCode == 598) {
                this.statusMessage = response.message();
            } else if (statusCode == HttpURLConnection.HTTP_OK) {
                Util.INSTANCE.parseMultiAccountHTTPHeader(response);
            }
            status = statusCode;
        } catch (Exception e) {
            // report authentication failures to the caller through the status message
            if (FeatureFlags.isAuthenticationExceptionReported() && (e instanceof AuthenticationException || e.getCause() instanceof AuthenticationException)) {
                this.statusMessage = AUTHENTICATION_EXCEPTION;
            }
            AppLogger.Companion.caught(e);
            abortRequest(this.httpGet);
        } finally {
            this.httpGet = null;
        }
        AppLogger.Companion.exit();
        // Only an HTTP 200 makes the server count as valid.
        return status == HttpURLConnection.HTTP_OK;
    }

    protected abstract String getPostRequestActionString();

    protected abstract String getPostRequestXML();

    /**
     * Holds no members, and its private constructor means the static Companion field is its only
     * instance.
     */
    public static final class Companion {
        private Companion() {
        }
    }
}
