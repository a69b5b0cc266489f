/*
 * Static text helpers: escaping and unescaping the HTML characters < > & " and ', taking an email
 * address out of angle brackets, testing names and base64-like strings, and shortening canonical
 * names. The methods share no state, and escapeHtml delegates to appendEscapedHtml, which writes
 * into a buffer the caller supplies.
 */
package com.pelrara.sync.TSS.Util;

import android.util.Patterns;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class HtmlStringUtil {
    private static final String[] EMPTY_STRINGS = {""};

    public static String escapeHtml(String text) {
        if (text == null) {
            return text;
        }
        // The extra 200 of capacity absorbs entity growth, since each '<' adds three characters,
        // so short inputs rarely make the buffer grow.
        StringBuffer buffer = new StringBuffer(text.length() + 200);
        appendEscapedHtml(buffer, text);
        return buffer.toString();
    }

    public static void appendEscapedHtml(StringBuffer buffer, String text) {
        // A null text is appended as the literal "null", whereas escapeHtml returns null before
        // getting here.
        if (text == null) {
            text = "null";
        }
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (ch == '<') {
                buffer.append("&lt;");
            } else if (ch == '>') {
                buffer.append("&gt;");
            } else if (ch == '&') {
                buffer.append("&amp;");
            } else if (ch == '"') {
                buffer.append("&quot;");
            } else if (ch == '\'') {
                buffer.append("&#39;");
            } else {
                buffer.append(ch);
            }
        }
    }

    // Returns the address inside "<...>" if one is present, otherwise the input unchanged.
    public static String extractEmailAddress(String text) {
        if (text == null) {
            return null;
        }
        Matcher matcher = Pattern.compile("<" + Patterns.EMAIL_ADDRESS.pattern() + ">").matcher(text);
        if (matcher.find()) {
            String match = matcher.group();
            text = match.substring(1, match.length() - 1);
        }
        return text;
    }

    // True for canonical names (cn=...) or names with a '/' after the last quote.
    public static boolean isHierarchicalName(String name) {
        if (name != null && name.length() != 0) {
            if (!name.startsWith("cn=") && !name.startsWith("CN=")) {
                // A '/' counts only if it comes after the last quote; with no quote, lastQuote is
                // -1 and any slash qualifies, while "\"a/b\" c" gives false.
                int lastQuote = name.lastIndexOf('"');
                return name.indexOf('/') > lastQuote;
            }
            return true;
        }
        return false;
    }

    public static boolean isBase64(String text) {
        // The length must be a multiple of 4, and after the first '=' every later character must
        // also be '='; "QQ==" passes, "Q=Q=" fails.
        if (text != null && text.length() != 0 && text.length() % 4 == 0) {
            int paddingSeen = 0;
            for (int i = 0; i < text.length(); i++) {
                char ch = text.charAt(i);
                if (!Character.isLetterOrDigit(ch) && ch != '+' && ch != '/' && ch != ' ') {
                    if (ch != '=') {
                        return false;
                    }
                    paddingSeen = 1;
                } else if (paddingSeen != 0) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    // Converts a canonical name (CN=.../OU=.../O=...) to its abbreviated form.
    public static String abbreviateName(String name) {
        // name must be non-null; only all-upper or all-lower prefixes are shortened, so
        // "CN=Ann/OU=Sales/O=Acme" becomes "Ann/Sales/Acme" and mixed case is returned unchanged.
        if (name.startsWith("CN=")) {
            return name.replace("CN=", "").replaceAll("/OU=", "/").replaceAll("/O=", "/");
        }
        return name.startsWith("cn=") ? name.replace("cn=", "").replaceAll("/ou=", "/").replaceAll("/o=", "/") : name;
    }

    // Drops the '@' suffix from a hierarchical name.
    public static String removeDomain(String name) {
        int lastQuote = name.lastIndexOf('"');
        int slashIndex = name.indexOf('/');
        int atIndex = name.indexOf('@');
        // The '@' must follow the first slash, so "Ann/Acme@Dom" gives "Ann/Acme", while "a@b/c"
        // is returned unchanged.
        return slashIndex > lastQuote && atIndex > slashIndex ? name.substring(0, atIndex) : name;
    }

    public static String unescapeHtml(String text) {
        if (text == null) {
            return text;
        }
        // &amp; is replaced after &lt; and &gt;, so "&amp;lt;" becomes "&lt;", not "<".
        return text.replaceAll("&lt;", "<").replaceAll("&gt;", ">").replaceAll("&quot;", "\"")
                .replaceAll("&#39;", "'").replaceAll("&amp;", "&");
    }
}
