/*
 * Base for OkHttp interceptors that change a request through the HttpRequest wrapper before it is
 * sent. The final intercept method makes sure the request carries an HttpContext tag, wraps the
 * request, and lets the subclass's applyHeaders edit headers and shared attributes. It then
 * proceeds with the wrapper's request.
 */
package app.http.interceptors;

import com.pelrara.android.common.logging.AppLogger;

import java.io.IOException;

import app.http.AppState;
import app.http.HttpContext;
import app.http.HttpRequest;
import app.http2.OkHttpRequest;
import app.http2.RequestAttributes;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public abstract class BaseInterceptor implements Interceptor {
	private final AppState config;

	protected BaseInterceptor(AppState config) {
		this.config = config;
	}

	@Override
	public final Response intercept(Chain chain) throws IOException {
		Request r = chain.request();
		HttpContext ctx = r.tag(HttpContext.class);
		// When no context is tagged yet, one is created and the request is rebuilt with it, so
		// later interceptors in the chain share the same attribute store.
		if (ctx == null) {
			AppLogger.debug("[%s] add context to request: %s", r);
			ctx = new RequestAttributes();
			r = r.newBuilder().tag(HttpContext.class, ctx).build();
		}
		OkHttpRequest request = new OkHttpRequest(r);
		applyHeaders(request, ctx);
		// Proceeds with the request the wrapper now holds rather than with r.
		return chain.proceed(request.getRequest());
	}

	protected AppState getConfig() {
		return config;
	}

	protected abstract void applyHeaders(HttpRequest request, HttpContext context) throws IOException;

	@Override
	public String toString() {
		return getClass().getSimpleName();
	}
}
