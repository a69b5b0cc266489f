package com.pelrara.sync.client;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.text.util.Rfc822Token;
import android.text.util.Rfc822Tokenizer;
import android.webkit.MimeTypeMap;

import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.syncml4j.TempFileType;
import com.pelrara.sync.traveler.android.common.Utilities;
import com.pelrara.sync.traveler.DrawableIds2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import com.pelrara.android.common.Base64Decoder;
import base64.Base64Encoder;

import org.apache.commons.collections4.map.ListOrderedMap;

/** A {@link Content} object handles both the raw and encoded data of a content within a MIME message that requires special handling. */
public class Content
{
    /**
     * The MIME type of an HTML content item
     */
    public static final String MIMETYPE_TEXT_HTML = "text/html";

    /**
     * The MIME type of a plain-text content item
     */
    public static final String MIMETYPE_TEXT_PLAIN = "text/plain";

    /**
     * The MIME type of an iCalendar content item
     */
    public static final String MIMETYPE_TEXT_CALENDAR = "text/calendar";

    /**
     * The possible {@code Content-disposition} value of an attachment
     */
    public static final String MIME_CONTENT_DISPOSITION_ATTACHMENT = "attachment";

    /**
     * The possible {@code Content-disposition} value of an in-line item
     */
    public static final String MIME_CONTENT_DISPOSITION_INLINE    = "inline";

    /**
     * MIME line ending, written after every header and around the body.
     */
    public static final byte[] NEW_LINE_BYTES = "\r\n".getBytes();

    /**
     * A list of mime-types and extensions for the program to determine the proper icon for the file
     */
    public static String[] AUDIO_MIMETYPES;
    public static String[] AUDIO_EXTENSIONS;
    public static int[]           AUDIO_IMAGES;

    public static String[] CODE_MIMETYPES;
    public static String[] CODE_EXTENSIONS;
    public static int[]           CODE_IMAGES;

    public static String[] COMPRESSED_MIMETYPES;
    public static String[] COMPRESSED_EXTENSIONS;
    public static int[]           COMPRESSED_IMAGES;

    public static String[] DOCUMENT_MIMETYPES;
    public static String[] DOCUMENT_EXTENSIONS;
    public static int[]           DOCUMENT_IMAGES;

    public static String[] FLASH_MIMETYPES;
    public static String[] FLASH_EXTENSIONS;
    public static int[]           FLASH_IMAGES;

    public static String[] LAYOUT_MIMETYPES;
    public static String[] LAYOUT_EXTENSIONS;
    public static int[]           LAYOUT_IMAGES;

    public static String[] PDF_MIMETYPES;
    public static String[] PDF_EXTENSIONS;
    public static int[]           PDF_IMAGES;

    public static String[] PICTURE_MIMETYPES;
    public static String[] PICTURE_EXTENSIONS;
    public static int[]           PICTURE_IMAGES;

    public static String[] PRESENTATION_MIMETYPES;
    public static String[] PRESENTATION_EXTENSIONS;
    public static int[]           PRESENTATION_IMAGES;

    public static String[] SPREADSHEET_MIMETYPES;
    public static String[] SPREADSHEET_EXTENSIONS;
    public static int[]           SPREADSHEET_IMAGES;

    public static String[] VCARD_MIMETYPES;
    public static String[] VCARD_EXTENSIONS;
    public static int[]           VCARD_IMAGES;

    public static String[] VIDEO_MIMETYPES;
    public static String[] VIDEO_EXTENSIONS;
    public static int[]           VIDEO_IMAGES;

    public static FileAssociation[] FILE_ASSOCIATIONS;

