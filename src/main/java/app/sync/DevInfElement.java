/*
 * Holds one device-info element that the WBXML layer reads and writes tag by tag. The parser calls
 * set once per child tag, which stores a scalar, sets a boolean, ORs in a flag bit or appends the
 * parsed child node to a list created on first use. The writer calls get with its current tag and
 * a position, and each field is emitted back under the same tag number. Integer fields use -1 for
 * unset, and that decides whether the tag 274957 wrapper is written. findByName and findMatching
 * search a Vector of Anchor entries, and isMimeSupported checks a filter's MIME type against
 * mimeHandlers.
 */
package app.sync;

import com.pelrara.sync.syncml4j.Item;
import com.pelrara.sync.syncml4j.MergeElement;
import com.pelrara.sync.syncml4j.SyncElement;
import com.pelrara.sync.syncml4j.WbxmlParser;
import com.pelrara.sync.syncml4j.WbxmlWriter;

import java.util.Vector;

public class DevInfElement extends SyncElement {

    /**
     * Single anchors read from tags 406042 and 406050; get writes each back under the same tag
     * whether or not it was received.
     */
    public Anchor primaryAnchor;
    public Anchor secondaryAnchor;
    /**
     * The lists below stay null until set appends the first node under their tag; get treats a
     * null list the same as an empty one.
     */
    public Vector anchors;
    public int anchorVersion;
    public String targetUri;
    public Vector elements;
    public Vector fields;
    public Vector items;
    public Vector mimeHandlers;
    /**
     * mode, resumeState and anchorVersion start at -1 in the constructor, which marks them as not
     * received.
     */
    public int mode;
    public int resumeState;
    public String uriLabel;
    /**
     * hasPayload comes from tag 539, and flagged comes from tag 564 or 274957; get passes each
     * boolean to endIf for its own tag.
     */
    public boolean hasPayload;
    public boolean flagged;
    /**
     * One bit for each number read under tag 4640: reading number n sets 1 << n.
     */
    public int flags;

    public DevInfElement() {
        // Uses its own element tag 143879, the same tag createElement maps to this class.
        super(143879);
        anchorVersion = -1;
        mode = -1;
        resumeState = -1;
    }

    @Override
    protected boolean get(WbxmlWriter writer, int pos) {
        // Returns true for every list-valued tag, both when an entry was written at pos and when
        // the list is null or pos is past its end; scalar tags return false.
        switch (writer.currentTag) {
            case 539:
                writer.endIf(hasPayload);
                return false;
            case 564:
                writer.endIf(flagged);
                return false;
            case 4620:
                writer.writeString(targetUri);
                return false;
            case 4626:
                writer.writeInt(mode);
                return false;
            case 4627:
                writer.writeInt(resumeState);
                return false;
            case 4628:
                writer.writeInt(anchorVersion);
                return false;
            case 4637:
                writer.writeString(uriLabel);
                return false;
            // Bit numbers 1 through 31 are checked in rising order. For example, flags 0b1010
            // writes 1 and then 3, which mirrors set, where each number n read ORs in 1 << n.
            case 4640:
                // each set bit of the flags is written as its bit number
                for (int i = 1; i < 32; i++) {
                    if ((flags & 1 << i) != 0) {
                        writer.writeInt(i);
                    }
                }

                return false;
            case 78341:
                // pos indexes the list: on a list of two entries, pos 0 writes the first entry and
                // pos 2 writes nothing.
                if (elements == null || (pos >= elements.size()))
                    return true;
                writer.startTag((SyncElement) elements.elementAt(pos));
                return true;
            case 274957:
                // The wrapper is opened only if a payload was flagged or a resume state or anchor
                // version was received; with all three at their defaults nothing is written.
                if ((hasPayload) || (anchorVersion != -1) || (resumeState != -1)) {
                    writer.startTag(this);
                }
                return false;
            case 406041:
                if (anchors == null || pos >= anchors.size())
                    return true;
                writer.startTag((SyncElement) anchors.elementAt(pos));
                return true;
            case 406042:
                writer.startTag(primaryAnchor);
                return false;
            case 406049:
                if ((fields == null) || (pos >= fields.size()))
                    return true;
                writer.startTag((SyncElement) fields.elementAt(pos));
                return true;
            case 406050:
                writer.startTag(secondaryAnchor);
                return false;
            case 406064:
                if (items == null || (pos >= items.size()))
                    return true;
                writer.startTag((SyncElement) items.elementAt(pos));
                return true;
            case 471583:
                // Tag 471583 is written as this element itself, which matches createElement
                // returning the parent for that tag.
                writer.startTag(this);
                return false;
            case 668209:
                if (mimeHandlers == null || pos >= mimeHandlers.size())
                    return true;
                writer.startTag((SyncElement) mimeHandlers.elementAt(pos));
                return true;
            default:
                return false;
        }
    }

