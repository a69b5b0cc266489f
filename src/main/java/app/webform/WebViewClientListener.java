package app.webform;

import android.net.http.SslError;

public interface WebViewClientListener {

    /**
     * Called when the cookie check fires
     * @param cookie The cookie data for the target cookie domain or URL
     * @param cookieDomain The host of the target cookie domain or URL
     */
    void onCookieFound(String cookie, String cookieDomain);

    /**
     * Called when the injected javascript requests the override path
     */
    void onScriptInjected();

    /**
     * Called when a SSL error occurs
     * @param sslError The SSL error that was found. This parameter should never be null
     */
    void onSslError(SslError sslError);

    /**
     * Called when an error occurs
     * @param errorCode The error code from the Web client
     */
    void onReceivedError(int errorCode);

    /**
     * Called when an HTTP error occurs
     * @param statusCode The HTTP status code returned by the client
     */
    void onHttpError(int statusCode);
}
