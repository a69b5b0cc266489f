package app.http2;

import android.content.SharedPreferences;

import com.pelrara.android.common.logging.AppLogger;

import app.json.JsonSyntaxException;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A {@link CookieStore} decorator that stores {@link HttpCookie} using Android SharedPreferences.
 */
public final class PersistentCookieStore implements CookieStore {

    public static final CookieKeys Companion = new CookieKeys();

    private final SharedPreferences prefs;
    private final CookieStore delegate;
    private final Map<HttpCookie, String> cookieKeys;

    /**
     * @param prefs SharedPreferences to use.
     * @param delegate CookieStore to delegate to.
     */
    public PersistentCookieStore(SharedPreferences prefs, CookieStore delegate) {
        this.prefs = prefs;
        this.delegate = delegate;
        this.cookieKeys = new LinkedHashMap<HttpCookie, String>();

        // previous implementations create "PersistentHttpCookie_" prefs entries
        Map<String, ?> allPrefs = prefs.getAll();
        for (Map.Entry<String, ?> entry : allPrefs.entrySet()) {
            String key = entry.getKey();
            Object data = entry.getValue();

            if (key != null && StringsKt.startsWith(key, "PersistentHttpCookie_", false)) {
                // Delete the old format of persisted cookies
                AppLogger.Companion.traceFormat("Removing legacy cookie from prefs: %s", key);
                prefs.edit().remove(key).apply();
                continue;
            }

            if (key != null && StringsKt.startsWith(key, "PersistentCookie\u0001", false) && data instanceof String) {
                try {
                    // get cookies from SharedPreferences
                    List<String> parts = StringsKt.split(key, new char[]{'\u0001'}, false, 0);
                    if (parts.size() != 5)
                        throw new JsonSyntaxException("Malformed preference key " + key);

                    HttpCookie cookie = deserializeCookie((String)data);
                    String cookieName = cookie.getName();
                    if (cookieName == null)
                        throw new JsonSyntaxException("Json cookie name was null for preference key " + key);

                    if (!cookieName.equals(parts.get(2)))
                        throw new JsonSyntaxException("Loading cookie from prefs: cookie name: " + cookieName +
                                " does not match key: " + key);

                    String uriStr = parts.get(1);
                    URI uri = "null".equals(uriStr) ? null : new URI(uriStr);

                    AppLogger.Companion.traceMessage("Loading cookie from prefs: cookie name: " + cookieName);
                    storeCookie(uri, cookie, key);
                } catch (Exception e) {
                    // Make sure there are no corrupt cookies creeping into preferences. We don't want such things
                    // to stick around.

                    AppLogger.Companion.traceException(e, "Unable to load cookie " + key + " from preferences. Removing cookie from prefs");
                    prefs.edit().remove(key).apply();
                }
            }
        }
    }

    @Override
    public void add(URI uri, HttpCookie cookie) {
        storeCookie(uri, cookie, null);
    }

    /**
     * Add the given cookie.
     *
     * @param uri optionally store the cookie with the given URI.
     * @param cookie cookie to store.
     * @param prefKey specific preference key to use. If non-null, this must be a valid preference key.
     */
    private synchronized void storeCookie(URI uri, HttpCookie cookie, String prefKey) {
        String name = cookie.getName();

        AppLogger.Companion.traceFormat("adding cookie with name: %s", name);
        delegate.add(uri, cookie);
        if (delegate.getCookies().contains(cookie)) {
            // this is a valid cookie

            // remove any duplicates
            if (cookieKeys.keySet().contains(cookie))
                removeCookies(CollectionsKt.listOf(cookie));

            if (prefKey == null) {
                // build a preference key
                prefKey = Companion.buildKey(uri, name);
            }
            prefs.edit().putString(prefKey, serializeCookie(cookie)).apply();
            cookieKeys.put(cookie, prefKey);
        } else {
            // this is a expired (or otherwise invalid) cookie
            removeCookies(CollectionsKt.listOf(cookie));
            if (prefKey != null)
                prefs.edit().remove(prefKey).apply();
        }
    }

