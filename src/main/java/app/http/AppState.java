package app.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.notes.common.LoggableApplication;

import java.io.IOException;
import java.net.HttpCookie;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.crypto.PasswordCrypto;
import app.http2.OkHttpConnector;
import app.net.ssl.CertPrompt;
import app.prefs.EncryptedSharedPreferences;
import app.webform.FormSubmitListener;
import app.webform.UrlValuePair;
import okhttp3.Credentials;

/**
 * The HTTP client the app talks to its server through, with the state of its sign-in:
 * credentials, cookies, OIDC token and the authentication lockout. getInstance gives the shared
 * client; create makes a separate one (OkHttpConnector is the implementation). The flags pick the
 * interceptors (see app.http2.InterceptorChainBuilder).
 */
public abstract class AppState {
    private static final int DEFAULT_FLAGS = 19974;
    private static AppState instance;

    protected final Context context;
    /** The owning application's package name. */
    protected final Object owner;
    /** The flag bits the client was created with. */
    protected final int flags;
    private final SharedPreferences preferences;

    private volatile String userId;
    private volatile String password;
    private volatile boolean lockout;
    private volatile boolean authenticationRequired;
    private volatile boolean pendingAuthReset;
    private volatile boolean signedIn;
    private volatile boolean oidcEnabled;
    private volatile String accessToken;
    private volatile String userSubject;
    private volatile boolean formAuthPending;
    private volatile boolean certificateMissing;
    private volatile String accountName;
    private CertPrompt certPrompt;
    private volatile URI serverUri;
    private volatile FormSubmitListener formSubmitListener;

    protected AppState(Context context, SharedPreferences preferences, int flags) {
        this.context = context;
        this.preferences = preferences;
        this.flags = flags;
        this.owner = context.getPackageName();
    }

    public static synchronized AppState getInstance(Context context) {
        if (instance == null) {
            instance = create(context.getApplicationContext(), EncryptedSharedPreferences.Companion.getInstance(), DEFAULT_FLAGS);
        }
        return instance;
    }

    public static AppState getInstance() {
        return getInstance(LoggableApplication.Companion.getContext());
    }

    public static AppState getCurrent() {
        return getInstance();
    }

    public static AppState create(Context context, SharedPreferences preferences, int flags) {
        return new OkHttpConnector(context, preferences, flags);
    }

    /** The new client shares the cookies of shared. */
    public static AppState create(Context context, SharedPreferences preferences, int flags, AppState shared) {
        return new OkHttpConnector(context, preferences, flags, (OkHttpConnector) shared);
    }

    public static AppState create() {
        return create(LoggableApplication.Companion.getContext(), EncryptedSharedPreferences.Companion.getInstance(), DEFAULT_FLAGS);
    }

    /** Responses are sent compressed when the server offers it. */
    public static boolean isCompressionEnabled() {
        return true;
    }

