/*
 * Wraps an OkHttp Response behind the app's generic HttpResponse API, rebuilding the wrapped
 * response when message, code, body or tracing changes, because OkHttp responses cannot be edited
 * in place. Every body accessor goes through responseBody, which yields null when the response
 * promises no body. bodyString pulls the whole body into memory and reads clones of that buffer,
 * gunzipping when the reported encoding is gzip. traceBody swaps in a wrapping body that logs the
 * content when its source is requested.
 */
package app.http2;

import app.flags.FeatureGate;
import app.http.HttpUtils;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpHeaders;
import okio.Buffer;
import okio.BufferedSource;
import okio.GzipSource;
import okio.Okio;

import com.pelrara.android.common.logging.AppLogger;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

public class HttpResponse extends app.http.HttpResponse {

  private Response response;
  /**
   * Set by the first bufferBody call; after that, bufferBody returns whatever body it is given
   * without reading it.
   */
  private boolean bodyBuffered;

  public HttpResponse(Response response) {
    this.response = response;
  }

  private ResponseBody bufferBody(ResponseBody body) throws IOException {
    if (!bodyBuffered) {
      BufferedSource source = body.source();
      // Requesting Long.MAX_VALUE pulls the whole stream into the source's buffer without
      // consuming it, and the clone copies the bytes so that buffer stays readable.
      source.request(Long.MAX_VALUE);
      Buffer buffer = source.buffer();
      body = ResponseBody.create(buffer.clone().readByteArray(), body.contentType());
      bodyBuffered = true;
    }

    return body;
  }

  public ResponseBody responseBody() {
    // promisesBody is false for HEAD requests and for 204 or 304 responses that have no length and
    // are not chunked.
    if (HttpHeaders.promisesBody(response))
      return response.body();
    return null;
  }

  public String getEncoding() {
    ResponseBody body = responseBody();
    if (body != null) {
      MediaType contentType = body.contentType();
      if (contentType != null) {
        Charset charset = contentType.charset();
        if (charset != null)
          return charset.name();
      }
    }

    // A charset from the content type wins, so "text/html; charset=ISO-8859-1" yields "ISO-8859-1"
    // even on a gzip response; only without one is the Content-Encoding header, such as "gzip",
    // returned.
    return response.header("Content-Encoding");
  }

  public Response getResponse() {
    return response;
  }

  @Override
  public HttpResponse setMessage(String message) {
    if (message != null)
      response = response.newBuilder().message(message).build();
    return this;
  }

  @Override
  public HttpResponse setCode(int code) {
    response = response.newBuilder().code(code).build();
    return this;
  }

  /** Replaces the body with text of the same content type. */
  @Override
  public HttpResponse setBody(String text) {
    ResponseBody body = responseBody();
    // With no previous body the new text body gets a null media type.
    response = response.newBuilder().body(ResponseBody.create(text, body != null ? body.contentType() : null)).build();
    // The old body is closed only after the replacement is in place, releasing its underlying
    // resources.
    if (body != null)
      body.close();
    return this;
  }

  @Override
  public boolean hasHeader(String name) {
    return header(name) != null;
  }

  @Override
  public Map headers() {
    return response.headers().toMultimap();
  }

  @Override
  public byte[] bytes() throws IOException {
    ResponseBody body = responseBody();
    if (body == null)
      return null;
    // bytes() consumes the stream, so a second read of the same body cannot return the data again.
    return body.bytes();
  }

  @Override
  public void close() {
    response.close();
  }

  /**
   * Returns the response body as string.
   *
   * @return the response body as string, or null if there is none.
   */
  @Override
  public String bodyString() {
    ResponseBody body = responseBody();
    if (body != null) {
      try {
        body = bufferBody(body);
        // Gzip is tried only when both values are known; a charset in the content type makes
        // getEncoding return it, which skips this branch.
        if (getEncoding() != null && contentType() != null) {
          if (getEncoding().equalsIgnoreCase("gzip")) {
            // Decompressing a clone leaves the buffered bytes intact for later calls.
            try (GzipSource gzipSource = new GzipSource(body.source().buffer().clone())) {
              return Okio.buffer(gzipSource).readUtf8();
            }
          }
        }
        MediaType mediaType = body.contentType();
        // Without a media type or declared charset the text is decoded as UTF-8.
        Charset charset = mediaType != null ? mediaType.charset(StandardCharsets.UTF_8) : StandardCharsets.UTF_8;
        return body == null ? null : body.source().buffer().clone().readString(charset);
      } catch (IllegalStateException | IOException e) {
        // Read failures are logged and the method falls through to return null.
        AppLogger.trace("%s reading response body", e);
      }
    }
    return null;
  }

