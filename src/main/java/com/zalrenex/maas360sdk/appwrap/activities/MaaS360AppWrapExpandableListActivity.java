package com.zalrenex.maas360sdk.appwrap.activities;

import appwrap.AppWrapHooks;
import android.app.Activity;
import android.app.ExpandableListActivity;
import android.app.Fragment;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

/**
 * <p>This class should be used as drop-in replacement for ExpandableListActivity.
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
public class MaaS360AppWrapExpandableListActivity extends ExpandableListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The platform requires super.onCreate. Running it first means the hooks see an activity
		// the framework has already created.
		super.onCreate(savedInstanceState);
		// Runs on every creation, including re-creation with a non-null savedInstanceState after a
		// configuration change.
		AppWrapHooks.handleCreate(this);
	}
	
	@Override
	protected void onResume() {
		// The platform requires super.onResume, so the hook runs only after that call has
		// returned.
		super.onResume();
		AppWrapHooks.handleResume(this);
	}
	
	@Override
	public void onUserInteraction() {
		super.onUserInteraction(); 
		// Runs after super for each key, touch or trackball event sent to this activity, so it
		// runs often.
		AppWrapHooks.handleUserInteraction(this);
	}	
	
	/**
	 * Ask the container hooks for the service first.
	 * If they return none, call super.
	 */
	@Override
	public Object getSystemService(String name) {
		// The hooks are asked first for every name. The framework can call this while it builds
		// the window, before onCreate, so it may run before handleCreate.
		Object serviceObj = AppWrapHooks.resolveSystemService(this, name);
		// Only null falls through to the platform. A non-null hook result is returned as is and
		// must match the type callers cast it to.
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
		// A null result drops the whole array. Nothing is started and the caller gets no error.
		Intent[] nIntents = AppWrapHooks.filterIntents(this, intents);
		if(nIntents != null){
			super.startActivities(nIntents);
		}
	}

	/**
	 * Check intents with the container hooks
	 * Invoke super only if the hooks do not reject them
	 */
	@Override
	public void startActivities(Intent[] intents, Bundle options) {
		Intent[] nIntents = AppWrapHooks.filterIntents(this, intents);
		if(nIntents != null){
			super.startActivities(nIntents, options);
		}
	}

	/**
	 * Check intents with the container hooks
	 * Invoke super only if the hooks do not reject them
	 */	
	@Override
	public void startActivity(Intent intent) {
		// A null from filterIntent means the launch is rejected. It is skipped silently, with no
		// exception for the caller.
		Intent nIntent = AppWrapHooks.filterIntent(this, intent);
		if(nIntent != null){
			super.startActivity(nIntent);
		}
	}

	/**
	 * Check intents with the container hooks
	 * Invoke super only if the hooks do not reject them
	 */	
	@Override
	public void startActivity(Intent intent, Bundle options) {
		Intent nIntent = AppWrapHooks.filterIntent(this, intent);
		if(nIntent != null){
			super.startActivity(nIntent, options);
		}
	}	

	/**
	 * Check intents with the container hooks
	 * Invoke super only if the hooks do not reject them
	 */	
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		// When rejected, no activity starts, so onActivityResult never fires for this requestCode.
		Intent nIntent = AppWrapHooks.filterIntent(this, intent);
		if(nIntent != null){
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
		Intent nIntent = AppWrapHooks.filterIntent(this, intent);
		if(nIntent != null){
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
		// The hooks get this activity as context, never the child.
		Intent nIntent = AppWrapHooks.filterIntent(this, intent);
		if(nIntent != null){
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
		Intent nIntent = AppWrapHooks.filterIntent(this, intent);
		if(nIntent != null){
			super.startActivityFromChild(child, nIntent, requestCode, options);
		}
	}

	/**
	 * Check intents with the container hooks
	 * Invoke super only if the hooks do not reject them
	 */		
	@Override
	public void startActivityFromFragment(Fragment fragment, Intent intent,
			int requestCode) {
		// The hooks get this activity, not the fragment. A rejected launch leaves the fragment
		// with no result.
		Intent nIntent = AppWrapHooks.filterIntent(this, intent);
		if(nIntent != null){
			super.startActivityFromFragment(fragment, nIntent, requestCode);
		}
	}

	/**
	 * Check intents with the container hooks
	 * Invoke super only if the hooks do not reject them
	 */		
	@Override
	public void startActivityFromFragment(Fragment fragment, Intent intent,
			int requestCode, Bundle options) {
		Intent nIntent = AppWrapHooks.filterIntent(this, intent);
		if(nIntent != null){
			super.startActivityFromFragment(fragment, nIntent, requestCode, options);
		}
	}

	/**
	 * Check intents with the container hooks
	 * Invoke super only if the hooks do not reject them
	 */		
	@Override
	public boolean startActivityIfNeeded(Intent intent, int requestCode) {
		// On rejection this returns false. Callers read false as "no new activity was needed" and
		// may handle the intent themselves.
		Intent nIntent = AppWrapHooks.filterIntent(this, intent);
		if(nIntent != null){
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
		Intent nIntent = AppWrapHooks.filterIntent(this, intent);
		if(nIntent != null){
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
		// Only the fill-in intent goes to the hooks; the IntentSender's own target is not checked
		// here. A null fillInIntent is still passed in, and the hooks' result alone decides
		// whether the sender fires.
		Intent nIntent = AppWrapHooks.filterIntent(this, fillInIntent);
		if(nIntent != null){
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
		Intent nIntent = AppWrapHooks.filterIntent(this, fillInIntent);
		if(nIntent != null){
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
		// If the fill-in intent is rejected, the sender is not fired and no result arrives for
		// requestCode.
		Intent nIntent = AppWrapHooks.filterIntent(this, fillInIntent);
		if(nIntent != null){
			super.startIntentSenderForResult(intent, requestCode, nIntent, flagsMask, flagsValues, extraFlags, options);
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
		Intent nIntent = AppWrapHooks.filterIntent(this, fillInIntent);
		if(nIntent != null){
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
		// The hooks see this activity, not the child, as context.
		Intent nIntent = AppWrapHooks.filterIntent(this, fillInIntent);
		if(nIntent != null){
			super.startIntentSenderFromChild(child, intent, requestCode, nIntent, flagsMask, flagsValues, extraFlags);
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
		Intent nIntent = AppWrapHooks.filterIntent(this, fillInIntent);
		if(nIntent != null){
			super.startIntentSenderFromChild(child, intent, requestCode, nIntent, flagsMask, flagsValues, extraFlags, options);
		}				
	}
}
