package mime;

import com.pelrara.sync.client.InputBuffer;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

/**
 * Quoted-printable decoding (RFC 2045): "=XX" is the byte with hex value XX, and "=" at the end of
 * a line joins it to the next.
 */
public final class StreamReader {
    private StreamReader() {
    }

    /** Decodes text and reads the bytes in charset. */
    public static String decodeQuotedPrintable(String text, String charset) {
        byte[] in = text.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream out = new ByteArrayOutputStream(in.length);
        for (int i = 0; i < in.length; i++) {
            byte b = in[i];
            if (b != '=') {
                out.write(b);
            } else if (i + 1 < in.length && in[i + 1] == '\n') {
                i += 1; // soft line break
            } else if (i + 2 < in.length && in[i + 1] == '\r' && in[i + 2] == '\n') {
                i += 2;
            } else if (i + 2 < in.length && Character.digit(in[i + 1], 16) >= 0 && Character.digit(in[i + 2], 16) >= 0) {
                out.write(Character.digit(in[i + 1], 16) << 4 | Character.digit(in[i + 2], 16));
                i += 2;
            } else {
                out.write(b); // a stray '=' is kept as it is
            }
        }
        try {
            return out.toString(charset);
        } catch (UnsupportedEncodingException e) {
            return out.toString();
        }
    }

    /** Reads length characters of input (all the rest when length is -1) and decodes them. */
    public static String readQuotedPrintable(InputBuffer input, int length, String charset) {
        return decodeQuotedPrintable(-1 == length ? input.readRest() : input.read(length), charset);
    }
}