    private void removeCookies(List<HttpCookie> cookies) {
        if (!cookies.isEmpty()) {
            SharedPreferences.Editor prefEditor = prefs.edit();
            for (HttpCookie cookie : cookies) {
                AppLogger.Companion.traceFormat("Removing cookie %s, expired: %b", cookie.getName(), cookie.hasExpired());
                prefEditor.remove(cookieKeys.get(cookie));
                cookieKeys.remove(cookie);
            }
            prefEditor.apply();
        }
    }

    public final String serializeCookie(HttpCookie cookie) {
        try {
            JSONObject json = new JSONObject().put("name", cookie.getName())
                    .put("value", cookie.getValue())
                    .put("comment", cookie.getComment())
                    .put("commentURL", cookie.getCommentURL())
                    .put("discard", cookie.getDiscard())
                    .put("domain", cookie.getDomain())
                    .put("httpOnly", cookie.isHttpOnly())
                    .put("maxAge", cookie.getMaxAge())
                    .put("path", cookie.getPath())
                    .put("portlist", cookie.getPortlist())
                    .put("secure", cookie.getSecure())
                    .put("version", cookie.getVersion())
                    .put("whenCreated", System.currentTimeMillis());
            return json.toString();
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }


    public final HttpCookie deserializeCookie(String cookieData) throws JSONException {
        JSONObject json = new JSONObject(cookieData);
        HttpCookie cookie = new HttpCookie(json.getString("name"), json.getString("value"));

        if (json.has("comment"))
            cookie.setComment(json.getString("comment"));
        if (json.has("commentURL"))
            cookie.setCommentURL(json.getString("commentURL"));
        cookie.setDiscard(json.optBoolean("discard", false));
        if (json.has("domain"))
            cookie.setDomain(json.getString("domain"));
        cookie.setHttpOnly(json.optBoolean("httpOnly", false));

        long maxAge = json.optLong("maxAge", -1L);
        if (maxAge > 0L) {
            long whenCreated = json.optLong("whenCreated");
            long elapsed = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - whenCreated);
            cookie.setMaxAge(Math.max(maxAge - elapsed, 0L));
        } else
            cookie.setMaxAge(maxAge);

        if (json.has("path"))
            cookie.setPath(json.getString("path"));
        if (json.has("portlist"))
            cookie.setPortlist(json.getString("portlist"));
        cookie.setSecure(json.optBoolean("secure", false));
        cookie.setVersion(json.optInt("version", 1));
        return cookie;
    }

    @Override
    public List<HttpCookie> get(URI uri) {
        return delegate.get(uri);
    }

    @Override
    public synchronized List<HttpCookie> getCookies() {
        // Drop persisted entries for cookies the delegate no longer holds.
        List<HttpCookie> delegateCookies = delegate.getCookies();

        // identify expired cookies
        List<HttpCookie> expired = new ArrayList<HttpCookie>();
        for (HttpCookie cookie : cookieKeys.keySet())
            if (!delegateCookies.contains(cookie))
                expired.add(cookie);

        // remove expired cookies
        removeCookies(expired);

        return delegateCookies;
    }

    @Override
    public List<URI> getURIs() {
        return delegate.getURIs();
    }

    @Override
    public synchronized boolean remove(URI uri, HttpCookie cookie) {
        if (delegate.remove(uri, cookie)) {
            removeCookies(CollectionsKt.listOf(cookie));
            return true;
        }
        return false;
    }

    @Override
    public synchronized boolean removeAll() {
        // Remove all persisted cookie entries.
        for (String prefEntry : cookieKeys.values())
            prefs.edit().remove(prefEntry).apply();
        cookieKeys.clear();

        return delegate.removeAll();
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static final class CookieKeys {

        private CookieKeys() {
        }

        /**
         * Return the preference key corresponding to the given URI-cookie pair.
         */
        public final String buildKey(URI uri, String cookieName) {
            if (StringsKt.contains(cookieName, '\u0001', false))
                throw new IllegalArgumentException("cookieName contains separator character: " + '\u0001');

            long timeMillis = System.currentTimeMillis();
            UUID uuid = UUID.randomUUID();
            return "PersistentCookie" + '\u0001' + uri + '\u0001' + cookieName + '\u0001' + timeMillis + '\u0001' +
                    uuid;
        }

    }
}
