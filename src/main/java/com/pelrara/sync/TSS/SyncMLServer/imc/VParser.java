package com.pelrara.sync.TSS.SyncMLServer.imc;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <code>VParser</code> is a parser that reads vCard 2.1, vCard 3.0, vCal 1.0,
 * vBookmark 1.0, and vNote 1.1 files. <br>
 * It also writes these files.
 * 
 */
public class VParser {

    /**
     * Keys are parameter values, and each maps to the parameter name it implies when writing.
     * X-SYNCMLREF1 to X-SYNCMLREF15 pair with X-SUPPORT-ILLEGAL-VCARD, so such a parameter is
     * written as its value alone.
     */
    private static final Map<String, String> VCARD_KNOWN_NAMES = new HashMap<String, String>();
    static {
        VCARD_KNOWN_NAMES.put("INLINE", "VALUE");
        VCARD_KNOWN_NAMES.put("URL", "VALUE");
        VCARD_KNOWN_NAMES.put("CONTENT-ID", "VALUE");
        VCARD_KNOWN_NAMES.put("CID", "VALUE");
        VCARD_KNOWN_NAMES.put("8BIT", "ENCODING");
        VCARD_KNOWN_NAMES.put("QUOTED-PRINTABLE", "ENCODING");
        VCARD_KNOWN_NAMES.put("BASE64", "ENCODING");
        VCARD_KNOWN_NAMES.put("DOM", "TYPE");
        VCARD_KNOWN_NAMES.put("INTL", "TYPE");
        VCARD_KNOWN_NAMES.put("POSTAL", "TYPE");
        VCARD_KNOWN_NAMES.put("PARCEL", "TYPE");
        VCARD_KNOWN_NAMES.put("HOME", "TYPE");
        VCARD_KNOWN_NAMES.put("WORK", "TYPE");
        VCARD_KNOWN_NAMES.put("PREF", "TYPE");
        VCARD_KNOWN_NAMES.put("VOICE", "TYPE");
        VCARD_KNOWN_NAMES.put("FAX", "TYPE");
        VCARD_KNOWN_NAMES.put("MSG", "TYPE");
        VCARD_KNOWN_NAMES.put("CELL", "TYPE");
        VCARD_KNOWN_NAMES.put("PAGER", "TYPE");
        VCARD_KNOWN_NAMES.put("BBS", "TYPE");
        VCARD_KNOWN_NAMES.put("MODEM", "TYPE");
        VCARD_KNOWN_NAMES.put("CAR", "TYPE");
        VCARD_KNOWN_NAMES.put("ISDN", "TYPE");
        VCARD_KNOWN_NAMES.put("VIDEO", "TYPE");
        VCARD_KNOWN_NAMES.put("AOL", "TYPE");
        VCARD_KNOWN_NAMES.put("APPLELINK", "TYPE");
        VCARD_KNOWN_NAMES.put("ATTMAIL", "TYPE");
        VCARD_KNOWN_NAMES.put("CIS", "TYPE");
        VCARD_KNOWN_NAMES.put("EWORLD", "TYPE");
        VCARD_KNOWN_NAMES.put("INTERNET", "TYPE");
        VCARD_KNOWN_NAMES.put("IBMMAIL", "TYPE");
        VCARD_KNOWN_NAMES.put("MCIMAIL", "TYPE");
        VCARD_KNOWN_NAMES.put("POWERSHARE", "TYPE");
        VCARD_KNOWN_NAMES.put("PRODIGY", "TYPE");
        VCARD_KNOWN_NAMES.put("TLX", "TYPE");
        VCARD_KNOWN_NAMES.put("X400", "TYPE");
        VCARD_KNOWN_NAMES.put("GIF", "TYPE");
        VCARD_KNOWN_NAMES.put("CGM", "TYPE");
        VCARD_KNOWN_NAMES.put("WMF", "TYPE");
        VCARD_KNOWN_NAMES.put("BMP", "TYPE");
        VCARD_KNOWN_NAMES.put("MET", "TYPE");
        VCARD_KNOWN_NAMES.put("PMB", "TYPE");
        VCARD_KNOWN_NAMES.put("DIB", "TYPE");
        VCARD_KNOWN_NAMES.put("PICT", "TYPE");
        VCARD_KNOWN_NAMES.put("TIFF", "TYPE");
        VCARD_KNOWN_NAMES.put("PDF", "TYPE");
        VCARD_KNOWN_NAMES.put("PS", "TYPE");
        VCARD_KNOWN_NAMES.put("QTIME", "TYPE");
        VCARD_KNOWN_NAMES.put("MPEG", "TYPE");
        VCARD_KNOWN_NAMES.put("MPEG2", "TYPE");
        VCARD_KNOWN_NAMES.put("AVI", "TYPE");
        VCARD_KNOWN_NAMES.put("WAVE", "TYPE");
        VCARD_KNOWN_NAMES.put("AIFF", "TYPE");
        VCARD_KNOWN_NAMES.put("PCM", "TYPE");
        VCARD_KNOWN_NAMES.put("X509", "TYPE");
        VCARD_KNOWN_NAMES.put("PGP", "TYPE");

        VCARD_KNOWN_NAMES.put("X-SYNCMLREF1", "X-SUPPORT-ILLEGAL-VCARD");
        VCARD_KNOWN_NAMES.put("X-SYNCMLREF2", "X-SUPPORT-ILLEGAL-VCARD");
        VCARD_KNOWN_NAMES.put("X-SYNCMLREF3", "X-SUPPORT-ILLEGAL-VCARD");
        VCARD_KNOWN_NAMES.put("X-SYNCMLREF4", "X-SUPPORT-ILLEGAL-VCARD");
        VCARD_KNOWN_NAMES.put("X-SYNCMLREF5", "X-SUPPORT-ILLEGAL-VCARD");
        VCARD_KNOWN_NAMES.put("X-SYNCMLREF6", "X-SUPPORT-ILLEGAL-VCARD");
        VCARD_KNOWN_NAMES.put("X-SYNCMLREF7", "X-SUPPORT-ILLEGAL-VCARD");
        VCARD_KNOWN_NAMES.put("X-SYNCMLREF8", "X-SUPPORT-ILLEGAL-VCARD");
        VCARD_KNOWN_NAMES.put("X-SYNCMLREF9", "X-SUPPORT-ILLEGAL-VCARD");
        VCARD_KNOWN_NAMES.put("X-SYNCMLREF10", "X-SUPPORT-ILLEGAL-VCARD");
        VCARD_KNOWN_NAMES.put("X-SYNCMLREF11", "X-SUPPORT-ILLEGAL-VCARD");
        VCARD_KNOWN_NAMES.put("X-SYNCMLREF12", "X-SUPPORT-ILLEGAL-VCARD");
        VCARD_KNOWN_NAMES.put("X-SYNCMLREF13", "X-SUPPORT-ILLEGAL-VCARD");
        VCARD_KNOWN_NAMES.put("X-SYNCMLREF14", "X-SUPPORT-ILLEGAL-VCARD");
        VCARD_KNOWN_NAMES.put("X-SYNCMLREF15", "X-SUPPORT-ILLEGAL-VCARD");
    }

