/*
 * Base service that shows a subclass-built notification as a foreground service for a limited
 * time, then removes it and stops itself. Commands arrive as an int extra on the start intent, and
 * unknown or missing ids stop the service. A Handler created in onCreate holds the pending expiry,
 * so a repeated start command restarts the timer rather than adding a second one.
 */
package com.zalrenex.maas360.android.utilities;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import maas.common.android.logging.Logger;

public abstract class PersistentNotificationService extends Service {
	protected abstract Notification buildNotification();
	protected abstract int getNotificationId();
	protected abstract long getDisplayDuration();

	private static final int COMMAND_START_NOTIFICATION = 1;
	private static final int COMMAND_STOP_NOTIFICATION = 2;
	private Handler mHandler;
	private static final String TAG = PersistentNotificationService.class
	        .getSimpleName();
	private static final String EXTRA_COMMAND_ID = TAG + ".COMMAND_ID";
	
	@Override
	public void onCreate() {
		super.onCreate();
		Logger.debug(TAG, "Creating service object:"
		        + System.identityHashCode(this));
		mHandler = new Handler();
	}

	@Override
	public void onDestroy() {
		Logger.debug(TAG, "Destroying service object:"
		        + System.identityHashCode(this));
		// Drops any pending expiry so it cannot run after the service is gone.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		if (intent == null) {
			return Service.START_NOT_STICKY;
		}

		// A missing extra reads as 0, which falls to the default branch and stops the service.
		int commandId = intent.getIntExtra(EXTRA_COMMAND_ID, 0);
		switch (commandId) {
			case COMMAND_START_NOTIFICATION:
				Logger
				        .info(TAG,
				                "Show persistent notification using service object:"
				                        + System.identityHashCode(this));
				showForegroundNotification();
				break;

			case COMMAND_STOP_NOTIFICATION:
				Logger
				        .info(TAG,
				                "Stop persistent notification using service object:"
				                        + System.identityHashCode(this));
				stopNotification();
				break;

			default:
				Logger.warn(TAG,
				        "Cannot identify this command id:" + commandId + " destroying self");
				stopSelf();
				break;
		}

		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	private void showForegroundNotification() {
		// Show as a foreground service until the display duration expires
		startForeground(getNotificationId(), buildNotification());
		// Cancelling first keeps only the latest timer; for example, with a 10 s duration, starts
		// at 0 s and 5 s remove the notification at 15 s.
		mHandler.removeCallbacksAndMessages(null);
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Logger.info(TAG,
				        "Notification time expired, will be removing notification");
				stopNotification();
			}
		}, getDisplayDuration());
	}

	private void stopNotification() {
		stopForeground(true);
		stopSelf();
	}
}
