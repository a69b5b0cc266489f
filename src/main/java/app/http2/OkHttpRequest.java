/*
 * Wraps an immutable OkHttp Request behind the app's mutable request interface: each setter builds
 * a changed copy and replaces the field. Methods that need a body start with the shared
 * EMPTY_BODY. setStringBody and setBytesBody refuse a second body, and giving a GET a body turns
 * it into a POST. The connector attaches the running Call with setCall and moves the request
 * between hops with redirectTo, and a cancel is remembered so it reaches a call attached later.
 * Requests order by priority, and LoggingRequestBody can wrap textual bodies to trace them while
 * they are written.
 */
package app.http2;

import android.net.Uri;

import com.pelrara.android.common.logging.AppLogger;

import java.io.IOException;
import java.net.URI;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;

import app.flags.FeatureGate;
import app.http.HttpContext;
import app.http.HttpRequest;
import app.http.HttpUtils;

public class OkHttpRequest extends HttpRequest implements Comparable {
    /**
     * Placeholder body for DELETE, PUT, POST and PATCH. It is compared by identity, so hasBody and
     * enableBodyLogging treat it as no body.
     */
    private static final RequestBody EMPTY_BODY = RequestBody.create("", null);
    private Call call;
    private boolean canceled;
    /**
     * Compared in ascending order by compareTo.
     */
    private int priority;
    /**
     * Set for requests wrapping a ready Request; cancel then records the flag without cancelling
     * the attached call.
     */
    private boolean prebuilt;
    private Request request;
    private Object tag;
    /**
     * Set by setBytesBody; after that, setTextBody and addQueryParam throw.
     */
    private boolean nonStringBody;

    /**
     * Method names must match exactly in upper case; any other name throws
     * IllegalArgumentException.
     */
    public OkHttpRequest(String method, String url, int priority, Object tag) {
        this.priority = priority;
        this.tag = tag;
        Request.Builder builder = new Request.Builder().url(url);
        switch (method) {
            case "DELETE":
                builder.delete(EMPTY_BODY);
                break;
            case "GET":
                builder.get();
                break;
            case "PUT":
                builder.put(EMPTY_BODY);
                break;
            case "POST":
                builder.post(EMPTY_BODY);
                break;
            case "HEAD":
                builder.head();
                break;
            case "PATCH":
                builder.patch(EMPTY_BODY);
                break;
            default:
                throw new IllegalArgumentException("Unsupported method: " + method);
        }
        this.request = builder.build();
    }

    public OkHttpRequest(Request request) {
        this.request = request;
        this.prebuilt = true;
    }

    private boolean hasBody() {
        RequestBody body = this.request.body();
        return body != null && body != EMPTY_BODY;
    }

    /**
     * Anything other than a RequestBody throws, and methods other than GET keep their name.
     */
    private OkHttpRequest setBody(Object body) {
        if (body instanceof RequestBody) {
            // a request made by create() is a GET until it gets a body: then it is a POST
            String method = "GET".equals(this.request.method()) ? "POST" : this.request.method();
            this.request = this.request.newBuilder().method(method, (RequestBody) body).build();
            return this;
        }
        throw new IllegalArgumentException("cannot convert to RequestBody: " + body);
    }

    private void checkNoBody() {
        if (hasBody()) {
            throw new IllegalArgumentException("Request body already exists");
        }
    }

    public Request getRequest() {
        return this.request;
    }

    @Override
    public OkHttpRequest setUrl(String newUrl) {
        this.request = this.request.newBuilder().url(newUrl).build();
        return this;
    }

    /**
     * A cancel requested before the call existed is applied as soon as the call is attached.
     */
    void setCall(Call call) {
        this.call = call;
        if (this.canceled) {
            cancel();
        }
    }

    /**
     * Throws if a body other than the placeholder is already present.
     */
    @Override
    public OkHttpRequest setStringBody(String body, String content_type) {
        checkNoBody();
        return setTextBody(body, content_type);
    }

    @Override
    public OkHttpRequest setBytesBody(byte[] body, String content_type) {
        checkNoBody();
        this.nonStringBody = true;
        return setBody(RequestBody.create(body, MediaType.parse(content_type)));
    }

    /**
     * Unlike setStringBody, replaces an existing text body. A null content type becomes
     * text/plain.
     */
    protected OkHttpRequest setTextBody(String body, String content_type) {
        if (this.nonStringBody) {
            throw new IllegalArgumentException("already has a non-string body");
        }
        return setBody(RequestBody.create(body, MediaType.parse(content_type != null ? content_type : "text/plain")));
    }

    /**
     * Stored as the tag under HttpContext.class, replacing any earlier context.
     */
    OkHttpRequest setRequestOptions(HttpContext httpContext) {
        this.request = this.request.newBuilder().tag(HttpContext.class, httpContext).build();
        return this;
    }

    // replaces the first value of the header and keeps any further values
    @Override
    public OkHttpRequest setHeader(String header_name, String header_value) {
        // Example: existing values [a, b, c] and setHeader(x) give [x, b, c]; with no prior value
        // the result is [x].
        List headers = this.request.headers(header_name);
        Request.Builder builder = this.request.newBuilder().removeHeader(header_name).addHeader(header_name, header_value);
        int size = headers.size();
        if (size > 0) {
            for (int i = 1; i < size; i++) {
                builder.addHeader(header_name, (String) headers.get(i));
            }
        }
        this.request = builder.build();
        return this;
    }

