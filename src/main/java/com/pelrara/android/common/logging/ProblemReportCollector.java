/*
 * Builds zip archives of diagnostic data in the app's private report directory: exception and
 * test-failure reports written on background threads, and problem reports built on request. Each
 * archive is built by opening one ZipOutputStream and appending sections in a fixed order, such as
 * a stack trace or caller-supplied HTML, logcat output, exported app logs, masked preferences, an
 * HTML system snapshot, any heap dump and leftover files from the directory. Exception reports are
 * registered in a shared pending Vector while being written. A problem report that sweeps up
 * stored exception reports waits on that Vector until each one is finished. Archive creation first
 * checks free storage against a fixed reserve, and directory lookups go through a cached File.
 */
package com.pelrara.android.common.logging;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.BaseBundle;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.pelrara.android.common.CommonUtil;
import com.pelrara.android.common.LotusApplication;
import com.pelrara.android.common.StringRes;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.export.ExportTarget;
import app.export.Shutdownable;
import intents.LogRequestIntents;

/**
 * Generates problem reports (i.e. trace packages) and Unhandled Exception reports.
 *
 */
@SuppressWarnings("unchecked")
public class ProblemReportCollector {
    /**
     * Tag used for this class's Android Log calls.
     */
    public static final String TAG = "ProblemReportCollector";
    /**
     * Prefixes for stored archive names; buildZipFileName appends a 14-digit GMT timestamp and
     * .zip, and OtherFileFilter uses all three prefixes to keep report archives out of the general
     * file sweep.
     */
    public static final String UER_FILE_PREFIX = "uer_";
    public static final String TPR_FILE_PREFIX = "tpr_";
    public static final String JFR_FILE_PREFIX = "jfr_";

    /** Preference key of the account password; its value is masked in reports. */
    public static final String PASS_VALUE_KEY = "account.password";
    /**
     * Free-storage floor checked by hasEnoughStorage before any archive is written: 500 * 1000 =
     * 500000, compared against the value CommonUtil.queryStorage(0) returns, and creation is
     * refused unless the available amount is strictly greater.
     */
    public static final long RESERVE_TPR_SPACE = 500 * 1000;

    /** The maximum number of UER reports that should be stored at any one time. */
    public static final int MAX_UER_COUNT = 5;

    /** Name of the private directory holding the report files. */
    public static final String FILE_ROOT = "tprs";
    /**
     * First writable report directory found by getLogFileDirectory; once set, later calls return
     * it without checking writability again or consulting the Context.
     */
    private static File cachedLogDir = null;

    /**
     * List of pending reports that are being generated. If a report is in this list, then calls to read the
     * report should wait until it is removed.
     */
    private static Vector pendingUerReports = new Vector();
    /**
     * Same waiting protocol as pendingUerReports, but for test-failure archives; JfrReporter
     * passes it to createReport and getPendingJfrReports exposes it within the package.
     */
    private static Vector pendingJfrReports = new Vector();

    /**
     * Exception thrown when report generation fails.
     */
    public static class ReportException extends Exception {
        /**
         * Used for plain messages such as low storage or an unwritable directory, while the other
         * constructor wraps I/O failures, so callers handle one checked type.
         */
        public ReportException(String message) { super(message); }
        public ReportException(Exception e) { super(e); }
    }

    /**
     * Inner class for generating JUnit Failure Reports in a separate thread.
     */
    private static class JfrReporter extends Thread {
        /**
         * Captured at construction and read on the worker thread in run; generateJfr starts each
         * instance once.
         */
        Context ctx;
        String reportName;
        Throwable throwable;

        public JfrReporter(Context ctx, String reportName, Throwable throwable, Shutdownable shutdownable) {
            this.reportName = reportName;
            this.throwable = throwable;
            this.ctx = ctx;
        }

        @Override
        public void run() {
            // A ReportException is only traced, so a failed report of that kind does not reach the
            // thread's uncaught handler; the finish trace is logged in either case.
            try {
                createReport(ctx, JFR_FILE_PREFIX, reportName, throwable, pendingJfrReports, null);
            } catch (ReportException e) {
                // Write out the error but allow the UI to continue without interruption.
                AppLogger.trace(e);
            }
            AppLogger.trace("Finished generating JUnit Failure Report.");
        }
    }

    /**
     * Inner class for generating UER reports in a separate thread.
     */
    private static class UnhandledExceptionReporter extends Thread {
        Context ctx;
        Throwable throwable;

        public UnhandledExceptionReporter(Context ctx, Throwable throwable, Shutdownable shutdownable) {
            this.throwable = throwable;
            this.ctx = ctx;
        }

        @Override
        public void run() {
            try {
                // Pruning runs before the new archive exists, so the count it sees excludes the
                // report about to be written; trimming to four leaves room for this one under the
                // limit of five.
                cleanUpOldUerReports(ctx);
                // The text entry inside the zip is named UnhandledException.txt, while the archive
                // name comes from UER_FILE_PREFIX plus a timestamp.
                createReport(ctx, UER_FILE_PREFIX, "UnhandledException",
                        throwable, pendingUerReports, null);
            } catch (ReportException e) {
                // Write out the error but allow the UI to continue without interruption.
                AppLogger.trace(e);
            }
            AppLogger.trace("Finished generating Unhandled Exception Report.");
        }
    }

    /**
     * <p>Generate a background Unhandled Exception Report report. Instead of occurring
     * on the main thread as the TPR, this will occur on its own thread.</p>
     *
     * @param ctx
     * @param throwable
     * @param shutdownable
     */
    public static void generateUer(Context ctx, Throwable throwable, Shutdownable shutdownable) {
        // Only a non-null throwable starts a thread; null is silently ignored, so the caller gets
        // neither a report nor an error.
        if (throwable != null && (Throwable.class.isAssignableFrom(throwable.getClass()))) {
            // Each call gets its own thread, so generateUer returns immediately and the archive is
            // written in the background.
            new UnhandledExceptionReporter(ctx, throwable, shutdownable).start();
        }
    }

