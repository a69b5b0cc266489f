/*
 * Opens and closes the output streams that an export writes its named files into.
 */
package app.export;

import java.io.OutputStream;

public interface ExportTarget {

    OutputStream openStream(String fileName);

    void closeStream(OutputStream outputStream);
}
