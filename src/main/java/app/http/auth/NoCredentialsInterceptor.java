/*
 * On a 401, or on a 407 without Proxy-Authenticate that it rewrites to 401, turns on lockout when
 * AppState has no stored credentials and lockoutEnabled was passed as true.
 */
package app.http.auth;

import android.text.TextUtils;

import com.pelrara.android.common.logging.AppLogger;

import java.net.HttpURLConnection;

import app.http.AppState;
import app.http.HttpContext;
import app.http.HttpResponse;

/*
 * If credentials are empty, turns on lockout if the response indicates unauthorized.
 *
 */
public class NoCredentialsInterceptor extends BaseResponseInterceptor {

    private final boolean lockoutEnabled;

    public NoCredentialsInterceptor(AppState client, boolean lockoutEnabled) {
        super(client);
        this.lockoutEnabled = lockoutEnabled;
    }

    @Override
    public void onResponse(HttpResponse response, HttpContext context) {
        if (context.isAborted()) {
            return;
        }
        int rc = response.code();
        switch (rc) {
            case HttpURLConnection.HTTP_PROXY_AUTH: // 407
            {
                // A real proxy challenge returns at once, leaving the 407 untouched for later
                // interceptors.
                if (response.hasHeader("Proxy-Authenticate")) {
                    return;
                }
                AppLogger.trace("converting HTTP 407 into 401 to treat it the same");
                response.setCode(HttpURLConnection.HTTP_UNAUTHORIZED);
            }
            // fall through
            case HttpURLConnection.HTTP_UNAUTHORIZED: // 401
            {
                // TextUtils.isEmpty treats null and "" alike as no credentials. The trace message
                // is logged even when lockoutEnabled is false and nothing changes.
                String creds = getClient().getCredentials();
                if (TextUtils.isEmpty(creds)) {
                    AppLogger.trace("turning on the Authentication Lockout flag since no credentials are set");
                    if (lockoutEnabled) {
                        enableLockout();
                    }
                }
                break;
            }
            default:
                break;
        }
    }

}
