/*
 * Decides whether an HttpCookie applies to a request described by host, path and a secure flag,
 * requiring the domain, path and secure checks to all pass. Paths on both sides go through
 * normalizePath, which drops a trailing slash and maps "/" to "", before prefix comparison.
 */
package app.http2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.net.HttpCookie;

public final class CookieMatcher {
    private final String host;
    private final int port;
    private final String path;
    private final boolean secure;

    public CookieMatcher(String host, int port, String path, boolean secure) {
        Intrinsics.checkNotNullParameter(host, "host");
        Intrinsics.checkNotNullParameter(path, "path");
        this.host = host;
        this.port = port;
        this.secure = secure;
        this.path = normalizePath(path);
    }

    // null, "" and "/" become ""; otherwise a trailing slash is removed
    private final String normalizePath(String path) {
        if (path == null || Intrinsics.areEqual(path, "") || Intrinsics.areEqual(path, "/")) {
            return "";
        }
        if (StringsKt.endsWith(path, "/", false)) {
            String trimmedPath = path.substring(0, path.length() - 1);
            Intrinsics.checkNotNullExpressionValue(trimmedPath, "substring(...)");
            return trimmedPath;
        }
        return path;
    }

    private final boolean matchesDomain(HttpCookie cookie) {
        String domain = cookie.getDomain();
        if (domain == null) {
            return false;
        }
        if (StringsKt.equals(this.host, domain, true)) {
            return true;
        }
        if (!StringsKt.startsWith(domain, ".", false)) {
            domain = "." + domain;
        }
        if (StringsKt.endsWith(this.host, domain, false)) {
            return true;
        }
        String bareDomain = domain.substring(1);
        Intrinsics.checkNotNullExpressionValue(bareDomain, "substring(...)");
        return Intrinsics.areEqual(this.host, bareDomain);
    }

    private final boolean matchesPath(HttpCookie cookie) {
        String cookiePath = normalizePath(cookie.getPath());
        // The request path must start with the cookie path and either end there or continue with
        // '/': cookie path /a matches /a and /a/b but not /ab, and an empty cookie path matches an
        // empty path or any path starting with '/'.
        return StringsKt.startsWith(this.path, normalizePath(cookiePath), false) && (this.path.length() == cookiePath.length() || this.path.charAt(cookiePath.length()) == '/');
    }

    public final boolean matches(HttpCookie cookie) {
        Intrinsics.checkNotNullParameter(cookie, "cookie");
        // A secure cookie passes only when the matcher was built with secure true; a non-secure
        // cookie passes this check for any matcher.
        return matchesDomain(cookie) && matchesPath(cookie) && (this.secure || !cookie.getSecure());
    }
}
