// Stand-in for com.elvatra.CkPfx (PKCS#12 container of the native e-mail/crypto library, absent).
package com.elvatra;

import java.util.ArrayList;
import java.util.List;

public class CkPfx {
    private final List<CkCert> certs = new ArrayList<>();
    private String lastError = "";

    public boolean LoadPfxBytes(CkByteData data, String password) {
        certs.clear();
        try {
            certs.addAll(CkCert.loadPfx(data.toByteArray(), password));
            return true;
        } catch (Exception e) {
            lastError = String.valueOf(e);
            return false;
        }
    }

    public int get_NumCerts() {
        return certs.size();
    }

    public CkCert GetCert(int index) {
        return index >= 0 && index < certs.size() ? certs.get(index) : null;
    }

    public String lastErrorText() {
        return lastError;
    }
}
