/*
 * Singleton that wraps the cert library's mail and certificate objects for S/MIME. Outgoing mail
 * runs through createOutboxMessage: enableSigning and configureSigning pick the hash,
 * loadEncryptionCertificates adds sender and recipient keys, then the renderToMime output is cut
 * into an OutboxMessage. Incoming mail runs through verifyReceivedSignature, which checks the
 * signature against the Received date via verifySignature, compares the certificate's addresses
 * with the From address via getSenderEmails and matchSender, and packs the PEM and chain into an
 * SmimeSignature. selectCertificate, validateCertificate and validateP12 screen certificates the
 * user supplies; the only shared data is the fixed OID_NAMES map.
 */
package app.smime;

import app.calendar.AppEnvironment;
import app.resources2.ResourceOwner;
import app.resources2.StringResourcesKt;

import com.pelrara.android.common.logging.AppLogger;

import cert.CertChain;
import cert.Certificate2;
import cert.CkDate;
import cert.PfxStore;
import cert.SecureMail;
import cert.XmlNode;

import kotlin.text.Regex;
import kotlin.text.StringsKt;

import kotlin.TuplesKt;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import ui.resources.ResourceTextResolver;

import kotlin.jvm.internal.Intrinsics;

public final class SmimeService {
    /**
     * The single instance; private helpers are reached through it, and verifyReceivedSignature
     * locks on it.
     */
    public static final SmimeService INSTANCE = new SmimeService();
    public static final int LIMIT = 8;
    /**
     * Lookup from dotted OID text to display names, read only by getOidName; configureSigning
     * chooses its hash by looking for "SHA-512" or "SHA-384" inside these names, so renaming an
     * entry changes the signing hash.
     */
    private static final Map OID_NAMES = MapsKt.mapOf(
            TuplesKt.to("1.2.840.113549.1.1.1", "RSA Encryption"),
            TuplesKt.to("1.2.840.113549.1.1.2", "MD2 with RSA Encryption"),
            TuplesKt.to("1.2.840.113549.1.1.4", "MD5 with RSA Encryption"),
            TuplesKt.to("1.2.840.113549.1.1.5", "SHA-1 with RSA Encryption"),
            TuplesKt.to("1.2.840.10040.4.1", "DSA"),
            TuplesKt.to("1.2.840.10040.4.3", "DSA with SHA-1"),
            TuplesKt.to("1.2.840.10045.2.1", "EC PublicKey"),
            TuplesKt.to("1.2.840.10045.4.1", "ECDSA with SHA-1"),
            TuplesKt.to("1.2.840.10045.4.3.1", "ECDSA with SHA-224"),
            TuplesKt.to("1.2.840.10045.4.3.2", "ECDSA with SHA-256"),
            TuplesKt.to("1.2.840.10045.4.3.3", "ECDSA with SHA-384"),
            TuplesKt.to("1.2.840.10045.4.3.4", "ECDSA with SHA-512"),
            TuplesKt.to("1.2.840.113549.1.1.10", "RSA-SSA PSS"),
            TuplesKt.to("1.2.840.113549.1.1.11", "SHA-256 with RSA Encryption"),
            TuplesKt.to("1.2.840.113549.1.1.12", "SHA-384 with RSA Encryption"),
            TuplesKt.to("1.2.840.113549.1.1.13", "SHA-512 with RSA Encryption"),
            TuplesKt.to("1.2.840.113549.1.1.14", "SHA-224 with RSA Encryption"),
            TuplesKt.to("1.2.643.2.2.4", "GOSTR3411-94 with GOSTR3410-94"),
            TuplesKt.to("1.2.643.2.2.3", "GOSTR3411-94 with GOSTR3410-2001"),
            TuplesKt.to("2.16.840.1.101.3.4.3.1", "DSA with SHA-224"),
            TuplesKt.to("2.16.840.1.101.3.4.3.2", "DSA with SHA-256"),
            TuplesKt.to("2.16.840.1.101.3.4.1.2", "AES-128 with CBC"),
            TuplesKt.to("2.16.840.1.101.3.4.1.22", "AES-192 with CBC"),
            TuplesKt.to("2.16.840.1.101.3.4.1.42", "AES-256 with CBC")
    );

