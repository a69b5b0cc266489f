/*
 * Result of SmimeService.validateP12: SUCCESS comes with an empty message, and each failure is
 * INVALID_PASSWORD with a resolved user-facing text. Both fields are required non-null and fixed
 * at construction.
 */
package app.smime;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import kotlin.jvm.internal.Intrinsics;

public final class P12ValidationResponse {
    private final String message;
    private final P12ValidationStatus status;

    public P12ValidationResponse(P12ValidationStatus status, String message) {
        Intrinsics.checkNotNullParameter(status, "status");
        Intrinsics.checkNotNullParameter(message, "message");
        this.status = status;
        this.message = message;
    }

    public final String getMessage() {
        return this.message;
    }

    public final P12ValidationStatus getStatus() {
        return this.status;
    }

    @Override
    public boolean equals(Object that) {
        if (this == that) {
            return true;
        }
        if (!(that instanceof P12ValidationResponse)) {
            return false;
        }
        P12ValidationResponse other = (P12ValidationResponse) that;
        // Status is an enum, so reference comparison is enough; the message text decides the rest.
        if (this.status != other.status) {
            return false;
        }
        return Intrinsics.areEqual(this.message, other.message);
    }

    @Override
    public int hashCode() {
        int result = this.status.hashCode();
        result = (31 * result) + this.message.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "P12ValidationResponse(status=" + this.status + ", message=" + this.message + ")";
    }

    /**
     * INVALID_PASSWORD covers every validateP12 failure, including a store with no certificates or
     * without a private key, not only a wrong password.
     */
    public enum P12ValidationStatus {
        SUCCESS,
        INVALID_PASSWORD;

        private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
    }
}
