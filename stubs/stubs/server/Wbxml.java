/*
 * Stands in for the sync server's SyncML codec: reads and writes SyncML 1.2 WBXML documents as a
 * plain tree of named nodes, with the tag names of the app's own code pages (syncml4j.TokenTable
 * for SyncML, syncml4j.SyncMlCodePage for MetInf).
 */
package stubs.server;

import com.pelrara.sync.syncml4j.SyncMlCodePage;
import com.pelrara.sync.syncml4j.TokenTable;
import com.pelrara.sync.syncml4j.WbxmlTable;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

final class Wbxml {
    private static final WbxmlTable[] PAGES = {new TokenTable(), new SyncMlCodePage()};

    /** An element: its name, its children, and its text (opaque data as ISO-8859-1 text). */
    static final class Node {
        final String name;
        final List<Node> children = new ArrayList<>();
        String text;

        Node(String name) {
            this.name = name;
        }

        Node(String name, String text) {
            this.name = name;
            this.text = text;
        }

        Node add(Node child) {
            children.add(child);
            return this;
        }

        Node add(String name, String text) {
            return add(new Node(name, text));
        }

        Node child(String name) {
            for (Node child : children) {
                if (child.name.equals(name)) {
                    return child;
                }
            }
            return null;
        }

        /** The text at a path of child names, or null. */
        String text(String... path) {
            Node node = this;
            for (String name : path) {
                node = node == null ? null : node.child(name);
            }
            return node == null ? null : node.text;
        }

        List<Node> all(String name) {
            List<Node> found = new ArrayList<>();
            for (Node child : children) {
                if (child.name.equals(name)) {
                    found.add(child);
                }
            }
            return found;
        }
    }

    private final byte[] in;
    private int pos;
    private int page;
    private byte[] strings = new byte[0];

    private Wbxml(byte[] in) {
        this.in = in;
    }

    static Node decode(byte[] message) {
        Wbxml r = new Wbxml(message);
        r.pos = 1; // version
        if (r.readInt() == 0) {
            r.readInt(); // public id as a string table index
        }
        r.readInt(); // charset: UTF-8
        int length = r.readInt();
        r.strings = java.util.Arrays.copyOfRange(message, r.pos, r.pos + length);
        r.pos += length;
        return r.element();
    }

    private int readInt() {
        int value = 0;
        int b;
        do {
            b = in[pos++] & 0xff;
            value = value << 7 | b & 0x7f;
        } while ((b & 0x80) != 0);
        return value;
    }

    private Node element() {
        int tag;
        while ((tag = in[pos++] & 0xff) == 0) {
            page = in[pos++];
        }
        Node node = new Node(new String(PAGES[page].getTagName(tag & 0x3f), StandardCharsets.US_ASCII));
        if ((tag & 0x40) == 0) {
            return node;
        }
        StringBuilder text = null;
        while (true) {
            int token = in[pos] & 0xff;
            if (token == 0x01) {
                pos++;
                break;
            } else if (token == 0x00) {
                pos++;
                page = in[pos++];
            } else if (token == 0x03) {
                int start = ++pos;
                while (in[pos] != 0) {
                    pos++;
                }
                text = append(text, new String(in, start, pos++ - start, StandardCharsets.UTF_8));
            } else if (token == 0x83) {
                pos++;
                int start = readInt();
                int end = start;
                while (strings[end] != 0) {
                    end++;
                }
                text = append(text, new String(strings, start, end - start, StandardCharsets.UTF_8));
            } else if (token == 0xC3) {
                pos++;
                int length = readInt();
                text = append(text, new String(in, pos, length, StandardCharsets.ISO_8859_1));
                pos += length;
            } else {
                node.add(element());
            }
        }
        if (text != null) {
            node.text = text.toString();
        }
        return node;
    }

    private static StringBuilder append(StringBuilder text, String part) {
        return (text == null ? new StringBuilder() : text).append(part);
    }

    /** Opaque data written by the client as UTF-8 text. */
    static String utf8(String opaque) {
        return opaque == null ? null : new String(opaque.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
    }

    static byte[] encode(Node root) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x02);      // WBXML 1.2
        out.write(0xA4);      // public id 0x1201: SyncML 1.2
        out.write(0x01);
        out.write(0x6A);      // UTF-8
        out.write(0x00);      // no string table
        new Wbxml(null).write(out, root);
        return out.toByteArray();
    }

    private void write(ByteArrayOutputStream out, Node node) {
        byte[] name = node.name.getBytes(StandardCharsets.US_ASCII);
        int tagPage = PAGES[0].findTagCode(name, 0, name.length) != 0 ? 0 : 1;
        int code = PAGES[tagPage].findTagCode(name, 0, name.length);
        if (code == 0) {
            throw new IllegalArgumentException("No token for " + node.name);
        }
        if (tagPage != page) {
            out.write(0x00);
            out.write(tagPage);
            page = tagPage;
        }
        boolean content = node.text != null || !node.children.isEmpty();
        out.write((code & 0x3f) | (content ? 0x40 : 0));
        if (!content) {
            return;
        }
        if (node.text != null) {
            byte[] text = node.text.getBytes(StandardCharsets.UTF_8);
            if ("Data".equals(node.name)) {
                out.write(0xC3);
                writeInt(out, text.length);
                out.write(text, 0, text.length);
            } else {
                out.write(0x03);
                out.write(text, 0, text.length);
                out.write(0x00);
            }
        }
        for (Node child : node.children) {
            write(out, child);
        }
        out.write(0x01);
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        int shift = 28;
        while (shift > 0 && (value >>> shift) == 0) {
            shift -= 7;
        }
        for (; shift > 0; shift -= 7) {
            out.write(0x80 | (value >>> shift) & 0x7f);
        }
        out.write(value & 0x7f);
    }

    /** For the server's log: the tree as indented XML. */
    static String toXml(Node node, String indent) {
        StringBuilder xml = new StringBuilder(indent).append('<').append(node.name).append('>');
        if (node.text != null) {
            xml.append(node.text.length() > 200 ? node.text.substring(0, 200) + "..." : node.text);
        }
        if (!node.children.isEmpty()) {
            xml.append('\n');
            for (Node child : node.children) {
                xml.append(toXml(child, indent + "  "));
            }
            xml.append(indent);
        }
        return xml.append("</").append(node.name).append(">\n").toString();
    }
}
