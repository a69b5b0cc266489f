/*
 * Subclasses the platform account authenticator activity and keeps no state of its own. It makes
 * its lifecycle callbacks, service lookups and launch methods consult static AppWrapHooks methods.
 * The lifecycle hooks run after the matching super call. Service lookups ask the hook first and
 * fall back to the platform on null. Each launch override sends its intent or intent array through
 * filterIntent or filterIntents and calls super with whatever comes back, which may replace the
 * caller's intent. A null return drops the launch without throwing.
 */
package com.zalrenex.maas360sdk.appwrap.activities;

import android.accounts.AccountAuthenticatorActivity;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

import wrapper.AppWrapHooks;

/**
 * Account authenticator activity that passes lifecycle callbacks, system
 * service lookups and started intents through {@link AppWrapHooks}. Intents
 * rejected by the hooks are not started.
 */
public class MaaS360AppWrapAccountAuthenticatorActivity extends
		AccountAuthenticatorActivity {

	/**
	 * The platform onCreate finishes before the hook runs, so the hook never sees a
	 * half-initialised activity.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppWrapHooks.onActivityCreate(this);
	}

	/**
	 * The hook is told about the resume only after the platform's resume work is done, matching
	 * the order in onCreate.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		AppWrapHooks.onActivityResume(this);
	}

	/**
	 * The framework calls this at the start of key and touch dispatch, so the hook hears of user
	 * activity whether or not any view consumes the event.
	 */
	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
		AppWrapHooks.onActivityUserInteraction(this);
	}

	/**
	 * A non-null hook result wins outright, so the hook can substitute any service by name. If it
	 * returns null for "window", for example, the platform window manager is returned as usual.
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
	 * The whole array is judged in one call, so a null result cancels every intent in it rather
	 * than only the rejected ones.
	 */
	@Override
	public void startActivities(Intent[] intents) {
		Intent[] intents2 = AppWrapHooks.filterIntents(this, intents);
		if (intents2 != null) {
			super.startActivities(intents2);
		}
	}

	/**
	 * Only the intents are filtered; options reaches super unchanged.
	 */
	@Override
	public void startActivities(Intent[] intents, Bundle options) {
		Intent[] intents2 = AppWrapHooks.filterIntents(this, intents);
		if (intents2 != null) {
			super.startActivities(intents2, options);
		}
	}

	/**
	 * Because this method is void, a dropped start gives the caller no sign that nothing was
	 * launched.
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
	 * If the intent is dropped, the framework never sees the request, so no result ever arrives
	 * for requestCode.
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
	 * The hook gets this activity as context, not the child that asked for the launch.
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
	 * A rejected intent yields false, the same answer the platform gives when it starts no new
	 * activity, so callers cannot tell the two apart.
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
	 * Only the fill-in intent is filtered; the IntentSender and its flags go to super as given. If
	 * the hook maps a null fill-in intent to null, nothing is sent.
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

	/**
	 * A dropped fill-in intent means no send and therefore no result for requestCode.
	 */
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
	 * child goes to super unchanged, because the hook only ever sees this activity and the fill-in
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
