package com.pelrara.sync.traveler;

import com.pelrara.android.common.logging.AppLogger;

/**
 * Gate that tracks how many tries have been made in an interval of time
 * and notifies the user when too many occur.
 */
public final class ThrottleGate {

    public static final ThrottleGate instance = new ThrottleGate();
    public static final int $stable = 8;
    private static long windowStart = 0;
    private static int attemptCount = 0;
    private static boolean throttled = false;

    private ThrottleGate() {}

    private final void reportThrottled() {
        AppLogger.Companion.warningResource(TravelerResourceIds.throttleMessage);
        throttled = true;
    }
    public final void recordAttempt() {
        // The window is 18 minutes (1,080,000 ms). The first attempt after it ends opens a new
        // window and counts as 1.
        if (System.currentTimeMillis() < windowStart + (18 * 60 * 1000)) {
            attemptCount++;
            // Only the third attempt in a window notifies. Later attempts in the same window clear
            // the flag.
            if (attemptCount == 3) reportThrottled();
            else throttled = false;
        } else {
            attemptCount = 1;
            windowStart = System.currentTimeMillis();
            throttled = false;
        }
    }


}
