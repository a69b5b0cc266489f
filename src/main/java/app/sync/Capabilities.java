package app.sync;

import com.pelrara.sync.syncml4j.SyncElement;
import com.pelrara.sync.syncml4j.WbxmlParser;
import com.pelrara.sync.syncml4j.WbxmlWriter;

import java.util.Vector;

/**
 * A content type's capabilities (DevInf CTCap): its type and version and the properties it
 * carries.
 */
public class Capabilities extends Anchor {
    public Vector properties;
    public boolean fieldLevel;

    public Capabilities(int id) {
        super(id);
    }

    public Capabilities(String name, String version) {
        super(78341);
        this.name = name;
        this.version = version;
    }

    public void addProperty(FilterItem property) {
        if (properties == null)
            properties = new Vector(3, 3);
        properties.addElement(property);
    }

    /** These capabilities with the properties of other that they lack (by name). */
    public Capabilities merge(Capabilities other) {
        Capabilities merged = new Capabilities(name, version);
        merged.fieldLevel = fieldLevel || other.fieldLevel;
        if (properties != null)
            for (int i = 0; i < properties.size(); i++)
                merged.addProperty((FilterItem) properties.elementAt(i));
        if (other.properties != null)
            for (int i = 0; i < other.properties.size(); i++) {
                FilterItem property = (FilterItem) other.properties.elementAt(i);
                if (merged.findProperty(property.name) == null)
                    merged.addProperty(property);
            }
        return merged;
    }

    private FilterItem findProperty(String propertyName) {
        for (int i = properties == null ? 0 : properties.size(); i-- > 0; ) {
            FilterItem property = (FilterItem) properties.elementAt(i);
            if (propertyName != null && propertyName.equals(property.name))
                return property;
        }
        return null;
    }

    @Override
    protected boolean get(WbxmlWriter writer, int pos) {
        switch (writer.currentTag) {
            case 563: // FieldLevel
                writer.endIf(fieldLevel);
                return false;
            case 537131: // Property
                if (properties != null && pos < properties.size())
                    writer.startTag((SyncElement) properties.elementAt(pos));
                return properties != null && pos + 1 < properties.size();
            default:
                return super.get(writer, pos);
        }
    }

    @Override
    protected void set(int tag, WbxmlParser parser, int pos) {
        switch (tag) {
            case 563:
                fieldLevel = true;
                break;
            case 537131:
                addProperty((FilterItem) parser.currentNode);
                break;
            default:
                super.set(tag, parser, pos);
        }
    }
}