    private static final Map<String, String> VCAL_KNOWN_NAMES = new HashMap<String, String>();
    static {
        VCAL_KNOWN_NAMES.put("INLINE", "VALUE");
        VCAL_KNOWN_NAMES.put("URL", "VALUE");
        VCAL_KNOWN_NAMES.put("CONTENT-ID", "VALUE");
        VCAL_KNOWN_NAMES.put("CID", "VALUE");
        VCAL_KNOWN_NAMES.put("8BIT", "ENCODING");
        VCAL_KNOWN_NAMES.put("QUOTED-PRINTABLE", "ENCODING");
        VCAL_KNOWN_NAMES.put("BASE64", "ENCODING");
        VCAL_KNOWN_NAMES.put("WAVE", "TYPE");
        VCAL_KNOWN_NAMES.put("PCM", "TYPE");
        VCAL_KNOWN_NAMES.put("VCARD", "TYPE");
    }

    /**
     * Left empty, so every vBookmark parameter is written as NAME=VALUE.
     */
    private static final Map<String,String> VBKM_KNOWN_NAMES = new HashMap<String,String>();

    /**
     * Left empty, so every vNote parameter is written as NAME=VALUE.
     */
    private static final Map<String,String> VNOTE_KNOWN_NAMES = new HashMap<String,String>();

    /** Returns true if the property is a BEGIN property with the given value.
     * @param property property to check.
     * @param name value of the BEGIN property.
     * @return true if property has the given name and value, false if not. */
    private static boolean isBegin(Property property, String name) {
        // The value is trimmed and upper-cased, so "vcard " matches; name must be passed in upper
        // case.
        return property.hasName("BEGIN") &&
                property.getValue().trim().toUpperCase().equals(name);
    }
    /**
     * Parses a vBookmark from a <code>Reader</code>.
     * 
     * @param reader data source.
     * @return a vBookmark.
     * @exception java.io.IOException if the data could not be read.
     */
    public static VBookmark parseVBookmark(Reader reader) throws IOException {
        return parseVBookmark(new VTokenizer(reader));
    }

