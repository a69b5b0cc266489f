package com.pelrara.android.common.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.pelrara.android.common.LotusApplication;
import com.pelrara.android.common.NetworkState;
import com.pelrara.android.common.auth.AuthAccount;
import com.pelrara.android.common.auth.AuthError;
import com.pelrara.android.common.auth.AuthLoginTask;
import com.pelrara.android.common.auth.AuthUrlUtils;
import com.pelrara.android.common.crypto.AppCrypto;
import com.pelrara.android.common.crypto.CryptoException;
import com.pelrara.android.common.http.auth.NtlmSchemeFactory;
import com.pelrara.android.common.http.interceptors.request.BasicAuthInterceptor;
import com.pelrara.android.common.http.interceptors.request.NoLogInterceptor;
import com.pelrara.android.common.http.interceptors.request.ReauthInterceptor;
import com.pelrara.android.common.http.interceptors.request.RequestGzipInterceptor;
import com.pelrara.android.common.http.interceptors.request.RequestHeadersInterceptor;
import com.pelrara.android.common.http.interceptors.request.RequestIdInterceptor;
import com.pelrara.android.common.http.interceptors.request.RequestLoggingInterceptor;
import com.pelrara.android.common.http.interceptors.request.RetryAuthInterceptor;
import com.pelrara.android.common.http.interceptors.request.SessionCookieInterceptor;
import com.pelrara.android.common.http.interceptors.request.SmartCloudInterceptor;
import com.pelrara.android.common.http.interceptors.request.ProxyAuthInterceptor;
import com.pelrara.android.common.http.interceptors.request.CommunityAuthInterceptor;
import com.pelrara.android.common.http.interceptors.response.AuthCookieResponseInterceptor;
import com.pelrara.android.common.http.interceptors.response.CookieCaptureInterceptor;
import com.pelrara.android.common.http.interceptors.response.DecompressResponseInterceptor;
import com.pelrara.android.common.http.interceptors.response.ResponseAuthInterceptor;
import com.pelrara.android.common.http.interceptors.response.ResponseErrorInterceptor;
import com.pelrara.android.common.http.interceptors.response.ResponseGzipInterceptor;
import com.pelrara.android.common.http.interceptors.response.ResponseHeadersInterceptor;
import com.pelrara.android.common.http.interceptors.response.ResponseLoggingInterceptor;
import com.pelrara.android.common.http.interceptors.response.ResponseNoLogInterceptor;
import com.pelrara.android.common.http.interceptors.response.ResponseProxyInterceptor;
import com.pelrara.android.common.http.interceptors.response.ResponseReauthInterceptor;
import com.pelrara.android.common.http.interceptors.response.ResponseRedirectInterceptor;
import com.pelrara.android.common.http.interceptors.response.ResponseTimingInterceptor;
import com.pelrara.android.common.http.interceptors.response.SmartCloudResponseInterceptor;
import com.pelrara.android.common.logging.AppLogger;

import java.net.ProxySelector;
import java.net.Socket;
import java.security.Principal;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpMessage;
import org.apache.http.HttpRequest;
import org.apache.http.auth.Credentials;
import org.apache.http.auth.NTCredentials;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CookieStore;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.params.AuthPolicy;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRoute;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.DefaultConnectionKeepAliveStrategy;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpProcessor;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.RequestTargetHost;

/**
  * This is a synchronous subclass of the Apache DefaultHttpClient.  It simply adds common functionality such as credentials and SSL/certificate
  * support into the stock open source client.
  */
public class CommonHttpClient extends DefaultHttpClient implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Replaced on each initialize call and cleared by shutdownInstance; getInstance returns null
     * before the first initialize.
     */
    private static CommonHttpClient instance;
    private CertificateNotifier certificateNotifier;
    private ClientAliasChooser clientAliasChooser;
    private SharedPreferences preferences;
    private int flags;
    private String password;
    private Context context;
    private ArrayList authenticationListeners;
    private EmptyPasswordListener emptyPasswordListener;
	private ArrayList setCookieListeners;
    private AlternativeAuthUrlListener alternativeAuthUrlListener;
    private boolean reauthenticating;
	/**
	 * Starts true; changed only through the SSL factory callback and setCurrentCertificateTrusted.
	 */
	private boolean currentCertificateTrusted = true;
    /**
     * Only changes to these keys make onSharedPreferenceChanged reapply updateHttpParams. A new
     * key read there must be added here, or its changes wait for the next getOrCreateInstance.
     */
    static List observedPreferenceKeys = new ArrayList();
    static {
        observedPreferenceKeys.add("com.pelrara.android.common.max_http_connections");
        observedPreferenceKeys.add("com.pelrara.android.common.conn_pool_timeout");
        observedPreferenceKeys.add("com.pelrara.android.common.HttpClient.socket_timeout");
        observedPreferenceKeys.add("com.pelrara.android.common.HttpClient.connection_timeout");
        observedPreferenceKeys.add("com.pelrara.android.common.socket_buffer_size");
        observedPreferenceKeys.add("com.pelrara.android.common.HttpClient.user_agent_string");
    }
    public static String defaultUserAgent = "Lotus Android";

