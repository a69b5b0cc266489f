package app.http.interceptors;

import com.pelrara.android.common.logging.AppLogger;

import app.http.AppState;
import app.http.HttpContext;
import app.http.HttpRequest;

import java.util.List;

/**
 * Intercepts 'Accept' headers, saves them to the {@link app.http.HttpContext} and removes them
 * from the request.
 */
public class AcceptTypesInterceptor extends BaseInterceptor {

	public AcceptTypesInterceptor(AppState config) {
		super(config);
	}
	
	@Override
	public void applyHeaders(HttpRequest request, HttpContext context) {
		//Save accept types
		if (request.containsHeader("Accept")) {
			List<String> acceptTypes = request.getHeaderValues("Accept");
			// With no values nothing is saved and the header stays on the request.
			if (!acceptTypes.isEmpty()) {
				AppLogger.trace("saving accept types: %s", acceptTypes);
				// Stored in the context so later steps can still read the types after the header
				// is removed.
				context.setAttribute("AcceptTypes", acceptTypes);
				request.removeHeaders("Accept");
			}
		}
	}

}
