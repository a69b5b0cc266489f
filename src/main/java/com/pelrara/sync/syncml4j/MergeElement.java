/*
 * Holds a filter built from a target reference, an item to add, an item to replace and an
 * INCLUSIVE/EXCLUSIVE flag, and moves it to and from WBXML one tag at a time. The writer calls get
 * with out.currentTag set to each child tag, and the parser calls set as each child ends. The
 * pendingItem field links an ITEM child to the RECORD or FIELD tag around it in both directions.
 */
package com.pelrara.sync.syncml4j;

/**
 * An element holding a target reference, an item to add, an item to 
 * replace and an INCLUSIVE/EXCLUSIVE flag.
 */
public class MergeElement extends SyncElement {

    public boolean inclusive = true;
    
    public WbxmlProperty targetRef;

    public Item addItem;

    public Item replaceItem;

	private static byte [] exclusiveBytes = { 'E', 'X', 'C', 'L', 'U', 'S', 'I', 'V', 'E' };
	private static byte [] inclusiveBytes = { 'I', 'N', 'C', 'L', 'U', 'S', 'I', 'V', 'E' };
	/**
	 * On parsing, set stores an ITEM here and the next FIELD or RECORD end moves it into addItem
	 * or replaceItem, so the ITEM must end before its parent does.
	 */
	private Item pendingItem;
    /** Constructor with no parameters. */
    public MergeElement() {
		super(SyncMLDTD.FILTER);
    }
    
    @Override
    protected boolean get(WbxmlWriter out, int depth) {
		switch (out.currentTag) {
		case SyncMLDTD.META:
			if (null != targetRef) {
				out.startTagOf(targetRef.id, targetRef);
			}
			break;
		case SyncMLDTD.RECORD:
			// The assignment also readies the ITEM case that follows, and a null replaceItem skips
			// the RECORD tag entirely.
			if (null != (pendingItem = replaceItem)) {
				out.startTag(this);
			}
			break;
		case SyncMLDTD.FIELD:
			if (null != (pendingItem = addItem)) {
				out.startTag(this);
			}
			break;
		case SyncMLDTD.ITEM:
			out.startTag(pendingItem);
			break;
		case SyncMLDTD.FILTERTYPE: 
			// The flag value is written as raw opaque bytes without a CDATA wrapper.
			out.useCdata = false;
			out.writeOpaque(inclusive ? inclusiveBytes : exclusiveBytes);
			break;
		}
		// Returning false tells the caller that this element has no further chunk to write.
		return false;
    }

    @Override
    protected void set(int level, WbxmlParser in, int index) {
		switch (level) {
		case SyncMLDTD.META:
			targetRef = (WbxmlProperty) in.currentNode;
			break;
		case SyncMLDTD.FIELD:
			addItem = pendingItem;
			pendingItem = null;
			break;
		case SyncMLDTD.RECORD:
			replaceItem = pendingItem;
			pendingItem = null;
			break;
		case SyncMLDTD.ITEM:
			pendingItem = (Item) in.currentNode;
			break;
		case SyncMLDTD.FILTERTYPE:
			// Only content that equals EXCLUSIVE clears the flag, so any other value leaves the
			// filter inclusive.
			inclusive = !in.contentEquals(exclusiveBytes);
			break;
		}
	}
}
