package xmlcodec;

import codec.StreamDecoder;
import codec.WbxmlException;
import codec.WbxmlHandler;

/**
 * Decodes plain XML text: tags, attributes, character references and CDATA sections. The prolog,
 * comments, processing instructions and DOCTYPE are passed over.
 */
public class XmlStreamDecoder implements StreamDecoder {
    private byte[] buffer;
    private int pos;
    private int end;

    @Override
    public void reset() {
        buffer = null;
        pos = end = 0;
    }

    @Override
    public int decode(byte[] buffer, int offset, int length, WbxmlHandler handler) {
        this.buffer = buffer;
        pos = offset;
        end = offset + length;
        while (pos < end) {
            if (buffer[pos] != '<' || startsWith("<![CDATA[")) {
                content(handler);
            } else if (startsWith("<?")) {
                pos = indexOf("?>") + 2;
            } else if (startsWith("<!--")) {
                pos = indexOf("-->") + 3;
            } else if (startsWith("<!")) {
                pos = indexOf(">") + 1;
            } else if (startsWith("</")) {
                pos += 2;
                int name = pos;
                skipName();
                handler.endTag(buffer, name, pos - name);
                pos = indexOf(">") + 1;
            } else {
                startTag(handler);
            }
        }
        handler.endDocument();
        return pos;
    }

    private void startTag(WbxmlHandler handler) {
        int name = ++pos;
        skipName();
        int nameLength = pos - name;
        handler.startTag(buffer, name, nameLength);
        while (true) {
            skipSpace();
            if (pos >= end)
                throw new WbxmlException("Unexpected end of message");
            byte b = buffer[pos];
            if (b == '>' || b == '/')
                break;
            int attr = pos;
            skipName();
            handler.attributeName(buffer, attr, pos - attr);
            skipSpace();
            if (pos >= end || buffer[pos] != '=')
                throw new WbxmlException("Invalid attribute");
            pos++;
            skipSpace();
            if (pos >= end)
                throw new WbxmlException("Unexpected end of message");
            byte quote = buffer[pos++];
            int close = indexOf(quote == '"' ? "\"" : "'");
            int run = pos;
            while (pos < close) {
                if (buffer[pos] == '&') {
                    if (pos > run)
                        handler.stringData(buffer, run, pos - run);
                    int ch = reference();
                    handler.character(ch, false, pos);
                    run = pos;
                } else {
                    pos++;
                }
            }
            if (pos > run)
                handler.stringData(buffer, run, pos - run);
            pos = close + 1;
            handler.endAttribute();
        }
        handler.extension(buffer, name, nameLength);
        if (buffer[pos] == '/') {
            handler.endTag(buffer, name, nameLength);
            pos++;
        }
        pos = indexOf(">") + 1;
    }

    /**
     * Text up to the next tag. Plain text or a single CDATA section goes out as one data call; text
     * mixing references and sections goes out character by character, then an empty data call.
     */
    private void content(WbxmlHandler handler) {
        int start = pos;
        boolean plain = true;
        int scan = pos;
        while (scan < end) {
            if (buffer[scan] == '&') {
                plain = false;
            } else if (buffer[scan] == '<') {
                if (!startsWith(scan, "<![CDATA["))
                    break;
                plain = false;
                scan = indexOf(scan, "]]>") + 2;
            }
            scan++;
        }
        if (plain) {
            handler.data(buffer, start, scan - start);
            pos = scan;
            return;
        }
        if (startsWith("<![CDATA[") && indexOf(pos, "]]>") + 3 == scan) {
            handler.data(buffer, pos + 9, scan - 3 - pos - 9);
            pos = scan;
            return;
        }
        while (pos < scan) {
            if (startsWith("<![CDATA[")) {
                int close = indexOf(pos, "]]>");
                for (pos += 9; pos < close; pos++)
                    handler.charRef(buffer[pos] & 0xff, true, pos + 1);
                pos = close + 3;
            } else if (buffer[pos] == '&') {
                int ch = reference();
                handler.charRef(ch, false, pos);
            } else {
                handler.charRef(buffer[pos] & 0xff, true, pos + 1);
                pos++;
            }
        }
        handler.data(buffer, pos, 0);
    }

    /** Reads the reference at pos ('&' ... ';') and returns its character. */
    private int reference() {
        int close = indexOf(";");
        int ch;
        if (buffer[pos + 1] == '#') {
            boolean hex = buffer[pos + 2] == 'x' || buffer[pos + 2] == 'X';
            ch = Integer.parseInt(new String(buffer, pos + (hex ? 3 : 2), close - pos - (hex ? 3 : 2)), hex ? 16 : 10);
        } else {
            String name = new String(buffer, pos + 1, close - pos - 1);
            if ("lt".equals(name)) ch = '<';
            else if ("gt".equals(name)) ch = '>';
            else if ("amp".equals(name)) ch = '&';
            else if ("quot".equals(name)) ch = '"';
            else if ("apos".equals(name)) ch = '\'';
            else throw new WbxmlException("Unknown entity : " + name);
        }
        pos = close + 1;
        return ch;
    }

    private void skipName() {
        while (pos < end) {
            byte b = buffer[pos];
            if (b == '>' || b == '/' || b == '=' || b == ' ' || b == '\t' || b == '\r' || b == '\n')
                break;
            pos++;
        }
    }

    private void skipSpace() {
        while (pos < end && (buffer[pos] == ' ' || buffer[pos] == '\t' || buffer[pos] == '\r' || buffer[pos] == '\n'))
            pos++;
    }

    private boolean startsWith(String s) {
        return startsWith(pos, s);
    }

    private boolean startsWith(int at, String s) {
        if (at + s.length() > end)
            return false;
        for (int i = 0; i < s.length(); i++)
            if (buffer[at + i] != s.charAt(i))
                return false;
        return true;
    }

    private int indexOf(String s) {
        return indexOf(pos, s);
    }

    private int indexOf(int from, String s) {
        for (int i = from; i < end; i++)
            if (startsWith(i, s))
                return i;
        throw new WbxmlException("Unexpected end of message");
    }
}
