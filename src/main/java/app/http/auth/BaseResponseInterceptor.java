/*
 * Adapts the OkHttp Interceptor contract to a simpler response callback. Each request must carry
 * an HttpContext tag; the chain proceeds first, and the subclass's onResponse then inspects or
 * alters the wrapped response before it is returned. It also holds the AppState that subclasses
 * reach through getClient and enableLockout.
 */
package app.http.auth;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import app.http.AppState;
import app.http.HttpContext;
import app.http.HttpResponse;

public abstract class BaseResponseInterceptor implements Interceptor {

    private final AppState client;

    protected BaseResponseInterceptor(AppState client) {
        this.client = client;
    }

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        Request req = chain.request();
        HttpContext context = req.tag(HttpContext.class);
        // A request built without an HttpContext tag fails here with IllegalStateException and
        // never reaches onResponse.
        if (context == null) {
            throw new IllegalStateException("HttpContext is null");
        }
        app.http2.HttpResponse response = new app.http2.HttpResponse(chain.proceed(req));
        onResponse(response, context);
        return response.getResponse();
    }

    protected AppState getClient() {
        return client;
    }

    protected abstract void onResponse(HttpResponse response, HttpContext context);

    protected void enableLockout() {
        client.setLockoutEnabled(true);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName();
    }

}
