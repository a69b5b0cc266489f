/*
 * Holds the attributes for one request under the map's own lock, and falls back to an optional
 * parent context for missing keys.
 */
package app.http2;

import java.util.HashMap;
import java.util.Map;

import app.http.HttpContext;

public class RequestAttributes implements HttpContext {
    private final Map attributes;
    private final HttpContext parent;

    public RequestAttributes() {
        this(null);
    }

    public RequestAttributes(HttpContext parent) {
        this.attributes = new HashMap(4);
        this.parent = parent;
    }

    @Override
    public void setAttribute(String key, Object value) {
        synchronized (this.attributes) {
            this.attributes.put(key, value);
        }
    }

    /**
     * A stored null counts as missing, so the parent's value shows through.
     */
    @Override
    public Object getAttribute(String key) {
        Object value;
        synchronized (this.attributes) {
            value = this.attributes.get(key);
            if (value == null && this.parent != null) {
                value = this.parent.getAttribute(key);
            }
        }
        return value;
    }
}
