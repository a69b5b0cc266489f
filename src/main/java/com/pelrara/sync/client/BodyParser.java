package com.pelrara.sync.client;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds where the quoted history of a mail body begins: the earlier mails that a reply or a
 * forward carries below the new text. The position is stored as Email.historyIndex; the text
 * before it is the mail's last response.
 */
public class BodyParser {

    /** Lines that open the history: a reply header, a forward or original-message separator, a quoted header block. */
    private static final Pattern HISTORY_START = Pattern.compile(
            "(?im)^(?:<[^>]*>|\\s)*(?:"
                    + "-{2,}\\s*(?:original message|forwarded by|forwarded message)[^\\n]*"
                    + "|_{5,}"
                    + "|on .{1,200}wrote:\\s*$"
                    + "|from:\\s.+\\r?\\n(?:(?:<[^>]*>|\\s)*(?:sent|date|to|cc|subject):.*\\r?\\n){1,4}"
                    + "|<blockquote"
                    + ")");

    /** The index where the history begins, or Email.HISTORY_NOT_FOUND when the body holds none. */
    public int findHistorySection(String body) {
        if (body == null || body.isEmpty()) {
            return Email.HISTORY_NOT_FOUND;
        }
        Matcher matcher = HISTORY_START.matcher(body);
        if (matcher.find()) {
            // a body that starts with its history has no last response of its own
            if (body.substring(0, matcher.start()).trim().length() > 0) {
                return matcher.start();
            }
            return 0;
        }
        return Email.HISTORY_NOT_FOUND;
    }
}
