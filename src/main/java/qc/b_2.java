/*
 * Copies one stream into another and reads a whole stream into a byte array; c goes through b,
 * which picks the buffer size, to a, which runs the copy loop.
 */
package qc;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import vc.v_2;

public abstract class b_2 {
    public static final long a(final InputStream input, final OutputStream out, final int bufferSize) throws IOException {
        v_2.g(input, "<this>");
        v_2.g(out, "out");

        final byte[] buffer = new byte[bufferSize];
        long bytesCopied = 0L;
        // Loops until read returns a negative count; with full 8192-byte reads, a 20000-byte
        // stream copies 8192, 8192 and 3616 bytes and returns 20000.
        for (int bytes = input.read(buffer); bytes >= 0; bytes = input.read(buffer)) {
            out.write(buffer, 0, bytes);
            bytesCopied += bytes;
        }
        return bytesCopied;
    }

    public static long b(InputStream inputStream, OutputStream outputStream, int bufferSize, int mask, Object marker) throws IOException {
        // Bit 2 of mask replaces the given size with 8192.
        if ((mask & 2) != 0) {
            bufferSize = 8192;
        }
        return b_2.a(inputStream, outputStream, bufferSize);
    }

    public static final byte[] c(final InputStream input) {
        try {
            v_2.g(input, "<this>");
            final ByteArrayOutputStream output = new ByteArrayOutputStream(Math.max(8192, input.available()));
            // The 0 size is ignored, because mask 2 selects 8192.
            b_2.b(input, output, 0, 2, null);
            byte[] bufferArray = output.toByteArray();
            v_2.f(bufferArray, "toByteArray(...)");
            return bufferArray;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
