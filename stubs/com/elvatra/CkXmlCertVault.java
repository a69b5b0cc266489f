// Stand-in for com.elvatra.CkXmlCertVault (certificate store of the native e-mail/crypto library, absent): the
// certificates it is given, used to build chains and to find the certificates of encrypted mail.
package com.elvatra;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

public class CkXmlCertVault {
    private final List<X509Certificate> certs = new ArrayList<>();

    public boolean AddCert(CkCert cert) {
        if (cert == null || cert.x509() == null) {
            return false;
        }
        if (!certs.contains(cert.x509())) {
            certs.add(cert.x509());
        }
        return true;
    }

    List<X509Certificate> certificates() {
        return certs;
    }
}
