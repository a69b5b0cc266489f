package com.pelrara.android.common.logging;

import android.content.Context;
import android.os.ConditionVariable;
import android.util.Log;

import com.pelrara.android.common.CommonUtil;
import com.pelrara.android.common.DateUtils;
import com.pelrara.android.common.LotusApplication;

import kotlin.text.Charsets;

import kotlin.collections.CollectionsKt;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.export.StreamWriter;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * This class is the single thread writing to the log file. Most clients do <b>not</b> use this class directly but
 * rather go through the public interface of {@linkplain AppLogger}.
 *
 * @see AppLogger
 */
public final class LogWriterThread extends Thread {
    public static final Companion Companion = new Companion(null);
    /**
     * Starting capacity of entryBuffer, in characters.
     */
    private static final int CHAR_BUFFER_SIZE = 1000;
    /**
     * A buffer that grew past this many characters is replaced rather than reused, so one very
     * large entry does not keep a large builder alive for the life of the thread.
     */
    private static final int CHAR_BUFFER_MAX_SIZE = 2000;
    /**
     * Size limit in bytes for logs0.html. Only one older file, logs1.html, is kept, so the two log
     * files together stay near 200000 bytes.
     */
    private static final long MAX_LOG_FILE_SIZE = 100000L;
    /**
     * Byte size of the current log file. It is read from disk in prepareLogFile and then advanced
     * by each entry written.
     */
    private long logBytes;
    private long traceBytes;
    /**
     * Zero until updateTraceSizeLimit runs. With a zero limit, every non-empty trace entry rotates
     * the trace file before it is written.
     */
    private long traceSizeLimit;
    private OutputStream logStream;
    private OutputStream traceStream;
    /**
     * Read and written only inside synchronized methods of this thread object.
     */
    private boolean paused;
    private final AppLogger appLogger;
    private File logDir;
    private File logFile;
    private File traceFile;
    private final DateFormat dayMonthFormat;
    private final DateFormat timeFormat;
    private final ConditionVariable wakeSignal;
    private StringBuilder entryBuffer;

    /**
     * Constructs a new writer thread.
     *
     * @param appLogger the {@code AppLogger} associated with this {@code LogWriterThread}.
     */
    public LogWriterThread(AppLogger appLogger) {
        super(AppLogger.APP_NAME + " Log Thread");
        Intrinsics.checkNotNullParameter(appLogger, "appLogger");
        this.appLogger = appLogger;

        logDir = AppLogger.Companion.getLogDirectory();
        logFile = new File(logDir, "logs0.html");
        traceFile = new File(logDir, "trace0.txt");

        // One step below normal priority, so writing logs gives way to normal-priority threads.
        setPriority(Thread.NORM_PRIORITY - 1);

        wakeSignal = new ConditionVariable();

        Context appContext = LotusApplication.Companion.getContext();
        dayMonthFormat = DateUtils.createDayMonthDateFormat(appContext);
        timeFormat = new SimpleDateFormat(android.text.format.DateFormat.is24HourFormat(appContext) ?
                "HH:mm:ss" : "h:mm:ss a", Locale.getDefault());

        entryBuffer = new StringBuilder(CHAR_BUFFER_SIZE);

        // mkdir creates only the last path level, and its result is not checked.
        if (!logDir.exists()) {
            logDir.mkdir();
        }
    }

    // helper to close output stream
    private void closeLogStream() {
        try {
            if (logStream != null) {
                logStream.close();
            }
        } catch (IOException e) {
            Log.e(AppLogger.Companion.getTag(), "Problem closing log output stream.", e);
        }

        // Cleared even when close fails, so the next openLogStream always opens a new stream.
        logStream = null;
    }

    // helper to close output stream
    private void closeTraceStream() {
        try {
            if (traceStream != null) {
                traceStream.close();
            }
        } catch (IOException e) {
            Log.e(AppLogger.Companion.getTag(), "Problem closing trace output stream.", e);
        }

        traceStream = null;
    }

