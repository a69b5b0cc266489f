/*
 * Pumps bytes from an input stream to an output stream through a ProxyDataFilter, on a thread the
 * constructor starts. A null result from the filter forwards the raw bytes, an empty one writes
 * nothing, and any other result is written instead. When the input ends or fails, it closes the
 * optional upstream socket, stops the filter, then closes both streams and the socket.
 */
package com.galrilio.roverlink.proxy;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;

/**
 * The StreamThread runs the filter in a loop on its own thread.
 */

public class StreamThread implements Runnable {
    private final InputStream inputStream;
    private final OutputStream outputStream;
    private final Socket socket;
    private final ProxyDataFilter filter;
    /**
     * Optional; if set and still open, it is closed when the pump ends.
     */
    private Socket upstreamSocket = null;

    public void setUpstreamSocket(Socket upstreamSocket) {
        this.upstreamSocket = upstreamSocket;
    }

    /**
     * filter.start() runs before thread.start(), so the filter is reset before its first call; a
     * failing start() is only printed and the thread still starts.
     */
    public StreamThread(Socket socket, InputStream inputStream, OutputStream outputStream, ProxyDataFilter filter) {
        this.inputStream = inputStream;
        this.outputStream = outputStream;
        this.filter = filter;
        this.socket = socket;

        Thread thread = new Thread(this, "Filter thread for " + filter.describe());
        try {
            this.filter.start();
        } catch (Exception e) {
            e.printStackTrace(System.err);
        }

        thread.setUncaughtExceptionHandler(new Catcher());
        thread.start();
    }

    @Override
    public void run() {
        try {
            // A SocketException, for example from a socket closed by the other side, ends the pump
            // silently; any other IOException is printed.
            try {
                // Reused for every read, so only the first bytesRead bytes are valid on each
                // filter call.
                byte[] bytes = new byte[65536];
                int bytesRead;
                while ((bytesRead = inputStream.read(bytes, 0, bytes.length)) != -1) {
                    byte [] copy = filter.filter(bytes, bytesRead);
                    // Filter can return null, meaning filtering isn't appropriate.
                    // In that case, just send the bytes unchanged.
                    if (copy == null) {
                        // An empty result, such as a request filter still buffering headers,
                        // writes nothing at all.
                        outputStream.write(bytes, 0, bytesRead);
                    } else if (copy.length > 0) {
                        outputStream.write(copy);
                    }
                }
            } catch (SocketException e) {
            }
        } catch (IOException e) {
            e.printStackTrace(System.err);
        }
        try {
            // Closing the upstream socket and stopping the filter share one guard, so if the close
            // fails, filter.stop() is skipped.
            if (upstreamSocket != null && !upstreamSocket.isClosed()) {
                upstreamSocket.close();
            }
            filter.stop();
        } catch (Exception e) {
            e.printStackTrace(System.err);
        }
        try {
            outputStream.close();
        } catch (Exception e) {
        }
        try {
            inputStream.close();
        } catch (Exception e) {
        }
        if (socket != null && !socket.isClosed()) {
            try {
                socket.close();
            } catch (Exception e) {
            }
        }
    }
}
