/*
 * Collects log and trace entries from anywhere in the app, filters them by level and by the
 * logging preferences, and queues them for a LogWriterThread that writes them to files in a
 * per-uuid directory. Every static method forwards to the Companion. Its log method builds a
 * source tag, may echo the entry to logcat, and adds a LogEntry to the pending log queue, the
 * trace queue or both. These queues belong to the logger of the active uuid, and the writer is
 * woken after every 20 queued calls. Each uuid gets its own AppLogger from a shared map, and that
 * logger must be initialized before entries are queued; until then they only reach logcat. The
 * Companion also deletes, measures and exports the log and trace files, and shortens cookie values
 * for logging.
 */
package com.pelrara.android.common.logging;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.pelrara.android.common.AppUtils;
import com.pelrara.android.common.CommonUtil;
import com.pelrara.android.common.LotusApplication;

import kotlin.text.Charsets;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

import androidx.annotation.Keep;

import kotlin.collections.CollectionsKt;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.regex.Pattern;

import app.export.ExportTarget;
import app.export.StreamWriter;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.ArrayIteratorKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

/**
 * Manages logging for the application. This facility is broken into Trace and Logs. Trace entries are
 * tracking operations of the application in normal usage. Logs are generally emitted for critical paths and error
 * operations.
 * Logs are intended to be Human Readable and as such are written in HTML format while Trace are in plain text format.
 * @see LogWriterThread
 */
public final class AppLogger {

    /**
     * Fallback cap in bytes, used by updatePrefLogSize when the stored size preference is below
     * 100; for example, a stored 50 gives 100000 bytes rather than 50000.
     */
    public static final int MAX_LOG_SIZE = 100000;

    /**
     * The filename used for the 0th log file.
     */
    public static final String LOG_FILE = "logs0.html";

    /**
     * The filename used for the backup log file 1
     */
    public static final String LOG_BACKUP_FILE = "logs1.html";

    /**
     * The filename used for the 0th trace file
     */
    public static final String TRACE_FILE = "trace0.txt";

    /**
     * The filename used for the backup trace file 1
     */
    public static final String TRACE_BACKUP_FILE = "trace1.txt";

    /**
     * A pattern describing a log file, should be used in determining files to be exported as these may be our logs.
     */
    public static final Pattern LOG_FILE_NAME_PATTERN = Pattern.compile("logs[01]\\.html");

    /**
     * String representation of the LOG_FILE_NAME_PATTERN
     */
    @SuppressWarnings("FieldCanBeLocal")
    private static final String LOG_FILE_NAME_PATTERN_STRING = LOG_FILE_NAME_PATTERN.pattern();

    /**
     * A pattern describing a trace file, should be used in determining files to be exported or deleted
     */
    public static final Pattern TRACE_FILE_NAME_PATTERN = Pattern.compile("trace(\\d+)\\.txt");

    /**
     * String representation of the TRACE_FILE_NAME_PATTERN
     */
    @SuppressWarnings("FieldCanBeLocal")
    private static final String TRACE_FILE_NAME_PATTERN_STRING = TRACE_FILE_NAME_PATTERN.pattern();

    //Format strings
    /**
     * Deliminator for log lines.
     */
    public static final String LOG_LINE_DELIMITER = "<br/>";

    /**
     * Deliminator for trace lines.
     */
    public static final String TRACE_LINE_DELIMITER = "\n";

    /**
     * The header that goes in our log files.
     */
    public static final String LOG_FILE_HEADER_FORMAT = "<html dir=\"<!-- ENTER_GUIDIR_HERE -->\"><head><meta " +
            "http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"><title>%s</title></head><body>";

    /**
     * Placeholder in the header for the GUI direction.
     */
    public static final String GUIDIR_ANCHOR = "<!-- ENTER_GUIDIR_HERE -->";

    /**
     * Source tag used when no source class and method are given and none could be resolved from the stack.
     */
    public static final String UNKNOWN_SOURCE_KEY = "Unknown Source";

    /**
     * Levels are java.util.logging values, with trace mapped to FINE and debug to FINER. This lets
     * log and writeToLogcat compare by identity, and lets isLoggable rank INFO, WARNING and SEVERE
     * above TRACE by intValue.
     */
    public static final Level SEVERE = Level.SEVERE;
    /**
     * The severity level of the Warning log type.
     */
    public static final Level WARNING = Level.WARNING;
    /**
     * The severity level of the Info log type.
     */
    public static final Level INFO = Level.INFO;
    /**
     * The severity level of the Trace log type.
     */
    public static final Level TRACE = Level.FINE;
    /**
     * The severity level of the Debug log type.
     */
    public static final Level DEBUG = Level.FINER;

    /**
     * Shared preference key used to store enabled logging flag.
     */
    public static final String SHARED_PREFERENCE_KEY_LOGGING_ENABLED = "com.pelrara.android.common.LoggingEnabled";

    /**
     * Shared preference key used to store the log size in kB (kilobytes).
     */
    public static final String SHARED_PREFERENCE_KEY_LOG_SIZE = "com.pelrara.android.common.LoggingSize";

    /**
     * Shared preference key used to store enabled debug logging flag.
     */
    public static final String SHARED_PREFERENCE_KEY_DEBUG_LOGGING_ENABLED = "com.pelrara.android.common.DebugLoggingEnabled";

    /**
     * Shared preference key used to store enabled logcat flag.
     */
    public static final String SHARED_PREFERENCE_KEY_LOGCAT_ENABLED = "com.pelrara.android.common.LogCatEnabled";

    /**
     * Single holder of the logging logic. The statics of AppLogger forward here, and because log
     * is synchronized on this one instance, entries from every uuid's logger are queued one call
     * at a time.
     */
    public static final Companion Companion = new Companion(null);
    /**
     * Defaults written into shared preferences on first initialization, and used by the update
     * methods when no preferences object is set. They are mutable statics, so a change affects
     * only later reads.
     */
    private static boolean DEFAULT_LOGGING_ENABLED = true;
    private static boolean DEFAULT_DEBUG_LOGGING_ENABLED = false;
    /**
     * Size default in kB; updatePrefLogSize turns 2000 into a cap of 2000 × 1000 = 2,000,000
     * bytes.
     */
    public static int DEFAULT_LOG_SIZE = 2000;
    /**
     * Unlike the other three defaults, initializeInstance never writes this one into the
     * preferences; it is only used as the fallback when the key is read.
     */
    private static boolean DEFAULT_LOGCAT_ENABLED = false;

    /**
     * String written to any Android logs that are produced by this class.
     */
    private static String TAG = "AppLogger";

    /**
     * Name of the application using this log instance.
     */
    public static String APP_NAME = "Example";

    /**
     * Footer written at the end of exported log files.
     */
    private static final byte[] DEFAULT_LOG_FILE_FOOTER = "</body></html>".getBytes(Charsets.UTF_8);

    /**
     * Default header for trace files.
     */
    private static final byte[] DEFAULT_TRACE_HEADER = "".getBytes(Charsets.UTF_8);

    /**
     * Footer written at the end of exported trace files.
     */
    private static final byte[] DEFAULT_TRACE_FOOTER = "".getBytes(Charsets.UTF_8);

    /**
     * Whether trace entries without a given source get a source tag resolved from the stack trace.
     */
    private static boolean generateSourceTags = true;

    /**
     * A class that writes the header data that we want into any newly created Log file.
     */
    private static StreamWriter logHeaderWriter = null;

    /**
     * A class that writes the footer that we want into any exported log file.
     */
    private static StreamWriter logFooterWriter = null;

