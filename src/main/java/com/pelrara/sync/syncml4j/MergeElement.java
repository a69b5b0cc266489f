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
	 * Carries an item from its wrapper tag to the nested item tag, both when writing and when
	 * parsing.
	 */
	private Item pendingItem;
    /** Constructor with no parameters. */
    public MergeElement() {
		super(1323062);
    }
    
    @Override
    protected boolean get(WbxmlWriter out, int depth) {
		// Each tag writes at most one value, and the method always returns false, so each child is
		// written once.
		switch (out.currentTag) {
		case 4122:
			if (null != targetRef) {
				out.startTagOf(targetRef.id, targetRef);
			}
			break;
		case 1388599:
			if (null != (pendingItem = replaceItem)) {
				out.startTag(this);
			}
			break;
		case 1388597:
			if (null != (pendingItem = addItem)) {
				out.startTag(this);
			}
			break;
		case 602132:
			out.startTag(pendingItem);
			break;
		case 4152: 
			// The flag value is written without CDATA.
			out.useCdata = false;
			out.writeOpaque(inclusive ? inclusiveBytes : exclusiveBytes);
			break;
		}
		return false;
    }

    @Override
    protected void set(int level, WbxmlParser in, int index) {
		switch (level) {
		case 4122:
			targetRef = (WbxmlProperty) in.currentNode;
			break;
		case 1388597:
			addItem = pendingItem;
			pendingItem = null;
			break;
		case 1388599:
			replaceItem = pendingItem;
			pendingItem = null;
			break;
		case 602132:
			pendingItem = (Item) in.currentNode;
			break;
		case 4152:
			// Only content equal to exclusiveBytes clears inclusive.
			inclusive = !in.contentEquals(exclusiveBytes);
			break;
		}
	}
}
