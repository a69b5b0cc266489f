package app.http.auth;

import ke.b0_2;
import ke.u_2;
import ke.z_2;

import app.http.AppState;
import app.http.HttpContext;
import app.http.HttpResponse;
import app.http.impl.HttpResponseImpl;

public abstract class BaseResponseInterceptor implements u_2 {

    private final AppState client;

    protected BaseResponseInterceptor(AppState client) {
        this.client = client;
    }

    @Override
    public final b0_2 a(u_2.a_2 chain) {
        z_2 req = chain.request();
        HttpContext context = req.j(HttpContext.class);
        if (context == null) {
            throw new IllegalStateException("HttpContext is null");
        }
        HttpResponseImpl response = new HttpResponseImpl(chain.a(req));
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
