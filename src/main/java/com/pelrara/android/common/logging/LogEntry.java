/*
 * Holds one immutable-once-built log record and renders it either as a tab-separated text line
 * with an optional stack trace or as an HTML fragment for the log viewer. The constructor captures
 * the sequence, time and thread, picks which throwable message to keep, and formats the message
 * text. Both renderers share the same fallback: the formatted message first, then the throwable's
 * message. Entries order by their creation sequence, which comes from one static counter shared by
 * every entry in the process.
 */
package com.pelrara.android.common.logging;

import com.pelrara.android.common.LotusApplication;
import com.pelrara.android.common.StringRes;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.Date;
import java.util.IllegalFormatException;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Level;

/**
 * Natural ordering is creation order, taken from the sequence number rather than the timestamp, so
 * two entries made in the same millisecond still sort in a fixed order.
 */
public final class LogEntry implements Comparable {

    /**
     * Shared by every entry; the atomic increment gives each entry a distinct value even when
     * threads log at once, and the first entry gets 1.
     */
    private static final AtomicLong sequenceCounter = new AtomicLong(0);

    public static final LogEntryCompanion companion = new LogEntryCompanion();

    private final long sequence; // a sequence number unique for each entry

    private final long timestamp; // the timestamp for this entry

    private final long threadId; // the id of the thread for this entry

    private final Level level; // the level of this entry

    private final String source; // the source for this entry

    private Throwable throwable; // a throwable for this entry

    private String throwableMessage; // the throwable's message String

    private String message; // a regular message entry

    /**
     * @param level
     * @param source
     * @param throwable
     *            (to get the stack info from)
     * @param messageStr
     * @param args
     *            (to format the messageStr with - ignored if empty)
     */
    public LogEntry(Level level, String source, Throwable throwable, String messageStr, Object... args) {
        // The sequence, time and thread are all taken here, so they describe the moment and thread
        // of construction, not of later rendering.
        this.level = level;
        this.source = source;
        this.sequence = sequenceCounter.incrementAndGet();
        this.timestamp = System.currentTimeMillis(); // current time
        this.threadId = Thread.currentThread().getId(); // get thread id

        if (throwable != null) { // if the throwable is given
            this.throwable = throwable; // assign throwable
            // debug levels use the non-localized message of the throwable
            this.throwableMessage = (AppLogger.TRACE == level || AppLogger.DEBUG == level) ? throwable.getMessage()
                    : throwable.getLocalizedMessage();
        }

        // Formatting errors are swallowed: for example "%d items" with the argument "x" throws an
        // IllegalFormatException and the entry keeps the text "Invalid Log Message" instead of
        // failing the logging call.
        if (messageStr != null) {// assign message String
            try {
                if (args.length != 0) { // if args are specified...
                    Object[] os = Arrays.copyOf(args, args.length);
                    messageStr = String.format(messageStr, Arrays.copyOf(os, os.length));
                }
            } catch (IllegalFormatException e) {
                messageStr = "Invalid Log Message";
            }
            this.message = messageStr;
        }
    }

    /**
     * Emits date and time in small type, a level label coloured green, orange or red for info,
     * warning and severe (other levels use their localized name), then the message text.
     */
    public final void appendHtml(StringBuilder sb, DateFormat dateFormat, DateFormat timeFormat) {
        Date date = new Date(timestamp);
        sb.append("<font size=\"-2\">" + dateFormat.format(date) + "&nbsp;" + timeFormat.format(date) + "</font>&nbsp;");

        Level level = this.level;
        if (Objects.equals(level, AppLogger.INFO)) {
            sb.append(
                    "<font color=\"green\">" + LotusApplication.Companion.getContext().getString(StringRes.level_info) + "</font>&nbsp;");
        } else if (Objects.equals(level, AppLogger.WARNING)) {
            sb.append("<font color=\"orange\">" + LotusApplication.Companion.getContext().getString(StringRes.level_warning)
                    + "</font>&nbsp;");
        } else if (Objects.equals(level, AppLogger.Companion.getSevereLevel())) {
            sb.append("<font color=\"red\">" + LotusApplication.Companion.getContext().getString(StringRes.level_error) + "</font>&nbsp;");
        } else {
            sb.append(this.level.getLocalizedName() + "&nbsp;");
        }
        String text = getMessageText();
        // Escaping must come before the newline replacement, otherwise the inserted br tags would
        // themselves be escaped and shown as text.
        sb.append(escapeHtml(text).replaceAll("\n", "<br/>"));
        sb.append("<br/>");
    }

    /**
     * Replaces the five HTML-special characters with entities and copies every other character
     * unchanged, so "a<b" becomes "a&lt;b".
     */
    private static String escapeHtml(String s) {
        StringBuilder out = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '<':
                    out.append("&lt;");
                    break;
                case '>':
                    out.append("&gt;");
                    break;
                case '&':
                    out.append("&amp;");
                    break;
                case '"':
                    out.append("&quot;");
                    break;
                case '\'':
                    out.append("&#39;");
                    break;
                default:
                    out.append(c);
            }
        }
        return out.toString();
    }

    @Override
    public int compareTo(Object another) {
        return compareSequence((LogEntry) another);
    }

    /**
     * Renders the same plain-text form written by appendPlain, starting from a 200-character
     * buffer.
     */
    @Override
    public String toString() {
        StringBuilder logBuffer = new StringBuilder(200);
        appendPlain(logBuffer);
        String string = logBuffer.toString();
        return string;
    }

    /**
     * Writes date, thread id, level name and source separated by tabs, then the message line and,
     * when a throwable is attached, its stack trace.
     */
    public final void appendPlain(StringBuilder logBuffer) {
        final String pattern = "yyyy/MM/dd HH:mm:ss.SSS";
        final String format = LocalDateTime.ofInstant(java.time.Instant.ofEpochMilli(timestamp),
                java.time.ZoneId.systemDefault()).format(java.time.format.DateTimeFormatter.ofPattern(pattern));
        logBuffer.append(format + "\t" + threadId + "\t" + level.getName() + "\t" + ((source == null) ? "Unknown Source" : source)
                + "\t");
        String message = this.message;
        if (message == null) {
            message = throwableMessage;
            if (message == null) {
                message = null;
            }
        }
        // With a throwable but no text of either kind this line is skipped, and only the stack
        // trace follows.
        if (message != null || throwable == null) {
            logBuffer.append(message + "\n");
        }
        Throwable throwable = this.throwable;
        if (throwable != null) {
            // Only when both texts exist is the throwable message added as a second line; if only
            // the throwable message existed it was already written above as the fallback.
            if (this.message != null && throwableMessage != null) {
                logBuffer.append(throwableMessage + "\n");
            }
            StringWriter sw = new StringWriter();
            throwable.printStackTrace(new PrintWriter(sw));
            logBuffer.append(sw + "\n");
        }
    }

    /**
     * Returns the difference of the two sequence numbers, so an entry created earlier compares as
     * negative against a later one.
     */
    public int compareSequence(LogEntry other) {
        return (int) (sequence - other.sequence);
    }

    /**
     * Falls back from the formatted message to the throwable message and yields an empty string
     * when neither is present, so callers get text rather than null.
     */
    public final String getMessageText() {
        String text = message;
        if (text == null) {
            if (throwable != null) {
                text = throwableMessage;
            } else {
                text = "";
            }
            if (text == null) {
                return "";
            }
        }
        return text;
    }

    /**
     * The private constructor leaves the static companion field as the only instance.
     */
    public static final class LogEntryCompanion {
        private LogEntryCompanion() {
        }
    }

}
