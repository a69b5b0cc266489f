/*
 * Models a device-information element: strings and flags, an opaque payload, and lists of data
 * stores and extensions, each mapped to tag codes for writing and parsing. When a 664070 element
 * is parsed, it is attached to every data store that names it. When writing, the 78341 tag gathers
 * those attachments into one flat list, which later 664070 writes read by position. That list is
 * state shared between the two write steps, so 78341 must be handled before any 664070 write on
 * the same object.
 */
package app.sync;

import com.pelrara.sync.syncml4j.SyncElement;
import com.pelrara.sync.syncml4j.WbxmlParser;
import com.pelrara.sync.syncml4j.WbxmlWriter;
import java.util.Vector;

/** Element class for DevInf. */
public class DevInfo extends SyncElement {
  public String manufacturer;
  public String model;
  public String oem; // optional
  public String firmwareVersion; // optional
  public String softwareVersion; // optional
  public String hardwareVersion; // optional
  public String deviceType;
  public String deviceId;
  /**
   * Holds DevInfElement objects in parse order and is created on the first 143879 tag. The 78341,
   * 664070 and 143879 handling and findDataStore all require it to be non-null.
   */
  public Vector dataStores;
  public Vector extensions;
  /**
   * When parsing, the mere presence of a flag's tag sets it to true, since no content is read.
   * When writing, the flag is passed to writer.endIf.
   */
  public boolean supportLargeObjs;
  public boolean supportNumberOfChanges;
  public boolean utcSupported;
  public byte[] payload;

  public DevInfo() {
    super(209418);
  }

  @Override
  protected boolean get(WbxmlWriter writer, int pos) {
    switch (writer.currentTag) {
      case 4619:
        writer.writeString(deviceType);
        break;
      case 4617:
        writer.writeString(deviceId);
        break;
      case 4624:
        writer.writeString(hardwareVersion);
        break;
      case 4623:
        writer.writeString(firmwareVersion);
        break;
      case 4638:
        writer.writeString(softwareVersion);
        break;
      case 4625:
        writer.writeString(manufacturer);
        break;
      case 4629:
        writer.writeString(model);
        break;
      case 552:
        writer.endIf(utcSupported);
        break;
      case 554:
        writer.endIf(supportLargeObjs);
        break;
      case 553:
        writer.endIf(supportNumberOfChanges);
        break;
      case 4630:
        writer.writeString(oem);
        break;
      case 4645:
        writer.writeOpaque(payload);
        break;
      case 78341: 
        {
          // Gather the anchors attached to every data store before writing them.
          flatItems = null;
          // Stores are walked from last to first and each store's elements from last to first, so
          // flatItems ends up in reverse order. For example, stores A with a1, a2 and B with b1
          // give b1, a2, a1.
          int i = dataStores.size();
          while (--i >= 0) {
            DevInfElement elem = (DevInfElement) dataStores.elementAt(i);
            int j = (elem.elements == null) ? 0 : elem.elements.size();
            while (--j >= 0) {
              if (flatItems == null) {
                flatItems = new Vector();
              }
              flatItems.addElement((SyncElement) elem.elements.elementAt(j));
            }
          }
          // startTag(this) is issued only when at least one element was gathered. With none,
          // flatItems stays null.
          if (flatItems != null) {
            writer.startTag(this);
          }
        }
        break;
      // Requires flatItems from an earlier 78341 write. A pos past its size writes nothing but
      // still returns true.
      case 664070:
        if (pos < flatItems.size()) {
          writer.startTag((SyncElement) flatItems.elementAt(pos));
        }
        return true; 
      // One store is written per pos, and dataStores must be set here. Extensions, by contrast,
      // may be null, and then nothing is written.
      case 143879:
        if (pos < dataStores.size()) {
          writer.startTag((SyncElement) dataStores.elementAt(pos));
        }
        return true;
      case 340494:
        if ((extensions != null) && (pos < extensions.size())) {
          writer.startTag((SyncElement) extensions.elementAt(pos));
        }
        return true;
      default:
        break;
    }
    return false;
  }

  @Override
  protected void set(int tag, WbxmlParser parser, int tagLen) {
    switch (tag) {
      case 4619:
        deviceType = parser.getString();
        break;
      case 4617:
        deviceId = parser.getString();
        break;
      case 4624:
        hardwareVersion = parser.getString();
        break;
      case 4623:
        firmwareVersion = parser.getString();
        break;
      case 4638:
        softwareVersion = parser.getString();
        break;
      case 4625:
        manufacturer = parser.getString();
        break;
      case 4629:
        model = parser.getString();
        break;
      case 552:
        utcSupported = true;
        break;
      case 554:
        supportLargeObjs = true;
        break;
      case 553:
        supportNumberOfChanges = true;
        break;
      case 4630:
        oem = parser.getString();
        break;
      // The opaque content is kept as raw bytes rather than decoded to a string.
      case 4645:
        payload = parser.getContentBytes();
        break;
      case 143879:
        if (dataStores == null) {
          dataStores = new Vector(3, 3);
        }
        // The parser's current node is the child just parsed, and the cast requires it to be a
        // DevInfElement.
        dataStores.addElement((DevInfElement) parser.currentNode);
        break;
      case 340494:
        if (extensions == null) {
          extensions = new Vector();
        }
        extensions.addElement(parser.currentNode);
        break;
      case 664070: 
        {
        // Attach the anchor to every data store that refers to it by name.
        int i = dataStores.size();
          // The node is read as Capabilities and held as an Anchor, so only the name field is used
          // for matching.
          Anchor anchor = (Capabilities) parser.currentNode;
          while (--i >= 0) {
            DevInfElement elem = (DevInfElement) dataStores.elementAt(i);
            // The anchor is attached when its name matches in any of four places: the store's
            // anchors or fields lists, or its primary or secondary anchor name. One anchor may go
            // to several stores. Only stores parsed before this tag are checked, and primaryAnchor
            // and secondaryAnchor must be non-null.
            if ((elem.findByName(elem.anchors, anchor.name) != null) 
              || (elem.findByName(elem.fields, anchor.name) != null) 
              || elem.primaryAnchor.name.equals(anchor.name)
              || elem.secondaryAnchor.name.equals(anchor.name)) {
              if (elem.elements == null) {
                elem.elements = new Vector(3, 3);
              }
              elem.elements.addElement(anchor);
            }
          }
          break;
        }
    }
  }

  /**
   * Scans from the last store backward, so it returns the highest-index store whose uriLabel
   * equals source, or null if none does. source must be non-null.
   */
  public DevInfElement findDataStore(String source) {
    int i = dataStores.size();
    while (--i >= 0) {
      DevInfElement elem = (DevInfElement) dataStores.elementAt(i);
      if (source.equals(elem.uriLabel)) {
        return elem;
      }
    }
    return null;
  }
  
  /**
   * Rebuilt on each 78341 write and read by position on 664070 writes. Parsing never fills it.
   */
  private Vector flatItems;
}
