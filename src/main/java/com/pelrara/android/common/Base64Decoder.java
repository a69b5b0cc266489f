/*
 * Decodes Base64 text into bytes. decodeBytes sizes the output from the input and then runs
 * decodeBlock once over all of it. decodeBlock keeps the partial bits and its position in each
 * four-character group in a state value, so it can also resume across calls. decodeSextet maps
 * each character to its 6-bit value, which lets decodeBlock skip any other byte.
 */
package com.pelrara.android.common;

public abstract class Base64Decoder {

    /**
     * state holds pending bits above its low 8 bits and the group phase in those 8 bits; the
     * result packs the byte count in bits 0 to 31, the phase in bits 32 to 39 and the pending bits
     * from bit 40 up.
     */
    public static long decodeBlock(byte[] output, int outputOffset, byte[] input, int inputOffset, int length, int state) {
        int bits = state >> 8;
        int phase = state & 255;
        int outputPos = outputOffset;
        while (true) {
            int remaining = length - 1;
            if (length <= 0) {
                return (outputPos - outputOffset) | (((long) bits) << 40) | (((long) phase) << 32);
            }
            int nextInput = inputOffset + 1;
            byte b = input[inputOffset];
            if (61 == b) {
                // Padding ends the input and resets the pending state
                bits = 0;
                phase = 0;
                return (outputPos - outputOffset) | (((long) bits) << 40) | (((long) phase) << 32);
            }
            int sextet = decodeSextet((byte) b);
            if (sextet != -1) {
                // Example "TWFu": T=19 sets bits to 76; W=22 writes 77 ('M'); F=5 writes the low
                // byte of 353, which is 97 ('a'); u=46 writes the low byte of 366, which is 110
                // ('n').
                if (phase == 0) {
                    bits = sextet << 2;
                } else {
                    if (phase != 1) {
                        if (phase != 2) {
                            if (phase == 3) {
                                bits |= sextet;
                                output[outputPos] = (byte) bits;
                                outputPos++;
                                // Set to -1 so that the increment below restarts the group at
                                // phase 0.
                                phase = -1;
                            }
                        } else {
                            output[outputPos] = (byte) (bits | (sextet >> 2));
                            outputPos++;
                            bits = sextet << 6;
                        }
                    } else {
                        output[outputPos] = (byte) (bits | (sextet >> 4));
                        outputPos++;
                        bits = sextet << 4;
                    }
                }
                phase++;
            }
            inputOffset = nextInput;
            length = remaining;
        }
    }

    public static String decodeString(String encoded) {
        // Both conversions use the platform default charset.
        return new String(decodeBytes(encoded.getBytes()));
    }

    public static byte[] decodeBytes(byte[] encoded) {
        if (encoded == null || encoded.length == 0) {
            return new byte[0];
        }
        int last = encoded.length - 1;
        while (encoded[last] == 61) {
            last--;
        }
        int invalid = 0;
        for (int i = 0; i <= last; i++) {
            if (decodeSextet(encoded[i]) == -1) {
                invalid++;
            }
        }
        // The size is the payload bits of the non-skipped characters in whole bytes, minus one per
        // trailing '='. For "TWE=": last is 2, invalid is 0, (4*6)>>3 is 3, and 3-4+2+1 gives 2
        // bytes.
        byte[] decoded = new byte[(((((encoded.length - invalid) * 6) >> 3) - encoded.length) + last + 1)];
        decodeBlock(decoded, 0, encoded, 0, encoded.length, 0);
        return decoded;
    }

    // Maps a Base64 alphabet character to its 6-bit value, or -1 for any other byte
    static int decodeSextet(byte b) {
        char c = (char) b;
        if (c <= 'Z' && c >= 'A') {
            return c - 'A';
        }
        if (c <= 'z' && c >= 'a') {
            return c - 'G';
        }
        if (c <= '9' && c >= '0') {
            return c + 4;
        }
        if (c == '+') {
            return 62;
        }
        if (c != '/') {
            return -1;
        }
        return c + 16;
    }
}
