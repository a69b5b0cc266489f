package com.pelrara.sync.syncml4j;

/**
 * Holds raw content outside its meta, unlike DataElement, which stores the payload in meta.data.
 */
public class ValueElement extends SyncElement {
    public WbxmlProperty meta;
    private byte[] content;

    public ValueElement(byte[] bytes, String mime, int type) {
        super(339982);

        content = bytes;
        meta = new WbxmlProperty(205070);
        meta.mimeType = mime;
        meta.typeIndex = type;
    }

    public ValueElement() {
        super(339982);
    }

    /**
     * Data writes content as opaque bytes; every other tag writes the meta when one is present.
     */
    protected boolean get(WbxmlWriter e, int i) {
        if (4111 == e.currentTag)
            e.writeOpaque(content);
        else if (null != meta)
            e.startTagOf(meta.id, meta);
        return false;
    }

    protected void set(int t, WbxmlParser r, int i) {
        switch (t) {
            case 4122: // Meta
                meta = (WbxmlProperty) r.currentNode;
                return;

            case 4111: // Data
                content = r.getContentBytes();
                return;

            default:
                break;
        }
    }

    /**
     * True only if content has exactly a.length bytes and every byte matches. A null content gives
     * false, and a must be non-null.
     */
    public boolean matches(byte[] a) {
        return SyncElement.compare(content, a, 0, a.length);
    }
}
