/*
 * Keeps two string lists filled from parsed tags 4658 and 4632 and writes them back one entry per
 * pos, passing every other tag to the Anchor base class.
 */
package app.sync;

import com.pelrara.sync.syncml4j.WbxmlParser;
import com.pelrara.sync.syncml4j.WbxmlWriter;
import java.util.Vector;

/** Element class for ContentTypeProps. */
public class ContentTypeProps extends Anchor {
  /**
   * Created with capacity 3, growing by 3, on the first parsed 4658 tag, and null until then, so
   * get checks for null first.
   */
  public Vector propParams;
  public Vector valueEnums;

  public ContentTypeProps() {
    super(668209);
  }

  /**
   * Both list tags return true and write the entry at pos. A pos past the end writes nothing. For
   * example, with two propParams, pos 0 and 1 write entries and pos 2 writes none.
   */
  @Override
  protected boolean get(WbxmlWriter writer, int pos) {
    switch (writer.currentTag) {
      case 4658: 
        if ((propParams != null) && (pos < propParams.size())) {
          writer.writeString((String) propParams.elementAt(pos));
        }
        return true;
      case 4632:
        if ((valueEnums != null) && (pos < valueEnums.size())) {
          writer.writeString((String) valueEnums.elementAt(pos));
        }
        return true;
      default:
        return super.get(writer, pos);
    }
  }

  @Override
  protected void set(int tag, WbxmlParser parser, int tagLen) {
    switch (tag) {
      case 4658: 
        if (propParams == null) {
          propParams = new Vector(3, 3);
        }
        propParams.addElement(parser.getString());
        break;
      case 4632:
        if (valueEnums == null) {
          valueEnums = new Vector(3, 3);
        }
        valueEnums.addElement(parser.getString());
        break;
      default:
        super.set(tag, parser, tagLen);
    }
  }
}