    /**
     * <p>Generate a background JUnit Failure Report. This will occur on a separate thread.</br>
     *
     * @param ctx
     * @param reportName short name for the zip file that will include the class name of the junit failure
     * @param throwable the Exception from which to generate the report
     * @param shutdownable
     */
    public static void generateJfr(Context ctx, String reportName, Throwable throwable, Shutdownable shutdownable) {
        // As in generateUer, null is ignored and each call starts its own thread; reportName
        // becomes the text entry's name inside the zip, or Failure when it is null.
        if (throwable != null && (Throwable.class.isAssignableFrom(throwable.getClass()))) {
            new JfrReporter(ctx, reportName, throwable, shutdownable).start();
        }
    }

    /**
     * Delete any old UER reports.
     *
     * @param ctx
     */
    static void cleanUpOldUerReports(Context ctx) throws ReportException {
        // Package-visible entry point for the UER thread; see pruneUerReports for the count and
        // storage rules.
        pruneUerReports(ctx);
    }

    static void createReport(Context ctx, String prefix, String reportName, Throwable throwable,
                             Vector reportList, Shutdownable shutdownable) throws ReportException
    {
        // reportList must be the Vector that readers of this prefix wait on, because the pending
        // marker for the new archive is placed there.
        writeErrorReport(ctx, prefix, reportName, throwable, reportList, shutdownable);
    }

    /**
     * Write an hprof dump file if the exception causal chain contains an
     * OutOfMemoryError.
     */
    public static void dumpHprofIfNeeded(final Context c, Throwable t) {
        // Matches on the lowercased class name of each throwable along the cause chain, so an
        // OutOfMemoryError wrapped in a RuntimeException still triggers a dump.
        if (causeChainContains(t, "outofmemory")) {
            try {
                // The dump goes into the report directory as dump.hprof, where addHprofDump later
                // archives it and then deletes it.
                File file = new File(getLogFileDirString(c), HPROF_FILE);
                Debug.dumpHprofData(file.getAbsoluteFile().toString());
            } catch (IOException e) {
                AppLogger.trace(e);
            }
        }
    }

    /**
     * Adapts one ZipOutputStream to ExportTarget: every stream it hands out is that same zip
     * stream positioned in a new entry, so a caller must close one stream before opening the next.
     */
    protected static class ZipLogExporter implements ExportTarget {

        protected ZipOutputStream zipStream;

        public ZipLogExporter(ZipOutputStream out) {
            zipStream = out;
        }

        @Override
        public OutputStream openStream(String name) {
            // A null return tells the exporter that the entry could not be started, for example
            // when ZipOutputStream rejects a duplicate entry name with a ZipException.
            ZipEntry entry = new ZipEntry(name);
            try {
                zipStream.putNextEntry(entry);
            } catch (IOException e) {
                Log.e(TAG, "Problem creating zip entry for " + name);
                return null;
            }
            // Returning the zip stream itself means the bytes written go straight into the entry
            // that was just opened.
            return zipStream;
        }

        @Override
        public void closeStream(OutputStream stream) {
            // Streams other than a ZipOutputStream are ignored; for the zip stream only the
            // current entry is closed, never the stream, so later entries can still be written.
            if (!ZipOutputStream.class.isAssignableFrom(stream.getClass())) {
                return;
            }
            try {
                ((ZipOutputStream)stream).closeEntry();
            } catch (IOException e) {
                Log.e(TAG, "Problem closing entry on zip output stream.", e);
            }
        }

    }

    /**
     * Delete all UER reports if storage is low, otherwise keep only the newest ones.
     *
     * @throws ReportException
     */
    private static void pruneUerReports(final Context c) throws ReportException {
        // Only names of the form uer_ plus 14 digits plus .zip are counted, so other files in the
        // directory never affect pruning.
        File[] files = getLogFileDirectory(c).listFiles(new UerFileFilter());

        // When storage is at or below the reserve, every stored UER is removed instead of only the
        // oldest ones.
        if (!hasEnoughStorage()) {
            deleteAllUerReports(c);
            return;
        }

        // Example: with 7 archives, delete = 7 - 4 = 3, so the three oldest go; with 4 or fewer
        // archives nothing is deleted. Four remain, leaving one slot under MAX_UER_COUNT for the
        // report about to be written.
        if (MAX_UER_COUNT <= files.length) {
            int delete = files.length - 4;
            // All names share one prefix and a fixed-width GMT timestamp, so sorting the File
            // array by path puts the oldest first.
            Arrays.sort(files);
            for (int i = 0; i < delete; i++) {
                files[i].delete();
            }
        }
    }

