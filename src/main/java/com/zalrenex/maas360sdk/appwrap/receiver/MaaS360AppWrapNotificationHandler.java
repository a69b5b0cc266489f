/*
 * Receives the blocking notification's broadcasts: a click calls MaaS360SDK.checkForSSO, and a
 * dismissal is only logged. A null intent or empty action is logged as a warning and ignored.
 */
package com.zalrenex.maas360sdk.appwrap.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zalrenex.maas360.logging.Logger;
import com.zalrenex.maas360sdk.external.MaaS360SDK;

/**
 * Handles clicks on and dismissals of the blocking notification.
 */
public class MaaS360AppWrapNotificationHandler extends BroadcastReceiver {

    private static final String TAG = MaaS360AppWrapNotificationHandler.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent incomingIntent) {

        Logger.log(TAG, "Received blocking notification intent.");
        if (null == incomingIntent || TextUtils.isEmpty(incomingIntent.getAction())) {
            Logger.warn(TAG, "Empty intent.");
            return;
        }

        String action = incomingIntent.getAction();
        Logger.log(TAG, "Received intent action : "+action);

        // Action names match without regard to case; any other action produces only the log line
        // above.
        if ("com.zalrenex.maas360sdk.appwrap.BLOCKING_NOTIFICATION_CLICKED".equalsIgnoreCase(action)) {
            Logger.log(TAG, "Blocking Notification clicked");
            MaaS360SDK.checkForSSO();
        } else if ("com.zalrenex.maas360sdk.appwrap.BLOCKING_NOTIFICATION_CANCELLED".equalsIgnoreCase(action)) {
            Logger.log(TAG, "Blocking Notification cancelled");
        }
    }

}
