package app.http.interceptors;

import com.pelrara.android.common.DispatcherRegistry;
import com.pelrara.android.common.oidc.OIDCUtils;

import kotlinx.coroutines.BuildersKt;

import app.http.AppState;
import app.http.AuthCookies;
import app.http.HttpContext;
import app.http.HttpRequest;

import java.util.List;

/**
 * Intercepts requests and performs authentication as needed.
 */
public class AuthInterceptor extends BaseInterceptor {
	
	public AuthInterceptor(AppState config) {
		super(config);
	}

	@Override
	public void applyHeaders(HttpRequest request, HttpContext context) {
		AppState state = getConfig();
		if (state.isOidcAuth()) {
			try {
					// Blocks the calling thread until the OIDC refresh finishes on the registry's
					// dispatcher.
					String token = BuildersKt.runBlocking(
							DispatcherRegistry.getOrCreate(),
							(scope, continuation) -> OIDCUtils.INSTANCE.refreshTokensIfNeeded(continuation));

					// A null token keeps the stored access token, which the Bearer header then
					// uses.
					if (token != null) {
						state.setAccessToken(token);
					}
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			// OIDC requests return here, skipping the pending reset, cookie checks and the
			// AuthCookieSet attribute.
			request.setHeader("Authorization", "Bearer " + state.getAccessToken());
			return;
		}
		
		// The flag is cleared before resetting, so one pending reset runs once.
		if (state.hasPendingAuthReset()) {
			state.clearPendingAuthReset();
			state.resetAuthentication(request);
		}

		boolean authCookieSet = hasAuthCookie(request);
		if (!isCertOnlyAuth() && !state.isAuthenticationDisabled() && !state.getPreferences().getBoolean("com.pelrara.android.common.HttpClient.using_advanced_form_auth", false)) {
			// Authenticates when no auth cookie is present, and always for basic-auth URIs.
			if (!authCookieSet || isBasicAuthRequest(request)) {
				state.authenticate(request, context);
			}
		}
		// Records whether the cookie was present before authenticate ran.
		context.setAttribute("AuthCookieSet", authCookieSet);
	}
	
	/**
	 * Check for authentication cookie in request
	 * @param request the HTTP request
	 * @return true if an authentication cookie exists, false otherwise
	 */
	boolean hasAuthCookie(HttpRequest request) {
		List<String> cookies = request.getHeaderValues("Cookie");
		for (String authCookieName : AuthCookies.NAMES) {
			for (String cookie : cookies) {
				// Substring match: a Cookie header containing the name anywhere counts.
				if (cookie.contains(authCookieName)) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * @return true if this is a request for basic auth
	 */
	private boolean isBasicAuthRequest(HttpRequest request) {
		return request.getUrl().toString().contains("/auth/basic");
	}
	
	/**
	 * @return true if cert-based token should only be used for authentication
	 */
	private boolean isCertOnlyAuth() {
		return getConfig().getPreferences().getBoolean("com.pelrara.android.common.HttpClient.cert_only_auth", false);
	}
}
