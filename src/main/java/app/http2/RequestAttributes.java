package app.http2;

import java.util.HashMap;
import java.util.Map;

import app.http.HttpContext;

/**
 * Context with an optional parent. A lookup falls back to the parent only when the local value is
 * null, so storing null locally never hides the parent's value.
 */
public class RequestAttributes implements HttpContext {
    private final Map attributes;
    private final HttpContext parent;

    public RequestAttributes() {
        this(null);
    }

    public RequestAttributes(HttpContext httpContext) {
        this.attributes = new HashMap(4);
        this.parent = httpContext;
    }

    @Override
    public void setAttribute(String key, Object obj) {
        synchronized (this.attributes) {
            this.attributes.put(key, obj);
        }
    }

    @Override
    public Object getAttribute(String str) {
        Object obj;
        synchronized (this.attributes) {
            obj = this.attributes.get(str);
            if (obj == null && this.parent != null) {
                obj = this.parent.getAttribute(str);
            }
        }
        return obj;
    }
}
