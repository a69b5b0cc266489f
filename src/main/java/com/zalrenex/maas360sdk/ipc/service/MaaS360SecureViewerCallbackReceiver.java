package com.zalrenex.maas360sdk.ipc.service;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import shared.sdk.common.logging.Logger;

/**
 * Convenience BroadcastReceiver to input all intent callbacks from Secure Viewer.
 * This BroadcastReceiver simply launches a {@link MaaS360SecureViewerCallbackProxyActivity}
 * which in turn acts on the intents as needed.
 * 
 * 
 */
public class MaaS360SecureViewerCallbackReceiver extends BroadcastReceiver {

	private static final String TAG = MaaS360SecureViewerCallbackReceiver.class.getSimpleName();
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Intent newIntent = new Intent(intent);
		newIntent.setComponent(new ComponentName(context, MaaS360SecureViewerCallbackProxyActivity.class));
		newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
			context.startActivity(newIntent);
		} else {
			Logger.warn(
					TAG,
					"Cannot start activity from receiver from Android Q");
		}
	}

}
