package com.galrilio.roverlink.proxy;

import com.galrilio.roverlink.roverlink.GatewayRoute;
import com.galrilio.roverlink.roverlink.RLLog;

import java.io.IOException;
import java.net.URI;
import java.util.Arrays;
import java.util.Locale;
import java.util.Scanner;

import javax.crypto.SecretKey;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.http.Header;
import org.apache.http.ParseException;
import org.apache.http.StatusLine;
import org.apache.http.message.BasicLineParser;

/**
 *
 * The ProxyResponseDataFilter analyzes the headers of inbound responses, and if they 
 * are wrapped in the special Rover tunnel type, invokes the code to decrypt and parse 
 * them.
 *
 */

public class ProxyResponseDataFilter extends ProxyDataFilter {

    private boolean headersParsed = false;

    private TunnelBufferHandler tunnelHandler;

    private int contentLength;
    private int statusCode;
    private String contentType;
    private int bytesReceived;
    private byte[] pendingHeaders;

    public ProxyResponseDataFilter(SecretKey key, URI uri, GatewayRoute route, String scheme, String host, int port) {
        super(key, uri, route, scheme, host, port);
    }

    private int parseHeaders(byte[] bytes, int length) {

        int bodyStart = -1;

        for (int i = 0; i <= length - 4; ++i) {
            if ((bytes[i] == '\r') &&
                    (bytes[i + 1] == '\n') &&
                    (bytes[i + 2] == '\r') &&
                    (bytes[i + 3] == '\n')) {

                // Don't really want to convert the whole thing to a string; just the headers because we know how long it is.
                Scanner scanner = new Scanner(new String(bytes, 0, i));
                BasicLineParser parser = new BasicLineParser();
                StatusLine status = BasicLineParser.parseStatusLine(scanner.nextLine(), parser);
                statusCode = status.getStatusCode();
                while (scanner.hasNextLine()) {
                    String line = scanner.nextLine();
                    try {
                        Header header = BasicLineParser.parseHeader(line, parser);
                        String name = header.getName().toLowerCase(Locale.US);
                        if (name.equals("content-type")) {
                            contentType = header.getValue();
                        } else if (name.equals("content-length")) {
                            contentLength = 0;
                            String value = header.getValue();
                            if (value != null) {
                                try {
                                    contentLength = Integer.parseInt(value);
                                } catch (NumberFormatException e) {
                                    // Leave the length at zero.
                                }
                            }
                        }
                    } catch (ParseException e) {
                        // Huh, can't parse that header.
                    }
                }
                scanner.close();
                bodyStart = i + 4;
                break;
            }
        }

        // Fresh headers - Only process one request at a time here. Without their blank line yet,
        // they are parsed again once the rest has arrived.
        headersParsed = bodyStart >= 0;

        return bodyStart;
    }

    @Override
    public byte[] filter(byte[] bytes, int length) throws IOException {

        /**
         * Hand tunnel response data to the tunnel handler until the whole body has arrived.
         */

        int offset = 0;
        byte[] held = pendingHeaders;

        if (!headersParsed) {
            reset();
            if (held != null) {
                bytes = ArrayUtils.addAll(held, Arrays.copyOf(bytes, length));
                length = bytes.length;
            }
            offset = parseHeaders(bytes, length);
            if (offset < 0) {
                // Hold the headers back until their blank line arrives.
                pendingHeaders = Arrays.copyOf(bytes, length);
                return new byte[0];
            }
            RLLog.d(String.format(Locale.US, "Received status %d from outer request", statusCode));
        }

        byte[] responseBytes = null;

        if (contentType != null && contentType.startsWith("application/vnd.galrilio.tunnel")) {
            // Process it
            int len = length - offset;
            bytesReceived += len;
            boolean last = bytesReceived >= contentLength;
            responseBytes = tunnelHandler.process(bytes, offset, len, last);
            if (last) {
                // Get ready for the next response
                reset();
            }
        } else {
            // Pass it through, but still watch for the end of this response
            bytesReceived += length - offset;
            if (contentLength >= 0 && bytesReceived >= contentLength) {
                reset();
            }
            if (held != null) {
                // The held-back headers go out with this read.
                responseBytes = Arrays.copyOf(bytes, length);
            }
        }

        return responseBytes;

    }

    private void reset() {
        contentType = null;
        contentLength = -1;
        statusCode = 0;
        headersParsed = false;
        bytesReceived = 0;
        pendingHeaders = null;
        tunnelHandler = new TunnelBufferHandler(key);
    }

    @Override
    public void start() {
        reset();
    }

    @Override
    public void stop() {

    }
}