    /**
     * Parses a vCal from a <code>Reader</code>.
     * 
     * @param reader data source.
     * @return a vCal v1.0.
     * @exception java.io.IOException if the data could not be read.
     */
    public static VCal parseVCal(Reader reader) throws IOException {
        return parseVCal(new VTokenizer(reader));
    }

    /**
     * Parses a vCard from a <code>Reader</code>.
     * 
     * @param reader data source.
     * @return a vCard v2.1.
     * @exception java.io.IOException if the data could not be read.
     */
    public static VCard2 parseVCard(Reader reader) throws IOException {
        return parseVCard(new VTokenizer(reader));
    }

    /**
     * Parses a vCard from a <code>Reader</code>.
     * 
     * @param reader data source.
     * @return a vCard v3.0.
     * @exception java.io.IOException if the data could not be read.
     */
    public static VCard3 parseVCard3(Reader reader) throws IOException {
        return parseVCard3(new VTokenizer(reader));
    }

    /**
     * Parses a vCard from a <code>Reader</code>, keeping only the N,
     * X-IBM-LOOKUP-TYPE and EMAIL properties.
     * 
     * @param reader data source.
     * @return a vCard v3.0, or null if it has no EMAIL property.
     * @exception java.io.IOException if the data could not be read.
     */
    public static VCard3 parseVCard3ForEmailOnly(Reader reader)
            throws IOException {
        return parseVCard3ForEmailOnly(new VTokenizer(reader));
    }

    /**
     * Parses a vNote from a <code>Reader</code>.
     * 
     * @param reader data source.
     * @return a vNote v1.1.
     * @exception java.io.IOException if the data could not be read.
     */
    public static VNote parseVNote(Reader reader) throws IOException {
        return parseVNote(new VTokenizer(reader));
    }

    /**
     * Writes a vCard out to a <code>Writer</code>.
     * 
     * @param vcard the vCard to write.
     * @param writer data destination.
     */
    public static void unparse(VCard2 vcard, Writer writer) {
        // PrintWriter never throws IOException, so a failing writer goes unreported here. The
        // writer is flushed but not closed, and every line ends in CRLF.
        PrintWriter out = new PrintWriter(writer);
        out.print("BEGIN:VCARD\r\n");

        Property[] props = vcard.getProperties();
        // With no properties only the BEGIN and END lines are written.
        if (props != null) {
            for (Property prop : props) {
                unparseProperty(prop, out, VCARD_KNOWN_NAMES);
            }
        }
        out.print("END:VCARD\r\n");
        out.flush();
    }

    /** Writes a vCard property out to a <code>PrintWriter</code>.
     * @param prop the vCard property to write.
     * @param out data destination.
     * @param knownNames table of known properties for the context. */
    private static void unparseProperty(Property prop, PrintWriter out,
            Map<String,String> knownNames) {
        unparseProperty(prop, out, knownNames, null);
    }

    /** Returns true if the property is a BEGIN property.
     * @param property property to check.
     * @return true if property is named BEGIN, false if not. */
    private static boolean isBegin(Property property) {
        // Matches a BEGIN of any kind; used to end a block of header properties.
        return property.hasName("BEGIN");
    }
    /**
     * Parses a vBookmark from a <code>InputStream</code>.
     * 
     * @param in data source.
     * @return a vBookmark.
     * @exception java.io.IOException if the data could not be read.
     */
    public static VBookmark parseVBookmark(InputStream in) throws IOException {
        return parseVBookmark(new VTokenizer(in));
    }

    /**
     * Parses a vCal from an <code>InputStream</code>.
     * 
     * @param in data source.
     * @return a vCal.
     * @exception java.io.IOException if the data could not be read.
     */
    public static VCal parseVCal(InputStream in) throws IOException {
        return parseVCal(new VTokenizer(in));
    }

    /**
     * Parses a vCard from an <code>InputStream</code>.
     * 
     * @param in data source.
     * @return a vCard v2.1.
     * @exception java.io.IOException if the data could not be read.
     */
    public static VCard2 parseVCard(InputStream in) throws IOException {
        return parseVCard(new VTokenizer(in));
    }

    /**
     * Parses a vCard from an <code>InputStream</code>.
     * 
     * @param in data source.
     * @return a vCard v3.0.
     * @exception java.io.IOException if the data could not be read.
     */
    public static VCard3 parseVCard3(InputStream in) throws IOException {
        return parseVCard3(new VTokenizer(in));
    }

