/*
 * Per-target sync state: sync type, anchors, resume anchor, refresh flag, filter and the URIs that
 * pair the target with a data source. SyncSession2 reads the sync type, clears its 0x10 bit
 * through setSyncType and records device-info versions.
 */
package app.sync;

import com.pelrara.sync.syncml4j.MergeElement;

public interface SyncTarget {

    public void clearRefreshFlag();

    public void close();

    public MergeElement getFilter();

    public int getResumeAnchor();

    public String getSourceAnchor();

    public String getSourceURI();

    /**
     * SyncSession2 skips types 0 and any with bit 0x10, while 2 and 6 force device info to be
     * sent.
     */
    public int getSyncType();

    public String getTargetAnchor();

    public String getTargetURI();

    public boolean isRefreshFlagSet();

    public void setDevInfVersion(long version);

    public void setRefreshFlag();

    public void setResumeAnchor(int anchor);

    public void setSourceAnchor(String anchor);

    public void setSyncType(int syncType);

    public void setTargetAnchor(String anchor);
}
