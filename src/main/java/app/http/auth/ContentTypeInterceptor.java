/*
 * Checks the response Content-Type against the request's Accept types and the status code, and
 * turns unexpected bodies into custom error codes. An unaccepted type on 200 or 206 saves the body
 * through UnexpectedResponseFile, replaces it with extracted text and sets 599. An HTML 403 sets
 * 598, and a text/plain body on other non-302 codes is treated as a server-reported error. With
 * lockoutEnabled, an HTML form or a non-empty HTML 403 also turns on lockout.
 */
package app.http.auth;

import com.pelrara.android.common.CommonUtil;
import com.pelrara.android.common.logging.AppLogger;

import java.net.HttpURLConnection;

import app.http.AppState;
import app.http.HttpContext;
import app.http.HttpResponse;
import app.http.UnexpectedResponseFile;

/*
 * Checks for a valid Content-Type header if Accept headers are present.
 *
 */
public class ContentTypeInterceptor extends BaseResponseInterceptor {

    /**
     * When false, bodies are still rewritten and codes still changed, but this class never enables
     * lockout.
     */
    private final boolean lockoutEnabled;

    public ContentTypeInterceptor(AppState client, boolean lockoutEnabled) {
        super(client);
        this.lockoutEnabled = lockoutEnabled;
    }

    @Override
    public void onResponse(HttpResponse response, HttpContext context) {
        if (context.isAborted()) {
            return;
        }
        handleResponse(response, context);
    }

    /**
     * Returns false when the response was classified as an error and true otherwise; a response
     * with no content type returns true at once.
     */
    boolean handleResponse(HttpResponse response, HttpContext context) {
        String contentType = response.contentType();
        if (contentType == null) {
            return true;
        }
        int rc = response.code();
        AppLogger.trace("received %d with entity content type %s", rc, contentType);
        if (rc == HttpURLConnection.HTTP_OK || rc == HttpURLConnection.HTTP_PARTIAL) {
            if (!acceptsContentType(contentType, context)) {
                // readBody returns whatever saveUnexpectedResponse returns, and that value, not
                // the raw body, is what gets text-extracted and checked for a form.
                String body = readBody(response);
                if (body != null) {
                    String text = CommonUtil.captureTextFromHtml(body).trim();
                    response.setBody(text);
                    AppLogger.info(text);
                    if (lockoutEnabled && UnexpectedResponseFile.containsForm(body)) {
                        // a form in the body is reported as an authentication error
                        // as opposed to a protocol error
                        AppLogger.trace("received html with form, treating as Authentication error");
                        enableLockout();
                    }
                }
                // 599 is set even when the body is null, so any unaccepted type on a success code
                // becomes an error.
                response.setCode(599);
                return false;
            }
        } else if (rc == HttpURLConnection.HTTP_FORBIDDEN
                && contentType.startsWith("text/html")) {
            String body = CommonUtil.captureTextFromHtml(response.bodyString()).trim();
            AppLogger.trace("received %d rc\n%s\n", rc, body);
            // Lockout and the body rewrite need non-empty extracted text; 598 is set either way.
            if (!body.isEmpty() && lockoutEnabled) {
                enableLockout();
                response.setBody(body);
            }
            response.setCode(598);
            return false;
        } else if (rc != HttpURLConnection.HTTP_MOVED_TEMP) {
            if (contentType.startsWith("text/plain")) {
                AppLogger.trace("received a non-200,206 with a text/plain " +
                        "content type, treating as a server-reported error:%s", response.message());
                String body = response.bodyString();
                if (body != null && !body.isEmpty()) {
                    response.setBody(body);
                    AppLogger.info(body);
                }
                // Only a 408 is remapped, to 598; other text/plain error codes keep their value
                // but still return false.
                if (rc == HttpURLConnection.HTTP_CLIENT_TIMEOUT) {
                    response.setCode(598);
                }
                return false;
            }
        }
        return true;
    }

    /**
     * When the request set no AcceptTypes attribute, every type is accepted. The attribute must be
     * an Iterable of Strings, or the cast fails.
     */
    private boolean acceptsContentType(String contentType, HttpContext context) {
        Object accepts = context.getAttribute("AcceptTypes");
        if (accepts != null) {
            @SuppressWarnings("unchecked")
            Iterable<String> types = (Iterable<String>) accepts;
            if (!matchesAnyAccept(contentType, types)) {
                // we received a type we did not expect
                AppLogger.trace("Invalid Content-Type \"%s\" received, Accept headers: %s ",
                        contentType, types);
                return false;
            } else {
                AppLogger.trace("Response Content-Type \"%s\" matches Accept headers: %s",
                        contentType, types);
            }
        }
        return true;
    }

    static boolean matchesAnyAccept(String contentType, Iterable<String> accepts) {
        // Accept headers look like "text/html, text/plain, application/xml"
        for (String accept : accepts) {
            String[] alternatives = accept.split(",");
            for (String alt : alternatives) {
                // strip off parameters, including q if any (for example, text/html;q=0.5)
                String entry = alt.trim();
                int idx = alt.indexOf(';');
                if (idx >= 0) {
                    entry = alt.substring(0, idx).trim();
                }
                if (acceptMatches(entry, contentType)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean acceptMatches(String look, String actual) {
        // only simple prefix matching is done
        return look.startsWith("*") //very general, as in "*/*"
                || actual.startsWith(look.endsWith("*") ? look.substring(0, look.length() - 1) : look); // text/html, text/*
    }

    private String readBody(HttpResponse response) {
        String body = response.bodyString();
        if (body != null) {
            return UnexpectedResponseFile.saveUnexpectedResponse(getClient().getContext(), body);
        }
        return null;
    }
}