    // helper to check for log file; rotates it when forced and writes the header to a new file
    private void prepareLogFile(boolean forceRotation) {
        // A header is written only to a file that does not exist yet, or to a new file after
        // rotation.
        boolean writeHeader = !logFile.exists();

        if (forceRotation) {
            // Rotation keeps one previous file: any old logs1.html is deleted, then logs0.html is
            // renamed to take its place.
            File oldFile = new File(logDir, "logs1.html");
            if (oldFile.exists()) {
                oldFile.delete();
            }

            logFile.renameTo(oldFile);
            logFile = new File(logDir, "logs0.html");

            writeHeader = true;
        }

        if (writeHeader) {
            try {
                // The stream is closed in the finally block, so this opening writes only the
                // header. Entries are written later through a separate opening.
                openLogStream();

                // A registered header writer takes the place of the default HTML header.
                if (AppLogger.Companion.getLogHeaderWriter() != null) {
                    StreamWriter headerWriter = AppLogger.Companion.getLogHeaderWriter();

                    if (headerWriter != null) {
                        headerWriter.writeTo(logStream);
                    }
                } else {
                    // default HTML header
                    String header = String.format("<html dir=\"<!-- ENTER_GUIDIR_HERE -->\"><head><meta " +
                            "http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">" +
                            "<title>%s</title></head><body>", AppLogger.APP_NAME);

                    Intrinsics.checkNotNullExpressionValue(header, "format(...)");

                    OutputStream logStream = this.logStream;
                    Intrinsics.checkNotNull(logStream);

                    Charset defaultCharset = Charsets.UTF_8;
                    byte[] headerBytes = header.getBytes(defaultCharset);
                    Intrinsics.checkNotNullExpressionValue(headerBytes, "getBytes(...)");

                    logStream.write(headerBytes);
                }
            } catch (Exception e) {
                Log.e(AppLogger.Companion.getTag(), "Problem writing header to log file output stream.", e);
            } finally {
                closeLogStream();
            }
        }

        // Taken from disk, so the size count includes the header and any content left from earlier
        // runs.
        logBytes = logFile.length();
    }

    // helper to check for trace file; rotates it when forced and writes the header to a new file
    private void prepareTraceFile(boolean forceRotation) {
        boolean writeHeader = !traceFile.exists();

        if (forceRotation) {
            File oldFile = new File(logDir, "trace1.txt");
            if (oldFile.exists()) {
                oldFile.delete();
            }

            traceFile.renameTo(oldFile);
            traceFile = new File(logDir, "trace0.txt");

            writeHeader = true;
        }

        if (writeHeader) {
            try {
                openTraceStream();

                if (AppLogger.Companion.getTraceHeaderWriter() != null) {
                    StreamWriter headerWriter = AppLogger.Companion.getTraceHeaderWriter();

                    if (headerWriter != null) {
                        headerWriter.writeTo(traceStream);
                    }
                } else {
                    // default trace header
                    OutputStream traceStream = this.traceStream;
                    Intrinsics.checkNotNull(traceStream);

                    traceStream.write(AppLogger.Companion.getDefaultTraceHeader());
                }
            } catch (Exception e) {
                Log.e(AppLogger.Companion.getTag(), "Problem writing header to trace file output stream.", e);
            } finally {
                closeTraceStream();
            }
        }

        traceBytes = traceFile.length();
    }

    // returns a list of any old log or trace files lying around in the files folder
    private final List listLogFiles() {
        File cacheDir = CommonUtil.getFilesDir(LotusApplication.Companion.getContext());
        File[] files = CommonUtil.listFiles(cacheDir);

        Intrinsics.checkNotNullExpressionValue(files, "listFiles(...)");

        ArrayList logFiles = new ArrayList();

        for (File file : files) {
            String name = file.getName();
            Intrinsics.checkNotNullExpressionValue(name, "getName(...)");

            if (AppLogger.Companion.isLogFileName(name) || AppLogger.Companion.isTraceFileName(file.getName())) {
                logFiles.add(file);
            }
        }

        return logFiles;
    }