    /**
     * Write an error report given an Exception.
     *
     * @param ctx
     * @param prefix
     * @param reportName
     * @param throwable
     * @param reportList
     * @param shutdownable
     */
    private static void writeErrorReport(Context ctx, String prefix, String reportName, Throwable throwable,
                                         Vector reportList, Shutdownable shutdownable) throws ReportException
    {
        // A null throwable produces no file and no pending marker.
        if (throwable==null) {
            return;
        }

        // Checked before the pending marker is added, so a refusal never leaves a reader waiting.
        if (!hasEnoughStorage()) {
            throw new ReportException(ctx.getString(StringRes.notEnoughStorage));
        }

        ZipOutputStream zipStream = null;
        FileOutputStream fileStream = null;
        // The directory lookup may also throw ReportException here, still before the file is
        // marked pending.
        File logFile = new File(getLogFileDirectory(ctx), buildZipFileName(prefix));

        // Mark the report as pending.
        AppLogger.trace("Adding report %s to the list of pending reports.", logFile.getName());
        // The marker must be added before the file is created; otherwise addUerReports could list
        // the half-written zip, then copy and delete it while it is still being written.
        synchronized(reportList) {
            reportList.add(logFile); // readers wait while the report is pending
        }

        try {
            fileStream = new FileOutputStream(logFile);
            zipStream = new ZipOutputStream(fileStream);

            // The first entry holds the message line, when there is one, followed by the full
            // stack trace, and is named after reportName or Failure.
            zipStream.putNextEntry(new ZipEntry(
                ((reportName == null) ? "Failure" : reportName) + ".txt"));

            // 75 is only the initial capacity; the StringBuffer grows to hold the whole trace.
            StringBuffer buffer = new StringBuffer(75);
            String message = throwable.getMessage();
            if (message != null) {
                buffer.append(message + "\n");
            }
            StringWriter sw = new StringWriter();
            throwable.printStackTrace(new PrintWriter(sw));
            buffer.append(sw);
            // Encoded with the platform default charset, like every other text entry in these
            // archives.
            zipStream.write(buffer.toString().getBytes());
            zipStream.closeEntry();

            // The remaining sections follow in a fixed order, and an IOException from any of them
            // aborts the rest and discards the archive. exportAppLogs only logs its own failures.
            // addHprofDump runs before addOtherFiles, so the dump is added and deleted before the
            // general sweep could pick it up again.
            writeLogCat(zipStream);
            exportAppLogs(zipStream);
            writePreferences(ctx, zipStream);
            writeAppInfo(ctx, zipStream);
            addHprofDump(ctx, zipStream, shutdownable);
            addOtherFiles(ctx, zipStream, shutdownable);

            // Closing the zip writes its central directory and also closes the underlying file
            // stream.
            zipStream.close();
        } catch (IOException e) {
            // Both streams are closed before the partial archive is deleted, and the failure is
            // rethrown wrapped in ReportException.
            try { if (zipStream != null) zipStream.close(); } catch (IOException ignored) {}
            try { if (fileStream != null) fileStream.close(); } catch (IOException ignored) {}
            logFile.delete();
            throw new ReportException(e);

        } finally {
            // Runs after both success and failure, so the marker is always removed and waiting
            // readers are woken.
            Log.i(TAG, "Removing report " + logFile.getName() + " from the list of pending reports and notifying threads of completion.");
            synchronized(reportList) {
                reportList.remove(logFile); // now the items can be read
                // notifyAll rather than notify, because several readers may be waiting on this one
                // monitor for different files.
                reportList.notifyAll();
            }
        }
    }

    /**
     * Collects log files from cooperating apps. run hosts a Looper on its own thread, and
     * onReceive, delivered on that Looper, copies each returned file into the zip and then stops
     * the loop, which ends the thread.
     */
    private static class OtherAppLogReceiver extends BroadcastReceiver implements Runnable {

        /**
         * Volatile so that the polling in awaitHandler, on another thread, sees the Handler
         * created in run.
         */
        public volatile Handler handler;
        public boolean cancelled = false;
        ZipOutputStream zipStream;

        public OtherAppLogReceiver(ZipOutputStream out, Shutdownable shutdownable) {
            zipStream = out;
        }

        public void cancel() { cancelled = true; }

        /**
         * Polls every 500 ms for up to 30 seconds; it returns null on timeout or interrupt, and in
         * that case the caller sends no broadcast.
         */
        public Handler awaitHandler() {
            long t = System.currentTimeMillis();
            while (handler == null && (System.currentTimeMillis()-t) < 30000L) {
                try {
                    Thread.sleep(500L);
                } catch (InterruptedException e) {
                    break;
                }
            }
            return handler;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // After cancel the results are dropped, but the Looper is still quit so that the
            // thread can end.
            if (!cancelled) {
                // Result extras are read without being created. Each key names a folder in the zip
                // and each value is a file path; for example, key svc with value /x/log.txt
                // becomes the entry svc/log.txt.
                BaseBundle received = getResultExtras(false);
                if (received != null && received.size()>0) {
                    for (String key : received.keySet()) {
                        String value = received.getString(key);
                        try {
                            // A file that cannot be copied is traced and the loop moves on to the
                            // remaining keys.
                            addFileToZip(zipStream, new File(value), key, null);
                        } catch (IOException e) {
                            AppLogger.trace(e);
                        }
                    }
                }
            }

            // Quitting the Looper lets Looper.loop return in run, ending the thread that
            // writeOtherAppLogs is joining.
            handler.getLooper().quit();
        }

        @Override
        public void run() {
            // Looper.prepare must come before the Handler is created, because the Handler binds to
            // this thread's Looper; loop then blocks until onReceive quits it.
            Thread.currentThread().setName("Other App Log Retreiver");
            Looper.prepare();
            handler = new Handler();
            Looper.loop();
        }

    }

    /**
     * Create an HTML escaped string.
     *
     * @param str
     * @return HTML escaped string
     */
    public static String stringToHTMLString(String str) {
        // str must be non-null. Example: "a  b<c" becomes "a &nbsp;b&lt;c": the first blank of a
        // run stays a plain space so lines can still wrap, and the second becomes &nbsp;.
        StringBuffer sb = new StringBuffer(str.length());
        // true if last char was blank
        boolean lastWasBlankChar = false;
        int len = str.length();
        char c;

        for (int i = 0; i < len; i++) {
            c = str.charAt(i);
            if (c == ' ') {
                // blank gets extra work,
                // this solves the problem you get if you replace all
                // blanks with &nbsp;, if you do that you loss
                // word breaking
                if (lastWasBlankChar) {
                    // Blanks alternate because the flag resets after each &nbsp;; three spaces
                    // give a space, then &nbsp;, then a space.
                    lastWasBlankChar = false;
                    sb.append("&nbsp;");
                } else {
                    lastWasBlankChar = true;
                    sb.append(' ');
                }
            } else {
                lastWasBlankChar = false;
                // HTML Special Chars
                if (c == '"') {
                    sb.append("&quot;");
                } else if (c == '&') {
                    sb.append("&amp;");
                } else if (c == '<') {
                    sb.append("&lt;");
                } else if (c == '>') {
                    sb.append("&gt;");
                } else if (c == '\n') {
                    // HANDLE NEWLINE
                    sb.append("<br/>");
                } else {
                    // Characters below 160 pass through unchanged, including tab and carriage
                    // return; from 160 up they become numeric references, so é (233) is written as
                    // &#233;.
                    int ci = 0xffff & c;
                    if (ci < 160) {
                        // nothing special only 7 Bit
                        sb.append(c);
                    } else {
                        // Not 7 Bit use the unicode system
                        sb.append("&#");
                        sb.append(Integer.toString(ci));
                        sb.append(';');
                    }
                }
            }
        }
        return sb.toString();
    }

