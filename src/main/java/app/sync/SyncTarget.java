package app.sync;

import com.pelrara.sync.syncml4j.MergeElement;

/**
 * Settings of one sync target. Sync type 0, or a type with bit 0x10 set, gets no handler for the
 * session, and types 2 and 6 force device info to be sent.
 */
public interface SyncTarget {

    public void clearRefreshFlag();

    public void close();

    public MergeElement getFilter();

    public int getResumeAnchor();

    public String getSourceAnchor();

    public String getSourceURI();

    public int getSyncType();

    public String getTargetAnchor();

    public String getTargetURI();

    public boolean isRefreshFlagSet();

    public void setDevInfVersion(long l);

    public void setRefreshFlag();

    public void setResumeAnchor(int i);

    public void setSourceAnchor(String s);

    public void setSyncType(int i);

    public void setTargetAnchor(String s);
}
