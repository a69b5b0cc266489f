/*
 * Stands in for the sync server's side of the device configuration document: the
 * <profiledocument> that the app posts with action=setConfig and action=setSecurity and reads back
 * with action=getConfig (com.pelrara.sync.traveler.android.common.Configuration,
 * SecuritySettingsRequest).
 */
package stubs.server;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * An ordered set of named items, each a text, a number or a text list, read and written in the
 * form the client writes and parses: {@code <item name='k'><text>v</text></item>},
 * {@code <item name='k'><number>1</number></item>},
 * {@code <item name='k'><textlist><text>a</text><text>b</text></textlist></item>}.
 */
final class ProfileDocument {

    static final String TEXT = "text";
    static final String NUMBER = "number";
    static final String TEXTLIST = "textlist";

    /** One named value; kind is TEXT, NUMBER or TEXTLIST, values has one entry unless a list. */
    static final class Item {
        final String name;
        final String kind;
        final List<String> values;

        Item(String name, String kind, List<String> values) {
            this.name = name;
            this.kind = kind;
            this.values = Collections.unmodifiableList(new ArrayList<>(values));
        }

        String value() {
            return values.isEmpty() ? "" : values.get(0);
        }
    }

    private final Map<String, Item> items = new LinkedHashMap<>();

    ProfileDocument() {
    }

    ProfileDocument(ProfileDocument other) {
        items.putAll(other.items);
    }

    /**
     * The client's documents name an external DTD ("deviceConfig.dtd") that nobody serves, so
     * it is not loaded. Elements other than item (the root, approvedApps) are passed over.
     */
    static ProfileDocument parse(String xml) throws IOException {
        ProfileDocument document = new ProfileDocument();
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document dom = builder.parse(new InputSource(new StringReader(xml)));
            NodeList nodes = dom.getElementsByTagName("item");
            for (int i = 0; i < nodes.getLength(); i++) {
                Element item = (Element) nodes.item(i);
                String name = item.getAttribute("name");
                if (name.isEmpty()) {
                    continue;
                }
                for (Node child = item.getFirstChild(); child != null; child = child.getNextSibling()) {
                    String kind = child.getNodeName();
                    if (TEXT.equals(kind) || NUMBER.equals(kind)) {
                        document.put(name, kind, child.getTextContent());
                    } else if (TEXTLIST.equals(kind)) {
                        List<String> values = new ArrayList<>();
                        for (Node text = child.getFirstChild(); text != null; text = text.getNextSibling()) {
                            if (TEXT.equals(text.getNodeName())) {
                                values.add(text.getTextContent());
                            }
                        }
                        document.items.put(name, new Item(name, TEXTLIST, values));
                    }
                }
            }
        } catch (ParserConfigurationException | SAXException e) {
            throw new IOException("Malformed configuration document: " + e.getMessage(), e);
        }
        return document;
    }

    void put(String name, String kind, String value) {
        items.put(name, new Item(name, kind, Collections.singletonList(value)));
    }

    void putList(String name, List<String> values) {
        items.put(name, new Item(name, TEXTLIST, values));
    }

    void put(Item item) {
        items.put(item.name, item);
    }

    Item get(String name) {
        return items.get(name);
    }

    String text(String name, String defaultValue) {
        Item item = items.get(name);
        return item == null ? defaultValue : item.value();
    }

    Iterable<Item> items() {
        return items.values();
    }

    int size() {
        return items.size();
    }

    /** Without a DOCTYPE: the client's parser would try to fetch the DTD and drop the document. */
    String toXml() {
        StringBuilder xml = new StringBuilder(1024);
        xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?><profiledocument name=\"devprofile\">\n");
        for (Item item : items.values()) {
            xml.append("<item name='").append(escape(item.name)).append("'>");
            if (TEXTLIST.equals(item.kind)) {
                xml.append("<textlist>");
                for (String value : item.values) {
                    xml.append("<text>").append(escape(value)).append("</text>");
                }
                xml.append("</textlist>");
            } else {
                xml.append('<').append(item.kind).append('>').append(escape(item.value())).append("</").append(item.kind).append('>');
            }
            xml.append("</item>\n");
        }
        xml.append("</profiledocument>\n");
        return xml.toString();
    }

    private static String escape(String text) {
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '\'': out.append("&apos;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }
}