    /**
     * A class that writes the header that we want into any newly created trace file.
     */
    private static StreamWriter traceHeaderWriter = null;

    /**
     * A class that writes the footer that we want into any exported trace file.
     */
    private static StreamWriter traceFooterWriter = null;

    /**
     * Map from the active uuid to its logger.
     */
    private static ConcurrentHashMap<String, AppLogger> instanceMap = new ConcurrentHashMap();

    /**
     * Null until initializeInstance succeeds; while null, the update methods use the DEFAULT_*
     * values.
     */
    private SharedPreferences sharedPrefs;
    /**
     * Held in a field because Android's SharedPreferences keeps registered listeners only weakly.
     * Without this reference the listener could be collected, and preference changes would stop
     * reaching this logger.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener prefChangeListener;
    /**
     * After initialization, trace entries are dropped while this is false. It also decides whether
     * non-trace entries are copied into pendingTrace.
     */
    private boolean isEnabled;
    /**
     * After initialization, debug entries are dropped while this is false. When true, isLoggable
     * reports every level as loggable.
     */
    private boolean isDebugEnabled;
    /**
     * When true, trace and debug entries are also written to logcat after initialization.
     * Non-trace entries go to logcat whatever this flag holds.
     */
    private boolean echoToLogCat;
    /**
     * Queue of INFO, WARNING, SEVERE and other non-trace entries waiting for the writer thread.
     * The 20 is only an initial capacity: PriorityBlockingQueue grows without bound, so adds never
     * block, and entries come out in LogEntry's natural order rather than in insertion order.
     */
    private PriorityBlockingQueue<LogEntry> pendingLogs = new PriorityBlockingQueue(20);

    /**
     * Holds trace and debug entries, plus copies of non-trace entries while trace logging is
     * enabled. It is unbounded and priority-ordered in the same way as pendingLogs.
     */
    private PriorityBlockingQueue<LogEntry> pendingTrace = new PriorityBlockingQueue(50);

    /**
     * Number of pending entries after which the write thread is woken.
     */
    private static final int PENDING_LOGS_THRESHOLD = 20;

    /**
     * The thread responsible for writing logs to files.
     */
    private LogWriterThread writeThread;

    /**
     * The maximum size of the log storage in bytes.
     */
    private long maxLogSize;

    /**
     * The number of log entries currently pending.
     */
    private int numLogsPending;

    /**
     * A flag indicating that this AppLogger has finished initializing.
     */
    private final AtomicBoolean isInitialized = new AtomicBoolean(false);

    /**
     * The application context this AppLogger was initialized for.
     */
    private Context initializedFor;

    /**
     * Each static form resolves the logger through Companion.getInstance, so it acts on whichever
     * uuid is active at the moment of the call.
     */
    public static final void entry() {
        Companion.entry2();
    }

    public static final void exit() {
        Companion.exit2();
    }

    @Keep
    public static final void info(int id, Object... args) {
        Companion.infoResource(id, args);
    }

    /**
     * Initializes the active uuid's logger without touching APP_NAME. Returns false while the
     * application's shared preferences are not available.
     */
    public static final boolean initialize() {
        return Companion.initialize2();
    }

    @Keep
    public static final void severe(int id, Object... args) {
        Companion.severeResource(id, args);
    }

    @Keep
    public static final void trace(String messageText, Object... args) {
        Companion.trace2(messageText, args);
    }

    @Keep
    public static final void warning(int id, Object... args) {
        Companion.warningResource(id, args);
    }

    @Keep
    public static final void entry(String before, Object... args) {
        Companion.entryWithArgs(before, args);
    }

    /**
     * Logged as the format "EXIT: %s" with the value as its only argument.
     */
    public static final void exit(Object value) {
        Companion.exitWithValue(value);
    }

    public static final void info(String messageText) {
        Companion.info2(messageText);
    }

    public static final boolean initialize(String appName) {
        return Companion.initialize(appName);
    }

    public static final void severe(String messageText) {
        Companion.severeText(messageText);
    }

    public static final void trace(Throwable e) {
        Companion.traceThrowable(e);
    }

    public static final void warning(String messageText) {
        Companion.warning2(messageText);
    }

    @Keep
    public static final void exit(String after, Object... args) {
        Companion.exitWithArgs(after, args);
    }

    public static final boolean initialize(String appName, boolean generateSourceTags) {
        return Companion.initialize(appName, generateSourceTags);
    }

    @Keep
    public static final void trace(Throwable e, String messageText, Object... args) {
        Companion.traceExceptionWithArgs(e, messageText, args);
    }

    @Keep
    public static final void warning(Throwable e, int id, Object... args) {
        Companion.warningResourceWithThrowable(e, id, args);
    }

    /**
     * Only affects the tag used for this class's own logcat messages, such as export failures.
     * Entries passed through log carry their source tag instead.
     */
    public static final void setTag(String tag) {
        TAG = tag;
    }

    /**
     * Deletes every log and trace file in the active log directory while the writer is paused.
     * Returns false if any delete failed.
     */
    public static final boolean clearLogs() {
        return Companion.clearLogs2();
    }

    @Keep
    public static final void debug(String messageText, Object... args) {
        Companion.debug2(messageText, args);
    }

    public static final boolean exportLogFiles(ExportTarget exportTarget) throws IOException {
        return Companion.exportLogFiles2(exportTarget);
    }

    public static final void flushSync() {
        Companion.flushSync2();
    }

    public static final boolean isInitialized() {
        return Companion.isInitialized();
    }

    public static final boolean isLoggable(Level level) {
        return Companion.isLoggable(level);
    }

    /**
     * Estimated free space in bytes for trace and log files together; see reserveSpaceRemaining2
     * for how the sum is built.
     */
    public static final long reserveSpaceRemaining() {
        return Companion.reserveSpaceRemaining2();
    }

    public static final String sanitizeCookieString(String cookieStr) {
        return Companion.sanitizeCookieString2(cookieStr);
    }

    /**
     * @return If debug logging is enabled at this time.
     */
    private boolean isDebugLoggable() {
        // Before initialization this returns true, so debug entries reach the logcat echo; log
        // then returns without queuing them.
        return this.isDebugEnabled || !this.isInitialized.get();
    }

    /**
     * Determines whether trace logging is enabled at this time.
     */
    private boolean isTraceLoggable() {
        // Same rule as isDebugLoggable: before initialization, trace entries pass so they can be
        // echoed to logcat.
        return this.isEnabled || !this.isInitialized.get();
    }

    /**
     * Called to pull the most up to date logcat enabled value from shared prefs.
     */
    private void updateLogCatEnabled() {
        SharedPreferences preferences = this.sharedPrefs;
        // Called from the preference listener, so a change to the logcat flag applies to the next
        // log call.
        this.echoToLogCat = preferences != null ? preferences.getBoolean(SHARED_PREFERENCE_KEY_LOGCAT_ENABLED,
                DEFAULT_LOGCAT_ENABLED) :
                DEFAULT_LOGCAT_ENABLED;
    }

    /**
     * Called to pull the most up to date debug logging value from shared prefs.
     */
    private void updatePrefDebugEnabled() {
        SharedPreferences preferences = this.sharedPrefs;
        // Called from the preference listener, so turning debug logging on or off takes effect at
        // once, without a restart.
        this.isDebugEnabled = preferences != null ? preferences.getBoolean(SHARED_PREFERENCE_KEY_DEBUG_LOGGING_ENABLED,
                DEFAULT_DEBUG_LOGGING_ENABLED) :
                DEFAULT_DEBUG_LOGGING_ENABLED;
    }

