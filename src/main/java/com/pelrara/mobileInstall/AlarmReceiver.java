package com.pelrara.mobileInstall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelrara.android.common.logging.AppLogger;

/**
 * Broadcast receiver for the alarm intent.
 * 
 * Responsible for starting the installer service with an immediate
 * update request on receiving the alarm intent.
 */
public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, final Intent intent) {
		// Guarded so that building the intent string happens only when trace logging is on.
		if (AppLogger.isLoggable(AppLogger.TRACE))
		{
			AppLogger.zIMPLtrace(
				"com.pelrara.mobileInstall",
				"AlarmReceiver",
				"onReceive",
				32,
				"AlarmReceiver - %d %s",
				System.currentTimeMillis(),
				intent.toString());
		}
		
        // Hands the work to InstallerService; the "updateNow" extra is the immediate update
        // request, and the receiver does no other work itself.
        final Intent updateIntent = new Intent(context, InstallerService.class);
        updateIntent.putExtra("updateNow", true);
        context.startService(updateIntent);
	}
}