    public Context getContext() {
        return context;
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    protected boolean isFlagSet(int flag) {
        return (flags & flag) == flag;
    }

    protected int getIntConfig(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    protected String getStringConfig(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    /** Applies the timeout settings to the client. */
    protected void applyConfiguration() {
        refreshTimeouts();
    }

    // --- credentials

    /** Credentials for the requests that follow, to uri's server. */
    public void setCredentials(URI uri, String userId, String password) {
        AppLogger.trace("credentials set for %s", uri.getHost());
        this.serverUri = uri;
        this.userId = userId;
        this.password = password;
    }

    public void resetCredentials() {
        userId = null;
        password = null;
    }

    /** The credentials set, else those stored in the settings. */
    public String getUserId() {
        String id = userId;
        return id != null ? id : preferences.getString("com.pelrara.android.common.HttpClient.user_id", null);
    }

    public String getPassword() {
        String pw = password;
        return pw != null ? pw : PasswordCrypto.decryptPassword(preferences.getString("com.pelrara.android.common.HttpClient.password", null));
    }

    /** The Basic credentials, or null when the user id or password is missing. */
    public String getCredentials() {
        String id = getUserId();
        String pw = getPassword();
        return TextUtils.isEmpty(id) || TextUtils.isEmpty(pw) ? null : Credentials.basic(id, pw);
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    // --- authentication state

    /** Adds the credentials to the request and records in context which kind was used. */
    public void authenticate(HttpRequest request, HttpContext context) {
        setAuthCookie(request, context);
        if (request.containsHeader("Authorization")) {
            context.setAttribute("AuthTypeUsed", "Basic");
        }
    }

    public boolean isAuthenticationLockout() {
        return lockout;
    }

    /** The refusal is also kept as the SyncStatus of the client's settings, where the app's screens look for it. */
    public void setLockoutEnabled(boolean enabled) {
        AppLogger.trace("authentication lockout %b", enabled);
        lockout = enabled;
        SyncStatus.setStatus(preferences, enabled ? 1 : 0);
    }

    /** No setting turns authentication off for a client. */
    public boolean isAuthenticationDisabled() {
        return false;
    }

    public void setAuthenticationRequired(boolean required) {
        authenticationRequired = required;
    }

    /** After an auth error, the next request drops its old credentials and cookies. */
    public void refreshAuthState() {
        pendingAuthReset = true;
    }

    public boolean hasPendingAuthReset() {
        return pendingAuthReset;
    }

    public void clearPendingAuthReset() {
        pendingAuthReset = false;
    }

    public void resetAuthentication(HttpRequest request) {
        request.removeHeaders("Authorization");
        request.removeHeaders("Cookie");
        clearCookies();
    }

    public boolean isSignedIn() {
        return signedIn;
    }

    public void setSignedIn(boolean signedIn) {
        this.signedIn = signedIn;
    }

    public void setFormAuthPending(boolean pending) {
        formAuthPending = pending;
    }

    /** Told when the server asks for a sign-in through its web form. */
    public void setFormSubmitListener(FormSubmitListener listener) {
        formSubmitListener = listener;
    }

    /**
     * A form asks for a second factor: form sign-in is pending, and the listener gets the form with
     * the answer's cookies, set for the server the credentials are for (scheme and authority).
     */
    public void handleAdvancedFormAuth(List setCookies, String formUrl, String targetCookie, String javascript, String guard) {
        AppLogger.trace("form authentication requested for cookie %s", targetCookie);
        formAuthPending = true;
        FormSubmitListener listener = formSubmitListener;
        URI server = serverUri;
        if (listener != null && server != null) {
            String origin = server.getScheme() + "://" + server.getRawAuthority();
            List cookies = new java.util.ArrayList();
            for (Object setCookie : setCookies) {
                cookies.add(new UrlValuePair(origin, (String) setCookie));
            }
            listener.onSubmit(formUrl, "", cookies, targetCookie, origin, javascript, guard);
        }
    }

    public void clearSession() {
        clearCookies();
        accessToken = null;
    }

    // --- OIDC

    public boolean isOidcAuth() {
        return preferences.getBoolean("com.pelrara.android.common.HttpClient.using_oidc_auth", false);
    }

    public boolean isOidcEnabled() {
        return oidcEnabled;
    }

    public void setOidcEnabled(boolean enabled) {
        oidcEnabled = enabled;
        preferences.edit().putBoolean("com.pelrara.android.common.HttpClient.using_oidc_auth", enabled).apply();
    }

    public String getUserSubject() {
        return userSubject;
    }

    public void setUserSubject(String subject) {
        userSubject = subject;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String token) {
        accessToken = token;
    }

    /** The token was refused: it is dropped so the next request signs in again. */
    public void triggerOidcReauth() {
        accessToken = null;
        authenticationRequired = true;
    }

    // --- certificates

    public CertPrompt getCertPrompt() {
        return certPrompt;
    }

    /** Asked about a server certificate that fails verification (SslSettings falls back on it). */
    public void setCertPrompt(CertPrompt certPrompt) {
        this.certPrompt = certPrompt;
    }

    /** False when the last server certificate failed the system's verification. */
    public abstract boolean isCertificateTrusted();

    /** The server asked for a client certificate and none was chosen. */
    public void markCertificateMissing() {
        AppLogger.trace("no client certificate alias");
        certificateMissing = true;
    }

    // --- cookies

    public boolean hasAuthCookies() {
        for (Object cookie : getCookies()) {
            String name = ((HttpCookie) cookie).getName();
            for (String authName : AuthCookies.NAMES) {
                if (name.contains(authName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Stores cookies a browser sign-in captured ("name=value; name2=value2") for domain. */
    public void saveCookies(String cookieBlob, String domain, String path) {
        for (String pair : cookieBlob.split(";")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                HttpCookie cookie = new HttpCookie(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                cookie.setDomain(domain);
                cookie.setPath(TextUtils.isEmpty(path) ? "/" : path);
                storeCookie(cookie, "https://" + domain + cookie.getPath());
            }
        }
    }

    public void setCookie(String cookieBlob, String domain, String path) {
        saveCookies(cookieBlob, domain, path);
    }

    /** Stores the cookies of a redirect's Set-Cookie header against the redirect target. */
    protected void storeRedirectCookies(String url, String setCookie) {
        storeCookies(setCookie, url, null, "", "");
    }

    /**
     * Stores the cookies of a Set-Cookie header for url; with name given, only that cookie. A
     * non-empty domain or path replaces the cookie's own.
     */
    protected void storeCookies(String setCookie, String url, String name, String domain, String path) {
        if (setCookie == null) {
            return;
        }
        Map<String, List<String>> headers = Collections.singletonMap("Set-Cookie", Collections.singletonList(setCookie));
        for (Object c : getRequestCookies(url, headers)) {
            HttpCookie cookie = (HttpCookie) c;
            if (name == null || name.equals(cookie.getName())) {
                if (!TextUtils.isEmpty(domain)) {
                    cookie.setDomain(domain);
                }
                if (!TextUtils.isEmpty(path)) {
                    cookie.setPath(path);
                }
                storeCookie(cookie, url);
            }
        }
    }

    // --- requests

    public HttpResponse execute(HttpRequest request) throws IOException {
        return execute(request, null);
    }

    public void setTimeout(int timeout) {
        setReadTimeout(timeout);
    }

    /** Frees the client; the shared instance is made anew on next use. */
    public void shutdown() {
        synchronized (AppState.class) {
            if (instance == this) {
                instance = null;
            }
        }
        releaseResources();
    }

    public abstract HttpResponse execute(HttpRequest request, HttpContext context) throws IOException;

    public abstract HttpResponse executePush(HttpRequest request, HttpContext context, boolean followRedirects) throws IOException;

    public abstract HttpContext createPushClient(String user, String password, int writeTimeout, int readTimeout);

    public abstract boolean closePushClient();

    public abstract HttpRequest createRequestUrl(String scheme, String host, int port, String url);

    public abstract URI resolveRedirectUri(HttpResponse response, HttpContext context);

    public abstract void setAuthCookie(HttpRequest request, HttpContext context);

    public abstract boolean addCookieHeaders(HttpRequest request, String host, int port, String path, boolean secure);

    public abstract boolean hasContextCookieStore();

    public abstract void storeCookie(HttpCookie cookie, String url);

    public abstract List getCookies();

    public abstract void clearCookies();

    protected abstract List getRequestCookies(String url, Map headers);

    public abstract void setReadTimeout(int timeout);

    public abstract void refreshClient();

    protected abstract void refreshTimeouts();

    protected abstract void setProxy(String host, int port);

    protected abstract void releaseResources();
}