    /**
     * @return The maximum number of bytes we will store across all log files
     */
    public final long getMaxLogSize() {
        return this.maxLogSize;
    }

    /**
     * @return the list of log entries we are yet to persist.
     */
    public final PriorityBlockingQueue<LogEntry> getPendingLogs() {
        // Returns the live queue that log adds to and the writer reads from, not a snapshot.
        return this.pendingLogs;
    }

    /**
     * @return the list of trace entries we are yet to persist
     */
    public final PriorityBlockingQueue<LogEntry> getPendingTrace() {
        return this.pendingTrace;
    }

    /**
     * @return reference to the shared preferences map.
     */
    public final SharedPreferences getSharedPrefs() {
        return this.sharedPrefs;
    }

    /**
     * @return The Thread that is used to write pending logs to disk.
     */
    public final LogWriterThread getWriteThread() {
        return this.writeThread;
    }

    /**
     * @return whether trace logging is enabled.
     */
    public final boolean isEnabled() {
        return this.isEnabled;
    }

    /**
     * Flag that can be used to disable trace logging.
     * @param enabled the desired enablement
     */
    public final void setEnabled(boolean enabled) {
        // Takes effect at once, but the listener overwrites it from the preference the next time
        // the enabled key changes.
        this.isEnabled = enabled;
    }

    /**
     * Sets the maximum number of bytes we will persist into log files.
     * @param value the desired maximum size
     */
    public final void setMaxLogSize(long value) {
        this.maxLogSize = value;
    }

    /**
     * @see #pendingLogs
     */
    public final void setPendingLogs(PriorityBlockingQueue<LogEntry> value) {
        // Rejects null with an exception, so log and the writer never meet a null queue.
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        this.pendingLogs = value;
    }

    /**
     * @see #pendingTrace
     */
    public final void setPendingTrace(PriorityBlockingQueue<LogEntry> value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        this.pendingTrace = value;
    }

    /**
     * @see #sharedPrefs
     */
    public final void setSharedPrefs(SharedPreferences value) {
        this.sharedPrefs = value;
    }

    /**
     * @see #writeThread
     */
    public final void setWriteThread(LogWriterThread value) {
        this.writeThread = value;
    }

    /**
     * Called to pull the most up to date enabled value.
     */
    public final void updatePrefEnabled() {
        SharedPreferences preferences = this.sharedPrefs;
        // Runs at initialization and again from the listener whenever the enabled key changes.
        this.isEnabled = preferences != null ? preferences.getBoolean(SHARED_PREFERENCE_KEY_LOGGING_ENABLED,
                DEFAULT_LOGGING_ENABLED) :
                DEFAULT_LOGGING_ENABLED;
    }

    /**
     * Called to pull the most up to date max log size.
     */
    public final void updatePrefLogSize() {
        // The size preference is in kB. With no preferences object, or no stored key, the value
        // read is 100.
        int prefsSize = 100;
        SharedPreferences preferences = this.sharedPrefs;
        if (preferences != null) {
            prefsSize = preferences.getInt(SHARED_PREFERENCE_KEY_LOG_SIZE, 100);
        }

        // Values below 100 fall back to MAX_LOG_SIZE. For example, a stored 50 gives 100000 bytes,
        // a stored 100 gives exactly 100000 bytes, and the default 2000 gives 2,000,000 bytes.
        if (100 > prefsSize) {
            this.maxLogSize = (long) MAX_LOG_SIZE;
        } else {
            this.maxLogSize = (long) prefsSize * 1000L;
        }

        LogWriterThread writeThread = this.writeThread;
        if (writeThread != null) {
            // Lets a running writer pick up the new limit. Before initialization writeThread is
            // null, and only the field changes.
            writeThread.updateTraceSizeLimit();
        }

    }

    /**
     * Reads the preferences, listens for their changes and starts the write thread.
     * @return false if the shared preferences are not available yet.
     */
    private boolean initializeInstance() {
        LotusApplication.Companion applicationCompanion = LotusApplication.Companion;
        
        // Without preferences nothing is set up and isInitialized stays false, so a later
        // initialize call can succeed. In the meantime, log only echoes entries to logcat.
        if (applicationCompanion.getSharedPreferences() == null) {
            return false;
        } else {
            AtomicBoolean atomicBoolean = this.isInitialized;
            // Locks on the flag object so that two threads initializing the same logger cannot
            // both create and start a writer.
            synchronized (atomicBoolean) {
                // A logger already set up for this application keeps its writer; a second writer
                // would write the same files.
                if (this.isInitialized.get() && this.initializedFor == applicationCompanion.getContext()) {
                    return true;
                }
                // A new writer and a new listener are created each time this point is reached,
                // which includes re-initializing for a different application context.
                this.writeThread = new LogWriterThread(this);
                this.initializedFor = applicationCompanion.getContext();
                
                AppLogger logManager = this;
                // Routes each changed key to its update method and ignores keys this logger does
                // not own.
                this.prefChangeListener = (prefs, key) -> {
                    if (Intrinsics.areEqual(AppLogger.SHARED_PREFERENCE_KEY_LOGGING_ENABLED, key)) {
                        logManager.updatePrefEnabled();
                    } else if (Intrinsics.areEqual(AppLogger.SHARED_PREFERENCE_KEY_LOG_SIZE, key)) {
                        logManager.updatePrefLogSize();
                    } else if (Intrinsics.areEqual(AppLogger.SHARED_PREFERENCE_KEY_DEBUG_LOGGING_ENABLED, key)) {
                        logManager.updatePrefDebugEnabled();
                    } else if (Intrinsics.areEqual(AppLogger.SHARED_PREFERENCE_KEY_LOGCAT_ENABLED, key)) {
                        logManager.updateLogCatEnabled();
                    }
                };

                this.sharedPrefs = applicationCompanion.getSharedPreferences();

                SharedPreferences preferences = this.sharedPrefs;
                
                // Preferences settings
                this.echoToLogCat = preferences.getBoolean(SHARED_PREFERENCE_KEY_LOGCAT_ENABLED, this.echoToLogCat);

                //Default this log writing to true; this will create the key in shared prefs as do the others later.
                if (!preferences.contains(SHARED_PREFERENCE_KEY_LOGGING_ENABLED)) {
                    // apply writes to disk in the background, but the in-memory value is visible
                    // at once, so the update calls below already read these defaults.
                    preferences.edit().putBoolean(SHARED_PREFERENCE_KEY_LOGGING_ENABLED, DEFAULT_LOGGING_ENABLED)
                            .apply();
                }

                if (!preferences.contains(SHARED_PREFERENCE_KEY_DEBUG_LOGGING_ENABLED)) {
                    preferences.edit().putBoolean(SHARED_PREFERENCE_KEY_DEBUG_LOGGING_ENABLED, DEFAULT_DEBUG_LOGGING_ENABLED)
                            .apply();
                }

                //Default to a 2MB logfile.
                if (!preferences.contains(SHARED_PREFERENCE_KEY_LOG_SIZE)) {
                    // Stored in kB, to match the factor of 1000 applied in updatePrefLogSize.
                    preferences.edit().putInt(SHARED_PREFERENCE_KEY_LOG_SIZE, DEFAULT_LOG_SIZE).apply();
                }
                // Registered before the values are read, so a change made after the reads still
                // reaches the listener.
                preferences.registerOnSharedPreferenceChangeListener(prefChangeListener);

                this.updatePrefEnabled();
                this.updatePrefDebugEnabled();
                // Because writeThread is already assigned, updatePrefLogSize also passes the size
                // limit to the new writer.
                this.updatePrefLogSize();

                LogWriterThread writeThread = this.writeThread;
                if (writeThread != null) {
                    // prepareFiles runs on the calling thread, before the writer thread begins
                    // running.
                    writeThread.prepareFiles();
                }

                Thread thread = this.writeThread;
                if (thread != null) {
                    thread.start();
                }

                // Set last. Until now, log echoes entries to logcat and returns false, so nothing
                // is queued before the preferences and writer are ready.
                this.isInitialized.set(true);
                
            }
            
            return true;
        }
    }

