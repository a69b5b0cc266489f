/*
 * Content provider that serves files from a "logs" directory beside the app's files directory to
 * callers whose package ControlApp recognizes. A query on "logfilenamelist" returns a single-row
 * cursor of file names. openFile either hands back the raw file read-only, or, when encryption
 * support is on, returns the read end of a pipe. In that case a LogStreamCopier thread writes
 * decrypted lines into the pipe's write end. insert, update, delete and getType do nothing.
 */
package com.zalrenex.maas360.android.app.analytics.sdk.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.zalrenex.maas360.android.utilities.MaaS360AppUtils;

import foundation.common.app.analytics.sdk.internal.impl.security.EncryptionConfig;
import foundation.common.app.core.CryptoUtils;
import foundation.common.app.core.Logger;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class AnalyticsLogsProvider extends ContentProvider {
    private static final String LOG_TAG = AnalyticsLogsProvider.class.getSimpleName();

    /**
     * Background copier that owns both streams. It reads text lines, rewrites each with
     * transformLine, writes them out and closes both streams when input ends or fails.
     */
    private static class LogStreamCopier extends Thread {
        private final InputStream in;
        private final OutputStream out;

        LogStreamCopier(InputStream in, OutputStream out2) {
            this.in = in;
            this.out = out2;
        }

        /**
         * Only lines containing "|" change. Everything after the first " | " is trimmed,
         * decrypted, and every occurrence of that text in the line is replaced. For "T | abc ",
         * startIndex is 4 and "abc" is decrypted. If "|" appears without spaces, indexOf gives -1
         * and startIndex becomes 2. Any exception from decryption leaves the line as read.
         */
        private String transformLine(String line) {
            if (line.contains("|")) {
                int startIndex = line.indexOf(" | ") + 3;
                try {
                    String toBeReplaced = line.substring(startIndex).trim();
                    line = line.replace(toBeReplaced, CryptoUtils.decrypt(toBeReplaced));
                } catch (Exception e) {
                }
            }
            return line;
        }

        @Override
        public void run() {
            BufferedReader br = null;
            try {
                br = new BufferedReader(new InputStreamReader(this.in));
                while (true) {
                    String line = br.readLine();
                    if (line == null) {
                        break;
                    }
                    // Lines always end with CRLF whatever their original ending, and are encoded
                    // with the platform default charset.
                    this.out.write((transformLine(line) + "\r\n").getBytes());
                }
            } catch (IOException e3) {
                Logger.error(AnalyticsLogsProvider.LOG_TAG, e3, "IO exception while reading IO stream");
            } finally {
                try {
                    this.out.flush();
                } catch (IOException e4) {
                }
                try {
                    this.in.close();
                } catch (IOException e5) {
                }
                try {
                    this.out.close();
                } catch (IOException e6) {
                }
            }
        }
    }

    /**
     * Takes the calling package from MaaS360AppUtils and logs the rejected name before refusing.
     */
    private boolean isCallerAllowed() {
        String callingAppPackageName = MaaS360AppUtils.getCallingAppPackageName(getContext());
        if (MaaS360AppUtils.ControlApp.isKnownPackageName(callingAppPackageName)) {
            return true;
        }
        Logger.warn(LOG_TAG, " Calling app package name is ", callingAppPackageName);
        return false;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Unknown callers get null before any path or file is examined.
        if (!isCallerAllowed()) {
            Logger.warn(LOG_TAG, "Calling App is not MaaS App");
            return null;
        }
        try {
            List<String> pathSegments = uri.getPathSegments();
            // This exception is caught below, so an empty path, like any segment other than
            // "logfilenamelist", ends in a null result.
            if (pathSegments == null || pathSegments.isEmpty()) {
                throw new UnsupportedOperationException("Unknown URI: " + uri);
            }
            if ("logfilenamelist".equals(pathSegments.get(0))) {
                return listLogFiles();
            }
        } catch (Exception e) {
            Logger.info(LOG_TAG, "Exception occured while querying file names");
        }
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (!isCallerAllowed()) {
            Logger.warn(LOG_TAG, "openFile : Calling App is not MaaS App");
            return null;
        }
        // Built from the parent of getFilesDir plus "logs" and a trailing separator, e.g.
        // "/data/data/pkg/logs/" when files is "/data/data/pkg/files".
        String logDirPath = (getContext().getFilesDir().getParentFile().getAbsolutePath() + File.separator + "logs") + File.separator;
        List<String> pathSegments = uri.getPathSegments();
        if (pathSegments != null && !pathSegments.isEmpty()) {
            // Only the first path segment is used. A segment such as "../shared_prefs/a.xml"
            // resolves outside the logs directory and is refused by the containment check.
            File logFile = new File(logDirPath + pathSegments.get(0));
            if (!isInsideDirectory(new File(logDirPath), logFile)) {
                Logger.info(LOG_TAG, "Unknown URI " + uri);
                throw new FileNotFoundException("Unknown URI: " + uri);
            }
            return openLogFile(uri, logDirPath + pathSegments.get(0));
        }
        Logger.info(LOG_TAG, "Unknown URI " + uri);
        throw new FileNotFoundException("Unknown URI: " + uri);
    }

    /**
     * Compares canonical paths, so ".." and symbolic links are resolved first. The appended
     * separator stops a sibling such as "logs2/a" from matching the prefix "logs". A path that
     * cannot be canonicalized counts as outside.
     */
    private static boolean isInsideDirectory(File dir, File file) {
        try {
            String dirPath = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(dirPath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Each name is prefixed with a comma, so "a.log" and "b.gzip" give ",a.log,b.gzip", and an
     * empty directory gives "". If listFiles returns null, the loop throws and query turns that
     * into a null result.
     */
    private Cursor listLogFiles() {
        File logFileDir = new File((getContext().getFilesDir().getParentFile().getAbsolutePath() + File.separator + "logs") + File.separator);
        MatrixCursor cursor = new MatrixCursor(new String[]{"filenamelist", "fileNames"}, 2);
        StringBuilder allFileNames = new StringBuilder();
        for (File fileName : logFileDir.listFiles()) {
            allFileNames.append(",").append(fileName.getName());
        }
        String result = allFileNames.toString();
        String indexOfCurrentSession = "fileNames";
        // The single row holds the literal "fileNames" in the first column and the joined list in
        // the second.
        cursor.addRow(new Object[]{indexOfCurrentSession, result});
        return cursor;
    }

    private ParcelFileDescriptor openLogFile(Uri uri, String path) throws FileNotFoundException {
        File data = new File(path);
        if (!data.exists()) {
            Logger.info(LOG_TAG, "File does not exist");
            throw new FileNotFoundException("Could not find file for URI: " + uri);
        }
        // The static encryption flag is read only after EncryptionConfig.load() has run.
        EncryptionConfig.load();
        if (CryptoUtils.sIsAppSupportingEncryption) {
            ParcelFileDescriptor[] pipe = null;
            FileInputStream fileIn = null;
            try {
                pipe = ParcelFileDescriptor.createPipe();
                ParcelFileDescriptor read = pipe[0];
                ParcelFileDescriptor write = pipe[1];
                // Names ending in ".gzip" are unzipped for line processing and zipped again on
                // output, so the caller still receives gzip data. Other files are copied as plain
                // text.
                boolean encrypted = data.getName().endsWith(".gzip");
                fileIn = new FileInputStream(data);
                InputStream in = encrypted ? new GZIPInputStream(fileIn) : fileIn;
                new LogStreamCopier(in, encrypted ? new GZIPOutputStream(new ParcelFileDescriptor.AutoCloseOutputStream(write)) : new ParcelFileDescriptor.AutoCloseOutputStream(write)).start();
                // The read end is returned at once while the copier thread fills the write end, so
                // the caller reads as data is produced.
                return read;
            } catch (IOException ex) {
                Logger.error(LOG_TAG, ex, "IO exception while sending log");
            } catch (Exception ex1) {
                Logger.error(LOG_TAG, ex1, "exception while sending log");
            }
            // The thread is started last in the try block, so a failure here means no copier owns
            // the streams. Both pipe ends and the file are closed before falling back to the raw
            // file.
            if (pipe != null) {
                closeQuietly(pipe[0]);
                closeQuietly(pipe[1]);
            }
            closeQuietly(fileIn);
        }
        // Reached when encryption is not supported or the pipe setup failed. The file's bytes are
        // returned unchanged.
        return ParcelFileDescriptor.open(data, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException e) {
        }
    }
}
