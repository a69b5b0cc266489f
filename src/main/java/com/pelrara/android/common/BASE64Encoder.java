package com.pelrara.android.common;

/**
 * Encodes standard Base64 ('+' and '/', '=' padding). The block form can be fed in pieces: the
 * bytes left over from one piece are kept in the state and written with the next.
 */
public abstract class BASE64Encoder {
    private static final byte[] ALPHABET =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".getBytes();

    /**
     * Encodes input[inputOffset, inputOffset + length) to output at outputOffset; output may lie in
     * the same array before the input. In state (as returned before, shifted down 32 bits) the
     * count of pending bytes sits in the low 8 bits and the bytes above it. When more is false the
     * pending bytes are written with padding. The result holds the bytes written in its low 32 bits
     * and the new state in its high 32 bits.
     */
    public static long encodeBlock(byte[] output, int outputOffset, byte[] input, int inputOffset, int length, int state, boolean more) {
        int bits = state >>> 8;
        int pending = state & 255;
        int outputPos = outputOffset;
        while (length-- > 0) {
            bits = (bits << 8) | (input[inputOffset++] & 0xff);
            if (++pending == 3) {
                output[outputPos++] = ALPHABET[(bits >> 18) & 63];
                output[outputPos++] = ALPHABET[(bits >> 12) & 63];
                output[outputPos++] = ALPHABET[(bits >> 6) & 63];
                output[outputPos++] = ALPHABET[bits & 63];
                bits = 0;
                pending = 0;
            }
        }
        if (!more && pending > 0) {
            bits <<= (3 - pending) * 8;
            output[outputPos++] = ALPHABET[(bits >> 18) & 63];
            output[outputPos++] = ALPHABET[(bits >> 12) & 63];
            output[outputPos++] = pending == 2 ? ALPHABET[(bits >> 6) & 63] : (byte) '=';
            output[outputPos++] = (byte) '=';
            bits = 0;
            pending = 0;
        }
        return (outputPos - outputOffset) | ((long) ((bits << 8) | pending) << 32);
    }

    public static byte[] encode(byte[] data) {
        byte[] encoded = new byte[(data.length + 2) / 3 * 4];
        encodeBlock(encoded, 0, data, 0, data.length, 0, false);
        return encoded;
    }

    public static String encode(String s) {
        // Both the byte conversion and the new String use the platform default charset, as
        // Base64Decoder.decodeString does.
        return new String(encode(s.getBytes()));
    }
}