    private SmimeService() {
    }

    private final boolean isValidNow(Certificate2 cert) {
        CkDate now = new CkDate();
        now.setFromCurrentTime();
        // Both bounds are strict, unlike the inclusive check in verifySignature, so a certificate
        // exactly at its start or end instant is not current.
        return now.compare(cert.getValidFromDate()) > 0 && now.compare(cert.getValidToDate()) < 0;
    }

    private final SmimeSignatureStatus matchSender(String certEmail, List senders) {
        // An empty list gives SENDER_MISSING whatever certEmail is, and validateCertificate relies
        // on this so its mismatch branch always has at least one sender.
        if (senders.isEmpty()) {
            return SmimeSignatureStatus.SENDER_MISSING;
        }
        if (certEmail.length() > 0) {
            for (String sender : (List<String>) senders) {
                if (StringsKt.equals(certEmail, sender, true)) {
                    return SmimeSignatureStatus.VALID;
                }
            }
        }
        return SmimeSignatureStatus.SENDER_MISMATCHED;
    }

    /**
     * A newCert without a date always counts as newer. When newCert has a date, an oldCert
     * without one gives false.
     */
    private final boolean isNewerCertificate(Certificate2 newCert, Certificate2 oldCert) {
        if (newCert.getValidToDate() != null) {
            int comparison = 0;
            CkDate date = oldCert.getValidToDate();
            if (date != null) {
                // Compares old against new, so a positive value means oldCert ends later.
                comparison = date.compare(newCert.getValidToDate());
            }
            // Zero or negative means oldCert ends no later than newCert, giving false; a true
            // result therefore means the second argument ends later, which is why pickNewestPem
            // switches to it.
            if (comparison <= 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * validPems must be non-empty, which selectCertificate guarantees. pick starts from the first
     * entry and is reloaded from a candidate whenever isNewerCertificate(pick, candidate) holds.
     */
    private final String pickNewestPem(List validPems) {
        Certificate2 pick = new Certificate2();
        pick.loadPem((String) CollectionsKt.first(validPems));
        // The loop revisits the first entry, which compares equal to pick and leaves it; e.g. with
        // end dates in months 3 then 5, pick starts at 3, stays on the first pass and reloads to 5
        // on the second.
        for (String pem : (List<String>) validPems) {
            Certificate2 cert = new Certificate2();
            cert.loadPem(pem);
            if (INSTANCE.isNewerCertificate(pick, cert)) {
                pick.loadPem(pem);
            }
        }
        // Returns the chosen certificate as produced by exportPem rather than the list entry
        // itself.
        return pick.exportPem();
    }

    private final List filterValidCertificates(List certificates) {
        // A new mutable list in input order; selectCertificate may add to it, so it must stay an
        // ArrayList.
        List<String> validCerts = new ArrayList();
        for (String pem : (List<String>) certificates) {
            Certificate2 cert = new Certificate2();
            cert.loadPem(pem);
            if (INSTANCE.isValidNow(cert)) {
                validCerts.add(pem);
            }
        }
        return validCerts;
    }

    /**
     * Dates are checked against the message's Received time, inclusive at both ends. A null
     * certificate or a failed signing.verifySignature() check gives UNTRUSTED. Only VALID, EXPIRED
     * and UNTRUSTED are returned.
     */
    private final SmimeSignatureStatus verifySignature(SecureMail mime, Certificate2 signing) {
        if (signing == null) {
            return SmimeSignatureStatus.UNTRUSTED;
        }
        CkDate receivedDate = parseReceivedHeader(mime);
        // When parseReceivedHeader could not read a date it returns Unix time zero, so a
        // certificate that starts later fails this check and a good signature reports EXPIRED.
        boolean datesOk = receivedDate.compare(signing.getValidFromDate()) >= 0 && receivedDate.compare(signing.getValidToDate()) <= 0;
        // The signature check alone separates UNTRUSTED from the other two; dates only choose
        // between VALID and EXPIRED.
        if (signing.verifySignature()) {
            if (datesOk) {
                return SmimeSignatureStatus.VALID;
            }
            return SmimeSignatureStatus.EXPIRED;
        }
        AppLogger.log("smime VerifySignature failed, last error text is: " + signing.getLastError());
        return SmimeSignatureStatus.UNTRUSTED;
    }

    private final boolean loadEncryptionCertificates(boolean encrypt, SecureMail mime, Object p12, String p12Password, List to) {
        // With encrypt false the mail object is left untouched and the call counts as success.
        if (!encrypt) {
            return true;
        }
        // Fixes the envelope to AES with a 128-bit key and no OAEP padding for every encrypted
        // message.
        mime.setSendEncrypted(true);
        mime.setPkcs7CryptAlg("aes");
        mime.setPkcs7KeyLength(128);
        mime.setOaepPadding(false);
        Certificate2 sendingCert = new Certificate2();
        // The sender certificate comes from the same PKCS#12 data and password used for signing.
        if (!sendingCert.loadPfx(p12, p12Password)) {
            AppLogger.log("Unable to load sender's certificate");
            return false;
        }
        // The sender's own certificate is added as an encryption certificate alongside the
        // recipients'.
        if (!mime.addEncryptCert(sendingCert)) {
            AppLogger.log("Unable to add sender's certificate");
            return false;
        }
        // A null list encrypts to the sender only; the first recipient PEM that fails to load or
        // add stops the loop with false, leaving the certificates already added on the mail
        // object.
        if (to != null) {
            Iterator it = to.iterator();
            while (it.hasNext()) {
                Certificate2 recipientCert = new Certificate2();
                if (!recipientCert.loadPem((String) it.next())) {
                    AppLogger.log("Unable to load one of the recipients' certificates");
                    return false;
                }
                if (!mime.addEncryptCert(recipientCert)) {
                    AppLogger.log("Unable to add one of the recipients' certificates");
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Receives createOutboxMessage's sign flag. When it is false, neither setSendSigned(true) nor
     * configureSigning runs.
     */
    private final void enableSigning(boolean sign, SecureMail mime, Object p12, String p12Password) {
        if (sign) {
            mime.setSendSigned(true);
            configureSigning(mime, p12, p12Password);
        }
    }

    /**
     * S/MIME must be enabled and the device 64-bit.
     */
    public final boolean isSmimeAvailable() {
        AppEnvironment.AppUtils appUtils = AppEnvironment.AppUtils;
        return appUtils.isSmimeEnabled() && appUtils.is64Bit();
    }

    public final String getOidName(String oid, String defaultValue) {
        Intrinsics.checkNotNullParameter(oid, "oid");
        Intrinsics.checkNotNullParameter(defaultValue, "defaultValue");
        // Unknown OIDs return defaultValue; configureSigning passes the OID itself, so an unlisted
        // algorithm is shown as its dotted text.
        String name = (String) OID_NAMES.get(oid);
        return name == null ? defaultValue : name;
    }

    public final String selectCertificate(List pemCertificates) {
        Intrinsics.checkNotNullParameter(pemCertificates, "pemCertificates");
        // Null only for an empty list; any non-empty input yields a PEM.
        if (pemCertificates.isEmpty()) {
            return null;
        }
        List validPems = INSTANCE.filterValidCertificates(pemCertificates);
        // Fall back to all certificates when none is currently valid
        if (validPems.isEmpty()) {
            validPems.addAll(pemCertificates);
        }
        // E.g. three certificates where only the second is current: filtering leaves one, and it
        // is returned whatever the expired ones' end dates are.
        return INSTANCE.pickNewestPem(validPems);
    }

    public final Certificate2 parseCertificate(String pemCertificate) {
        Intrinsics.checkNotNullParameter(pemCertificate, "pemCertificate");
        // An empty string gives null; for non-empty text the loadPem result is not checked, so a
        // PEM that fails to load still returns a Certificate2.
        if (pemCertificate.length() > 0) {
            Certificate2 cert = new Certificate2();
            cert.loadPem(pemCertificate);
            return cert;
        }
        return null;
    }

    public final List getSenderEmails(Certificate2 sendingCert) {
        List<String> senders = new ArrayList();
        if (sendingCert != null) {
            CharSequence oEmailAddress = sendingCert.getSubjectEmail();
            // When present and non-empty, the subject email comes first in the list.
            if (oEmailAddress != null && oEmailAddress.length() > 0) {
                String emailAddress = sendingCert.getSubjectEmail();
                if (emailAddress == null) {
                    emailAddress = "";
                }
                senders.add(emailAddress);
            }
        }
        XmlNode xmlCert = new XmlNode();
        // With a null certificate loadXml gets null; the failure is only logged, and counting
        // still runs on the unloaded node.
        String xml = sendingCert != null ? sendingCert.getSubjectAltName() : null;
        if (!xmlCert.loadXml(xml)) {
            AppLogger.log("smime LoadXml failed, last error text is: " + xmlCert.getLastError());
        }
        int count = xmlCert.countChildrenWithTag("rfc822Name");
        for (int i = 0; i < count; i++) {
            xmlCert.setIndex(i);
            // The path holds the letter i rather than a number, so each read depends on the
            // setIndex call just before it.
            String email = xmlCert.getChildContent("rfc822Name[i]");
            if (email == null) {
                email = "";
            }
            senders.add(email);
        }
        // Returns a read-only copy; an address in both the subject and the alt names appears
        // twice.
        return CollectionsKt.toList(senders);
    }

    /**
     * Returns an empty array when cert or its chain is null. Otherwise it holds one exportPem()
     * value per chain position, in index order.
     */
    public final String[] getCertificateChain(Certificate2 cert) {
        // CertService must be loaded before chains are read; verifyReceivedSignature does the same
        // before calling here.
        CertService.INSTANCE.ensureLoaded();
        CertChain chain = cert != null ? cert.getCertChain() : null;
        List result = new ArrayList();
        int count = chain != null ? chain.getNumCerts() : 0;
        for (int i = 0; i < count; i++) {
            Intrinsics.checkNotNull(chain);
            String pem = chain.getCert(i).exportPem();
            // A null export from any chain member throws here rather than leaving a gap.
            Intrinsics.checkNotNull(pem);
            result.add(pem);
        }
        return (String[]) result.toArray(new String[0]);
    }

    /**
     * A missing Received header is treated as "". If the text does not parse, the date falls back
     * through setFromUnixTime(false, 0L), so a CkDate is always returned.
     */
    public final CkDate parseReceivedHeader(SecureMail ckEmailWrapper) {
        Intrinsics.checkNotNullParameter(ckEmailWrapper, "ckEmailWrapper");
        String receivedHeader = ckEmailWrapper.getHeaderField("received");
        if (receivedHeader == null) {
            receivedHeader = "";
        }
        // The date follows the first "; " of the Received header
        int position = receivedHeader.indexOf(';');
        if (position != -1) {
            // Skips the ';' and the character after it, e.g. "by host; text" leaves "text".
            position += 2;
            receivedHeader = receivedHeader.substring(position);
            Intrinsics.checkNotNullExpressionValue(receivedHeader, "substring(...)");
        }
        CkDate receivedDate = new CkDate();
        // Also reached for a missing header, since "" is parsed here.
        if (!receivedDate.setFromRfc822(receivedHeader)) {
            receivedDate.setFromUnixTime(false, 0L);
        }
        return receivedDate;
    }

    /**
     * Returns null when certificate loading fails, or when building the message throws a
     * NullPointerException or NoSuchElementException. Signing is set up before certificates are
     * loaded, and both happen before renderToMime builds the text.
     */
    public final OutboxMessage createOutboxMessage(long luid, SecureMail ckEmailWrapper, Object p12Certificate, String p12Password, List to, boolean sign, boolean encrypt) {
        Intrinsics.checkNotNullParameter(ckEmailWrapper, "ckEmailWrapper");
        Intrinsics.checkNotNullParameter(p12Certificate, "p12Certificate");
        Intrinsics.checkNotNullParameter(p12Password, "p12CertificateSignum");
        INSTANCE.enableSigning(sign, ckEmailWrapper, p12Certificate, p12Password);
        // Sender and recipient certificates are loaded only when encrypt is true.
        if (!INSTANCE.loadEncryptionCertificates(encrypt, ckEmailWrapper, p12Certificate, p12Password, to)) {
            return null;
        }
        OutboxMessage outboxMessage = null;
        try {
            String mimeMessage = ckEmailWrapper.renderToMime(p12Certificate, p12Password);
            // A null render throws NullPointerException here, which the catch below turns into a
            // null return.
            Intrinsics.checkNotNull(mimeMessage);
            // Headers and body are separated by the first empty line
            String[] mimeParts = (String[]) new Regex("(\r\n){2}").split(mimeMessage, 2).toArray(new String[0]);
            // Unfold continued header lines before splitting them
            String unfoldedHeaders = new Regex("\r\n\\s").replace(mimeParts[0], " ");
            // E.g. "To: a\r\n b\r\nX: 1" unfolds to "To: a b\r\nX: 1" and splits into "To: a b"
            // and "X: 1".
            List headers = new Regex("\r\n").split(unfoldedHeaders, 0);
            // The split with limit 2 keeps later blank lines in the body: "H:
            // v\r\n\r\nbody\r\n\r\nmore" gives headers "H: v" and body "body\r\n\r\nmore".
            outboxMessage = new OutboxMessage(luid, headers, mimeParts[1]);
        } catch (NullPointerException ex) {
            AppLogger.log("Got an exception: " + ex.getMessage());
        } catch (NoSuchElementException ex2) {
            AppLogger.log("Got an exception: " + ex2.getMessage());
        }
        return outboxMessage;
    }

    /**
     * The sender check runs first. The isForSecureEmail() check runs only when the address
     * matches.
     */
    public final CertificateValidationResponse validateCertificate(Certificate2 ckCert, String emailAddress) {
        Intrinsics.checkNotNullParameter(ckCert, "ckCert");
        Intrinsics.checkNotNullParameter(emailAddress, "emailAddress");
        // getSenderEmails is recomputed on each call below rather than reused.
        SmimeSignatureStatus status = matchSender(emailAddress, getSenderEmails(ckCert));
        CertificateValidationResponse certificateValidationResponse;
        switch (status) {
            case SENDER_MISSING:
                certificateValidationResponse = new CertificateValidationResponse(false, true, ResourceTextResolver.resolve(StringResourcesKt.getAvailabilityLabels(ResourceOwner.INSTANCE)));
                break;
            case SENDER_MISMATCHED:
                // Senders are non-empty here because an empty list gives SENDER_MISSING, so get(0)
                // has an entry; more than one sender is joined with ", " and no limit, and both
                // forms take the entered address as a further argument.
                String message = getSenderEmails(ckCert).size() > 1 ? ResourceTextResolver.resolve(StringResourcesKt.getGroupAvailabilityFreeBusyAlt(ResourceOwner.INSTANCE), CollectionsKt.joinToString(getSenderEmails(ckCert), ", ", "", "", -1, "...", null), emailAddress) : ResourceTextResolver.resolve(StringResourcesKt.getFifteenMinFreeBusyAlt(ResourceOwner.INSTANCE), getSenderEmails(ckCert).get(0), emailAddress);
                certificateValidationResponse = new CertificateValidationResponse(false, true, message);
                break;
            // Only VALID reaches here, as matchSender returns just three statuses; a certificate
            // not marked for secure email is a non-fatal failure.
            default:
                if (!ckCert.isForSecureEmail()) {
                    certificateValidationResponse = new CertificateValidationResponse(false, false, ResourceTextResolver.resolve(StringResourcesKt.getFreeBusyDragHandleContentDescriptionAlt(ResourceOwner.INSTANCE)));
                } else {
                    certificateValidationResponse = new CertificateValidationResponse(true, false, "");
                }
        }
        return certificateValidationResponse;

    }

    public final void configureSigning(SecureMail ckEmailWrapper, Object p12Data, String password) {
        Intrinsics.checkNotNullParameter(ckEmailWrapper, "ckEmailWrapper");
        Intrinsics.checkNotNullParameter(p12Data, "p12Data");
        Intrinsics.checkNotNullParameter(password, "password");
        Certificate2 cert = new Certificate2();
        // The loadPfx result is not checked.
        cert.loadPfx(p12Data, password);
        XmlNode xml = new XmlNode();
        xml.loadXml(cert.exportXml());
        // The OID is read from the second child of the exported certificate XML; a missing child
        // or oid gives "", which maps to itself.
        XmlNode sigAlgNode = xml.getChild(1);
        String oid = sigAlgNode != null ? sigAlgNode.getChildContent("oid") : null;
        if (oid == null) {
            oid = "";
        }
        String sigAlg = INSTANCE.getOidName(oid, oid);
        // Match the signing hash to the certificate's signature algorithm
        String hashAlg = StringsKt.contains(sigAlg, "SHA-512", false) ? "sha512" : StringsKt.contains(sigAlg, "SHA-384", false) ? "sha384" : "sha256";
        AppLogger.log("Signing this email with " + hashAlg + "; the certificate is using " + sigAlg);
        // E.g. "ECDSA with SHA-512" gives sha512, "SHA-384 with RSA Encryption" gives sha384, and
        // "SHA-1 with RSA Encryption" or an unlisted OID gives sha256; matching is case-sensitive.
        ckEmailWrapper.setSigningHashAlg(hashAlg);
    }

    /**
     * Every failure returns INVALID_PASSWORD with the same text, and only the log line tells them
     * apart. Only the entry at index 0 is checked, and it needs both a non-empty exportPem() and a
     * non-empty getPrivateKeyPem().
     */
    public final P12ValidationResponse validateP12(Object p12Data, String password) {
        Intrinsics.checkNotNullParameter(p12Data, "p12Data");
        Intrinsics.checkNotNullParameter(password, "password");
        PfxStore store = new PfxStore();
        if (!store.loadPfxBytes(p12Data, password)) {
            AppLogger.log("Error opening p12 file: " + store.getLastError());
            return new P12ValidationResponse(P12ValidationResponse.P12ValidationStatus.INVALID_PASSWORD, ResourceTextResolver.resolve(StringResourcesKt.getFreeBusyExpandAlt(ResourceOwner.INSTANCE)));
        }
        if (store.getNumCerts() == 0) {
            AppLogger.log("No certificates found");
            return new P12ValidationResponse(P12ValidationResponse.P12ValidationStatus.INVALID_PASSWORD, ResourceTextResolver.resolve(StringResourcesKt.getFreeBusyExpandAlt(ResourceOwner.INSTANCE)));
        }
        Certificate2 cert = store.getCert(0);
        CharSequence pem = cert.exportPem();
        boolean hasCertificateAndKey = false;
        // A null or empty PEM skips the key check, leaving hasCertificateAndKey false.
        if (pem != null && pem.length() > 0) {
            CharSequence key = cert.getPrivateKeyPem();
            if (key != null && key.length() > 0) {
                hasCertificateAndKey = true;
            }
        }
        if (!hasCertificateAndKey) {
            AppLogger.log("Missing a certificate or private key");
            return new P12ValidationResponse(P12ValidationResponse.P12ValidationStatus.INVALID_PASSWORD, ResourceTextResolver.resolve(StringResourcesKt.getFreeBusyExpandAlt(ResourceOwner.INSTANCE)));
        }
        return new P12ValidationResponse(P12ValidationResponse.P12ValidationStatus.SUCCESS, "");
    }

    /**
     * Synchronized on the singleton, so verifications run one at a time. isReceivedSigned() false
     * gives NONE, and areSignaturesValid() false gives TAMPERED. Otherwise verifySignature decides.
     * Only a VALID result goes on to the sender check, which can turn it into SENDER_MISSING or
     * SENDER_MISMATCHED. Every result has luid and certificateId -1.
     */
    public final synchronized SmimeSignature verifyReceivedSignature(SecureMail ckEmailWrapper) {
        SmimeSignature smimeSignature;
        Intrinsics.checkNotNullParameter(ckEmailWrapper, "ckEmailWrapper");
        // Loads the certificate service before any chain is built for the result.
        CertService.INSTANCE.ensureLoaded();
        if (ckEmailWrapper.isReceivedSigned()) {
            if (ckEmailWrapper.areSignaturesValid()) {
                Certificate2 signingCert = ckEmailWrapper.getSignedByCert();
                // A null signer is only logged; verifySignature then gives UNTRUSTED, and
                // getCertificateChain gives an empty array, with certificate text "".
                if (signingCert == null) {
                    AppLogger.log("smime GetSignedByCert failed, last error text is: " + ckEmailWrapper.getLastError());
                }
                SmimeSignatureStatus senderMatch = INSTANCE.verifySignature(ckEmailWrapper, signingCert);
                switch (senderMatch) {
                    case EXPIRED: {
                        // EXPIRED and UNTRUSTED keep their status without the sender check.
                        String certificate = signingCert != null ? signingCert.exportPem() : null;
                        smimeSignature = new SmimeSignature(SmimeSignatureStatus.EXPIRED, certificate == null ? "" : certificate, INSTANCE.getCertificateChain(signingCert));
                        break;
                    }
                    case UNTRUSTED: {
                        String certificate = signingCert != null ? signingCert.exportPem() : null;
                        smimeSignature = new SmimeSignature(SmimeSignatureStatus.UNTRUSTED, certificate == null ? "" : certificate, INSTANCE.getCertificateChain(signingCert));
                        break;
                    }
                    case VALID: {
                        List senders = INSTANCE.getSenderEmails(signingCert);
                        String sender = ckEmailWrapper.getFromAddress();
                        // A missing From address becomes "", which matchSender reports as
                        // SENDER_MISMATCHED when the certificate lists addresses, or
                        // SENDER_MISSING when it lists none.
                        SmimeSignatureStatus status = INSTANCE.matchSender(sender == null ? "" : sender, senders);
                        String certificate = signingCert != null ? signingCert.exportPem() : null;
                        smimeSignature = new SmimeSignature(status, certificate == null ? "" : certificate, INSTANCE.getCertificateChain(signingCert));
                        break;
                    }
                    default: {
                        String certificate = signingCert != null ? signingCert.exportPem() : null;
                        smimeSignature = new SmimeSignature(SmimeSignatureStatus.TAMPERED, certificate == null ? "" : certificate, INSTANCE.getCertificateChain(signingCert));
                    }
                }
            } else {
                AppLogger.log("smime _SignaturesValid failed, last error text is: " + ckEmailWrapper.getLastError());
                // Even with invalid signatures, the signer's PEM and chain, if any, go into the
                // result.
                Certificate2 signedBy = ckEmailWrapper.getSignedByCert();
                String certificate = signedBy != null ? signedBy.exportPem() : null;
                smimeSignature = new SmimeSignature(SmimeSignatureStatus.TAMPERED, certificate == null ? "" : certificate, SmimeService.INSTANCE.getCertificateChain(ckEmailWrapper.getSignedByCert()));
            }
            return smimeSignature;
        }
        AppLogger.log("smime _ReceivedSigned failed, last error text is: " + ckEmailWrapper.getLastError());
        // Unsigned mail still carries whatever getSignedByCert returns; a null signer gives "" and
        // an empty chain.
        Certificate2 signedBy = ckEmailWrapper.getSignedByCert();
        String certificate = signedBy != null ? signedBy.exportPem() : null;
        return new SmimeSignature(SmimeSignatureStatus.NONE, certificate == null ? "" : certificate, SmimeService.INSTANCE.getCertificateChain(ckEmailWrapper.getSignedByCert()));
    }
}
