/*
 * Holds the string fields of a data element and maps each field to a tag code for writing and
 * parsing. Repeated 4643 tags build an ordered filter list. Tags not listed are ignored in both
 * directions, and get always returns false.
 */
package app.sync;

import com.pelrara.sync.syncml4j.SyncElement;
import com.pelrara.sync.syncml4j.WbxmlParser;
import com.pelrara.sync.syncml4j.WbxmlWriter;
import java.util.Vector;

/** Element class for Data. */
public class DataItem extends SyncElement {
  public String contentRef;
  public String dataType;
  public Vector contentFilters;
  public String name;

  /**
   * Lets subclasses such as FilterItem pass their own element code while reusing these fields and
   * tag mappings.
   */
  protected DataItem(int tag) {
    super(tag);
  }

  public DataItem() {
    super(602668);
    dataType = null;
    contentFilters = null;
    contentRef = null;
  }
  
  public DataItem(String name) {
    super(602668);
    this.name = name;
  }

  /**
   * Writes the field for the current tag. For 4643 every filter is written in one call and pos is
   * ignored, unlike the list tags of sibling classes, which write one entry per pos.
   */
  @Override
  protected boolean get(WbxmlWriter writer, int pos) {
    switch (writer.currentTag) {
      case 4616: 
        writer.writeString(dataType);
        break;
      case 4643: 
        if (contentFilters != null) {
          for (int i = 0; i < contentFilters.size(); ++i) {
            writer.writeString((String) contentFilters.elementAt(i));
          }
        }
        break;
      case 4620:
        writer.writeString(contentRef);
        break;
      case 4631:
        writer.writeString(name);
        break;
    }
    return false;
  }

  @Override
  protected void set(int tag, WbxmlParser parser, int tagLen) {
    switch (tag) {
      case 4616: 
        dataType = parser.getString();
        break;
      // Each occurrence appends, so filters keep the order in which their tags were parsed,
      // duplicates included.
      case 4643: 
        if (contentFilters == null) {
          contentFilters = new Vector();
        }
        contentFilters.addElement(parser.getString());
        break;
      case 4620:
        contentRef = parser.getString();
        break;
      case 4631:
        name = parser.getString();
        break;
    }
  }
}
