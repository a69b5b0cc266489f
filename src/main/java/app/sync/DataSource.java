/*
 * A local data store as the sync session sees it. SyncSession2 asks it for getDevInf and
 * getDevInfVersion when it builds or records device info. For incoming items it calls beginUpdate
 * or endUpdate, passing the matched SyncSession handler as the DSMetaInfo.
 */
package app.sync;

import com.pelrara.sync.syncml4j.Item;
import com.pelrara.sync.syncml4j.ItemEnumeration;
import com.pelrara.sync.syncml4j.MergeElement;
import com.pelrara.sync.syncml4j.ds.DSMetaInfo;

public interface DataSource {

    public void abortUpdate(DSMetaInfo dsmi, Item item);

    public void beginUpdate(DSMetaInfo dsmi, Item item);

    public void close(DSMetaInfo dsmi);

    public void endUpdate(DSMetaInfo dsmi, Item item);

    public String generateNextAnchor(DSMetaInfo dsmi);

    public DevInfElement getDevInf();

    /**
     * SyncSession2 copies this value onto each target after a successful device-info send, or at
     * once for targets with sync type 2 or 6.
     */
    public long getDevInfVersion();

    public ItemEnumeration getGets(DSMetaInfo dsmi);

    public int getMaxObjSize(DSMetaInfo dsmi);

    /**
     * Both filters are passed through as given; the session applies no filtering of its own before
     * this call.
     */
    public ItemEnumeration getMods(DSMetaInfo dsmi, MergeElement sourceFilter, MergeElement targetFilter);

    public boolean getModsAtStart();

    public int getNameResourceID();

    public String getURI();

    public void handleStatus(DSMetaInfo dsmi, int modType, int status, Item item);

    public boolean handleStatus(DSMetaInfo dsmi, int modType);

    public void open(DSMetaInfo dsmi);

    public boolean waitForStatus(DSMetaInfo dsmi);

}
