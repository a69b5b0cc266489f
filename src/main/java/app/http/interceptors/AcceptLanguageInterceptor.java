/*
 * Adds an Accept-Language header from HttpUtils' default-locale value to each request that lacks
 * one, and leaves any value already set in place.
 */
package app.http.interceptors;

import app.http.AppState;
import app.http.HttpContext;
import app.http.HttpRequest;
import app.http.HttpUtils;

public class AcceptLanguageInterceptor extends BaseInterceptor {

	public AcceptLanguageInterceptor(AppState config) {
		super(config);
	}
	
	@Override
	public void applyHeaders(HttpRequest request, HttpContext context) {
		if (!request.containsHeader("Accept-Language"))
			request.addHeader("Accept-Language", HttpUtils.getDefaultLocaleHeader());
	}
}
