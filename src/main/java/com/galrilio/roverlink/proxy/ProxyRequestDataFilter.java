package com.galrilio.roverlink.proxy;

import a.a.a.b.q;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.util.Base64;

import com.galrilio.roverlink.roverlink.DeviceContext;
import com.galrilio.roverlink.roverlink.GatewayRoute;
import com.galrilio.roverlink.roverlink.RLLog;
import com.galrilio.roverlink.roverlink.RoverLinkGatewayInterface;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.security.cert.X509Certificate;
import java.util.Scanner;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

import org.apache.commons.io.IOUtils;

/**
 * This class filters HTTP requests going from the client to the proxy, and wraps them as encrypted
 * outer requests to send to the gateway.
 *
 * For routes that use neither the gateway nor the proxy strategy, the request is passed along,
 * only stripping the scheme and hostname from an absolute request path.
 *
 * Otherwise the filter buffers data until an entire request has come in (the headers, and the body
 * when a content length is given). Once it has, it parses out the HTTP headers and request line,
 * stitches together a new HTTP request from the pieces, encrypts it and wraps it in an outer
 * tunnel request.
 */

@SuppressLint("DefaultLocale")
public class ProxyRequestDataFilter extends ProxyDataFilter {

    private boolean statusParsed;
    private boolean headersDone;
    private StringBuilder headerBuffer;
    private StringBuilder pendingLine = new StringBuilder();
    private boolean useProxy;

    private String method;
    private String path;
    private String hostHeader;
    private String httpVersion;

    private final String crlf = "\r\n";

    private byte[] body;
    private int contentLength;
    private int bodyOffset;

    public ProxyRequestDataFilter(SecretKey key, URI uri, GatewayRoute route, String scheme, String host, int port) {
        super(key, uri, route, scheme, host, port);
    }

    private void parseLine(String line) {
        if (!statusParsed) {
            Scanner scanner = new Scanner(line);
            method = scanner.next();
            path = scanner.next();
            httpVersion = scanner.next();
            statusParsed = true;
            scanner.close();
        } else if (headersDone || line.equals("")) {
            headersDone = true;
        } else {
            Scanner scanner = new Scanner(line);
            String token = scanner.next();
            token = token.toLowerCase();
            if (token.startsWith("content-length:")) {
                contentLength = Integer.parseInt(scanner.next());
                body = new byte[contentLength];
            }
            if (token.startsWith("host:")) {
                hostHeader = scanner.next();
            }
            if (!token.startsWith("host:") || !useProxy) {
                headerBuffer.append(line);
                headerBuffer.append(crlf);
            }
            scanner.close();
        }
    }
    private int scanHeaders(int index, byte[] bytes, int limit) {
        StringBuilder lineBuilder = pendingLine;
        int i;
        for (i = index; i < limit; ++i) {
            if (headersDone) {
                break;
            }
            char c = (char)bytes[i];
            if (c == '\r') {
                continue;
            } else if (c == '\n') {
                parseLine(lineBuilder.toString());
                lineBuilder = new StringBuilder();
            } else {
                lineBuilder.append(c);
            }
        }
        pendingLine = lineBuilder;
        return i;
    }

    @Override
    public byte[] filter(byte[] bytes, int length) throws IOException {
        if (route.requestStrategy != RoverLinkGatewayInterface.RequestStrategy.GATEWAY
                && route.requestStrategy != RoverLinkGatewayInterface.RequestStrategy.PROXY) {
            /**
             * Pass the request along as is. All we do is strip the scheme and hostname
             * from an absolute request path.
             */

            // This scan looks for the end of the first line.
            int i = 0;
            while (i < length) {
                if (bytes[i++] == '\n') {
                    break;
                }
            }

            // We have the first line here, including its line end
            String line = new String(bytes, 0, i);

            String tokens[] = line.split("\\s");

            // Get rid of the hostname in the path, if needed

            if (tokens.length == 3) {
                String target = tokens[1];
                String targetLC = target.toLowerCase();
                int end = -1;
                if (targetLC.startsWith("http://")) {
                    end = target.indexOf("/", 7);
                } else if (targetLC.startsWith("https://")) {
                    end = target.indexOf("/", 8);
                }
                if (end > 0) {
                    line = String.format("%s %s %s\r\n", tokens[0], target.substring(end), tokens[2]);
                }
            }

            // Re-assemble the request line, not modifying anything else but the path

            ByteArrayOutputStream ostream = new ByteArrayOutputStream();
            ostream.write(line.getBytes());
            ostream.write(bytes, i, length - i);
            ostream.flush();
            return ostream.toByteArray();
        }

        // If using a proxy, all the headers get changed out and adjusted.

        useProxy = (route.requestStrategy == RoverLinkGatewayInterface.RequestStrategy.PROXY);

        int index = scanHeaders(0, bytes, length);

        if (!headersDone) {
            return new byte[0];
        }

        byte[] result;
        int rest = length - index;

        // Read the content into the body buffer, then return nothing until it's done.

        if (body != null) {
            int avail = Math.min(rest, body.length - bodyOffset);
            System.arraycopy(bytes, index, body, bodyOffset, avail);
            bodyOffset += avail;
            if (bodyOffset < body.length) {
                return new byte[0];
            }
        }

        result = buildRequest();

        // Get ready for the next one

        reset();

        if (result == null) {
            throw new IOException("Request encryption failed");
        }

        return result;
    }

    private void reset() {
        statusParsed = false;
        headersDone = false;
        headerBuffer = new StringBuilder();
        pendingLine = new StringBuilder();
        body = null;
        bodyOffset = 0;
    }