    /**
     * Write an HTML page describing memory, tasks, processes and services.
     *
     * @param ctx
     * @param zipStream
     */
    private static void writeAppInfo(final Context ctx, ZipOutputStream zipStream) throws IOException {

        // The whole entry is written as hand-built HTML into a zip stream the caller owns; the
        // entry is closed only at the end, so an exception midway leaves closing to the caller's
        // error path.
        zipStream.putNextEntry(new ZipEntry("android_appInfo.html"));
        // Every later section queries this ActivityManager, in a fixed order: device memory, JVM
        // heap, Debug memory, recent tasks, error states, processes, tasks and services.
        ActivityManager am = (ActivityManager)ctx.getSystemService(Context.ACTIVITY_SERVICE);
        zipStream.write("<html><body>".getBytes());

        zipStream.write("<h1>Memory:</h1><table></tr>\n".getBytes());
        zipStream.write(("<tr><td>MemoryClass=" + am.getMemoryClass() + "</td></tr>").getBytes());
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(memoryInfo);
        zipStream.write(("\n<tr><td>available=</td><td>" + memoryInfo.availMem +
                         "</td></tr><tr><td>lowMemory=</td><td>" + memoryInfo.lowMemory +
                         "</td></tr><tr><td>threshold=</td><td>" + memoryInfo.threshold +
                         "</td></tr></table>").getBytes());

        zipStream.write("<h1>JVM Memory</h1>\n<table><tr>".getBytes());
        zipStream.write(("<td>Free=" + Runtime.getRuntime().freeMemory() + "</td>\n").getBytes());
        zipStream.write(("<td>Total=" + Runtime.getRuntime().totalMemory() + "</td>\n").getBytes());
        zipStream.write(("<td>Max=" + Runtime.getRuntime().maxMemory() + "</td>\n").getBytes());
        zipStream.write("</tr></table>\n".getBytes());


        // Debug memory figures are for the current process; the totals row uses the summed getters
        // rather than adding the columns here.
        Debug.MemoryInfo debugMemoryInfo = new Debug.MemoryInfo();
        Debug.getMemoryInfo(debugMemoryInfo);
        zipStream.write("<h1>Debug Memory info</h1>\n".getBytes());
        zipStream.write("<table><tr><th>component</th><th>privateDirty</th><th>pss</th><th>sharedDirty</th></tr>".getBytes());
        zipStream.write(("<tr><td>dalvik</td><td>" + debugMemoryInfo.dalvikPrivateDirty +
                         "</td><td>" + debugMemoryInfo.dalvikPss +
                         "</td><td>" + debugMemoryInfo.dalvikSharedDirty + "</td></tr>\n").getBytes());

        zipStream.write(("<tr><td>native</td><td>" + debugMemoryInfo.nativePrivateDirty +
                         "</td><td>" + debugMemoryInfo.nativePss +
                         "</td><td>" + debugMemoryInfo.nativeSharedDirty + "</td></tr>\n").getBytes());

        zipStream.write(("<tr><td>other</td><td>" + debugMemoryInfo.otherPrivateDirty +
                         "</td><td>" + debugMemoryInfo.otherPss +
                         "</td><td>" + debugMemoryInfo.otherSharedDirty + "</td></tr>\n").getBytes());

        zipStream.write(("<tr><td>total</td><td>" + debugMemoryInfo.getTotalPrivateDirty() +
                         "</td><td>" + debugMemoryInfo.getTotalPss() +
                         "</td><td>" + debugMemoryInfo.getTotalSharedDirty() +
                         "</td></tr>\n").getBytes());

        zipStream.write("</table>\n".getBytes());

        // At most 20 recent tasks are requested, with no flags.
        List<ActivityManager.RecentTaskInfo> recentTasks = am.getRecentTasks(20, 0);
        zipStream.write("<h1>Recent Tasks:</h1>\n".getBytes());
        zipStream.write("<table>".getBytes());
        zipStream.write("<tr><th>baseIntent</th><th>id</th><th>origActivity</th></tr>".getBytes());

        for (ActivityManager.RecentTaskInfo ri: recentTasks) {
            zipStream.write("<tr><td>".getBytes());
            zipStream.write(ri.baseIntent.toString().getBytes());
            zipStream.write(("</td><td>" + ri.id + "<td>").getBytes());
            if (ri.origActivity != null) {
                zipStream.write(("<td>" + ri.origActivity.toString() + "</td>").getBytes());
            }
            zipStream.write("</tr>\n".getBytes());
        }
        zipStream.write("</table>\n".getBytes());

        // A null list is taken to mean that no process is in an error state, and is written as
        // NONE instead of a table.
        List<ActivityManager.ProcessErrorStateInfo> errorStates = am.getProcessesInErrorState();

        zipStream.write("<h1>Processes in Error State:</h1>".getBytes());
        if (errorStates == null) {
            zipStream.write("NONE\n".getBytes());
        } else {
            zipStream.write("<table><tr><th>processName</th><th>condition</th><th>pid</th><th>uid</th><th>shortMg</th><th>longMsg</th><th>crashData</th></tr>".getBytes());
            for (ActivityManager.ProcessErrorStateInfo esi : errorStates) {

                zipStream.write("\n\t".getBytes());
                zipStream.write("<tr><td>".getBytes());
                zipStream.write(esi.processName.getBytes());
                zipStream.write("</td>".getBytes());

                zipStream.write("<td>".getBytes());
                // Condition codes outside the three listed constants are written as (none) rather
                // than as a number.
                switch (esi.condition) {
                    case ActivityManager.ProcessErrorStateInfo.CRASHED:
                        zipStream.write("CRASHED".getBytes());
                        break;
                    case ActivityManager.ProcessErrorStateInfo.NO_ERROR:
                        zipStream.write("NO ERROR".getBytes());
                        break;
                    case ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING:
                        zipStream.write("NOT RESPONDING".getBytes());
                        break;
                    default:
                        zipStream.write("(none)".getBytes());
                        break;

                }
                zipStream.write("</td>".getBytes());

                zipStream.write(("<td>" + esi.pid + "</td>").getBytes());
                zipStream.write(("<td>" + esi.uid + "</td>").getBytes());
                if (esi.shortMsg != null) {
                    zipStream.write("\n\t".getBytes());
                    zipStream.write("<td>".getBytes());
                    zipStream.write(esi.shortMsg.getBytes());
                    zipStream.write("</td>".getBytes());
                } else {
                    zipStream.write("<td>".getBytes());
                    zipStream.write("</td>".getBytes());
                }
                if (esi.longMsg != null) {
                    zipStream.write("\n\t".getBytes());
                    zipStream.write("<td>".getBytes());
                    zipStream.write(esi.longMsg.getBytes());
                    zipStream.write("</td>".getBytes());
                } else {
                    zipStream.write("<td>".getBytes());
                    zipStream.write("</td>".getBytes());
                }

                if (esi.crashData != null) {
                    zipStream.write("\n\t".getBytes());
                    zipStream.write("<td><pre>".getBytes());
                    // crashData is written as raw bytes inside a pre block, without escaping.
                    zipStream.write(esi.crashData);
                    zipStream.write("</pre></td></tr>".getBytes());
                } else {
                    zipStream.write("<td>".getBytes());
                    zipStream.write("</td></tr>".getBytes());
                }

            }
            zipStream.write("</table>".getBytes());
        }

        zipStream.write("<h1>Running Application Processes:</h1>\n".getBytes());
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        zipStream.write("<table><tr><th>processName</th><th>importance</th><th>importanceReason</th><th>pid</th><th>uid</th><th>importanceReasonComponent</th><th>importanceReasonPid</th><th>totalPrivateDirty</th><th>totalSharedDirty</th><th>totalPSS</th></tr>".getBytes());
        for (ActivityManager.RunningAppProcessInfo appProcess : processes) {
            zipStream.write("<tr><td>".getBytes());
            zipStream.write(appProcess.processName.getBytes());
            zipStream.write(("</td><td>" + appProcess.importance + "</td><td>").getBytes());
            // Reason codes are matched against five IMPORTANCE_ constants; any other value is
            // written as (none).
            switch (appProcess.importanceReasonCode) {
                case ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND:
                    zipStream.write("FOREGROUND".getBytes());
                    break;
                case ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE:
                    zipStream.write("VISIBLE".getBytes());
                    break;
                case ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE:
                    zipStream.write("SERVICE".getBytes());
                    break;
                case ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND:
                    zipStream.write("BACKGROUND".getBytes());
                    break;
                case ActivityManager.RunningAppProcessInfo.IMPORTANCE_EMPTY:
                    zipStream.write("EMPTY".getBytes());
                    break;
                default:
                    zipStream.write("(none)".getBytes());
                    break;
            }
            zipStream.write("</td>".getBytes());
            zipStream.write(("<td>" + appProcess.pid + "</td>").getBytes());
            zipStream.write(("<td>" + appProcess.uid + "</td>").getBytes());
            if (appProcess.importanceReasonComponent != null) {
                zipStream.write("<td>".getBytes());
                zipStream.write((appProcess.importanceReasonComponent.flattenToShortString() + "</td>").getBytes());
            } else {
                zipStream.write("<td>".getBytes());
                zipStream.write("</td>".getBytes());
            }
            zipStream.write("<td>".getBytes());
            zipStream.write((Integer.toString(appProcess.importanceReasonPid) + "</td>").getBytes());
            // Memory is queried for one pid at a time, so the returned array has the single
            // element read below.
            android.os.Debug.MemoryInfo memInfoByUid[] = am.getProcessMemoryInfo(new int[]{appProcess.pid});
            zipStream.write(("<td>" +
                             memInfoByUid[0].getTotalPrivateDirty() + "</td><td>" +
                             memInfoByUid[0].getTotalSharedDirty() + "</td><td>" +
                             memInfoByUid[0].getTotalPss() + "</td></tr>").getBytes());
            zipStream.write("\n".getBytes());
        }
        zipStream.write("</table>".getBytes());

        zipStream.write("<h1>Running Tasks:</h1>\n".getBytes());
        // Up to 100 running tasks; a non-null thumbnail is compressed to PNG and embedded as a
        // base64 data URI, so the HTML needs no separate image files.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(100);
        zipStream.write("<table><tr><th>description</th><th>id</th><th>baseActivity</th><th>num activities</th><th>num running</th><th>topActivity</th><th>thumbnail</th></tr>".getBytes());
        for (ActivityManager.RunningTaskInfo task : tasks) {
            zipStream.write("<tr><td>".getBytes());
            if (task.description != null) {
                zipStream.write(task.description.toString().getBytes());
            }
            zipStream.write("</td>".getBytes());
            if (task.baseActivity != null) {
                zipStream.write(("<td>" + task.baseActivity.flattenToString() + "</td>").getBytes());
            } else {
                zipStream.write("<td>".getBytes());
                zipStream.write("</td>".getBytes());
            }
            zipStream.write(("<td>" + task.numActivities + "</td>").getBytes());
            zipStream.write(("<td>" + task.numRunning + "</td>").getBytes());
            if (task.topActivity != null) {
                zipStream.write("<td>".getBytes());
                zipStream.write((task.topActivity.flattenToString() + "</td>").getBytes());
            } else {
                zipStream.write("<td>".getBytes());
                zipStream.write("</td>".getBytes());
            }

            if (task.thumbnail != null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                task.thumbnail.compress(Bitmap.CompressFormat.PNG, 0 /*ignored for PNG*/, out);
                zipStream.write("<td><img src=\"data:image/png;base64,".getBytes());
                // Base64.DEFAULT wraps its output with newlines, which end up inside the src
                // attribute.
                byte[] encoded = android.util.Base64.encode(out.toByteArray(), Base64.DEFAULT);
                zipStream.write(encoded);
                zipStream.write("\"/></td>\n".getBytes());
            }
        }
        zipStream.write("</table>".getBytes());

        zipStream.write("<h1>Running Services:</h1>\n".getBytes());
        zipStream.write("<table><tr><th>processName</th><th>service</th><th>pid</th><th>uid</th><th>activeSince</th><th>foreground</th><th>started</th><th>crashCount</th><th>lastActivity</th></tr>".getBytes());
        // Up to 100 services; activeSince and lastActivityTime are written as raw long values.
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(100);
        for (ActivityManager.RunningServiceInfo service : services) {
            zipStream.write("<tr>".getBytes());
            zipStream.write(("<td>" + service.process + "</td><td>" + service.service.flattenToString() + "</td>").getBytes());
            zipStream.write(("<td>" + service.pid + "</td>").getBytes());
            zipStream.write(("<td>" + service.uid + "</td>").getBytes());
            zipStream.write("<td>".getBytes());
            zipStream.write(Long.toString(service.activeSince).getBytes());
            zipStream.write("</td>".getBytes());

            if (service.foreground) {
                zipStream.write("<td>".getBytes());
                zipStream.write("FOREGROUND".getBytes());
                zipStream.write("</td>".getBytes());
            } else {
                zipStream.write("<td>".getBytes());
                zipStream.write("NOT_FOREGROUND".getBytes());
                zipStream.write("</td>".getBytes());
            }

            if (service.started) {
                zipStream.write("<td>".getBytes());
                zipStream.write("STARTED".getBytes());
                zipStream.write("</td>".getBytes());
            } else {
                zipStream.write("<td>".getBytes());
                zipStream.write("NOT_STARTED".getBytes());
                zipStream.write("</td>".getBytes());
            }
            zipStream.write(("<td>" + service.crashCount + "</td>").getBytes());
            zipStream.write("<td>".getBytes());
            // TODO Format this time better
            zipStream.write(Long.toString(service.lastActivityTime).getBytes());
            zipStream.write("</td>".getBytes());

            zipStream.write("</tr>\n".getBytes());
        }
        zipStream.write("</table>".getBytes());

        zipStream.write("</body></html>".getBytes());
        zipStream.closeEntry();
    }

