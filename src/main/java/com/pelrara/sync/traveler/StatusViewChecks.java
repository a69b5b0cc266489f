/*
 * Reports whether an activity currently contains the status view; a null activity yields false.
 */
package com.pelrara.sync.traveler;

import android.app.Activity;

public abstract class StatusViewChecks {
    public static boolean hasStatusView(Activity activity) {
        return activity != null && activity.findViewById(ResourceIds.statusView) != null;
    }
}