    /**
     * Parses a vNote from an <code>InputStream</code>.
     * 
     * @param in data source.
     * @return a vNote v1.1.
     * @exception java.io.IOException if the data could not be read.
     */
    public static VNote parseVNote(InputStream in) throws IOException {
        return parseVNote(new VTokenizer(in));
    }

    /**
     * Returns <code>true</code> if <code>s</code> only contains characters in
     * the ISO-8859-1 character set. If <code>true</code> is returned, then
     * the string can be encoded using the ISO-8859-1 character set.
     */
    private static boolean isISO8859_1(String s) {
        for (int i = 0; i < s.length(); i++)
            if (s.charAt(i) >= '\u0100')
                return false;
        return true;
    }

    /**
     * Returns true if <code>tok</code> is a separator token (ie, a special
     * token that delimits something).
     */
    private static boolean isSeparatorToken(String tok) {
        // Only single-character tokens count; a longer token that contains ':' is a name or value.
        if (tok.length() != 1)
            return false;
        char c = tok.charAt(0);
        return (c == '.' || c == '=' || c == ':' || c == ';');
    }

    /**
     * Returns <code>true</code> if <code>s</code> ends with white space, or
     * contains any control characters or any characters >= 0x80. If
     * <code>true</code> is returned, then there can be a problem encoding the
     * string using 8bit encoding and it might need quoted-printable or base64
     * encoding.
     */
    private static boolean needsQuotedPrintable(String s) {
        // null and "" need no encoding and are written as they are.
        if (s == null)
            return false;
        int len = s.length();
        if (len == 0)
            return false;

        /*
         * check for trailing white space
         */
        if (Character.isSpaceChar(s.charAt(len - 1)))
            return true;

        /*
         * check for control chars and chars >= 0x80.
         */
        int c;
        for (int i = 0; i < len; i++) {
            c = s.charAt(i);
            // CR, LF and tab count as control characters, so any multi-line value is written
            // quoted-printable.
            if (Character.isISOControl((char) c) || c >= '\u0080')
                return true;
        }

        return false;
    }

    /**
     * Reads a parameter name and value.
     */
    private static Parameter readParameter(VTokenizer in) throws IOException {
        in.skipWSLS();
        String name = in.getToken();
        if (name == null || isSeparatorToken(name))
            throw new IOException("bad format: expected parameter");

        in.skipWSLS();
        String value, tok = in.getToken();

        if (tok == null || !isSeparatorToken(tok))
            throw new IOException("bad format: expected '='");

        // A bare parameter such as ";HOME:" gets the value "", and its ';' or ':' is pushed back
        // so the caller's loop still sees the next separator. A '.' after a parameter name is
        // rejected.
        if (";".equals(tok) || ":".equals(tok)) {
            in.pushback(tok.charAt(0));
            value = "";
        } else if ("=".equals(tok)) {
            in.skipWSLS();
            value = in.getToken();
            if (value == null || isSeparatorToken(value))
                throw new IOException("bad format: expected parameter value");
        } else {
            throw new IOException("bad format: expected '='");
        }

        return new Parameter(name, value);
    }

    /**
     * Reads a property.
     * 
     * @param dobj the DataObject that owns this vCard.
     * @param in the data source.
     * @exception java.io.IOException if the data could not be read.
     */
    private static Property readProperty(DataObject dobj, VTokenizer in)
            throws IOException {
        /* first parse property name */
        in.skipWSLS();
        String propName = in.getToken();
        // A missing token at end of input is reported as a format error, not as a normal end, so
        // every parse loop needs its closing END line.
        if (propName == null || isSeparatorToken(propName))
            throw new IOException("bad format: expected property, got: "
                    + propName);

        in.skipWSLS();
        String tok = in.getToken();
        if (tok == null || !isSeparatorToken(tok))
            throw new IOException("bad format: expected ':', got: " + tok);

        String group = null;
        List<String> vec = null;

        // Group names are chained by '.', and the dots are kept. "A.B.TEL" gives vec [A, ".", B],
        // group "A.B" and property name TEL. Without a dot the group stays null.
        if (".".equals(tok)) {
            /* group prefix */
            vec = new ArrayList<String>();
            for (;;) {
                vec.add(propName);
                in.skipWSLS();
                propName = in.getToken();
                if (propName == null || isSeparatorToken(propName))
                    throw new IOException("bad format: expected token");

                in.skipWSLS();
                tok = in.getToken();
                if (tok == null || !isSeparatorToken(tok))
                    throw new IOException("bad format: expected ':'");
                if (!".".equals(tok))
                    break;
                else
                    vec.add(tok);
            }

            StringBuffer buf = new StringBuffer();
            for (String current : vec) {
                buf.append(current);
            }

            group = buf.toString();
        }

        Property prop = new VProperty(dobj, group, propName, null, null);
        // Parameters must be read before the value because ENCODING and CHARSET decide how the
        // value is decoded.
        while (";".equals(tok)) {
            prop.addParameter(readParameter(in));
            in.skipWSLS();
            tok = in.getToken();
        }
        if (!":".equals(tok))
            throw new IOException("bad format: expected ':'");

        String encoding = prop.getSimpleParameter("ENCODING");
        String charset = prop.getSimpleParameter("CHARSET");
        // Only the exact strings BASE64 and QUOTED-PRINTABLE select a special decoder; any other
        // ENCODING, or none, reads the value as plain text in the given charset, which may be
        // null.
        if ("BASE64".equals(encoding)) {
            String val = in.getBase64Value();
            prop.setValue(val);
        } else if ("QUOTED-PRINTABLE".equals(encoding)) {
            String val = in.getQuotedPrintableValue(charset);
            prop.setValue(val);
        } else {
            String val = in.getValue(charset);
            prop.setValue(val);
        }

        return prop;
    }

