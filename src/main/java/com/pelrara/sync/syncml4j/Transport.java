package com.pelrara.sync.syncml4j;

/**
 * Moves whole messages; sendMessage sends len bytes of b starting at off.
 */
public interface Transport {
    void open();

    byte[] readMessage(byte[] buf, int bufsz);

    int readMessageSize();

    void sendMessage(byte[] b, int off, int len);

    void close();

    void setAttribute(String key, String val);

    String getAttribute(String key);

}
