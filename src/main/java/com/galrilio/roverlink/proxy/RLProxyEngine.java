/*
 * Accepts client connections on a local listening socket and works out where each one should go
 * from the first chunk it reads: a CONNECT request gets a TLS tunnel, and a request naming an
 * absolute target gets a plain HTTP forward. The route for the target decides the upstream host.
 * With the PROXY strategy that is the gateway, and otherwise it is the target itself. Once the
 * outbound socket is open, the work moves to new threads: a ProxySslEngine plus two stream
 * copiers, or a ProxyHttpEngine. The listener is shared between run() and stop() under this
 * object's lock; stop() clears the running flag and closes the listener, which makes a pending
 * accept fail and the loop exit.
 */
package com.galrilio.roverlink.proxy;

import android.net.Uri;

import com.galrilio.roverlink.roverlink.GatewayRoute;
import com.galrilio.roverlink.roverlink.RLLog;
import com.galrilio.roverlink.roverlink.RoverLink;
import com.galrilio.roverlink.roverlink.RoverLinkGatewayInterface;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.GeneralSecurityException;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.SocketFactory;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSocketFactory;

/**
 * The core engine for parsing HTTP requests and establishing connections. These kinds of
 * requests are possible:
 *
 * GET http://host.example HTTP/1.1 (unencrypted proxy)
 * CONNECT host.example:80 HTTP/1.1 (encrypted proxy)
 *
 */

public class RLProxyEngine implements Runnable {

    private final Pattern pattern;
    /**
     * Only matches when the first read already holds the blank line ending the headers; DOTALL
     * lets ".*" span the header lines, so "CONNECT host.example:443 HTTP/1.1\r\n\r\n" gives
     * "host.example" and "443".
     */
    private final Pattern pattern2;
    private final String proxyHost;
    private final int proxyPort;
    /**
     * Guards the one-time startup block, so calling run() again on the same object skips it.
     */
    private boolean started;
    /**
     * Passed to the factory when creating both the main listener and each per-CONNECT local SSL
     * server socket.
     */
    private final int timeoutMs;
    private final MITMSSLSocketFactory sslSocketFactory;
    private final MITMPlainSocketFactory plainSocketFactory;
    private final SocketFactory tlsSocketFactory;
    /**
     * Volatile because stop() writes it from another thread while the loop reads it.
     */
    private volatile boolean running;
    /**
     * Guarded by this object's lock; it is created lazily in run() and set back to null by
     * closeServerSocket().
     */
    private ServerSocket serverSocket = null;

    /**
     * Opens no socket itself; the listener is only created on the first pass of the loop in run().
     */
    public RLProxyEngine(String proxyHost, int port, int timeoutMs) throws GeneralSecurityException, IOException {
        started = false;
        running = false;
        this.proxyHost = proxyHost;
        this.proxyPort = port;
        this.timeoutMs = timeoutMs;
        pattern = Pattern.compile("^[A-Z]+[ \\t]+(.*?)[ \\t]+");
        pattern2 = Pattern.compile("^CONNECT[ \\t]+([^:]+):(\\d+).*\r\n\r\n", Pattern.DOTALL);
        sslSocketFactory = new MITMSSLSocketFactory();
        plainSocketFactory = new MITMPlainSocketFactory();
        // The platform default TLS factory opens encrypted outbound connections, while the plain
        // factory serves unencrypted ones and the local hops.
        tlsSocketFactory = SSLSocketFactory.getDefault();
    }

