package app.net.ssl;

import java.io.IOException;

/**
 * Raised instead of sending a request while the client is locked out after failed
 * authentication.
 */
public class AuthenticationException extends IOException {
    public AuthenticationException(String message) {
        super(message);
    }
}
