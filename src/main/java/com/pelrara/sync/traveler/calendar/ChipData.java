/*
 * Immutable value that pairs a display name with an email address. Both are required to be
 * non-null when it is built, and equality, hashing and the text form all derive from the two
 * fields together.
 */
package com.pelrara.sync.traveler.calendar;

import kotlin.jvm.internal.Intrinsics;

public final class ChipData {
    private final String displayName;
    private final String emailAddress;

    public ChipData(String displayName, String emailAddress) {
        // Kotlin's runtime check throws a NullPointerException naming the parameter when either
        // argument is null, so equals and hashCode can dereference the fields without null checks.
        Intrinsics.checkNotNullParameter(displayName, "displayName");
        Intrinsics.checkNotNullParameter(emailAddress, "emailAddress");
        this.displayName = displayName;
        this.emailAddress = emailAddress;
    }

    public final String getDisplayName() {
        return this.displayName;
    }

    public final String getEmailAddress() {
        return this.emailAddress;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ChipData)) {
            return false;
        }
        ChipData chipData = (ChipData) other;
        if (!Intrinsics.areEqual(this.displayName, chipData.displayName)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.emailAddress, chipData.emailAddress)) {
            return false;
        }
        return true;
    }

    /**
     * Combines the two field hashes with the multiplier 31, so instances that equals treats as
     * equal always hash equally.
     */
    public int hashCode() {
        return (this.displayName.hashCode() * 31) + this.emailAddress.hashCode();
    }

    public String toString() {
        return "ChipData(displayName=" + this.displayName + ", emailAddress=" + this.emailAddress + ")";
    }
}
