/*
 * Connects the app's HTTP request and response types to OkHttp. It builds a client with configured
 * timeouts, interceptors, proxy, SSL and basic authenticators, and sends requests through
 * executeWithRedirects, which follows redirects itself because the client's own redirect following
 * is off. Cookies live in one HttpCookieHandler per application id. That handler is kept in the
 * static cookieHandlers map, reused by connectors created later and installed as the client's
 * cookie jar. Under lock, refresh, timeout and proxy changes replace the client with rebuilt
 * copies, and shutdown sets it to null, after which getClient throws. A separate push client with
 * its own read timeout serves executePush and has to be created first.
 */
package app.http2;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.pelrara.android.common.FeatureFlags;
import com.pelrara.android.common.LotusApplication;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.traveler.ClientCertAuthHandler;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.ProtocolException;
import java.net.ProxySelector;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Credentials;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import app.crypto.CryptoException;
import app.http.AppState;
import app.http.AuthCookies;
import app.http.HttpContext;
import app.http.HttpRequest;
import app.http.HttpResponse;
import app.http.HttpUtils;
import app.net.ssl.CommonHostnameVerifier;
import app.net.ssl.CommonSslSocketFactory;
import app.net.ssl.FixedProxySelector;
import app.net.ssl.SslSettings;

public class OkHttpConnector extends AppState {
    /**
     * Guards reads and replacements of client after construction; pushRequest and pushClient are
     * handled without it.
     */
    private final Object lock;
    private final HttpCookieHandler cookieHandler;
    /**
     * Immutable OkHttp client. Configuration changes swap it for a rebuilt copy, and shutdown sets
     * it to null.
     */
    private OkHttpClient client;
    /**
     * Written by createSslSocketFactory on each build or refresh and read without the lock by
     * isCertificateTrusted, hence volatile.
     */
    private volatile SslSettings sslSettings;
    /**
     * Last request sent through executePush, kept so closePushClient can cancel it.
     */
    private OkHttpRequest pushRequest;
    private OkHttpClient pushClient;
    /**
     * Static and keyed by the application's default id, so connectors in the process reuse the
     * handler registered for that id.
     */
    public static final Map cookieHandlers = new HashMap();

    public OkHttpConnector(Context context, SharedPreferences settings, int flags) {
        this(context, settings, flags, null);
    }

    /**
     * super must run first because createCookieHandler reads flags and preferences. The cookie
     * handler must exist before createClient, which installs it as the cookie jar.
     */
    public OkHttpConnector(Context context, SharedPreferences settings, int flags, OkHttpConnector httpClient) {
        super(context, settings, flags);
        cookieHandler = getOrCreateCookieHandler(httpClient);
        lock = new Object();
        client = createClient();
        applyConfiguration();
    }

    /**
     * An already registered handler wins, so httpClient's store only matters for the first
     * connector to register. The new handler is then registered for later ones.
     */
    private HttpCookieHandler getOrCreateCookieHandler(OkHttpConnector httpClient) {
        // one handler is kept per application id and shared between clients
        CookieHandler existing = (CookieHandler) cookieHandlers.get(LotusApplication.getDefaultUuid());
        if (existing instanceof HttpCookieHandler) {
            AppLogger.trace("CookieHandler already exists %s", new Object[]{existing});
            return (HttpCookieHandler) existing;
        }
        HttpCookieHandler created = createCookieHandler(httpClient);
        // When the owner's string form contains the marker tested here, the handler also becomes
        // the process-wide default CookieHandler.
        if (owner.toString().contains("sametime")) {
            CookieHandler.setDefault(created);
        }
        cookieHandlers.put(LotusApplication.getDefaultUuid(), created);
        AppLogger.trace("CookieManager created: %s", created);
        return created;
    }

    /**
     * Reusing another connector's store makes both see and update the same cookies. Otherwise
     * cookies start in a fresh in-memory store, wrapped in a PersistentCookieStore over the
     * preferences when flag bit 16384 is set.
     */
    private HttpCookieHandler createCookieHandler(OkHttpConnector httpClient) {
        CookieStore store;
        if (httpClient != null) {
            store = httpClient.getCookieStore();
        } else {
            CookieManager cookieManager = new CookieManager();
            store = cookieManager.getCookieStore();
            if (isFlagSet(16384)) {
                store = new PersistentCookieStore(getPreferences(), store);
            }
        }
        return new HttpCookieHandler(store);
    }

