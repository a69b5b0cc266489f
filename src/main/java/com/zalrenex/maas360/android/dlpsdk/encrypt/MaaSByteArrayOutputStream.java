package com.zalrenex.maas360.android.dlpsdk.encrypt;

import java.io.ByteArrayOutputStream;

/**
 * An extension of the ByteArrayOutputStream that exposes its underlying buffer
 * and can drop already consumed data from the start of the stream.
 */
public class MaaSByteArrayOutputStream extends ByteArrayOutputStream {

    public synchronized byte[] getUnderlyingBuffer() {
        return buf;
    }

    public synchronized void truncate(int startOfUnconsumedData) {
        if (startOfUnconsumedData == 0) {
            return;
        }
        for (int i = startOfUnconsumedData; i < count; i++) {
            buf[i - startOfUnconsumedData] = buf[i];
        }
        count = count - startOfUnconsumedData;
    }

}
