/*
 * Deletes each file yielded by k_2.c's BOTTOM_UP f_2, and hands a file's name to ed.o_2.Z0.
 */
package qc;

import java.io.File;
import java.util.Iterator;

import vc.v_2;

abstract class l_2 extends k_2 {
    public static boolean d(final File file) {
        boolean isSuccess = true;
        v_2.g(file, "<this>");

        final Iterator iterator = k_2.c(file).iterator();
        while (iterator.hasNext()) {
            final File it = (File) iterator.next();
            // A file counts as handled if it was deleted or is already gone; a failure clears the
            // result, but the loop still tries the rest.
            if (it.delete() || !it.exists()) {
                continue;
            }
            isSuccess = false;
        }
        return isSuccess;
    }

    public static String e(final File file) {
        v_2.g(file, "<this>");
        final String name = file.getName();
        v_2.f(name, "getName(...)");
        return ed.o_2.Z0(name, '.', "");
    }
}