    /**
     * Expects an OkHttpRequest and fails with ClassCastException otherwise. A null context is
     * replaced by an empty RequestAttributes and attached as the request tag. Accept-Language is
     * reset on each send, and Accept-Encoding is forced to identity only while compression is
     * disabled.
     */
    private static OkHttpRequest buildRequest(HttpRequest request, HttpContext httpContext) {
        OkHttpRequest okHttpRequest = (OkHttpRequest) request;

        HttpContext attributes;
        if (httpContext == null) {
            attributes = new RequestAttributes();
        } else {
            attributes = httpContext;
        }
        okHttpRequest = okHttpRequest.setRequestOptions(attributes);
        okHttpRequest.setHeader("Accept-Language", HttpUtils.getDefaultLocaleHeader());
        if (!AppState.isCompressionEnabled()) {
            okHttpRequest.setHeader("Accept-Encoding", "identity");
        }
        return okHttpRequest;
    }

    protected static String getRedirectLocation(Response result) {
        String location = result.header("Location");
        if (location != null && location.startsWith("/")) {
            StringBuilder sb = new StringBuilder(512);
            HttpUrl url = result.request().url();
            sb.append(url.scheme());
            sb.append("://");
            sb.append(url.host());
            if (url.port() != 443) {
                sb.append(":");
                sb.append(url.port());
            }
            sb.append(location);
            location = sb.toString();
            AppLogger.trace("redirect with relative url requested, resolved with response host: %s", location);
        }
        return HttpUtils.normalizeUrl(location);
    }

    /**
     * Only while the SAML2 feature flag is on and the response sets a DOMRELAYSTATE cookie is the
     * set-cookie header stored for the redirect target.
     */
    private void handleDomRelayCookies(Response result, String location) {
        if (FeatureFlags.isSaml2AuthEnabled()) {
            app.http2.HttpResponse response = new app.http2.HttpResponse(result);
            if (new CookieHeaders(response.headers()).hasSetCookie("DOMRELAYSTATE")) {
                storeCookies(response.header("set-cookie"), location, "DOMRELAYSTATE", "", "");
            }
        }
    }

    /**
     * True when the name contains any entry of AuthCookies.NAMES as a substring, not only on exact
     * matches.
     */
    protected static boolean isAuthCookieName(String cookieName) {
        String[] names = AuthCookies.NAMES;
        boolean found = false;
        for (String authName : names) {
            if (cookieName.contains(authName)) {
                found = true;
            }
        }
        return found;
    }

    /**
     * Any other code, 304 included, ends the redirect loop and goes back to the caller.
     */
    private static boolean isRedirectCode(int responseCode) {
        switch (responseCode) {
            case 300:
            case 301:
            case 302:
            case 303:
            case 307:
            case 308:
                return true;
            default:
                return false;
        }
    }

    /**
     * 307 and 308 require the follow-up to keep its method and body; for 300 to 303 a change to
     * GET is allowed.
     */
    private static boolean allowsMethodChange(int responseCode) {
        return (responseCode == 307 || responseCode == 308) ? false : true;
    }

    /**
     * Timeouts come from config with 60000 ms defaults, and the socket timeout serves both reads
     * and writes. Redirect following is switched off so executeWithRedirects handles each hop.
     */
    private void applyTimeouts(OkHttpClient.Builder builder) {
        int socketTimeout = getIntConfig("com.pelrara.android.common.HttpClient.socket_timeout", 60000);
        builder.followRedirects(false).followSslRedirects(false).retryOnConnectionFailure(true).connectTimeout(getIntConfig("com.pelrara.android.common.HttpClient.connection_timeout", 60000), TimeUnit.MILLISECONDS).readTimeout(socketTimeout, TimeUnit.MILLISECONDS).writeTimeout(socketTimeout, TimeUnit.MILLISECONDS);
    }

    /**
     * A null host with port 0 selects the system default ProxySelector; any other pair uses a
     * FixedProxySelector for that host and port.
     */
    private static void applyProxy(OkHttpClient.Builder clientBuilder, String proxyHost, int proxyPort) {
        clientBuilder.proxySelector((proxyHost == null && proxyPort == 0) ? ProxySelector.getDefault() : new FixedProxySelector(proxyHost, proxyPort));
    }

