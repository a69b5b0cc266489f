// Stand-in for com.elvatra.CkByteData (byte buffer of the native e-mail/crypto library, absent): a growable byte array
// with base64/hex encoding.
package com.elvatra;

import java.io.ByteArrayOutputStream;

public class CkByteData {
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

    public void appendByteArray(byte[] data) {
        if (data != null) {
            bytes.write(data, 0, data.length);
        }
    }

    /** Decodes data in the given encoding ("base64" or "hex") and appends the bytes. */
    public void appendEncoded(String data, String encoding) {
        appendByteArray(CkCodec.decode(data, encoding));
    }

    public void encode(String encoding, CkString out) {
        out.setString(getEncoded(encoding));
    }

    public String getEncoded(String encoding) {
        return CkCodec.encode(toByteArray(), encoding);
    }

    public int getSize() {
        return bytes.size();
    }

    public byte[] toByteArray() {
        return bytes.toByteArray();
    }

    public void clear() {
        bytes.reset();
    }
}
