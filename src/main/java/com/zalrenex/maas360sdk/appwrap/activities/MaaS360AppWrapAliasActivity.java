/*
 * Applies the same hook routing to an alias activity and keeps no state. The platform
 * AliasActivity's onCreate reads the alias target from the manifest meta-data, starts it and then
 * finishes. That start goes through the startActivity override below and is filtered like any
 * other launch. Lifecycle hooks follow their super call, service lookups try the hook before the
 * platform, and a null from either filter ends a launch without starting anything.
 */
package com.zalrenex.maas360sdk.appwrap.activities;

import android.app.Activity;
import android.app.AliasActivity;
import android.app.Fragment;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

import wrapper.AppWrapHooks;

/**
 * Alias activity that passes lifecycle callbacks, system service lookups and
 * started intents through {@link AppWrapHooks}. Intents rejected by the hooks
 * are not started.
 */
public class MaaS360AppWrapAliasActivity extends AliasActivity {

	/**
	 * super.onCreate has already started the alias target and called finish before
	 * onActivityCreate runs, so the hook sees an activity that is finishing. If the alias
	 * meta-data cannot be parsed, super throws and the hook is never called.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppWrapHooks.onActivityCreate(this);
	}

	/**
	 * Because super.onCreate calls finish, the platform goes straight to onDestroy, so this
	 * callback is not normally reached.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		AppWrapHooks.onActivityResume(this);
	}

	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
		AppWrapHooks.onActivityUserInteraction(this);
	}

	/**
	 * A non-null hook answer replaces the platform service for that name; null falls through to
	 * super.
	 */
	@Override
	public Object getSystemService(String name) {
		Object obj = AppWrapHooks.getSystemService(this, name);
		if (obj == null) {
			obj = super.getSystemService(name);
		}
		return obj;
	}

	/**
	 * A null from filterIntents cancels every intent in the array, not just the rejected ones.
	 */
	@Override
	public void startActivities(Intent[] intents) {
		Intent[] intents2 = AppWrapHooks.filterIntents(this, intents);
		if (intents2 != null) {
			super.startActivities(intents2);
		}
	}

	@Override
	public void startActivities(Intent[] intents, Bundle options) {
		Intent[] intents2 = AppWrapHooks.filterIntents(this, intents);
		if (intents2 != null) {
			super.startActivities(intents2, options);
		}
	}

	/**
	 * The alias target launched by super.onCreate arrives here. If the hook returns null, the
	 * target is never shown, yet the activity still finishes, so this launch leaves nothing on
	 * screen.
	 */
	@Override
	public void startActivity(Intent intent) {
		Intent intent2 = AppWrapHooks.filterIntent(this, intent);
		if (intent2 != null) {
			super.startActivity(intent2);
		}
	}

	@Override
	public void startActivity(Intent intent, Bundle options) {
		Intent intent2 = AppWrapHooks.filterIntent(this, intent);
		if (intent2 != null) {
			super.startActivity(intent2, options);
		}
	}

