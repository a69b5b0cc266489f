/*
 * Splits a multipart MIME body into parts with Content.readContents and routes each part into the
 * given Email by its type and disposition. Text/plain or text/html parts that are not marked as
 * attachments become the body, decoded by their transfer encoding and capped at
 * MAX_EMAIL_BODY_CHARS. Inline parts go to the inline attachment list, text/calendar parts go to
 * icalData, and every other part goes to email.parseOutOfLineAttachment. The parser keeps no state
 * of its own; each result is written into the Email.
 */
package com.pelrara.sync.client;

import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.syncml4j.SyncElement;

import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import mime.StreamReader;

import java.util.ArrayList;
import java.util.List;

import com.pelrara.android.common.Base64Decoder;

public final class EmailMimeParser {

    /**
     * The class has no fields, so the single shared instance can serve every caller.
     */
    public static final EmailMimeParser INSTANCE = new EmailMimeParser();

    private EmailMimeParser() {
    }

    /**
     * @return true, if the contents of the body could be read, otherwise false
     */
    public boolean parseMultiPartMixedAndRelated(Email email, InputBuffer input, String rootMimeBoundary) {

        //parse all contents in the body
        List<Content> contents = Content.readContents(input, rootMimeBoundary);
        // Null means the body could not be read; an empty list still returns true with nothing
        // stored.
        if (contents == null) {
            return false;
        } else {
            AppLogger.Companion.logFormat("email has %d parts", contents.size());
        }

        //walk through the contents
        //and decode them depending on their type
        for (Content part : contents) {

            // The body test runs first, so an inline text/plain part becomes the body, and an
            // inline text/calendar part becomes an inline attachment before isVCalendar is
            // checked.
            if (isMultiPartBody(part)) {

                AppLogger.Companion.logMessage("multipart body of type text detected");

                // save the body internally
                email.fMimeType = part.fType;

                // Encoding names match without regard to case; any other value reads the raw bytes
                // directly as the body.
                if (StringsKt.equals(part.fEncoding, "quoted-printable", true)) {
                    parseQuotedPrintable(part, email);
                } else if (StringsKt.equals(part.fEncoding, "base64", true)) {
                    parseBase64(part, email);
                } else {
                    parseDefaultFormat(part, email);
                }

                // This must follow decoding because it copies the body just set; a later text part
                // overwrites body and fMimeType but not bodyPlain.
                populatePlainBody(part, email);

            } else if (isInlineAttachment(part)) {

                parseInlineAttachment(part, email);

            } else if (isVCalendar(part)) {

                parseVCalendar(part, email);

            } else {
                // Parts that return false are dropped with only a log entry.
                if (!email.parseOutOfLineAttachment(part)) { //out of line attachment
                    AppLogger.Companion.logFormat("Discarding mimePart %s because it could not be parsed", part.fDisposition);
                }
            }

        }

        return true;
    }

    private boolean isInlineAttachment(Content part) {
        // The prefix match is case-sensitive, so "Inline" does not match.
        return part.fDisposition != null && StringsKt.startsWith(part.fDisposition, "inline", false);
    }

    private boolean isMultiPartBody(Content part) {


        // A prefix match lets values with parameters, such as "text/plain; charset=utf-8", count
        // as body parts.
        boolean isMultiPartMimeType = StringsKt.startsWith(part.fType, "text/plain", false) || StringsKt.startsWith(part.fType, "text/html", false);
        boolean isAttachment = part.fDisposition != null && StringsKt.startsWith(part.fDisposition, "attachment", false);

        return isMultiPartMimeType && !isAttachment;

    }

    private boolean isVCalendar(Content part) {
        return StringsKt.startsWith(part.fType, "text/calendar", false);
    }

    private void parseVCalendar(Content part, Email email) {
        // The full raw bytes are used with no transfer decoding.
        email.icalData = SyncElement.fromUTF(part.fRawContent, 0, part.fRawContent.length);
    }

    private void parseDefaultFormat(Content part, Email email) {
        // The limit applies to raw bytes, and setBodyTrunc records that the body was
        // cut at that size.
        if (part.fRawContent.length > Email.MAX_EMAIL_BODY_CHARS) {
            email.setBodyTrunc(Email.MAX_EMAIL_BODY_CHARS);
            // For a part of MAX+10 bytes, only the first MAX bytes are decoded.
            email.setBody(SyncElement.fromUTF(part.fRawContent, 0, Email.MAX_EMAIL_BODY_CHARS));
        } else {
            email.setBody(SyncElement.fromUTF(part.fRawContent, 0, part.fRawContent.length));
        }
    }

    private void parseBase64(Content part, Email email) {
        // The size check uses the decoded length, and the decoded bytes are cut to the limit.
        byte[] b64dec = Base64Decoder.decodeBytes(part.fRawContent);
        if (b64dec.length > Email.MAX_EMAIL_BODY_CHARS) {

            email.setBodyTrunc(Email.MAX_EMAIL_BODY_CHARS);

            // The byte cut happens after base64 decoding, so the limit applies to the real
            // content.
            email.setBody(new String(b64dec, 0, Email.MAX_EMAIL_BODY_CHARS, Charsets.UTF_8));

        } else {
            email.setBody(new String(b64dec, Charsets.UTF_8));
        }

        AppLogger.Companion.logMessage("body decoded (base64)");
    }

    private void parseQuotedPrintable(Content part, Email email) {
        // The limit applies to encoded bytes, so the decoded body can be shorter; for example,
        // "=C3=A9" is 6 encoded bytes but decodes to 2.
        if (part.fRawContent.length > Email.MAX_EMAIL_BODY_CHARS) {

            email.setBodyTrunc(Email.MAX_EMAIL_BODY_CHARS);
            String stringFromByteArray = new String(part.fRawContent, 0, Email.MAX_EMAIL_BODY_CHARS, Charsets.UTF_8);
            email.setBody(StreamReader.decodeQuotedPrintable(stringFromByteArray, "UTF-8"));
        } else {
            String stringFromByteArray = new String(part.fRawContent, Charsets.UTF_8);
            email.setBody(StreamReader.decodeQuotedPrintable(stringFromByteArray, "UTF-8"));
        }

        AppLogger.Companion.logMessage("body decoded (quoted-printable)");
    }

    private void populatePlainBody(Content part, Email email) {
        // Only the first text part fills bodyPlain; later parts leave it unchanged.
        if (email.bodyPlain == null) {

            //only save the plain text part of the body
            if (StringsKt.startsWith(part.fType, "text/html", false)) {
                // An HTML body is converted to plain text; a plain-text body is copied as it is.
                email.setBodyPlain(Email.convertHtmlToPlainText(email.getBody()));
            } else {
                email.setBodyPlain(email.getBody());
            }
        }
    }

    private void parseInlineAttachment(Content part, Email email) {

        // save the inline attachment
        if (email.getInLineAttachments() == null) //lazy initialization
            email.setInLineAttachments(new ArrayList<Email.InLineAttachment>());

        // The content is stored undecoded with its encoding, tied to the email's luid and the
        // part's content ID.
        email.getInLineAttachments().add(new Email.InLineAttachment(email.getLuid(), part.fContentID, part.fType, part.fEncoding, part.fDisposition, part.fDescription, part.fRawContent));

        AppLogger.Companion.logFormat("inline image saved: %s, size: %d", part.fDisposition, part.fRawContent.length);
    }

}