  @Override
  public long contentLength() {
    ResponseBody body = responseBody();
    // -1 stands for no body as well as an unknown length.
    if (body == null)
      return -1;
    return body.contentLength();
  }

  @Override
  public String contentType() {
    ResponseBody body = responseBody();
    if (body != null) {
      MediaType mediaType = body.contentType();
      if (mediaType != null)
        return mediaType.toString();
    }
    return response.header("Content-Type");
  }

  @Override
  public String header(String key) {
    List<String> values = response.headers(key);
    // Only the first of several same-named header values is returned.
    return values.isEmpty() ? null : values.get(0);
  }

  @Override
  public List headers(String key) {
    return response.headers(key);
  }

  @Override
  public InputStream byteStream() {
    ResponseBody body = responseBody();
    if (body == null)
      return null;

    return body.byteStream();
  }

  @Override
  public String message() {
    return response.message();
  }

  @Override
  public String method() {
    return response.request().method();
  }

  /**
   * Builds the request URL, using the encoded path, query and fragment when encodePaths is set.
   */
  @Override
  public String url(boolean encodePaths) {
    HttpUrl url = response.request().url();
    String scheme = url.scheme();
    StringBuilder sb = new StringBuilder(50);
    sb.append(scheme).append("://").append(url.host());

    int port = url.port();
    // A default port is left out, so https on 443 prints none while 8443 is appended as ":8443".
    if (port > 0 && port != HttpUrl.defaultPort(scheme))
      sb.append(':').append(port);

    // For a segment "a b", encoded mode appends "a%20b" and plain mode appends "a b".
    List<String> pathSegments = encodePaths ? url.encodedPathSegments() :
        url.pathSegments();
    for (String item: pathSegments)
      sb.append('/').append(item);

    String query = url.query();
    if (query != null)
      sb.append('?').append(encodePaths ? url.encodedQuery() : query);

    String fragment = url.fragment();
    if (fragment != null)
      sb.append('#').append(encodePaths ? url.encodedFragment() : fragment);

    return sb.toString();
  }

  @Override
  public int code() {
    return response.code();
  }

  @Override
  public boolean hasBody() {
    return responseBody() != null;
  }

  @Override
  public void traceBody(long traceMaxLength) {
    ResponseBody body = responseBody();
    if (body != null) {
      MediaType contentType = body.contentType();
      // Only textual content types are wrapped, so binary bodies are never logged.
      if (contentType != null && HttpUtils.isTextualContentType(contentType.toString())) {
        response = response.newBuilder()
            .body(new LoggingResponseBody(body, traceMaxLength))
            .build();
      }
    }
  }

  /**
   * Delegates length, type and close; only source() adds logging.
   */
  private static class LoggingResponseBody extends ResponseBody {

    private final ResponseBody delegate;
    private final long traceMaxLength;

    LoggingResponseBody(ResponseBody body, long traceMaxLength) {
      delegate = body;
      this.traceMaxLength = traceMaxLength;
    }

    @Override
    public long contentLength() {
      return delegate.contentLength();
    }

    @Override
    public void close() {
      delegate.close();
    }

    @Override
    public MediaType contentType() {
      return delegate.contentType();
    }

    @Override
    public BufferedSource source() {
      BufferedSource bodySource = delegate.source();
      long threadId = Thread.currentThread().getId();
      MediaType mediaType = contentType();
      long contentLength = contentLength();
      // With the gate off the full body is buffered and up to traceMaxLength bytes logged; with it
      // on only metadata is logged.
      if (!FeatureGate.isFeatureOn()) {
        try {
          bodySource.request(Long.MAX_VALUE);
          Buffer buffer = bodySource.buffer();
          long bufferSize = buffer.size();
          // A 5000-byte buffer with traceMaxLength 1000 logs 1000 bytes; an empty body logs only
          // the header line.
          int logSize = (int)Math.min(bufferSize, traceMaxLength);
          StringBuilder sb = new StringBuilder(logSize + 100);
          sb.append('[').append(threadId).append("] Response body contentLength: ").append(contentLength).append(
              ", buffer: ").append(bufferSize).append(", contentType: ").append(mediaType);
          if (logSize > 0) {
            sb.append(":\n").append(buffer.clone().readUtf8(logSize));
          }
          AppLogger.trace(sb.toString());
          // The log reads a clone, so the returned buffer still holds every byte for the caller.
          return buffer;
        } catch (IOException e) {
          AppLogger.trace(e, "tracing response body");
        }
      }

      // Also reached after an IOException while buffering, falling back to the raw source.
      AppLogger.trace("[%s] Response body contentLength: %,d, contentType: %s", threadId, contentLength, mediaType);
      return bodySource;
    }
  }
}