    // Static forms of the Companion members, for callers that use them on the class.
    public static final AppLogger getInstance() {
        return Companion.getInstance();
    }

    public static final Level getSevereLevel() {
        return Companion.getSevereLevel();
    }

    public static final StreamWriter getLogHeaderWriter() {
        return Companion.getLogHeaderWriter();
    }

    public static final void setLogHeaderWriter(StreamWriter streamWriter) {
        Companion.setLogHeaderWriter(streamWriter);
    }

    public static final StreamWriter getLogFooterWriter() {
        return Companion.getLogFooterWriter();
    }

    public static final void setLogFooterWriter(StreamWriter streamWriter) {
        Companion.setLogFooterWriter(streamWriter);
    }

    public static final StreamWriter getTraceHeaderWriter() {
        return Companion.getTraceHeaderWriter();
    }

    public static final void setTraceHeaderWriter(StreamWriter streamWriter) {
        Companion.setTraceHeaderWriter(streamWriter);
    }

    public static final byte[] getDefaultTraceHeader() {
        return Companion.getDefaultTraceHeader();
    }

    public static final File getLogDirectory() {
        return Companion.getLogDirectory();
    }

    public static final boolean clearLogs2() {
        // Same as clearLogs.
        return Companion.clearLogs2();
    }

    public static final long reserveSpaceRemaining2() {
        return Companion.reserveSpaceRemaining2();
    }

    public static final boolean isTraceFileName(String name) {
        // True for names such as trace0.txt or trace12.txt; see the Companion version.
        return Companion.isTraceFileName(name);
    }

    public static final boolean isLogFileName(String name) {
        return Companion.isLogFileName(name);
    }

    public static final String getTag() {
        return Companion.getTag();
    }

    public static final void info2(String messageText) {
        Companion.info2(messageText);
    }

    public static final void infoResource(int resId, Object... args) {
        Companion.infoResource(resId, args);
    }

    public static final void warning2(String messageText) {
        Companion.warning2(messageText);
    }

    public static final void warningResource(int resId, Object... args) {
        Companion.warningResource(resId, args);
    }

    public static final void warningResourceWithThrowable(Throwable t, int resId, Object... args) {
        Companion.warningResourceWithThrowable(t, resId, args);
    }

    public static final void severeText(String messageText) {
        Companion.severeText(messageText);
    }

    public static final void severeResource(int resId, Object... args) {
        Companion.severeResource(resId, args);
    }

    public static final void debug2(String messageText, Object... args) {
        Companion.debug2(messageText, args);
    }

    public static final void traceMessage(String messageText) {
        Companion.traceMessage(messageText);
    }

    public static final void traceThrowable(Throwable e) {
        Companion.traceThrowable(e);
    }

    public static final void trace2(String messageText, Object... args) {
        Companion.trace2(messageText, args);
    }

    public static final void traceException(Throwable e, String messageText) {
        Companion.traceException(e, messageText);
    }

    public static final void traceExceptionWithArgs(Throwable e, String messageText, Object... args) {
        Companion.traceExceptionWithArgs(e, messageText, args);
    }

    public static final void entry2() {
        Companion.entry2();
    }

    public static final void entryText(String before) {
        Companion.entryText(before);
    }

    public static final void entryWithArgs(String before, Object... args) {
        Companion.entryWithArgs(before, args);
    }

    public static final void exit2() {
        Companion.exit2();
    }

    public static final void exitWithValue(Object value) {
        Companion.exitWithValue(value);
    }

    public static final void exitText(String after) {
        Companion.exitText(after);
    }

    public static final void exitWithArgs(String after, Object... args) {
        Companion.exitWithArgs(after, args);
    }

    public static final boolean initialize2() {
        return Companion.initialize2();
    }

    public static final void notifyWriteThread() {
        Companion.notifyWriteThread();
    }

    public static final void flushSync2() {
        Companion.flushSync2();
    }

    public static final boolean exportLogFiles2(ExportTarget exportTarget) throws IOException {
        return Companion.exportLogFiles2(exportTarget);
    }

    public static final boolean exportFile(File source, ExportTarget target, boolean isTraceFile) throws IOException {
        return Companion.exportFile(source, target, isTraceFile);
    }

    public static final String sanitizeCookieString2(String cookieStr) {
        return Companion.sanitizeCookieString2(cookieStr);
    }

    public static final boolean log(Level logType, String sourceClass, String sourceMethod, int sourceLineNumber, Throwable thrown, String messageText, Object... messageArgs) {
        return Companion.log(logType, sourceClass, sourceMethod, sourceLineNumber, thrown, messageText, messageArgs);
    }

    // Entries tagged with their source by the caller: package, class, method and line.

    public static final void zIMPLtrace(String pkg, String cls, String method, int line, String messageText, Object... args) {
        // The caller supplies the location: package and class are joined with a dot, and because
        // class and method are non-null, log skips the stack walk. For example, ("com.app", "Foo",
        // "bar", 42) gives the tag "com.app.Foo.bar:42".
        Companion.log(TRACE, pkg + "." + cls, method, line, (Throwable) null, messageText, args);
    }

    public static final void zIMPLtrace(String pkg, String cls, String method, int line, Throwable e) {
        // Passes a null message with the throwable, like traceThrowable but with an explicit
        // source.
        Companion.log(TRACE, pkg + "." + cls, method, line, e, (String) null);
    }

    public static final void zIMPLtrace(String pkg, String cls, String method, int line, Throwable e, String messageText, Object... args) {
        Companion.log(TRACE, pkg + "." + cls, method, line, e, messageText, args);
    }

    public static final void zIMPLentry(String pkg, String cls, String method, int line) {
        Companion.log(TRACE, pkg + "." + cls, method, line, (Throwable) null, "ENTRY");
    }

    public static final void zIMPLentry(String pkg, String cls, String method, int line, String before, Object... args) {
        // The prefix is joined to the format string before the args are applied, so "ENTRY: "
        // cannot clash with the placeholders.
        Companion.log(TRACE, pkg + "." + cls, method, line, (Throwable) null, "ENTRY: " + before, args);
    }

    public static final void zIMPLexit(String pkg, String cls, String method, int line) {
        Companion.log(TRACE, pkg + "." + cls, method, line, (Throwable) null, "EXIT");
    }

    public static final void zIMPLexit(String pkg, String cls, String method, int line, Object value) {
        // The value is passed as the only argument to the "%s" placeholder.
        Companion.log(TRACE, pkg + "." + cls, method, line, (Throwable) null, "EXIT: %s", value);
    }

    public static final void zIMPLexit(String pkg, String cls, String method, int line, String after, Object... args) {
        Companion.log(TRACE, pkg + "." + cls, method, line, (Throwable) null, "EXIT: " + after, args);
    }

    public static final void zIMPLinfo(String pkg, String cls, String method, int line, String messageText) {
        Companion.log(INFO, pkg + "." + cls, method, line, (Throwable) null, messageText);
    }

    public static final void zIMPLinfo(String pkg, String cls, String method, int line, int resId, Object... args) {
        // Resolves the string resource with args through the application context, so the message
        // that log receives has no arguments left to apply.
        Companion.log(INFO, pkg + "." + cls, method, line, (Throwable) null, LotusApplication.Companion.getContext().getString(resId, args));
    }

