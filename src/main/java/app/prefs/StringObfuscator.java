package app.prefs;

import com.pelrara.android.common.logging.AppLogger;

import java.io.UnsupportedEncodingException;

public abstract class StringObfuscator {
    /**
     * Skipping zero bytes drops the padding of a short final group.
     */
    private static void appendChar(final StringBuffer b, final char c) {
        if (c != 0) {
            b.append(c);
        }
    }

    // drops the "{enc}" prefix and the header that starts at 'O'
    public static String removeMarker(final String s) {
        // Neither "{enc}" nor uppercase hex contains 'O', so the first 'O' belongs to the header.
        int idx = s.indexOf(79);
        String firstPart = s;
        if (idx > 0) {
            // The digit after 'O' is half the padding length, so doubling it gives the number of
            // padding digits to skip.
            int digits = Character.digit(s.charAt(idx + 1), 16) * 2;
            String prefix = s.substring(5, idx);
            int headerEnd = idx + 2;
            // For "{enc}200OB" followed by 22 padding digits and "00008", the prefix is "200" and
            // the cut skips 2 + 22 characters, giving "20000008".
            firstPart = prefix + s.substring(headerEnd + digits);
        }

        return firstPart;
    }

    // pads the obfuscated body to a multiple of 32 characters
    public static String makeHeader(final String in) {
        // The body length is a multiple of 8, so nBytes is 30, 22, 14 or 6. That makes nBytes / 2
        // fit in the single hex digit removeMarker reads, and the body plus header then total a
        // multiple of 32.
        int nBytes = 32 - (in.length() + 2) % 32;
        StringBuffer header = new StringBuffer(32);
        header.append('O');
        header.append(String.format("%X", nBytes / 2));

        for(int i = 0; i < nBytes; ++i) {
            // Each padding digit is (body char + i) & 15, cycling through the body.
            header.append(String.format("%X", in.charAt(i % in.length()) + i & 15));
        }

        return header.toString();
    }

    public static boolean isObfuscated(final String str) {
        // Passes when the prefix is present, the remainder is a multiple of 32 long and an 'O'
        // appears after index 0. It does not attempt a decode.
        return str != null && str.startsWith("{enc}") && (str.length() - 5) % 32 == 0 && str.indexOf(79) > 0;
    }

    public static String obfuscate(String str) {
        if (str != null && str.length() != 0) {
            try {
                byte[] bytes = str.getBytes("UTF-8");

                StringBuffer sb = new StringBuffer(str.length() * 2);

                // packs up to four bytes into an int, rotates it and writes it as eight hex digits
                for(int i = 0; i < bytes.length; i += 4) {
                    // Bytes are combined little-endian: byte i goes in the low eight bits and byte
                    // i + 3 in the top eight.
                    int outInt = bytes[i];
                    int next = i + 1;
                    if (next < bytes.length) {
                        outInt = (int) ((long) bytes[next] << 8 | outInt);
                    }

                    next = i + 2;
                    if (next < bytes.length) {
                        outInt = (int) ((long) bytes[next] << 16 | outInt);
                    }

                    next = i + 3;
                    if (next < bytes.length) {
                        outInt = (int) ((long) bytes[next] << 24 | outInt);
                    }

                    // For non-negative values this rotates right by three bits; "A" gives 65,
                    // which becomes 20000008.
                    sb.append(String.format("%08X", outInt << 29 | outInt >> 3));
                }

                // the header goes in at a position derived from the first byte
                sb.insert(bytes[0] * 123 % sb.length(), makeHeader(sb.toString()));
                return "{enc}" + sb.toString();
            } catch (UnsupportedEncodingException e) {
                AppLogger.trace(e, "OBFU_ERROR");
                return str;
            }
        }

        return str;
    }

    public static String deobfuscate(String str) {
        if (str != null && str.startsWith("{enc}")) {
            StringBuffer outString = new StringBuffer(str.length() / 2);
            String body = removeMarker(str);
            try {
                for(int i = 0; i < body.length(); i += 8) {
                    long inInt = Long.parseLong(body.substring(i, i + 8), 16);
                    // Undoes the right rotation: 0x20000008 becomes 0x100000041, whose low byte
                    // 0x41 gives "A"; its other bytes are zero and skipped.
                    inInt = inInt >> 29 | inInt << 3;
                    appendChar(outString, (char)((int)(inInt & 255L)));
                    appendChar(outString, (char)((int)(inInt >> 8 & 255L)));
                    appendChar(outString, (char)((int)(inInt >> 16 & 255L)));
                    appendChar(outString, (char)((int)(inInt >> 24 & 255L)));
                }
            } catch (Exception ex) {
                AppLogger.trace(ex, "trying to parse obfuscated string %s", str);
                // Any parse failure, including a body whose length is not a multiple of 8, returns
                // null rather than the input.
                return null;
            }

            return outString.toString();
        }

        // Null and strings without the prefix come back unchanged.
        return str;
    }
}
