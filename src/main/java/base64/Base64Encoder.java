package base64;

import java.nio.charset.StandardCharsets;

/**
 * Standard Base64 ('+', '/', '=' padding) without line breaks, whole or in chunks. The chunked
 * form carries up to two bytes that do not yet fill a group from one call to the next, the
 * counterpart of com.pelrara.android.common.Base64Decoder.decodeBlock.
 */
public final class Base64Encoder {
    private static final byte[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
            .getBytes(StandardCharsets.US_ASCII);

    private Base64Encoder() {
    }

    /**
     * Encodes length bytes of src into dst (the two may overlap). state holds the carried bytes:
     * their count in the low 8 bits, the bytes above it. Without more, the last group is padded.
     * Returns the bytes written in the low 32 bits and the state for the next chunk above them.
     */
    public static long encode(byte[] dst, int dstOff, byte[] src, int srcOff, int length, int state, boolean more) {
        int carried = state & 0xff;
        byte[] in = new byte[carried + length];
        for (int i = 0; i < carried; i++) {
            in[i] = (byte) (state >> (8 + 8 * i));
        }
        System.arraycopy(src, srcOff, in, carried, length);
        int whole = in.length / 3 * 3;
        int pos = dstOff;
        for (int i = 0; i < whole; i += 3) {
            int group = (in[i] & 0xff) << 16 | (in[i + 1] & 0xff) << 8 | (in[i + 2] & 0xff);
            dst[pos++] = ALPHABET[group >> 18 & 63];
            dst[pos++] = ALPHABET[group >> 12 & 63];
            dst[pos++] = ALPHABET[group >> 6 & 63];
            dst[pos++] = ALPHABET[group & 63];
        }
        int rest = in.length - whole;
        int nextState = 0;
        if (rest > 0 && more) {
            nextState = rest;
            for (int i = 0; i < rest; i++) {
                nextState |= (in[whole + i] & 0xff) << (8 + 8 * i);
            }
        } else if (rest > 0) {
            int group = (in[whole] & 0xff) << 16 | (rest == 2 ? (in[whole + 1] & 0xff) << 8 : 0);
            dst[pos++] = ALPHABET[group >> 18 & 63];
            dst[pos++] = ALPHABET[group >> 12 & 63];
            dst[pos++] = rest == 2 ? ALPHABET[group >> 6 & 63] : (byte) '=';
            dst[pos++] = (byte) '=';
        }
        return (pos - dstOff) | ((long) nextState << 32);
    }

    public static byte[] encode(byte[] data) {
        byte[] out = new byte[(data.length + 2) / 3 * 4];
        encode(out, 0, data, 0, data.length, 0, false);
        return out;
    }

    /** The text's UTF-8 bytes, encoded. */
    public static String encode(String text) {
        return new String(encode(text.getBytes(StandardCharsets.UTF_8)), StandardCharsets.US_ASCII);
    }
}
