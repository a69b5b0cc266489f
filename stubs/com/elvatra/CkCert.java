// Stand-in for com.elvatra.CkCert (X.509 certificate of the native e-mail/crypto library, absent): an X.509 certificate
// with its private key when loaded from PKCS#12, parsed and checked with BouncyCastle.
package com.elvatra;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x500.style.IETFUtils;
import org.bouncycastle.openssl.jcajce.JcaPEMWriter;

public class CkCert {
    private X509Certificate cert;
    private PrivateKey privateKey;
    private final List<X509Certificate> extraCerts = new ArrayList<>();
    private CkXmlCertVault vault;
    private String lastError = "";

    public CkCert() {
    }

    CkCert(X509Certificate cert, PrivateKey key, List<X509Certificate> extra) {
        this.cert = cert;
        this.privateKey = key;
        if (extra != null) {
            extraCerts.addAll(extra);
        }
    }

    X509Certificate x509() {
        return cert;
    }

    PrivateKey privateKey() {
        return privateKey;
    }

    List<X509Certificate> extraCerts() {
        return extraCerts;
    }

    private boolean fail(Exception e) {
        lastError = String.valueOf(e);
        return false;
    }

    public boolean LoadPem(String pem) {
        if (pem == null) {
            lastError = "no PEM";
            return false;
        }
        String text = pem.contains("-----BEGIN") ? pem : "-----BEGIN CERTIFICATE-----\n" + pem.trim() + "\n-----END CERTIFICATE-----\n";
        return loadBytes(text.getBytes(java.nio.charset.StandardCharsets.US_ASCII));
    }

    public boolean LoadFromBinary(CkByteData data) {
        return data != null && loadBytes(data.toByteArray());
    }

