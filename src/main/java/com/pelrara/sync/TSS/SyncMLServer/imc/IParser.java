/*
 * Reads and writes iCalendar and vCard 3.0 text and single content lines. Parsing runs through
 * readProperty, which reads one line from an ITokenizer: an optional dotted group, the name, any
 * ';' parameters via readParameter, then the value after ':'. parseICal and parseVCard call it
 * repeatedly, checking BEGIN/END nesting and VERSION, and fill ICal or VCard3 objects. Writing
 * goes the other way: BEGIN/END lines around each object, and each property folded near 75
 * characters with CRLF. Commas, semicolons and backslashes in values are escaped unless the
 * property name is in the structured set passed along.
 */
package com.pelrara.sync.TSS.SyncMLServer.imc;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

public class IParser {

    /**
     * vCard property names whose values keep ',' and ';' as component separators: they are read
     * with the structured flag and written without escaping.
     */
    private static final String VCARD3_STRUCTURED_PROP_LIST[] = {"N", "ADR", "NICKNAME", "ORG", "CATEGORIES"};

    /**
     * iCalendar counterpart of the vCard list; it is also the default set for the standalone
     * property readers and writers below.
     */
    private static final String ICAL_STRUCTURED_PROP_LIST[] = {"ATTACH", "GEO", "DURATION", "FREEBUSY", "TZURL",
            "ATTENDEE", "ORGANIZER", "URL", "EXDATE", "EXRULE", "RDATE", "RRULE", "TRIGGER", "CATEGORIES"};

    /**
     * Values of these properties are trimmed after reading; needsTrim matches them ignoring case.
     */
    private static final String trimProps[] = {"TZID"};

    private static final Set<String> VCARD3_STRUCTURED_PROPS = new HashSet<>();

    // initialize structured properties set
    static {
        for (int i = 0; i < VCARD3_STRUCTURED_PROP_LIST.length; i++) {
            VCARD3_STRUCTURED_PROPS.add(VCARD3_STRUCTURED_PROP_LIST[i]);
        }
    }

    private static final Set<String> ICAL_STRUCTURED_PROPS = new HashSet<>();

    // initialize structured properties set
    static {
        for (int i = 0; i < ICAL_STRUCTURED_PROP_LIST.length; i++) {
            ICAL_STRUCTURED_PROPS.add(ICAL_STRUCTURED_PROP_LIST[i]);
        }
    }
    
    /**
     * The value is trimmed and upper-cased before comparing, so "BEGIN: vevent " matches "VEVENT".
     * The name argument must therefore be given in upper case.
     */
    private static boolean isBegin(Property property, String name) {
        if (property.hasName("BEGIN") && property.getValue().trim().toUpperCase().equals(name)) {
            return true;
        }

        return false;
    }

    public static ICal parseICal(Reader in) throws java.io.IOException {
        return parseICal(new ITokenizer(in));
    }

    public static VCard3 parseVCard(Reader in) throws java.io.IOException {
        return parseVCard(new ITokenizer(in));
    }