    public static final void zIMPLwarning(String pkg, String cls, String method, int line, String messageText) {
        Companion.log(WARNING, pkg + "." + cls, method, line, (Throwable) null, messageText);
    }

    public static final void zIMPLsevere(String pkg, String cls, String method, int line, String messageText) {
        Companion.log(SEVERE, pkg + "." + cls, method, line, (Throwable) null, messageText);
    }

    public static final void zIMPLsevere(String pkg, String cls, String method, int line, int resId, Object... args) {
        Companion.log(SEVERE, pkg + "." + cls, method, line, (Throwable) null, LotusApplication.Companion.getContext().getString(resId, args));
    }

    public static final boolean initialize(Context context) {
        // Uses the application's label from the package manager as APP_NAME.
        return Companion.initialize(context.getApplicationInfo().loadLabel(context.getPackageManager()).toString());
    }

    public static final void traceFormat(String messageText, Object... args) {
        Companion.trace2(messageText, args);
    }

    public static final void logException(Throwable e) {
        // Despite the name, this and the other log aliases queue at the TRACE level.
        Companion.traceThrowable(e);
    }

    public static final void logException(Throwable e, String messageText) {
        Companion.traceException(e, messageText);
    }

    public static final void logMessage(String messageText) {
        Companion.traceMessage(messageText);
    }

    public static final void log(String messageText) {
        Companion.traceMessage(messageText);
    }

    public static final class Companion {
        /**
         * The DefaultConstructorMarker argument only selects this constructor and is not used;
         * AppLogger passes null.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }

        /**
         * @return the logger of the active uuid, created on first use.
         */
        public final AppLogger getInstance() {
            // The uuid-to-logger factory is wrapped as a Function1 and called through callFactory.
            Function1 factory = key -> createLogger((String) key);
            // The key is the active uuid read at each call. When the active uuid changes, later
            // calls reach a different logger, which stays uninitialized, and so only echoes to
            // logcat, until initialize is called for it.
            return (AppLogger) instanceMap.computeIfAbsent((String) LotusApplication.Companion.getActiveUuid().invoke(), key -> callFactory(factory, key));
        }

        private static AppLogger createLogger(String uuid) {
            // The uuid argument is ignored; every new logger starts uninitialized with empty
            // queues.
            return new AppLogger();
        }

        public final Level getSevereLevel() {
            return AppLogger.SEVERE;
        }

        public final StreamWriter getLogHeaderWriter() {
            return AppLogger.logHeaderWriter;
        }

        public final void setLogHeaderWriter(StreamWriter streamWriter) {
            AppLogger.logHeaderWriter = streamWriter;
        }

        public final StreamWriter getLogFooterWriter() {
            return AppLogger.logFooterWriter;
        }

        public final void setLogFooterWriter(StreamWriter streamWriter) {
            AppLogger.logFooterWriter = streamWriter;
        }

        public final StreamWriter getTraceHeaderWriter() {
            return AppLogger.traceHeaderWriter;
        }

        public final void setTraceHeaderWriter(StreamWriter streamWriter) {
            AppLogger.traceHeaderWriter = streamWriter;
        }

        public final byte[] getDefaultTraceHeader() {
            return AppLogger.DEFAULT_TRACE_HEADER;
        }

        public final File getLogDirectory() {
            LotusApplication.Companion applicationCompanion = LotusApplication.Companion;
            // An empty active uuid uses the files directory itself. Any other uuid uses a
            // subdirectory named after it; for example, uuid "abc" gives filesDir/abc.
            if (((CharSequence) applicationCompanion.getActiveUuid().invoke()).length() == 0) {
                File filesDir = CommonUtil.getFilesDir(applicationCompanion.getContext());
                Intrinsics.checkNotNullExpressionValue(filesDir, "getFilesDir(...)");
                return filesDir;
            }

            return new File(CommonUtil.getFilesDir(applicationCompanion.getContext()), (String) applicationCompanion.getActiveUuid().invoke());
        }

        public final boolean clearLogs2() {
            AppLogger logger = this.getInstance();
            LogWriterThread logWriterThread = logger.getWriteThread();
            if (logWriterThread != null) {
                // The writer is paused so it does not write into files while they are being
                // deleted.
                logWriterThread.pause();
            }

            boolean success = true;
            // The directory is read again here rather than taken from the logger, so it follows
            // the uuid that is active now.
            File[] files = CommonUtil.listFiles(AppLogger.Companion.getLogDirectory());

            for (File logfile : files) {
                String name = logfile.getName();
                Companion companion = AppLogger.Companion;
                Intrinsics.checkNotNull(name);
                if (companion.isTraceFileName(name) || companion.isLogFileName(name)) {
                    // delete runs before the && check, so every matching file is attempted even
                    // after an earlier failure.
                    success = logfile.delete() && success;
                }
            }

            logWriterThread = logger.getWriteThread();
            if (logWriterThread != null) {
                // Files are prepared again before unpausing, so the writer resumes with its files
                // present.
                logWriterThread.prepareFiles();
            }

            logWriterThread = logger.getWriteThread();
            if (logWriterThread != null) {
                logWriterThread.unpause();
            }

            return success;
        }

        public final long reserveSpaceRemaining2() {
            // The stored size in kB is multiplied by 1024 to get the allotment for trace files; a
            // stored 2000 gives 2,048,000 bytes.
            long totalAllotted = (long)LotusApplication.Companion.getSharedPreferences().getInt(AppLogger.SHARED_PREFERENCE_KEY_LOG_SIZE, 100) * 1024L;
            long traceSize = 0L;
            long logSize = 0L;
            try {
                File[] files = CommonUtil.listFiles(this.getLogDirectory());
                if (files != null) {
                    Iterator iterator = ArrayIteratorKt.iterator(files);

                    while(iterator.hasNext()) {
                        File logfile = (File)iterator.next();
                        String name = logfile.getName();
                        Intrinsics.checkNotNull(name);
                        if (this.isTraceFileName(name)) {
                            // Only names matching the trace or log patterns are counted; any other
                            // file in the directory is ignored.
                            traceSize += logfile.length();
                        } else if (this.isLogFileName(name)) {
                            logSize += logfile.length();
                        }
                    }
                }
            } catch (Exception e) {
                // Sizes counted before the failure still apply.
                Companion.traceException(e, "Caught OS bug in getting file list.");
            }

            // Each part is clamped at zero before adding. For example, 500,000 bytes of trace and
            // 50,000 bytes of logs under a 2000 kB setting give (2,048,000 − 500,000) + (200,000 −
            // 50,000) = 1,698,000. Log files have a fixed 200000-byte allotment.
            return Long.max(0L, totalAllotted - traceSize) + Long.max(0L, 200000L - logSize);
        }

        public final boolean isInitialized() {
            // Reports only the active uuid's logger.
            return this.getInstance().isInitialized.get();
        }

        public final boolean isLoggable(Level level) {
            Intrinsics.checkNotNullParameter(level, "level");
            AppLogger logger = this.getInstance();
            // Because && binds tighter than ||, this is true when any of four holds: debug logging
            // is on, trace is on and the level is TRACE, the logger is not initialized, or the
            // level ranks above FINE. So DEBUG passes only with debug on or before initialization.
            return logger.isDebugEnabled || logger.isEnabled() && level == AppLogger.TRACE
                    || !logger.isInitialized.get() || level.intValue() > AppLogger.TRACE.intValue();
        }

