/*
 * Writes its content to an output stream that the caller supplies.
 */
package app.export;

import java.io.OutputStream;

public interface StreamWriter {
    void writeTo(OutputStream outputStream);
}
