/*
 * Carries SyncML messages over HTTP. sendMessage builds a POST from the stored MIME type, target
 * URL and any pending HMAC, but does not send it. readMessage then executes that request, checks
 * the status and reads the body into a byte array, recording its length and any HMAC the server
 * returned. readMessageSize reports that length afterwards. Attributes must be set before
 * sendMessage, because the URL and headers are read from them at that point.
 */
package com.pelrara.sync.client;

import android.content.SharedPreferences;

import app.http.AppState;
import app.http.HttpRequest;
import app.http.HttpResponse;
import app.prefs.EncryptedSharedPreferences;

import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.syncml4j.SyncMLException;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class Transport implements com.pelrara.sync.syncml4j.Transport {
    private boolean closing;
    private String hmac;

    private int length;
    private String mimeType;

    AppState client;
    HttpRequest post;

    private String proxy;
    private String respURI;
    private String userName;

    /**
     * Reads up to length bytes into a scratch array, then copies them to ioffset in bytebuf. The
     * stream's count is returned unchanged, so -1 at end of stream passes through to the caller.
     */
    protected int altRead(InputStream stream, byte[] bytebuf, int ioffset, int length) throws IOException {
        int bytesRead;
        byte[] tmpbuf = new byte[length];
        if ((bytesRead = stream.read(tmpbuf, 0, length)) > 0) {
            System.arraycopy(tmpbuf, 0, bytebuf, ioffset, bytesRead);
        }
        return bytesRead;
    }

    @Override
    public void close() {
        AppLogger.entry();
        closing = true;

        // Only an unfinished request is cancelled. The reference is kept, and the next sendMessage
        // discards it.
        if (post != null && !post.isDone()) {
            AppLogger.trace("Transport::close - before aborting post");
            post.cancel();
        }
    }

    @Override
    public String getAttribute(String name) {
        String sRet = null;

        // Names match exactly and are case-sensitive. An unknown name, or a known one never set,
        // returns null.
        if (name.equals("MIMEType")) {
            sRet = mimeType;
        }

        if (name.equals("HMAC")) {
            sRet = hmac;
        }

        if (name.equals("RespURI")) {
            sRet = respURI;
        }

        if (name.equals("Proxy")) {
            sRet = proxy;
        }

        if (name.equals("UserName")) {
            sRet = userName;
        }

        return sRet;
    }

    public boolean isSecure() {
        return false;
    }

    @Override
    public void open() throws IOException {
    }

    @Override
    public byte[] readMessage(byte[] bytebuf, int maxMsgSize) throws IOException {
        // Runs the request prepared by the last sendMessage, which is also where client is first
        // created, so sendMessage has to run first.
        final HttpResponse response = client.execute(post);
        try {
            int responseCode = response.code();
            if (responseCode != 200) {
                String statusMessage = response.message();
                AppLogger.trace("Connection Error. %s", statusMessage);
                String contentType = response.contentType();
                // A non-empty plain-text error body replaces the status message, so the server's
                // own explanation reaches the thrown exception.
                if (contentType != null && contentType.startsWith("text/plain") && response.contentLength() > 0) {
                    statusMessage = response.bodyString();
                }
                throw SyncMLException.create(5, responseCode, statusMessage, null);
            }
            if (response.hasBody()) {
                // A content length of -1 means the size is unknown and is handled by the
                // growing-buffer branch below.
                this.length = (int) response.contentLength();
                if (response.hasHeader("x-syncml-hmac")) {
                    this.hmac = response.header("x-syncml-hmac");
                }
                try (InputStream respStream = response.byteStream()) {
                    if (-1 == this.length) {
                        this.length = 0;
                        // The buffer grows in steps of maxMsgSize/10, or 5000 bytes when there is
                        // no limit (-1). For example, a limit of 20000 gives 2000-byte steps. When
                        // the buffer fills exactly, it is copied into one a step larger, so the
                        // next read has room. The returned array can be longer than the message,
                        // so callers need readMessageSize.
                        int bufIncrement = (-1 == maxMsgSize) ? 5000 : (maxMsgSize / 10);
                        if (null == bytebuf) {
                            bytebuf = new byte[bufIncrement];
                        }
                        while (true) {
                            int bytes = altRead(respStream, bytebuf, this.length, bytebuf.length - this.length);
                            if (-1 == bytes) {
                                break;
                            }
                            this.length += bytes;
                            if (bytebuf.length == this.length) {
                                byte[] tmpbuf = new byte[this.length + bufIncrement];
                                System.arraycopy(bytebuf, 0, tmpbuf, 0, this.length);
                                bytebuf = tmpbuf;
                            }
                        }
                    } else {
                        if (-1 != maxMsgSize) {
                            // With a known length, the limit is checked before any bytes are read.
                            // Then exactly that many bytes are read, reusing bytebuf if it is
                            // large enough.
                            if (this.length > maxMsgSize) {
                                throw new IOException("Message size violation.");
                            }
                        }
                        if (null == bytebuf || bytebuf.length < this.length) {
                            bytebuf = new byte[this.length];
                        }
                        int offset = 0;
                        while (offset != this.length) {
                            int bytes = altRead(respStream, bytebuf, offset, this.length - offset);
                            if (-1 == bytes) {
                                throw new IOException("Unexpected end of stream.");
                            }
                            offset += bytes;
                        }
                    }
                }
            }
        } catch (Throwable error) {
            // On any failure the response is closed. A close error is attached as suppressed, so
            // the original error is the one that propagates.
            if (response != null) {
                try {
                    response.close();
                } catch (Throwable closeError) {
                    error.addSuppressed(closeError);
                }
            }
            throw error;
        }
        response.close();
        return bytebuf;
    }

    @Override
    public int readMessageSize() {
        // Returns the length recorded by the last readMessage, or zero if none has run.
        AppLogger.exit(this.length);
        return length;
    }

    @Override
    public void sendMessage(byte[] bytebuf, int start, int length) throws IOException {
        // After close, sends are skipped silently and post is left as it was.
        if (closing) {
            AppLogger.trace("closing, so just return");
            return;
        }
        if (post != null) {
            if (!post.isDone()) {
                AppLogger.trace("Transport::sendMessage - before aborting post");
                post.cancel();
            }
            post = null;
        }
        // A proxy, when set, takes precedence over RespURI and is reached over HTTPS. A null or
        // malformed URL makes new URL throw.
        String url = (proxy == null ?
                                respURI :
                                "https://" + proxy);
        URL remoteUrl = new URL(url);
        post = HttpRequest.create(remoteUrl.toString()).addHeader("Accept", mimeType).addHeader("Accept-Charset", "UTF-8").addHeader("Content-Type", mimeType).addHeader("Cache-Control", "private");
        // The client is created once, on the first send, and reused afterwards. Its timeout comes
        // from preferences and defaults to 1,800,000 ms (30 minutes).
        if (client == null) {
            SharedPreferences prefs = EncryptedSharedPreferences.Companion.getInstance();
            int timeout = prefs.getInt("com.pelrara.sync.client.SyncML.socket_timeout", 30 * 60 * 1000);
            client = AppState.create();
            client.setTimeout(timeout);
        }
        // The HMAC goes out with this request only. Clearing it lets the field then hold only the
        // HMAC returned by the next response.
        if (hmac != null) {
            post.addHeader("x-syncml-hmac", hmac);
            hmac = null;
        }
        // Only the requested slice is sent. For example, start 4 and length 10 on a 20-byte array
        // copies bytes 4 to 13. A whole-array call sends the array as it is.
        if (start != 0 ||
                length != bytebuf.length) {
            byte[] tmpBuffer = new byte[length];
            for (int idx = 0; idx < length; idx++) {
                tmpBuffer[idx] = bytebuf[start + idx];
            }
            bytebuf = tmpBuffer;
        }
        post.setBytesBody(bytebuf, mimeType);
    }

    @Override
    public void setAttribute(String name, String attr) {
        // Accepts the same five names as getAttribute and ignores any other name.
        if (name.equals("MIMEType")) {
            mimeType = attr;
        }

        if (name.equals("HMAC")) {
            hmac = attr;
        }

        if (name.equals("RespURI")) {
            respURI = attr;
        }

        if (name.equals("Proxy")) {
            proxy = attr;
        }

        if (name.equals("UserName")) {
            userName = attr;
        }
    }
}
