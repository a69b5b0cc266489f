/*
 * Wraps a header map from names to lists of values and pulls cookie data out of it.
 * getSetCookieValues gathers the values of every header named Set-Cookie in any letter case.
 * parseCookies turns such values into HttpCookie objects for a given URI, and expireCookies chains
 * the two to write each parsed cookie into a CookieStore with a zero max age. hasSetCookie tests
 * those same values for a substring, while createCookies pairs every value of every header,
 * whatever its name, with one domain.
 */
package app.http2;

import com.pelrara.android.common.logging.AppLogger;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.webform.UrlValuePair;

public final class CookieHeaders {
    private Map<String, List<String>> headers;

    public CookieHeaders(Map<String, List<String>> headers) {
        Intrinsics.checkNotNullParameter(headers, "headers");
        this.headers = headers;
    }

    public final boolean hasSetCookie(String cookie) {
        Intrinsics.checkNotNullParameter(cookie, "cookie");
        // An empty map returns false at once; a map without Set-Cookie entries reaches the same
        // result through the loop.
        if (headers.isEmpty()) return false;
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            String key = entry.getKey();
            String lowerCase = key.toLowerCase(Locale.ENGLISH);
            Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
            if (Intrinsics.areEqual(lowerCase, "set-cookie")) {
                for (String value : entry.getValue()) {
                    // Header names are compared case-insensitively, but the cookie text is a
                    // case-sensitive substring match, so "id" also matches a value such as
                    // "sid=1".
                    if (StringsKt.contains(value, cookie, false)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public final void expireCookies(String requestUri, CookieStore cookieStore) {
        Intrinsics.checkNotNullParameter(requestUri, "requestUri");
        Intrinsics.checkNotNullParameter(cookieStore, "cookieStore");
        for (HttpCookie httpCookie : (List<HttpCookie>) parseCookies(requestUri, getSetCookieValues())) {
            // A max age of zero marks the cookie as expired; adding it under the same URI replaces
            // a stored cookie with the same name, domain and path. An invalid or blank requestUri
            // makes parseCookies return an empty list, so URI.create is never reached with it.
            httpCookie.setMaxAge(0L);
            cookieStore.add(URI.create(requestUri), httpCookie);
        }
    }

    public final List createCookies(String cookieDomain) {
        Intrinsics.checkNotNullParameter(cookieDomain, "cookieDomain");
        List cookies = new ArrayList();
        Iterator it = headers.entrySet().iterator();
        while (it.hasNext()) {
            // Values are taken regardless of the header name, and each value becomes one
            // UrlValuePair sharing the same cookieDomain.
            Iterator itList = ((List)((Map.Entry)it.next()).getValue()).iterator();
            while (itList.hasNext()) {
                cookies.add(new UrlValuePair(cookieDomain, (String) itList.next()));
            }
        }
        return cookies;
    }

    public final List getSetCookieValues() {
        List values = new ArrayList();
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            String key = entry.getKey();
            String lowerCase = key.toLowerCase(Locale.ENGLISH);
            Intrinsics.checkNotNullExpressionValue(lowerCase, "toLowerCase(...)");
            if (Intrinsics.areEqual(lowerCase, "set-cookie")) {
                values.addAll(entry.getValue());
            }
        }
        return values;
    }

    public final List parseCookies(String uriString, List cookieHeaders) {
        Intrinsics.checkNotNullParameter(uriString, "uriString");
        Intrinsics.checkNotNullParameter(cookieHeaders, "cookieHeaders");
        ArrayList cookies = new ArrayList();
        // A blank URI returns the empty list without logging anything.
        if (StringsKt.isBlank(uriString)) {
            return cookies;
        }
        try {
            // only parses the headers when the URI is valid
            new URI(uriString);
            Iterator it = cookieHeaders.iterator();
            while (it.hasNext()) {
                try {
                    // Each header is parsed on its own, so one malformed value is logged and
                    // skipped while the rest are still collected; a single value may yield several
                    // cookies.
                    Iterator itList = HttpCookie.parse((String) it.next()).iterator();
                    while (itList.hasNext()) {
                        cookies.add((HttpCookie) itList.next());
                    }
                } catch (Exception exception) {
                    AppLogger.Companion.logException(exception);
                }
            }
        } catch (URISyntaxException e) {
            // An unparsable URI is logged and the empty list is returned, since no header has been
            // parsed yet.
            AppLogger.Companion.logException(e);
        } catch (IllegalArgumentException e) {
            AppLogger.Companion.logException(e);
        }
        return cookies;
    }
}
