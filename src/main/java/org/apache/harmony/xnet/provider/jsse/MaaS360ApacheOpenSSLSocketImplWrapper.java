/*
 * Applies the same monitoring as the plain socket, but layered over an existing Socket passed in
 * with host, port and autoClose. The constructor stores the listener and creation time and sends
 * one creation notice, and each stream getter returns a fresh monitored wrapper.
 */
package org.apache.harmony.xnet.provider.jsse;

import sdk.core.base.network.socket.MonitoredInputStream;
import sdk.core.base.network.socket.MonitoredOutputStream;
import sdk.core.base.network.socket.SocketListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class MaaS360ApacheOpenSSLSocketImplWrapper extends OpenSSLSocketImplWrapper {
    private SocketListener socketListener;
    private long socketCreateEpochTime;

    @Override
    public InputStream getInputStream() throws IOException {
        return new MonitoredInputStream(super.getInputStream(), this.socketListener, this.socketCreateEpochTime);
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        return new MonitoredOutputStream(super.getOutputStream(), this.socketListener, this.socketCreateEpochTime);
    }

    /**
     * Does nothing when socketListener is null.
     */
    public void onNewSocketNotifySocketListener() {
        if (this.socketListener != null) {
            this.socketListener.onSocketCreated(this.socketCreateEpochTime);
        }
    }

    protected MaaS360ApacheOpenSSLSocketImplWrapper(Socket socket, String hostname, int port, boolean autoClose, SSLParametersImpl sslParameterImpl, SocketListener socketListener, long socketCreateEpochTime) throws IOException {
        super(socket, hostname, port, autoClose, sslParameterImpl);
        this.socketListener = null;
        this.socketCreateEpochTime = 0;
        this.socketListener = socketListener;
        this.socketCreateEpochTime = socketCreateEpochTime;
        // Runs after both fields are assigned, so the listener receives the real creation time
        // rather than 0.
        this.onNewSocketNotifySocketListener();
    }
}
