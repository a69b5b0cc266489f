/*
 * Proxy selector that sends every request through the one HTTP proxy given at construction,
 * whatever the URI.
 */
package app.net.ssl;

import com.pelrara.android.common.logging.AppLogger;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.List;

public class FixedProxySelector extends ProxySelector {

    private final String proxyHost;
    private final int proxyPort;

    /**
     * Return only one fixed proxy.
     *
     * @param proxyHost hostname or IP address
     * @param proxyPort port for http proxy (e.g. 3128)
     */
    public FixedProxySelector(String proxyHost, int proxyPort) {
        this.proxyHost = proxyHost;
        this.proxyPort = proxyPort;
    }

    /**
     * Only logs the failure; the next select call still offers the same proxy.
     */
    @Override
    public void connectFailed(URI uri, SocketAddress socketAddress, IOException e) {
        // Only logging (no alternative actions for retry)
        AppLogger.trace(e, "Proxy connection failed for URI %s, SocketAddress class: %s",
                uri, socketAddress.getClass().getCanonicalName());
    }

    @Override
    public List<Proxy> select(URI uri) {
        try {
            // The proxy host is resolved again on each call; if it cannot be resolved, the failure
            // is logged and an empty list is returned.
            SocketAddress address = new InetSocketAddress(InetAddress.getByName(proxyHost), proxyPort);
            return Collections.singletonList(new Proxy(Proxy.Type.HTTP, address));
        } catch (UnknownHostException e) {
            AppLogger.trace(e);
        }
        return Collections.emptyList();
    }
}