    /**
     * Parses something like: ";encoding=b;type=BASE64" ";TZID=us-east;VALUE=X-FOO"
     */
    public static void readParameter(ITokenizer tokenizer, Property property) throws java.io.IOException {
        // Each comma-separated value becomes its own Parameter with the same name, so
        // ";TYPE=WORK,VOICE" adds TYPE=WORK and TYPE=VOICE. The loop stops at ':' or ';', which is
        // pushed back for the caller.
        int ch;
        tokenizer.skipWSLS();
        String name = tokenizer.getName();
        if (name == null) {
            throw new java.io.IOException("bad format: expected parameter: atEOF=" + tokenizer.atEOF() + ", property="
                    + property.getName());
        }
        tokenizer.skipWSLS();
        int sep = tokenizer.getSeparator();
        if (sep != '=') {
            throw new java.io.IOException("bad format: expected '=', got:" + sep + ", property=" + property.getName()
                    + ", parameter=" + name);
        }
        while (true) {
            tokenizer.skipWSLS();
            String value = tokenizer.getParamValue();
            if (value == null) {
                throw new java.io.IOException("bad format: expected parameter value, property=" + property.getName()
                        + ", parameter=" + name);
            }
            property.addParameter(new Parameter(name, value));
            tokenizer.skipWSLS();
            sep = tokenizer.getSeparator();
            // No separator was recognised: if a letter follows, one more value and an optional
            // closing quote are consumed and discarded, then the separator is read again.
            if (sep < 0) {
                // skip over a malformed parameter value and an optional closing quote
                if (!tokenizer.atEOF()
                        && Character.isLetter(ch = tokenizer.read())) {
                    tokenizer.getParamValue();
                    tokenizer.skipWSLS();
                    if (!tokenizer.atEOF() && ((ch = tokenizer.read()) != '"')) {
                        tokenizer.pushback(ch);
                    }
                    sep = tokenizer.getSeparator();
                }
                if (sep < 0) {
                    throw new java.io.IOException("bad format: expected ':', got=" + tokenizer.read() + ", property="
                            + property.getName());
                }
            }
            if (sep == ':' || sep == ';') {
                break;
            }
            if (sep != ',') {
                throw new java.io.IOException("bad format: expected ':', got=" + sep + ", property="
                        + property.getName() + ", value=" + value);
            }
        }
        // Returning the separator to the tokenizer lets readProperty's loop read it and decide
        // whether another parameter or the value follows.
        tokenizer.pushback(sep);
    }

    /**
     * Reads one content line into an IProperty owned by dataObject (which may be null). The
     * structured set only decides how the tokenizer reads the value.
     */
    private static Property readProperty(DataObject dataObject, ITokenizer tokenizer, Set<String> structuredProps) throws java.io.IOException {
        String group;
        tokenizer.skipWSLS();
        String name = tokenizer.getName();
        if (name == null) {
            throw new java.io.IOException("bad format: expected property: atEOF=" + tokenizer.atEOF());
        }
        tokenizer.skipWSLS();
        int sep = tokenizer.getSeparator();
        if (sep < 0) {
            throw new java.io.IOException("bad format: expected ':', got:" + tokenizer.read());
        }
        // A '.' after the first name marks a group: "item1.TEL:..." gives group "item1" and name
        // "TEL". For "a.b.TEL" the dots are added back between parts, giving group "a.b".
        if (sep == '.') {
            List<String> v = new ArrayList<>();
            while (true) {
                v.add(name);
                tokenizer.skipWSLS();
                name = tokenizer.getName();
                if (name == null) {
                    throw new java.io.IOException("bad format: expected token: atEOF=" + tokenizer.atEOF());
                }
                tokenizer.skipWSLS();
                sep = tokenizer.getSeparator();
                if (sep < 0) {
                    throw new java.io.IOException("bad format: expected ':', got:" + tokenizer.read());
                }
                if (sep != '.') {
                    break;
                }
                v.add("" + ((char) sep));
            }
            StringBuffer tmp = new StringBuffer();
            Iterator<String> iterator = v.iterator();
            while (iterator.hasNext()) {
                tmp.append(iterator.next());
            }
            group = tmp.toString();
        }
        else {
            group = null;
        }

        Property property = new IProperty(dataObject, group, name, null, null);
        while (sep == ';') {
            readParameter(tokenizer, property);
            tokenizer.skipWSLS();
            sep = tokenizer.getSeparator();
        }
        if (sep != ':') {
            throw new java.io.IOException("bad format: expected ':', got:" + tokenizer.read());
        }
        // The structured lookup is by exact name, as the set is a plain HashSet of upper-case
        // names.
        String value = tokenizer.getValue(structuredProps.contains(name));
        property.setValue(needsTrim(name) ? value.trim() : value);
        return property;
    }