	/**
	 * A dropped intent is never seen by the framework, so no result comes back for requestCode.
	 */
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		Intent intent2 = AppWrapHooks.filterIntent(this, intent);
		if (intent2 != null) {
			super.startActivityForResult(intent2, requestCode);
		}
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode,
			Bundle options) {
		Intent intent2 = AppWrapHooks.filterIntent(this, intent);
		if (intent2 != null) {
			super.startActivityForResult(intent2, requestCode, options);
		}
	}

	/**
	 * The hook is given this activity, not child, as its context.
	 */
	@Override
	public void startActivityFromChild(Activity child, Intent intent,
			int requestCode) {
		Intent intent2 = AppWrapHooks.filterIntent(this, intent);
		if (intent2 != null) {
			super.startActivityFromChild(child, intent2, requestCode);
		}
	}

	@Override
	public void startActivityFromChild(Activity child, Intent intent,
			int requestCode, Bundle options) {
		Intent intent2 = AppWrapHooks.filterIntent(this, intent);
		if (intent2 != null) {
			super.startActivityFromChild(child, intent2, requestCode, options);
		}
	}

	@Override
	public void startActivityFromFragment(Fragment fragment, Intent intent,
			int requestCode) {
		Intent intent2 = AppWrapHooks.filterIntent(this, intent);
		if (intent2 != null) {
			super.startActivityFromFragment(fragment, intent2, requestCode);
		}
	}

	@Override
	public void startActivityFromFragment(Fragment fragment, Intent intent,
			int requestCode, Bundle options) {
		Intent intent2 = AppWrapHooks.filterIntent(this, intent);
		if (intent2 != null) {
			super.startActivityFromFragment(fragment, intent2, requestCode,
					options);
		}
	}

	/**
	 * false covers both a refused intent and the platform deciding no new activity was needed.
	 */
	@Override
	public boolean startActivityIfNeeded(Intent intent, int requestCode) {
		Intent intent2 = AppWrapHooks.filterIntent(this, intent);
		if (intent2 != null) {
			return super.startActivityIfNeeded(intent2, requestCode);
		}
		return false;
	}

	@Override
	public boolean startActivityIfNeeded(Intent intent, int requestCode,
			Bundle options) {
		Intent intent2 = AppWrapHooks.filterIntent(this, intent);
		if (intent2 != null) {
			return super.startActivityIfNeeded(intent2, requestCode, options);
		}
		return false;
	}

	/**
	 * Only the fill-in intent is filtered; the IntentSender and flags pass through unchanged. A
	 * null result from the hook means nothing is sent.
	 */
	@Override
	public void startIntentSender(IntentSender intent, Intent fillInIntent,
			int flagsMask, int flagsValues, int extraFlags, Bundle options)
			throws IntentSender.SendIntentException {
		Intent intent2 = AppWrapHooks.filterIntent(this, fillInIntent);
		if (intent2 != null) {
			super.startIntentSender(intent, intent2, flagsMask, flagsValues,
					extraFlags, options);
		}
	}

	@Override
	public void startIntentSender(IntentSender intent, Intent fillInIntent,
			int flagsMask, int flagsValues, int extraFlags)
			throws IntentSender.SendIntentException {
		Intent intent2 = AppWrapHooks.filterIntent(this, fillInIntent);
		if (intent2 != null) {
			super.startIntentSender(intent, intent2, flagsMask, flagsValues,
					extraFlags);
		}
	}

	@Override
	public void startIntentSenderForResult(IntentSender intent,
			int requestCode, Intent fillInIntent, int flagsMask,
			int flagsValues, int extraFlags, Bundle options)
			throws IntentSender.SendIntentException {
		Intent intent2 = AppWrapHooks.filterIntent(this, fillInIntent);
		if (intent2 != null) {
			super.startIntentSenderForResult(intent, requestCode, intent2,
					flagsMask, flagsValues, extraFlags, options);
		}
	}

	@Override
	public void startIntentSenderForResult(IntentSender intent,
			int requestCode, Intent fillInIntent, int flagsMask,
			int flagsValues, int extraFlags)
			throws IntentSender.SendIntentException {
		Intent intent2 = AppWrapHooks.filterIntent(this, fillInIntent);
		if (intent2 != null) {
			super.startIntentSenderForResult(intent, requestCode, intent2,
					flagsMask, flagsValues, extraFlags);
		}
	}

	/**
	 * child goes to super unchanged, because the hook sees only this activity and the fill-in
	 * intent.
	 */
	@Override
	public void startIntentSenderFromChild(Activity child, IntentSender intent,
			int requestCode, Intent fillInIntent, int flagsMask,
			int flagsValues, int extraFlags)
			throws IntentSender.SendIntentException {
		Intent intent2 = AppWrapHooks.filterIntent(this, fillInIntent);
		if (intent2 != null) {
			super.startIntentSenderFromChild(child, intent, requestCode,
					intent2, flagsMask, flagsValues, extraFlags);
		}
	}

	@Override
	public void startIntentSenderFromChild(Activity child, IntentSender intent,
			int requestCode, Intent fillInIntent, int flagsMask,
			int flagsValues, int extraFlags, Bundle options)
			throws IntentSender.SendIntentException {
		Intent intent2 = AppWrapHooks.filterIntent(this, fillInIntent);
		if (intent2 != null) {
			super.startIntentSenderFromChild(child, intent, requestCode,
					intent2, flagsMask, flagsValues, extraFlags, options);
		}
	}

}
