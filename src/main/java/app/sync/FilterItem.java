/*
 * Extends the data element with a maximum count, a maximum size, a no-truncate flag and a list of
 * child data elements. It handles those tags first and passes the rest to DataItem. Children come
 * from parsed 598551 or 602668 tags or from addChild, and are written back one per pos.
 */
package app.sync;

import com.pelrara.sync.syncml4j.SyncElement;
import com.pelrara.sync.syncml4j.WbxmlParser;
import com.pelrara.sync.syncml4j.WbxmlWriter;
import java.util.Vector;

/** Element class for Filter. */
public class FilterItem extends DataItem {
  public int maxCount;
  public boolean noTruncate;
  public int maxSize;
  public Vector children;

  /**
   * Both limits start at -1 and are written unchanged if they are never parsed or assigned.
   */
  public FilterItem() {
    super(537131);
    maxSize = -1;
    maxCount = -1;
    noTruncate = false;
    children = null;
  }
  
  public FilterItem(String name) {
    super(537131);
    maxSize = -1;
    maxCount = -1;
    noTruncate = false;
    children = null;
    this.name = name;
  }

  @Override
  protected boolean get(WbxmlWriter writer, int pos) {
    switch (writer.currentTag) {
      case 4653: 
        writer.writeInt(maxCount);
        break;
      case 558:
        writer.endIf(noTruncate);
        break;
      // Tag 4632 reads and writes name here, and DataItem still maps 4631 to the same field, so
      // either tag sets it when parsing.
      case 4632:
        writer.writeString(name);
        break;
      case 4636:
        writer.writeInt(maxSize);
        break;
      // Both child codes read the same list by pos, so each tag sees every child in list order,
      // whichever tag the child was parsed under.
      case 598551:
      case 602668: 
        if ((children != null) && (pos < children.size())) {
          writer.startTag((SyncElement) children.elementAt(pos));
        }
        return true;
      default:
        return super.get(writer, pos);
    }
    return false;
  }

  @Override
  protected void set(int tag, WbxmlParser parser, int tagLen) {
    switch (tag) {
      case 4653: 
        maxCount = parser.getInt();
        break;
      case 558:
        noTruncate = true;
        break;
      case 4632:
        name = parser.getString();
        break;
      case 4636:
        maxSize = parser.getInt();
        break;
      // Either code adds the parsed node as a child, and the cast requires it to be a DataItem,
      // which a FilterItem also is.
      case 598551:
      case 602668: 
        addChild((DataItem) parser.currentNode);
        break;
      default:
        super.set(tag, parser, tagLen);
    }
  }

  /**
   * Creates the list on first use. Duplicates are kept, and insertion order is the order in which
   * children are written.
   */
  public void addChild(DataItem item) {
    if (children == null) {
      children = new Vector();
    }
    children.addElement(item);
  }
}
