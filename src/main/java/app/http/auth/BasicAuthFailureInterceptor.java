/*
 * Turns on lockout when a 401, or a 407 without a Proxy-Authenticate header, arrives after Basic
 * credentials were already sent, as recorded in the context's AuthTypeUsed attribute. Every 401 or
 * 407 that gets this far is logged as severe with its URL, whether or not lockout is turned on.
 */
package app.http.auth;

import com.pelrara.android.common.logging.AppLogger;

import java.net.HttpURLConnection;

import app.http.AppState;
import app.http.HttpContext;
import app.http.HttpResponse;

/*
 * Turns on lockout when a 401 is received after credentials were already submitted once
 *
 */
public class BasicAuthFailureInterceptor extends BaseResponseInterceptor {

    public BasicAuthFailureInterceptor(AppState client) {
        super(client);
    }

    @Override
    public void onResponse(HttpResponse response, HttpContext context) {
        if (context.isAborted()) {
            return;
        }
        handleBasicChallenge(response, context);
    }


    void handleBasicChallenge(HttpResponse response, HttpContext context) {
        int rc = response.code();
        switch (rc) {
            case HttpURLConnection.HTTP_PROXY_AUTH: // 407
            {
                // A genuine proxy challenge breaks out of the switch but still reaches the severe
                // log below; other codes return instead.
                if (response.hasHeader("Proxy-Authenticate")) {
                    break;
                }
                AppLogger.trace("converting HTTP 407 into 401 to treat it the same");
                response.setCode(HttpURLConnection.HTTP_UNAUTHORIZED);
            }
            // fall through
            case HttpURLConnection.HTTP_UNAUTHORIZED: // 401
            {
                // we've already been through basic auth once
                if ("Basic".equalsIgnoreCase((String) context.getAttribute("AuthTypeUsed"))) {
                    // The cast expects AuthTypeUsed to hold a String or null. A null argument
                    // makes equalsIgnoreCase false, so a missing attribute means no lockout.
                    AppLogger.trace("Turning on Authentication Lockout flag since we received a 401 after submitting credentials once already");
                    enableLockout();
                }
                break;
            }
            default:
                return;
        }
        // rc was read before any rewrite, so a converted 407 is still logged as 407.
        AppLogger.severe(rc + " received for URL: " + response.url(true));
    }

}
