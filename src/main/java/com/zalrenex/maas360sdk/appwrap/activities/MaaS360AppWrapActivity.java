/*
 * Gives ordinary activities the same hook routing, holding no fields, so subclasses pick up the
 * checks just by extending it. Every launch override hands its intent to the hook before super and
 * starts what the hook returns, whether the launch uses a single intent, an intent array or an
 * IntentSender fill-in. A null return ends the call quietly: the void methods simply return, and
 * startActivityIfNeeded returns false. A subclass that overrides any of these methods must call
 * super, or its launches skip the filter entirely.
 */
package com.zalrenex.maas360sdk.appwrap.activities;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

import wrapper.AppWrapHooks;

/**
 * Activity that passes lifecycle callbacks, system service lookups and
 * started intents through {@link AppWrapHooks}. Intents rejected by the hooks
 * are not started.
 */
public class MaaS360AppWrapActivity extends Activity {

	/**
	 * The hook runs inside super.onCreate, so a subclass that calls super first reaches the hook
	 * before its own setup code, such as setContentView.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppWrapHooks.onActivityCreate(this);
	}

	/**
	 * For the same reason, a subclass's own onResume code runs after this hook when it calls super
	 * first.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		AppWrapHooks.onActivityResume(this);
	}

	/**
	 * A subclass overriding this must still call super for the hook to see the interaction.
	 */
	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
		AppWrapHooks.onActivityUserInteraction(this);
	}

	/**
	 * Asking the hook first lets it answer any service name; only a null from the hook reaches the
	 * platform lookup.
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
	 * A null from filterIntents drops the whole batch, not just the entries the hook objects to.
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

	@Override
	public void startActivity(Intent intent) {
		Intent intent2 = AppWrapHooks.filterIntent(this, intent);
		if (intent2 != null) {
			super.startActivity(intent2);
		}
	}

	/**
	 * options is forwarded untouched, whether or not the hook altered the intent.
	 */
	@Override
	public void startActivity(Intent intent, Bundle options) {
		Intent intent2 = AppWrapHooks.filterIntent(this, intent);
		if (intent2 != null) {
			super.startActivity(intent2, options);
		}
	}

	/**
	 * When the launch is dropped, onActivityResult is never called for this requestCode, so
	 * callers must not wait on a reply.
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
	 * filterIntent receives this activity, not child, so the hook cannot tell which child made the
	 * request.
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

	/**
	 * The fragment is never shown to the hook; it only reaches super.
	 */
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
	 * Here false means either that the hook refused the intent or that the platform decided no new
	 * activity was needed.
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
	 * Only fillInIntent passes through the hook. If the hook maps a null fill-in intent to null,
	 * the IntentSender is not sent at all.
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
	 * A dropped fill-in intent means super is skipped, so no send happens and no
	 * SendIntentException can come from it.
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

	/**
	 * child and the IntentSender go to super as given; the hook sees only this activity and the
	 * fill-in intent.
	 */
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
