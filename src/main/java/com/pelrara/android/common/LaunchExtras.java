package com.pelrara.android.common;

/**
 * Intent extras that tell a started screen where it was launched from.
 */
public final class LaunchExtras {
    /**
     * Set when the first-run registration starts the permission screen, which reads it under
     * PermissionPromptHelper.keyInitialRequest and asks for all required permissions at once.
     */
    public static final String FROM_CONFIGURATION = "initial-request";

    private LaunchExtras() {
    }
}
