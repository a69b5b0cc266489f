// Stand-in for com.elvatra.CkMailMan (mail sender of the native e-mail/crypto library, absent): only its rendering of
// a CkEmail to MIME text, signed (detached or opaque) and/or encrypted with S/MIME through BouncyCastle.
package com.elvatra;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cms.CMSAlgorithm;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoGeneratorBuilder;
import org.bouncycastle.cms.jcajce.JceCMSContentEncryptorBuilder;
import org.bouncycastle.cms.jcajce.JceKeyTransRecipientInfoGenerator;
import org.bouncycastle.mail.smime.SMIMEEnvelopedGenerator;
import org.bouncycastle.mail.smime.SMIMESignedGenerator;
import org.bouncycastle.operator.jcajce.JcaAlgorithmParametersConverter;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;

import java.security.cert.X509Certificate;
import java.security.spec.MGF1ParameterSpec;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;

public class CkMailMan {
    private boolean opaqueSigning;
    private final List<CkCert> pfxSources = new ArrayList<>();
    private String lastError = "";

    public void put_OpaqueSigning(boolean v) {
        opaqueSigning = v;
    }

    public boolean AddPfxSourceData(CkByteData data, String password) {
        try {
            pfxSources.addAll(CkCert.loadPfx(data.toByteArray(), password));
            return true;
        } catch (Exception e) {
            lastError = String.valueOf(e);
            return false;
        }
    }

    private CkCert signer(CkEmail email) {
        String from = email.fromAddress();
        CkCert first = null;
        for (CkCert c : pfxSources) {
            if (c.privateKey() == null) {
                continue;
            }
            if (first == null) {
                first = c;
            }
            if (from != null && (from.equalsIgnoreCase(c.subjectE()) || c.subjectAlternativeName().toLowerCase().contains(from.toLowerCase()))) {
                return c;
            }
        }
        return first;
    }

    private static String signatureAlgorithm(String hash, X509Certificate cert) {
        String h = hash == null ? "SHA256" : hash.toUpperCase().replace("-", "");
        String key = cert.getPublicKey().getAlgorithm();
        return h + "with" + ("EC".equals(key) ? "ECDSA" : key);
    }

    private static ASN1ObjectIdentifier cipher(String alg, int keyLength) {
        String a = alg == null ? "aes" : alg.toLowerCase();
        if (a.contains("3des") || a.contains("des")) {
            return CMSAlgorithm.DES_EDE3_CBC;
        }
        return keyLength >= 256 ? CMSAlgorithm.AES256_CBC : keyLength >= 192 ? CMSAlgorithm.AES192_CBC : CMSAlgorithm.AES128_CBC;
    }

    /** Renders the email as MIME text into sb, signed and/or encrypted as the email asks. */
    public boolean RenderToMimeSb(CkEmail email, CkStringBuilder sb) {
        try {
            MimeMessage msg = email.toMimeMessage();
            MimeBodyPart content = new MimeBodyPart();
            Object body = msg.getContent();
            if (body instanceof MimeMultipart) {
                content.setContent((MimeMultipart) body);
            } else {
                content.setContent(body, msg.getContentType());
            }
            content.setHeader("Content-Type", msg.getContentType());
            CkCert signer = null;
            if (email.sendSigned) {
                signer = signer(email);
                if (signer == null) {
                    lastError = "no signing certificate with a private key";
                    return false;
                }
                SMIMESignedGenerator gen = new SMIMESignedGenerator();
                gen.addSignerInfoGenerator(new JcaSimpleSignerInfoGeneratorBuilder()
                        .build(signatureAlgorithm(email.signingHashAlg, signer.x509()), signer.privateKey(), signer.x509()));
                List<X509Certificate> certs = new ArrayList<>();
                certs.add(signer.x509());
                for (X509Certificate c : signer.extraCerts()) {
                    if (!certs.contains(c)) {
                        certs.add(c);
                    }
                }
                gen.addCertificates(new JcaCertStore(certs));
                if (opaqueSigning) {
                    content = gen.generateEncapsulated(content);
                } else {
                    MimeMultipart signed = gen.generate(content);
                    content = new MimeBodyPart();
                    content.setContent(signed);
                    content.setHeader("Content-Type", signed.getContentType());
                }
            }
            if (email.sendEncrypted) {
                if (email.encryptCerts.isEmpty()) {
                    lastError = "no encryption certificates";
                    return false;
                }
                SMIMEEnvelopedGenerator gen = new SMIMEEnvelopedGenerator();
                List<X509Certificate> recipients = new ArrayList<>();
                for (CkCert c : email.encryptCerts) {
                    recipients.add(c.x509());
                }
                if (signer != null && !recipients.contains(signer.x509())) {
                    recipients.add(signer.x509());
                }
                for (X509Certificate r : recipients) {
                    if (email.oaepPadding) {
                        OAEPParameterSpec spec = new OAEPParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA256, PSource.PSpecified.DEFAULT);
                        gen.addRecipientInfoGenerator(new JceKeyTransRecipientInfoGenerator(r,
                                new JcaAlgorithmParametersConverter().getAlgorithmIdentifier(PKCSObjectIdentifiers.id_RSAES_OAEP, spec)));
                    } else {
                        gen.addRecipientInfoGenerator(new JceKeyTransRecipientInfoGenerator(r));
                    }
                }
                content = gen.generate(content, new JceCMSContentEncryptorBuilder(cipher(email.cryptAlg, email.keyLength)).build());
            }
            MimeMessage out = new MimeMessage(CkEmail.session());
            java.util.Enumeration<jakarta.mail.Header> headers = msg.getAllHeaders();
            while (headers.hasMoreElements()) {
                jakarta.mail.Header h = headers.nextElement();
                String name = h.getName();
                if (!name.equalsIgnoreCase("Content-Type") && !name.equalsIgnoreCase("Content-Transfer-Encoding")
                        && !name.equalsIgnoreCase("MIME-Version")) {
                    out.addHeader(name, h.getValue());
                }
            }
            Object c = content.getContent();
            if (c instanceof MimeMultipart) {
                out.setContent((MimeMultipart) c);
            } else {
                out.setContent(c, content.getContentType());
            }
            out.saveChanges();
            String[] cte = content.getHeader("Content-Transfer-Encoding");
            if (cte != null) {
                out.setHeader("Content-Transfer-Encoding", cte[0]);
            }
            String[] disp = content.getHeader("Content-Disposition");
            if (disp != null) {
                out.setHeader("Content-Disposition", disp[0]);
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            out.writeTo(bytes);
            sb.Append(bytes.toString("UTF-8"));
            return true;
        } catch (Exception e) {
            lastError = String.valueOf(e);
            return false;
        }
    }

    public String lastErrorText() {
        return lastError;
    }
}
