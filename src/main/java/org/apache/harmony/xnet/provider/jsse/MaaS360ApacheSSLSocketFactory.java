/*
 * Hands out sockets whose traffic is reported to a SocketListener, falling back to the wrapped
 * default factory when that is not possible. At construction it reads the SSLParametersImpl inside
 * the supplied factory by reflection and keeps a clone. Each createSocket overload then checks the
 * same condition: with both the parameters and a listener present, it builds one of this package's
 * monitored sockets from a fresh clone and the current time. Otherwise it delegates to
 * mDefaultSSLSocketFactory. Every socket passes through disableTLS1Dot0 before it is returned.
 */
package org.apache.harmony.xnet.provider.jsse;

import sdk.core.base.log.SdkLog;
import sdk.core.base.network.socket.MonitoringSSLSocketFactory;
import sdk.core.base.network.socket.SocketListener;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.ssl.SSLSocketFactory;

public class MaaS360ApacheSSLSocketFactory extends MonitoringSSLSocketFactory {
    private static final String LOG_TAG = MaaS360ApacheSSLSocketFactory.class.getSimpleName();
    /**
     * Null when the class is missing or reading or cloning failed, which sends every createSocket
     * call to mDefaultSSLSocketFactory.
     */
    private SSLParametersImpl sslParametersImpl;
    /**
     * Despite its name, this holds a fully qualified class name, used for the availability check
     * and in log messages.
     */
    private static final String APACHE_SSL_PARAMETERS_IMPL_CLASS_PACKAGE = "org.apache.harmony.xnet.provider.jsse.SSLParametersImpl";

    public MaaS360ApacheSSLSocketFactory(SSLSocketFactory sslSocketFactory, SocketListener socketListener) {
        super(sslSocketFactory, socketListener);

        this.sslParametersImpl = this.getSslParametersImpl(sslSocketFactory);
        // Monitoring needs both the parameters and a listener; every createSocket overload repeats
        // this same test.
        if (this.sslParametersImpl != null && null != this.socketListener) {
            SdkLog.debug(LOG_TAG, "Can monitor network");
        }
    }

    private SSLParametersImpl cloneSSLParametersImpl(SSLParametersImpl sslParametersImpl) {
        SSLParametersImpl cloned = null;

        try {
            Method cloneMethod = SSLParametersImpl.class.getDeclaredMethod("clone");
            // setAccessible lets the declared clone method be invoked whatever its access
            // modifier.
            cloneMethod.setAccessible(true);
            cloned = (SSLParametersImpl)cloneMethod.invoke(sslParametersImpl);
            return cloned;
        } catch (Exception e) {
            SdkLog.error(LOG_TAG, e, "Exception while cloning ", APACHE_SSL_PARAMETERS_IMPL_CLASS_PACKAGE);
            return null;
        } catch (Error e) {
            SdkLog.error(LOG_TAG, e, "Error while cloning ", APACHE_SSL_PARAMETERS_IMPL_CLASS_PACKAGE);
            return null;
        }
    }

    // Reads the factory's SSLParametersImpl through reflection and returns a copy of it.
    private SSLParametersImpl getSslParametersImpl(SSLSocketFactory sslSocketFactory) {
        SSLParametersImpl impl = null;

        try {
            // If the class is not available the lookup is skipped and impl stays null.
            if (this.isSSLParametersImplClassAvailable(APACHE_SSL_PARAMETERS_IMPL_CLASS_PACKAGE)) {
                Field sslParamsField = MonitoringSSLSocketFactory.getClassField(sslSocketFactory.getClass(), SSLParametersImpl.class, false);
                // A failure in the field lookup or in the cast leaves impl null and lands in the
                // catch blocks.
                impl = (SSLParametersImpl)MonitoringSSLSocketFactory.getActualAccessibleField(sslParamsField, sslSocketFactory);
                // cloneSSLParametersImpl catches its own failures, so this returns a copy or null;
                // the object read from the factory is not stored itself.
                return this.cloneSSLParametersImpl(impl);
            }
        } catch (Exception e) {
            SdkLog.error(LOG_TAG, e, "Exception while getting ", APACHE_SSL_PARAMETERS_IMPL_CLASS_PACKAGE);
        } catch (Error e) {
            SdkLog.error(LOG_TAG, e, "Error while getting ", APACHE_SSL_PARAMETERS_IMPL_CLASS_PACKAGE);
        }

        // Reached after a missing class or a caught failure, with impl still unassigned.
        return impl;
    }

