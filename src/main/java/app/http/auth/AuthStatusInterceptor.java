/*
 * Inspects each response code to decide whether the user must authenticate, then sets the
 * authentication-required flag and asks AppState to refresh its auth state. handleAuthStatus may
 * rewrite a bare 407 to 401, start TOTP form auth or OIDC re-authentication, turn on lockout, or
 * throw for a redirected sync request. Its boolean result decides whether onResponse raises the
 * flag.
 */
package app.http.auth;

import com.pelrara.android.common.FeatureFlags;
import com.pelrara.android.common.logging.AppLogger;

import java.net.HttpURLConnection;

import app.http.AppState;
import app.http.HttpContext;
import app.http.HttpResponse;
import app.http.HttpStatusException;

/*
 * Generic checks for response codes indicating auth desired/required.
 *
 */
public class AuthStatusInterceptor extends BaseResponseInterceptor {

    public AuthStatusInterceptor(AppState client) {
        super(client);
    }

    @Override
    public void onResponse(HttpResponse response, HttpContext context) {
        if (context.isAborted()) {
            return;
        }
        if (handleAuthStatus(response, context)) {
            getClient().setAuthenticationRequired(true);
            getClient().refreshAuthState();
        }
    }

    boolean handleAuthStatus(HttpResponse response, HttpContext context) {
        AppState state = getClient();
        int rc = response.code();
        switch (rc) {
            case HttpURLConnection.HTTP_MOVED_TEMP: {
                String loc = response.header("Location");
                if (loc != null) {
                    loc = "Redirect to: " + loc;
                    // The check runs on the prefixed text, which still holds the Location value. A
                    // sync redirect with a live traveler cookie becomes a 588 exception instead of
                    // being followed.
                    if (loc.contains("traveler?action=sync")) {
                        // if the traveler cookie is set and not deleted, abort with status 588
                        if (response.hasCookie("LLN2TravelerCookie") && !response.hasCookie("LLN2TravelerCookie=deleted")) {
                            AppLogger.trace("FED_AUTH: Aborting redirected sync request");
                            throw new HttpStatusException("Cannot redirect as POST", 588, loc);
                        }
                    }
                }
                break; // a redirect doesn't indicate an auth prompt
            }
            // A 407 with Proxy-Authenticate skips the default branch, as a 302 does, so the flag
            // keeps its previous value. Without that header the code is rewritten to 401 for every
            // later interceptor sharing this response.
            case HttpURLConnection.HTTP_PROXY_AUTH: // 407
                if (response.hasHeader("Proxy-Authenticate")) {
                    break;
                }
                AppLogger.trace("converting HTTP 407 into 401 to treat it the same");
                response.setCode(HttpURLConnection.HTTP_UNAUTHORIZED);
                // fall through
            case HttpURLConnection.HTTP_UNAUTHORIZED: // 401
                //  advanced FBA
                if (FeatureFlags.isTotpAuthEnabled() && response.hasCookie("TOTPSTATE")) {
                    AppLogger.trace("handleAdvancedFormAuthRequest for time based one-time password");
                    state.handleAdvancedFormAuth(response.headers("set-cookie"), "",
                            "TOTPSTATE",
                            "javascript:function goToMFASetup(){window.location.href = \"/$javascriptOverridePath\";}",
                            "MobileMFA");
                } else if (state.isOidcEnabled()) { // OIDC
                    AppLogger.trace("OIDC: Enabled and we got a 401, re-auth required");
                    state.triggerOidcReauth();
                } else {
                    // Lockout is skipped only when an auth cookie was sent and the server answered
                    // with a WWW-Authenticate challenge.
                    boolean authTypeUsed = Boolean.TRUE.equals(context.getAttribute("AuthCookieSet"));
                    boolean challenge = response.hasHeader("WWW-Authenticate");
                    if (authTypeUsed && challenge) {
                        // we tried to authenticate with auth cookie and encountered an auth challenge
                        AppLogger.trace("processing auth challenge, since auth cookie was used");
                    } else {
                        AppLogger.trace("turning on the Authentication Lockout flag since this is not an auth challenge");
                        enableLockout();
                    }
                }
                break;
            default:
                // A 403 also lands here: the flag is cleared, then the return below yields true
                // and onResponse sets it back unless cert-only auth is configured.
                state.setAuthenticationRequired(false);
                break;
        }
        // Reads the code again so a rewritten 407 counts as 401. For example, a bare 407 returns
        // true when cert_only_auth is false or absent.
        boolean error = response.code() == HttpURLConnection.HTTP_UNAUTHORIZED
                || response.code() == HttpURLConnection.HTTP_FORBIDDEN;
        // not required when only certificate authentication is configured
        return error && !state.getPreferences().getBoolean("com.pelrara.android.common.HttpClient.cert_only_auth", false);

    }

}
