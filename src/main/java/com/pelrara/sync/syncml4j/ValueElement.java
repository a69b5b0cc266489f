/*
 * Holds opaque content bytes with an optional Meta, as a CRED element. get writes the content when
 * the writer is at Data and the Meta at any other tag, and set stores a parsed Meta or Data
 * content. matches compares the content with given bytes.
 */
package com.pelrara.sync.syncml4j;

public class ValueElement extends SyncElement {
    public WbxmlProperty meta;
    private byte[] content;

    public ValueElement(byte[] bytes, String mime, int type) {
        super(SyncMLDTD.CRED);

        content = bytes;
        meta = new WbxmlProperty(205070);
        meta.mimeType = mime;
        meta.typeIndex = type;
    }

    public ValueElement() {
        super(SyncMLDTD.CRED);
    }

    protected boolean get(WbxmlWriter e, int i) {
        if (SyncMLDTD.DATA == e.currentTag)
            e.writeOpaque(content);
        else if (null != meta)
            e.startTagOf(meta.id, meta);
        return false;
    }

    protected void set(int t, WbxmlParser r, int i) {
        switch (t) {
            case SyncMLDTD.META:
                meta = (WbxmlProperty) r.currentNode;
                return;

            case SyncMLDTD.DATA:
                content = r.getContentBytes();
                return;

            default:
                break;
        }
    }

    public boolean matches(byte[] a) {
        // True only for equal length and equal bytes; a null content gives false.
        return SyncElement.compare(content, a, 0, a.length);
    }
}