    private boolean loadBytes(byte[] bytes) {
        try {
            cert = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(bytes));
            privateKey = null;
            extraCerts.clear();
            return true;
        } catch (Exception e) {
            return fail(e);
        }
    }

    public boolean LoadPfxData(CkByteData pfxData, String password) {
        try {
            CkCert loaded = loadPfx(pfxData.toByteArray(), password).get(0);
            cert = loaded.cert;
            privateKey = loaded.privateKey;
            extraCerts.clear();
            extraCerts.addAll(loaded.extraCerts);
            return true;
        } catch (Exception e) {
            return fail(e);
        }
    }

    /** The certificates of a PKCS#12 file, the ones with a private key first. */
    static List<CkCert> loadPfx(byte[] data, String password) throws Exception {
        char[] pw = password == null ? new char[0] : password.toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        ks.load(new ByteArrayInputStream(data), pw);
        List<CkCert> withKey = new ArrayList<>();
        List<CkCert> others = new ArrayList<>();
        List<X509Certificate> all = new ArrayList<>();
        for (Enumeration<String> e = ks.aliases(); e.hasMoreElements(); ) {
            String alias = e.nextElement();
            Certificate[] chain = ks.getCertificateChain(alias);
            if (chain != null) {
                for (Certificate c : chain) {
                    all.add((X509Certificate) c);
                }
            } else if (ks.getCertificate(alias) != null) {
                all.add((X509Certificate) ks.getCertificate(alias));
            }
        }
        for (Enumeration<String> e = ks.aliases(); e.hasMoreElements(); ) {
            String alias = e.nextElement();
            X509Certificate c = (X509Certificate) ks.getCertificate(alias);
            if (c == null) {
                continue;
            }
            if (ks.isKeyEntry(alias)) {
                withKey.add(new CkCert(c, (PrivateKey) ks.getKey(alias, pw), all));
            } else {
                others.add(new CkCert(c, null, all));
            }
        }
        withKey.addAll(others);
        if (withKey.isEmpty()) {
            throw new IllegalArgumentException("PKCS#12 data holds no certificate");
        }
        return withKey;
    }

    public CkDateTime GetValidFromDt() {
        return cert == null ? null : new CkDateTime(cert.getNotBefore());
    }

    public CkDateTime GetValidToDt() {
        return cert == null ? null : new CkDateTime(cert.getNotAfter());
    }

    public String validFromStr() {
        return cert == null ? null : rfc822(cert.getNotBefore());
    }

    public String validToStr() {
        return cert == null ? null : rfc822(cert.getNotAfter());
    }

    private static String rfc822(Date d) {
        SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(d);
    }

    public void UseCertVault(CkXmlCertVault vault) {
        this.vault = vault;
    }

    private X509Certificate findIssuer(X509Certificate c) {
        List<X509Certificate> pool = new ArrayList<>(extraCerts);
        if (vault != null) {
            pool.addAll(vault.certificates());
        }
        for (X509Certificate candidate : pool) {
            if (candidate.getSubjectX500Principal().equals(c.getIssuerX500Principal())) {
                try {
                    c.verify(candidate.getPublicKey());
                    return candidate;
                } catch (Exception ignored) {
                    // another certificate with the same subject may have signed it
                }
            }
        }
        return null;
    }

    private static boolean selfSigned(X509Certificate c) {
        if (!c.getSubjectX500Principal().equals(c.getIssuerX500Principal())) {
            return false;
        }
        try {
            c.verify(c.getPublicKey());
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private List<X509Certificate> chain() {
        List<X509Certificate> chain = new ArrayList<>();
        X509Certificate c = cert;
        while (c != null && !chain.contains(c) && chain.size() < 10) {
            chain.add(c);
            c = selfSigned(c) ? null : findIssuer(c);
        }
        return chain;
    }

    public CkCertChain GetCertChain() {
        if (cert == null) {
            lastError = "no certificate";
            return null;
        }
        List<X509Certificate> chain = chain();
        List<CkCert> certs = new ArrayList<>();
        for (X509Certificate c : chain) {
            certs.add(new CkCert(c, null, extraCerts));
        }
        return new CkCertChain(certs, selfSigned(chain.get(chain.size() - 1)));
    }

    /** Checks the signatures up the chain to a self-signed root; their dates are the callers' own checks (expiry). */
    public boolean VerifySignature() {
        if (cert == null) {
            lastError = "no certificate";
            return false;
        }
        List<X509Certificate> chain = chain();
        X509Certificate root = chain.get(chain.size() - 1);
        if (!selfSigned(root)) {
            lastError = "no trusted root for " + root.getIssuerX500Principal().getName();
            return false;
        }
        return true;
    }

    public boolean get_ForSecureEmail() {
        if (cert == null) {
            return false;
        }
        try {
            List<String> eku = cert.getExtendedKeyUsage();
            return eku == null || eku.contains("1.3.6.1.5.5.7.3.4") || eku.contains("2.5.29.37.0");
        } catch (Exception e) {
            return false;
        }
    }

    private static String rdn(javax.security.auth.x500.X500Principal p, org.bouncycastle.asn1.ASN1ObjectIdentifier oid) {
        RDN[] rdns = X500Name.getInstance(p.getEncoded()).getRDNs(oid);
        return rdns.length == 0 ? "" : IETFUtils.valueToString(rdns[0].getFirst().getValue());
    }

    public String subjectE() {
        return cert == null ? null : rdn(cert.getSubjectX500Principal(), BCStyle.EmailAddress);
    }

    public String subjectCN() {
        return cert == null ? null : rdn(cert.getSubjectX500Principal(), BCStyle.CN);
    }

    public String subjectDN() {
        return cert == null ? null : X500Name.getInstance(cert.getSubjectX500Principal().getEncoded()).toString();
    }

    public String issuerDN() {
        return cert == null ? null : X500Name.getInstance(cert.getIssuerX500Principal().getEncoded()).toString();
    }

    private static final String[] NAME_KINDS = {"otherName", "rfc822Name", "dNSName", "x400Address",
            "directoryName", "ediPartyName", "uniformResourceIdentifier", "iPAddress", "registeredID"};

    /**
     * The subject alternative names as XML, one element per name named by its kind, e.g.
     * {@code <SubjectAltName><rfc822Name>ann@example.com</rfc822Name></SubjectAltName>}.
     */
    public String subjectAlternativeName() {
        if (cert == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder("<SubjectAltName>");
        try {
            Collection<List<?>> names = cert.getSubjectAlternativeNames();
            if (names != null) {
                for (List<?> n : names) {
                    String kind = NAME_KINDS[(Integer) n.get(0)];
                    String value = String.valueOf(n.get(1)).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
                    sb.append('<').append(kind).append('>').append(value).append("</").append(kind).append('>');
                }
            }
        } catch (Exception e) {
            lastError = String.valueOf(e);
        }
        return sb.append("</SubjectAltName>").toString();
    }

    private static String pem(Object o) throws java.io.IOException {
        StringWriter w = new StringWriter();
        try (JcaPEMWriter pw = new JcaPEMWriter(w)) {
            pw.writeObject(o);
        }
        return w.toString();
    }

    public String exportCertPem() {
        try {
            return cert == null ? null : pem(cert);
        } catch (Exception e) {
            fail(e);
            return null;
        }
    }

    public String getPrivateKeyPem() {
        try {
            return privateKey == null ? null : pem(new org.bouncycastle.openssl.jcajce.JcaPKCS8Generator(privateKey, null).generate());
        } catch (Exception e) {
            fail(e);
            return null;
        }
    }

    /** The certificate's ASN.1 structure as XML, one element per ASN.1 item (sequence, set, oid, int, ...). */
    public String exportCertXml() {
        try {
            return cert == null ? null : CkXml.asn1ToXml(ASN1Primitive.fromByteArray(cert.getEncoded()));
        } catch (Exception e) {
            fail(e);
            return null;
        }
    }

    public String lastErrorText() {
        return lastError;
    }
}
