/*
 * Holds an optional Meta property for a CHAL element. The full constructor builds that property
 * from a MIME type, type index and payload, get writes it as a child tag when present, and set
 * keeps a parsed Meta node.
 */
package com.pelrara.sync.syncml4j;

// Element whose only child is a Meta.
public class DataElement extends SyncElement {
    public WbxmlProperty meta;

    public DataElement(String mime, int type, byte[] data) {
        super(SyncMLDTD.CHAL);

        meta = new WbxmlProperty(205070);
        meta.mimeType = mime;
        meta.typeIndex = type;
        meta.data = data;
    }

    public DataElement() {
        super(SyncMLDTD.CHAL);
    }

    protected boolean get(WbxmlWriter e, int i) {
        if (null != meta)
            e.startTagOf(meta.id, meta);
        return false;
    }

    protected void set(int t, WbxmlParser r, int i) {
        if (SyncMLDTD.META == t)
            meta = (WbxmlProperty) r.currentNode;
    }
}
