/*
 * Sends and receives whole messages as byte arrays between open and close, with string attributes
 * for settings.
 */
package com.pelrara.sync.syncml4j;

import java.io.IOException;

public interface Transport {
    void open() throws IOException;

    byte[] readMessage(byte[] buf, int bufsz) throws IOException;

    int readMessageSize();

    void sendMessage(byte[] b, int off, int len) throws IOException;

    void close();

    void setAttribute(String key, String val);

    String getAttribute(String key);

}