    /**
     * Fixed file name shared by dumpHprofIfNeeded, which writes the dump, and addHprofDump, which
     * archives and removes it.
     */
    private static final String HPROF_FILE = "dump.hprof";

    private static void addHprofDump(Context c, ZipOutputStream out, Shutdownable shutdownable) throws IOException {
        // The dump is deleted only after addFile returns, so a copy that throws leaves it in place
        // for a later report.
        File file = new File(getLogFileDirString(c), HPROF_FILE);
        if (file.exists()) {
            addFile(out, file, shutdownable);
            file.delete();
        }
    }

    private static void writeLogCat(ZipOutputStream zipStream) throws IOException {
        // The entry is opened before the process starts and closed in finally, so even a failed
        // exec leaves a closed, possibly empty logCat.txt entry.
        zipStream.putNextEntry(new ZipEntry("logCat.txt"));
        Process process = null;
        BufferedReader reader = null;
        try {
            // -d dumps the current log buffer and exits rather than streaming, which lets the read
            // loop end; -v time prefixes each line with a timestamp.
            process = Runtime.getRuntime().exec(
                new String[] {"logcat","-v","time","-d"});

            reader = new BufferedReader(
                new InputStreamReader(process.getInputStream()));

            String line = null;
            // Lines are rejoined with the platform separator, since readLine strips the original
            // line endings.
            String lineEnding = System.getProperty("line.separator");
            while ((line = reader.readLine()) != null) {
                zipStream.write(line.getBytes());
                zipStream.write(lineEnding.getBytes());
            }
            try { reader.close(); } catch (IOException e) {};

            // Standard output is drained fully before the error stream is read; anything logcat
            // writes to stderr goes to the Android log, not into the archive.
            reader = new BufferedReader(
                new InputStreamReader(process.getErrorStream()));
            while ((line = reader.readLine()) != null) {
                Log.e(TAG, line);
            }
            try { reader.close(); } catch (IOException e) {};

        } finally {
            if (reader != null) {
                try { reader.close(); } catch (IOException e) {};
            }
            if (process != null) {
                // destroy ends the process if it is still running after an exception.
                process.destroy();
            }
            zipStream.closeEntry();
        }
    }

