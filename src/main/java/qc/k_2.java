/*
 * Builds an f_2 from a file and a direction; b defaults the direction to TOP_DOWN when mask bit 1
 * is set, and c always uses BOTTOM_UP.
 */
package qc;

import java.io.File;

import vc.v_2;

abstract class k_2 extends j_2 {
    public static final f_2 a(final File file, final g_2 direction) {
        v_2.g(file, "<this>");
        v_2.g(direction, "direction");
        return new f_2(file, direction);
    }

    public static f_2 b(File file, g_2 direction, int mask, Object marker) {
        if ((mask & 1) != 0) {
            direction = g_2.TOP_DOWN;
        }
        return k_2.a(file, direction);
    }

    public static final f_2 c(final File file) {
        v_2.g(file, "<this>");
        return k_2.a(file, g_2.BOTTOM_UP);
    }
}
