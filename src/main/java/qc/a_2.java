package qc;

import java.io.File;

import vc.v_2;

public final class a_2 extends e_2 {
    public a_2(final File file, final File otherFile, final String reason) {
        super(file, otherFile, reason);
        v_2.g(file, "file");
    }

    // bits 2 and 4 of mask select null as the default for otherFile and reason
    public a_2(File file, File otherFile, String reason, int mask, vc.m_2 marker) {
        // The marker argument is ignored. With mask 6, both otherFile and reason become null.
        this(file, (mask & 2) != 0 ? null : otherFile, (mask & 4) != 0 ? null : reason);
    }
}