//Constant field for auth cookie names
	public static final String[] authCookieNames = {"token", "DomAuthSessId", "LtpaToken", "LtpaToken2", "LLN2Cookie", "LLN2TravelerCookie"};
    /**
     * Creates a client with the specified context and cookie store.
     * Uses the default SharedPreferences instance associated with the Application if the preferences param is not specified.
     * Creates the client according to the flags param.
     * @param context Android Context associated with the CommonHttpClient, should be an Application context
     * @param preferences app's SharedPreferences; the default one for the Application is used if the parameter is not specified
     * @param flags controls the behavior of the client; they are logically OR'd together to get the desired behavior.
     */
    private CommonHttpClient(Context context, SharedPreferences preferences, int flags, CookieStore cookieStore) {
        // Preferences are assigned before anything touches the params or the connection manager,
        // because createClientConnectionManager reads them without a null check.
        this.context = context;
        this.flags = flags;
        // Only a client built without preferences, which is always the case for the singleton,
        // listens for preference changes. Clients given their own preferences never react to later
        // changes.
        if (preferences == null) {
            this.preferences = LotusApplication.getDefaultPreferences(context);
            this.preferences.registerOnSharedPreferenceChangeListener(this);
        } else {
            this.preferences = preferences;
        }

        if (cookieStore != null) {
            //set the cookie store
            setCookieStore(cookieStore);
        }
        //add request interceptors

        if ((this.flags & 0x40) == 0x40) {
            // Request interceptors run in the order they are added, after the stock ones already
            // in the processor. A flag bit only decides whether its interceptor is present, not
            // where it sits.
            addRequestInterceptor(new BasicAuthInterceptor(this));
        }

        addRequestInterceptor(new RequestHeadersInterceptor(this));

        // Bits 0x4, 0x8, 0x200 and 0x800 each add one request and one response interceptor; 0x80
        // adds one request and two response interceptors.
        if ((this.flags & 0x8) == 0x8) {
            addRequestInterceptor(new SmartCloudInterceptor(this));
        }

        addRequestInterceptor(new RequestIdInterceptor(this));

        addRequestInterceptor(new SessionCookieInterceptor(this));

        if ((this.flags & 0x800) == 0x800) {
            addRequestInterceptor(new RetryAuthInterceptor(this));
        }

        if ((this.flags & 0x20) == 0x20) {
            addRequestInterceptor(new NoLogInterceptor(this));
        }

        if ((this.flags & 0x80) == 0x80) {
            addRequestInterceptor(new ProxyAuthInterceptor(this));
        }

        if ((this.flags & 0x200) == 0x200) {
            addRequestInterceptor(new CommunityAuthInterceptor(this));
        }

        if ((this.flags & 0x4) == 0x4) {
            addRequestInterceptor(new RequestGzipInterceptor(this));
        }

        addRequestInterceptor(new RequestLoggingInterceptor(this));

        //response interceptors
        if ((this.flags & 0x10) == 0x10) {
            // Response interceptors also run in the order added, so ResponseLoggingInterceptor,
            // added last, sees the response after all the others.
            addResponseInterceptor(new ResponseNoLogInterceptor(this));
        }

        if ((this.flags & 0x2000) == 0x2000) {
            addResponseInterceptor(new ResponseRedirectInterceptor(this));
        }

        if ((this.flags & 0x80) == 0x80) {
            addResponseInterceptor(new ResponseAuthInterceptor(this));
        }

        addResponseInterceptor(new AuthCookieResponseInterceptor(this));

        if ((this.flags & 0x400) == 0x400) {
            addResponseInterceptor(new ResponseTimingInterceptor(this));
        }

        addResponseInterceptor(new ResponseHeadersInterceptor(this));

        if ((this.flags & 0x800) == 0x800) {
            addResponseInterceptor(new ResponseErrorInterceptor(this));
        }

        if ((this.flags & 0x1000) == 0x1000) {
            addResponseInterceptor(new CookieCaptureInterceptor(this));
        }

        addResponseInterceptor(new DecompressResponseInterceptor(this));

        if ((this.flags & 0x4) == 0x4) {
            addResponseInterceptor(new ResponseGzipInterceptor(this));
        }

        if ((this.flags & 0x8) == 0x8) {
            addResponseInterceptor(new SmartCloudResponseInterceptor(this));
        }

        if ((this.flags & 0x80) == 0x80) {
            addResponseInterceptor(new ResponseProxyInterceptor(this));
        }

        if ((this.flags & 0x200) == 0x200) {
            addResponseInterceptor(new ResponseReauthInterceptor(this));
        }

        addResponseInterceptor(new ResponseLoggingInterceptor(this));

        //replace the stock target host interceptor with our own
        getProcessor().removeRequestInterceptorByClass(RequestTargetHost.class);
        // This replaces the stock RequestTargetHost removed just before and is appended after
        // every interceptor above, so target-host handling now runs later than the stock one did.
        getProcessor().addRequestInterceptor(new TargetHostInterceptor(this));

        //use our own retry handler instead of the DefaultHttpRequestRetryHandler
        setHttpRequestRetryHandler(new RequestRetryHandler());

        setKeepAliveStrategy(new DefaultConnectionKeepAliveStrategy());

        //create the listener array lists
        authenticationListeners = new ArrayList();
		setCookieListeners = new ArrayList();
        emptyPasswordListener = null;

        // Added after the target-host interceptor, so it is the last request interceptor unless a
        // caller adds more through getProcessor.
        addRequestInterceptor(new ReauthInterceptor(this));

        //no host and port means the default ProxySelector is used
        setProxy(null, 0);
    }

	/**
	 * Gets the singleton instance of the CommonHttpClient.  <code>CommonHttpClient.initialize(context)</code> must be called at least once by the client to be able to use this client.
	 * @see #initialize(android.content.Context) 
	 * @return the singleton instance
	 */
    public static CommonHttpClient getInstance(){
    	// Returns null until initialize or initializeWithFlags has succeeded, and again after
    	// shutdownInstance.
    	return instance;
    }

    public static synchronized CommonHttpClient getOrCreateInstance(Context context) {
        if (instance == null) {
            CommonHttpClient.initialize(context);
        }
        // Every call repoints the singleton at the given context and reapplies the current
        // preferences to its params. This also undoes any earlier setTimeouts override.
        instance.context = context;
        // Update the http params with the current preference settings.
        instance.updateHttpParams(instance.getParams());
        return instance;
    }

    public Context getContext() {return this.context; }

    public SharedPreferences getPreferences() {return this.preferences; }
    
    /**
     * Creates a new singleton instance of the CommonHttpClient.
     * @param context the Android Context, should typically be an Application context.
     * @return true if an instance was created, false if the context is null
     */
    public static synchronized boolean initialize(Context context){
    	return initializeWithFlags(context, 0);
    }
    
    /**
     * Creates a new singleton instance of the CommonHttpClient.
     * @param context the Android Context, should typically be an Application context.
     * @param flags used during construction of the client
     * @return true if an instance was created, false if the context is null
     */
    public static synchronized boolean initializeWithFlags(Context context, int flags){
		// Passes no preferences, so the new client uses the application default preferences and
		// registers as their listener. Any existing singleton stops listening and has its
		// connection manager shut down before it is replaced.
		boolean result=false;
    	if (context != null) {
        	if (instance != null) {
        		instance.preferences.unregisterOnSharedPreferenceChangeListener(instance);
        		instance.getConnectionManager().shutdown();
        	}
        	instance=new CommonHttpClient(context, null, flags, null);
        	result=true;
    	}
    	return result;
    }

    /**
     * Creates an instance of the CommonHttpClient with the given Context and SharedPrefs
     * @param context the Android Application Context
     * @param preferences pointer to the client app's SharedPreferences
     * @return an instance of the CommonHttpClient
     */
    public static CommonHttpClient createClient(Context context, SharedPreferences preferences) {
        // Clients made here are never the singleton, and shutdownInstance does not touch them.
        return new CommonHttpClient(context, preferences, 0, null);
    }

    /**
     * Create an instance with flags to enable certain features.  The given flags control the behavior/processing of a client.
     * @param context the Android Application Context
     * @param preferences pointer to the client app's SharedPreferences
     * @param flags to initialize the client with
     * @return an instance of the CommonHttpClient
     */
    public static CommonHttpClient createClient(Context context, SharedPreferences preferences, int flags) {
        return new CommonHttpClient(context, preferences, flags, null);
    }

    /**
     * Creates an instance with a given Context, SharedPreferences and CookieStore.  The given flags control the behavior/processing of a client.
     * @param context the Android Application Context
     * @param preferences pointer to the client app's SharedPreferences
     * @param cookieStore pointer to the client app's CookieStore
     * @return an instance of the CommonHttpClient
     */
    public static CommonHttpClient createClient(Context context, SharedPreferences preferences, int flags, CookieStore cookieStore) {
        return new CommonHttpClient(context, preferences, flags, cookieStore);
    }

	/**
	 * Shuts down the singleton instance.
	 * After calling this, there is no singleton instance until it is initialized again.
	 */
	public static synchronized void shutdownInstance(){
		if (instance!=null) {
			// Unregistering first stops preference changes from reaching a client whose connection
			// manager is about to be shut down.
			instance.preferences.unregisterOnSharedPreferenceChangeListener(instance);
			instance.getConnectionManager().shutdown();
			if (instance.authenticationListeners.size() > 0) {
                instance.authenticationListeners.clear();
            }
            if (instance.setCookieListeners.size() > 0) {
                instance.setCookieListeners.clear();
            }
			NetworkState.reset();
			instance=null;
		}
    }
    
	/**
	 * Gets the http processor with a lock so outside callers can add their own interceptors.
	 * @return the processor
	 */
	public final synchronized BasicHttpProcessor getProcessor(){
		// Synchronized on this client, so concurrent callers adding interceptors through it are
		// serialized.
		return this.getHttpProcessor();
	}
	
	/**
	 * Sets the CertificateNotifier for this client; it will notify someone when a cert error occurs.
	 * @param notifier may be null
	 */
	public void setCertificateNotifier(CertificateNotifier notifier){
		certificateNotifier=notifier;
	}
	
	/**
	 * Clears the CertificateNotifier for this client; see <code>setCertificateNotifier(null)</code> as another approach to doing this.
	 */
	public void clearCertificateNotifier(){
		certificateNotifier=null;
	}

	/**
	 * Sets the client certificate chooser for this client; it will choose the client cert when prompted for one.
	 * @param chooser may be null
	 */
	public void setClientAliasChooser(ClientAliasChooser chooser){
		clientAliasChooser = chooser;
	}

	/**
	 * Sets the password to send for credentials for this request.  How it is stored depends on the constructor flags.
	 * If the constructor flags specify caching the password in an instance field, the plaintext value will be stored.
	 * If they specify caching it encrypted, the value set here will be stored encrypted in the preferences.
	 * @param password the password
	 */
	public void setPassword(String password) {
		// Bit 0x1 takes precedence over 0x2. With neither set, the password is not stored at all,
		// but the retry error code is still reset and the credentials rebuilt.
		if ((flags & 0x1) == 0x1) {
			// save the password in an instance member
			this.password = password;
		} else if ((flags & 0x2) == 0x2) {
			// encrypt it and save it in preferences
			preferences.edit().putString("com.pelrara.android.common.HttpClient.password", AppCrypto.encryptString(password, true)).commit();
		}
		// The retry error code is reset before the rebuild, so the new credentials start without a
		// recorded failure.
		RetryCounter.setErrorCode(preferences, 0);
		//recompute the creds
		this.setCredentialsProvider(createCredentialsProvider());
	}

	/**
	 * Returns the password as specified by the constructor flags.
	 * If the constructor flags specify caching the password in an instance field, then
	 * this function returns that instance field, asking the EmptyPasswordListener for it if it is empty.
	 * If they specify caching it encrypted, it decrypts the value stored in the preferences and returns that.
     * @return the password; may be empty or null if there is none
	 */
    public String getPassword(){
		// Same precedence as setPassword. With neither bit set, nothing assigns the field, so this
		// returns null.
		if ((flags & 0x1) == 0x1) {
			// check if it is there already
			if (!TextUtils.isEmpty(password)) {
                return password;
            }

            // if we don't know the password, ask the listener
            if (emptyPasswordListener != null) {
                String retrievedPwd = emptyPasswordListener.retrieveStoredPassword();
                // setPassword resets the retry error code and rebuilds the credentials provider.
                // That rebuild calls getPassword again, which now returns the stored field at
                // once, so this does not loop.
                if (!TextUtils.isEmpty(retrievedPwd)) {
                    // we have a password now, so go back and remember it
                    setPassword(retrievedPwd);
                    return retrievedPwd;
                }
            }
		} else if ((flags & 0x2) == 0x2) {
			// check preferences which is where the setPassword would have encrypted and saved it
	        try {
				String storedPwd = preferences.getString("com.pelrara.android.common.HttpClient.password", "");
		        // The decrypted value is also cached in the field. On a crypto failure the field
		        // becomes null, and createCredentialsProvider then falls back to the stock
		        // provider.
		        password = AppCrypto.decryptIfEncoded(storedPwd);
	        }
			catch ( CryptoException cryptoException ) {
				if( AppLogger.isLoggable( AppLogger.TRACE ) ) {
					AppLogger.zIMPLtrace( "com.pelrara.android.common.http", "CommonHttpClient", "getPassword", 354, "Can't get the password, setting to null" );
				}
		        password = null;
	        }
		}
        return password;
    }

    /**
     * DefaultHttpClient calls this lazily the first time the params are needed, so preferences
     * must already be set by then.
     */
    @Override
    protected HttpParams createHttpParams() {
        if (AppLogger.isLoggable(AppLogger.TRACE)) {
            AppLogger.zIMPLtrace("com.pelrara.android.common.http", "CommonHttpClient", "createHttpParams", 439, "Creating HTTPParams");
        }
        HttpParams params = super.createHttpParams();
        updateHttpParams(params);
        return params;
    }

    protected void updateHttpParams(HttpParams params) {
        if (AppLogger.isLoggable(AppLogger.TRACE)) {
            AppLogger.zIMPLtrace("com.pelrara.android.common.http", "CommonHttpClient", "updateHttpParams", 446, "Updating HTTPParams");
        }
        // Every value is rewritten on each call, replacing anything set directly on the params
        // since, such as setTimeouts. Example: with nothing stored, the socket and connect
        // timeouts are 60000 ms, the pool wait is 2000 ms, total connections are 20 and the socket
        // buffer is 8192 bytes.
        HttpProtocolParams.setUseExpectContinue(params, false);

        //set the user agent string
        String userAgent = getStringPreference("com.pelrara.android.common.HttpClient.user_agent_string", defaultUserAgent);
        HttpProtocolParams.setUserAgent(params, userAgent);

        //default UTF-8 charset as input and output encoding for the data
        HttpProtocolParams.setContentCharset(params, "UTF-8");

        //Retrieve the SO_TIMEOUT from preferences, if nothing is found then default to 60 seconds
        HttpConnectionParams.setSoTimeout(params, getIntPreference("com.pelrara.android.common.HttpClient.socket_timeout", 60000));

        //Retrieve connection timeout from preferences, if nothing is found then default to 60 seconds
        HttpConnectionParams.setConnectionTimeout(params, getIntPreference("com.pelrara.android.common.HttpClient.connection_timeout", 60000));

        //Enable handling of authentication
        HttpClientParams.setAuthenticating(params, true);

       //allow circular redirects
       params.setParameter("http.protocol.allow-circular-redirects", Boolean.TRUE);

       //use compatibility mode for netscape/microsoft cookie policy
       HttpClientParams.setCookiePolicy(params, CookiePolicy.BROWSER_COMPATIBILITY);

       //do not reject relative redirect
        params.setParameter("http.protocol.reject-relative-redirect", Boolean.FALSE);

		//timeout used when trying to get a connection from the connection pool
        ConnManagerParams.setTimeout(params, getLongPreference(
                "com.pelrara.android.common.conn_pool_timeout", 2000L));

        //max connections as configured from preferences
        ConnManagerParams.setMaxTotalConnections(params, getIntPreference(
                "com.pelrara.android.common.max_http_connections", 20));

		//buffer size to use for incoming and outgoing socket content
	    HttpConnectionParams.setSocketBufferSize(params, getIntPreference("com.pelrara.android.common.socket_buffer_size", 8192));
	}

	/**
	 * Each key must be stored with the type used to read it: only the pool timeout is read as a
	 * long, the numeric others as ints. A null preferences object yields the default.
	 */
	private long getLongPreference(String key, long defaultValue) {
		return preferences != null ? preferences.getLong(key, defaultValue) : defaultValue;
	}

	private int getIntPreference(String key, int defaultValue) {
		return preferences != null ? preferences.getInt(key, defaultValue) : defaultValue;
	}

	private String getStringPreference(String key, String defaultValue) {
		return preferences != null ? preferences.getString(key, defaultValue) : defaultValue;
	}

    @Override
	protected ClientConnectionManager createClientConnectionManager() {
        // Runs once, on first use of the connection manager. Ports are read only here, so a later
        // http port change has no effect on this manager. The NTLM auth scheme is also registered
        // here.
        SchemeRegistry registry = new SchemeRegistry();
        int port = preferences.getInt("com.pelrara.android.common.HttpClient.http_port", 80);
        Scheme httpScheme = new Scheme("http", PlainSocketFactory.getSocketFactory(), port);
        registry.register(httpScheme);
        registerHttpsScheme(registry);

        // Register a factory for our custom NTLM authentication
        getAuthSchemes().register("NTLM", new NtlmSchemeFactory());

        // Max connections per route as configured from preferences
        HttpParams params = getParams();
        // Read on every call, so the per-route limit follows preference changes without rebuilding
        // the manager. It equals the total limit, so one route may take the whole pool.
        ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRoute() {
            public int getMaxForRoute(HttpRoute route) {
                return getIntPreference("com.pelrara.android.common.max_http_connections", 20);
            }
        });
        return new PooledConnectionManager(params, registry);
	}
     //Set Connection timeout and SO_timeout to a given value.
    public void setTimeouts(int timeout) {
        // These values hold only until updateHttpParams runs again, which happens in
        // getOrCreateInstance or when an observed preference changes.
        HttpParams params = getParams();
        HttpConnectionParams.setConnectionTimeout(params, timeout);
        HttpConnectionParams.setSoTimeout(params, timeout);
    }

    private void registerHttpsScheme(SchemeRegistry registry) {
        int port = preferences.getInt("com.pelrara.android.common.HttpClient.https_port", 443);
        SocketFactory sslFactory = null;
        try {
            // The callbacks read the fields when they are invoked, so a chooser or notifier set
            // later still applies to this factory. Without a notifier, the bad-certificate
            // callback returns false.
            CommonSSLSocketFactory factory = new CommonSSLSocketFactory(new CommonSSLSocketFactory.ICommonSSLCallback() {
                @Override
                public Context getContext() {
                    return context;
                }
                @Override
				public String chooseClientAlias(String[] keyTypes, Principal[] issuers, Socket socket) {
					return clientAliasChooser != null ? clientAliasChooser.chooseClientAlias(keyTypes, issuers, socket) : null;
				}
				@Override
				public boolean badCertificateNotification(CertificateInfo certificateInfo) {
					return certificateNotifier != null ? certificateNotifier.BadCertificateNotifier(certificateInfo, context) : false;
				}
				@Override
				public void setCurrentCertificateTrusted(boolean trusted) {
					currentCertificateTrusted = trusted;
				}
            });
            sslFactory = factory;
        } catch (Exception toIgnore) {
            if (AppLogger.isLoggable(AppLogger.TRACE)) {
                AppLogger.zIMPLtrace("com.pelrara.android.common.http", "CommonHttpClient", "registerHttpsPort", 538, toIgnore);
            }
        }
        // If the factory could not be built, no https scheme is registered and only http remains
        // in the registry.
        if (sslFactory != null) {
            Scheme httpsScheme = new Scheme("https", sslFactory, port);
            registry.register(httpsScheme);
        }
    }

	@Override
	protected CredentialsProvider createCredentialsProvider() {
		CredentialsProvider prov = new BasicCredentialsProvider();
		String userId = getUserId();
		String password = getPassword();
		// Both must be non-empty; otherwise the stock provider is used and no BASIC or NTLM
		// credentials are set.
		if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(password)) {
			//create the credentials for BASIC and add them in
			Credentials creds = new UsernamePasswordCredentials(userId, password);
			AuthScopeForScheme scope = new AuthScopeForScheme(preferences, AuthPolicy.BASIC);
			prov.setCredentials(scope, creds);
			// Also create them for NTLM if ntlm is enabled.
			// Note this must use NTCredentials instead of UsernamePasswordCredentials
			if ((flags & 0x100) == 0x100) {
				// Bit 0x100 adds the same user and password for NTLM, with empty workstation and
				// domain.
				creds = new NTCredentials(userId, password, "", "");
				scope = new AuthScopeForScheme(preferences, "NTLM");
				prov.setCredentials(scope, creds);
			}
		} else {
			// If we don't have credentials use the default behaviour.
			prov = super.createCredentialsProvider();
		}
		return prov;
	}

	/**
	 * Defaults to an empty string when no user id is stored, which makes createCredentialsProvider
	 * use the stock provider.
	 */
	protected String getUserId() {
		return preferences.getString("com.pelrara.android.common.HttpClient.user_id", "");
	}
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // A port change alone does nothing while ssl_enabled is false. https is re-registered at
        // the current port only when it is true.
        if ("com.pelrara.android.common.HttpClient.https_port".equals(key) || "com.pelrara.android.common.HttpClient.ssl_enabled".equals(key)) {
            if (sharedPreferences.getBoolean("com.pelrara.android.common.HttpClient.ssl_enabled", false)) {
                //must unregister https and reregister so use new port
                SchemeRegistry registry = getConnectionManager().getSchemeRegistry();
                registry.unregister("https");
                registerHttpsScheme(registry);
            }
        } else if ("com.pelrara.android.common.HttpClient.user_id".equals(key) || "com.pelrara.android.common.HttpClient.password".equals(key)
                || "com.pelrara.android.common.HttpClient.auth_host".equals(key) || "com.pelrara.android.common.HttpClient.auth_port".equals(key) || "com.pelrara.android.common.HttpClient.auth_realm".equals(key)) {

            // Credentials changed in settings, reset the retry state and recompute the credentials
            RetryCounter.setErrorCode(sharedPreferences, 0);
            // Any of these keys changing resets the retry error code and rebuilds the credentials
            // from the current preferences.
            setCredentialsProvider(createCredentialsProvider());

		} else if ("proxyHost".equals(key) || "proxyPort".equals(key)) {
			// Settings changed for the proxy
            String proxyHost = sharedPreferences.getString("proxyHost", null);
            int proxyPort = sharedPreferences.getInt("proxyPort", 0);
			// Only a positive port together with a host is applied. Removing the host or setting
			// the port to 0 returns to the default ProxySelector.
			if (proxyPort > 0 && proxyHost != null) {
				// Proxy settings changed
				setProxy(proxyHost, proxyPort);
			} else {
				setProxy(null, 0);
			}
		} else {
            if (observedPreferenceKeys.contains(key)) {
                updateHttpParams(getParams());
            }
		}

    }
    // Sets the proxy for all connections
    private void setProxy(String host, int port) {
        // A null host with port 0 selects the platform default ProxySelector; any other pair uses
        // ProxyConfigSelector.
        ProxySelector proxySelector = (host == null && port == 0) ? ProxySelector.getDefault() : new ProxyConfigSelector(host, port);
        // getConnectionManager creates the manager on first use, so the constructor's call here is
        // what runs createClientConnectionManager.
        ProxySelectorRoutePlanner routePlanner = new ProxySelectorRoutePlanner(getConnectionManager().getSchemeRegistry(), proxySelector);
        setRoutePlanner(routePlanner);
    }

    /**Clear the cookies in the cookie store
     */
    public void clearCookies() {
        CookieStore store = getCookieStore();
        if (store != null) {
            if (AppLogger.isLoggable(AppLogger.TRACE)) {
                AppLogger.zIMPLtrace( "com.pelrara.android.common.http", "CommonHttpClient", "clearCookies", 613, "Clearing cookies" );
            }
            store.clear();
        }

    }

    /**
	 * Gets the list of authentication listeners.
	 * @return the list
	 * @see AuthenticationListener
	 */
    public ArrayList getAuthenticationListeners() {
        return authenticationListeners;
    }


    public ArrayList getSetCookieListeners() {
        return setCookieListeners;
    }


	/**
	 * Gets the listener for auth url modification. 
	 * @return the listener (could be null)
	 */
	public AlternativeAuthUrlListener getAlternativeAuthUrlListener() {
		return alternativeAuthUrlListener;
	}  
	
	/**
	 * Marks the request as having no logging so the caller can have the client not log the request and/or its corresponding response.
	 * @param request the request to mark
	 */
	public static void markNoLog(HttpRequest request){
		NoLogInterceptor.markNoLog(request);
	}
	
	/**
	 * Adds a status code for which the response to the given message is not logged.
	 * @param msg the message to mark
	 * @param statusCode the status code not to log
	 */
	public static void addNoLogStatusCode(HttpMessage msg, int statusCode){
		HttpParams params = msg.getParams();
        params = (params == null) ? new BasicHttpParams() : params;

		@SuppressWarnings("unchecked")
		ArrayList<Integer> noLogStatus = (ArrayList<Integer>) params.getParameter("X-Lotus-NoLogStatusCodes");

        noLogStatus = (noLogStatus == null) ? new ArrayList<Integer>() : noLogStatus;
        //if they specify same status code more than once, count it only once
        if (!noLogStatus.contains(statusCode)) {
	        noLogStatus.add(statusCode);
        }

        if (AppLogger.isLoggable(AppLogger.TRACE)){
			AppLogger.zIMPLtrace( "com.pelrara.android.common.http", "CommonHttpClient", "addNoLogStatusCode", 710, "adding no log for status code %d, list = %s", Integer.valueOf(statusCode), noLogStatus.toString() );
		}
        params.setParameter("X-Lotus-NoLogStatusCodes", noLogStatus);
	}

	/**
	 * Determines whether the given headers contain an auth cookie.
	 * @param headers the headers to check
	 * @return boolean
	 */
	public boolean containsAuthCookie(Header[] headers) {
		for (Header header : headers) {
            for (String authCookieName : authCookieNames) {
                // Names are matched as case-sensitive substrings of the whole header value, not as
                // exact cookie names, so any value containing one of them counts.
                if (header.getValue().contains(authCookieName)) {
                    // Found one.
                    return true;
                }
            }
		}

		// Not found...
		return false;
	}

    public boolean isSmartCloudAuthEnabled () {
        // The setting is stored as a string, and only the exact value "true" enables it.
        return getStringPreference("com.pelrara.android.common.HttpClient.use_smartcloud_auth", "false").equals("true") ;
    }

    public void setReauthenticating (boolean val) {
        reauthenticating = val;
    }

    public boolean isReauthenticating () {
        return reauthenticating;
    }

    /**
     * Synchronized, so concurrent reauthentication requests on this client run one after another.
     */
    public synchronized void performSmartCloudAuth (final HttpContext authChallengedContext) {
        if (AppLogger.isLoggable(AppLogger.TRACE)) {
            AppLogger.zIMPLtrace("com.pelrara.android.common.http", "CommonHttpClient", "performSmartCloudAuth", 742, "Going to reauthenticate to smart cloud");
        }
        // The flag is set for the duration of performLogin and cleared after the error check
        // below.
        reauthenticating = true;
        String serverUrl = getStringPreference("com.pelrara.android.common.HttpClient.server_url", "default url");

        AuthAccount account = new AuthAccount();
        account.setContext(context);
        account.setUserId(getStringPreference("com.pelrara.android.common.HttpClient.user_id", ""));
        account.setServerUrl(serverUrl);
        account.setAuthUrl(AuthUrlUtils.getAuthUrl(serverUrl));
        // The account starts with error code 109. Unless performLogin replaces it, the check below
        // sees a non-zero code and records error code 1.
        AuthError error = new AuthError(109, null, null);
        account.setAuthError(error);

        AuthLoginTask reauthTask = new AuthLoginTask(this.getContext(), null, account);
        reauthTask.performLogin(new Runnable() {
            @Override
            public void run() {
                if (AppLogger.isLoggable(AppLogger.TRACE)) {
                    AppLogger.zIMPLtrace("com.pelrara.android.common.http", "CommonHttpClient", "run", 759, "Reauthorization completed with code ", Integer.valueOf(account.getAuthError().getCode()));
                }
            }
        });

        // Record an auth error if the reauthentication didn't succeed
        if (account.getAuthError().getCode() != 0) {
            RetryCounter.setErrorCode(this.getPreferences(), 1);
        }

        reauthenticating = false;
    }

	public boolean isCurrentCertificateTrusted() {
		return currentCertificateTrusted;
	}

	public void setCurrentCertificateTrusted(boolean trusted) {
		currentCertificateTrusted = trusted;
	}

    /**
	 * Listener class to modify the auth URL.
	 */
	public interface AlternativeAuthUrlListener {
		/**
		 * Modifies the alternative Auth URL in any way before initiating an Auth request.
		 * @param suffix - the suffix for the Auth URL
		 * @param context - the authentication session's HttpContext
		 * @return the new Auth URL suffix
		 */
		String modifyAlternativeAuthUrl(String suffix, HttpContext context);
	}

	/**
	 * Listener class for passive authentication events.
	 */
	public interface AuthenticationListener {
		/**
		 * Handles when an authentication event occurs.
		 * @param passiveAuthSuccessful true if the passive authentication was successful, false if not
		 */
		void onAuthentication(boolean passiveAuthSuccessful);
	}

	/**
	 * Listener class for SetCookie events.
	 */
	public interface SetCookieListener {
		
		/**
		 * Fires when a cookie is set as part of the HTTP response.
		 * @param cookieStore - the cookie store
		 */
		void onSetCookie(CookieStore cookieStore);
	}

    /**
    * Listener for a null password
    */
    public interface EmptyPasswordListener{
        /**
        * called when a password is empty.  
        * @return password retrieved by the callback
        */
        String retrieveStoredPassword();
    }

}
