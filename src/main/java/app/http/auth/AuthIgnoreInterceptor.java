/*
 * Stops the remaining response interceptors when a 401 or 407 arrives for a request whose context
 * has the authIgnore attribute set to true. It does this by aborting the shared HttpContext, and
 * interceptors that check isAborted then return early. It must therefore run before them to have
 * any effect.
 */
package app.http.auth;

import com.pelrara.android.common.logging.AppLogger;

import java.net.HttpURLConnection;

import app.http.AppState;
import app.http.HttpContext;
import app.http.HttpResponse;

public class AuthIgnoreInterceptor extends BaseResponseInterceptor {

    public AuthIgnoreInterceptor(AppState client) {
        super(client);
    }

    @Override
    public void onResponse(HttpResponse response, HttpContext context) {
        if (context.isAborted()) {
            return;
        }
        int rc = response.code();
        switch (rc) {
            case HttpURLConnection.HTTP_UNAUTHORIZED: // 401
            case HttpURLConnection.HTTP_PROXY_AUTH: { // 407
                // Only Boolean.TRUE counts; a missing attribute or any other value leaves the
                // context running.
                if (Boolean.TRUE.equals(context.getAttribute("authIgnore"))) {
                    AppLogger
                            .trace("Ignore auth attribute set, stopping processing of response interceptors");
                    context.abort();
                }
            }

        }
    }

}
