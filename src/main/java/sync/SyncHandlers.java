package sync;

import app.sync.DevInfTokens;

import com.pelrara.sync.syncml4j.SyncMlCodePage;
import com.pelrara.sync.syncml4j.TokenTable;
import com.pelrara.sync.syncml4j.WbxmlTable;

import java.util.Hashtable;

/**
 * The parameters of a SyncML 1.2 client session: the code pages (SyncML, MetInf, DevInf), the
 * protocol version sent and checked in the header, and the URI of the device info.
 */
public class SyncHandlers extends Hashtable<String, Object> {
    public SyncHandlers() {
        put("DTDS", new WbxmlTable[]{new TokenTable(), new SyncMlCodePage(), new DevInfTokens()});
        put("VER_PROTO", "SyncML/1.2".getBytes());
        put("DEVINF_URI", "./devinf12");
    }
}
