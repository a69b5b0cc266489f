/*
 * Holds one rendered outgoing message, built by SmimeService.createOutboxMessage from renderToMime
 * output: headers holds the unfolded header lines, one per entry, and mimeBody holds everything
 * after the first blank line. luid is passed through unchanged from the caller. Instances are
 * compared by all three fields, with the header list compared by List equality, so element order
 * matters.
 */
package app.smime;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class OutboxMessage {
    public static final int MAX_HEADERS = 8;
    /**
     * Raw List of String header lines; the constructor stores the list object it is given by
     * direct assignment.
     */
    private final List headers;
    private final long luid;
    private final String mimeBody;

    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }
    }

    public OutboxMessage(long luid, List headers, String mimeBody) {
        Intrinsics.checkNotNullParameter(headers, "headers");
        Intrinsics.checkNotNullParameter(mimeBody, "mimeBody");
        this.luid = luid;
        this.headers = headers;
        this.mimeBody = mimeBody;
    }

    public final List getHeaders() {
        return this.headers;
    }

    public final long getLuid() {
        return this.luid;
    }

    public final String getMimeBody() {
        return this.mimeBody;
    }

    @Override
    public boolean equals(Object that) {
        if (this == that) {
            return true;
        }
        if (!(that instanceof OutboxMessage)) {
            return false;
        }
        OutboxMessage other = (OutboxMessage) that;
        if (this.luid != other.luid) {
            return false;
        }
        if (!Intrinsics.areEqual(this.headers, other.headers)) {
            return false;
        }
        return Intrinsics.areEqual(this.mimeBody, other.mimeBody);
    }

    @Override
    public int hashCode() {
        int result = Long.hashCode(this.luid);
        // The hash mixes luid, headers and body in the same order that equals checks them.
        result = (31 * result) + this.headers.hashCode();
        result = (31 * result) + this.mimeBody.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "OutboxMessage(luid=" + this.luid + ", headers=" + this.headers + ", mimeBody=" + this.mimeBody + ")";
    }
}
