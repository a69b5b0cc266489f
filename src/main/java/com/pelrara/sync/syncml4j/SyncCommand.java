/*
 * Tracks a command's items and their statuses as the peer's answers are parsed, then writes the
 * Status replies. During parsing a SourceRef or TargetRef marks one item with -2, and the Data
 * code that follows is copied to the marked items and to this node. On Results a TargetRef is kept
 * instead, for the items parsed later. detach writes one Status per distinct item status, and get
 * puts in each Status only the refs of items that hold the current status.
 */
package com.pelrara.sync.syncml4j;

import java.util.Vector;

public class SyncCommand extends SyncNode {
    public final Vector items = new Vector(1, 3);
    public String sourceLocUri = null;
    /**
     * Stays -1 until a Data value is read while flag 1 is clear.
     */
    public int statusCode = -1;
    String targetLocUri = null;

    public SyncCommand(int tag, SyncSessionBase b, SyncListener l) {
        super(tag, b, l);
    }

    protected boolean get
            (
                    WbxmlWriter e,
                    int i) {
        int size;

        switch (e.currentTag) {
            case SyncMLDTD.DATA:
                if (!hasFlag(1))
                    e.writeInt(statusCode);
                break;

            case SyncMLDTD.LANG:
                e.writeString(sourceLocUri);
                return false;

            case SyncMLDTD.SOURCEREF:
            case SyncMLDTD.TARGETREF:
                // Scans items from last to first and writes the URI of each item whose status
                // equals this node's current status. Target URIs are skipped on items with flag 2,
                // and source URIs on items with flag 1. Results with flag 4 clear instead write
                // the first child's URI.
                if (SyncMLDTD.RESULTS != id || hasFlag(4)) {
                    size = items.size();
                    while (0 < size) {
                        Item t = (Item) items.elementAt(--size);
                        if (t.status == status) {
                            if (SyncMLDTD.TARGETREF == e.currentTag) {
                                if ((t.getFlags() & 2) == 0)
                                    e.writeString(t.getTargetURI());
                            } else {
                                if ((t.getFlags() & 1) == 0)
                                    e.writeString(t.getSourceURI());
                            }
                        }
                    }
                    return false;
                }
                Item first = (Item) children.elementAt(0);
                if (SyncMLDTD.TARGETREF == e.currentTag)
                    e.writeString(first.getTargetURI());
                else
                    e.writeString(first.getSourceURI());
                return false;

            default:
                break;
        }
        return super.get(e, i);
    }

    public void detach() {
        // The first call collapses the list: if every item shares the first item's status, the
        // list is emptied so that only one Status is written.
        if (!hasFlag(64)) {
            int size = items.size();
            setFlag(64);
            if (1 < size) {
                status = ((Item) items.elementAt(0)).status;
                while (1 < size && status == ((Item) items.elementAt(size - 1)).status)
                    --size;
                if (1 == size) // every item has the same status
                    items.removeAllElements();
            }
        }
        // Each pass takes the last item's status, writes one Status through SyncNode.detach and
        // drops every item with that status. E.g. statuses 200, 200, 404 give one Status for 404,
        // then one for 200, and the loop ends with no items left.
        int w = items.size();
        if (0 < w) {
            while (0 != w) {
                status = ((Item) items.elementAt(--w)).status;
                super.detach();
                int q = items.size();
                while (0 < q) {
                    --q;
                    if (status == ((Item) items.elementAt(q)).status)
                        items.removeElementAt(q);
                }
                w = items.size();
            }
        } else
            super.detach();
    }

    protected void set
            (
                    int tag,
                    WbxmlParser r,
                    int vbridx
            ) {
        switch (tag) {
            case SyncMLDTD.DATA:
                if (!hasFlag(1))
                    statusCode = r.getInt();
                else {
                    // With flag 1 set, Data holds the peer's answer code rather than this
                    // command's own statusCode.
                    int code = r.getInt();

                    // On Results, any code other than 213 drops the first child, and flag 128 is
                    // cleared before the context drains its inbound queue.
                    if (SyncMLDTD.RESULTS == id) {
                        if (213 != code)
                            children.removeElementAt(0);
                        clearFlag(128);
                        context.drainInbound();
                    } else {
                        hasData = true;
                        // When a ref has marked an item (status -2), only items at -2 get the
                        // code, and an item still at -1 clears hasData; otherwise every item takes
                        // the code. E.g. two items at -1, a ref marks the second, then code 200:
                        // the second gets 200, the first stays -1 and hasData ends false.
                        for (int i = items.size(); 0 < i; ) {
                            Item item = (Item) items.elementAt(--i);
                            if (-2 == status) {
                                if (-2 != item.status) {
                                    if (-1 == item.status)
                                        hasData = false;
                                    continue;
                                }
                            }
                            item.status = code;
                        }
                        status = code;
                    }
                }
                return;

            case SyncMLDTD.LANG:
                sourceLocUri = r.getString();
                return;

            case SyncMLDTD.SOURCEREF:
            case SyncMLDTD.TARGETREF:
                // On Results only TargetRef is kept, for use by the items parsed later;
                // SourceRef is ignored.
                if (SyncMLDTD.RESULTS == id) {
                    if (SyncMLDTD.TARGETREF == tag)
                        targetLocUri = r.getString();
                    return;
                }
                String ref = r.getString();
                int i = items.size();
                // status becomes -2 to show that a ref picked an item. Items that already hold a
                // non-negative code are skipped, and a ref that matches no item throws error 11
                // with status 500.
                for (status = -2; 0 < i; ) {
                    Item item = (Item) items.elementAt(--i);
                    if (0 <= item.status)
                        continue;
                    if (ref.equals(SyncMLDTD.TARGETREF == tag ? item.getTargetURI() : item.getSourceURI())) {
                        item.status = -2;
                        return;
                    }
                }
                throw SyncMLException.create(
                        11,
                        500, this, null);

            // An item on Results that has no target gets one built from the stored TargetRef,
            // with an empty name.
            case 505262100:
                if (SyncMLDTD.RESULTS == id) {
                    Item am = (Item) r.currentNode;
                    if (null == am.target)
                        am.target = new Loc(SyncMLDTD.TARGET, targetLocUri, "");
                }
                // Every item on this tag is handed to the context, whether or not the command is
                // Results.
                context.dispatchItem(this, (Item) r.currentNode);
                return;

            case SyncMLDTD.CMDITEM:
                context.completeItem(this, (Item) r.currentNode);
                return;

            default:
                break;
        }
        super.set(tag, r, vbridx);
    }
}
