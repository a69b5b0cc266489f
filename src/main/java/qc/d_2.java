/*
 * Builds e_2's message from a file, an optional other file and an optional reason.
 */
package qc;

import java.io.File;

import vc.v_2;

public abstract class d_2 {
    public static final String a(final File file, final File otherFile, final String reason) {
        return d_2.b(file, otherFile, reason);
    }

    private static final String b(final File file, final File otherFile, final String reason) {
        final StringBuilder sb = new StringBuilder(file.toString());
        // Null parts are left out: files a and b with reason x give "a -> b: x", and file a alone
        // gives "a".
        if (otherFile != null) {
            sb.append(" -> " + otherFile);
        }
        if (reason != null) {
            sb.append(": " + reason);
        }
        final String string = sb.toString();
        v_2.f(string, "toString(...)");
        return string;
    }
}