        public final boolean isTraceFileName(String name) {
            Intrinsics.checkNotNullParameter(name, "name");
            // Must match the whole name: trace0.txt and trace12.txt match, but trace.txt and
            // trace0.txt.bak do not.
            return Pattern.matches(AppLogger.TRACE_FILE_NAME_PATTERN_STRING, name);
        }

        public final boolean isLogFileName(String name) {
            Intrinsics.checkNotNullParameter(name, "name");
            // Only logs0.html and logs1.html match.
            return Pattern.matches(AppLogger.LOG_FILE_NAME_PATTERN_STRING, name);
        }

        public final String getTag() {
            return AppLogger.TAG;
        }

        public final void info2(String messageText) {
            // Null class and method leave the tag to log. For INFO and other non-trace levels that
            // gives UNKNOWN_SOURCE_KEY, because only trace and debug entries walk the stack.
            this.log(AppLogger.INFO, (String)null, (String)null, 0, (Throwable)null, messageText);
        }

        public final void infoResource(int resId, Object... args) {
            // The resource is formatted here, so log gets a finished message and no args.
            this.log(AppLogger.INFO, (String)null, (String)null, 0, (Throwable)null, LotusApplication.Companion.getContext().getString(resId, Arrays.copyOf(args, args.length)));
        }

        public final void warning2(String messageText) {
            this.log(AppLogger.WARNING, (String)null, (String)null, 0, (Throwable)null, messageText);
        }

        public final void warningResource(int resId, Object... args) {
            this.log(AppLogger.WARNING, (String)null, (String)null, 0, (Throwable)null, LotusApplication.Companion.getContext().getString(resId, Arrays.copyOf(args, args.length)));
        }

        public final void warningResourceWithThrowable(Throwable t, int resId, Object... args) {
            this.log(AppLogger.WARNING, (String)null, (String)null, 0, t, LotusApplication.Companion.getContext().getString(resId, Arrays.copyOf(args, args.length)));
        }

        public final void severeText(String messageText) {
            this.log(this.getSevereLevel(), (String)null, (String)null, 0, (Throwable)null, messageText);
        }

        public final void severeResource(int resId, Object... args) {
            this.log(this.getSevereLevel(), (String)null, (String)null, 0, (Throwable)null, LotusApplication.Companion.getContext().getString(resId, Arrays.copyOf(args, args.length)));
        }

        public final void debug2(String messageText, Object... args) {
            // DEBUG counts as trace in log: it goes to pendingTrace only and needs debug logging
            // enabled once initialized.
            this.log(AppLogger.DEBUG, (String)null, (String)null, 0, (Throwable)null, messageText, Arrays.copyOf(args, args.length));
        }

        public final void traceMessage(String messageText) {
            // Goes through trace2 with an empty argument array.
            this.trace2(messageText, Arrays.copyOf(new Object[0], 0));
        }

        public final void traceThrowable(Throwable e) {
            // Null message; the entry carries only the throwable, at TRACE level.
            this.log(AppLogger.TRACE, (String)null, (String)null, 0, e, (String)null);
        }

        public final void trace2(String messageText, Object... args) {
            this.log(AppLogger.TRACE, (String)null, (String)null, 0, (Throwable)null, messageText, Arrays.copyOf(args, args.length));
        }

        public final void traceException(Throwable e, String messageText) {
            this.traceExceptionWithArgs(e, messageText, Arrays.copyOf(new Object[0], 0));
        }

        public final void traceExceptionWithArgs(Throwable e, String messageText, Object... args) {
            this.log(AppLogger.TRACE, (String)null, (String)null, 0, e, messageText, Arrays.copyOf(args, args.length));
        }

        public final void entry2() {
            // With no source given, log fills the tag from the stack frame of the calling code
            // when generateSourceTags is set.
            this.log(AppLogger.TRACE, (String)null, (String)null, 0, (Throwable)null, "ENTRY");
        }

        public final void entryText(String before) {
            Intrinsics.checkNotNullParameter(before, "before");
            this.entryWithArgs(before, Arrays.copyOf(new Object[0], 0));
        }

        public final void entryWithArgs(String before, Object... args) {
            Intrinsics.checkNotNullParameter(before, "before");
            Intrinsics.checkNotNullParameter(args, "args");
            this.log(AppLogger.TRACE, (String)null, (String)null, 0, (Throwable)null, "ENTRY: " + before, Arrays.copyOf(args, args.length));
        }

        public final void exit2() {
            this.log(AppLogger.TRACE, (String)null, (String)null, 0, (Throwable)null, "EXIT");
        }

        public final void exitWithValue(Object value) {
            this.log(AppLogger.TRACE, (String)null, (String)null, 0, (Throwable)null, "EXIT: %s", value);
        }

        public final void exitText(String after) {
            Intrinsics.checkNotNullParameter(after, "after");
            this.exitWithArgs(after, Arrays.copyOf(new Object[0], 0));
        }

        public final void exitWithArgs(String after, Object... args) {
            Intrinsics.checkNotNullParameter(after, "after");
            Intrinsics.checkNotNullParameter(args, "args");
            this.log(AppLogger.TRACE, (String)null, (String)null, 0, (Throwable)null, "EXIT: " + after, Arrays.copyOf(args, args.length));
        }

        public final boolean initialize2() {
            // Reuses the existing APP_NAME and generateSourceTags.
            return this.getInstance().initializeInstance();
        }

        public final boolean initialize(String appName) {
            Intrinsics.checkNotNullParameter(appName, "appName");
            // APP_NAME is static and shared by every uuid's logger. It is set even when
            // initialization then returns false.
            AppLogger.APP_NAME = appName;
            return this.getInstance().initializeInstance();
        }

        public final boolean initialize(String appName, boolean generateSourceTags) {
            Intrinsics.checkNotNullParameter(appName, "appName");
            AppLogger.APP_NAME = appName;
            // Static and shared by every logger; it controls whether log walks the stack for trace
            // and debug entries without a source.
            AppLogger.generateSourceTags = generateSourceTags;
            return this.getInstance().initializeInstance();
        }

        /**
         * Wakes the write thread.
         */
        public final void notifyWriteThread() {
            // Does nothing before initialization, when there is no writer.
            LogWriterThread writeThread = this.getInstance().getWriteThread();
            if (writeThread != null) {
                writeThread.wake();
            }
        }

        /**
         * Flushes pending entries through the write thread.
         */
        public final void flushSync2() {
            // Does nothing before initialization, so nothing is flushed then.
            LogWriterThread writeThread = this.getInstance().getWriteThread();
            if (writeThread != null) {
                writeThread.flush();
            }
        }

        public final boolean exportLogFiles2(ExportTarget exportTarget) throws IOException {
            // Flushes first, so entries still in the queues reach the files before they are
            // copied.
            this.flushSync2();
            boolean success = true;
            File[] files = CommonUtil.listFiles(this.getLogDirectory());

            for (File logfile : files) {
                String name = logfile.getName();
                Intrinsics.checkNotNull(name);
                boolean isTraceFile = this.isTraceFileName(name);
                if (isTraceFile || this.isLogFileName(name)) {
                    // exportFile runs before the && check, so later files are still exported after
                    // one returns false. An IOException thrown by exportFile ends the loop and
                    // propagates.
                    success = exportFile(logfile, exportTarget, isTraceFile) && success;
                }
            }

            return success;
        }

