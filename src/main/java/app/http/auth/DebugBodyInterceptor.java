/*
 * When debug logging is on, asks the response to trace its body up to a length taken from
 * preferences. The length is read as an int, or as a string when stored that way, and defaults to
 * 10240.
 */
package app.http.auth;

import android.content.SharedPreferences;

import com.pelrara.android.common.logging.AppLogger;

import app.http.AppState;
import app.http.HttpContext;
import app.http.HttpResponse;

/*
 * Retrieves response bodies up to a length specified by a preference
 *
 */
public class DebugBodyInterceptor extends BaseResponseInterceptor {

    public DebugBodyInterceptor(AppState client) {
        super(client);
    }

    @Override
    public void onResponse(HttpResponse response, HttpContext context) {
        if (AppLogger.isLoggable(AppLogger.DEBUG)) {
            int maxLength = readMaxBodyLength(getClient().getPreferences());
            response.traceBody(maxLength);
        }
    }

    public static int readMaxBodyLength(SharedPreferences prefs) {
        try {
            return prefs.getInt("com.pelrara.android.common.HttpClient.max_debug_body_length", 10240);
        } catch (ClassCastException e) {
            // fall back on reading the preference as a String
            try {
                // A preference stored as a String makes getInt throw ClassCastException, so its
                // text is parsed here. A non-numeric value falls back to 10240 (10 * 1024).
                return Integer.parseInt(prefs.getString("com.pelrara.android.common.HttpClient.max_debug_body_length",
                        Integer.toString(10240)));
            } catch (NumberFormatException nfe) {
                return 10 * 1024;
            }
        }
    }
}
