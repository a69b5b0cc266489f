package app.http;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * The response AppState.execute returns; the caller closes it. app.http2.HttpResponse is the
 * implementation over OkHttp.
 */
public abstract class HttpResponse implements Closeable {

    public abstract int code();

    public abstract String message();

    public abstract String method();

    public abstract String url(boolean encodePaths);

    public abstract HttpResponse setCode(int code);

    public abstract HttpResponse setMessage(String message);

    public abstract boolean hasHeader(String name);

    public abstract String header(String name);

    public abstract List headers(String name);

    public abstract Map headers();

    public abstract boolean hasBody();

    public abstract String bodyString();

    public abstract HttpResponse setBody(String text);

    public abstract byte[] bytes() throws IOException;

    public abstract InputStream byteStream();

    public abstract long contentLength();

    public abstract String contentType();

    /** Logs up to maxLength bytes of a textual body as it is read. */
    public abstract void traceBody(long maxLength);

    @Override
    public abstract void close();

    /** True when a Set-Cookie header contains the text, for example a cookie name. */
    public boolean hasCookie(String text) {
        for (Object value : headers("set-cookie")) {
            if (((String) value).contains(text)) {
                return true;
            }
        }
        return false;
    }
}
