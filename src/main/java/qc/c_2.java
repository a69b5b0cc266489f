/*
 * Closes a Closeable when it is not null, rethrowing any failure as unchecked.
 */
package qc;

import java.io.Closeable;

public abstract class c_2 {
    public static final void a(final Closeable closeable, final Throwable cause) {
        try {
            if (closeable != null) {
                // With no cause, a close failure propagates; with a cause, it is handed to
                // gc.g_2.a together with that cause and is not thrown.
                if (cause == null) {
                    closeable.close();
                    return;
                }

                try {
                    closeable.close();
                } catch (Throwable closeException) {
                    gc.g_2.a(cause, closeException);
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