    /**
     * Reorders the parameters so that the ENCODING parameter is first,
     * followed by the CHARSET parameter.
     */
    private static void sortParameters(Parameter[] parms) {
        if (parms == null) {
            return;
        }
        int i = 0;
        // Moves ENCODING to index 0 and CHARSET right after it, in place, and stops once both are
        // found; other parameters keep no particular order. Example: [TYPE, CHARSET, ENCODING]
        // becomes [CHARSET, TYPE, ENCODING] at j=1, then [ENCODING, CHARSET, TYPE] at j=2. If only
        // CHARSET is present it ends up at index 0.
        for (int j = 0; j < parms.length && i < 2; j++) {
            if ("ENCODING".equals(parms[j].getName())) {
                if (i == 1) {
                    // Move the charset parameter to the second slot and
                    // then the encoding parameter to the first.
                    swap(parms, 0, 1);
                    // When ENCODING was at index 1, the first swap has already put it at index 0,
                    // and a second swap would move it back out.
                    if (j != 1) {
                        swap(parms, 0, j);
                    }
                } else {
                    swap(parms, 0, j);
                }
                i++;
            } else if ("CHARSET".equals(parms[j].getName())) {
                swap(parms, i++, j);
            }
        }
    }

    private static void swap(Object[] a, int i, int j) {
        Object t = a[i];
        a[i] = a[j];
        a[j] = t;
    }

    /**
     * Writes a vBookmark out to a <code>Writer</code>.
     * 
     * @param vbkm the vBookmark to write.
     * @param writer data sink.
     */
    public static void unparse(VBookmark vbkm, Writer writer) {
        PrintWriter out = new PrintWriter(writer);
        out.print("BEGIN:VBKM\r\n");

        Property[] props = vbkm.getProperties();
        if (props != null) {
            for (Property prop : props) {
                unparseProperty(prop, out, VBKM_KNOWN_NAMES);
            }
        }
        out.print("END:VBKM\r\n");
        out.flush();
    }

    /**
     * Writes a vNote out to a <code>Writer</code>.
     * 
     * @param vnote the vNote to write.
     * @param writer data sink.
     */
    public static void unparse(VNote vnote, Writer writer) {
        PrintWriter out = new PrintWriter(writer);
        out.print("BEGIN:VNOTE\r\n");

        Property[] props = vnote.getProperties();
        if (props != null) {
            for (Property prop : props) {
                unparseProperty(prop, out, VNOTE_KNOWN_NAMES);
            }
        }
        out.print("END:VNOTE\r\n");
        out.flush();
    }

    /**
     * Parses a vBookmark stream, starting with "BEGIN:VBKM".
     */
    private static VBookmark parseVBookmark(VTokenizer in) throws IOException {
        VBookmark vbkm = new VBookmark();

        /* read BEGIN:VBKM */
        if (!isBegin(readProperty(vbkm, in), "VBKM"))
            throw new IOException("bad format: expected BEGIN:VBKM");

        /* read vBookmark properties */
        Property prop = readProperty(vbkm, in);
        while (!isEnd(prop, "VBKM")) {
            // Header properties end at the first BEGIN. Only ENV blocks may follow, and their
            // contents are read and discarded.
            if (isBegin(prop))
                break;
            if (checkVersion(prop, "1.0"))
                ;
            else
                vbkm.addProperty(prop);
            prop = readProperty(vbkm, in);
        }

        /* read ENV continue until "END:VBKM" is encountered */
        while (true) {
            if (isEnd(prop, "VBKM"))
                break;
            // Any BEGIN other than ENV, or any plain property after an ENV block, is rejected.
            if (!isBegin(prop, "ENV"))
                throw new IOException("bad format: expected BEGIN:ENV");

            do {
                prop = readProperty(vbkm, in);
            } while (!isEnd(prop, "ENV"));
            prop = readProperty(vbkm, in);
        }

        return vbkm;
    }

