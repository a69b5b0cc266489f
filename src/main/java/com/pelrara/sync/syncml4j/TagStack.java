/*
 * Keeps a stack of open tags in parallel arrays that each hold 20 slots and are indexed by depth,
 * where -1 means the stack is empty. A tag code packs several fields that push decodes to find the
 * child and global attribute tables for each level.
 */
package com.pelrara.sync.syncml4j;

import java.util.Hashtable;

abstract class TagStack {
	public Hashtable attributes = new Hashtable(5);
	protected SyncElement [] elements = new SyncElement[20];
	protected int [][] attrIndex = new int[20][];
	protected int [][] globalAttrs = new int[20][];
	protected int depth;
	protected int [] childIndex = new int [20];
	protected int [] pendingChildren = new int [20];
	protected WbxmlTable [] codePages;
	/** Current codePage. */
	protected WbxmlTable codePage;

	protected int [] tagCodes = new int [20];
	public final boolean xmlMode;

	protected TagStack(boolean xmlMode, WbxmlTable [] codePages) {
		this.xmlMode = xmlMode;
		this.codePages = codePages;
	}
	
	protected WbxmlTable codePageFor(int tagCode) {
		// Bits 8 to 10 select the code page; for example, 0x0205 gives (0x200 >> 8) = 2, which is
		// codePages[2].
		return codePages[(tagCode & 0x700) >> 8];
	}
	protected void pop() {
		elements[depth] = null;
		attrIndex[depth] = null;
		globalAttrs[depth] = null;
		depth--;
	}
	protected void push(int tagCode, SyncElement source) {
		elements[++depth] = source;
		tagCodes[depth] = tagCode;

		// Tags flagged 0x1000 have no child tables, so at that depth attrIndex and globalAttrs
		// keep the null values that pop left there.
		if (0x1000 == (tagCode & 0x3000)) { // no child tables
			return;
		}
		childIndex[depth] = 0;
		int [][] attrIndexTable = codePageFor(tagCode).getTagChildren();
		// Bits 16 to 22 index this tag's child table, and bits 24 to 30 index its global attribute
		// table.
		attrIndex[depth] = attrIndexTable[(0x7f0000 & tagCode) >> 16];
		globalAttrs[depth] = attrIndexTable[(0x7f000000 & tagCode) >> 24];
	}

	protected void resetState() {
		codePage = null;
		// The loop clears every slot and ends with depth at -1.
		for (depth = elements.length - 1; -1 < depth;) {
			elements[depth] = null;
			attrIndex[depth] = null;
			globalAttrs[depth] = null;
			depth--;
		}
	}
	
}