    /**
     * Works in two phases: calendar-level lines up to the first BEGIN of a component, then one
     * component per BEGIN line until END:VCALENDAR.
     */
    private static ICal parseICal(ITokenizer tokenizer) throws java.io.IOException {
        Property property;

        ICal cal = new ICal();
        property = readProperty(cal, tokenizer, ICAL_STRUCTURED_PROPS);
        if (!isBegin(property, "VCALENDAR")) {
            throw new java.io.IOException("bad format: expected BEGIN:VCALENDAR: got:" + property.getName() + ":"
                    + property.getValue());
        }

        // VERSION is checked against 2.0 and not stored on the calendar; a different version
        // throws.
        while (true) {
            property = readProperty(cal, tokenizer, ICAL_STRUCTURED_PROPS);
            if (isEnd(property, "VCALENDAR") || isBegin(property)) {
                break;
            }
            if (checkVersion(property, "2.0")) {
                continue;
            }
            cal.addProperty(property);
        }

        // On entry here, property holds either END:VCALENDAR or the BEGIN line of the next
        // component.
        while (!isEnd(property, "VCALENDAR")) {
            ICalEntity entity;
            if (isBegin(property, "VEVENT")) {
                entity = new IEvent(cal);
            }
            else if (isBegin(property, "VTODO")) {
                entity = new ITodo(cal);
            }
            else if (isBegin(property, "VFREEBUSY")) {
                entity = new IFreeBusy(cal);
            }
            else if (isBegin(property, "VJOURNAL")) {
                entity = new IJournal(cal);
            }
            else if (isBegin(property, "VTIMEZONE")) {
                entity = new ITimezone(cal);
            }
            else {
                throw new java.io.IOException("bad format: expected BEGIN:VEVENT, got " + property.getName() + ":"
                        + property.getValue());
            }

            while (true) {
                property = readProperty(cal, tokenizer, ICAL_STRUCTURED_PROPS);
                // STANDARD and DAYLIGHT blocks are nested only inside VTIMEZONE; elsewhere the
                // BEGIN line is kept as a plain property. The observance takes its name from the
                // BEGIN value and reads lines until the matching END.
                if ((isBegin(property, "STANDARD") || isBegin(property, "DAYLIGHT"))
                        && entity instanceof ITimezone) {
                    ITimezoneObservance observance = new ITimezoneObservance(property.getValue());
                    ((ITimezone) entity).addObservance(observance);
                    while (true) {
                        property = readProperty(observance, tokenizer, ICAL_STRUCTURED_PROPS);
                        if (isEnd(property, observance.getName())) {
                            break;
                        }
                        observance.addProperty(property);
                    }
                }
                else if (isBegin(property, "VALARM")) {
                    IAlarm alarm = new IAlarm();
                    entity.addAlarm(alarm);
                    while (true) {
                        property = readProperty(alarm, tokenizer, ICAL_STRUCTURED_PROPS);
                        if (isEnd(property, "VALARM")) {
                            break;
                        }
                        alarm.addProperty(property);
                    }
                }
                else if (isEnd(property, entity.getName())) {
                    break;
                }
                else {
                    entity.addProperty(property);
                }
            }

            cal.addEntity(entity);
            // Reads the line after the component's END, which is either the next BEGIN or
            // END:VCALENDAR.
            property = readProperty(cal, tokenizer, ICAL_STRUCTURED_PROPS);
        }

        return cal;
    }

    /**
     * Same pattern at a single level: a BEGIN:VCARD line, then properties until END:VCARD. VERSION
     * must be 3.0 and is not stored.
     */
    private static VCard3 parseVCard(ITokenizer tokenizer) throws java.io.IOException {
        VCard3 vcard = new VCard3();
        Property property = readProperty(vcard, tokenizer, VCARD3_STRUCTURED_PROPS);
        if (!isBegin(property, "VCARD")) {
            throw new java.io.IOException("bad format: expected BEGIN:VCARD, got " + property.getName() + ":"
                    + property.getValue());
        }
        while (true) {
            property = readProperty(vcard, tokenizer, VCARD3_STRUCTURED_PROPS);
            if (isEnd(property, "VCARD")) {
                break;
            }
            if (checkVersion(property, "3.0")) {
                continue;
            }
            vcard.addProperty(property);
        }
        return vcard;
    }