    /**
     * Parses a vCal stream, starting with "BEGIN:VCALENDAR".
     */
    private static VCal parseVCal(VTokenizer in) throws IOException {
        VCal vcal = new VCal();

        /* read BEGIN:VCALENDAR */
        if (!isBegin(readProperty(vcal, in), "VCALENDAR"))
            throw new IOException("bad format: expected BEGIN:VCALENDAR");

        /* read vCal properties */
        Property prop = readProperty(vcal, in);
        while (!isEnd(prop, "VCALENDAR")) {
            // Calendar-level properties end at the first BEGIN of any kind. VERSION must be 1.0
            // and is dropped.
            if (isBegin(prop))
                break;
            if (checkVersion(prop, "1.0"))
                ;
            else
                vcal.addProperty(prop);
            prop = readProperty(vcal, in);
        }

        /* read Events/Todos until the end of the stream */
        for (;;) {
            VCalEntity entity;
            // This loop ends only when the tokenizer reports end of input. END:VCALENDAR does not
            // stop it, so several calendars in one stream are merged into one VCal.
            if (in.atEOF())
                break;
            if (isEnd(prop, "VCALENDAR") || isBegin(prop, "VCALENDAR")) {
                // skip repeated VCALENDAR markers
                prop = readProperty(vcal, in);
            } else if (prop.hasName("VERSION") && checkVersion(prop, "1.0")) {
                // skip repeated version properties
                prop = readProperty(vcal, in);
            } else if (isBegin(prop, "VEVENT")) {
                entity = new VEvent(vcal);
                // Every line up to the matching END is stored on the entity, including nested
                // BEGIN and END lines; a VERSION inside an entity is kept, not checked.
                for (;;) {
                    prop = readProperty(vcal, in);
                    if (isEnd(prop, entity.getName()))
                        break;
                    entity.addProperty(prop);
                }
                vcal.addEntity(entity);
                prop = readProperty(vcal, in);
            } else if (isBegin(prop, "VTODO")) {
                entity = new VTodo(vcal);
                for (;;) {
                    prop = readProperty(vcal, in);
                    if (isEnd(prop, entity.getName()))
                        break;
                    else
                        entity.addProperty(prop);
                }
                vcal.addEntity(entity);
                prop = readProperty(vcal, in);
            } else {
                // Any other BEGIN, or any stray property after the calendar header, ends the parse
                // with this error.
                throw new IOException("bad format: expected BEGIN:VEVENT");
            }
        }

        return vcal;
    }

    /**
     * Parses a vCard 2.1 stream, starting with "BEGIN:VCARD".
     */
    private static VCard2 parseVCard(VTokenizer in) throws IOException {
        VCard2 vcard = new VCard2();

        /* read BEGIN:VCARD */
        if (!isBegin(readProperty(vcard, in), "VCARD"))
            throw new IOException("bad format: expected BEGIN:VCARD");

        // Nested BEGIN and END lines are stored as ordinary properties; only END:VCARD stops the
        // loop.
        for (;;) {
            Property prop = readProperty(vcard, in);
            if (isEnd(prop, "VCARD"))
                break;
            // VERSION must be 2.1 or the parse fails. It is never stored, so writing the card back
            // does not emit it.
            if (checkVersion(prop, "2.1"))
                ;
            else
                vcard.addProperty(prop);
        }

        return vcard;
    }

    /**
     * Parses a vCard 3.0 stream, starting with "BEGIN:VCARD".
     */
    private static VCard3 parseVCard3(VTokenizer in) throws IOException {
        VCard3 vcard = new VCard3();

        /* read BEGIN:VCARD */
        if (!isBegin(readProperty(vcard, in), "VCARD"))
            throw new IOException("bad format: expected BEGIN:VCARD");

        for (;;) {
            Property prop = readProperty(vcard, in);
            if (isEnd(prop, "VCARD"))
                break;
            // VERSION must be 3.0 or the parse fails; it is consumed, not stored.
            if (checkVersion(prop, "3.0"))
                ;
            else
                vcard.addProperty(prop);
        }

        return vcard;
    }