    static
    {
        AUDIO_MIMETYPES = new String[] { "audio/3gpp", "audio/amr", "audio/basic", "audio/midi", "audio/mobile-xmf", "audio/mpeg", "audio/mpegurl", "audio/prs.sid",
                "audio/x-aiff", "audio/x-gsm", "audio/x-mpegurl", "audio/x-ms-wma", "audio/x-ms-wax", "audio/x-pn-realaudio", "audio/x-realaudio", "audio/x-scpls",
                "audio/x-sd2", "audio/x-wav", "audio/flac" };
        AUDIO_EXTENSIONS = new String[] { ".mp3", ".wav", ".ogg", ".mid", ".midi", ".amr", ".flac", ".m3u", ".aac", ".aiff", ".aif" };
        AUDIO_IMAGES = new int[] { DrawableIds2.audioAttachmentIcon };
        CODE_MIMETYPES = new String[] { "application/xml", "text/html", "text/mathml", "text/texmacs", "text/x-c++hdr", "text/x-c++src", "text/x-csrc", "text/x-dsrc",
                "text/x-haskell", "text/x-java", "text/x-literate-haskell", "text/x-pascal", "text/x-tcl", "text/x-tex", "application/x-latex" };
        CODE_EXTENSIONS = new String[] { ".xml", ".htm", ".html", ".php", ".just-added-for-junit" };
        CODE_IMAGES = new int[] { DrawableIds2.codeAttachmentIcon };
        COMPRESSED_MIMETYPES = new String[] { "application/zip", "application/x-tar", "application/x-gzip", "application/rar", "application/vnd.android.package-archive",
                "application/x-stuffit", "application/x-lha", "application/x-lzh", "application/x-lzx" };
        COMPRESSED_EXTENSIONS = new String[] { ".apk", ".jar", ".gz", ".zip", ".rar", ".tar" };
        COMPRESSED_IMAGES = new int[] { DrawableIds2.compressedAttachmentIcon };
        DOCUMENT_MIMETYPES = new String[] { "application/vnd.oasis.opendocument.text", "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                "application/msword", "text/plain", "application/vnd.oasis.opendocument.text-master", "application/vnd.oasis.opendocument.text-template",
                "application/vnd.oasis.opendocument.text-web", "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                "application/vnd.openxmlformats-officedocument.wordprocessingml.template", "application/vnd.stardivision.writer",
                "application/vnd.stardivision.writer-global", "application/vnd.sun.xml.writer", "application/vnd.sun.xml.writer.global",
                "application/vnd.sun.xml.writer.template", "application/x-abiword", "text/rtf", "text/richtext", "image/vnd.djvu" };
        DOCUMENT_EXTENSIONS = new String[] { ".txt", ".doc", ".odt", ".docx" };
        DOCUMENT_IMAGES = new int[] { DrawableIds2.documentAttachmentIcon };
        FLASH_MIMETYPES = new String[] { "application/x-shockwave-flash" };
        FLASH_EXTENSIONS = new String[] { ".swf" };
        FLASH_IMAGES = new int[] { DrawableIds2.flashAttachmentIcon };
        LAYOUT_MIMETYPES = new String[] {};
        LAYOUT_EXTENSIONS = new String[] {};
        LAYOUT_IMAGES = new int[] { DrawableIds2.layoutAttachmentIcon };
        PDF_MIMETYPES = new String[] { "application/pdf" };
        PDF_EXTENSIONS = new String[] { ".pdf" };
        PDF_IMAGES = new int[] { DrawableIds2.pdfAttachmentIcon };
        PICTURE_MIMETYPES = new String[] { "image/png", "image/jpg", "image/jpeg", "image/gif", "image/bmp", "image/ico", "image/svg+xml", "image/tiff", "image/x-ms-bmp",
                "image/x-photoshop", "image/x-portable-anymap", "image/x-portable-bitmap", "image/x-portable-graymap", "image/x-portable-pixmap", "image/webp" };
        PICTURE_EXTENSIONS = new String[] { ".png", ".gif", ".jpg", ".bmp" };
        PICTURE_IMAGES = new int[] { DrawableIds2.pictureAttachmentIcon };
        PRESENTATION_MIMETYPES = new String[] { "application/vnd.oasis.opendocument.presentation", "application/vnd.ms-powerpoint",
                "application/vnd.openxmlformats-officedocument.presentationml.presentation", "application/vnd.openxmlformats-officedocument.presentationml.template",
                "application/vnd.openxmlformats-officedocument.presentationml.slideshow" };
        PRESENTATION_EXTENSIONS = new String[] { ".ppt", ".odp" };
        PRESENTATION_IMAGES = new int[] { DrawableIds2.presentationAttachmentIcon };
        SPREADSHEET_MIMETYPES = new String[] { "application/vnd.oasis.opendocument.excel", "application/vnd.ms-excel", "application/vnd.openxmlformats-officedocument.excelml.sheet",
                "application/vnd.oasis.opendocument.spreadsheet-template", "application/vnd.oasis.opendocument.spreadsheet",
                "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", "application/vnd.openxmlformats-officedocument.spreadsheetml.template",
                "text/comma-separated-values", "text/tab-separated-values" };
        SPREADSHEET_EXTENSIONS = new String[] { ".tsv", ".csv", ".xls", ".ods" };
        SPREADSHEET_IMAGES = new int[] { DrawableIds2.spreadsheetAttachmentIcon };
        VCARD_MIMETYPES = new String[] { "text/vcard", "text/x-vcard", "text/directory;profile=vCard", "text/directory" };
        VCARD_EXTENSIONS = new String[] { ".vcf", ".vcard" };
        VCARD_IMAGES = new int[] { DrawableIds2.vcardAttachmentIcon };
        VIDEO_MIMETYPES = new String[] { "video/mp4", "video/quicktime", "video/x-msvideo", "video/3gpp", "video/m4v", "video/mpeg", "video/x-ms-asf", "video/x-ms-wm",
                "video/x-ms-wmv", "video/x-ms-wmx", "video/x-ms-wvx", "video/x-msvideo", "video/x-matroska", "video/webm" };
        VIDEO_EXTENSIONS = new String[] { ".mpeg", ".3gp", ".mpg", ".avi", ".mov", ".mkv", ".vob", ".mp4", ".webm" };
        VIDEO_IMAGES = new int[] { DrawableIds2.videoAttachmentIcon };

        // Order matters because the icon lookups keep the last association that matches. Each
        // association holds these same arrays, so changing an element of a public array later
        // changes the lookups. The LAYOUT lists are empty and never match.
        FILE_ASSOCIATIONS = new FileAssociation[] {

                new FileAssociation(AUDIO_MIMETYPES, AUDIO_EXTENSIONS, AUDIO_IMAGES), new FileAssociation(CODE_MIMETYPES, CODE_EXTENSIONS, CODE_IMAGES),
                new FileAssociation(COMPRESSED_MIMETYPES, COMPRESSED_EXTENSIONS, COMPRESSED_IMAGES),

                new FileAssociation(DOCUMENT_MIMETYPES, DOCUMENT_EXTENSIONS, DOCUMENT_IMAGES), new FileAssociation(FLASH_MIMETYPES, FLASH_EXTENSIONS, FLASH_IMAGES),
                new FileAssociation(LAYOUT_MIMETYPES, LAYOUT_EXTENSIONS, LAYOUT_IMAGES), new FileAssociation(PDF_MIMETYPES, PDF_EXTENSIONS, PDF_IMAGES),
                new FileAssociation(PICTURE_MIMETYPES, PICTURE_EXTENSIONS, PICTURE_IMAGES),

                new FileAssociation(PRESENTATION_MIMETYPES, PRESENTATION_EXTENSIONS, PRESENTATION_IMAGES),
                new FileAssociation(SPREADSHEET_MIMETYPES, SPREADSHEET_EXTENSIONS, SPREADSHEET_IMAGES), new FileAssociation(VCARD_MIMETYPES, VCARD_EXTENSIONS, VCARD_IMAGES),

                new FileAssociation(VIDEO_MIMETYPES, VIDEO_EXTENSIONS, VIDEO_IMAGES), };
    }

