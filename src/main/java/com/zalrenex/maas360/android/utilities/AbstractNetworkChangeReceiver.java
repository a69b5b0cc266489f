/*
 * Listens for broadcasts and logs each one's action. Only connectivity-change broadcasts are
 * passed on to the subclass hook onConnectivityChanged; any other action is logged and dropped.
 */
package com.zalrenex.maas360.android.utilities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import app.common.logging.core.Logger;

public abstract class AbstractNetworkChangeReceiver extends BroadcastReceiver {

    private static final String LOG_TAG = AbstractNetworkChangeReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.info(LOG_TAG, "Received broadcast message:"
                + (intent.getAction() == null ? "No Action" : intent.getAction()));
        // Calling equals on the constant means a null action does not throw; it just fails the
        // check.
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()))
            return;
        onConnectivityChanged();
    }

    protected abstract void onConnectivityChanged();

}
