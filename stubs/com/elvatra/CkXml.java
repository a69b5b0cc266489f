// Stand-in for com.elvatra.CkXml (XML node of the native e-mail/crypto library, absent): a node of a DOM tree, and
// the ASN.1-to-XML form its certificates export.
package com.elvatra;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.bouncycastle.asn1.ASN1BitString;
import org.bouncycastle.asn1.ASN1Boolean;
import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Null;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.ASN1String;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.ASN1UTCTime;
import org.bouncycastle.asn1.ASN1GeneralizedTime;
import org.bouncycastle.util.encoders.Hex;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class CkXml {
    private Element element;
    private int index;
    private String lastError = "";

    public CkXml() {
    }

    private CkXml(Element element) {
        this.element = element;
    }

    public boolean LoadXml(String xml) {
        try {
            element = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(xml))).getDocumentElement();
            return true;
        } catch (Exception e) {
            lastError = String.valueOf(e);
            return false;
        }
    }

    private List<Element> children() {
        List<Element> list = new ArrayList<>();
        if (element != null) {
            NodeList nodes = element.getChildNodes();
            for (int i = 0; i < nodes.getLength(); i++) {
                if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE) {
                    list.add((Element) nodes.item(i));
                }
            }
        }
        return list;
    }

    public CkXml GetChild(int i) {
        List<Element> c = children();
        return i >= 0 && i < c.size() ? new CkXml(c.get(i)) : null;
    }

    public int NumChildrenHavingTag(String tag) {
        int n = 0;
        for (Element e : children()) {
            if (e.getTagName().equals(tag)) {
                n++;
            }
        }
        return n;
    }

    public boolean HasChildWithTag(String tag) {
        return NumChildrenHavingTag(tag) > 0;
    }

    /** The content of the child with this tag; a "tag[2]" tag takes the child of that number, "tag[i]" (or "tag[]") the one put_I names. */
    public String getChildContent(String tag) {
        int nth = 0;
        String name = tag;
        int bracket = tag.indexOf('[');
        if (bracket >= 0 && tag.endsWith("]")) {
            String n = tag.substring(bracket + 1, tag.length() - 1);
            nth = n.isEmpty() || n.equals("i") ? index : Integer.parseInt(n);
            name = tag.substring(0, bracket);
        }
        for (Element e : children()) {
            if (e.getTagName().equals(name) && nth-- == 0) {
                return e.getTextContent();
            }
        }
        return null;
    }

    public void put_I(int i) {
        index = i;
    }

    public String lastErrorText() {
        return lastError;
    }

    static String asn1ToXml(ASN1Encodable obj) {
        StringBuilder sb = new StringBuilder();
        append(sb, obj.toASN1Primitive());
        return sb.toString();
    }

    private static void append(StringBuilder sb, ASN1Encodable o) {
        if (o instanceof ASN1Sequence) {
            sb.append("<sequence>");
            for (ASN1Encodable e : (ASN1Sequence) o) {
                append(sb, e.toASN1Primitive());
            }
            sb.append("</sequence>");
        } else if (o instanceof ASN1Set) {
            sb.append("<set>");
            for (ASN1Encodable e : (ASN1Set) o) {
                append(sb, e.toASN1Primitive());
            }
            sb.append("</set>");
        } else if (o instanceof ASN1TaggedObject) {
            ASN1TaggedObject t = (ASN1TaggedObject) o;
            sb.append("<contextSpecific tag=\"").append(t.getTagNo()).append("\">");
            append(sb, t.getBaseObject().toASN1Primitive());
            sb.append("</contextSpecific>");
        } else if (o instanceof ASN1ObjectIdentifier) {
            sb.append("<oid>").append(((ASN1ObjectIdentifier) o).getId()).append("</oid>");
        } else if (o instanceof ASN1Integer) {
            sb.append("<int>").append(Hex.toHexString(((ASN1Integer) o).getValue().toByteArray())).append("</int>");
        } else if (o instanceof ASN1Null) {
            sb.append("<null />");
        } else if (o instanceof ASN1Boolean) {
            sb.append("<bool>").append(((ASN1Boolean) o).isTrue() ? "1" : "0").append("</bool>");
        } else if (o instanceof ASN1BitString) {
            sb.append("<bits>").append(Hex.toHexString(((ASN1BitString) o).getBytes())).append("</bits>");
        } else if (o instanceof ASN1OctetString) {
            sb.append("<octets>").append(Hex.toHexString(((ASN1OctetString) o).getOctets())).append("</octets>");
        } else if (o instanceof ASN1UTCTime || o instanceof ASN1GeneralizedTime) {
            sb.append(o instanceof ASN1UTCTime ? "<utctime>" : "<gentime>").append(o).append(o instanceof ASN1UTCTime ? "</utctime>" : "</gentime>");
        } else if (o instanceof ASN1String) {
            sb.append("<str>").append(escape(((ASN1String) o).getString())).append("</str>");
        } else {
            sb.append("<unknown>").append(escape(String.valueOf(o))).append("</unknown>");
        }
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
