package app.sync;

import com.pelrara.sync.syncml4j.SyncElement;
import com.pelrara.sync.syncml4j.WbxmlParser;
import com.pelrara.sync.syncml4j.WbxmlWriter;

/**
 * A content type and its version (DevInf CTType and VerCT), as in Rx, Tx, Rx-Pref and Tx-Pref.
 */
public class Anchor extends SyncElement {
    public String name;
    public String version;

    public Anchor(int id) {
        super(id);
    }

    public Anchor(int id, String name, String version) {
        super(id);
        this.name = name;
        this.version = version;
    }

    /** Same content type and version. */
    public boolean matches(Anchor other) {
        return other != null && name != null && name.equals(other.name)
                && (version == null ? other.version == null : version.equals(other.version));
    }

    @Override
    protected boolean get(WbxmlWriter writer, int pos) {
        switch (writer.currentTag) {
            case 4614: // CTType
                writer.writeString(name);
                break;
            case 4644: // VerCT
                writer.writeString(version);
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    protected void set(int tag, WbxmlParser parser, int pos) {
        switch (tag) {
            case 4614:
                name = parser.getString();
                break;
            case 4644:
                version = parser.getString();
                break;
            default:
                break;
        }
    }
}