        /**
         * Copies the source file into the given export target, followed by the matching footer.
         * @param target the output destination
         * @return success
         */
        public final boolean exportFile(File source, ExportTarget target, boolean isTraceFile) throws IOException {
            // A missing target, a missing source or a directory all return false without opening
            // anything.
            if (source != null && target != null && source.exists() && source.isFile()) {
                FileInputStream input = null;
                OutputStream output = null;

                try {
                    input = new FileInputStream(source);
                    // The exported name comes from the source file and the current time, so
                    // repeated exports get their own names.
                    output = target.openStream(AppUtils.INSTANCE.buildFileName(source, System.currentTimeMillis()));
                    if (output == null) {
                        // Returning here still runs the finally block, which closes the already
                        // opened input.
                        return false;
                    }

                    byte[] buffer = new byte[2000];

                    // read returns -1 only at end of file. A read of 0 bytes writes nothing and
                    // the loop continues.
                    for(int bytesRead = input.read(buffer); -1 < bytesRead; bytesRead = input.read(buffer)) {
                        output.write(buffer, 0, bytesRead);
                    }

                    StreamWriter footerWriter;
                    if (isTraceFile) {
                        // A trace export ends with traceFooterWriter's output when one is set;
                        // otherwise it ends with DEFAULT_TRACE_FOOTER.
                        if (AppLogger.traceFooterWriter != null) {
                            footerWriter = AppLogger.traceFooterWriter;
                            if (footerWriter != null) {
                                footerWriter.writeTo(output);
                            }
                        } else {
                            // DEFAULT_TRACE_FOOTER holds no bytes, so by default a trace export is
                            // the file content alone.
                            output.write(AppLogger.DEFAULT_TRACE_FOOTER);
                        }
                    } else if (this.getLogFooterWriter() != null) {
                        footerWriter = this.getLogFooterWriter();
                        if (footerWriter != null) {
                            footerWriter.writeTo(output);
                        }
                    } else {
                        // Log files are HTML, so by default the closing body and html tags are
                        // appended on export.
                        output.write(AppLogger.DEFAULT_LOG_FILE_FOOTER);
                    }

                    return true;
                } catch (FileNotFoundException e) {
                    Log.e(this.getTag(), "Failed to open file " + source.getName() + " for exporting.", (Throwable) e);
                    // The failure is logged to logcat under TAG and then rethrown, so
                    // exportLogFiles2 stops and its caller sees the exception.
                    throw e;
                } catch (IOException e) {
                    Log.e(this.getTag(), "Problem exporting contents of " + source.getName() + ".", (Throwable) e);
                    throw e;
                } finally {
                    if (input != null) {
                        try {
                            // A failure to close the input is only logged as a warning and does
                            // not replace the result or an exception in flight.
                            input.close();
                        } catch (IOException iox) {
                            Log.w(this.getTag(), "Problem closing " + source.getName() + " after reading.", (Throwable) iox);
                        }
                    }

                    if (output != null) {
                        // The target, not this method, closes its own stream.
                        target.closeStream(output);
                    }
                }
            } else {
                return false;
            }
        }

        public final String sanitizeCookieString2(String cookieStr) {
            // Null or empty input is returned unchanged.
            if (cookieStr != null && cookieStr.length() != 0) {
                StringBuilder stringBuilder = new StringBuilder();
                // Kotlin's split keeps trailing empty pieces, so "a=1;" splits into "a=1" and "".
                List cookies = new Regex(";").split((CharSequence) cookieStr, 0);
                // Trailing empty entries are dropped.
                String[] adtlCookieArr = new String[0];
                // Scans from the end for the last non-empty piece and keeps everything up to it.
                // Empty pieces in the middle stay, and input made only of ";" leaves no pieces,
                // which gives "".
                if (!cookies.isEmpty()) {
                    ListIterator listIterator = cookies.listIterator(cookies.size());
                    while (listIterator.hasPrevious()) {
                        if (((String) listIterator.previous()).length() != 0) {
                            adtlCookieArr = (String[]) CollectionsKt.take(cookies, listIterator.nextIndex() + 1).toArray(new String[0]);
                            break;
                        }
                    }
                }

                for (String cookie : adtlCookieArr) {
                    // Limit 2 splits only at the first "=", so a value that itself contains "="
                    // stays whole.
                    String[] cookieData = (String[])(new Regex("=").split((CharSequence)cookie, 2)).toArray(new String[0]);
                    if (cookieData.length == 2) {
                        String cookieValue = cookieData[1];
                        // Values longer than 6 characters keep their first 6 plus "...". For
                        // example, "sid=abcdef123; theme=dark" becomes "sid=abcdef...;
                        // theme=dark", with the space before theme kept as part of the name.
                        if (cookieValue != null && cookieValue.length() > 6) {
                            String truncated = cookieValue.substring(0, 6);
                            Intrinsics.checkNotNullExpressionValue(truncated, "substring(...)");
                            cookieData[1] = truncated + "...";
                        }
                    }

                    if (stringBuilder.length() > 0) {
                        stringBuilder.append(";");
                    }

                    // A piece without "=" still gets one appended: "flag" becomes "flag=", and an
                    // empty middle piece becomes "=".
                    stringBuilder.append(cookieData[0]);
                    stringBuilder.append("=");
                    if (cookieData.length == 2) {
                        stringBuilder.append(cookieData[1]);
                    }

                }

                return stringBuilder.toString();
            } else {
                return cookieStr;
            }
        }

        private final void writeToLogcat(Level logType, String sourceTag, Throwable thrown, String logText) {
            if (thrown != null) {
                // FINE and FINER (trace and debug) go to verbose, INFO to info and WARNING to
                // warn. SEVERE and any other level go to error. The same mapping applies with or
                // without a throwable.
                if (Level.FINE != logType && Level.FINER != logType) {
                    if (Level.INFO == logType) {
                        Log.i(sourceTag, logText, thrown);
                    } else if (Level.WARNING == logType) {
                        Log.w(sourceTag, logText, thrown);
                    } else {
                        Log.e(sourceTag, logText, thrown);
                    }
                } else {
                    Log.v(sourceTag, logText, thrown);
                }
            } else if (Level.FINE != logType && Level.FINER != logType) {
                if (Level.INFO == logType) {
                    Log.i(sourceTag, logText);
                } else if (Level.WARNING == logType) {
                    Log.w(sourceTag, logText);
                } else {
                    Log.e(sourceTag, logText);
                }
            } else {
                Log.v(sourceTag, logText);
            }
        }