    @Override
    public final Socket createSocket() throws IOException {
        SdkLog.debug(LOG_TAG, "create socket");
        Socket socket = null;
        if (this.sslParametersImpl != null && null != this.socketListener) {
            // Each socket gets its own clone of the stored parameters, and the creation time is
            // the moment of this call.
            socket = new MaaS360ApacheOpenSSLSocketImpl(this.cloneSSLParametersImpl(this.sslParametersImpl), this.socketListener, System.currentTimeMillis());
        } else {
            socket = this.mDefaultSSLSocketFactory.createSocket();
        }

        // Both branches pass through disableTLS1Dot0 before the socket is returned.
        return this.disableTLS1Dot0(socket);
    }

    @Override
    public String[] getDefaultCipherSuites() {
        // Cipher suites always come from the wrapped default factory, whichever path createSocket
        // takes.
        return this.mDefaultSSLSocketFactory.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return this.mDefaultSSLSocketFactory.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        SdkLog.debug(LOG_TAG, "create socket, socket, host, port, autoClose");
        Socket clientSocket = null;
        if (this.sslParametersImpl != null && null != this.socketListener) {
            // Layers over the supplied socket using the wrapper class rather than the plain socket
            // class, keeping host, port and autoClose.
            clientSocket = this.disableTLS1Dot0(new MaaS360ApacheOpenSSLSocketImplWrapper(socket, host, port, autoClose, this.cloneSSLParametersImpl(this.sslParametersImpl), this.socketListener, System.currentTimeMillis()));
        } else {
            clientSocket = this.disableTLS1Dot0(this.mDefaultSSLSocketFactory.createSocket(socket, host, port, autoClose));
        }

        return clientSocket;
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
        SdkLog.debug(LOG_TAG, "create socket, host, port");
        Socket socket = null;
        if (this.sslParametersImpl != null && null != this.socketListener) {
            // Same choice as the no-argument overload, with the host name and port passed to the
            // monitored socket.
            socket = new MaaS360ApacheOpenSSLSocketImpl(host, port, this.cloneSSLParametersImpl(this.sslParametersImpl), this.socketListener, System.currentTimeMillis());
        } else {
            socket = this.mDefaultSSLSocketFactory.createSocket(host, port);
        }

        return this.disableTLS1Dot0(socket);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localAddr, int localPort) throws IOException, UnknownHostException {
        SdkLog.debug(LOG_TAG, "create socket, host, port, localHost, localPort");
        Socket clientSocket = null;
        if (this.sslParametersImpl != null && null != this.socketListener) {
            // Local address and port are passed through unchanged on both paths.
            clientSocket = new MaaS360ApacheOpenSSLSocketImpl(host, port, localAddr, localPort, this.cloneSSLParametersImpl(this.sslParametersImpl), this.socketListener, System.currentTimeMillis());
        } else {
            clientSocket = this.mDefaultSSLSocketFactory.createSocket(host, port, localAddr, localPort);
        }

        return this.disableTLS1Dot0(clientSocket);
    }

    @Override
    public Socket createSocket(InetAddress address, int port) throws IOException {
        SdkLog.debug(LOG_TAG, "create socket, host, port");
        Socket clientSocket = null;
        if (this.sslParametersImpl != null && null != this.socketListener) {
            // Same choice again, with an InetAddress in place of a host name.
            clientSocket = new MaaS360ApacheOpenSSLSocketImpl(address, port, this.cloneSSLParametersImpl(this.sslParametersImpl), this.socketListener, System.currentTimeMillis());
        } else {
            clientSocket = this.mDefaultSSLSocketFactory.createSocket(address, port);
        }

        return this.disableTLS1Dot0(clientSocket);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddr, int localPort) throws IOException {
        SdkLog.debug(LOG_TAG, "create socket, address, port, localAddress, localPort");
        Socket clientSocket = null;
        if (this.sslParametersImpl != null && null != this.socketListener) {
            // Address, port, local address and local port all reach the monitored socket, or the
            // default factory, in the same order.
            clientSocket = new MaaS360ApacheOpenSSLSocketImpl(address, port, localAddr, localPort, this.cloneSSLParametersImpl(this.sslParametersImpl), this.socketListener, System.currentTimeMillis());
        } else {
            clientSocket = this.mDefaultSSLSocketFactory.createSocket(address, port, localAddr, localPort);
        }

        return this.disableTLS1Dot0(clientSocket);
    }
}
