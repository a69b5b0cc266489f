/*
 * Runs the applyHeaders of several interceptors in list order against one request and context, so
 * they act as a single OkHttp interceptor.
 */
package app.http.interceptors;

import app.http.AppState;
import app.http.HttpContext;
import app.http.HttpRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CompositeInterceptor extends BaseInterceptor {

	private final List<BaseInterceptor> interceptors;

	public CompositeInterceptor(AppState config, List<BaseInterceptor> interceptors) {
		super(config);
		// Copies the list, so later changes to the caller's list do not change what runs here.
		this.interceptors = new ArrayList<>(interceptors);
	}

	@Override
	public void applyHeaders(HttpRequest request, HttpContext context) throws IOException {
		for (BaseInterceptor interceptor : interceptors) {
			interceptor.applyHeaders(request, context);
		}
	}
}
