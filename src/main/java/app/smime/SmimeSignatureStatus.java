/*
 * Outcomes of S/MIME signature checks, produced by SmimeService's verifySignature, matchSender and
 * verifyReceivedSignature.
 */
package app.smime;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum SmimeSignatureStatus {
    NOT_SUPPORTED,
    NONE,
    VALID,
    TAMPERED,
    UNTRUSTED,
    EXPIRED,
    SENDER_MISSING,
    SENDER_MISMATCHED;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
}
