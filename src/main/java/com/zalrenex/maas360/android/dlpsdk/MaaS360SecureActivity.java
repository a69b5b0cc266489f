/*
 * Base Activity that sends system-service lookups, lifecycle events and activity launches through
 * the SecureSessionManager singleton. getSystemService gives the manager the platform service and
 * falls back to the platform service when the manager returns null. onCreate, onNewIntent and
 * onResume call the superclass first and then notify the manager. Each start override sends a null
 * intent or an empty array straight to the superclass. Otherwise it asks the manager to filter the
 * intent or intents and launches only a non-null result, so a rejected launch is dropped without
 * any error.
 */
package com.zalrenex.maas360.android.dlpsdk;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

/**
 * Secure replacement of Activity class.
 * MaaS360 protected apps should inherit from this.
 */
public class MaaS360SecureActivity extends Activity{
	@Override
	public Object getSystemService(final String name) {

		// The platform service is looked up first and handed to the manager with this activity and
		// the service name. A null reply means the manager supplied no replacement, so the
		// platform service is fetched again and returned.
		Object obj = SecureSessionManager.getInstance().getSystemService(super.getSystemService(name), this, name);
		if(obj == null)
			obj = super.getSystemService(name);
		return obj;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The manager is told only after the superclass has finished creating the activity.
		SecureSessionManager.getInstance().onCreate(this);
	}

	@Override
	protected void onNewIntent(final Intent intent) {
		super.onNewIntent(intent);
		SecureSessionManager.getInstance().onNewIntent(intent,this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SecureSessionManager.getInstance().onResume(this);
	}

	@Override
	public void startActivities(Intent[] intents) {
		// A null or empty array is not filtered and goes to the platform unchanged.
		if(intents == null || intents.length == 0){
			super.startActivities(intents);
			return;
		}

		Intent[] filteredIntents = SecureSessionManager.getInstance().filterIntents(this, intents);
		// A null array from filterIntents blocks the whole batch, and nothing is started.
		if(filteredIntents != null) {
			super.startActivities(filteredIntents);
		}
	}

	@Override
	public void startActivity(final Intent intent) {
		if(intent == null) {
			super.startActivity(intent);
			return;
		}
		// filterIntent may return a different intent from the one passed in, and only that result
		// is launched.
		Intent filteredIntent = SecureSessionManager.getInstance().filterIntent(this, intent);

		if (filteredIntent != null)
			super.startActivity(filteredIntent);
	}

	@Override
	public void startActivityForResult(final Intent intent, final int requestCode) {
		if(intent == null) {
			super.startActivityForResult(intent, requestCode);
			return;
		}
		Intent filteredIntent = SecureSessionManager.getInstance().filterIntent(this, intent);
		if(filteredIntent != null) {
			super.startActivityForResult(filteredIntent, requestCode);
		}
	}

	@Override
	public void startActivityFromChild(final Activity child, final Intent intent, final int requestCode) {
		if(intent == null) {
			super.startActivityFromChild(child, intent, requestCode);
			return;
		}
		Intent filteredIntent = SecureSessionManager.getInstance().filterIntent(this, intent);
		if (filteredIntent != null) {
			super.startActivityFromChild(child, filteredIntent, requestCode);
		}
	}

	@Override
	public void startActivityFromFragment(final Fragment fragment, final Intent intent, final int requestCode) {
		if(intent == null) {
			super.startActivityFromFragment(fragment, intent, requestCode);
			return;
		}
		Intent filteredIntent = SecureSessionManager.getInstance().filterIntent(this, intent);
		if (filteredIntent != null) {
			super.startActivityFromFragment(fragment, filteredIntent, requestCode);
		}
	}

	@Override
	public boolean startActivityIfNeeded(final Intent intent, final int requestCode) {
		if(intent == null)
			return super.startActivityIfNeeded(intent, requestCode);
		// The caller sees a blocked intent as false, the same value the platform returns when it
		// does not start anything.
		Intent filteredIntent = SecureSessionManager.getInstance().filterIntent(this, intent);

		if(filteredIntent != null) {
			return super.startActivityIfNeeded(filteredIntent, requestCode);
		}
		return false;
	}

	/**
	 * The launch overloads that take an options Bundle exist from API 16. This annotation only
	 * tells lint about that and adds no check at runtime.
	 */
	@TargetApi(16)
	@Override
	public void startActivity(final Intent intent, final Bundle options) {
		if(intent == null) {
			super.startActivity(intent ,options);
			return;
		}
		Intent filteredIntent = SecureSessionManager.getInstance().filterIntent(this, intent);

		if(filteredIntent != null) {
			super.startActivity(filteredIntent, options);
		}
	}

	@TargetApi(16)
	@Override
	public void startActivityForResult(final Intent intent, final int requestCode, Bundle options) {
		if(intent == null) {
			super.startActivityForResult(intent, requestCode, options);
			return;
		}
		Intent filteredIntent = SecureSessionManager.getInstance().filterIntent(this, intent);
		if(filteredIntent != null) {
			super.startActivityForResult(filteredIntent, requestCode, options);
		}
	}

	@TargetApi(16)
	@Override
	public void startActivityFromChild(Activity child, Intent intent, int requestCode, Bundle options) {
		if(intent == null) {
			super.startActivityFromChild(child, intent, requestCode, options);
			return;
		}
		Intent filteredIntent = SecureSessionManager.getInstance().filterIntent(this, intent);

		if(filteredIntent != null) {
			super.startActivityFromChild(child, filteredIntent, requestCode, options);
		}
	}

	@TargetApi(16)
	@Override
	public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode, Bundle options) {
		if(intent == null) {
			super.startActivityFromFragment(fragment, intent, requestCode, options);
			return;
		}
		Intent filteredIntent = SecureSessionManager.getInstance().filterIntent(this, intent);
		if(filteredIntent != null) {
			super.startActivityFromFragment(fragment, filteredIntent, requestCode, options);
		}
	}

	@TargetApi(16)
	@Override
	public boolean startActivityIfNeeded(Intent intent, int requestCode, Bundle options) {
		if(intent == null) {
			return super.startActivityIfNeeded(intent, requestCode , options);
		}
		Intent filteredIntent = SecureSessionManager.getInstance().filterIntent(this, intent);
		if(filteredIntent != null) {
			return super.startActivityIfNeeded(filteredIntent, requestCode, options);
		}
		return false;
	}

	@TargetApi(16)
	@Override
	public void startActivities(Intent[] intents, Bundle options) {
		if(intents == null || intents.length == 0) {
			super.startActivities(intents,options);
			return;
		}
		// The intents go through the same filterIntents call as the one-argument overload, and
		// options are passed through unchanged.
		Intent[] filteredIntents = SecureSessionManager.getInstance().filterIntents(this, intents);
		if(filteredIntents != null) {
			super.startActivities(filteredIntents, options);
		}
	}
}
