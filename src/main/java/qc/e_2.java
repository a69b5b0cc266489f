/*
 * An IOException about a file, an optional other file and an optional reason, whose message d_2.a
 * builds from the same three values.
 */
package qc;

import java.io.File;
import java.io.IOException;

import vc.v_2;

public abstract class e_2 extends IOException {
    private final File i;
    private final File p;
    private final String q;

    public e_2(final File file, final File otherFile, final String reason) {
        super(d_2.a(file, otherFile, reason));
        v_2.g(file, "file");
        this.i = file;
        this.p = otherFile;
        this.q = reason;
    }
}
