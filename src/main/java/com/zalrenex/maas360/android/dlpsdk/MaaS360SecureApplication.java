/*
 * Base Application that wraps system services, tracks moves between foreground and background, and
 * filters activity launches made from the application context. The static shared instance is set
 * in both the constructor and onCreate. mAppInBackground is the state that the lifecycle callback
 * and onTrimMemory share. The first resumed activity clears it and calls onAppEnteredForeground,
 * and TRIM_MEMORY_UI_HIDDEN sets it again and calls onAppEnteredBackground. Launches skip
 * filtering when isWrappedApplicaion is true. Otherwise SecureSessionManager filters them, a null
 * result drops the launch, and ActivityNotFoundException goes to
 * MaaS360DLPSDKUtils.handleNoAppFoundForIntent.
 */
package com.zalrenex.maas360.android.dlpsdk;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.zalrenex.maas360.android.utilities.MaaS360AppUtils;

import dlp.common.android.logging.DlpLogger;

/**
 * Secure replacement of Application class.
 * MaaS360 protected apps should inherit from this.
 */
public class MaaS360SecureApplication extends Application {

	private static MaaS360SecureApplication sharedInstance = null;

	/**
	 * This starts as true, so the first resumed activity counts as entering the foreground. It is
	 * volatile so that a write on one thread is visible to reads on any other.
	 */
	private volatile boolean mAppInBackground = true;

	private static final String loggerName = MaaS360SecureApplication.class.getSimpleName();

	/**
	 * When this is true, every start override passes its arguments straight to the platform with
	 * no filtering and no ActivityNotFoundException handling.
	 */
	protected boolean isWrappedApplicaion = false;

	public MaaS360SecureApplication(){
		// The instance is set in the constructor so that getSharedInstance returns it even before
		// onCreate runs.
		sharedInstance = this;
	}

	public static MaaS360SecureApplication getSharedInstance(){
		return sharedInstance;
	}

	public int getUnsetValue(){
		return -1;
	}

	@Override
	public Object getSystemService(final String name) {
		DlpLogger.debug(loggerName, "Call to getSystemService() ", name);

		try{
			// A null platform service is returned as is, with no attempt to wrap it.
			final Object origService = super.getSystemService(name);
			if (origService == null) {
				return null;
			} else {
				// ServiceWrapper gets the registered services and the service name. A null result
				// means no wrapper applies, so the original service is returned.
				Object wrappedService = ServiceWrapper.wrapService(getApplicationContext(), origService,ServiceRegistry.getRegisteredServices(), name);
				if(wrappedService != null ){
					return wrappedService;
				}else {
					DlpLogger.debug(loggerName, "Returning ", origService.getClass().getCanonicalName());
					return origService;
				}
			}
		}catch (Exception e) {
			DlpLogger.error(loggerName, e, "Exception in getSystemService()");
		} catch (Error e){
			DlpLogger.error(loggerName, e, "Error in getSystemService()");
		}
		// This line is reached only after an Exception or Error during wrapping. The service is
		// then fetched again from the platform and returned unwrapped.
		return super.getSystemService(name);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.i(loggerName, "onCreate()");
		sharedInstance = this;
		// The utilities' callbacks are registered before this class's own callback.
		MaaS360AppUtils.registerActivityLifeCycleCallbacks(this);
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {

			public void onActivityStopped(Activity activity) {
			}

			public void onActivityStarted(Activity activity) {
			}

			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}

			public void onActivityResumed(Activity activity) {
				// Only the move out of the background calls the hook. Later resumes while the app
				// is already in the foreground do nothing.
				if (mAppInBackground) {
					mAppInBackground = false;
					onAppEnteredForeground();
				}
			}

			public void onActivityPaused(Activity activity) {
			}

			public void onActivityDestroyed(Activity activity) {
			}

			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			}
		});
	}

	@Override
	public void onTrimMemory(final int level) {
		super.onTrimMemory(level);

		// Only the UI-hidden level counts as going to the background, and other trim levels leave
		// the state unchanged.
		if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
			mAppInBackground = true;
			onAppEnteredBackground();
		}
	}

	/**
	 * This event is triggered when the application moves to background.
	 * Currently this will be called when Application.onTrimMemory() is called.
	 */
	protected void onAppEnteredBackground(){

	}

	/**
	 * This event is triggered when the application moves to foreground
	 */
	protected void onAppEnteredForeground(){

	}

	@Override
	public void startActivities(final Intent[] intents) {
		if(isWrappedApplicaion)
			super.startActivities(intents);
		else {

			Intent[] filteredIntents = SecureSessionManager.getInstance().filterIntents(this, intents);
			if(filteredIntents != null) {
				// Only ActivityNotFoundException is caught here, and any other exception from the
				// launch reaches the caller.
				try {
					super.startActivities(filteredIntents);
				}catch (ActivityNotFoundException e) {
					MaaS360DLPSDKUtils.handleNoAppFoundForIntent(this);
				}
			}

		}
	}

	@Override
	public void startActivity(final Intent intent) {
		// A null intent is not filtered and is passed straight to the platform.
		if(isWrappedApplicaion || intent == null)
			super.startActivity(intent);
		else{
			Intent filteredIntent = SecureSessionManager.getInstance().filterIntent(this, intent);
			if(filteredIntent != null) {
				try {
					super.startActivity(filteredIntent);
				}catch (ActivityNotFoundException e) {
					MaaS360DLPSDKUtils.handleNoAppFoundForIntent(this);
				}
			}

		}
	}

	@TargetApi(16)
	@Override
	public void startActivities(final Intent[] intents, final Bundle options) {
		if(isWrappedApplicaion)
			super.startActivities(intents, options);
		else{
			// Filtering and error handling are the same as in the overload without options, and
			// options are forwarded unchanged.
			Intent[] filteredIntents = SecureSessionManager.getInstance().filterIntents(this, intents);
			if(filteredIntents != null) {
				try {
					super.startActivities(filteredIntents, options);
				}catch (ActivityNotFoundException e) {
					MaaS360DLPSDKUtils.handleNoAppFoundForIntent(this);
				}
			}

		}
	}

	@TargetApi(16)
	@Override
	public void startActivity(final Intent intent, final Bundle options) {
		if(isWrappedApplicaion || intent == null)
			super.startActivity(intent, options);
		else {
			Intent filteredIntent = SecureSessionManager.getInstance().filterIntent(this, intent);
			if (filteredIntent != null) {
				try {
					super.startActivity(filteredIntent, options);
				}catch (ActivityNotFoundException e) {
					MaaS360DLPSDKUtils.handleNoAppFoundForIntent(this);
				}
			}
		}
	}
}