    @Override
    public void start() {
        reset();
    }

    @Override
    public void stop() {

    }

    private byte[] buildRequest() {

        String fixedPath;
        if (useProxy) {
            // Construct a full URL for the proxy endpoint
            if (!path.startsWith("http:") && !path.startsWith("https:")) {
                // The path isn't an absolute URL
                if (hostHeader != null) {
                    fixedPath = String.format("%s://%s%s", scheme, hostHeader, path);
                } else {
                    fixedPath = String.format("%s://%s:%d%s", scheme, host, port, path);
                }
            } else {
                fixedPath = path;
            }
            try {
                this.path = "/proxy?url=" + URLEncoder.encode(fixedPath, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            String basicAuth = basicAuthValue();
            if (basicAuth != null) {
                this.path += "&auth=" + basicAuth;
            }
        } else {
            Uri pathUri = Uri.parse(this.path);
            this.path = pathUri.getEncodedPath();
            String query = pathUri.getEncodedQuery();
            if (query != null) {
                this.path += "?" + query;
            }
        }

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(method);
        stringBuilder.append(" ");
        stringBuilder.append(this.path);
        stringBuilder.append(" ");
        stringBuilder.append(httpVersion);
        stringBuilder.append("\r\n");

        if (useProxy) {
            stringBuilder.append("Host: ");
            stringBuilder.append(uri.getAuthority());
            stringBuilder.append("\r\n");
        }

        // Add useful information for the gateway.

        stringBuilder.append(headerBuffer);

        String clientId = route.gateway.getClientCertificateId();
        stringBuilder.append("X-GalriLio-Client-Certificate-Id: ");
        stringBuilder.append(clientId != null ? clientId : "unknown");
        stringBuilder.append("\r\n");

        DeviceContext deviceContext = DeviceContext.getInstance();
        if (deviceContext != null) {
            stringBuilder.append("X-GalriLio-DeviceID: ");
            stringBuilder.append(deviceContext.getDeviceId());
            stringBuilder.append("\r\n");

            stringBuilder.append("X-GalriLio-DeviceInfo: ");
            stringBuilder.append(deviceContext.getDeviceModel());
            stringBuilder.append("\r\n");
        } else {
            RLLog.error("No device context; can't set Rover headers");
        }

        stringBuilder.append("\r\n");

        byte combinedBody[];

        if (body == null) {
            combinedBody = stringBuilder.toString().getBytes();
        } else {
            byte header[] = stringBuilder.toString().getBytes();
            combinedBody = new byte[header.length + body.length];
            System.arraycopy(header, 0, combinedBody, 0, header.length);
            System.arraycopy(body, 0, combinedBody, header.length, body.length);
        }

        // Now we're done appending the complete underlying HTTP request to the body byte array.
        // It's time to encrypt it and wrap that whole thing up in an outer request. This is a tunneled request.

        combinedBody = encryptBody(route.gateway.getServerCertificate(), combinedBody);
        if (combinedBody == null) {
            return null;
        }

        return buildTunnelRequest(deviceContext != null ? deviceContext.userAgent : "unknown", combinedBody);
    }

    private String basicAuthValue() {
        q creds = route.gateway.getCredentials();
        String user = creds.c();
        String pass = creds.b();
        if (user != null && !user.equals("") && pass != null && !pass.equals("")) {
            return "Basic%20" + Uri.encode(Base64.encodeToString((user + ":" + pass).getBytes(), Base64.NO_WRAP));
        }
        return null;
    }

    private byte[] encryptBody(X509Certificate serverCert, byte[] content) {
        byte iv[] = new byte[16];
        try {
            // Encrypt the session key and add the headers
            Cipher rsaCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsaCipher.init(Cipher.ENCRYPT_MODE, serverCert);
            byte[] encodedKey = runCipher(rsaCipher, key.getEncoded());
            byte[] header = ("1 " + Base64.encodeToString(encodedKey, Base64.NO_WRAP) + "\n" + "\n").getBytes();
            // Encrypt the content
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
            byte[] newContent = runCipher(cipher, content);
            // Now put the whole thing together
            byte[] result = new byte[header.length + newContent.length];
            System.arraycopy(header, 0, result, 0, header.length);
            System.arraycopy(newContent, 0, result, header.length, newContent.length);
            return result;
        } catch (Exception e) {
            RLLog.error(e);
        }
        return null;
    }

    private byte[] buildTunnelRequest(String server, byte[] originalContent) {
        byte[] middleHeader = (
                "POST /tunnel " + httpVersion + "\r\n" +
                        "Host: " + uri.getAuthority() + "\r\n" +
                        "User-Agent: " + server + "\r\n" +
                        "Content-Type: application/rover-tetra\r\n" +
                        "Content-Length: " + originalContent.length + "\r\n" +
                        "\r\n"
        ).getBytes();

        byte[] result = new byte[middleHeader.length + originalContent.length];
        System.arraycopy(middleHeader, 0, result, 0, middleHeader.length);
        System.arraycopy(originalContent, 0, result, middleHeader.length, originalContent.length);
        return result;
    }

    private static byte[] runCipher(Cipher cipher, byte[] input) throws IOException {
        ByteArrayInputStream inputStream = new ByteArrayInputStream(input);
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        CipherOutputStream cipherOutputStream = new CipherOutputStream(outputStream, cipher);
        IOUtils.copy(inputStream, cipherOutputStream);
        cipherOutputStream.close();
        return outputStream.toByteArray();
    }
}
