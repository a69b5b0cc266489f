/*
 * Answers whether IntentFlags has flag 16, through one static method.
 */
package app.flags;

import com.pelrara.android.common.IntentFlags;

public class FeatureGate {

    private static final FeatureGate instance = new FeatureGate();

    public static boolean isFeatureOn() {
        return IntentFlags.hasFlag(16);
    }
}
