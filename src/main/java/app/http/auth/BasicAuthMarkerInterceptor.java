/*
 * Marks the context with basicAuthUsed when a 401 offers a Basic challenge in a WWW-Authenticate
 * header. It does not check for an aborted context, so it runs even after earlier interceptors
 * stop processing.
 */
package app.http.auth;

import android.text.TextUtils;

import java.net.HttpURLConnection;
import java.util.List;

import app.http.AppState;
import app.http.HttpContext;
import app.http.HttpResponse;

public class BasicAuthMarkerInterceptor extends BaseResponseInterceptor {

    public BasicAuthMarkerInterceptor(AppState client) {
        super(client);
    }

    @Override
    public void onResponse(HttpResponse response, HttpContext context) {
        if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
            List<String> values = response.headers("WWW-Authenticate");
            for (String value : values) {
                // An empty value stops the scan. Otherwise the scheme is the first
                // whitespace-separated token, so "basic realm=x" matches case-insensitively.
                if (TextUtils.isEmpty(value)) {
                    break;
                } else if (value.trim().split("\\s+", 2)[0].equalsIgnoreCase("Basic")) {
                    context.setAttribute("basicAuthUsed", Boolean.TRUE);
                    return;
                }
            }
        }
    }

}