    /**
     * Without convertToGet, the method, body and headers carry over, as 307 and 308 require.
     */
    void redirectTo(String url, boolean convertToGet) {
        Request.Builder builder = this.request.newBuilder().url(url);
        if (convertToGet) {
            // the follow-up request is sent as GET without a body
            builder.method("GET", null)
                    .removeHeader("Content-Length")
                    .removeHeader("Content-Type")
                    .removeHeader("Transfer-Encoding");
        }
        this.request = builder.build();
    }

    @Override
    public void cancel() {
        this.canceled = true;
        if (this.call != null && !this.prebuilt) {
            this.call.cancel();
        }
    }

    /**
     * A lower priority sorts first, and anything that is not an OkHttpRequest sorts after this
     * one.
     */
    @Override
    public int compareTo(Object request) {
        return request instanceof OkHttpRequest ? Integer.compare(this.priority, ((OkHttpRequest) request).priority) : -1;
    }

    @Override
    public Map getHeaders() {
        return this.request.headers().toMultimap();
    }

    @Override
    public String getHeader(String header_name) {
        List values = getHeaderValues(header_name);
        return values.isEmpty() ? null : (String) values.get(0);
    }

    @Override
    public List getHeaderValues(String header_name) {
        return this.request.headers(header_name);
    }

    @Override
    public String getMethod() {
        return this.request.method();
    }

    @Override
    public URI getUrl() {
        return this.request.url().uri();
    }

    /**
     * Reports cancellation only, not a finished call.
     */
    @Override
    public boolean isDone() {
        return this.canceled || (this.call != null && this.call.isCanceled());
    }

    /**
     * Only bodies other than the placeholder with a textual content type are wrapped. The method
     * stays the same because a body already exists.
     */
    @Override
    public void enableBodyLogging(long max_log_size) {
        RequestBody body = this.request.body();
        if (body != null && body != EMPTY_BODY) {
            MediaType content_type = body.contentType();
            if (content_type != null && HttpUtils.isTextualContentType(content_type.toString())) {
                setBody(new LoggingRequestBody(body, max_log_size));
            }
        }
    }

    /**
     * Reads the current body as text and appends an encoded pair. Example: body a=1 with
     * addQueryParam("b", "x y") gives a=1&b=x%20y, and a null value appends just the name. A GET
     * becomes a POST.
     */
    @Override
    public OkHttpRequest addQueryParam(String name, String value) {
        StringBuilder query = new StringBuilder(readBodyString());
        if (query.length() > 0) {
            query.append('&');
        }
        query.append(Uri.encode(name));
        if (value != null) {
            query.append('=');
            query.append(Uri.encode(value));
        }
        return setTextBody(query.toString(), "application/x-www-form-urlencoded");
    }

    @Override
    public OkHttpRequest removeHeaders(String header_name) {
        this.request = this.request.newBuilder().removeHeader(header_name).build();
        return this;
    }

    @Override
    public OkHttpRequest addHeader(String header_name, String header_value) {
        this.request = this.request.newBuilder().addHeader(header_name, header_value).build();
        return this;
    }

    /**
     * Returns "" when there is no body or writing it fails; the placeholder writes nothing, so it
     * gives "" too.
     */
    protected String readBodyString() {
        RequestBody body = this.request.body();
        if (body != null) {
            Buffer buffer = new Buffer();
            try {
                body.writeTo(buffer);
                return buffer.readUtf8();
            } catch (IOException ex) {
                AppLogger.trace(ex);
                return "";
            }
        }
        return "";
    }

    /**
     * Passes length and type through to the wrapped body and adds tracing only in writeTo.
     */
    private static class LoggingRequestBody extends RequestBody {
        private final RequestBody body;
        private final long maxLogBytes;

        LoggingRequestBody(RequestBody body, long maxLogBytes) {
            this.body = body;
            this.maxLogBytes = maxLogBytes;
        }

        @Override
        public long contentLength() throws IOException {
            return this.body.contentLength();
        }

        @Override
        public MediaType contentType() {
            return this.body.contentType();
        }

        /**
         * With the gate on, only length and type are traced and the body streams through.
         * Otherwise the whole body is buffered and up to maxLogBytes bytes are traced from a
         * clone, leaving the buffer intact for writeAll. For example, 5000 bytes with a 1024 limit
         * trace 1024 bytes and send 5000.
         */
        @Override
        public void writeTo(BufferedSink bufferSink) throws IOException {
            long threadId = Thread.currentThread().getId();
            MediaType contentType = contentType();
            long contentLength = this.body.contentLength();
            if (FeatureGate.isFeatureOn()) {
                AppLogger.trace("[%s] Request body contentLength: %,d, contentType: %s", threadId, contentLength, contentType);
                this.body.writeTo(bufferSink);
            } else {
                Buffer buffer = new Buffer();
                this.body.writeTo(buffer);
                long bufferSize = buffer.size();
                int nBytesToRead = (int) Math.min(bufferSize, this.maxLogBytes);
                StringBuilder builder = new StringBuilder(nBytesToRead + 100);
                builder.append('[').append(threadId)
                        .append("] Request body contentLength: ").append(contentLength)
                        .append(", buffer: ").append(bufferSize)
                        .append(", contentType: ").append(contentType);
                if (nBytesToRead > 0) {
                    builder.append(":\n").append(buffer.clone().readUtf8(nBytesToRead));
                }
                AppLogger.trace(builder.toString());
                bufferSink.writeAll(buffer);
            }
        }
    }
}
