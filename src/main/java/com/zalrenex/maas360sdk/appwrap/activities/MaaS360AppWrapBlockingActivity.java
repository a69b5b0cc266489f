package com.zalrenex.maas360sdk.appwrap.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import com.zalrenex.maas360.logging.Logger;
import com.zalrenex.maas360.android.ipc.model.v1.MaaS360DeviceSecurityInfo;
import com.zalrenex.maas360.android.ipc.model.v1.MaaS360Policy;
import com.zalrenex.maas360.android.ipc.model.v1.MaaS360SelectiveWipeStatus;
import com.zalrenex.maas360sdk.appwrap.MaaS360AppWrapApplication;
import com.zalrenex.maas360sdk.util.PermanentToast;

import java.io.IOException;
import java.io.InputStream;

/**
 * {@link Activity} that blocks the user from the app. While started, it
 * listens for the re-evaluate broadcast; on each one it reads the current
 * policy, device security info and selective wipe status, and if none of them
 * keeps the app blocked, access is unblocked and this activity finishes.
 */
public class MaaS360AppWrapBlockingActivity extends Activity {

	private static final String TAG = MaaS360AppWrapBlockingActivity.class.getSimpleName();
	
	private BroadcastReceiver reEvaluateReceiver;

	private PermanentToast toast;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The layout is built in code. Only the logo is loaded from assets.
		LinearLayout ll = new LinearLayout(this);
		ll.setGravity(Gravity.CENTER);
		ll.setOrientation(LinearLayout.VERTICAL);
		WindowManager.LayoutParams param = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.FILL_PARENT,
				WindowManager.LayoutParams.FILL_PARENT);
		ImageView imageView = new ImageView(this);
		imageView.setScaleType(ScaleType.FIT_XY);

		Drawable d;
		// If the logo asset cannot be opened, the error is logged and the screen shows an empty
		// image view rather than failing.
		try {
			InputStream istr = getAssets().open("maas360_logo.png");
			d = Drawable.createFromStream(istr, null);
			istr.close();
			imageView.setImageDrawable(d);
		} catch (IOException e) {
			Logger.logError(TAG,e);
		}
		ll.addView(imageView, param);

		// Set the Activity's contentView to the newly created Layout
		setContentView(ll);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new toast is made on every resume and cancelled in onPause, so it shows only while
		// this activity is in the foreground.
		toast = PermanentToast.makeText(getApplicationContext(),
				"Access to application blocked");
		toast.show();
	}

	@Override
	protected void onPause() {
		if (toast != null && toast.isShowing()) {
			toast.cancel();
		}
		super.onPause();
	}

	@Override
	protected void onStart() {
		super.onStart();
		IntentFilter intentFilter = new IntentFilter(
				"com.zalrenex.maas360.android.wrapper.MaaS360BlockingActivity.reEvaluate");
		// Registered in onStart and unregistered in onStop, so re-evaluation happens only while
		// the activity is started. The two calls must stay paired, since unregistering a receiver
		// that was never registered throws.
		reEvaluateReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Access is granted unless one of the checks below clears this flag.
				boolean allowAccess = true;
				try {
					MaaS360Policy policy = com.zalrenex.maas360sdk.core.SdkCore
							.getInstance(true).getPolicy();
					MaaS360DeviceSecurityInfo deviceSecurityInfo = com.zalrenex.maas360sdk.core.SdkCore
							.getInstance(true).getDeviceSecurityInfo();
					MaaS360SelectiveWipeStatus wipeStatus = com.zalrenex.maas360sdk.core.SdkCore
							.getInstance(true).getSelectiveWipeStatus();
					/*
					 * Access stays blocked while a selective wipe is in
					 * effect, while the policy or device security info is
					 * not available, while the device security info reports
					 * the device as not compliant, or while the PIN policy is
					 * enabled and a PIN reset is needed.
					 */

					if (wipeStatus != null
							&& (wipeStatus.isWipeRequested() && wipeStatus.isWipeEnforced())) {
						allowAccess = false;
					} else if (policy == null || deviceSecurityInfo == null) {
						allowAccess = false;
					} else if (!deviceSecurityInfo.isCompliant()) {
						allowAccess = false;
					} else if (policy.isPinPolicyEnabled() && deviceSecurityInfo.isPinResetNeeded()) {
						allowAccess = false;
					}
				} catch (Exception e) {
					// Any failure leaves access blocked until the next re-evaluate broadcast.
					Logger.logException(TAG,e);
					return;
				}

				if (allowAccess == true) {
					// Unblock the Access to the apps
					MaaS360AppWrapApplication.getInstance()
							.unblockAccess();
					// This is the only place the activity finishes itself.
					finish();
				}

			}

		};
		registerReceiver(reEvaluateReceiver, intentFilter);
	}

	@Override
	public void onBackPressed() {
		// Back presses are ignored
	}

	@Override
	protected void onStop() {
		// Pairs with the registerReceiver call in onStart.
		unregisterReceiver(reEvaluateReceiver);
		super.onStop();
	}

}
