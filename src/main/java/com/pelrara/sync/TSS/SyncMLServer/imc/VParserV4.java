package com.pelrara.sync.TSS.SyncMLServer.imc;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Reads and writes vCard 4.0 text, whose lines follow the iCalendar syntax that ITokenizer reads.
 * VERSION must be 4.0; it is checked on reading and not stored, and written after BEGIN.
 */
public class VParserV4 {

    /** Values of these properties keep their ';' and ',' separators unescaped. */
    private static final Set<String> STRUCTURED_PROPS = new HashSet<>(
            Arrays.asList("N", "ADR", "NICKNAME", "ORG", "CATEGORIES", "GENDER"));

    public static VCard4 parseVCard(Reader in) throws IOException {
        ITokenizer tokenizer = new ITokenizer(in);
        VCard4 vcard = new VCard4();
        Property property = readProperty(vcard, tokenizer);
        if (!property.hasName("BEGIN") || !"VCARD".equalsIgnoreCase(property.getValue().trim())) {
            throw new IOException("bad format: expected BEGIN:VCARD, got " + property.getName());
        }
        while (true) {
            property = readProperty(vcard, tokenizer);
            if (property.hasName("END") && "VCARD".equalsIgnoreCase(property.getValue().trim())) {
                return vcard;
            }
            if (property.hasName("VERSION")) {
                if (!"4.0".equals(property.getValue().trim())) {
                    throw new IOException("bad version: " + property.getValue() + ", expected 4.0");
                }
                continue;
            }
            vcard.addProperty(property);
        }
    }

    private static Property readProperty(DataObject vcard, ITokenizer tokenizer) throws IOException {
        tokenizer.skipWSLS();
        String name = tokenizer.getName();
        if (name == null) {
            throw new IOException("bad format: expected property: atEOF=" + tokenizer.atEOF());
        }
        String group = null;
        tokenizer.skipWSLS();
        int sep = tokenizer.getSeparator();
        if (sep == '.') {
            group = name;
            name = tokenizer.getName();
            if (name == null) {
                throw new IOException("bad format: expected property after group " + group);
            }
            tokenizer.skipWSLS();
            sep = tokenizer.getSeparator();
        }
        Property property = new VProperty(vcard, group, name, null, null);
        while (sep == ';') {
            IParser.readParameter(tokenizer, property);
            tokenizer.skipWSLS();
            sep = tokenizer.getSeparator();
        }
        if (sep != ':') {
            throw new IOException("bad format: expected ':', property=" + name);
        }
        property.setValue(tokenizer.getValue(STRUCTURED_PROPS.contains(name.toUpperCase())));
        return property;
    }

    public static void unparseVCard(VCard4 vcard, Writer writer) {
        PrintWriter out = new PrintWriter(writer);
        out.print("BEGIN:VCARD\r\nVERSION:4.0\r\n");
        Property[] properties = vcard.getProperties();
        if (properties != null) {
            for (Property property : properties) {
                unparseProperty(property, out);
            }
        }
        out.print("END:VCARD\r\n");
        out.flush();
    }

    private static void unparseProperty(Property property, PrintWriter out) {
        StringBuilder line = new StringBuilder();
        if (property.getGroup() != null) {
            line.append(property.getGroup()).append('.');
        }
        line.append(property.getName());
        Parameter[] params = property.getParameters();
        if (params != null) {
            for (Parameter param : params) {
                String value = param.getValue().replace("\"", "");
                if (value.indexOf(':') >= 0 || value.indexOf(';') >= 0 || value.indexOf(',') >= 0) {
                    value = "\"" + value + "\"";
                }
                line.append(';').append(param.getName()).append('=').append(value);
            }
        }
        line.append(':');
        String value = property.getValue() == null ? "" : property.getValue();
        String encoding = property.getSimpleParameter("ENCODING");
        if ("B".equalsIgnoreCase(encoding) || "BASE64".equalsIgnoreCase(encoding)) {
            out.print(line);
            out.print(value);
            out.print("\r\n");
            return;
        }
        boolean structured = STRUCTURED_PROPS.contains(property.getName().toUpperCase());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\n') {
                line.append("\\n");
            } else if (c == '\r') {
                continue;
            } else if (!structured && (c == '\\' || c == ',' || c == ';')) {
                line.append('\\').append(c);
            } else {
                line.append(c);
            }
        }
        // fold at 75 characters; each continuation line starts with one space
        for (int start = 0; start < line.length(); start += start == 0 ? 75 : 74) {
            if (start > 0) {
                out.print(' ');
            }
            out.print(line.substring(start, Math.min(line.length(), start + (start == 0 ? 75 : 74))));
            out.print("\r\n");
        }
    }
}
