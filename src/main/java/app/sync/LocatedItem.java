/*
 * A sync node holding source and target locations, parsed as Loc nodes and written either as
 * nested elements or as bare uri strings, with other tags deferred to SyncNode. A parsed 733209
 * item is reported to the session as a delete followed by an add, but only while status is still
 * -1.
 */
package app.sync;

import com.pelrara.sync.syncml4j.Item;
import com.pelrara.sync.syncml4j.Loc;
import com.pelrara.sync.syncml4j.SyncListener;
import com.pelrara.sync.syncml4j.SyncNode;
import com.pelrara.sync.syncml4j.SyncSessionBase;
import com.pelrara.sync.syncml4j.WbxmlParser;
import com.pelrara.sync.syncml4j.WbxmlWriter;

/** Element class for LocatedItem. */
public class LocatedItem extends SyncNode {
  public Loc sourceLoc;
  public Loc targetLoc;

  public LocatedItem(SyncSessionBase session, SyncListener listener) {
    super(420098072, session, listener);
  }

  /**
   * Tag 4143 writes the source uri and 4136 the target uri, and each is skipped when its Loc is
   * null. DelegatingItem maps the same codes to its local and remote locations.
   */
  @Override
  protected boolean get(WbxmlWriter writer, int pos) {
    switch (writer.currentTag) {
      case 929838:
        writer.startTag(sourceLoc);
        break;
      case 995367:
        writer.startTag(targetLoc);
        break;
      case 4143:
        if (sourceLoc != null) {
          writer.writeString(sourceLoc.uri);
        }
        break;
      case 4136:
        if (targetLoc != null) {
          writer.writeString(targetLoc.uri);
        }
        break;
      default:
        return super.get(writer, pos);
    }
    return false;
  }

  @Override
  protected void set(int tag, WbxmlParser parser, int tagLen) {
    switch (tag) {
      case 929838:
        sourceLoc = (Loc) parser.currentNode;
        break;
      case 995367:
        targetLoc = (Loc) parser.currentNode;
        break;
      case 733209:
        // Only a status of -1 reports the item, and any other status ignores it. The delete is
        // sent before the add for the same Item object.
        if (-1 == status) {
          session.onDelete(this, (Item) parser.currentNode);
          session.onAdd(this, (Item) parser.currentNode);
        }
        break;
      default:
        super.set(tag, parser, tagLen);
    }
  }
}