    private static void writeOtherAppLogs(Context c, ZipOutputStream out, Shutdownable shutdownable) {
        // The receiver's thread must be running with its Handler ready before the broadcast,
        // because the ordered broadcast delivers its final result through that Handler.
        OtherAppLogReceiver receiver = new OtherAppLogReceiver(out, shutdownable);
        Thread thread = new Thread(receiver);
        thread.start();

        // Wait for the handler to be ready.
        Handler handler = receiver.awaitHandler();
        if (handler != null) {
            // Only receivers holding the named permission get the request; the receiver passed
            // here runs last and sees the result extras the others added.
            c.sendOrderedBroadcast(LogRequestIntents.REQUEST_LOGS, "com.pelrara.mobileInstall.service",
                receiver, handler, Activity.RESULT_OK, null, null);
            try {
                // Waits up to 60 seconds for onReceive to quit the Looper and end the thread;
                // after that the report continues regardless.
                thread.join(60 * 1000L);
            } catch (InterruptedException e) {
                AppLogger.trace(e);
                // An interrupt marks the receiver cancelled, so results that arrive later are not
                // added to the zip.
                receiver.cancel();
            }
        } else {
            AppLogger.trace("Timeout waiting for callback thread to start");
        }
    }

    protected static class OtherFileFilter implements FileFilter {

        @Override
        public boolean accept(File pathname) {
            String filename = pathname.getName();

            // Accepts only plain files that match neither the AppLogger trace pattern nor the log
            // file pattern and that carry no report prefix, so a report never contains itself or
            // other report archives as ordinary files.
            boolean accept =
                (!pathname.isDirectory() &&
                 !Pattern.matches(AppLogger.TRACE_FILE_NAME_PATTERN.pattern(), filename) &&
                 !Pattern.matches(AppLogger.LOG_FILE_NAME_PATTERN.pattern(), filename) &&
                 !filename.startsWith(UER_FILE_PREFIX) &&
                 !filename.startsWith(TPR_FILE_PREFIX) &&
                 !filename.startsWith(JFR_FILE_PREFIX));

            return accept;
        }
    }

