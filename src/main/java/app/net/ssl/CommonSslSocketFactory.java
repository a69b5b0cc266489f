package app.net.ssl;

import com.pelrara.android.common.logging.AppLogger;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Collections;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SNIHostName;
import javax.net.ssl.SNIServerName;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

/**
 * SSL socket factory that wraps creation of the real socket, enables all
 * supported protocols, sets the SNI host name and verifies the peer host name.
 */
public class CommonSslSocketFactory extends SSLSocketFactory {
    private final SSLSocketFactory socketFactory;
    private final HostnameVerifier hostnameVerifier;
    private final SslSettings config;
    private final X509TrustManager trustManager;

    public CommonSslSocketFactory(SslSettings config, HostnameVerifier hostnameVerifier) {
        try {
            // Key manager that chooses the client certificate through the settings.
            CertKeyManager certKeyManager = CertKeyManager.create(config);

            trustManager = new ValidatingTrustManager(config);
            SSLContext context = SSLContext.getInstance("TLSv1.2");

            // Initialize the context with our custom key manager and trust manager
            context.init(new KeyManager[]{certKeyManager},
                         new X509TrustManager[]{trustManager},
                         null);

            // Store the additional information needed to create a socket
            socketFactory = context.getSocketFactory();
            this.hostnameVerifier = hostnameVerifier;
            this.config = config;

            AppLogger.trace("created CommonSSLSocketFactory using HostnameVerifier: %s", hostnameVerifier);
        } catch (KeyManagementException | NoSuchAlgorithmException | RuntimeException e) {
            AppLogger.trace(e, "creating CommonSSLSocketFactory");
            throw new RuntimeException("Failed to create CommonSSLSocketFactory", e);
        }
    }

    private void setSniHostName(SSLSocket socket, String host) {
        SSLParameters sslParameters = socket.getSSLParameters();
        SNIHostName hostName = new SNIHostName(host);
        sslParameters.setServerNames(Collections.<SNIServerName>singletonList(hostName));
        socket.setSSLParameters(sslParameters);
    }

    // Enable all supported protocols
    private void enableSupportedProtocols(SSLSocket socket) {
        try {
            socket.setEnabledProtocols(socket.getSupportedProtocols());
        } catch (IllegalArgumentException iae) {
            // Never silently discard the invalid arguments. Log it.
            AppLogger.trace(iae, "Unable to enable the supported SSL protocols: %s",
                    Arrays.toString(socket.getSupportedProtocols()));
        }
        AppLogger.trace("Enabled SSL protocols: %s", Arrays.toString(socket.getEnabledProtocols()));
    }

    private void reportCertificateFailure(X509Certificate cert, Exception reason) throws SSLException {
        try {
            CertTrustPolicy.getInstance().promptUser(config, cert, reason);
        } catch (CertificateException ex) {
            // Convert from CertificateException to SSLException
            throw new SSLException(ex);
        }
    }

    private void verifyPeer(SSLSocket socket, String host) throws IOException {
        // Complete the handshake so that the SSLSession is available.
        socket.startHandshake();
        SSLSession session = socket.getSession();
        if (session == null) {
            throw new SSLException("Cannot verify SSL socket without session. Host: " + host);
        }

        // Verify host name
        Certificate[] chain = session.getPeerCertificates();
        if (chain == null || chain.length == 0 || !(chain[0] instanceof X509Certificate)) {
            throw new SSLPeerUnverifiedException("Missing server certificates. Host: " + host);
        }
        X509Certificate certificate = (X509Certificate) chain[0];
        try {
            if (!hostnameVerifier.verify(host, session)) {
                // Ask the user about accepting this certificate
                reportCertificateFailure(certificate, new SSLPeerUnverifiedException("Hostname verification failed for: " + host));
            }
        } catch (RuntimeException e) {
            reportCertificateFailure(certificate, e);
        }
    }

    public HostnameVerifier getHostnameVerifier() {
        return hostnameVerifier;
    }

    public X509TrustManager getTrustManager() {
        return trustManager;
    }

    void prepareSocket(SSLSocket socket, String host) throws IOException {
        // Update socket protocols
        enableSupportedProtocols(socket);

        // Verify the peer only when the host is known
        if (host != null) {
            // Set the SNI host name
            setSniHostName(socket, host);
            // Do peer verification
            verifyPeer(socket, host);
        }
    }

    // For a socket this factory opened itself: one that fails to prepare is closed before the
    // failure reaches the caller.
    private void prepareOrClose(SSLSocket socket, String host) throws IOException {
        try {
            prepareSocket(socket, host);
        } catch (IOException | RuntimeException e) {
            try {
                socket.close();
            } catch (IOException ignored) {
                // The original failure is reported to the caller.
            }
            throw e;
        }
    }

    /* SSL socket factory methods */
    @Override
    public Socket createSocket() throws IOException {
        final SSLSocket socket = (SSLSocket) socketFactory.createSocket();

        // Do not verify peer as host is unknown yet.
        prepareSocket(socket, null);

        return socket;
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        final SSLSocket socket = (SSLSocket) socketFactory.createSocket(host, port);

        // Verify certificate as hostname is known.
        prepareOrClose(socket, host);

        return socket;
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localAddress, int localPort) throws IOException {
        final SSLSocket socket = (SSLSocket) socketFactory.createSocket(host, port, localAddress, localPort);

        // Verify certificate as hostname is known.
        prepareOrClose(socket, host);

        return socket;
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        final SSLSocket socket = (SSLSocket) socketFactory.createSocket(host, port);

        // Verify certificate as hostname is known.
        prepareOrClose(socket, host.getHostName());

        return socket;
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        final SSLSocket socket = (SSLSocket) socketFactory.createSocket(address, port, localAddress, localPort);

        // Verify certificate as hostname is known.
        prepareOrClose(socket, address.getHostName());

        return socket;
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        final SSLSocket socket = (SSLSocket) socketFactory.createSocket(s, host, port, autoClose);

        // Verify certificate as hostname is known.
        prepareSocket(socket, host);

        return socket;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return socketFactory.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return socketFactory.getSupportedCipherSuites();
    }
}
