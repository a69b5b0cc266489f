package com.pelrara.sync.traveler.android.service;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.pelrara.android.common.logging.AppLogger;

/**
 * The GCM receiver. This class's responsibility is to be the entry point for gcm intents. It is to hold a wakeful wake
 * lock and forward the message to the GCMIntentService class
 */
public class GCMReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (AppLogger.isLoggable(AppLogger.TRACE)) {
            AppLogger.zIMPLtrace("com.pelrara.sync.traveler.android.service", "GCMReceiver", "onReceive", 34,
                    "Received intent for registering push token");
        }
        // Explicitly specify that GCMIntentService will handle the intent.
        ComponentName comp = new ComponentName(context.getPackageName(),
                GCMIntentService.class.getName());
        // Start the service, keeping the device awake while it is launching.
        startWakefulService(context, (intent.setComponent(comp)));
        setResultCode(Activity.RESULT_OK);
        this.setResult(Activity.RESULT_OK, null, null);
    }

}
