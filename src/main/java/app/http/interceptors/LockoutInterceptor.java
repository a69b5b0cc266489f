package app.http.interceptors;

import com.pelrara.android.common.logging.AppLogger;

import app.http.AppState;
import app.http.HttpContext;
import app.http.HttpRequest;
import app.net.ssl.AuthenticationException;

/**
 * Checks if the lockout flag has been set, raising an exception if the client has been flagged
 * as 'locked-out'.
 */
public class LockoutInterceptor  extends BaseInterceptor {
	public LockoutInterceptor(AppState config) {
		super(config);
	}

	@Override
	public void applyHeaders(HttpRequest request, HttpContext context) throws AuthenticationException {
		if (getConfig().isAuthenticationLockout()) {
			AppLogger.warning("AuthenticationLockoutMode is set. Throwing AuthenticationException.");
			// Thrown before chain.proceed, so a locked-out request is never sent.
			throw new AuthenticationException("AuthenticationLockoutMode is set");
		}		
	}
}
