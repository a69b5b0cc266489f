package com.pelrara.sync.syncml4j;

import com.pelrara.android.common.CommonUtil;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.notes.common.LoggableApplication;
import com.pelrara.sync.traveler.android.service.Settings;

import app.crypto.AppCrypto;
import app.crypto.CryptoUtil;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;

/**
 * Enumeration of available files used to temporarily hold tempfiles
 */
public enum TempFileType {
    /** temp file for outbound sync items */
    OUTBOUND("___tempsyncitem_out__"),

    /** temp file for inbound sync items */
    INBOUND("___tempsyncitem_in__"),

    /** temp file for inline images */
    INLINE("___tempinlineimage__");

    private static final EnumEntries<TempFileType> lookup = EnumEntriesKt.enumEntries(TempFileType.values());

    /** @param name of the tempfile type**/
    TempFileType(String name) {
        this.fileTag = name;
        // The suffix is generated on first use and then kept for the life of the enum constant, so
        // every getTempFilePath call for this type returns the same path.
        this.randomSuffix = LazyKt.lazy(() -> newRandomSuffix());
    }

    private void deleteFile(String path) {
        File f = new File(path);
        if (!f.delete()) {
            AppLogger.trace("Failed to delete %s", path);
        }
    }

    private static final boolean matchesTag(TempFileType type, File dir, String filename) {
        Intrinsics.checkNotNullParameter(filename, "filename");
        return StringsKt.startsWith(filename, type.fileTag, false);
    }

    private static final String newRandomSuffix() {
        // Hex text keeps the random part of the file name to file-name-safe characters.
        return CommonUtil.toHex(CryptoUtil.randomBytes());
    }

    /**
     * Open an output stream to the file backing tempFiles
     * @return the opened output stream, or null if it could not be created
     */
    public final OutputStream createOutputStream() {
        // before creating an outputstream,
        //   clean up any existing temp files
        this.deleteAllTempFiles();
        try {
            // Opening the stream creates this type's file anew. Data written here is encrypted on
            // its way to disk, and each call replaces the stored outputStream.
            CipherOutputStream out = AppCrypto.getInstance().encryptStream(new FileOutputStream(getTempFilePath()), getTempFilePath());
            this.setOutputStream(new DataOutputStream(out));
            return this.getOutputStream();
        } catch (IOException e) {
            AppLogger.trace(e, "Error creating OutputStream for tempfile: %s", getTempFilePath());
        }
        // Null reaches openWriter, where checkNotNull turns it into a NullPointerException.
        return null;
    }

    /**
     * Open an output stream writer to the file backing tempFiles
     * @return the opened output stream writer
     */
    public final OutputStreamWriter openWriter() {
        try {
            // The old writer is closed before a new stream replaces the one it wraps, so it is not
            // left open.
            if (this.writer != null) {
                this.getWriter().close();
            }
            OutputStream stream = this.createOutputStream();
            Intrinsics.checkNotNull(stream);
            this.setWriter(new OutputStreamWriter(stream));
            return this.getWriter();
        } catch (Throwable t) {
            // The original throwable, checked or not, propagates unwrapped.
            throw sneakyThrow(t);
        }
    }

    /**
     * Delete the current tempfile
     */
    public final void deleteTempFile() {
        deleteFile(this.getTempFilePath());
    }

    /**
     * Close the item's tempfile output stream
     * @param item holding an output stream
     */
    public final void closeItemStream(Item item) {
        Intrinsics.checkNotNullParameter(item, "item");
        try {
            OutputStream outstream = item.fos;
            if (outstream != null) {
                outstream.close();
            }

        } catch (IOException e) {
            AppLogger.trace(e);
        }
        // Cleared even when close failed, so the stream is never reused.
        item.fos = null;
    }

