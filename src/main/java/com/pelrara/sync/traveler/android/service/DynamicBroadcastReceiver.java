/*
 * Reacts to system broadcasts delivered to this receiver. Connectivity loss is passed to the
 * authentication lockout dialog, airplane-mode changes are traced with their state, and screen,
 * device-idle and power-save changes are recorded by PowerStateLogger.
 */
package com.pelrara.sync.traveler.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelrara.android.common.CommonUtil;
import com.pelrara.android.common.logging.AppLogger;
import com.pelrara.sync.traveler.android.common.AuthLockoutDialog;

public final class DynamicBroadcastReceiver extends BroadcastReceiver {
   @Override
   public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      if (action != null) {
         switch (action) {
            // Cases that break go on to the power-state logging after the switch; cases that
            // return, and unknown actions, skip it.
            case "android.intent.action.SCREEN_OFF":
               break;
            case "android.intent.action.SCREEN_ON":
               break;
            case "android.net.conn.CONNECTIVITY_CHANGE":
               AppLogger.Companion.traceMessage("LoggableApplication Received connectivity change");
               // Only a lost connection is reported; regaining connectivity is just logged.
               if (!CommonUtil.isOnline(context)) {
                  AuthLockoutDialog.instance.onNetworkLost(context);
                  return;
               }
               return;
            case "android.intent.action.AIRPLANE_MODE":
               AppLogger.Companion.trace("airplane mode changed broadcast received. flight mode = %b",
                     intent.getBooleanExtra("state", false));
               return;
            case "android.os.action.DEVICE_IDLE_MODE_CHANGED":
               break;
            case "android.os.action.POWER_SAVE_MODE_CHANGED":
               break;
            default:
               return;
         }
         // screen and power state changes are logged
         PowerStateLogger.INSTANCE.logPowerState(intent.getAction());
      }

   }
}
