/*
 * Tests whether an int shares any bit with a fixed mask of 28.
 */
package com.pelrara.android.common;

public abstract class IntentFlags {
    private static int mask = 28;

    public static boolean hasFlag(int flags) {
        return (flags & mask) > 0;
    }
}
