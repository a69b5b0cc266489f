/*
 * Splits a MIME-style calendar item string into its calendar body and its out-of-line attachments.
 * parse encodes the string as UTF-8, reads the headers, and takes the multipart boundary from
 * content-type. It then walks each part. Text/calendar parts that are not attachments go to
 * IParser.parseICal. Parts whose disposition carries a quoted filename and a size become
 * OutOfLineAttachment objects through createAttachment. Both results come back together in a
 * CalendarSyncItem for the given syncId, and the class is used through the INSTANCE singleton.
 */
package com.pelrara.sync.client;

import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.TSS.SyncMLServer.imc.ICal;
import com.pelrara.sync.TSS.SyncMLServer.imc.IParser;
import com.pelrara.sync.notes.common.RFC822Parser;

import kotlin.text.StringsKt;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.collections4.map.AbstractMapDecorator;

import kotlin.io.CloseableKt;

public final class RFC2445Parser {
    private static final String ATTR_BOUNDARY = "boundary=";
    private static final String ATTR_SIZE = "size=";
    private static final String HEADER_CONTENT_TYPE = "content-type";
    private static final Pattern PATTERN_ATTR_FILENAME = Pattern.compile("filename=\"(.*?)\"");
    public static final int $stable = 8;
    /**
     * Created once in the static block at the end of the class; the class holds no mutable fields.
     */
    public static final RFC2445Parser INSTANCE;

    private RFC2445Parser() {
    }

    /**
     * Reads the byte size as everything after the first 'size=' up to the end of the disposition,
     * so size has to be the last attribute. For example, 'attachment; filename="a.pdf"; size=2048'
     * gives 2048. Long.parseLong throws NumberFormatException if any other text follows the
     * digits. The attachment is marked with setSyncStatus before it is returned.
     */
    private final OutOfLineAttachment createAttachment(
            Content content,
            long syncId,
            String fileName) {
        AppLogger.Companion.traceMessage("CalAttach: Calendar attachment being processed with filename " + fileName);
        String disposition = content.fDisposition;
        String searchedDisposition = content.fDisposition;
        String substring = disposition.substring(searchedDisposition.indexOf(ATTR_SIZE) + ATTR_SIZE.length());
        long parseLong = Long.parseLong(substring);
        AppLogger.Companion.traceMessage("Found calendar attachment: " + fileName + " (" + parseLong + " bytes)");
        AppLogger.Companion.traceMessage("CalAttach: adding " + fileName + " to list of attachments to be added, contentID = " + content.fContentID);
        OutOfLineAttachment attachment = (new OutOfLineAttachment(syncId, content.fContentID, content.fType, content.fEncoding, content.fDisposition, content.fDescription, fileName, parseLong)).setSyncStatus();
        return attachment;
    }

    /**
     * A part counts as the calendar body when its type starts with text/calendar and it has no
     * disposition, or one not starting with 'attachment'. So 'inline' passes and 'attachment;
     * filename=...' does not.
     */
    private final boolean isVCalendarPart(
            Content content) {
        String type = content.fType;
        if (!type.startsWith("text/calendar")) {
            return false;
        }
        String disposition = content.fDisposition;
        if (disposition == null) {
            return true;
        }
        return !disposition.startsWith("attachment");
    }

    public final CalendarSyncItem parse(String unParsedICal, long syncId) throws IOException {
        AppLogger.Companion.entryText("syncId(" + syncId + ")");
        Charset charset = StandardCharsets.UTF_8;
        byte[] bytes = unParsedICal.getBytes(charset);
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
        InputBuffer inputBuffer = new InputBuffer(byteArrayInputStream);
        AbstractMapDecorator headers = Content.readHeaders(inputBuffer);
        Object contentTypeHeader = headers.get(HEADER_CONTENT_TYPE);
        String contentType = (String) contentTypeHeader;
        // The boundary is everything after 'boundary=' up to the end of the header, so it has to
        // be the last parameter. For boundary="b1", the quotes are then dropped by cutting the
        // first and last characters, which gives b1.
        String boundary = contentType.substring(contentType.indexOf(ATTR_BOUNDARY) + ATTR_BOUNDARY.length());
        if (boundary.startsWith("\"")) {
            String unquotedBoundary = boundary.substring(1, boundary.length() - 1);
            boundary = unquotedBoundary;
        }
        AppLogger.Companion.traceMessage("Calendar item content type: " + contentType);
        List<Content> contents = Content.readContents(inputBuffer, boundary);
        ArrayList attachments = new ArrayList();
        ICal cal = null;
        // If several parts qualify as calendar bodies, each is parsed and cal keeps the last one.
        // If none qualify, the returned item carries a null calendar.
        for (Content content : contents) {
            if (isVCalendarPart(content)) {
                byte[] rawContent = content.fRawContent;
                ByteArrayInputStream calendarStream = new ByteArrayInputStream(rawContent);
                // the stream is closed whether or not parsing fails
                try {
                    cal = IParser.parseICal(calendarStream);
                } catch (Throwable e) {
                    try {
                        throw e;
                    } finally {
                        CloseableKt.closeFinally(calendarStream, e);
                    }
                }
                CloseableKt.closeFinally(calendarStream, null);
                continue;
            }
            // A missing disposition is matched as an empty string, so such a part finds no
            // filename and falls through to the discard trace.
            Matcher matcher = PATTERN_ATTR_FILENAME.matcher(content.fDisposition == null ? "" : content.fDisposition);
            if (matcher.find()) {
                String fileName = RFC822Parser.decodeHeader(matcher.group(1));
                // A part without a quoted filename or a size, or one caught by the $MIME_PART_
                // check, is not kept as an attachment.
                if (!StringsKt.trim(fileName).toString().startsWith("$MIME_PART_") && content.fDisposition.contains(ATTR_SIZE)) {
                    attachments.add(INSTANCE.createAttachment(content, syncId, fileName));
                    continue;
                }
            }
            AppLogger.Companion.traceMessage("CalAttach: Calendar attachment being discarded: " + content.fDisposition);
        }
        AppLogger.Companion.exit2();
        return new CalendarSyncItem(syncId, cal, attachments);
    }

    static {
        RFC2445Parser parser = new RFC2445Parser();
        INSTANCE = parser;
    }
}