    /** A simple class to link a list of types with an array of images.  This is used to determine the correct icon for a content type */
    public static class FileAssociation
    {
        public static final int EMAIL_ATTACHMENT_INDEX = 0;

        public static final int IMAGE_ARRAY_LENGTH = 1;

        public final String[]   mimetypes;
        public final String[]   extensions;
        public final int[]      images;

        /** Create and populate the mimetypes for this file type
         * @param mimetypes the MIME types of this file type
         * @param extensions the file extensions of this file type
         * @param images the icons; only the first one is kept, or -1 if there is none */
        public FileAssociation(final String[] mimetypes, final String[] extensions, final int[] images)
        {
            super();
            this.mimetypes = mimetypes;
            this.extensions = extensions;
            // Every lookup reads index 0, so each association keeps exactly one icon.
            this.images = (images != null && images.length > 0) ? (new int[] { images[EMAIL_ATTACHMENT_INDEX] }) : (new int[] { -1 });
        }
    }

    /**
     * Start value for encoded lines.
     */
    private static final String ENCODED_STRING_START = "=?UTF-8?B?";

    /** Maximum bytes in a line to meet the standard */
    public static final int ENCODED_STRING_MAX_LENGTH = 75;

    /**
     * Max number of characters in an encoded word.
     */
    private static int ENCODED_MAX_WORD_LENGTH = 47;

    /**
     * End value for encoded lines.
     */
    private static final String ENCODED_STRING_END = "?=";

    /**
     * In-line contents whose raw data is larger than this are transcoded
     */
    private static int                  IMAGE_SIZE_TO_TRANSCODE = 100000;

    /**
     * The type of content
     */
    public String                       fType                   = null;

    /**
     * The encode used on the content
     */
    public String                       fEncoding               = null;

    /**
     * The disposition of the content
     */
    public String                       fDisposition            = null;

    /**
     * The content text
     */
    public String                       fContent                = null;

    /**
     * The raw content data
     */
    public byte[]                       fRawContent             = null;

    /**
     * The attachments filename
     */
    public String                       fFilename               = null;

    /**
     * The identifier for the content
     */
    public String                       fContentID              = null;

    /**
     * A text-description for a content
     */
    public String                       fDescription            = null;

    /**
     * If the content is a partial multi-part, the section's boundary
     */
    public String                       fBoundary               = null;

    /**
     * Calculate the JPEG quality to use for this image, lowering it as the bitmap grows.
     * @param bitmap - image data as a bitmap
     * @return Quality factor between 20 and 100
     */
    protected static int determineQualityFactor(final Bitmap bitmap)
    {
        // Bitmaps with up to 1 MiB of pixel data keep full quality.
        int jpegQF = 100;
        // above this size the quality decays exponentially with the bitmap size
        final double maximumBitmapSize = 1048576.0;
        double y0 = 90.0;
        double y1 = 20.0;
        // Size of the pixel data in bytes, row stride times rows.
        double x = bitmap.getRowBytes() * bitmap.getHeight();
        if (x > maximumBitmapSize)
        {
            // Quality starts at about 80 just above the threshold and falls toward 20. Example: 2
            // MiB of pixel data gives exp(-0.3) * 70 + 20 = 71, and a 1000 x 1000 ARGB_8888 bitmap
            // (4,000,000 bytes) gives 59.
            return (int) (Math.exp(x / maximumBitmapSize * -0.15) * (y0 - y1) + y1);
        }
        return jpegQF;
    }