    private static void addOtherFiles(Context c, ZipOutputStream out, Shutdownable shutdownable)
            throws ReportException, IOException {
        // Used by the exception-report path with a null Shutdownable, so every remaining file is
        // copied in full.
        File[] otherFiles = getLogFileDirectory(c).listFiles(new OtherFileFilter());
        for (File file : otherFiles) {
            addFile(out, file, shutdownable);
        }
    }

    private static void writePreferences(Context c, ZipOutputStream out) throws IOException {
        out.putNextEntry(new ZipEntry("preferences_tpr.txt"));
        // Preferences come from the application-wide store rather than from the Context argument,
        // and each entry becomes one key=value line.
        Map<String,?> map = LotusApplication.getSharedPreferences().getAll();
        StringBuffer buffer = new StringBuffer();
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            // The buffer is reused and cleared for each entry.
            buffer.setLength(0);
            String key = entry.getKey();
            buffer.append(key).append("=");
            // Values are replaced with six asterisks for the account and HTTP client password
            // keys, any key ending in Password, and two further fixed keys; every other value is
            // written through its toString.
            if (null != key && (PASS_VALUE_KEY.equals(key) || "com.pelrara.android.common.HttpClient.password".equals(key) || key.endsWith("Password") ||
            		key.equals("com.pelrara.android.common.ts1") || key.equals("com.pelrara.android.common.mdm.last_saved_preferences")))
            {
                buffer.append("******"); // FIXME: remove this hardcoding
            } else {
                buffer.append(entry.getValue());
            }
            out.write(buffer.toString().getBytes());
            out.write("\n".getBytes());
        }
        out.closeEntry();
    }

    private static void addUerReports(Context c, ZipOutputStream out, Shutdownable shutdownable)
            throws ReportException, IOException {
        // Every stored UER is moved into the problem report: it is copied and then deleted from
        // the directory.
        File[] uerFiles = getLogFileDirectory(c).listFiles(new UerFileFilter());

        for (File file : uerFiles) {
            // wait must be called while holding the Vector's monitor; it releases the lock so
            // writeErrorReport can remove the marker. The loop checks again after each wakeup,
            // because notifyAll wakes waiters for any file and an interrupt is swallowed.
            synchronized(pendingUerReports) {
                // Wait until the report is no longer being generated.
                while (pendingUerReports.contains(file)) {
                    Log.i(TAG, "Not yet ready to write UER " + file.getName() + " to TPR zip. Waiting...");
                    try {
                        pendingUerReports.wait();
                    } catch (InterruptedException e) {}
                }
            }

            Log.i(TAG, "Ready to write UER " + file.getName() + " to TPR zip.");
            addFile(out, file, shutdownable);
            file.delete();
        }
    }

    public static String getLogFileDirString(Context ctx) {
    	// getDir creates the directory when it does not exist; unlike getLogFileDirectory, this
    	// path is rebuilt on every call.
    	return ctx.getDir(FILE_ROOT, Context.MODE_PRIVATE).getAbsolutePath();
    }

    /**
     * @throws ReportException
     * if the log file directory cannot be written to
     *
     */
    public static File getLogFileDirectory(Context ctx) throws ReportException {
        // Served from the cache after the first success; an unwritable directory is never cached,
        // so each call repeats the check.
        if (cachedLogDir != null) {
            return cachedLogDir;
    	}
        File dir = new File(getLogFileDirString(ctx));
        if (!dir.canWrite()) {
            throw new ReportException("Cannot write to log file dir");
    	}
        cachedLogDir = dir;
        return cachedLogDir;
    }

    /**
     * Deletes all stored UER reports.
     *
     * @param c
     */
    private static void deleteAllUerReports(final Context c) throws ReportException {
        File[] uerFiles = getLogFileDirectory(c).listFiles(new UerFileFilter());
        for (File file : uerFiles) {
            file.delete();
        }
    }

    private static boolean causeChainContains(Throwable t, String pattern) {
        // Compares Class.toString lowercased, for example "class java.lang.outofmemoryerror",
        // which contains "outofmemory"; recursion follows getCause until it returns null.
        if (t.getClass().toString().toLowerCase().contains(pattern.toLowerCase())) {
            return true;
        } else if (t.getCause() != null) {
            return causeChainContains(t.getCause(), pattern);
        }
        return false;
    }

    public static boolean createTPRZip(Context ctx, String report, String filepath) {
        File file = new File(filepath);
        // An existing file must be deleted first; if that fails, or if building the zip throws
        // ReportException, the result is false with no further detail.
        if (file.exists() && !file.delete()) {
            return false;
        }
        try {
            createTPRZip(ctx, report, file, null);
        } catch (ReportException e) {
            return false;
        }
        return true;
    }

    public static File createTPRZip(Context ctx, String report, Shutdownable shutdownable) throws ReportException {
        // The problem report is written inside the report directory, and OtherFileFilter skips the
        // tpr_ prefix, so the archive being written is not copied into itself.
        File file = new File(getLogFileDirectory(ctx), buildZipFileName(TPR_FILE_PREFIX));
        createTPRZip(ctx, report, file, shutdownable);
        return file;
    }

    public static void createTPRZip(Context ctx, String report, File file, Shutdownable shutdownable) throws ReportException {
        // Storage is checked before the file is opened, so a refusal leaves no empty archive
        // behind.
        if (!hasEnoughStorage()) {
            throw new ReportException(ctx.getString(StringRes.notEnoughStorage));
        }

        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            throw new ReportException(e);
        }
        final ZipOutputStream zipStream = new ZipOutputStream(out);
        try {
            // The caller's HTML is stored only when it has non-blank text.
            if (report != null && report.trim().length() > 0) {
                try {
                    zipStream.putNextEntry(new ZipEntry("tpr.html"));
                    zipStream.write(report.getBytes());
                    zipStream.closeEntry();
                } catch (IOException ioe) {
                    throw new ReportException(ioe);
                }
            }
            // Each section below has its own try, so a failing section is only logged and the rest
            // are still written; only the HTML entry above and the logcat entry at the end can
            // make the whole call fail.
            try {
                exportAppLogs(zipStream);
            } catch (Exception e) {
                Log.d("TPR", e.getLocalizedMessage(), e);
            }
            try {
                writePreferences(ctx, zipStream);
            } catch (Exception e) {
                Log.d("TPR", e.getLocalizedMessage(), e);
            }
            try {
                writeAppInfo(ctx, zipStream);
            } catch (Exception e) {
                Log.d("TPR", e.getLocalizedMessage(), e);
            }
            // May block until pending exception reports finish, because addUerReports waits on
            // their markers.
            try {
                // Collects and deletes UER reports.
                addUerReports(ctx, zipStream, shutdownable);
            } catch (Exception e) {
                Log.d("TPR", e.getLocalizedMessage(), e);
            }
            // Can take up to 30 seconds for the receiver thread to start plus 60 seconds for the
            // join.
            try {
                // Obtain other app logs that cooperate with mobileInstall.
                writeOtherAppLogs(ctx, zipStream, shutdownable);
            } catch (Exception e) {
                Log.d("TPR", e.getLocalizedMessage(), e);
            }
            try {
                // Runs before the other-files sweep, which would otherwise pick up dump.hprof as
                // an ordinary file.
                addHprofDump(ctx, zipStream, shutdownable);
            } catch (Exception e) {
                Log.d("TPR", e.getLocalizedMessage(), e);
            }
            try {
                // Collects the remaining files (except UER/TPR/JFR files).
                File[] otherFiles = getLogFileDirectory(ctx).listFiles(new OtherFileFilter());
                // The shutdown flag is checked after each file, so a cancel stops the sweep, but
                // logcat is still written afterwards.
                for (int i=0; i<otherFiles.length; i++) {
                    addFile(zipStream, otherFiles[i], shutdownable);
                    if (shutdownable!=null && shutdownable.isShutdown()) break;
                }
            } catch (IOException e) {
                Log.d("TPR", e.getLocalizedMessage(), e);
            }
            try {
                // Logcat goes last; its failure is rethrown as ReportException, and finally still
                // closes both streams.
                writeLogCat(zipStream);
            } catch (Exception e) {
                throw new ReportException(e);
            }
        } finally {
            try {
                // Closing the zip also closes out, and closing a FileOutputStream a second time is
                // harmless; an IOException from either close is ignored.
                zipStream.close();
                out.close();
            } catch (IOException ioe) { }
        }
    }

    private static void exportAppLogs(final ZipOutputStream zipStream) {
        // AppLogger writes its log files through the exporter, one entry per name it opens; a
        // false result or an IOException is logged and report building continues.
        ZipLogExporter exporter = new ZipLogExporter(zipStream);
        try {
            boolean exported = AppLogger.exportLogFiles(exporter);
            if (!exported) {
                Log.e(TAG, "Problem exporting logs to zip. Quitting.");
            }
        } catch (IOException e) {
            Log.e(TAG, "Problem exporting logs to zip.", e);
        }
    }

    /** Appends a GMT timestamp (yyyyMMddHHmmss) to the prefix. */
    private static String buildTimestampedName(String prefix) {
        // GMT keeps names independent of the device's time zone, and the fixed 14-digit form is
        // both what UerFileFilter matches and what makes name order equal time order.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        return new StringBuffer().append(prefix).append(sdf.format(new Date())).toString();
    }

    private static String buildZipFileName(String prefix) {
        return buildTimestampedName(prefix) + ".zip";
    }

    /**
     * Equal to the reserve counts as too little; a refusal is traced with both numbers.
     */
    private static boolean hasEnoughStorage() {
        long available = CommonUtil.queryStorage(0);
        if (available > RESERVE_TPR_SPACE) {
            return true;
        }
        AppLogger.trace("Not enough space to create a TPR, required=%d, available-=%d",
            RESERVE_TPR_SPACE, available);
        return false;
    }

    protected static class UerFileFilter implements FilenameFilter {
        @Override
        public boolean accept(File dir, String filename) {
            // Matches only names of the shape buildZipFileName produces for UER_FILE_PREFIX: uer_,
            // exactly 14 digits, then .zip.
            return Pattern.matches(UER_FILE_PREFIX+"\\d{14}\\.zip", filename);
        }
    }

    /**
     * Package-visible form used by OtherAppLogReceiver, where name becomes a folder, so the entry
     * is name/filename.
     */
    static void addFileToZip(ZipOutputStream zos, File file, String name, Shutdownable s) throws IOException {
        writeFileEntry(zos, file, name, s);
    }

    private static void addFile(ZipOutputStream zos, File file, Shutdownable s) throws IOException {
        writeFileEntry(zos, file, null, s);
    }

    private static void writeFileEntry(ZipOutputStream zos, File file, String name, Shutdownable shutdownable)
            throws IOException {
        // Copies in 10000-byte chunks; the shutdown check after each chunk can end the copy early,
        // leaving a shorter entry that is still closed.
        final byte buffer[] = new byte[10000];
        // Example: file a.log with a null name gives the entry a.log, and with name svc gives
        // svc/a.log; a duplicate entry name makes putNextEntry throw.
        String entryName = (name == null) ? file.getName() : name + "/" + file.getName();
        zos.putNextEntry(new ZipEntry(entryName));
        // The entry is opened before the file, so a missing file throws while the entry is still
        // open.
        FileInputStream in = new FileInputStream(file);
        try {
            int count;
            while ((count = in.read(buffer, 0, buffer.length)) != -1) {
                zos.write(buffer, 0, count);
                if (shutdownable != null && shutdownable.isShutdown()) {
                    break; // User cancelled.
                }
            }
        } finally {
            in.close();
        }
        zos.closeEntry();
    }

    /**
     * Returns the shared Vector itself, so package code can synchronize and wait on it the way
     * addUerReports does.
     */
    static Vector getPendingUerReports() {
        return pendingUerReports;
    }

    static Vector getPendingJfrReports() {
        return pendingJfrReports;
    }
}