    /**
     * Parses a vCard 3.0 stream, starting with "BEGIN:VCARD", keeping only the
     * N, X-IBM-LOOKUP-TYPE and EMAIL properties. Returns null if there is no
     * EMAIL property.
     */
    private static VCard3 parseVCard3ForEmailOnly(VTokenizer in)
            throws IOException {
        VCard3 vcard = new VCard3();

        /* read BEGIN:VCARD */
        if (!isBegin(readProperty(vcard, in), "VCARD"))
            throw new IOException("bad format: expected BEGIN:VCARD");

        boolean hasEmailProp = false;
        for (;;) {
            Property prop = readProperty(vcard, in);
            if (isEnd(prop, "VCARD"))
                break;
            if (checkVersion(prop, "3.0"))
                ;
            else if (prop.getName().equals("N")
                    || prop.getName().equals("X-IBM-LOOKUP-TYPE")) {
                vcard.addProperty(prop);
            } else if (prop.getName().equals("EMAIL")) {
                vcard.addProperty(prop);
                hasEmailProp = true;
            }
        }

        return hasEmailProp ? vcard : null;
    }

    /**
     * Parses a vNote stream, starting with "BEGIN:VNOTE".
     */
    private static VNote parseVNote(VTokenizer in) throws IOException {
        VNote vnote = new VNote();

        /* read BEGIN:VNOTE */
        if (!isBegin(readProperty(vnote, in), "VNOTE"))
            throw new IOException("bad format: expected BEGIN:VNOTE");

        /* read vNote properties */
        Property prop;
        while (true) {
            prop = readProperty(vnote, in);
            if (isEnd(prop, "VNOTE")) {
                break;
            }
            // VERSION must be 1.1; it is consumed, not stored.
            if (checkVersion(prop, "1.1")) {
                ;
            } else {
                vnote.addProperty(prop);
            }
        }

        return vnote;
    }

    /**
     * Writes a vCal out to a <code>Writer</code>.
     * 
     * @param cal the vCal to write.
     * @param writer data sink.
     */
    public static void unparse(VCal cal, Writer writer) {
        unparse(cal, writer, null);
    }

    /**
     * Writes a vCal out to a <code>Writer</code>.
     * 
     * @param cal the vCal to write.
     * @param writer data sink.
     * @param charset charset set as CHARSET parameter on the vCal's own
     *            properties, or null
     */
    public static void unparse(VCal cal, Writer writer, String charset) {
        PrintWriter out = new PrintWriter(writer);
        out.print("BEGIN:VCALENDAR\r\n");

        Property[] props = cal.getProperties();
        if (props != null) {
            for (Property prop : props) {
                // The charset override applies to calendar-level properties only; entities below
                // use the automatic choice.
                unparseProperty(prop, out, VCAL_KNOWN_NAMES, charset);
            }
        }

        CalEntity[] entities = cal.getEntities();
        if (entities != null) {
            for (CalEntity entity : entities) {
                unparseCalEntity(entity, out);
            }
        }
        out.print("END:VCALENDAR\r\n");
        out.flush();
    }

    /**
     * Writes a calendar entity out to a <code>PrintWriter</code>.
     * 
     * @param entity the entity to write.
     * @param out data sink.
     */
    private static void unparseCalEntity(CalEntity entity, PrintWriter out) {
        out.print("BEGIN:");
        out.print(entity.getName());
        out.print("\r\n");

        Property[] props = entity.getProperties();
        if (props != null) {
            for (Property prop : props) {
                unparseProperty(prop, out, VCAL_KNOWN_NAMES);
            }
        }
        out.print("END:");
        out.print(entity.getName());
        out.print("\r\n");
    }

