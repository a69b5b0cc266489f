/*
 * Two direction values that k_2 passes when building an f_2.
 */
package qc;

public enum g_2 {
    TOP_DOWN,
    BOTTOM_UP;

    private static final mc.a_2 r = mc.b_2.a(values());
}
