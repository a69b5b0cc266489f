/*
 * Installs interceptors on an OkHttp client builder according to bits in a flag mask, handing
 * every interceptor the same AppState. buildChain adds one CompositeInterceptor and one
 * InterceptorChain as application interceptors, each wrapping an ordered list, plus up to four
 * network interceptors. OkHttp runs application interceptors in the order added and before network
 * interceptors. So the composite list runs outermost and the network interceptors run last, next
 * to the connection, even though addPreInterceptors is called before addProtocolInterceptors.
 */
package app.http2;

import app.http.AppState;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

import app.http.auth.AuthIgnoreInterceptor;
import app.http.auth.AuthStatusInterceptor;
import app.http.auth.BasicAuthFailureInterceptor;
import app.http.auth.BasicAuthMarkerInterceptor;
import app.http.auth.ContentTypeInterceptor;
import app.http.auth.DebugBodyInterceptor;
import app.http.auth.InterceptorChain;
import app.http.auth.NoCredentialsInterceptor;
import app.http.auth.OidcReauthInterceptor;
import app.http.auth.TraceLogInterceptor;
import app.http.interceptors.AcceptLanguageInterceptor;
import app.http.interceptors.AcceptTypesInterceptor;
import app.http.interceptors.AuthInterceptor;
import app.http.interceptors.CompositeInterceptor;
import app.http.interceptors.LockoutInterceptor;
import app.http.interceptors.LoggingInterceptor;
import app.http.interceptors.MdmHeaderInterceptor;
import app.http.interceptors.TokenRefreshInterceptor;

class InterceptorChainBuilder {

    private final OkHttpClient.Builder builder;
    private final AppState settings;
    private final int flags;

    InterceptorChainBuilder(AppState settings, OkHttpClient.Builder builder, int flags) {
        this.builder = builder;
        this.settings = settings;
        this.flags = flags;
    }

    private void addPreInterceptors() {
        // Network interceptors run in the order added: the bit-2048 one, then bit 4, then bit
        // 32768, then the bit-4 trace interceptor from addExtraInterceptors.
        if (hasFlag(2048)) {
            builder.addNetworkInterceptor(new AuthInterceptor(settings));
        }
        if (hasFlag(4)) {
            builder.addNetworkInterceptor(new LoggingInterceptor(settings));
        }
        if (hasFlag(32768)) {
            builder.addNetworkInterceptor(new TokenRefreshInterceptor(settings));
        }
    }

    private void addExtraInterceptors() {
        if (hasFlag(4)) {
            builder.addNetworkInterceptor(new TraceLogInterceptor(settings));
        }
    }


    private void addAuthenticationChain() {
        // LockoutInterceptor, AcceptTypesInterceptor, the optional bit-32
        // AcceptLanguageInterceptor and MdmHeaderInterceptor run in this order inside a single
        // application interceptor.
        List list = new ArrayList<>(16);
        list.add(new LockoutInterceptor(settings));
        list.add(new AcceptTypesInterceptor(settings));
        if (hasFlag(32)) {
            list.add(new AcceptLanguageInterceptor(settings));
        }
        list.add(new MdmHeaderInterceptor(settings));
        builder.addInterceptor(new CompositeInterceptor(settings, list));
    }

    private void addProtocolInterceptors() {
        List list = new ArrayList<>(16);
        boolean isOIDC = hasFlag(512);
        list.add(new ContentTypeInterceptor(settings, isOIDC));
        list.add(new AuthIgnoreInterceptor(settings));
        if (hasFlag(4)) {
            list.add(new DebugBodyInterceptor(settings));
        }
        // Bit 4096 takes precedence: with both 4096 and 2048 set only BasicAuthFailureInterceptor
        // is added, and AuthStatusInterceptor is added only when 2048 is set without 4096.
        if (hasFlag(4096)) {
            list.add(new BasicAuthFailureInterceptor(settings));
        } else if (hasFlag(2048)) {
            list.add(new AuthStatusInterceptor(settings));
        }
        // Added for every flag value, sharing the bit-512 value passed to ContentTypeInterceptor.
        list.add(new NoCredentialsInterceptor(settings, isOIDC));
        if (hasFlag(8192)) {
            list.add(new BasicAuthMarkerInterceptor(settings));
        }
        if (hasFlag(32768)) {
            list.add(new OidcReauthInterceptor(settings));
        }
        builder.addInterceptor(new InterceptorChain(settings, list));
    }

    // flags is a bit mask; every bit of flag must be set
    private boolean hasFlag(int flag) {
        return (flags & flag) == flag;
    }

    /**
     * For example, flags 2052 (2048 plus 4) adds AuthInterceptor, LoggingInterceptor and
     * TraceLogInterceptor on the network side, and DebugBodyInterceptor with AuthStatusInterceptor
     * in the protocol list.
     */
    void buildChain() {
        addAuthenticationChain();
        addPreInterceptors();
        addExtraInterceptors();
        addProtocolInterceptors();
    }

}
