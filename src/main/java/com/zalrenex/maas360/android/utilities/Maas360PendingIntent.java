/*
 * Declares a log tag and a private enum naming three pending-intent kinds: activity, service and
 * broadcast.
 */
package com.zalrenex.maas360.android.utilities;

public class Maas360PendingIntent {
    private static final String LOG_TAG = Maas360PendingIntent.class.getSimpleName();

    private static enum Operation {
        GET_ACTIVITY, GET_SERVICE, GET_BROADCAST,
    }
}
