// Stands in for com.google.android.gms.common.ConnectionResult from Google Play services
// (play-services-basement, not served by Maven Central): the result codes the app compares with.
package com.google.android.gms.common;

public final class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;

    private ConnectionResult() {
    }
}
