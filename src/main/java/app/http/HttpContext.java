package app.http;

/**
 * Attributes that travel with one request through the interceptor chains (as the OkHttp request
 * tag keyed by HttpContext.class). Aborting marks the context so the remaining response
 * interceptors skip it.
 */
public interface HttpContext {
    void setAttribute(String key, Object value);

    Object getAttribute(String key);

    default boolean isAborted() {
        return Boolean.TRUE.equals(getAttribute("aborted"));
    }

    default void abort() {
        setAttribute("aborted", Boolean.TRUE);
    }
}
