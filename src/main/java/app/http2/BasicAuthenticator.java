/*
 * Answers HTTP Basic challenges for OkHttp by returning a copy of the failed request that carries
 * credentials read from the shared AppState, in either the server or the proxy header chosen at
 * construction. authenticate counts the responses already in the chain and gives up once there are
 * four. It replies only to the first challenge whose scheme is Basic. It returns null, so no retry
 * happens, when the request already carried the header or when the user id or password is empty.
 */
package app.http2;

import android.text.TextUtils;

import com.pelrara.android.common.logging.AppLogger;

import app.http.AppState;

import okhttp3.Authenticator;
import okhttp3.Challenge;
import okhttp3.Credentials;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

public class BasicAuthenticator implements Authenticator {

    private final AppState credentials;
    private final String headerName;

    BasicAuthenticator(AppState credentials, boolean proxy) {
        this.credentials = credentials;
        // The proxy flag fixes which header is both checked and written, so one instance serves
        // only one of the two roles.
        headerName = proxy ? "Proxy-Authorization" : "Authorization";
    }

    // counts this response plus every prior response in the chain
    private static int countResponses(Response response) {
        int result = 1;
        while ((response = response.priorResponse()) != null) {
            ++result;
        }
        return result;
    }

    @Override
    public Request authenticate(Route route, Response response) {
        int count = countResponses(response);
        // Counts 1 to 3 may retry; a count of 4, meaning three earlier responses precede this one,
        // falls through to the final null return.
        if (count < 4) {
            for (Challenge challenge : response.challenges()) {
                AppLogger.trace("%s.authenticate - Authenticator (response count = %d): %s", BasicAuthenticator.class.getSimpleName(), count, challenge);
                if (challenge.scheme().equalsIgnoreCase("Basic")) {
                    String existingHeader = response.request().header(headerName);
                    // A request that already has the header was sent with credentials, so a
                    // further Basic challenge means they were not accepted; returning null here
                    // stops a retry loop with the same values.
                    if (existingHeader != null) {
                        AppLogger.trace("%s.authenticate - Authentication challenge ignored: %s header is already set", BasicAuthenticator.class.getSimpleName(), headerName);
                        return null;
                    }

                    String userId = credentials.getUserId();
                    String password = credentials.getPassword();
                    if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(password)) {
                        AppLogger.trace("%s.authenticate - Authentication challenge: adding header", BasicAuthenticator.class.getSimpleName());
                        // Credentials.basic builds the "Basic " value from the Base64 of
                        // userId:password; this local name shadows the field of the same name.
                        String credentials = Credentials.basic(userId, password);
                        return response.request().newBuilder().header(headerName, credentials).build();
                    }

                    AppLogger.trace("%s.authenticate - Authentication challenge ignored: userId and/or password missing", BasicAuthenticator.class.getSimpleName());
                    return null;
                }
            }
        }
        AppLogger.trace("Authentication challenge ignored (response count = %d) ", count);
        return null;
    }
}