    /**
     * Finish the data transferred into the item from the tempfile
     * @param item holding tempfile
     */
    public final void finishItemWrite(Item item) {
        try {
            Intrinsics.checkNotNullParameter(item, "item");
            // Closing the writer flushes the whole stream chain, so size() below counts every byte
            // written.
            this.getWriter().close();
            item.dataFilePath = this.getTempFilePath();
            // size() counts bytes handed to the DataOutputStream before encryption. That is the
            // plaintext length a LimitedInputStream over the decrypted file should return.
            // DataOutputStream caps it at Integer.MAX_VALUE.
            item.setDataLength(this.getOutputStream().size());
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Delete All Temp files of a specific type
     */
    public final void deleteAllTempFiles() {
        String[] files = this.listTempFiles();
        for (String it : files) {
            deleteFile(this.getSyncDirectory() + '/' + it);
        }
    }

    /**
     * @return names of the temp files of this type in the sync directory
     */
    public final String[] listTempFiles() {
        String[] result = new File(this.getSyncDirectory()).list(
                (dir, filename) -> matchesTag(this, dir, filename));
        // File.list returns null when the directory cannot be listed, so callers get an empty
        // array instead.
        return result != null ? result : new String[0];
    }

    /**
     * Create the specific stream wrapper to decrypt the data in file with path
     * @return java class that can be used by standard stream reading/writing classes to read data
     *
     * @param path to open for read access
     */
    public final CipherInputStream openDecryptingStream(String path) {
        try {
            Intrinsics.checkNotNullParameter(path, "path");
            CipherInputStream stream = AppCrypto.getInstance().decryptStream(new FileInputStream(path), path);
            Intrinsics.checkNotNull(stream);
            return stream;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * @return the sync directory path where temp files go
     */
    public final String getSyncDirectory() {
        // One directory per active UUID under the app files dir. mkdirs runs on every call and its
        // result is not checked.
        File f = new File(LoggableApplication.Companion.getAppContext().getFilesDir().getPath(), Settings.INSTANCE.getActiveUUID() + "/sync");
        f.mkdirs();
        String path = f.getPath();
        Intrinsics.checkNotNullExpressionValue(path, "getPath(...)");
        return path;
    }

    /**
     * @return the file path to access with streams if a FILE (vs a Buffer)
     */
    public final String getTempFilePath() {
        // For OUTBOUND this is the sync directory, then "/___tempsyncitem_out__", then the hex
        // suffix.
        return this.getSyncDirectory() + '/' + this.fileTag + this.getRandomSuffix();
    }

    /** the portion of the temp file name that is common for this file type */
    private final String fileTag;

    /** the portion of the temp file name that is random for this session */
    private final Lazy randomSuffix;

    /**
     * @return the portion of the temp file name that is random for this session
     */
    public final String getRandomSuffix() {
        Object value = this.randomSuffix.getValue();
        Intrinsics.checkNotNullExpressionValue(value, "getValue(...)");
        return (String) value;
    }

    /**
     * Open an input stream to this tempfile
     * @param len number of bytes to open for reading
     * @return the opened input stream
     */
    public final InputStream openInputStream(int len) {
        return this.openLimitedStream(this.getTempFilePath(), len);
    }

    /**
     * Open an input stream to an item's tempfile
     * @param item holding filename
     * @return the opened input stream
     */
    public final InputStream openItemInputStream(Item item) {
        Intrinsics.checkNotNullParameter(item, "item");
        // The item's output stream is closed first so all written data is on disk before reading.
        // There is no stream when the item has no dataFilePath.
        this.closeItemStream(item);
        String dataFilePath = item.dataFilePath;
        return dataFilePath != null ? this.openLimitedStream(dataFilePath, item.getDataLength()) : null;
    }

    /**
     * Create a limited length stream capable of reading input stream
     * @param path to tempfile
     * @param len input length
     * @return the limited input stream
     */
    public final InputStream openLimitedStream(String path, int len) {
        Intrinsics.checkNotNullParameter(path, "path");
        // The caller reads at most len decrypted bytes, even if the file holds more.
        return (InputStream) (new LimitedInputStream(this.openDecryptingStream(path), len));
    }

    /** set with setOutputStream */
    public DataOutputStream outputStream;

    /** set with setWriter */
    public OutputStreamWriter writer;

    /**
     * @return the DataOutputStream, throwing if not set
     */
    public final DataOutputStream getOutputStream() {
        DataOutputStream stream = this.outputStream;
        if (stream != null) {
            return stream;
        } else {
            // This call always throws, so the null return is never reached.
            Intrinsics.throwUninitializedPropertyAccessException("outputStream");
            return null;
        }
    }

    /**
     * @param outputStream the DataOutputStream to set
     */
    public final void setOutputStream(DataOutputStream outputStream) {
        Intrinsics.checkNotNullParameter(outputStream, "<set-?>");
        this.outputStream = outputStream;
    }

    /**
     * @return the OutputStreamWriter, throwing if not set
     */
    public final OutputStreamWriter getWriter() {
        OutputStreamWriter current = this.writer;
        if (current != null) {
            return current;
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("writer");
            return null;
        }
    }

    /**
     * @param writer the OutputStreamWriter to set
     */
    public final void setWriter(OutputStreamWriter writer) {
        Intrinsics.checkNotNullParameter(writer, "<set-?>");
        this.writer = writer;
    }

    /**
     * Open an input stream to the item's tempfile and store it in the item
     * @param item holding filename
     */
    public final void attachInputStream(Item item) {
        Intrinsics.checkNotNullParameter(item, "item");
        item.fis = this.openItemInputStream(item);
    }

    /**
     * Point the item at a fresh tempfile and open an encrypted output stream to it
     * @param item to write into
     */
    public final void attachOutputStream(Item item) throws FileNotFoundException {
        Intrinsics.checkNotNullParameter(item, "item");
        // All files of this type are removed first, so only one exists at a time. Any earlier item
        // still holding an older path of this type loses its file.
        this.deleteAllTempFiles();
        item.dataFilePath = this.getTempFilePath();
        item.fos = AppCrypto.getInstance().encryptStream(new FileOutputStream(getTempFilePath()), getTempFilePath());
    }

    /** rethrows a checked exception without declaring it */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so nothing is wrapped. The RuntimeException return type
        // lets callers write "throw sneakyThrow(t)".
        throw (T) thrown;
    }

    /**
     * InputStream that ends after a fixed number of bytes. Only the single-byte read is
     * overridden, so bulk reads go through InputStream's byte-by-byte default.
     */
    public static final class LimitedInputStream extends InputStream {
        private InputStream inputStream;
        private int remaining;

        public LimitedInputStream(InputStream inputStream, int length) {
            Intrinsics.checkNotNullParameter(inputStream, "inputStream");
            this.inputStream = inputStream;
            this.remaining = length;
        }

        @Override
        public void close() {
            // Close failures are logged, not thrown.
            try {
                inputStream.close();
            } catch (IOException e) {
                AppLogger.trace(e);
            }
        }

        @Override
        public int read() throws IOException {
            // With length 3, reads one to three pass through and the fourth returns -1. An earlier
            // end of the wrapped stream still returns its own -1.
            return remaining-- > 0 ? inputStream.read() : -1;
        }
    }
}