    private static int determineSampleSize(final int width, final int height, final int maxSize)
    {
        final int largestDimension = Math.max(height, width);
        // Integer division. A 4000 x 3000 image with maxSize 1815 gives 2, and any image whose
        // longest edge is under maxSize gives 0.
        int sampleSize = largestDimension / maxSize;
        return sampleSize;
    }

    /**
     * Determine if a header value String requires encoding.
     * @param value the header value to evaluate
     * @return true if the value contains a character above 128
     */

    public static boolean doesStringRequireEncoding(final String value)
    {
        boolean required = false;
        if (value != null)
        {
            for (int i = 0; i != value.length(); i++)
            {
                final char c = value.charAt(i);
                // Only chars above 128 count. Null or empty values never require encoding.
                if (c > 128)
                {
                    required = true;
                    break;
                }
            }
        }
        return required;
    }

    /**
     * Encode an RFC2822 email address list.
     * Names and addresses that contain characters outside the expected range are encoded;
     * the entries of the result are separated by commas.
     */
    public static String encodeAddressHeaderIfRequired(String addresses)
    {
        if (addresses == null)
        {
            // Null input gives an empty string rather than null.
            return ""; 
        }
        else
        {
            StringBuilder result = new StringBuilder(64);
            final Rfc822Token[] tokens = Rfc822Tokenizer.tokenize(addresses);
            for (int i = 0; i < tokens.length; ++i)
            {
                // An address that needs encoding is emitted alone, encoded, and the token's name
                // is dropped.
                if (doesStringRequireEncoding(tokens[i].getAddress()))
                {
                    //artificial encoding improper addresses
                    final String encoded = encodeString(tokens[i].getAddress());
                    result.append(encoded);
                }
                else
                {
                    if (tokens[i].getName() != null)
                    {
                        if (i > 0)
                        {
                            result.append(" ");
                        }
                        // The name is quoted if needed and then passed through encodeString, which
                        // returns ASCII names unchanged but puts a folded line break before
                        // non-ASCII ones.
                        final String encodedName = encodeString(Rfc822Token.quoteNameIfNecessary(tokens[i].getName()));
                        result.append(encodedName);
                    }
                    if (tokens[i].getAddress() != null)
                    {
                        StringBuilder outToken = new StringBuilder(64);
                        if (tokens[i].getName() == null)
                        {
                            if (i > 0)
                            {
                                outToken.append(" ");
                            }
                            outToken.append(tokens[i].getAddress());
                        }
                        else
                        {
                            if (i > 0)
                            {
                                outToken.append(" <");
                            }
                            else
                            {
                                outToken.append("<");
                            }
                            outToken.append(tokens[i].getAddress());
                            outToken.append(">");
                        }
                        result.append(outToken);
                    }
                }
                // Every token, including the last, is followed by a comma. Tokens after the first
                // get a leading space before the name or address.
                result.append(",");
            }
            return result.toString();
        }
    }

    /**
     * Encode a String if required. The typical string sent to this method will be
     * an email subject, or a header name or value. The value will be encoded if it is not
     * empty and it contains any character that is outside the expected range. The value is
     * then encoded in chunks of 21 characters, each on its own line.
     * @param value the value to encode
     * @return String encoded (or not)
     */
    public static String encodeHeaderIfRequired(final String value)
    {
        if (value == null)
        {
            return "";
        }
        if (!doesStringRequireEncoding(value))
        {
            return value;
        }
        // build a buffer big enough to contain all the possible encoded lines, to save
        // lots of buffer growing operations

        // an odd number avoids having a last section of 1 char
        final int max = 21;
        // calculate a maximum number of lines
        final int lines = (int) (value.length() / max) + 1;
        // Example: 50 characters give 50 / 21 + 1 = 3 lines, chunks of 21, 21 and 8, and a
        // starting capacity of 3 * 75 characters.
        StringBuilder buf = new StringBuilder(lines * ENCODED_STRING_MAX_LENGTH);
        // parse the string B64 encoding at a time. In this loop we
        // replace value by the successive sub strings.

        for (int i = 0, len = value.length(); i < len; i += max)
        {
            if (i > 0)
            {
                // Each chunk after the first goes on a folded continuation line, which starts with
                // CRLF followed by a space.
                buf.append("\r\n ");
            }
            int maxLen = Math.min(len - i, max);
            String substring = value.substring(i, i + maxLen);
            buf.append(Content.ENCODED_STRING_START);

            String encoded = Base64Encoder.encode(substring);
            buf.append(encoded);
            buf.append(Content.ENCODED_STRING_END);
        }
        return buf.toString();
    }

