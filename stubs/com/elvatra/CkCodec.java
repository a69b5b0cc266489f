// Part of the stand-in for the com.elvatra native e-mail/crypto library (absent): the encodings its Ck* classes name.
package com.elvatra;

import java.nio.charset.StandardCharsets;

import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.encoders.Hex;

final class CkCodec {
    private CkCodec() {
    }

    static byte[] decode(String data, String encoding) {
        if (data == null) {
            return new byte[0];
        }
        String enc = encoding == null ? "" : encoding.toLowerCase();
        if (enc.equals("base64")) {
            return Base64.decode(data.replaceAll("\\s", ""));
        }
        if (enc.equals("hex")) {
            return Hex.decode(data.replaceAll("\\s", ""));
        }
        return data.getBytes(StandardCharsets.UTF_8);
    }

    static String encode(byte[] data, String encoding) {
        String enc = encoding == null ? "" : encoding.toLowerCase();
        if (enc.equals("base64")) {
            return Base64.toBase64String(data);
        }
        if (enc.equals("hex")) {
            return Hex.toHexString(data).toUpperCase();
        }
        return new String(data, StandardCharsets.UTF_8);
    }
}
