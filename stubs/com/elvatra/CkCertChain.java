// Stand-in for com.elvatra.CkCertChain (certificate chain of the native e-mail/crypto library, absent).
package com.elvatra;

import java.util.List;

public class CkCertChain {
    private final List<CkCert> certs;
    private final boolean reachesRoot;

    CkCertChain(List<CkCert> certs, boolean reachesRoot) {
        this.certs = certs;
        this.reachesRoot = reachesRoot;
    }

    public int get_NumCerts() {
        return certs.size();
    }

    public CkCert GetCert(int index) {
        return index >= 0 && index < certs.size() ? certs.get(index) : null;
    }

    public boolean get_ReachesRoot() {
        return reachesRoot;
    }

    /** An empty chain. */
    public CkCertChain() {
        this(new java.util.ArrayList<>(), false);
    }
}