    @Override
    public void run() {
        RLLog.d("---- In RLProxyEngine - running microproxy on thread "+ Thread.currentThread().toString());
        // Hooks for simulated startup failures
		Thread.currentThread().setUncaughtExceptionHandler(new Catcher());
		Catcher.rethrowIfEnabled(1, new RuntimeException("Immediate engine startup failure"));
        if (!started) {
            // Initialize
            started = true;
			Catcher.rethrowIfEnabled(2, new RuntimeException("One-time engine startup failure"));
		}
        // Its length also sets the BufferedInputStream size and mark limit, so a first read of up
        // to this many bytes can be replayed after reset().
        byte[] buffer = new byte[40960];
        // Set here, so the loop keeps going until stop() clears it after this point.
        running = true;
        while (running) {
            try {
                ServerSocket listenSocket;
                // The check and lazy creation happen under the lock so they cannot interleave with
                // closeServerSocket(). accept() runs on a local copy outside the lock so that a
                // blocked accept does not keep stop() waiting.
                synchronized (this) {
                    if (!running) {
                        break;
                    }
                    if (serverSocket == null) {
                        try {
                            // A failure here ends the loop for good; there is no retry.
                            serverSocket = plainSocketFactory.createServerSocket(proxyHost, proxyPort, timeoutMs);
                        } catch (IOException e) {
                            RLLog.error("Couldn't open proxy engine socket - " + e);
                            break;
                        }
                    }
                    listenSocket = serverSocket;
                }
                Socket inputSocket;
                try {
                    RLLog.d("Waiting for microproxy connections...");
                    // When stop() closes the listener, accept throws a SocketException; the
                    // continue then re-checks running, which is false by then.
                    inputSocket = listenSocket.accept();
                } catch (SocketException e) {
                    RLLog.warn("Proxy socket accept cancelled - stopping? - " + e);
                    continue;
                }
                RLLog.d("Got microproxy connection");
                BufferedInputStream inputStream = new BufferedInputStream(inputSocket.getInputStream(), buffer.length);
                // Marks the start so the plain-HTTP branch can rewind and hand the whole request,
                // including this first read, to the engine.
                inputStream.mark(buffer.length);
                OutputStream outputStream = inputSocket.getOutputStream();

                // A single read, which may hold only part of the request; on end of stream the
                // message stays empty, neither pattern matches, and the client gets a 501.
                int bytesRead = inputStream.read(buffer);
                String message = "";
                if (bytesRead > 0) {
                    message = new String(buffer, 0, bytesRead, "US-ASCII");
                }

                Matcher matcher = pattern.matcher(message);
                Matcher matcher2 = pattern2.matcher(message);
                // If the current message isn't long enough...the match() below won't find it.

                if (matcher2.find()) {
                    // CONNECT-type request: set up an SSL tunnel to the destination.

                    // Flush the remaining request
                    while (inputStream.read(buffer, 0, inputStream.available()) > 0) {
                    }

                    // The destination named by the client; it is also used for routing and passed
                    // to the SSL engine even when the connection goes to the gateway.
                    String host = matcher2.group(1);
                    int port = Integer.parseInt(matcher2.group(2));

                    // Holds only scheme, host and port, and serves as the key for picking the
                    // route.
                    URI uri = new URI("https", null, host, port, null, null, null);

                    RLLog.d("Establishing a new HTTPS proxy connection to " + uri);

                    GatewayRoute route = RoverLink.getInstance().getRoute(uri);

                    URI gatewayUri = route.gateway.getUri();
                    boolean isSsl = true;

                    String connectHost = host;
                    int connectPort = port;
                    if (route.requestStrategy == RoverLinkGatewayInterface.RequestStrategy.PROXY) {
                        connectHost = gatewayUri.getHost();
						connectPort = gatewayUri.getPort();
						isSsl = gatewayUri.getScheme().equals("https");
						if (connectPort == -1) {
							connectPort = isSsl ? 443 : 80;
						}
                    }

                    String destination = connectHost + ":" + connectPort;

                    Socket outputSocket;
                    try {
                        RLLog.d("Microproxy connecting to " + destination);
                        // The SSLException catch below must stay ahead of the IOException catch,
                        // because it is a subclass.
                        outputSocket = isSsl ?
                                tlsSocketFactory.createSocket(connectHost, connectPort) :
                                plainSocketFactory.createSocket(connectHost, connectPort);
                    } catch (SSLException e) {
                        RLLog.error("SSL error for " + destination + ": " + e.getMessage());
                        sendErrorResponse(outputStream, 500, "Bad Certificate", "bad_certificate", "error", "SSL certificate error connecting to " + destination + ": " + e.getMessage());
                        continue;
                    } catch (IOException e) {
                        sendException(outputStream, e);
                        continue;
                    }

                    // Create a local SSL server socket, so that there's an SSL connection on BOTH ends.
                    // The client's stream is copied to a socket connected to it, and the proxy SSL
                    // engine reads the request from it and passes it on to the outbound connection.

                    ServerSocket localServerSocket = sslSocketFactory.createServerSocket(proxyHost, 0, timeoutMs);
                    // The engine accepts on the local SSL server socket, bound to an ephemeral
                    // port, and receives the gateway URI along with the client's original host and
                    // port.
                    startThread(new ProxySslEngine(inputSocket, localServerSocket, outputSocket, gatewayUri, route, "https", host, port), "HTTPS proxy SSL engine");

                    // Not elegant; just a quick hack to make sure the listen thread above is up and running.

                    try {
                        Thread.sleep(10);
                    } catch (Exception e) {
                        // ignorable
                    }

                    RLLog.d("startupSslConnection: Creating client socket " + proxyHost + ":" + localServerSocket.getLocalPort());
                    // A plain socket, because it carries the client's own TLS bytes unchanged; TLS
                    // ends at the local SSL server socket.
                    Socket localSslSocket = plainSocketFactory.createSocket(proxyHost, localServerSocket.getLocalPort());

                    // For example gw.example:443 reached for host.example:8443 gives
                    // "gw.example:443(host.example:8443)".
                    String label = connectHost + ":" + connectPort;
                    if (!connectHost.equals(host)) {
                        label += "(" + host + ":" + port + ")";
                    }

                    // The two copiers bridge the client connection and the local socket, one
                    // thread for each direction.
                    startThread(new CopyStreamRunnable(inputStream, localSslSocket.getOutputStream()), "Copy to proxy engine for " + label);
                    startThread(new CopyStreamRunnable(localSslSocket.getInputStream(), outputStream), "Copy from proxy engine for " + label);
                    // The 200 reply goes out only after the bridge is in place, and the client
                    // begins its TLS handshake after receiving it.
                    sendOkResponse(outputStream);
                } else if (matcher.find()) {
                    Uri uri = Uri.parse(matcher.group(1));
                    String host = uri.getHost();
                    int port = uri.getPort();
                    if (port == -1) {
                        port = 80;
                    }
                    URI uri2 = new URI(uri.getScheme(), null, host, port, null, null, null);
                    // Rewinds to the mark so the engine reads the request from its first byte.
                    inputStream.reset();

                    GatewayRoute route = RoverLink.getInstance().getRoute(uri2);
                    URI gatewayUri = route.gateway.getUri();

                    Socket outputSocket;
                    // PROXY sends the request to the gateway, using TLS when the gateway scheme is
                    // https; any other strategy opens a plain socket to the target.
                    if (route.requestStrategy == RoverLinkGatewayInterface.RequestStrategy.PROXY) {
                        // For "normal" HTTP requests
                        String host2 = gatewayUri.getHost();
                        int port2 = gatewayUri.getPort();
                        boolean isSsl = gatewayUri.getScheme().equals("https");
                        if (port2 == -1) {
                            port2 = isSsl ? 443 : 80;
                        }
                        try {
                            outputSocket = isSsl ?
                                    tlsSocketFactory.createSocket(host2, port2):
                                    plainSocketFactory.createSocket(host2, port2);
                        } catch (IOException e) {
                            sendException(outputStream, e);
                            continue;
                        }
                    } else {
                        try {
                            outputSocket = plainSocketFactory.createSocket(host, port);
                        } catch (IOException e) {
                            sendException(outputStream, e);
                            continue;
                        }
                    }
                    // The engine takes the buffered stream, not the raw socket stream, so the
                    // replayed bytes are not lost.
                    startThread(new ProxyHttpEngine(inputStream, outputStream, inputSocket, outputSocket, gatewayUri, route, "http", host, port), "HTTP proxy engine");
                } else {
                    // Reached for an empty first read or one matching neither pattern; the client
                    // gets a 501 and its stream is closed.
                    String text = "Failed to determine proxy destination from message: " + message;
                    RLLog.error(text);
                    sendErrorResponse(outputStream, 501, "Not Implemented", "proxy_not_implemented", "error", text);
                }

            } catch (InterruptedIOException e) {
                // Caught ahead of IOException because it is a subclass; a timed-out accept or read
                // is logged and the loop carries on.
                RLLog.error("Listen time out");
            } catch (IOException e) {
                RLLog.error("IOException - " + e.toString());
                e.printStackTrace();
            } catch (URISyntaxException e) {
                RLLog.error("Invalid target URI - " + e.toString());
                e.printStackTrace();
            } catch (RuntimeException e) {
                RLLog.d("Proxy engine loop failed - " + e.toString());
                e.printStackTrace();
                // Rethrowing ends run() through the thread's exception handler and skips
                // closeServerSocket(), leaving the listener for stop() to close.
                throw e;
            }

        }
        // Reached after stop() or after the listener could not be opened.
        RLLog.d("Exiting proxy engine loop");
        closeServerSocket();
    }

