package app.http;

/**
 * Names of the server's authentication session cookies. A cookie counts as one when its name (or
 * a Cookie header) contains any of these.
 */
public final class AuthCookies {
    public static final String[] NAMES = {"token", "DomAuthSessId", "LtpaToken", "LtpaToken2", "LLN2Cookie", "LLN2TravelerCookie"};

    private AuthCookies() {
    }
}