    /** Encode a string in chunks of at most ENCODED_MAX_WORD_LENGTH characters if it contains
     * characters over 128
     * @param value the string to encode
     * @return the encoded string
     */
    public static String encodeString(final String value)
    {
        if (!doesStringRequireEncoding(value))
        {
            return value;
        }
        // the buffer starts with 1 line and grows as needed
        int end;
        StringBuffer buf = new StringBuffer(64);
        // Unlike encodeHeaderIfRequired, the result always starts with CRLF and a space, and every
        // encoded word is followed by a space, so the output ends in a trailing space. Example:
        // 100 characters become words of 47, 47 and 6. A null value is returned as null because it
        // never requires encoding.
        buf.append("\r\n ");
        // replace value by the successive sub strings.
        int len = value.length();
        for (int i = 0; i < len; i += ENCODED_MAX_WORD_LENGTH)
        {
            end = (i + Content.ENCODED_MAX_WORD_LENGTH < len) ? i + Content.ENCODED_MAX_WORD_LENGTH : len;
            String substring = value.substring(i, end);
            buf.append(ENCODED_STRING_START);
            String encoded = Base64Encoder.encode(substring);
            buf.append(encoded);
            buf.append(ENCODED_STRING_END);
            buf.append(" "); //put the space at the end of a line as opposed to the begining
        }

        String result = buf.toString();

        return result;
    }

    /**
     * Return the drawable ID for an icon that can be shown as a default image for attachments
     * @return drawable id
     */
    public static int getDefaultIcon()
    {
        return DrawableIds2.defaultAttachmentIcon; 
    }

    /**
     * Return the attachment's icon ID using the filename's extension.  This may be -1 if no
     * image is found
     * @param filename - The filename of the attachment
     * @return Drawable Identifier of pre-defined image. The image is small and meant for attachment iconRefs.  It will be
     * -1 if the extension is not mapped
     */
    public static int getIconFromExtensionUsingFilename(final String filename)
    {
        int icon = -1;
        if (filename != null)
        {
            final int filenameIndex = filename.lastIndexOf('.');
            if (filenameIndex >= 0)
            {
                final String extension = filename.substring(filenameIndex).toLowerCase(Locale.US);
                final FileAssociation[] associations = FILE_ASSOCIATIONS;
                final int count = associations.length;
                for (int index = 0; index < count; index++)
                {
                    final FileAssociation id = associations[index];
                    // The extension keeps its dot and is lower-cased, so it matches entries such
                    // as ".pdf". For "report.tar.gz" it is ".gz". The loop does not stop on a
                    // match, so an extension listed in two associations would take the later one
                    // in FILE_ASSOCIATIONS.
                    if (Arrays.asList(id.extensions).contains(extension))
                    {
                        icon = id.images[FileAssociation.EMAIL_ATTACHMENT_INDEX];
                    }
                }
            }
        }
        return icon;
    }

    /**
     * Return the attachment's icon ID using the filename to derive MIME type
     * @param filename - The filename of the attachment
     * @return the pre-defined image identified resource ID of image or -1 if not mapped
     */
    public static int getIconFromMimeTypeUsingFilename(final String filename)
    {
        int icon = -1;
        if (filename != null)
        {
            final String mimeType = mimeTypeFromFileName(filename);
            if (mimeType != null)
            {
                final String mimeTypeLowerCase = mimeType.toLowerCase(Locale.US);
                final FileAssociation[] associations = FILE_ASSOCIATIONS;
                final int count = associations.length;
                for (int index = 0; index < count; index++)
                {
                    final FileAssociation id = associations[index];
                    // Same last-match rule as the extension lookup. The "application/octet-stream"
                    // fallback is in no list, so unknown extensions give -1.
                    if (Arrays.asList(id.mimetypes).contains(mimeTypeLowerCase))
                    {
                        icon = id.images[FileAssociation.EMAIL_ATTACHMENT_INDEX];
                    }
                }
            }
        }
        return icon;
    }

    /** Get the image dimensions for images that will be shown in-line and store them in the content's description */
    protected static void getImageDimensions(final Content content)
    {
        if (!TextUtils.isEmpty(content.fFilename) && content.fRawContent != null)
        {
            int b64Size = content.fRawContent.length;
            AppLogger.trace("GetImageDimensions: image: %s, b64 size: %d", content.fFilename, b64Size);
        }
        try
        {
            byte[] decoded = Base64Decoder.decodeBytes(content.fRawContent);
            Object[] dimensions = new Object[2];
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // Bounds-only decoding reads the size without allocating pixels. Any exception is
            // logged and leaves the description unchanged.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(decoded, 0, decoded.length, opts);
            content.fDescription = "width=" + opts.outWidth + " height=" + opts.outHeight;
            dimensions[0] = opts.outWidth;
            dimensions[1] = opts.outHeight;
            AppLogger.trace("image dimensions are %d x %d", dimensions);
        }
        catch (Exception ex)
        {
            AppLogger.trace(ex, "exception getting image dimensions ");
        }
    }

    /** Get the file mime type; null if the filename has no extension.*/
    public static String mimeTypeFromFileName(final String filename)
    {
        if (filename != null)
        {
            final String separator = ".";
            final int extensionIndex = filename.lastIndexOf(separator);
            if (extensionIndex != -1 && filename.length() > extensionIndex)
            {
                final String extension = filename.substring(extensionIndex + separator.length()).toLowerCase(Locale.US);
                MimeTypeMap mimeMap = MimeTypeMap.getSingleton();
                String mimeType = mimeMap.getMimeTypeFromExtension(extension);
                if (mimeType == null)
                {
                    AppLogger.trace("Can't find MimeType for extension %s. Trying hardcoded values.", extension);

                    // Only htm and html have a fallback. Every other extension unknown to
                    // MimeTypeMap becomes "application/octet-stream".
                    if (extension.equalsIgnoreCase("htm") || extension.equalsIgnoreCase("html"))
                    {
                        mimeType = "text/html";
                    }
                    else
                    {
                        mimeType = "application/octet-stream";
                    }
                }

                return mimeType;
            }
            else
            {
                return null;
            }

        }
        else
        {
            // A null filename gives "application/octet-stream", while a name with no dot gives
            // null, so callers must handle both results.
            return "application/octet-stream";
        }
    }