    /**
     * Scans from the last entry to the first, so with duplicate names the entry added latest wins.
     * A null list returns null, and every entry must be an Anchor or the cast fails.
     */
    public Anchor findByName(Vector fields, String name) {
        if (fields == null) {
            return null;
        }
        for (int i = fields.size(); i-- > 0;) {
            Anchor anchor = (Anchor) fields.elementAt(i);
            if (name.equals(anchor.name))
                return anchor;
        }

        return null;
    }

    /**
     * Uses the same backward scan as findByName but compares with Anchor.matches, so the last
     * matching entry is returned.
     */
    public Anchor findMatching(Vector fields, Anchor anchor) {
        if (fields == null)
            return null;

        for (int i = fields.size(); i-- > 0;) {
            Anchor candidate = (Anchor) fields.elementAt(i);
            if (candidate.matches(anchor)) {
                return candidate;
            }
        }

        return null;
    }

    /**
     * A filter with no replace item is always accepted. Otherwise its MIME type must name an entry
     * in mimeHandlers that has valueEnums or propParams. For example, a type with no handler, or
     * one whose handler has both fields null, yields false.
     */
    public boolean isMimeSupported(MergeElement filter) {
        Item item = filter.replaceItem;
        if (item != null) {
            ContentTypeProps handler = (ContentTypeProps) findByName(mimeHandlers, item.getMimeType());
            if (handler == null || handler.valueEnums == null && handler.propParams == null) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void set(int tag, WbxmlParser parser, int index) {
        // Called once per child tag during parsing; list tags append parser.currentNode, so
        // repeated tags build up in arrival order.
        switch (tag) {
            case 539:
                hasPayload = true;
                return;
            // Both tags set flagged, while get writes tag 274957 from other fields rather than
            // from flagged.
            case 564:
            case 274957:
                flagged = true;
                return;
            case 4620:
                targetUri = parser.getString();
                return;
            case 4626:
                mode = parser.getInt();
                return;
            case 4627:
                resumeState = parser.getInt();
                return;
            case 4628:
                anchorVersion = parser.getInt();
                return;
            case 4637:
                uriLabel = parser.getString();
                return;
            case 4640:
                // Example: reading 3 sets bit 3 (value 8); reading the same number again leaves
                // flags unchanged.
                flags |= 1 << parser.getInt();
                return;
            // Each list starts with capacity 3 and grows by 3.
            case 78341:
                if (elements == null)
                    elements = new Vector(3, 3);
                elements.addElement(parser.currentNode);
                return;
            case 406041:
                if (anchors == null)
                    anchors = new Vector(3, 3);
                anchors.addElement(parser.currentNode);
                return;
            case 406042:
                primaryAnchor = (Anchor) parser.currentNode;
                return;
            case 406049:
                if (fields == null)
                    fields = new Vector(3, 3);
                fields.addElement(parser.currentNode);
                return;
            case 406050:
                secondaryAnchor = (Anchor) parser.currentNode;
                return;
            case 406064:
                if (items == null)
                    items = new Vector(3, 3);
                items.addElement(parser.currentNode);
                return;
            case 668209:
                if (mimeHandlers == null)
                    mimeHandlers = new Vector(3, 3);
                mimeHandlers.addElement(parser.currentNode);
                return;
            default:
                return;
        }
    }
}
