/*
 * Reacts to two kinds of broadcast. On a package-removal broadcast it checks whether the package
 * that activated the SDK, or failing that the MaaS package, is gone, and if so it deactivates the
 * SDK and notifies the registered listener. Other intents are turned into MaaS events by
 * EventUtils. MAAS_APP_INITIALIZED triggers activation, and the other events are run as tasks on
 * the SDK core's executor. Events that EventUtils does not allow without activation are dropped
 * when the SDK is not activated.
 */
package com.zalrenex.maas360sdk.ipc.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.zalrenex.maas360.android.ipc.model.Event;
import com.zalrenex.maas360sdk.core.SDKCore;
import com.zalrenex.maas360sdk.external.MaaS360SDK;

import shared.sdk.api.exceptions.MaaS360SDKInitializationException;
import shared.sdk.api.exceptions.MaaS360SDKNotActivatedException;
import shared.sdk.common.ipc.remote.events.DeactivationReason;
import shared.sdk.common.ipc.remote.events.EventUtils;
import shared.sdk.common.ipc.remote.events.SDKEvent;
import shared.sdk.common.logging.Logger;

/**
 * This BroadcastReceiver handles event broadcasts from MaaS360 and the removal
 * of the MaaS360 package.
 * 
 */
public class RemoteIntentHandler extends BroadcastReceiver {
	private static final String TAG = RemoteIntentHandler.class.getSimpleName();

	/**
	 * Activates only if not already activated. Both exception types are logged and swallowed, so
	 * the broadcast never fails because of activation.
	 */
	private void activateSdk() {
	    try{
	        if (!MaaS360SDK.isSDKActivated()) {
	            SDKCore.getInstance(true).activate();
	        }
	    }catch(MaaS360SDKNotActivatedException e){
	        Logger.logException(TAG, e, "MaaS360SDKNotActivatedException");
	    }catch(MaaS360SDKInitializationException e){
	        Logger.logException(TAG, e, "MaaS360SDKInitializationException");
	    }
	}
	
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            // Ignore
            return;
        }
        Logger.debug(TAG, "Received Intent ", intent.getAction());
        if (Intent.ACTION_PACKAGE_FULLY_REMOVED.equals(intent.getAction())) {
            // Check if its MaaS360 that was uninstalled
            Uri data = intent.getData();
            // A removal broadcast carries a URI such as "package:com.example.app", whose
            // scheme-specific part is the package name "com.example.app".
            String removedPackage = data != null ? data.getSchemeSpecificPart() : null;
            try {
                // Throws MaaS360SDKNotActivatedException when the SDK is not activated, and the
                // catch below then ignores the broadcast.
                SDKCore core = SDKCore.getInstance(false);
                
                // The package that started SDK activation
                String activationPackage = core.getActivationPackage();
                // Check whether this was the one
                boolean activatedPackageRemoved = false;
                
                if(activationPackage != null){
                	if(removedPackage != null && removedPackage.equals(activationPackage)){
                		activatedPackageRemoved = true;
                	}
                }else{// check with value with maas360
                	// With no recorded activation package the removed package is not compared at
                	// all. Removal is assumed only when MaaS package info no longer yields a
                	// package name.
                	PackageInfo info = core.getMaaSPackageInfo();
                	activationPackage = info != null? info.packageName :null;
                	if(activationPackage == null){
                		activatedPackageRemoved = true;
                	}
                }
                if (activatedPackageRemoved) {
                    Logger.info(TAG, "MaaS uninstalled. Deactivating SDK.");
                    core.deactivate(DeactivationReason.MAAS_NOT_INSTALLED);
                    // The listener is optional, and without one the uninstall is only logged.
                    if(core.getListener() != null){
                        core.getListener().onSDKEvent(SDKEvent.MAAS_UNINSTALLED);
                    }else{
                        Logger.info(TAG,"Listener not registered.");
                    }
                }
            } catch (MaaS360SDKNotActivatedException e) {
                Logger.info(TAG, "SDK not activated, ignoring package removed broadcast.");
            }
            return;
        }
        
        // Stop execution for non-maas events
        Event event = EventUtils.getEvent(intent);
        if (event == null) {
            // Ignore
            Logger.debug(TAG, "Don't know how to handle intent "+intent);
            return;
        }
        Logger.info(TAG, "Received event ", event.name(), " from MaaS");
        
        SDKCore core = null;
        try {
        	// Events that may run without activation get the core through getInstance(true).
        	// MAAS_APP_INITIALIZED only triggers activation and queues no task. Any other event
        	// needs getInstance(false), which throws when the SDK is not activated, and the event
        	// is then ignored.
        	if (EventUtils.canHandleWithoutActivation(event)) {
        		core = SDKCore.getInstance(true);
        	}else{
        		if(event == Event.MAAS_APP_INITIALIZED){
        			activateSdk();
        			return;
        		}
                core = SDKCore.getInstance(false);
        	}
        } catch (MaaS360SDKNotActivatedException e) {
            Logger.warn(TAG, "SDK is not activated. Ignoring ", event.name());
            return;
        }
        if (event == Event.MAAS_UPGRADE) {
            Logger.info(TAG, "MaaS Upgrade Event Received");
            // -1 marks a missing extra, and in that case the stored SDK version is left as it is.
            int maas360SdkVersion = intent.getIntExtra("MAAS360_SDK_VERSION", -1);
            if(maas360SdkVersion != -1){
            	core.setMaaS360SdkVersion(maas360SdkVersion);
            }
            
            // The version is stored before the upgrade task is queued, so the task runs after the
            // new value is in place.
            core.execute(new MaaSUpgradeTask());
        } else {
            core.execute(new RemoteEventTask(event, intent));
        }
    }

}
