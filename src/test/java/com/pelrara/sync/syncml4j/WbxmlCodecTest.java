package com.pelrara.sync.syncml4j;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * An Item with a MetInf (type, anchors, size) and data, written by WbxmlWriter and read back by
 * WbxmlParser through the WBXML and the XML decoder.
 */
@RunWith(RobolectricTestRunner.class)
public class WbxmlCodecTest {
    private static final WbxmlTable[] TABLES = {new TokenTable(), new SyncMlCodePage()};

    /** The Item part of a command, as SyncNode reads and writes it. */
    static class ItemNode extends SyncElement {
        WbxmlProperty meta;
        String data;

        ItemNode() {
            super(SyncMLDTD.ITEM);
        }

        @Override
        protected boolean get(WbxmlWriter w, int i) {
            if (SyncMLDTD.META == w.currentTag && meta != null)
                w.startTagOf(meta.id, meta);
            else if (SyncMLDTD.DATA == w.currentTag)
                w.writeString(data);
            return false;
        }

        @Override
        protected void set(int tag, WbxmlParser r, int i) {
            if (SyncMLDTD.META == tag)
                meta = (WbxmlProperty) r.currentNode;
            else if (SyncMLDTD.DATA == tag)
                data = r.getString();
        }
    }

    /** Creates elements the way SyncSessionBase.createElement does for these tags. */
    private static final ElementFactory FACTORY = (parent, tag) -> {
        if (tag == SyncMLDTD.ITEM)
            return new ItemNode();
        if (tag == 143621) // Anchor fills its MetInf
            return parent;
        return new WbxmlProperty(205070);
    };

    private static ItemNode roundTrip(boolean xml, ItemNode item) {
        WbxmlWriter writer = new WbxmlWriter(TABLES, xml, new byte[64], 0, -1);
        writer.writeContent(SyncMLDTD.ITEM, item);
        byte[] message = new byte[writer.pos];
        System.arraycopy(writer.buf, 0, message, 0, writer.pos);
        if (xml)
            assertTrue(new String(message).startsWith("<Item xmlns='SYNCML:SYNCML1.2'>"));
        else
            assertEquals(0x02, message[0]); // WBXML 1.2 header
        return (ItemNode) new WbxmlParser(xml, TABLES).parse(message, 0, message.length, FACTORY, 0);
    }

    private static ItemNode alertItem(String data) {
        ItemNode item = new ItemNode();
        item.meta = new WbxmlProperty(205070);
        item.meta.encoding = "1700000000000";    // Anchor Last
        item.meta.contentType = "1700000099999"; // Anchor Next
        item.meta.mimeType = "text/x-vcard";
        item.meta.precision = 25000000;          // MaxObjSize
        item.data = data;
        return item;
    }

    @Test
    public void itemWithAnchorsSurvivesWbxml() {
        ItemNode back = roundTrip(false, alertItem("BEGIN:VCARD\r\nFN:\u00c5sa\r\nEND:VCARD"));
        assertEquals("1700000000000", back.meta.encoding);
        assertEquals("1700000099999", back.meta.contentType);
        assertEquals("text/x-vcard", back.meta.mimeType);
        assertEquals(25000000, back.meta.precision);
        assertEquals("BEGIN:VCARD\r\nFN:\u00c5sa\r\nEND:VCARD", back.data);
    }

    @Test
    public void itemWithMarkupInDataSurvivesXml() {
        // A CDATA section holding "]]>" is split and the '>' sent as a reference.
        String data = "<Folder><name>a & b ]]> c</name></Folder> and some more text to pass 32 chars";
        ItemNode back = roundTrip(true, alertItem(data));
        assertEquals("1700000099999", back.meta.contentType);
        assertEquals("text/x-vcard", back.meta.mimeType);
        assertEquals(data, back.data);
    }

    /** A negative number is read back with its sign and its own digits only. */
    @Test
    public void negativeNumberSurvivesWbxml() {
        ItemNode item = alertItem("x");
        item.meta.precision = -25;
        assertEquals(-25, roundTrip(false, item).meta.precision);
    }

    /** A Format name the table does not know leaves the type unset; the rest of the item is read. */
    @Test
    public void unknownFormatIsReadAsUnset() {
        ItemNode item = alertItem("x");
        item.meta.typeIndex = 2; // b64
        WbxmlWriter writer = new WbxmlWriter(TABLES, true, new byte[64], 0, -1);
        writer.writeContent(SyncMLDTD.ITEM, item);
        byte[] message = new String(writer.buf, 0, writer.pos, java.nio.charset.StandardCharsets.UTF_8)
                .replace(">b64<", ">dec<").getBytes(java.nio.charset.StandardCharsets.UTF_8);
        ItemNode back = (ItemNode) new WbxmlParser(true, TABLES).parse(message, 0, message.length, FACTORY, 0);
        assertEquals(8, back.meta.typeIndex);
        assertEquals("text/x-vcard", back.meta.mimeType);
        assertEquals("x", back.data);
    }
}
