/*
 * Decodes RFC 2047 encoded-words in header values and parses RFC 822 dates into epoch
 * milliseconds. decodeHeader walks from one "=?charset?enc?text?=" word to the next. It decodes Q
 * words through StreamReader and B words through Base64Decoder, and keeps the text between words.
 * parseDate drops the text up to a semicolon and tries the shared SimpleDateFormat patterns in
 * order. On malformed input, decodeHeader returns its input unchanged and parseDate returns 0.
 */
package com.pelrara.sync.notes.common;

import com.pelrara.android.common.Base64Decoder;

import com.pelrara.android.common.logging.AppLogger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import mime.StreamReader;

/**
 * A Class to parse common RFC 822 header fields such as date and subject fields
 *
 */
public class RFC822Parser
{

    /**
     * The English locale lets weekday and month names parse on any device locale. The patterns
     * cover two- and four-digit years, with or without seconds and with or without a weekday.
     */
    public static SimpleDateFormat[] rfc822DateFormats = new SimpleDateFormat[] {
        new SimpleDateFormat("EEE, d MMM yy HH:mm:ss z", Locale.ENGLISH), new SimpleDateFormat("EEE, d MMM yy HH:mm z", Locale.ENGLISH),
        new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss z", Locale.ENGLISH), new SimpleDateFormat("EEE, d MMM yyyy HH:mm z", Locale.ENGLISH), new SimpleDateFormat("d MMM yy HH:mm z", Locale.ENGLISH),
        new SimpleDateFormat("d MMM yy HH:mm:ss z", Locale.ENGLISH), new SimpleDateFormat("d MMM yyyy HH:mm z", Locale.ENGLISH), new SimpleDateFormat("d MMM yyyy HH:mm:ss z", Locale.ENGLISH), };

    public static String decodeHeader(String strIn)
    {
        StringBuffer retVal;
        int next;
        String charset;
        String encoding;
        String value;

        next = strIn.indexOf("=?");
        if (next == -1)
        {
            return strIn;
        }
        retVal = new StringBuffer(strIn.length());
        if (next > 0)
        {

            retVal.append(strIn.substring(0, next));
        }
        while (next != -1)
        {
            try
            {
                // Example: "=?UTF-8?Q?a_b?=" gives charset UTF-8, encoding Q and value "a_b",
                // which becomes "a b" before quoted-printable decoding; len ends at the index of
                // "?=".
                next = next + 2;
                int len = strIn.indexOf('?', next);
                charset = strIn.substring(next, len);
                next = len + 1;
                len = strIn.indexOf('?', next);
                encoding = strIn.substring(next, len);
                next = len + 1;
                len = strIn.indexOf("?=", next);
                value = strIn.substring(next, len);

                // A word whose encoding is neither Q nor B is appended as raw text.
                if (encoding.equalsIgnoreCase("q"))
                {
                    // Need to shuggle underscores around and decode
                    value = value.replace("_", " ");
                    value = StreamReader.decodeQuotedPrintable(value, charset);
                }
                else if (encoding.equalsIgnoreCase("b"))
                {
                    // No need to shuggle underscores, just decode base 64
                    value = Base64Decoder.decodeString(value);
                }
                retVal.append(value);
                next = len + 2;
                // Text between two encoded words is trimmed, so adjacent words join without
                // whitespace; text after the last word is kept exactly.
                next = strIn.indexOf("=?", next);
                if (next > 0)
                {
                    retVal.append(strIn.substring(len + 2, next).trim());
                }
                else
                {
                    retVal.append(strIn.substring(len + 2, strIn.length()));
                }
            }
            catch (Exception ex)
            {
                // Encountered an error parsing headers, just return subject
                AppLogger.trace(ex);
                // If any word fails to decode, the partial output is discarded and the original
                // header string is returned.
                retVal = new StringBuffer(strIn);
                break;
            }
        }
        return retVal.toString();
    }

    public static long parseDate(String strDate)
    {
        Date parsedDate = null;
        long retVal = 0;
        int i = 0;
        int semiColonIndex;

        // The semicolon and the one character after it are dropped along with everything before
        // them; for example, "by host; Tue, ..." keeps "Tue, ...".
        semiColonIndex = strDate.indexOf(';');
        if (semiColonIndex != -1)
        {
            strDate = strDate.substring(semiColonIndex + 2);
        }

        while (i != rfc822DateFormats.length - 1)
        {
            try
            {
                // parse matches from the start and ignores trailing text; the first pattern that
                // succeeds ends the loop.
                parsedDate = rfc822DateFormats[i].parse(strDate);
                if (parsedDate != null)
                {
                    retVal = parsedDate.getTime();
                    break;
                }
            }
            catch (ParseException e)
            {
                AppLogger.trace(e);
            }
            i++;
        }

        // If no pattern matched, the result stays 0.
        if (parsedDate == null)
        {
            AppLogger.trace("Could not parse date format '%s'", strDate);
        }
        else
        {

            retVal = parsedDate.getTime();
        }
        return retVal;
    }
}
