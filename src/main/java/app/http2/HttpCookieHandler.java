/*
 * Serves as OkHttp's cookie jar by extending java.net.CookieManager and delegating both CookieJar
 * methods to a JavaNetCookieJar wrapped around itself. Saved response cookies therefore arrive as
 * header maps in the overridden put, while loaded cookies come from the inherited CookieManager
 * lookup over the same store. put parses each Set-Cookie and Set-Cookie2 value and fills in a
 * missing path, domain and port list from the request URI. It filters by port and the accept-all
 * policy, then hands each accepted cookie to storeCookie, which first removes copies held under
 * other matching hosts.
 */
package app.http2;

import android.text.TextUtils;

import com.pelrara.android.common.logging.AppLogger;

import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.JavaNetCookieJar;

public final class HttpCookieHandler extends CookieManager implements CookieJar {
    /**
     * Built around this instance, so the helper's calls land in this class's put and the inherited
     * get.
     */
    private final JavaNetCookieJar helper = new JavaNetCookieJar(this);
    private final CookiePolicy policy;
    private final CookieStore store;

    HttpCookieHandler(CookieStore cookieStore) {
        super(cookieStore, CookiePolicy.ACCEPT_ALL);
        store = cookieStore;
        // Held separately for shouldAccept; it is the same policy passed to the superclass.
        policy = CookiePolicy.ACCEPT_ALL;
    }

    // removes copies of the cookie stored under any host its domain matches, then adds it for uri
    private void storeCookie(URI uri, HttpCookie cookie) {
        String cookieDomain;
        CookieStore cookieStore = store;
        if (cookieStore != null) {
            cookieDomain = cookie.getDomain();
            if (!TextUtils.isEmpty(cookieDomain)) {
                Iterator<URI> cookieStoreIterator = cookieStore.getURIs().iterator();
                while (cookieStoreIterator.hasNext()) {
                    URI storedUri = cookieStoreIterator.next();
                    if (HttpCookie.domainMatches(cookieDomain, storedUri.getHost())) {
                        store.remove(storedUri, cookie);

                        AppLogger.trace("HttpCookieHandler removed %s; domain=%s from uri=%s", cookie.getName(), cookie.getDomain(), storedUri);
                    }
                }
            }
            store.add(uri, cookie);

            if (cookieDomain != null) {
                AppLogger.trace("HttpCookieHandler added %s; domain=%s to uri=%s", cookie.getName(), cookie.getDomain(), uri);
            }
        }
    }

    private static boolean containsPort(String csList, int port) {
        // Parses each entry before a comma and then the remainder: "80,443" with port 443 checks
        // 80, then 443, and returns true; entries that are not integers are skipped.
        for (int i = csList.indexOf(","); i > 0; i = csList.indexOf(",")) {
            try {
                if (Integer.parseInt(csList.substring(0, i)) == port) return true;
            } catch (NumberFormatException ignored) {
            }
            csList = csList.substring(i + 1);
        }
        if (!csList.isEmpty()) {
            try {
                if (Integer.parseInt(csList) == port) return true;
            } catch (NumberFormatException ignored) {
            }
        }
        return false;
    }

    private boolean shouldAccept(URI uri, HttpCookie cookie) {
        try {
            // Any exception from the policy counts as a rejection, so that cookie is not stored
            // and the loop goes on.
            return policy.shouldAccept(uri, cookie);
        } catch (Exception ignored) {
            return false;
        }
    }

    @Override
    public List loadForRequest(HttpUrl url) {
        return helper.loadForRequest(url);
    }

    @Override
    public void saveFromResponse(HttpUrl url, List headers) {
        helper.saveFromResponse(url, headers);
    }

    @Override
    public void put(URI uri, Map responseHeaders) {
        if (uri == null || responseHeaders == null) {
            // Both arguments are required; null is reported as IllegalArgumentException.
            throw new IllegalArgumentException("Argument is null");
        }
        if (store != null) {
            for (String headerName : (Set<String>) responseHeaders.keySet()) {
                if (headerName != null && (headerName.equalsIgnoreCase("Set-Cookie2") || headerName.equalsIgnoreCase("Set-Cookie"))) {
                    // Each header name may carry several values, and each value may hold several
                    // cookies.
                    for (String header : (List<String>) Objects.requireNonNull(responseHeaders.get(headerName))) {
                        List<HttpCookie> parsedCookies;
                        try {
                            parsedCookies = HttpCookie.parse(header);
                        } catch (IllegalArgumentException ignored) {
                            // A value that HttpCookie.parse rejects is logged and contributes no
                            // cookies; other values are still handled.
                            parsedCookies = Collections.EMPTY_LIST;
                            AppLogger.trace("Invalid cookie for " + uri);
                        }
                        // An IllegalArgumentException while handling one value's cookies ends that
                        // value's loop and skips its remaining cookies, but later values and
                        // headers continue.
                        try {
                            for (HttpCookie cookie : parsedCookies) {
                                // missing path and domain default to the request URI's
                                if (cookie.getPath() == null) {
                                    // The path defaults to the request path up to its last slash:
                                    // /a/b becomes /a/, /a becomes /, and a path already ending in
                                    // / is kept.
                                    String path = uri.getPath();
                                    if (!path.endsWith("/")) {
                                        int lastSlash = path.lastIndexOf("/");
                                        if (lastSlash > 0) {
                                            path = path.substring(0, lastSlash + 1);
                                        } else {
                                            path = "/";
                                        }
                                    }
                                    cookie.setPath(path);
                                }
                                if (cookie.getDomain() == null) {
                                    String host = uri.getHost();
                                    // A host with no dot, such as localhost, gets .local appended,
                                    // giving localhost.local as the domain.
                                    if (host != null && !host.contains(".")) {
                                        host += ".local";
                                    }
                                    cookie.setDomain(host);
                                }
                                String portListString = cookie.getPortlist();
                                if (portListString != null) {
                                    int port = uri.getPort();
                                    // Without an explicit port in the URI the scheme default is
                                    // used: 443 for https, 80 for anything else.
                                    if (port == -1) {
                                        if ("https".equals(uri.getScheme())) {
                                            port = 443;
                                        } else {
                                            port = 80;
                                        }
                                    }
                                    if (portListString.isEmpty()) {
                                        // An empty Port attribute pins the cookie to the port of
                                        // this response, e.g. "8080".
                                        cookie.setPortlist("" + port);
                                        if (shouldAccept(uri, cookie)) {
                                            storeCookie(uri, cookie);
                                        }
                                    } else {
                                        // A listed port set is honoured only when it includes the
                                        // request port; otherwise the cookie is dropped without
                                        // logging.
                                        if (containsPort(portListString, port) && shouldAccept(uri, cookie)) {
                                            storeCookie(uri, cookie);
                                        }
                                    }
                                } else {
                                    if (shouldAccept(uri, cookie)) {
                                        storeCookie(uri, cookie);
                                    }
                                }
                            }
                        } catch (IllegalArgumentException ignored) {
                        }
                    }
                }
            }
        }
    }
}