    private final boolean hasLogFiles() {
        return CollectionsKt.any(listLogFiles());
    }

    // moves old files from the files folder to the log directory
    private final void moveLogFiles() {
        try {
            Path rootLogDir = AppLogger.Companion.getLogDirectory().toPath();

            // REPLACE_EXISTING overwrites a file of the same name in the log directory. If one
            // move fails, the remaining files are left in place and the exception propagates.
            for (File file : (List<File>) listLogFiles()) {
                Path newLocation = rootLogDir.resolve(file.getName());
                Files.move(file.toPath(), newLocation, StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (Throwable thrown) {
            // rethrows the checked exception from Files.move unchanged
            throw sneakyThrow(thrown);
        }
    }

    // helper to open output stream
    private final void openLogStream() throws FileNotFoundException {
        if (logStream == null) {
            // Opened in append mode, so each reopening continues the existing file.
            logStream = new FileOutputStream(logFile, true);
        }
    }

    // helper to open output stream
    private final void openTraceStream() throws FileNotFoundException {
        if (traceStream == null) {
            traceStream = new FileOutputStream(traceFile, true);
        }
    }

    // helper; dumps pending log entries to file
    private final void writePendingLogs() {
        // The stream is opened once for the whole drain and closed in finally. Entries queued
        // while the loop runs are written in the same pass.
        if (!appLogger.getPendingLogs().isEmpty()) {
            try {
                openLogStream();

                while (!appLogger.getPendingLogs().isEmpty()) {
                    // make a new buffer if it's too big
                    if (entryBuffer.length() > CHAR_BUFFER_MAX_SIZE) {
                        entryBuffer = new StringBuilder(CHAR_BUFFER_SIZE);
                    } else {
                        entryBuffer.setLength(0);
                    }

                    LogEntry nextLogEntry = (LogEntry) appLogger.getPendingLogs().remove();
                    nextLogEntry.appendHtml(entryBuffer, dayMonthFormat, timeFormat);

                    String message = entryBuffer.toString();
                    Intrinsics.checkNotNullExpressionValue(message, "toString(...)");

                    Charset defaultCharset = Charsets.UTF_8;
                    byte[] entryBytes = message.getBytes(defaultCharset);
                    Intrinsics.checkNotNullExpressionValue(entryBytes, "getBytes(...)");

                    // Rotates before writing, so an entry never straddles two files. Example:
                    // logBytes 99900 plus a 200-byte entry gives 100100, which is over 100000, so
                    // the file rotates and the entry goes into the fresh file after its header. An
                    // entry larger than the limit is still written whole.
                    if (MAX_LOG_FILE_SIZE < logBytes + entryBytes.length) {
                        closeLogStream();
                        prepareLogFile(true);
                        openLogStream();
                    }

                    // A failed write drops only this entry. The loop continues with the next one.
                    try {
                        OutputStream logStream = this.logStream;
                        Intrinsics.checkNotNull(logStream);

                        logStream.write(entryBytes);
                        logBytes += entryBytes.length;
                    } catch (Exception ex) {
                        Log.e(AppLogger.Companion.getTag(), "Could not add to log: " + entryBuffer, ex);
                    }
                }
            } catch (IOException e) {
                Log.e(AppLogger.Companion.getTag(), "Problem opening log file output stream. Lost pending logs.", e);
                appLogger.getPendingLogs().clear();
            } finally {
                closeLogStream();
            }
        }
    }

    // helper; dumps pending trace entries to file
    private final void writePendingTrace() {
        if (!appLogger.getPendingTrace().isEmpty()) {
            try {
                openTraceStream();

                while (!appLogger.getPendingTrace().isEmpty()) {
                    // make a new buffer if it's too big
                    if (entryBuffer.length() > CHAR_BUFFER_MAX_SIZE) {
                        entryBuffer = new StringBuilder(CHAR_BUFFER_SIZE);
                    } else {
                        entryBuffer.setLength(0);
                    }

                    LogEntry nextLogEntry = (LogEntry) appLogger.getPendingTrace().remove();
                    nextLogEntry.appendPlain(entryBuffer);

                    String message = entryBuffer.toString();
                    Intrinsics.checkNotNullExpressionValue(message, "toString(...)");

                    Charset defaultCharset = Charsets.UTF_8;
                    byte[] entryBytes = message.getBytes(defaultCharset);
                    Intrinsics.checkNotNullExpressionValue(entryBytes, "getBytes(...)");

                    // Unlike the log, the trace file uses the configurable limit set by
                    // updateTraceSizeLimit.
                    if (traceSizeLimit < traceBytes + entryBytes.length) {
                        closeTraceStream();
                        prepareTraceFile(true);
                        openTraceStream();
                    }

                    try {
                        OutputStream traceStream = this.traceStream;
                        Intrinsics.checkNotNull(traceStream);

                        traceStream.write(entryBytes);
                        traceBytes += entryBytes.length;
                    } catch (Exception ex) {
                        Log.e(AppLogger.Companion.getTag(), "Could not add to trace: " + entryBuffer, ex);
                    }
                }
            } catch (IOException e) {
                Log.e(AppLogger.Companion.getTag(), "Problem opening trace file output stream. Lost pending trace.", e);
                appLogger.getPendingTrace().clear();
            } finally {
                closeTraceStream();
            }
        }
    }

    /**
     * If the {@code LogWriterThread} has not been paused, this method wakes up the thread and causes it to update the
     * log file. Has no effect if the {@code LogWriterThread} is paused.
     *
     * @see #pause
     */
    public final synchronized void wake() {
        // A wake while paused is not remembered. After unpause, nothing is written until the next
        // wake or flush.
        if (!paused) {
            wakeSignal.open();
        }
    }

    /**
     * Writes the pending log and trace entries to their files. Has no effect while the {@code LogWriterThread} is
     * paused.
     *
     * @see #pause
     * @see #unpause
     */
    public final synchronized void flush() {
        // Synchronized, so a flush from the writer thread and a direct call from another thread
        // never write at the same time.
        if (!paused) {
            writePendingLogs();
            writePendingTrace();
        }
    }

    /**
     * If a default UUID is set and old log or trace files exist in the files folder, these old files are moved to the
     * log directory. Then the log and trace files are checked, and a header is written to any that is missing.
     */
    public final synchronized void prepareFiles() {
        // Old files are moved out of the files folder only when a default UUID is set.
        if (!LotusApplication.Companion.getInstance().getDefaultUuid().isEmpty()) {
            if (hasLogFiles()) {
                moveLogFiles();
            }
        }

        prepareLogFile(false);
        prepareTraceFile(false);
    }

    /**
     * Updates the limit on trace file size from the maximum log size of the {@code AppLogger}. The trace size limit
     * is one-half of that maximum. The log file size limit is a constant 100000 bytes.
     */
    public final synchronized void updateTraceSizeLimit() {
        // Example: a maximum log size of 400000 gives a limit of 200000 bytes per trace file.
        traceSizeLimit = appLogger.getMaxLogSize() / 2;
    }

    /**
     * Stops ignoring calls to {@linkplain #wake} and {@linkplain #flush}.
     */
    public final synchronized void unpause() {
        paused = false;
    }

    /**
     * Causes the {@code LogWriterThread} to ignore calls to {@linkplain #wake} and {@linkplain #flush}.
     */
    public final synchronized void pause() {
        paused = true;
    }

    /**
     * Updates the log file each time wake signal is received.
     */
    @Override
    public void run() {
        for ( ; ; ) {
            // The thread never exits. Each opening of the signal leads to one flush. The signal is
            // closed before the flush, so a wake that comes during the flush opens it again.
            wakeSignal.block();
            wakeSignal.close();
            flush();
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