    /**
     * Read content and headers from a buffer and create {@link Content} objects
     * @param buffer - The raw MIME stream from the server
     * @param boundary - The current section's boundary. This is left as an argument in case the program finds
     *                   a nested multi-part section.
     * @return A list of {@link Content} objects contained in the current multi-part section
     */
    public static List<Content> readContents(InputBuffer buffer, String boundary)
    {
        Content attachment = null;
        boolean readingheader = false;
        List<Content> attachments = new ArrayList<>(2);

        while (true)
        {
            String line = buffer.readLine();
            if (line == null)
            {
                break;
            }

            // A blank line flips between header and body mode. When it ends a header block, the
            // same pass falls into the body branch, where an empty line never holds a non-empty
            // boundary, so the part's data is read at once up to the next boundary.
            if (line.length() == 0)
            {
                readingheader = !readingheader;
            }

            String key;
            String value;
            if (readingheader)
            {
                int index = line.indexOf(':');
                if (index != -1)
                {
                    int spaceIndex = line.indexOf(' ');
                    // A space before the colon marks the line as not a header, so it is skipped
                    // rather than split into a key and a value.
                    if (spaceIndex != -1 && spaceIndex < index)
                    {
                        AppLogger.trace("invalid header detected");
                    }
                    else
                    {
                        key = line.substring(0, index);
                        value = line.substring(index + 1).trim();
                        if (key.equalsIgnoreCase("content-transfer-encoding"))
                        {
                            attachment.fEncoding = value;
                        }
                        else if (key.equalsIgnoreCase("content-disposition"))
                        {
                            attachment.fDisposition = value;
                        }
                        else if (key.equalsIgnoreCase("content-type"))
                        {
                            AppLogger.trace(String.format("attachment header detected: %s", line));
                            if (attachment == null)
                            {
                                attachment = new Content();
                            }

                            AppLogger.trace("setting the content type %s", value);
                            attachment.setType(value);

                            //A multipart content type starts a nested multi-part section, which is parsed recursively
                            if (value.toLowerCase(Locale.US).startsWith("multipart/"))
                            {
                                int boundaryIndex = value.indexOf("boundary=");
                                if (boundaryIndex != -1)
                                {
                                    // The line after the multipart header is consumed without
                                    // being examined, and header mode is switched off. The nested
                                    // section is then parsed with the text after "boundary=" up
                                    // to the next ';', without quotes. Its parts are added flat to this
                                    // list, and the multipart part itself is discarded.
                                    buffer.readLine();
                                    readingheader = !readingheader;
                                    String nestedBoundary = value.substring(boundaryIndex + "boundary=".length());
                                    int paramEnd = nestedBoundary.indexOf(';');
                                    if (paramEnd != -1)
                                    {
                                        nestedBoundary = nestedBoundary.substring(0, paramEnd);
                                    }
                                    nestedBoundary = nestedBoundary.trim().replace("\"", "");
                                    List<Content> ams = readContents(buffer, nestedBoundary);

                                    for (Content am : ams)
                                    {
                                        AppLogger.trace("Adding sub-attachment content of type %s and file name %s", am.fType, am.fFilename);
                                        attachments.add(am);
                                    }
                                    attachment = null;
                                }
                            }
                        }
                        else if (key.equalsIgnoreCase("Content-ID"))
                        {
                            attachment.fContentID = value;
                        }
                        else if (key.equalsIgnoreCase("Content-Description"))
                        {
                            attachment.fDescription = value;
                        }
                        else if (key.equalsIgnoreCase("X-IBM-AttachmentName"))
                        {
                            // This header writes the same field as Content-ID, so whichever of the
                            // two comes later wins.
                            attachment.fContentID = value;
                        }
                    }
                }
            }
            else
            {
                // A boundary line closes the current part and opens a new one. The first boundary
                // only creates a part because nothing has been collected yet. Every boundary line
                // then switches into header mode for the new part.
                if (line.indexOf(boundary) != -1)
                {
                    if (attachment == null)
                    {
                        attachment = new Content();
                    }
                    else
                    {
                        AppLogger.trace("Adding attachment content of type %s and file name %s", attachment.fType, attachment.fFilename);
                        attachments.add(attachment);
                        attachment = new Content();
                    }

                    // The closing boundary ends in "--". The part open before it has already been
                    // added, so the loop stops here and the fresh empty Content is dropped.
                    if (line.endsWith("--"))
                    {
                        AppLogger.trace("parsing of this multi-part section is complete");
                        break;
                    }

                    readingheader = !readingheader;
                }
                else
                {
                    attachment.fRawContent = buffer.readAttachment(boundary);

                    // Only in-line parts are measured or transcoded. The description is cleared
                    // first, so it never keeps a Content-Description value. Size is judged on the
                    // still-encoded data: more than 100000 bytes goes through transcodeImage, and
                    // anything else only has its dimensions read.
                    if (attachment.fDisposition != null && attachment.fDisposition.startsWith(MIME_CONTENT_DISPOSITION_INLINE))
                    {
                        attachment.fDescription = "";
                        if (attachment.fRawContent.length > IMAGE_SIZE_TO_TRANSCODE)
                        {
                            transcodeImage(attachment);
                        }
                        else
                        {

                            getImageDimensions(attachment);
                        }
                    }
                }
            }
        }

        return attachments;
    }

