/*
 * Holds a single string and a list of strings under two tag codes. Parsed list tags append in
 * order, and writing emits the list from pos onward.
 */
package app.sync;

import com.pelrara.sync.syncml4j.SyncElement;
import com.pelrara.sync.syncml4j.WbxmlParser;
import com.pelrara.sync.syncml4j.WbxmlWriter;
import java.util.Vector;

/** Element class for EnumValues. */
public class EnumValues extends SyncElement {
  public Vector values;
  public String value;

  public EnumValues() {
    super(340494);
  }

  /**
   * For 4647, every entry from pos to the end is written in one call and false is returned, so pos
   * only sets the starting index. For example, pos 1 with three values writes the second and
   * third.
   */
  @Override
  protected boolean get(WbxmlWriter writer, int pos) {
    switch (writer.currentTag) {
      case 4647:
        if (values != null) {
          while (pos < values.size()) {
            writer.writeString((String) values.elementAt(pos++));
          }
        }
        break;
      case 4646:
        writer.writeString(value);
        break;
    }
    return false;
  }

  @Override
  protected void set(int tag, WbxmlParser parser, int tagLen) {
    switch (tag) {
      case 4647:
        // Created lazily, so values stays null until the first 4647 tag and get then writes
        // nothing for it.
        if (values == null) {
          values = new Vector();
        }
        values.addElement(parser.getString());
        break;
      case 4646:
        value = parser.getString();
        break;
    }
  }
}
