package app.smime;

import mc.EnumEntries;
import mc.EnumEntriesKt;

/**
 * Outcome of checking a received signature, including the result of sender matching.
 */
public enum SmimeSignatureStatus {
    NOT_SUPPORTED,
    NONE,
    VALID,
    TAMPERED,
    UNTRUSTED,
    EXPIRED,
    SENDER_MISSING,
    SENDER_MISMATCHED;

    private static final EnumEntries entries = EnumEntriesKt.a(values());
}
