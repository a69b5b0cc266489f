/*
 * Bundles what the what's-new screen is given: a list of content pages, a callback with no
 * arguments and a lookup function with one argument, each required to be non-null. The list
 * reference is stored as passed. Equality, hashing and the text form cover all three fields.
 */
package app.whatsnew;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class WhatsNewData {
    public static final int $stable = 8;
    /**
     * Raw List, so the element type is not checked here.
     */
    private final List contentPages;
    private final kotlin.jvm.functions.Function0 doAfterWhatsNewDismissed;
    private final kotlin.jvm.functions.Function1 getStringById;

    public WhatsNewData(List contentPages, kotlin.jvm.functions.Function0 doAfterWhatsNewDismissed, kotlin.jvm.functions.Function1 getStringById) {
        Intrinsics.checkNotNullParameter(contentPages, "contentPages");
        Intrinsics.checkNotNullParameter(doAfterWhatsNewDismissed, "doAfterWhatsNewDismissed");
        Intrinsics.checkNotNullParameter(getStringById, "getStringById");
        this.contentPages = contentPages;
        this.doAfterWhatsNewDismissed = doAfterWhatsNewDismissed;
        this.getStringById = getStringById;
    }

    public final List getContentPages() {
        return this.contentPages;
    }

    public final kotlin.jvm.functions.Function0 getDoAfterWhatsNewDismissed() {
        return this.doAfterWhatsNewDismissed;
    }

    public final kotlin.jvm.functions.Function1 getGetStringById() {
        return this.getStringById;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof WhatsNewData)) {
            return false;
        }
        WhatsNewData data = (WhatsNewData) other;
        if (!Intrinsics.areEqual(this.contentPages, data.contentPages)) {
            return false;
        }
        // Function objects that do not override equals compare by identity here, so two separately
        // created lambdas make the data unequal even when the pages match.
        if (!Intrinsics.areEqual(this.doAfterWhatsNewDismissed, data.doAfterWhatsNewDismissed)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.getStringById, data.getStringById)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Combines the three hashes with 31 in field order; for example, hashes 1, 2 and 3 give
        // (1*31+2)*31+3 = 1026.
        return (this.contentPages.hashCode() * 31 + this.doAfterWhatsNewDismissed.hashCode()) * 31 + this.getStringById.hashCode();
    }

    @Override
    public String toString() {
        return "WhatsNewData(contentPages=" + this.contentPages + ", doAfterWhatsNewDismissed=" + this.doAfterWhatsNewDismissed + ", getStringById=" + this.getStringById + ")";
    }
}
