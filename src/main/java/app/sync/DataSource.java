package app.sync;

import com.pelrara.sync.syncml4j.Item;
import com.pelrara.sync.syncml4j.ItemEnumeration;
import com.pelrara.sync.syncml4j.MergeElement;
import com.pelrara.sync.syncml4j.ds.DSMetaInfo;

/**
 * Storage behind one sync target. SyncSession2 calls beginUpdate for routed delete commands and
 * endUpdate for routed add commands, and collects getDevInf from every source.
 */
public interface DataSource {

    public void abortUpdate(DSMetaInfo dsmetainfo, Item item);

    public void beginUpdate(DSMetaInfo dsmetainfo, Item item);

    public void close(DSMetaInfo dsmetainfo);

    public void endUpdate(DSMetaInfo dsmetainfo, Item item);

    public String generateNextAnchor(DSMetaInfo dsmetainfo);

    public DevInfElement getDevInf();

    public long getDevInfVersion();

    public ItemEnumeration getGets(DSMetaInfo dsmetainfo);

    public int getMaxObjSize(DSMetaInfo dsmetainfo);

    public ItemEnumeration getMods(DSMetaInfo dsmetainfo, MergeElement mergeelement, MergeElement mergeelement1);

    public boolean getModsAtStart();

    public int getNameResourceID();

    public String getURI();

    public void handleStatus(DSMetaInfo dsmetainfo, int i, int j, Item item);

    public boolean handleStatus(DSMetaInfo dsmetainfo, int i);

    public void open(DSMetaInfo dsmetainfo);

    public boolean waitForStatus(DSMetaInfo dsmetainfo);

}
