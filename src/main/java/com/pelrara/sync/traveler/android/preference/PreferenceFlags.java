/*
 * Holds one process-wide enabled flag behind a single shared instance, along with the constant
 * STABILITY.
 */
package com.pelrara.sync.traveler.android.preference;

public final class PreferenceFlags {
    public static final PreferenceFlags instance = new PreferenceFlags();
    public static final int STABILITY = 8;
    /**
     * Static, so every caller sees the same value; it starts false.
     */
    private static boolean enabled;

    // Singleton private constructor for PreferenceFlags.
    private PreferenceFlags() {}

    public final boolean getEnabled() {
        return enabled;
    }

    public final void setEnabled(boolean value) {
        enabled = value;
    }
}
