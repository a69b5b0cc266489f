/*
 * Immutable value reporting whether a certificate fits an email address, built by
 * SmimeService.validateCertificate. There a sender-address problem gives isValid false with
 * isErrorFatal true, a certificate not meant for secure email gives false with isErrorFatal false,
 * and a passing certificate gives true, false and an empty message.
 */
package app.smime;

import kotlin.jvm.internal.Intrinsics;

public final class CertificateValidationResponse {
    private final boolean isValid;
    private final boolean isErrorFatal;
    private final String message;

    public CertificateValidationResponse(boolean isValid, boolean isErrorFatal, String message) {
        Intrinsics.checkNotNullParameter(message, "message");
        this.isValid = isValid;
        this.isErrorFatal = isErrorFatal;
        this.message = message;
    }

    public final String getMessage() {
        return this.message;
    }

    public final boolean isErrorFatal() {
        return this.isErrorFatal;
    }

    public final boolean isValid() {
        return this.isValid;
    }

    @Override
    public boolean equals(Object that) {
        if (this == that) {
            return true;
        }
        if (!(that instanceof CertificateValidationResponse)) {
            return false;
        }
        CertificateValidationResponse other = (CertificateValidationResponse) that;
        if (this.isValid != other.isValid) {
            return false;
        }
        if (this.isErrorFatal != other.isErrorFatal) {
            return false;
        }
        // Message is compared by value with areEqual, so equal flags and equal text make two
        // responses equal; hashCode below mixes the same three fields in the same order.
        return Intrinsics.areEqual(this.message, other.message);
    }

    @Override
    public int hashCode() {
        int result = Boolean.hashCode(this.isValid);
        result = (31 * result) + Boolean.hashCode(this.isErrorFatal);
        result = (31 * result) + this.message.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "CertificateValidationResponse(isValid=" + this.isValid + ", isErrorFatal=" + this.isErrorFatal + ", " +
                "message=" + this.message + ")";
    }
}
