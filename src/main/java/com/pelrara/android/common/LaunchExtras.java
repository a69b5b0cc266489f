package com.pelrara.android.common;

/**
 * Intent extras that tell a started screen where it was launched from.
 */
public final class LaunchExtras {
    /** Set when the first-run registration starts the screen; the preferences screens read the same key. */
    public static final String FROM_CONFIGURATION = "callfromconfiguration";

    private LaunchExtras() {
    }
}