    /**
     * Writes a vCard property out to a <code>PrintWriter</code>.
     * 
     * @param prop the vCard property to write.
     * @param out data destination.
     * @param knownNames table of known properties for the context.
     * @param charset charset set as CHARSET parameter, or null to use
     *            quoted-printable with ISO-8859-1 or UTF-8 where needed
     */
    private static void unparseProperty(Property prop, PrintWriter out,
            Map<String,String> knownNames, String charset) {
        String group = prop.getGroup();
        if (group != null) {
            out.print(group);
            out.print('.');
        }
        out.print(prop.getName());

        String encoding = prop.getSimpleParameter("ENCODING");
        String origCharset = prop.getSimpleParameter("CHARSET");
        // Without a CHARSET parameter, an already quoted-printable value is encoded from its
        // ISO-8859-1 bytes.
        if (origCharset == null) {
            origCharset = "ISO-8859-1";
        }

        // With an explicit charset only CHARSET is set. The value is not checked for
        // quoted-printable and is written according to whatever ENCODING it already has. These
        // setParameter calls change the property itself, not only the output.
        if (charset != null) {
            prop.setParameter(new Parameter("CHARSET", charset));
            origCharset = charset;
        } else if (encoding == null || encoding.equals("8BIT")) {
            /*
             * Figure out if this property should be encoded with
             * quoted-printable and then set the proper charset parameter.
             */
            if (needsQuotedPrintable(prop.getValue())) {
                // Only properties with no ENCODING or with 8BIT are switched to quoted-printable;
                // BASE64 and existing QUOTED-PRINTABLE values keep their encoding.
                prop.setParameter(new Parameter("ENCODING", "QUOTED-PRINTABLE"));
                encoding = "QUOTED-PRINTABLE";

                // Characters all below U+0100 fit one byte each in ISO-8859-1; anything else, e.g.
                // the euro sign U+20AC, forces UTF-8. The chosen name is also the charset used to
                // turn the value into bytes below.
                if (isISO8859_1(prop.getValue())) {
                    prop.setParameter(new Parameter("CHARSET", "ISO-8859-1"));
                    origCharset = "ISO-8859-1";
                } else {
                    prop.setParameter(new Parameter("CHARSET", "UTF-8"));
                    origCharset = "UTF-8";
                }
            }
        }

        Parameter parms[] = prop.getParameters();
        sortParameters(parms);
        if (parms != null) {
            for (Parameter parm : parms) {
                out.print(';');
                // The tables are keyed by parameter value, so a parameter whose name is the one
                // its value implies is written bare, e.g. TYPE=HOME as ";HOME". Encoding values
                // are always written with their name, e.g. ";ENCODING=QUOTED-PRINTABLE", even
                // though the tables list them.
                if (parm.getName().equals(knownNames.get(parm.getValue()))
                        && !parm.getValue().equals("QUOTED-PRINTABLE")
                        && !parm.getValue().equals("BASE64")
                        && !parm.getValue().equals("8BIT")) {
                    out.print(parm.getValue());
                } else {
                    out.print(parm.getName());
                    // A parameter read without '=' has the value "" and is written back as its
                    // bare name, so ";X-FOO" keeps its form across a read and a write.
                    if ((parm.getValue() != null)
                            && ! parm.getValue().equals("")) {
                        out.print('=');
                    }
                    out.print(parm.getValue());
                }
            }
        }

        out.print(':');
        // This CRLF plus the one at the end leaves a blank line after a BASE64 value, which marks
        // where the encoded block stops.
        if ("BASE64".equals(encoding)) {
            out.print(prop.getValue());
            out.print("\r\n");
        } else if ("QUOTED-PRINTABLE".equals(encoding)) {
            try {
                // ISO-8859-1 and UTF-8 are always supported by the platform, but a CHARSET copied
                // from the property is used as given, and an unknown name ends the write with a
                // RuntimeException.
                byte[] buf = prop.getValue().getBytes(origCharset);
                String enc = Property.Encodings.quotedPrintableEncode(buf);
                out.print(enc);
            } catch (UnsupportedEncodingException e) {
                // This should not happen
                throw new RuntimeException("This should not happen: " + e);
            }
        } else {
            out.print(prop.getValue());
        }

        out.print("\r\n");
    }

    /**
     * Returns true if the property is an END property with the given value.
     * 
     * @param property property to check.
     * @param name value of the END property.
     * @return true if property has the given name and value, false if not.
     */
    private static boolean isEnd(Property property, String name) {
        // The value is trimmed and upper-cased, so "vcard " matches; name must be passed in upper
        // case.
        return property.hasName("END") &&
              property.getValue().trim().toUpperCase().equals(name);
    }

    /**
     * Checks that the property is a version property, and that the value is of
     * a certain value.
     * 
     * @param property property to check.
     * @param value value that the property value must be.
     * @return false if property is not a version property. true if property is
     *         a version property.
     * @exception java.io.IOException if property value does not match the value
     *                parameter.
     */
    private static boolean checkVersion(Property property, String value)
            throws IOException {
        if (!property.hasName("VERSION"))
            return false;
        // Only surrounding white space is ignored. "2.10" against "2.1" throws and aborts the
        // whole parse rather than skipping the property.
        if (!value.equals(property.getValue().trim()))
            throw new IOException("bad version: " + property.getValue()
                    + ", expected " + value);
        return true;
    }
}