    /**
     * The isShutdown check makes repeat calls no-ops, so connections are evicted and the cache
     * closed only once. A failure closing the cache is logged, not thrown.
     */
    private void shutdownClient(OkHttpClient okHttpClient) {
        AppLogger.trace("shutting down OkHttp executor service");
        ExecutorService executorService = okHttpClient.dispatcher().executorService();
        if (!executorService.isShutdown()) {
            executorService.shutdown();
            okHttpClient.connectionPool().evictAll();
            try {
                if (okHttpClient.cache() != null) {
                    okHttpClient.cache().close();
                }
            } catch (IOException e) {
                AppLogger.trace("%s closing okhttp cache", e);
            }
        }
    }

    /**
     * Setup order is timeouts, interceptor chain, default proxy, SSL factory, cookie jar, then the
     * server and proxy authenticators; the boolean marks the proxy one.
     */
    private OkHttpClient createClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        applyTimeouts(builder);
        new InterceptorChainBuilder(this, builder, this.flags).buildChain();
        applyProxy(builder, null, 0);
        CommonSslSocketFactory sslFactory = createSslSocketFactory();
        return builder.cookieJar(this.cookieHandler).sslSocketFactory(sslFactory, sslFactory.getTrustManager()).hostnameVerifier(sslFactory.getHostnameVerifier()).authenticator(new BasicAuthenticator(this, false)).proxyAuthenticator(new BasicAuthenticator(this, true)).build();
    }

    /**
     * The final OkHttp response, after any redirects, is wrapped in the app's response type.
     */
    private HttpResponse executeRequest(HttpRequest httpRequest, HttpContext httpContext, boolean followRedirects) throws IOException {
        OkHttpRequest request = buildRequest(httpRequest, httpContext);
        return new app.http2.HttpResponse(executeWithRedirects(getClient(), request, followRedirects));
    }

    // follows redirects itself, at most 20 times
    private Response executeWithRedirects(Call.Factory client, OkHttpRequest request, boolean changeMethod) throws IOException {
        // User-Agent comes from config and Connection is set to Keep-Alive once, before the loop,
        // so redirected requests keep both headers.
        request.setHeader("User-Agent", getStringConfig("com.pelrara.android.common.HttpClient.user_agent_string", "Acme Android")).setHeader("Connection", "Keep-Alive");
        int i = 0;
        boolean changeToGet;
        while (true) {
            // A Call runs only once, so each hop gets a new one. setCall comes before execute so
            // that a cancel issued earlier aborts it.
            Call call = client.newCall(request.getRequest());
            request.setCall(call);
            AppLogger.trace("execute with redirect #%d: %s: %s", i, request.getMethod(), request.getUrl());
            Response result = call.execute();
            int responseCode = result.code();
            if (!isRedirectCode(responseCode)) {
                return result;
            }
            String redirectLocation = getRedirectLocation(result);
            if (redirectLocation != null) {
                // Closing the redirect response frees its connection before the next hop; its
                // headers stay readable for the cookie step below.
                result.close();
                handleDomRelayCookies(result, redirectLocation);
                // Example: with changeMethod true, a POST answered by 302 is resent as GET without
                // a body, while the same POST answered by 307 is resent as POST with its body.
                if (changeMethod && allowsMethodChange(responseCode)) {
                    changeToGet = true;
                } else {
                    changeToGet = false;
                }
                AppLogger.trace("%d redirect requested, changing method to GET: %b", responseCode, changeToGet);
                request.redirectTo(redirectLocation, changeToGet);
                i++;
                // i counts followed redirects: 20 follow-ups are sent, and the 21st redirect
                // response throws.
                if (i > 20) {
                    throw new ProtocolException("Too many follow-up requests: " + i);
                }
            } else {
                // A redirect code without a Location header is handed back as is, not treated as
                // an error.
                AppLogger.trace("%d redirect requested, but location header is not set", responseCode);
                return result;
            }
        }
    }

    /**
     * A fresh SslSettings is built on each call. If the certificate handler throws
     * CryptoException, the settings are used without that callback.
     */
    private CommonSslSocketFactory createSslSocketFactory() {
        SslSettings sslSettings = new SslSettings(context);
        try {
            // the active account's client certificate handler; its stored alias can't be read while the app is locked
            sslSettings.setCallback(ClientCertAuthHandler.Companion.getInstance());
        } catch (CryptoException e) {
            AppLogger.trace(e, "no client certificate handler while locked");
        }
        this.sslSettings = sslSettings;
        return new CommonSslSocketFactory(sslSettings, new CommonHostnameVerifier(context, false));
    }

    /** ValidatingTrustManager turns verification off when it lets an unverified certificate pass. */
    @Override
    public boolean isCertificateTrusted() {
        SslSettings settings = this.sslSettings;
        return settings == null || settings.isVerificationEnabled();
    }

    /**
     * Returns null when the response has no Location. Otherwise the set-cookie header is stored
     * for the resolved location before the URI is built.
     */
    @Override
    public URI resolveRedirectUri(HttpResponse httpResponse, HttpContext httpContext) {
        app.http2.HttpResponse okHttpResponse = (app.http2.HttpResponse) httpResponse;
        URI uri = null;
        String redirectLocation = getRedirectLocation(okHttpResponse.getResponse());
        if (redirectLocation != null) {
            storeRedirectCookies(redirectLocation, httpResponse.header("set-cookie"));
            uri = URI.create(redirectLocation);
        }
        return uri;
    }

    public CookieStore getCookieStore() {
        return this.cookieHandler.getCookieStore();
    }

    /**
     * The reference is read under the lock but used after it is released, so a caller keeps its
     * client even if another thread swaps it. Throws once shutdown has run.
     */
    public OkHttpClient getClient() {
        OkHttpClient current;
        synchronized (this.lock) {
            current = this.client;
            if (current == null) {
                throw new IllegalStateException("OkHttpClient is shutdown");
            }
        }
        return current;
    }

    @Override
    public boolean hasContextCookieStore() {
        return this.cookieHandler.getCookieStore() instanceof PersistentCookieStore;
    }

    @Override
    public boolean addCookieHeaders(HttpRequest httpRequest, String host, int port, String path, boolean secure) {
        boolean lastIsAuthCookie = false;
        List httpCookies = getCookies();
        if (!httpCookies.isEmpty()) {
            CookieMatcher matcher = new CookieMatcher(host, port, path, secure);
            List<HttpCookie> matches = new ArrayList();
            for (Object c : httpCookies) {
                if (matcher.matches((HttpCookie) c)) {
                    lastIsAuthCookie = isAuthCookieName(((HttpCookie) c).getName());
                    matches.add((HttpCookie) c);
                }
            }
            if (!matches.isEmpty()) {
                for (HttpCookie cookie : matches) {
                    httpRequest.addHeader("Cookie", cookie.toString());
                    AppLogger.trace("adding header %s", AppLogger.sanitizeCookieString(cookie.toString()));
                }
            }
        }
        return lastIsAuthCookie;
    }

    /**
     * URI.create throws IllegalArgumentException for a malformed httpUrl.
     */
    @Override
    public void storeCookie(HttpCookie httpCookie, String httpUrl) {
        this.cookieHandler.getCookieStore().add(URI.create(httpUrl), httpCookie);
    }

    /**
     * Only the SSL factory and trust manager are rebuilt; timeouts, proxy, cookie jar and
     * interceptors carry over. No-op after shutdown.
     */
    @Override
    public void refreshClient() {
        synchronized (this.lock) {
            if (this.client != null) {
                CommonSslSocketFactory sslFactory = createSslSocketFactory();
                this.client = this.client.newBuilder().sslSocketFactory(sslFactory, sslFactory.getTrustManager()).build();
            }
        }
    }

    @Override
    public void clearCookies() {
        AppLogger.trace("Clearing cookies");
        this.cookieHandler.getCookieStore().removeAll();
    }

    /**
     * Despite its name, sets a Basic Authorization header from the stored user id and password,
     * replacing any earlier one. Nothing is set if either is empty.
     */
    @Override
    public void setAuthCookie(HttpRequest httpRequest, HttpContext httpContext) {
        String userId = getUserId();
        String password = getPassword();
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(password)) {
            AppLogger.trace("setAuthCookie ignored (userId and/or password missing)");
            return;
        }
        AppLogger.trace("setAuthCookie adding Authorization header");
        httpRequest.setHeader("Authorization", Credentials.basic(userId, password));
    }

    /**
     * Afterwards getClient, and with it execute, throws IllegalStateException; the push client is
     * not touched here.
     */
    @Override
    public void shutdown() {
        super.shutdown();
        synchronized (this.lock) {
            if (this.client != null) {
                shutdownClient(this.client);
                this.client = null;
            }
        }
    }

    /**
     * Returns true only when a push request was still running and got canceled here. pushClient
     * keeps its reference until createPushClient replaces it.
     */
    @Override
    public boolean closePushClient() {
        boolean pushActive = this.pushRequest != null && !this.pushRequest.isDone();
        if (pushActive) {
            this.pushRequest.cancel();
        }
        if (this.pushClient != null) {
            shutdownClient(this.pushClient);
        }
        return pushActive;
    }

    /**
     * Derives from the current main client and differs only in read timeout, and throws if the
     * main client is shut down. Push requests get a fresh RequestAttributes with no parent.
     */
    @Override
    public HttpContext createPushClient(String user, String pwd, int writeTimeOut, int readTimeOut) {
        closePushClient();
        this.pushClient = getClient().newBuilder().readTimeout(readTimeOut, TimeUnit.MILLISECONDS).build();
        AppLogger.trace("created OkHttp push client with read timeout: %,d", readTimeOut);
        return new RequestAttributes(null);
    }

    @Override
    public HttpRequest createRequestUrl(String scheme, String host, int port, String url) {
        try {
            URI uri = URI.create(url);
            return HttpRequest.create(new URI(scheme, null, host, port, uri.getPath(), uri.getQuery(), uri.getFragment()).toString());
        } catch (URISyntaxException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    /**
     * Sets connect, read and write timeouts to the same value, not only the read timeout.
     */
    @Override
    public void setReadTimeout(int timeout) {
        synchronized (this.lock) {
            this.client = this.client.newBuilder().connectTimeout(timeout, TimeUnit.MILLISECONDS).readTimeout(timeout, TimeUnit.MILLISECONDS).writeTimeout(timeout, TimeUnit.MILLISECONDS).build();
        }
    }

    /**
     * Follows redirects and switches to GET where the status code allows it.
     */
    @Override
    public HttpResponse execute(HttpRequest httpRequest, HttpContext httpContext) throws IOException {
        return executeRequest(httpRequest, httpContext, true);
    }

    @Override
    protected void releaseResources() {
    }

    /**
     * createPushClient must have run first, since these requests go through pushClient rather than
     * the main client.
     */
    @Override
    public HttpResponse executePush(HttpRequest httpRequest, HttpContext httpContext, boolean followRedirects) throws IOException {
        AppLogger.trace("executePushRequest %s", httpRequest);
        this.pushRequest = buildRequest(httpRequest, httpContext);
        return new app.http2.HttpResponse(executeWithRedirects(this.pushClient, this.pushRequest, true));
    }

    /**
     * Reapplies the configured timeouts to a copy of the client, which overrides any value from
     * setReadTimeout and resets the redirect and retry settings too.
     */
    @Override
    protected void refreshTimeouts() {
        synchronized (this.lock) {
            if (this.client != null) {
                OkHttpClient.Builder refreshed = this.client.newBuilder();
                applyTimeouts(refreshed);
                this.client = refreshed.build();
            }
        }
    }

    /**
     * Swaps the proxy selector on a copy of the client; ignored after shutdown.
     */
    @Override
    protected final void setProxy(String hostName, int port) {
        synchronized (this.lock) {
            if (this.client != null) {
                OkHttpClient.Builder builder = this.client.newBuilder();
                applyProxy(builder, hostName, port);
                this.client = builder.build();
            }
        }
    }

    /**
     * The response headers are first applied to the store through expireCookies, then turned into
     * cookies for uri.
     */
    @Override
    protected List getRequestCookies(String uri, Map responseHeaders) {
        CookieHeaders cookieHeaders = new CookieHeaders(responseHeaders);
        cookieHeaders.expireCookies(uri, getCookieStore());
        return cookieHeaders.createCookies(uri);
    }

    @Override
    public List getCookies() {
        return this.cookieHandler.getCookieStore().getCookies();
    }
}