    /** Read all headers from a buffer
     * @param buffer - The incoming data stream from the server
     * @return map of header name -value pairs
     */
    public static ListOrderedMap<String, String> readHeaders(InputBuffer buffer)
    {
        ListOrderedMap<String, String> headers = new ListOrderedMap<>();
        while (true)
        {
            // Reading stops at end of input, a blank line, a line with no colon, or a line with a
            // space before its colon. None of these lines is stored.
            String line = buffer.readFoldedLine();
            if (line != null && line.length() != 0)
            {
                int index = line.indexOf(':');
                if (index < 0)
                {
                    AppLogger.trace("Did not find header key-value seperator ':' while parsing headers");
                    return headers;
                }

                int spaceIndex = line.indexOf(' ');
                if ((spaceIndex == -1) || (spaceIndex >= index))
                {
                    String key = line.substring(0, index);
                    String value = line.substring(index + 1).trim();
                    // Each header is stored twice, under its original key and its lower-case key,
                    // so lookups can use either. Only the first occurrence of a name, compared in
                    // lower case, is kept. When the key is already lower case, both puts hit the
                    // same entry.
                    if (!headers.containsKey(key.toLowerCase(Locale.US)))
                    {
                        headers.put(key, value);
                        headers.put(key.toLowerCase(Locale.US), value);
                    }
                }
                else
                {
                    return headers;
                }
            }
            else
            {
                return headers;
            }
        }
    }

    /**
     * Scale an image that will be shown in-line.  The image will be resized so it appears in-line
     * @param content - The image content
     */
    private static void transcodeImage(final Content content)
    {
        int b64Size;
        if (!TextUtils.isEmpty(content.fFilename) && content.fRawContent != null)
        {
            b64Size = content.fRawContent.length;
            AppLogger.trace("Transcode: image: %s, b64 size: %d", content.fFilename, b64Size);
        }

        try
        {
            int screenHeight = Utilities.getScreenHeight();

            // subtract the menu height (40dp)
            screenHeight -= (int) (40.0F * Utilities.getScreenDensity());
            final int screenWidth = Utilities.getScreenWidth();
            final int maximumDimension = Math.max(screenHeight, screenWidth);
            // From here b64Size holds the target longest edge in pixels, not a byte count.
            // Example: a 1080 x 1920 screen at density 2.625 loses 105 pixels to the menu, giving
            // max(1815, 1080) = 1815.
            b64Size = maximumDimension;
            // Decoded into its own buffer, so the part keeps its data if it is not transcoded.
            final byte[] decodedBytes = new byte[content.fRawContent.length];
            final int length = (int) Base64Decoder.decodeBlock(decodedBytes, 0, content.fRawContent, 0, content.fRawContent.length, 0);
            OutputStream decoded = TempFileType.INLINE.createOutputStream();
            if (decoded == null)
            {
                AppLogger.trace("Unable to get an OutputStream for the temp file");
            }
            else
            {
                decoded.write(decodedBytes, 0, length);
                decoded.close();

                Object[] tmp = new Object[2];
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(decodedBytes, 0, length, options);
                int origWidth = options.outWidth;
                int origHeight = options.outHeight;
                tmp[0] = origWidth;
                tmp[1] = origHeight;
                AppLogger.trace("Transcode: original image dimensions are %d x %d", tmp);
                // If every attempt fails, or compression fails, the content keeps its original data.
                options.inJustDecodeBounds = false;
                options.inSampleSize = determineSampleSize(origWidth, origHeight, b64Size);

                int retries = 3;

                Bitmap img = null;
                // retries starts at 3 and the loop stops once it drops below zero, so decoding is
                // tried at most four times. Each OutOfMemoryError raises inSampleSize by one
                // before the next try.
                while (img == null)
                {
                    if (retries < 0)
                    {
                        break;
                    }
                    --retries;
                    try
                    {
                        InputStream is = TempFileType.INLINE.openInputStream(length);
                        try
                        {
                            img = BitmapFactory.decodeStream(is, null, options);
                        }
                        finally
                        {
                            if (is != null)
                            {
                                is.close();
                            }
                        }
                    }
                    catch (OutOfMemoryError oomex)
                    {
                        ++options.inSampleSize;
                        AppLogger.trace("Transcode: out of memory on bitmap alloc, retrying with sample size: %d", options.inSampleSize);
                    }
                }
                // The temporary file is deleted whether or not decoding succeeded.
                TempFileType.INLINE.deleteTempFile();
                if (img == null)
                {
                    AppLogger.trace("Transcode: still getting out of memory so aborting");
                }
                else
                {
                    origHeight = img.getHeight();
                    origWidth = img.getWidth();
                    if (origHeight == 0 || origWidth == 0)
                    {
                        AppLogger.trace("Transcode: BitmapFactory.decodeByteArray() failed, aborting");
                    }
                    else
                    {
                        ByteArrayOutputStream os = new ByteArrayOutputStream();
                        int jpegQF = determineQualityFactor(img);
                        final boolean success = img.compress(Bitmap.CompressFormat.JPEG, jpegQF, os);
                        // Recycled right after compression, since only the compressed bytes are
                        // kept.
                        img.recycle();
                        if (success)
                        {
                            // On success the part becomes base64 JPEG data, and its description
                            // carries the decoded dimensions, which are already reduced by the
                            // sample size.
                            content.fRawContent = Base64Encoder.encode(os.toByteArray());
                            content.fType = "image/jpeg";
                            content.fDescription = "width=" + origWidth + " height=" + origHeight;
                        }
                        else
                        {
                            AppLogger.trace("Transcode: failed to compress image");
                        }
                    }
                }
            }
        }
        catch (Exception ex)
        {
            AppLogger.trace(ex, "Transcode: exception trancoding image: ");
            content.fRawContent = new byte[0];
        }
    }