    /**
     * Stream input is always decoded as UTF-8.
     */
    public static ICal parseICal(InputStream in) throws java.io.IOException {
        return parseICal(new ITokenizer(new InputStreamReader(in, "UTF-8")));
    }

    public static VCard3 parseVCard(InputStream in) throws java.io.IOException {
        return parseVCard(new ITokenizer(new InputStreamReader(in, "UTF-8")));
    }

    /**
     * Scans lines from the start, with no BEGIN check, and returns the first one with the given
     * name. Returns null if END:VCALENDAR comes first.
     */
    public static Property parseStreamForProperty(String propName, InputStream in) throws java.io.IOException {
        ITokenizer tokenizer = new ITokenizer(new InputStreamReader(in, "UTF-8"));
        Property property = readProperty(null, tokenizer, ICAL_STRUCTURED_PROPS);
        while (!isEnd(property, "VCALENDAR")) {
            if (property.hasName(propName)) {
                return property;
            }
            property = readProperty(null, tokenizer, ICAL_STRUCTURED_PROPS);
        }
        return null;
    }

    /**
     * Any parse error is reported as null.
     */
    public static Property readProperty(String prop) {
        try {
            return readProperty(null, new ITokenizer(new StringReader(prop)), ICAL_STRUCTURED_PROPS);
        }
        catch (java.io.IOException _ex) {
            return null;
        }
    }

    /**
     * Keeps reading until readProperty throws, which is how the end of input is detected. A
     * malformed line therefore ends the list quietly, and the lines before it are still returned.
     */
    public static Property[] readProperties(String props) {
        ITokenizer tokenizer;
        Vector<Property> v = new Vector<>();
        try {
            tokenizer = new ITokenizer(new StringReader(props));
            while (true) {
                v.add(readProperty(null, tokenizer, ICAL_STRUCTURED_PROPS));
            }
        }
        catch (java.io.IOException _ex) {
            return (Property[]) v.toArray(new Property[v.size()]);
        }
    }

    public static String unparseProperty(Property property) {
        StringWriter writer = new StringWriter();
        unparseProperty(property, new PrintWriter(writer));
        return writer.toString();
    }

    public static void unparseProperty(Property property, PrintWriter out) {
        unparseProperty(property, out, ICAL_STRUCTURED_PROPS);
    }

    /**
     * The header (group, name and parameters) is built in buf through unparseFolded. The value
     * writer prints buf first and then continues the same line.
     */
    private static void unparseProperty(Property property, PrintWriter out, Set<String> structuredProps) {
        StringBuffer buf = new StringBuffer();
        String group = property.getGroup();
        if (group != null) {
            buf.append(group).append('.');
        }

        buf.append(property.getName());
        Parameter params[] = property.getParameters();
        if (params != null) {
            for (int i = 0; i < params.length; i++) {
                Parameter param = params[i];
                String name = param.getName();
                // Consecutive parameters with the same name are merged: TYPE=WORK followed by
                // TYPE=VOICE is written as ";TYPE=WORK,VOICE", the form readParameter splits back
                // apart. Repeats that are not adjacent each get their own ";NAME=".
                if (i == 0 || !params[i - 1].hasName(name)) {
                    unparseFolded(";", buf, out);
                    unparseFolded(name, buf, out);
                    unparseFolded("=", buf, out);
                }
                else {
                    unparseFolded(",", buf, out);
                }
                unparseFolded(unparseParameterValue(params[i]), buf, out);
            }

        }
        unparseFolded(":", buf, out);
        // Base64 values are written raw on the line after the header, with no folding or escaping.
        String encoding = property.getSimpleParameter("ENCODING");
        if ("B".equalsIgnoreCase(encoding)
                || "BASE64".equalsIgnoreCase(encoding)) {
            out.print(buf);
            out.print("\r\n");
            out.print(property.getValue());
            out.print("\r\n");
        }
        else {
            unparseFoldedValue(property.getValue(), buf, out, structuredProps.contains(property.getName()));
        }
    }

