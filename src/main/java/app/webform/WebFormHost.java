package app.webform;

import android.app.Activity;
import android.net.http.SslError;

import java.util.List;

/**
 * Host of the web form login flow.
 */
public interface WebFormHost {
    /**
     * Invoked with the cookies that were found
     * @param cookie The cookie data that was found
     * @param webFormResponseUrl Where the cookie was found
     */
    void saveCookie(String cookie, String webFormResponseUrl);

    /**
     * Invoked when an SSL error occurs
     * @param activity The activity being used by the UI
     * @param sslError The SSL error that was encountered
     */
    void showSslError(Activity activity, SslError sslError);

    /**
     * Returns the URL where the client wants to look for the session validation
     * @return The URL we're looking for
     */
    String getTargetUrl();

    /**
     * Returns the Session ID cookie name that the client will be looking for
     * @return The cookie name that we are looking for
     */
    String getTargetCookie();

    /**
     * Returns the cookie domain we're expecting for the session cookie. The cookie domain
     * includes the scheme.
     * @return The cookie domain with the scheme
     */
    String getCookieDomain();

    /**
     * Returns the cookies that have been stored so far.
     * @return A list of cookie entries
     */
    List getCookies();

    /**
     * Returns the login page URL.
     * @return The login page URL
     */
    String getPageUrl();

    /**
     * Called when the login should be started
     * @param activity The activity being used by the UI
     */
    void startLogin(Activity activity);

    /**
     * Invoked on error with the code from the WebView
     * @param statusCode The error code
     */
    void onErrorCode(int statusCode);

    /**
     * Invoked by the client on load complete.
     */
    void onLoadFinished();

    /**
     * Return a javascript injection to allow the client to intercept authentication
     * @return The exact javascript string to inject
     */
    String getJavascriptToInject();

    /**
     * Used to specify the guard value that marks the injected script as present
     * @return The guard value
     */
    String getGuardValue();

    /**
     * Invoked with a status code reported by the client
     * @param statusCode The status code reported by the Web client
     */
    void onHttpStatus(int statusCode);

    static abstract class WebFormHostDefaults {
        public static void notifyStart(
            WebFormHost thiz, int what) {
        }

        public static void notifyEnd(
            WebFormHost thiz, int what) {
        }
    }
}
