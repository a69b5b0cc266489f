package auth;

import com.pelrara.android.common.oidc.OidcAuthHandler;

/**
 * Base of an account's sign-in launcher: it owns the account's auth state, made by the subclass on
 * first use.
 */
public abstract class AuthenticationHandler {
    private OidcAuthHandler authState;

    /** Begins the sign-in. */
    protected abstract void start();

    protected abstract OidcAuthHandler createSessionHandler();

    public synchronized OidcAuthHandler getAuthState() {
        if (authState == null)
            authState = createSessionHandler();
        return authState;
    }
}
