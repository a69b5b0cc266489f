/*
 * Triggers OIDC re-authentication on AppState when a 401 arrives and OIDC is enabled, unless the
 * context was already aborted.
 */
package app.http.auth;

import com.pelrara.android.common.logging.AppLogger;

import java.net.HttpURLConnection;

import app.http.AppState;
import app.http.HttpContext;
import app.http.HttpResponse;

public class OidcReauthInterceptor extends BaseResponseInterceptor {

    public OidcReauthInterceptor(AppState client) {
        super(client);
    }

    private void reauthOn401(HttpResponse response, HttpContext context) {
        AppState client = getClient();
        int rc = response.code();
        // Only an exact 401 qualifies; a 407 counts only if an earlier interceptor rewrote it to
        // 401 on the same response.
        if (rc == HttpURLConnection.HTTP_UNAUTHORIZED && client.isOidcEnabled()) {
            AppLogger.trace("Sametime OIDC: 401 received, triggering OIDC re-authentication");
            client.triggerOidcReauth();
        }
    }

    @Override
    public void onResponse(HttpResponse response, HttpContext context) {
        if (context.isAborted()) {
            return;
        }
        reauthOn401(response, context);
    }

}
