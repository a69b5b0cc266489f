/*
 * Result of checking a received message's signature: the status plus the signer's PEM and the PEMs
 * of its chain, as built by SmimeService.verifyReceivedSignature with luid and certificateId both
 * -1. luid and certificateId have setters, while status is fixed. Equality, hashing and toString
 * use only luid, status and certificateId, so the certificate texts never affect comparisons.
 */
package app.smime;

import kotlin.jvm.internal.Intrinsics;

public final class SmimeSignature {
    private String certificate;
    private long certificateId;
    /**
     * Starts as an empty array; getIntermediateCertificates returns this array itself.
     */
    private String[] intermediateCertificates;
    private long luid;
    private final SmimeSignatureStatus status;

    /**
     * Leaves certificate as "" and the chain empty until they are set.
     */
    public SmimeSignature(long luid, SmimeSignatureStatus status, long certificateId) {
        Intrinsics.checkNotNullParameter(status, "status");
        this.luid = luid;
        this.status = status;
        this.certificateId = certificateId;
        this.certificate = "";
        this.intermediateCertificates = new String[0];
    }

    public final String getCertificate() {
        return this.certificate;
    }

    public final long getCertificateId() {
        return this.certificateId;
    }

    public final String[] getIntermediateCertificates() {
        return this.intermediateCertificates;
    }

    public final long getLuid() {
        return this.luid;
    }

    public final SmimeSignatureStatus getStatus() {
        return this.status;
    }

    public final void setCertificate(String certificate) {
        Intrinsics.checkNotNullParameter(certificate, "<set-?>");
        this.certificate = certificate;
    }

    public final void setCertificateId(long certificateId) {
        this.certificateId = certificateId;
    }

    public final void setLuid(long luid) {
        this.luid = luid;
    }

    public SmimeSignature(SmimeSignatureStatus smimeSigned, String certificate, String[] intermediateCertificates) {
        // Delegates with -1 for both ids, then replaces the empty certificate and chain.
        this(-1L, smimeSigned, -1L);
        Intrinsics.checkNotNullParameter(smimeSigned, "smimeSigned");
        Intrinsics.checkNotNullParameter(certificate, "certificate");
        Intrinsics.checkNotNullParameter(intermediateCertificates, "intermediateCertificates");
        this.certificate = certificate;
        this.intermediateCertificates = intermediateCertificates;
    }

    @Override
    public boolean equals(Object that) {
        if (this == that) {
            return true;
        }
        if (!(that instanceof SmimeSignature)) {
            return false;
        }
        SmimeSignature other = (SmimeSignature) that;
        if (this.luid != other.luid) {
            return false;
        }
        if (this.status != other.status) {
            return false;
        }
        // Two results with different certificates but the same ids and status are equal.
        return this.certificateId == other.certificateId;
    }

    @Override
    public int hashCode() {
        int result = Long.hashCode(this.luid);
        // Same as folding luid, status and certificateId with factor 31, e.g. hashes 1, 2, 3 give
        // (31*1+2)*31+3 = 1026.
        return (31 * ((31 * result) + this.status.hashCode())) + Long.hashCode(this.certificateId);
    }

    @Override
    public String toString() {
        return "SmimeSignature(luid=" + this.luid + ", status=" + this.status + ", certificateId=" + this.certificateId + ")";
    }
}