    /**
     * If the data we're processing is broken across multiple lines, call this method when the latest chunk of data has been received
     * @param data - The next chunk of data from the server
     */
    public void appendData(final String data)
    {
        if (fContent == null)
        {
            // The first chunk replaces null rather than being appended to it.
            fContent = data;
        }
        else
        {
            fContent += data;
        }
    }

    /**
     * Return the name of the attachment
     * @return Name of this attachment
     */
    public String getAttachmentName()
    {
        return fFilename;
    }

    /**
     * Returns the value for a MIME {@code Content-disposition} specifier
     * @return The value for the MIME content disposition
     */
    public String getfDisposition()
    {
        return fDisposition;
    }

    /**
     * Set the data for this attachment.  The data should be base-64 encoded.
     * @param data - Base-64 encoded data for this attachment
     */
    public void setData(final String data)
    {
        fContent = data;
    }

    /**
     * Set the name of the attachment to disposition
     * @param disposition The value for a MIME {@code Content-disposition} specifier
     */
    public void setDisposition(final String disposition)
    {
        fDisposition = disposition;
    }

    /**
     * Set the name of a filename
     * @param filename - the name of the file
     */
    public void setFileName(final String filename)
    {
        fFilename = filename;
    }

    /**
     * Set the MIME type for this attachment
     * @param mimeType - Type
     */
    public void setMimeType(final String mimeType)
    {
        fType = mimeType;
    }

    /**
     * Set the raw data for the current attachment
     * @param data - raw data for this attachment
     */
    public void setRawData(final byte[] data)
    {
        fRawContent = data;
    }

    void setType(String s)
    {
        fType = s;
        final String fileNameTag = "name=\"";
        int fileNameStart = fType.indexOf(fileNameTag);
        if (fileNameStart != -1)
        {
            try
            {
                // The file name runs from after name=" to the character before the last, so the
                // closing quote must end the type string. Example: image/png; name="a.png" gives
                // a.png. If name=" ends the string, the end index falls before the start,
                // substring throws, and fFilename keeps its old value.
                fFilename = fType.substring(fileNameStart + fileNameTag.length(), fType.length() - 1);
            }
            catch (Exception e)
            {
                AppLogger.trace(e);
            }
        }
    }

    /** Write any content data, headers to an output stream
     * @throws IOException */
    public void writeContent(final OutputStream os) throws IOException
    {
        if (!TextUtils.isEmpty(fType))
        {
            os.write("Content-Type: ".getBytes());
            os.write(fType.getBytes());
            os.write(NEW_LINE_BYTES);
        }
        if (!TextUtils.isEmpty(fDisposition))
        {
            os.write("Content-Disposition: ".getBytes());
            os.write(fDisposition.getBytes());
            os.write(NEW_LINE_BYTES);
        }
        if (!TextUtils.isEmpty(fEncoding))
        {
            os.write("Content-Transfer-Encoding: ".getBytes());
            os.write(fEncoding.getBytes());
            os.write(NEW_LINE_BYTES);
        }
        if (!TextUtils.isEmpty(fContentID))
        {
            os.write("Content-ID: ".getBytes());
            os.write(fContentID.getBytes());
            os.write(NEW_LINE_BYTES);
        }
        // The blank line that separates headers from the body is written only with a non-empty
        // body. Each header above is written only when its value is non-empty, always in this
        // order.
        if (fRawContent != null && fRawContent.length > 0)
        {
            os.write(NEW_LINE_BYTES);
            os.write(fRawContent);
            os.write(NEW_LINE_BYTES);
        }
    }
}
