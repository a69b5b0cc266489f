package auth;

import com.pelrara.sync.syncml4j.SyncElement;

/**
 * An authentication scheme of SyncML (a Meta Type such as syncml:auth-basic).
 */
public abstract class Authenticator {
    public abstract String getName();

    /** Readies the scheme for a new challenge. */
    public abstract void prepare();

    /** Builds the Chal element that asks the peer to authenticate with this scheme. */
    public abstract SyncElement createCred(boolean isClient);
}
