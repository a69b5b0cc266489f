/*
 * A sync node that carries local and remote locations and a maximum message size, and forwards
 * listener callbacks to a delegate. Parsed locations are stored as the Loc nodes the parser built.
 * They are written back either as nested elements or as bare uri strings. onEnd passes this node's
 * own error status to the sender instead of forwarding when that status is 300 or more. delegate
 * must be assigned before any callback arrives.
 */
package app.sync;

import com.pelrara.sync.syncml4j.Item;
import com.pelrara.sync.syncml4j.Loc;
import com.pelrara.sync.syncml4j.SyncListener;
import com.pelrara.sync.syncml4j.SyncNode;
import com.pelrara.sync.syncml4j.SyncSessionBase;
import com.pelrara.sync.syncml4j.WbxmlParser;
import com.pelrara.sync.syncml4j.WbxmlWriter;

/** Element class for DelegatingItem. */
public class DelegatingItem extends SyncNode implements SyncListener {
  public Loc localLoc;
  public Loc remoteLoc;
  public SyncListener delegate;
  /**
   * Stays -1 until a 4147 tag is parsed, and get writes it unchanged, -1 included.
   */
  public int maxMsgSize;

  public DelegatingItem(SyncSessionBase session, SyncListener listener) {
    super(454111274, session, listener);
    localLoc = null;
    remoteLoc = null;
    maxMsgSize = -1;
  }

  /**
   * Tags 4136 and 4143 write only the uri of the remote or local Loc and write nothing when that
   * Loc is null. Handled tags return false, and other tags defer to SyncNode.
   */
  @Override
  protected boolean get(WbxmlWriter writer, int pos) {
    switch (writer.currentTag) {
      case 929838:
        writer.startTag(localLoc);
        break;
      case 995367:
        writer.startTag(remoteLoc);
        break;
      case 4136:
        if (remoteLoc != null) {
          writer.writeString(remoteLoc.uri);
        }
        break;
      case 4143:
        if (localLoc != null) {
          writer.writeString(localLoc.uri);
        }
        break;
      case 4147:
        writer.writeInt(maxMsgSize);
        break;
      default:
        return super.get(writer, pos);
    }
    return false;
  }

  /**
   * Location values are taken from parser.currentNode, the node just built for the nested element,
   * rather than read as strings.
   */
  @Override
  protected void set(int tag, WbxmlParser parser, int tagLen) {
    switch (tag) {
      case 929838:
        localLoc = (Loc) parser.currentNode;
        break;
      case 995367:
        remoteLoc = (Loc) parser.currentNode;
        break;
      case 4147:
        maxMsgSize = parser.getInt();
        break;
      default:
        super.set(tag, parser, tagLen);
    }
  }

  @Override
  public void onAdd(SyncNode sender, Item item) {
    delegate.onAdd(sender, item);
  }

  @Override
  public void onBegin(SyncNode sender) {
    delegate.onBegin(sender);
  }

  @Override
  public void onCancel(SyncNode sender) {
    delegate.onCancel(sender);
  }

  @Override
  public void onDelete(SyncNode sender, Item item) {
    delegate.onDelete(sender, item);
  }

  /**
   * A status of 300 or above copies this node's status onto the sender and skips the delegate's
   * onEnd. For example, status 404 sets sender.status to 404, while 200 forwards to the delegate.
   */
  @Override
  public void onEnd(SyncNode sender) {
    if (status >= 300) {
      sender.status = status;
    } else {
      delegate.onEnd(sender);
    }
  }
}
