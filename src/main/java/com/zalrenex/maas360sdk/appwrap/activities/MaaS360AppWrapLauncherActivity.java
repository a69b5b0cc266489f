package com.zalrenex.maas360sdk.appwrap.activities;

import appwrap.AppWrapHooks;
import android.app.Activity;
import android.app.Fragment;
import android.app.LauncherActivity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

/**
 * <p>This class should be used as drop-in replacement for LauncherActivity.
 * This is an interface hook activity.  It routes lifecycle events, system service lookups and outgoing intents through the container hooks.
 * </p>
 * <p>Developers can extend this class to add custom functionality.
 * They can call super on following methods to invoke the container specific functionality
 * <ul>
 * 	<li>onCreate</li>
 * 	<li>onResume</li>
 * 	<li>onUserInteraction</li>
 * 	<li>getSystemService</li>
 * </ul>
 * </p>
 */
public class MaaS360AppWrapLauncherActivity extends LauncherActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The platform requires super.onCreate. Calling it first lets the hooks work on an
		// activity the framework has already created.
		super.onCreate(savedInstanceState);
		// Runs on every creation, including re-creation with a non-null savedInstanceState.
		AppWrapHooks.handleCreate(this);
	}

	@Override
	protected void onResume() {
		// super.onResume is required by the platform, so the hook always runs after it.
		super.onResume();
		AppWrapHooks.handleResume(this);
	}
	
	@Override
	public void onUserInteraction() {
		super.onUserInteraction(); 
		// Reached after super for every key, touch or trackball event sent to this activity, so it
		// runs often.
		AppWrapHooks.handleUserInteraction(this);
	}
	
	/**
	 * Ask the container hooks for the service first.
	 * If they return none, call super.
	 */
	@Override
	public Object getSystemService(String name) {
		// Hook results win over the platform for every name. The framework can call this while
		// building the window before onCreate, so it may run before handleCreate.
		Object serviceObj = AppWrapHooks.resolveSystemService(this, name);
		// Only null falls back to super. A non-null object is returned unchanged and must be of
		// the type callers cast it to.
		if(serviceObj == null) {
			return super.getSystemService(name);
		}
		return serviceObj;
	}	
	
	/**
	 * Check intents with the container hooks
	 * Invoke super only if the hooks do not reject them
	 */	
	@Override
	public void startActivities(Intent[] intents) {
		// A null result drops every intent in the array. Nothing starts and the caller is not
		// told.
		Intent[] nIntents = AppWrapHooks.filterIntents(this,intents);
		if(nIntents != null) {
			super.startActivities(nIntents);
		}
	}

	/**
	 * Check intents with the container hooks
	 * Invoke super only if the hooks do not reject them
	 */		
	@Override
	public void startActivities(Intent[] intents, Bundle options) {
		Intent[] nIntents = AppWrapHooks.filterIntents(this,intents);
		if(nIntents != null) {
			super.startActivities(nIntents,options);
		}
	}

	/**
	 * Check intents with the container hooks
	 * Invoke super only if the hooks do not reject them
	 */		
	@Override
	public void startActivity(Intent intent) {
		// A null from filterIntent means the launch is rejected and is skipped without any
		// exception.
		Intent nIntent = AppWrapHooks.filterIntent(this,intent);
		if(nIntent != null) {
			super.startActivity(nIntent);
		}
	}

	/**
	 * Check intents with the container hooks
	 * Invoke super only if the hooks do not reject them
	 */	
	@Override
	public void startActivity(Intent intent, Bundle options) {
		Intent nIntent = AppWrapHooks.filterIntent(this,intent);
		if(nIntent != null) {
			super.startActivity(nIntent, options);
		}
	}

	/**
	 * Check intents with the container hooks
	 * Invoke super only if the hooks do not reject them
	 */		
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		// A rejected intent starts nothing, so onActivityResult is never called for this
		// requestCode.
		Intent nIntent = AppWrapHooks.filterIntent(this,intent);
		if(nIntent != null) {
			super.startActivityForResult(nIntent, requestCode);
		}
	}

	/**
	 * Check intents with the container hooks
	 * Invoke super only if the hooks do not reject them
	 */		
	@Override
	public void startActivityForResult(Intent intent, int requestCode,
			Bundle options) {
		Intent nIntent = AppWrapHooks.filterIntent(this,intent);
		if(nIntent != null) {
			super.startActivityForResult(nIntent, requestCode, options);
		}
	}

	/**
	 * Check intents with the container hooks
	 * Invoke super only if the hooks do not reject them
	 */		
	@Override
	public void startActivityFromChild(Activity child, Intent intent,
			int requestCode) {
		// The hooks are given this activity, not the child, as context.
		Intent nIntent = AppWrapHooks.filterIntent(this,intent);
		if(nIntent != null) {
			super.startActivityFromChild(child, nIntent, requestCode);
		}
	}

	/**
	 * Check intents with the container hooks
	 * Invoke super only if the hooks do not reject them
	 */		
	@Override
	public void startActivityFromChild(Activity child, Intent intent,
			int requestCode, Bundle options) {
		Intent nIntent = AppWrapHooks.filterIntent(this,intent);
		if(nIntent != null) {
			super.startActivityFromChild(child, nIntent, requestCode,options);
		}
	}

	/**
	 * Check intents with the container hooks
	 * Invoke super only if the hooks do not reject them
	 */		
	@Override
	public void startActivityFromFragment(Fragment child, Intent intent,
			int requestCode) {
		// The hooks are given this activity, not the fragment. On rejection the fragment gets no
		// result.
		Intent nIntent = AppWrapHooks.filterIntent(this,intent);
		if(nIntent != null) {
			super.startActivityFromFragment(child, nIntent, requestCode);
		}
	}

	/**
	 * Check intents with the container hooks
	 * Invoke super only if the hooks do not reject them
	 */			
	@Override
	public void startActivityFromFragment(Fragment child, Intent intent,
			int requestCode, Bundle options) {
		Intent nIntent = AppWrapHooks.filterIntent(this,intent);
		if(nIntent != null) {
			super.startActivityFromFragment(child, nIntent, requestCode, options);
		}
	}

	/**
	 * Check intents with the container hooks
	 * Invoke super only if the hooks do not reject them
	 */			
	@Override
	public boolean startActivityIfNeeded(Intent intent, int requestCode) {
		// A rejected intent returns false, which callers take to mean no new activity was needed,
		// so they may handle the intent themselves.
		Intent nIntent = AppWrapHooks.filterIntent(this,intent);
		if(nIntent != null) {
			return super.startActivityIfNeeded(nIntent, requestCode);
		}
		return false;
	}

	/**
	 * Check intents with the container hooks
	 * Invoke super only if the hooks do not reject them
	 */				
	@Override
	public boolean startActivityIfNeeded(Intent intent, int requestCode,
			Bundle options) {
		Intent nIntent = AppWrapHooks.filterIntent(this,intent);
		if(nIntent != null) {
			return super.startActivityIfNeeded(nIntent, requestCode, options);
		}
		return false;
	}

	/**
	 * Check intents with the container hooks
	 * Invoke super only if the hooks do not reject them
	 */		
	@Override
	public void startIntentSender(IntentSender intent, Intent fillInIntent,
			int flagsMask, int flagsValues, int extraFlags, Bundle options)
			throws IntentSender.SendIntentException {
		// Only the fill-in intent is checked; the IntentSender's own target is not seen by the
		// hooks here. A null fillInIntent still goes to filterIntent, and its result alone decides
		// whether the sender fires.
		Intent nIntent = AppWrapHooks.filterIntent(this,fillInIntent);
		if(nIntent != null) {
			super.startIntentSender(intent, nIntent, flagsMask, flagsValues, extraFlags, options);
		}
	}

	/**
	 * Check intents with the container hooks
	 * Invoke super only if the hooks do not reject them
	 */		
	@Override
	public void startIntentSender(IntentSender intent, Intent fillInIntent,
			int flagsMask, int flagsValues, int extraFlags)
			throws IntentSender.SendIntentException {
		Intent nIntent = AppWrapHooks.filterIntent(this,fillInIntent);
		if(nIntent != null) {
			super.startIntentSender(intent, nIntent, flagsMask, flagsValues, extraFlags);
		}
	}

	/**
	 * Check intents with the container hooks
	 * Invoke super only if the hooks do not reject them
	 */		
	@Override
	public void startIntentSenderForResult(IntentSender intent,
			int requestCode, Intent fillInIntent, int flagsMask,
			int flagsValues, int extraFlags, Bundle options)
			throws IntentSender.SendIntentException {
		// If the fill-in intent is rejected, the sender does not fire and no result comes back for
		// requestCode.
		Intent nIntent = AppWrapHooks.filterIntent(this,fillInIntent);
		if(nIntent != null) {
			super.startIntentSenderForResult(intent, requestCode, nIntent, flagsMask, flagsValues, extraFlags,options);
		}
	}

	/**
	 * Check intents with the container hooks
	 * Invoke super only if the hooks do not reject them
	 */		
	@Override
	public void startIntentSenderForResult(IntentSender intent,
			int requestCode, Intent fillInIntent, int flagsMask,
			int flagsValues, int extraFlags) throws IntentSender.SendIntentException {
		Intent nIntent = AppWrapHooks.filterIntent(this,fillInIntent);
		if(nIntent != null) {
			super.startIntentSenderForResult(intent, requestCode, nIntent, flagsMask, flagsValues, extraFlags);
		}
	}

	/**
	 * Check intents with the container hooks
	 * Invoke super only if the hooks do not reject them
	 */		
	@Override
	public void startIntentSenderFromChild(Activity child, IntentSender intent,
			int requestCode, Intent fillInIntent, int flagsMask,
			int flagsValues, int extraFlags) throws IntentSender.SendIntentException {
		// Context passed to the hooks is this activity, not the child.
		Intent nIntent = AppWrapHooks.filterIntent(this,fillInIntent);
		if(nIntent != null) {
			super.startIntentSenderFromChild(child,intent,
					requestCode,nIntent,flagsMask,flagsValues,extraFlags);
		}
	}

	/**
	 * Check intents with the container hooks
	 * Invoke super only if the hooks do not reject them
	 */		
	@Override
	public void startIntentSenderFromChild(Activity child, IntentSender intent,
			int requestCode, Intent fillInIntent, int flagsMask,
			int flagsValues, int extraFlags, Bundle options)
			throws IntentSender.SendIntentException {
		Intent nIntent = AppWrapHooks.filterIntent(this,fillInIntent);
		if(nIntent != null) {
			super.startIntentSenderFromChild(child,intent,
					requestCode,nIntent,flagsMask,flagsValues,extraFlags,options);
		}
	}
}
