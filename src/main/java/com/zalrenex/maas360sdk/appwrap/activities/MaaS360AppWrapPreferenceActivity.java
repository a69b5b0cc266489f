/*
 * A PreferenceActivity that sends lifecycle events, system service lookups and every activity or
 * intent-sender launch through AppWrapHooks. onCreate, onResume and onUserInteraction run the
 * superclass method first and then the hook. getSystemService uses the hook's object when there is
 * one. Each start method passes its Intent, or the fill-in Intent for IntentSender starts, through
 * filterIntent or filterIntents. It then launches only the returned value. A null result skips the
 * launch without error, and the IfNeeded variants then return false.
 */
package com.zalrenex.maas360sdk.appwrap.activities;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import appwrap.AppWrapHooks;

public class MaaS360AppWrapPreferenceActivity extends PreferenceActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppWrapHooks.onCreate(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppWrapHooks.onResume(this);
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        AppWrapHooks.onUserInteraction(this);
    }

    @Override
    public Object getSystemService(String name) {
        // The hook is asked first for any service name; a null answer means the platform's own
        // service is returned.
        Object mgr = AppWrapHooks.getSystemService(this, name);
        if (mgr == null) mgr = super.getSystemService(name);
        return mgr;
    }

    @Override
    public void startActivities(Intent[] intents) {
        // The filtered array replaces the caller's array, so the hook can change or drop launches;
        // null drops them all.
        intents = AppWrapHooks.filterIntents(this, intents);
        if (intents != null)
            super.startActivities(intents);
    }

    @Override
    public void startActivities(Intent[] intents, Bundle options) {
        intents = AppWrapHooks.filterIntents(this, intents);
        if (intents != null)
            super.startActivities(intents, options);
    }

    @Override
    public void startActivity(Intent intent) {
        // Whatever intent the hook returns is launched, and it may not be the one the caller
        // passed in.
        intent = AppWrapHooks.filterIntent(this, intent);
        if (intent != null)
            super.startActivity(intent);
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        intent = AppWrapHooks.filterIntent(this, intent);
        if (intent != null)
            super.startActivity(intent, options);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // The requestCode is passed on unchanged, so results still reach onActivityResult under
        // the caller's code.
        intent = AppWrapHooks.filterIntent(this, intent);
        if (intent != null)
            super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        intent = AppWrapHooks.filterIntent(this, intent);
        if (intent != null)
            super.startActivityForResult(intent, requestCode, options);
    }

    @Override
    public void startActivityFromChild(Activity child, Intent intent, int requestCode) {
        // The child activity and request code pass through unchanged; only the intent is filtered.
        intent = AppWrapHooks.filterIntent(this, intent);
        if (intent != null)
            super.startActivityFromChild(child, intent, requestCode);
    }

    @Override
    public void startActivityFromChild(Activity child, Intent intent, int requestCode,
                                       Bundle options) {
        intent = AppWrapHooks.filterIntent(this, intent);
        if (intent != null)
            super.startActivityFromChild(child, intent, requestCode, options);
    }

    @Override
    public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode) {
        // The fragment and request code pass through unchanged; only the intent is filtered.
        intent = AppWrapHooks.filterIntent(this, intent);
        if (intent != null)
            super.startActivityFromFragment(fragment, intent, requestCode);
    }

    @Override
    public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode,
                                          Bundle options) {
        intent = AppWrapHooks.filterIntent(this, intent);
        if (intent != null)
            super.startActivityFromFragment(fragment, intent, requestCode, options);
    }

    @Override
    public boolean startActivityIfNeeded(Intent intent, int requestCode) {
        intent = AppWrapHooks.filterIntent(this, intent);
        if (intent != null)
            return super.startActivityIfNeeded(intent, requestCode);
        // Returns false when the hook filtered the launch out, just as when nothing needed
        // starting.
        return false;
    }

    @Override
    public boolean startActivityIfNeeded(Intent intent, int requestCode, Bundle options) {
        intent = AppWrapHooks.filterIntent(this, intent);
        if (intent != null)
            return super.startActivityIfNeeded(intent, requestCode, options);
        return false;
    }

    @Override
    public void startIntentSender(IntentSender intent, Intent fillInIntent, int flagsMask,
                                  int flagsValues, int extraFlags) throws IntentSender.SendIntentException {
        // Only the fill-in intent is filtered; the IntentSender and flag values are forwarded as
        // given.
        fillInIntent = AppWrapHooks.filterIntent(this, fillInIntent);
        if (fillInIntent != null)
            super.startIntentSender(intent, fillInIntent, flagsMask, flagsValues, extraFlags);
    }

    @Override
    public void startIntentSender(IntentSender intent, Intent fillInIntent, int flagsMask,
                                  int flagsValues, int extraFlags, Bundle options) throws IntentSender.SendIntentException {
        // Same rule as above with launch options: a null fill-in intent stops the send.
        fillInIntent = AppWrapHooks.filterIntent(this, fillInIntent);
        if (fillInIntent != null)
            super.startIntentSender(intent, fillInIntent, flagsMask, flagsValues,
                    extraFlags, options);
    }

    @Override
    public void startIntentSenderForResult(IntentSender intent, int requestCode, Intent fillInIntent,
                                           int flagsMask, int flagsValues, int extraFlags) throws IntentSender.SendIntentException {
        // The hook's result is what goes ahead; null cancels the call.
        fillInIntent = AppWrapHooks.filterIntent(this, fillInIntent);
        if (fillInIntent != null)
            super.startIntentSenderForResult(intent, requestCode, fillInIntent,
                    flagsMask, flagsValues, extraFlags);
    }

    @Override
    public void startIntentSenderForResult(IntentSender intent, int requestCode, Intent fillInIntent,
                                           int flagsMask, int flagsValues, int extraFlags, Bundle options) throws IntentSender.SendIntentException {
        fillInIntent = AppWrapHooks.filterIntent(this, fillInIntent);
        if (fillInIntent != null)
            super.startIntentSenderForResult(intent, requestCode, fillInIntent,
                    flagsMask, flagsValues, extraFlags, options);
    }

    @Override
    public void startIntentSenderFromChild(Activity child, IntentSender intent, int requestCode,
                                           Intent fillInIntent, int flagsMask, int flagsValues, int extraFlags)
            throws IntentSender.SendIntentException {
        // The child and IntentSender pass through as given; a null fill-in intent skips the send.
        fillInIntent = AppWrapHooks.filterIntent(this, fillInIntent);
        if (fillInIntent != null)
            super.startIntentSenderFromChild(child, intent, requestCode, fillInIntent,
                    flagsMask, flagsValues, extraFlags);
    }

    @Override
    public void startIntentSenderFromChild(Activity child, IntentSender intent, int requestCode,
                                           Intent fillInIntent, int flagsMask, int flagsValues, int extraFlags,
                                           Bundle options) throws IntentSender.SendIntentException {
        // Same as the version without options; options are forwarded only when the fill-in intent
        // survives the filter.
        fillInIntent = AppWrapHooks.filterIntent(this, fillInIntent);
        if (fillInIntent != null)
            super.startIntentSenderFromChild(child, intent, requestCode, fillInIntent,
                    flagsMask, flagsValues, extraFlags, options);
    }

}
