/*
 * Writes export files into one directory: openStream replaces any existing file of that name with
 * a fresh FileOutputStream, and closeStream closes such a stream. Failures in either are logged
 * and never thrown.
 */
package app.export;

import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class FileExportTarget implements ExportTarget {
    protected File directory;

    public FileExportTarget(File directory) {
        this.directory = directory;

    }

    @Override
    public OutputStream openStream(String fileName) {
        // Any existing file of that name is deleted first, so the new stream starts from an empty
        // file.
        File outputFile = new File(this.directory, fileName);
        if (outputFile.exists())
            outputFile.delete();

        try {
            OutputStream outputStream = new FileOutputStream(outputFile);
            return outputStream;
        } catch (FileNotFoundException e) {
            Log.e("LogFileExporter", "Problem opening file writer for " + outputFile.getAbsolutePath());
            return null;
        }
    }

    @Override
    public void closeStream(OutputStream stream) {
        try {
            stream.close();
        } catch (IOException e) {
            Log.e("LogFileExporter", "Could not close log file writer when exporting to " + this.directory.getAbsolutePath());
        }

    }

    public File getDirectory() {
        return this.directory;
    }
}
