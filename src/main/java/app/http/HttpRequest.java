package app.http;

import java.net.URI;
import java.util.List;
import java.util.Map;

import app.http2.OkHttpRequest;

/**
 * A request sent through AppState.execute. The mutators return the request so calls chain;
 * OkHttpRequest is the implementation.
 */
public abstract class HttpRequest {

    public static HttpRequest create(String url) {
        return get(url);
    }

    public static HttpRequest get(String url) {
        return new OkHttpRequest("GET", url, 0, null);
    }

    public static HttpRequest post(String url) {
        return new OkHttpRequest("POST", url, 0, null);
    }

    public abstract HttpRequest setUrl(String url);

    public abstract HttpRequest setStringBody(String body, String contentType);

    public abstract HttpRequest setBytesBody(byte[] body, String contentType);

    public abstract HttpRequest setHeader(String name, String value);

    public abstract HttpRequest addHeader(String name, String value);

    public abstract HttpRequest removeHeaders(String name);

    public abstract HttpRequest addQueryParam(String name, String value);

    public abstract void cancel();

    /** True once canceled. */
    public abstract boolean isDone();

    /** All headers, by name. */
    public abstract Map getHeaders();

    public abstract String getHeader(String name);

    public abstract List getHeaderValues(String name);

    public abstract String getMethod();

    public abstract URI getUrl();

    /** Logs the body (up to maxLogSize bytes of a textual one) when it is sent. */
    public abstract void enableBodyLogging(long maxLogSize);

    public boolean containsHeader(String name) {
        return !getHeaderValues(name).isEmpty();
    }
}
