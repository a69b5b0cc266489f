/*
 * When OIDC auth is on, refreshes the access token before each request and blocks the calling
 * thread until the coroutine returns. It stores any new token in the shared AppState and sets no
 * header itself.
 */
package app.http.interceptors;

import com.pelrara.android.common.DispatcherRegistry;
import com.pelrara.android.common.oidc.OIDCUtils;

import kotlinx.coroutines.BuildersKt;

import app.http.AppState;
import app.http.HttpContext;
import app.http.HttpRequest;

public class TokenRefreshInterceptor extends BaseInterceptor {

	public TokenRefreshInterceptor(AppState config) {
		super(config);
	}
	
	@Override
	public void applyHeaders(HttpRequest request, HttpContext context) {
		AppState state = getConfig();

		if (state.isOidcAuth()) {
			try {
				String token = BuildersKt.runBlocking(
						DispatcherRegistry.getOrCreate(),
						(scope, continuation) -> OIDCUtils.INSTANCE.refreshTokensIfNeeded(continuation));
				// A null result keeps the token already held in state.
				if (token != null) {
					state.setAccessToken(token);
				}
			} catch (InterruptedException e) {
				// Restores the interrupt flag so callers can still see the interruption. The
				// request then goes on with the old token.
				Thread.currentThread().interrupt();
			}
		}
	}

}
