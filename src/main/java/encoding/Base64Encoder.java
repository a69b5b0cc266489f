package encoding;

import android.util.Base64;

/**
 * Base64 text for the values sent in the device configuration; the reverse of
 * com.pelrara.android.common.Base64Decoder.decodeString (platform charset, no line breaks).
 */
public final class Base64Encoder {
    private Base64Encoder() {
    }

    public static String encode(String text) {
        return Base64.encodeToString(text.getBytes(), Base64.NO_WRAP);
    }
}