    /**
     * Returns false for any property that is not VERSION, and true when it is VERSION with the
     * expected value, so the caller can skip it. A mismatch throws.
     */
    private static boolean checkVersion(Property property, String version) throws java.io.IOException {
        if (!property.hasName("VERSION")) {
            return false;
        }
        if (!version.equals(property.getValue().trim())) {
            throw new java.io.IOException("bad version: " + property.getValue() + ", expected " + version);
        }
        return true;
    }

    private static boolean isBegin(Property property) {
        if (property.hasName("BEGIN")) {
            return true;
        }
        return false;
    }

    /**
     * Covers codes 0–8, 10–31 and 127; tab (9) is not included, so tabs survive in written values.
     */
    private static boolean isCTL(char c) {
        if ((c >= '\0' && c <= '\b') || (c >= '\n' && c <= '\037') || (c == '\177')) {
            return true;
        }
        return false;
    }

    private static boolean isEnd(Property property, String name) {
        if (property.hasName("END")
                && property.getValue().trim().toUpperCase().equals(name)) {
            return true;
        }
        return false;
    }

    private static boolean needsTrim(String name) {
        for (int i = 0; i < trimProps.length; i++) {
            if (trimProps[i].equalsIgnoreCase(name)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Writes a nested block such as VALARM, STANDARD or DAYLIGHT using the object's own name on
     * the BEGIN and END lines.
     */
    private static void unparseDataObject(DataObject dataObject, PrintWriter out, Set<String> structuredProps) {
        out.print("BEGIN:");
        out.print(dataObject.getName());
        out.print("\r\n");
        Property properties[] = dataObject.getProperties();
        if (properties != null) {
            for (int i = 0; i < properties.length; i++) {
                unparseProperty(properties[i], out, structuredProps);
            }
        }
        out.print("END:");
        out.print(dataObject.getName());
        out.print("\r\n");
    }

    /**
     * If appending s would pass 75 characters, buf is flushed with CRLF and a new line starts with
     * one space. Example: buf at 70 plus an 8-character piece gives 78, so the piece starts a
     * continuation line of length 9. A piece over 75 characters is not split.
     */
    private static void unparseFolded(String s, StringBuffer buf, PrintWriter out) {
        if (buf.length() + s.length() > 75) {
            out.print(buf);
            out.print("\r\n");
            buf.setLength(0);
            buf.append(' ');
        }
        buf.append(s);
    }

    /**
     * Folding is checked before each character, once the count exceeds 75. Because escapes add two
     * characters, a line can end at 77 characters. A null value writes an empty value line.
     */
    private static void unparseFoldedValue(String value, StringBuffer buf, PrintWriter out, boolean structured) {
        int lineLength;
        int i;
        char c;

        enum BackslashSeen {
            YES,
            NO
        }

        // In structured values this tracks a pending backslash, so a fold is never placed between
        // a backslash and the character it escapes.
        BackslashSeen previousChar = BackslashSeen.NO;

        lineLength = buf.length();
        out.print(buf);
        if (value == null) {
            value = "";
        }
        for (i = 0; i < value.length(); i++) {
            if (previousChar != BackslashSeen.YES && lineLength > 75) {
                out.print("\r\n" + " ");
                lineLength = 1;
            }

            c = value.charAt(i);
            switch (c) {
                // A newline is written as the two characters "\n", and CR is dropped, so a CRLF
                // pair becomes a single "\n".
                case '\n':
                    out.write("\\n");
                    lineLength += 2;
                    previousChar = BackslashSeen.NO;
                    break;

                case '\r':
                    previousChar = BackslashSeen.NO;
                    break;

                // In structured values, a backslash is written as it is and toggles the pending
                // state, so "\\" sets YES and then NO. Otherwise it falls through and is escaped
                // like ',' and ';', so "a\b" becomes "a\\b".
                case '\\':
                    if (structured && previousChar == BackslashSeen.NO) {
                        previousChar = BackslashSeen.YES;
                    }
                    else {
                        previousChar = BackslashSeen.NO;
                    }
                    // fall through

                case ',':
                case ';':
                    // Outside structured properties these are escaped: "a,b" becomes "a\,b". In
                    // structured properties they are written raw as separators.
                    if (!structured) {
                        out.write('\\');
                        lineLength++;
                        previousChar = BackslashSeen.NO;
                    }
                    out.write(c);
                    lineLength++;
                    break;

                default:
                    previousChar = BackslashSeen.NO;
                    // Control characters other than the handled newline and CR are dropped.
                    if (!isCTL(c)) {
                            out.write(c);
                            lineLength++;
                    }
            }
        }
        out.print("\r\n");
    }

    /**
     * The Writer is flushed but not closed. Every entity must be an ICalEntity, because of the
     * cast.
     */
    public static void unparseICal(ICal ical, Writer out) {
        int i;
        PrintWriter pw;

        pw = new PrintWriter(out);
        pw.print("BEGIN:VCALENDAR" + "\r\n");
        Property properties[] = ical.getProperties();
        if (properties != null) {
            for (i = 0; i < properties.length; i++) {
                unparseProperty(properties[i], pw, ICAL_STRUCTURED_PROPS);
            }

        }
        CalEntity entities[] = ical.getEntities();
        if (entities != null) {
            for (i = 0; i < entities.length; i++) {
                unparseCalEntity((ICalEntity) entities[i], pw);
            }

        }
        pw.print("END:VCALENDAR" + "\r\n");
        pw.flush();
    }

    /**
     * Embedded double quotes are removed. The value is then quoted if it contains ':', ';', ',' or
     * a space, except for TZID: "Doe, Jane" becomes "\"Doe, Jane\"".
     */
    private static String unparseParameterValue(Parameter param) {
        String value = param.getValue();
        if (value.indexOf('"') >= 0) {
            StringBuffer tmp = new StringBuffer();
            for (int i = 0; i < value.length(); i++) {
                if (value.charAt(i) != '"') {
                    tmp.append(value.charAt(i));
                }
            }
            value = tmp.toString();
        }
        if (((value.indexOf(':') >= 0) || (value.indexOf(';') >= 0)
                || (value.indexOf(',') >= 0) || (value.indexOf(' ') >= 0))
                && !"TZID".equalsIgnoreCase(param.getName())) {
            value = "\"" + value + "\"";
        }
        return value;
    }

    /**
     * vCard counterpart of unparseICal, using the vCard structured set. The Writer is flushed, not
     * closed.
     */
    public static void unparseVCard(VCard3 vCard, Writer out) {
        PrintWriter pw = new PrintWriter(out);
        pw.print("BEGIN:VCARD" + "\r\n");
        Property properties[] = vCard.getProperties();
        if (properties != null) {
            for (int i = 0; i < properties.length; i++) {
                unparseProperty(properties[i], pw, VCARD3_STRUCTURED_PROPS);
            }

        }
        pw.print("END:VCARD" + "\r\n");
        pw.flush();
    }

    /**
     * Writes the component's own properties, then its observances (for ITimezone only), then its
     * alarms, and finally END with the component's name.
     */
    public static void unparseCalEntity(ICalEntity entity, PrintWriter out) {
        out.print("BEGIN:");
        out.print(entity.getName());
        out.print("\r\n");

        Property properties[] = entity.getProperties();
        if (properties != null) {
            for (int i = 0; i < properties.length; i++) {
                unparseProperty(properties[i], out, ICAL_STRUCTURED_PROPS);
            }
        }

        if (entity instanceof ITimezone) {
            ITimezoneObservance[] observances = ((ITimezone) entity).getObservances();
            if (observances != null) {
                for (int i = 0; i < observances.length; i++) {
                    unparseDataObject(observances[i], out, ICAL_STRUCTURED_PROPS);
                }
            }
        }

        IAlarm[] alarms = entity.getAlarms();
        if (alarms != null) {
            for (int i = 0; i < alarms.length; i++) {
                unparseDataObject(alarms[i], out, ICAL_STRUCTURED_PROPS);
            }
        }

        out.print("END:");
        out.print(entity.getName());
        out.print("\r\n");
    }

}
