/*
 * Wraps an OpenSSL socket so that its traffic reaches a SocketListener. Each constructor passes
 * the connection arguments to the superclass, stores the listener and the creation time, then
 * sends the listener one creation notice. Each call to getInputStream or getOutputStream wraps the
 * superclass stream in a new monitored stream carrying that listener and time. The factory in this
 * package supplies System.currentTimeMillis() as the time.
 */
package org.apache.harmony.xnet.provider.jsse;

import sdk.core.base.network.socket.MonitoredInputStream;
import sdk.core.base.network.socket.MonitoredOutputStream;
import sdk.core.base.network.socket.SocketListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;

public class MaaS360ApacheOpenSSLSocketImpl extends OpenSSLSocketImpl {
    /**
     * May be null; then no creation notice is sent, and null is handed to the monitored streams
     * unchanged.
     */
    private SocketListener socketListener;
    /**
     * Creation time given by the caller, in epoch milliseconds when it comes from the factory;
     * passed unchanged to the listener and to every monitored stream.
     */
    private long socketCreateEpochTime;

    private void populateValues(SocketListener socketListener, long socketCreateEpochTime) {
        this.socketListener = socketListener;
        this.socketCreateEpochTime = socketCreateEpochTime;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        // Builds a new wrapper on every call, so two calls return two separate
        // MonitoredInputStream objects.
        return new MonitoredInputStream(super.getInputStream(), this.socketListener, this.socketCreateEpochTime);
    }

    @Override
    public final OutputStream getOutputStream() throws IOException {
        return new MonitoredOutputStream(super.getOutputStream(), this.socketListener, this.socketCreateEpochTime);
    }

    public void onNewSocketNotifySocketListener() {
        if (this.socketListener != null) {
            // Reports the stored creation time, not the time of this call.
            this.socketListener.onSocketCreated(this.socketCreateEpochTime);
        }
    }

    protected MaaS360ApacheOpenSSLSocketImpl(SSLParametersImpl sslParametersImpl, SocketListener socketListener, long socketCreateEpochTime) throws IOException {
        super(sslParametersImpl);
        // The fields are assigned only after super returns, so the superclass constructor runs
        // with them at their defaults.
        this.socketListener = null;
        this.socketCreateEpochTime = 0;
        this.populateValues(socketListener, socketCreateEpochTime);
        // Must follow populateValues, since before it socketListener is still null and the notice
        // would be skipped.
        this.onNewSocketNotifySocketListener();
    }

    protected MaaS360ApacheOpenSSLSocketImpl(String hostname, int port, SSLParametersImpl sslParametersImpl, SocketListener socketListener, long socketCreateEpochTime) throws IOException {
        super(hostname, port, sslParametersImpl);
        this.socketListener = null;
        this.socketCreateEpochTime = 0;
        this.populateValues(socketListener, socketCreateEpochTime);
        this.onNewSocketNotifySocketListener();
    }

    protected MaaS360ApacheOpenSSLSocketImpl(InetAddress host, int port, SSLParametersImpl sslParametersImpl, SocketListener socketListener, long socketCreateEpochTime) throws IOException {
        super(host, port, sslParametersImpl);
        this.socketListener = null;
        this.socketCreateEpochTime = 0;
        this.populateValues(socketListener, socketCreateEpochTime);
        this.onNewSocketNotifySocketListener();
    }

    protected MaaS360ApacheOpenSSLSocketImpl(String hostname, int port, InetAddress clientAddress, int clientPort, SSLParametersImpl sslParametersImpl, SocketListener socketListener, long socketCreateEpochTime) throws IOException {
        super(hostname, port, clientAddress, clientPort, sslParametersImpl);
        this.socketListener = null;
        this.socketCreateEpochTime = 0;
        this.populateValues(socketListener, socketCreateEpochTime);
        this.onNewSocketNotifySocketListener();
    }

    protected MaaS360ApacheOpenSSLSocketImpl(InetAddress host, int port, InetAddress clientAddress, int clientPort, SSLParametersImpl sslParametersImpl, SocketListener socketListener, long socketCreateEpochTime) throws IOException {
        super(host, port, clientAddress, clientPort, sslParametersImpl);
        this.socketListener = null;
        this.socketCreateEpochTime = 0;
        this.populateValues(socketListener, socketCreateEpochTime);
        this.onNewSocketNotifySocketListener();
    }
}