        /**
         * Responsible for checking the log level and if we should get in and hammer out file writes. Additionally
         * flushes log text to logcat.
         * @param logType The severity level of the logger, used to filter out unnecessary messages.
         * @param sourceClass The source provided for this message, may be null.
         * @param sourceMethod The source method provided for this message, may be null.
         * @param sourceLineNumber The provided line number in the method, may be 0.
         * @param thrown If a Throwable is provided, it's stack trace will be generated.
         * @param messageText The text description of the message, this may be a format string, but should provide
         * context to the throwable and / or provide information to the logger.
         * @param messageArgs Arguments that may be inserted into the formatted messageText.
         */
        public final synchronized boolean log(Level logType, String sourceClass, String sourceMethod, int sourceLineNumber, Throwable thrown, String messageText, Object... messageArgs) {
            Intrinsics.checkNotNullParameter(logType, "logType");
            Intrinsics.checkNotNullParameter(messageArgs, "messageArgs");
            // Each call acts on the logger of the uuid active at that moment.
            AppLogger logManager = this.getInstance();

            //We don't want to offer when logging is disabled for logs.
            if (Intrinsics.areEqual(logType, TRACE) && !logManager.isTraceLoggable()) {
                // Trace and debug entries are dropped here only once the logger is initialized and
                // the matching flag is off.
                return false;
            } else if (Intrinsics.areEqual(logType, DEBUG) && !logManager.isDebugLoggable()) {
                return false;
            } else {
                // Debug entries are treated as trace for source tags, the logcat decision and
                // queue choice.
                boolean isTrace = TRACE == logType || DEBUG == logType;
                String sourceTag;
                if (sourceClass != null && sourceMethod != null) {
                    // A caller-given class and method are used as they are, even for non-trace
                    // levels.
                    sourceTag = this.formatSourceLocation(sourceClass, sourceMethod, sourceLineNumber);
                } else if (AppLogger.generateSourceTags && isTrace) {
                    // A fresh Throwable captures the current call stack, with this method's frame
                    // first.
                    StackTraceElement[] stackEntries = (new Throwable()).getStackTrace();
                    
                    // The first frame outside of this class is the caller.
                    StackTraceElement fallbackTrace = null;

                    // Takes the first frame whose class name does not contain "AppLogger". That
                    // skips this class and its nested Companion, but also skips any caller class
                    // whose name contains that text.
                    for (StackTraceElement stackEntry : stackEntries) {
                        String className = stackEntry.getClassName();
                        Intrinsics.checkNotNullExpressionValue(className, "getClassName(...)");
                        String simpleName = Reflection.getOrCreateKotlinClass(AppLogger.class).getSimpleName();
                        Intrinsics.checkNotNull(simpleName);
                        if (!StringsKt.contains(className, simpleName, false)) {
                            fallbackTrace = stackEntry;
                            break;
                        }
                    }

                    if (fallbackTrace != null) {
                        String className = fallbackTrace.getClassName();
                        Intrinsics.checkNotNullExpressionValue(className, "getClassName(...)");
                        
                        String methodName = fallbackTrace.getMethodName();
                        Intrinsics.checkNotNullExpressionValue(methodName, "getMethodName(...)");
                        sourceTag = this.formatSourceLocation(className, methodName, fallbackTrace.getLineNumber());
                        if (sourceTag == null) {
                            sourceTag = AppLogger.UNKNOWN_SOURCE_KEY;
                        }
                    } else {
                        sourceTag = AppLogger.UNKNOWN_SOURCE_KEY;
                    }
                } else {
                    // Non-trace entries without a given source, and all entries when
                    // generateSourceTags is false, share this fixed tag.
                    sourceTag = AppLogger.UNKNOWN_SOURCE_KEY;
                }

                // The args are copied, so later changes to the caller's array do not reach the
                // queued entry.
                LogEntry entry = new LogEntry(logType, sourceTag, thrown, messageText, Arrays.copyOf(messageArgs, messageArgs.length));
                if (!logManager.isInitialized.get() || !isTrace || logManager.echoToLogCat) {
                    //Echo to logcat before initialization, for non trace entries, or when logcat echo is enabled.
                    this.writeToLogcat(logType, sourceTag, thrown, entry.getMessageText());
                    if (!logManager.isInitialized.get()) {
                        // Before initialization, entries go only to logcat and are never queued.
                        return false;
                    }
                }

                if (isTrace) {
                    // Trace and debug entries go only to the trace queue.
                    logManager.getPendingTrace().add(entry);
                } else {
                    //Non trace messages also go to the trace buffer when trace is enabled.
                    logManager.getPendingLogs().add(entry);
                    if (logManager.isEnabled()) {
                        // The same LogEntry object goes into both queues, so non-trace entries
                        // also show in the trace file while trace logging is on.
                        logManager.getPendingTrace().add(entry);
                    }
                }

                // Counts calls, not queue adds, so an entry placed in both queues counts once. The
                // count is updated under the Companion lock.
                ++logManager.numLogsPending;
                if (PENDING_LOGS_THRESHOLD <= logManager.numLogsPending) {
                    logManager.numLogsPending = 0;
                    // After 20 queued calls the counter resets and the writer is woken. Between
                    // wakes, entries wait in the queues until the writer runs on its own or is
                    // flushed.
                    this.notifyWriteThread();
                }

                return true;
            }
        }

        /**
         * Formats the source class using the passed method and line number.
         * @return the full sourceText as a string.
         */
        private String formatSourceLocation(String className, String methodName, int lineNumber) {
            int methodLength = methodName.length();
            // The extra 8 characters leave room for the '.', the ':' and a short line number.
            StringBuilder builder = new StringBuilder(className.length() + methodLength + 8);
            builder.append(className);
            // An empty method name leaves just the class, and a line of 0 or less is omitted. For
            // example, ("Foo", "", 0) gives "Foo".
            if (methodLength > 0) {
                builder.append('.');
                builder.append(methodName);
            }

            if (lineNumber > 0) {
                builder.append(':');
                builder.append(lineNumber);
            }

            String location = builder.toString();
            Intrinsics.checkNotNullExpressionValue(location, "toString(...)");
            return location;
        }

        private static final AppLogger callFactory(Function1 factory, Object key) {
            // Casts the factory's result for computeIfAbsent in getInstance.
            return (AppLogger)factory.invoke(key);
        }

            // Companion forms of the static members, and the names other callers use for them.

        public final void entry() {
            // These instance forms are aliases. Each forwards to the Companion method that does
            // the work, at the same level as that method.
            this.entry2();
        }

        public final void entry(String before, Object... args) {
            this.entryWithArgs(before, args);
        }

        public final void exit() {
            this.exit2();
        }

        public final void exit(Object value) {
            this.exitWithValue(value);
        }

        public final void exit(String after, Object... args) {
            this.exitWithArgs(after, args);
        }

        public final void trace(String messageText, Object... args) {
            this.trace2(messageText, args);
        }

        public final void trace(Throwable e) {
            this.traceThrowable(e);
        }

        public final void trace(Throwable e, String messageText, Object... args) {
            this.traceExceptionWithArgs(e, messageText, args);
        }

        public final void info(String messageText) {
            this.info2(messageText);
        }

        public final void info(int resId, Object... args) {
            this.infoResource(resId, args);
        }

        public final void warning(String messageText) {
            this.warning2(messageText);
        }

        public final void warning(int resId, Object... args) {
            this.warningResource(resId, args);
        }

        public final void warning(Throwable e, int resId, Object... args) {
            this.warningResourceWithThrowable(e, resId, args);
        }

        public final void severe(String messageText) {
            this.severeText(messageText);
        }

        public final void severe(int resId, Object... args) {
            this.severeResource(resId, args);
        }

        public final void debug(String messageText, Object... args) {
            this.debug2(messageText, args);
        }

        public final void traceFormat(String messageText, Object... args) {
            this.trace2(messageText, args);
        }

        public final void logFormat(String messageText, Object... args) {
            // Despite the name, this queues at the TRACE level, the same as trace2.
            this.trace2(messageText, args);
        }

        public final void logMessage(String messageText) {
            this.traceMessage(messageText);
        }

        public final void log(String messageText) {
            this.traceMessage(messageText);
        }

        public final void logException(Throwable e) {
            this.traceThrowable(e);
        }

        public final void logException(Throwable e, String messageText) {
            this.traceException(e, messageText);
        }

        public final void caught(Throwable e) {
            // Records a caught throwable at the TRACE level with no message.
            this.traceThrowable(e);
        }
    }

    /**
     * Info line formatted from the message and its arguments, as trace(String, Object...) does.
     */
    public static final void info(String messageText, Object... args) {
        // Unlike info(String), this passes the args to the LogEntry along with the message. Like
        // other INFO entries, it goes to pendingLogs and to logcat.
        Companion.log(AppLogger.INFO, (String)null, (String)null, 0, (Throwable)null, messageText, Arrays.copyOf(args, args.length));
    }
}
