/*
 * Keeps one static boolean, false until setFlag is called, which every caller going through
 * INSTANCE reads and writes in common.
 */
package com.pelrara.sync.traveler.android.preference;

/**
 * Holds a single process-wide flag.
 */
public final class FlagStore {
    private static boolean flag;
    public static final FlagStore INSTANCE = new FlagStore();
    public static final int LIMIT = 8;

    private FlagStore() {
    }

    public final boolean getFlag() {
        return flag;
    }

    public final void setFlag(boolean flag) {
        FlagStore.flag = flag;
    }
}
