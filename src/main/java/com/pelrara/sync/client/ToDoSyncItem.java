package com.pelrara.sync.client;

import android.content.Context;

import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.TSS.SyncMLServer.imc.ICal;
import com.pelrara.sync.TSS.SyncMLServer.imc.IParser;
import com.pelrara.sync.notes.common.RFC822Parser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A to-do as exchanged in multipart MIME form: one text/calendar part plus file attachments.
 */
public class ToDoSyncItem {

    private static final String ATTR_BOUNDARY = "boundary=";
    private static final String ATTR_SIZE = "size=";
    private static final String HEADER_CONTENTTYPE = "content-type";
    
    // Matches filenames in Content-Disposition header values
    private static final Pattern PATTERN_ATTR_FILENAME = Pattern.compile("filename=\\\"(.*?)\\\"");

    /**
     * Attachments that are part of this todo item
     */
    protected List<OutOfLineAttachment> attachments;

    /**
     * The unique ID of this todo item
     */
    protected long syncId;

    /**
     * The actual ICal data associated with this todo item
     */
    protected ICal iCal;

    /**
     * Constructor
     * 
     * @param id Unique ID for the todo item
     * @param todoIcal ICal data
     * @param attachSyncList List of attachments on the todo item
     */
    public ToDoSyncItem(long id, ICal todoIcal, List<OutOfLineAttachment> attachSyncList) {
        syncId = id;
        iCal = todoIcal;
        // A null list becomes empty, so unparse can always iterate it.
        attachments = null == attachSyncList ? new ArrayList<OutOfLineAttachment>() : attachSyncList;
    }

    /**
     * Parses a multipart todo item: the text/calendar part and its file attachments.
     * 
     * @return ToDoSyncItem instance
     * @throws IOException
     */
    public static ToDoSyncItem parse(long id, InputStream in) throws IOException {
    	AppLogger.entry("syncId: %d", id);
    	InputBuffer inBuf = new InputBuffer(in);

        String contentType = Content.readHeaders(inBuf).get(HEADER_CONTENTTYPE);

        // The content type must carry a boundary attribute. The boundary runs to the end of the
        // header value: boundary="abc" gives abc after the first and last characters are stripped.
        int loc = contentType.indexOf(ATTR_BOUNDARY);
        String boundary = contentType.substring(loc + ATTR_BOUNDARY.length());
        // Must consider case where the boundary attribute is quoted ("boundary")
        if (boundary.startsWith("\""))
            boundary = boundary.substring(1, boundary.length() - 1);

        AppLogger.trace("Todo item content type: %s", contentType);
        
        List<Content> contents = Content.readContents(inBuf, boundary);
        List<OutOfLineAttachment> syncAttList = new ArrayList<OutOfLineAttachment>();
        ICal todoIcal = null;
        String eachId;
        Matcher filenameMatch;
        long fileSize;

        for (Content content : contents) {
            // If several calendar parts are present, the last one wins.
            if (content.fType.startsWith("text/calendar")) {
                ByteArrayInputStream stream = new ByteArrayInputStream(content.fRawContent);
                try {
                    todoIcal = IParser.parseICal(stream);
                } finally {
                    stream.close();
                }
            } else {
                // Only parts with an attachment filename in the content disposition are kept.
                filenameMatch = PATTERN_ATTR_FILENAME.matcher(content.fDisposition == null ? "" : content.fDisposition);

                if (filenameMatch.find()) {
                    eachId = RFC822Parser.decodeHeader(filenameMatch.group(1));
                    // server defined parts, and parts without a size, are ignored
                    if (false == eachId.trim().startsWith("$MIME_PART_") && content.fDisposition.contains(ATTR_SIZE)) {
                        // The size is read from after "size=" to the end of the disposition, so it
                        // must be the last attribute. With filename="a.txt"; size=1234 this gives
                        // 1234. A non-numeric size throws NumberFormatException.
                        fileSize = Long.parseLong(content.fDisposition.substring(content.fDisposition.indexOf(ATTR_SIZE) + ATTR_SIZE.length()));

                        AppLogger.trace("Found todo attachment: %s (%d bytes)", new Object[] { eachId, fileSize });
                        syncAttList.add(new OutOfLineAttachment(id, content.fContentID, content.fType, content.fEncoding,
                                content.fDisposition, content.fDescription, eachId, fileSize).setSyncStatus());
                        continue;
                    }
                }
                AppLogger.trace("Todo attachment being discarded: %s", content.fDisposition);
            }
        }

        // An item without a calendar part is rejected even if attachments were parsed.
        if (null == todoIcal)
            throw new IllegalArgumentException("Todo item has no VCALENDAR");

        AppLogger.exit("Successfully parsed todo sync item");
        return new ToDoSyncItem(id, todoIcal, syncAttList);
    }

    /**
     * @return List of attachments on the todo item
     */
    public List<OutOfLineAttachment> getAttachments() {
        return attachments;
    }

    /**
     * @return Unique ID for the todo item
     */
    public long getSyncId() {
        return syncId;
    }

    /**
     * @return ICal data
     */
    public ICal getTodoICal() {
        return iCal;
    }

    /**
     * Serialize the todo item out to an output Stream Writer.
     * 
     * @param out Stream to be written to
     * @param context Android app context
     * @throws IOException
     */
    public void unparse(OutputStreamWriter out, Context context) throws IOException {
    	AppLogger.entry();

        // MULTIPART BOUNDARY, made from a random number
        String boundary = "---" + Integer.toString(new Random().nextInt(), 16);

        out.write(String.format("Content-Type: multipart/mixed; boundary=%s\r\n", new Object[] { boundary }));
        out.write("MIME-Version: 1.0\r\n" + "\r\n");

        // ICAL
        String iCalSection = String.format("--%s\r\n", new Object[] { boundary });
        iCalSection = iCalSection
                + "Content-Type: text/calendar; charset=UTF-8\r\n"
                +"Content-Transfer-Encoding: 7bit\r\n"
                +"\r\n";
        out.write(iCalSection);
        // The calendar is always the first part.
        IParser.unparseICal(iCal, out);
        out.write("\r\n");

        // Attachments parts
        String attachBoundary = "\r\n";
        for (OutOfLineAttachment eachAtt : attachments) {
            AppLogger.trace("Serializing attachment %s", eachAtt.getFileName());
            out.write(String.format("--%s\r\n", new Object[] { boundary }));
            out.write(String.format("Content-ID: %s\r\n", new Object[] { eachAtt.getContentId() }));
            String contentType = Content.mimeTypeFromFileName(eachAtt.getFileName());
            String encodedName = Content.encodeHeaderIfRequired(eachAtt.getFileName());
            out.write(String.format("Content-Type: %s; name=\"%s\"\r\n", new Object[] {
                    contentType == null ? "application/octet-stream" : contentType, encodedName }));
            out.write(String.format("Content-Disposition: %s; name=\"%s\"\r\n", new Object[] {
                    eachAtt.getDisposition(), encodedName }));
            out.write("Content-Transfer-Encoding: base64\r\n\r\n");

            // An already synced attachment gets its headers but an empty body.
            if (false == eachAtt.isSynced()) {
                EmailStore.instance().writeAttachmentToStream(eachAtt, out);
            } else {
                AppLogger.trace("Attachment data for %s already synced with server. Skipping data.", eachAtt.getFileName());
            }
            out.write(attachBoundary);
        }

        // Closing boundary with hyphens suffix
        out.write(String.format("--%s--", new Object[] { boundary }));
    	AppLogger.exit();
    }
}