    /**
     * Uses the same lock as the creation block in run(), and nulling the field lets a later run
     * create a new listener.
     */
    private synchronized void closeServerSocket() {
        try {
            if (serverSocket != null) {
                RLLog.d("Closing local server socket...");
                serverSocket.close();
                serverSocket = null;
                RLLog.d("Local server socket closed");
            }
        } catch (IOException e) {
            RLLog.warn("Error during socket close - " + e);
        }
    }

    /**
     * The flag is cleared before the close, so the loop sees it as false when the interrupted
     * accept returns.
     */
    public void stop() {
        running = false;
        closeServerSocket();
    }

    private void sendException(OutputStream outputStream, Exception e) throws IOException {
        sendErrorResponse(outputStream, 500, "Internal Proxy Exception", "proxy_exception", "error", e.getMessage());
    }

    /**
     * Closing the stream also closes the client's socket, so after an error the connection ends
     * and the loop goes on to the next client.
     */
    private void sendErrorResponse(OutputStream outputStream, int status, String description, String code, String style, String text) throws IOException {
        String body = String.format(Locale.US, "<error status=\"%d\" code=\"%s\" style=\"%s\">%s</error>", status, code, style, text);
        // Content-Length counts the body in the platform default charset bytes, for example 501
        // gives the status line "HTTP/1.1 501 Not Implemented".
        String fakeResponse = String.format(Locale.US, "HTTP/1.1 %d %s\r\nContent-Type: application/vnd.galrilio.error+xml\r\nContent-Length: %d\r\n\r\n%s", status, description, body.getBytes().length, body);
        RLLog.d("Fake response to client:\n" + fakeResponse);
        outputStream.write(fakeResponse.getBytes());
        outputStream.flush();
        outputStream.close();
    }

    /**
     * Leaves the stream open, since the tunnel keeps using it after this bare status line.
     */
    private void sendOkResponse(OutputStream outputStream) throws IOException {
        String fakeResponse = "HTTP/1.1 200 OK\r\n\r\n";
        outputStream.write(fakeResponse.getBytes());
        outputStream.flush();
    }

    /**
     * Each worker gets a descriptive name and its own uncaught-exception handler.
     */
    private Thread startThread(Runnable runnable, String name) {
        Thread thread = new Thread(runnable, name);
		thread.setUncaughtExceptionHandler(new Catcher());
		thread.start();
        RLLog.d(String.format(Locale.ENGLISH, "Started thread #%d (%s): ", thread.getId(), name));
        return thread;
    }
}
