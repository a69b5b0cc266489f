/*
 * Returns the result of calling f on the given receiver.
 */
package json.serializers;

import vc.Intrinsics;

public abstract class z_2 {
    public static final de.n_2 a(b_2 receiver) {
        Intrinsics.g(receiver, "<this>");
        return receiver.f();
    }
}
